package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;

class StickerPreviewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once when the holder is built, so binding a row skips the view search.
     */
    // A plain ImageView: Fresco's SimpleDraweeView needs bolts, which is not on the class path.
    final ImageView previewImage;

    StickerPreviewHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.sticker_preview);
    }
}
