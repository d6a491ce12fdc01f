/*
 * Wires the inflated UserFragment layout to the fragment. bind looks up each view by resource id
 * in the source, stores it in the matching field of the target, and attaches click listeners that
 * call the fragment's navigation methods; unbind nulls those same fields again. bind has to run
 * after the layout is inflated and before any field is read, and unbind clears only fields,
 * leaving the listeners on the views. Every lookup is required, so a layout lacking any of these
 * ids makes bind fail instead of leaving a field null.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

/**
 * The type parameter lets one binder serve UserFragment or a subclass; the code writes the fields
 * directly, which works because it sits in the fragment's package and the fields carry no private
 * modifier.
 */
public class UserFragment$$ViewBinder<T extends com.syvolin.car.mirror.fragment.UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target rather than view, so
    // overwriting view later does not change what a click calls.
    View view;
    // findRequiredView fails when the id is absent and quotes the description in its error, naming
    // both the field and the click method tied to this id.
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'gotoSetting'");
    target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    // ButterKnife's debouncing listener drops a click that arrives before the main thread has
    // re-enabled clicks after the previous one, so a fast double tap opens the settings screen
    // once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoSetting();
      }
    });
    // Plain field bindings: find the view, then castView checks it against the field's declared
    // type and reports this id and field name if the types do not match.
    view = finder.findRequiredView(source, R.id.user_logo, "field 'userLogo'");
    target.userLogo = finder.castView(view, R.id.user_logo, "field 'userLogo'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_drive_miles, "field 'tvDriveMiles'");
    target.tvDriveMiles = finder.castView(view, R.id.tv_drive_miles, "field 'tvDriveMiles'");
    view = finder.findRequiredView(source, R.id.tv_drive_hours, "field 'tvDriveHours'");
    target.tvDriveHours = finder.castView(view, R.id.tv_drive_hours, "field 'tvDriveHours'");
    view = finder.findRequiredView(source, R.id.ll_device_manager, "field 'llDeviceManager' and method 'gotoDeviceManage'");
    target.llDeviceManager = finder.castView(view, R.id.ll_device_manager, "field 'llDeviceManager'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoDeviceManage();
      }
    });
    view = finder.findRequiredView(source, R.id.contentScrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.contentScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.rlToolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.rlToolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbarBg, "field 'toolbarBg'");
    // toolbarBg, interval, flNotification and llMirrorVideo are declared as plain View, so the
    // found view is assigned as is, without castView.
    target.toolbarBg = view;
    view = finder.findRequiredView(source, R.id.interval, "field 'interval'");
    target.interval = view;
    view = finder.findRequiredView(source, R.id.roundImg1, "field 'roundImg1'");
    target.roundImg1 = finder.castView(view, R.id.roundImg1, "field 'roundImg1'");
    view = finder.findRequiredView(source, R.id.roundImg2, "field 'roundImg2'");
    target.roundImg2 = finder.castView(view, R.id.roundImg2, "field 'roundImg2'");
    view = finder.findRequiredView(source, R.id.roundImg3, "field 'roundImg3'");
    target.roundImg3 = finder.castView(view, R.id.roundImg3, "field 'roundImg3'");
    view = finder.findRequiredView(source, R.id.iv_point, "field 'ivPoint'");
    target.ivPoint = finder.castView(view, R.id.iv_point, "field 'ivPoint'");
    view = finder.findRequiredView(source, R.id.flNotification, "field 'flNotification'");
    target.flNotification = view;
    view = finder.findRequiredView(source, R.id.ll_video, "field 'llMirrorVideo' and method 'gotoVideo'");
    target.llMirrorVideo = view;
    // The mirror-video entry gets both a field, used by the fragment to show or hide it, and a
    // click handler.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoVideo();
      }
    });
    // From here on each id is bound only for its click handler; the fragment keeps no field for
    // these views, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_notification, "method 'gotoNotification'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoNotification();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_album, "method 'gotoAlbum'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoAlbum();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_intall, "method 'gotoInstallTeach'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoInstallTeach();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_useage, "method 'gotoUseageExplain'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoUseageExplain();
      }
    });
    view = finder.findRequiredView(source, R.id.llShopping, "method 'gotoShopping'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoShopping();
      }
    });
    view = finder.findRequiredView(source, R.id.llBBS, "method 'gotoBBS'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoBBS();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_question, "method 'gotoQuestion'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about, "method 'gotoAbout'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.gotoAbout();
      }
    });
  }

  /**
   * Nulls all sixteen fields set in bind, in the same order; UserFragment.onDestroy reaches this
   * through ButterKnife.unbind.
   */
  @Override
  public void unbind(T target) {
    target.ivSetting = null;
    target.userLogo = null;
    target.tvUserName = null;
    target.tvDriveMiles = null;
    target.tvDriveHours = null;
    target.llDeviceManager = null;
    target.mScrollView = null;
    target.mToolbar = null;
    target.toolbarBg = null;
    target.interval = null;
    target.roundImg1 = null;
    target.roundImg2 = null;
    target.roundImg3 = null;
    target.ivPoint = null;
    target.flNotification = null;
    target.llMirrorVideo = null;
  }
}
