// Stand-in for the Google Mobile Ads NativeAd (obfuscated name b_2): no ad server exists here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class b_2 {
    // Stand-in for the NativeAd.Image.
    public abstract static class b_3 {
        public abstract Drawable a();
    }
}
