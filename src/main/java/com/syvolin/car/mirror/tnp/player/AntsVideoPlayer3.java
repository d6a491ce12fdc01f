/*
 * Wraps one GL video surface in a FrameLayout: init replaces any earlier surface with a new one
 * using hardware or software decoding. The other methods forward frames, buffer clears, pause,
 * resume, release and snapshots to the current surface. Most of them do nothing until init has
 * run, while snap reports null instead.
 */
package com.syvolin.car.mirror.tnp.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvolin.car.mirror.tnp.sdk.AVFrame;
import com.xiaomi.fastvideo.HardDecodeExceptionCallback;
import com.xiaomi.fastvideo.PhotoView;
import com.xiaomi.fastvideo.VideoGlSurfaceView;
import com.xiaomi.fastvideo.VideoGlSurfaceViewFactory;

/**
 * The live view's player: hosts the video renderer and feeds it the camera's frames. init(…, true)
 * asks for software decoding (after the hardware decoder failed).
 */
public class AntsVideoPlayer3 extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private VideoGlSurfaceView renderer;

    public AntsVideoPlayer3(Context context) {
        super(context);
    }

    public AntsVideoPlayer3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, boolean forceSoftDecode, HardDecodeExceptionCallback callback) {
        // The earlier surface is released before it leaves the layout, so calling init again, as
        // for the switch to software decoding, lets the new surface replace it.
        release();
        removeAllViews();
        // The factory's last argument is the inverse of forceSoftDecode, so true asks for hardware
        // decoding; the callback goes to the new surface.
        renderer = VideoGlSurfaceViewFactory.createVideoGlSurfaceView(context, callback, !forceSoftDecode);
        addView(renderer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addAvFrame(AVFrame frame) {
        if (renderer != null) {
            // Only the payload goes to the renderer, with the head's millisecond timestamp;
            // AVFrame already removed the frame head.
            renderer.drawVideoFrame(frame.frmData, frame.getFrmSize(), frame.getTimestamp_ms());
        }
    }

    public void clearBuffer() {
        if (renderer != null) {
            renderer.clearBuffer();
        }
    }

    public void clearView() {
        clearBuffer();
    }

    public void pause() {
        if (renderer != null) {
            renderer.onPause();
        }
    }

    public void resume() {
        if (renderer != null) {
            renderer.onResume();
        }
    }

    public void release() {
        if (renderer != null) {
            renderer.release();
        }
    }

    public void layOutLandscape() {
        requestLayout();
    }

    public void layOutPortrait() {
        requestLayout();
    }

    /**
     * The picture shown now, handed to the callback on the main thread.
     */
    public void snap(final PhotoView.PhotoSnapCallback callback) {
        if (renderer == null) {
            main.post(() -> callback.onSnap(null));
            return;
        }
        // Whatever thread the surface snaps on, the bitmap is re-posted to the main looper, so
        // both branches call back on the main thread.
        renderer.snap(bitmap -> main.post(() -> callback.onSnap(bitmap)));
    }
}
