/*
 * Stand-in for the com.nabinbhandari runtime-permission helper (not served by any registry): asks
 * through the platform and calls granted or denied.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for the nabinbhandari permissions library: asks through the platform and calls
 * granted/denied. Permissions already held call onGranted; missing ones are requested from the
 * activity and reported to onDenied (the caller may try again once they are granted).
 */
public final class Permissions {

    private Permissions() {
    }

    /** Options of the rationale dialog; only the title is kept. */
    public static class Options {
        String rationaleDialogTitle;

        public Options setRationaleDialogTitle(String title) {
            this.rationaleDialogTitle = title;
            return this;
        }
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 1);
        }
        handler.onDenied(context, missing);
    }
}
