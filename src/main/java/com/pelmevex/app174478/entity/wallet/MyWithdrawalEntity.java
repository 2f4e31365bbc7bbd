/*
 * Holds the withdrawal settings answer: the ret/text envelope wraps MyWithdrawalData, which gives
 * the account nickname, the amount limits, the fee rate and its bounds, the pay-password and phone
 * flags and a tip, each behind a plain getter and setter.
 */
package com.pelmevex.app174478.entity.wallet;

/**
 * Answer of the withdrawal settings: envelope ret/text/data.
 */
public class MyWithdrawalEntity {
    private int ret;
    private String text;
    /**
     * Null until setData runs, so check it before reading any limit.
     */
    private MyWithdrawalData data;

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

    public MyWithdrawalData getData() {
        return data;
    }

    public void setData(MyWithdrawalData data) {
        this.data = data;
    }

    /**
     * The WeChat account name, the amount limits, the fee rate in percent with its bounds,
     * whether a pay password and a phone are set (1) and the tip.
     */
    public static class MyWithdrawalData {
        private String nickname;
        /**
         * min is a double but max is a String, so comparing an amount against both needs max
         * parsed first. min and the three fee fields read 0.0 when they are never set.
         */
        private double min;
        private String max;
        /**
         * fee is a percent rate: a fee of 0.6 on an amount of 200 stands for 1.2. fee_min and
         * fee_max are the bounds the class comment names.
         */
        private double fee;
        private double fee_min;
        private double fee_max;
        /**
         * pwd and phone use 1 for set, so both start at 0, meaning not set, until a setter changes
         * them.
         */
        private int pwd;
        private int phone;
        private String tips;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public double getFee_min() {
            return fee_min;
        }

        public void setFee_min(double fee_min) {
            this.fee_min = fee_min;
        }

        public double getFee_max() {
            return fee_max;
        }

        public void setFee_max(double fee_max) {
            this.fee_max = fee_max;
        }

        public int getPwd() {
            return pwd;
        }

        public void setPwd(int pwd) {
            this.pwd = pwd;
        }

        public int getPhone() {
            return phone;
        }

        public void setPhone(int phone) {
            this.phone = phone;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
