/*
 * Shows a spinning loading image. The constructors inflate common_loading_view into this layout
 * and start the anim_loading_rotate animation on its ivLoading image at once, so the image is
 * already turning when show is first called. show and dismiss only toggle visibility, and
 * detaching from the window cancels the animation.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvolin.car.mirror.R;

public class CommonLoadingView extends RelativeLayout {

	private LayoutInflater mInflater;
	private static final int DEFAULT_SHADOW_POSITION = 2;
	private static final int DEFAULT_WIDTH = 6;
	private Animation loadingAnim;

	public CommonLoadingView(Context context) {
		super(context);
		initView(context, null);
	}

	public CommonLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout to this view and returns this
		// view, so rl is this layout itself.
		RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.common_loading_view, this);
		ImageView ivLoading = (ImageView)rl.findViewById(R.id.ivLoading);
		loadingAnim = AnimationUtils.loadAnimation(context,R.anim.anim_loading_rotate);
		ivLoading.startAnimation(loadingAnim);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		loadingAnim.cancel();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}

}
