/*
 * Stand-in for the com.nabinbhandari runtime-permission helper's screen (not served by any
 * registry): it asks the platform for the missing permissions and hands the user's answer to the
 * waiting handler.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String PERMISSIONS = "permissions";
    static PermissionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionHandler waiting = handler;
        handler = null;
        finish();
        if (waiting == null) {
            return;
        }
        if (denied.isEmpty()) {
            waiting.onGranted();
        } else {
            waiting.onDenied(this, denied);
        }
    }
}
