/*
 * Holds the icon and download button of one promo row, looked up once when the row is created, for
 * CrossPromoAdapter to fill.
 */
package com.cylatra.application.open;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cylatra.overlay.R;

public class MoreViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public ImageView downloadButton;

    public MoreViewHolder(View view) {
        super(view);
        iconView = view.findViewById(R.id.image_icon);
        downloadButton = view.findViewById(R.id.button_download);
    }
}
