/*
 * Connects the scan image and the how-to-bind text of a DriverFragment view to its onScanBtnClick
 * and onHowToBindClick handlers. Debouncing click listeners drop rapid repeat taps, and
 * findRequiredView fails if either view is missing.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class DriverFragment$$ViewBinder<T extends DriverFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ivScanBtn, "method 'onScanBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanBtnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvHowBindBtn, "method 'onHowToBindClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHowToBindClick();
      }
    });
  }

  /**
   * Nothing is released here because no view references are stored on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
