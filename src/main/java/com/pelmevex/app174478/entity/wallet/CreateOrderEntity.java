/*
 * Parsed create-order answer: besides ret and text, data carries only order_id.
 */
package com.pelmevex.app174478.entity.wallet;

/**
 * Answer of creating an order: envelope ret/text/data, data holding the new order id.
 */
public class CreateOrderEntity {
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

    public static class DataEntity {
        /**
         * An int that is 0 until set, so a missing order_id and a real zero look the same; data
         * itself is null until set.
         */
        private int order_id;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }
    }
}
