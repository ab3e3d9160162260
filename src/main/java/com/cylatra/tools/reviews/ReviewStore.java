/*
 * Sets up a Firestore client bound to a Firebase app named Live and stores user reviews in it.
 * initFirebase must run before submitReview or getFirestore, and DailyStats also depends on
 * getFirestore. Until then the client field is null.
 */
package com.cylatra.tools.reviews;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.cylatra.application.App;
import com.cylatra.overlay.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReviewStore
{
    private static FirebaseFirestore firestore;

    public static void initFirebase()
    {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApiKey(App.getContext().getResources().getString(R.string.google_api_key))
                .setApplicationId(App.getContext().getResources().getString(R.string.google_app_id))
                .setDatabaseUrl(App.getContext().getResources().getString(R.string.firebase_database_url))
                .setProjectId(App.getContext().getResources().getString(R.string.firebase_project_id))
                .setStorageBucket(App.getContext().getResources().getString(R.string.firebase_storage_bucket))
                .build();

        // Uses a name distinct from the LiveW app in ContentRepository, so both can be registered
        // in one process; registering Live a second time throws.
        FirebaseApp theApp = FirebaseApp.initializeApp(App.getContext(), options, "Live");

        firestore = FirebaseFirestore.getInstance(theApp);
    }

    public static void submitReview(String appVersion, String app, String androidVersion, int rate, String mail, String review)
    {
        Map<String, Object> data = new HashMap<>();
        data.put("date", new Date());
        data.put("rate", rate);
        data.put("mail", mail);
        data.put("message", review);
        data.put("app", app);
        data.put("appVersion", appVersion);
        data.put("androidVersion", androidVersion);
        firestore.collection("reviews").add(data);
    }

    public static FirebaseFirestore getFirestore()
    {
        return firestore;
    }
}
