/*
 * Binds status media items to circular thumbnails in a list that opens a viewer on tap.
 * onBindViewHolder loads each path through Glide and shows a play icon for paths with a video
 * extension. The click listener is set once per holder; at tap time it reads the holder's current
 * adapter position and picks the image pager or the video player from the path's ending. Viewer
 * launches advance the static tap counter in StatusSaverStorage, shared with other screens, which
 * decides when the interstitial is shown.
 */
package app.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.status.activities.ImagesActivity;
import com.fenvatro.appstatussaver.status.activities.VideoPlayerActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import ads.AdManager;
import app.statussaver.MediaFileUtils;
import app.statussaver.StatusSaverStorage;
import model.StatusItem;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    int position = 0;
    private Context context;
    private ArrayList<StatusItem> mediaList;
    private final AdManager adHelper;

    /**
     * Requests an interstitial at construction, ahead of any tap that may ask the ad helper to
     * show it.
     */
    public StatusAdapter(Context context, ArrayList<StatusItem> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        adHelper = new AdManager(context, "HomeActivity");
        adHelper.loadInterstitial();
    }
    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        String path = mediaList.get(position).getPath();
        // A non-empty result from extractGroup for the end-anchored extension pattern counts as a
        // video and shows the play icon; INVISIBLE keeps the icon's layout space.
        String videoSuffix = MediaFileUtils.extractGroup(path,
                "((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|\\.mov|\\.qt|\\.rm|\\.rmvb|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)");
        if (!videoSuffix.isEmpty()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
               holder.playIcon.setVisibility(View.INVISIBLE);
        }
        Glide.with(context)
                .load(mediaList.get(position).getPath())
               .into(holder.thumbnail);
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {

        CircleImageView thumbnail;
        ImageView playIcon;

        StatusViewHolder(@NonNull View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.play_ic);
            thumbnail = itemView.findViewById(R.id.image);
            // The listener is attached in the constructor rather than on bind, so it looks up the
            // item through getAdapterPosition at tap time. Endings are matched case-sensitively:
            // .jpg, .jpeg and .gif open the image pager with the full list and position; .mp4,
            // .3gp and .m4a open the video player with the path; other endings do nothing.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mediaList.get(getAdapterPosition()).getPath().endsWith(".jpg")
                                || mediaList.get(getAdapterPosition()).getPath().endsWith(".jpeg")
                                || mediaList.get(getAdapterPosition()).getPath().endsWith(".gif")) {
                            int pos = getAdapterPosition();
                            context.startActivity(new Intent(context, ImagesActivity.class)
                                    .putExtra("list", mediaList)
                                    .putExtra("position", pos));
                            // From a reset at 1, the count goes to 2, 3 and 4 over three taps; the
                            // fourth tap sees 4, shows the interstitial and resets the count to 1.
                            if(StatusSaverStorage.tapCount>=4){
                                adHelper.showInterstitial();
                                StatusSaverStorage.tapCount = 1;
                            }else{
                                StatusSaverStorage.tapCount+=1;
                            }
                        } else if (mediaList.get(getAdapterPosition()).getPath().endsWith(".mp4")
                                || mediaList.get(getAdapterPosition()).getPath().endsWith(".3gp")
                                || mediaList.get(getAdapterPosition()).getPath().endsWith(".m4a")) {
                            context.startActivity(new Intent(context, VideoPlayerActivity.class)
                                    .putExtra("path", mediaList.get(getAdapterPosition()).getPath()));
                            if(StatusSaverStorage.tapCount>=4){
                                adHelper.showInterstitial();
                                StatusSaverStorage.tapCount = 1;
                            }else{
                                StatusSaverStorage.tapCount+=1;
                            }
                        }
                    } catch (Exception e) {
                        // Failures are printed and swallowed, including a list lookup with the -1
                        // position that getAdapterPosition returns for a holder no longer bound to
                        // an item.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

}
