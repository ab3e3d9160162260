// Stand-in for the Google Mobile Ads InterstitialAd (obfuscated name g): no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private boolean loaded;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads: ends on the main thread, failed (no fill) unless a test switched filling on. */
    public void a(c_2 request) {
        final boolean filled = MobileAds.fill;
        handler.post(() -> {
            if (filled) {
                loaded = true;
            }
            a_2 l = listener;
            if (l == null) {
                return;
            }
            if (filled) {
                l.a();
            } else {
                l.a(3);
            }
        });
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows: opens and, with no person watching, closes at once. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            a_2 l = listener;
            if (l == null) {
                return;
            }
            l.b();
            l.f();
            l.c();
        });
    }
}
