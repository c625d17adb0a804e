/*
 * Binds a list of sticker packs to RecyclerView rows held in StickerPackViewHolder. Each bind
 * fills in the title and publisher, loads a tray image from the storage root path, and inflates up
 * to previewCount preview images into the row's LinearLayout. The previews are spread out with
 * extra right margins computed from the row's measured width. Tapping a row opens
 * StickerPackDetailsActivity for that pack, and the add button reports through
 * StickerPackAddListener. setPreviewCount and setPacks trigger a full rebind, and rows show
 * previews only after a positive count has been set.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvatro.appstatussaver.R;
import v7.StickerStorage;

import java.util.ArrayList;
import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {
    private final StickerPackAddListener addListener;
    private List<StickerPack> packs;
    private List<StickerPack> allPacks = new ArrayList<>();
    /**
     * Starts at 0, so rows show no previews until setPreviewCount supplies a positive value.
     */
    private int previewCount;

    StickerPackListAdapter(List<StickerPack> packs, StickerPackAddListener addListener) {
        this.packs = packs;
        this.addListener = addListener;
    }

    private void onAddClicked(StickerPack pack, View view) {
        // The clicked view is not used; only the pack reaches the listener.
        addListener.onPackAdd(pack);
    }

    private void bindAddButton(ImageView imageView, StickerPack pack) {
        // A recycled button may carry the other state's listener and background, so each branch
        // sets the image, the click handling and the background together.
        if (pack.isAdded()) {
            imageView.setImageResource(R.drawable.sticker_3rdparty_added);
            imageView.setClickable(false);
            imageView.setOnClickListener(null);
            imageView.setBackgroundDrawable(null);
        } else {
            imageView.setImageResource(android.R.drawable.stat_sys_download);
            imageView.setOnClickListener(view -> onAddClicked(pack, view));
            TypedValue value = new TypedValue();
            imageView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            imageView.setBackgroundResource(value.resourceId);
        }
    }

    private static void openPackDetails(StickerPack pack, View view) {
        Intent intent = new Intent(view.getContext(), StickerPackDetailsActivity.class);
        // The details screen receives the pack identifier rather than the pack object, plus a flag
        // telling it to show its up button.
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", pack.identifier);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final StickerPackViewHolder holder, int position) {
        final StickerPack pack = this.packs.get(position);
        holder.addButton.setVisibility(View.GONE);
        // A pack with no stickers yet shows the loading text in place of the previews.
        if (pack.getStickerCount() == 0) {
            holder.previewImages.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.previewImages.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
        }
        holder.statusText.setText(R.string.loading_stickers);
        Context context = holder.publisher.getContext();
        holder.publisher.setText("by " + pack.publisher);
        holder.title.setText(pack.name);
        holder.rootView.setOnClickListener(view -> openPackDetails(pack, view));
        // Recycled rows still hold the previous pack's previews, so these are cleared before new
        // ones are added.
        holder.previewImages.removeAllViews();
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.sticker_error);
        // The error drawable is set first. The pack's "<rootPath>/<packId>_small/01.webp"
        // request then replaces it when that file loads. Every row loads its tray, previews or not.
        Glide.with(context).load(R.drawable.sticker_error).into(holder.trayImage);
        Glide.with(context)
                .load(StickerStorage.rootPath + "/" + pack.identifier + "_small/01.webp")
                .apply(options)
                .into(holder.trayImage);
        // For example, a previewCount of 5 with a 3-sticker pack inflates 3 previews.
        int max = Math.min(previewCount, pack.getStickers().size());
        for (int i = 0; i < max; i++) {
            SimpleDraweeView previewImage = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.loader_sticker_pack_list_item_image, holder.previewImages, false);
            Glide.with(context)
                    .load(pack.getSticker(i).getImageUri())
                    .apply(options)
                    .error(R.drawable.sticker_error)
                    .into(previewImage);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
            int size = 0;
            // A previewCount of 1 makes the divisor zero. The ArithmeticException is ignored and
            // size stays 0, so no margin is added.
            try {
                // Takes the width left after previewCount images and shares it among the
                // previewCount-1 gaps, less the existing side margins. For example, width 1000,
                // count 4, size 100 and zero margins give (1000-400)/3 = 200. A row not yet
                // measured has width 0 and gives a negative value.
                size = (holder.previewImages.getMeasuredWidth() - this.previewCount * holder.previewImages.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)) / (this.previewCount - 1) - layoutParams.leftMargin - layoutParams.rightMargin;
            } catch (Exception ignored) {

            }
            // The last preview keeps its inflated margins, and a size of 0 or less adds nothing,
            // so only the gaps between previews widen.
            if (i != max - 1 && size > 0) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + size, layoutParams.bottomMargin);
                previewImage.setLayoutParams(layoutParams);
            }
            holder.previewImages.addView(previewImage);
        }
        bindAddButton(holder.addButton, pack);
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View stickerPackRow = layoutInflater.inflate(R.layout.loader_sticker_packs_list_item, viewGroup, false);
        return new StickerPackViewHolder(stickerPackRow);
    }

    void setPreviewCount(int count) {
        // Rebinds only when the count actually changes, which avoids a full refresh when the same
        // count is set again.
        if (this.previewCount != count) {
            this.previewCount = count;
            notifyDataSetChanged();
        }
    }

    public void setPacks(ArrayList<StickerPack> packs) {
        this.packs = packs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }


    /**
     * Implemented by the host to act when the download button of a pack that is not yet added is
     * tapped.
     */
    public interface StickerPackAddListener {
        void onPackAdd(StickerPack pack);
    }
}
