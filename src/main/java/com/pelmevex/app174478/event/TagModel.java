package com.pelmevex.app174478.event;

/**
 * Bus signal that makes the thread screen whose WebView carries tag open the reward screen.
 */
public class TagModel {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
