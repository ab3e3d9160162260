/*
 * Loads the featured app list as JSON and shows it in a vertical list. Every failure path, bad
 * JSON included, ends in onFailed, which sets an adapter with null items.
 */
package com.cylatra.application.featured;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.AdItem;
import com.cylatra.tools.content.ContentRepository;

import java.util.List;

/**
 * The featured apps: the server's list, or the local arrays while it is not loaded.
 */
public class FeaturedActivity extends AppCompatActivity {
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured);
        list = findViewById(R.id.recycler_featured);
        list.setLayoutManager(new LinearLayoutManager(this));
        ContentRepository.loadFeaturedApps(new ContentRepository.BytesCallback() {
            @Override
            public void onLoaded(byte[] bytes) {
                try {
                    // The JSON must be a list of AdItem objects.
                    List<AdItem> items = new Gson().fromJson(new String(bytes), new TypeToken<List<AdItem>>() {}.getType());
                    list.setAdapter(new FeaturedAdapter(FeaturedActivity.this, items));
                } catch (JsonSyntaxException e) {
                    // An unreadable list is a failed load.
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                // Passing null instead of a list is how a failed or unreadable load reaches the
                // adapter, so the list always gets an adapter once loading ends.
                list.setAdapter(new FeaturedAdapter(FeaturedActivity.this, null));
            }
        });
    }
}
