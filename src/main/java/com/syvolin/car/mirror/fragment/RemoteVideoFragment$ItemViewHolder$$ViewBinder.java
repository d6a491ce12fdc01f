/*
 * Binds the six views of one grid cell to the item holder's fields by resource id. The holder's
 * constructor calls bind, so every field is set before its click listener or the adapter touches
 * it. unbind sets them all back to null.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class RemoteVideoFragment$ItemViewHolder$$ViewBinder<T extends RemoteVideoFragment.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the item layout lacks one of these ids, bind throws with the
    // quoted field name rather than leaving that field null.
    view = finder.findRequiredView(source, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    target.ivAlbumItem = finder.castView(view, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    view = finder.findRequiredView(source, R.id.rlSelectFlag, "field 'rlSelectFlag'");
    target.rlSelectFlag = finder.castView(view, R.id.rlSelectFlag, "field 'rlSelectFlag'");
    view = finder.findRequiredView(source, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    target.ivVideoFlag = finder.castView(view, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    view = finder.findRequiredView(source, R.id.tvVideoDuration, "field 'tvVideoDuration'");
    target.tvVideoDuration = finder.castView(view, R.id.tvVideoDuration, "field 'tvVideoDuration'");
    view = finder.findRequiredView(source, R.id.tvWhere, "field 'tvWhere'");
    target.tvWhere = finder.castView(view, R.id.tvWhere, "field 'tvWhere'");
    view = finder.findRequiredView(source, R.id.rlBottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rlBottom, "field 'rlBottom'");
  }

  @Override
  public void unbind(T target) {
    target.ivAlbumItem = null;
    target.rlSelectFlag = null;
    target.ivVideoFlag = null;
    target.tvVideoDuration = null;
    target.tvWhere = null;
    target.rlBottom = null;
  }
}
