/*
 * Wraps an int ret, a text and a HomeDataEntity payload. The payload carries an int weather_open
 * flag, a banner list that reuses PaiFriendRecommendAdEntity.DataBean, and a list of
 * HomeListEntity items. HomeDataEntity and HomeListEntity implement Serializable, but the outer
 * HomeEntity does not, so only the payload can be serialized. Every getter returns the stored
 * reference or value without copying or checking it.
 */
package com.pelmevex.app174478.entity.home;

import com.pelmevex.app174478.entity.pai.PaiFriendRecommendAdEntity;

import java.io.Serializable;
import java.util.List;

public class HomeEntity {
    private int ret;
    private String text;
    /**
     * The outer wrapper is not Serializable; to keep the result, serialize getData() rather than
     * this object.
     */
    private HomeDataEntity data;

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

    public HomeDataEntity getData() {
        return data;
    }

    public void setData(HomeDataEntity data) {
        this.data = data;
    }

    /** The first home page; cached, hence Serializable. */
    public static class HomeDataEntity implements Serializable {
        /**
         * Int flag; 0 when unset.
         */
        private int weather_open;
        /**
         * Banner items use the type from PaiFriendRecommendAdEntity; Java serialization of this
         * payload only succeeds if those items are Serializable as well.
         */
        private List<PaiFriendRecommendAdEntity.DataBean> banner;
        /**
         * Returned by reference; null until set.
         */
        private List<HomeListEntity> list;

        public int getWeather_open() {
            return weather_open;
        }

        public void setWeather_open(int weather_open) {
            this.weather_open = weather_open;
        }

        public List<PaiFriendRecommendAdEntity.DataBean> getBanner() {
            return banner;
        }

        public void setBanner(List<PaiFriendRecommendAdEntity.DataBean> banner) {
            this.banner = banner;
        }

        public List<HomeListEntity> getList() {
            return list;
        }

        public void setList(List<HomeListEntity> list) {
            this.list = list;
        }

        /**
         * One home item; type and sort are ints here, not Strings as in
         * HomeDynamicEntity.ListEntity.
         */
        public static class HomeListEntity implements Serializable {
            /**
             * is_ad, sort and type are ints that read 0 when unset, so an item that was never
             * filled looks like a non-ad of type 0.
             */
            private int is_ad;
            private int sort;
            private int type;
            /**
             * id is a String even though type is an int; a caller that needs a number must parse
             * it.
             */
            private String id;
            private String title;
            private String content;
            private String author;
            private String image;

            public int getIs_ad() {
                return is_ad;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
