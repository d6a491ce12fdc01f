/*
 * Checks four paths of the app: where the splash sends a user who is not logged in, the login
 * state UserManager keeps, how DeviceManager stores devices in Realm, and how HttpClient turns the
 * server's reply into data or an APIException. tearDown runs TestApp.reset after every test, so
 * the user, the client and any opened screens start fresh; the cloud server, once started, serves
 * the rest of the run.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syvolin.car.mirror.activity.SplashActivityV2;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.DeviceManager;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void aNewUserIsSentFromTheSplashToTheLoginScreen() {
        // Relies on reset having cleared the user, so the splash sees no login.
        SplashActivityV2 splash = Robolectric.buildActivity(SplashActivityV2.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginPlatformActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<LoginPlatformActivity> login = Robolectric.buildActivity(LoginPlatformActivity.class, next).setup();
        View button = login.get().findViewById(R.id.btn_login);
        assertNotNull(login.get().findViewById(R.id.vvLogin));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void aUserIsLoggedInFromInitUserUntilLogout() {
        User user = UserManager.getInstance().getUser();
        assertFalse(user.isLogin());
        User fromServer = new User();
        // Only the id is filled in; the test expects that alone to make initUser count the user as
        // logged in.
        fromServer.setUserid(42);
        UserManager.getInstance().initUser(fromServer);
        assertTrue(UserManager.getInstance().getUser().isLogin());

        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
        assertFalse(UserManager.getInstance().getUser().isLogin());
    }

    @Test
    public void storedDevicesAreKeyedByImeiAndOutliveARestart() {
        DeviceManager.getInstance().addOrUpdateDb(Arrays.asList(device("861", "front"), device("862", "back")));
        // The first device of the first list, imei 861, is expected to become the current one.
        assertEquals("861", UserManager.getInstance().getUser().getCurDeviceImei());
        // This list holds only 862, and afterwards the store must hold one row: 861 is gone, 862
        // is renamed and becomes current.
        DeviceManager.getInstance().addOrUpdateDb(Arrays.asList(device("862", "renamed")));

        // Reads through a fresh default Realm instance, as a restarted app would.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(CarMirrorDevice.class).findAll().size());
        assertEquals("renamed", realm.where(CarMirrorDevice.class).equalTo("imei", "862").findFirst().getName());
        assertEquals("862", UserManager.getInstance().getUser().getCurDeviceImei());
    }

    @Test
    public void theEnvelopeGivesItsDataOrTheErrorCode() throws Exception {
        TestApp.cloud();
        // The sample data's phone and password are expected to log in as user id 1.
        User user = (User) TestApp.await(HttpClient.getInstance().loginYiUserByMoblieOrEmail(TestApp.PHONE, TestApp.PASSWORD));
        assertEquals(1, user.getUserid());
        // await gives the error rather than throwing, so a refused login comes back as the
        // Throwable; its code is compared as the string 20253.
        Throwable error = (Throwable) TestApp.await(HttpClient.getInstance().loginYiUserByMoblieOrEmail("13900000000", "secret123"));
        assertEquals("20253", ((RetrofitUtil.APIException) error).code);
    }

    private static CarMirrorDevice device(String imei, String name) {
        CarMirrorDevice device = new CarMirrorDevice();
        device.setImei(imei);
        device.setName(name);
        return device;
    }
}
