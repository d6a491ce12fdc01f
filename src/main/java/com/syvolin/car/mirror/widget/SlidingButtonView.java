/*
 * Scrolls a single child wider than the view; the part past the view's width is the menu, whose
 * size menuWidth works out. Down and move events tell the listener, and on lift or cancel the row
 * snaps open or shut.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show the buttons beyond its right edge. Let go past half of
 * them, it opens (the listener hears of it); otherwise it slides shut.
 */
public class SlidingButtonView extends HorizontalScrollView {

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }

    private IonSlidingButtonListener listener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        this.listener = listener;
    }

    private int menuWidth() {
        // A 1380 px child in a 1080 px view gives 300; with no child, or a child no wider than the
        // view, it gives 0.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    public void openMenu() {
        // The listener is told as the scroll starts, not when it ends.
        smoothScrollTo(menuWidth(), 0);
        if (listener != null) {
            listener.onMenuIsOpen(this);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move still fall through to super, so the row follows the finger.
                if (listener != null) {
                    listener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 300 px menu, 160 px scrolled opens it and 120 px closes it; the width
                // check keeps a zero-width menu from opening, since 0 >= 0.
                if (getScrollX() >= menuWidth() / 2 && menuWidth() > 0) {
                    openMenu();
                } else {
                    closeMenu();
                }
                // Consuming the lift keeps HorizontalScrollView from flinging, which would
                // override the snap.
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
