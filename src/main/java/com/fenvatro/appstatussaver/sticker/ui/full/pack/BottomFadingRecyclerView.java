/*
 * RecyclerView that reports zero top fading-edge strength, so when fading edges are enabled only
 * the bottom edge fades and the top stays sharp.
 */
package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
      return 0;
    }
}
