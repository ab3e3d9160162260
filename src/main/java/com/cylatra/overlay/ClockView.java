/*
 * Lays out and draws an analog clock inside a bounds rect. layout places a square face by anchor
 * and size percent, then fits each hand bitmap to the face height, centred horizontally.
 * updateHands builds rotation matrices about the face centre from the current time. draw paints
 * backdrop, dial and frame, then the hour, minute and second hands, each under its own matrix.
 * Each setter reruns layout, so the rects follow the latest bounds, anchor and size. updateHands
 * must run after layout, since the pivot is read from backRect.
 */
package com.cylatra.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.cylatra.application.ResourceCache;

import java.util.Calendar;

/**
 * Draws an analog clock (backdrop, dial, frame and hands).
 * Handles rotation matrix updates and drawing.
 */
public class ClockView {
    /**
     * Values 1 to 8 select an edge or corner position in layout; any other value centres the face.
     */
    private int anchor;
    /**
     * Side of the square face as a percent of the bounds width.
     */
    private int sizePercent;
    /**
     * Filled by setFrame from the cached array in the order back 0, dial 1, frame 2, hour 3,
     * minute 4, second 5.
     */
    private Bitmap dialBitmap, frameBitmap, backdropBitmap, hourBitmap, minuteBitmap, secondBitmap;

    private RectF bounds   = new RectF();
    private RectF faceRect = new RectF();
    private RectF hourRect = new RectF();
    private RectF minuteRect = new RectF();
    private RectF secondRect = new RectF();

    // Copies of the layout rects used for drawing.
    private RectF backRect = new RectF();
    private RectF hourDrawRect = new RectF();
    private RectF minuteDrawRect = new RectF();
    private RectF secondDrawRect = new RectF();

    /**
     * 0 disables updateHands and draw; a value n above 0 selects bitmap set n - 1.
     */
    private int frame;
    private float sizePx;
    private Matrix hourMatrix = new Matrix();
    private Matrix minuteMatrix = new Matrix();
    private Matrix secondMatrix = new Matrix();
    /**
     * Starting at -1 means no real time matches, so the first updateHands always builds the
     * matrices.
     */
    private float lastSecond = -1;
    private float lastMinute = -1;
    private float lastHour = -1;

    private float pivotX = 0f;
    private float pivotY = 0f;

    // Has no effect.
    public ClockView setScale(int scale) {
        return this;
    }

    public ClockView setSizePercent(int sizePercent) {
        this.sizePercent = sizePercent;
        layout();
        return this;
    }

    public ClockView setAnchor(int anchor) {
        this.anchor = anchor;
        layout();
        return this;
    }

    public void setBounds(float w, float h) {
        bounds.set(0, 0, w, h);
        layout();
    }

    /**
     * Frame 0 returns before loading, so the previous bitmaps stay assigned but are never drawn.
     */
    public void setFrame(int f) {
        frame = f;
        if (frame == 0)
            return;
        int i = frame - 1;
        dialBitmap = ResourceCache.getClockBitmaps(i)[1]; // dial
        frameBitmap = ResourceCache.getClockBitmaps(i)[2]; // frame
        backdropBitmap = ResourceCache.getClockBitmaps(i)[0]; // back
        hourBitmap = ResourceCache.getClockBitmaps(i)[3];
        minuteBitmap = ResourceCache.getClockBitmaps(i)[4];
        secondBitmap = ResourceCache.getClockBitmaps(i)[5];

        layout();
    }

