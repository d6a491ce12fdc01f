/*
 * Turns a ScrollView's top padding into a draggable panel offset: while the content is at its top,
 * a vertical drag moves the top padding between the initial padding and maxPaddingTop, and release
 * animates it to the nearer end. onInterceptTouchEvent decides whether a gesture is a panel drag
 * (isScroll), onTouchEvent applies it through innerSetPaddingTop, and animteToOpenOrClose settles
 * the result and updates shouldPaddingTop, isOpen and isOpenState. Padding, open/close and scroll
 * changes are reported to one OnOpenStateChangeListener.
 */
package com.syvolin.car.mirror.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.utils.ScreenUtil;

/**
 * 上部分padding值，然后内容可滚动的ScrollView.
 * 并且带有向上拖动显示全部ScrollView的功能。
 */

public class PaddingScrollView extends ScrollView {
    private static final String TAG = "PaddingScrollView";

    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mLastY;

    private OnOpenStateChangeListener listener;
    /**
     * leastPaddingTop is the closed padding and maxPaddingTop the open one; shouldPaddingTop is
     * the resting padding a drag starts from, switched to the target when an animation starts.
     */
    private int leastPaddingTop;
    private int maxPaddingTop;
    private int shouldPaddingTop;
    /**
     * isOpen means the padding settled at maxPaddingTop after the last animation; isAnimate blocks
     * touches and new animations while the 200ms padding animation runs.
     */
    private boolean isOpen;
    private boolean isAnimate;
    private ValueAnimator valueAnimator;
    /**
     * Off by default, so touches fall through to normal scrolling until setEnableScroll(true).
     */
    private boolean enableScroll = false;
    /**
     * Reported separately from isOpen: set when an opening animation ends, cleared by the next
     * touch or by a closing animation requested with needChangeOpenState.
     */
    boolean isOpenState;
    boolean isIntercept = true;

    public PaddingScrollView(Context context) {
        super(context);
        init(context);
    }

