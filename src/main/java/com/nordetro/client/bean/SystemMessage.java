/*
 * Holds a list of system messages inside a body wrapped with command, sequence ID, check digit,
 * status and a success flag. Each entry has a message id, title, send time, content and an int id.
 * compareTo sorts entries newest first by parsing the send time and falls back to the int id on
 * ties. This ordering matches ShareMessageListEntity line for line, so changing one without the
 * other makes the two message lists sort differently.
 */
package com.nordetro.client.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessage {

    private String command;
    private String sequenceID;
    private String checkDigit;
    private BodyEntity body;
    private String status;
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
         * Null until setSystemMessageList is called, because no empty list is created by default.
         */
        private List<SystemMessageListEntity> systemMessageList;

        public void setSystemMessageList(List<SystemMessageListEntity> systemMessageList) {
            this.systemMessageList = systemMessageList;
        }

        public List<SystemMessageListEntity> getSystemMessageList() {
            return systemMessageList;
        }

        /**
         * Only messageSendTime and id take part in ordering; title and content are never compared.
         */
        public static class SystemMessageListEntity implements Comparable<SystemMessageListEntity> {
            private String messageId;
            private String messageTitle;
            /**
             * Must use the yyyy-MM-dd HH:mm:ss pattern for compareTo to read it; any other form
             * counts as 0 ms.
             */
            private String messageSendTime;
            private String messageContent;
            /**
             * Read by compareTo only when two send times are equal.
             */
            private int id;

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setMessageTitle(String messageTitle) {
                this.messageTitle = messageTitle;
            }

            public void setMessageSendTime(String messageSendTime) {
                this.messageSendTime = messageSendTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMessageContent(String messageContent) {
                this.messageContent = messageContent;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getMessageTitle() {
                return messageTitle;
            }

            public String getMessageSendTime() {
                return messageSendTime;
            }

            public String getMessageContent() {
                return messageContent;
            }

            @Override
            public int compareTo(SystemMessageListEntity o) {
                // A fresh formatter per call means no parse state is shared between comparisons.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date thisTime = null;
                Date that = null;
                try {
                    // On a parse failure, the trace is printed and thisTime stays null, so this
                    // entry compares as time 0 and sorts after every entry with a valid time past
                    // the epoch.
                    thisTime = format.parse(messageSendTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    that = format.parse(o.getMessageSendTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The other's time minus this one's gives newest first: this at 5000 ms and other
                // at 3000 ms gives -2000, so the method returns -1 and this entry sorts earlier.
                long compare = (that == null ? 0L : that.getTime())
                        - (thisTime == null ? 0L : thisTime.getTime());
                // Returning only the sign keeps the long difference out of the int result. Ties
                // use o.getId() - this.id, so the higher id comes first.
                return compare == 0 ? o.getId() - this.id : (compare > 0 ? 1 : -1);
            }
        }
    }
}
