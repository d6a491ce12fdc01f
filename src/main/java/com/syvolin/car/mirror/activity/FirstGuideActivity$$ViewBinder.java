/*
 * Binds the guide screen's two view pagers and its page-index label from the inflated layout onto
 * the activity's fields. It clears them again on unbind. Each lookup is a required one, so a
 * layout that lacks any of the three ids fails inside bind rather than leaving a field null.
 */
package com.syvolin.car.mirror.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class FirstGuideActivity$$ViewBinder<T extends com.syvolin.car.mirror.activity.FirstGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.bgViewPager, "field 'bgViewPager'");
    target.bgViewPager = (ViewPager) finder.castView(view, R.id.bgViewPager, "field 'bgViewPager'");
    view = (View) finder.findRequiredView(source, R.id.tv_index, "field 'tvPageIndex'");
    target.tvPageIndex = (TextView) finder.castView(view, R.id.tv_index, "field 'tvPageIndex'");
  }

  /**
   * Nulls the same three fields so the activity no longer holds its views once it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.bgViewPager = null;
    target.tvPageIndex = null;
  }
}
