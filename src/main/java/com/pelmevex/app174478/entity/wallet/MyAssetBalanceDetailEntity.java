/*
 * Parsed answer for one balance record: data is a single DataEntity, not a list, and every field
 * in it is a String, including the amounts and the date.
 */
package com.pelmevex.app174478.entity.wallet;

/**
 * Answer of one balance record: envelope ret/text/data.
 */
public class MyAssetBalanceDetailEntity {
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
         * type and type2 are independent strings; nothing in this class ties one to the other.
         */
        private String type;
        /**
         * amount and account_balance stay as text, keeping digits such as "0.10" exactly as sent;
         * using them as numbers needs parsing, which throws on null or non-numeric text.
         */
        private String amount;
        private String type2;
        /**
         * Kept as the text received; nothing here parses it or checks its format.
         */
        private String date;
        /**
         * out_trade_no and trade_no are separate fields; neither is derived from the other here.
         */
        private String out_trade_no;
        private String pay_type;
        private String trade_no;
        private String account_balance;
        /**
         * note is free text and stays null when never set.
         */
        private String note;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getType2() {
            return type2;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getAccount_balance() {
            return account_balance;
        }

        public void setAccount_balance(String account_balance) {
            this.account_balance = account_balance;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
