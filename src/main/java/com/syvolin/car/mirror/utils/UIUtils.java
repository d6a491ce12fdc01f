/*
 * Static helpers that reach the application context, resources and main-thread handler kept by
 * CameraApplication, so callers need no Context of their own. The thread helpers compare the
 * caller's thread id with the stored main-thread id and either run work at once or post it to the
 * main handler. Unit conversion scales by the display density. generateShareBitmap builds an image
 * from an off-screen header view rendered by generateShareHeader, with a body bitmap below it and
 * two centred logo images in a footer.
 */
package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.mirror.CameraApplication;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.User;

/**
 * 和UI相关的工具方法
 */

public class UIUtils {
    /**
     * 获取全局Context
     */
    public static Context getContext() {
        return CameraApplication.getAppContext();
    }

    /**
     * 获取资源
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取主线程id
     */
    public static long getMainThreadId() {
        return CameraApplication.getMainThreadId();
    }

    /**
     * 获取主线程Handler
     */
    public static Handler getMainThreadHandler() {
        return CameraApplication.getAppMainThreadHandler();
    }

    /**
     * 保证runnable在主线程运行
     */
    public static void runOnUiThread(Runnable runnable) {
        // 判断当前线程是否是主线程
        if (android.os.Process.myTid() == UIUtils.getMainThreadId()) {
            // 当前线程是主线程，直接运行
            runnable.run();
        } else {
            // 当前的线程不是主线程，借助于handler让其运行在主线程
            getMainThreadHandler().post(runnable);
        }
    }

