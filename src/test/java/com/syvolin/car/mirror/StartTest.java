package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syvolin.car.mirror.activity.SplashActivityV2;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewUserIsSentFromTheSplashToTheLoginScreen() {
        SplashActivityV2 splash = Robolectric.buildActivity(SplashActivityV2.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginPlatformActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<LoginPlatformActivity> login = Robolectric.buildActivity(LoginPlatformActivity.class, next).setup();
        View button = login.get().findViewById(R.id.btn_login);
        assertNotNull(login.get().findViewById(R.id.vvLogin));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
