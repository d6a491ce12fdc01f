/*
 * Turns off scrolling of the nearest enclosing CustomViewPager while a touch gesture runs inside
 * this layout. A down event calls setDisableScroll(true), and an up, cancel or outside event calls
 * setDisableScroll(false). The event is then dispatched as usual in either case.
 */
package com.syvolin.car.mirror.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.widget.CustomViewPager;

public class InterruptRelativeLayout extends RelativeLayout {

	public InterruptRelativeLayout(Context context) {
		super(context);
		init();
	}

	public InterruptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InterruptRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);// 设置父布局始终获得触摸事件
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		L.d("action:" + ev.getAction());
		// getAction is compared unmasked, so a second finger's pointer down and up events match no
		// case and leave the pager setting as it was.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				CustomViewPager viewPager = findViewPager(this);
				if (viewPager != null) {
					viewPager.setDisableScroll(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				CustomViewPager vp = findViewPager(this);
				if (vp != null) {
					vp.setDisableScroll(false);
				}
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Climbs the parents, starting from the given view's parent, and returns the first
	 * CustomViewPager. It returns null once it passes the top of the hierarchy.
	 */
	private CustomViewPager findViewPager(ViewParent view) {
		ViewParent root = view.getParent();
		CustomViewPager viewPager = null;
		if (root instanceof CustomViewPager) {
			viewPager = (CustomViewPager) root;
		} else if (root != null) {
			viewPager = findViewPager(root);
		}

		return viewPager;
	}

}
