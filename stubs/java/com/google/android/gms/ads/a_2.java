// Stand-in for the Google Mobile Ads interstitial AdListener (obfuscated name a_2): no ad server exists here.
package com.google.android.gms.ads;

public abstract class a_2 {
    /** Loaded. */
    public void a() {
    }

    /** Failed to load. */
    public void a(int errorCode) {
    }

    /** Opened. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    /** Left application. */
    public void d() {
    }

    /** Clicked. */
    public void e() {
    }

    /** Impression. */
    public void f() {
    }
}
