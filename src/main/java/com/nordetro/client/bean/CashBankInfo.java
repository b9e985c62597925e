/*
 * Envelope for the buyer's saved bank account reply, command BUYER_MY_BANK. Private fields with
 * getters and setters hold status, command, check digit, sequence id and the success flag.
 * BodyEntity holds the account's bank name, account name, account number, bank location and
 * location code, all as Strings.
 */
package com.nordetro.client.bean;

public class CashBankInfo {

    /**
     * body : {"bankLocation":"","accountBankName":"中信银行","locationCode":"","accountNo":"6200000000000000","accountName":"示例用户"}
     * status : 200
     * command : BUYER_MY_BANK
     * successful : true
     */

    private BodyEntity body;
    /**
     * Status stays text, "200" in the sample.
     */
    private String status;
    private String checkDigit;
    private String command;
    private String sequenceID;
    /**
     * False until set, so an envelope that was never filled reads as unsuccessful.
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
     * Returns null until setBody runs, so check it before reading account fields.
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

    /**
     * Static nested class holding one bank account's details; every field is a String and null
     * until set.
     */
    public static class BodyEntity {
        /**
         * bankLocation :
         * accountBankName : 中信银行
         * locationCode :
         * accountNo : 6200000000000000
         * accountName : 示例用户
         */

        private String accountBankName;
        private String accountName;
        /**
         * Kept as a String, which preserves leading zeros and avoids the int range; the 16-digit
         * sample would not fit in an int.
         */
        private String accountNo;
        private String bankLocation;
        /**
         * Empty in the sample, as is bankLocation, so callers should expect "" as well as null.
         */
        private String locationCode;


        public String getAccountBankName() {
            return accountBankName;
        }

        public void setAccountBankName(String accountBankName) {
            this.accountBankName = accountBankName;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public String getBankLocation() {
            return bankLocation;
        }

        public void setBankLocation(String bankLocation) {
            this.bankLocation = bankLocation;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }
    }
}
