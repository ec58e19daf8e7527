package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    AppDriver d = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        MainActivity.LOGIN_TOKEN = "";
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    LoginActivity login(String phone, String password) throws Exception {
        LoginActivity a = d.start(LoginActivity.class);
        type(a, R.id.login_phone, phone);
        type(a, R.id.login_password, password);
        a.findViewById(R.id.login).performClick();
        AppDriver.run(800);
        return a;
    }

    @Test
    public void logInSavesTheUserAndReturns() throws Exception {
        LoginActivity a = login("13800000000", "123456");
        assertTrue(a.isFinishing());
        assertEquals("token-u1", MainActivity.LOGIN_TOKEN);
        assertEquals("Demo", SPUtils.getString("nickName", null));
        assertEquals("123456", SPUtils.getString("KeepUserKey", null));
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        LoginActivity a = login("13800000000", "bad-password");
        assertFalse(a.isFinishing());
        assertEquals("", MainActivity.LOGIN_TOKEN);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
