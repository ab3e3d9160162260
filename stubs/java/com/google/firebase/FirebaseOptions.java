// Replacement for Firebase's FirebaseOptions: holds the configuration values the app sets.
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey, applicationId, databaseUrl, projectId, storageBucket;

    private FirebaseOptions(Builder b) {
        apiKey = b.apiKey;
        applicationId = b.applicationId;
        databaseUrl = b.databaseUrl;
        projectId = b.projectId;
        storageBucket = b.storageBucket;
    }

    public static final class Builder {
        private String apiKey, applicationId, databaseUrl, projectId, storageBucket;

        public Builder setApiKey(String s) { apiKey = s; return this; }
        public Builder setApplicationId(String s) { applicationId = s; return this; }
        public Builder setDatabaseUrl(String s) { databaseUrl = s; return this; }
        public Builder setProjectId(String s) { projectId = s; return this; }
        public Builder setStorageBucket(String s) { storageBucket = s; return this; }
        public FirebaseOptions build() { return new FirebaseOptions(this); }
    }
}
