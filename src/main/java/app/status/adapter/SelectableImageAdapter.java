/*
 * Binds a grid of status media items to checkable thumbnails, and turns a tap into either opening
 * a viewer or toggling selection. The items list is shared state. Each item's selected flag drives
 * the check box and shadow overlay drawn in onBindViewHolder, the selectionMode field decides what
 * a thumbnail tap does, and the bulk actions deleteSelected, shareSelected and saveSelected act on
 * whichever items are flagged. Checking an item through its check box turns selection mode on and
 * shows the caller's selection bar; clearing the last flag turns the mode off and hides the bar.
 * Viewer launches also advance a static tap counter in StatusSaverStorage that paces interstitial
 * ads.
 */
package app.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.status.activities.ImagesActivity;
import com.fenvatro.appstatussaver.status.activities.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import app.statussaver.MediaFileUtils;
import app.statussaver.StatusSaverStorage;
import model.StatusItem;
import document.DocumentRef;

public class SelectableImageAdapter extends RecyclerView.Adapter<SelectableImageAdapter.SelectableViewHolder> {

    private final String tag = "PICTUREAdaptor";
    private Context context;
    /**
     * When true, a thumbnail tap toggles that item's selection instead of opening a viewer; it is
     * set by selecting an item and cleared only by updateSelectionMode once no item is flagged.
     */
    boolean selectionMode = false;
    String lastSavedPath = "";
    String lastSharedPath = "";
    //Toast to show generic messages
    private Toast toast;
    AdManager adHelper;
    String lastDeletedPath = "";
    LinearLayout selectionBar;
    private ArrayList<StatusItem> items;
    public interface SelectionListener {
        void onSelectionChanged(int position, List<StatusItem> items);
    }

    public SelectionListener listener;

