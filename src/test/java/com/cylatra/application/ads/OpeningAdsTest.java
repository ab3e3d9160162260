/*
 * Checks the opening ad chain under Robolectric's paused main looper: which of three ad slots ends
 * up visible, which network the finish and show listeners hear, and that no dialog is left
 * showing. MobileAds.setFill decides whether later requests fill and with which assets, and idle
 * advances the looper clock so queued steps run; tearDown returns both to a clean state.
 */
package com.cylatra.application.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.RatingPrefs;
import com.cylatra.application.ads.interstitial.CrossPromoDialog;
import com.cylatra.application.ads.interstitial.InterstitialManager;
import com.cylatra.application.ads.interstitial.InterstitialManager.AdNetwork;
import com.cylatra.application.ads.networks.NativeOpenMediation;
import com.cylatra.application.open.MainActivity;
import com.cylatra.overlay.R;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpeningAdsTest {

    private final InterstitialManager opening = InterstitialManager.LOADING_SPONSORS_MESSAGE;

    @After
    public void tearDown() {
        // Resets fill and releases both InterstitialManager instances, since they are static and
        // would carry state into the next test.
        MobileAds.setNoFill();
        InterstitialManager.SAVING_MESSAGE.release();
        opening.release();
    }

    private static void idle(long ms) {
        // Runs every task that falls due within ms of fake time on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertShown(Activity a, int shown) {
        for (int id : new int[]{R.id.native_banner_layout_admob, R.id.native_main_admob_content, R.id.native_layout_custom}) {
            // Exactly the shown id must be VISIBLE and the rest GONE; passing 0 matches no id, so
            // all three must be GONE.
            assertEquals(id == shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fillingBannerEndsChainAndLoadedInterstitialReplacesFallback() {
        // Fill is on before the activity is built, so the first request, the banner's, fills.
        MobileAds.setFill("Head", "Body", "Get", null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<AdNetwork> closed = new ArrayList<>();
        opening.setFinishListener(closed::add);
        idle(3000);
        assertShown(a, R.id.native_banner_layout_admob);
        // The finish listener hears the chain end once, with ADMOB.
        assertEquals(Arrays.asList(AdNetwork.ADMOB), closed);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every dialog shown so far must be neither a cross-promo nor still open.
            assertFalse(d instanceof CrossPromoDialog || d.isShowing());
        }
    }

    @Test
    public void failedBannerFallsToNativeAdvancedWhichBindsItsAssets() {
        // create() sends the banner's request unfilled; the native advanced request after it fills.
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MobileAds.setFill("Head", "Body", "Get", icon);
        MainActivity a = c.start().resume().visible().get();
        idle(3000);
        assertShown(a, R.id.native_main_admob_content);
        // Joining the three texts lets one assertion check headline, body and call to action.
        assertEquals("Head|Body|Get", text(a, R.id.admob_unified_textheadline) + "|"
                + text(a, R.id.admob_unified_textbody) + "|" + text(a, R.id.admob_unified_cta));
        // assertSame checks that the very drawable given to setFill was bound to the icon view.
        assertSame(icon, ((ImageView) a.findViewById(R.id.admob_unified_imageicon)).getDrawable());
    }

    @Test
    public void nodesRunOncePerResetThenChainReachesCrossPromoAgain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An array, so the lambdas can change the count; a captured local int could not be
        // changed.
        int[] heard = {0};
        WeakReference<Activity> ref = new WeakReference<>(a);
        NativeOpenMediation.mrec.showAll(ref, () -> heard[0]++);
        idle(1000);
        // Without a reset the nodes do not run again, so the listener hears nothing.
        assertEquals(0, heard[0]);
        NativeOpenMediation.mrec.resetAll();
        NativeOpenMediation.mrec.showAll(ref, () -> heard[0]++);
        idle(1000);
        // After resetAll the chain runs once more and ends with one call, showing the custom
        // layout.
        assertEquals(1, heard[0]);
        assertShown(a, R.id.native_layout_custom);
    }

    @Test
    public void noAdsFlagAndInterstitialSwitchStillCloseTheLoader() {
        // No ads at all: the slot stays hidden, yet the chain's listener closes the loader.
        RatingPrefs.FeatureFlags.set(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        assertShown(a, 0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        // Interstitial off: no opening interstitial (no spinner, no cross-promo dialog).
        RatingPrefs.FeatureFlags.set(false);
        RatingPrefs.interstitialEnabled.set(false);
        // Clears the record of shown dialogs so the next count starts afresh.
        ShadowDialog.reset();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        assertShown(a, R.id.native_layout_custom);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void interstitialLoadedOnDemandIsShown() {
        // Filled on demand: the spinner closes and that very ad is shown (then closes), no cross-promo;
        // no second load replaces it while it loads, so the show listener hears one ad.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdNetwork> shown = new ArrayList<>();
        List<AdNetwork> closed = new ArrayList<>();
        // Listens for shown and closed networks; the middle listener is left null.
        opening.showWithListeners(shown::add, null, closed::add);
        idle(10);
        // Fill is turned on only after the first short idle, so the ad is loaded on demand by
        // showInterstitial.
        MobileAds.setFill("Head", "Body", "Get", null);
        opening.showInterstitial(a);
        idle(10);
        assertEquals(Arrays.asList(AdNetwork.ADMOB), shown);
        assertEquals(Arrays.asList(AdNetwork.ADMOB), closed);
        // One dialog recorded and closed by now, so no cross-promo dialog appeared.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
