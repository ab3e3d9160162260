/*
 * Gives the app typeface, renders HTML into text views and opens web and store links. Every link
 * goes through openLink, and a promo link is first logged to AdAnalytics.
 */
package com.cylatra.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.cylatra.tools.analytics.AdAnalytics;

/**
 * The app typeface, HTML text and the store links the app opens.
 */
public class FontManager {

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * The context is not used; the result is the same as the no-argument form.
     */
    public static Typeface getTypeface(Context context) {
        return getTypeface();
    }

    public static void setHtmlText(TextView view, String html) {
        view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    public static void openStorePage(Context context, String packageName) {
        openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * The click is logged first, so it is counted even when no app can open the link.
     */
    public static void openPromoUrl(Context context, String url, AdAnalytics.ActionType type, AdAnalytics.ContentSource source) {
        AdAnalytics.logPromoClick(type, source);
        openLink(context, url);
    }

    private static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }
}
