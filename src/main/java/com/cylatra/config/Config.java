/*
 * Holds every setting in one map whose defaults fix each key's type; PreferencesProvider reaches
 * the map through getValues to load and save it, and callers cast what get returns.
 */
package com.cylatra.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallpaper settings: key -> Integer, Float or String. Every key starts at its default, whose
 * type is the one its readers cast to.
 */
public class Config {
    private final Map<String, Object> values = new HashMap<>();

    public Config() {
        for (String key : PreferencesProvider.SLOTS.keySet()) {
            values.put(key, 0);
        }
        // These puts come after the loop, so they override its 0 with another default or another
        // type, e.g. magictouch_sound becomes a String.
        values.put("background_layerset", 0);
        values.put("clock_size", 1);
        values.put("clock_position", 2);
        values.put("yourname_size", 1);
        values.put("magictouch_sound", "");
        values.put("magictouch_volume", 1f);
        values.put("yourname_text", "");
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    Map<String, Object> getValues() {
        return values;
    }
}
