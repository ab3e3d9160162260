/*
 * Turns a string into text sprites: one per letter and one per whitespace-separated word, each
 * repeated by the copy count. The sprites are advanced by update and painted by draw with one
 * shared Paint. Text and copy count rebuild the sprite lists; color, spacing and tilt are pushed
 * only to existing letter sprites, so word sprites keep the values from when they were built. Font
 * size comes from the smaller side of the bounds and reaches sprites only when they are created.
 */
package com.cylatra.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.text.TextHelper;
import com.cylatra.effects.Sprite;
import com.cylatra.effects.SpriteListener;
import com.cylatra.effects.paint.FontLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws text as letter sprites and word sprites.
 */
public class TextLayer {
    private RectF bounds = new RectF();

    /**
     * CopyOnWriteArrayList lets draw and update iterate a snapshot while rebuildSprites clears and
     * refills the list.
     */
    private List<Sprite> letterSprites;
    private List<Sprite> wordSprites;

    private String text;
    /**
     * How many sprites are created for each letter and each word.
     */
    private int copies;
    private int color;
    private float spacing;
    private int textSizePercent;
    /**
     * 2 gives sprites tilt; in setTilt any non-zero value also computes offsetX/offsetY, and 0
     * zeroes them.
     */
    private int motionMode;
    private float tiltX, tiltY;

    private int fontPx;
    private float offsetX, offsetY; // parallax offset

    private Paint paint;

    public TextLayer() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Draws the word sprites, then the letter sprites.
     */
    public void draw(Canvas canvas) {
        if (canvas == null)
            return;

        // Words are drawn first, so letter sprites end up on top of them.
        if (wordSprites != null) {
            for (Sprite e : wordSprites) {
                e.draw(canvas, paint);
            }
        }

        if (letterSprites != null) {
            for (Sprite s : letterSprites) {
                s.draw(canvas, paint);
            }
        }
    }

    /**
     * Advances all sprites within the current bounds.
     */
    public void update() {
        if (letterSprites != null) {
            for (Sprite s : letterSprites) {
                s.update(bounds);
            }
        }

        if (wordSprites != null) {
            for (Sprite s : wordSprites) {
                s.update(bounds);
            }
        }
    }

    // --- Configuration methods ---

    public TextLayer setText(String t) {
        text = t;
        rebuildSprites();
        return this;
    }

    public TextLayer setCopies(int c) {
        copies = c;
        rebuildSprites();
        return this;
    }

    public void rebuildSprites() {
        // With no copies or no text, both lists are emptied but kept, so draw and update simply
        // find nothing to do.
        if (copies == 0 || text == null || text.length() == 0) {
            if (letterSprites != null)
                letterSprites.clear();
            if (wordSprites != null)
                wordSprites.clear();
            return;
        }

        if (letterSprites == null)
            letterSprites = new CopyOnWriteArrayList<Sprite>();
        else
            letterSprites.clear();

        if (wordSprites == null)
            wordSprites = new CopyOnWriteArrayList<Sprite>();
        else
            wordSprites.clear();

        List<String> letters = TextHelper.toLetters(text);

        // Each letter is added copies times in a row. Two letters with copies 3 give six sprites,
        // ordered a,a,a,b,b,b.
        for (int l = 0; l < letters.size(); l++) {
            for (int j = 0; j < copies; j++) {

                letterSprites.add(createSprite(letters.get(l)));
            }
        }

        // Splitting on runs of whitespace makes several spaces count as one separator. A
        // normalized "hi you" with copies 2 yields four word sprites.
        String[] words = TextHelper.normalize(text).split("\\s+");

        for (int l = 0; l < words.length; l++) {
            for (int j = 0; j < copies; j++) {

                wordSprites.add(createSprite("" + words[l]));
            }
        }
    }

    public TextLayer setColor(int c) {
        color = c;
        if (letterSprites == null || letterSprites.size() == 0)
            return this;

        for (Sprite s : letterSprites) {
            // Only letter sprites get the new color; word sprites keep the color they were created
            // with.
            s.setColor(color, bounds);
        }
        return this;
    }

    public TextLayer setSpacing(float s) {
        spacing = s;
        if (letterSprites != null) {
            for (Sprite sprite : letterSprites) {
                sprite.setSpacing(spacing);
            }
        }
        return this;
    }

    public TextLayer setTextSizePercent(int p) {
        textSizePercent = p;
        updateTextSize();
        return this;
    }

    /**
     * The offsets are computed from the tilt stored by the previous call, and only then is the new
     * tilt stored. For example, a stored tiltX of 5 with width 1000 gives 5/10 * 1000 * 0.7 = 350.
     */
    public TextLayer setTilt(float newTiltX, float newTiltY) {
        if (motionMode != 0) {
            offsetX = this.tiltX / 10f * bounds.width() * 0.7f;
            offsetY = this.tiltY / 10f * bounds.height() * 0.7f;
        } else {
            offsetX = 0;
            offsetY = 0;
        }

        this.tiltX = newTiltX;
        this.tiltY = newTiltY;

        if (letterSprites != null) {
            for (Sprite e : letterSprites) {
                if (motionMode == 2)
                    e.setTilt(true, tiltX, tiltY);
                else
                    e.setTilt(false, 0, 0);
            }
        }

        return this;
    }

    public void setBounds(RectF r) {
        bounds.set(r);
        updateTextSize();
    }

    public void setSize(float w, float h) {
        bounds.set(0, 0, w, h);
        updateTextSize();
    }

    private void updateTextSize() {
        // Takes the smaller side times the percent, truncated: 1080x1920 at 8% gives 86 px.
        fontPx = (int) (Math.min(bounds.width(), bounds.height()) * (textSizePercent / 100f));
        paint.setTextSize(fontPx);
    }

    public Sprite createSprite(String letter) {
        // Uses fontPx and color as they are now, so sprites built before a size or color change
        // keep the old values.
        Sprite sprite = new Sprite(new SpriteListener.SpriteConfig(fontPx, fontPx, 10, 1), FontLoader.forColor(color));

        sprite.setText(letter);
        sprite.setSpacing(spacing);
        // Each sprite gets its own rect starting at the origin, sized to the current bounds.
        sprite.setBounds(new RectF(0, 0, bounds.width(), bounds.height()));

        if (motionMode == 2) {
            sprite.setTilt(true, tiltX, tiltY);
        } else
            sprite.setTilt(false, 0, 0);
        return sprite;
    }
}
