/*
 * Stand-in for the fastvideo library (stubs/): a view that can be snapped into a bitmap.
 */
package com.xiaomi.fastvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class PhotoView extends View {

    public interface PhotoSnapCallback {
        void onSnap(Bitmap bitmap);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view as it shows now, at its size (or 640x360 before it is laid out).
     */
    public void snap(PhotoSnapCallback callback) {
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onSnap(bitmap);
    }
}
