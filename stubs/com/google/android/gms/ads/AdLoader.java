/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader (ads are not rebuilt): loads one placeholder native ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored in this stub, and the outcome comes from MobileAds.failLoads rather
     * than from the network.
     */
    public void loadAd(AdRequest request) {
        MobileAds.complete(error -> {
            if (error != null) {
                builder.adListener.onAdFailedToLoad(error);
                return;
            }
            builder.nativeListener.onNativeAdLoaded(new NativeAd(builder.adUnitId));
            builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() { };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
