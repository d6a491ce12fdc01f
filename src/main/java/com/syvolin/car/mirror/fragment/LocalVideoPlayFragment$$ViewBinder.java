/*
 * Binds the fragment's annotated view fields and click handlers to views in its inflated layout,
 * and clears those fields again on unbind. bind looks up each required view by id through the
 * Finder, casts it to the field's type and stores it on the target. Four of the views also get a
 * debouncing click listener that forwards to the matching fragment method. unbind nulls the same
 * nine fields that bind set.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class LocalVideoPlayFragment$$ViewBinder<T extends LocalVideoPlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an exception when the id is missing, and this description
    // string, which names both the field and the click method tied to the view, is what identifies
    // the binding in that failure.
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView' and method 'onSurfaceViewClick'");
    target.mSurfaceView = finder.castView(view, R.id.surfaceView, "field 'mSurfaceView'");
    // The debouncing listener drops a click that arrives in quick succession after another, so a
    // double tap on the surface reaches onSurfaceViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurfaceViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.playBtn, "field 'mIvPlayBtn' and method 'playBtnClick'");
    target.mIvPlayBtn = finder.castView(view, R.id.playBtn, "field 'mIvPlayBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBtnClick();
      }
    });
    // The thumbnail, video box, seek bar row and seek bar are only assigned, with no listener
    // attached here.
    view = finder.findRequiredView(source, R.id.ivVdThum, "field 'ivVdThum'");
    target.ivVdThum = finder.castView(view, R.id.ivVdThum, "field 'ivVdThum'");
    view = finder.findRequiredView(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
    target.rlLayoutVideo = finder.castView(view, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
    view = finder.findRequiredView(source, R.id.rlSeekBar, "field 'rlSeekBar'");
    target.rlSeekBar = finder.castView(view, R.id.rlSeekBar, "field 'rlSeekBar'");
    view = finder.findRequiredView(source, R.id.videoSeekBar, "field 'mVideoSeekBar'");
    target.mVideoSeekBar = finder.castView(view, R.id.videoSeekBar, "field 'mVideoSeekBar'");
    view = finder.findRequiredView(source, R.id.ibFullScreen, "field 'ibFullScreen' and method 'ibFullScreenClick'");
    target.ibFullScreen = finder.castView(view, R.id.ibFullScreen, "field 'ibFullScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ibFullScreenClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ivVideoBack, "field 'ivVideoBack' and method 'ivVideoBackClick'");
    target.ivVideoBack = finder.castView(view, R.id.ivVideoBack, "field 'ivVideoBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivVideoBackClick();
      }
    });
    // No listener is attached to the download button here; the fragment's own file-status check
    // sets its click action.
    view = finder.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
    target.btnDownload = finder.castView(view, R.id.btnDownload, "field 'btnDownload'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the views be collected, while listeners set in bind stay on
    // the views themselves.
    target.mSurfaceView = null;
    target.mIvPlayBtn = null;
    target.ivVdThum = null;
    target.rlLayoutVideo = null;
    target.rlSeekBar = null;
    target.mVideoSeekBar = null;
    target.ibFullScreen = null;
    target.ivVideoBack = null;
    target.btnDownload = null;
  }
}
