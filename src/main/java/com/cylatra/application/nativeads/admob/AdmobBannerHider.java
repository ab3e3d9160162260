/*
 * Keeps one shared AdLoader whose hooks hide the AdMob native banner view before a load and record
 * an analytics event on the first load. Both methods are overrides, so AdLoader decides when each
 * one runs.
 */
package com.cylatra.application.nativeads.admob;

import android.app.Activity;
import android.view.View;

import com.cylatra.application.ads.core.AdLoader;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;

import java.lang.ref.WeakReference;

public class AdmobBannerHider extends AdLoader {

    private static AdmobBannerHider instance = new AdmobBannerHider();


    public static AdmobBannerHider getInstance() {
        return instance;
    }

    @Override
    protected void onBeforeLoad(WeakReference<Activity> activityRef) {
        // The activity must still be alive and its layout must hold the banner view; a cleared
        // reference or a missing view throws NullPointerException here.
        activityRef.get().findViewById(R.id.native_banner_layout_admob).setVisibility(View.GONE);
    }

    @Override
    protected void onFirstLoad() {
        AdAnalytics.trackNativeBannerLoad();
    }
}
