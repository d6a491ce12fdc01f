/*
 * Binds the day header's single date label to timeTv when the holder is created and clears it on
 * unbind; a header layout without that id makes bind fail.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class RemoteVideoFragment$HeadViewHolder$$ViewBinder<T extends RemoteVideoFragment.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.timeTv, "field 'timeTv'");
  }

  @Override
  public void unbind(T target) {
    target.timeTv = null;
  }
}
