/*
 * Fills a grid cell holder with its thumbnail, mask, selection overlay and video badge views, each
 * found by id and cast to its field's type. A missing id makes bind fail instead of leaving a
 * field null, and unbind nulls all four fields.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class PhotoFragment$ItemViewHodler$$ViewBinder<T extends PhotoFragment.ItemViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields are assigned in this order, so a failure on a later id leaves the earlier fields
    // already set.
    view = finder.findRequiredView(source, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    target.ivAlbumItem = finder.castView(view, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    view = finder.findRequiredView(source, R.id.rlAlbumMask, "field 'rlAlbumMask'");
    target.rlAlbumMask = finder.castView(view, R.id.rlAlbumMask, "field 'rlAlbumMask'");
    view = finder.findRequiredView(source, R.id.rlSelectFlag, "field 'rlSelectFlag'");
    target.rlSelectFlag = finder.castView(view, R.id.rlSelectFlag, "field 'rlSelectFlag'");
    view = finder.findRequiredView(source, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    target.ivVideoFlag = finder.castView(view, R.id.ivVideoFlag, "field 'ivVideoFlag'");
  }

  @Override
  public void unbind(T target) {
    target.ivAlbumItem = null;
    target.rlAlbumMask = null;
    target.rlSelectFlag = null;
    target.ivVideoFlag = null;
  }
}
