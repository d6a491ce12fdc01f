/*
 * Glide configuration hook whose only change is to run image resizing on one background thread, so
 * resizes happen one at a time; it registers no extra components.
 */
package com.syvolin.car.mirror.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.util.concurrent.Executors;

public class SimpleGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setResizeService(Executors.newSingleThreadExecutor());
    }

    @Override
    public void registerComponents(Context context, Glide glide) { }
}
