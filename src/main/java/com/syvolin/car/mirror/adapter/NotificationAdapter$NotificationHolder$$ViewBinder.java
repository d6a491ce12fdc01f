/*
 * Connects each of the six view fields of a NotificationHolder to the view with the matching id
 * inside the given source, and clears those fields again. bind looks up each id with
 * findRequiredView and then casts the view to the field's type. The description string names the
 * field, so a lookup or cast failure reports which field it was. unbind nulls every field, so the
 * holder stops referencing its views.
 */
package com.syvolin.car.mirror.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;

public class NotificationAdapter$NotificationHolder$$ViewBinder<T extends NotificationAdapter.NotificationHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each id is found and then cast in the same order as the holder's fields. A missing view or a
     * wrong type fails at that step, and the fields after it are left unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ivType, "field 'ivType'");
        target.ivType = (ImageView) finder.castView(view, R.id.ivType, "field 'ivType'");
        view = (View) finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.tvTime = (TextView) finder.castView(view, R.id.tvTime, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.tvEvent, "field 'tvEvent'");
        target.tvEvent = (TextView) finder.castView(view, R.id.tvEvent, "field 'tvEvent'");
        view = (View) finder.findRequiredView(source, R.id.tvDevice, "field 'tvDevice'");
        target.tvDevice = (TextView) finder.castView(view, R.id.tvDevice, "field 'tvDevice'");
        view = (View) finder.findRequiredView(source, R.id.ivLocation, "field 'ivLocation'");
        target.ivLocation = (ImageView) finder.castView(view, R.id.ivLocation, "field 'ivLocation'");
        view = (View) finder.findRequiredView(source, R.id.cbSelect, "field 'cbSelect'");
        target.cbSelect = (CheckBox) finder.castView(view, R.id.cbSelect, "field 'cbSelect'");
    }

    /**
     * Sets all six fields back to null. After this, touching any holder view field before the next
     * bind throws a NullPointerException.
     */
    @Override public void unbind(T target) {
        target.ivType = null;
        target.tvTime = null;
        target.tvEvent = null;
        target.tvDevice = null;
        target.ivLocation = null;
        target.cbSelect = null;
    }
}
