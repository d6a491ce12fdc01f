/*
 * Takes the text size set at construction as the ceiling. After every layout it tries sizes from
 * there downward in 1 px steps, measuring the text with a StaticLayout at the content width, until
 * it fits the content height or reaches 8sp.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to 8sp, until it fits its height.
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, so later shrinking by fit never lowers the ceiling and text can grow back
        // when more room appears.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content box is the laid-out bounds minus padding on each side.
        fit(right - left - getPaddingLeft() - getPaddingRight(), bottom - top - getPaddingTop() - getPaddingBottom());
    }

    private void fit(int width, int height) {
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Each try builds a full layout: starting from 48 px with an 8sp floor of 16 px at scaled
        // density 2, up to 32 layouts run; reaching the floor stops the loop without a further fit
        // test.
        while (size > min) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 1;
        }
        // setTextSize asks for a new layout, which runs onLayout again, so skipping an unchanged
        // size keeps it from re-triggering itself.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
