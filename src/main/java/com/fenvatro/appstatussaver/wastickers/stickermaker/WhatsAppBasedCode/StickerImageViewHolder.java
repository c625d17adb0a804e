/*
 * Holds one sticker grid cell and finds the sticker_preview view once, at construction, so that
 * binding code can set its image directly.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvatro.appstatussaver.R;

public class StickerImageViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;

    StickerImageViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.sticker_preview);
    }
}
