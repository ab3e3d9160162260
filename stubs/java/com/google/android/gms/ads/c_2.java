// Stand-in for the Google Mobile Ads AdRequest (obfuscated name c_2): no ad server exists here.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private final Map<Class<?>, Bundle> networkExtras;

    private c_2(a_2 builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    // Stand-in for the AdRequest builder.
    public static class a_2 {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public a_2 b(String testDevice) {
            return this;
        }

        public a_2 a(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
