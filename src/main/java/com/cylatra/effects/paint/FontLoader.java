/*
 * Makes a fresh anti-aliased paint per call, so a caller can change it without touching any other
 * paint.
 */
package com.cylatra.effects.paint;

import android.graphics.Paint;

import com.cylatra.application.FontManager;

public class FontLoader {

    /**
     * A new text paint in the app typeface and the given colour.
     */
    public static Paint forColor(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(FontManager.getTypeface());
        paint.setColor(color);
        return paint;
    }
}
