/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (ads are not rebuilt): a placeholder native ad of an ad unit.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    private final String adUnitId;

    /**
     * The SDK's NativeAd is abstract and has asset getters such as getHeadline; this stub keeps
     * only the unit id.
     */
    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
