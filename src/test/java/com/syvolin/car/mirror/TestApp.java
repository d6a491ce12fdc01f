package com.syvolin.car.mirror;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.widget.EdittextLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

import stub.CloudServer;

/**
 * What the tests share: the cloud stand-in (one for the run, which the app's setting points at),
 * waiting on the main looper, and a logged-in user as the login screen leaves it.
 */
final class TestApp {

    static final String PHONE = "13800138000";
    static final String EMAIL = "driver@example.com";
    static final String PASSWORD = "drive2024";

    private static CloudServer cloud;

    static synchronized CloudServer cloud() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer(0, new File("stubs/server/cloud/sample.json")).start();
            System.setProperty(RetrofitUtil.API_SETTING, "http://127.0.0.1:" + cloud.port());
        }
        return cloud;
    }

    /** Forgets the user that an earlier test left in memory, as a new process would. */
    static void reset() {
        // Runs what the last clicks left queued, such as ButterKnife's re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // Closes the screens the test opened, as leaving them would.
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        screens.clear();
        UserManager.getInstance().setUser(null);
        HttpClient.getInstance().unInit();
    }

    /** Logs in through the app's own client, as UserLoginYiActivity does. */
    static User login(String account, String password) throws Exception {
        cloud();
        User user = (User) await(HttpClient.getInstance().loginYiUserByMoblieOrEmail(account, password));
        UserManager.getInstance().initUser(user);
        UserManager.getInstance().initApi(null);
        return user;
    }

    /** Registers an account through the app's own client: picture code, texted code, register. */
    static void registerDirectly(String phone, String password) throws Exception {
        cloud();
        okhttp3.ResponseBody body = (okhttp3.ResponseBody) HttpClient.getInstance().getValidationCode().toBlocking().first();
        String uniqueCode = new org.json.JSONObject(body.string()).getString("uniqueCode");
        await(HttpClient.getInstance().getSmsValidationCode(phone, cloud().lastCaptcha(), uniqueCode));
        await(HttpClient.getInstance().userRegisterByMobile(phone, cloud().sentCode(phone), password, "en-US"));
    }

    /** Runs the main looper until the observable gives its value (or "" for none) or its error. */
    static Object await(rx.Observable<?> observable) throws Exception {
        Object[] result = new Object[1];
        observable.subscribe(v -> result[0] = v == null ? "" : v, e -> result[0] = e);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (5 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the app from its launcher with the account logged in and waits for the main screen's device. */
    static com.syvolin.car.mirror.activity.MainActivity openMain(String account) throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        login(account, PASSWORD);
        Activity splash = start(com.syvolin.car.mirror.activity.SplashActivityV2.class, null);
        waitFor(splash::isFinishing);
        return start(com.syvolin.car.mirror.activity.MainActivity.class, next(splash));
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        stub.MediaStoreStandIn.install();
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Closes a screen that start() opened, as leaving it would, without running the main looper. */
    static void close(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** Turns a screen that start() opened, as a rotation would, and gives the screen that replaces it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T activity) {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                return (T) screen.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started by start()");
    }

    /** The dialog the screen shows, or null. */
    static com.syvolin.car.mirror.fragment.CommonDialogFragment dialog(android.support.v4.app.FragmentActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.syvolin.car.mirror.fragment.CommonDialogFragment) {
                return (com.syvolin.car.mirror.fragment.CommonDialogFragment) f;
            }
        }
        return null;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EdittextLayout) activity.findViewById(id)).getEdittext().setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error an EdittextLayout shows in place of its input, or null. */
    static String error(Activity activity, int id) throws Exception {
        EdittextLayout field = (EdittextLayout) activity.findViewById(id);
        waitFor(() -> field.getEdittext().getVisibility() != View.VISIBLE);
        android.view.ViewGroup box = (android.view.ViewGroup) field.getEdittext().getParent();
        return ((TextView) box.getChildAt(1)).getText().toString();
    }
}
