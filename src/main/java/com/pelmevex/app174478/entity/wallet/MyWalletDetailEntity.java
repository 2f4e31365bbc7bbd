/*
 * Holds the wallet summary answer: ret and text sit beside data, and the nested MyWalletDetailData
 * carries the balance, the gold amounts and names, the on/off switches of each wallet function,
 * the buy-gold texts, the record page and the tip. Each field has a plain getter and setter pair,
 * so the object is filled field by field through its setters and read back through its getters. No
 * method checks or converts a value.
 */
package com.pelmevex.app174478.entity.wallet;

/**
 * Answer of the wallet summary: envelope ret/text/data.
 */
public class MyWalletDetailEntity {
    /**
     * Envelope result code. As an int it stays 0 if no setter call sets it, so a missing ret
     * cannot be told apart from a sent 0.
     */
    private int ret;
    private String text;
    /**
     * Null until setData runs, so code reading the summary has to check it before using any wallet
     * field.
     */
    private MyWalletDetailData data;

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

    public MyWalletDetailData getData() {
        return data;
    }

    public void setData(MyWalletDetailData data) {
        this.data = data;
    }

    /**
     * Balance and gold with the switches of the wallet functions (0 = off), the tip with its
     * type (1 bind phone, 2 set pay password), the record page and the gold buying texts.
     */
    public static class MyWalletDetailData {
        /**
         * Balance and gold are kept as text, so any sum or comparison needs them parsed first. A
         * null means the value was never set.
         */
        private String balance;
        private String gold;
        private String gold_name;
        private String gold_store_name;
        /**
         * The five switches pay, cash, charge, buy_gold and gift are ints that start at 0, which
         * the class comment defines as off, so a switch that is never set reads as off.
         */
        private int pay;
        private int cash;
        private int charge;
        private int buy_gold;
        private int gift;
        private String buy_gold_str;
        private String buy_gold_cash;
        private String record;
        /**
         * tips and tips_type go together: tips_type picks the action of the tip (1 or 2 per the
         * class comment) and stays 0 when it is never set.
         */
        private String tips;
        private int tips_type;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getGold_name() {
            return gold_name;
        }

        public void setGold_name(String gold_name) {
            this.gold_name = gold_name;
        }

        public String getGold_store_name() {
            return gold_store_name;
        }

        public void setGold_store_name(String gold_store_name) {
            this.gold_store_name = gold_store_name;
        }

        public int getPay() {
            return pay;
        }

        public void setPay(int pay) {
            this.pay = pay;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public int getBuy_gold() {
            return buy_gold;
        }

        public void setBuy_gold(int buy_gold) {
            this.buy_gold = buy_gold;
        }

        public int getGift() {
            return gift;
        }

        public void setGift(int gift) {
            this.gift = gift;
        }

        public String getBuy_gold_str() {
            return buy_gold_str;
        }

        public void setBuy_gold_str(String buy_gold_str) {
            this.buy_gold_str = buy_gold_str;
        }

        public String getBuy_gold_cash() {
            return buy_gold_cash;
        }

        public void setBuy_gold_cash(String buy_gold_cash) {
            this.buy_gold_cash = buy_gold_cash;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getTips_type() {
            return tips_type;
        }

        public void setTips_type(int tips_type) {
            this.tips_type = tips_type;
        }
    }
}
