// Stand-in for the Google Mobile Ads VideoController (obfuscated name j): no ad server exists here.
package com.google.android.gms.ads;

public class j {
    /** Sets the video lifecycle callbacks; no video ever plays here, so none is called. */
    public void a(a_2 callbacks) {
    }

    // Stand-in for the VideoLifecycleCallbacks.
    public abstract static class a_2 {
        /** Video ended. */
        public void d() {
        }
    }
}
