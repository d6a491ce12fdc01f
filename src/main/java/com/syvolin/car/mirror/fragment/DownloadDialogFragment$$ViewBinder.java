/*
 * Connects the download dialog's six view fields to the views with matching ids in its inflated
 * layout, and clears them again when the views are released.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class DownloadDialogFragment$$ViewBinder<T extends com.syvolin.car.mirror.fragment.DownloadDialogFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is looked up by id with findRequiredView, which fails with the quoted field name
     * if the layout lacks that id. castView then casts the view to the field's declared type, so a
     * wrong view type is also caught here rather than later.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
        view = finder.findRequiredView(source, R.id.tvPercent, "field 'tvPercent'");
        target.tvPercent = finder.castView(view, R.id.tvPercent, "field 'tvPercent'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.tvProgress, "field 'tvProgress'");
        target.tvProgress = finder.castView(view, R.id.tvProgress, "field 'tvProgress'");
        view = finder.findRequiredView(source, R.id.tvSpeed, "field 'tvSpeed'");
        target.tvSpeed = finder.castView(view, R.id.tvSpeed, "field 'tvSpeed'");
        view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
        target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    }

    /**
     * Nulls every bound field so the fragment no longer references views from a layout that is
     * being torn down.
     */
    @Override public void unbind(T target) {
        target.tvStatus = null;
        target.tvPercent = null;
        target.progressBar = null;
        target.tvProgress = null;
        target.tvSpeed = null;
        target.btnCancel = null;
    }
}
