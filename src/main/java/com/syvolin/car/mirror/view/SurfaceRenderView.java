/*
 * Turns SurfaceHolder lifecycle events into IRenderCallback calls, passing every registered
 * callback the same ISurfaceHolder. The video setters only store values and call requestLayout, so
 * the displayed size is worked out later in onMeasure from the stored video size, sample aspect
 * ratio and aspect mode.
 */
package com.syvolin.car.mirror.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A SurfaceView to draw a video on, sized to the video in the chosen aspect mode.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {

    /**
     * A copy-on-write list lets a callback add or remove itself while the surface loops are
     * iterating without a ConcurrentModificationException.
     */
    private final List<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private int videoWidth;
    private int videoHeight;
    /**
     * A 1:1 sample aspect ratio means square pixels until a valid ratio arrives.
     */
    private int sarNum = 1;
    private int sarDen = 1;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;

    /**
     * One shared holder; binding hands the player this view's SurfaceHolder, and a null player is
     * ignored.
     */
    private final ISurfaceHolder surfaceHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(getHolder());
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                for (IRenderCallback callback : callbacks) {
                    // surfaceCreated carries no size, so the view's current width and height are
                    // passed instead.
                    callback.onSurfaceCreated(surfaceHolder, getWidth(), getHeight());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceChanged(surfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // setFixedSize makes the surface buffer match the video's pixel size; how big it shows on
        // screen comes from onMeasure.
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // A zero or negative part is ignored, keeping the previous ratio and keeping onMeasure
        // away from division by zero.
        if (videoSarNum > 0 && videoSarDen > 0) {
            sarNum = videoSarNum;
            sarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fill mode, an unknown video size or a zero spec size all keep the full size offered by
        // the parent.
        if (videoWidth > 0 && videoHeight > 0 && aspectRatio != AR_ASPECT_FILL_PARENT && width > 0 && height > 0) {
            // Without a fixed mode the display ratio is video width × sarNum over height × sarDen,
            // e.g. 720×576 with SAR 16:15 gives 11520 / 8640 ≈ 1.333.
            float ratio = aspectRatio == AR_16_9_FIT_PARENT ? 16f / 9 : aspectRatio == AR_4_3_FIT_PARENT ? 4f / 3
                    : videoWidth * sarNum / (float) (videoHeight * sarDen);
            // The side that is too long is cut: a 1920×1080 area with ratio 1.333 becomes
            // 1440×1080, while a 1080×1920 area becomes 1080×810.
            if (width / (float) height > ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }
}
