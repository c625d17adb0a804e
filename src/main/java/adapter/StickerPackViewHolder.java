/*
 * Looks up the views of one sticker pack row once, when the holder is created, so
 * StickerPackAdapter can fill them on every bind without searching again. The row view itself
 * serves as the click target that opens the pack details.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;

/**
 * One row of the pack list: name, creator, folder size, an edit button and a row of previews.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final TextView titleView;
    public final TextView publisherView;
    public final TextView filesizeView;
    public final ImageView editButton;
    public final LinearLayout imageRowView;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        container = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        filesizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        editButton = itemView.findViewById(R.id.edit_pack_button);
        // StickerPackAdapter empties and refills this row on every bind.
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
