/*
 * Plays one video in a VideoView with standard media controls and offers two View-taking handlers
 * that save or share it. The path comes from the "path" extra or, if that is absent, from
 * MediaFileUtils.lastPath, and both handlers reuse that same path.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvatro.appstatussaver.R;

import app.statussaver.MediaFileUtils;

public class VideoPlayerActivity extends AppCompatActivity {
    private int savedPosition = 0;
    String videoPath;
    String titleText = "";
    String descriptionText = "";
    String subtitleText = "";
    String fileNameText = "";
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        final VideoView videoView = findViewById(R.id.video);

        // Needs a theme that supplies an action bar; onOptionsItemSelected handles the up arrow
        // shown here.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.nameofApp));

        videoPath =getIntent().getStringExtra("path");

        if (videoPath == null){
            // Fallback used when the caller sent no "path" extra.
            videoPath = MediaFileUtils.lastPath;
        }
        videoView.setVideoPath(videoPath);
        videoView.start();

        // included android'skeyCode Callback
        final MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        try {
            // addOnUnhandledKeyEventListener exists only from API 28; on older versions Back keeps
            // its default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                mediaController.addOnUnhandledKeyEventListener((v, event) -> {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        mediaController.hide();
                        onBackPressed();
                    }
                    // Returning true marks every unhandled key as consumed, not only Back.
                    return true;
                });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId=item.getItemId();
        // The up arrow closes the player, and the call still falls through to the superclass.
        if(itemId==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    public void saveFile(View view) {


        try {
            // Any exception from saving goes to the catch, which shows the failure toast in place
            // of the success one.
            MediaFileUtils.saveStatus(this,videoPath);
            Toast.makeText(this,"Status saved successfully", Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            Toast.makeText(this,"Sorry we can\'t move file.try with other file.", Toast.LENGTH_LONG).show();

        }

    }

    public void shareFile(View view) {
        // The video check picks how shareSingle sends the file.
        boolean isVideo = MediaFileUtils.isVideo(this, videoPath);
        MediaFileUtils.shareSingle(this,isVideo, videoPath);


    }
}
