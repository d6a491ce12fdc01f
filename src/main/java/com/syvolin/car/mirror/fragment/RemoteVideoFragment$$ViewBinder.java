/*
 * Wires the fragment's layout views into its fields and hooks the delete button's click to its
 * deleteFile method. bind looks up each view by resource id and casts it to the field's type.
 * unbind clears the same six fields, so the fragment holds no views once it is torn down.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;

public class RemoteVideoFragment$$ViewBinder<T extends RemoteVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.recyclePhotoList, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclePhotoList, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    view = finder.findRequiredView(source, R.id.ivNoPhoto, "field 'ivNoPhoto'");
    target.ivNoPhoto = finder.castView(view, R.id.ivNoPhoto, "field 'ivNoPhoto'");
    view = finder.findRequiredView(source, R.id.tvNoPhoto, "field 'tvNoPhoto'");
    target.tvNoPhoto = finder.castView(view, R.id.tvNoPhoto, "field 'tvNoPhoto'");
    view = finder.findRequiredView(source, R.id.rlDelete, "field 'rlDelete'");
    target.rlDelete = finder.castView(view, R.id.rlDelete, "field 'rlDelete'");
    view = finder.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'deleteFile'");
    target.ivDeleteBtn = finder.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'");
    // The debouncing listener drops clicks that arrive in quick succession, so rapid repeat taps
    // do not each start a delete.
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
    target.ivNoPhoto = null;
    target.tvNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;
  }
}
