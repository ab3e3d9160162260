/*
 * Builds a list of promo apps, either from a server list or from the local promo_packages and
 * promo_icons arrays. It tags each link with a referrer naming its source, then shows one icon per
 * app. fromServer, fixed in the constructor, decides how icons load and which analytics source a
 * click reports. An optional callback runs after each click has opened the link.
 */
package com.cylatra.application.open;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cylatra.application.FontManager;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;
import com.cylatra.tools.content.AdItem;
import com.cylatra.tools.content.ContentRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Promo icons from the server's list, or from the local promo arrays when items is null. This
 * app's own package is left out.
 */
public class CrossPromoAdapter extends RecyclerView.Adapter<MoreViewHolder> {

    public enum Placement {MAIN}

    public interface Callback {
        void onItemClicked();
    }

    private final Context context;
    private final List<AdItem> items;
    /**
     * True when a list was passed in; it stays the same for the adapter's whole life.
     */
    private final boolean fromServer;
    private Callback callback;

    public CrossPromoAdapter(Context context, List<AdItem> items, Placement placement) {
        this.context = context;
        this.fromServer = items != null;
        // Example: a server list gives links ending in "&referrer=utm_source%3Dicon_apps_server",
        // and the local list gives links ending in "icon_apps_local".
        String referrer = "&referrer=utm_source%3Dicon_apps_" + (fromServer ? "server" : "local");
        if (items == null) {
            items = new ArrayList<>();
            String[] packages = context.getResources().getStringArray(R.array.promo_packages);
            String[] icons = context.getResources().getStringArray(R.array.promo_icons);
            // Packages and icons are paired by index up to the shorter array, so five packages and
            // four icons give four items.
            for (int i = 0; i < Math.min(packages.length, icons.length); i++) {
                items.add(new AdItem(packages[i], packages[i], icons[i], icons[i]));
            }
        }
        for (AdItem item : items) {
            // Items are changed in place, so a server list passed in also carries the referrer
            // afterwards.
            item.link = item.link + referrer;
        }
        // Filtering runs after the links are tagged and before the list is kept, using this app's
        // own package name.
        AdItem.filterByPackage(items, context.getPackageName());
        this.items = items;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CrossPromoAdapter withCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreViewHolder holder, int position) {
        AdItem item = items.get(position);
        if (!fromServer) {
            // Local icons are drawable names looked up by resource name; an unknown name gives id
            // 0.
            holder.iconView.setImageResource(context.getResources().getIdentifier(item.icon, "drawable", context.getPackageName()));
        } else if (item.iconBitmap == null) {
            // The old image is cleared first so a recycled row does not show another app's icon
            // while this one loads.
            holder.iconView.setImageBitmap(null);
            ContentRepository.loadIntoBitmapHolder("/cross_promo/icon/" + item.icon, holder.iconView, item, 0);
        } else {
            holder.iconView.setImageBitmap(item.iconBitmap);
        }
        holder.downloadButton.setImageResource(R.drawable.ic_download);
        holder.itemView.setOnClickListener(v -> {
            // The link is opened and logged first, and the callback runs after that.
            FontManager.openPromoUrl(context, item.link, AdAnalytics.ActionType.ICON_PAGER,
                    fromServer ? AdAnalytics.ContentSource.SERVER : AdAnalytics.ContentSource.LOCAL);
            if (callback != null) {
                callback.onItemClicked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
