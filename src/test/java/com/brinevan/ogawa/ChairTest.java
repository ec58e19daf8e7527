/*
 * Robolectric tests of the massage-chair features: finding, pairing and connecting the chair,
 * turning it on, running free, user and custom programs, the height buttons, end-of-massage
 * feedback and the hex frame helpers. placeChair installs a ChairStandIn that answers the app's
 * Bluetooth frames and records the commands it got, along with its power, program, strength, heat
 * and minutes, which the tests assert on. The @Before method resets static connection and login
 * state that the app's classes share between tests. connectAndTurnOn followed by openProgram
 * brings a test to a running massage screen, and click and find pick dialog buttons by their text.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.inquiry.RecordHistoryActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.massagecenter.FeedBackFinishActivity;
import com.brinevan.ogawa.massagecenter.OpenProgramActivity;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothConnector;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothManager;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.utils.FileSaveUtil;
import com.brinevan.ogawa.utils.HexUtils;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.chair.ChairStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChairTest {
    Application app;
    ChairStandIn chair;
    /**
     * Static because the static placeChair stores it; connectAndTurnOn connects through this
     * instance.
     */
    static BluetoothService service;
    AppDriver driver = new AppDriver();

    @Before
    public void chairInRange() throws Exception {
        // the device's animator duration scale set to off, so the massage screen's endless animations end at once
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        chair = placeChair(app);
        // Static connection state, mode and flags survive between tests, so each is set back here;
        // the token makes server calls run as user u1.
        BluetoothConnector.upDataState(0);
        StringConstant.flag = "";
        StringConstant.LOGINMODE = StringConstant.LOGINED;
        BluetoothService.openTime = false;
        BtDisReciver.isPromit = false;
        MainActivity.LOGIN_TOKEN = "token-u1";
    }

    /**
     * Puts the chair stand-in in Bluetooth range and plays Android's part in binding the app's
     * services (Robolectric binds none by itself): BluetoothService and TVService, one each.
     */
    public static ChairStandIn placeChair(Application app) {
        service = Robolectric.setupService(BluetoothService.class);
        // Robolectric hands back this binder when the app binds with an intent equal to this one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothService.class),
                new ComponentName(app, BluetoothService.class), service.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TVService.class),
                new ComponentName(app, TVService.class), Robolectric.setupService(TVService.class).onBind(null));
        return ChairStandIn.install(app);
    }

    @Test
    public void findsPairsAndConnectsTheChairThenTurnsItOnUntilItLeaves() throws Exception {
        FragmentActivity host = new AppDriver().start(MainActivity.class);
        host.findViewById(R.id.main_tab_massage).performClick();
        AppDriver.run(100);
        host.findViewById(R.id.turn_machine).performClick();
        click(host, "确定"); // Bluetooth on, then discovery lists the chair
        AppDriver.run(300);
        // A second found device, to check that it joins the same list instead of opening another
        // dialog.
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone)); // found too
        AppDriver.run(100);
        // Splitting on the title gives two parts when the title shows exactly once.
        assertEquals("one device list", 2, AppDriver.texts(host).split("选择设备").length);
        click(host, ChairStandIn.NAME);
        click(host, "确定"); // pairs with the PIN, then connects
        AppDriver.run(3000);
        assertTrue(AppDriver.texts(host).contains("按摩中心 | 已连接 |"));
        host.findViewById(R.id.turn_machine).performClick();
        AppDriver.run(1500);
        // Tapping the power button once connected turns the chair on.
        assertTrue(chair.on);
        assertTrue(FileSaveUtil.read(host, "pointInfo.txt").contains("肩井")); // the program list, kept once on
        // The chair leaving range drops the link, so the screen shows disconnected and the failure
        // prompt.
        chair.leave();
        AppDriver.run(300);
        assertTrue(AppDriver.texts(host).contains("按摩中心 | 未连接 |"));
        assertTrue(AppDriver.texts(host).contains("连接失败！"));
    }

    @Test
    public void runsAProgramWhoseStrengthAndHeatTheChairFollowsThenStops() throws Exception {
        connectAndTurnOn();
        Activity execute = openProgram("3", null);
        // openProgram with no packets sends command 03, so the chair runs program 3.
        assertEquals(3, chair.program);
        AppDriver.run(600);
        assertEquals("15: 00", ((TextView) execute.findViewById(R.id.show_leave_time)).getText().toString());
        View menu = ((FragmentActivity) execute).getSupportFragmentManager().findFragmentById(R.id.id_left_menu_frame).getView();
        // One strength step up from the start gives 4, and the toggle turns heat on.
        menu.findViewById(R.id.add_power).performClick();
        menu.findViewById(R.id.toggle_btn).performClick();
        AppDriver.run(1000);
        assertEquals(4, chair.strength);
        assertTrue(chair.heat);
        assertEquals(R.drawable.massage_vigor_yes, shadowOf(((ImageView) menu.findViewById(R.id.the_power_index4)).getDrawable()).getCreatedFromResId());
        // Each frame ends in the low byte of the sum of the bytes before it: 7B+A0+01+03 = 0x11F,
        // so 7BA00103 goes out with 1F.
        assertTrue(chair.commands.containsAll(Arrays.asList("7BA001031F", "7BA0011A36", "7BA001112D")));
        execute.findViewById(R.id.back_tab).performClick(); // the back view names the point the roller is on
        AppDriver.run(1500);
        // The match needs one of the three point names followed by the texts separator.
        assertTrue(AppDriver.texts(execute).matches(".*(风池|肩井|肾俞) \\| .*"));
        execute.findViewById(R.id.goto_stop).performClick();
        click(execute, "是");
        AppDriver.run(600);
        // Confirming the stop turns the chair off and closes the massage screen.
        assertFalse(chair.on);
        assertTrue(execute.isFinishing());
    }

    @Test
    public void aHeightButtonMovesTheChairOnlyWhileItIsHeld() throws Exception {
        connectAndTurnOn();
        Activity execute = openProgram("3", null);
        View menu = ((FragmentActivity) execute).getSupportFragmentManager().findFragmentById(R.id.id_left_menu_frame).getView();
        View up = menu.findViewById(R.id.imageView_body_up1), down = menu.findViewById(R.id.imageView_body_down1);
        ModesTest.touch(up, MotionEvent.ACTION_DOWN);
        AppDriver.run(50);
        ModesTest.touch(up, MotionEvent.ACTION_UP);
        // The count below proves that this quick release still stopped up after one frame.
        ModesTest.touch(down, MotionEvent.ACTION_DOWN); // pressed again at once
        AppDriver.run(500);
        ModesTest.touch(down, MotionEvent.ACTION_CANCEL); // the screen takes the gesture over
        AppDriver.run(300);
        // Down's count is taken once the cancel has settled, and it must not grow while more time
        // runs, so a cancel stops the repeat just as a release does.
        int downs = Collections.frequency(new ArrayList<String>(chair.commands), StringConstant.DOWNTOP);
        AppDriver.run(600);
        assertEquals(1, Collections.frequency(new ArrayList<String>(chair.commands), StringConstant.UPTOP));
        assertEquals(downs, Collections.frequency(new ArrayList<String>(chair.commands), StringConstant.DOWNTOP));
    }

    @Test
    public void feedbackAtTheEndSavesTheProgramToTheUsersPrograms() throws Exception {
        connectAndTurnOn();
        Activity execute = openProgram("3", null);
        // from here the side view's pulses run in real time, a frame as the clock goes
        ShadowChoreographer.setPaused(true);
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
        View roller = overlay(execute, R.drawable.roller);
        float brightest = 0;
        for (int i = 0; i < 50; i++) { // 2.5 s of status frames while the roller works
            AppDriver.run(50);
            brightest = Math.max(brightest, roller.getAlpha());
        }
        assertTrue("the roller pulses to full alpha, not restarted by each frame: " + brightest, brightest > 0.9f);
        // Shorter chair minutes, so the remaining time runs out within the next 2.5 s of looper
        // time.
        chair.minuteMillis = 100;
        AppDriver.run(2500);
        float alpha = roller.getAlpha();
        AppDriver.run(300);
        // A zero delta demands exactly the same alpha 300 ms later.
        assertEquals("the hidden roller stops pulsing", alpha, roller.getAlpha(), 0f);
        // split counts occurrences as parts minus one: one prompt gives two parts, so 1. The
        // several zero-minute frames must not stack prompts.
        assertEquals("one prompt for all the zero-minute frames", 1, AppDriver.texts(execute).split("按摩结束，进入评价模式！").length - 1);
        click(execute, "确定"); // 按摩结束，进入评价模式！
        // The feedback screen is the one that the confirmed prompt started.
        Activity feedback = driver.follow();
        AppDriver.run(100);
        assertTrue(AppDriver.texts(feedback).contains("按摩力度是否合适"));
        feedback.findViewById(R.id.commitResult).performClick();
        click(feedback, "确定"); // save this program
        AppDriver.run(1500);
        // The newest saved row must belong to u1 and carry the program's name.
        JsonObject saved = last(AppDriver.server().db().table("usermassageprogram"));
        assertEquals("u1", saved.get("UserId").getAsString());
        assertEquals("肩颈护理", saved.get("MassageProgramName").getAsString());
    }

    @Test
    public void anUnhappyUserIsOfferedAFastConsultation() throws Exception {
        Activity finish = driver.start(FeedBackFinishActivity.class, new Intent().putExtra("MassageProgramId", StringConstant.PROGRAM2_ID));
        finish.findViewById(R.id.askDoc).performClick();
        AppDriver.run(1500);
        // The started intent is only read, not built, so only its target and extra are checked.
        Intent chat = shadowOf(finish).getNextStartedActivity();
        assertEquals(RecordHistoryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d1", chat.getStringExtra("DOC_ACCOUNT"));
    }

    @Test
    public void aUserModeSessionIsRecordedUntilTheLinkDrops() throws Exception {
        connectAndTurnOn();
        // Source 8 is user mode, the mode that records a session on the server.
        Activity execute = openProgram("8", null);
        AppDriver.run(1000);
        JsonObject record = last(AppDriver.server().db().table("usermassagerecord"));
        // record is the stub database's own row object, so reading it again after the drop sees
        // the change from 1 to 0.
        assertEquals("1", record.get("UseStatus").getAsString());
        chair.leave();
        AppDriver.run(300);
        assertTrue(AppDriver.texts(execute).contains("蓝牙连接已断开！"));
        click(execute, "确定");
        click(execute, "确定"); // both prompts: 连接失败！ and 蓝牙连接已断开！
        AppDriver.run(1000);
        assertTrue(execute.isFinishing());
        assertEquals("0", record.get("UseStatus").getAsString());
    }

    @Test
    public void aCustomProgramGoesOutInPacketsWithCheckBytes() throws Exception {
        connectAndTurnOn();
        // The packets go out with a check byte appended: 7B+A4+08+01+02+01+00+00+00+3C+A1 = 0x208,
        // so the first gains 08, and the second, summing to 0x1FB, gains FB.
        openProgram("8", new String[] {"7BA4080102010000003CA1", "7BA4080102020000012CA2"});
        assertTrue(chair.commands.containsAll(Arrays.asList("7BA4080102010000003CA108", "7B2FEE385C50A566EB9F9C48")));
        assertEquals(ChairStandIn.CUSTOM, chair.program);
        assertEquals(5, chair.minutes);
    }

    @Test
    public void hexConversionsMakeTheChairsFrames() {
        // Each pair of hex characters makes one byte; an empty string gives null.
        assertArrayEquals(new byte[] {0x7B, (byte) 0xA0, 0x01, (byte) 0x89, (byte) 0xA5}, HexUtils.hexStringToBytes(StringConstant.VOICECLOSE));
        assertNull(HexUtils.hexStringToBytes(""));
        // The sum of the bytes in hex: 7B+A0+01+01 = 0x11D, and 7B+A0+01+08 = 0x124.
        assertEquals("11D", HexUtils.addHexString("7BA00101"));
        assertEquals("124", HexUtils.addHexString("7BA00108"));
        // The second argument is the byte count, padded with zeros, so 10 in two bytes is 000A.
        assertEquals("000A", HexUtils.algorismToHex(10, 2));
        assertEquals("FF", HexUtils.algorismToHex(255, 1));
        // bit 7 first; only bits 3, 5, 6 and 7 are shown
        assertEquals("10001000", HexUtils.getBitString((byte) 0x9F, new int[] {3, 5, 6, 7}));
    }

    void connectAndTurnOn() throws Exception {
        // The chair is already paired, so there is no PIN step. The adapter is enabled, the
        // service connects straight to the chair's device, and then the turn-on frame goes out.
        chair.pairedBefore();
        BluetoothAdapter.getDefaultAdapter().enable();
        new BluetoothManager(service).startConnect(chair.device);
        service.writeData(HexUtils.hexStringToBytes(StringConstant.TURNING), true);
        AppDriver.run(300);
        assertTrue(chair.on);
    }

    /** Starts a program as the mode screens do (source "3" free mode, "8" user mode) and returns the massage screen. */
    Activity openProgram(String source, String[] packets) throws Exception {
        // With packets, the command extra is null and the packets go as bluetoothOrder; without
        // them, command 03 is sent.
        Intent in = new Intent(app, OpenProgramActivity.class).putExtra("MassageProgramId", StringConstant.PROGRAM2_ID)
                .putExtra("EvaluationSource", source).putExtra("command", packets == null ? "03" : null).putExtra("bluetoothOrder", packets);
        // The massage screen is the activity that the open button starts, built by follow.
        driver.start(OpenProgramActivity.class, in).findViewById(R.id.open_the_opration).performClick();
        AppDriver.run(800);
        return driver.follow();
    }

    /** The side view's overlay that shows this image. */
    static View overlay(Activity execute, int image) {
        ViewGroup side = (ViewGroup) execute.findViewById(R.id.container);
        for (int i = 0; i < side.getChildCount(); i++) {
            View v = side.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == image) {
                return v;
            }
        }
        // No match fails the test, naming the image resource id.
        throw new AssertionError("no overlay " + image);
    }

    static JsonObject last(List<JsonObject> rows) {
        // rows must not be empty, or get throws.
        return rows.get(rows.size() - 1);
    }

    /** Clicks the last shown view with this text (the top dialog's). */
    static void click(Activity a, String text) throws Exception {
        // Fails, listing the visible texts, when no view matches; after the click the looper runs
        // 50 ms for its effects.
        View found = find(a.getWindow().getDecorView(), text, null);
        assertTrue("no " + text + " in " + AppDriver.texts(a), found != null);
        found.performClick();
        AppDriver.run(50);
    }

    /**
     * Depth-first walk that overwrites last on each exact match, so the latest match in tree order
     * wins; hidden views and their subtrees are skipped.
     */
    static View find(View v, String text, View last) {
        if (!v.isShown()) {
            return last;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            last = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                last = find(((ViewGroup) v).getChildAt(i), text, last);
            }
        }
        return last;
    }
}
