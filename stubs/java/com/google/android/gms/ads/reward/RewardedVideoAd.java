// Stand-in for the Google Mobile Ads RewardedVideoAd: no ad server exists here.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void loadAd(String adUnitId, AdRequest request) {
        // The ad unit ID and request are ignored, and fill is fixed at call time by the test
        // switch; the real ad requests one over the network.
        final boolean filled = MobileAds.isFillOn();
        handler.post(() -> {
            loaded = filled;
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            if (filled) {
                l.onRewardedVideoAdLoaded();
            } else {
                l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows: plays through at once and rewards one item. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewarded(new RewardItem() {
            });
            l.onRewardedVideoCompleted();
            l.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        listener = null;
    }
}
