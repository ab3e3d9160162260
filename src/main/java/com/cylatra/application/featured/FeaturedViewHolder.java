/*
 * Holds the views of one featured app row: icon, preview image, name and download button.
 */
package com.cylatra.application.featured;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.overlay.R;

public class FeaturedViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageView image;
    public TextView name;
    public Button downloadButton;

    /**
     * The views are looked up once, when the row is created. The fields are public so the adapter
     * can fill them directly on each bind.
     */
    public FeaturedViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.image_icon);
        image = view.findViewById(R.id.image_preview);
        name = view.findViewById(R.id.text_name);
        downloadButton = view.findViewById(R.id.button_download);
    }
}
