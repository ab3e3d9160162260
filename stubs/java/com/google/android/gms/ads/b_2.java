// Stand-in for the Google Mobile Ads AdLoader (obfuscated name b_2): no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class b_2 {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;
    private boolean loading;

    private b_2(a_2 builder) {
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void a(c_2 request) {
        loading = true;
        final boolean filled = MobileAds.fill;
        final UnifiedNativeAd ad = filled ? new UnifiedNativeAd(MobileAds.headline, MobileAds.body,
                MobileAds.callToAction, MobileAds.icon) : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (filled) {
                if (loadedListener != null) {
                    loadedListener.onUnifiedNativeAdLoaded(ad);
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    /** Is loading. */
    public boolean a() {
        return loading;
    }

    // Stand-in for the AdLoader builder.
    public static class a_2 {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            loadedListener = l;
            return this;
        }

        public a_2 a(AdListener l) {
            adListener = l;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c options) {
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
