// Stand-in for the Google Mobile Ads AdListener: no ad server exists here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Clicked. */
    public void b() {
    }
}
