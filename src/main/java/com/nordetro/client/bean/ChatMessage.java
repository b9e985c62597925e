/*
 * Mutable data holder for a chat payload: the outer object carries command, sequence and
 * check-digit strings plus a status string and a success flag, and wraps a BodyEntity whose list
 * holds one CommonMessageListEntity per message. Every method only stores or returns a field, so
 * no value is checked or converted and no call order is required.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * Every field keeps its Java default until its setter is called: null for references and false for
 * successful. Readers must therefore handle null.
 */
public class ChatMessage {

    private String command;
    private String sequenceID;
    private String checkDigit;
    /**
     * Can be null; when set, messages are reached through getBody().getCommonMessageList().
     */
    private BodyEntity body;
    private String status;
    /**
     * Held apart from status; no code here ties the two together, so they can disagree.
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

    public static class BodyEntity {

        /**
         * Stored as the reference passed in, not copied, so later changes to the caller's list
         * show through the getter.
         */
        private List<CommonMessageListEntity> commonMessageList;

        public void setCommonMessageList(List<CommonMessageListEntity> commonMessageList) {
            this.commonMessageList = commonMessageList;
        }

        public List<CommonMessageListEntity> getCommonMessageList() {
            return commonMessageList;
        }

        /**
         * One message record; it is static, so it can be created without an enclosing BodyEntity
         * instance.
         */
        public static class CommonMessageListEntity {
            /**
             * The record's only int field, so it reads 0 rather than null when never set.
             */
            private int chatType;
            private String toUser;
            private String fromUser;
            private String messageTitle;
            private String messageContent;
            private String messageId;
            private String messageType;
            private String messageSendTime;
            private String fromUserPic;

            public String getFromUserPic() {
                return fromUserPic;
            }

            public void setFromUserPic(String fromUserPic) {
                this.fromUserPic = fromUserPic;
            }

            /**
             * Returns toUserPic, which is declared further down; Java lets a method body use a
             * field declared later in the class.
             */
            public String getToUserPic() {
                return toUserPic;
            }

            public void setToUserPic(String toUserPic) {
                this.toUserPic = toUserPic;
            }

            /**
             * Declared after its accessors, but it is an ordinary instance field like the others.
             */
            private String toUserPic;
            public void setChatType(int chatType) {
                this.chatType = chatType;
            }

            public void setToUser(String toUser) {
                this.toUser = toUser;
            }

            public void setFromUser(String fromUser) {
                this.fromUser = fromUser;
            }

            public void setMessageTitle(String messageTitle) {
                this.messageTitle = messageTitle;
            }

            public void setMessageContent(String messageContent) {
                this.messageContent = messageContent;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setMessageType(String messageType) {
                this.messageType = messageType;
            }

            public void setMessageSendTime(String messageSendTime) {
                this.messageSendTime = messageSendTime;
            }

            public int getChatType() {
                return chatType;
            }

            public String getToUser() {
                return toUser;
            }

            public String getFromUser() {
                return fromUser;
            }

            public String getMessageTitle() {
                return messageTitle;
            }

            public String getMessageContent() {
                return messageContent;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getMessageType() {
                return messageType;
            }

            public String getMessageSendTime() {
                return messageSendTime;
            }
        }
    }
}
