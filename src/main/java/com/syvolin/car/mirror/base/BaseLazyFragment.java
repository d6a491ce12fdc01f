/*
 * Runs lazyLoad each time the page becomes visible while its view exists, whichever of the two
 * happens last, so it can run more than once.
 */
package com.syvolin.car.mirror.base;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that loads its data only once its view exists and its page is shown.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean isViewCreated;

    protected abstract void lazyLoad();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Covers a page that was marked visible before its view was made.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a visibility change between two views does not load into a missing view.
        isViewCreated = false;
    }
}
