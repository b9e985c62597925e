/*
 * Holds a logistics tracking response: the usual envelope with a msg string, and a body carrying
 * one trackTime string and one trackAddressAndLinkman string. Its body holds the same two values
 * as LogisticsDetail, but keeps them in private fields behind accessors.
 */
package com.nordetro.client.bean;

/**
 * Describe:物流信息bean
 */
public class LogisticsInfo {

    /**
     * command : /oucnter/logisticsinfo
     * sequenceID : 0
     * checkDigit : 71C00D03DE988953B0492E6E88DB5E2E93601CB8
     * body : {"trackTime":"","trackAddressAndLinkman":""}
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
     * Null until set; the sample shows it as an empty string.
     */
    private String msg;
    /**
     * Defaults to false, so isSuccessful reports failure when the flag was never set.
     */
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

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A single tracking step, not a list; both values are kept as text with no parsing.
     */
    public static class BodyEntity {
        /**
         * trackTime :
         * trackAddressAndLinkman :
         */

        private String trackTime;
        private String trackAddressAndLinkman;

        public void setTrackTime(String trackTime) {
            this.trackTime = trackTime;
        }

        public void setTrackAddressAndLinkman(String trackAddressAndLinkman) {
            this.trackAddressAndLinkman = trackAddressAndLinkman;
        }

        public String getTrackTime() {
            return trackTime;
        }

        public String getTrackAddressAndLinkman() {
            return trackAddressAndLinkman;
        }
    }
}
