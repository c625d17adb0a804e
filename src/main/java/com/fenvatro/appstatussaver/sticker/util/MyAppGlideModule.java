/*
 * Makes Glide loads default to decoding images as 32-bit ARGB_8888 bitmaps, with hardware bitmaps
 * turned off.
 */
package com.fenvatro.appstatussaver.sticker.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        // Hardware bitmaps stay in GPU memory and their pixels cannot be read or drawn on a
        // software canvas, so they are refused by default.
        requestOptions = requestOptions.disallowHardwareConfig();
        builder.setDefaultRequestOptions(requestOptions);
    }
}
