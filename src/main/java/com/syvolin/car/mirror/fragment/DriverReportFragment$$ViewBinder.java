/*
 * Looks up four required views in the given source through ButterKnife's Finder, casts each to its
 * field's type and stores it on the DriverReportFragment target. unbind clears the same fields.
 * Each lookup passes the view id together with a description naming the field it fills.
 */
package com.syvolin.car.mirror.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.DriveCurveView;

public class DriverReportFragment$$ViewBinder<T extends DriverReportFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.drive_time, "field 'mDriveTime'");
    target.mDriveTime = (TextView) finder.castView(view, R.id.drive_time, "field 'mDriveTime'");
    view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.drive_report, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.drive_report, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.drive_curve, "field 'mCurveView'");
    target.mCurveView = (DriveCurveView) finder.castView(view, R.id.drive_curve, "field 'mCurveView'");
  }

  /**
   * Resets exactly the four fields that bind assigns, so the target stops referencing the views;
   * any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mDriveTime = null;
    target.mScrollView = null;
    target.mRecyclerView = null;
    target.mCurveView = null;
  }
}
