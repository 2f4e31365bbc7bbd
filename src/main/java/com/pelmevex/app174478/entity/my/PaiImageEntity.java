package com.pelmevex.app174478.entity.my;

/**
 * An image of a Pai post: url with width w and height h.
 */
public class PaiImageEntity {
    private String url;
    private String w;
    private String h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }
}