    /**
     * dp--px
     */
    public static int dip2px(int dip) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
        int px = (int) (dip * density + .5f);
        return px;
    }

    /**
     * px--dp
     */
    public static int px2dip(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, so 3 dp.
        int dip = (int) (px / density + .5f);
        return dip;
    }


    /**
     * 获取字符串
     */
    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * 获取字符串,格式化
     */
    public static String getString(int id, Object... formatAgs){
        return getResources().getString(id, formatAgs);
    }

    /**
     * 获取包名
     */
    public static String getPackageName(){
        return getContext().getPackageName();
    }

    /**
     * 获取字符串数组
     */
    public static String[] getStringArray(int id){
        return getResources().getStringArray(id);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int id){
        return getResources().getColor(id);
    }

    /**
     * 延时执行runnable
     */
    public static void postDelayed(Runnable runnable, long delayMillis){
        // The runnable always runs on the main thread after the delay, whichever thread calls
        // this.
        getMainThreadHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 取消runnable
     */
    public static void removeCallbacks(Runnable runnable){
        // Removes only pending posts of this same Runnable instance from the main handler; a
        // different but equal-looking Runnable is not matched.
        getMainThreadHandler().removeCallbacks(runnable);
    }

    /**
     * 开启Activity
     */
    public static void startActivity(Intent intent){
        // The application context is not an Activity, so Android expects the intent to carry
        // FLAG_ACTIVITY_NEW_TASK.
        getContext().startActivity(intent);
    }

    /**
     * 扩大View的触摸和点击响应范围,最大不超过其父View范围
     */
    public static void expandViewTouchDelegate(final View view, final int top,
                                               final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            // Running after the parent's next layout pass makes getHitRect return real bounds, in
            // the parent's coordinates as TouchDelegate expects.
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Each argument pushes its own side outward: a hit rect of 100,100,140,140 with
                // all four set to 20 becomes 80,80,160,160.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds one TouchDelegate, so expanding a second child of the same parent
                // replaces the first child's delegate.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static void setTypeFace(TextView tv){
        // The font is loaded from assets again on every call, giving a new Typeface each time.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/dincond_medium.otf");
        tv.setTypeface(face);
    }


    /**
     * Renders the share header without attaching it to a window. It is measured to exactly screen
     * width by 96 dp, laid out at the origin, and its drawing cache is then read. The texts are
     * set before getDrawingCache builds the bitmap, so they appear in it. UserManager must already
     * hold a user, because the name is read from it without a check.
     */
    public static Bitmap generateShareHeader(Context context){
        User user = UserManager.getInstance().getUser();

        View shareHeader = LayoutInflater.from(context).inflate(R.layout.share_head, null);
        shareHeader.measure(
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.screenWidth,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.dip2px(96), View.MeasureSpec.EXACTLY));
        shareHeader.layout(0, 0, shareHeader.getMeasuredWidth(),
                shareHeader.getMeasuredHeight());
        shareHeader.setDrawingCacheEnabled(true);

        TextView userName = (TextView) shareHeader.findViewById(R.id.user_name);
        userName.setText(user.getName());

        // With no avatar, the image view keeps whatever its layout defines.
        if (user.getAvatar() != null){
            ImageView logo = (ImageView) shareHeader.findViewById(R.id.user_logo);
            logo.setImageBitmap(user.getAvatar());
        }

        Bitmap headerBitmap = shareHeader.getDrawingCache();
        return headerBitmap;
    }

    /**
     * The layout from top to bottom is header, body, and a 96 dp footer. body3D, when given, is
     * drawn over the body at the same origin. The output width follows the body, so a header wider
     * than the body is cut off at the right.
     */
    public static Bitmap generateShareBitmap(Context context, Bitmap body, Bitmap body3D) {

        Bitmap headerBitmap = generateShareHeader(context);
        if (headerBitmap == null || body == null){
            return null;
        }
        int h1 = headerBitmap.getHeight();
        int w = body.getWidth();
        int h2 = body.getHeight();

        Bitmap logCodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo1);
        Bitmap brandBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo2);

        Bitmap des = null;
        try {
            // The footer holds margin 5 + logo 50 + margin 5 + brand 25 = 85 dp, which fits in 96
            // dp.
            int h3 = ScreenUtil.dip2px(96);
            des = Bitmap.createBitmap(w, h1 + h2 + h3, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
        }
        // A failed allocation returns null, just as a missing header or body does.
        if (des == null){
            return des;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //组合部分
        Canvas canvas = new Canvas(des);
        // White fills the footer and shows through any transparent pixels of the drawn bitmaps.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(headerBitmap, 0, 0, paint);
        canvas.drawBitmap(body, 0, h1, paint);
        if (body3D != null){
            canvas.drawBitmap(body3D, 0, h1, paint);
        }
        int margin = ScreenUtil.dip2px(5);
        int logCodeWidth = ScreenUtil.dip2px(50);
        // Centres the logo horizontally: with w = 1080 at density 3 the logo is 150 px wide, so
        // its left edge is 465.
        int logCodeLeft = (w - logCodeWidth) / 2;
        int logCodeTop = h1 + h2 + margin;
        // The whole source image is scaled into a square logCodeWidth on each side.
        canvas.drawBitmap(logCodeBitmap,
                new Rect(0, 0, logCodeBitmap.getWidth(), logCodeBitmap.getHeight()),
                new Rect(logCodeLeft, logCodeTop, logCodeLeft + logCodeWidth, logCodeTop + logCodeWidth), paint);

        int brandHeight = logCodeWidth / 2;
        // Keeps the brand image's aspect ratio at half the logo height: a 200x50 image with
        // brandHeight 75 becomes 300 wide. Multiplying before dividing avoids losing precision to
        // integer division.
        int brandWidth = brandHeight * brandBitmap.getWidth() / brandBitmap.getHeight();
        int brandTop = logCodeTop + logCodeWidth + margin;
        int brandLeft = (w - brandWidth) / 2;

        canvas.drawBitmap(brandBitmap,
                new Rect(0, 0, brandBitmap.getWidth(), brandBitmap.getHeight()),
                new Rect(brandLeft, brandTop, brandLeft + brandWidth, brandTop + brandHeight), paint);
        return des;
    }
}
