/*
 * Singleton AdLoader for the native slot. Before each load it hides all three ad views, so only
 * the node that succeeds makes its own view visible again, and each load that proceeds logs one
 * native request.
 */
package com.cylatra.application.ads.networks;

import android.app.Activity;
import android.view.View;

import com.cylatra.application.ads.core.AdLoader;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;

import java.lang.ref.WeakReference;

public class NativeAdLoader extends AdLoader {
    private static NativeAdLoader instance = new NativeAdLoader();

    public static NativeAdLoader getInstance() {
        return instance;
    }

    @Override
    protected void onBeforeLoad(WeakReference<Activity> parentActivity) {
        parentActivity.get().findViewById(R.id.native_main_admob_content).setVisibility(View.GONE);
        parentActivity.get().findViewById(R.id.native_banner_layout_admob).setVisibility(View.GONE);
        parentActivity.get().findViewById(R.id.native_layout_custom).setVisibility(View.GONE);
    }

    @Override
    protected void onFirstLoad() {
        AdAnalytics.logNativeRequest();
    }
}
