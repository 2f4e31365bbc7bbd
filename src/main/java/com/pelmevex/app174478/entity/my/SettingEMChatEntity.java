/*
 * Holds a notice-settings reply: ret, text and a list of switches, each a nested bean with an int
 * key, a display name and a boolean state; nothing here looks a switch up by key.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the chat notice settings: envelope ret/text/data.
 */
public class SettingEMChatEntity {
    private int ret;
    private String text;
    /**
     * Kept by reference and null until set; keys are not checked for duplicates, so a caller
     * searching by item gets whichever match it reaches first.
     */
    private List<SettingEMChatData> data;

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

    public List<SettingEMChatData> getData() {
        return data;
    }

    public void setData(List<SettingEMChatData> data) {
        this.data = data;
    }

    /**
     * One notice switch: item is its key, ignore_notice its state.
     */
    public static class SettingEMChatData {
        private int item;
        private String item_name;
        /**
         * The getter follows the boolean bean form isIgnore_notice, so the bean property name
         * stays ignore_notice.
         */
        private boolean ignore_notice;

        public int getItem() {
            return item;
        }

        public void setItem(int item) {
            this.item = item;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public boolean isIgnore_notice() {
            return ignore_notice;
        }

        public void setIgnore_notice(boolean ignore_notice) {
            this.ignore_notice = ignore_notice;
        }
    }
}
