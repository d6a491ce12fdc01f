/*
 * Switches a view between two states. In retry it shows its background, a visible label and the
 * icon at its laid-out left margin. In progress it has no background, a hidden label and the icon
 * centered horizontally and spinning. setIsUpdating picks the state, and the change to progress
 * either slides and fades over half a second or happens at once. onSizeChanged records the icon's
 * start margin and slide distance for all transitions. A Handler drives the spin by reposting a
 * Runnable.
 */
package com.syvolin.car.mirror.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class CarDetailRetryView extends RelativeLayout {

    private static final String TAG = CarDetailRetryView.class.getSimpleName();
    private static final int STATE_RETRY = 0;
    private static final int STATE_PROGRESS = 1;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.root)
    RelativeLayout root;
    @Bind(R.id.tv)
    TextView tv;
    private ValueAnimator valueAnimator;
    /**
     * Bound to the constructing thread's looper. It only serves to post the spin runnable, and its
     * handleMessage adds nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Turns the icon 3 degrees every 10 ms and reposts itself, so it runs until removeCallbacks. A
     * full turn nominally takes 120 posts, about 1.2 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            float rotation = iv.getRotation();
            iv.setRotation(rotation + 3);
            handler.postDelayed(this, 10);
        }
    };
    private Animation loadAnimation;
    private int ivWidth;
    private int originX;
    private int distance;
    /**
     * Each public transition checks this first, so a repeated call for the current state does
     * nothing.
     */
    private int state = STATE_RETRY;

    public CarDetailRetryView(Context context) {
        super(context);
        init(context);
    }

    public CarDetailRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CarDetailRetryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.cardetail_retry, this);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin math depends on the icon having an explicit pixel width in its layout params.
        LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
        ivWidth = layoutParams.width;
        originX = layoutParams.leftMargin;
        int width = getMeasuredWidth();
        // Distance that brings the icon to the center. A width of 300, an icon of 40 and a margin
        // of 20 give (300 - 40) / 2 - 20 = 110, so the final margin is 130 and the icon's middle
        // sits at 150.
        distance = (width - ivWidth) / 2 - originX;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling fires onAnimationEnd, which posts the spin runnable.
        // removeCallbacksAndMessages below clears it again, and that matters because unbind nulls
        // the iv the runnable uses.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        ButterKnife.unbind(this);
        handler.removeCallbacksAndMessages(null);
    }


    public void animateToProgress() {
        if (state != STATE_PROGRESS) {
            state = STATE_PROGRESS;
            root.setBackground(null);
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }

            valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    tv.setAlpha(1.0f - animatedValue);
                    LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
                    // Moves the margin from originX at 0 to originX + distance at 1, while the
                    // label fades from 1 to 0.
                    layoutParams.leftMargin = (int) (originX + distance * animatedValue);
                    iv.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Spinning starts only once the slide ends, and removing first keeps a single
                    // runnable queued.
                    super.onAnimationEnd(animation);
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
            });
            valueAnimator.start();
        }
    }


    public void setToProgress() {
        if (state != STATE_PROGRESS) {
            state = STATE_PROGRESS;
            root.setBackground(null);
            tv.setAlpha(0.0f);
            LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
            layoutParams.leftMargin = originX + distance;
            iv.setLayoutParams(layoutParams);
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    public void setToRetry() {
        if (state != STATE_RETRY) {
            state = STATE_RETRY;
            // Cancelling fires onAnimationEnd, which posts the spin runnable, so the
            // removeCallbacks that follows must stay after it.
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            handler.removeCallbacks(runnable);
            root.setBackgroundResource(R.mipmap.cardetail_retry_bg);
            tv.setAlpha(1.0f);
            LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
            layoutParams.leftMargin = originX;
            iv.setLayoutParams(layoutParams);
        }
    }

    public void setIsUpdating(boolean isUpdating, boolean needAnim) {
        if (isUpdating) {
            if (needAnim) {
                animateToProgress();

            } else {
                setToProgress();
            }
        } else {
            setToRetry();

        }

    }

}
