/*
 * Binds the date label of a day-header row: bind finds timeTv in the row view and casts it to
 * TextView, and unbind clears it again.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class VideoFragment$HeadViewHolder$$ViewBinder<T extends com.syvolin.car.mirror.fragment.VideoFragment.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
    target.timeTv = (TextView) finder.castView(view, R.id.timeTv, "field 'timeTv'");
  }

  @Override
  public void unbind(T target) {
    target.timeTv = null;
  }
}
