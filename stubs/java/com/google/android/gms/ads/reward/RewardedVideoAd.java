// Stand-in for the Google Mobile Ads RewardedVideoAd: no ad server exists here.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.c_2;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void loadAd(String adUnitId, c_2 request) {
        final boolean filled = MobileAds.isFillOn();
        handler.post(() -> {
            loaded = filled;
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            if (filled) {
                l.a();
            } else {
                l.onRewardedVideoAdFailedToLoad(3);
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
            l.b();
            l.c();
            l.onRewarded(new RewardItem() {
            });
            l.f();
            l.d();
        });
    }

    /** Destroy. */
    public void a(Context context) {
        listener = null;
    }
}
