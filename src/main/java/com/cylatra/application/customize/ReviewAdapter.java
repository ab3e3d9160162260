/*
 * Builds a list with a star rating and feedback form, a row left to the base adapter, a "more
 * apps" tile, one tile per promoted app, and a privacy policy link. populate builds the rows at
 * once with the current promo list, then asks ContentRepository for a JSON list of items. On
 * success the server items are used; on failure items are built from two resource string arrays,
 * and either path rebuilds the rows. viewTypes holds one row code per position, which
 * onCreateViewHolder and onBindViewHolder switch on. fromServer is shared by the loading
 * callbacks, icon binding and the click listener.
 */
package com.cylatra.application.customize;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cylatra.application.App;
import com.cylatra.application.DialogHelper;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.FontManager;
import com.cylatra.application.RatingPrefs;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.application.open.MoreViewHolder;
import com.cylatra.config.Config;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;
import com.cylatra.tools.analytics.AdAnalytics.ActionType;
import com.cylatra.tools.content.AdItem;
import com.cylatra.tools.content.ContentRepository;
import com.cylatra.tools.reviews.ReviewStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends ItemAdapter {
    /**
     * Set false only by the failure path; bindPromoHolder reads it to choose remote bitmaps or
     * drawable resources, and PromoClickListener reads it to report the content source.
     */
    private boolean fromServer = true;
    /**
     * Stays null until the first load callback runs, so the first rebuildItems call adds no promo
     * rows.
     */
    private List<AdItem> promoItems;
    /**
     * Read once at construction and passed to AdItem.filterByPackage on every rebuild.
     */
    private final String packageName = App.getInstance().getPackageName();

    public ReviewAdapter(Context context, Config config) {
        super(context, config);
    }

    /**
     * The first rebuildItems runs before the load finishes, so the rate, header, more and policy
     * rows appear without waiting for the network.
     */
    @Override
    public void populate(OptionBuilder option) {
        this.option = option;
        this.rebuildItems();
        ContentRepository.loadAppIcons(new ContentRepository.BytesCallback() {
            @Override
            public void onLoaded(byte[] data) {
                // Decodes with the platform default charset.
                String body = new String(data);
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type so Gson builds AdItem objects
                // instead of plain maps.
                Type type = (new TypeToken<List<AdItem>>() {
                }).getType();
                List items = null;
                // A parse error leaves items null, which sends control to onFailed below.
                try {
                    items = (List) gson.fromJson(body, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // An empty or unreadable list is a failed load.
                if (items == null) {
                    onFailed();
                    return;
                }
                ReviewAdapter.this.promoItems = items;

                // Both fields get the server referrer suffix, e.g. a link "x" becomes
                // "x&referrer=utm_source%3Dicon_apps_server".
                for (AdItem item : ReviewAdapter.this.promoItems) {
                    item.name = item.name + "&referrer=utm_source%3Dicon_apps_server";
                    item.link = item.link + "&referrer=utm_source%3Dicon_apps_server";
                }

                // Set before the rebuild so newly bound promo rows load their icons remotely.
                ReviewAdapter.this.fromServer = true;
                ReviewAdapter.this.rebuildItems();
            }

            @Override
            public void onFailed() {
                // The two arrays are paired by index: package i goes with icon i.
                String[] packages = App.getInstance().getResources().getStringArray(R.array.promo_packages);
                String[] icons = App.getInstance().getResources().getStringArray(R.array.promo_icons);
                ReviewAdapter.this.promoItems = new ArrayList<>();
                // If the lengths differ the list stays empty, e.g. three packages and two icons
                // give zero promo rows, while fromServer still becomes false.
                if (icons.length == packages.length) {
                    for (int i = 0; i < icons.length; ++i) {
                        // Local items carry the icon_apps_local referrer, and their icon is a
                        // resource name that bindPromoHolder later resolves with getIdentifier.
                        ReviewAdapter.this.promoItems.add(new AdItem(packages[i] + "&referrer=utm_source%3Dicon_apps_local", packages[i] + "&referrer=utm_source%3Dicon_apps_local", icons[i], icons[i]));
                    }
                }

                ReviewAdapter.this.fromServer = false;
                ReviewAdapter.this.rebuildItems();
            }
        });
    }

    /**
     * Filters first so the number of type 8 rows matches the list that bindPromoHolder indexes.
     * With four promo items viewTypes becomes [7, 0, 9, 8, 8, 8, 8, 10], eight rows in all. The
     * existing list is cleared and reused rather than replaced.
     */
    private void rebuildItems() {
        AdItem.filterByPackage(this.promoItems, this.packageName);
        if (this.viewTypes == null) {
            this.viewTypes = new ArrayList();
        } else {
            this.viewTypes.clear();
        }

        // These three fixed leading rows are why bindPromoHolder subtracts 3 from the position.
        this.viewTypes.add(7);
        this.viewTypes.add(0);
        this.viewTypes.add(9);
        if (this.promoItems != null) {
            for (int i = 0; i < this.promoItems.size(); ++i) {
                this.viewTypes.add(8);
            }
        }

        this.viewTypes.add(10);
        // The whole row list may have changed length, so every row is refreshed.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 7:
                View rate = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_rate_layout, parent, false);
                return new ReviewAdapter.RateViewHolder(rate);
            // Promo rows and the more tile share one layout and holder type; onBindViewHolder
            // tells them apart by the code in viewTypes.
            case 8:
            case 9:
                View more = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);
                return new MoreViewHolder(more);
            case 10:
                View policy = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy, parent, false);
                return new ReviewAdapter.PolicyViewHolder(policy);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position. The guard skips stale or unplaced holders,
        // such as position -1 or an index past the end after a rebuild.
        position = holder.getAdapterPosition();
        if (this.viewTypes == null || position < 0 || position >= this.viewTypes.size() || this.viewTypes.get(position) == null) {
            return;
        }
        if (holder instanceof ItemAdapter.HeaderViewHolder) {
            bindHeader((ItemAdapter.HeaderViewHolder) holder, "Download Our Top Apps", null);
        } else if (holder instanceof ReviewAdapter.RateViewHolder) {
            bindRateHolder((ReviewAdapter.RateViewHolder) holder);
        } else if (holder instanceof MoreViewHolder) {
            // Code 9 marks the single more tile; any other MoreViewHolder row is a promo tile.
            if (this.viewTypes.get(holder.getAdapterPosition()) == 9) {
                bindMoreHolder((MoreViewHolder) holder);
            } else {
                bindPromoHolder((MoreViewHolder) holder);
            }
        } else if (holder instanceof ReviewAdapter.PolicyViewHolder) {
            bindPolicyHolder((ReviewAdapter.PolicyViewHolder) holder);
        }

    }

    private void bindRateHolder(final ReviewAdapter.RateViewHolder holder) {
        // The loops index starViews directly, so the stored count must lie between 0 and 5.
        int stars = RatingPrefs.stars.get();

        for (int i = 0; i < stars; ++i) {
            holder.starViews[i].setSelected(true);
        }

        for (int i = stars; i < holder.starViews.length; ++i) {
            holder.starViews[i].setSelected(false);
        }

        // Listeners are attached again on each bind, so a recycled holder always acts on itself.
        for (int i = 0; i < holder.starViews.length; ++i) {
            final int finalI = i;
            holder.starViews[i].setOnClickListener((v) -> {
                this.onStarClicked(finalI, holder, v);
            });
        }

        holder.mailLayout.setTypeface(FontManager.getTypeface());
        holder.messageLayout.setTypeface(FontManager.getTypeface());
        holder.mailInput.setTypeface(FontManager.getTypeface());
        holder.messageInput.setTypeface(FontManager.getTypeface());
        holder.submitButton.setTypeface(FontManager.getTypeface());
        holder.submitButton.setOnClickListener((v) -> {
            this.submitFeedback(holder, v);
        });
    }

    /**
     * i is zero based: tapping the third star (i = 2) stores 3 and selects the first three views.
     */
    private void onStarClicked(int i, ReviewAdapter.RateViewHolder holder, View v) {
        int stars = i + 1;
        RatingPrefs.stars.set(stars);
        AdAnalytics.logRatingSelected(RatingPrefs.stars.get());

        int j;
        for (j = 0; j < stars; ++j) {
            holder.starViews[j].setSelected(true);
        }

        for (j = stars; j < holder.starViews.length; ++j) {
            holder.starViews[j].setSelected(false);
        }

        // Only the fifth star (i = 4) shows the prompt that leads to the store page.
        if (i >= 4) {
            final Context context = this.contextRef.get();
            if (context == null) {
                return;
            }

            // The prompt passes a view to its callback, which opens this app's own store listing.
            DialogHelper.showPrompt(context, (u) -> {
                openStore(context, u);
            });
        }

    }

    private static void openStore(Context context, View v) {
        FontManager.openStorePage(context, App.getInstance().getPackageName());
    }

    /**
     * Only an exactly empty message is rejected and nothing is sent; a message of spaces passes.
     */
    private void submitFeedback(ReviewAdapter.RateViewHolder holder, View v) {
        if (holder.messageInput.getText().toString().equals("")) {
            holder.messageInput.setError("Message is required!");
        } else {
            // If the package lookup fails, the version is sent as an empty string and submission
            // still goes on.
            String version = "";

            try {
                PackageInfo pInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }

            // The SDK level is sent as text and the rating comes from the stored star count.
            ReviewStore.submitReview(version, App.getInstance().getPackageName(), "" + Build.VERSION.SDK_INT, RatingPrefs.stars.get(), holder.mailInput.getText().toString(), holder.messageInput.getText().toString());
            AdAnalytics.logReviewSubmitted();
            Context context = this.contextRef.get();
            if (context != null) {
                DialogHelper.showThanks(context);
            }

            // Fields are cleared even if no context was left to show the thanks dialog.
            holder.mailInput.setText("");
            holder.messageInput.setText("");
        }
    }

    /**
     * Only the icon gets a click handler here, which opens FeaturedActivity.
     */
    private void bindMoreHolder(MoreViewHolder holder) {
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setImageResource(R.drawable.ic_more);
        holder.iconView.setOnClickListener((v) -> {
            this.openFeatured(v);
        });
    }

    /**
     * Any exception from building or starting the activity is printed and logged, not thrown.
     */
    private void openFeatured(View v) {
        try {
            Context context = this.contextRef.get();
            if (context == null) {
                return;
            }

            Intent i = new Intent(context, FeaturedActivity.class);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }

    }

    private void bindPromoHolder(MoreViewHolder holder) {
        // The rate, header and "more" rows come before the promo rows
        int position = holder.getAdapterPosition() - 3;
        holder.downloadButton.setVisibility(View.VISIBLE);
        if (this.fromServer) {
            // The view is cleared first so a recycled row does not show another app's icon while
            // the load runs; the item is handed to the loader too.
            if (this.promoItems.get(position).iconBitmap == null) {
                holder.iconView.setImageBitmap(null);
                ContentRepository.loadIntoBitmapHolder("/cross_promo/icon/" + this.promoItems.get(position).icon, holder.iconView, this.promoItems.get(position), 0);
            } else {
                holder.iconView.setImageBitmap(this.promoItems.get(position).iconBitmap);
            }
        } else {
            // Resolves the stored icon name to a drawable id in this app's package.
            int id = App.getInstance().getResources().getIdentifier(this.promoItems.get(position).icon, "drawable", App.getInstance().getPackageName());
            holder.iconView.setImageResource(id);
        }

        // The icon and the download button share one listener bound to this item's link.
        PromoClickListener listener = new PromoClickListener(this.promoItems.get(position).link);
        holder.iconView.setOnClickListener(listener);
        holder.downloadButton.setOnClickListener(listener);
        holder.downloadButton.setImageResource(R.drawable.ic_download);
    }

    private void bindPolicyHolder(ReviewAdapter.PolicyViewHolder holder) {
        // The HTML markup underlines the link text.
        FontManager.setHtmlText(holder.policyText, "<html><u>Privacy Policy</u><html>");
        holder.policyText.setTextColor(App.getInstance().getResources().getColor(R.color.button_special_normal));
        holder.policyText.setOnClickListener((v) -> {
            this.openGdprDetail(v);
        });
    }

    private void openGdprDetail(View v) {
        // The open is logged before the context check, so it is counted even if no activity
        // starts.
        AdAnalytics.logGdprOpened();
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }

        Intent i = new Intent(context, GDPRDetailActivity.class);
        context.startActivity(i);
    }

    /**
     * Captures the link at bind time, but reads fromServer at click time to pick SERVER or LOCAL
     * as the reported source.
     */
    private class PromoClickListener implements View.OnClickListener {
        private String url;

        public PromoClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Context context = ReviewAdapter.this.contextRef.get();
            if (context == null) {
                return;
            }

            FontManager.openPromoUrl(context, this.url, ActionType.ICON_PAGER, ReviewAdapter.this.fromServer ? AdAnalytics.ContentSource.SERVER : AdAnalytics.ContentSource.LOCAL);
        }
    }

    /**
     * Holds the single text view that bindPolicyHolder fills and makes clickable.
     */
    private static class PolicyViewHolder extends RecyclerView.ViewHolder {
        public TextView policyText;

        public PolicyViewHolder(View view) {
            super(view);
            this.policyText = view.findViewById(R.id.text_policy);
        }
    }

    /**
     * starViews lists stars one to five in order, so index i is star i + 1; the bind and click
     * loops depend on that order.
     */
    private static class RateViewHolder extends RecyclerView.ViewHolder {
        public ImageView starFive;
        public ImageView starFour;
        public ImageView starOne;
        public ImageView starThree;
        public ImageView starTwo;
        public ImageView[] starViews;
        public TextInputEditText mailInput;
        public TextInputEditText messageInput;
        public TextInputLayout mailLayout;
        public TextInputLayout messageLayout;
        public Button submitButton;

        public RateViewHolder(View view) {
            super(view);
            this.starOne = view.findViewById(R.id.star1);
            this.starTwo = view.findViewById(R.id.star2);
            this.starThree = view.findViewById(R.id.star3);
            this.starFour = view.findViewById(R.id.star4);
            this.starFive = view.findViewById(R.id.star5);
            this.mailLayout = view.findViewById(R.id.input_layout_mail);
            this.mailInput = view.findViewById(R.id.input_edittext_mail);
            this.messageLayout = view.findViewById(R.id.input_layout_message);
            this.messageInput = view.findViewById(R.id.input_edittext_message);
            this.submitButton = view.findViewById(R.id.button_review);
            this.starViews = new ImageView[]{this.starOne, this.starTwo, this.starThree, this.starFour, this.starFive};
        }
    }
}
