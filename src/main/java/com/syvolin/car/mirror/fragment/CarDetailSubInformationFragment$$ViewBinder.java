/*
 * Binds the views of CarDetailSubInformationFragment by resource id and wires their clicks. bind
 * looks up fifteen views in the source, casts each to its field's type and stores it on the
 * target. Seven of them also get a debounced click listener that calls one of the target's handler
 * methods, and the three retry views all share onRetry. unbind sets the same fifteen fields back
 * to null, so the fragment's null checks on its views can tell that it has no live layout.
 */
package com.syvolin.car.mirror.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.widget.CarDetailRetryView;

/**
 * The target type must be the fragment or a subclass of it. The fields and handlers it writes or
 * calls are accessed directly, so they must stay visible within this package.
 */
public class CarDetailSubInformationFragment$$ViewBinder<T extends com.syvolin.car.mirror.fragment.CarDetailSubInformationFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * source is the root passed to ButterKnife.bind, here the inflated fragment layout, and finder
     * searches it. Each view is looked up, cast and assigned in turn, so the first missing or
     * wrongly typed view stops the whole bind with an exception.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, and castView
        // fails when the view is not a TextView. A layout change that drops or retypes this id
        // breaks binding instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.car_location_tv_address, "field 'carLocationTvAddress'");
        target.carLocationTvAddress = (TextView) finder.castView(view, R.id.car_location_tv_address, "field 'carLocationTvAddress'");
        view = finder.findRequiredView(source, R.id.car_location_tv_specific_address, "field 'carLocationTvSpecificAddress'");
        target.carLocationTvSpecificAddress = (TextView) finder.castView(view, R.id.car_location_tv_specific_address, "field 'carLocationTvSpecificAddress'");
        view = finder.findRequiredView(source, R.id.my_location_tv_address, "field 'myLocationTvAddress'");
        target.myLocationTvAddress = (TextView) finder.castView(view, R.id.my_location_tv_address, "field 'myLocationTvAddress'");
        view = finder.findRequiredView(source, R.id.my_location_tv_specific_address, "field 'myLocationTvSpecificAddress'");
        target.myLocationTvSpecificAddress = (TextView) finder.castView(view, R.id.my_location_tv_specific_address, "field 'myLocationTvSpecificAddress'");
        view = finder.findRequiredView(source, R.id.path_tv_distance, "field 'pathTvDistance'");
        target.pathTvDistance = (TextView) finder.castView(view, R.id.path_tv_distance, "field 'pathTvDistance'");
        // The description names both the field and the handler method, because this view is stored
        // and also gets a listener. Either name then appears in any lookup error.
        view = finder.findRequiredView(source, R.id.path_rl_guide, "field 'pathRlGuide' and method 'onGuideClick'");
        target.pathRlGuide = (RelativeLayout) finder.castView(view, R.id.path_rl_guide, "field 'pathRlGuide'");
        // The listener keeps a reference to the final target and calls onGuideClick on it. The
        // debouncing base class ignores a second click that arrives in quick succession, so one
        // tap cannot start navigation twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onGuideClick();
            }
        });
        // All three retry views call the same onRetry, so the fragment cannot tell which row was
        // tapped. Which retry view is visible and clickable is decided by the fragment's
        // updateFailView.
        view = finder.findRequiredView(source, R.id.btn_retry1, "field 'btnRetry1' and method 'onRetry'");
        target.btnRetry1 = (CarDetailRetryView) finder.castView(view, R.id.btn_retry1, "field 'btnRetry1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onRetry();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_retry2, "field 'btnRetry2' and method 'onRetry'");
        target.btnRetry2 = (CarDetailRetryView) finder.castView(view, R.id.btn_retry2, "field 'btnRetry2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onRetry();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_retry3, "field 'btnRetry3' and method 'onRetry'");
        target.btnRetry3 = (CarDetailRetryView) finder.castView(view, R.id.btn_retry3, "field 'btnRetry3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onRetry();
            }
        });
        view = finder.findRequiredView(source, R.id.car_location_tv_error, "field 'carLocationTvError'");
        target.carLocationTvError = (TextView) finder.castView(view, R.id.car_location_tv_error, "field 'carLocationTvError'");
        view = finder.findRequiredView(source, R.id.my_location_tv_error, "field 'myLocationTvError'");
        target.myLocationTvError = (TextView) finder.castView(view, R.id.my_location_tv_error, "field 'myLocationTvError'");
        view = finder.findRequiredView(source, R.id.path_tv_error, "field 'pathTvError'");
        target.pathTvError = (TextView) finder.castView(view, R.id.path_tv_error, "field 'pathTvError'");
        // The three container rows each map to their own handler, and the fragment turns each one
        // into a different moveCamera code.
        view = finder.findRequiredView(source, R.id.car_location_container, "field 'carLocationContainer' and method 'onCarLocationContainerClick'");
        target.carLocationContainer = (RelativeLayout) finder.castView(view, R.id.car_location_container, "field 'carLocationContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCarLocationContainerClick();
            }
        });
        view = finder.findRequiredView(source, R.id.my_location_container, "field 'myLocationContainer' and method 'onMyLocationClick'");
        target.myLocationContainer = (RelativeLayout) finder.castView(view, R.id.my_location_container, "field 'myLocationContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onMyLocationClick();
            }
        });
        view = finder.findRequiredView(source, R.id.path_container, "field 'pathContainer' and method 'onPathContainerClick'");
        target.pathContainer = (RelativeLayout) finder.castView(view, R.id.path_container, "field 'pathContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPathContainerClick();
            }
        });
    }

    /**
     * This nulls exactly the fifteen fields that bind sets. The fragment's update methods guard on
     * carLocationTvAddress or pathTvError being null, so after this runs they return without
     * touching views. Any field added to bind must also be cleared here.
     */
    @Override public void unbind(T target) {
        target.carLocationTvAddress = null;
        target.carLocationTvSpecificAddress = null;
        target.myLocationTvAddress = null;
        target.myLocationTvSpecificAddress = null;
        target.pathTvDistance = null;
        target.pathRlGuide = null;
        target.btnRetry1 = null;
        target.btnRetry2 = null;
        target.btnRetry3 = null;
        target.carLocationTvError = null;
        target.myLocationTvError = null;
        target.pathTvError = null;
        target.carLocationContainer = null;
        target.myLocationContainer = null;
        target.pathContainer = null;
    }
}
