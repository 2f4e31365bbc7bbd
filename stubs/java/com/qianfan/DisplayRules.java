// Stand-in for the vendor emoji table com.qianfan.DisplayRules (not served): the table (emoji names and their images) is not recoverable, so it is empty.
package com.qianfan;

import com.pelmevex.app174478.emotion.model.EmojiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Emoji table: name ("[s:123]") to emoji, emojis per type, name to drawable id. Empty here. */
public class DisplayRules {
    private static final Map<String, EmojiItem> BY_NAME = new HashMap<String, EmojiItem>();
    private static final Map<Integer, List<EmojiItem>> BY_TYPE = new HashMap<Integer, List<EmojiItem>>();
    private static final Map<String, Integer> RES_IDS = new HashMap<String, Integer>();

    /** The emoji with that name, or null when the table has none. */
    public static EmojiItem getEmojiFromName(String name) {
        return BY_NAME.get(name);
    }

    /** The emojis of one type (a fresh list, empty when the table has none). */
    @SuppressWarnings("rawtypes")
    public static List getAllByType(int type) {
        List<EmojiItem> items = BY_TYPE.get(type);
        return items == null ? new ArrayList<EmojiItem>() : new ArrayList<EmojiItem>(items);
    }

    /** Emoji name to drawable resource id (Integer). */
    @SuppressWarnings("rawtypes")
    public static Map getMapAll() {
        return new HashMap<String, Integer>(RES_IDS);
    }
}
