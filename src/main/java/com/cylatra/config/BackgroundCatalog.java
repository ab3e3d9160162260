/*
 * Counts the entries of the backgrounds asset folder and decodes one image by index, both through
 * the app context's assets.
 */
package com.cylatra.config;

import android.graphics.Bitmap;

import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.util.BitmapDecoder;

import java.io.IOException;

/**
 * The backgrounds shipped as assets/backgrounds/background<i>.png.
 */
public class BackgroundCatalog {

    public static int getCount() {
        try {
            return App.getContext().getAssets().list("backgrounds").length;
        } catch (IOException e) {
            // A failed listing is logged and counts as no backgrounds at all.
            ErrorLogger.log(e);
            return 0;
        }
    }

    public static Bitmap getBitmap(int index) {
        // A missing or undecodable image gives null rather than an exception.
        return BitmapDecoder.decode("backgrounds/background" + index + ".png");
    }
}
