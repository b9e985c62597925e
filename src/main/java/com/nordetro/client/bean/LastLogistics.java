/*
 * Holds the response for the latest logistics update: the usual envelope plus a msg string, and a
 * body with one express time string and one express info string. Unlike HomeInfo, its success
 * accessor is named isSuccessful.
 */
package com.nordetro.client.bean;

public class LastLogistics {

    /**
     * command : /mylogistics
     * sequenceID : 0
     * checkDigit : 71C00D03DE988953B0492E6E88DB5E2E93601CB8
     * body : {"expressTime":"","expressInfo":""}
     * status : 000
     * msg :
     * successful : true
     */

    private String command;
    private String sequenceID;
    private String checkDigit;
    private BodyEntity body;
    private String status;
    /**
     * A free-text message next to status; the sample shows it empty, and it is null until set.
     */
    private String msg;
    private boolean successful;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public BodyEntity getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the primitive flag, so it reads false when the flag was never set.
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Two plain strings; the time is kept as text, so no date parsing or time zone applies here.
     */
    public static class BodyEntity {
        /**
         * expressTime :
         * expressInfo :
         */

        private String expressTime;
        private String expressInfo;

        public String getExpressTime() {
            return expressTime;
        }

        public void setExpressTime(String expressTime) {
            this.expressTime = expressTime;
        }

        public String getExpressInfo() {
            return expressInfo;
        }

        public void setExpressInfo(String expressInfo) {
            this.expressInfo = expressInfo;
        }
    }
}
