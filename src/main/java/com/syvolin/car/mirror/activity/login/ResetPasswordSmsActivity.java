/*
 * First step of a password reset by mobile number. It shows an image code fetched from the server,
 * checks the entered number and a four-character code, and asks the server to send a reset code.
 * refreshCode fills the shared uniqueCode field that ties the typed code to the image on screen,
 * and uploadEmailOrNumber sends nothing while that field is null. On success the number and the
 * mobile flag go to ResetPasswordSmsActivity2 and this screen finishes; on failure the field tied
 * to the error shows a message and a new image is fetched.
 */
package com.syvolin.car.mirror.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.Base64;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.RegExpUtils;
import com.syvolin.car.mirror.widget.EdittextLayout;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResetPasswordSmsActivity extends BaseToolbarActivity {
    private static final String TAG = "ResetPasswordSmsActivity---";
    private EdittextLayout etEmail;

    private EdittextLayout etCode;
    private ImageView ivCode;
    private Button btnNext;
    private ProgressBar pbLoading;

    /**
     * Chooses phone-number or email validation and is passed to the server request. In the shown
     * code it is only ever set, to true, in onCreate.
     */
    private boolean isChooseMobile;

    /**
     * Token returned with the current code image; it is null while no valid image is shown.
     */
    private String uniqueCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms);
        Intent intent = getIntent();
        String mobile = null;
        if (intent != null) {
            mobile = intent.getStringExtra("USER_MOBILE");
        }
        // Views must exist before refreshCode runs, because its subscriber updates the progress
        // bar, the image and the code field.
        initView(mobile);
        isChooseMobile = true;
        refreshCode();
    }

    private void initView(String mobile) {
        ivCode = (ImageView) findView(R.id.ivCode);
        etCode = (EdittextLayout) findView(R.id.etCode);
        etCode.getLineView().setVisibility(View.GONE);
        btnNext = (Button) findView(R.id.btnNext);
        pbLoading = (ProgressBar) findView(R.id.pbLoading);
        etEmail = (EdittextLayout) findView(R.id.etEmail);
        etEmail.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.email_max_length))});
        etCode.getEdittext().addTextChangedListener(textWatcher);
        etEmail.getEdittext().addTextChangedListener(textWatcher);
        // Setting the text fires the shared text watcher, which reads btnNext and etCode, so both
        // must be found before this line. The watcher field itself is initialized at construction,
        // before onCreate.
        etEmail.getEdittext().setText(mobile);
        ivCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivCode:
                refreshCode();
                break;
            case R.id.btnNext:
                uploadEmailOrNumber();
                break;
        }
    }

    private void refreshCode() {
        // The request runs on a new thread, and the map step parses the response on that thread
        // too. Results reach the main thread, where views are touched, only after observeOn.
        Subscription s = HttpClient.getInstance().getValidationCode().subscribeOn(Schedulers.newThread()).map(new Func1<ResponseBody, Bitmap>() {
            public Bitmap call(ResponseBody response) {
                try {
                    JSONObject jo = new JSONObject(response.string());
                    String code = jo.optString("code");
                    // An image is accepted only when the code field is "20000" and valCode decodes
                    // from Base64 into a bitmap. Only then is uniqueCode replaced.
                    if ("20000".equals(code)) {
                        byte[] imageData = Base64.decode(jo.optString("valCode"));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        L.d("result bitmap:" + (bitmap != null));
                        if (bitmap != null) {
                            uniqueCode = jo.optString("uniqueCode");
                            return bitmap;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other response, or an exception while reading or parsing it, clears
                // uniqueCode and emits null, so onNext shows the error image.
                uniqueCode = null;
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onStart() {
                // Runs when subscribe is called, so the spinner appears before the request starts.
                pbLoading.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onCompleted() {
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                L.d("ResetPasswordSmsActivity----------onClick refreshCode onFailure--Throwable=" + throwable);
                pbLoading.setVisibility(View.INVISIBLE);
                ivCode.setImageResource(R.mipmap.ic_code_error);
                etCode.getEdittext().setText("");
            }

            @Override
            public void onNext(Bitmap bitmap) {
                pbLoading.setVisibility(View.INVISIBLE);
                if (bitmap != null) {
                    ivCode.setImageBitmap(bitmap);
                } else {
                    ivCode.setImageResource(R.mipmap.ic_code_error);
                }
                // The typed code is cleared whenever an image or the error image is shown, so a
                // code typed for an earlier image is not sent with the new token.
                etCode.getEdittext().setText("");
            }
        });

        addSubscription(s);
    }

    private void uploadEmailOrNumber() {
        boolean checkResult = checkValidation();
        // Both the local checks and a held uniqueCode are required; with no valid image, a tap
        // does nothing.
        if (checkResult && uniqueCode != null) {
            showLoading();
            final String email = etEmail.getEdittext().getText().toString().trim();
            final String code = etCode.getEdittext().getText().toString().trim();

            Subscription s = HttpClient.getInstance().requestResetPasswordByEmailOrMobile(isChooseMobile, email, code, uniqueCode)
                    .subscribe(
                            o -> {
                                L.d("ResetPasswordSmsActivity-------requestResetPasswordByEmailOrMobile onYiSuccess ");
                                dismissLoading();
                                Intent intent = new Intent(this, ResetPasswordSmsActivity2.class);
                                // These extra keys, including the spelling resetPasswrodEmail,
                                // must match the ones ResetPasswordSmsActivity2 reads.
                                intent.putExtra("resetPasswrodEmail", email);
                                intent.putExtra("resetPasswordIsPhone", isChooseMobile);
                                startActivity(intent);
                                finish();
                            },
                            throwable -> {
                                L.d("ResetPasswordSmsActivity------requestResetPasswordByEmailOrMobile2----onFailure---throwable=" + throwable.getMessage());
                                dismissLoading();
                                // Server errors carry a string code, which is parsed to an int for
                                // handleError; any other failure is shown through the helper.
                                if (throwable instanceof RetrofitUtil.APIException) {
                                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) throwable;
                                    handleError(Integer.parseInt(exception.code));
                                } else {
                                    getHelper().showErrorMsg(throwable);
                                }
                                throwable.printStackTrace();
                            }
                    );
            addSubscription(s);
        }
    }

    private void handleError(int code) {
        L.d("ResetPasswordSmsActivity-------handleError code=" + code);
        // Known codes mark the identifier field or the code field with a message. An unknown code
        // is shown with its number appended, so code 50000 gives the unknown-error text followed
        // by 50000.
        switch (code) {
            case 20253:
                etEmail.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
                break;
            case 40110:
                etEmail.startErrorAnimation(getString(R.string.yi_user_error_email_not_activated));
                break;
            case 40120:
                etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown) + code);
                break;
        }
        // Every error fetches a new image, which also empties the code field, so the user has to
        // type the next code.
        refreshCode();
    }

    private boolean checkValidation() {
        boolean valid = false;
        String emailOrNumber = etEmail.getEdittext().getText().toString().trim();
        String checkResult = checkEmailOrNumber(emailOrNumber);
        // The code is checked only after the identifier passes, so at most one field shows an
        // error per tap.
        if (checkResult != null) {
            etEmail.startErrorAnimation(checkResult);
        } else {
            final String code = etCode.getEdittext().getText().toString().trim();
            // Length is taken after trim, so " 12a4 " counts as 4 characters, while "12a" fails.
            if (code.length() != 4) {
                etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private String checkEmailOrNumber(String emailOrNumber) {
        boolean isMatch;
        if (isChooseMobile) {
            isMatch = RegExpUtils.checkPhoneNumber(emailOrNumber);
        } else {
            isMatch = RegExpUtils.checkEmail(emailOrNumber);
        }
        // Returns null when valid and an error message otherwise; the same message is used in both
        // modes.
        return !isMatch ? getString(R.string.yi_user_error_email_format) : null;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shared by both fields, this enables Next only while neither field is empty. Text is
            // not trimmed here, so a field holding only spaces still enables the button and is
            // left to checkValidation.
            if (!TextUtils.isEmpty(etEmail.getEdittext().getText().toString())
                    && !TextUtils.isEmpty(etCode.getEdittext().getText().toString())) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    };

}
