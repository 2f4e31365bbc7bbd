package com.pelmevex.app174478.emotion.model;

/**
 * One emoji of the emoji keyboards: resId is its drawable, type the emoji set it belongs to and
 * text the code written into the content for it (e.g. "[s:123]"; "delete:" for the delete key).
 * <p>
 * The same emoji is known under four names (emotion.model, emotion.entity, emoji.model and
 * emoji.entity). Each is a subclass of the one before, and the emoji table
 * (com.qianfan.DisplayRules) hands out emoji.entity items, so an item fits wherever any of the
 * names is expected.
 */
public class EmojiItem {
    private int resId;
    private int type;
    private String text;

    public EmojiItem(int resId, int type, String text) {
        this.resId = resId;
        this.type = type;
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }
}
