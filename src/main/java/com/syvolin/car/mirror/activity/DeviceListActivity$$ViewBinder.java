/*
 * Connects DeviceListActivity's pull-to-refresh layout, device list and empty-state view to their
 * layout views by id, and unbind clears them; ButterKnife.bind in onCreate runs bind and
 * ButterKnife.unbind in onDestroy runs unbind.
 */
package com.syvolin.car.mirror.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class DeviceListActivity$$ViewBinder<T extends DeviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.device_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.device_recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.rlNoPhoto = null;
  }
}
