/*
 * Feeds a RecyclerView grid with the stickers of one StickerPack. onCreateViewHolder inflates each
 * cell and forces it to a square of imageSize with equal padding. onBindViewHolder shows the
 * placeholder, then has Glide load the sticker's image URI, with an error drawable if the load
 * fails. The item count follows the pack's sticker list and is capped by maxCount when that value
 * is positive.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvatro.appstatussaver.R;

public class StickerPackImageAdapter extends RecyclerView.Adapter<StickerImageViewHolder> {
    private int padding;
    private final int imageSize;
    private final LayoutInflater inflater;
    private final int placeholderRes;
    private StickerPack pack;
    /**
     * Upper bound on the number of stickers shown. Zero or less means no cap, and the constructor
     * starts it at zero.
     */
    private int maxCount;

    StickerPackImageAdapter(LayoutInflater layoutInflater, int placeholderRes, int imageSize, int padding, StickerPack pack) {
        this.imageSize = imageSize;
        this.padding = padding;
        this.maxCount = 0;
        this.inflater = layoutInflater;
        this.placeholderRes = placeholderRes;
        this.pack = pack;
    }

    @Override
    public int getItemCount() {
        int itemCount = this.pack.getStickers().size();
        int limit = this.maxCount;
        // For example, 30 stickers with a limit of 9 gives 9, and with a limit of 0 gives all 30.
        return limit > 0 ? Math.min(itemCount, limit) : itemCount;
    }

    @Override
    public void onBindViewHolder(StickerImageViewHolder stickerImageViewHolder, int position) {
        StickerImage sticker = this.pack.getSticker(position);
        Context context = stickerImageViewHolder.image.getContext();
        // The placeholder is set before the Glide request, which replaces it with the sticker once
        // it loads, or with the error drawable if it fails.
        stickerImageViewHolder.image.setImageResource(this.placeholderRes);


        RequestOptions options = new RequestOptions();
        options.error(R.drawable.sticker_error);

        Glide.with(context)
                .load(sticker.getImageUri())
                .apply(options)
                .into(stickerImageViewHolder.image);

        stickerImageViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public StickerImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = this.inflater.inflate(R.layout.loader_sticker_image, viewGroup, false);
        StickerImageViewHolder imageViewHolder = new StickerImageViewHolder(itemView);
        ViewGroup.LayoutParams layoutParams = imageViewHolder.image.getLayoutParams();
        // Width and height both take imageSize, so each cell is a square whatever size the layout
        // declares.
        layoutParams.height = this.imageSize;
        layoutParams.width = this.imageSize;
        imageViewHolder.image.setLayoutParams(layoutParams);

        imageViewHolder.image.setPadding(this.padding, this.padding, this.padding, this.padding);
        return imageViewHolder;
    }

}
