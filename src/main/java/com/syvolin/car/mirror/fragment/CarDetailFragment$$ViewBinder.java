/*
 * Connects CarDetailFragment to its inflated layout: bind finds each required view by id under
 * source, casts it into the matching target field and hooks three click handlers, and unbind
 * clears the fields again. bind must run after the layout exists and before the fields are used.
 * unbind is its counterpart for when the views go away.
 */
package com.syvolin.car.mirror.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.syvolin.car.mirror.R;

public class CarDetailFragment$$ViewBinder<T extends CarDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = finder.castView(view, R.id.map_container, "field 'mapContainer'");
    view = finder.findRequiredView(source, R.id.rlItfError, "field 'rlItfError'");
    target.rlItfError = finder.castView(view, R.id.rlItfError, "field 'rlItfError'");
    // car_remote both fills carRemote and forwards clicks to onRemotePreview through a debouncing
    // listener, which collapses rapid repeated taps.
    view = finder.findRequiredView(source, R.id.car_remote, "field 'carRemote' and method 'onRemotePreview'");
    target.carRemote = finder.castView(view, R.id.car_remote, "field 'carRemote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemotePreview();
      }
    });
    view = finder.findRequiredView(source, R.id.ic_refresh, "field 'icRefresh' and method 'onRefresh'");
    target.icRefresh = finder.castView(view, R.id.ic_refresh, "field 'icRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefresh();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_retry_remote_tips, "field 'tvRetryRemoteTips'");
    target.tvRetryRemoteTips = finder.castView(view, R.id.tv_retry_remote_tips, "field 'tvRetryRemoteTips'");
    // itfError gets only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.itfError, "method 'onInterfaceFailedRetry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInterfaceFailedRetry();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mapView = null;
    target.mapContainer = null;
    target.rlItfError = null;
    target.carRemote = null;
    target.icRefresh = null;
    target.tvRetryRemoteTips = null;
  }
}
