package com.cylatra.application.ads.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.RatingPrefs;
import com.cylatra.application.ads.AdRequestBuilder;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;

/**
 * Manages interstitial ads, which will be shown sequentially: first ad mob,
 * then cross promo if admob is not available
 * <p>
 * <p>Use {@link InterstitialManager#showAd()} or
 * {@link InterstitialManager#showWithListeners(ShowListener, FailureListener, FinishListener)}
 * to start loading an interstitial and {@link InterstitialManager#showInterstitial(Activity)}
 * to display it. Events are reported to the corresponding callbacks:
 * {@link ShowListener}, {@link FailureListener}, {@link FinishListener}</p>
 */
@SuppressLint("MissingPermission")
public class InterstitialManager {

  /**
   * One shared instance per ad unit. Each keeps a single set of listeners, so a later
   * showWithListeners call replaces the listeners of any earlier caller.
   */
  public static final InterstitialManager SAVING_MESSAGE =
    new InterstitialManager(
      "Saving your changes. Please wait...",
      R.string.admob_ad_interstitial);

  public static final InterstitialManager APPLYING_MESSAGE =
    new InterstitialManager(
      "Applying Wallpaper. Please wait...",
      R.string.admob_ad_interstitial_apply_image
    );

  public static final InterstitialManager LOADING_SPONSORS_MESSAGE =
    new InterstitialManager(
      "Loading sponsors. Please wait...",
      R.string.admob_ad_interstitial_open);

  private final int adUnitResId;
  private InterstitialAd interstitialAd;

  private String message;

  private ShowListener showListener;
  private FailureListener failureListener;
  private FinishListener finishListener;

  /**
   * @param message      message that will be displayed in the progress dialog
   *                     while the ad is loading
   * @param adUnitResId string resource with ad unit id
   */
  private InterstitialManager(String message, int adUnitResId) {
    this.message = message;
    this.adUnitResId = adUnitResId;
  }

