package com.pelmevex.app174478.emoji.entity;

/**
 * The emoji item of the emoji table (com.qianfan.DisplayRules) and the forum emoji pages. It is
 * also every other EmojiItem (see emotion.model.EmojiItem).
 */
public class EmojiItem extends com.pelmevex.app174478.emoji.model.EmojiItem {

    public EmojiItem(int resId, int type, String text) {
        super(resId, type, text);
    }
}
