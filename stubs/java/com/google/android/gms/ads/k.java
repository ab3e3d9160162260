// Stand-in for the Google Mobile Ads VideoOptions (obfuscated name k): no ad server exists here.
package com.google.android.gms.ads;

public class k {
    private final boolean startMuted;

    private k(boolean startMuted) {
        this.startMuted = startMuted;
    }

    // Stand-in for the VideoOptions builder.
    public static class a_2 {
        private boolean startMuted = true;

        public a_2 a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public k a() {
            return new k(startMuted);
        }
    }
}
