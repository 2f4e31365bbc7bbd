/*
 * Holds the parsed album answer: ret and text of the envelope, and data as the list of Pai
 * entries, each pairing its id with its attachment list.
 */
package com.pelmevex.app174478.entity.pai;

import com.pelmevex.app174478.entity.AttachesEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the user's album: one entry per Pai with its images; id is the paging cursor.
 */
public class UserAlbumEntity {
    private int ret;
    private String text;
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Serializable so an entry can travel in a Bundle or Intent extra; serializing only succeeds
     * if the attaches list and each AttachesEntity in it are serializable too.
     */
    public static class DataEntity implements Serializable {
        private int id;
        private List<AttachesEntity> attaches;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<AttachesEntity> getAttaches() {
            return attaches;
        }

        public void setAttaches(List<AttachesEntity> attaches) {
            this.attaches = attaches;
        }
    }
}
