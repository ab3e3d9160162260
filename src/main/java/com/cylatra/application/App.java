/*
 * Keeps the running Application in a static field and starts content storage and the review
 * backend once, when the process starts. Other classes reach the app context through getContext.
 */
package com.cylatra.application;

import android.app.Application;
import android.content.Context;

import com.cylatra.tools.content.ContentRepository;
import com.cylatra.tools.reviews.ReviewStore;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Only usable after onCreate has set instance; before that instance is null and this call
     * throws.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the two init calls, so they and anything they reach through getContext
        // already see the app.
        instance = this;
        ContentRepository.initStorage();
        ReviewStore.initFirebase();
    }
}
