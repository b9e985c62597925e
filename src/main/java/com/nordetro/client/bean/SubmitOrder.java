/*
 * Holds a body carrying only a paySn string, wrapped with status, check digit, command, sequence
 * ID and a success flag.
 */
package com.nordetro.client.bean;

/**
 * 提交订单
 */
public class SubmitOrder {
    /**
     * Null until setBody runs, so getBody().getPaySn() needs a null check on the body.
     */
    private BodyEntity body;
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

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setCommand(String command) {
        this.command = command;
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

    public String getCheckDigit() {
        return checkDigit;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    /**
     * Unlike the other wrapper classes here, this flag is read through isSuccessful, not
     * getSuccessful, so code written against those classes must use this name instead.
     */
    public boolean isSuccessful() {
        return successful;
    }

    public static class BodyEntity {
        /**
         * Stays null until setPaySn runs, because there is no default value.
         */
        private String paySn;

        public void setPaySn(String paySn) {
            this.paySn = paySn;
        }

        public String getPaySn() {
            return paySn;
        }
    }
}
