/*
 * Stand-in for the Google Mobile Ads SDK's native ad template view (TemplateView) (ads are not rebuilt): shows a plain
 * box marked "Ad" for the native ad it is given.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the ad, while TemplateView fills its views from the ad's assets.
     */
    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        addView(AdView.placeholder(getContext()));
    }
}
