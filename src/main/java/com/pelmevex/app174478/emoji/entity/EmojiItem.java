package com.pelmevex.app174478.emoji.entity;

/**
 * A name of emotion.model.EmojiItem, which the emoji table and the emoji pages use.
 */
public class EmojiItem extends com.pelmevex.app174478.emoji.model.EmojiItem {

    public EmojiItem(int resId, int type, String text) {
        super(resId, type, text);
    }
}
