/*
 * Defines the AdMob banner option, a link in the AdNode chain that reuses an AdView already in the
 * activity layout instead of creating one. onDisplay attaches a listener and starts a load. On
 * success the view is shown, the caller's listener is told and prepare() runs; on failure the view
 * is hidden and control passes to showNext. onFinish destroys the view and drops the reference, so
 * each display looks the view up again.
 */
package com.cylatra.application.nativeads.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.ads.AdRequestBuilder;
import com.cylatra.application.ads.core.AdNode;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;

import java.lang.ref.WeakReference;

public class AdmobBannerSupport {

    /*
     * uses AdView to load
     */
    static final class AdmobBannerOption extends AdNode {
        /**
         * Set by onDisplay and cleared by onFinish; between those two calls it is the view whose
         * load is in progress or showing.
         */
        private AdView adView;

        AdmobBannerOption(int resId) {
            super(resId);
        }


        @SuppressLint("MissingPermission")
        @Override
        protected void onDisplay(final WeakReference<Activity> activity, final AdFinishedListener listener) {
            Log.d("TAG", "options Native ad display admob banner");
            adView = activity.get().findViewById(R.id.native_banner_layout_admob);

            // The listener is attached before loadAd so that no load result can arrive without a
            // handler.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Posting queues the visibility change on the view's own message queue
                        // instead of running it inside the callback.
                        adView.post(new Runnable() {
                            @Override
                            public void run() {
                                makeVisible();
                            }
                        });

                        if (listener != null) {
                            listener.onAdFinishedLoading();
                        }

                        prepare();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        Log.d("TAG", "options native ad options on ad loaded crashed");
                        e.printStackTrace();
                        // Any exception while handling a successful load is treated like a failed
                        // load: the chain moves on to the next node with the same listener.
                        showNext(activity, listener);
                    }

                }

                private void makeVisible() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.d("TAG", "options native ad options on ad failed to load");
                    try {
                        Log.d("TAG", "options native ad options on ad failed to load set to gone");
                        // Hiding the view keeps a failed slot from leaving blank space. showNext
                        // sits outside the try, so the next node still runs even if hiding throws.
                        adView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        Log.d("TAG", "options native ad options on ad failed to load some exception got in the way");
                        e.printStackTrace();
                    }
                    showNext(activity, listener);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.trackNativeBannerInteraction();

                }
            });

            // A fresh request is built on every display, so each call to onDisplay starts a new
            // load.
            adView.loadAd(AdRequestBuilder.buildRequest().build());

        }

        @Override
        protected void onPrepare() {
            Log.d("TAG", "options native ad options track");
            AdAnalytics.trackNativeBannerShown();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The null check lets onFinish run before any display, or twice, without failing.
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }
    }
}
