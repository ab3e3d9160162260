/*
 * Splits text into single letters and tidies the whitespace in text.
 */
package com.text;

import java.util.ArrayList;
import java.util.List;

public class TextHelper {

    /**
     * The letters of the text, one string per character, without whitespace.
     */
    public static List<String> toLetters(String text) {
        List<String> letters = new ArrayList<>();
        // Works on code points, so a surrogate pair stays one string: "Hi yo" gives H, i, y, o.
        text.codePoints().filter(c -> !Character.isWhitespace(c)).forEach(c -> letters.add(new String(Character.toChars(c))));
        return letters;
    }

    /**
     * Trims the text and collapses each run of whitespace into one space.
     */
    public static String normalize(String text) {
        // For example, "  Hi \t yo " becomes "Hi yo".
        return text.trim().replaceAll("\\s+", " ");
    }
}
