package com.cylatra.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.ImageLoader;

/**
 * Holds a copy of a bitmap and draws it into the layer rect.
 */
public class BitmapLayer {
    /**
     * Guards snapshot between refresh() or setSnapshot() and draw().
     */
    private final Object lock = new Object();
    private Bitmap snapshot;

    /**
     * Left and top stay 0; the rect is empty until setRight() and setBottom() give it a size.
     */
    private RectF destRect = new RectF();

    public BitmapLayer() {
    }

    public BitmapLayer setRight(int right) {
        destRect.right = right;
        return this;
    }

    public BitmapLayer setBottom(int bottom) {
        destRect.bottom = bottom;
        return this;
    }

    /** Reloads the bitmap from the image loader. */
    public void refresh() {
        synchronized (lock) {
            replaceBitmap(ImageLoader.load(App.getContext()));
        }
    }

    /** Sets a new snapshot directly. */
    public void setSnapshot(Bitmap b) {
        synchronized (lock) {
            if (b != null && !b.isRecycled()) {
                replaceBitmap(b);
            } else {
                replaceBitmap(null);
            }
        }
    }

    /**
     * This layer owns snapshot and recycles it on replace; the given bitmap is only copied, so the
     * caller keeps ownership of it. Null or recycled input leaves no snapshot.
     */
    private void replaceBitmap(Bitmap b) {
        if (snapshot != null && !snapshot.isRecycled() && snapshot != b) {
            snapshot.recycle();
            snapshot = null;
        }
        // Keep a private mutable copy
        if (b != null && !b.isRecycled()) {
            snapshot = b.copy(b.getConfig(), true);
        } else {
            snapshot = null;
        }
    }

    /** Does nothing. */
    public void clear() {
    }

    /** Draws the current snapshot onto the provided canvas. */
    public void draw(Canvas canvas) {
        synchronized (lock) {
            if (snapshot == null || snapshot.isRecycled() || canvas == null)
                return;
            // A failed draw is logged instead of escaping into the caller's drawing.
            try {
                canvas.drawBitmap(snapshot, null, destRect, null);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }

        }
    }
}
