// Replacement for Firebase's FirebaseOptions: the builder the app configures; nothing reads the values here.
package com.google.firebase;

public final class FirebaseOptions {
    private FirebaseOptions() {
    }

    public static final class Builder {
        public Builder setApiKey(String s) { return this; }
        public Builder setApplicationId(String s) { return this; }
        public Builder setDatabaseUrl(String s) { return this; }
        public Builder setProjectId(String s) { return this; }
        public Builder setStorageBucket(String s) { return this; }
        public FirebaseOptions build() { return new FirebaseOptions(); }
    }
}
