/*
 * Binds the three password input layouts of ResetPswActivity. bind looks up each required view by
 * its id in the source, casts it and stores it in the target's field. unbind sets the same three
 * fields back to null.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.EdittextLayout;

public class ResetPswActivity$$ViewBinder<T extends ResetPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etlOldPsw, "field 'etlOldPsw'");
    target.etlOldPsw = finder.castView(view, R.id.etlOldPsw, "field 'etlOldPsw'");
    view = finder.findRequiredView(source, R.id.etlNewPsw, "field 'etlNewPsw'");
    target.etlNewPsw = finder.castView(view, R.id.etlNewPsw, "field 'etlNewPsw'");
    view = finder.findRequiredView(source, R.id.etlNewPswOk, "field 'etlNewPswOk'");
    target.etlNewPswOk = finder.castView(view, R.id.etlNewPswOk, "field 'etlNewPswOk'");
  }

  @Override public void unbind(T target) {
    target.etlOldPsw = null;
    target.etlNewPsw = null;
    target.etlNewPswOk = null;
  }
}
