/*
 * Asks the user to confirm leaving and reports yes, no, back and the featured button to an
 * optional ExitListener. Below the buttons is a four-column grid of promoted apps.
 * ContentRepository.loadAppIcons delivers bytes holding a JSON list of AdItem, and Gson parses it
 * for a CrossPromoAdapter. If the load fails, the adapter gets a null list instead. Views are
 * looked up from dialog_exit, the layout that setContent installs.
 */
package com.cylatra.application.open;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylatra.application.FontManager;
import com.cylatra.lib.BaseDialog;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.AdItem;
import com.cylatra.tools.content.ContentRepository;

import java.lang.reflect.Type;
import java.util.List;

public class ExitDialog extends BaseDialog {
    private TextView exitMessage;
    private Button yesButton;
    private Button noButton;
    /**
     * Null until setListener is called. Every handler checks it, so taps before then do nothing.
     */
    private ExitListener listener;

    private Button featuredButton;
    private TextView crossPromoText;
    private RecyclerView crossPromoList;
    private TextView adText;
    private Context context;

    public ExitDialog(Context context) {
        super(context);
        this.context = context;
        bindViews();
        setupCrossPromo();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.dialog_exit);
    }

    private void bindViews() {
        this.exitMessage = findViewById(R.id.text_exit_confirmation);
        this.yesButton = findViewById(R.id.button_yes);
        this.noButton = findViewById(R.id.button_no);
        this.exitMessage.setTypeface(FontManager.getTypeface());
        this.yesButton.setTypeface(FontManager.getTypeface());
        this.noButton.setTypeface(FontManager.getTypeface());
        this.yesButton.setOnClickListener(v -> onYesClicked(v));
        this.noButton.setOnClickListener(v -> onNoClicked(v));
    }

    private void onYesClicked(View v) {
        if (listener != null) listener.onExitConfirmed();
    }

    private void onNoClicked(View v) {
        if (listener != null) listener.onExitCancelled();
    }

    private void setupCrossPromo() {
        this.featuredButton = findViewById(R.id.button_featured);
        this.crossPromoText = findViewById(R.id.text_crosspromo);
        this.crossPromoList = findViewById(R.id.recycler_crosspromo);
        this.adText = findViewById(R.id.text_ad);
        this.featuredButton.setTypeface(FontManager.getTypeface());
        this.crossPromoText.setTypeface(FontManager.getTypeface());
        this.adText.setTypeface(FontManager.getTypeface());
        this.featuredButton.setOnClickListener(v -> onFeaturedClicked(v));

        crossPromoList.setHasFixedSize(true);
        crossPromoList.setLayoutManager(new GridLayoutManager(context, 4));
        ContentRepository.loadAppIcons(new ContentRepository.BytesCallback() {
            @Override
            public void onLoaded(byte[] data) {
                try {
                    // The bytes are decoded with the platform default charset. Malformed JSON
                    // throws into the catch below and leaves the grid without an adapter.
                    String json = new String(data);
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds AdItem objects
                    // rather than maps.
                    Type itemsType = new TypeToken<List<AdItem>>() {}.getType();
                    List<AdItem> items = gson.fromJson(json, itemsType);
                    // The callback passed in is an empty lambda.
                    crossPromoList.setAdapter(new CrossPromoAdapter(context, items, CrossPromoAdapter.Placement.MAIN).withCallback(() -> {
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // On failure the grid still gets an adapter, but with null items.
                crossPromoList.setAdapter(new CrossPromoAdapter(context, null, CrossPromoAdapter.Placement.MAIN).withCallback(() -> {
                }));
            }
        });
    }

    private void onFeaturedClicked(View v) {
        if (listener != null) listener.onFeaturedSelected();
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, back counts as confirming the exit, the same as yes.
        super.onBackPressed();
        if (listener != null) listener.onExitConfirmed();
    }

    public interface ExitListener {
        void onExitConfirmed();
        void onExitCancelled();
        void onFeaturedSelected();
    }
}
