package com.pelmevex.app174478.entity.pai;

/**
 * Video of a Pai as the server sends it (the "video" object of a list entry).
 */
public class VideoEntity {
    private String url;
    private int width;
    private int height;
    private int time_length;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTime_length() {
        return time_length;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }
}
