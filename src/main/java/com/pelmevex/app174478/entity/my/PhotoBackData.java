package com.pelmevex.app174478.entity.my;

/**
 * A dating photo as the server has it after saving the profile.
 */
public class PhotoBackData {
    private String big_url;
    private int width;
    private int height;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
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
}
