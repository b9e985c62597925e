/*
 * Holds the response for the personal message center: the same envelope fields as the other
 * response beans, plus a BodyEntity whose only content is a list of notification entries. Each
 * entry is a flat set of seven strings. All types here just store and return values, so unset
 * fields read as null and an unset success flag reads as false.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * Describe:个人消息中心数据bean
 */
public class InsideLetter {

    /**
     * command : /usercenter/mymessage
     * sequenceID : 0
     * checkDigit : 71C00D03DE988953B0492E6E88DB5E2E93601CB8
     * body : {"notifyCenterList":[{"messagePic":"","messageTime":"","messageContent":"","messageNum":"","messageType":"","friendId":"","messageName":""},{"messagePic":"","messageTime":"","messageContent":"","messageNum":"","messageType":"","friendId":"","messageName":""}]}
     * status : 000
     * successful : true
     */

    private String command;
    private String sequenceID;
    private String checkDigit;
    /**
     * Null until setBody runs; the notification list is only reachable through this object.
     */
    private BodyEntity body;
    /**
     * A text code, so "000" must be compared as a string, not as the number 0.
     */
    private String status;
    /**
     * Defaults to false, so an unset flag reads as a failed response.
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

    /**
     * Uses the get prefix for a boolean and returns the primitive, never null.
     */
    public boolean getSuccessful() {
        return successful;
    }

    public static class BodyEntity {
        /**
         * messagePic :
         * messageTime :
         * messageContent :
         * messageNum :
         * messageType :
         * friendId :
         * messageName :
         */

        private List<NotifyCenterListEntity> notifyCenterList;

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getNotifyCenterList.
         */
        public void setNotifyCenterList(List<NotifyCenterListEntity> notifyCenterList) {
            this.notifyCenterList = notifyCenterList;
        }

        public List<NotifyCenterListEntity> getNotifyCenterList() {
            return notifyCenterList;
        }

        /**
         * Every field is a string, messageNum included, so a count or time arrives as text and
         * callers must parse it; the sample above shows entries whose fields are all empty
         * strings, which differ from null.
         */
        public static class NotifyCenterListEntity {
            private String messagePic;
            private String messageTime;
            private String messageContent;
            private String messageNum;
            private String messageType;
            private String friendId;
            private String messageName;

            public void setMessagePic(String messagePic) {
                this.messagePic = messagePic;
            }

            public void setMessageTime(String messageTime) {
                this.messageTime = messageTime;
            }

            public void setMessageContent(String messageContent) {
                this.messageContent = messageContent;
            }

            public void setMessageNum(String messageNum) {
                this.messageNum = messageNum;
            }

            public void setMessageType(String messageType) {
                this.messageType = messageType;
            }

            public void setFriendId(String friendId) {
                this.friendId = friendId;
            }

            public void setMessageName(String messageName) {
                this.messageName = messageName;
            }

            public String getMessagePic() {
                return messagePic;
            }

            public String getMessageTime() {
                return messageTime;
            }

            public String getMessageContent() {
                return messageContent;
            }

            /**
             * Returns the count as stored text; a null or empty value must be handled before
             * parsing it as a number.
             */
            public String getMessageNum() {
                return messageNum;
            }

            public String getMessageType() {
                return messageType;
            }

            public String getFriendId() {
                return friendId;
            }

            public String getMessageName() {
                return messageName;
            }
        }
    }
}
