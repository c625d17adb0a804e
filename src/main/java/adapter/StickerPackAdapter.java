/*
 * Binds a list of sticker packs to rows held by StickerPackViewHolder and reports taps to the
 * listener with a screen code. Each bind fills the texts, wires both click targets and rebuilds
 * the preview row from scratch, with Glide loading each sticker's image from its content URI. The
 * preview count and spacing come from setColumnLayout, which the host calls once its column layout
 * is known; any change to either triggers a full rebind.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvatro.appstatussaver.R;

import java.util.List;

import model.Sticker;
import model.StickerPack;
import provider.StickerContentUris;
import util.FileUtils;

/**
 * List of custom packs. A row tap asks for the pack details (screen 4), the edit button for the
 * pack editor (screen 2). Each row previews as many stickers as there are columns.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    /** Screen codes passed to {@link OnPackClickListener#onPackClick}. */
    public static final int SCREEN_EDIT = 2;
    public static final int SCREEN_DETAILS = 4;

    public interface OnPackClickListener {
        void onPackClick(StickerPack pack, int forTheScreen);
    }

    /**
     * Every element must be a StickerPack, because onBindViewHolder casts it; any other object
     * throws ClassCastException.
     */
    private final List<Object> packs;
    private final OnPackClickListener listener;
    /**
     * Four previews until setColumnLayout supplies the real column count.
     */
    private int maxNumberOfStickersInARow = 4;
    /**
     * Zero until setColumnLayout is called, so previews then sit with no gap.
     */
    private int minMarginBetweenImages;

    public StickerPackAdapter(List<Object> packs, OnPackClickListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_pack_list_item, parent, false);
        return new StickerPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        StickerPack pack = (StickerPack) packs.get(position);
        holder.titleView.setText(pack.getName());
        holder.publisherView.setText(pack.getCreator());
        holder.filesizeView.setText(FileUtils.getFolderSize(
                FileUtils.getStickersRoot(holder.itemView.getContext()) + pack.getIdentifier()));
        holder.container.setOnClickListener(v -> listener.onPackClick(pack, SCREEN_DETAILS));
        holder.editButton.setOnClickListener(v -> listener.onPackClick(pack, SCREEN_EDIT));

        // Holders are recycled, so the previews of the row's previous pack must be removed before
        // new ones are added.
        holder.imageRowView.removeAllViews();
        List<Sticker> stickers = pack.getStickers();
        // A pack with no sticker list shows no previews; a pack of 2 stickers in a 4-column layout
        // shows 2.
        int count = stickers == null ? 0 : Math.min(maxNumberOfStickersInARow, stickers.size());
        int size = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_preview_size);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(holder.itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Only the gaps between previews get a margin: with count 3, previews 0 and 1 get the
            // spacing and the last gets none.
            params.setMarginEnd(i < count - 1 ? minMarginBetweenImages : 0);
            image.setLayoutParams(params);
            Glide.with(image)
                    .load(StickerContentUris.getImageUri(pack.getIdentifier(), stickers.get(i).getImageFileName()))
                    .into(image);
            holder.imageRowView.addView(image);
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    /** Previews per row and the space between them; rebinds only when either changes. */
    public void setColumnLayout(int numColumns, int spacing) {
        // Rebinding every row is costly, so a call with unchanged values does nothing.
        if (numColumns != maxNumberOfStickersInARow || spacing != minMarginBetweenImages) {
            maxNumberOfStickersInARow = numColumns;
            minMarginBetweenImages = spacing;
            notifyDataSetChanged();
        }
    }
}
