/*
 * Shows the login landing screen. A bundled video loops behind the layout, and once it is prepared
 * a cover image fades out, the logo slides into place and the login button rises into view.
 * Tapping the button sends a first-time user to the guide screen; otherwise it opens the account
 * login screen for a result, and a successful result leads to the main screen. Lifecycle callbacks
 * pause, resume and finally stop the video, and cancel the animators, which are kept in fields for
 * that purpose.
 */
package com.syvolin.car.mirror.activity.login;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.FirstGuideActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.AntsVideoView;

public class LoginPlatformActivity extends BaseToolbarActivity {

    private static final String TAG = "LoginPlatformActivity";

    private static final int REQUESTCODE_TOKEN = 10001;

    private static final String LOGIN_VALUE_YI = "YI";
    private static final String LOGIN_VALUE_MI = "MI";

    private AntsVideoView vvLogin;
    private ImageView mIvLayer;
    private ImageView mIvLogo;
    private Button mBtnLogin;

    private String mUserType = "";

    private ViewPropertyAnimator animatorLayer;
    private ViewPropertyAnimator animatorLogo;
    private ViewPropertyAnimator animatorLogin;

    public static final int REQUESTCODE_SYVOLIN = 101;
    public static final int RESULTCODE_SYVOLIN = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_platform);
        hideTitleBar(true, false);

        vvLogin = (AntsVideoView) findView(R.id.vvLogin);
        mIvLayer = (ImageView) findView(R.id.iv_layer);
        mIvLogo = (ImageView) findView(R.id.iv_logo);
        mBtnLogin = (Button) findView(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        final int btnMargin = ScreenUtil.dip2px(124);
        final int leftMargin = ScreenUtil.dip2px(55);
        // The button starts 124dp below its layout position, and the intro animation later moves
        // it up by the same btnMargin, so the two must stay equal for it to land where the layout
        // puts it.
        mBtnLogin.setTranslationY(btnMargin);

        // The android.resource scheme, with the package name and the raw resource id, lets the
        // video view play the clip packaged in the app.
        vvLogin.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xiaovi_login));
        vvLogin.start();

        vvLogin.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                long alphaDuaration = 1500;
                long alphaDuarationDelay = 800;
                // With these values the button waits 1500 + 800 - 1100 = 1200 ms. It starts rising
                // while the fade and the logo move (800 ms to 2300 ms) are still running, and it
                // finishes at 2700 ms.
                long translateDelay = alphaDuaration + alphaDuarationDelay - 1100;
                long translateDuration = 1500;
                // The null check keeps the intro from running again if the player reports prepared
                // more than once.
                if (animatorLayer == null) {
                    animatorLayer = mIvLayer.animate().alpha(0).setDuration(alphaDuaration)
                            .setStartDelay(alphaDuarationDelay).setInterpolator(new AccelerateInterpolator());
                    animatorLayer.start();

                    // y() sets an absolute position, so the logo ends 151dp from the top of its
                    // parent; the button instead uses yBy() to move relative to its offset.
                    animatorLogo = mIvLogo.animate().y(ScreenUtil.dip2px(151)).setDuration(alphaDuaration).setStartDelay(alphaDuarationDelay).setInterpolator(new DecelerateInterpolator());
                    animatorLogo.start();

                    animatorLogin = mBtnLogin.animate().yBy(-btnMargin)
                            .setStartDelay(translateDelay).setDuration(translateDuration);
                    animatorLogin.start();
                }
            }
        });

        vvLogin.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the clip loop for as long as the screen exists.
                vvLogin.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        vvLogin.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vvLogin.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Animators exist only after the video was prepared, hence the null checks.
        if (animatorLayer != null) {
            animatorLayer.cancel();
        }
        if (animatorLogo != null) {
            animatorLogo.cancel();
        }
        if (animatorLogin != null) {
            animatorLogin.cancel();
        }
        vvLogin.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                doSyvolinLogin();
                break;
        }
    }

    private void doSyvolinLogin() {
        // FIRST_ENTER_APP defaults to true, so with no stored value the guide is shown and this
        // screen finishes instead of offering login.
        boolean firstEnter = PreferenceUtil.getInstance().getBoolean("FIRST_ENTER_APP", true);
        if (firstEnter) {
            Intent intent = new Intent(this, FirstGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, UserLoginYiActivity.class);
            // onActivityResult matches request code 50001, and only a RESULT_OK reply moves on to
            // the main screen; any other result leaves this screen in place.
            startActivityForResult(intent, 50001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 50001) {
            dismissAllLoading();
            if (resultCode == RESULT_OK) {
                startMainActivity();
            }
        } else if (requestCode == 50002) {
            dismissAllLoading();
            if (resultCode == RESULT_OK) {
                startMainActivity();
            }
        } else if (requestCode == REQUESTCODE_SYVOLIN && resultCode == RESULTCODE_SYVOLIN) {
            finish();
        }
    }

    private void startMainActivity() {
        // Stores FIRST_LOGIN_AGREEMENT as false before leaving. Both branches open MainActivity,
        // and finish then removes this screen from the back stack.
        getHelper().saveConfig("FIRST_LOGIN_AGREEMENT", false);
        boolean firstFlag = getHelper().getConfig("FIRST_LOGIN_FLAG", true);
        if (firstFlag) {
            Intent welcomeIntent = new Intent(this, MainActivity.class);
            startActivity(welcomeIntent);
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }

}
