/*
 * Robolectric tests that drive MainActivity from launch to exit with no ad ever filling: a loader
 * dialog, a cross-promo fallback for the opening interstitial and the native slot, the four
 * navigation buttons, and the exit dialog's grid of promoted apps. Time moves only when idle
 * advances the paused main looper, so every assertion depends on how far the clock has been
 * pushed. Dialogs are found through ShadowDialog's record of shown dialogs, in the order they
 * appeared. assertOpens checks each promo click against the featured resource arrays.
 */
package com.cylatra.application.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatra.application.ads.interstitial.CrossPromoDialog;
import com.cylatra.application.customize.WallpaperCustomizeActivity;
import com.cylatra.application.daily.DailyActivity;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.ContentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs every main-looper task due within the next ms of fake time; delayed loader and dialog
     * steps happen only through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // The store link a click on view id opens, checked against the featured app titled by titleId.
    private static void assertOpens(MainActivity a, Dialog d, int titleId, int id, String source) {
        // featured_names and featured_packages are parallel arrays: the title's index in one picks
        // the link in the other, and a title not in the list gives -1 and an
        // ArrayIndexOutOfBoundsException. A null d means the views live in the activity itself.
        // With source native_app_local, the started intent's data must be the link followed by
        // &referrer=utm_source%3Dnative_app_local.
        List<String> names = Arrays.asList(a.getResources().getStringArray(R.array.featured_names));
        String title = d == null ? ((TextView) a.findViewById(titleId)).getText().toString() : text(d, titleId);
        String link = a.getResources().getStringArray(R.array.featured_packages)[names.indexOf(title)];
        (d == null ? a.findViewById(id) : d.findViewById(id)).performClick();
        assertEquals(link + "&referrer=utm_source%3D" + source, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void launcherShowsLoaderThenCrossPromoWithFeaturedApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loader is the first dialog shown and the ad spinner the second.
        Dialog loader = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loader instanceof LoaderDialog && loader.isShowing());
        idle(700);
        assertEquals("Loading... (2%)", text(loader, R.id.text_load_progress));

        // No ad fills here: the spinner closed and the opening interstitial fell back to cross-promo.
        Dialog spinner = ShadowDialog.getShownDialogs().get(1);
        assertTrue(spinner instanceof ProgressDialog && !spinner.isShowing());
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof CrossPromoDialog && promo.isShowing());
        assertOpens(activity, promo, R.id.text_title, R.id.button_cta, "interstitial_app_local");
        // The native slot ended its chain on the cross-promo native ad.
        assertOpens(activity, null, R.id.native_ad_title, R.id.native_ad_call_to_action, "native_app_local");

        // 2.7 s after setup the loader has closed, and the button at index i must start the screen
        // at the same index.
        idle(2000);
        assertFalse(loader.isShowing());
        int[] buttons = {R.id.button_customize, R.id.button_apply, R.id.button_daily, R.id.button_featured};
        Class<?>[] screens = {WallpaperCustomizeActivity.class, ApplyWallpaperActivity.class, DailyActivity.class, FeaturedActivity.class};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Back opens the exit dialog, and its yes button finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Back, then 100 ms for the dialog to show; if the latest dialog is of any other type, the
     * cast fails.
     */
    private static ExitDialog showExit(MainActivity a) {
        a.onBackPressed();
        idle(100);
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView.Adapter<?> grid(ExitDialog d) {
        RecyclerView grid = d.findViewById(R.id.recycler_crosspromo);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        return grid.getAdapter();
    }

    @Test
    public void exitDialogGridFallsBackToLocalPromosAndButtonsDoWhatTheySay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's list has four apps, one of them this app, which is left out.
        ExitDialog exit = showExit(activity);
        assertEquals(3, grid(exit).getItemCount());
        exit.findViewById(R.id.button_no).performClick();
        assertFalse(exit.isShowing() || activity.isFinishing());

        // With stub storage pointed at a missing folder, the icons are reloaded and the next exit
        // grid holds four entries instead of three. The property is cleared in finally so it
        // cannot leak into later steps or tests.
        System.setProperty("stubs.storage.dir", "missing");
        try {
            ContentRepository.loadAppIcons(null);
            idle(100);
            exit = showExit(activity);
        } finally {
            System.clearProperty("stubs.storage.dir");
        }
        assertEquals(4, grid(exit).getItemCount());
        // The featured button closes the dialog and opens FeaturedActivity without finishing
        // MainActivity.
        exit.findViewById(R.id.button_featured).performClick();
        assertFalse(exit.isShowing() || activity.isFinishing());
        assertEquals(FeaturedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back on the dialog itself, unlike its no button, finishes the activity.
        showExit(activity).onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
