/*
 * Stand-in for overscroll-decor (stubs/): dragging a list past its end pulls it by half the drag,
 * and it springs back when let go.
 */
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static Object setUpOverScroll(final RecyclerView view, final int orientation) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float start = Float.NaN;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
                float at = horizontal ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        if (Float.isNaN(start)) {
                            start = at;
                        }
                        float drag = at - start;
                        int direction = drag > 0 ? -1 : 1;
                        boolean atEnd = horizontal ? !view.canScrollHorizontally(direction) : !view.canScrollVertically(direction);
                        // Moves the list by half the drag; the library divides the drag by three
                        // by default.
                        float shift = atEnd ? drag / 2 : 0;
                        if (horizontal) {
                            view.setTranslationX(shift);
                        } else {
                            view.setTranslationY(shift);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        start = Float.NaN;
                        view.animate().translationX(0).translationY(0).setDuration(200).start();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Returns the view itself, where the library returns its over-scroll decorator.
        return view;
    }
}
