/*
 * Wraps an int ret, a text and a GoldLevelEntity payload. The payload holds the user's balance,
 * gold name, count and link, level name and link, the user's level number and name, the assign
 * name, text and link, an int is_assign flag and a reward text. Every numeric-looking value except
 * is_assign is stored as a String, so the holder keeps it as text and leaves any parsing or
 * arithmetic to callers. No method checks or converts anything; each getter returns exactly what
 * its setter stored.
 */
package com.pelmevex.app174478.entity.gold;

public class ResultGoldLevelEntity {
    private int ret;
    private String text;
    private GoldLevelEntity data;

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

    public GoldLevelEntity getData() {
        return data;
    }

    public void setData(GoldLevelEntity data) {
        this.data = data;
    }

    /**
     * Nested payload; every String field is null and is_assign is 0 until set.
     */
    public static class GoldLevelEntity {
        /**
         * balance is text, not a number; to add or compare amounts a caller must parse it and
         * handle null or malformed text.
         */
        private String balance;
        private String gold_name;
        /**
         * gold_num is a String as well, so "10" and "010" stay distinct here even though they
         * parse to the same number.
         */
        private String gold_num;
        private String gold_url;
        private String level_name;
        private String level_url;
        /**
         * u_level_num is likewise text; sorting these values as Strings puts "10" before "9", so
         * sort by a parsed int instead.
         */
        private String u_level_num;
        private String u_level_name;
        private String assign_name;
        private String assign_str;
        private String assign_url;
        /**
         * The only int in the payload, read as a flag; a bean whose setter never ran reads 0.
         */
        private int is_assign;
        /**
         * Free text, null when never set.
         */
        private String reward_txt;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getGold_name() {
            return gold_name;
        }

        public void setGold_name(String gold_name) {
            this.gold_name = gold_name;
        }

        public String getGold_num() {
            return gold_num;
        }

        public void setGold_num(String gold_num) {
            this.gold_num = gold_num;
        }

        public String getGold_url() {
            return gold_url;
        }

        public void setGold_url(String gold_url) {
            this.gold_url = gold_url;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getLevel_url() {
            return level_url;
        }

        public void setLevel_url(String level_url) {
            this.level_url = level_url;
        }

        public String getU_level_num() {
            return u_level_num;
        }

        public void setU_level_num(String u_level_num) {
            this.u_level_num = u_level_num;
        }

        public String getU_level_name() {
            return u_level_name;
        }

        public void setU_level_name(String u_level_name) {
            this.u_level_name = u_level_name;
        }

        public String getAssign_name() {
            return assign_name;
        }

        public void setAssign_name(String assign_name) {
            this.assign_name = assign_name;
        }

        public String getAssign_str() {
            return assign_str;
        }

        public void setAssign_str(String assign_str) {
            this.assign_str = assign_str;
        }

        public String getAssign_url() {
            return assign_url;
        }

        public void setAssign_url(String assign_url) {
            this.assign_url = assign_url;
        }

        public int getIs_assign() {
            return is_assign;
        }

        public void setIs_assign(int is_assign) {
            this.is_assign = is_assign;
        }

        public String getReward_txt() {
            return reward_txt;
        }

        public void setReward_txt(String reward_txt) {
            this.reward_txt = reward_txt;
        }
    }
}
