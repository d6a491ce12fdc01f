/*
 * Fills the iv, tv and root fields of a CarDetailRetryView with the views that have those ids
 * under source; findRequiredView fails when an id is absent. unbind clears the three fields again,
 * and ButterKnife.unbind in the view's detach handler leads there.
 */
package com.syvolin.car.mirror.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class CarDetailRetryView$$ViewBinder<T extends CarDetailRetryView> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
		target.iv = finder.castView(view, R.id.iv, "field 'iv'");
		view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
		target.tv = finder.castView(view, R.id.tv, "field 'tv'");
		view = finder.findRequiredView(source, R.id.root, "field 'root'");
		target.root = finder.castView(view, R.id.root, "field 'root'");
	}

	@Override public void unbind(T target) {
		target.iv = null;
		target.tv = null;
		target.root = null;
	}
}
