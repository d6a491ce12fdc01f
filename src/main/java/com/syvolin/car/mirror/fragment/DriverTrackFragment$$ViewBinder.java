/*
 * Connects DriverTrackFragment's view fields and zoom handlers to the views of its inflated
 * layout. bind looks up each view by resource id, casts it to the field's declared type and
 * assigns it. It then attaches click listeners to the two zoom buttons that forward to the
 * target's onMapZoomLarge and onMapZoomSmall. unbind clears the same ten view fields so the
 * fragment stops holding the views, and leaves the button listeners in place.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.syvolin.car.mirror.R;

public class DriverTrackFragment$$ViewBinder<T extends DriverTrackFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so a missing id in the layout fails the bind, and the quoted
   * string names the field or method that needed that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drive_map, "field 'aMapView'");
    target.aMapView = finder.castView(view, R.id.drive_map, "field 'aMapView'");
    view = finder.findRequiredView(source, R.id.drive_distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.drive_distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.drive_speed, "field 'mSpeed'");
    target.mSpeed = finder.castView(view, R.id.drive_speed, "field 'mSpeed'");
    view = finder.findRequiredView(source, R.id.drive_average, "field 'mAverageSpeed'");
    target.mAverageSpeed = finder.castView(view, R.id.drive_average, "field 'mAverageSpeed'");
    view = finder.findRequiredView(source, R.id.drive_fuel, "field 'mFuel'");
    target.mFuel = finder.castView(view, R.id.drive_fuel, "field 'mFuel'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mMapContainer'");
    target.mMapContainer = finder.castView(view, R.id.map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.drive_anim, "field 'mMarkerContainer'");
    target.mMarkerContainer = finder.castView(view, R.id.drive_anim, "field 'mMarkerContainer'");
    view = finder.findRequiredView(source, R.id.drive_time, "field 'mDriveTime'");
    target.mDriveTime = finder.castView(view, R.id.drive_time, "field 'mDriveTime'");
    view = finder.findRequiredView(source, R.id.drive_date, "field 'mDriveDate'");
    target.mDriveDate = finder.castView(view, R.id.drive_date, "field 'mDriveDate'");
    view = finder.findRequiredView(source, R.id.ll_obd, "field 'OBDLayout'");
    target.OBDLayout = finder.castView(view, R.id.ll_obd, "field 'OBDLayout'");
    view = finder.findRequiredView(source, R.id.zoom_large, "method 'onMapZoomLarge'");
    // A debouncing listener ignores further clicks until the main thread has run its posted reset,
    // so a rapid double tap on a zoom button gives a single zoom step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMapZoomLarge(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_small, "method 'onMapZoomSmall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMapZoomSmall(p0);
      }
    });
  }

  /**
   * Only the field references are nulled here; the map's own teardown is left to the fragment,
   * whose onDestroy calls aMapView.onDestroy before unbinding.
   */
  @Override public void unbind(T target) {
    target.aMapView = null;
    target.mDistance = null;
    target.mSpeed = null;
    target.mAverageSpeed = null;
    target.mFuel = null;
    target.mMapContainer = null;
    target.mMarkerContainer = null;
    target.mDriveTime = null;
    target.mDriveDate = null;
    target.OBDLayout = null;
  }
}
