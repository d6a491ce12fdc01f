/*
 * Binds the six LabelLayout rows of a UserSettingActivity to views looked up by id in the given
 * source, and releases them again. bind finds each view with findRequiredView and then uses
 * castView to assign it to the matching field of the target. unbind sets every one of those fields
 * back to null so the activity no longer holds the views.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.LabelLayout;

public class UserSettingActivity$$ViewBinder<T extends UserSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the layout must contain all six ids; the quoted field name is
    // the description the finder reports if one is missing.
    view = finder.findRequiredView(source, R.id.ll_user_logo, "field 'llUserLogo'");
    target.llUserLogo = finder.castView(view, R.id.ll_user_logo, "field 'llUserLogo'");
    view = finder.findRequiredView(source, R.id.ll_user_email, "field 'llUserEmail'");
    target.llUserEmail = finder.castView(view, R.id.ll_user_email, "field 'llUserEmail'");
    view = finder.findRequiredView(source, R.id.ll_user_name, "field 'llUserName'");
    target.llUserName = finder.castView(view, R.id.ll_user_name, "field 'llUserName'");
    view = finder.findRequiredView(source, R.id.ll_user_password, "field 'llUserPsw'");
    target.llUserPsw = finder.castView(view, R.id.ll_user_password, "field 'llUserPsw'");
    view = finder.findRequiredView(source, R.id.ll_user_tel, "field 'llUserTel'");
    target.llUserTel = finder.castView(view, R.id.ll_user_tel, "field 'llUserTel'");
    view = finder.findRequiredView(source, R.id.ll_switch, "field 'llSwitch'");
    target.llSwitch = finder.castView(view, R.id.ll_switch, "field 'llSwitch'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields in unbind is the counterpart of bind, and the target must not use these
    // rows afterwards.
    target.llUserLogo = null;
    target.llUserEmail = null;
    target.llUserName = null;
    target.llUserPsw = null;
    target.llUserTel = null;
    target.llSwitch = null;
  }
}
