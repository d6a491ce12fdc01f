/*
 * Setters store the start, the end and the duration and return the view for chaining; start()
 * builds a new ValueAnimator between the stored values and writes each frame's value as text.
 */
package com.syvolin.car.mirror.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A number that counts up from one value to another, with one decimal.
 */
public class RiseNumberTextView extends TextView {

    /**
     * Always one decimal with at least one integer digit: 3 shows "3.0", and 0.25 rounds half-even
     * to "0.2"; the separator follows the default locale.
     */
    private final DecimalFormat format = new DecimalFormat("0.0");
    private float from;
    private float to;
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(int number) {
        return withNumber((float) number);
    }

    /**
     * Resets the start to 0, so the count runs from zero to the number.
     */
    public RiseNumberTextView withNumber(float number) {
        from = 0;
        to = number;
        return this;
    }

    public RiseNumberTextView setFromAndEndNumber(float from, float to) {
        this.from = from;
        this.to = to;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        // A start above the end counts down.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        // The animated value comes boxed as a Float, which the cast unboxes.
        animator.addUpdateListener(a -> setText(format.format((float) a.getAnimatedValue())));
        animator.start();
    }
}
