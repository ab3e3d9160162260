/*
 * Simulates one short-lived dot: callers set its origin, colour, size and trail, then call update
 * and draw once per frame until isDead. Each frame it moves by its outward speed plus a share of
 * the trail, while alpha and radius shrink with the life left.
 */
package com.cylatra.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * A dot thrown out from a touch point that drifts with the trail and fades out.
 */
public class Particle {
    private static final int[] COLORS = {Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE};
    // Frames a particle lives: about two seconds at the wallpaper's 33 ms frames.
    static final int LIFE = 60;
    private static final Random random = new Random();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y, dx, dy, trailDx, trailDy;
    private int size;
    private int life = LIFE;

    /**
     * Starts within spread pixels of (x, y), moving outwards.
     */
    public void setOrigin(int x, int y, int spread) {
        // The offset is uniform within plus or minus spread on each axis, and the speed is a tenth
        // of it: an offset of 20 gives 2 px per frame outward.
        this.x = x + (random.nextFloat() * 2 - 1) * spread;
        this.y = y + (random.nextFloat() * 2 - 1) * spread;
        dx = (this.x - x) / 10f;
        dy = (this.y - y) / 10f;
    }

    public void setType(int type) {
        // floorMod wraps any type, negatives included, into the four colours: 5 picks cyan and -1
        // white.
        paint.setColor(COLORS[Math.floorMod(type, COLORS.length)]);
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The distance the particle drifts over its life.
     */
    public void setTrail(float dx, float dy) {
        trailDx = dx / LIFE;
        // Dividing by LIFE spreads the drift over the whole life: a trail of 120 adds 2 px per
        // frame.
        trailDy = dy / LIFE;
    }

    public boolean isDead() {
        return life <= 0;
    }

    public void update(RectF bounds) {
        x += dx + trailDx;
        y += dy + trailDy;
        life--;
        // Leaving the bounds ends the particle at once instead of letting it fade.
        if (!bounds.contains(x, y)) {
            life = 0;
        }
    }

    public void draw(Canvas canvas) {
        // Integer math: with 30 of 60 frames left, alpha is 127 and the radius is half of size/2.
        paint.setAlpha(255 * Math.max(life, 0) / LIFE);
        canvas.drawCircle(x, y, size / 2f * life / LIFE, paint);
    }
}
