/*
 * Holds the ad slide answer: ret/text status and data as a flat list of slides, each with an image
 * and a target given by to_type with to_id or url. Only the slide type implements Serializable, so
 * a single slide, not the whole answer, can travel where Java serialization is needed.
 */
package com.pelmevex.app174478.entity.pai;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of meet/recommend-ad: the ad slides above the make-friends list (and the home page's banners).
 */
public class PaiFriendRecommendAdEntity {
    private int ret;
    private String text;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class shape and adding or
     * removing a field changes it.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String img;
        /**
         * Int code choosing how the slide is followed; to_id and url hold the values for that
         * choice.
         */
        private int to_type;
        private int to_id;
        private String url;
        /**
         * Ad flag as an int, as in the other ad shapes.
         */
        private int is_ad;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getTo_type() {
            return to_type;
        }

        public void setTo_type(int to_type) {
            this.to_type = to_type;
        }

        public int getTo_id() {
            return to_id;
        }

        public void setTo_id(int to_id) {
            this.to_id = to_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIs_ad() {
            return is_ad;
        }

        public void setIs_ad(int is_ad) {
            this.is_ad = is_ad;
        }
    }
}
