/*
 * Caches the views of one sticker pack row, each found once by id in the constructor.
 * StickerPackListAdapter writes text, images and click handlers into these package-private fields
 * on each bind.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {

    TextView title;

    TextView publisher;

    ImageView addButton;

    LinearLayout previewImages;
    TextView statusText;
    ImageView trayImage;
    /**
     * The whole row, kept so that a click anywhere on it can be handled.
     */
    View rootView;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        title = itemView.findViewById(R.id.sticker_pack_title);
        publisher = itemView.findViewById(R.id.sticker_pack_publisher);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        previewImages = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        statusText = itemView.findViewById(R.id.txtmsg);
        trayImage = itemView.findViewById(R.id.tray_image);
    }
}
