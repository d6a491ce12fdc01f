/*
 * Attaches PhotoFragment's four view fields to the views found by id in its inflated layout, and
 * sends clicks on the delete button to deleteFile through a debouncing listener. bind must run
 * before those fields are used, and unbind sets them back to null.
 */
package com.syvolin.car.mirror.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class PhotoFragment$$ViewBinder<T extends PhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description string if the id is absent,
    // so a layout missing any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.recyclePhotoList, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclePhotoList, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    view = finder.findRequiredView(source, R.id.rlDelete, "field 'rlDelete'");
    target.rlDelete = finder.castView(view, R.id.rlDelete, "field 'rlDelete'");
    view = finder.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'deleteFile'");
    target.ivDeleteBtn = finder.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'");
    // The listener goes on the same view stored in ivDeleteBtn; unbind clears the field but leaves
    // this listener on the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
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
