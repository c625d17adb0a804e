/*
 * Shows a splash layout, checks the storage read and write permissions and asks for them if
 * missing, then opens SelectionScreen after a fixed delay. Navigation is scheduled from onCreate
 * when nothing is missing, or from the permission callback once the request is answered; both
 * paths finish the splash after starting the next screen.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.SelectionScreen;

import app.statussaver.MediaFileUtils;

public class SplashScreen extends Activity {
    /**
     * The splash stays up 1500 ms, which is 1.5 seconds, before the next screen opens.
     */
    private static  int SPLASH_DELAY_MILLIS = 1500;
    /**
     * Built during construction on the main thread, so the delayed navigation runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * lacksPermissions checks this array; the rationale check in the callback looks only at the
     * first entry, the read permission.
     */
    String[] permissions= new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void openSelectionScreen(){
        startActivity(new Intent(SplashScreen.this, SelectionScreen.class));
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // come here.
        finish();
    }

    private void scheduleNavigation(){
        handler.postDelayed(() -> this.openSelectionScreen(), SPLASH_DELAY_MILLIS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_new);

        // When anything is missing, navigation waits for onRequestPermissionsResult instead of
        // being scheduled now.
        if (MediaFileUtils.lacksPermissions(this,permissions)) {
            ActivityCompat.requestPermissions(this, MediaFileUtils.storagePermissions, MediaFileUtils.storagePermissionRequestCode);
        } else {
            scheduleNavigation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsResult, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsResult, grantResults);
        // Only results for the request code this activity itself uses are handled, and any other
        // code is ignored. A denial is asked again unless the user chose not to be asked again;
        // then the app goes on without the permission.
        if(requestCode==MediaFileUtils.storagePermissionRequestCode) {
            if(MediaFileUtils.lacksPermissions(this,permissions) && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                ActivityCompat.requestPermissions(this, MediaFileUtils.storagePermissions,MediaFileUtils.storagePermissionRequestCode);
            } else {
                scheduleNavigation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
