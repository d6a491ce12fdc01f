/*
 * Connects AboutActivity's version label, update row, update label and progress bar to their
 * layout views by id, and clears them again; ButterKnife.bind(this) in onCreate runs bind and
 * ButterKnife.unbind(this) in onDestroy runs unbind.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the id, so a renamed
    // view shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.rl_find_version, "field 'rlFindVersion'");
    target.rlFindVersion = finder.castView(view, R.id.rl_find_version, "field 'rlFindVersion'");
    view = finder.findRequiredView(source, R.id.tv_find_version, "field 'tvFindVersion'");
    target.tvFindVersion = finder.castView(view, R.id.tv_find_version, "field 'tvFindVersion'");
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb_progress, "field 'progressBar'");
  }

  /**
   * Resets each field so later code sees null instead of a view from the destroyed layout.
   */
  @Override public void unbind(T target) {
    target.tvVersion = null;
    target.rlFindVersion = null;
    target.tvFindVersion = null;
    target.progressBar = null;
  }
}
