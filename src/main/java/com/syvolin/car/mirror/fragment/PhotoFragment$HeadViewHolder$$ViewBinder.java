/*
 * Finds a header row's date label by id and stores it in timeTv; unbind sets the field back to
 * null so the holder stops referring to the view.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class PhotoFragment$HeadViewHolder$$ViewBinder<T extends PhotoFragment.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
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
