/*
 * Decodes the background chosen in the settings by passing its stored index to BackgroundCatalog.
 */
package com.cylatra.application;

import android.content.Context;
import android.graphics.Bitmap;

import com.cylatra.config.BackgroundCatalog;
import com.cylatra.config.PreferencesProvider;

public class ImageLoader {

    /**
     * The bitmap of the background chosen in the settings.
     */
    public static Bitmap load(Context context) {
        // The stored value must be an Integer; any other type makes the cast throw
        // ClassCastException.
        return BackgroundCatalog.getBitmap((Integer) PreferencesProvider.getConfig(context).get("background_style"));
    }
}
