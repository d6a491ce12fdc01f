/*
 * Copies each layout view that CountFragment needs into its matching field, found by id in the
 * given source and cast to the field's type, and wires the share icon's click to the fragment's
 * onMenuItemClick. bind must run before the fragment touches any of these fields. unbind sets the
 * same thirteen fields back to null so the fragment stops holding its views.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class CountFragment$$ViewBinder<T extends com.syvolin.car.mirror.fragment.CountFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required: ButterKnife fails at bind time when the id is absent,
    // and the quoted text names the field or method in that failure. A layout missing one of these
    // ids therefore breaks here rather than with a null later.
    view = finder.findRequiredView(source, R.id.categories, "field 'mCategories'");
    target.mCategories = finder.castView(view, R.id.categories, "field 'mCategories'");
    view = finder.findRequiredView(source, R.id.periodic, "field 'mPeriodic'");
    target.mPeriodic = finder.castView(view, R.id.periodic, "field 'mPeriodic'");
    view = finder.findRequiredView(source, R.id.count_unit, "field 'mCountUnit'");
    target.mCountUnit = finder.castView(view, R.id.count_unit, "field 'mCountUnit'");
    view = finder.findRequiredView(source, R.id.count_graph, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.count_graph, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.average_speed, "field 'mAverageSpeed'");
    target.mAverageSpeed = finder.castView(view, R.id.average_speed, "field 'mAverageSpeed'");
    view = finder.findRequiredView(source, R.id.average_fuel, "field 'mAverageFuel'");
    target.mAverageFuel = finder.castView(view, R.id.average_fuel, "field 'mAverageFuel'");
    view = finder.findRequiredView(source, R.id.max_speed, "field 'mMaxSpeed'");
    target.mMaxSpeed = finder.castView(view, R.id.max_speed, "field 'mMaxSpeed'");
    view = finder.findRequiredView(source, R.id.danger_count, "field 'mDangerCount'");
    target.mDangerCount = finder.castView(view, R.id.danger_count, "field 'mDangerCount'");
    view = finder.findRequiredView(source, R.id.share_layout, "field 'mShareLayout'");
    target.mShareLayout = finder.castView(view, R.id.share_layout, "field 'mShareLayout'");
    view = finder.findRequiredView(source, R.id.accelerate_count, "field 'mAcceCount'");
    target.mAcceCount = finder.castView(view, R.id.accelerate_count, "field 'mAcceCount'");
    view = finder.findRequiredView(source, R.id.decelerate_count, "field 'mDeceCount'");
    target.mDeceCount = finder.castView(view, R.id.decelerate_count, "field 'mDeceCount'");
    // The share icon is not kept in a field; it only gets a listener. DebouncingOnClickListener
    // drops rapid repeat taps, so a quick double tap does not build and share two snapshots.
    view = finder.findRequiredView(source, R.id.iv_share, "method 'onMenuItemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onMenuItemClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the bound fields are cleared; the click listener set in bind stays on the share view.
    target.mCategories = null;
    target.mPeriodic = null;
    target.mCountUnit = null;
    target.mRecyclerView = null;
    target.mDistance = null;
    target.mTime = null;
    target.mAverageSpeed = null;
    target.mAverageFuel = null;
    target.mMaxSpeed = null;
    target.mDangerCount = null;
    target.mShareLayout = null;
    target.mAcceCount = null;
    target.mDeceCount = null;
  }
}
