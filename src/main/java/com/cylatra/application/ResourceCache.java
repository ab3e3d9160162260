/*
 * Decodes the clock part images from assets on first request and keeps them in a static map keyed
 * by clock set.
 */
package com.cylatra.application;

import android.graphics.Bitmap;

import com.cylatra.util.BitmapDecoder;

import java.util.HashMap;
import java.util.Map;

public class ResourceCache {
    /**
     * The order fixes each part's index in the returned array: 0 is back and 5 is second.
     */
    private static final String[] CLOCK_PARTS = {"back", "dial", "frame", "hour", "minute", "second"};
    private static final Map<Integer, Bitmap[]> clocks = new HashMap<>();

    /**
     * The six parts of clock set i from assets/clocks/i/, decoded once.
     */
    public static synchronized Bitmap[] getClockBitmaps(int i) {
        // Synchronized, so two threads asking for the same set decode it only once. Entries are
        // never removed, and every caller gets the same array instance.
        Bitmap[] parts = clocks.get(i);
        if (parts == null) {
            parts = new Bitmap[CLOCK_PARTS.length];
            for (int p = 0; p < parts.length; p++) {
                // Example: set 2, part 1 reads "clocks/2/dial.png". Whatever decode returns, null
                // included, is cached as it is.
                parts[p] = BitmapDecoder.decode("clocks/" + i + "/" + CLOCK_PARTS[p] + ".png");
            }
            clocks.put(i, parts);
        }
        return parts;
    }
}
