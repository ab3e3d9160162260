/*
 * Shows a loader dialog at launch while the open interstitial (LOADING_SPONSORS_MESSAGE) loads,
 * then shows that ad and closes the dialog. Unless FeatureFlags is set, onCreate preloads
 * SAVING_MESSAGE and requests the open ad with three listeners. A ready event makes
 * DelayedStatusListener post OpenAdDisplayTask one second later. That task, or AdStatusListener on
 * an AdMob failure, calls closeDialogIfShowing, which shows the interstitial and posts
 * DialogCloseTask after 500 ms. The helpers reach the activity through weak references, and
 * onDestroy nulls the shared fields, so queued tasks find no dialog left to close.
 */
package com.cylatra.application.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.RatingPrefs;
import com.cylatra.application.ads.interstitial.InterstitialManager;
import com.cylatra.application.ads.interstitial.InterstitialManager.AdNetwork;
import com.cylatra.application.ads.interstitial.InterstitialManager.FailureListener;
import com.cylatra.application.ads.interstitial.InterstitialManager.FinishListener;
import com.cylatra.application.ads.interstitial.InterstitialManager.ShowListener;
import com.cylatra.application.ads.networks.NativeOpenMediation;
import com.cylatra.application.rewards.RewardAdManager;
import com.cylatra.application.open.LoaderDialog;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;
import com.cylatra.tools.content.ContentRepository;

import java.lang.ref.WeakReference;

public class OpenAdActivity extends AppCompatActivity {
  /**
   * Main-thread handler for every delayed task here. Nulling it in onDestroy stops new posts but
   * not ones already queued.
   */
  private Handler handler;

  private boolean closeRequested = false;

  private DialogCloseTask closeTask;
  private RewardListenerResetTask rewardListenerResetTask;
  private OpenAdDisplayTask displayTask;

  private LoaderDialog dialog;

  private AdStatusListener adStatusListener;
  private DelayedStatusListener delayedStatusListener;
  private EmptyFinishListener finishListener;


  /**
   * Set once the open interstitial is shown. After that, ready and failure callbacks no longer
   * close the dialog and requestAd does nothing.
   */
  private boolean dismissed = false;
  private boolean admobFailed = false;
  /**
   * Limits requestAd to one request per activity, and stops onAdReady from scheduling its own
   * close once a request is out.
   */
  private boolean adRequested;
  private boolean interstitialLoaded = false;

  @SuppressLint("MissingPermission")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new Handler();
    rewardListenerResetTask = new RewardListenerResetTask();
    closeTask = new DialogCloseTask(this);
    displayTask = new OpenAdDisplayTask(this);

    delayedStatusListener = new DelayedStatusListener(displayTask, handler);
    adStatusListener = new AdStatusListener(OpenAdActivity.this);
    finishListener = new EmptyFinishListener();

    // The dialog's finish callback reports its progress to analytics through onDialogShown.
    dialog = createDialog(this);
    dialog.setOnFinishListener(this::onDialogShown);

