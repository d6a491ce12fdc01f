/*
 * Decides per row from its view tag: getItemOffsets reserves a gap of the given size below the row
 * in vertical lists or to its right otherwise, and onDraw fills that gap with the paint colour.
 */
package com.syvolin.car.mirror.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given size and colour under each row whose tag is view type 1 (a row followed by
 * another of its kind).
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public RecyclerDivider(int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    private boolean divides(View view) {
        // equals is false for a null tag and for any tag that is not the Integer 1, such as the
        // String "1" or the Long 1.
        return Integer.valueOf(1).equals(view.getTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!divides(view)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Walks only the attached children, so only rows on screen get a line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!divides(child)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The rectangle starts at the row's bottom edge, spans its left to right and is
                // size pixels deep, exactly the gap reserved in getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
