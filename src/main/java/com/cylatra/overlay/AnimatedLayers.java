/*
 * Keeps a stack of bitmap layers, each drawn into its own rect that can be pushed away from a
 * shared base rect. initLayers decodes the bitmaps and derives a per-layer step size from the base
 * rect. setScale turns those steps into offsets, run moves each layer rect by its step and offset,
 * and draw paints the visible layers into their rects. The lock is held while initLayers rebuilds
 * the arrays and while run and draw touch each layer. setBaseRect should come before initLayers,
 * since the steps and starting rects are computed from the base rect at that point.
 */
package com.cylatra.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.application.ErrorLogger;
import com.cylatra.application.LayerVisibility;
import com.cylatra.util.BitmapDecoder;

import java.util.Locale;

/**
 * Draws the image layers, each shifted by its own offset.
 * Errors while drawing are logged.
 */
public class AnimatedLayers implements Runnable {
    /**
     * Replaced by reference in setBaseRect rather than copied, so run reads whatever the caller's
     * rect holds at that moment.
     */
    private RectF baseRect = new RectF();

    private Bitmap[] layers;
    private RectF[] layerRects;
    /**
     * offsetX/offsetY are the current displacement from setScale; stepX/stepY are the per-layer
     * margins from initLayers. All four have layerCount entries.
     */
    private float[] offsetX, offsetY, stepX, stepY;

    /**
     * 0 keeps every rect equal to the base rect; any other value applies steps and offsets in run.
     */
    private int mode;
    /**
     * Tested per layer index in draw through LayerVisibility.isVisible.
     */
    private int visibilityMask;

    private final Object lock = new Object();

    protected int gridRows, gridColumns;

    public AnimatedLayers() {

    }

    public AnimatedLayers setRows(int r) {
        gridRows = r;
        return this;
    }

    public AnimatedLayers setColumns(int c) {
        gridColumns = c;
        return this;
    }

    public void setVisibilityMask(int m) {
        visibilityMask = m;
    }

    public AnimatedLayers setMode(int m) {
        mode = m;
        return this;
    }

    /**
     * Does nothing until initLayers has allocated the arrays. Each offset is the layer step times
     * the factor, e.g. a step of 54 px with sx 0.5 gives an offset of 27 px.
     */
    public AnimatedLayers setScale(float sx, float sy) {
        if (offsetX == null || offsetY == null || stepX == null || stepY == null)
            return this;

        for (int i = 0; i < offsetX.length; i++) {
            offsetX[i] = (stepX[i]) * sx;
            offsetY[i] = (stepY[i]) * sy;
        }
        return this;
    }

    public void setBaseRect(RectF r) {
        baseRect = r;
    }

    /**
     * Load layer bitmaps, apportion per-layer step sizes.
     * Shared layers are used until one is missing, then the set of the given index.
     */
    public void initLayers(int backIndex, int layerCount, int[] stepsScale) {
        synchronized (lock) {
            // Allocated only on the first call; later calls reuse this array.
            if (layers == null) {
                layers = new Bitmap[layerCount];
            }

            boolean useShared = true;

            for (int i = 0; i < layerCount; i++) {

                // The previous bitmap is recycled before it is replaced, so its native memory is
                // freed right away.
                if (layers[i] != null && !layers[i].isRecycled()) {
                    layers[i].recycle();
                    layers[i] = null;
                }

                layers[i] = null;

                // The shared folder is tried first. Once a layer is missing there, that layer and
                // every later one come from the backIndex set; e.g. if shared layer 2 is missing,
                // layers 0 and 1 stay shared and 2 onward load from the indexed folder.
                if (useShared)
                    layers[i] = BitmapDecoder.decode(String.format(Locale.US, "layers/layer%d.lwp", i));

                if (layers[i] == null) {
                    layers[i] = BitmapDecoder.decode(String.format(Locale.US, "layers%d/layer%d.lwp", backIndex, i));

                    useShared = false;
                }
            }

            // stepsScale needs at least layerCount entries, since the steps are indexed per layer.
            offsetX = new float[layerCount];
            offsetY = new float[layerCount];

            layerRects = new RectF[layerCount];

            // Every rect starts at the base rect, so draw has a target even before run has moved
            // anything.
            for (int i = 0; i < layerRects.length; i++) {
                layerRects[i] = new RectF();
                layerRects[i].set(baseRect);
            }

            stepX = new float[layerCount];
            stepY = new float[layerCount];

            for (int i = 0; i < layerCount; i++) {
                // stepsScale is read in thousandths of the base size: 50 with a base width of 1080
                // gives a step of 54 px.
                stepX[i] = (float) stepsScale[i] / 1000f * baseRect.width();
                stepY[i] = (float) stepsScale[i] / 1000f * baseRect.height();
            }
        }
    }

    // Moves each layer rect by its offset; with mode 0 the rects stay at the base rect.
    @Override
    public void run() {
        if (layerRects == null)
            return;
        for (int i = 0; i < layerRects.length; i++) {
            synchronized (lock) {
                if (layerRects[i] == null)
                    layerRects[i] = new RectF();
                if (mode != 0) {
                    // The rect grows by its step on every side and then shifts by its offset, so a
                    // shift of up to one step still covers the base rect. For example, base
                    // 0..1080 with step 54 and offset 10 gives -44..1144.
                    layerRects[i].set(baseRect.left - stepX[i] + offsetX[i], baseRect.top - stepY[i] + offsetY[i],
                            baseRect.right + stepX[i] + offsetX[i], baseRect.bottom + stepY[i] + offsetY[i]);

                } else
                    layerRects[i].set(baseRect);

            }
        }
    }

    /**
     * Draws the visible layers to the provided canvas.
     * Null or recycled bitmaps are skipped.
     */
    public void draw(Canvas canvas) {
        if (layers == null)
            return;
        for (int i = 0; i < layers.length; i++) {
            synchronized (lock) {
                if (LayerVisibility.isVisible(visibilityMask, i)) {

                    if (layers[i] != null && !layers[i].isRecycled()) {

                        try {
                            // A null source rect scales the whole bitmap into the layer rect.
                            // Errors are caught inside the loop, so one failing layer does not
                            // stop the others from drawing.
                            canvas.drawBitmap(layers[i], null, layerRects[i], null);
                        } catch (RuntimeException e) {
                            ErrorLogger.log(e);
                        }
                    }

                }
            }
        }
    }
}
