/*
 * The launcher screen. It wires buttons that open the customize, apply, daily and featured
 * screens, asks NativeAdLoader for a native ad for its slot, and replaces the default back action
 * with an exit dialog. The opening ad flow itself comes from OpenAdActivity through the super
 * call.
 */
package com.cylatra.application.open;

import android.content.Intent;
import android.os.Bundle;

import com.cylatra.application.ads.OpenAdActivity;
import com.cylatra.application.ads.networks.NativeAdLoader;
import com.cylatra.application.ads.networks.NativeOpenMediation;
import com.cylatra.application.customize.WallpaperCustomizeActivity;
import com.cylatra.application.daily.DailyActivity;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.overlay.R;

import java.lang.ref.WeakReference;

/**
 * The launcher: the opening ad flow of OpenAdActivity, the native ad slot and a way to each screen.
 */
public class MainActivity extends OpenAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.button_customize).setOnClickListener(v -> open(WallpaperCustomizeActivity.class));
        findViewById(R.id.button_apply).setOnClickListener(v -> open(ApplyWallpaperActivity.class));
        findViewById(R.id.button_daily).setOnClickListener(v -> open(DailyActivity.class));
        findViewById(R.id.button_featured).setOnClickListener(v -> open(FeaturedActivity.class));
        // The loader gets a weak reference, so it does not keep a finished activity alive. The
        // inherited onAdReady receives the ad.
        NativeAdLoader.getInstance().load(new WeakReference<>(this), this::onAdReady, NativeOpenMediation.mrec);
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the dialog's choice decides.
        ExitDialog dialog = new ExitDialog(this);
        dialog.setListener(new ExitDialog.ExitListener() {
            @Override
            public void onExitConfirmed() {
                // Each choice dismisses the dialog before it acts, so the dialog is not left
                // showing.
                dialog.dismiss();
                finish();
            }

            @Override
            public void onExitCancelled() {
                dialog.dismiss();
            }

            @Override
            public void onFeaturedSelected() {
                dialog.dismiss();
                // The featured choice opens the featured screen and keeps this one open beneath
                // it.
                open(FeaturedActivity.class);
            }
        });
        dialog.show();
    }
}
