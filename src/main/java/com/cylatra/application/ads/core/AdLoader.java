/*
 * Runs one ad load against an AdQueue. load lets the subclass prepare the screen and skips
 * straight to the listener when RatingPrefs.FeatureFlags is set. Otherwise it resets the queue's
 * nodes and asks the queue to show its chain. Subclasses supply onBeforeLoad and onFirstLoad.
 */
package com.cylatra.application.ads.core;

import android.app.Activity;

import com.cylatra.application.ErrorLogger;
import com.cylatra.application.RatingPrefs;

import java.lang.ref.WeakReference;

public abstract class AdLoader {

    public void load(WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener, AdQueue queue) {
        onBeforeLoad(parentActivity);
        if (RatingPrefs.FeatureFlags.get()) {
            if (adFinishedListener != null) {
                adFinishedListener.onAdFinishedLoading();
            }
            return;
        }

        queue.resetAll();
        // Cleared on each load, so onFirstLoad runs once for every load that reaches showAds.
        initialized = false;

        showAds(parentActivity, adFinishedListener, queue);
    }

    protected void showAds(WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener, AdQueue queue) {

        // Only ArrayIndexOutOfBoundsException is caught and logged here; any other exception
        // reaches the caller.
        try {
            if (!initialized) {
                initialized = true;
                onFirstLoad();
            }

            queue.showAll(parentActivity, adFinishedListener);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }
    }

    private boolean initialized;

    protected abstract void onBeforeLoad(WeakReference<Activity> parentActivity);

    protected abstract void onFirstLoad();
}
