/*
 * Maps each ad, promo, rating and loader event to a fixed event name and writes it at info level
 * under the tag AdAnalytics. The methods share only the private log helper and keep no state, so
 * any of them can be called at any time and in any order.
 */
package com.cylatra.tools.analytics;

import android.util.Log;

/**
 * Ad and screen events. There is no analytics service, so each event is written to Logcat.
 */
public class AdAnalytics
{

    public enum ActionType {INTERSTITIAL, NATIVE, ICON_PAGER, FEATURED}

    public enum ContentSource {SERVER, LOCAL}

    /**
     * Every event passes through here, so changing the tag or the level changes all of them.
     */
    private static void log(String event)
    {
        Log.i("AdAnalytics", event);
    }

    public static void logCrossPromoShown()
    {
        log("cross_promo_shown");
    }

    public static void logGdprOpened()
    {
        log("gdpr_opened");
    }

    public static void logNativeAdvancedClick()
    {
        log("native_advanced_click");
    }

    public static void logNativeAdvancedShown()
    {
        log("native_advanced_shown");
    }

    public static void logNativeBannerClick()
    {
        log("native_banner_click");
    }

    public static void logNativeBannerShown()
    {
        log("native_banner_shown");
    }

    public static void logNativeRequest()
    {
        log("native_request");
    }

    /**
     * The number is appended, e.g. rating_selected 4.
     */
    public static void logRatingSelected(int stars)
    {
        log("rating_selected " + stars);
    }

    public static void logReviewSubmitted()
    {
        log("review_submitted");
    }

    /**
     * The enum names are appended as they are, e.g. promo_click NATIVE SERVER.
     */
    public static void logPromoClick(ActionType type, ContentSource source)
    {
        log("promo_click " + type + " " + source);
    }

    public static void trackCrossPromo()
    {
        log("cross_promo");
    }

    public static void trackLoaderShown()
    {
        log("loader_shown");
    }

    /**
     * These three log under options_banner names, not under their method names.
     */
    public static void trackNativeBannerInteraction()
    {
        log("options_banner_click");
    }

    public static void trackNativeBannerLoad()
    {
        log("options_banner_load");
    }

    public static void trackNativeBannerShown()
    {
        log("options_banner_shown");
    }

    /**
     * One line per call, e.g. loader_progress 50.
     */
    public static void trackProgress(int progress)
    {
        log("loader_progress " + progress);
    }

    public static void trackRewardEarned()
    {
        log("reward_earned");
    }

    public static void trackRewardOpened()
    {
        log("reward_opened");
    }
}
