package com.pelmevex.app174478.emoji.model;

/**
 * A name of emotion.model.EmojiItem, which the reply screen now uses too.
 */
public class EmojiItem extends com.pelmevex.app174478.emotion.entity.EmojiItem {

    public EmojiItem(int resId, int type, String text) {
        super(resId, type, text);
    }
}
