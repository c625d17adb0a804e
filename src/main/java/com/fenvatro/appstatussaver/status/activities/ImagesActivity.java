/*
 * A full-screen pager over the status items passed in the intent, opened at the passed position.
 * Save and share buttons act on whichever page is current, through MediaFileUtils. The list comes
 * from the serializable extra "list" and the start page from the int extra "position", which
 * defaults to 0. A banner ad is loaded when the screen is created. Two static helpers test whether
 * a locale's display name starts with a right-to-left character.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import ads.AdManager;

import app.status.adapter.StatusAdapter;
import model.StatusItem;
import app.statussaver.MediaFileUtils;

import com.fenvatro.appstatussaver.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ImagesActivity extends AppCompatActivity {
    ArrayList<StatusItem> statusItems = new ArrayList<>();
    private ViewPager2 viewPager;
    ArrayList<StatusItem> secondaryList = new ArrayList<>();
    String firstString = "";
    String secondString = "";
    String thirdString = "";
    String fourthString = "";
    private AdManager adHelper;

    public static boolean isDefaultLocaleRtl() {
        return isRtlLocale(Locale.getDefault());
    }

    /**
     * Uses the directionality of the first character of the locale's display name, which is
     * written in the default locale's language. For English shown in English, the name "English"
     * starts with 'E', a left-to-right letter, so the result is false. An Arabic first letter
     * gives RIGHT_TO_LEFT_ARABIC and true. charAt(0) throws on an empty display name.
     */
    public static boolean isRtlLocale(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Replaces the empty list set at construction with the list from the intent. If the extra
        // is absent, the field becomes null, and both the adapter and the buttons index into it.
        statusItems = (ArrayList<StatusItem>) getIntent().getSerializableExtra("list");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nameofApp));
        adHelper = new AdManager(ImagesActivity.this, "HomeActivity");
        adHelper.loadBanner(ImagesActivity.this);
        viewPager = findViewById(R.id.pager);
        isDefaultLocaleRtl();
        viewPager.setAdapter(new StatusAdapter(this, statusItems));
        // Opens on the tapped item. Without a "position" extra the pager starts at the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (statusItems.get(position).getPath().endsWith(".mp4")) {
                } else {
                    if (statusItems.get(position).getPath().endsWith(".3gp")) {

                    }
                }
                // Moves the pager to the page that was just selected, using smooth scrolling.
                viewPager.setCurrentItem(position, true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the file behind the current page. The success toast runs only if saveStatus returns
     * without throwing. Any exception instead shows the longer failure toast, and nothing else
     * happens.
     */
    public void saveFile(View view) {
        try {
            MediaFileUtils.saveStatus(this, statusItems.get(viewPager.getCurrentItem()).getPath());
            Toast.makeText(this, "Status saved successfully", Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            Toast.makeText(this, "Sorry we can't move file.try with other file.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Both arguments come from the current page's path. isVideo decides whether the file is shared
     * as a video or as an image. Unlike saveFile, no exception is caught here.
     */
    public void shareFile(View view) {

        MediaFileUtils.shareSingle(this, MediaFileUtils.isVideo(this, statusItems.get(viewPager.getCurrentItem()).getPath()), statusItems.get(viewPager.getCurrentItem()).getPath());
    }

}
