/*
 * Shows the saved status items passed in the starting intent in a swipeable pager, opening at the
 * given position. The share, repost and delete buttons each act on the page shown now, found
 * through viewPager.getCurrentItem() in the shared images list. A delete removes the file through
 * a document reference, then drops the item, rebuilds the adapter and sets result code 10 so the
 * caller can tell the list changed. The screen finishes once no items remain.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import document.DocumentRef;
import androidx.viewpager.widget.ViewPager;

import com.fenvatro.appstatussaver.R;

import model.StatusItem;

import java.util.ArrayList;

import ads.AdManager;
import adapter.StatusPagerAdapter;
import app.statussaver.MediaFileUtils;
import app.statussaver.WaPreferences;

public class SavedStatusPreview extends AppCompatActivity {
    ViewPager viewPager;
    StatusPagerAdapter adapter;
    ImageView shareButton, deleteButton,repostButton;
int position;
String statusDownload;
    /**
     * Parcelable list from the "images" extra; the pager adapter and every button handler index
     * into it by the current page.
     */
    ArrayList<StatusItem> images;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shareIV:
                    // With no items left there is nothing to share, so the screen closes instead.
                    if (images.size() > 0) {
                        boolean isVideo = MediaFileUtils.isVideo(SavedStatusPreview.this, images.get(viewPager.getCurrentItem()).getPath());
                        MediaFileUtils.shareSingle(SavedStatusPreview.this,isVideo ,images.get(viewPager.getCurrentItem()).getPath());
                    } else {
                        finish();
                    }
                    break;
                case R.id.repostIV:
                    // Repost uses the same video check as share, but hands the path to shareMedia
                    // instead of shareSingle.
                    boolean isVideo = MediaFileUtils.isVideo(SavedStatusPreview.this, images.get(viewPager.getCurrentItem()).getPath());
                    MediaFileUtils.shareMedia(SavedStatusPreview.this,isVideo ,images.get(viewPager.getCurrentItem()).getPath());
                    break;
                case R.id.deleteIV:
                    if (images.size() > 0) {

                        // Item paths are stored as URI strings, so the file is found by parsing
                        // the path into a Uri and wrapping it as a document reference.
                        DocumentRef file = DocumentRef.fromUri(getApplicationContext(), Uri.parse(images.get(viewPager.getCurrentItem()).getPath()));
                        if (file != null && file.exists())

                            if (file.delete()) {
                                Toast.makeText(SavedStatusPreview.this, getString(R.string.pic_deleted), Toast.LENGTH_SHORT).show();
                                // The argument 0 is only a fallback; removeImage replaces it with
                                // the current page whenever that page lies inside the list.
                                removeImage(0);

                            }
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Removes the item on the current page and then shows the same index, which now holds the next
     * item. Example: with 3 items and page 1 shown, item 1 is removed, 2 items remain, and page 1
     * shows what was item 2.
     */
    void removeImage(int pos) {

        if (images.size() > 0) {
            // The current page is read before the adapter is replaced below, so the index to
            // return to is known first.
            if (viewPager.getCurrentItem() < images.size()) {
                pos = viewPager.getCurrentItem();
            }
        }

        images.remove(viewPager.getCurrentItem());
        adapter = new StatusPagerAdapter(SavedStatusPreview.this, images);
        viewPager.setAdapter(adapter);
        Intent intent = new Intent();
        // Result code 10 with an empty intent matches the check for request and result code 10 in
        // WhatsAppBusinessPicture.onActivityResult, which re-reads the folder.
        setResult(10, intent);
        if (images.size() > 0) {
            viewPager.setCurrentItem(pos);
        } else {
            finish();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_status_privew);
        // Resources.getColor with a theme exists from API 23 on; older versions use the form
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.black, getTheme()));
        else
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));

        // The stored language goes to setLocale before the views and strings below are used.
        String lang = WaPreferences.getLanguage(this);
        MediaFileUtils.setLocale(this, lang);
        viewPager = findViewById(R.id.viewPager);
        shareButton = findViewById(R.id.shareIV);
        deleteButton = findViewById(R.id.deleteIV);
         repostButton= findViewById(R.id.repostIV);

        images = getIntent().getParcelableArrayListExtra("images");
        // position is still 0 here, so a missing extra opens the pager on the first item.
        position = getIntent().getIntExtra("position", position);
        statusDownload = getIntent().getStringExtra("statusdownload");
        adapter = new StatusPagerAdapter(SavedStatusPreview.this, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        shareButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        repostButton.setOnClickListener(clickListener);
        AdManager bannerManager = new AdManager(this, "HomeActivity");
        bannerManager.loadBanner(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
