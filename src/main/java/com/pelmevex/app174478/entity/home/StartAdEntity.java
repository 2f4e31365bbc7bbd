/*
 * Holds an int ret, a text and a DataEntity payload that describes the ad. The payload gives the
 * ad's target as an int belong_type with a String belong_id, a big_pic image reference, and int
 * show_time, end_time, is_full_screen and is_ad values. Nothing here checks or converts these; any
 * timing or display decision is left to callers.
 */
package com.pelmevex.app174478.entity.home;

/** The start-page advertisement. */
public class StartAdEntity {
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
     * Payload; each int reads 0 and each String reads null until set.
     */
    public static class DataEntity {
        /**
         * belong_id is a String and belong_type an int; they are set separately and used as a
         * pair.
         */
        private String belong_id;
        private int belong_type;
        /**
         * Image reference as text; null when unset, so a caller must check it before loading.
         */
        private String big_pic;
        /**
         * show_time and end_time are plain ints with no unit or range check here; a caller
         * comparing end_time with a clock must use the same unit.
         */
        private int show_time;
        private int end_time;
        /**
         * is_full_screen and is_ad are int flags, 0 when unset.
         */
        private int is_full_screen;
        private int is_ad;

        public String getBelong_id() {
            return belong_id;
        }

        public void setBelong_id(String belong_id) {
            this.belong_id = belong_id;
        }

        public int getBelong_type() {
            return belong_type;
        }

        public void setBelong_type(int belong_type) {
            this.belong_type = belong_type;
        }

        public String getBig_pic() {
            return big_pic;
        }

        public void setBig_pic(String big_pic) {
            this.big_pic = big_pic;
        }

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public int getIs_full_screen() {
            return is_full_screen;
        }

        public void setIs_full_screen(int is_full_screen) {
            this.is_full_screen = is_full_screen;
        }

        public int getIs_ad() {
            return is_ad;
        }

        public void setIs_ad(int is_ad) {
            this.is_ad = is_ad;
        }
    }
}
