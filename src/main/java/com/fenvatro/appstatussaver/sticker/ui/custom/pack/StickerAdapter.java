/*
 * Binds the grid of stickers in a pack that is being assembled. Each cell loads its image with
 * Glide and forwards taps on its edit and delete buttons to the listener, together with the
 * sticker, its position and an action constant from SaveResultKeys. The list comes in through
 * setStickers, and whoever calls it must then notify the adapter so the grid redraws.
 */
package com.fenvatro.appstatussaver.sticker.ui.custom.pack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;

import java.util.ArrayList;

import model.Sticker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import utils.SaveResultKeys;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {


    Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setStickers is first called.
     */
    ArrayList<Sticker> stickers=new ArrayList<>();
    /**
     * Implemented by the hosting screen; actionId is ACTION_EDIT or ACTION_DELETE.
     */
    public interface OnStickerActionListener {

        void onItemAction(Sticker sticker, int position, int actionId);

    }

    OnStickerActionListener listener;


    public StickerAdapter(Context context, OnStickerActionListener listener) {
        this.context = context;
        this.listener=listener;

    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {

        Sticker sticker= stickers.get(position);

        // filePath wins whenever it is non-null, even when it is empty; the fragment's editor
        // launch instead also skips an empty filePath.
        String filePath= sticker.getFilePath() != null
                ? sticker.getFilePath() : sticker.getImageLink();

        Glide
                .with(context)
                .load(filePath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);

        // Listeners are set again on every bind, so a recycled holder reports the sticker and
        // position it currently shows; both are captured at bind time.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onItemAction(sticker, position, SaveResultKeys.ACTION_EDIT);

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onItemAction(sticker, position, SaveResultKeys.ACTION_DELETE);

            }
        });


    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.create_custom_pack_recycler_item_layout, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Only the reference is replaced here; nothing redraws until the caller invokes
     * notifyDataSetChanged, as the fragment's observer does.
     */
    public void setStickers(ArrayList<Sticker> stickers) {
        this.stickers=stickers;
    }

    /**
     * Caches the image and the two button frames of one grid cell so they are looked up once per
     * inflated view.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {


        public final ImageView image;
        public final FrameLayout editButton;
        public final FrameLayout deleteButton;

        public StickerViewHolder(View view) {

            super(view);

            image = view.findViewById(R.id.img_view);
            editButton = view.findViewById(R.id.action_btn);
            deleteButton = view.findViewById(R.id.delete_btn);


        }
    }
}
