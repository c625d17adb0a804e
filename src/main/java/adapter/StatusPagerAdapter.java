/*
 * Supplies a ViewPager with one page per StatusItem, built on demand from a shared list.
 * instantiateItem inflates a page, has Glide load the status path into its image and adds the page
 * to the container. The page itself is the key the pager later hands to isViewFromObject and
 * destroyItem. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged rebuilds
 * every page from the current list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fenvatro.appstatussaver.R;

import java.util.ArrayList;

import app.statussaver.MediaFileUtils;
import model.StatusItem;

/** One ViewPager page per status: its picture (a video's first frame) and, for a video, a play mark. */
public class StatusPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<StatusItem> items;

    public StatusPagerAdapter(Context context, ArrayList<StatusItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is the
        // whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.status_pager_item, container, false);
        String path = items.get(position).getPath();
        Glide.with(context).load(path).into((ImageView) page.findViewById(R.id.pager_image));
        // The play mark depends only on the path's extension, as matched by
        // MediaFileUtils.isVideo.
        page.findViewById(R.id.pager_play).setVisibility(MediaFileUtils.isVideo(context, path) ? View.VISIBLE : View.GONE);
        // The pager does not add pages itself, so a page not added here never appears; destroyItem
        // later removes this same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** The pager rebuilds every page when the list changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
