/*
 * Binds the four child views of a grid cell into an ItemViewHodler: the thumbnail, the selection
 * overlay, the video badge and the duration label. bind resolves each id under the row view and
 * casts it, failing if the layout lacks one. unbind sets all four fields back to null.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class VideoFragment$ItemViewHodler$$ViewBinder<T extends com.syvolin.car.mirror.fragment.VideoFragment.ItemViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    target.ivAlbumItem = (ImageView) finder.castView(view, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    view = finder.findRequiredView(source, R.id.rlSelectFlag, "field 'rlSelectFlag'");
    target.rlSelectFlag = (RelativeLayout) finder.castView(view, R.id.rlSelectFlag, "field 'rlSelectFlag'");
    view = finder.findRequiredView(source, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    target.ivVideoFlag = (ImageView) finder.castView(view, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    view = finder.findRequiredView(source, R.id.tvVideoDuration, "field 'tvVideoDuration'");
    target.tvVideoDuration = (TextView) finder.castView(view, R.id.tvVideoDuration, "field 'tvVideoDuration'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the cell's views be released once the holder is unbound.
    target.ivAlbumItem = null;
    target.rlSelectFlag = null;
    target.ivVideoFlag = null;
    target.tvVideoDuration = null;
  }
}
