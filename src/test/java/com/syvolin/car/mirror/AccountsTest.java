/*
 * Robolectric tests of the account screens, driven through TestApp's helpers against the object
 * TestApp.cloud() returns, which records the last captcha and the code texted to each phone. Each
 * test starts from cloud() and ends with reset. The tests walk the login video and first-run
 * guide, login and its errors, registration and password reset, the splash campaign, and the About
 * and licence pages. next gives the intent a screen started next, and the splash test reads two in
 * turn.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.PASSWORD;
import static com.syvolin.car.mirror.TestApp.PHONE;
import static com.syvolin.car.mirror.TestApp.click;
import static com.syvolin.car.mirror.TestApp.error;
import static com.syvolin.car.mirror.TestApp.next;
import static com.syvolin.car.mirror.TestApp.start;
import static com.syvolin.car.mirror.TestApp.text;
import static com.syvolin.car.mirror.TestApp.type;
import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.syvolin.car.mirror.activity.AboutActivity;
import com.syvolin.car.mirror.activity.FirstGuideActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.SplashActivityV2;
import com.syvolin.car.mirror.activity.WebViewActivity;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.activity.login.ResetPasswordSmsActivity;
import com.syvolin.car.mirror.activity.login.ResetPasswordSmsActivity2;
import com.syvolin.car.mirror.activity.login.UserLoginYiActivity;
import com.syvolin.car.mirror.activity.login.UserRegisterYiActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.fragment.VerificationDialogFragment;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.SplashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.cloud();
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void theLoginScreenPlaysItsVideoAndOpensTheGuideOnlyOnTheFirstLaunch() throws Exception {
        LoginPlatformActivity platform = start(LoginPlatformActivity.class, null);
        ShadowVideoView video = shadowOf((VideoView) platform.findViewById(R.id.vvLogin));
        // The login video plays the packaged raw resource and starts as soon as the screen opens.
        assertEquals("android.resource://com.syvolin.car.mirror/" + R.raw.xiaovi_login, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Android's player reports it is ready, then that the video ended: the intro fades in
        // and the video starts again.
        video.getOnPreparedListener().onPrepared(null);
        // Fires the prepared callback by hand, since the shadow plays nothing; the intro layer's
        // alpha must reach 0.
        waitFor(() -> platform.findViewById(R.id.iv_layer).getAlpha() == 0);
        ((VideoView) platform.findViewById(R.id.vvLogin)).pause();
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        click(platform, R.id.btn_login);
        // On the first launch, login goes through the five-page guide, and the last page turns its
        // index into the close label.
        Intent guide = next(platform);
        assertEquals(FirstGuideActivity.class.getName(), guide.getComponent().getClassName());
        FirstGuideActivity guideScreen = start(FirstGuideActivity.class, guide);
        ViewPager pages = (ViewPager) guideScreen.findViewById(R.id.viewPager);
        assertEquals("1/5", text(guideScreen, R.id.tv_index));
        pages.setCurrentItem(4);
        assertEquals(guideScreen.getString(R.string.close), text(guideScreen, R.id.tv_index));
        click(guideScreen, R.id.tv_index);
        assertEquals(UserLoginYiActivity.class.getName(), next(guideScreen).getComponent().getClassName());

        // A second launch skips the guide and opens login directly; a RESULT_OK from login then
        // opens MainActivity.
        LoginPlatformActivity again = start(LoginPlatformActivity.class, null);
        click(again, R.id.btn_login);
        assertEquals(UserLoginYiActivity.class.getName(), next(again).getComponent().getClassName());
        shadowOf(again).receiveResult(new Intent(again, UserLoginYiActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void loginByPhoneOrEmailStoresTheUserAndReturnsOk() throws Exception {
        // Runs the same flow for a phone and an email account. reset between rounds logs the first
        // one out, so the second starts clean.
        for (String account : new String[]{PHONE, TestApp.EMAIL}) {
            UserLoginYiActivity login = start(UserLoginYiActivity.class, null);
            type(login, R.id.etMobile, account);
            type(login, R.id.etPassword, PASSWORD);
            click(login, R.id.btnSignin);
            waitFor(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertTrue(UserManager.getInstance().getUser().isLogin());
            // The account is remembered as typed, under current_account.
            assertEquals(account, PreferenceUtil.getInstance().getString("current_account"));
            TestApp.reset();
        }
    }

    @Test
    public void loginErrorsShowOnTheirField() throws Exception {
        UserLoginYiActivity login = start(UserLoginYiActivity.class, null);
        type(login, R.id.etMobile, PHONE);
        type(login, R.id.etPassword, "wrong-password");
        click(login, R.id.btnSignin);
        // Each case gets a fresh screen. A wrong password marks the password field. An unknown
        // phone, a not-activated email and a malformed account all mark the account field.
        assertEquals(login.getString(R.string.yi_user_error_password), error(login, R.id.etPassword));

        login = start(UserLoginYiActivity.class, null);
        type(login, R.id.etMobile, "13900000000");
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnSignin);
        assertEquals(login.getString(R.string.yi_user_error_email_not_exist), error(login, R.id.etMobile));

        login = start(UserLoginYiActivity.class, null);
        type(login, R.id.etMobile, "newcomer@example.com");
        type(login, R.id.etPassword, "welcome2024");
        click(login, R.id.btnSignin);
        assertEquals(login.getString(R.string.yi_user_error_email_not_activated), error(login, R.id.etMobile));

        login = start(UserLoginYiActivity.class, null);
        type(login, R.id.etMobile, "not-an-account");
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnSignin);
        assertEquals(login.getString(R.string.yi_user_error_mobile_format), error(login, R.id.etMobile));
        // None of the four attempts may leave a user logged in.
        assertTrue(!UserManager.getInstance().getUser().isLogin());
    }

    @Test
    public void registerWithTheTextedCodeThenLogsIn() throws Exception {
        // 1000 plus at most 8999 keeps four digits, so numbers run from 13700001000 to 13700009999
        // and vary from run to run.
        String phone = "1370000" + (1000 + (int) (Math.random() * 9000));
        UserRegisterYiActivity register = start(UserRegisterYiActivity.class, null);
        type(register, R.id.etPhoneNum, phone);
        click(register, R.id.tvSendVerifyCode);
        VerificationDialogFragment dialog = (VerificationDialogFragment) register.getSupportFragmentManager()
                .findFragmentByTag(VerificationDialogFragment.TAG);
        TextView input = (TextView) dialog.getView().findViewById(R.id.tvVerifyCodeInput);
        // Waits until a captcha has been recorded and its spinner has stopped, then types that
        // captcha.
        waitFor(() -> TestApp.cloud().lastCaptcha() != null && dialog.getView().findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
        input.setText(TestApp.cloud().lastCaptcha());
        dialog.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> !dialog.isAdded());
        // Once the captcha passes, the send button counts down from 60s and stays disabled.
        waitFor(() -> text(register, R.id.tvSendVerifyCode).startsWith("60s"));
        assertTrue(!register.findViewById(R.id.tvSendVerifyCode).isEnabled());

        type(register, R.id.etSmsCode, TestApp.cloud().sentCode(phone));
        type(register, R.id.etPassword, "newpass2024");
        click(register, R.id.btnSignup);
        waitFor(register::isFinishing);
        // Registration ends with the success toast, RESULT_OK and the new phone stored on the
        // user.
        assertEquals(register.getString(R.string.yi_user_register_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(phone, UserManager.getInstance().getUser().getMobile());
    }

    @Test
    public void aResetPasswordIsTheOneThatLogsIn() throws Exception {
        String phone = "1360000" + (1000 + (int) (Math.random() * 9000));
        // Creates the account directly with a first password; only the reset password is later
        // used to log in.
        TestApp.registerDirectly(phone, "first2024");
        Intent intent = new Intent().putExtra("USER_MOBILE", phone);
        ResetPasswordSmsActivity step1 = start(ResetPasswordSmsActivity.class, intent);
        waitFor(() -> step1.findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
        // Picks a code sure to differ from the current captcha: 1111 if the captcha is 0000,
        // otherwise 0000.
        type(step1, R.id.etCode, "0000".equals(TestApp.cloud().lastCaptcha()) ? "1111" : "0000");
        click(step1, R.id.btnNext);
        assertEquals(step1.getString(R.string.yi_user_error_code), error(step1, R.id.etCode));
        // Waits for the spinner again before reading lastCaptcha, so the code typed is the captcha
        // recorded after the failed try.
        waitFor(() -> step1.findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
        type(step1, R.id.etCode, TestApp.cloud().lastCaptcha());
        click(step1, R.id.btnNext);
        waitFor(step1::isFinishing);

        // Step two opens from the intent step one started.
        ResetPasswordSmsActivity2 step2 = start(ResetPasswordSmsActivity2.class, next(step1));
        type(step2, R.id.etEmailCode, TestApp.cloud().sentCode(phone));
        type(step2, R.id.etNewPassword1, "second2024");
        type(step2, R.id.etNewPassword2, "second2024");
        click(step2, R.id.btnHandIn);
        waitFor(step2::isFinishing);
        assertEquals(step2.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        // Login with the new password must succeed.
        TestApp.login(phone, "second2024");
        assertTrue(UserManager.getInstance().getUser().isLogin());
    }

    @Test
    public void theSplashShowsTheLiveCampaignWithItsCountdownOrElseTheDefaultImage() throws Exception {
        TestApp.login(PHONE, PASSWORD);
        SplashActivityV2 first = start(SplashActivityV2.class, null);
        // The first splash shows no countdown and goes straight to MainActivity. SplashUtil must
        // then end up with the campaign picture that later launches show.
        assertEquals(View.GONE, first.findViewById(R.id.rlTimeCount).getVisibility());
        waitFor(first::isFinishing);
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());
        SplashUtil campaign = new SplashUtil(first);
        waitFor(campaign::isPicExist);

        SplashActivityV2 second = start(SplashActivityV2.class, null);
        assertEquals(View.VISIBLE, second.findViewById(R.id.rlTimeCount).getVisibility());
        // The countdown starts at 3s and ticks down, and skip ends it at once.
        assertEquals("3s", text(second, R.id.timeCount));
        waitFor(() -> "2s".equals(text(second, R.id.timeCount)));
        click(second, R.id.tvSplashSkip);
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());

        SplashActivityV2 third = start(SplashActivityV2.class, null);
        // Tapping the image opens the campaign page in WebViewActivity, with its address in the
        // path extra; MainActivity follows as the next intent.
        click(third, R.id.ivSplash);
        Intent link = next(third);
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://carmirror.example/winter", link.getStringExtra("path"));
        assertEquals(MainActivity.class.getName(), next(third).getComponent().getClassName());
    }

    @Test
    public void webPagesShowTheirTitleAndAboutChecksForUpdates() throws Exception {
        AboutActivity about = start(AboutActivity.class, null);
        // The version label is the version_no string followed by 1.0.0.
        assertEquals(about.getString(R.string.version_no) + "1.0.0", text(about, R.id.tvVersion));
        about.gotoAcceptLicence(null);
        WebViewActivity licence = start(WebViewActivity.class, next(about));
        assertEquals(about.getString(R.string.accept_licence), text(licence, R.id.tvTitle));
        // The licence page shows its title and loads an address ending in /LicenseAgreement/.
        assertTrue(shadowOf((WebView) licence.findViewById(R.id.webviewFaq)).getLastLoadedUrl().endsWith("/LicenseAgreement/"));

        // The update check runs with READ_PHONE_STATE granted. It shows a spinner and, once the
        // spinner is gone, the version result line.
        shadowOf(about.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        click(about, R.id.rl_find_version);
        assertEquals(View.VISIBLE, about.findViewById(R.id.pb_progress).getVisibility());
        waitFor(() -> about.findViewById(R.id.pb_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_find_version).getVisibility());
    }
}
