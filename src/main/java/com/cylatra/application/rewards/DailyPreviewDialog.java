/*
 * Shows a dialog that asks the user to buy a wallpaper for coins, with a preview image and a price
 * line. setItem may be called before or after the dialog is created: onCreate applies a stored
 * item, and setItem writes into views that already exist. The yes button runs the caller's
 * listener and then dismisses the dialog; the no button only dismisses it.
 */
package com.cylatra.application.rewards;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.FontManager;
import com.cylatra.lib.BaseDialog;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.WallpaperItem;

public class DailyPreviewDialog extends BaseDialog {

    private TextView titleView;

    private View.OnClickListener yesListener;

    private ImageView previewView;
    private WallpaperItem item;
    private Button yesButton;
    private Button noButton;
    private Activity activity;
    private TextView infoView;


    public DailyPreviewDialog(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_daily_preview);

        titleView = findViewById(R.id.text_title);
        infoView = findViewById(R.id.text_info);
        previewView = findViewById(R.id.image_preview);
        yesButton = findViewById(R.id.button_yes);
        noButton = findViewById(R.id.button_no);

        titleView.setTypeface(FontManager.getTypeface());
        infoView.setTypeface(FontManager.getTypeface());
        yesButton.setTypeface(FontManager.getTypeface());
        noButton.setTypeface(FontManager.getTypeface());


        yesButton.setOnClickListener(v -> onYesClicked(v));
        noButton.setOnClickListener(v -> onNoClicked(v));


        // The item may have been set before the views existed. In that case setItem only stored
        // it, and the preview and text are filled in here.
        if (item != null) {
            previewView.setImageBitmap(item.bitmap);
            // For an item priced 50 this reads "Buy this wallpaper for 50 coins?".
            infoView.setText("Buy this wallpaper for " + item.getPrice() + " coins?");
        }
    }

    private void onYesClicked(View v) {
        if (yesListener != null) {
            // The listener runs before dismiss(), so it acts while the dialog is still showing.
            yesListener.onClick(v);
        }

        dismiss();
    }

    private void onNoClicked(View v) {
        dismiss();
    }


    public DailyPreviewDialog setOnYesClickListener(View.OnClickListener listener) {
        this.yesListener = listener;
        return this;
    }

    /**
     * item must be non-null, because its bitmap and price are read as soon as the views exist.
     */
    public DailyPreviewDialog setItem(WallpaperItem item) {
        this.item = item;

        // The views stay null until onCreate runs, so before that the item is only stored.
        if (previewView != null) {
            previewView.setImageBitmap(item.bitmap);
        }

        // titleView and infoView are assigned in the same onCreate pass, so a non-null titleView
        // means the views have been looked up.
        if(titleView != null) {
            infoView.setText("Buy this wallpaper for " + item.getPrice() + " coins?");

        }

        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