    public PaddingScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PaddingScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Lets content draw and scroll through the top padding area instead of being clipped at
        // it.
        setClipToPadding(false);
        // The padding set in XML at construction becomes the closed position.
        leastPaddingTop = getPaddingTop();
        shouldPaddingTop = leastPaddingTop;
        // Open position: ScreenUtil.screenHeight minus three dimension resources, computed once
        // here; setMaxPaddingTop can replace it.
        maxPaddingTop = (int) (ScreenUtil.screenHeight - context.getResources().getDimension(R.dimen.cardetail_item_height) - context.getResources().getDimension(R.dimen.tab_height) - context.getResources().getDimension(R.dimen.main_tab_height));
    }

    private int getMarginTop() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        return layoutParams.topMargin;
    }

    private void setMarginTop(int topmargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = topmargin;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    boolean isScroll;
    boolean mightScroll;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean intrcept = super.onInterceptTouchEvent(ev);
        int action = ev.getAction();
        // Gestures are classified only while the content is at its top; otherwise only
        // ScrollView's own interception applies and isScroll keeps its last value.
        if (getScrollY() == 0) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mDownY = y;
                    isScroll = false;
                    // When closed, a touch inside the padding band (0 < y < shouldPaddingTop) is a
                    // panel drag at once and a touch on the content only might become one; when
                    // open, every touch drags the panel.
                    if (!isOpen && y > 0 && y < shouldPaddingTop) {
                        isScroll = true;
                    }
                    if (!isOpen && getScrollY() == 0 && y >= shouldPaddingTop) {
                        mightScroll = true;
                    }
                    if (isOpen) {
                        isScroll = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaY = y - mDownY;
                    boolean isDragDown = deltaY > 0 && !isOpen;
                    // A content touch becomes a panel drag once the finger moves below the down
                    // point while closed; moving up leaves it to normal scrolling.
                    if (!isOpen && !isScroll && mightScroll && isDragDown) {
                        isScroll = true;
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mightScroll = false;
                    break;
            }
        }
        // Returning true takes the gesture from the children, so onTouchEvent receives the
        // remaining events.
        return intrcept || isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        boolean result = true;
        // While the settle animation runs, every event is consumed and ignored.
        if (!isAnimate) {
            // Any touch ends the reported open state before the gesture is handled.
            if (isOpenState) {
                offOpenState();
            }
            if (isScroll && enableScroll && getScrollY() <= 0) {
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        if (isScroll) {
                            int deltaY = y - mDownY;
                            // Drag distance from the down point recorded at interception is added
                            // to the resting padding and clamped: with least 100, max 1000 and
                            // resting 100, a 300px downward drag gives 400 and a 1200px drag gives
                            // 1000.
                            int temppadding = shouldPaddingTop + deltaY;
                            temppadding = Math.min(temppadding, maxPaddingTop);
                            temppadding = Math.max(temppadding, leastPaddingTop);
                            innerSetPaddingTop(temppadding);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        int currentPaddingTop = getPaddingTop();
                        // Snaps by midpoint using integer division: with least 100 and max 1000
                        // the midpoint is 550, so 600 animates open to 1000 and 550 or less closes
                        // to 100.
                        animteToOpenOrClose(false, currentPaddingTop > (maxPaddingTop + leastPaddingTop) / 2);
                        break;

                }
                mLastX = x;
                mLastY = y;
            } else {
                result = super.onTouchEvent(ev);
            }
        }
        return result;

    }

    /**
     * Both dragging and animation frames go through here, so the listener sees every intermediate
     * padding value.
     */
    private void innerSetPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        if (listener != null) {
            listener.onPaddingTopChanged(paddingTop);
        }
    }

    /**
     * Calls made while an animation is running are ignored; passing needChangeOpenState with
     * isAnimToMax false clears isOpenState before closing.
     */
    public void animteToOpenOrClose(boolean needChangeOpenState, final boolean isAnimToMax) {
        if(!isAnimate) {
            isAnimate = true;
            if (!isAnimToMax && needChangeOpenState) {
                offOpenState();
            }
            final int currentPaddingTop = getPaddingTop();
            // The content is scrolled back to the top so the padding animation works on an
            // unscrolled view.
            if (getScrollY() != 0) {
                smoothScrollTo(0, 0);
            }
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            valueAnimator = ValueAnimator.ofInt(0, 1).setDuration(200);
            valueAnimator.addUpdateListener((ValueAnimator valueAnimator) -> {
                float f = valueAnimator.getAnimatedFraction();
                // Moves from the padding at call time toward the target by the animated fraction:
                // from 600 toward 1000, a fraction of 0.5 gives 800.
                int tiledPaddingTop = (int) (currentPaddingTop + (((isAnimToMax ? maxPaddingTop : leastPaddingTop) - currentPaddingTop) * f));
                innerSetPaddingTop(tiledPaddingTop);
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The resting padding switches to the target at the start, so drags after the
                    // animation are measured from the new end.
                    shouldPaddingTop = isAnimToMax ? maxPaddingTop : leastPaddingTop;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    valueAnimator = null;
                    if(isAnimToMax){
                        changeToOpenState();
                    }
                    // onOpenCloseChange fires only when isOpen actually flips, compared before
                    // isOpen is updated below.
                    if ((isOpen!= isAnimToMax) && listener != null) {
                        listener.onOpenCloseChange(isAnimToMax);
                    }
                    isOpen = isAnimToMax;
                    // Cleared last, so touches and new animations resume only after all state is
                    // settled.
                    isAnimate = false;
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public OnOpenStateChangeListener getListener() {
        return listener;
    }

    public void setListener(OnOpenStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies only on an actual transition, so repeated calls give one callback; offOpenState
     * follows the same rule.
     */
    private void changeToOpenState(){
        if(!isOpenState){
            isOpenState = true;
            if(listener!=null){
                listener.onOpenStateChange(true);
            }
        }
    }

    private void offOpenState(){
        if(isOpenState){
            isOpenState = false;
            if(listener!=null){
                listener.onOpenStateChange(false);
            }
        }
    }

    public int getMaxPaddingTop() {
        return maxPaddingTop;
    }

    /**
     * Affects only later drags and animations; the current and resting padding are left as they
     * are.
     */
    public void setMaxPaddingTop(int maxPaddingTop) {
        this.maxPaddingTop = maxPaddingTop;
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    /**
     * onOpenCloseChange reports isOpen flips at animation end, onOpenStateChange reports
     * isOpenState flips, onPaddingTopChanged reports each padding value set, and onScrollChanged
     * forwards every ScrollView scroll change.
     */
    public interface OnOpenStateChangeListener {
        void onOpenCloseChange(boolean isOpen);

        void onOpenStateChange(boolean isAbove);

        void onPaddingTopChanged(int paddingTop);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
