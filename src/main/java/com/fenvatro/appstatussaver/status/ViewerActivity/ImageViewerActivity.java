/*
 * Shows a swipeable pager of media loaded from a JSON list in shared preferences, and acts on
 * whichever page is current. onCreate picks the list from the "images" extra, rebuilds it with
 * Gson and keeps currentPath in step with the selected page, so the delete, download, share and
 * repost buttons all act on that one path. Tapping a page opens VIdeoViewerActivity through
 * pickerLauncher. When that viewer deletes its file and returns RESULT_OK with the index,
 * onPickResult drops the item from the list and the pager. Downloads are copied into the app's
 * save folder and counted in the static StatusSaverStorage.tapCount to pace interstitial ads.
 */
package com.fenvatro.appstatussaver.status.ViewerActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvatro.appstatussaver.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ads.AdManager;

import app.status.adapter.SlidingImageAdapter;

import app.statussaver.MediaFileUtils;
import app.statussaver.StatusSaverStorage;

import model.StatusFile;

import listener.SlideListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;

public class ImageViewerActivity extends AppCompatActivity implements SlideListener {
    private ViewPager2 viewPager;
    String imageName;
    int startPosition;
    public ImageView shareButton;
    public ImageView deleteButton;
    public ImageView repostButton;
    public ImageView downloadButton;
    ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * List decoded from preferences in onCreate and given to the pager adapter; its indexes are
     * the page positions used by onSlideClicked and onPickResult.
     */
    ArrayList<StatusFile> mediaItems;
    String listType;
    /**
     * Path of the page now shown, read by every button listener; it is set in onCreate, on each
     * page change and after a removal, and is empty once the list is empty.
     */
    String currentPath="";
    String saveDir="";
private final String logTag="ImageViewer";
    SlidingImageAdapter pagerAdapter;
    String actionType="";
    String packageName="";
    String appType="";
public static boolean isRtl() {
        return isRtl(Locale.getDefault());
    }

