/*
 * Binds the album viewer's custom view pager and download button onto the activity's fields; both
 * lookups are required. unbind nulls both fields.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.CustomViewPager;

public class LocalAlbumViewActivity$$ViewBinder<T extends com.syvolin.car.mirror.activity.LocalAlbumViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = (CustomViewPager) finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
    target.btnDownload = (Button) finder.castView(view, R.id.btnDownload, "field 'btnDownload'");
  }

  /**
   * Runs from the activity's onDestroy through ButterKnife.unbind, releasing both view references.
   */
  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.btnDownload = null;
  }
}
