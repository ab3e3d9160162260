/*
 * Keeps a fixed table of slot counts per setting key and moves settings to and from the private
 * "settings" SharedPreferences file. getConfig starts from a fresh Config and copies over only
 * saved values whose class matches the default's. save writes each value with the putter for its
 * type, so a later getConfig reads back the same classes. get answers slot counts, asking the
 * asset folder or a string-array resource for the two keys whose count is not fixed.
 */
package com.cylatra.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.application.App;
import com.cylatra.overlay.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves and restores the settings, and knows how many choices (slots) each step key offers.
 */
public class PreferencesProvider {
    static final Map<String, Integer> SLOTS = new HashMap<>();
    // Keys whose choices are strings: the string array holding them.
    private static final Map<String, Integer> CHOICES = new HashMap<>();
    private static PreferencesProvider instance;

    static {
        String[] keys = {"element_style", "element_number", "element_size", "element_speed",
                "superelement_style", "superelement_number", "superelement_size", "superelement_speed",
                "background_style", "background_add", "background_layers", "background_frame", "background_parallax", "background_settings",
                "magictouch_style", "magictouch_sound", "magictouch_volume", "clock_style", "clock_size", "clock_position",
                "yourname_text", "yourname_pattern", "yourname_color", "yourname_typeface", "yourname_size", "yourname_position",
                "emoji_items", "emoji_animation", "emoji_number", "emoji_size", "emoji_speed"};
        // Paired with keys by index, so both arrays must keep the same length and order;
        // element_number gets 5 and clock_position gets 9.
        int[] slots = {4, 5, 3, 3, 4, 5, 3, 3, 0, 0, 4, 3, 2, 2, 4, 0, 4, 3, 3, 9, 1, 3, 6, 2, 3, 3, 6, 3, 5, 3, 3};
        for (int i = 0; i < keys.length; i++) {
            SLOTS.put(keys[i], slots[i]);
        }
        CHOICES.put("magictouch_sound", R.array.magictouch_sound);
    }

    public static PreferencesProvider getInstance() {
        if (instance == null) {
            instance = new PreferencesProvider();
        }
        return instance;
    }

    /**
     * The number of slots of a step key; 0 for an unknown key.
     */
    public int get(String key) {
        // background_style and the keys in CHOICES ignore their table entry of 0 and count assets
        // or array items instead.
        if ("background_style".equals(key)) {
            return BackgroundCatalog.getCount();
        }
        if (CHOICES.containsKey(key)) {
            return getChoices(key).length;
        }
        Integer slots = SLOTS.get(key);
        return slots == null ? 0 : slots;
    }

    /**
     * Only for keys in CHOICES; any other key yields a null resource id.
     */
    public String[] getChoices(String key) {
        return App.getContext().getResources().getStringArray(CHOICES.get(key));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static Config getConfig(Context context) {
        Config config = new Config();
        Map<String, ?> saved = prefs(context).getAll();
        for (Map.Entry<String, Object> entry : config.getValues().entrySet()) {
            Object value = saved.get(entry.getKey());
            // A saved value of another class than the default, say a String under an Integer key,
            // is skipped and the default kept.
            if (value != null && value.getClass() == entry.getValue().getClass()) {
                entry.setValue(value);
            }
        }
        return config;
    }

    public static void save(Context context, Config config) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, Object> entry : config.getValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                // Strings, and anything else that is neither Integer nor Float, are written as
                // text via String.valueOf.
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getConfig already sees these values.
        editor.apply();
    }
}
