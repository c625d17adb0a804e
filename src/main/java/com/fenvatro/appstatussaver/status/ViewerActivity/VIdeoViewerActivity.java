/*
 * Plays one video file named by the "video" extra and offers delete, download, share and repost
 * for it. When ImageViewerActivity opens it with a "position" index, a successful delete sends
 * that index back as "pos" with RESULT_OK so the caller can drop the page. The playback offset is
 * stored when instance state is saved and sought on restore, and playback starts again in
 * onResume. On Android P and later, releasing the back key while the media controller has it hides
 * the controller and leaves the viewer.
 */
package com.fenvatro.appstatussaver.status.ViewerActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvatro.appstatussaver.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.statussaver.MediaFileUtils;
import app.statussaver.StatusSaverStorage;

public class VIdeoViewerActivity extends AppCompatActivity {

    VideoView videoView;
    public ImageView shareButton;
    public ImageView deleteButton;
    public ImageView repostButton;
    public ImageView downloadButton;
    String saveDir="";
    /**
     * List index from the "position" extra, 0 when absent; it is only used in the delete result.
     */
    private int position;
    String tempPath="";
    private final String logTag="VideoViewer";
    String videoPath="";
    String packageName="";
    String currentVideo="";
public int defaultValue = 5;
/**
 * Receives key events the media controller leaves unhandled. Only a back key on release hides the
 * controller and runs the back action, yet every key is reported as handled by returning true.
 */
private boolean onMediaKey(MediaController mediaController, View view, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
        mediaController.hide();
        onBackPressed();
        }
        return true;
        }
        /*To copy file from source to destination*/
public void copyFile(File sourceFile, File destFile) throws IOException {
        // Same channel copy as the image viewer's, creating parent folders and overwriting an
        // existing target, but it toasts status_saved and has the copy indexed as video/mp4.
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
        Toast.makeText(getApplicationContext(), R.string.status_saved, Toast.LENGTH_SHORT).show();
        MediaScannerConnection.scanFile(this, new String[] {destFile.getPath()}, new String[]{"video/mp4"}, null);
        } finally {
        if (source != null) {
        source.close();
        }
        if (destination != null) {
        destination.close();
        }
        }
        }
// To copy folders
public void copyFolder(String sourcePath, String destPath) {
        // Copies a file, or a folder tree recursively, into destPath under the source's own name.
        // Each recursive call catches its own exceptions, so a failed child only shows the error
        // toast and the remaining children are still copied.
        try {
        File sourceLocation = new File(sourcePath);
        File targetLocation = new File(destPath, sourceLocation.getName());
        if (sourceLocation.isDirectory()) {
        String[] children = sourceLocation.list();
        for (int i = 0; i < children.length; i++) {
        copyFolder(new File(sourceLocation, children[i]).getPath(), targetLocation.getPath());
        }
        } else {
        copyFile(sourceLocation, targetLocation);

        }
        } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
        }

        /*To delete video on given path*/
public void deleteFile(String filePath, int pos) {
        // setResult comes before finish so that the result reaches the launcher. A missing file or
        // a failed delete sets no result, so the caller sees a cancel.
        try{
        File file = new File(filePath);
        if (file.exists()) {
        if (file.delete()) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);

        Toast.makeText(this, getString(R.string.pic_deleted), Toast.LENGTH_SHORT).show();
        Intent data=new Intent();
        data.putExtra("pos",pos);
        setResult(Activity.RESULT_OK,data);
        finish();
        } else {
        Toast.makeText(this, getString(R.string.pic_deleted_failed), Toast.LENGTH_SHORT).show();
        }
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        }
        /*To post on whatsApp*/
public void shareToWhatsApp(String type, String path, String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is absent, which gives the
        // toast instead of a chooser.
        PackageManager packageManager = getPackageManager();
        try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);

            // A document URI string is shared as it is, a plain path through the app's
            // FileProvider.
            sendIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.shareUri(this, path));

        sendIntent.setPackage(packageName);
        this.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
        }
@Override
public void onBackPressed() {
        super.onBackPressed();
        finish();
        }
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        videoView = findViewById(R.id.video_view);
        deleteButton = findViewById(R.id.img_btn_delte);
        downloadButton = findViewById(R.id.img_btn_download);
        if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle(getString(R.string.nameofApp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        if (intent != null) {
        videoPath = intent.getStringExtra("video");
        // Saves go to the app's status folder, as in the image viewer. Both callers open the
        // messenger's statuses ("atype" "0"), so reposts go to the messenger.
        saveDir = StatusSaverStorage.getStatusSaverFolder(getApplicationContext());
        packageName = "com.whatsapp";
            position = intent.getIntExtra("position",0);
            Log.e("pos ","is "+position);
        currentVideo = videoPath;
        videoView.setVideoPath(currentVideo);
        videoView.start();
        // The "save" extra sets the buttons: true shows download and delete, false keeps the
        // layout's defaults, and no extra hides download but keeps delete.
        if (intent.hasExtra("save")) {

        boolean isSave = intent.getBooleanExtra("save", false);
        if (isSave) {
        downloadButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        }
        } else {
        downloadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        }

        }

        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        try {
        // addOnUnhandledKeyEventListener exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        mediaController.addOnUnhandledKeyEventListener((view, keyEvent) -> {
        return onMediaKey(mediaController, view, keyEvent);
        });
        }
        } catch (Exception e){
        e.printStackTrace();
        }
        // Delete and download act on videoPath, the file this viewer opened.
        deleteButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
        deleteFile(videoPath,position);

        }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
        copyFolder(videoPath, saveDir);

        }
        });

        shareButton = findViewById(R.id.img_btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
        // MediaFileUtils decides from the path whether to share it as a video or an image.
        boolean isVideo = MediaFileUtils.isVideo(VIdeoViewerActivity.this,videoPath);
        MediaFileUtils.shareSingle(VIdeoViewerActivity.this, isVideo, videoPath);

        }
        });

        repostButton = findViewById(R.id.img_re_post);
        repostButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {

        // The MIME type comes from the ending; any other ending makes repost do nothing.
        if (videoPath.endsWith(".jpg")) {
        shareToWhatsApp("image/jpg", videoPath, packageName);
        } else if (videoPath.endsWith(".mp4")) {
        shareToWhatsApp("video/mp4", videoPath, packageName);
        }
        }
        });
        }
@Override
public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        finish();
        return true;
        default:
        return super.onOptionsItemSelected(item);
        }
        }

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the offset that onSaveInstanceState wrote under "Position"; a missing key gives 0,
        // the start of the video.
        int playbackOffset = savedInstanceState.getInt("Position");
        // This resumes at the stored millisecond offset; position keeps the list index from the
        // intent.
        videoView.seekTo(playbackOffset);
        }
@Override
protected void onResume() {
        // Restarts playback each time the viewer returns to the foreground, including just after
        // onCreate.
        videoView.start();
        super.onResume();
        }
@Override
protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current playback time in milliseconds, then pauses playback.
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
        }
        }
