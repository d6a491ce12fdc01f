/*
 * Draws a sliding blob behind a row of tab views using a SpringView with head and foot points.
 * After each layout, both points sit at the centre of the current tab at full radius.
 * animateToPosition runs a 500 ms decelerating animator, and each frame calls
 * smoothScrollToPosition. That method moves the head ahead of the foot along an arctangent easing
 * curve while shrinking and regrowing their radii. setTabs has to supply the tab list before
 * animateToPosition is used; without it, createPoints does nothing.
 */
package com.syvolin.car.mirror.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.syvolin.car.mirror.R;

import java.util.ArrayList;

public class TabIndicator extends FrameLayout {
    private ValueAnimator animator;
    private SpringView springView;
    private ArrayList<View> tabs;

    /**
     * Steepness of the arctangent easing; at 0.5 the curve is close to linear.
     */
    private float acceleration = 1.0f / 2.0f;// acceleration decay factor of tab move speed
    /**
     * The head travels while the animation fraction is below 0.6, and the foot travels once it
     * passes 0.4; the two overlap between 0.4 and 0.6.
     */
    private float headMoveOffset = 3.0f / 5.0f;
    private float footMoveOffset = 1.0f - headMoveOffset;
    private int curPosition = 0;//current position,default zero

    private float radiusMax;
    private float radiusMin;
    private float radiusOffset;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Full radius is half the tab height minus 4 px, and the smallest radius is a quarter of
        // that.
        radiusMax = getResources().getDimension(R.dimen.tab_periodic_height) / 2 - 4;
        radiusMin = radiusMax / 4;
        radiusOffset = radiusMax - radiusMin;
        springView = new SpringView(getContext());
        springView.setIndicatorColor(getResources().getColor(R.color.tabCircleShapeColor));
        addView(springView);
    }

    public void setTabs(ArrayList<View> list) {
        this.tabs = list;
    }

    private void createPoints() {
        if (tabs == null) {
            return;
        }
        // Both points start at the centre of the current tab, using the measured size from the
        // layout pass that just ran.
        View view = tabs.get(curPosition);
        springView.getHeadPoint().setX(view.getX() + view.getMeasuredWidth() / 2);
        springView.getHeadPoint().setY(view.getY() + view.getMeasuredHeight() / 2);
        springView.getHeadPoint().setRadius(radiusMax);
        springView.getFootPoint().setX(view.getX() + view.getMeasuredWidth() / 2);
        springView.getFootPoint().setY(view.getY() + view.getMeasuredHeight() / 2);
        springView.getFootPoint().setRadius(radiusMax);
        springView.animCreate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        createPoints();
    }

    public void animateToPosition(int position) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Both centres are captured before curPosition changes. A new call cancels the running
        // animator, and the next move starts from the previous target's centre, not from where the
        // blob was drawn.
        final float oldX = tabs.get(curPosition).getX() + tabs.get(curPosition).getMeasuredWidth() / 2;
        final float newX = tabs.get(position).getX() + tabs.get(position).getMeasuredWidth() / 2;
        curPosition = position;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                smoothScrollToPosition(factor, oldX, newX);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void smoothScrollToPosition(float positionOffset, final float oldX, final float newX) {
        //head radius change
        float startChange = 0.5f;
        // The head stays at the smallest radius for the first half, then grows linearly; at 0.75
        // it is radiusMin plus half of radiusOffset.
        if (positionOffset < startChange) {
            springView.getHeadPoint().setRadius(radiusMin);
        } else {
            springView.getHeadPoint().setRadius(radiusMin + ((positionOffset - startChange) / (1 - startChange)) * radiusOffset);
        }
        //foot radius change
        startChange = 0.5f;
        // The foot shrinks linearly from full radius at 0 to the smallest radius at 0.5, and stays
        // there.
        if (positionOffset < startChange) {
            springView.getFootPoint().setRadius(radiusMin + (1 - positionOffset / startChange) * radiusOffset);
        } else {
            springView.getFootPoint().setRadius(radiusMin);
        }
        float headX = 1.0f;
        if (positionOffset < headMoveOffset) {
            float positionOffsetTemp = positionOffset / headMoveOffset;
            // Maps t in [0,1] through (atan(a(2t-1)) + atan(a)) / (2 atan(a)), which gives 0 at
            // t=0, 0.5 at t=0.5 and 1 at t=1.
            headX = (float) ((Math.atan((positionOffsetTemp * 2) * acceleration - acceleration) + Math.atan(acceleration)) / (2 * Math.atan(acceleration)));
        }
        springView.getHeadPoint().setX(oldX + (newX - oldX) * headX);
        float footX = 0.0f;
        if (positionOffset > footMoveOffset) {
            float positionOffsetTemp = (positionOffset - footMoveOffset) / (1.0f - footMoveOffset);
            footX = (float) ((Math.atan((positionOffsetTemp * 2) * acceleration - acceleration) + Math.atan(acceleration)) / (2 * Math.atan(acceleration)));
        }
        springView.getFootPoint().setX(oldX + (newX - oldX) * footX);
        // At the end, the head is already at full radius but the foot is at the smallest, so both
        // are reset to full radius.
        if (positionOffset == 1.0f) {
            springView.getHeadPoint().setRadius(radiusMax);
            springView.getFootPoint().setRadius(radiusMax);
        }
        springView.postInvalidate();
    }
}
