/*
 * Wires VideoFragment's layout views into its fields and routes delete-button clicks to
 * deleteFile, for ButterKnife to call when the fragment binds its inflated view. bind looks up
 * each id under source and casts it to the field's type, failing if the layout lacks one. unbind
 * nulls the same four fields, so the fragment keeps no view references after ButterKnife.unbind.
 */
package com.syvolin.car.mirror.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class VideoFragment$$ViewBinder<T extends com.syvolin.car.mirror.fragment.VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclePhotoList, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclePhotoList, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = (RelativeLayout) finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    view = finder.findRequiredView(source, R.id.rlDelete, "field 'rlDelete'");
    target.rlDelete = (RelativeLayout) finder.castView(view, R.id.rlDelete, "field 'rlDelete'");
    // One lookup serves both the ivDeleteBtn field and its click handler. The debouncing listener
    // drops rapid repeat taps, so a quick double tap calls deleteFile once.
    view = finder.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'deleteFile'");
    target.ivDeleteBtn = (ImageView) finder.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFile();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;
  }
}
