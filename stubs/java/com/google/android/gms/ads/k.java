// Stand-in for the Google Mobile Ads VideoOptions (obfuscated name k): no ad server exists here.
package com.google.android.gms.ads;

public class k {
    private k() {
    }

    // Stand-in for the VideoOptions builder.
    public static class a_2 {
        public a_2 a(boolean startMuted) {
            return this;
        }

        public k a() {
            return new k();
        }
    }
}
