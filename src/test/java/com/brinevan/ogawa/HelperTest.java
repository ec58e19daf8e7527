/*
 * Robolectric tests drive the app's massage-helper and message screens against the server reached
 * through AppDriver, and check what the screens show, what lands in the server's tables and what
 * the shadow AlarmManager holds. Before each test, logIn creates a fresh user and makes the app
 * send that user's token. A test gets a refusal by switching MainActivity.LOGIN_TOKEN to "expired"
 * and puts the real token back to go on. The static helpers find and click views by their visible
 * text, read the latest popup and list the scheduled alarms, so most steps click something, wait
 * with AppDriver.run, then assert.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.MyHelper;
import com.brinevan.ogawa.myhelper.AddplanActivity;
import com.brinevan.ogawa.myhelper.AlarmOperate;
import com.brinevan.ogawa.myhelper.HealthActivity;
import com.brinevan.ogawa.myhelper.KneadplanActivity;
import com.brinevan.ogawa.myhelper.Kneadsql;
import com.brinevan.ogawa.myhelper.MyhelperActivity;
import com.brinevan.ogawa.mymessage.MessageActivity;
import com.brinevan.ogawa.mymessage.MessageDetailActivity;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.Alaem.Alarm;
import com.brinevan.ogawa.widget.MPAndroidChat.Entry;
import com.brinevan.ogawa.widget.MPAndroidChat.LineChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stub.server.Db;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    /**
     * d starts screens and follows the activities they launch; db is the server's table store,
     * which both the app's requests and these assertions read.
     */
    AppDriver d = new AppDriver();
    Db db;
    String userId;

    /** A new user, logged in. */
    @Before
    public void logIn() throws Exception {
        db = AppDriver.server().db();
        // A new id per test keeps rows() and the server's per-user answers limited to this test's
        // own data.
        userId = db.newId();
        db.insert("users", row("{UserId:'" + userId + "',UserName:'Hana',Mobile:'13900000009',Token:'t-" + userId + "'}"));
        // This token equals the inserted row's Token, so the server accepts requests; tests set
        // "expired" to get a refusal and restore this value afterwards.
        MainActivity.LOGIN_TOKEN = "t-" + userId;
        SPUtils.setString("userid", userId);
    }

    static JsonObject row(String json) {
        // Gson parses leniently here, which lets the test JSON use unquoted keys and single-quoted
        // strings.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : db.table(table)) {
            // Massage records name the owner UseUserId and other tables name it UserId, so every
            // row passed here must carry one of the two keys.
            if (userId.equals(r.has("UserId") ? r.get("UserId").getAsString() : r.get("UseUserId").getAsString())) {
                out.add(r);
            }
        }
        return out;
    }

    /** The last shown view with this text (dialogs are added last), or null. */
    static TextView withText(View v, String text) {
        TextView found = null;
        // isShown also checks every ancestor, so a hidden container hides its whole subtree and
        // the search does not descend into it.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            found = (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                // A later match replaces an earlier one, so among views with the same label the
                // last in depth-first order wins.
                found = t != null ? t : found;
            }
        }
        return found;
    }

    static void click(Activity a, String text) {
        // If no shown view has the text, the null result makes performClick throw, which fails the
        // test at this step.
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    static void clickInPopup(String text) {
        // Only the most recently shown popup is searched, so call this right after the click that
        // opens it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(p.getContentView(), text).performClick();
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Cancelled alarms drop out of this list, which is how the tests check that a cancel took
        // effect.
        return shadowOf(am).getScheduledAlarms();
    }

    static Calendar at(long millis) {
        // Uses the default time zone, so hours and weekdays are read in the same zone the alarms
        // were scheduled in.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void theChartShowsThisWeeksMassageTimeFromTheServer() throws Exception {
        // Matches the StartTime style used in these rows, with no zero padding on month or day.
        String today = new SimpleDateFormat("yyyy/M/d").format(new Date());
        db.insert("usermassagerecord", row("{UseUserId:'" + userId + "',StartTime:'" + today + " 8:00:00',UseTimes:120,Version:'3'}"));
        db.insert("usermassagerecord", row("{UseUserId:'" + userId + "',StartTime:'" + today + " 21:00:00',UseTimes:45,Version:'2'}"));
        // A record far in the past; it must not count toward this week's total.
        db.insert("usermassagerecord", row("{UseUserId:'" + userId + "',StartTime:'2001/1/1 8:00:00',UseTimes:600,Version:'1'}"));
        MyhelperActivity a = d.start(MyhelperActivity.class);
        AppDriver.run(1500);
        // Advances the main-looper clock by six seconds so that work the screen posts with a delay
        // has run before the chart is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // 120 + 45 = 165 minutes, shown as hours and minutes; the 2001 record is left out.
        assertEquals("2小时45分", ((TextView) a.findViewById(R.id.knead_hour)).getText().toString());
        LineChart chart = (LineChart) a.findViewById(R.id.lineChart1);
        assertTrue(chart.isShown());
        List<Entry> week = chart.getLineData().getDataSets().get(0).getYVals();
        assertEquals(7, week.size());
        // Maps Calendar's Sunday=1 to Saturday=7 onto a Monday-first index: Monday (2) gives 7 % 7
        // = 0, Wednesday (4) gives 2, Sunday (1) gives 6.
        int todayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Today's 165 minutes plot as 2, whole hours only.
        assertEquals(2f, week.get(todayIndex).getVal(), 0f);
        final List<float[]> circles = new ArrayList<float[]>();
        // Drawing onto a canvas that records every drawCircle call collects the pixel centre of
        // each plotted point.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(new float[] {cx, cy});
            }
        });
        float[] p = {todayIndex, 2f};
        // Converts the expected point in place with the chart's own transform, so today's drawn
        // circle must sit within 0.1 px of it.
        chart.getTransformer(null).pointValuesToPixel(p);
        assertEquals(7, circles.size());
        assertEquals(p[0], circles.get(todayIndex)[0], 0.1f);
        assertEquals(p[1], circles.get(todayIndex)[1], 0.1f);
        // Pixel y grows downward, so today's higher value lies above Monday's point unless today
        // is Monday.
        assertTrue(p[1] < circles.get(0)[1] || todayIndex == 0);

        // Late and early in a month. The app's calendars read the default zone, whose offset moves
        // today by up to 24 days: to a month's last day (one that is no Sunday, if one is that near),
        // whose week runs into the next month, and to the 1st after it, whose week starts before it.
        db.delete("usermassagerecord", "UseUserId", userId);
        Calendar end = null;
        // The 45 days from -23 to +21 always contain one month end and at most two, because month
        // ends are at least 28 days apart. The first one found is kept unless it is a Sunday, in
        // which case a later one replaces it.
        for (int i = -23; i < 22; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            if (c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH) && (end == null || end.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                end = c;
            }
        }
        // next is the 1st of the following month.
        Calendar next = (Calendar) end.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        Calendar[] days = {end, next};
        for (int i = 0; i < 2; i++) {
            // The month end gets 60 minutes (Version 4) and the 1st gets 120 minutes (Version 5).
            db.insert("usermassagerecord", row("{UseUserId:'" + userId + "',StartTime:'" + new SimpleDateFormat("yyyy/M/d").format(days[i].getTime())
                    + " 9:00:00',UseTimes:" + (60 + 60 * i) + ",Version:'" + (4 + i) + "'}"));
        }
        // A Monday-first week that holds a non-Sunday month end also holds the 1st after it; for
        // example, a Wednesday 31st and a Thursday 1st share a week that totals 60 + 120 = 180
        // minutes.
        boolean crosses = end.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int i = 0; i < 2; i++) {
                Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                noon.clear();
                noon.set(days[i].get(Calendar.YEAR), days[i].get(Calendar.MONTH), days[i].get(Calendar.DAY_OF_MONTH), 12, 0);
                // The offset is noon UTC on the target day minus now, so in the new default zone
                // the current instant falls at noon on that day. Offsets stay under about 23.5
                // days, which is below the roughly 24.8 days of milliseconds an int can hold, so
                // the cast is exact.
                TimeZone.setDefault(new SimpleTimeZone((int) (noon.getTimeInMillis() - System.currentTimeMillis()), "today"));
                MyhelperActivity shifted = d.start(MyhelperActivity.class);
                AppDriver.run(1500);
                TextView hours = (TextView) shifted.findViewById(R.id.knead_hour);
                // The week view shows 3 hours when both days share a week; otherwise it shows only
                // the shown day's 1 or 2 hours.
                assertEquals(crosses ? "3小时0分" : (1 + i) + "小时0分", hours.getText().toString());
                // The month view counts only the target day's month, so it shows 1 hour on the
                // month end and 2 hours on the 1st in either case.
                shifted.findViewById(R.id.tv_month).performClick();
                assertEquals((1 + i) + "小时0分", hours.getText().toString());
            }
        } finally {
            // Restoring the zone keeps the shifted clock from leaking into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRefusedLoadStillShowsTheChartAndStopsLoading() throws Exception {
        // The server does not accept this token, so the load is refused.
        MainActivity.LOGIN_TOKEN = "expired";
        MyhelperActivity a = d.start(MyhelperActivity.class);
        AppDriver.run(1500);

        assertTrue(a.findViewById(R.id.lineChart1).isShown());
        assertEquals("0小时0分", ((TextView) a.findViewById(R.id.knead_hour)).getText().toString());
        // A refused load must leave the empty total and the chart shown and the loading dialog
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBodyReportOpensWithItsLevelsAndBodyDiagram() throws Exception {
        // Neck level 2 and inner-shoulder level 0 choose the two body drawables checked below.
        db.insert("paintestreport", row("{ReportId:'r',UserId:'" + userId + "',UserName:'Hana',UserImage:'',TestTime:'2024/7/1 10:00',"
                + "FatigueIndex:'4',PainIndex:'2',Version:'5',ReportDetailInfos:[{BasicName:'颈部',Value:'2'},{BasicName:'肩里',Value:'0'}]}"));
        MyhelperActivity helper = d.start(MyhelperActivity.class);
        AppDriver.run(1500);
        ((View) withText(helper.getWindow().getDecorView(), "2024/7/1 10:00").getParent()).performClick();
        HealthActivity report = (HealthActivity) d.follow();
        AppDriver.run(200);

        String seen = AppDriver.texts(report);
        // texts gathers the screen's visible strings; the user's name and both levels derived from
        // the indices must be among them.
        assertTrue(seen, seen.contains("Hana") && seen.contains("偏重") && seen.contains("轻度"));
        ImageView neck = (ImageView) report.findViewById(R.id.check_ok_neck);
        // The shadow reports which resource the drawable was created from.
        assertEquals(R.drawable.body_neck_severe, shadowOf(neck.getDrawable()).getCreatedFromResId());
        ImageView shoulderIn = (ImageView) report.findViewById(R.id.check_ok_shoulder_in1);
        assertEquals(R.drawable.body_shouldersin_no, shadowOf(shoulderIn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlanAddedListsAndSetsItsAlarmsThenSwitchesOffAndIsDeleted() throws Exception {
        // Gives this user a program, so the add screen has one to choose in its popup.
        db.insert("usermassageprogram", row("{UserId:'" + userId + "',MassageProgramId:'mp-h',MassageProgramName:'肩颈放松',DoctorName:'李医生'}"));
        MyhelperActivity helper = d.start(MyhelperActivity.class);
        AppDriver.run(1000);
        helper.findViewById(R.id.knead_plan).performClick();
        KneadplanActivity plans = (KneadplanActivity) d.follow();
        AppDriver.run(800);
        plans.findViewById(R.id.tv_add_plan).performClick();
        Activity add = d.follow();
        AppDriver.run(800);
        // Opens the program popup and confirms it without changing the choice.
        add.findViewById(R.id.RelativeLayout1).performClick();
        clickInPopup("确定");
        add.findViewById(R.id.rela_timepick).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(20);
        ((NumberPicker) picker.findViewById(R.id.min)).setValue(30);
        // Confirms 20:30.
        clickInPopup("确定");
        // Monday and Wednesday become Weeks "1,3".
        add.findViewById(R.id.monday).performClick();
        add.findViewById(R.id.wednesday).performClick();
        add.findViewById(R.id.toggle_btn).performClick();
        ((CheckBox) add.findViewById(R.id.checkBox_zhifubaopay)).setChecked(true);
        // The first save is refused: no success dialog appears and the please-log-in toast shows.
        MainActivity.LOGIN_TOKEN = "expired";
        click(add, "保存");
        AppDriver.run(800);
        assertNull(withText(add.getWindow().getDecorView(), "设置成功"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        MainActivity.LOGIN_TOKEN = "t-" + userId;
        // The second save succeeds; confirming the success dialog finishes the add screen.
        click(add, "保存");
        AppDriver.run(800);
        click(add, "确定");
        AppDriver.run(800);

        assertTrue(add.isFinishing());
        // IsOpen "0" is the switched-on state; switching off later writes "1" and clears the
        // alarms.
        JsonObject plan = rows("usermessageplan").get(0);
        assertEquals("1,3 20:30 0 mp-h", plan.get("Weeks").getAsString() + " " + plan.get("Time").getAsString() + " "
                + plan.get("IsOpen").getAsString() + " " + plan.get("MassageProgramId").getAsString());
        String seen = AppDriver.texts(plans);
        assertTrue(seen, seen.contains("20:30") && seen.contains("周一 周三"));
        // One alarm per chosen weekday, repeating every 604800000 ms = 7 × 24 × 3600 × 1000, which
        // is one week.
        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar c = at(alarm.getTriggerAtMs());
            assertEquals(604800000L, alarm.getIntervalMs());
            assertEquals("20:30", new SimpleDateFormat("HH:mm").format(c.getTime()));
            assertTrue(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
        }

        // In edit mode a click on the row opens the edit screen; d.current is set to plans so that
        // follow takes what the plan list started.
        click(plans, "编辑");
        plans.findViewById(R.id.mainRelativeLayout).performClick();
        d.current = plans;
        Activity edit = d.follow();
        AppDriver.run(800);
        // Wednesday is cleared and Friday added, so Weeks becomes "1,5".
        edit.findViewById(R.id.wednesday).performClick();
        edit.findViewById(R.id.friday).performClick();
        edit.findViewById(R.id.rela_timepick).performClick();
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(21);
        ((NumberPicker) picker.findViewById(R.id.min)).setValue(45);
        clickInPopup("确定");
        ((CheckBox) edit.findViewById(R.id.checkBox_zhifubaopay)).setChecked(true);
        click(edit, "保存");
        AppDriver.run(800);
        click(edit, "确定");
        AppDriver.run(800);
        // plan is the row fetched earlier; the edit has to update that same row for this to hold.
        assertEquals("1,5 21:45", plan.get("Weeks").getAsString() + " " + plan.get("Time").getAsString());
        // Rescheduling replaces the old alarms, so there are still two, not four.
        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar c = at(alarm.getTriggerAtMs());
            assertEquals("21:45", new SimpleDateFormat("HH:mm").format(c.getTime()));
            assertTrue(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);
        }
        // Leaves edit mode.
        click(plans, "完成");

        // With the refused token the switch reports that the plan does not exist and leaves both
        // alarms scheduled.
        MainActivity.LOGIN_TOKEN = "expired";
        plans.findViewById(R.id.toggle_btn).performClick();
        AppDriver.run(800);
        assertEquals("没有该计划", ShadowToast.getTextOfLatestToast());
        assertEquals(2, alarms().size());
        MainActivity.LOGIN_TOKEN = "t-" + userId;
        plans.findViewById(R.id.toggle_btn).performClick();
        AppDriver.run(800);
        // An accepted switch-off stores "1" and cancels every alarm; switching on again schedules
        // both anew.
        assertEquals("1", plan.get("IsOpen").getAsString());
        assertTrue(alarms().isEmpty());
        plans.findViewById(R.id.toggle_btn).performClick();
        AppDriver.run(800);
        assertEquals(2, alarms().size());

        click(plans, "编辑");
        // A refused delete keeps the row's alarms.
        MainActivity.LOGIN_TOKEN = "expired";
        plans.findViewById(R.id.im_delete).performClick();
        click(plans, "确定");
        AppDriver.run(800);
        assertEquals(2, alarms().size());
        MainActivity.LOGIN_TOKEN = "t-" + userId;
        plans.findViewById(R.id.im_delete).performClick();
        click(plans, "确定");
        AppDriver.run(800);
        // The accepted delete removes the row, its alarms and its list entry.
        assertTrue(rows("usermessageplan").isEmpty());
        assertTrue(alarms().isEmpty());
        assertFalse(AppDriver.texts(plans).contains("20:30"));
        // The login token must not appear in the server's cleartext record as a token= parameter.
        assertFalse(AppDriver.server().cleartext.toString().contains("token=" + MainActivity.LOGIN_TOKEN));
    }

    @Test
    public void theOfflineListKeepsThePlansWhenALoadIsRefused() throws Exception {
        // An off plan on Tuesday at 07:15 and an on plan for Monday and Wednesday at 21:40; only
        // the second one schedules alarms.
        db.insert("usermessageplan", row("{UserId:'" + userId + "',MassageProgramId:'mp-h',Weeks:'2',Time:'07:15',IsOpen:'1'}"));
        db.insert("usermessageplan", row("{UserId:'" + userId + "',MassageProgramId:'mp-h',Weeks:'1,3',Time:'21:40',IsOpen:'0'}"));
        // The local plan store starts empty, so the offline list can come only from what the
        // online loads saved.
        new File(Kneadsql.Path).mkdirs();
        new File(Kneadsql.Path, "knead.db").delete();
        KneadplanActivity plans = d.start(KneadplanActivity.class);
        AppDriver.run(800);
        assertTrue(AppDriver.texts(plans).contains("07:15"));
        assertEquals(2, alarms().size());
        // Both alarms belong to the 21:40 plan, since the off plan scheduled none.
        assertEquals("21:40", new SimpleDateFormat("HH:mm").format(new Date(alarms().get(0).getTriggerAtMs())));
        // A second online load must not save the plans twice.
        d.start(KneadplanActivity.class);
        AppDriver.run(800);

        // A refused load must not wipe the saved plans.
        MainActivity.LOGIN_TOKEN = "expired";
        d.start(KneadplanActivity.class);
        AppDriver.run(800);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen lists the plans from the local store.
        shadowOf(cm).setActiveNetworkInfo(null);
        KneadplanActivity offline = d.start(KneadplanActivity.class);
        AppDriver.run(800);
        String seen = AppDriver.texts(offline);
        // Counts matches: split with limit -1 keeps trailing empty pieces, so "a07:15" gives 2
        // pieces and one match; exactly one match shows there is no duplicate.
        assertEquals(seen, 1, seen.split("07:15", -1).length - 1);
        // 周二 is the label for Weeks "2".
        assertTrue(seen, seen.contains("周二"));
    }

    @Test
    public void aMessageIsReadThenAnotherIsDeleted() throws Exception {
        db.insert("usermessage", row("{UserId:'" + userId + "',Theme:'体检提醒',Content:'<p>请查看报告</p>',CreateTime:'2024/6/3 18:30',Version:'2',IsRead:false}"));
        // insert returns the stored row with its assigned Id, which is used below to look it up.
        JsonObject other = db.insert("usermessage", row("{UserId:'" + userId + "',Theme:'活动通知',Content:'<p>优惠</p>',CreateTime:'2024/6/1 10:00',Version:'1',IsRead:false}"));
        MessageActivity list = d.start(MessageActivity.class);
        AppDriver.run(800);
        ((View) withText(list.getWindow().getDecorView(), "体检提醒").getParent().getParent()).performClick();
        MessageDetailActivity detail = (MessageDetailActivity) d.follow();
        assertTrue(AppDriver.texts(detail).contains("体检提醒"));
        AppDriver.run(800);
        // Opening the message marks it read on the server; index 0 is expected to be that
        // first-inserted row.
        assertTrue(rows("usermessage").get(0).get("IsRead").getAsBoolean());

        click(list, "编辑");
        ((CheckBox) ((ViewGroup) withText(list.getWindow().getDecorView(), "活动通知").getParent().getParent()).findViewById(R.id.checkBox)).setChecked(true);
        // Only the other message's checkbox, found inside its row, is ticked before the delete and
        // confirm.
        list.findViewById(R.id.button_delete).performClick();
        click(list, "确定");
        AppDriver.run(800);
        assertNull(db.find("usermessage", "Id", other.get("Id").getAsString()));
        String seen = AppDriver.texts(list);
        assertTrue(seen, seen.contains("体检提醒") && !seen.contains("活动通知"));
    }

    @Test
    public void aRefusedListOrDeleteLeavesTheMessagesAndTheScreenUsable() throws Exception {
        JsonObject kept = db.insert("usermessage", row("{UserId:'" + userId + "',Theme:'活动通知',Content:'<p>优惠</p>',CreateTime:'2024/6/1 10:00',Version:'1',IsRead:false}"));
        MessageActivity list = d.start(MessageActivity.class);
        AppDriver.run(800);
        // Refused from here on, so the delete must leave both the row and the list entry.
        MainActivity.LOGIN_TOKEN = "expired";
        click(list, "编辑");
        ((CheckBox) ((ViewGroup) withText(list.getWindow().getDecorView(), "活动通知").getParent().getParent()).findViewById(R.id.checkBox)).setChecked(true);
        list.findViewById(R.id.button_delete).performClick();
        click(list, "确定");
        AppDriver.run(800);
        assertTrue(db.find("usermessage", "Id", kept.get("Id").getAsString()) != null);
        assertTrue(AppDriver.texts(list).contains("活动通知"));

        MessageActivity refused = d.start(MessageActivity.class);
        AppDriver.run(800);
        // A list loaded with the refused token must hide its progress view.
        assertEquals(View.GONE, refused.findViewById(R.id.view_progress).getVisibility());
    }

    @Test
    public void anAlarmRingsAtTheNextPlannedDayAndTimeOnlyWhenThePlanIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A first argument of "1" means the plan is switched off, so nothing is scheduled.
        new AlarmOperate().CreateAlarm(context, "1", "07:05", "7", "1");
        assertTrue(alarms().isEmpty());

        // now is taken before scheduling so the trigger can be bounded: next Sunday at 07:05,
        // later than now and at most 7 days away.
        long now = System.currentTimeMillis();
        new AlarmOperate().CreateAlarm(context, "0", "07:05", "7", "1");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        Calendar c = at(alarm.getTriggerAtMs());
        assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
        assertEquals("07:05", new SimpleDateFormat("HH:mm").format(c.getTime()));
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7 * 24 * 3600 * 1000L);
        // This alarm does not repeat.
        assertEquals(0, alarm.getIntervalMs());
        // Firing the PendingIntent and idling the main looper delivers the alarm, which posts a
        // reminder that opens MainActivity.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("你的按摩时间到了", shadowOf(reminder).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Both cancel ids here fit the form weeks digits, then the day, then HHmm: "7" + "7" +
        // "0705" here and "123456" + "1" + "2030" below.
        new AlarmOperate().CancleAlarm(context, "770705");
        assertTrue(alarms().isEmpty());

        // Monday and Wednesday at 20:30, switched on, schedule two weekly alarms; cancleAlarm then
        // removes all of them.
        new Alarm().serAlarm(new ArrayList<MyHelper.data>(), d.start(AddplanActivity.class), "1,3", 20, 30, true);
        assertEquals(2, alarms().size());
        assertEquals(604800000L, alarms().get(0).getIntervalMs());
        new Alarm().cancleAlarm(d.start(KneadplanActivity.class));
        assertTrue(alarms().isEmpty());

        // Six weekdays give six alarms; cancelling Monday's id removes only that one.
        new AlarmOperate().CreateAlarm(context, "0", "20:30", "1,2,3,4,5,6", "0");
        assertEquals(6, alarms().size());
        new AlarmOperate().CancleAlarm(context, "12345612030");
        assertEquals(5, alarms().size());
    }
}
