/*
 * Binds each sticker of one pack to a square preview cell in the detail grid. onCreateViewHolder
 * sizes every inflated image to imageSize with imagePadding on all four sides, and
 * onBindViewHolder loads the sticker's URI built from the pack identifier and its image file name.
 * The pack object is fixed at construction, so the shown list follows only that object.
 */
package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;

import storage.StickerUriBuilder;
import model.StickerPack;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerPreviewHolder> {

    private final int imageSize;
    private final int imagePadding;
    private final int maxItems;
    private final LayoutInflater inflater;
    private final int errorDrawableRes;
    private final StickerPack stickerPack;

    public StickerImageAdapter(LayoutInflater inflater, int errorDrawableRes, int imageSize, int imagePadding, StickerPack stickerPack) {
        this.imageSize = imageSize;
        this.imagePadding = imagePadding;
        // Fixed at 0, so getItemCount() always returns the full sticker count; a positive value would cap it.
        this.maxItems = 0;
        this.inflater = inflater;
        this.errorDrawableRes = errorDrawableRes;
        this.stickerPack = stickerPack;
    }

    @Override
    public int getItemCount() {
        int numberOfItems = stickerPack.getStickers().size();
        if (maxItems > 0 && maxItems < numberOfItems) {
            numberOfItems = maxItems;
        }
        return numberOfItems;
    }

    @Override
    public void onBindViewHolder(StickerPreviewHolder holder, int position) {

        // The error drawable is set first, then setImageURI replaces it with the sticker at this
        // position.
        holder.previewImage.setImageResource(errorDrawableRes);
        holder.previewImage.setImageURI(StickerUriBuilder.getStickerUri(stickerPack.getIdentifier(), stickerPack.getStickers().get(position).getImageFileName()));
    }

    /**
     * Width and height are forced to imageSize, the same dimension the fragment divides the list
     * width by to count columns, so the cells fill the grid evenly.
     */
    @Override
    public StickerPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.sticker_image, parent, false);
        StickerPreviewHolder holder = new StickerPreviewHolder(itemView);
        ViewGroup.LayoutParams layoutParams = holder.previewImage.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        holder.previewImage.setLayoutParams(layoutParams);
        holder .previewImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        return holder;
    }
}
