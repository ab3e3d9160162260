/*
 * Runs a live wallpaper whose engine rebuilds five layers from the saved settings and redraws them
 * in a loop on the main looper. onSurfaceChanged and each return to visibility call load, so saved
 * changes show the next time the wallpaper is seen. drawSurface draws one frame and posts itself
 * again 33 ms later while visible. Offsets and touches go straight to the image layers and the
 * particles between frames.
 */
package com.cylatra.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cylatra.config.Config;
import com.cylatra.config.PreferencesProvider;

/**
 * The live wallpaper: the overlay layers, set up from the saved settings, drawn frame by frame.
 */
public class OverlayWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new OverlayEngine();
    }

    public class OverlayEngine extends Engine {
        private static final long FRAME_MILLIS = 33;

        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One shared Runnable, so removeCallbacks(frame) cancels whichever frame is pending.
         */
        private final Runnable frame = this::drawSurface;
        private final BitmapLayer background = new BitmapLayer();
        private final AnimatedLayers layers = new AnimatedLayers();
        private final ClockView clock = new ClockView();
        private final TextLayer name = new TextLayer();
        private final TouchParticles particles = new TouchParticles();
        private final RectF bounds = new RectF();
        private boolean visible;
        // The last wallpaper offsets as layer scales (-1 to 1), kept for each reload of the layers.
        private float scaleX, scaleY;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            load(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Cancelling first keeps a fresh drawSurface from starting a second loop; when hidden,
            // nothing reposts.
            handler.removeCallbacks(frame);
            if (visible) {
                // Reloads at the current size to pick up settings saved while the wallpaper was
                // hidden.
                load((int) bounds.width(), (int) bounds.height());
                drawSurface();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            // An offset of 0 gives -1, 0.5 gives 0 and 1 gives 1.
            scaleX = xOffset * 2 - 1;
            scaleY = yOffset * 2 - 1;
            layers.setScale(scaleX, scaleY);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            particles.onTouch(null, event);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(frame);
            particles.setSound(null);
            super.onDestroy();
        }

        /**
         * Sets every layer up for a surface of the given size from the saved settings.
         */
        public void load(int width, int height) {
            // Read fresh on each load; get below casts to Integer, so every key read that way
            // needs an Integer default in Config.
            Config settings = PreferencesProvider.getConfig(getApplicationContext());
            bounds.set(0, 0, width, height);

            background.setRight(width).setBottom(height);
            background.refresh();

            layers.setBaseRect(new RectF(bounds));
            layers.setMode(get(settings, "background_parallax"));
            layers.setVisibilityMask(get(settings, "background_layers"));
            layers.initLayers(get(settings, "background_style"), 3, new int[]{20, 40, 60});
            layers.setScale(scaleX, scaleY);

            clock.setBounds(width, height);
            // With the default clock_size of 1 this is 30 percent; the default yourname_size of 1
            // below gives 9.
            clock.setSizePercent(20 + 10 * get(settings, "clock_size"));
            clock.setAnchor(get(settings, "clock_position"));
            clock.setFrame(get(settings, "clock_style"));

            int[] colors = getResources().getIntArray(R.array.name_colors);
            name.setSize(width, height);
            name.setTextSizePercent(6 + 3 * get(settings, "yourname_size"));
            // The colour setting indexes name_colors, so it must stay below that array's length.
            name.setColor(colors[get(settings, "yourname_color")]);
            // Pattern slot 0 gives one copy, slot 1 gives two.
            name.setCopies(get(settings, "yourname_pattern") + 1);
            name.setText((String) settings.get("yourname_text"));

            particles.setSize(width, height);
            particles.setMode(get(settings, "magictouch_style"));
            particles.setVolume((Float) settings.get("magictouch_volume"));
            particles.setSound((String) settings.get("magictouch_sound"));
        }

        private int get(Config settings, String key) {
            // Throws ClassCastException for a key whose value is not an Integer.
            return (Integer) settings.get(key);
        }

        /**
         * One frame: background, image layers, clock, name letters, touch particles.
         */
        public void drawFrame(Canvas canvas) {
            // Drawn in this order, each later layer paints over the earlier ones; every layer
            // updates just before it draws.
            background.draw(canvas);
            layers.run();
            layers.draw(canvas);
            clock.updateHands();
            clock.draw(canvas);
            name.update();
            name.draw(canvas);
            particles.updateParticles();
            particles.drawParticles(canvas);
        }

        private void drawSurface() {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas can give null while the surface is not ready; the frame is then skipped
            // but the loop still reposts.
            Canvas canvas = holder == null ? null : holder.lockCanvas();
            if (canvas != null) {
                try {
                    drawFrame(canvas);
                } finally {
                    // finally posts the canvas even when drawing throws, so the surface is never
                    // left locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (visible) {
                handler.postDelayed(frame, FRAME_MILLIS);
            }
        }
    }
}
