/*
 * Prepares the background bitmap for the apply screen, darkened when asked.
 */
package com.cylatra.application.open;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ApplyWallpaperActivity extends ApplyImageActivity {

    /**
     * A copy of the bitmap, under a half-transparent black when dimmed.
     */
    @Override
    protected Bitmap renderBackground(Bitmap bitmap, boolean applyDim) {
        if (bitmap == null) {
            return null;
        }
        // A mutable copy is needed to draw on with a Canvas, and it leaves the input bitmap
        // unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (applyDim) {
            // Alpha 128 of 255 lays black over the image at about half strength.
            new Canvas(result).drawColor(Color.argb(128, 0, 0, 0));
        }
        return result;
    }
}
