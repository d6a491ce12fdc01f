/*
 * Second step of a password reset. The user types the code sent to their phone or email and a new
 * password twice, and the screen asks the server to set that password. The identifier and the
 * mobile flag arrive as extras from ResetPasswordSmsActivity; the flag picks the prompt text and
 * is sent with the request. One text watcher keeps the submit button enabled only while all three
 * fields have text, and checkValidation runs on each tap. A server success shows a message and
 * finishes the screen.
 */
package com.syvolin.car.mirror.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.RegExpUtils;
import com.syvolin.car.mirror.widget.EdittextLayout;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscription;

public class ResetPasswordSmsActivity2 extends BaseToolbarActivity implements EdittextLayout.OnPasswordEyeClickListener {
    private static final String TAG = "ResetPasswordSmsActivity2-----";

    private EdittextLayout etEmailCode;
    private EdittextLayout etNewPassword1;
    private EdittextLayout etNewPassword2;
    private Button btnHandIn;

    private boolean isChooseMobile;

    private String emailOrMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms2);
        initView();
    }

    private void initView() {
        btnHandIn = (Button) findView(R.id.btnHandIn);
        etEmailCode = (EdittextLayout) findView(R.id.etEmailCode);
        etNewPassword1 = (EdittextLayout) findView(R.id.etNewPassword1);
        etNewPassword2 = (EdittextLayout) findView(R.id.etNewPassword2);
        TextView codePrompt = (TextView) findView(R.id.codePrompt);

        // The received code is capped at 32 characters, and both password fields share the length
        // cap from resources.
        etEmailCode.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        etNewPassword1.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.password_max_length))});
        etNewPassword2.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.password_max_length))});

        btnHandIn.setOnClickListener(this);
        etNewPassword1.setOnPasswordEyeClickListener(this);
        etNewPassword2.setOnPasswordEyeClickListener(this);
        etEmailCode.getEdittext().addTextChangedListener(textWatcher);
        etNewPassword1.getEdittext().addTextChangedListener(textWatcher);
        etNewPassword2.getEdittext().addTextChangedListener(textWatcher);

        // These keys must match the ones ResetPasswordSmsActivity writes. A missing flag defaults
        // to true, which selects the phone-code prompt and the mobile request.
        emailOrMobile = getIntent().getStringExtra("resetPasswrodEmail");
        isChooseMobile = getIntent().getBooleanExtra("resetPasswordIsPhone", true);
        if (isChooseMobile) {
            codePrompt.setText(R.string.yi_user_phone_code_prompt);
        } else {
            codePrompt.setText(R.string.yi_user_email_code_prompt);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnHandIn:
                handInPassword();
                break;
        }
    }

    private boolean checkValidation() {
        boolean valid = false;

        // Checks run in order and stop at the first failure: an empty code, then a password
        // mismatch, then the password format. Only one field shows an error per tap.
        final String emailCode = etEmailCode.getEdittext().getText().toString().trim();
        if (TextUtils.isEmpty(emailCode)) {
            etEmailCode.startErrorAnimation(getString(R.string.yi_user_error_code_input));
        } else {
            String password = etNewPassword1.getEdittext().getText().toString();
            String password2 = etNewPassword2.getEdittext().getText().toString();
            // Passwords are compared untrimmed, so "abc123" and "abc123 " differ and the second
            // field shows the mismatch. Once they match, only the first needs the format check.
            if (!password.equals(password2)) {
                etNewPassword2.startErrorAnimation(getString(R.string.yi_user_error_password_not_match));
            } else {
                boolean checkResult = RegExpUtils.checkPassword(password);
                if (!checkResult) {
                    etNewPassword1.startErrorAnimation(getString(R.string.yi_user_error_password_format));
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    private void handInPassword() {
        boolean checkResult = checkValidation();
        if (checkResult) {
            showLoading();
            // The code is trimmed as in validation, while the password is sent exactly as typed,
            // spaces included, matching what was compared.
            final String code = etEmailCode.getEdittext().getText().toString().trim();
            final String password = etNewPassword1.getEdittext().getText().toString();
            Subscription s = HttpClient.getInstance().resetUserPasswordByEmailOrMobile(isChooseMobile, emailOrMobile, password, code)
                    .subscribe(
                            o -> {
                                L.d("ResetPasswordSmsActivity2---------resetUserPasswordByEmailOrMobile onYiSuccess ");
                                dismissLoading();
                                getHelper().showMessage(getString(R.string.reset_success));
                                finish();
                            },
                            throwable -> {
                                L.d("ResetPasswordSmsActivity2--------resetUserPasswordByEmailOrMobile----onFailure---throwable=" + throwable.getMessage());
                                dismissLoading();
                                // Server errors are mapped by their parsed code. Timeouts and
                                // failed connections pass -1, which reaches the default
                                // unknown-error message. Any other throwable only closes the
                                // loading dialog.
                                if (throwable instanceof RetrofitUtil.APIException) {
                                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) throwable;
                                    handleError(Integer.parseInt(exception.code));
                                } else if (throwable instanceof SocketTimeoutException) {
                                    handleError(-1);
                                } else if (throwable instanceof ConnectException) {
                                    handleError(-1);
                                }
                                throwable.printStackTrace();
                            }
                    );
            addSubscription(s);
        }
    }

    private void handleError(int code) {
        // Each known code puts its message on the code field; every other code, including -1,
        // shows the generic unknown-error text without the number. Unlike the first step, nothing
        // is refetched after an error.
        switch (code) {
            case 20253:
                etEmailCode.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
                break;
            case 40111:
                etEmailCode.startErrorAnimation(getString(R.string.yi_user_error_code));
                break;
            case 40112:
                etEmailCode.startErrorAnimation(getString(R.string.yi_user_security_code_expire));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));
                break;
        }
    }

    @Override
    public void onPasswordEyeClicked() {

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
            // Shared by all three fields, this enables submit only while none is empty. Text is
            // untrimmed here; trimming and the real checks happen in checkValidation.
            if (!TextUtils.isEmpty(etEmailCode.getEdittext().getText().toString())
                    && !TextUtils.isEmpty(etNewPassword1.getEdittext().getText().toString())
                    && !TextUtils.isEmpty(etNewPassword2.getEdittext().getText().toString())) {
                btnHandIn.setEnabled(true);
            } else {
                btnHandIn.setEnabled(false);
            }
        }
    };

}
