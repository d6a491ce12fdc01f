/*
 * Base bottom panel built on the framework's android.app.DialogFragment. A subclass supplies the
 * layout through inflateLayout(). onCreateView wires btnLeft and btnRight to the overridable click
 * hooks, and onStart turns the window into a full-width panel at the bottom of the screen. Every
 * dismissal, whether from a button or any other cause, passes through onDismiss to the optional
 * OnDismissListener.
 */
package com.syvolin.car.mirror.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseActivity;

/**
 * A panel over a dimmed screen, showing the layout its subclass names. Its btnLeft and btnRight,
 * where the layout has them, reach onLeftButtonClicked and onRightButtomClicked.
 */
public class DimPanelFragment extends DialogFragment implements View.OnClickListener {

    public interface OnDismissListener {
        void onDissmiss();
    }

    public interface onResultListener {
        void onSuccess();

        void onFailure();
    }

    private boolean translucentStatusbar = true;
    private OnDismissListener dismissListener;

    /**
     * The base returns 0, so each subclass is expected to override this with its layout id.
     */
    protected int inflateLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(inflateLayout(), container, false);
        // Either button may be absent from a subclass layout. A missing id is skipped rather than
        // dereferenced.
        for (int id : new int[]{R.id.btnLeft, R.id.btnRight}) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog window exists only by then. Width is forced to match
        // the parent, and height wraps the content.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // Read here, so setIsTranslucentStatusbar only takes effect when called before the
            // dialog starts.
            if (translucentStatusbar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void setIsTranslucentStatusbar(boolean translucent) {
        translucentStatusbar = translucent;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(BaseActivity activity) {
        // The simple class name is used as the tag, so each subclass shows under a tag of its own.
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            onLeftButtonClicked();
        } else if (v.getId() == R.id.btnRight) {
            onRightButtomClicked();
        }
    }

    /**
     * Both default hooks just close the panel. A subclass overrides them to act first.
     */
    protected void onLeftButtonClicked() {
        dismiss();
    }

    protected void onRightButtomClicked() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDissmiss();
        }
    }
}
