// Stand-in for the Google Mobile Ads UnifiedNativeAd: no ad server exists here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.j;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final b_2.b_3 icon;
    private final j videoController = new j();

    public UnifiedNativeAd(String headline, String body, String callToAction, final Drawable icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new b_2.b_3() {
            @Override
            public Drawable a() {
                return icon;
            }
        };
    }

    /** Headline. */
    public String a() {
        return headline;
    }

    /** Body. */
    public String c() {
        return body;
    }

    /** Call to action. */
    public String e() {
        return callToAction;
    }

    /** Icon, or null when none was given. */
    public b_2.b_3 d() {
        return icon;
    }

    /** Video controller. */
    public j j() {
        return videoController;
    }

    /** Destroy. */
    public void k() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
