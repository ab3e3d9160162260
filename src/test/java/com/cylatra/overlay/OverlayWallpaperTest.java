/*
 * Robolectric tests with native graphics that render the overlay wallpaper's pieces into real
 * bitmaps and check exact pixels or recorded draw calls. engineDrawsTheSavedSettings saves a
 * Config before creating the engine, because the engine reads it in load. That test then drives
 * offsets, a touch and a full frame, while the other tests exercise ClockView, TouchParticles,
 * AnimatedLayers and TextLayer alone. Sample points are picked where one layer must show, and
 * assertLayer accepts the colour at any of them.
 */
package com.cylatra.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.cylatra.application.App;
import com.cylatra.config.Config;
import com.cylatra.config.PreferencesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayWallpaperTest {
    /**
     * Opaque colours expected from the navy layer, the square layer and the clock face background.
     */
    private static final int NAVY = 0xff0d1b4c, SQUARE = 0xff4fc3f7, BACK = 0xff263238;

    /** Counts the particles (circles) and collects the texts drawn on it. */
    static class Recorder extends Canvas {
        int circles;
        List<String> texts = new ArrayList<>();

        /**
         * Records instead of drawing, so the canvas needs no bitmap and tests can count exact
         * calls.
         */
        @Override
        public void drawCircle(float x, float y, float r, Paint p) {
            circles++;
        }

        @Override
        public void drawText(String t, float x, float y, Paint p) {
            texts.add(t);
        }
    }

    @Test
    public void engineDrawsTheSavedSettings() {
        // Registering the URI with a 500 ms duration lets ShadowMediaPlayer open it; the alarm URI
        // used at the end is never registered, so opening that one fails.
        String sound = "content://settings/system/ringtone";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.getContext(), Uri.parse(sound)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // A one-element array lets the lambda hand back the shadow of the player the engine
        // creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        Config c = PreferencesProvider.getConfig(App.getContext());
        c.put("clock_style", 1);
        c.put("clock_position", 0);
        c.put("yourname_text", "Cylatra");
        c.put("yourname_color", 3);
        c.put("magictouch_style", 3);
        c.put("magictouch_sound", sound);
        c.put("magictouch_volume", 0.5f);
        c.put("background_parallax", 1);
        PreferencesProvider.save(App.getContext(), c);

        OverlayWallpaperService service = Robolectric.setupService(OverlayWallpaperService.class);
        OverlayWallpaperService.OverlayEngine engine =
                (OverlayWallpaperService.OverlayEngine) service.onCreateEngine();
        engine.load(480, 800);
        engine.onOffsetsChanged(0f, 0.5f, 0, 0, 0, 0);
        engine.load(480, 800); // as on becoming visible again: the offsets stay
        // A touch plays the saved sound at the saved volume of 0.5.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 640, 0));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(0.5f, player[0].getLeftVolume(), 0f);

        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Calendar now;
        int second;
        // Redraws until the wall-clock second is the same before and after drawFrame, so the hand
        // angles computed below match the frame. A frame drawn across 12:00:59 to 12:01:00 is
        // repeated.
        do {
            second = Calendar.getInstance().get(Calendar.SECOND);
            engine.drawFrame(new Canvas(frame));
            now = Calendar.getInstance();
        } while (now.get(Calendar.SECOND) != second);

        // Counts pixels of exactly these colours; the thresholds stay loose because letters and
        // particles overlap other layers.
        int green = 0, cyan = 0;
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 480; x++) {
                int p = frame.getPixel(x, y);
                green += p == Color.GREEN ? 1 : 0;
                cyan += p == Color.CYAN ? 1 : 0;
            }
        }
        assertTrue("name letters", green > 100);
        assertTrue("particles", cyan > 20);
        // Letters may lie over any pixel, so each layer needs its colour at one of three points.
        assertLayer(NAVY, frame, 470, 30, 470, 120, 460, 250);
        // Shifted left by offset 0; centered, the square starts at x 31.
        assertLayer(SQUARE, frame, 8, 100, 15, 60, 20, 150);
        // Clock face 144 px at the center; hands reach from it to 0.44 of that up at 0 degrees.
        float[] degrees = {(now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE)) * 0.5f,
                now.get(Calendar.MINUTE) * 6 + second * 0.1f, second * 6};
        // Hour, minute and second hands; at 3:15:30 the degrees above are 97.5, 93 and 180.
        int[] colors = {Color.WHITE, Color.YELLOW, Color.RED};
        // A hand within 12 degrees of one drawn after it may be covered, so it is not checked. At
        // 3:15:30 the hour hand, 4.5 degrees from the minute hand, is skipped.
        hands:
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 3; j++) {
                // Folds the difference to the shorter way round: 350 and 5 degrees give 345, then
                // 15.
                float d = Math.abs(degrees[i] - degrees[j]) % 360;
                if (Math.min(d, 360 - d) < 12) continue hands; // under a later hand
            }
            // Samples at 28, 42 and 56 px from the center (240, 400) along the hand, all within
            // its 0.44 × 144 ≈ 63 px length; y is subtracted because screen y grows downward.
            double sin = Math.sin(Math.toRadians(degrees[i])), cos = Math.cos(Math.toRadians(degrees[i]));
            int[] xy = new int[6];
            for (int k = 0; k < 3; k++) {
                xy[2 * k] = (int) (240 + (28 + 14 * k) * sin);
                xy[2 * k + 1] = (int) (400 - (28 + 14 * k) * cos);
            }
            assertLayer(colors[i], frame, xy);
        }

        // A sound that cannot be opened leaves touches silent.
        c.put("magictouch_sound", "content://settings/system/alarm_alert");
        PreferencesProvider.save(App.getContext(), c);
        engine.load(480, 800);
        // No assertion follows: the reload and the touch only need to finish without throwing.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 640, 0));
    }

    /**
     * Passes if any (x, y) pair in xy shows exactly the colour; the failure message names only the
     * first pair.
     */
    private static void assertLayer(int color, Bitmap frame, int... xy) {
        boolean seen = false;
        for (int k = 0; k < xy.length; k += 2) {
            seen |= frame.getPixel(xy[k], xy[k + 1]) == color;
        }
        assertTrue(Integer.toHexString(color) + " near " + xy[0] + "," + xy[1], seen);
    }

    @Test
    public void clockFaceFollowsTheAnchor() {
        // 200 x 400 at 20%: a 40 px face kept 10 px from the sides and 20 px from top and bottom.
        float[][] lefTops = {{80, 180}, {10, 20}, {80, 20}, {150, 20}, {10, 180}, {150, 180},
                {10, 340}, {80, 340}, {150, 340}};
        // Anchors 0 to 8 run center first, then the top, middle and bottom rows left to right,
        // skipping the middle center. For anchor 0 the face starts at ((200 - 40) / 2, (400 - 40)
        // / 2) = (80, 180).
        for (int anchor = 0; anchor < 9; anchor++) {
            ClockView clock = new ClockView();
            clock.setBounds(200, 400);
            clock.setSizePercent(20);
            clock.setAnchor(anchor);
            clock.setFrame(1);
            Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
            clock.draw(new Canvas(b)); // hands not yet turned: straight up
            int cx = (int) lefTops[anchor][0] + 20, cy = (int) lefTops[anchor][1] + 20;
            // A point 5 px below and right of center lies on the face but off the upward hands; 25
            // px right or up is past the 20 px radius and the 17.6 px hands, so it stays
            // transparent.
            assertEquals("anchor " + anchor, BACK, b.getPixel(cx + 5, cy + 5));
            assertEquals(0, b.getPixel(cx + 25, cy));
            assertEquals(0, b.getPixel(cx, cy - 25));
        }
    }

    @Test
    public void particlesExpireAndStopAt200() {
        TouchParticles particles = new TouchParticles();
        particles.setSize(480, 800);
        particles.setMode(2);
        particles.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        Recorder canvas = new Recorder();
        // Between ACTION_DOWN and ACTION_UP each update adds 4 particles: 80 updates add 320, of
        // which the newest 200 survive plus the 4 just added.
        for (int i = 0; i < 80; i++) {
            canvas.circles = 0;
            particles.updateParticles();
            particles.drawParticles(canvas);
        }
        // The newest 200 and the 4 added in this update.
        assertEquals(204, canvas.circles);

        // After the release no more are added, and 61 updates are enough for every remaining one
        // to expire.
        particles.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
        for (int i = 0; i < 61; i++) {
            canvas.circles = 0;
            particles.updateParticles();
            particles.drawParticles(canvas);
        }
        assertEquals(0, canvas.circles);
    }

    @Test
    public void sharedLayersUntilOneIsMissingThenTheIndexedSet() {
        // Shared layer 0 is a strip at the bottom, layer 1 a circle at (90, 160); layer 2 of set
        // 0 a square at (30, 30), of set 1 a sheet over the circle; set 9 has none.
        int[][] expected = {{SQUARE, 0xffffd54f}, {0, 0xff81c784}, {0, 0xffffd54f}};
        // Every set draws into the same 180 × 320 rect, and the shared bottom strip reads the same
        // translucent white in each.
        for (int set = 0; set < 3; set++) {
            AnimatedLayers layers = new AnimatedLayers();
            layers.setBaseRect(new RectF(0, 0, 180, 320));
            // The third pass asks for set 9, which has no layer 2, so (30, 30) stays transparent
            // and the circle shows through.
            layers.initLayers(set == 2 ? 9 : set, 3, new int[]{0, 0, 0});
            layers.run();
            Bitmap b = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
            layers.draw(new Canvas(b));
            assertEquals(expected[set][0], b.getPixel(30, 30));
            assertEquals(expected[set][1], b.getPixel(90, 160));
            assertEquals(0xa0ffffff, b.getPixel(90, 318));
        }
    }

    @Test
    public void textRebuildsOnTextAndCopies() {
        TextLayer name = new TextLayer();
        name.setSize(480, 800);
        name.setTextSizePercent(10);
        Recorder canvas = new Recorder();
        // Each copy draws every word and every letter of it, with spaces dropped: " Ab  c " gives
        // Ab, A, b, c and c. Two copies give ten texts, sorted because the order is not checked.
        name.setCopies(2);
        name.setText(" Ab  c ");
        name.draw(canvas);
        List<String> texts = canvas.texts;
        Collections.sort(texts);
        assertEquals(List.of("A", "A", "Ab", "Ab", "b", "b", "c", "c", "c", "c"), texts);

        // Changing only the copy count rebuilds the drawn texts; an empty text then draws nothing.
        name.setCopies(1);
        texts.clear();
        name.draw(canvas);
        Collections.sort(texts);
        assertEquals(List.of("A", "Ab", "b", "c", "c"), texts);

        name.setText("");
        texts.clear();
        name.draw(canvas);
        assertEquals(0, texts.size());
    }
}
