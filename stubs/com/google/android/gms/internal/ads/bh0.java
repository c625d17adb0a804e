/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): the ads SDK's log.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class bh0 {
    private bh0() {
    }

    public static void f(String message) {
        Log.e("Ads", message);
    }
}
