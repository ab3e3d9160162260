// Stand-in for the Google Mobile Ads NativeAdOptions (obfuscated name c): no ad server exists here.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.k;

public class c {
    private c() {
    }

    // Stand-in for the NativeAdOptions builder; the options are accepted and ignored.
    public static class a_2 {
        public a_2 a(boolean value) {
            return this;
        }

        public a_2 a(int value) {
            return this;
        }

        public a_2 b(boolean value) {
            return this;
        }

        public a_2 c(boolean value) {
            return this;
        }

        public a_2 b(int value) {
            return this;
        }

        public a_2 a(k videoOptions) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
