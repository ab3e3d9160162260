// Replacement for Firebase's FirebaseApp: a named app, each name usable once per application (process).
package com.google.firebase;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FirebaseApp {
    // Keyed by the Application, so a fresh Application (a new simulated process) frees all names.
    private static final Map<Context, Set<String>> NAMES = new WeakHashMap<>();

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * The options are dropped here, while the real FirebaseApp keeps them for getOptions.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (NAMES) {
            if (!NAMES.computeIfAbsent(app, k -> new HashSet<>()).add(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
        }
        return new FirebaseApp(app);
    }

    public Context getApplicationContext() { return context; }
}
