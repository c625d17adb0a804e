/*
 * Feeds a paged list of zoomable full-size status images, one page per StatusFile path. Each bind
 * loads the path into the zoom view through Glide and shows a play button only for paths ending in
 * .mp4. Tapping that button passes the page position to the SlideListener supplied by the caller.
 * Static helpers judge whether a locale's script runs right to left.
 */
package app.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvatro.appstatussaver.R;
import com.jsibbold.zoomage.ZoomageView;

import model.StatusFile;
import listener.SlideListener;

import java.util.ArrayList;
import java.util.Locale;

public class SlidingImageAdapter extends RecyclerView.Adapter<SlidingImageAdapter.SlidingViewHolder> {
    private Context context;
    private ArrayList<StatusFile> items;
    private SlideListener listener;

    public SlidingImageAdapter(Context context, ArrayList<StatusFile> items, SlideListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public static boolean isDefaultLocaleRtl() {
        return isRtl(Locale.getDefault());
    }

    /**
     * Judges direction from the first character of the locale's display name, so a name starting
     * with an Arabic letter yields DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC and therefore true. The
     * display name is given in the default display language, so the result follows that language's
     * spelling of the name.
     */
    public static boolean isRtl(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    @Override
    public void onBindViewHolder(@NonNull final SlidingViewHolder holder, final int position) {
        isDefaultLocaleRtl();
        String photoUrl = items.get(position).getPath();
        if (photoUrl != null) {
            Glide.with(context)
                    .load(photoUrl)
                    .into(holder.photoView);
        }
        if (photoUrl.endsWith(".mp4")) {
            holder.playButton.setVisibility(View.VISIBLE);

        } else {
            holder.playButton.setVisibility(View.GONE);
        }

        // Listener exceptions are printed and swallowed, so a failing callback does not propagate
        // out of the tap.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onSlideClicked(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public SlidingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_images_layout, parent, false);
        return new SlidingViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public static class SlidingViewHolder extends RecyclerView.ViewHolder
    {
        ZoomageView photoView;
        ImageView playButton;

        public SlidingViewHolder(@NonNull View itemView)
        {
            super(itemView);
            photoView = itemView.findViewById(R.id.image);
            playButton = itemView.findViewById(R.id.play_image);
        }
    }
}