  /**
   * An empty unit id or a failed lookup makes both canLoad and isLoaded false, so neither the load
   * nor the show path runs.
   */
  private boolean canLoad() {
    try {
      return !"".equals(App.getContext().getString(adUnitResId)) &&
        (this.interstitialAd == null || !this.interstitialAd.isLoaded());
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private boolean isLoaded() {
    try {
      return !"".equals(App.getContext().getString(adUnitResId)) &&
        this.interstitialAd != null && this.interstitialAd.isLoaded();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public void showAd() {
    showWithListeners(null, null, null);
  }

  /**
   * Stores the listeners and loads the interstitial ad. If the ad has already
   * been loaded, the show listener is notified right away.
   * Any of the listener objects can be null, if the caller doesn't need to
   * process any corresponding event.
   *
   * @param showListener    will be called when ad is ready to be shown
   * @param failureListener will be called if provided ad fails to load
   * @param finishListener  will be called when the displayed ad is closed
   */
  public void showWithListeners(ShowListener showListener, FailureListener failureListener, FinishListener finishListener) {

    // With the flag set, this call does nothing and the listeners are not stored.
    if (RatingPrefs.FeatureFlags.get()) {
      return;
    }

    // Fields are set before loading because the ad callbacks read failure and finish listeners
    // from these fields. onShow in loadAd uses the captured parameter instead.
    this.showListener = showListener;
    this.failureListener = failureListener;
    this.finishListener = finishListener;

    if (isLoaded()) {
      if (showListener != null) {
        showListener.onShow(AdNetwork.ADMOB);
      }
    } else {
      loadAd(showListener);
    }

  }

  /**
   * When canLoad is false, or an ad is still loading in the field, no request is made and no
   * listener is ever called.
   */
  private void loadAd(final ShowListener listener) {

    try {

      if (canLoad() && interstitialAd == null) {

        interstitialAd = new InterstitialAd(App.getContext());
        interstitialAd.setAdUnitId(App.getContext().getString(adUnitResId));

        interstitialAd.setAdListener(new AdListener() {

          @Override
          public void onAdLoaded() {

            Log.d("TAG", "interstitial ad admob on ad loaded");

            super.onAdLoaded();

            if (listener != null) {
              listener.onShow(AdNetwork.ADMOB);
            }
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {

            Log.d("TAG", "interstitial ad admob on ad failed to load");

            super.onAdFailedToLoad(errorCode);
            // Dropping the reference lets canLoad allow a new load.
            interstitialAd = null;

            if (failureListener != null) {
              failureListener.onFailed(AdNetwork.ADMOB);
            }
          }

          @Override
          public void onAdClosed() {
            Log.d("TAG", "interstitial ad admob on ad closed");
            super.onAdClosed();
            interstitialAd = null;
            if (finishListener != null) {
              finishListener.onFinished(AdNetwork.ADMOB);
            }
          }

          // Every later event also drops the reference, so the next showWithListeners starts a
          // fresh load instead of reusing this ad.
          @Override
          public void onAdClicked() {
            Log.d("TAG", "interstitial ad admob on ad clicked");
            super.onAdClicked();
            interstitialAd = null;
          }

          @Override
          public void onAdImpression() {
            Log.d("TAG", "interstitial ad admob on ad impression");
            super.onAdImpression();
            interstitialAd = null;
          }

          @Override
          public void onAdLeftApplication() {
            Log.d("TAG", "interstitial ad admob on ad left application");
            super.onAdLeftApplication();
            interstitialAd = null;
          }

          @Override
          public void onAdOpened() {
            Log.d("TAG", "interstitial ad admob on ad opened");
            super.onAdOpened();
            interstitialAd = null;
          }

        });

        interstitialAd.loadAd(AdRequestBuilder.buildRequest().build());

      }

    } catch (Exception e) {
      ErrorLogger.log(e);
    }

  }

  /**
   * Skips canLoad, so the caller must check it first. On load, it notifies, dismisses the spinner,
   * then shows at once. On failure, it dismisses the spinner, shows cross-promo, then reports the
   * failure.
   */
  private void loadOnDemand(final Runnable onLoaded, final Runnable onFailed) {

    try {
      interstitialAd = new InterstitialAd(App.getContext());
      interstitialAd.setAdUnitId(App.getContext().getString(adUnitResId));
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {

          Log.d("TAG", "interstitial ad admob on demand on ad loaded");

          super.onAdLoaded();

          if (showListener != null) {
            showListener.onShow(AdNetwork.ADMOB);
          }

          onLoaded.run();

          showLoadedAd();

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          Log.d("TAG", "interstitial ad admob on demand on ad failed to load");

          super.onAdFailedToLoad(errorCode);
          // The spinner is dismissed before the fallback, so it never stays above the cross-promo
          // dialog.
          onLoaded.run();
          onFailed.run();

          if (failureListener != null) {
            failureListener.onFailed(AdNetwork.ADMOB);
          }

          interstitialAd = null;

        }

        @Override
        public void onAdClosed() {
          Log.d("TAG", "interstitial ad admob on demand on ad closed");
          super.onAdClosed();
          interstitialAd = null;
          if (finishListener != null) {
            finishListener.onFinished(AdNetwork.ADMOB);
          }
        }

        @Override
        public void onAdClicked() {
          Log.d("TAG", "interstitial ad admob on demand on ad clicked");
          super.onAdClicked();
          interstitialAd = null;
        }

        @Override
        public void onAdImpression() {
          Log.d("TAG", "interstitial ad admob on demand on ad impression");
          super.onAdImpression();
          interstitialAd = null;
        }

        @Override
        public void onAdLeftApplication() {
          Log.d("TAG", "interstitial ad admob on demand on ad left application");
          super.onAdLeftApplication();
          interstitialAd = null;
        }

        @Override
        public void onAdOpened() {
          Log.d("TAG", "interstitial ad admob on demand on ad opened");
          super.onAdOpened();
          interstitialAd = null;
        }

      });
      interstitialAd.loadAd(AdRequestBuilder.buildRequest().build());
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  private void showCrossPromo(final Activity activity) {

    AdAnalytics.trackCrossPromo();

    CrossPromoDialog dialog = new CrossPromoDialog(activity);

    // Closing cross-promo is reported to the finish listener as CROSSPROMO.
    dialog.setCallback(() -> this.notifyCrossPromoFinished());

    try {
      if (!activity.isFinishing()) {
        dialog.show();
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
      e.printStackTrace();
    }

  }

  private void notifyCrossPromoFinished() {
    if (finishListener != null) {
      finishListener.onFinished(AdNetwork.CROSSPROMO);
    }
  }

  /**
   * Shows the interstitial ad if it has been loaded earlier. Otherwise shows a
   * progress dialog while the ad is loaded on demand, falling back to a cross
   * promotion ad. Afterwards starts loading the next ad with the stored
   * listeners, unless the ad loaded on demand is still loading.
   *
   * @param activity the origin activity of caller
   */
  public void showInterstitial(Activity activity) {

    if (RatingPrefs.FeatureFlags.get()) {
      return;
    }

    try {
      if (isLoaded()) {
        try {
          showLoadedAd();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        try {
          showWithProgress(activity);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorLogger.log(e);
    }


    // Starts loading the next ad with the listeners already stored, unless an on-demand ad is
    // still loading.
    showWithListeners(showListener, failureListener, finishListener);

  }

  /**
   * The reference is cleared even if showing threw, so the next load is not blocked.
   */
  private void showLoadedAd() {

    try {
      if (interstitialAd != null) {
        interstitialAd.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    interstitialAd = null;
    Log.d("TAG", "adxtest show 01");

  }

  private void showWithProgress(final Activity activity) {

    AdAnalytics.trackLoaderShown();

    Log.d("TAG", "adxtest show 07");

    final ProgressDialog dialog = new ProgressDialog(activity);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setMessage(message);
    dialog.setIndeterminate(true);
    dialog.setCanceledOnTouchOutside(false);

    try {
      dialog.show();
    } catch (Exception e) {
      ErrorLogger.log(e);
      e.printStackTrace();
    }

    final Runnable dismissAction = () -> dismissDialog(dialog);
    final Handler handler = new Handler();
    // After 10000 ms the spinner is dismissed even if no load callback arrived. dismissDialog
    // checks isShowing, so a second dismiss does nothing.
    handler.postDelayed(dismissAction, 10000);

    if (canLoad()) {
      loadOnDemand(dismissAction, () -> showCrossPromoAfterAd(activity));
    } else {
      // With no loadable unit, the spinner closes at once and cross-promo is shown and reported to
      // the show listener as CROSSPROMO.
      dismissAction.run();
      showCrossPromo(activity);
      if (showListener != null) {
        showListener.onShow(AdNetwork.CROSSPROMO);
      }
    }

    showWithListeners(showListener, failureListener, finishListener);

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

  private void showCrossPromoAfterAd(final Activity activity) {
    showCrossPromo(activity);
  }

  /**
   * Sets the finish listener without loading or showing an ad.
   *
   * @param listener will be fired after ads are displayed
   */
  public void setFinishListener(FinishListener listener) {
    finishListener = listener;
  }

  /**
   * Callbacks of an ad already loading still fire, but they find these listener fields null.
   */
  public void release() {
    finishListener = null;
    showListener = null;
    failureListener = null;
    interstitialAd = null;
  }

  /**
   * Corresponds to network of the ad that needs to be displayed
   */
  public enum AdNetwork {ADMOB, CROSSPROMO}

  public interface FinishListener {
    /**
     * Called when the displayed ad has been closed
     */
    void onFinished(AdNetwork adNetwork);
  }

  public interface FailureListener {
    /**
     * Called when the ad fails to load
     */
    void onFailed(AdNetwork adNetwork);
  }

  public interface ShowListener {
    /**
     * Called when an ad is ready to be shown
     */
    void onShow(AdNetwork adNetwork);
  }


}
