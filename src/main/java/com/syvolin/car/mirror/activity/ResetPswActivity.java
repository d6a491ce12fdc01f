/*
 * Screen for changing the signed-in user's password from three input fields. commitClick checks
 * the fields in a fixed order and stops at the first problem, showing an animated error on the
 * field at fault. Only when every check passes does it send the old and new password through
 * HttpClient. A success replaces the token and secret in both HttpClient and the cached user, then
 * shows a one-button dialog that closes the screen; a failure goes through handleError.
 */
package com.syvolin.car.mirror.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.ResetPswBean;
import com.syvolin.car.mirror.widget.EdittextLayout;

import rx.Subscriber;
import rx.Subscription;

public class ResetPswActivity extends BaseToolbarActivity {

    @Bind(R.id.etlOldPsw)
    EdittextLayout etlOldPsw;
    @Bind(R.id.etlNewPsw)
    EdittextLayout etlNewPsw;
    @Bind(R.id.etlNewPswOk)
    EdittextLayout etlNewPswOk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        // ButterKnife.bind must run after setContentView because it fills the three fields from
        // the inflated layout; the hint calls below would otherwise hit null fields.
        ButterKnife.bind(this);
        setTitle(R.string.reset_psw_title);
        etlOldPsw.getEdittext().setHint(R.string.yi_user_old_password_hint);
        etlNewPsw.getEdittext().setHint(R.string.yi_user_new_password_hint);
        etlNewPswOk.getEdittext().setHint(R.string.yi_user_new_password2_hint);
    }

    /**
     * The checks run in this order: empty fields first, then old equal to new, then confirmation
     * mismatch. For example, old "abc", new "abc" and confirm "abd" reports the same-as-old error
     * on the new field and never reaches the mismatch check.
     */
    public void commitClick(View view) {
        String oldPsw=etlOldPsw.getEdittext().getText().toString();
        String newPsw=etlNewPsw.getEdittext().getText().toString();
        String newPswOk=etlNewPswOk.getEdittext().getText().toString();

        if (TextUtils.isEmpty(oldPsw)){
            etlOldPsw.startErrorAnimation(getString(R.string.old_password_cannot_null));
            return;
        }
       if (TextUtils.isEmpty(newPsw)){
            etlNewPsw.startErrorAnimation(getString(R.string.new_password_cannot_null));
           return;
       }
       if (TextUtils.isEmpty(newPswOk)){
            etlNewPswOk.startErrorAnimation(getString(R.string.new_password_ok_cannot_null));
           return;
       }

        if (oldPsw.equals(newPsw)) {
            etlNewPsw.startErrorAnimation(getString(R.string.yi_user_error_password_same_as_old));
            return;
        }

        if (!newPsw.equals(newPswOk)) {
            etlNewPswOk.startErrorAnimation(getString(R.string.yi_user_error_password_not_match));
            return;
        }
        Subscription s= HttpClient.getInstance().resetPsw(oldPsw,newPsw).subscribe(new Subscriber<ResetPswBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Loading is shown in onStart, before the request runs, and dismissed in both
                // onCompleted and onError so it closes on either outcome.
                getHelper().showLoading(ResetPswActivity.this);
            }
            @Override
            public void onCompleted() {
                getHelper().dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                getHelper().dismissLoading();
                if (e instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) e;
                    // The API error code arrives as a string and is parsed to an int for
                    // handleError. Any non-API error is printed and passed as -1, which lands in
                    // the default branch.
                    handleError(Integer.parseInt(exception.code));
                } else {
                    e.printStackTrace();
                    handleError(-1);
                }
            }

            @Override
            public void onNext(ResetPswBean resetPswBean) {
                // The response carries a fresh token pair; it is pushed to HttpClient and to the
                // cached user so later requests use the new values.
                HttpClient.getInstance().init(resetPswBean.getToken(),resetPswBean.getTokenSecret());
                UserManager.getInstance().getUser().setToken(resetPswBean.getToken());
                UserManager.getInstance().getUser().setToken_secret(resetPswBean.getTokenSecret());
                View contentView = getLayoutInflater().
                        inflate(R.layout.reset_psw_success, null);
                CommonDialogFragment.newInstance().singleButton().
                        setContentView(contentView).setDialogClickListener(new CommonDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(CommonDialogFragment dialog) {
                    }

                    @Override
                    public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                       // The dialog's right button and its cancel both finish the screen; the left
                       // button does nothing in this single-button dialog.
                       finish();
                    }

                    @Override
                    public void onCancelBtnClick(CommonDialogFragment dialog) {
                        finish();
                    }
                }).show(getSupportFragmentManager());


            }
        });
        addSubscription(s);
    }
    private void handleError(int code) {
        // Only code 20261 gets a field-level message, on the old-password field; every other code,
        // including -1, shows the generic unknown-error message.
        switch (code) {

            case 20261:
                etlOldPsw.startErrorAnimation(getString(R.string.yi_user_error_password));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));
                break;
        }
    }
}
