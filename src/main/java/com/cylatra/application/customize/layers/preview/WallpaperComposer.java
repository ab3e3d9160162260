/*
 * Draws a small 90 by 160 preview bitmap: the background scaled to fill it, then an AnimatedLayers
 * set drawn once on top.
 */
package com.cylatra.application.customize.layers.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.config.BackgroundCatalog;
import com.cylatra.overlay.AnimatedLayers;

/**
 * Small previews of a background with its image layers on top.
 */
public class WallpaperComposer {
    private static final int WIDTH = 90, HEIGHT = 160;

    /**
     * Background index with the layers that the layerset mask leaves visible.
     */
    public static Bitmap getPreview(int index, int layerset) {
        Bitmap preview = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        RectF rect = new RectF(0, 0, WIDTH, HEIGHT);
        Bitmap background = BackgroundCatalog.getBitmap(index);
        // With no background bitmap, the preview keeps a transparent base and only the layers
        // show.
        if (background != null) {
            // A null source rect draws the whole bitmap, stretched to the preview size.
            canvas.drawBitmap(background, null, rect, null);
        }
        AnimatedLayers layers = new AnimatedLayers();
        layers.setBaseRect(rect);
        layers.setVisibilityMask(layerset);
        layers.initLayers(index, 3, new int[]{0, 0, 0});
        // run is called once before draw, so the preview shows the layers as they stand after a
        // single run. Each call builds a new AnimatedLayers.
        layers.run();
        layers.draw(canvas);
        return preview;
    }
}
