/*
 * Feeds every touch to a ScaleGestureDetector. Each pinch step multiplies the current scale and
 * calls zoom, which clamps the result, scales the current image matrix about the focus point,
 * switches the scale type and tells the listener.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (1x to 4x); the listener hears each new scale.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    public interface OnScaleChangedListener {
        void onScaleChanged(float scale);
    }

    private final ScaleGestureDetector detector;
    private float scale = 1f;
    private OnScaleChangedListener listener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Each event's factor is relative to the previous one, so steps multiply: 1.1 then
                // 1.1 gives 1.21.
                zoom(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        this.listener = listener;
    }

    public float getCurrentScale() {
        return scale;
    }

    /**
     * Zooms to the scale (kept between 1 and 4) about the given point.
     */
    public void zoom(float newScale, float focusX, float focusY) {
        // 3.8 × 1.2 = 4.56 is clamped to 4, and anything under 1 becomes 1.
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // When the clamped scale has not changed, neither the matrix nor the listener is touched,
        // e.g. pinching in further at 1x.
        if (newScale == scale) {
            return;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        // Scales by the ratio of new to old, e.g. 1.5 when going from 2 to 3, applied after the
        // existing matrix about the focus.
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        // Back at 1, FIT_CENTER lets ImageView compute its own fit again and drops any zoom, so no
        // matrix is set.
        setScaleType(newScale == 1f ? ScaleType.FIT_CENTER : ScaleType.MATRIX);
        if (newScale != 1f) {
            setImageMatrix(matrix);
        }
        scale = newScale;
        if (listener != null) {
            listener.onScaleChanged(scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // While more than one finger is down or the image is zoomed, the event is consumed and
        // super is not called, so clicks fire only at 1x with one finger.
        return event.getPointerCount() > 1 || scale > 1f || super.onTouchEvent(event);
    }
}
