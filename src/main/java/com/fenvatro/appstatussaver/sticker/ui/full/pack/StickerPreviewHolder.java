/*
 * Holds the preview image view from a sticker preview item layout, looking it up once when the
 * holder is created for a RecyclerView row.
 */
package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvatro.appstatussaver.R;

class StickerPreviewHolder extends RecyclerView.ViewHolder {

    final SimpleDraweeView previewImage;

    StickerPreviewHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.sticker_preview);
    }
}
