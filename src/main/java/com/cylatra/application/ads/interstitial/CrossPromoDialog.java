/*
 * Full-screen dialog promoting one randomly picked featured app, showing its title, icon and
 * preview image, an install button bound to the app's link, and an accent-tinted close button. The
 * owner sets a FinishCallback; InterstitialManager uses it to report a CROSSPROMO finish. Closing
 * through the button waits 800 ms before firing the callback and dismissing. A back press
 * dismisses and fires the callback straight away.
 */
package com.cylatra.application.ads.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.ErrorLogger;
import com.cylatra.application.FontManager;
import com.cylatra.lib.ExternalLinkClickListener;
import com.cylatra.overlay.R;
import com.cylatra.tools.analytics.AdAnalytics;
import com.cylatra.tools.content.AdItem;
import com.cylatra.util.BitmapDecoder;

public class CrossPromoDialog extends Dialog {
  private TextView titleView;
  private Button installButton;
  private ImageView previewImage;
  private ImageView closeButton;
  private ImageView iconImage;

  private Context context;

  private FinishCallback callback;

  public interface FinishCallback {
    void onFinishCallback();
  }

  public CrossPromoDialog(Context context) {
    super(context, R.style.AppTheme);

    this.context = context;

    setContentView(R.layout.activity_crosspromo_interstitial);

    // The index range comes from featured_packages, and the same index is used in featured_names,
    // featured_icons and featured_images. All four arrays must therefore be in the same order and
    // at least as long as featured_packages.
    int index = BitmapDecoder.randomInt(context.getResources().
      getStringArray(R.array.featured_packages).length);

    titleView = findViewById(R.id.text_title);
    installButton = findViewById(R.id.button_cta);
    previewImage = findViewById(R.id.image_preview);
    closeButton = findViewById(R.id.button_close);
    iconImage = findViewById(R.id.image_icon);

    TextView textSponsored = findViewById(R.id.text_sponsored);
    textSponsored.setText("AD");

    String name = context.getResources().
      getStringArray(R.array.featured_names)[index];
    String nonRedirectedLink = context.getResources().
      getStringArray(R.array.featured_packages)[index];
    String icon = context.getResources().
      getStringArray(R.array.featured_icons)[index];
    String image = context.getResources().
      getStringArray(R.array.featured_images)[index];

    // The referrer is appended with "&", so each package entry must already carry a query string
    // for the link to stay well formed.
    AdItem ad = new AdItem(name,
      nonRedirectedLink + "&referrer=utm_source%3Dinterstitial_app_local", icon, image);

    // Icon and image entries are drawable names, resolved to resource ids at runtime inside this
    // app's package.
    previewImage.setImageResource(context.getResources().getIdentifier(ad.image,
      "drawable", context.getPackageName()));
    iconImage.setImageResource(context.getResources().getIdentifier(ad.icon,
      "drawable", context.getPackageName()));
    titleView.setText(ad.name);

    titleView.setTypeface(FontManager.getTypeface());
    closeButton.setOnClickListener(this::onCloseClicked);
    // SRC_IN paints the close icon entirely in the accent colour.
    closeButton.setColorFilter(new PorterDuffColorFilter(
      context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN));
    installButton.setOnClickListener(new ExternalLinkClickListener(ad.link,
      context, false, AdAnalytics.ActionType.INTERSTITIAL));

    installButton.setText("INSTALL");

  }

  private void onCloseClicked(View v) {
    scheduleDismiss();
  }

  public void setCallback(FinishCallback callback) {
    this.callback = callback;
  }

  /**
   * Unlike the close button, back fires the callback at once, with no 800 ms delay.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (callback != null) {
      callback.onFinishCallback();
    }
  }

  /**
   * The handler binds to the calling thread's looper, and each tap posts another run. Repeat runs
   * stop at the isShowing checks.
   */
  public void scheduleDismiss() {
    new Handler().postDelayed(this::dismissWithCallback, 800);
  }

  /**
   * The callback fires before the dismiss, and only while the dialog is still showing, so a second
   * close tap or a back press before it does not fire it again.
   */
  private void dismissWithCallback() {
    if (callback != null && isShowing()) {
      callback.onFinishCallback();
    }

    try {
      if (isShowing()) {
        dismiss();
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
      e.printStackTrace();
    }
  }
}
