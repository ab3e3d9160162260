/*
 * Shows a RecyclerView of promoted apps, built from a caller's list or, when that list is null,
 * from four parallel string arrays in resources. The constructor adds a referrer naming the source
 * to every link and stores the source in serverData. Binding and click handling both branch on
 * that flag. Server items fetch their icon and image by path and cache them on the AdItem, while
 * local items look them up as drawable names.
 */
package com.cylatra.application.featured;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.application.FontManager;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;
import com.cylatra.tools.content.AdItem;
import com.cylatra.tools.content.ContentRepository;

import java.util.ArrayList;
import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedViewHolder> {
    private List<AdItem> items;
    private Activity activity;
    private final String packageName;
    /**
     * Set once in the constructor: true for a caller's list, false for the resource fallback. It
     * chooses how images load and which ContentSource a click reports.
     */
    private boolean serverData = true;

    public FeaturedAdapter(Activity activity, List<AdItem> items) {
        this.activity = activity;
        this.packageName = activity.getPackageName();
        if (items == null) {
            String[] names = activity.getResources().getStringArray(R.array.featured_names);
            String[] packages = activity.getResources().getStringArray(R.array.featured_packages);
            String[] icons = activity.getResources().getStringArray(R.array.featured_icons);
            String[] images = activity.getResources().getStringArray(R.array.featured_images);
            this.items = new ArrayList<>();
            String referralSource = "utm_source%3Dfeatured_apps_local";
            for (int i = 0; i < names.length; i++) {
                // All four arrays must be the same length. If any differs, every iteration skips
                // and the local list stays empty, so no index runs past a shorter array.
                if (icons.length != packages.length || names.length != images.length || icons.length != names.length) continue;
                // Entry i of each array forms one item, e.g. packages[2] "x" gives the link
                // "x&referrer=utm_source%3Dfeatured_apps_local".
                this.items.add(new AdItem(names[i], packages[i] + "&referrer=" + referralSource, icons[i], images[i]));
            }
            serverData = false;
        } else {
            // The caller's list is kept as is, and the loop below changes each AdItem's link in
            // place, so passing the same items twice appends the referrer twice.
            this.items = items;
            String referralSource = "utm_source%3Dfeatured_apps_server";
            for (AdItem item : this.items) {
                item.link = item.link + "&referrer=" + referralSource;
            }
            serverData = true;
        }

        // Runs after both branches, with the app's own package name.
        AdItem.filterByPackage(this.items, packageName);
    }

    @Override
    public FeaturedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured, parent, false);
        return new FeaturedViewHolder(root);
    }

    @Override
    public void onBindViewHolder(FeaturedViewHolder holder, int position) {
        final int index = holder.getAdapterPosition();
        if (serverData) {
            if (items.get(index).iconBitmap == null) {
                // Clearing first keeps a recycled holder from showing the previous row's bitmap
                // while the new one loads.
                holder.icon.setImageBitmap(null);
                String iconUrl = "/cross_promo/featured/" + items.get(index).icon;
                // The last argument is 0 here and 1 for the image below; it is the only difference
                // between the two loads.
                ContentRepository.loadIntoBitmapHolder(iconUrl, holder.icon, items.get(index), 0);
            } else {
                holder.icon.setImageBitmap(items.get(index).iconBitmap);
            }
            if (items.get(index).imageBitmap == null) {
                holder.image.setImageBitmap(null);
                String imageUrl = "/cross_promo/featured/" + items.get(index).image;
                ContentRepository.loadIntoBitmapHolder(imageUrl, holder.image, items.get(index), 1);
            } else {
                holder.image.setImageBitmap(items.get(index).imageBitmap);
            }
        } else {
            // Looks up the item's string as a drawable name in this package.
            int resId = activity.getResources().getIdentifier(items.get(index).image, "drawable", activity.getPackageName());
            holder.image.setImageResource(resId);
            resId = activity.getResources().getIdentifier(items.get(index).icon, "drawable", activity.getPackageName());
            holder.icon.setImageResource(resId);
        }
        holder.name.setText(items.get(index).name);
        holder.name.setTypeface(FontManager.getTypeface(activity));
        holder.downloadButton.setTypeface(FontManager.getTypeface(activity));
        // One listener serves both the row and the download button, holding the link as it is at
        // bind time.
        ItemClickListener clickListener = new ItemClickListener(items.get(index).link);
        holder.itemView.setOnClickListener(clickListener);
        holder.downloadButton.setOnClickListener(clickListener);
        holder.downloadButton.setText("Free Download");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class ItemClickListener implements View.OnClickListener {
        private String url;

        public ItemClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            FontManager.openPromoUrl(activity, url, AdAnalytics.ActionType.FEATURED, serverData ? AdAnalytics.ContentSource.SERVER : AdAnalytics.ContentSource.LOCAL);
        }
    }
}
