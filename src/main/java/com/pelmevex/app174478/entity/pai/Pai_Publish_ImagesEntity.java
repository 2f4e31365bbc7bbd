package com.pelmevex.app174478.entity.pai;

/**
 * One uploaded image of a Pai as sent in the "attaches" array of side/create.
 */
public class Pai_Publish_ImagesEntity {
    private String url;
    private int w;
    private int h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
