/*
 * Puts a full-size loading overlay with a text label over a container. The constructor inflates
 * the loading_progress layout and adds it to the container straight away. From then on the show
 * and hide methods only toggle its visibility, and removeSelf takes it out of the container. The
 * showing flag records whether the overlay was last made visible, and isShowing reports it.
 */
package com.syvolin.car.mirror.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;

public class CameraLoadingBar {

  private LayoutInflater mInflater;
  private RelativeLayout mFrameLayout;
  private Context mContext;
  private TextView mCameraProgressTextView;
  private boolean showing = false;
  private ViewGroup rootView;

  public CameraLoadingBar(Context context,ViewGroup rootView) {
    mContext = context;
    this.rootView = rootView;

    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With no container given, the context must be an Activity. The overlay then goes into the
    // window's decor view and covers the whole window.
    if (rootView == null) {
      Activity activity = (Activity) mContext;
      Window window = activity.getWindow();
      rootView = (ViewGroup) window.getDecorView();
      this.rootView = rootView;
    }
    mFrameLayout = (RelativeLayout) mInflater.inflate(R.layout.loading_progress, null);

    mCameraProgressTextView = (TextView) mFrameLayout.findViewById(R.id.loading_progress);
    rootView.addView(mFrameLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
  }

  /**
   * Delegates with a null container, just like the one-argument constructor.
   */
  public CameraLoadingBar(Context context, int progressBar) {
    this(context,null);
  }

  public CameraLoadingBar(Context context) {
    this(context,null);
  }

  public void showWithText(String text) {
    mCameraProgressTextView.setText(text);
    mCameraProgressTextView.setVisibility(View.VISIBLE);
    mFrameLayout.setVisibility(View.VISIBLE);
    showing = true;
  }

  /**
   * Detaches the overlay but leaves the showing flag as it was, so isShowing can still report true
   * afterwards.
   */
  public void removeSelf() {
    if (mFrameLayout != null && rootView != null) {
      rootView.removeView(mFrameLayout);
    }
  }

  public void showText(String text) {
    mCameraProgressTextView.setText(text);
    mCameraProgressTextView.setVisibility(View.VISIBLE);
    mFrameLayout.setVisibility(View.VISIBLE);
    showing = true;
  }

  public void setText(String text) {
    mCameraProgressTextView.setText(text);
  }

  public void show() {
    // Unlike showText, this leaves the label text unchanged and returns early when the flag
    // already says the overlay is shown.
    if (!showing) {
      mCameraProgressTextView.setVisibility(View.VISIBLE);
      mFrameLayout.setVisibility(View.VISIBLE);
      showing = true;
    }
  }

  public void hide() {
    mFrameLayout.setVisibility(View.GONE);
    showing = false;
  }

  public void dismiss() {
    mFrameLayout.setVisibility(View.GONE);
    showing = false;
  }

  public void setOnClickListener(View.OnClickListener listener) {
    mCameraProgressTextView.setOnClickListener(listener);
  }

  public boolean isShowing() {
    return this.showing;
  }
}
