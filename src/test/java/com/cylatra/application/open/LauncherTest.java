package com.cylatra.application.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cylatra.application.ads.interstitial.CrossPromoDialog;
import com.cylatra.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsLoaderThenCrossPromoWithFeaturedApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog loader = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loader instanceof LoaderDialog && loader.isShowing());

        // No ad fills here: the opening interstitial falls back to the cross-promo dialog.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof CrossPromoDialog && promo.isShowing());
        String title = ((TextView) promo.findViewById(R.id.text_title)).getText().toString();
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.featured_names)).contains(title));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loader.isShowing());
    }
}
