/*
 * Shows a dialog that offers a video in exchange for a reward, with a title and one video button.
 * The title can be set before or after creation: it is stored and applied in onCreate, or written
 * straight into an existing view. Clicking the video button runs the caller's listener and then
 * dismisses the dialog. The setters return this so calls can be chained.
 */
package com.cylatra.application.rewards;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.FontManager;
import com.cylatra.lib.BaseDialog;
import com.cylatra.overlay.R;

public class RewardDialog extends BaseDialog {

    private TextView titleView;
    /**
     * Holds the title until onCreate has built titleView; it may still be null at that point.
     */
    private String title;

    private View.OnClickListener listener;

    private Button videoButton;
    private Activity activity;
    private TextView videoTextView;


    public RewardDialog(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_reward);

        titleView = findViewById(R.id.text_title);
        videoTextView = findViewById(R.id.text_video);
        videoButton = findViewById(R.id.button_video);

        titleView.setTypeface(FontManager.getTypeface());
        videoTextView.setTypeface(FontManager.getTypeface());
        videoButton.setTypeface(FontManager.getTypeface());

        // The listener field is read when the click happens, so it can be set or replaced after
        // onCreate.
        videoButton.setOnClickListener(v -> onVideoClicked(v));

        if (titleView != null) {
            // Applies any title set before creation; a null title leaves the view's text empty.
            titleView.setText(title);
        }
    }

    private void onVideoClicked(View v) {
        if (listener != null) {
            // The caller's listener runs before dismiss(), so it acts while the dialog is still
            // showing.
            listener.onClick(v);
        }

        dismiss();
    }


    public RewardDialog setOnVideoClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardDialog setTitle(String title) {
        this.title = title;

        // Before onCreate the view does not exist yet, so the title is only stored and applied
        // there later.
        if (titleView != null) {
            titleView.setText(title);
        }

        return this;
    }

    // Accepted for chaining only; the listener is not used.
    public RewardDialog setOnCloseListener(View.OnClickListener listener) {
        return this;
    }

    // Accepted for chaining only; the value is not used.
    public RewardDialog setDismissible(boolean value) {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
