/*
 * Holds the answer for an order about to be paid: the ret/text envelope wraps PayInfoData with the
 * order title, cover, amount and the user's shipping addresses.
 */
package com.pelmevex.app174478.entity.wallet;

import java.util.List;

/**
 * Answer of the order to pay: envelope ret/text/data.
 */
public class PayInfoEntity {
    private int ret;
    private String text;
    /**
     * Null until setData runs.
     */
    private PayInfoData data;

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

    public PayInfoData getData() {
        return data;
    }

    public void setData(PayInfoData data) {
        this.data = data;
    }

    /**
     * The order; address lists the user's shipping addresses.
     */
    public static class PayInfoData {
        /**
         * Reuses the address element type of MyShippingAddressEntity, so an entry here can be
         * handled by the same code as one from the address list. The list is null when it is never
         * set and may hold no entries.
         */
        private List<MyShippingAddressEntity.MyShippingAddressData> address;
        private String title;
        private String cover;
        /**
         * The amount is text and is kept as given, so parse it before any arithmetic.
         */
        private String amount;

        public List<MyShippingAddressEntity.MyShippingAddressData> getAddress() {
            return address;
        }

        public void setAddress(List<MyShippingAddressEntity.MyShippingAddressData> address) {
            this.address = address;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
