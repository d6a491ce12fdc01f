package com.syvolin.car.mirror.fragment;

import android.support.v4.app.DialogFragment;

/**
 * The dialog SimpleDialogClickListener is told about.
 */
public class SimpleDialogFragment extends DialogFragment {
}
