/*
 * Shared loading spinner. newInstance() hands out one static instance until that fragment is
 * destroyed. show() and dismiss() keep a shown flag alongside isAdded() so that repeated calls
 * from several places stay balanced. onDestroy clears the static reference, so the next
 * newInstance() builds a fresh fragment.
 */
package com.syvolin.car.mirror.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syvolin.car.mirror.R;

/**
 * A modal loading spinner. There is one shared instance, so the dismiss of a later
 * newInstance() closes the one that was shown.
 */
public class LoadingDialogFragment extends DialogFragment {

    private static LoadingDialogFragment instance;

    /**
     * show() commits asynchronously, so isAdded() is still false right after it. This flag stops a
     * second show() in that gap from adding the fragment twice.
     */
    private boolean shown;

    public static LoadingDialogFragment newInstance() {
        if (instance == null) {
            instance = new LoadingDialogFragment();
        }
        return instance;
    }

    public void show(FragmentManager manager) {
        if (!isAdded() && !shown) {
            setCancelable(false);
            show(manager, "LoadingDialogFragment");
            shown = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.progress_loading, container, false);
    }

    @Override
    public void dismiss() {
        // Also proceeds when the add is still pending (shown set, not yet added). A later dismiss
        // can then undo a show that has not landed yet.
        if (isAdded() || shown) {
            shown = false;
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so an older instance being destroyed
        // cannot drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
