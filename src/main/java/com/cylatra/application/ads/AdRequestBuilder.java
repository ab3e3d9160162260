/*
 * Builds the shared AdMob request builder. Every id in the admob_test_devices array is registered
 * as a test device, and an extras bundle carries the user's personalized-ads choice.
 */
package com.cylatra.application.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.cylatra.application.App;
import com.cylatra.application.RatingPrefs;
import com.cylatra.overlay.R;

public class AdRequestBuilder {

  public static AdRequest.Builder buildRequest() {
    AdRequest.Builder builder = new AdRequest.Builder();

    String[] devices = App.getContext().getResources().
      getStringArray(R.array.admob_test_devices);

    for (String device : devices) {
      builder.addTestDevice(device);
    }

    Bundle extras = new Bundle();
    // Personalized on gives "0" and off gives "1", which AdMob reads as a request for
    // non-personalized ads.
    extras.putString("npa", RatingPrefs.personalizedAds.get() ? "0" : "1");
    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

    return builder;
  }
}
