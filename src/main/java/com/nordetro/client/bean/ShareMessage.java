/*
 * Holds a list of shared messages inside a body, wrapped with a command, sequence ID, check digit,
 * status and success flag. The outer class and BodyEntity only store and return values. All
 * ordering logic is in ShareMessageListEntity.compareTo, so sorting a list of entries with
 * Collections.sort or List.sort puts the newest send time first and breaks ties by the int id.
 */
package com.nordetro.client.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareMessage {
    private String command;
    private String sequenceID;
    private String checkDigit;
    private BodyEntity body;
    /**
     * status stays null until set, while successful is a primitive and reads false until set.
     */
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
         * No list is created by default, so getShareMessageList returns null until the setter
         * runs.
         */
        private List<ShareMessageListEntity> shareMessageList;

        public void setShareMessageList(List<ShareMessageListEntity> shareMessageList) {
            this.shareMessageList = shareMessageList;
        }

        public List<ShareMessageListEntity> getShareMessageList() {
            return shareMessageList;
        }

        /**
         * Goods price, id and picture are kept as strings and are not checked on set; only
         * messageSendTime and id take part in ordering.
         */
        public static class ShareMessageListEntity implements Comparable<ShareMessageListEntity> {
            private String messageId;
            private String messageTitle;
            /**
             * Expected in the yyyy-MM-dd HH:mm:ss pattern that compareTo parses; text in any other
             * form makes this entry compare as if its time were 0 ms.
             */
            private String messageSendTime;
            private String messageContent;
            /**
             * Within this class, it is read only by compareTo, to break ties between equal send
             * times.
             */
            private int id;
            private String goodsId;
            private String goodsPrice;
            private String goodsPicUrl;
            private String goodsName;

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public void setMessageTitle(String messageTitle) {
                this.messageTitle = messageTitle;
            }

            public void setMessageSendTime(String messageSendTime) {
                this.messageSendTime = messageSendTime;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setMessageContent(String messageContent) {
                this.messageContent = messageContent;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public String getMessageTitle() {
                return messageTitle;
            }

            public String getMessageSendTime() {
                return messageSendTime;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getMessageContent() {
                return messageContent;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            @Override
            public int compareTo(ShareMessageListEntity o) {
                // A new formatter is built on every call, so no SimpleDateFormat parse state is
                // shared between comparisons; in the default lenient mode, out-of-range fields
                // roll over instead of failing.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date thisTime = null;
                Date that = null;
                try {
                    // If parsing fails, the stack trace is printed and thisTime stays null, which
                    // the subtraction treats as 0 ms; such an entry sorts after any entry with a
                    // valid time past the epoch.
                    thisTime = format.parse(messageSendTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    // The other entry's time is parsed separately, so one bad value does not stop
                    // the other from being read.
                    that = format.parse(o.getMessageSendTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Subtracting this entry's time from the other's gives descending order: if this
                // is 1000 ms and the other is 2000 ms, compare is 1000, the method returns 1, and
                // this entry sorts after the newer one.
                long compare = (that == null ? 0L : that.getTime())
                        - (thisTime == null ? 0L : thisTime.getTime());
                // Only the sign of the long difference is returned, so a wide gap between times
                // cannot spill into the int result. On a tie, o.getId() - this.id puts the higher
                // id first: for this id 3 and other id 7, the result is 4, so this entry sorts
                // later.
                return compare == 0 ? o.getId() - this.id : (compare > 0 ? 1 : -1);
            }
        }
    }
}
