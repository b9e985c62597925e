/*
 * Carries one order response: the status, command, checkDigit and sequenceID strings, a successful
 * flag, and a BodyEntity holding amounts and two payment markers. Objects are filled through the
 * setters and read back through the getters. No accessor validates, converts or copies anything,
 * so a field that was never set stays null, false or 0.
 */
package com.nordetro.client.bean;

/**
 * 结算实体类
 */
public class SearchOrder {
    private BodyEntity body;
    private String status;
    private String command;
    private String checkDigit;
    private String sequenceID;
    /**
     * Starts false, so an object whose flag was never set reads as unsuccessful whatever status
     * holds.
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
     * Returns null until setBody has been called, so check it before reading any amount.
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
     * Static, so it can be created on its own without an enclosing SearchOrder. The three amounts
     * are kept as strings exactly as given, so any sum or comparison needs parsing first.
     */
    public static class BodyEntity {
        private String payableAmount;
        private String userBalance;
        private String useableRpAmount;
        /**
         * isPaid and isRpPaid are plain ints with no range check, and an unset value reads as 0.
         */
        private int isPaid;
        private int isRpPaid;

        public String getPayableAmount() {
            return payableAmount;
        }

        public void setPayableAmount(String payableAmount) {
            this.payableAmount = payableAmount;
        }

        public String getUserBalance() {
            return userBalance;
        }

        public void setUserBalance(String userBalance) {
            this.userBalance = userBalance;
        }

        public String getUseableRpAmount() {
            return useableRpAmount;
        }

        public void setUseableRpAmount(String useableRpAmount) {
            this.useableRpAmount = useableRpAmount;
        }

        public int getIsPaid() {
            return isPaid;
        }

        public void setIsPaid(int isPaid) {
            this.isPaid = isPaid;
        }

        public int getIsRpPaid() {
            return isRpPaid;
        }

        public void setIsRpPaid(int isRpPaid) {
            this.isRpPaid = isRpPaid;
        }
    }

}
