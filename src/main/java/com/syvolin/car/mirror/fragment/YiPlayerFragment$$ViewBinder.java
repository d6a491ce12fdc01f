/*
 * Binds the nine view fields of a YiPlayerFragment to views found by id under a source object, and
 * clears them again. bind looks up each view with findRequiredView, which requires the id to be
 * present, then castView converts it to the field's widget type. The quoted string names the field
 * for the finder's error message. unbind nulls the same nine fields, so the fragment keeps no view
 * references once its view is gone.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerFragment$$ViewBinder<T extends YiPlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.app_video_bottom_box, "field 'rlSeekBar'");
    target.rlSeekBar = (RelativeLayout) finder.castView(view, R.id.app_video_bottom_box, "field 'rlSeekBar'");
    view = (View) finder.findRequiredView(source, R.id.ivVdThum, "field 'ivVdThum'");
    target.ivVdThum = (ImageView) finder.castView(view, R.id.ivVdThum, "field 'ivVdThum'");
    view = (View) finder.findRequiredView(source, R.id.video_play, "field 'mPlayBtn'");
    target.mPlayBtn = (ImageView) finder.castView(view, R.id.video_play, "field 'mPlayBtn'");
    view = (View) finder.findRequiredView(source, R.id.app_video_box, "field 'rlVideo'");
    target.rlVideo = (RelativeLayout) finder.castView(view, R.id.app_video_box, "field 'rlVideo'");
    view = (View) finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = (IjkVideoView) finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = (View) finder.findRequiredView(source, R.id.app_video_fullscreen, "field 'ivFullScreen'");
    target.ivFullScreen = (ImageView) finder.castView(view, R.id.app_video_fullscreen, "field 'ivFullScreen'");
    view = (View) finder.findRequiredView(source, R.id.app_video_finish, "field 'ivExitFullScreen'");
    target.ivExitFullScreen = (ImageView) finder.castView(view, R.id.app_video_finish, "field 'ivExitFullScreen'");
    view = (View) finder.findRequiredView(source, R.id.app_video_play, "field 'ivPausePlay'");
    target.ivPausePlay = (ImageView) finder.castView(view, R.id.app_video_play, "field 'ivPausePlay'");
    view = (View) finder.findRequiredView(source, R.id.app_video_loading, "field 'loadingPB'");
    target.loadingPB = (ProgressBar) finder.castView(view, R.id.app_video_loading, "field 'loadingPB'");
  }

  /**
   * This must clear every field that bind sets. A field added to bind but left out here would keep
   * a reference to its old view.
   */
  @Override public void unbind(T target) {
    target.rlSeekBar = null;
    target.ivVdThum = null;
    target.mPlayBtn = null;
    target.rlVideo = null;
    target.mVideoView = null;
    target.ivFullScreen = null;
    target.ivExitFullScreen = null;
    target.ivPausePlay = null;
    target.loadingPB = null;
  }
}
