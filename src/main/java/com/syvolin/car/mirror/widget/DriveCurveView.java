/*
 * Draws a speed-over-time chart from a list of DriveSpeedInfo samples. setSpeedInfos turns the
 * samples into view-pixel points through applySpeedInfoToPoint, using the view's width and height
 * at the moment of the call, so a call before layout places every point at x 0 and at the top
 * padding. onDraw then draws horizontal guide lines, the average-speed line with its value, time
 * labels under the chart and a smoothed curve through the points. While isAnimating is true,
 * onDraw reads mAnimPoints, which startAnimator2 grows frame by frame from a prefix of mPoints,
 * instead of the full list.
 */
package com.syvolin.car.mirror.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.model.DriveSpeedInfo;
import com.syvolin.car.mirror.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DriveCurveView extends View {
    //默认均分时间为6个
    private int TIME_POINTS = 6;
    //虚线数量
    private int DASHED_LINE = 4;
    //最大速度
    private float mMaxSpeed = 180f;
    //平均速度
    private float mAverageSpeed = 0;
    private int mDashedLineColor;
    private int mAverageLineColor;

    private Paint mLinePaint;
    private Paint mCurvePaint;
    private Paint mDashedPaint;
    private Paint mTextPaint,mAverageTextPaint,mUnitTextPaint;
    private Bitmap mSpeedBitmap;
    /**
     * Reused by drawDashedLine and onDraw, which each reset it before building a path; onDraw
     * draws the guide lines first and only then builds the curve in it.
     */
    private Path mCurrentPath = new Path();
    private ArrayList<DriveSpeedInfo> mSpeedInfos;
    private Rect mTmpRect = new Rect();

    /**
     * Y position of the average line, set only by applySpeedInfoToPoint; it stays 0, the top edge,
     * until that method has run.
     */
    private float mAveragePointY = 0;
    private ArrayList<Point> mPoints = new ArrayList<Point>();

    /**
     * Chooses mAnimPoints over mPoints in onDraw; the animator sets it true when it starts and
     * false when it ends.
     */
    private boolean isAnimating = false;

    private ValueAnimator mAnimator = null;
    /**
     * Growing copy of a prefix of mPoints, rebuilt on every animation frame and emptied by
     * setSpeedInfos.
     */
    private ArrayList<Point> mAnimPoints = new ArrayList<Point>();

    public DriveCurveView(Context context) {
        this(context,null);
    }

    public DriveCurveView(Context context, AttributeSet attrs) {
        super(context,attrs);

        final Resources resources = context.getResources();
        mDashedLineColor = resources.getColor(R.color.driveDashedLineColor);
        mAverageLineColor = resources.getColor(R.color.driveAverageLineColor);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setColor(mDashedLineColor);

        // The gradient runs vertically over the first 360 pixels, and MIRROR tiling reflects it
        // beyond that, so in a taller view it repeats in reverse.
        int[] colors = new int[]{-11537756,-11537756,-11416115,-11296515,-10476626};
        mCurvePaint = new Paint();
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setShader(new LinearGradient(0,0,0,360,colors,null, Shader.TileMode.MIRROR));
        mCurvePaint.setStrokeWidth(ScreenUtil.dip2px(2));
        mCurvePaint.setStyle(Paint.Style.STROKE);

        mDashedPaint = new Paint();
        mDashedPaint.setStyle(Paint.Style.STROKE);
        mDashedPaint.setStrokeWidth(2);
        // Dashes are 5 px on and 5 px off, starting 1 px into the pattern.
        PathEffect effect = new DashPathEffect(new float[]{5,5,5,5},1);
        mDashedPaint.setPathEffect(effect);

        mTextPaint = new Paint();
        mTextPaint.setColor(resources.getColor(R.color.driveTimeTextColor));
        mTextPaint.setTextSize(resources.getDimension(R.dimen.drive_time_size));
        mTextPaint.setAntiAlias(true);

        // This asset font is applied only to the average-speed value text.
        Typeface face = Typeface.createFromAsset(context.getAssets(),"fonts/dincond_medium.otf");
        mAverageTextPaint = new Paint();
        mAverageTextPaint.setColor(resources.getColor(R.color.driveValueTextColor));
        mAverageTextPaint.setTextSize(resources.getDimension(R.dimen.drive_average_size));
        mAverageTextPaint.setAntiAlias(true);
        mAverageTextPaint.setTypeface(face);

        mUnitTextPaint = new Paint();
        mUnitTextPaint.setColor(resources.getColor(R.color.driveUnitTextColor));
        mUnitTextPaint.setTextSize(resources.getDimension(R.dimen.drive_unit_size));
        mUnitTextPaint.setAntiAlias(true);
    }

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Only a non-empty list replaces the stored samples and rebuilds the points; null or an empty
     * list clears the points and zeros the average, which also hides the average value text.
     */
    public void setSpeedInfos(float avgSpeed,ArrayList<DriveSpeedInfo> speedInfos){
        if(null != speedInfos && speedInfos.size() > 0){
            mSpeedInfos = speedInfos;
            mAverageSpeed = avgSpeed;
            applySpeedInfoToPoint();
        }else{
            mPoints.clear();
            mAverageSpeed = 0;
        }
        // Emptied so that a draw during an animation cannot show points left over from the
        // previous data before the first new frame arrives.
        mAnimPoints.clear();
        invalidate();
    }

    /**
     * Passing true drops the current animator reference, so the next startAnimator2 call builds
     * and starts a new animation.
     */
    public void setAnimating(boolean isAnim){
        this.isAnimating = isAnim;
        if(isAnim && null != mAnimator){
            mAnimator = null;
        }
    }

    /**
     * Does nothing while mAnimator is set, so replaying needs setAnimating(true) first; the
     * duration is 40 ms per point, capped at 1200 ms, e.g. 20 points give 800 ms and 50 points
     * give 1200 ms.
     */
    public void startAnimator2(){
        if(mAnimator == null){
            int duration = mPoints.size() * 40;
            mAnimator = ValueAnimator.ofFloat(0,1);
            mAnimator.setDuration(Math.min(duration,1200));
            mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // The loop copies a point before it decrements and checks the count, so at
                    // least one point is copied whenever mPoints is non-empty: with 10 points, a
                    // value of 0 gives 1 point, 0.35 gives 3, and 1 gives 10.
                    int totalSize = (int) (mPoints.size() * value);
                    mAnimPoints.clear();
                    for(Point point : mPoints){
                        mAnimPoints.add(new Point(point.x,point.y));
                        totalSize--;
                        if(totalSize <= 0){
                            break;
                        }
                    }
                    // Schedules the redraw for the next display frame rather than drawing
                    // immediately.
                    ViewCompat.postInvalidateOnAnimation(DriveCurveView.this);
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }
            });
            mAnimator.start();
        }
    }

    /**
     * Height is split into DASHED_LINE + 1 equal bands; the curve uses the top DASHED_LINE bands
     * (totalHeight) and the bottom band holds the time labels. Each sample gets a slot of width
     * getWidth() / total, and its x is the centre of that slot. The last sample only serves as the
     * "next" speed and is never plotted.
     */
    private void applySpeedInfoToPoint(){
        mPoints.clear();
        if(null == mSpeedInfos || mSpeedInfos.size() < 2) return;
        final int total = mSpeedInfos.size();
        final int paddingY = this.getPaddingTop();
        final int height = getHeight();
        final int step = height / (DASHED_LINE + 1);
        final int totalHeight = step * DASHED_LINE;
        final float speedWidth = (float) getWidth() / total;

        float preSpeed = 0;
        for(int i = 0; i < total - 1; i++){
            float curSpeed = mSpeedInfos.get(i).speed;
            float nextSpeed = mSpeedInfos.get(i + 1).speed;
            // Samples at zero or negative speed are dropped without updating preSpeed.
            if(curSpeed <= 0) continue;
            // A sample is also dropped when it lies within 10 of the last kept speed and of the
            // next one, which thins flat stretches. For speeds 30, 35, 38, 60: 30 is kept, 35 is
            // dropped (differences 5 and 3), and 38 is kept because the next speed differs by 22.
            if(nextSpeed >= 0 && Math.abs(curSpeed - preSpeed) < 10 && Math.abs(nextSpeed - curSpeed) < 10) continue;

            float paddingX = i * speedWidth + speedWidth / 2;
            // Speed maps linearly so that mMaxSpeed lands on the top padding and 0 lands on the
            // bottom of totalHeight; for a height of 500, step is 100 and totalHeight is 400, so
            // 90 km/h lands 200 px below the padding, and speeds above 180 rise above it.
            float paddingYPoint = paddingY + (1 - (curSpeed / mMaxSpeed)) * totalHeight;
            mPoints.add(new Point(paddingX,paddingYPoint));
            preSpeed = curSpeed;
        }

        //计算平均点
        mAveragePointY = paddingY + (1 - (mAverageSpeed / mMaxSpeed)) * totalHeight;
    }

    /**
     * Guide lines are drawn even when there are no samples; drawing stops after them when the
     * sample list is missing or empty.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = this.getWidth();
        final int height = this.getHeight();
        //画Dashed
        if(width > 0 && height > 0){
            drawDashedLine(canvas);

            if(null == mSpeedInfos || mSpeedInfos.size() <= 0) return;
            drawTimeText(canvas,dateFormat.format(mSpeedInfos.get(0).time));

            ArrayList<Point> pointArrayList = this.mPoints;
            if(isAnimating){
                pointArrayList = mAnimPoints;
            }
            final int size = pointArrayList.size();
            if(size == 0) return;
            float lastX = pointArrayList.get(0).x;
            float lastY = pointArrayList.get(0).y;
            mCurrentPath.reset();
            mCurrentPath.moveTo(lastX,lastY);
            // The first pass compares the first point with itself and adds nothing. A later point
            // is used only when it is at least 50 px away horizontally or 100 px away vertically
            // from the last used point. Each segment curves toward the previous point and ends at
            // the midpoint, so from (0,100) to (60,200) the segment ends at (30,150), and the path
            // stops halfway to the last accepted point.
            for(int i = 0; i < size; i++){
                float curX = pointArrayList.get(i).x;
                float curY = pointArrayList.get(i).y;
                float except = Math.abs(curX - lastX);
                float exceptY = Math.abs(curY - lastY);
                if (except >= 50 || exceptY >= 100) {
                    float midX = (curX + lastX) / 2;
                    float midY = (curY + lastY) / 2;
                    mCurrentPath.quadTo(lastX, lastY, midX, midY);
                    lastX = curX;
                    lastY = curY;
                }
            }

            canvas.drawPath(mCurrentPath,mCurvePaint);
        }
    }

    /**
     * Dashed guides sit at paddingTop + i * step for i from 0 to DASHED_LINE - 1, and a solid
     * baseline sits at DASHED_LINE * step; for a height of 500 and no padding, that puts dashes at
     * 0, 100, 200 and 300 and the baseline at 400.
     */
    public void drawDashedLine(Canvas canvas){
        int paddingY = this.getPaddingTop();
        int height = getHeight();
        int step = height / (DASHED_LINE + 1);
        int width = getWidth();
        // The dashed paint is shared with the average line, whose colour it takes later in this
        // method, so the guide colour must be set again on every call.
        mDashedPaint.setColor(mDashedLineColor);
        for(int i = 0; i < DASHED_LINE; i++){
            float yPoint = i * step + paddingY;
            mCurrentPath.reset();
            mCurrentPath.moveTo(0,yPoint);
            mCurrentPath.lineTo(width,yPoint);
            canvas.drawPath(mCurrentPath,mDashedPaint);
        }

        // The value is drawn 8 px above the average line, and the unit starts 6 px after the
        // value's measured width.
        if(mAverageSpeed != 0){
            String speedStr = decimalFormat.format(mAverageSpeed);
            canvas.drawText(speedStr,24,(mAveragePointY - 8),mAverageTextPaint);
            canvas.drawText("km/h",30+mAverageTextPaint.measureText(speedStr),(mAveragePointY - 8),mUnitTextPaint);
        }
        mDashedPaint.setColor(mAverageLineColor);
        Path avePath = new Path();
        avePath.moveTo(0,mAveragePointY);
        avePath.lineTo(width,mAveragePointY);
        canvas.drawPath(avePath,mDashedPaint);

        float dashedY = DASHED_LINE * step + paddingY;
        canvas.drawLine(0, dashedY, width,dashedY, mLinePaint);
    }

    public void drawTimeText(Canvas canvas,String time){
        int height = getHeight();
        int step = height / (DASHED_LINE + 1);
        float yPoint = DASHED_LINE * step + getPaddingTop();
        // getWidth() / TIME_POINTS is integer division, so each label column is a whole number of
        // pixels wide.
        float width = getWidth() / TIME_POINTS;
        // Only the first character's bounds are measured, giving the text height used to place the
        // labels under the baseline.
        mTextPaint.getTextBounds(time,0,1,mTmpRect);
        //计算居中空隙
        float paddingX = (width - mTextPaint.measureText(time)) / 2;

        yPoint =  yPoint + mTmpRect.height() + 24;

        // Labels show the samples at indices 0, step2, 2·step2 and so on; 60 samples give indices
        // 0, 10, …, 50, and with fewer than 6 samples step2 is 0, so every label shows the first
        // sample's time.
        int step2 = mSpeedInfos.size() / TIME_POINTS;
        for(int i = 0; i < TIME_POINTS; i++){
            canvas.drawText(dateFormat.format(mSpeedInfos.get(i * step2).time),i * width + paddingX,yPoint,mTextPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != mSpeedBitmap){
            mSpeedBitmap.recycle();
            mSpeedBitmap = null;
        }
    }

    /**
     * Plain float pair; the view reads its package-private x and y directly.
     */
    public static class Point{
        float x,y;

        public Point(){}
        public Point(float x,float y){
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "[x = " + x + ",y = " + y + "]";
        }
    }
}
