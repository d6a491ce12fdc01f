/*
 * Shows a non-cancelable captcha dialog that must be answered before an SMS code is requested for
 * a phone number. show stores the phone and commits the dialog at once, and onCreateView wires the
 * views and loads the first captcha through refreshCode. refreshCode fetches the image off the
 * main thread, keeps the uniqueCode that came with it and updates the views on the main thread. OK
 * sends the typed answer, the phone and that uniqueCode; success closes the dialog and reports to
 * the listener, while each error code maps to a toast.
 */
package com.syvolin.car.mirror.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.listener.VerificationDialogClickListener;
import com.syvolin.car.mirror.tnp.util.AntsLog;
import com.syvolin.car.mirror.utils.Base64;
import com.syvolin.car.mirror.utils.L;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VerificationDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Used both as the fragment transaction tag and as the log prefix.
     */
    public static final String TAG = "VerificationDialogFragment||";

    private VerificationDialogClickListener mListener;

    /**
     * Set only by show(FragmentManager, String); the other show overloads pass the current value
     * back in, so it stays null until that overload is called.
     */
    private String phone;
    private Button btnOk;
    private ImageView ivClose;
    private EditText tvVerifyCodeInput;
    private ImageView ivVerifyCode;
    private ProgressBar pbLoading;

    /**
     * Written by refreshCode: the server's value after a usable image, null otherwise;
     * doGetSmsValidationCode sends nothing while it is null.
     */
    private String uniqueCode = null;


    public VerificationDialogFragment() {
    }


    public static VerificationDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null listener leaves OK and the input inert, while close and refresh still work.
     */
    public static VerificationDialogFragment newInstance(VerificationDialogClickListener listener) {
        VerificationDialogFragment fragment = new VerificationDialogFragment();
        fragment.setDialogClickListener(listener);
        fragment.cancelable(false);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title area.
        int style = STYLE_NO_TITLE;
        int theme = 0;
        setStyle(style, theme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not shown as a dialog, so the sizing is skipped
        // then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example a 1080 px wide display gives 810 px; the cast truncates any fraction.
            int dialogWidth = (int) (dm.widthPixels * 0.75); // 宽度为屏幕的75%
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // Replaces the window's default background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_verification_dialog, container);

        btnOk = (Button) root.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        tvVerifyCodeInput = (EditText) root.findViewById(R.id.tvVerifyCodeInput);
        tvVerifyCodeInput.setOnClickListener(this);

        ivClose = (ImageView) root.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        ivVerifyCode = (ImageView) root.findViewById(R.id.ivVerifyCode);
        ivVerifyCode.setOnClickListener(this);

        pbLoading = (ProgressBar) root.findViewById(R.id.pbLoading);

        // Must run after pbLoading, ivVerifyCode and tvVerifyCodeInput are assigned, since the
        // request touches all three.
        refreshCode();

        return root;
    }


    public VerificationDialogFragment setDialogClickListener(VerificationDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public VerificationDialogFragment cancelable(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, phone);
    }

    public void show(FragmentManager manager, VerificationDialogClickListener listener) {
        setDialogClickListener(listener);
        show(manager, phone);
    }

    @Override
    public void show(FragmentManager manager, String mobile) {
        // The phone is kept in a field because the transaction tag is always TAG, not the number.
        phone = mobile;
        FragmentTransaction transaction = manager.beginTransaction();
        show(transaction, TAG);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int index = super.show(transaction, tag);
        // Runs the pending add right away, so the dialog is attached before show returns rather
        // than on a later pass of the main loop.
        getFragmentManager().executePendingTransactions();
        return index;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The dialog is dismissed first, then the listener is told.
            case R.id.ivClose:
                dismiss();
                if (mListener != null) {
                    mListener.onDialogCloseBtnClick(this);
                }
                break;

            case R.id.btnOk:
                if (mListener != null) {
                    // Surrounding spaces are trimmed, so input of only spaces counts as empty and
                    // shows a toast instead of a request.
                    String code = tvVerifyCodeInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        doGetSmsValidationCode(phone, code);
                    } else {
                        showToastShort(R.string.yi_user_error_validation_code_empty);
                    }
                }
                break;

            case R.id.tvVerifyCodeInput:
                if (mListener != null) {
                    mListener.onDialogVerifyCodeInputClick(this);
                }
                break;

            case R.id.ivVerifyCode:
                // A new image is requested before the listener is told, which also replaces
                // uniqueCode.
                refreshCode();
                if (mListener != null) {
                    mListener.onDialogVerifyCodeClick(this);
                }
                break;
        }

    }

    /**
     * Loads a new captcha image; the server returns it Base64-encoded together with the unique code
     * that must accompany the user's answer.
     */
    private void refreshCode() {
        AntsLog.d(TAG, "onClick refreshCode iN");
        pbLoading.setVisibility(View.VISIBLE);
        // The map runs on a new thread: it parses the body as JSON and goes on only when "code"
        // equals "20000", then turns the Base64 "valCode" into a bitmap. uniqueCode is stored only
        // together with a decodable bitmap.
        HttpClient.getInstance().getValidationCode().subscribeOn(Schedulers.newThread()).map(new Func1<ResponseBody, Bitmap>() {
            @Override
            public Bitmap call(ResponseBody responseBody) {
                try {
                    JSONObject jsonObj = new JSONObject(responseBody.string());
                    String code = jsonObj.optString("code");
                    if ("20000".equals(code)) {
                        byte[] decode = Base64.decode(jsonObj.optString("valCode"));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        L.d("result bitmap:" + (bitmap != null));
                        if (bitmap != null) {
                            uniqueCode = jsonObj.optString("uniqueCode");
                            return bitmap;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every failed path, including a thrown parse error, clears uniqueCode and emits
                // null, so such failures reach onNext, not onError.
                uniqueCode = null;
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Reached when the request itself fails; the views get the same error state as a
                // null bitmap in onNext.
                L.d(TAG + "-------onClick refreshCode onFailure");
                pbLoading.setVisibility(View.INVISIBLE);
                ivVerifyCode.setImageResource(R.mipmap.ic_code_error);
                tvVerifyCodeInput.setText("");
            }

            @Override
            public void onNext(Bitmap bitmap) {
                pbLoading.setVisibility(View.INVISIBLE);
                if (bitmap != null) {
                    ivVerifyCode.setImageBitmap(bitmap);
                } else {
                    ivVerifyCode.setImageResource(R.mipmap.ic_code_error);
                }
                // The input is cleared on each load, so an answer to the previous image is not
                // sent with the new uniqueCode.
                tvVerifyCodeInput.setText("");
            }
        });
    }


    public void doGetSmsValidationCode(final String mobile, String ver_code) {
        if (uniqueCode != null) {
            HttpClient.getInstance().init(mobile, ver_code);
            // On success the dialog closes and the listener gets an empty string as its value.
            HttpClient.getInstance().getSmsValidationCode(mobile, ver_code, uniqueCode).subscribe(response -> {
                dismiss();
                mListener.onDialogOkBtnClick(this, "");
            }, throwable -> {
                L.d(TAG + "doGetSmsValidationCode----onYiFailure---AppException=" + throwable.getMessage());
                if (throwable instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) throwable;
                    // Each API error code picks a branch: 40120 toasts and loads a new captcha,
                    // 20254 closes the dialog and toasts, 41502 only toasts, leaving the same
                    // captcha, and any other code shows the generic toast.
                    int code = Integer.parseInt(exception.code);
                    if (code == 40120) {
                        showToastShort(R.string.yi_user_error_sms_validation_code);
                        refreshCode();
                    } else if (code == 20254) {
                        dismiss();
                        showToastShort(R.string.yi_user_error_mobile_registered);
                    } else if (code == 41502) {
                        showToastShort(R.string.yi_user_error_sms_send_failed);
                    } else {
                        showToastShort(R.string.yi_user_error_unknown);
                    }
                } else if (throwable instanceof SocketTimeoutException) {
                    showToastShort(R.string.yi_user_error_unknown);
                } else if (throwable instanceof ConnectException) {
                    showToastShort(R.string.yi_user_error_unknown);
                } else {
                    showToastShort(R.string.yi_user_error_unknown);
                }
                throwable.printStackTrace();
            });
        }
    }

    private void showToastShort(int resId) {
        // Callbacks can arrive after the fragment is detached; getString would then throw, so the
        // toast is skipped.
        if (getActivity() != null)
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
    }


}