    /**
     * Recalculates all internal rectangles for the clock based on anchor
     * position and size.
     * Call after changing bounds, anchor, or size percent.
     */
    public void layout() {
        // Define the face size & position by anchor; width/height from percent.
        sizePx = bounds.width() * (sizePercent / 100f);
        switch (anchor) {
            case 1: // TL
                // Example with bounds 1080x1920 and size 324: 54, 96, 378, 420.
                faceRect.set(bounds.width() * 0.05f, bounds.height() * 0.05f, bounds.width() * 0.05f + sizePx,
                        bounds.height() * 0.05f + sizePx);
                break;
            case 2: // TC
                faceRect.set((bounds.width() - sizePx) / 2, bounds.height() * 0.05f,
                        (bounds.width() - sizePx) / 2 + sizePx, bounds.height() * 0.05f + sizePx);
                break;
            case 3: // TR
                faceRect.set(bounds.width() * 0.95f - sizePx, bounds.height() * 0.05f, bounds.width() * 0.95f,
                        bounds.height() * 0.05f + sizePx);
                break;
            case 4: // MC_L
                faceRect.set(bounds.width() * 0.05f, (bounds.height() - sizePx) / 2, bounds.width() * 0.05f + sizePx,
                        (bounds.height() - sizePx) / 2 + sizePx);
                break;
            case 5: // MC_R
                faceRect.set(bounds.width() * 0.95f - sizePx, (bounds.height() - sizePx) / 2, bounds.width() * 0.95f,
                        (bounds.height() - sizePx) / 2 + sizePx);
                break;
            case 6: // BL
                faceRect.set(bounds.width() * 0.05f, bounds.height() * 0.95f - sizePx, bounds.width() * 0.05f + sizePx,
                        bounds.height() * 0.95f);
                break;
            case 7: // BC
                faceRect.set((bounds.width() - sizePx) / 2, bounds.height() * 0.95f - sizePx,
                        (bounds.width() - sizePx) / 2 + sizePx, bounds.height() * 0.95f);
                break;
            case 8: // BR
                faceRect.set(bounds.width() * 0.95f - sizePx, bounds.height() * 0.95f - sizePx, bounds.width() * 0.95f,
                        bounds.height() * 0.95f);
                break;
            // Also used for anchor 0 and for any value outside 1 to 8.
            default: // CENTER
                faceRect.set((bounds.width() - sizePx) / 2, (bounds.height() - sizePx) / 2,
                        (bounds.width() - sizePx) / 2 + sizePx, (bounds.height() - sizePx) / 2 + sizePx);
                break;
        }

        if (hourBitmap != null) {
            // The hand is as tall as the face, and its width keeps the bitmap's aspect ratio. For
            // example, face height 324 and a 40x400 bitmap give w = 32.4, centred at face.left +
            // 145.8.
            float w = faceRect.height() / hourBitmap.getHeight() * hourBitmap.getWidth();
            hourRect.set((faceRect.width() - w) / 2 + faceRect.left, faceRect.top,
                    (faceRect.width() - w) / 2 + faceRect.left + w, faceRect.bottom);
        }
        if (minuteBitmap != null) {
            float w = faceRect.height() / minuteBitmap.getHeight() * minuteBitmap.getWidth();
            minuteRect.set((faceRect.width() - w) / 2 + faceRect.left, faceRect.top,
                    (faceRect.width() - w) / 2 + faceRect.left + w, faceRect.bottom);
        }

        if (secondBitmap != null) {
            float w = faceRect.height() / secondBitmap.getHeight() * secondBitmap.getWidth();
            secondRect.set((faceRect.width() - w) / 2 + faceRect.left, faceRect.top,
                    (faceRect.width() - w) / 2 + faceRect.left + w, faceRect.bottom);
        }

        // draw reads only these copies, so the hands are drawn from the rects of the latest
        // layout.
        backRect.set(faceRect);
        hourDrawRect.set(hourRect);
        minuteDrawRect.set(minuteRect);
        secondDrawRect.set(secondRect);
    }

    /**
     * Call periodically to update the clock hand rotation matrices.
     */
    public void updateHands() {
        if (frame == 0)
            return;
        // Rebuild the rotation matrices around the center of the face only when the time changed.
        Calendar cal = Calendar.getInstance();
        float second = cal.get(Calendar.SECOND);
        float minute = cal.get(Calendar.MINUTE);
        // HOUR is the 12-hour field, 0 to 11, which fits the 12-hour dial below.
        float hour = cal.get(Calendar.HOUR);

        // Skips the rebuild while the second has not changed, so calling this many times per
        // second costs little.
        if (lastSecond == second && minute == lastMinute && hour == lastHour)
            return;
        lastSecond = second;
        lastMinute = minute;
        lastHour = hour;

        pivotX = backRect.left + backRect.width() / 2f;
        pivotY = backRect.top + backRect.height() / 2f;

        // Set angles for each hand based on current time.

        secondMatrix.setRotate(second * (360f / 60f), pivotX, pivotY);
        minuteMatrix.setRotate((minute * 60f + second) * (360f / 60f / 60f), pivotX, pivotY);
        hourMatrix.setRotate((hour * 60f + minute) * (360f / 12f / 60f), pivotX, pivotY);
    }

    /**
     * Draws the complete clock onto the canvas, applying rotation to the hands.
     *
     * @param canvas The canvas to draw on
     */
    public void draw(Canvas canvas) {
        if (canvas == null)
            return;
        if (frame == 0)
            return;
        // Draw backdrop, dial and frame over the whole face
        if (backdropBitmap != null && !backdropBitmap.isRecycled()) {
            canvas.drawBitmap(backdropBitmap, null, backRect, null);
        }
        if (dialBitmap != null && !dialBitmap.isRecycled()) {
            canvas.drawBitmap(dialBitmap, null, backRect, null);
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, null, backRect, null);
        }

        if (hourBitmap != null && !hourBitmap.isRecycled()) {
            // setMatrix replaces the canvas transform instead of adding to it. Passing null
            // afterwards restores identity, so later bitmaps are not rotated; this also discards
            // any transform the caller had set.
            canvas.setMatrix(hourMatrix);
            canvas.drawBitmap(hourBitmap, null, hourDrawRect, null);
            canvas.setMatrix(null); // Reset matrix!
        }

        if (minuteBitmap != null && !minuteBitmap.isRecycled()) {
            canvas.setMatrix(minuteMatrix);
            canvas.drawBitmap(minuteBitmap, null, minuteDrawRect, null);
            canvas.setMatrix(null); // Reset matrix!
        }

        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            canvas.setMatrix(secondMatrix);
            canvas.drawBitmap(secondBitmap, null, secondDrawRect, null);
            canvas.setMatrix(null); // Reset matrix!
        }
    }
}
