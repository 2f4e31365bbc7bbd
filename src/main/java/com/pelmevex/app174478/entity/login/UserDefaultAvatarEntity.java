/*
 * Wraps an int ret, a text and a DataEntity holding a single avatar_url string; plain getters and
 * setters with no checks.
 */
package com.pelmevex.app174478.entity.login;

public class UserDefaultAvatarEntity {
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

    /**
     * Payload of one String, null until setAvatar_url runs; a caller must check it before loading
     * the image.
     */
    public static class DataEntity {
        private String avatar_url;

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }
    }
}
