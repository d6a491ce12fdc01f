/*
 * Error dialog for a failed device bind. reason() turns the server's code into a string resource,
 * and onCreateView shows that text. Each button either goes to the listener given to newInstance
 * or, when there is none, simply closes the dialog. The dialog cannot be cancelled, so a button
 * tap is the only way out.
 */
package com.syvolin.car.mirror.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.listener.DialogFragmentClickListener;

/**
 * Says why binding a device failed, by the server's code ("" when the server was not reached),
 * with quit (left) and retry (right). Restored without its listener, as after a rotation, either
 * button only closes it.
 */
public class BindFailedDialogFragment extends DialogFragment {

    private static final String CODE = "code";
    private DialogFragmentClickListener listener;

    /**
     * The code goes into the arguments Bundle so it survives recreation, while the listener is
     * kept only in a field. setCancelable(false) disables the back key and outside taps.
     */
    public static BindFailedDialogFragment newInstance(String code, DialogFragmentClickListener listener) {
        BindFailedDialogFragment fragment = new BindFailedDialogFragment();
        Bundle args = new Bundle();
        args.putString(CODE, code);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.setCancelable(false);
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, "BindFailedDialogFragment");
    }

    /**
     * A null code is treated like "" and gets the generic request_error. Three listed codes each
     * pick their own message, and any other code, e.g. "12345", falls to bind_failed.
     */
    static int reason(String code) {
        switch (code == null ? "" : code) {
            case "":
                return R.string.request_error;
            case "20243":
                return R.string.bind_failed_other_user;
            case "20272":
                return R.string.bind_failed_already;
            case "40120":
                return R.string.bind_failed_unknown_code;
            default:
                return R.string.bind_failed;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_bind_failed, container, false);
        String code = getArguments().getString(CODE);
        ((TextView) view.findViewById(R.id.tvBindFailedReason)).setText(reason(code));
        // With a listener set, the tap does not dismiss here, so the listener has to close the
        // dialog or keep it open, for instance for a retry.
        view.findViewById(R.id.btnLeft).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogLeftBtnClick(this);
            } else {
                dismiss();
            }
        });
        view.findViewById(R.id.btnRight).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogRightBtnClick(this);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
