/*
 * Defines the contract between player code and a display view: callers push video size, sample
 * aspect ratio, rotation and an aspect mode, and register callbacks that receive an ISurfaceHolder
 * whenever the surface is created, changed or destroyed.
 */
package com.syvolin.car.mirror.view;

import android.support.annotation.NonNull;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view a video is drawn on: it sizes itself to the video and tells its callbacks when its
 * surface comes and goes.
 */
public interface IRenderView {
    /**
     * Aspect modes accepted by setAspectRatio.
     */
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    /**
     * Handed to each render callback so it can attach the view's surface to a player and reach
     * back to the view.
     */
    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mp);

        @NonNull
        IRenderView getRenderView();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
