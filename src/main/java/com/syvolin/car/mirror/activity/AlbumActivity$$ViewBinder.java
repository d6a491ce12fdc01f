/*
 * Connects AlbumActivity's tab strip, pager, the two toolbar text buttons, the edit title and the
 * tab bar container to their layout views by id; ButterKnife.bind runs bind in onCreate and
 * ButterKnife.unbind runs unbind in onDestroy.
 */
package com.syvolin.car.mirror.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.CustomViewPager;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
    // castView casts to the field's declared type, here CustomViewPager, so the layout must use
    // that class for this id or binding fails.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tvBackSelect, "field 'tvBackSelect'");
    target.tvBackSelect = finder.castView(view, R.id.tvBackSelect, "field 'tvBackSelect'");
    view = finder.findRequiredView(source, R.id.tvEditCancle, "field 'tvEditCancle'");
    target.tvEditCancle = finder.castView(view, R.id.tvEditCancle, "field 'tvEditCancle'");
    view = finder.findRequiredView(source, R.id.editTitle, "field 'editTitle'");
    target.editTitle = finder.castView(view, R.id.editTitle, "field 'editTitle'");
    view = finder.findRequiredView(source, R.id.rlTabBar, "field 'mRlTabBar'");
    target.mRlTabBar = finder.castView(view, R.id.rlTabBar, "field 'mRlTabBar'");
  }

  /**
   * Clears all six fields, matching the six bound above, so nothing uses a view of the destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.tvBackSelect = null;
    target.tvEditCancle = null;
    target.editTitle = null;
    target.mRlTabBar = null;
  }
}
