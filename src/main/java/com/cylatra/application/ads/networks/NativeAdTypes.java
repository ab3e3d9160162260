/*
 * Defines the three kinds of node a native mediation chain can hold: an AdMob banner view, an
 * AdMob unified native ad bound through NativeAdBinder, and a local cross-promotion card built
 * from resource arrays. Each overrides onDisplay, which AdNode.show runs on the UI thread. On
 * success a node reveals its view, calls the listener and calls prepare; on failure it calls
 * showNext so the chain falls back to its next node. onPrepare logs a shown event for each kind,
 * and onFinish frees the SDK objects held by the two AdMob kinds.
 */
package com.cylatra.application.ads.networks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.RatingPrefs;
import com.cylatra.application.ads.AdRequestBuilder;
import com.cylatra.application.ads.core.AdNode;
import com.cylatra.lib.ExternalLinkClickListener;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;
import com.cylatra.util.BitmapDecoder;
import com.cylatra.tools.content.AdItem;

import java.lang.ref.WeakReference;

public class NativeAdTypes {

    static final class BannerNativeAd extends AdNode {

        /**
         * Kept so onFinish can destroy it; it is the layout's existing AdView, found by id, not a
         * new one.
         */
        private AdView bannerView;

        BannerNativeAd(int resource_id) {
            super(resource_id);
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onDisplay(WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener) {

            Log.d("TAG", "Native ad display admob banner");
            // layout may be null and the listener checks it, but bannerView is used directly and
            // must exist in the activity.
            final RelativeLayout layout = parentActivity.get().findViewById(R.id.ad_unit_main);
            bannerView = parentActivity.get().findViewById(R.id.native_banner_layout_admob);
            bannerView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("TAG", "native ad admob banner on ad loaded");
                    // Any failure while revealing the ad or updating counts sends the chain on to
                    // the next node, even though this banner has loaded.
                    try {
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }
                        if (bannerView != null) {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                        if (adFinishedListener != null) {
                            adFinishedListener.onAdFinishedLoading();
                        }
                        prepare();
                        // Counts successful native banner loads in RatingPrefs; for example, a
                        // stored 3 becomes 4.
                        RatingPrefs.nativeAdLoads.set(RatingPrefs.nativeAdLoads.get() + 1);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        e.printStackTrace();
                        showNext(parentActivity, adFinishedListener);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.d("TAG", "ad failed to load with " + i);
                    // On failure the banner stays hidden, as NativeAdLoader hid it before the
                    // load, and the next node is tried.
                    showNext(parentActivity, adFinishedListener);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.logNativeBannerClick();
                }
            });
            // loadAd is asynchronous; the listener registered above receives the result.
            bannerView.loadAd(
                    AdRequestBuilder.buildRequest().build()
            );

        }

