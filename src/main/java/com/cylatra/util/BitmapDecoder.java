/*
 * Decodes asset images through the app context and hands out random ints from one shared
 * generator.
 */
package com.cylatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatra.application.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class BitmapDecoder {
    private static final Random random = new Random();

    /**
     * Decodes an asset; a missing or unreadable one gives null.
     */
    public static Bitmap decode(String assetPath) {
        try (InputStream in = App.getContext().getAssets().open(assetPath)) {
            // try-with-resources closes the stream on every path; data that does not decode also
            // gives null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static int randomInt(int bound) {
        // bound must be positive; the result runs from 0 to bound minus 1.
        return random.nextInt(bound);
    }
}
