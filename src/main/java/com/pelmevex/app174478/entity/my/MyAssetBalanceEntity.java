/*
 * Holds one page of balance records as a ret/text/data envelope, each record a MyAssetBalanceData.
 * It only stores values, with no paging or arithmetic. The amounts and balances are kept as the
 * strings they arrive as, so nothing here adds or compares them.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the balance record list: envelope ret/text/data, data being one page of records.
 */
public class MyAssetBalanceEntity {
    private int ret;
    private String text;
    /**
     * This is null until set, and the setter keeps the caller's list, so another page means a new
     * list or a new entity.
     */
    private List<MyAssetBalanceData> data;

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

    public List<MyAssetBalanceData> getData() {
        return data;
    }

    public void setData(List<MyAssetBalanceData> data) {
        this.data = data;
    }

    /**
     * One balance record. A positive order_id makes the row open its detail (by id).
     */
    public static class MyAssetBalanceData {
        /**
         * This is the record's own id, distinct from order_id below.
         */
        private int id;
        /**
         * This defaults to 0, so an unset order id counts as not positive and the row opens no
         * detail. A value of 12 would open the detail.
         */
        private int order_id;
        private String title;
        /**
         * The amount and the balance are text, so a caller shows them as they are and would have
         * to parse them before doing any sums.
         */
        private String amount;
        private String date;
        private String balance;
        /**
         * This is extra text, null until set.
         */
        private String tips;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