        @Override
        protected void onPrepare() {
            AdAnalytics.logNativeBannerShown();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (bannerView != null) {
                // destroy frees the banner's SDK resources, and nulling the field makes the
                // listener's visibility step skip it afterwards.
                bannerView.destroy();
                bannerView = null;
            }
        }
    }

    static final class NativeAdvancedAd extends AdNode {

        /**
         * Set by onDisplay after build; NativeAdBinder reads it to tell whether more ads are still
         * loading.
         */
        AdLoader adLoader;
        UnifiedNativeAd nativeAd;
        RelativeLayout container;

        NativeAdvancedAd(int resource_id) {
            super(resource_id);
        }

        /**
         * These views are filled by NativeAdBinder when an ad arrives and cleared in onFinish.
         */
        protected View contentView;
        protected TextView headlineView;
        protected TextView bodyView;
        protected ImageView iconView;
        protected TextView ctaView;
        protected MediaView mediaView;

        @SuppressLint("MissingPermission")
        @Override
        protected void onDisplay(WeakReference<Activity> parentActivity, AdFinishedListener adFinishedListener) {
            Log.d("TAG", "Native ad display admob native advanced");
            container = parentActivity.get().findViewById(R.id.ad_unit_main);

            // The ad unit is read from R.string.admob_ad_native_advanced_main directly, not from
            // this node's resourceId, which only decides in show whether the node runs.
            adLoader = NativeAdBinder.newAdLoaderBuilder(this, App.getInstance().getString(R.string.admob_ad_native_advanced_main),
                    parentActivity, adFinishedListener).withAdListener(new AdListener() {
                // Only failure is handled in this listener; a loaded ad reaches NativeAdBinder's
                // native callback, so onAdLoaded does nothing extra.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    showNext(parentActivity, adFinishedListener);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.logNativeAdvancedClick();
                }
            })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(false)
                            .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                            .setRequestMultipleImages(false)
                            .setRequestCustomMuteThisAd(true)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build()).build()).build();

            // The request is sent after adLoader is assigned, so the binder's isLoading check sees
            // this loader.
            adLoader.loadAd(AdRequestBuilder.buildRequest().build());
        }


        @Override
        protected void onPrepare() {
            AdAnalytics.logNativeAdvancedShown();
        }

        @Override
        public void onFinish() {
            // Destroys the native ad and drops this node's references to the loader and to the
            // activity's views.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            contentView = null;
            headlineView = null;
            bodyView = null;
            iconView = null;
            ctaView = null;
            mediaView = null;
            adLoader = null;
            container = null;
        }
    }

    static final class CrossPromoNativeAd extends AdNode {

        CrossPromoNativeAd(int resource_id) {
            super(resource_id);
        }

        @Override
        protected void onPrepare() {
            AdAnalytics.logCrossPromoShown();
        }

        @Override
        protected void onDisplay(WeakReference<Activity> parentActivity, AdFinishedListener adFinishedListener) {
            try {
                Log.d("TAG", "Native ad display Cross");
                // The index picks one entry from the featured arrays; its range comes from the
                // length of featured_packages.
                int index = BitmapDecoder.randomInt(App.getInstance().getResources()
                        .getStringArray(R.array.featured_packages).length);
                // onDisplay already runs on the UI thread, so runOnUiThread runs showFeatured
                // immediately and its exceptions reach the catch below.
                parentActivity.get().runOnUiThread(() -> showFeatured(parentActivity, index, adFinishedListener));
            } catch (Exception e) {
                e.printStackTrace();
                showNext(parentActivity, adFinishedListener);
            }
        }

        private void showFeatured(WeakReference<Activity> parentActivity, int index, AdFinishedListener adFinishedListener) {
            // prepare comes first, so the cross-promo shown event is logged even if the layout
            // lookup below returns null.
            prepare();

            RelativeLayout layout = parentActivity.get().findViewById(R.id.ad_unit_main);

            // Without the layout, the method returns without calling the listener or the next
            // node.
            if (layout == null)
                return;

            layout.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.native_layout_custom).setVisibility(View.VISIBLE);

            layout.findViewById(R.id.native_ad_image).setVisibility(View.VISIBLE);

            ImageView icon = layout.findViewById(R.id.native_ad_icon);
            TextView title = layout.findViewById(R.id.native_ad_title);
            Button call_to_action = layout.findViewById(R.id.native_ad_call_to_action);
            ImageView image = layout.findViewById(R.id.native_ad_image);
            TextView sponsored = layout.findViewById(R.id.text_sponsored);
            sponsored.setText("AD");

            // The same index is used for four arrays, so featured_names, featured_packages,
            // featured_icons and featured_images must have the same length and order.
            String name = App.getInstance().getResources().getStringArray(R.array.featured_names)[index];
            String pac = App.getInstance().getResources().getStringArray(R.array.featured_packages)[index];
            String ic = App.getInstance().getResources().getStringArray(R.array.featured_icons)[index];
            String img = App.getInstance().getResources().getStringArray(R.array.featured_images)[index];


            // The link is the package entry with a fixed referrer parameter appended.
            AdItem item = new AdItem(
                    name,
                    pac + "&referrer=utm_source%3Dnative_app_local",
                    ic,
                    img
            );


            // getIdentifier looks up a drawable by name in this package and returns 0 when there
            // is none.
            image.setImageResource(App.getInstance().getResources().getIdentifier(item.image, "drawable", App.getInstance().getPackageName()));
            icon.setImageResource(App.getInstance().getResources().getIdentifier(item.icon, "drawable", App.getInstance().getPackageName()));
            title.setText(item.name);
            // One listener is shared by the image and the button, so both open the same link and
            // report a native action.
            ExternalLinkClickListener clickListener = new ExternalLinkClickListener(item.link, parentActivity.get(), false, AdAnalytics.ActionType.NATIVE);
            image.setOnClickListener(clickListener);
            call_to_action.setOnClickListener(clickListener);
            call_to_action.setText("Install");
            if (adFinishedListener != null) {
                adFinishedListener.onAdFinishedLoading();
            }

        }

    }

}
