package com.cylatra.application.ads.networks;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cylatra.application.ads.core.AdNode;
import com.cylatra.overlay.R;

import java.lang.ref.WeakReference;

/**
 * Builds the loader for NativeAdvancedAd and binds a loaded ad into the views inside its
 * container.
 */
public class NativeAdBinder {

    /**
     * The loaded callback holds the node and listener, so it binds into whatever container the
     * node has when the ad arrives.
     */
    static com.google.android.gms.ads.b_2.a_2 newAdLoaderBuilder(NativeAdTypes.NativeAdvancedAd nativeAdvancedAd, String adId, WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener) {
        return new com.google.android.gms.ads.b_2.a_2(parentActivity.get(), adId)
                .a(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        populateNativeAd(nativeAdvancedAd, adFinishedListener, nativeAd);
                    }
                });
    }

    private static void populateNativeAd(NativeAdTypes.NativeAdvancedAd nativeAdvancedAd, AdNode.AdFinishedListener adFinishedListener, UnifiedNativeAd nativeAd) {
        // Stored before the early returns so onFinish can release the ad even if it is never
        // bound.
        nativeAdvancedAd.nativeAd = nativeAd;
        // Wait until the loader has finished loading
        if (nativeAdvancedAd.adLoader != null && nativeAdvancedAd.adLoader.a()) {
            return;
        }

        // container is null before onDisplay and after onFinish. The ad is then kept, but nothing
        // is shown and the listener is not called.
        if (nativeAdvancedAd.container == null) {
            return;
        }

        // The content view must be a UnifiedNativeAdView. The child ids below must exist inside
        // it, as they are used without null checks.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeAdvancedAd.container.findViewById(R.id.native_main_admob_content);
        nativeAdvancedAd.contentView = (adView);
        nativeAdvancedAd.headlineView = (adView.findViewById(R.id.admob_unified_textheadline));
        nativeAdvancedAd.bodyView = (adView.findViewById(R.id.admob_unified_textbody));
        nativeAdvancedAd.iconView = (adView.findViewById(R.id.admob_unified_imageicon));
        nativeAdvancedAd.ctaView = (adView.findViewById(R.id.admob_unified_cta));
        nativeAdvancedAd.mediaView = (adView.findViewById(R.id.admob_unified_viewmedia));

        nativeAdvancedAd.container.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);

        nativeAd.j().a(new com.google.android.gms.ads.j.a_2() {
            @Override
            public void d() {
                super.d();
            }
        });


        // Asset views are registered before text is set, because the lines below read them back
        // through the getters.
        adView.setMediaView(nativeAdvancedAd.mediaView);
        adView.setHeadlineView(nativeAdvancedAd.headlineView);
        adView.setBodyView(nativeAdvancedAd.bodyView);
        adView.setCallToActionView(nativeAdvancedAd.ctaView);
        adView.setIconView(nativeAdvancedAd.iconView);


        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());

        com.google.android.gms.ads.formats.b_2.b_3 icon = nativeAd.d();
        // An ad without an icon keeps its space (INVISIBLE, not GONE), so the layout does not
        // shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Comes after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

        // Listener and prepare run only after a full bind.
        if (adFinishedListener != null) {
            adFinishedListener.onAdFinishedLoading();
        }

        nativeAdvancedAd.prepare();
    }

}
