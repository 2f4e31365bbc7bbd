package com.pelmevex.app174478.emotion.model;

/**
 * One emoji of the emoji keyboards: resId is its drawable, type the emoji set it belongs to and
 * text the code written into the content for it (e.g. "[s:123]"; "delete:" for the delete key).
 * <p>
 * The same emoji was named under four packages (emotion.model, emotion.entity, emoji.model and
 * emoji.entity); every caller and the emoji table (com.qianfan.DisplayRules) use this one. The
 * other three are its subclasses and stay unused.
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
