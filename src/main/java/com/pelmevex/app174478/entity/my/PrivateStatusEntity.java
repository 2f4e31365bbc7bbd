/*
 * Carries a privacy-settings reply: ret and text at the top level and two integer status codes
 * inside the nested DataEntity, with no checking.
 */
package com.pelmevex.app174478.entity.my;

/**
 * Answer of the privacy settings: envelope ret/text/data.
 */
public class PrivateStatusEntity {
    private int ret;
    private String text;
    /**
     * Null when no data object was set, and then neither code can be read.
     */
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
         * Both codes are plain ints, so a missing key reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int join_status_me;
        private int privacy_status;

        public int getJoin_status_me() {
            return join_status_me;
        }

        public void setJoin_status_me(int join_status_me) {
            this.join_status_me = join_status_me;
        }

        public int getPrivacy_status() {
            return privacy_status;
        }

        public void setPrivacy_status(int privacy_status) {
            this.privacy_status = privacy_status;
        }
    }
}
