// Stand-in for the Google Mobile Ads AdView: no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void loadAd(AdRequest request) {
        // Ad size and unit ID are never checked here; the real AdView throws from loadAd without
        // them.
        final boolean filled = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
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

    public void destroy() {
        listener = null;
    }
}
