// Stand-in for the Google Mobile Ads AdLoader: no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void loadAd(AdRequest request) {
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
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here; the real builder loads from that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            loadedListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            adListener = l;
            return this;
        }

        /**
         * Options are dropped here; the real builder applies them to native ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