    /**
     * Judges direction from the first character of the locale's display name, which is written in
     * the default display language. A name starting with a Hebrew letter gives RIGHT_TO_LEFT and
     * one starting with an Arabic letter gives RIGHT_TO_LEFT_ARABIC, and both return true.
     */
    public static boolean isRtl(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }
    /**
     * Runs when VIdeoViewerActivity returns. That viewer sets RESULT_OK only after it deleted its
     * file, and it sends back the index it was given as "position" under the key "pos". A return
     * with back or up leaves the result cancelled, so the list is kept as is.
     */
    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data == null) {
                return;
            }
            int newPos=data.getIntExtra("pos",0);
            // The item is removed before notifyItemRemoved so that the adapter sees the new size.
            // With three items and pos 2, the list shrinks to two and the line below picks index
            // min(2, 1) = 1.
            mediaItems.remove(newPos);
            pagerAdapter.notifyItemRemoved(newPos);
            // The page now shown is the next one, or the new last one when the last was removed.
            currentPath = mediaItems.isEmpty() ? "" : mediaItems.get(Math.min(newPos, mediaItems.size() - 1)).getPath();
            Log.e("newPos", "is " + newPos);
        }
    }
    /*To copy files from source to destination*/
    public void copyFile(File sourceFile, File destFile) throws IOException {
        // Missing parent folders are created first. The channel transfer then copies source.size()
        // bytes from offset 0, and FileOutputStream truncates any existing target, so an older
        // copy is overwritten. On success it toasts and has the media scanner index the copy as
        // image/jpg; an IOException goes up to copyFolder.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            Toast.makeText(getApplicationContext(), getString(R.string.pic_saved), Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(this, new String[]{destFile.getPath()}, new String[]{"image/jpg"}, null);
        } finally {
            // Both channels are closed even when the transfer throws, and closing a stream's
            // channel also closes that stream.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }
    /*To copy folders from source to destination; false when a copy failed*/
    public boolean copyFolder(String sourcePath, String destPath) {
        // The target keeps the source's own name under destPath: "/st/a.jpg" saved into "/save"
        // becomes "/save/a.jpg", and a folder "/st/d" holding "x.jpg" becomes "/save/d/x.jpg". Any
        // exception, including one from copyFile, ends in the error toast and false.
        try {
            File sourceLocation = new File(sourcePath);
            File targetLocation = new File(destPath, sourceLocation.getName());
            if (sourceLocation.isDirectory()) {
                // An empty folder returns true without creating anything, since folders are only
                // made by copyFile for the files inside them.
                String[] children = sourceLocation.list();
                boolean copied = true;
                for (int i = 0; i < children.length; i++) {
                    // The non-short-circuit &= still copies every remaining child after one fails,
                    // and the result is false if any child failed.
                    copied &= copyFolder(new File(sourceLocation, children[i]).getPath(), targetLocation.getPath());
                }
                return copied;
            } else {
                copyFile(sourceLocation, targetLocation);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /*To delete file  on given path*/
    public void deleteFile(String filePath, int currentPos) {
        // On success it broadcasts a media-scan request for the old path, closes the viewer and
        // records the delete as "del" = "true" in the "deleted" preferences. A file that is not
        // there gives no message at all.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.delete()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);
                    finish();
                    Toast.makeText(this, getString(R.string.pic_deleted), Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = getSharedPreferences("deleted", Context.MODE_PRIVATE).edit();
                    editor.putString("del", "true");
                    editor.apply();
                } else {
                    Toast.makeText(this, getString(R.string.pic_deleted_failed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*To share files*/
    public void shareFile(String type, String path) {
        // Offers the file to any app through the system chooser, with the URI from
        // MediaFileUtils.shareUri and the given MIME type.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        sendIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.shareUri(this, path));
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /*To post on whatsapp*/
    public void shareToWhatsApp(String type, String path, String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, which
        // leads to the toast. Otherwise setPackage limits the chooser to that one app.
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(type);
            sendIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.shareUri(this, path));
            sendIntent.setPackage(packageName);
            this.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }
/**
 * Opens the tapped page in VIdeoViewerActivity for a result. "save" is sent only for list "0";
 * without it the video viewer hides its download button.
 */
@Override
public void onSlideClicked(int position){
        String path=mediaItems.get(position).getPath();
        String type=""+mediaItems.get(position).getType();
        Intent intent=new Intent(getApplicationContext(),VIdeoViewerActivity.class);
        intent.putExtra("video",path);
        intent.putExtra("type",type);
        intent.putExtra("atype","0");
        intent.putExtra("position",position);
        if (listType.equals("0")) {
        intent.putExtra("save", true);
        }
        pickerLauncher.launch(intent);
        }
@Override
public void onBackPressed() {
        super.onBackPressed();
        finish();
        }
/**
 * "pos" arrives as a decimal string, so a non-numeric value throws when parsed. "images" chooses
 * the list: "0" reads "Images" and "1" reads "Saved" from the "USER" preferences. "type" chooses
 * the messenger package.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        deleteButton = findViewById(R.id.img_btn_delte);

        downloadButton = findViewById(R.id.img_btn_download);
    // Kept in a local so the download listener can show its interstitial later.
    AdManager ad = new AdManager(this, "HomeActivity");
    ad.loadBanner(ImageViewerActivity.this);
    ad.loadInterstitial();
        if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle(getString(R.string.nameofApp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = findViewById(R.id.pager);
        isRtl();
        Intent intent = getIntent();
        if (intent != null) {
        startPosition = Integer.parseInt(intent.getStringExtra("pos"));
        listType = intent.getStringExtra("images");
        appType = intent.getStringExtra("type");
        actionType = intent.getStringExtra("atype");
        imageName = intent.getStringExtra("image");
        }
        if (listType.equals("0")) {
        SharedPreferences settings = getSharedPreferences("USER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = settings.getString("Images", "");
        Type type = new TypeToken<ArrayList<StatusFile>>() {
        }.getType();
        mediaItems = gson.fromJson(json, type);
        pagerAdapter = new SlidingImageAdapter(ImageViewerActivity.this, mediaItems, ImageViewerActivity.this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        pagerAdapter.notifyDataSetChanged();
        // Set here for the starting page; after that the callback below keeps it current.
        currentPath = mediaItems.get(startPosition).getPath();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentPath = mediaItems.get(position).getPath();
        if (mediaItems.get(position).getPath().endsWith(".mp4")) {
        }
        }
        });
        } else if (listType.equals("1")) {
        // Saved files can be deleted but not downloaded again.
        downloadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences("USER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = settings.getString("Saved", "");
        Type type = new TypeToken<ArrayList<StatusFile>>() {
        }.getType();
        mediaItems = gson.fromJson(json, type);
        pagerAdapter = new SlidingImageAdapter(ImageViewerActivity.this, mediaItems, ImageViewerActivity.this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        pagerAdapter.notifyDataSetChanged();
        currentPath = mediaItems.get(startPosition).getPath();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentPath = mediaItems.get(position).getPath();

        }
        });
        }
        // The three types share one save folder and differ only in the package used for reposts;
        // any other value leaves both empty.
        if (appType.equals("0")) {
        saveDir = StatusSaverStorage.getStatusSaverFolder(getApplicationContext());
        packageName = "com.whatsapp";
        } else if (appType.equals("1")) {
        saveDir = StatusSaverStorage.getStatusSaverFolder(getApplicationContext());
        packageName = "com.gbwhatsapp";
        } else if (appType.equals("2")) {
        saveDir = StatusSaverStorage.getStatusSaverFolder(getApplicationContext());
        packageName = "com.whatsapp.w4b";
        }

        // deleteFile closes the viewer on success, so the pager is not updated here.
        deleteButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        try {
        deleteFile(currentPath, startPosition);
        } catch (Exception e) {
        e.printStackTrace();
        }
        }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        if (!copyFolder(currentPath, saveDir)) {
            return;
        }
    // Every few downloads an interstitial is shown and the viewer closes
    int count = StatusSaverStorage.tapCount;
    // The counter is static, so it counts downloads across viewer instances; a failed copy is not
    // counted. From 1, downloads see 1, 2 and 3 and only increment. The one that sees 4 shows the
    // ad, closes the viewer and resets to 1, so the ad appears on every fourth download.
    if (count >= 4) {
        ad.showInterstitial();
        ImageViewerActivity.this.finish();
        StatusSaverStorage.tapCount = 1;
    } else {
        StatusSaverStorage.tapCount = count + 1;
    }

        }
        });
        shareButton = findViewById(R.id.img_btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {

        // The MIME type comes from the file ending; a path ending in neither ".jpg" nor ".mp4"
        // makes the button do nothing.
        if (currentPath.endsWith(".jpg")) {
        shareFile("image/jpg", currentPath);
        } else if (currentPath.endsWith(".mp4")) {
        shareFile("video/mp4", currentPath);
        }
        }
        });

        repostButton = findViewById(R.id.img_re_post);
        repostButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {

        // Same ending rule as share, but the file goes only to the package chosen from "type".
        if (currentPath.endsWith(".jpg")) {
        shareToWhatsApp("image/jpg", currentPath, packageName);
        } else if (currentPath.endsWith(".mp4")) {
        shareToWhatsApp("video/mp4", currentPath, packageName);
        }
        }
        });
        // registerForActivityResult must run before the activity is started, so it stays in
        // onCreate. onSlideClicked only launches it after the pages exist.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                onPickResult(result);
            }
        });

        }
@Override
public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the viewer, as back does.
        switch (item.getItemId()) {
        case android.R.id.home:
        finish();
        return true;
default:
        return super.onOptionsItemSelected(item);
        }
        }
        }
