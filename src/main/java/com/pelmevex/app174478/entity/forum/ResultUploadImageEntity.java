/*
 * A response envelope whose data holds one aid string, the same single field that
 * ForumPublishEntity and ForumReplyEntity.FlashAttEntity carry. An upload result is moved into
 * those types by reading getData().getAid().
 */
package com.pelmevex.app174478.entity.forum;

/** Answer of the forum attachment upload; aid identifies the attachment. */
public class ResultUploadImageEntity {
    private int ret;
    private String text;
    private DataEntity data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * aid stays a String in every class that holds it, so it passes between them without
         * parsing.
         */
        private String aid;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }
}
