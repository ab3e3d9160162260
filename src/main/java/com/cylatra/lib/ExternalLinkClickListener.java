/*
 * Binds a promo link, its ad type and whether it came from the server to a view, and on each click
 * hands all three to FontManager.openPromoUrl.
 */
package com.cylatra.lib;

import android.content.Context;
import android.view.View;

import com.cylatra.application.FontManager;
import com.cylatra.tools.analytics.AdAnalytics;

public class ExternalLinkClickListener implements View.OnClickListener {
    private final String link;
    private final Context context;
    private final boolean fromServer;
    private final AdAnalytics.ActionType type;

    public ExternalLinkClickListener(String link, Context context, boolean fromServer, AdAnalytics.ActionType type) {
        this.link = link;
        this.context = context;
        this.fromServer = fromServer;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // fromServer only chooses the source label: true gives SERVER, false gives LOCAL.
        FontManager.openPromoUrl(context, link, type, fromServer ? AdAnalytics.ContentSource.SERVER : AdAnalytics.ContentSource.LOCAL);
    }
}
