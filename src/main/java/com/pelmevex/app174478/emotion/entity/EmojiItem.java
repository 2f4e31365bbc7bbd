package com.pelmevex.app174478.emotion.entity;

/**
 * An emotion.model.EmojiItem under the name the Pai emoji pages use.
 */
public class EmojiItem extends com.pelmevex.app174478.emotion.model.EmojiItem {

    public EmojiItem(int resId, int type, String text) {
        super(resId, type, text);
    }
}