    try {
      // No dialog is shown for an activity that is already finishing, and a window error from show
      // is logged instead of ending onCreate.
      if (!isFinishing()) {
        dialog.show();
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
      e.printStackTrace();
    }

    String adMobAppId = getString(R.string.admob_ad_app_id);

    // An empty app id resource skips MobileAds initialization.
    if (!"".equals(adMobAppId)) {
      try {
        MobileAds.initialize(App.getContext(), adMobAppId);
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    }

    // With FeatureFlags set, no ad is preloaded or requested, and onDestroy skips the matching
    // releases under the same flag.
    if (!RatingPrefs.FeatureFlags.get()) {
      // Preloads the saving interstitial without listeners, so a later showInterstitial on it can
      // find it loaded.
      InterstitialManager.SAVING_MESSAGE.showAd();
      requestAd();
    }

    if (handler != null && rewardListenerResetTask != null) {
      // 100 ms after start, clears whatever listener RewardAdManager still holds.
      handler.postDelayed(rewardListenerResetTask, 100);
    }

    ContentRepository.loadAppIcons(null);
  }

  @Override
  protected void onDestroy() {
    // Releases the managers' stored listeners and ads, so the static managers stop calling back
    // into this activity's listeners.
    if (!RatingPrefs.FeatureFlags.get()) {
      NativeOpenMediation.mrec.releaseAll();
      InterstitialManager.SAVING_MESSAGE.release();
      InterstitialManager.LOADING_SPONSORS_MESSAGE.release();
      RewardAdManager.instance.release(this);
    }

    // Dismissing here keeps a showing dialog from outliving its activity. The nulled fields make
    // any task still queued find nothing to close.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
    handler = null;
    rewardListenerResetTask = null;

    closeTask = null;
    displayTask = null;
    delayedStatusListener = null;
    adStatusListener = null;
    finishListener = null;

    super.onDestroy();
  }

  public LoaderDialog createDialog(Context context) {
    return new LoaderDialog(context);
  }

  public void onDialogShown() {
    try {
      AdAnalytics.trackProgress(dialog.getProgress());
    } catch (Exception e) {
      ErrorLogger.log(e);
      e.printStackTrace();
    }
  }

  /**
   * Marks a close as requested and, only when no open ad was requested, closes the dialog after
   * the usual 500 ms.
   */
  public void onAdReady() {
    closeRequested = true;

    try {
      if (!adRequested) {
        scheduleClose();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each call posts another copy of DialogCloseTask. Extra copies do nothing because the task
   * needs a non-null, showing dialog.
   */
  private void scheduleClose() {
    Log.d("TAG", "dialog close method");
    if (handler != null && closeTask != null) {
      handler.postDelayed(closeTask, 500);
    }
  }

  private void requestAd() {

    // Needs the interstitial preference on, no earlier dismissal and no earlier request.
    if (RatingPrefs.interstitialEnabled.get() && !dismissed && !adRequested) {

      adRequested = true;

      // If the ad is already loaded, the show listener fires at once with ADMOB. Otherwise a load
      // starts and these listeners receive its outcome. When the manager cannot start a load, none
      // of them is called.
      InterstitialManager.LOADING_SPONSORS_MESSAGE.showWithListeners(
        delayedStatusListener,
        adStatusListener,
        finishListener
      );

    }
  }

  /**
   * Acts only while the dialog is showing. dismissed is set before showInterstitial, so if the
   * on-demand load then fails and AdStatusListener runs, its dismissed check blocks a second
   * close. showInterstitial shows a loaded ad, or a progress dialog with an on-demand load that
   * falls back to the cross promo.
   */
  private void closeDialogIfShowing() {

    if (dialog != null && dialog.isShowing()) {
      dismissed = true;
      InterstitialManager.LOADING_SPONSORS_MESSAGE.showInterstitial(OpenAdActivity.this);
      if (dialog != null) {

        try {
          Log.d("TAG", "dialog close command");
          scheduleClose();
          Log.d("TAG", "dialog close command ok");
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }
  }

  /**
   * Given as the finish listener so that closing the ad triggers nothing here.
   */
  private static class EmptyFinishListener implements FinishListener {

    @Override
    public void onFinished(AdNetwork network) {

    }
  }

  /**
   * On an AdMob load failure this sets admobFailed and still closes the dialog. showInterstitial
   * then falls back to its loader and cross-promo path.
   */
  private static class AdStatusListener implements FailureListener {

    private WeakReference<OpenAdActivity> activityRef;

    public AdStatusListener(OpenAdActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onFailed(AdNetwork network) {
      OpenAdActivity activity = activityRef.get();
      if (activity == null) {
        return;
      } else {
        if (network == AdNetwork.ADMOB) {
          activity.admobFailed = true;

          // Unlike the ready path, this does not wait one second; the dialog starts closing as
          // soon as the failure arrives.
          if (!RatingPrefs.FeatureFlags.get() && !activity.dismissed) {
            activity.closeDialogIfShowing();
          }

        }
      }
    }
  }

  /**
   * Turns each ready event into an OpenAdDisplayTask run one second later. The task is shared and
   * setAdType overwrites its network, so two events within a second both run with the later one.
   * For example, a cross-promo fallback reports CROSSPROMO after dismissed is already true, so
   * that run closes nothing.
   */
  private static class DelayedStatusListener implements ShowListener {

    private OpenAdDisplayTask displayTask;
    private WeakReference<Handler> handlerRef;

    public DelayedStatusListener(OpenAdDisplayTask task, Handler handler) {
      this.displayTask = task;
      // The handler is held weakly; once it is gone, onShow only records the network and posts
      // nothing.
      this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void onShow(AdNetwork network) {
      if (displayTask != null) {
        displayTask.setAdType(network);
      }

      Handler handler = handlerRef.get();
      if (handler != null) {
        handler.postDelayed(displayTask, 1000);
      }
    }
  }

  private static class OpenAdDisplayTask implements Runnable {
    private WeakReference<OpenAdActivity> activityRef;
    private AdNetwork adType;

    public OpenAdDisplayTask(OpenAdActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    public void setAdType(AdNetwork type) {
      this.adType = type;
    }

    @Override
    public void run() {
      OpenAdActivity activity = activityRef.get();
      // A null type means no onShow has arrived, so there is nothing to display.
      if (activity == null || adType == null) {
        return;
      } else {

        activity.interstitialLoaded = true;

        Log.d("TAG", "interstitial display on open loaded " + adType.name());

        if (adType == AdNetwork.ADMOB || adType == AdNetwork.CROSSPROMO || activity.admobFailed) {
          if (!RatingPrefs.FeatureFlags.get() && !activity.dismissed) {
            Log.d("TAG", "interstitial display on open " + adType.name());
            activity.closeDialogIfShowing();
          }
        }

      }
    }
  }

  /**
   * Runs 500 ms after scheduleClose.
   */
  private static class DialogCloseTask implements Runnable {
    private WeakReference<OpenAdActivity> activityRef;

    public DialogCloseTask(OpenAdActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
      OpenAdActivity activity = activityRef.get();
      if (activity == null) {
        return;
      } else {
        try {
          Log.d("TAG", "dialog close try");
          if (activity.dialog != null && activity.dialog.isShowing()) {
            Log.d("TAG", "dialog close if");
            activity.dialog.finishAfterDelay();
            // Nulling the field makes later copies of this task, closeDialogIfShowing and
            // onDestroy all skip this dialog.
            activity.dialog = null;
          }
          Log.d("TAG", "dialog close finish");
        } catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
    }
  }

  // Clears the reward ad listener
  private static class RewardListenerResetTask implements Runnable {
    @Override
    public void run() {
      RewardAdManager.instance.setListener(null);
    }
  }

}
