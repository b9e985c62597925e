/*
 * Envelope for the payment method list reply, command BUYER_PAY_METHOD. The body wraps
 * payMethodList. Each PayMethodListEntity gives a method's display name, numeric id, explanation
 * text, icon URL and a code string such as "aliPay". Fields are private with plain accessors and
 * none has an initializer, so each stays null, false or 0 until its setter runs.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * 收银台列表
 */
public class Cashier {

    /**
     * body : {"payMethodList":[{"payMethodName":"支付宝","payMethodId":1,"explain":"支付宝","payMethodPicUrl":"http://img.example/css/images/icon-alipay.png","payMethodCode":"aliPay"}]}
     * status : 200
     * checkDigit : 9A01BCFA2E94E2ED54786E8D05E9CBFA
     * command : BUYER_PAY_METHOD
     * sequenceID : 9801014005292948
     * successful : true
     */

    private BodyEntity body;
    /**
     * Status is a String, "200" in the sample.
     */
    private String status;
    private String checkDigit;
    private String command;
    private String sequenceID;
    private boolean successful;

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Returns null until setBody runs, so code reaching payMethodList must check it first.
     */
    public BodyEntity getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getCommand() {
        return command;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public static class BodyEntity {
        /**
         * The list reference is stored and returned as is, not copied.
         */
        private List<PayMethodListEntity> payMethodList;

        public void setPayMethodList(List<PayMethodListEntity> payMethodList) {
            this.payMethodList = payMethodList;
        }

        public List<PayMethodListEntity> getPayMethodList() {
            return payMethodList;
        }

        /**
         * One payment option. It carries both a numeric id (1 in the sample) and a code string
         * ("aliPay"); they are independent fields, and nothing here keeps them consistent.
         */
        public static class PayMethodListEntity {
            /**
             * payMethodName : 支付宝
             * payMethodId : 1
             * explain : 支付宝
             * payMethodPicUrl : http://img.example/css/images/icon-alipay.png
             * payMethodCode : aliPay
             */

            private String payMethodName;
            private int payMethodId;
            private String explain;
            private String payMethodPicUrl;
            private String payMethodCode;

            public void setPayMethodCode(String payMethodCode) {
                this.payMethodCode = payMethodCode;
            }

            /**
             * Returns the raw code text; compare it with equals, because two Strings with the same
             * text can be different objects.
             */
            public String getPayMethodCode() {
                return payMethodCode;
            }

            public void setPayMethodName(String payMethodName) {
                this.payMethodName = payMethodName;
            }

            public void setPayMethodId(int payMethodId) {
                this.payMethodId = payMethodId;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public void setPayMethodPicUrl(String payMethodPicUrl) {
                this.payMethodPicUrl = payMethodPicUrl;
            }

            public String getPayMethodName() {
                return payMethodName;
            }

            /**
             * An int, so it reads as 0 when never set.
             */
            public int getPayMethodId() {
                return payMethodId;
            }

            public String getExplain() {
                return explain;
            }

            /**
             * Icon address exactly as sent; nothing here checks or loads it.
             */
            public String getPayMethodPicUrl() {
                return payMethodPicUrl;
            }
        }
    }
}
