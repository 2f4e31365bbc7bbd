/*
 * Wraps an int ret, a text and a DataEntity payload holding two strings, gift_back_str and
 * mall_url. Plain getters and setters only, with no checks.
 */
package com.pelmevex.app174478.entity.gold;

public class JudgeNewGiftEntity {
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
     * Payload of two strings, both null until set; a caller must check for null before showing
     * gift_back_str or opening mall_url.
     */
    public static class DataEntity {
        private String gift_back_str;
        private String mall_url;

        public String getGift_back_str() {
            return gift_back_str;
        }

        public void setGift_back_str(String gift_back_str) {
            this.gift_back_str = gift_back_str;
        }

        public String getMall_url() {
            return mall_url;
        }

        public void setMall_url(String mall_url) {
            this.mall_url = mall_url;
        }
    }
}
