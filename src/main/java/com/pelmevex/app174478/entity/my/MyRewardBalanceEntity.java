/*
 * Holds one page of reward records as a ret/text/data envelope, each record a MyRewardBalanceData.
 * Each record keeps the giver's avatar, name and vip flag, a date and description, the amount as
 * text, and a source. The source is picked by sourcetype, which decides whether sourceid or
 * sourcelink is the field that counts. The class has no logic, so a caller must branch on
 * sourcetype itself.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the reward record list: envelope ret/text/data, data being one page of records.
 */
public class MyRewardBalanceEntity {
    private int ret;
    private String text;
    /**
     * This is null until set, and the setter stores the caller's list as is.
     */
    private List<MyRewardBalanceData> data;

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

    public List<MyRewardBalanceData> getData() {
        return data;
    }

    public void setData(List<MyRewardBalanceData> data) {
        this.data = data;
    }

    /**
     * One reward record. sourcetype 1 = a thread (sourceid = tid), 2 = a Pai post
     * (sourceid = id), 3 = a link (sourcelink).
     */
    public static class MyRewardBalanceData {
        private String avatar;
        private String username;
        /**
         * The vip value is an int, 0 by default.
         */
        private int vip;
        private String date;
        private String desc;
        /**
         * The amount is text, shown as it is and never used in sums here.
         */
        private String amount;
        /**
         * This chooses the target. For example, sourcetype 2 with sourceid 57 points to Pai post
         * 57 and sourcelink is not read, while sourcetype 3 uses only sourcelink. An unset value
         * is 0, which matches none of the three cases.
         */
        private int sourcetype;
        /**
         * This is an int, used as a thread id for type 1 and as a post id for type 2.
         */
        private int sourceid;
        /**
         * This applies only to type 3 and is null until set.
         */
        private String sourcelink;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getSourcetype() {
            return sourcetype;
        }

        public void setSourcetype(int sourcetype) {
            this.sourcetype = sourcetype;
        }

        public int getSourceid() {
            return sourceid;
        }

        public void setSourceid(int sourceid) {
            this.sourceid = sourceid;
        }

        public String getSourcelink() {
            return sourcelink;
        }

        public void setSourcelink(String sourcelink) {
            this.sourcelink = sourcelink;
        }
    }
}
