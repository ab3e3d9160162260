/*
 * Spawns particles at the touch point and plays a sound on touch. onTouch records the position and
 * whether the finger is down. Each updateParticles call advances live particles, drops dead or
 * excess ones and, while pressed, adds four new particles at the last touch point; drawParticles
 * paints them. setSize should come first, because particle size, spawn radius and trail scale come
 * from the bounds. setSound and setVolume manage the MediaPlayer that onTouch starts.
 */
package com.cylatra.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.effects.Particle;
import com.cylatra.effects.ParticleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TouchParticles implements View.OnTouchListener {
    private RectF bounds = new RectF();

    private float touchX, touchY;
    private MediaPlayer player;
    /**
     * Index reads can fail if the list shrinks between size() and get(i); the
     * IndexOutOfBoundsException catches below log this and stop the loop.
     */
    private final List<Particle> particles = new CopyOnWriteArrayList<Particle>();
    /**
     * Set on down or move and cleared on up or cancel. updateParticles keeps spawning while it is
     * set.
     */
    private boolean touching;

    private float volume;
    private String soundUri;

    private float trailDx, trailDy; // effect trail /parallax for particles
    private int effectMode; // 0 disables the particles
    private int particleSize;

    public TouchParticles() {
        touching = false;

    }

    /**
     * Scales the inputs by 2% of each bounds dimension per unit: x 5 with width 1000 gives 100 px.
     * Before setSize the bounds are empty, so the trail is 0.
     */
    public TouchParticles setTrail(float x, float y) {
        trailDx = x / 10f * bounds.width() * 0.2f;
        trailDy = y / 10f * bounds.height() * 0.2f;

        int size = particles.size();

        for (int i = 0; i < size; i++) {
            try {
                particles.get(i).setTrail(trailDx, trailDy);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;
            }
        }
        return this;
    }

    public void setSize(float w, float h) {
        bounds.set(0, 0, w, h);
        updateParticleSize();
    }

    private void updateParticleSize() {
        // 5% of the smaller side: 1080x1920 gives 54 px.
        particleSize = (int) (Math.min(bounds.width(), bounds.height()) * 0.05f);

        if (particles == null)
            return;
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            try {
                particles.get(i).setSize(particleSize);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;

            }
        }

    }

    public TouchParticles setMode(int m) {
        effectMode = m;
        return this;
    }

    /**
     * Tracks the touch position while pressed and plays the touch sound.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE
                || e.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            touching = true;
            touchX = e.getX();
            touchY = e.getY();

            if (player != null)
                player.start();

            // Returning true on down and move keeps the view delivering the rest of the gesture to
            // this listener.
            return true;
        } else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_POINTER_UP
                || e.getAction() == MotionEvent.ACTION_UP) {
            // Release and cancel only stop spawning; the event is reported as unhandled.
            touching = false;
        }

        return false;
    }

    /**
     * Spawns particles at the given position, using the current effect mode and trail.
     */
    private void spawnParticles(float x, float y) {
        if (particles == null || effectMode == 0)
            return;
        List<Particle> pending = new ArrayList<Particle>();
        for (int i = 0; i < 4; i++) {
            Particle p = ParticleFactory.create();
            // The spawn radius is 5% of the smaller side, the same figure used for particleSize.
            p.setOrigin((int) x, (int) y, (int) (Math.min(bounds.width(), bounds.height()) * 0.05f));
            // The particle type is the effect mode minus two.
            p.setType(effectMode - 2);
            p.setSize(particleSize);
            p.setTrail(trailDx, trailDy);
            pending.add(p);
        }

        // Added in one call, so the copy-on-write list is copied once instead of four times.
        particles.addAll(pending);
    }

    public void updateParticles() {
        if (particles == null || effectMode == 0)
            return;

        List<Particle> expired = new ArrayList<Particle>();
        int size = particles.size();

        // Example: with 250 particles, indices 0 to 49 expire, and of the newest 200 only those
        // not dead are updated.
        for (int i = 0; i < size; i++) {
            try {
                Particle p = particles.get(i);

                // Only the newest 200 particles that are still alive are kept.
                if (i < size - 200 || p.isDead())
                    expired.add(p);
                else
                    p.update(bounds);

            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;

            }
        }

        // Removed after the scan, so indices do not shift while the loop is reading them.
        particles.removeAll(expired);

        if (touching) {
            // New particles are added after pruning, so they are first updated on the next call.
            spawnParticles(touchX, touchY);
        }

    }

    public void drawParticles(Canvas canvas) {
        if (particles == null || effectMode == 0 || canvas == null)
            return;
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            try {
                particles.get(i).draw(canvas);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;

            }

        }
    }

    public void setSound(String uri) {
        soundUri = uri;
        // The previous player is released before a new one replaces it. A null or empty uri, or one
        // that cannot be opened, leaves no player, so touches play nothing.
        if (player != null) {
            // reset then release frees the old player's resources before the field is overwritten.
            player.reset();
            player.release();
        }

        if (uri != null && !uri.equals("")) {
            player = MediaPlayer.create(App.getContext(), Uri.parse(uri));
            if (player == null) return;
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the failed player is released and rebuilt from the current
                    // uri with the current volume and this listener.
                    if (soundUri != null) {
                        mp.release();
                        player = MediaPlayer.create(App.getContext(), Uri.parse(soundUri));
                        player.setOnErrorListener(this);
                        player.setVolume(volume, volume);
                    }

                    // Returning false reports the error as unhandled, which lets MediaPlayer go on
                    // to notify any completion listener.
                    return false;
                }
            });
            // A newly created player does not know the stored volume, so it is applied here.
            player.setVolume(volume, volume);
        } else
            player = null;
    }

    public void setVolume(float vol) {
        // Stored first, so players created later by setSound or the error listener get the same
        // volume.
        volume = vol;
        if (player != null)
            player.setVolume(volume, volume);
    }

}
