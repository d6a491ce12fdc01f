/*
 * Shows a start screen whose four buttons each open another activity, and on resume checks whether
 * the stored login is still accepted by the server. onCreate sets the layout, binds the views and
 * initialises the user API. onResume then calls doCheckToken, which sends the check only for a
 * logged-in user and only while AppConfig.IsTokenChecked is false. If the server answers with one
 * of two error codes, popupLogoutDialog logs the user out and replaces the whole task with the
 * login screen.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.config.AppConfig;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.L;

public class MainCameraActivity extends BaseActivity {

    private static final String TAG = "MainCameraActivity----";

    @Bind(R.id.button1)
    Button button1;
    @Bind(R.id.button2)
    Button button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_camera);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        UserManager.getInstance().initApi(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        doCheckToken();
    }

    private void doCheckToken() {
        // The flag is set before the request goes out, so later resumes skip the check even if
        // this one fails or is still running.
        if (!AppConfig.IsTokenChecked) {
            AppConfig.IsTokenChecked = true;
            User user = UserManager.getInstance().getUser();

            if (user.isLogin()) {
                int userId = user.getUserid();

                    HttpClient.getInstance().checkToken(userId)
                        .subscribe(status -> L.d(TAG + " syvolin checkToken onSuccess. response " + status),
                                        throwable -> {
                            if (throwable instanceof RetrofitUtil.APIException) {
                                RetrofitUtil.APIException e = (RetrofitUtil.APIException) throwable;
                                // Only an APIException carries a server code. Codes 20202 and
                                // 20231 end the session, and every other error reaches only the
                                // stack trace print below.
                                int code = Integer.parseInt(e.code);
                                if (code == 20202 || code == 20231) {
                                    L.d(TAG + "YI token invalid");
                                    popupLogoutDialog(false);
                                }
                            } else {
                                L.d(TAG + "syvolin checkToken onFailure.");
                            }
                            ThrowableExtension.printStackTrace(throwable);
                        });
            }
        }
    }

    private void popupLogoutDialog(boolean passwordError) {
        // Skipped while the activity is already finishing, so a late error callback does not start
        // a second login screen.
        if (!isFinishing()) {
            int msgId;
            if (passwordError) {
                msgId = R.string.user_login_in_password_modified;
            } else {
                msgId = R.string.user_login_in_session_time;
            }

            UserManager.getInstance().logout(getApplicationContext());

            Intent intent = new Intent(MainCameraActivity.this, LoginPlatformActivity.class);
            // The extra carries a string resource id. The only caller passes false, so this is the
            // session-time message.
            intent.putExtra("userPasswordError", msgId);
            // CLEAR_TASK together with NEW_TASK empties the current task, so the login screen
            // becomes its root and Back cannot return here. finish also closes this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @OnClick(R.id.button1)
    public void onButton1Click() {
        Intent intent = new Intent(MainCameraActivity.this, LoginPlatformActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button2)
    public void onButton2Click() {
        Intent intent = new Intent(MainCameraActivity.this, RemoteControlActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button4)
    public void onButton4Click() {
        Intent intent = new Intent(MainCameraActivity.this, DeviceListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button5)
    public void onButton5Click() {
        Intent intent = new Intent(MainCameraActivity.this, LoginPlatformActivity.class);
        startActivity(intent);
    }
}
