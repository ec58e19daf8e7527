/*
 * Drives the app's package, family-account and usage-record screens under Robolectric against a
 * server whose database the tests seed through db and then check. Before each test, logIn clears
 * u1's package and family rows and logs in with phone 13800000000. The helpers chain screens: an
 * action on one activity is followed by d.follow() to get the activity it opened, and
 * AppDriver.run(ms) lets time pass so that server replies arrive. Tests assert on both the texts
 * shown and the rows left in the database. MainActivity.LOGIN_TOKEN is static state shared with
 * the app; some tests overwrite it so that the server refuses the next request.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.myorder.AccountActivity;
import com.brinevan.ogawa.myorder.AddAcountActivity;
import com.brinevan.ogawa.myorder.CheckOrderActivity;
import com.brinevan.ogawa.myorder.OrderActivity;
import com.brinevan.ogawa.setting.LoginedSettingActivity;
import com.brinevan.ogawa.myorder.OrderDetailActivity;
import com.brinevan.ogawa.myorder.VerifyActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Db;

/**
 * Robolectric runs the activities on the JVM, so no device or emulator is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own driver.
     */
    AppDriver d = new AppDriver();
    Db db;

    @Before
    public void logIn() throws Exception {
        // The server's database is fetched again in each setup; the rows below are keyed by
        // UserId.
        db = AppDriver.server().db();
        // Deleting u1's package and family rows means a purchase or binding made by an earlier
        // test cannot leak into this one.
        db.delete("userpackage", "UserId", "u1");
        db.delete("familypack", "UserId", "u1");
        LoginActivity a = d.start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) a.findViewById(R.id.login_password)).setText("123456");
        a.findViewById(R.id.login).performClick();
        // Gives the login request 800 ms to be answered before the token is checked.
        AppDriver.run(800);
        // Tests may overwrite this static token, so each logIn restores it by logging in again.
        assertEquals("token-u1", MainActivity.LOGIN_TOKEN);
    }

    /** Clicks the shown view whose text this is (the app's rows and its AlertView buttons). */
    static void click(Activity a, String text) {
        // The search starts at the decor view, so dialogs placed in the window are found as well
        // as the activity's own content.
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            // The failure message lists every text on screen, so a mistyped or missing label is
            // easy to spot.
            throw new AssertionError("no \"" + text + "\" in " + AppDriver.texts(a));
        }
        v.performClick();
    }

    /**
     * Searches depth-first and returns the last match in child order, because each later match
     * replaces `found`. A view added later, such as a dialog shown over the content, therefore
     * wins over an earlier view with the same text.
     */
    private static View find(View v, String text) {
        View found = null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            found = v;
        }
        // The instanceof check is part of the loop condition, so a leaf view ends the search of
        // that branch without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            found = f != null ? f : found;
        }
        return found;
    }

    /** Buys the package of the given row on the package screen and lands on its detail. */
    OrderDetailActivity buy(int row) throws Exception {
        // The order screen is reached the way a user gets there: from the logged-in settings
        // screen's order entry.
        d.start(LoginedSettingActivity.class).findViewById(R.id.setting_order).performClick();
        OrderActivity o = (OrderActivity) d.follow();
        // Waits for the package list to arrive from the server.
        AppDriver.run(800);
        ListView list = (ListView) o.findViewById(R.id.question_list);
        // getChildAt counts visible rows, so `row` must be on screen. Row 0 and row 1 are the
        // first two packages the server lists; row 1 is the package stored as p2.
        list.getChildAt(row).findViewById(R.id.buy).performClick();
        // Buying asks for confirmation in a dialog before the purchase request is sent.
        click(o, "确定");
        AppDriver.run(1200);
        // After a successful purchase the order screen finishes itself and opens the detail
        // screen.
        assertTrue(o.isFinishing());
        return (OrderDetailActivity) d.follow();
    }

    /** From the family accounts screen: adds a friend by mobile and lands on the screen that finds them. */
    VerifyActivity findByMobile(AccountActivity account, String mobile) throws Exception {
        account.findViewById(R.id.account_add).performClick();
        AddAcountActivity add = (AddAcountActivity) d.follow();
        ((EditText) add.findViewById(R.id.ed_phone)).setText(mobile);
        // The add screen checks the number locally; a short number keeps the user on this screen
        // (see aShortNumberStaysAndAddingOneselfIsRefused).
        click(add, "确定");
        VerifyActivity verify = (VerifyActivity) d.follow();
        AppDriver.run(800);
        return verify;
    }

    /**
     * Builds a leftward swipe of 200 px, from x 300 to x 100 at height y, over 100 ms. All three
     * events share the down time t, so the list treats them as one gesture, which opens the swipe
     * menu of the row under y.
     */
    static void swipeLeft(View list, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void buyAPackageTheServerHoldsAndSeeIt() throws Exception {
        // Row 1 is the family package, stored on the server as p2.
        OrderDetailActivity detail = buy(1);
        AppDriver.run(800);
        String seen = AppDriver.texts(detail);
        assertTrue(seen, seen.contains("家庭套餐") && seen.contains("每月60元全家共享(封顶200元)"));
        assertEquals("p2", db.find("userpackage", "UserId", "u1").get("PackageId").getAsString());

        // The change-package link goes back to the package list, which now marks the owned package
        // as "已购买".
        click(detail, "更换套餐");
        OrderActivity change = (OrderActivity) d.follow();
        AppDriver.run(800);
        assertTrue(AppDriver.texts(change).contains("已购买"));
    }

    @Test
    public void detailShowsTheUsedTimeAndLeadsToTheUsageRecords() throws Exception {
        OrderDetailActivity detail = buy(0);
        AppDriver.run(800);
        // The detail's remaining-time field reads "300" for the package in row 0.
        assertEquals("300", ((TextView) detail.findViewById(R.id.remain_time)).getText().toString());
        detail.findViewById(R.id.checkOrder).performClick();
        CheckOrderActivity records = (CheckOrderActivity) d.follow();
        AppDriver.run(800);
        String seen = AppDriver.texts(records);
        // The usage-record screen shows the records the server holds for u1: a running total, the
        // user's name, and an entry of 02:00:00.
        assertTrue(seen, seen.contains("累计使用时间：05:00:00") && seen.contains("使用人：Demo") && seen.contains("02:00:00"));
    }

    @Test
    public void addAFamilyMemberByMobileThenUnbindThem() throws Exception {
        // A second registered user, found by mobile, who will become u1's family member.
        JsonObject friend = new JsonObject();
        friend.addProperty("UserId", "u-family");
        friend.addProperty("Mobile", "13900000020");
        friend.addProperty("UserName", "Grandma");
        db.insert("users", friend);
        // Binding needs a family package, so the test buys one first and opens account management
        // from its detail screen.
        buy(1).findViewById(R.id.account_manage).performClick();
        AccountActivity account = (AccountActivity) d.follow();
        AppDriver.run(800);

        VerifyActivity verify = findByMobile(account, "13900000020");
        click(verify, "添加");
        AppDriver.run(800);
        // Confirming the result closes the verify screen, and the account list reloads behind it.
        click(verify, "确定");
        assertTrue(verify.isFinishing());
        AppDriver.run(800);
        assertTrue(AppDriver.texts(account).contains("Grandma"));
        // The binding is stored as a familypack row that links u1 to the member's UserId.
        assertEquals("u-family", db.find("familypack", "UserId", "u1").get("MemberId").getAsString());

        ListView list = (ListView) account.findViewById(R.id.account_swipeMenuListView);
        // Top plus 10 px places the gesture inside the first row, the only member.
        swipeLeft(list, list.getChildAt(0).getTop() + 10);
        click(account, "解绑");
        AppDriver.run(800);
        assertTrue(AppDriver.texts(account).contains("解绑成功"));
        assertFalse(AppDriver.texts(account).contains("Grandma"));
        assertNull(db.find("familypack", "UserId", "u1"));
    }

    /**
     * The member is bound directly in the database, so this test starts without a purchase.
     */
    @Test
    public void anUnbindTheServerRefusesKeepsTheMember() throws Exception {
        JsonObject friend = new JsonObject();
        friend.addProperty("UserId", "u-family");
        friend.addProperty("UserName", "Grandma");
        db.insert("users", friend);
        JsonObject pack = new JsonObject();
        pack.addProperty("UserId", "u1");
        pack.addProperty("MemberId", "u-family");
        db.insert("familypack", pack);
        AccountActivity account = d.start(AccountActivity.class);
        AppDriver.run(800);
        // The token is swapped only after the list has loaded, so only the unbind request uses the
        // refused token.
        MainActivity.LOGIN_TOKEN = "token-expired";
        ListView list = (ListView) account.findViewById(R.id.account_swipeMenuListView);
        swipeLeft(list, list.getChildAt(0).getTop() + 10);
        click(account, "解绑");
        AppDriver.run(800);
        String seen = AppDriver.texts(account);
        assertFalse(seen, seen.contains("解绑成功"));
        assertTrue(seen, seen.contains("Grandma"));
    }

    @Test
    public void anUnknownMobileGetsTheServersMessage() throws Exception {
        VerifyActivity verify = findByMobile(d.start(AccountActivity.class), "13900000099");
        // The server's refusal text is shown on the verify screen.
        assertTrue(AppDriver.texts(verify).contains("该手机号未注册"));
    }

    @Test
    public void aShortNumberStaysAndAddingOneselfIsRefused() throws Exception {
        AccountActivity account = d.start(AccountActivity.class);
        account.findViewById(R.id.account_add).performClick();
        AddAcountActivity add = (AddAcountActivity) d.follow();
        ((EditText) add.findViewById(R.id.ed_phone)).setText("1380000");
        click(add, "确定");
        assertTrue(AppDriver.texts(add).contains("请输入正确的手机号"));

        // 13800000000 is the number logIn uses, so this asks u1 to add itself.
        VerifyActivity verify = findByMobile(account, "13800000000");
        click(verify, "添加");
        AppDriver.run(800);
        assertTrue(AppDriver.texts(verify).contains("不能添加自己"));
        // No family row is created when the server refuses.
        assertNull(db.find("familypack", "UserId", "u1"));
    }

    @Test
    public void usageRecordsComeTenAtATime() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("UserId", "u-records");
        user.addProperty("Token", "token-records");
        db.insert("users", user);
        // Creates 12 records of 10 each for a separate user, which is two more than one page
        // holds.
        for (int i = 1; i <= 12; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("UseUserId", "u-records");
            r.addProperty("UseUserName", "Walker");
            r.addProperty("StartTime", "2026/1/" + i + " 8:00:00");
            r.addProperty("UseTimes", 10);
            r.addProperty("Version", "" + (1000 + i));
            db.insert("usermassagerecord", r);
        }
        MainActivity.LOGIN_TOKEN = "token-records";
        CheckOrderActivity records = d.start(CheckOrderActivity.class);
        AppDriver.run(800);
        ListView list = (ListView) records.findViewById(R.id.xListView1);
        // The adapter also counts the list's refresh header and its load-more footer, hence the
        // minus 2.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // The total counts the loaded rows: 10 rows × 10 minutes = 100 minutes, or 01:40:00.
        assertTrue(AppDriver.texts(records).contains("累计使用时间：01:40:00"));
        // Scrolls to the bottom so the load-more footer is on screen and can be clicked.
        list.setSelection(list.getCount() - 1);
        AppDriver.run(100);
        // With a refused token the load fails and the count stays at 10.
        MainActivity.LOGIN_TOKEN = "token-expired";
        click(records, "查看更多");
        AppDriver.run(800);
        assertEquals(10, list.getAdapter().getCount() - 2);
        MainActivity.LOGIN_TOKEN = "token-records";
        // The failed load did not block a retry: this click loads the last 2 rows, so the total
        // becomes 12 × 10 = 120 minutes, or 02:00:00.
        click(records, "查看更多");
        AppDriver.run(800);
        assertEquals(12, list.getAdapter().getCount() - 2);
        assertTrue(AppDriver.texts(records).contains("累计使用时间：02:00:00"));
    }
}
