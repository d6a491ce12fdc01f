/*
 * Groups common UI and device chores for a BaseActivity: dialogs, toasts, preference access, a
 * network check, audio focus and a full-screen loading view. The dialog overloads resolve resource
 * ids to text and then funnel into a few CommonDialogFragment builders shown on the activity's
 * fragment manager. The loading view is reference-counted. Each showLoading(Activity) must be
 * paired with a dismissLoading, and the view is removed only when the count returns to zero.
 * Preference reads and writes go straight to the PreferenceUtil singleton.
 */
package com.syvolin.car.mirror.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.widget.CommonLoadingView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ActivityHelper {

    private BaseActivity mActivity;

    private View mTeachTipCover;
    private View mYiClipWaitingCover;

    public ActivityHelper(BaseActivity context) {
        mActivity = context;
    }

    private void showSingleButtonDialog(CharSequence message) {
        CommonDialogFragment.newInstance()
                .setTitle(message)
                .singleButton()
                .cancelable(true)
                .show(mActivity.getSupportFragmentManager());
    }

    /**
     * A textId of 0 means no button text is resolved and null is passed instead. Any failure, such
     * as a missing resource or a fragment manager that cannot show, is printed and swallowed.
     */
    public void showSingleButtonDialog(int messageId, int textId, CommonDialogClickListener listener) {
        try {
            String s = textId == 0 ? null : mActivity.getString(textId);
            CommonDialogFragment.newInstance()
                    .setTitle(mActivity.getText(messageId))
                    .setRightButtonText(s)
                    .singleButton()
                    .cancelable(true)
                    .setDialogClickListener(listener)
                    .show(mActivity.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSingleButtonDialog(String message, String buttonText, CommonDialogClickListener listener) {
        try {
            CommonDialogFragment.newInstance()
                    .setTitle(message)
                    .setRightButtonText(buttonText)
                    .singleButton()
                    .cancelable(true)
                    .setDialogClickListener(listener)
                    .show(mActivity.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogWithTitle(int titleId, int messageId, int leftTextId, int rightTextId,
                                    CommonDialogClickListener listener) {

        showDialogWithTitle(mActivity.getString(titleId), mActivity.getString(messageId),
                mActivity.getString(leftTextId), mActivity.getString(rightTextId), listener);

    }

    /**
     * Unlike the other builders, this one has no try block. A null title or message throws at
     * toString, and errors from show reach the caller.
     */
    public void showDialogWithTitle(CharSequence title, CharSequence message, String leftText,
                                    String rightText, CommonDialogClickListener listener) {
        CommonDialogFragment.newInstance()
                .setTitle(title.toString())
                .setMessage(message.toString())
                .setRightButtonText(rightText)
                .setLeftButtonText(leftText)
                .setDialogClickListener(listener)
                .show(mActivity.getSupportFragmentManager());

    }


    public void showDialog(CharSequence message) {
        showSingleButtonDialog(message);
    }

    public void showDialog(int messageId) {
        showDialog(mActivity.getString(messageId));
    }

    public void showDialog(int messageId, CommonDialogClickListener listener) {
        showDialog(mActivity.getText(messageId), listener);
    }

    public void showDialog(CharSequence title, CommonDialogClickListener listener) {
        // The title becomes the dialog title, with an empty message and null for both button
        // texts.
        showDialogWithTitle(title, "", null, null, listener);
    }

    public void showDialog(CharSequence title, CharSequence message, CommonDialogClickListener listener) {
        showDialogWithTitle(title, message, null, null, listener);
    }

    public void showDialog(int messageId, int leftTextId, int rightTextId, CommonDialogClickListener listener) {
        showDialog(mActivity.getText(messageId),
                mActivity.getString(leftTextId),
                mActivity.getString(rightTextId),
                listener);
    }

    /**
     * The listener is given to newInstance here, while the other builders set it with
     * setDialogClickListener.
     */
    public void showDialog(CharSequence message, String leftText, String rightText, CommonDialogClickListener listener) {
        try {
            CommonDialogFragment.newInstance(listener)
                    .setMessage(message.toString())
                    .setLeftButtonText(leftText)
                    .setRightButtonText(rightText)
                    .show(mActivity.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These overloads store values in, and the getConfig ones read from, the PreferenceUtil
     * singleton, so the values are shared across all activities.
     */
    public void saveConfig(String key, String value) {
        PreferenceUtil.getInstance().putString(key, value);
    }

    public void saveConfig(String key, int value) {
        PreferenceUtil.getInstance().putInt(key, value);
    }

    public void saveConfig(String key, boolean value) {
        PreferenceUtil.getInstance().putBoolean(key, value);
    }

    public String getConfig(String key) {
        return PreferenceUtil.getInstance().getString(key);
    }

    public int getConfig(String key, int defValue) {
        return PreferenceUtil.getInstance().getInt(key, defValue);
    }

    public boolean getConfig(String key, boolean defValue) {
        return PreferenceUtil.getInstance().getBoolean(key, defValue);
    }

    public void removeConfig(String key) {
        PreferenceUtil.getInstance().remove(key);
    }


    /**
     * Without an activity there is no context for the toast, so the message is dropped.
     */
    public void showMessage(int id) {
        if (mActivity != null) {
            Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isWifiNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The check is false when there is no active network, when it is not connected, or when it
        // is connected by anything other than Wi-Fi.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private int loadingCount = 0;
    private CommonLoadingView mCommonLoadingView;

    /**
     * This overload only creates and shows the view. It does not attach it to a window or change
     * loadingCount, so dismissLoading removes it only if it was attached elsewhere.
     */
    public void showLoading(Context context) {
        if (mCommonLoadingView == null) {
            mCommonLoadingView = new CommonLoadingView(context);
        }
        mCommonLoadingView.show();
    }

    /**
     * Nested callers share one view. Only the first call, with the count at zero, shows the view
     * and adds it to the window's decor view. Later calls only raise the count, so two calls give
     * a count of 2 with one view on screen.
     */
    public void showLoading(Activity activity) {
        L.d("showLoading :" + (loadingCount+1));
        if (loadingCount > 0) {
            loadingCount++;
        } else {
            if (mCommonLoadingView == null) {
                mCommonLoadingView = new CommonLoadingView(activity);
            }
            mCommonLoadingView.show();

            ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
            try {
                // A failed add, for example because the view already has a parent, is printed. The
                // count still goes up, so a matching dismissLoading is still needed.
                vg.addView(mCommonLoadingView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadingCount++;
        }
    }


    public boolean isLoadingShowing() {
        return loadingCount > 0;
    }

    protected View initLoadingView(final Activity activity) {
        View loadingView = activity.getLayoutInflater().inflate(R.layout.progress_loading, null);
        // Returning true consumes every touch, so the views under the loading cover do not react
        // while it is shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return loadingView;
    }


    public void dismissLoading() {
        L.d("dismissLoading :" + (loadingCount-1));
        // The count never drops below zero. It is reset to zero only when the view is
        // actually removed.
        if (loadingCount > 0) {
            loadingCount--;
        }
        // Continuing the trace: from 2, the first dismiss leaves 1 and the view stays on screen.
        // The second dismiss reaches 0, detaches and dismisses the view, and drops the reference,
        // so the next showLoading builds a new one.
        if (mCommonLoadingView != null && mCommonLoadingView.getParent() != null && loadingCount <= 0) {
            ((ViewGroup) mCommonLoadingView.getParent()).removeView(mCommonLoadingView);
            mCommonLoadingView.dismiss();
            mCommonLoadingView = null;
            loadingCount = 0;
        }
    }

    /**
     * Passing true requests transient music focus, and false gives focus back. The result is true
     * only when the system answers with AUDIOFOCUS_REQUEST_GRANTED.
     */
    public boolean muteAudioFocus(Context context, boolean bMute) {
        boolean bool = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,   // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                bool = true;
            } else {
                bool = false;
            }
        } else {
            int result = am.abandonAudioFocus(null);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                bool = true;
            } else {
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Timeouts and refused connections share one message, and unknown hosts get another. Any other
     * throwable shows nothing.
     */
    public void showErrorMsg(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            showMessage(R.string.connect_fail_exception);
        } else if (throwable instanceof ConnectException) {
            showMessage(R.string.connect_fail_exception);
        } else if (throwable instanceof UnknownHostException) {
            showMessage(R.string.unknown_host_exception);
        }
    }
}
