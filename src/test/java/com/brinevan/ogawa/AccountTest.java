/*
 * Robolectric tests of the account flows, driven through the real login, registration,
 * password-reset, splash and settings screens against the stub HTTP server. setUp gives each test
 * a fresh server and a cleared static token. The helpers type into fields and click, then run the
 * main looper long enough for HTTP answers to arrive, and they read SMS codes from the server's
 * database log. Assertions check which screens finish or open, what lands in shared preferences
 * and the IM kit, the toasts shown, and that the login and set-password paths never appear in the
 * server's cleartext record.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brinevan.ogawa.loading.SplashActivity;
import com.brinevan.ogawa.login.ForgetPasswordActivity;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.login.RegisterActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.setting.LoginedSettingActivity;
import com.brinevan.ogawa.utils.SPUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.NimUIKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    AppDriver d = new AppDriver();
    LoginActivity firstLogin;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new Robolectric application, so server() stops the old stub and starts
        // a new one, and no users or SMS carry over.
        AppDriver.server();
        // LOGIN_TOKEN is static and outlives a test, so it is emptied before each one.
        MainActivity.LOGIN_TOKEN = "";
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Each call starts a new login screen; the caller reads isFinishing on the returned screen to
     * see whether the server accepted the login.
     */
    LoginActivity login(String phone, String password) throws Exception {
        LoginActivity a = d.start(LoginActivity.class);
        type(a, R.id.login_phone, phone);
        type(a, R.id.login_password, password);
        a.findViewById(R.id.login).performClick();
        AppDriver.run(800);
        return a;
    }

    static String sms(String mobile) throws Exception {
        // Strips every non-digit, leaving only the code from the last SMS logged for the number.
        return AppDriver.server().db().lastSms(mobile).replaceAll("\\D", "");
    }

    static int smsCount(String mobile) throws Exception {
        int n = 0;
        for (String s : AppDriver.server().db().smsLog) {
            // Matching the number plus a colon keeps a longer number that shares the prefix out of
            // the count.
            n += s.startsWith(mobile + ":") ? 1 : 0;
        }
        return n;
    }

    /** Opens registration from the login screen, gets the SMS code, registers with the given code (null: the one sent). */
    RegisterActivity register(String mobile, String code) throws Exception {
        // Kept in a field so registerThenLogIn can check that this screen closes too.
        firstLogin = d.start(LoginActivity.class);
        firstLogin.findViewById(R.id.login_register).performClick();
        RegisterActivity r = (RegisterActivity) d.follow();
        type(r, R.id.regist_inputphone, mobile);
        r.findViewById(R.id.register_get_code).performClick();
        AppDriver.run(800);
        // With no code given, the one the server logged after the get-code click is used, which is
        // why the 800 ms wait comes first.
        type(r, R.id.regist_inputcode, code != null ? code : sms(mobile));
        type(r, R.id.regist_inputpassword, "secret1");
        r.findViewById(R.id.register).performClick();
        AppDriver.run(800);
        return r;
    }

    @Test
    public void logInSavesTheUserAndReturns() throws Exception {
        LoginActivity a = login("13800000000", "123456");
        assertTrue(a.isFinishing());
        assertEquals("token-u1", MainActivity.LOGIN_TOKEN);
        assertEquals("Demo", SPUtils.getString("nickName", null));
        assertEquals("123456", SPUtils.getString("KeepUserKey", null));
        assertFalse(AppDriver.server().cleartext.toString().contains("/user/login"));
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        // A refused login leaves the screen open, stores no token and shows the server's message
        // as a toast.
        LoginActivity a = login("13800000000", "bad-password");
        assertFalse(a.isFinishing());
        assertEquals("", MainActivity.LOGIN_TOKEN);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginWithTheSavedPasswordElseClearsAndStillOpensMain() throws Exception {
        // Credentials saved by an earlier session: the splash screen logs in with them and logs
        // the IM kit in as u1.
        SPUtils.setBoolean("isFirst", false);
        SPUtils.setString("KeepUserName", "13800000000");
        SPUtils.setString("KeepUserKey", "123456");
        d.start(SplashActivity.class);
        AppDriver.run(2000);
        assertEquals(MainActivity.class, d.follow().getClass());
        assertEquals("token-u1", MainActivity.LOGIN_TOKEN);
        assertEquals("u1", NimUIKit.getAccount());

        // The second round uses a password the server refuses: main still opens, but the token, IM
        // account and saved IM token are all emptied.
        MainActivity.LOGIN_TOKEN = "";
        SPUtils.setString("KeepUserKey", "changed");
        d.start(SplashActivity.class);
        AppDriver.run(2000);
        assertEquals(MainActivity.class, d.follow().getClass());
        assertEquals("", MainActivity.LOGIN_TOKEN);
        assertNull(NimUIKit.getAccount());
        assertEquals("", SPUtils.getString("yunxin_token", null));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity r = register("13900000001", null);
        // Counting the log shows that the single get-code tap sent one SMS, not two.
        assertEquals("one tap, one code", 1, smsCount("13900000001"));
        assertTrue(r.isFinishing());
        assertTrue("the login screen that opened registration is closed", firstLogin.isFinishing());
        assertEquals(LoginActivity.class, d.follow().getClass());
        assertTrue(login("13900000001", "secret1").isFinishing());
        assertEquals("13900000001", SPUtils.getString("nickName", null));
    }

    @Test
    public void registerWithAWrongCodeIsRefused() throws Exception {
        RegisterActivity r = register("13900000002", "000000x");
        assertFalse(r.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().db().find("users", "Mobile", "13900000002"));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        // The user is put straight into the stub database, so the test can show that its old
        // password stops working.
        JsonObject user = new JsonObject();
        user.addProperty("UserId", "u-forget");
        user.addProperty("Mobile", "13900000003");
        user.addProperty("Password", "oldpass");
        AppDriver.server().db().insert("users", user);
        d.start(LoginActivity.class).findViewById(R.id.login_forget).performClick();
        ForgetPasswordActivity f = (ForgetPasswordActivity) d.follow();
        type(f, R.id.forget_setAccept_phone, "13900000003");
        f.findViewById(R.id.forget_next).performClick();
        AppDriver.run(800);
        assertTrue(AppDriver.texts(f).contains("已向手机139****0003发送验证码"));
        // Sets the screen's countdown to its last tick, so the 2200 ms that follow end it and the
        // phone step shows again for a resend.
        f.count = 1;
        AppDriver.run(2200);
        assertTrue(f.findViewById(R.id.forget_setAccept_phone).isShown());
        f.findViewById(R.id.forget_next).performClick();
        AppDriver.run(800);
        assertEquals("the countdown's end lets a new code be sent", 2, smsCount("13900000003"));
        assertTrue(f.findViewById(R.id.forget_input_code).isShown());
        // sms() reads the last logged code, which is the second one sent.
        type(f, R.id.forget_input_code, sms("13900000003"));
        f.findViewById(R.id.forget_next).performClick();
        type(f, R.id.forget_input_newpassword, "newpass");
        type(f, R.id.forget_sure_newpassword, "newpass");
        f.findViewById(R.id.forget_next).performClick();
        AppDriver.run(800);
        assertTrue(f.isFinishing());
        assertFalse(AppDriver.server().cleartext.toString().contains("/user/setpwd"));
        // After the reset, the old password is refused and the new one is accepted.
        assertFalse(login("13900000003", "oldpass").isFinishing());
        assertTrue(login("13900000003", "newpass").isFinishing());
    }

    @Test
    public void aResetTheServerRefusesOrThatFailsIsToldAndKeepsTheOldPassword() throws Exception {
        d.start(LoginActivity.class).findViewById(R.id.login_forget).performClick();
        ForgetPasswordActivity f = (ForgetPasswordActivity) d.follow();
        type(f, R.id.forget_setAccept_phone, "13800000000");
        f.findViewById(R.id.forget_next).performClick();
        AppDriver.run(800);
        // This code differs from the one sent, so the server refuses the reset with 验证码错误.
        type(f, R.id.forget_input_code, "000000x");
        f.findViewById(R.id.forget_next).performClick();
        type(f, R.id.forget_input_newpassword, "newpass");
        type(f, R.id.forget_sure_newpassword, "newpass");
        f.findViewById(R.id.forget_next).performClick();
        AppDriver.run(800);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Nothing listens on port 1, so the retried reset fails to connect. The finally block
        // points the proxy back at the stub so the login below and later tests reach it.
        AppDriver.useProxy(1);
        try {
            f.findViewById(R.id.forget_next).performClick();
            AppDriver.run(1500);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        assertEquals("密码设置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        assertTrue(login("13800000000", "123456").isFinishing());
    }

    @Test
    public void logOutClearsWhatLoginSaved() throws Exception {
        login("13800000000", "123456");
        LoginedSettingActivity s = d.start(LoginedSettingActivity.class);
        // Logging out opens main and removes the token, user path, saved password, nickname and IM
        // account that login set.
        s.findViewById(R.id.setting_logout).performClick();
        assertEquals(MainActivity.class, d.follow().getClass());
        assertEquals("", MainActivity.LOGIN_TOKEN);
        assertNull(MainActivity.USERPATH);
        assertNull(SPUtils.getString("KeepUserKey", null));
        assertNull(SPUtils.getString("nickName", null));
        assertNull(NimUIKit.getAccount());
    }
}
