package com.pelmevex.app174478.emoji.model;

/**
 * An emotion.model.EmojiItem under the name the reply screen uses.
 */
public class EmojiItem extends com.pelmevex.app174478.emotion.entity.EmojiItem {

    public EmojiItem(int resId, int type, String text) {
        super(resId, type, text);
    }
}
