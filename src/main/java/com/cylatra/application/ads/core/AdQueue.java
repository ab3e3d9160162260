/*
 * Holds the ordered list of nodes a mediation uses. The base class shows nothing and finds
 * nothing, leaving showAll, findAd and onInit to subclasses, while resetAll and releaseAll walk
 * every listed node.
 */
package com.cylatra.application.ads.core;

import android.app.Activity;

import com.cylatra.application.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AdQueue {

    protected List<AdNode> ads = new LinkedList<>();

    public void showAll(WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener) {
    }


    protected AdNode findAd(int resource) {
        return null;
    }

    public void releaseAll() {
        for (AdNode ad : getAds()) {
            // Each node's release is wrapped on its own, so one failure does not stop the rest.
            try {
                ad.onFinish();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public List<AdNode> getAds() {
        return ads;
    }

    public void resetAll() {
        for (AdNode ad : getAds()) {
            ad.reset();
        }
    }

    public void onInit() {

    }
}
