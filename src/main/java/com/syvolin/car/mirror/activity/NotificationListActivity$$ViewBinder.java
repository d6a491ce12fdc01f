/*
 * Binds NotificationListActivity's views for ButterKnife. bind looks up each required view by id,
 * casts it into the matching field and attaches click listeners, and unbind nulls the same ten
 * fields. The four action-bar views ivBack, tvCancel, ivEdit and tvSelect all route clicks to
 * onActionBarClick with the clicked view, which tells them apart by id. btnMark and btnDelete are
 * not stored in fields and only forward clicks to onEditClick.
 */
package com.syvolin.car.mirror.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.downmenu.DropDownMenu;

public class NotificationListActivity$$ViewBinder<T extends NotificationListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted text, and castView fails with that
    // text when the view is not the field's type.
    view = finder.findRequiredView(source, R.id.dropDownMenu, "field 'dropdownMenu'");
    target.dropdownMenu = finder.castView(view, R.id.dropDownMenu, "field 'dropdownMenu'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.edit_container, "field 'editContainer'");
    target.editContainer = finder.castView(view, R.id.edit_container, "field 'editContainer'");
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onActionBarClick'");
    target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
    // Each listener captures target and passes the clicked view p0, so one handler can serve
    // several buttons. The debouncing base class drops a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionBarClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onActionBarClick'");
    target.tvCancel = finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionBarClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'onActionBarClick'");
    target.ivEdit = finder.castView(view, R.id.ivEdit, "field 'ivEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionBarClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSelect, "field 'tvSelect' and method 'onActionBarClick'");
    target.tvSelect = finder.castView(view, R.id.tvSelect, "field 'tvSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionBarClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    // The edit buttons need only their clicks, so no field is set and unbind has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, R.id.btnMark, "method 'onEditClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDelete, "method 'onEditClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick(p0);
      }
    });
  }

  /**
   * Only the stored fields are nulled. The click listeners stay on the views and still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.dropdownMenu = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.editContainer = null;
    target.ivBack = null;
    target.tvCancel = null;
    target.ivEdit = null;
    target.tvSelect = null;
    target.title = null;
    target.mapView = null;
  }
}
