package com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.ViewHolder> {
    Context context;
    ArrayList<String> items;
    ItemClickListener listener;

    public TextStickerAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public TextStickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_sticker_recycler_item_layout, parent, false);
        return new TextStickerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextStickerAdapter.ViewHolder holder, int position) {
        String uri = items.get(position);
        System.out.println("textSticker uri.........."+uri);

        // Gives the listener the full asset URI rather than the bare path, so the receiver can
        // load it directly.
        final String fileUri = "file:///android_asset/"+uri;

        Glide.with(context).load(fileUri).into(holder.imageView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    listener.onItemClick(fileUri);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardView;

        ImageView imageView;
        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.img_view);
            cardView = v.findViewById(R.id.holder);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, because no finer-grained change is tracked.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(String uri);
    }

}
