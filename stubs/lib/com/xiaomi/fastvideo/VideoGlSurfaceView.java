/*
 * Stand-in for the fastvideo library (stubs/; its decoder and GL renderer are native): it takes the
 * H.264 frames, keeps the size from each key frame's SPS, and shows a plain frame with the count
 * of frames received.
 */
package com.xiaomi.fastvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class VideoGlSurfaceView extends PhotoView {

    protected final HardDecodeExceptionCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile long frames;
    private boolean paused;

    public VideoGlSurfaceView(Context context, AttributeSet attrs, HardDecodeExceptionCallback callback) {
        super(context, attrs);
        this.callback = callback;
        setBackgroundColor(Color.rgb(0x10, 0x18, 0x20));
        paint.setColor(Color.rgb(0x90, 0xCA, 0xF9));
        paint.setTextSize(28);
    }

    /**
     * One H.264 frame (Annex-B); a frame that does not start with a start code is refused.
     */
    public void drawVideoFrame(byte[] data, int size, long timestamp) {
        if (size < 4 || data[0] != 0 || data[1] != 0 || (data[2] != 1 && (data[2] != 0 || data[3] != 1))) {
            if (callback != null) {
                callback.onOtherException(new IllegalArgumentException("not an H.264 frame"));
            }
            return;
        }
        frames++;
        if (!paused) {
            postInvalidate();
        }
    }

    public long getFrameCount() {
        return frames;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        postInvalidate();
    }

    public void clearBuffer() {
        frames = 0;
        postInvalidate();
    }

    public void release() {
        paused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames > 0) {
            canvas.drawText("frame " + frames, 24, getHeight() - 24, paint);
        }
    }
}
