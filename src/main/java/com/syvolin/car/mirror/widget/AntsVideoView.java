/*
 * Overrides VideoView's measuring so the view takes whatever size its parent allows and the video
 * is stretched to it.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills its whole area, whatever the video's aspect ratio.
 */
public class AntsVideoView extends VideoView {

    public AntsVideoView(Context context) {
        super(context);
    }

    public AntsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AntsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the suggested size, getDefaultSize takes the spec size under EXACTLY or
        // AT_MOST and gives 0 under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
