// Stand-in for the Google Mobile Ads MobileAds: no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static boolean fill;
    static String headline;
    static String body;
    static String callToAction;
    static Drawable icon;
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Does nothing here; the real initialize starts the Mobile Ads SDK with this app ID.
     */
    public static void initialize(Context context, String appId) {
    }

    /** The one shared rewarded video ad, as the host hands out. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    /** Test switch: every later load fills; native ads get this content. */
    public static void setFill(String headline, String body, String callToAction, Drawable icon) {
        MobileAds.headline = headline;
        MobileAds.body = body;
        MobileAds.callToAction = callToAction;
        MobileAds.icon = icon;
        fill = true;
    }

    /** Test switch: back to the default, where every load fails with no fill. */
    public static void setNoFill() {
        fill = false;
        headline = null;
        body = null;
        callToAction = null;
        icon = null;
    }

    /** Read by the stand-ins in other packages: true when a test has switched filling on. */
    public static boolean isFillOn() {
        return fill;
    }
}
