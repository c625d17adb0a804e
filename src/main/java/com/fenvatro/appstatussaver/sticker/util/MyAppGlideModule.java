package com.fenvatro.appstatussaver.sticker.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import h3.a_2;

import j3.h_2;

import r2.b_2;

/**
 * Glide module that sets request options on the builder before any load runs.
 */
public final class MyAppGlideModule extends a_2 {

    @Override
    public void b(Context context, GlideBuilder builder) {
        h_2 requestOptions;
        requestOptions = new h_2();
        requestOptions.j(b_2.PREFER_ARGB_8888);
        requestOptions.f();
        // Options go to the builder only after both calls above have set them.
        builder.c(requestOptions);
    }
}
