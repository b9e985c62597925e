/*
 * Response envelope for a bind-card request, with status, command, sequence id, check digit and a
 * success flag, plus a body carrying a jumpUrl. In the sample, successful is false, status is 1005
 * and the body holds only that URL.
 */
package com.nordetro.client.bean;

public class BankList {

    /**
     * body : {"jumpUrl":"http://pay.example/bindNewCard.jsp"}
     * status : 1005
     * command : BIND_CARD
     * successful : false
     */

    private BodyEntity body;
    /**
     * Kept as a String, so compare it with text such as "1005", not with an int.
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

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Static nested class holding only jumpUrl, which stays null until setJumpUrl is called.
     */
    public static class BodyEntity {
        /**
         * jumpUrl : http://pay.example/bindNewCard.jsp
         */

        private String jumpUrl;

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
