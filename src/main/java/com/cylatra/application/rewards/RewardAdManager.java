/*
 * Manages one AdMob rewarded video ad for the app. setListener stores the single RewardCallback
 * and preloads an ad when none is ready. show either plays the preloaded ad and starts the next
 * preload, or shows a spinner and loads on demand, playing the ad as soon as it arrives. Nearly
 * every SDK callback clears rewardAd, so the next shouldLoad check returns true and a new load can
 * start. Earned rewards and unavailability go to the stored callback.
 */
package com.cylatra.application.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.ads.AdRequestBuilder;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;

public class RewardAdManager {
    public static final RewardAdManager instance = new RewardAdManager();
    /**
     * Null means nothing is loaded or the last ad has already been used. shouldLoad and isReady
     * both read this field.
     */
    private RewardedVideoAd rewardAd;
    /**
     * Only one callback is kept; each setListener call replaces it, and release clears it.
     */
    private RewardCallback listener;


    /**
     * Returns true when the reward unit resource is non-empty and no loaded ad is held. Any
     * exception counts as false, so no load is started.
     */
    private boolean shouldLoad() {
        try {
            if (!"".equals(App.getInstance().getString(R.string.admob_ad_reward))) {
                if (rewardAd == null) {
                    return true;
                }
                return !rewardAd.isLoaded();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the unit is configured and the held ad reports it has loaded; errors
     * count as not ready.
     */
    private boolean isReady() {
        try {
            if (!"".equals(App.getInstance().getString(R.string.admob_ad_reward))) {
                return rewardAd != null && rewardAd.isLoaded();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setListener(RewardCallback l) {
        listener = l;

        // Setting a listener also starts a preload, so that a later show can usually take the fast
        // path.
        if (!isReady()) {
            loadRewardAd();
        }
    }

    private void loadRewardAd() {
        Log.d("TAG", "reward log load admob");

        try {

            if (shouldLoad()) {

                Log.d("TAG", "reward log load admob should load true");

                // A listener is attached before loadAd so that no callback from this load is
                // missed.
                rewardAd = MobileAds.getRewardedVideoAdInstance(App.getInstance());

                rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.d("TAG", "reward log load admob on reward video loaded");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.d("TAG", "reward log load admob on reward video opened");
                        AdAnalytics.trackRewardOpened();
                        // Once the ad opens, the reference is dropped, so isReady turns false and
                        // a later show loads a new ad.
                        rewardAd = null;
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        Log.d("TAG", "reward log load admob video started");

                        rewardAd = null;
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d("TAG", "reward log load admob video closed");
                        rewardAd = null;
                    }

                    @Override
                    public void onRewarded(RewardItem reward) {
                        Log.d("TAG", "reward log load admob on rewarded");

                        if (listener != null) {
                            listener.onRewardEarned();
                        }

                        AdAnalytics.trackRewardEarned();
                        rewardAd = null;
                        // rewardAd was just cleared, so shouldLoad passes and the next ad starts
                        // preloading straight after the reward.
                        loadRewardAd();
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        Log.d("TAG", "reward log load admobon rewarded video left app");
                        rewardAd = null;
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        Log.d("TAG", "reward log load admob on video failed to load " + i);
                        rewardAd = null;
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        Log.d("TAG", "reward log load admob on video completed");
                        rewardAd = null;
                    }
                });

                rewardAd.loadAd(App.getInstance().getString(R.string.admob_ad_reward), AdRequestBuilder.buildRequest().build());
            }
        } catch (Exception e) {
            Log.d("TAG", "reward log load admob exception");
            ErrorLogger.log(e);
        }
    }

    /**
     * Works like loadRewardAd but skips the shouldLoad check and plays the ad the moment it loads.
     * onLoaded (the spinner dismissal) runs when the video starts. A failed load runs onFailed and
     * then onLoaded.
     */
    private void loadOnDemand(final Runnable onLoaded, final Runnable onFailed) {
        Log.d("TAG", "reward log load admob demand");

        try {

            rewardAd = MobileAds.getRewardedVideoAdInstance(App.getInstance());
            rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("TAG", "reward log load admob demand ad loaded");
                    // showLoadedAd also clears rewardAd after calling show.
                    showLoadedAd();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d("TAG", "reward log load admob demand opened");
                    AdAnalytics.trackRewardOpened();
                    rewardAd = null;
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.d("TAG", "reward log load admob demand started");

                    rewardAd = null;
                    // The spinner stays up until the video actually starts, not just until it has
                    // loaded.
                    onLoaded.run();
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.d("TAG", "reward log load admob demand closed");
                    rewardAd = null;
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    Log.d("TAG", "reward log load admob demand rewarded");

                    if (listener != null) {
                        listener.onRewardEarned();
                    }

                    AdAnalytics.trackRewardEarned();
                    rewardAd = null;
                    loadRewardAd();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.d("TAG", "reward log load admob demand user left app");
                    rewardAd = null;
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    Log.d("TAG", "reward log load admob demand failed to load " + i);
                    rewardAd = null;

                    // The callback is told the ad is unavailable before the spinner closes.
                    onFailed.run();
                    onLoaded.run();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d("TAG", "reward log load admob demand completed");
                    rewardAd = null;

                }
            });

            rewardAd.loadAd(App.getInstance().getString(R.string.admob_ad_reward), AdRequestBuilder.buildRequest().build());
        } catch (Exception e) {
            Log.d("TAG", "reward log load admob demand exception");
            ErrorLogger.log(e);
        }
    }

    /**
     * Fast path: a preloaded ad is shown, then setListener runs with the current listener. Because
     * showLoadedAd cleared rewardAd, isReady is false and that call preloads the next ad.
     * Otherwise the spinner path loads an ad on demand.
     */
    public void show(final Activity activity) {
        try {
            if (isReady()) {
                try {
                    showLoadedAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setListener(listener);
            } else {
                try {
                    loadWithDialog(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }
    }


    private void showLoadedAd() {
        try {
            if (rewardAd != null) {
                rewardAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reference is cleared even when rewardAd was null or show threw, so the same ad
        // object is never shown twice.
        rewardAd = null;
        Log.d("TAG", "adxtest show 01");
    }

    private void loadWithDialog(final Activity activity) {
        Log.d("TAG", "adxtest show 07");
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading your ad. Please wait...");

        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }

        final Runnable dismiss = () -> dismissDialog(dialog);

        // After 10000 ms the spinner closes even if no SDK callback arrives. dismissDialog checks
        // isShowing, so a later second dismissal does nothing.
        new Handler().postDelayed(dismiss, 10000);

        final Runnable onFailed = () -> notifyUnavailable();

        // show reaches this point only when no ad is ready. shouldLoad is then false only if the
        // unit resource is empty or an error occurs, and in that case the spinner closes and the
        // callback hears "unavailable" at once.
        if (shouldLoad()) {
            loadOnDemand(dismiss, onFailed);
        } else {
            dismiss.run();
            onFailed.run();
        }
    }

    private static void dismissDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyUnavailable() {
        if (listener != null) {
            listener.onRewardUnavailable();
        }
    }

    /**
     * Destroys the current ad, then drops both the ad and the listener. Callbacks
     * reach no one until setListener is called again.
     */
    public void release(Context context) {
        if (rewardAd != null) {
            rewardAd.destroy(context);
            rewardAd = null;
        }
        listener = null;
    }

    /**
     * onRewardEarned fires from onRewarded on both load paths; onRewardUnavailable fires when an
     * on-demand load fails or cannot start.
     */
    public interface RewardCallback {
        void onRewardUnavailable();

        void onRewardEarned();
    }
}
