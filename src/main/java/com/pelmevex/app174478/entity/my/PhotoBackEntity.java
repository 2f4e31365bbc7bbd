/*
 * Holds a profile-save reply: ret and text at the top, with the photo list and the share text
 * nested one level down in DataEntity; nothing is checked or computed.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of saving the dating profile: envelope ret/text/data, data holding all photos and
 * the text offered for sharing them.
 */
public class PhotoBackEntity {
    private int ret;
    private String text;
    /**
     * Null when no data object was set, so check it before reading the photos or the share text.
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
        /**
         * Kept by reference, not copied, and may be null or empty.
         */
        private List<PhotoBackData> all_photos;
        private String share_txt;

        public List<PhotoBackData> getAll_photos() {
            return all_photos;
        }

        public void setAll_photos(List<PhotoBackData> all_photos) {
            this.all_photos = all_photos;
        }

        public String getShare_txt() {
            return share_txt;
        }

        public void setShare_txt(String share_txt) {
            this.share_txt = share_txt;
        }
    }
}
