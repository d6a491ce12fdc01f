/*
 * Builder-style dialog. Each setter only stores a field and returns this, so calls can be chained
 * before show(). onCreateView reads those fields once, when the view is built, so changes made
 * after that are not reflected on screen. The settings live in plain fields rather than fragment
 * arguments, so an instance the system recreates starts from the defaults. Button taps and cancels
 * are routed to the single CommonDialogClickListener.
 */
package com.syvolin.car.mirror.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;

/**
 * The app's dialog: a title, a message or a custom view, and one or two buttons. A button tap
 * closes it and then tells the listener.
 */
public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

    private CharSequence title;
    private String message;
    private String leftText;
    private String rightText;
    private boolean single;
    /**
     * Defaults to true. It is applied through setCancelable in onCreateView, not at the moment
     * cancelable() is called.
     */
    private boolean isCancelable = true;
    private View contentView;
    private CommonDialogClickListener listener;

    public static CommonDialogFragment newInstance() {
        return new CommonDialogFragment();
    }

    public static CommonDialogFragment newInstance(CommonDialogClickListener listener) {
        return new CommonDialogFragment().setDialogClickListener(listener);
    }

    public CommonDialogFragment setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialogFragment setLeftButtonText(String text) {
        this.leftText = text;
        return this;
    }

    public CommonDialogFragment setRightButtonText(String text) {
        this.rightText = text;
        return this;
    }

    public CommonDialogFragment singleButton() {
        this.single = true;
        return this;
    }

    public CommonDialogFragment cancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    public CommonDialogFragment setDialogClickListener(CommonDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonDialogFragment setContentView(View view) {
        this.contentView = view;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "CommonDialogFragment");
    }

    /**
     * Sets the listener before showing, so the first tap already reaches it.
     */
    public void show(FragmentManager manager, CommonDialogClickListener listener) {
        setDialogClickListener(listener);
        show(manager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Applied here because cancelable() only records the wish. With false, the back key and
        // outside taps do nothing, so onCancel is never reached.
        setCancelable(isCancelable);
        View view = inflater.inflate(R.layout.fragment_common_dialog, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvDialogMessage);
        TextView btnLeft = (TextView) view.findViewById(R.id.btnDialogLeft);
        TextView btnRight = (TextView) view.findViewById(R.id.btnDialogRight);
        tvTitle.setText(title);
        // A null or empty title hides the whole row instead of leaving a blank line. The message
        // below is handled the same way.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (contentView != null) {
            // A View can have only one parent, so it is detached from any earlier container first.
            // Without this, re-inflating the dialog with the same view would make addView throw
            // IllegalStateException.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            ((FrameLayout) view.findViewById(R.id.flDialogContent)).addView(contentView);
        }
        // A missing label falls back to the cancel or ok string, so a bare instance shows cancel
        // and ok.
        btnLeft.setText(leftText != null ? leftText : getString(R.string.cancel));
        btnRight.setText(rightText != null ? rightText : getString(R.string.ok));
        // In single mode the left button and its divider disappear, leaving only the right button.
        // Its tap is still reported as onDialogRightBtnClick.
        btnLeft.setVisibility(single ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.vDialogDivider).setVisibility(single ? View.GONE : View.VISIBLE);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        return view;
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener can safely show another
     * dialog. Any view other than the left button counts as the right one.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btnDialogLeft) {
            listener.onDialogLeftBtnClick(this);
        } else {
            listener.onDialogRightBtnClick(this);
        }
    }

    /**
     * Reached only through the back key or an outside tap while the dialog is cancelable. Button
     * taps dismiss without cancelling, so they never arrive here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelBtnClick(this);
        }
    }

    /**
     * Skipped when the fragment is not attached, which makes a second call, or a call before show,
     * do nothing. dismissAllowingStateLoss avoids an exception when closing after the activity has
     * saved its state.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null && isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
