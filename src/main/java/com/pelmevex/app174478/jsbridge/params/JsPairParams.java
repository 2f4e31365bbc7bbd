package com.pelmevex.app174478.jsbridge.params;

/**
 * Bus event of the thread page script: width is the number of pages of the thread and height its
 * number of likes, for the page whose WebView carries tag.
 */
public class JsPairParams {
    private String tag;
    private int width;
    private int height;

    public JsPairParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
