/*
 * Holds a body with h5PageUrl and a service phone number, wrapped with command, sequence ID, check
 * digit, status and a success flag.
 */
package com.nordetro.client.bean;

public class Store {

    private String command;
    private String sequenceID;
    private String checkDigit;
    private BodyEntity body;
    private String status;
    /**
     * A primitive, so it reads false until set, while status and body stay null.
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

    public boolean getSuccessful() {
        return successful;
    }

    /**
     * Both values stay null until their setters run, because there is no constructor or default
     * value.
     */
    public static class BodyEntity {
        private String h5PageUrl;
        private String servicePhone;

        public String getServicePhone() {
            return servicePhone;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public void setH5PageUrl(String h5PageUrl) {
            this.h5PageUrl = h5PageUrl;
        }

        public String getH5PageUrl() {
            return h5PageUrl;
        }
    }
}
