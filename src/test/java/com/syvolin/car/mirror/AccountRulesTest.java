/*
 * Robolectric tests of account rules built on TestApp's helpers. A signed call works only when
 * HttpClient holds both the token and the secret from the login. The phone, email and password
 * patterns accept and reject sample inputs. The second reset-password screen reports a wrong
 * texted code on its code field. TestApp.reset runs after each test, so no login carries into the
 * next one.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.PASSWORD;
import static com.syvolin.car.mirror.TestApp.PHONE;
import static com.syvolin.car.mirror.TestApp.await;
import static com.syvolin.car.mirror.TestApp.click;
import static com.syvolin.car.mirror.TestApp.error;
import static com.syvolin.car.mirror.TestApp.start;
import static com.syvolin.car.mirror.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvolin.car.mirror.activity.login.ResetPasswordSmsActivity2;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.RegExpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void signedCallsPassOnlyWithTheTokenPairOfTheLogin() throws Exception {
        User user = TestApp.login(PHONE, PASSWORD);
        assertEquals(user.getName(), ((User) await(HttpClient.getInstance().getUserInfo())).getName());
        // With the same token and a different secret, the call is refused with code 20231. await
        // returns that as an APIException rather than throwing it.
        HttpClient.getInstance().init(user.getToken(), "not-the-secret");
        Object refused = await(HttpClient.getInstance().getUserInfo());
        assertEquals("20231", ((RetrofitUtil.APIException) refused).code);
    }

    @Test
    public void accountsAndPasswordsFollowTheirRules() {
        assertTrue(RegExpUtils.checkPhoneNumber("13800138000"));
        // The 11-digit sample passes, while ten digits or a leading 2 fail.
        assertFalse(RegExpUtils.checkPhoneNumber("1380013800"));
        assertFalse(RegExpUtils.checkPhoneNumber("23800138000"));
        assertTrue(RegExpUtils.checkEmail("driver@example.com"));
        assertFalse(RegExpUtils.checkEmail("driver@example"));
        assertTrue(RegExpUtils.checkPassword("abcd1234"));
        // Eight characters pass; seven, seventeen, or any sample with a space fail.
        assertFalse(RegExpUtils.checkPassword("abc1234"));
        assertFalse(RegExpUtils.checkPassword("abcd1234abcd12345"));
        assertFalse(RegExpUtils.checkPassword("abcd 1234"));
    }

    @Test
    public void aWrongTextedCodeIsShownOnTheCodeField() throws Exception {
        TestApp.cloud();
        // The extras carry the account and mark it as a phone number.
        Intent intent = new Intent().putExtra("resetPasswrodEmail", PHONE).putExtra("resetPasswordIsPhone", true);
        ResetPasswordSmsActivity2 step2 = start(ResetPasswordSmsActivity2.class, intent);
        type(step2, R.id.etEmailCode, "000000");
        type(step2, R.id.etNewPassword1, "second2024");
        type(step2, R.id.etNewPassword2, "second2024");
        click(step2, R.id.btnHandIn);
        assertEquals(step2.getString(R.string.yi_user_error_code), error(step2, R.id.etEmailCode));
    }
}
