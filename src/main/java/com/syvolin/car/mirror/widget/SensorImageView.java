/*
 * Draws a layered parallax background that shifts with device tilt, or falls back to one static
 * image. The constructor registers an accelerometer listener and decodes five layer bitmaps;
 * onSensorChanged only stores the latest x and y readings. Once the view has a nonzero size, an
 * InvalidateThread polls those readings. When either one moves by 2 or more, the thread sends
 * eleven interpolated steps to a main-thread Handler, which stores them and invalidates. onDraw
 * turns those factors into a crop window and a destination band per layer, scaled from a 1080x1530
 * design size. Detaching stops the thread, unregisters the sensor, drops pending messages and
 * recycles the bitmaps.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.mirror.R;

public class SensorImageView extends View implements SensorEventListener {
    private static final String TAG = "Sensor";
    private SensorManager mSensorManager;

    /**
     * onDraw paints from index 4 down to 0, so layer 0 ends up on top.
     */
    private Bitmap[] mBitmaps = new Bitmap[5];
    private Bitmap mStaticBitmap;
    /**
     * For layers 3 and 4 this is the top edge as a fraction of view height; for layers 0 to 2 it
     * is the fraction of bitmap height kept. mRangeY is how far full tilt shifts that fraction.
     */
    private float[] mOffsetY = {0.75f, 0.65f, 0.8f, 0.6f, 0.4f};
    private float[] mRangeY = {0.15f, 0.15f, 0.15f, 0.05f, 0.04f};

    private Rect mSrcRect = new Rect();
    private RectF mDstRect = new RectF();
    private Paint mBmpPaint;

    private boolean mRunningAnim = false;

    /**
     * Actual view size divided by the design size, set in onSizeChanged.
     */
    private float mScaleX;
    private float mScaleY;
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1530;

    /**
     * The factors are interpolated tilt values written on the main thread by the handler; the data
     * fields are raw readings written by the sensor callback and read by the worker thread.
     */
    private float mFactorX;
    private float mFactorY;
    private float mDataX;
    private float mDataY;

    private InvalidateThread mInvalidateThread = null;

    /**
     * Overriding dispatchMessage means every message, whatever its what code, is treated as a
     * float[2] tilt update followed by a redraw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            float result[] = (float[]) msg.obj;
            mFactorX = result[0];
            mFactorY = result[1];
            invalidate();
        }
    };

    public SensorImageView(Context context) {
        this(context, null);
    }

    public SensorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBmpPaint = new Paint();
        mBmpPaint.setFilterBitmap(true);
        mBmpPaint.setAntiAlias(true);
        // Use sensor manager to  register sensorEventListener
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

        // If decoding the layers throws, for example OutOfMemoryError caught as Throwable, any
        // decoded layers are recycled and the static image is tried instead. If that fails too,
        // onDraw draws only the background colour.
        try {
            if (!initBitmapArray()) {
                mStaticBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_bind_ok);
            }
        } catch (Throwable e) {
            recycleBitmapArray();
            try {
                mStaticBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_bind_ok);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The thread is started only for a real size; openSensorAnim ignores repeat calls, so
        // later resizes just update the scales.
        if(w > 0 && h > 0) {
            mScaleX = w / (float)DEFAULT_WIDTH;
            mScaleY = h / (float)DEFAULT_HEIGHT;

            // opensensor
            openSensorAnim();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The static image is stretched over the whole view with no tilt effect.
        if(w <= 0 || h <= 0) {
            return;
        } else if(mStaticBitmap != null) {
            mSrcRect.set(0, 0, mStaticBitmap.getWidth(), mStaticBitmap.getHeight());
            mDstRect.set(0, 0, w, h);

            canvas.drawBitmap(mStaticBitmap, mSrcRect, mDstRect, mBmpPaint);
            return;
        }

        // Dividing by 10 maps accelerometer values, about ±9.8 under gravity, to roughly ±1.
        float paramX = mFactorX / 10;
        float paramY = mFactorY / 10;

        canvas.drawColor(0xFFCEE1F5);

        for (int i = mBitmaps.length -1 ; i >= 0; i--) {
            if (mBitmaps[i] == null) {
                continue;
            }
            // Centres a DEFAULT_WIDTH-wide crop window and moves it with tilt. For example, a
            // 1280-wide layer gives 100 when flat and 150 at paramX 0.5; the halving is integer
            // division.
            float offsetX = (mBitmaps[i].getWidth() - DEFAULT_WIDTH) / 2 * (1 + paramX);
            float offsetY;
            float heightMax;
            float bottom;
            // Layers 3 and 4 start at a tilted fraction of view height and keep their full scaled
            // height. The others hang from the view bottom; for layer 0, the kept height is 0.75
            // of the bitmap flat and 0.6 at paramY 1.
            if(i == 3 || i == 4) {
                bottom = mBitmaps[i].getHeight();
                offsetY = h * (mOffsetY[i] + mRangeY[i] * paramY);
                heightMax = offsetY + (float)(int)(bottom * mScaleY);
            } else {
                bottom = mBitmaps[i].getHeight() * (mOffsetY[i] - mRangeY[i] * paramY);
                heightMax = h;
                offsetY = h - bottom * mScaleY;
            }

            mSrcRect.set((int)offsetX, 0, (int)(offsetX + DEFAULT_WIDTH), (int)bottom);
            // The destination is clipped at the view bottom so a low layer never draws past it.
            mDstRect.set(0, offsetY, w, heightMax < h ? heightMax : h);

            canvas.drawBitmap(mBitmaps[i], mSrcRect, mDstRect, mBmpPaint);
        }
    }

    /**
     * mRunningAnim keeps a second thread from being started while one is running.
     */
    public void openSensorAnim() {
        if(!mRunningAnim) {
            mInvalidateThread = new InvalidateThread();
            mInvalidateThread.start();
            mRunningAnim = true;
        }
    }

    public void closeSensorAnim() {
        if(mRunningAnim) {
            // cancel ends the loop, and interrupt cuts short a pending 15 ms sleep.
            mInvalidateThread.cancel();
            mInvalidateThread.interrupt();
            mInvalidateThread = null;
            mRunningAnim = false;
        }
    }

    private boolean initBitmapArray() {
        Resources res = getContext().getResources();
        mBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.js_bj_1);
        mBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.js_bj_2);
        mBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.js_bj_3);
        mBitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.js_bj_4);
        mBitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.js_bj_5);
        return true;
    }

    /**
     * Nulls each entry after recycling, so a later onDraw skips the layers and draws only the
     * colour.
     */
    private void recycleBitmapArray() {
        for(int i = 0; i < mBitmaps.length; ++i) {
            if(mBitmaps[i] != null) {
                mBitmaps[i].recycle();
                mBitmaps[i] = null;
            }
        }

        if(mStaticBitmap != null) {
            mStaticBitmap.recycle();
            mStaticBitmap = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only stores the readings; redraws are paced by the worker thread, not by sensor events.
        final int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            mDataX = event.values[0];
            mDataY = event.values[1];
        }
    }

    /**
     * stop the animation, free sensor and recycle bitmaps
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeSensorAnim();
        mSensorManager.unregisterListener(this);
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        recycleBitmapArray();
    }

    /**
     * Its baseline starts at the readings seen at construction, so only tilt changes after start
     * cause animation.
     */
    public class InvalidateThread extends Thread {
        private volatile boolean flag = true;
        private float oldDataX;
        private float oldDataY;

        public InvalidateThread() {
            this.oldDataX = mDataX;
            this.oldDataY = mDataY;
        }

        public void cancel() {
            flag = false;
        }

        @Override
        public void run() {
            // Polls the shared readings continuously, and emits steps only when x or y has moved
            // by at least 2 from the last animated position.
            while (flag) {
                float newDataX = mDataX;
                float newDataY = mDataY;
                float detalX = Math.abs(newDataX - oldDataX);
                float detalY =  Math.abs(newDataY - oldDataY);

                if(detalX >= 2 || detalY >= 2) {
                    // Sends eleven steps, i from 0 to 10, about 15 ms apart, moving linearly from
                    // old to new; for example, 0 to 5 gives 0, 0.5, ... 5. Each step checks the
                    // flag, so cancel stops it early.
                    for(int i = 0; i <= 10 && flag; ++i) {
                        float []result = new float[2];
                        result[0] = oldDataX + (newDataX - oldDataX) * i / 10;
                        result[1] = oldDataY + (newDataY - oldDataY) * i / 10;
                        try {
                            Thread.sleep(15);
                        } catch (Exception e) {

                        }
                        Message.obtain(mHandler, i, result).sendToTarget();
                    }

                    // The baseline moves only after a sweep, so readings that change during the
                    // roughly 165 ms sweep are compared against the new target on the next pass.
                    oldDataX = newDataX;
                    oldDataY = newDataY;
                }
            }
        }
    }

    private static final float NS2S = 1.0f / 1000000000.0f;
    private long lastTime = 0;
    private final float[] deltaRotationVector = new float[4];
    private float timestamp;
    private double degree_X = 0, offset_X = 0;
    private double degree_Y = 0, offset_Y = 0;
    private double degree_Z = 0, offset_Z = 0;
}
