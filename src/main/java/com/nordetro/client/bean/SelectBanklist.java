/*
 * Holds a bank list response: the same status, command, checkDigit, sequenceID and successful
 * fields as the other beans here, plus a BodyEntity whose bankList holds one BankListEntity per
 * bank with an id, a name and two logo strings. Values go in through the setters and come out
 * unchanged through the getters. Nothing is validated, so any field never set stays null or false.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * 选择银行卡实体类
 */
public class SelectBanklist {
    /**
     * status : 100
     * command : f
     * checkDigit : true
     * sequenceID : 1234
     * successful : true
     */

    private BodyEntity body;
    private String status;
    private String command;
    private String checkDigit;
    private String sequenceID;
    /**
     * Not derived from status; the two are set independently, so a caller that needs both must
     * read both.
     */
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
     * Null until setBody has been called.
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
         * Stored by reference: setBankList keeps the caller's list and getBankList hands back that
         * same list, so changes made through either side show in both.
         */
        private List<BankListEntity> bankList;

        public List<BankListEntity> getBankList() {
            return bankList;
        }

        public void setBankList(List<BankListEntity> bankList) {
            this.bankList = bankList;
        }

        /**
         * Static nested, so instances need no enclosing BodyEntity and can be built on their own.
         */
        public static class BankListEntity {
            /**
             * bankId : 39
             * bankName : mmk
             */

            private String bankBigLogo;
            /**
             * bankId is a String, as in the example above with id 39, so compare ids with equals
             * rather than ==.
             */
            private String bankId;
            private String bankName;
            private String bankSmallLogo;

            public String getBankBigLogo() {
                return bankBigLogo;
            }

            public void setBankBigLogo(String bankBigLogo) {
                this.bankBigLogo = bankBigLogo;
            }

            public String getBankId() {
                return bankId;
            }

            public void setBankId(String bankId) {
                this.bankId = bankId;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankSmallLogo() {
                return bankSmallLogo;
            }

            public void setBankSmallLogo(String bankSmallLogo) {
                this.bankSmallLogo = bankSmallLogo;
            }
        }
    }
}
