/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (ads are not rebuilt): told when an ad loads or fails to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
