/*
 * Checks that the personalized-ads checkbox on the privacy detail screen sets the npa extra that
 * AdRequestBuilder adds to AdMob requests: "0" at first, "1" after one click, and "0" again after
 * a second click.
 */
package com.cylatra.application.gdpr;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.cylatra.application.ads.AdRequestBuilder;
import com.cylatra.overlay.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDPRDetailActivityTest {

    /**
     * Builds a new request on each call, so it reflects the consent state at that moment.
     */
    private static String npa() {
        return AdRequestBuilder.buildRequest().build().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    @Test
    public void personalizedAdsTurnOffAndOnAgain() {
        CheckBox personalized = Robolectric.buildActivity(GDPRDetailActivity.class).setup().get().findViewById(R.id.check_personalized);
        assertEquals("0", npa());
        personalized.performClick();
        assertEquals("1", npa());
        personalized.performClick();
        assertEquals("0", npa());
    }
}
