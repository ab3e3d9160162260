// Stand-in for the Google Mobile Ads VideoController (obfuscated name j): no ad server exists here.
package com.google.android.gms.ads;

public class j {
    private a_2 callbacks;

    /** Stores the video lifecycle callbacks; no video ever plays here. */
    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    // Stand-in for the VideoLifecycleCallbacks.
    public abstract static class a_2 {
        /** Video ended. */
        public void d() {
        }
    }
}