    /**
     * Requests an interstitial at construction, ahead of any viewer tap that may ask the ad helper
     * to show it.
     */
    public SelectableImageAdapter(Context context, ArrayList<StatusItem> items, SelectionListener listener, LinearLayout selectionBar) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        adHelper = new AdManager(context, "HomeActivity");
        adHelper.loadInterstitial();
        this.selectionBar = selectionBar;

    }

    /**
     * Scans all items for set flags and only ever switches selection mode off, when the count is
     * zero; it never turns the mode on, so callers set selectionMode themselves when they select
     * an item.
     */
    private void updateSelectionMode() {
        List<StatusItem> selectedItems = new ArrayList<>();
        for (StatusItem item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        if (selectedItems.size() > 0) {
            Log.d("select_mode", "size : " + selectedItems.size());
        } else {
            Log.d("select_mode", "turned  off : " + selectedItems.size());
            selectionMode = false;
        }
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox, thumbnail, playIcon;
        ConstraintLayout shadowLayout;

        public SelectableViewHolder(@NonNull View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.play_ic);
            checkBox = itemView.findViewById(R.id.imageView1);
            thumbnail = itemView.findViewById(R.id.imageView);
            shadowLayout = itemView.findViewById(R.id.lyt_shadow);

            // Outside selection mode the tap dispatches on the path's ending, checked
            // case-sensitively. A path ending in .jpg, .jpeg or .gif opens the image pager with
            // the whole list and the tapped position; .mp4, .3gp or .m4a opens the video player
            // with just that path; any other ending does nothing.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selectionMode) {
                        try {
                            if (items.get(getAdapterPosition()).getPath().endsWith(".jpg")
                                    || items.get(getAdapterPosition()).getPath().endsWith(".jpeg")
                                    || items.get(getAdapterPosition()).getPath().endsWith(".gif")) {
                                int pos = getAdapterPosition();
                                context.startActivity(new Intent(context, ImagesActivity.class)
                                        .putExtra("list", items)
                                        .putExtra("position", pos));
                                // The tap counter is static and shared with other screens: at 4 or
                                // more the interstitial is shown and the count resets to 1,
                                // otherwise it grows by one. From a reset the taps read 1→2, 2→3,
                                // 3→4, and the fourth tap shows the ad.
                                if(StatusSaverStorage.tapCount>=4){
                                    adHelper.showInterstitial();
                                    StatusSaverStorage.tapCount = 1;
                                }else{
                                    StatusSaverStorage.tapCount+=1;
                                }

                            } else if (items.get(getAdapterPosition()).getPath().endsWith(".mp4")
                                    || items.get(getAdapterPosition()).getPath().endsWith(".3gp")
                                    || items.get(getAdapterPosition()).getPath().endsWith(".m4a")) {
                                context.startActivity(new Intent(context, VideoPlayerActivity.class)
                                        .putExtra("path", items.get(getAdapterPosition()).getPath()));
                                if(StatusSaverStorage.tapCount>=4){
                                    adHelper.showInterstitial();
                                    StatusSaverStorage.tapCount = 1;
                                }else{
                                    StatusSaverStorage.tapCount+=1;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the item or starting the activity is
                            // printed and swallowed here.
                            e.printStackTrace();
                        }
                    } else {
                        // In selection mode the tap flips this item's flag and sets its check box
                        // and shadow overlay to match; unselecting calls updateSelectionMode so
                        // the mode ends when the last flag is cleared.
                        if (!items.get(getAdapterPosition()).isSelected()) {
                            selectionMode = true;
                            checkBox.setBackgroundResource(R.drawable.checked_box);
                            shadowLayout.setVisibility(View.VISIBLE);
                            items.get(getAdapterPosition()).setSelected(true);
                        } else {
                            checkBox.setBackgroundResource(R.drawable.check_box_outline);
                            shadowLayout.setVisibility(View.GONE);
                            items.get(getAdapterPosition()).setSelected(false);
                            updateSelectionMode();

                        }
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectableViewHolder holder, final int position) {
        String path = items.get(position).getPath();
        // The play icon is shown when extractGroup returns a non-empty string for the end-anchored
        // video-extension pattern; INVISIBLE rather than GONE keeps the icon's space in the
        // layout.
        String videoSuffix = MediaFileUtils.extractGroup(path,
                "((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|\\.mov|\\.qt|\\.rm|\\.rmvb|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)");
        if (!videoSuffix.isEmpty()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }
        Glide.with(context)
                .load(items.get(position).getPath())
                .into(holder.thumbnail);

        // Check box and overlay are redrawn from the item's flag on every bind, because a recycled
        // holder still carries the look of the item it showed before.
        if (!items.get(position).isSelected()) {
            holder.checkBox.setBackgroundResource(R.drawable.check_box_outline);
            holder.shadowLayout.setVisibility(View.GONE);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.checked_box);
            holder.shadowLayout.setVisibility(View.VISIBLE);
        }
        // Check box taps toggle selection whatever selectionMode is; selecting also turns the mode
        // on and shows the selection bar.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = items.get(position).isSelected();
                if (!selected) {
                    selectionMode = true;
                    holder.checkBox.setBackgroundResource(R.drawable.checked_box);
                    holder.shadowLayout.setVisibility(View.VISIBLE);
                    items.get(position).setSelected(true);
                    selectionBar.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.check_box_outline);
                    holder.shadowLayout.setVisibility(View.GONE);
                    items.get(position).setSelected(false);
                    updateSelectionMode();
                }
                // hide the selection bar once nothing is selected
                boolean itemSelected = false;
                // The listener is called only while at least one item remains selected, and only
                // once per tap because the loop breaks at the first flagged item; when none
                // remains it gets no call.
                for (StatusItem item : items) {
                    if (item.isSelected()) {
                        itemSelected = true;
                        listener.onSelectionChanged(position, items);
                        break;
                    }
                }
                if (!itemSelected) {
                    selectionBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @NonNull
    @Override
    public SelectableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_whatsapp_pictures, parent, false);
        return new SelectableViewHolder(view);
    }

    /**
     * The deletion is reported when any selected item was deleted. The list and the selection
     * flags stay unchanged.
     */
    public void deleteSelected() {

        // With nothing selected, deleted stays false and the failure message is shown.
        boolean deleted = false;
        for (StatusItem item : items) {
            if (item.isSelected()) {
                deleted |= deleteFile(item.getPath(), items.indexOf(item));
            }
        }
        if (deleted) {
            showToast(R.string.pic_deleted);
        } else {
            showToast(R.string.pic_deleted_failed);
        }
    }

    /**
     * Parses the path string as a Uri, resolves it to a DocumentRef, and deletes it only when it
     * resolves and exists. After a successful delete, a media-scanner broadcast on the document's
     * Uri asks the system to refresh its media index. Any exception is printed and reported as
     * false.
     */
    public boolean deleteFile(String path, int index) {
        boolean isDeleted = false;
        try {
            Log.e("Exist ", "path " + path);
            DocumentRef document = DocumentRef.fromUri(context, Uri.parse(path));
            if (document != null) {
                if (document.exists()) {
                    isDeleted = document.delete();
                    if (isDeleted) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(document.getUri());
                        context.sendBroadcast(mediaScanIntent);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Gathers a Uri for each selected item that resolves to a DocumentRef, clearing each selected
     * item's flag on the way, then hands the whole list, which may be empty, to shareMultiple.
     */
    public void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (StatusItem item : items) {
            if (item.isSelected()) {

                DocumentRef document = DocumentRef.fromUri(context, Uri.parse(item.getPath()));
                if (document != null) {
                    uris.add(document.getUri());
                }

                item.setSelected(false);
            }
        }
        MediaFileUtils.shareMultiple(context, uris);
    }

    /**
     * Clears every item's flag. The toast shows when any selected status was saved.
     */
    public void saveSelected() {
        boolean dataMoved = false;
        Log.d("trace_paths", "in save selected files");
        for (StatusItem item : items) {
            if (item.isSelected()) {
                // Once the loop ends, this holds the path of the last selected item in list order.
                lastSavedPath = item.getPath();
                dataMoved |= MediaFileUtils.saveStatus(context, item.getPath());
            }
            item.setSelected(false);
        }
        if (dataMoved) {
            Toast.makeText(context,"Status Saved Successfully",Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * When toast is null or its view cannot be read, the chained call throws and the catch creates
     * a new toast; otherwise the existing toast is reused and only its text is swapped before
     * showing.
     */
    public void showToast(int stringResourceId) {
        try {
            toast.getView().isShown();
            toast.setText(stringResourceId);
        } catch (Exception e) {
            toast = Toast.makeText(context, stringResourceId, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
