/*
 * Robolectric tests for the apply-wallpaper screen: choosing a background, previewing it with
 * optional dimming and refresh, setting it as wallpaper on a background task, and then an
 * interstitial that closes the screen. AsyncTask work goes to a paused executor, so each test
 * decides when the set runs, and the main looper is advanced by clock time through idle. The
 * Wallpapers shadow records the bitmap passed to setBitmap or throws when fail is set. start
 * resets its static fields before each test.
 */
package com.cylatra.application.open;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cylatra.application.ads.interstitial.CrossPromoDialog;
import com.cylatra.config.BackgroundCatalog;
import com.cylatra.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ApplyWallpaperActivityTest.Wallpapers.class)
public class ApplyWallpaperActivityTest {
    /** Refuses the set when asked, which Robolectric's own WallpaperManager shadow never does. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static because Robolectric creates the shadow itself; start clears both fields before
         * each test.
         */
        static Bitmap set;
        static boolean fail;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect hint, boolean backup, int which) throws IOException {
            if (fail) throw new IOException("refused");
            set = bitmap;
            return 1;
        }
    }

    /**
     * Holds AsyncTask work until runAll, so the progress dialog can be seen before the set
     * happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ApplyWallpaperActivity activity;

    @Before
    public void start() {
        Wallpapers.set = null;
        Wallpapers.fail = false;
        // Must be installed before the activity is built so its tasks use this executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(ApplyWallpaperActivity.class).setup().get();
        idle(300); // onResume renders the preview after 200 ms
    }

    @Test
    public void setAppliesTheRenderedPreviewThenTheAdClosesTheScreen() {
        tap(1);
        Bitmap shown = preview();
        // With dimming off, the preview equals the catalog bitmap for the tapped background.
        assertTrue(shown.sameAs(BackgroundCatalog.getBitmap(1)));

        activity.findViewById(R.id.button_set).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        background.runAll();
        // runAll performs the set, and idling delivers the result posted back to the main thread.
        idle(0);
        // The very preview bitmap object is the one applied, not a new rendering.
        assertSame(shown, Wallpapers.set);
        assertEquals("Wallpaper changed successfully!", ShadowToast.getTextOfLatestToast());

        // No ad fills here, so the APPLYING_MESSAGE interstitial is the cross-promo dialog.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof CrossPromoDialog && promo.isShowing());
        assertFalse(activity.isFinishing());
        promo.findViewById(R.id.button_close).performClick();
        // After the promo closes, the screen finishes within a second.
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapSelectsAndTheCheckboxAndRefreshDim() {
        tap(2);
        RecyclerView list = activity.findViewById(R.id.recycler_backgrounds);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            boolean selected = list.getChildAdapterPosition(item) == 2;
            // The selected item is fully opaque and raised; every other item is dimmed to 0.54
            // alpha and flat.
            assertEquals(selected ? 1f : 0.54f, item.findViewById(R.id.image).getAlpha(), 0.001f);
            assertEquals(selected, item.findViewById(R.id.background).getElevation() > 0);
        }
        // The choice is saved under background_style.
        assertEquals(2, activity.prefs.get("background_style"));

        View refresh = activity.findViewById(R.id.button_refresh);
        // Checking the box shows the refresh button and renders a dimmed preview.
        activity.findViewById(R.id.check_enable).performClick();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertDimmed(2);
        Bitmap dimmed = preview();
        refresh.performClick();
        // Refresh renders a new bitmap object, still dimmed.
        assertNotSame(dimmed, preview());
        assertDimmed(2);
        tap(0); // a tap while checked renders dimmed too
        assertDimmed(0);

        activity.findViewById(R.id.check_enable).performClick();
        // Unchecking hides refresh and restores the undimmed preview of the current selection,
        // background 0.
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        assertTrue(preview().sameAs(BackgroundCatalog.getBitmap(0)));
    }

    @Test
    public void failedSetToastsOnlyAnError() {
        Wallpapers.fail = true;
        activity.findViewById(R.id.button_set).performClick();
        background.runAll();
        idle(1000);
        assertTrue(ShadowToast.showedToast("Sorry, something went wrong :("));
        assertFalse(ShadowToast.showedToast("Wallpaper changed successfully!"));
        // A failed set shows only the error toast and no interstitial.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CrossPromoDialog); // no interstitial
    }

    private void tap(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_backgrounds);
        // The item must be bound; findViewHolderForAdapterPosition returns null for a position
        // with no bound holder.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        idle(0);
    }

    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_preview)).getDrawable()).getBitmap();
    }

    private void assertDimmed(int background) {
        Bitmap source = BackgroundCatalog.getBitmap(background);
        int x = source.getWidth() / 2, y = source.getHeight() / 2;
        int s = source.getPixel(x, y), d = preview().getPixel(x, y);
        // Checks the centre pixel: the preview's RGB sum should be about half the source's, within
        // 4. For example, a source pixel of 200, 100, 60 sums to 360, so the preview should sum to
        // about 180.
        assertEquals((Color.red(s) + Color.green(s) + Color.blue(s)) / 2f, Color.red(d) + Color.green(d) + Color.blue(d), 4);
    }

    private static void idle(long millis) {
        // idleFor moves the clock forward, so delayed posts such as the 200 ms preview render run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
