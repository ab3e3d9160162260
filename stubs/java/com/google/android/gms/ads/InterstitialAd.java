// Stand-in for the Google Mobile Ads InterstitialAd: no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here; the real InterstitialAd throws from loadAd when no ad unit ID was
     * set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.fill;
        handler.post(() -> {
            if (filled) {
                loaded = true;
            }
            AdListener l = listener;
            if (l == null) {
                return;
            }
            if (filled) {
                l.onAdLoaded();
            } else {
                l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows: opens and, with no person watching, closes at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            AdListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdOpened();
            l.onAdImpression();
            l.onAdClosed();
        });
    }
}
