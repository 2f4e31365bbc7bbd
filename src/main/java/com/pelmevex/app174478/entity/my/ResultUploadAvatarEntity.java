/*
 * Holds an avatar reply: ret and text at the top level and, one level down in DataEntity, a single
 * icon string; nothing is checked.
 */
package com.pelmevex.app174478.entity.my;

/**
 * Answer of an avatar change: envelope ret/text/data, data holding the new avatar url.
 */
public class ResultUploadAvatarEntity {
    private int ret;
    private String text;
    /**
     * Null when no data object was set, so check it before calling getIcon, which may itself
     * return null.
     */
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
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
