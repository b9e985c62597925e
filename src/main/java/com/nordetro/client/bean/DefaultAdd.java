/*
 * Mutable holder for an address payload: command, sequence, check-digit, status and success fields
 * wrap a BodyEntity with recipient name, phone, address text and a numeric address id. Accessors
 * only store and return fields, with no checks.
 */
package com.nordetro.client.bean;

public class DefaultAdd {

    /**
     * Null until setBody is called, so callers must check it before reading address details.
     */
    private BodyEntity body;
    /**
     * A string here, unlike the int status in some sibling classes, so comparisons must be made on
     * strings.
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

    /**
     * Boolean getter with the is prefix; it returns false until setSuccessful(true) is called.
     */
    public boolean isSuccessful() {
        return successful;
    }

    public static class BodyEntity {

        private String shippingName;
        private String phoneNumber;
        /**
         * The body's only int field, so it reads 0 rather than null when never set.
         */
        private int addressId;
        private String address;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressId(int addressId) {
            this.addressId = addressId;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAddress() {
            return address;
        }

        public int getAddressId() {
            return addressId;
        }

        public String getShippingName() {
            return shippingName;
        }
    }
}
