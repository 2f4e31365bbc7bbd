package com.pelmevex.app174478.emotion.entity;

/**
 * A name of emotion.model.EmojiItem, which the Pai emoji pages now use too.
 */
public class EmojiItem extends com.pelmevex.app174478.emotion.model.EmojiItem {

    public EmojiItem(int resId, int type, String text) {
        super(resId, type, text);
    }
}
