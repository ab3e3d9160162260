/*
 * A full-screen dialog whose progress bar is driven only by a timer. show starts progressTicker
 * after 600 ms. Each tick adds 100 on a 0 to 10000 scale and reschedules itself every 100 ms, so
 * the bar fills in about ten seconds. Past 10000 it waits another 800 ms, calls the finish
 * listener and dismisses. Back presses never close it.
 */
package com.cylatra.application.open;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylatra.application.ErrorLogger;
import com.cylatra.application.FontManager;
import com.cylatra.overlay.R;

public class LoaderDialog extends Dialog {
    private TextView titleText;
    private TextView progressText;
    private ProgressBar progressBar;
    private Context context;
    /**
     * A raw count on the 0 to 10000 scale, reaching 10100 after the last tick. It is not a
     * percent, and getProgress returns it unchanged.
     */
    private int progress = 0;
    private Handler handler;
    private OnFinishListener finishListener;

    public LoaderDialog(Context context) {
        super(context, R.style.AppTheme);
        this.context = context;
        this.setContentView(R.layout.dialog_loader);
        this.titleText = this.findViewById(R.id.app_title);
        this.progressText = this.findViewById(R.id.text_load_progress);
        this.progressBar = this.findViewById(R.id.progress);
        this.titleText.setTypeface(FontManager.getTypeface(context));
        this.progressText.setTypeface(FontManager.getTypeface(context));
        this.handler = new Handler();
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(progressTicker, 600);
    }

    @Override
    public void onBackPressed() {
        try {
            // Overriding without calling super is what stops back from closing the dialog.
            this.setCancelable(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            progress = progress + 100;
            if (progress <= 10000) {
                // Removing before reposting keeps only one pending tick, even if show ran twice.
                handler.removeCallbacks(progressTicker);
                handler.postDelayed(progressTicker, 100);
                // Multiplying before dividing keeps integer precision: with max 100 and progress
                // 2500, 100*2500/10000 = 25. The clamps keep the label within 0 to 100 if the
                // bar's max is larger.
                int progressPercent = Math.abs((progressBar.getMax()) * progress / 10000);
                if (progressPercent < 0) progressPercent = 0;
                if (progressPercent > 100) progressPercent = 100;
                progressBar.setProgress(progressPercent);
                progressText.setText("Loading... (" + progressPercent + "%)");
            } else {
                finishAfterDelay();
            }
        }
    };

    /**
     * Public, so callers can end loading early. The new Handler binds to the calling thread's
     * looper.
     */
    public void finishAfterDelay() {
        new Handler().postDelayed(() -> finishLoading(), 800);
    }

    private void finishLoading() {
        // The listener runs before the ticker is stopped and the dialog is dismissed.
        if (finishListener != null) finishListener.onFinishCallback();
        handler.removeCallbacks(progressTicker);
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
    }

    public interface OnFinishListener {
        void onFinishCallback();
    }
}
