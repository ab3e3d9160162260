// Replacement for Cloud Firestore: a document store kept in one local JSON file that maps document
// paths to field objects (system property stubs.firestore.file, default <filesDir>/firestore.json),
// seeded on first use from stubs.firestore.seed (default stubs/firestore.json).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    // All instances share this lock, since every store operation reads and rewrites the whole file.
    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type STORE_TYPE = new TypeToken<LinkedHashMap<String, Map<String, Object>>>() {}.getType();

    private final FirebaseApp app;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        // A new instance comes from each call, unlike the real getInstance, which returns one
        // shared instance per app; instances here share state only through the file.
        return new FirebaseFirestore(app);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public <T> Task<T> runTransaction(Transaction.Function<T> fn) {
        TaskCompletionSource<T> tcs = new TaskCompletionSource<>();
        try {
            T result;
            synchronized (LOCK) {
                Map<String, Map<String, Object>> store = load();
                Transaction transaction = new Transaction(store);
                // The function runs exactly once under the lock, and its sets are saved only if it
                // returns; real Firestore runs it off the caller's thread and may retry it on
                // contention.
                result = fn.apply(transaction);
                store.putAll(transaction.writes);
                save(store);
            }
            tcs.setResult(result);
        } catch (Exception e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }

    Map<String, Object> read(String path) throws IOException {
        synchronized (LOCK) {
            return load().get(path);
        }
    }

    void write(String path, Map<String, Object> data) throws IOException {
        synchronized (LOCK) {
            Map<String, Map<String, Object>> store = load();
            store.put(path, new LinkedHashMap<>(data));
            save(store);
        }
    }

    private File storeFile() {
        String prop = System.getProperty("stubs.firestore.file");
        return prop != null ? new File(prop) : new File(app.getApplicationContext().getFilesDir(), "firestore.json");
    }

    private Map<String, Map<String, Object>> load() throws IOException {
        File file = storeFile();
        if (!file.exists()) {
            file = new File(System.getProperty("stubs.firestore.seed", "stubs/firestore.json"));
        }
        Map<String, Map<String, Object>> store = null;
        if (file.exists()) {
            store = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), STORE_TYPE);
        }
        return store != null ? store : new LinkedHashMap<>();
    }

    private void save(Map<String, Map<String, Object>> store) throws IOException {
        File file = storeFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), GSON.toJson(store).getBytes(StandardCharsets.UTF_8));
    }
}
