/*
 * Runs a looping fade on the first three children of a LinearLayout while it is attached to a
 * window. startAnimator posts the first step after 800ms; show fades the children in and hide
 * fades them out, and the end listener of each animation set posts the opposite step after 500ms
 * for as long as isAnimating holds. mState records which step ran last, and stopAnimator breaks
 * the loop, cancels pending work and leaves every child fully transparent.
 */
package com.syvolin.car.mirror.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {

    public static final int STATE_SHOW = 0;
    public static final int STATE_HIDE = 1;

    private AnimatorSet mHideAnimSet;
    private AnimatorSet mShowAnimSet;
    private boolean isAnimating = false;
    /**
     * Bound to the looper of the thread that constructs the view, so show and hide run on that
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Starts as STATE_SHOW, so the first step after attaching is hide.
     */
    public int mState = STATE_SHOW;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void startAnimator() {
        // Guarded so repeated calls do not post a second chain of tasks; the 800ms delay applies
        // only to the first step.
        if (!isAnimating) {
            isAnimating = true;
            if (mState == STATE_SHOW) {
                mHandler.postDelayed(hideTask, 800);
            } else {
                mHandler.postDelayed(showTask, 800);
            }
        }
    }

    public Runnable showTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public void show() {
        // Needs at least three children: child 2 fades first, child 1 100ms later and child 0
        // 200ms later, each over 300ms, so the set ends after 500ms; further children are not
        // animated.
        View lstChild = getChildAt(2);
        View midChild = getChildAt(1);
        View topChild = getChildAt(0);
        // Built once and bound to the children present at the first call; mHideAnimSet holds this
        // fade-in set and mShowAnimSet the fade-out set built in hide.
        if (mHideAnimSet == null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(lstChild, "alpha", 0.0f, 1.0f).setDuration(300);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(midChild, "alpha", 0.0f, 1.0f).setDuration(300);
            animator2.setStartDelay(100);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(topChild, "alpha", 0.0f, 1.0f).setDuration(300);
            animator3.setStartDelay(200);
            mHideAnimSet = new AnimatorSet();
            mHideAnimSet.setInterpolator(new DecelerateInterpolator());
            mHideAnimSet.playTogether(animator1, animator2, animator3);
            mHideAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Checked so that a set ending after stopAnimator does not restart the loop;
                    // with the 500ms pauses a full cycle takes 2 seconds: fade in, wait, fade out,
                    // wait, 500ms each.
                    if (isAnimating) {
                        mHandler.postDelayed(hideTask, 500);
                    }
                }
            });
        }
        mHideAnimSet.start();
        mState = STATE_SHOW;
    }

    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void hide() {
        View lstChild = getChildAt(2);
        View midChild = getChildAt(1);
        View topChild = getChildAt(0);
        if (mShowAnimSet == null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(lstChild, "alpha", 1.0f, 0.0f).setDuration(300);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(midChild, "alpha", 1.0f, 0.0f).setDuration(300);
            animator2.setStartDelay(100);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(topChild, "alpha", 1.0f, 0.0f).setDuration(300);
            animator3.setStartDelay(200);
            mShowAnimSet = new AnimatorSet();
            mShowAnimSet.setInterpolator(new DecelerateInterpolator());
            mShowAnimSet.playTogether(animator1, animator2, animator3);
            mShowAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isAnimating) {
                        mHandler.postDelayed(showTask, 500);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }
            });
        }
        mShowAnimSet.start();
        mState = STATE_HIDE;
    }

    public void stopAnimator() {
        if (isAnimating) {
            // The flag is cleared before cancelling because cancel also delivers onAnimationEnd,
            // whose listeners would otherwise post the next step.
            isAnimating = false;

            if (mShowAnimSet != null) {
                mShowAnimSet.cancel();
            }
            if (mHideAnimSet != null) {
                mHideAnimSet.cancel();
            }
            // Drops steps posted but not yet run, including the initial 800ms one.
            mHandler.removeCallbacks(hideTask);
            mHandler.removeCallbacks(showTask);
            // All children, not only the three animated ones, become transparent, and STATE_HIDE
            // makes the next startAnimator begin with show.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                getChildAt(i).setAlpha(0.0f);
            }
            mState = STATE_HIDE;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation runs only while attached; detaching stops it and drops pending tasks.
        startAnimator();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

}
