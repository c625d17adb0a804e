/*
 * Stand-in for the Google Mobile Ads SDK's AdView (ads are not rebuilt): a banner view; a load shows a plain box
 * marked "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub needs no ad size or ad unit id, which the SDK's AdView requires before loadAd, and
     * it ignores the request.
     */
    public void loadAd(AdRequest request) {
        MobileAds.complete(error -> {
            if (error == null && getChildCount() == 0) {
                addView(placeholder(getContext()));
            }
        });
    }

    /** The plain box every placeholder ad shows. */
    public static TextView placeholder(Context context) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.DKGRAY);
        box.setMinHeight(120);
        return box;
    }
}
