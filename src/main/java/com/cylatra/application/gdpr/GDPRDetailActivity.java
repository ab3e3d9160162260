/*
 * Shows the policy screen and keeps its checkbox in step with the stored personalized ads setting.
 */
package com.cylatra.application.gdpr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;

import com.cylatra.application.RatingPrefs;
import com.cylatra.overlay.R;

/**
 * The privacy policy, with the personalized-ads choice that AdRequestBuilder reads.
 */
public class GDPRDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        CheckBox personalized = findViewById(R.id.check_personalized);
        // The box is set before the listener is attached, so loading the stored value does not
        // write it back.
        personalized.setChecked(RatingPrefs.personalizedAds.get());
        // Each change is stored at once; there is no separate save step.
        personalized.setOnCheckedChangeListener((button, checked) -> RatingPrefs.personalizedAds.set(checked));
    }
}
