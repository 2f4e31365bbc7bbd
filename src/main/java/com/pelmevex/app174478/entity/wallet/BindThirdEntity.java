/*
 * Parsed bind-state answer: data carries one int flag per third party, is_bind_qq, is_bind_wx and
 * is_bind_wb.
 */
package com.pelmevex.app174478.entity.wallet;

/**
 * Answer of the third-party bind states: envelope ret/text/data.
 */
public class BindThirdEntity {
    private int ret;
    private String text;
    private BindThirdData data;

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

    public BindThirdData getData() {
        return data;
    }

    public void setData(BindThirdData data) {
        this.data = data;
    }

    /**
     * 1 = bound.
     */
    public static class BindThirdData {
        /**
         * These are ints, not booleans; each starts at 0 when never set, so a missing flag does
         * not read as 1, and any other value is stored as it is.
         */
        private int is_bind_qq;
        private int is_bind_wx;
        private int is_bind_wb;

        public int getIs_bind_qq() {
            return is_bind_qq;
        }

        public void setIs_bind_qq(int is_bind_qq) {
            this.is_bind_qq = is_bind_qq;
        }

        public int getIs_bind_wx() {
            return is_bind_wx;
        }

        public void setIs_bind_wx(int is_bind_wx) {
            this.is_bind_wx = is_bind_wx;
        }

        public int getIs_bind_wb() {
            return is_bind_wb;
        }

        public void setIs_bind_wb(int is_bind_wb) {
            this.is_bind_wb = is_bind_wb;
        }
    }
}
