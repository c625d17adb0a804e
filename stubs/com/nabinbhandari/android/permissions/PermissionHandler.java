/*
 * Stand-in for the com.nabinbhandari runtime-permission helper (not served by any registry): the
 * callback told whether the asked permissions were granted or denied.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the permissions library's callback: granted or denied (with the denied names).
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
