/*
 * Binds the user-rename screen's name input layout and commit button to its fields by id, failing
 * with the quoted field name if an id is missing from the layout, and unbind sets both fields back
 * to null.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class ResetNameActivity$$ViewBinder<T extends com.syvolin.car.mirror.activity.ResetNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etlName, "field 'etlName'");
    target.etlName = finder.castView(view, R.id.etlName, "field 'etlName'");
    view = finder.findRequiredView(source, R.id.btnCommit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btnCommit, "field 'btnCommit'");
  }

  @Override public void unbind(T target) {
    target.etlName = null;
    target.btnCommit = null;
  }
}
