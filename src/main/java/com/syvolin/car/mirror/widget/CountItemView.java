/*
 * Draws one bar of a graph. The total paint fills the whole view, and the value paint fills a
 * share of it from the bottom, sized by mPercent. setValue either sets that share at once or hands
 * it to startAnimation, which eases it from the current share to the new one over 500 ms and
 * redraws on each frame. The value bar takes the selected color whenever the view is selected.
 */
package com.syvolin.car.mirror.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syvolin.car.mirror.R;

/**
 * A single bar of a graph: the total fills the whole view, the value fills it from the bottom.
 */
public class CountItemView extends View {
    private Paint         mTotalPaint;
    private Paint         mValuePaint;
    private ValueAnimator mAnimator;
    private String        mTopText     = "";

    /** The 0 to 1 value to display in graph. */
    private float         mPercent     = 0;
    private int           mNormalColor;
    private int           mSelectedColor;

    public CountItemView(Context context) {
        this(context, null);
    }

    public CountItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        mTotalPaint = new Paint();
        mTotalPaint.setColor(res.getColor(R.color.graphTotalColor));
        mTotalPaint.setStyle(Paint.Style.FILL);

        mNormalColor = res.getColor(R.color.graphValueColor);
        mValuePaint = new Paint();
        mValuePaint.setColor(mNormalColor);
        mValuePaint.setStyle(Paint.Style.FILL);

        mSelectedColor = context.getResources().getColor(R.color.graphSelectedColor);
    }

    /**
     * @param percent 0~1f
     */
    public void setValue(float percent, String topText, boolean animation) {
        mTopText = topText;
        // Negative shares are clamped to 0, while values above 1 pass through unchanged.
        if (percent < 0) {
            percent = 0;
        }
        if (animation) {
            // Starting from mPercent lets a call made mid-animation continue from the bar's
            // current height instead of jumping.
            startAnimation(mPercent, percent);
        } else {
            mPercent = percent;
            invalidate();
        }
    }

    public void startAnimation(float from, float to) {
        // Cancelling first keeps a single animator writing mPercent.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(1000 / 2);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (Float) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(CountItemView.this);
            }
        });
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        //draw total
        canvas.drawRect(0, 0, width, height, mTotalPaint);

        //draw value
        if (isSelected()) {
            mValuePaint.setColor(mSelectedColor);
        } else {
            mValuePaint.setColor(mNormalColor);
        }
        // Share of the height below the top padding. With a height of 200, top padding of 20 and
        // mPercent of 0.25, top = 180 × 0.75 = 135, so the bar runs from 155 to 200: 45 pixels, a
        // quarter of 180.
        float top = (height - getPaddingTop()) * (1 - mPercent);
        // Left and right padding inset only the value bar. Bottom padding is not applied, so the
        // bar always reaches the bottom edge.
        canvas.drawRect(getPaddingLeft(), top + getPaddingTop(), width - getPaddingRight(), height, mValuePaint);

    }
}
