/*
 * Connects an inflated StrokeFragment layout to the fragment. bind looks up six views by id,
 * stores each in the matching target field, and attaches click handlers to the two month buttons.
 * unbind clears the same six fields. bind must run before any of those fields are read, and after
 * unbind they are null again.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

/**
 * 行程记录主界面，ButterKnife 生成代码
 * 
 */
public class StrokeFragment$$ViewBinder<T extends StrokeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.rvStrokeList, "field 'rvStrokeList'");
        target.rvStrokeList = finder.castView(view, R.id.rvStrokeList, "field 'rvStrokeList'");
        view = finder.findRequiredView(source, R.id.llHasStroke, "field 'llHasStroke'");
        target.llHasStroke = finder.castView(view, R.id.llHasStroke, "field 'llHasStroke'");
        view = finder.findRequiredView(source, R.id.tvMonNumber, "field 'tvMonNumber'");
        target.tvMonNumber = finder.castView(view, R.id.tvMonNumber, "field 'tvMonNumber'");
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        View view1;
        view1 = finder.findRequiredView(source, R.id.rlLeftBtn, "field 'rlLeftBtn' and method 'onLeftBtnClick'");
        target.rlLeftBtn = finder.castView(view1, R.id.rlLeftBtn, "field 'rlLeftBtn'");
        // DebouncingOnClickListener ignores further taps that arrive before the previous one has
        // been handled, so a quick double tap does not shift the month twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLeftBtnClick();
            }
        });
        view1 = finder.findRequiredView(source, R.id.rlRightBtn, "field 'rlRightBtn' and method 'onRightBtnClick'");
        target.rlRightBtn = finder.castView(view1, R.id.rlRightBtn, "field 'rlRightBtn'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRightBtnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rvStrokeList = null;
        target.llHasStroke = null;
        target.tvMonNumber = null;
        target.swipeRefreshLayout = null;
        target.rlLeftBtn = null;
        target.rlRightBtn = null;
    }
}
