/*
 * Moves one line of text inside a rectangle with a random speed and direction fixed at
 * construction. y is the text baseline, so the allowed ranges are left to right minus the text
 * width and top plus height to bottom. setBounds, setColor and update all keep to these ranges.
 * Build it, set text and bounds, then call update and draw each frame.
 */
package com.cylatra.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * A piece of text that drifts across its bounds and bounces off the edges. With tilt on, the
 * tilt is added to its motion.
 */
public class Sprite {
    private static final Random random = new Random();

    private final SpriteListener.SpriteConfig config;
    private final Paint paint;
    private String text = "";
    private float x, y, dx, dy;
    private boolean tilt;
    private float tiltX, tiltY;

    public Sprite(SpriteListener.SpriteConfig config, Paint paint) {
        this.config = config;
        this.paint = paint;
        // Sets the size on the paint passed in, so anything else drawing with that paint changes
        // too.
        paint.setTextSize(config.height);
        // Speed is uniform between minSpeed and maxSpeed: 1 and 3 with a draw of 0.5 give 2.
        float speed = config.minSpeed + random.nextFloat() * (config.maxSpeed - config.minSpeed);
        double angle = random.nextDouble() * Math.PI * 2;
        dx = (float) Math.cos(angle) * speed;
        dy = (float) Math.sin(angle) * speed;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpacing(float spacing) {
        paint.setLetterSpacing(spacing);
    }

    /**
     * The width the sprite keeps inside its bounds: its config width, or its text where wider.
     */
    private float width() {
        return Math.max(config.width, paint.measureText(text));
    }

    /**
     * Places the sprite at a random point inside the bounds.
     */
    public void setBounds(RectF bounds) {
        // Math.max(0, ...) keeps the range from going negative when the sprite is wider or taller
        // than the bounds; it then starts at the left or top edge.
        x = bounds.left + random.nextFloat() * Math.max(0, bounds.width() - width());
        y = bounds.top + config.height + random.nextFloat() * Math.max(0, bounds.height() - config.height);
    }

    public void setTilt(boolean enabled, float tiltX, float tiltY) {
        this.tilt = enabled;
        this.tiltX = tiltX;
        this.tiltY = tiltY;
    }

    /**
     * Recolours the sprite and keeps it inside the bounds.
     */
    public void setColor(int color, RectF bounds) {
        paint.setColor(color);
        x = Math.max(bounds.left, Math.min(x, bounds.right - width()));
        y = Math.max(bounds.top + config.height, Math.min(y, bounds.bottom));
    }

    public void update(RectF bounds) {
        x += dx + (tilt ? tiltX : 0);
        y += dy + (tilt ? tiltY : 0);
        // A crossed edge flips that axis's speed and clamps the position back, so the bounce
        // happens on the frame of the crossing.
        if (x < bounds.left || x > bounds.right - width()) {
            dx = -dx;
            x = Math.max(bounds.left, Math.min(x, bounds.right - width()));
        }
        if (y < bounds.top + config.height || y > bounds.bottom) {
            dy = -dy;
            y = Math.max(bounds.top + config.height, Math.min(y, bounds.bottom));
        }
    }

    /**
     * Draws the text at its position in its own paint, which keeps the size the sprite was built
     * with; the layer's paint is not used.
     */
    public void draw(Canvas canvas, Paint layerPaint) {
        canvas.drawText(text, x, y, paint);
    }
}
