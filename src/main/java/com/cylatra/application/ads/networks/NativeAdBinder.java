/*
 * Connects the Google Mobile Ads native loader to a NativeAdvancedAd node. newAdLoaderBuilder
 * returns a builder whose unified native callback hands each loaded ad to populateNativeAd. That
 * method stores the ad on the node and binds it into the node's container views. It then notifies
 * the listener and calls prepare on the node, so its shown analytics fire once.
 */
package com.cylatra.application.ads.networks;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cylatra.application.ads.core.AdNode;
import com.cylatra.overlay.R;

import java.lang.ref.WeakReference;

public class NativeAdBinder {

    static AdLoader.Builder newAdLoaderBuilder(NativeAdTypes.NativeAdvancedAd nativeAdvancedAd, String adId, WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener) {
        // The caller adds listeners and options and calls build; the node keeps the built loader
        // in its adLoader field, which populateNativeAd checks.
        return new AdLoader.Builder(parentActivity.get(), adId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        populateNativeAd(nativeAdvancedAd, adFinishedListener, nativeAd);
                    }
                });
    }

    private static void populateNativeAd(NativeAdTypes.NativeAdvancedAd nativeAdvancedAd, AdNode.AdFinishedListener adFinishedListener, UnifiedNativeAd nativeAd) {
        // The ad is stored before the checks, so onFinish can destroy it even when it is never
        // bound; while the loader still reports isLoading, or there is no container, the ad is
        // left unbound.
        nativeAdvancedAd.nativeAd = nativeAd;
        // Wait until the loader has finished loading
        if (nativeAdvancedAd.adLoader != null && nativeAdvancedAd.adLoader.isLoading()) {
            return;
        }

        if (nativeAdvancedAd.container == null) {
            return;
        }

        // The container is the activity's ad_unit_main layout, set by NativeAdvancedAd.onDisplay;
        // these lookups expect it to hold the unified native layout with these child ids.
        UnifiedNativeAdView adView = nativeAdvancedAd.container.findViewById(R.id.native_main_admob_content);
        nativeAdvancedAd.contentView = (adView);
        nativeAdvancedAd.headlineView = (adView.findViewById(R.id.admob_unified_textheadline));
        nativeAdvancedAd.bodyView = (adView.findViewById(R.id.admob_unified_textbody));
        nativeAdvancedAd.iconView = (adView.findViewById(R.id.admob_unified_imageicon));
        nativeAdvancedAd.ctaView = (adView.findViewById(R.id.admob_unified_cta));
        nativeAdvancedAd.mediaView = (adView.findViewById(R.id.admob_unified_viewmedia));

        nativeAdvancedAd.container.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);

        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // Asset views are registered on the UnifiedNativeAdView before setNativeAd so the SDK can
        // track clicks on them.
        adView.setMediaView(nativeAdvancedAd.mediaView);
        adView.setHeadlineView(nativeAdvancedAd.headlineView);
        adView.setBodyView(nativeAdvancedAd.bodyView);
        adView.setCallToActionView(nativeAdvancedAd.ctaView);
        adView.setIconView(nativeAdvancedAd.iconView);


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the rest of the layout does
            // not shift.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        if (adFinishedListener != null) {
            adFinishedListener.onAdFinishedLoading();
        }

        // prepare runs onPrepare only the first time after a reset, so a second ad delivered to
        // the same node does not log another impression.
        nativeAdvancedAd.prepare();
    }

}
