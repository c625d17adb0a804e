/*
 * Stand-in for the com.nabinbhandari runtime-permission helper (not served by any registry): asks
 * through the platform and, once the user has answered, calls granted or denied.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Permissions already held call onGranted at once; missing ones are asked for by
 * {@link PermissionsActivity}, which calls the handler with the user's answer.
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

    /**
     * The rationale and the options are ignored here, while the library shows a rationale dialog
     * before it asks.
     */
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
        PermissionsActivity.handler = handler;
        context.startActivity(new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
