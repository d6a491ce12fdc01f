/*
 * Connects the fragment's layout views to its fields and click handlers. bind() looks up each view
 * by resource id in the source through the ButterKnife finder, casts it to the field type and
 * stores it on the target. Four of the views also get a debouncing click listener that forwards to
 * a fragment method. unbind() sets every bound field back to null, so the fragment keeps no view
 * references once it is torn down.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.view.IjkYiVideoView;
import com.syvolin.car.mirror.widget.VideoSeekBar;

/**
 * Used when the fragment calls ButterKnife.bind(this, view); T may be the fragment itself or a
 * subclass.
 */
public class LocaYilVideoPlayFragment$$ViewBinder<T extends LocaYilVideoPlayFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated layout. Every lookup is required, so a layout that lacks any of the
     * ten ids fails at bind time instead of leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the click method, so a failed lookup reports
        // everything that depends on this view.
        view = finder.findRequiredView(source, R.id.video_view, "field 'mRenderView' and method 'onSurfaceViewClicked'");
        target.mRenderView = (IjkYiVideoView) finder.castView(view, R.id.video_view, "field 'mRenderView'");
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // dispatched, so a quick double tap on the video runs onSurfaceViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSurfaceViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.playBtn, "field 'mIvPlayBtn' and method 'playBtnClick'");
        target.mIvPlayBtn = (ImageView) finder.castView(view, R.id.playBtn, "field 'mIvPlayBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.playBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ivVdThum, "field 'ivVdThum'");
        target.ivVdThum = (ImageView) finder.castView(view, R.id.ivVdThum, "field 'ivVdThum'");
        view = finder.findRequiredView(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
        target.rlLayoutVideo = (RelativeLayout) finder.castView(view, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
        view = finder.findRequiredView(source, R.id.rlSeekBar, "field 'rlSeekBar'");
        target.rlSeekBar = (RelativeLayout) finder.castView(view, R.id.rlSeekBar, "field 'rlSeekBar'");
        view = finder.findRequiredView(source, R.id.videoSeekBar, "field 'mVideoSeekBar'");
        target.mVideoSeekBar = (VideoSeekBar) finder.castView(view, R.id.videoSeekBar, "field 'mVideoSeekBar'");
        view = finder.findRequiredView(source, R.id.ibFullScreen, "field 'ibFullScreen' and method 'ibFullScreenClick'");
        target.ibFullScreen = (ImageButton) finder.castView(view, R.id.ibFullScreen, "field 'ibFullScreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.ibFullScreenClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_exit_fullscreen, "field 'mExitFullScreen' and method 'onExitFullScreen'");
        target.mExitFullScreen = (ImageView) finder.castView(view, R.id.iv_exit_fullscreen, "field 'mExitFullScreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onExitFullScreen();
            }
        });
        view = finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
        target.pbLoading = (ProgressBar) finder.castView(view, R.id.pbLoading, "field 'pbLoading'");
        view = finder.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
        target.btnDownload = (Button) finder.castView(view, R.id.btnDownload, "field 'btnDownload'");
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.mRenderView = null;
        target.mIvPlayBtn = null;
        target.ivVdThum = null;
        target.rlLayoutVideo = null;
        target.rlSeekBar = null;
        target.mVideoSeekBar = null;
        target.ibFullScreen = null;
        target.mExitFullScreen = null;
        target.pbLoading = null;
        target.btnDownload = null;
    }
}
