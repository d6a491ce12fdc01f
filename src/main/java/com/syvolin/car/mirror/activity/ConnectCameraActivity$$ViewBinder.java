/*
 * Binds three views of ConnectCameraActivity by id: bind finds the guide video, the page flipper
 * and the top image in the given source, fails if any is absent, and stores them in the activity's
 * package-visible fields; unbind clears the same three fields.
 */
package com.syvolin.car.mirror.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class ConnectCameraActivity$$ViewBinder<T extends ConnectCameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vvGuide, "field 'vvGuide'");
    target.vvGuide = finder.castView(view, R.id.vvGuide, "field 'vvGuide'");
    view = finder.findRequiredView(source, R.id.vfContainer, "field 'vfContainer'");
    target.vfContainer = finder.castView(view, R.id.vfContainer, "field 'vfContainer'");
    view = finder.findRequiredView(source, R.id.ivScanWifiTop, "field 'ivScanWifiTop'");
    target.ivScanWifiTop = finder.castView(view, R.id.ivScanWifiTop, "field 'ivScanWifiTop'");
  }

  /**
   * Nulling the fields drops the activity's references to the views once the binding ends.
   */
  @Override
  public void unbind(T target) {
    target.vvGuide = null;
    target.vfContainer = null;
    target.ivScanWifiTop = null;
  }
}
