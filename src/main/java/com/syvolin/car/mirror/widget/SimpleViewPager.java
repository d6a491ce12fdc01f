package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drive tab's pager: a CustomViewPager whose swiping is switched by setScrollEnabled.
 */
public class SimpleViewPager extends CustomViewPager {

    public SimpleViewPager(Context context) {
        super(context);
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        setDisableScroll(!enabled);
    }
}
