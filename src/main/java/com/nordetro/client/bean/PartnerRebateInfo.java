/*
 * Wraps a rebate-account response. The envelope fields have getters and setters, and a BodyEntity
 * carries the available amount, total amount and h5Url as text. Each accessor only stores or
 * returns its field, so no value is converted or checked.
 */
package com.nordetro.client.bean;

public class PartnerRebateInfo {

    /**
     * checkDigit : null
     * command : distributionAccount
     * sequenceID : null
     * status : 1
     * successful : true
     */

    private BodyEntity body;
    /**
     * checkDigit and sequenceID may be null, as the sample above shows, so read them with a null
     * check.
     */
    private String checkDigit;
    private String command;
    private String sequenceID;
    /**
     * status is text here, so a test against it compares strings such as "1" rather than ints.
     */
    private String status;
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

    /**
     * Static nested, so it can be created without a PartnerRebateInfo instance.
     */
    public static class BodyEntity {
        /**
         * Both amounts are kept as text and must be parsed before any arithmetic or comparison.
         */
        private String availableAmount;
        private String h5Url;
        private String totalAmount;

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}
