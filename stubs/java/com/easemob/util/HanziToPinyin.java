// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.util;

import java.util.ArrayList;

/**
 * Splits a string into tokens: runs of ASCII text are kept as they are, each Chinese character
 * becomes its pinyin in capitals (through the platform's ICU "Han-Latin" transliteration).
 * Used for the index letter of contact lists.
 */
public class HanziToPinyin {
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private Object transliterator;
    private boolean transliteratorTried;

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public static class Token {
        /** The text to sort by: the ASCII text itself, or the pinyin of a Chinese character. */
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            if (codePoint < 0x80) {
                latin.append(character);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(latin.toString()));
                latin.setLength(0);
            }
            String pinyin = Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN ? toPinyin(character) : null;
            if (pinyin != null) {
                tokens.add(new Token(pinyin));
            } else {
                tokens.add(new Token(character));
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(latin.toString()));
        }
        return tokens;
    }

    /** Pinyin of one Chinese character in capitals without tone marks, or null when unavailable. */
    private synchronized String toPinyin(String character) {
        if (!transliteratorTried) {
            transliteratorTried = true;
            try {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
            } catch (Throwable e) {
                transliterator = null;
            }
        }
        if (transliterator == null) {
            return null;
        }
        String result = ((android.icu.text.Transliterator) transliterator).transliterate(character).trim();
        return result.length() == 0 || result.equals(character) ? null : result;
    }
}
