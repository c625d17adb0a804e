/*
 * RecyclerView adapter for a grid of saved status media, showing thumbnails, a checkbox overlay
 * and a play icon for videos, with multi-select for deleting and sharing. Selection is stored on
 * each StatusItem, while selectMode and the external selection bar reflect whether anything is
 * selected. Tapping a thumbnail outside select mode opens an image preview or a video viewer;
 * inside select mode the tap toggles selection instead. Deleting and sharing both walk the items
 * list and act on the selected entries.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import app.statussaver.MediaFileUtils;
import app.statussaver.StatusSaverStorage;
import app.statussaver.ui.SavedPicturesFragment;
import app.statussaver.ui.StatusFilesFragment;

import com.bumptech.glide.Glide;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.status.ViewerActivity.VIdeoViewerActivity;
import com.fenvatro.appstatussaver.status.activities.SavedStatusPreview;

import document.DocumentItem;

import model.StatusItem;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class StatusAdapter2 extends RecyclerView.Adapter<StatusAdapter2.ViewHolder> {
    /**
     * Kept between showToast calls so a new message replaces the text of the existing toast
     * instead of stacking a new one.
     */
    private Toast toast;
    public ArrayList<StatusItem> items;
    /**
     * Set by a selecting tap; the thumbnail click reads it to choose between opening the media and
     * toggling selection.
     */
    boolean selectMode = false;
    String filter = "";
    StatusFilesFragment actionListener;
    LinearLayout selectionBar;
    SavedPicturesFragment listener;
    AdManager adManager;
    private Context context;
    private final String tag = "SAVEAdaptor";

    /**
     * Creates the AdManager and starts loading an interstitial right away, so one can be ready
     * when the preview-count logic in the thumbnail click asks for it.
     */
    public StatusAdapter2(Context context,
                          ArrayList<StatusItem> items,
                          SavedPicturesFragment listener,
                          StatusFilesFragment actionListener,
                          LinearLayout selectionBar) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.actionListener = actionListener;
        adManager = new AdManager(context, "HomeActivity");
        adManager.loadInterstitial();
        this.selectionBar = selectionBar;
    }


    /**
     * Only ever switches select mode off, once no item is still selected; switching it on is left
     * to the click handlers.
     */
    private void updateSelectionMode() {
        List<StatusItem> selected = new ArrayList<>();
        for (StatusItem file : items) {
            if (file.isSelected()) selected.add(file);
        }
        if (selected.size() <= 0) {
            Log.d("select_mode", "turned  off : " + selected.size());
            selectMode = false;
        } else {
            Log.d("select_mode", "size : " + selected.size());
        }
    }

    /**
     * Deletes the file at the given path and asks the media scanner to refresh it.
     *
     * @param path location of the file to delete
     * @return true if the file existed and was deleted
     */
    public boolean deleteFile(String path, int index) {
        // The path string is parsed as a Uri and resolved to a DocumentItem. The media scanner
        // broadcast goes out only after a successful delete, and any exception is printed and
        // reported as false.
        try {
            Log.e("Exist ", "path " + path);
            DocumentItem file = DocumentItem.fromUri(context, Uri.parse(path));
            if (file != null && file.exists() && file.delete()) {
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(file.getUri());
                context.sendBroadcast(scanFileIntent);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Tries every selected item and shows the success message if at least one deletion worked;
     * because of the or-assignment, results true then false still give true.
     */
    public void deleteSelected() {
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
     * Guesses the MIME type from the file name alone; an extension that maps to a video type
     * returns true, and an unknown extension gives null and returns false.
     */
    public boolean isVideo(String filename) {
        String type = URLConnection.guessContentTypeFromName(filename);
        return type != null && type.startsWith("video");
    }

    /**
     * Collects a share Uri for each selected item that resolves to a DocumentItem and hands them
     * all to one multi-file share; with nothing selected, an empty list is passed.
     */
    public void shareSelected() {
        ArrayList<Uri> selectedFiles = new ArrayList<>();
        for (StatusItem item : items) {
            if (item.isSelected()) {
                DocumentItem file = DocumentItem.fromUri(context, Uri.parse(item.getPath()));
                if (file != null) selectedFiles.add(MediaFileUtils.shareUri(context, item.getPath()));
            }
        }
        MediaFileUtils.shareMultiple(context, selectedFiles);
    }

    /**
     * On the first call there is no toast yet, so the try throws and the catch creates one; later
     * calls reuse the existing toast and change only its text.
     */
    public void showToast(int message) {
        try {
            toast.getView().isShown();
            toast.setText(message);
        } catch (Exception e) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Redraws the checkbox and shadow from the item's stored selection so a recycled view never
     * keeps another item's state, then wires the checkbox and loads the thumbnail.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!items.get(position).isSelected()) {
            holder.checkBox.setBackgroundResource(R.drawable.check_box_outline);
            holder.shadowLayout.setVisibility(View.GONE);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.checked_box);
            holder.shadowLayout.setVisibility(View.VISIBLE);
        }
        Log.d("trace_paths", "in on bind");
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting turns select mode on and shows the selection bar; deselecting lets
                // updateSelectionMode turn select mode off when nothing is left selected.
                if (!items.get(position).isSelected()) {
                    selectMode = true;
                    holder.checkBox.setBackgroundResource(R.drawable.checked_box);
                    items.get(position).setSelected(true);
                    holder.shadowLayout.setVisibility(View.VISIBLE);
                    selectionBar.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.check_box_outline);
                    items.get(position).setSelected(false);
                    holder.shadowLayout.setVisibility(View.GONE);
                    updateSelectionMode();
                }
                // Hides the selection bar only when no item at all is selected, for example after
                // the last checked item is unchecked.
                boolean anySelected = false;
                for (StatusItem item : items) {
                    if (item.isSelected()) {
                        anySelected = true;
                        break;
                    }
                }
                if (!anySelected) selectionBar.setVisibility(View.GONE);
            }
        });


        // Glide loads the path straight into the thumbnail, the play icon appears only when
        // isVideo recognises the name, and any failure is printed without stopping the bind.
        try {
            Glide.with(context).load(items.get(position).getPath()).into(holder.thumbnail);
            if (isVideo(items.get(position).getPath())) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same card layout, whatever viewType is.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_whatsapp_saved_pictures, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public ImageView thumbnail;
        public ImageView playIcon;
        ConstraintLayout shadowLayout;

        /**
         * Looks up the four views once per holder and attaches the thumbnail click handler, which
         * reads the current adapter position when the click happens.
         */
        public ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.imageView1);
            thumbnail = view.findViewById(R.id.imageView);
            playIcon = view.findViewById(R.id.play_ic);
            shadowLayout = view.findViewById(R.id.lyt_shadow);


            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selectMode) {
                        try {

                            StatusItem item = items.get(getAdapterPosition());
                            // Paths ending in .jpg, .jpeg or .gif open the image preview; any
                            // other extension goes to the video viewer.
                            if (items.get(getAdapterPosition()).getPath().endsWith(".jpg") || items.get(getAdapterPosition()).getPath().endsWith(".jpeg") || items.get(getAdapterPosition()).getPath().endsWith(".gif")) {
                                Intent intent = new Intent(context, SavedStatusPreview.class);
                                // The whole list goes to the preview together with the tapped
                                // position, which putParcelableArrayListExtra allows only because
                                // StatusItem is Parcelable.
                                intent.putParcelableArrayListExtra("images", items);
                                intent.putExtra("position", getAdapterPosition());
                                intent.putExtra("statusdownload", "download");
                                context.startActivity(intent);

                                // Show an interstitial on every fourth preview opened
                                if (StatusSaverStorage.tapCount >= 4) {
                                    adManager.showInterstitial();
                                    StatusSaverStorage.tapCount = 1;
                                } else {
                                    StatusSaverStorage.tapCount = StatusSaverStorage.tapCount + 1;
                                }
                            } else {
                                Intent intent = new Intent(context, VIdeoViewerActivity.class);
                                intent.putExtra("video", item.getPath());
                                intent.putExtra("atype", "0");
                                context.startActivity(intent);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // In select mode a tap toggles the item's selection, checkbox image and
                        // shadow just as the checkbox does, and deselecting lets
                        // updateSelectionMode switch select mode off when nothing stays selected.
                        if (!items.get(getAdapterPosition()).isSelected()) {
                            outer().selectMode = true;
                            checkBox.setBackgroundResource(R.drawable.checked_box);
                            outer().items.get(getAdapterPosition()).setSelected(true);
                            shadowLayout.setVisibility(View.VISIBLE);
                        } else {
                            checkBox.setBackgroundResource(R.drawable.check_box_outline);
                            outer().items.get(getAdapterPosition()).setSelected(false);
                            updateSelectionMode();
                            shadowLayout.setVisibility(View.GONE);

                        }
                    }
                }
            });

        }

        final StatusAdapter2 outer() {
            return StatusAdapter2.this;
        }

    }

}
