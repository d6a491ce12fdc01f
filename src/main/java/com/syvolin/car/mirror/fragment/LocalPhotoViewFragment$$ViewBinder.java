/*
 * Binds the tivPhoto view of the inflated layout to the fragment's mImageView field, failing if
 * the view is missing or is not a TouchImageView, and clears that field again on unbind.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.TouchImageView;

public class LocalPhotoViewFragment$$ViewBinder<T extends LocalPhotoViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tivPhoto, "field 'mImageView'");
    target.mImageView = (TouchImageView) finder.castView(view, R.id.tivPhoto, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
  }
}
