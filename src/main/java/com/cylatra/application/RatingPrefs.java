/*
 * Each entry pairs a key with a default and reads or writes one private preferences file on every
 * call. The file is reached through the app context, so App.onCreate must have run first. Nothing
 * is cached here, and every get reads the current stored value.
 */
package com.cylatra.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed entries kept in the app's SharedPreferences.
 */
public class RatingPrefs {
    public static final BooleanPref personalizedAds = new BooleanPref("personalized_ads", true);
    // The "no ads" flag; nothing in the app turns it on.
    public static final BooleanPref FeatureFlags = new BooleanPref("no_ads", false);
    public static final BooleanPref interstitialEnabled = new BooleanPref("interstitial_enabled", true);
    public static final BooleanPref notificationsEnabled = new BooleanPref("notifications_enabled", true);
    public static final IntPref nativeAdLoads = new IntPref("native_ad_loads", 0);
    public static final IntPref stars = new IntPref("stars", 0);
    public static final IntPref coins = new IntPref("coins", 0);

    /**
     * Fetched on each use rather than kept in a field; the system returns the same
     * SharedPreferences object for the same name.
     */
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("rating_prefs", Context.MODE_PRIVATE);
    }

    public static class BooleanPref {
        private final String key;
        private final boolean defaultValue;

        BooleanPref(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean get() {
            // Returns defaultValue until set has been called for this key.
            return prefs().getBoolean(key, defaultValue);
        }

        public void set(boolean value) {
            // apply updates the in-memory value at once and writes the file in the background, so
            // a get right after this already sees the new value.
            prefs().edit().putBoolean(key, value).apply();
        }
    }

    public static class IntPref {
        private final String key;
        private final int defaultValue;

        IntPref(String key, int defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public int get() {
            // Returns defaultValue, which is 0 for every entry here, until a value has been
            // stored.
            return prefs().getInt(key, defaultValue);
        }

        public void set(int value) {
            prefs().edit().putInt(key, value).apply();
        }
    }
}
