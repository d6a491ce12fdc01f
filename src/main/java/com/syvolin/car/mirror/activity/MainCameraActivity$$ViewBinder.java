/*
 * Connects MainCameraActivity to its layout for ButterKnife. bind looks up four buttons in the
 * given source, stores the first two in the activity's fields and routes each button's clicks to
 * its matching onButtonN method, while unbind clears the two stored fields. button4 and button5
 * get only a listener, so unbind has nothing of theirs to clear.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class MainCameraActivity$$ViewBinder<T extends MainCameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // without button1 stops binding here.
    view = finder.findRequiredView(source, R.id.button1, "field 'button1' and method 'onButton1Click'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButton1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.button2, "field 'button2' and method 'onButton2Click'");
    target.button2 = finder.castView(view, R.id.button2, "field 'button2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButton2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.button4, "method 'onButton4Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButton4Click();
      }
    });
    view = finder.findRequiredView(source, R.id.button5, "method 'onButton5Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButton5Click();
      }
    });
  }

  @Override public void unbind(T target) {
    target.button1 = null;
    target.button2 = null;
  }
}
