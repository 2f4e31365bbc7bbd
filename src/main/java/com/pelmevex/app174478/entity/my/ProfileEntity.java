/*
 * Holds a profile-status reply: ret and text outside, and inside DataEntity an int flag plus a
 * percent and a link kept as text; the accessors only store and return them.
 */
package com.pelmevex.app174478.entity.my;

/**
 * Answer of the profile requests: envelope ret/text/data, data telling whether the profile is
 * complete (profile_done 1), its completion text and the page to complete it.
 */
public class ProfileEntity {
    private int ret;
    private String text;
    /**
     * Null when no data object was set, so check it before reading any of the three values.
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
         * An int that reads 0 when absent, so callers testing for 1 treat a missing value the same
         * as an explicit 0.
         */
        private int profile_done;
        /**
         * Text rather than a number, so it must be parsed before any arithmetic or comparison, and
         * it may be null.
         */
        private String profile_percent;
        private String profile_url;

        public int getProfile_done() {
            return profile_done;
        }

        public void setProfile_done(int profile_done) {
            this.profile_done = profile_done;
        }

        public String getProfile_percent() {
            return profile_percent;
        }

        public void setProfile_percent(String profile_percent) {
            this.profile_percent = profile_percent;
        }

        public String getProfile_url() {
            return profile_url;
        }

        public void setProfile_url(String profile_url) {
            this.profile_url = profile_url;
        }
    }
}
