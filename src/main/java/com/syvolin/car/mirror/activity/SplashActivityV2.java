/*
 * Splash screen that routes the user at start-up. With no logged-in user it opens the platform
 * login screen and finishes at once. Otherwise it shows either a cached promotional image with a
 * countdown and skip button, or the built-in splash for 1.5 seconds, then opens MainActivity and
 * finishes. The delayed jump and the countdown ticks are Runnables posted through UIUtils. They
 * are removed on skip, on image click and in onDestroy, so a pending jump cannot fire after
 * another path has already left.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.tnp.util.AntsLog;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.SplashUtil;
import com.syvolin.car.mirror.utils.UIUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SplashActivityV2 extends BaseToolbarActivity {

    private static final String TAG = SplashActivityV2.class.getSimpleName();
    private ImageView ivSplash;
    private RelativeLayout rlTimeCount;
    private TextView tvSplashSkip;
    private TextView tvTimeCount;
    /**
     * Countdown length in seconds. It also sets the auto-jump delay, 3 × 1000 = 3000 ms, and
     * timeCountRun decrements it.
     */
    private int timeCount = 3;
    private SplashUtil mUtil;

    private Runnable startMainActivityRun = new Runnable() {
        @Override
        public void run() {
            startMainActivity();
        }
    };

    private Runnable timeCountRun = new Runnable() {

        @Override
        public void run() {
            // Shows the current value, decrements it and reschedules itself one second later: "3s"
            // at once, "2s" after 1 s, "1s" after 2 s. At 0 it stops posting; the jump itself is
            // driven separately by startMainActivityRun.
            if (timeCount > 0) {
                tvTimeCount.setText((timeCount--) + "s");
                UIUtils.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        BusUtil.register(this);
        // 隐藏标题栏
        hideTitleBar(true, false);
        // Views are looked up only for a logged-in user; otherwise checkLoginStatus has already
        // started the login screen and finished this activity.
        if (checkLoginStatus()) {
            ivSplash = (ImageView) findViewById(R.id.ivSplash);
            rlTimeCount = (RelativeLayout) findViewById(R.id.rlTimeCount);
            tvSplashSkip = (TextView) findViewById(R.id.tvSplashSkip);
            // An alpha of 80 out of 255 makes the backgrounds of the skip and countdown labels
            // partly transparent.
            tvSplashSkip.getBackground().setAlpha(80);
            tvTimeCount = (TextView) findViewById(R.id.timeCount);
            tvTimeCount.getBackground().setAlpha(80);
            initView();
        }
    }

    private void initView() {
        mUtil = new SplashUtil(SplashActivityV2.this);
        // The promotional path needs both an event and its picture on disk; if either is missing,
        // the default splash and the 1.5 s jump are used.
        if (mUtil.hasEevent() && mUtil.isPicExist()) {
            mUtil.setShow();
            try {
                FileInputStream fis = new FileInputStream(mUtil.getPicPath());
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    ivSplash.setImageBitmap(bitmap);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                // If the picture file cannot be opened, the default image is shown, but the
                // countdown, skip and image click still apply.
                e.printStackTrace();
                // 显示本地启动页
                ivSplash.setImageResource(R.drawable.splash);
            }
            // 显示倒计时布局
            rlTimeCount.setVisibility(View.VISIBLE);
            // 倒计时结束跳转
            UIUtils.postDelayed(startMainActivityRun, timeCount * 1000);
            // 倒计时
            tvTimeCount.post(timeCountRun);
            // 跳过
            tvSplashSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.removeCallbacks(startMainActivityRun);
                    UIUtils.removeCallbacks(timeCountRun);
                    startMainActivity();
                }
            });
            // 点击图片
            ivSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mUtil.getLinkedUrl();
                    // A click does nothing without a linked URL. With one, both pending runnables
                    // are removed, MainActivity is started, and then the link is opened on top of
                    // it.
                    if (url != null) {
                        UIUtils.removeCallbacks(startMainActivityRun);
                        UIUtils.removeCallbacks(timeCountRun);
                        startMainActivity();
                        gotoAds(url);
                    }
                }
            });
        } else {
            ivSplash.setImageResource(R.drawable.splash);
            // 无运营数据，直接隐藏倒计时布局
            rlTimeCount.setVisibility(View.GONE);
            // 1.5s后跳转首页
            UIUtils.postDelayed(startMainActivityRun, 1500);
        }
    }

    /**
     * 跳转活动详情页
     */
    private void gotoAds(String shoppingUrl) {
        // URLs containing the fixed host string open in the in-app WebViewActivity. Any other URL
        // goes to a system VIEW intent, and a failure to start it is only printed.
        if (shoppingUrl != null && shoppingUrl.contains("carmirror.example")) {
            WebViewActivity.launch(SplashActivityV2.this, null, shoppingUrl);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(shoppingUrl);
                intent.setData(uri);
                SplashActivityV2.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 跳转首页
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish keeps the splash out of the back stack once MainActivity has opened.
        finish();
    }


    /**
     * 检测登陆状态
     *
     * @return 如果登录，则返回true
     */
    private boolean checkLoginStatus() {
        boolean isLogin = false;
        User user = UserManager.getInstance().getUser();

        if (!user.isLogin()) {
            AntsLog.d(TAG, "User is empty.");
            // 判断是否存储有用户信息,如果没有，则跳转到平台选择界面
            Intent mainIntent = new Intent(SplashActivityV2.this, LoginPlatformActivity.class);
            SplashActivityV2.this.startActivity(mainIntent);
            SplashActivityV2.this.finish();
        } else {
            isLogin = true;
            AntsLog.d(TAG, "User is cached locally.");
        }

        return isLogin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables keeps a pending jump or tick from firing after the activity is
        // gone.
        UIUtils.removeCallbacks(startMainActivityRun);
        UIUtils.removeCallbacks(timeCountRun);
    }


}
