/*
 * Runs the massage modes from the massage tab of MainActivity through to a program on
 * ChairStandIn, checking what the chair, the server's tables and the TV receiver end up with.
 * Before each test the animator scale is zeroed, the server and chair are set up, static
 * connection and login flags are reset to a logged-in user, and MainActivity is built and switched
 * to the massage tab; after each test the chair leaves. Most tests call connect() to link the
 * chair, mode() to tap a mode, and await() to follow the screens the mode starts up to
 * ExecuteActivity, then read chair.program. The check-screen tests use TvStandIn and TVService to
 * follow the TV link.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.massagecenter.ExecuteActivity;
import com.brinevan.ogawa.massagecenter.MassageFeedBackActivity;
import com.brinevan.ogawa.massagecenter.OpenProgramActivity;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothConnector;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothManager;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.freemode.QueryBodyActivity;
import com.brinevan.ogawa.massagecenter.freemode.QueryProgramActivity;
import com.brinevan.ogawa.massagecenter.inquirymode.AskQuestionActivity;
import com.brinevan.ogawa.massagecenter.inquirymode.InquiryFinishActivity;
import com.brinevan.ogawa.massagecenter.inquirymode.MyView;
import com.brinevan.ogawa.massagecenter.inquirymode.SelectAnswerActivity;
import com.brinevan.ogawa.massagecenter.intelligentmode.CheckPointActivity;
import com.brinevan.ogawa.massagecenter.intelligentmode.CheckingBodyActivity;
import com.brinevan.ogawa.massagecenter.intelligentmode.ShowResultActivity;
import com.brinevan.ogawa.massagecenter.intelligentmode.ShowResultParamsActivity;
import com.brinevan.ogawa.massagecenter.tvservice.TVConfig;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.massagecenter.usermode.UnLgUserModeActivity;
import com.brinevan.ogawa.massagecenter.usermode.UserModeActivity;
import com.brinevan.ogawa.utils.HexUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.chair.ChairStandIn;
import stub.tv.TvStandIn;

/** The massage modes, each chosen in the massage center and run to a massage on the chair stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    AppDriver d = new AppDriver();
    /**
     * The chair that placeChair puts in the app; tests read its program, on, heat and voice
     * fields.
     */
    ChairStandIn chair;
    Activity center;
    /**
     * The controller is kept so a test can pause and resume the massage center like a covered
     * screen.
     */
    ActivityController<MainActivity> centerScreen;

    @Before
    public void massageCenter() throws Exception {
        // the device's animator duration scale off, as in ChairTest: the massage screen's animations end at once
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        AppDriver.server();
        chair = ChairTest.placeChair(RuntimeEnvironment.getApplication());
        // These are static and survive between tests; setting them back to 0, "" and false gives
        // every test the same starting state.
        BluetoothConnector.upDataState(0);
        StringConstant.flag = "";
        BtDisReciver.isPromit = false;
        // The center starts logged in as token-u1, so the user mode opens UserModeActivity; tests
        // that need a visitor clear it again.
        MainActivity.LOGIN_TOKEN = "token-u1";
        // Built with Robolectric rather than the driver, so mode() has to point the driver at it.
        centerScreen = Robolectric.buildActivity(MainActivity.class).setup();
        center = centerScreen.get();
        // Switches to the massage tab, whose mode buttons the tests tap.
        center.findViewById(R.id.main_tab_massage).performClick();
        AppDriver.run(100);
    }

    /** The link drops, so the next test's massage center starts unconnected. */
    @After
    public void chairLeaves() throws Exception {
        chair.leave();
        // Gives the app time to see the link drop before the next test.
        AppDriver.run(300);
    }

    void connect() throws Exception {
        // Order matters: the chair is marked paired and the adapter enabled before
        // BluetoothManager connects through ChairTest.service; 300 ms lets the link come up.
        chair.pairedBefore();
        BluetoothAdapter.getDefaultAdapter().enable();
        new BluetoothManager(ChairTest.service).startConnect(chair.device);
        AppDriver.run(300);
    }

    /** Taps a mode in the massage center. */
    void mode(int button) throws Exception {
        // Without this the driver would look for a new screen from whatever screen an earlier step
        // left current.
        d.current = center;
        center.findViewById(button).performClick();
    }

    /** Runs the app until it starts a screen of the class; returns that screen. */
    Activity await(Class<?> cls, long ms) throws Exception {
        // Waits by wall clock, running the app 100 ms at a time and checking the last started
        // screen after each step; screens of other classes are passed over, and the extra 200 ms
        // lets the found screen load.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            AppDriver.run(100);
            Activity a = d.follow();
            if (a != null && a.getClass() == cls) {
                AppDriver.run(200);
                return a;
            }
        }
        // The failure lists the current screen's texts, which shows where the flow stopped.
        throw new AssertionError("no " + cls.getSimpleName() + " after " + AppDriver.texts(d.current));
    }

    /** Opens the program the mode made and waits until the chair runs it. */
    void openProgram() throws Exception {
        // The longest wait of the flow: OpenProgramActivity appears only after the mode has made
        // its program; its button then sends it to the chair.
        await(OpenProgramActivity.class, 8000).findViewById(R.id.open_the_opration).performClick();
        await(ExecuteActivity.class, 3000);
    }

    static void touch(View v, int action) {
        // A single event at (1,1) with zero down and event times is enough for the row's touch
        // handling.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    static boolean shows(Activity a, String texts) {
        // A substring match over the joined texts, so a test can check neighbouring texts in
        // order.
        return AppDriver.texts(a).contains(texts);
    }

    @Test
    public void userModeListsDeletesAndRunsTheUsersPrograms() throws Exception {
        connect();
        mode(R.id.yhmsImageView);
        Activity a = await(UserModeActivity.class, 1000);
        AppDriver.run(800);
        assertTrue(AppDriver.texts(a), shows(a, "肩颈放松 | 我的定制方案"));
        // find looks up the view showing this text under the window's root view.
        View program = ChairTest.find(a.getWindow().getDecorView(), "肩颈放松", null);
        touch(program, MotionEvent.ACTION_DOWN); // a long press, then the finger lifts
        AppDriver.run(800);
        touch(program, MotionEvent.ACTION_UP);
        AppDriver.run(100);
        // The delete button lives in the same row as the program's title.
        View delete = ((View) program.getParent()).findViewById(R.id.delete_item);
        assertTrue(delete.isShown());
        delete.performClick();
        AppDriver.run(800);
        // The user's program up1 must be gone from the server, not just from the list.
        assertNull(AppDriver.server().db().find("usermassageprogram", "Id", "up1"));
        assertTrue(AppDriver.texts(a), !shows(a, "肩颈放松"));
        View custom = ChairTest.find(a.getWindow().getDecorView(), "我的定制方案", null);
        ((View) custom.getParent()).performClick();
        custom.performClick();
        ChairTest.click(a, "确定");
        await(ExecuteActivity.class, 3000);
        // The program left after the delete must run on the chair as CUSTOM.
        assertEquals(ChairStandIn.CUSTOM, chair.program);
    }

    @Test
    public void aUsersProgramWhosePlanIsGoneFromTheServerStartsNothing() throws Exception {
        // The plan cp1 is removed on the server before the mode opens, so the user's program is
        // still listed but its plan is not found.
        AppDriver.server().db().delete("customprogram", "Id", "cp1");
        connect();
        mode(R.id.yhmsImageView);
        Activity a = await(UserModeActivity.class, 1000);
        AppDriver.run(800);
        ChairTest.click(a, "我的定制方案");
        ChairTest.click(a, "确定");
        AppDriver.run(800);
        // Nothing may be started: no new screen and no CUSTOM program on the chair.
        assertNull(d.follow());
        assertTrue(chair.program != ChairStandIn.CUSTOM);
    }

    @Test
    public void aProgramSavedFromTheFeedbackIsListedAndRuns() throws Exception {
        // The feedback screen gets the program id and an EvaluationSource of 3; committing and
        // confirming saves the program to the user's list.
        Activity feedback = d.start(MassageFeedBackActivity.class, new Intent().putExtra("MassageProgramId", StringConstant.PROGRAM2_ID).putExtra("EvaluationSource", "3"));
        feedback.findViewById(R.id.commitResult).performClick();
        ChairTest.click(feedback, "确定"); // save this program
        AppDriver.run(800);
        connect();
        mode(R.id.yhmsImageView);
        Activity a = await(UserModeActivity.class, 1000);
        AppDriver.run(800);
        ChairTest.click(a, "肩颈护理");
        ChairTest.click(a, "确定");
        await(ExecuteActivity.class, 3000);
        assertEquals(0x03, chair.program);
    }

    @Test
    public void afterAStoppedMassageTheCenterShowsTheChairOffAndTurnsItOnForTheNext() throws Exception {
        // A visitor: the user mode then opens UnLgUserModeActivity.
        MainActivity.LOGIN_TOKEN = "";
        connect();
        // Turns the chair on once, before the loop.
        center.findViewById(R.id.turn_machine).performClick();
        AppDriver.run(300);
        // Two rounds: the second shows the chair is turned on again for the next massage after the
        // stop left it off.
        for (int massage = 0; massage < 2; massage++) {
            mode(R.id.yhmsImageView);
            Activity programs = await(UnLgUserModeActivity.class, 1000);
            // Pausing the center as a covering screen would; resuming it after the stop must make
            // it show the power-off icon.
            centerScreen.pause();
            ChairTest.click(programs, "腰背舒展");
            ChairTest.click(programs, "确定");
            Activity execute = await(ExecuteActivity.class, 2000);
            assertEquals(0x04, chair.program);
            execute.findViewById(R.id.goto_stop).performClick();
            ChairTest.click(execute, "是");
            AppDriver.run(600);
            assertFalse(chair.on);
            centerScreen.resume();
            AppDriver.run(100);
            ImageView power = (ImageView) center.findViewById(R.id.turn_machine);
            // The icon is checked by the drawable resource it was created from.
            assertEquals(R.drawable.icon_poweroff, shadowOf(power.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void intelligentModeSavesTheCheckAndMirrorsItToTheTv() throws Exception {
        connect();
        // The size check after the mode reuses this list, so it expects the server's new report to
        // appear in it.
        List<JsonObject> reports = AppDriver.server().db().table("paintestreport");
        int stored = reports.size();
        TvStandIn tv = new TvStandIn("AA:BB:CC:DD:EE:01");
        mode(R.id.zzmsImageView);
        Activity check = await(CheckingBodyActivity.class, 3000);
        check.findViewById(R.id.goto_tv).performClick();
        AppDriver.run(800);
        ChairTest.click(check, "127.0.0.1:" + tv.port());
        ChairTest.click(check, "确定");
        await(CheckPointActivity.class, 5000);
        // Up to 12 s for the check screens to finish and show the result.
        ShowResultActivity result = (ShowResultActivity) await(ShowResultActivity.class, 12000);
        AppDriver.run(500);
        assertEquals(stored + 1, reports.size());
        StringBuilder levels = new StringBuilder();
        // The Value fields of the stored report are joined in order to compare all six levels in
        // one string.
        for (JsonElement part : reports.get(stored).getAsJsonArray("ReportDetailInfos")) {
            levels.append(part.getAsJsonObject().get("Value").getAsString());
        }
        assertEquals("the chair's 1,0,3,1,0,3 as levels", "102102", levels.toString());
        ImageView neck = (ImageView) result.findViewById(R.id.check_ok_neck);
        assertEquals(R.drawable.body_neck_mild, shadowOf(neck.getDrawable()).getCreatedFromResId());
        result.findViewById(R.id.show_result_next).performClick();
        Activity params = await(ShowResultParamsActivity.class, 2000);
        assertTrue(AppDriver.texts(params), shows(params, "酸痛指数 | 中度 | 疲劳指数 | 中度"));
        params.findViewById(R.id.generate_the_opration).performClick();
        openProgram();
        // The heat toggle sits in the left menu fragment of the execute screen.
        View menu = ((FragmentActivity) d.current).getSupportFragmentManager().findFragmentById(R.id.id_left_menu_frame).getView();
        menu.findViewById(R.id.toggle_btn).performClick(); // the intelligent menu's heat
        AppDriver.run(600);
        assertTrue(chair.heat);
        // The receiver is stopped before its commands are read, so no more can arrive during the
        // loop.
        tv.stop();
        List<String> kinds = new ArrayList<String>();
        for (String c : tv.commands) {
            // Strips a leading ! and everything from the first colon; runs of the same kind
            // collapse to one, so the list shows each phase once, in order.
            String kind = c.replaceAll("^!|:.*$", "");
            if (kinds.isEmpty() || !kinds.get(kinds.size() - 1).equals(kind)) {
                kinds.add(kind);
            }
        }
        assertEquals("[checkready, checking, checkresult, checkend, close, massage]", kinds.toString());
    }

    @Test
    public void freeModeRunsTheProgramForThePartAndTechnique() throws Exception {
        connect();
        mode(R.id.zymsImageView);
        // Free mode picks the neck as the body part, then a technique on the next screen.
        await(QueryBodyActivity.class, 1000).findViewById(R.id.neck).performClick();
        Activity techniques = await(QueryProgramActivity.class, 1000);
        assertTrue(shows(techniques, "请选择按摩手法 | 揉捏 | 敲击"));
        ChairTest.click(techniques, "敲击");
        openProgram();
        assertEquals(0x03, chair.program);
    }

    @Test
    public void questionModeRunsTheProgramForTheAnswers() throws Exception {
        connect();
        mode(R.id.wzmsImageView);
        Activity ask = await(AskQuestionActivity.class, 1000);
        MyView body = (MyView) ask.findViewById(R.id.showPointSelect);
        // A touch at the middle of the body view, a quarter of the way down; draw is then called
        // on an offscreen bitmap so the view's drawing code runs after the touch, as it would on
        // screen.
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, body.getWidth() / 2f, body.getHeight() / 4f, 0));
        body.draw(new Canvas(Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888)));
        Activity answers = await(SelectAnswerActivity.class, 2000);
        assertTrue(AppDriver.texts(answers), shows(answers, "脖子酸痛多久了？ | A | 一周以内 | B | 一个月以内 | C | 超过一个月"));
        ListView list = (ListView) answers.findViewById(R.id.showAllAnswer);
        // Item 1 is the second answer in the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        await(InquiryFinishActivity.class, 1000).findViewById(R.id.generate_the_opration).performClick();
        openProgram();
        assertEquals(0x03, chair.program);
    }

    @Test
    public void notLoggedInTheModeRunsTheAppsOwnPrograms() throws Exception {
        MainActivity.LOGIN_TOKEN = "";
        connect();
        mode(R.id.yhmsImageView);
        Activity a = await(UnLgUserModeActivity.class, 1000);
        assertTrue(shows(a, "舒缓放松 | 肩颈护理 | 腰背舒展"));
        ChairTest.click(a, "腰背舒展");
        ChairTest.click(a, "确定");
        await(ExecuteActivity.class, 2000);
        assertEquals(0x04, chair.program);
    }

    @Test
    public void notConnectedAModeAsksForTheChairFirst() throws Exception {
        // No connect(): the mode must start no screen and the center must show the prompt to turn
        // on Bluetooth.
        mode(R.id.zymsImageView);
        AppDriver.run(300);
        assertNull(d.follow());
        assertTrue(AppDriver.texts(center), shows(center, "该应用需要打开蓝牙，是否允许打开蓝牙？"));
    }

    @Test
    public void theResultGivesTheSameLevelsEachTimeAndItsNextScreenFollowsTheChairsVoice() throws Exception {
        connect();
        center.findViewById(R.id.turn_machine).performClick();
        AppDriver.run(300);
        // painIndex is given directly instead of coming from a check.
        ShowResultActivity result = d.start(ShowResultActivity.class, new Intent().putExtra("painIndex", new int[] {1, 0, 3, 1, 0, 3}));
        for (int open = 0; open < 2; open++) { // to the levels, back, and to them again
            // The driver is pointed at the result screen each round, so follow() returns the
            // levels screen this click started.
            d.current = result;
            result.findViewById(R.id.show_result_next).performClick();
            Activity params = d.follow();
            AppDriver.run(100);
            assertTrue(AppDriver.texts(params), shows(params, "酸痛指数 | 中度 | 疲劳指数 | 中度"));
        }
        // The chair's voice-off command is written through the service, and the chair must record
        // its voice as off.
        ChairTest.service.writeData(HexUtils.hexStringToBytes(StringConstant.VOICECLOSE), true); // the chair's voice off
        AppDriver.run(300);
        assertFalse(chair.voice);
    }

    @Test
    public void checkScreensClosedBeforeTheirServicesConnectCloseCleanly() throws Exception {
        // Each check screen is created and destroyed at once, before its services connect; the
        // test passes if neither step throws.
        Intent check = new Intent().putExtra("painIndex", new int[] {1, 0, 3, 1, 0, 3});
        for (Class<? extends Activity> screen : Arrays.asList(CheckingBodyActivity.class, CheckPointActivity.class,
                ShowResultActivity.class, ShowResultParamsActivity.class)) {
            Robolectric.buildActivity(screen, check).create().destroy();
        }
        ActivityController<CheckPointActivity> point = Robolectric.buildActivity(CheckPointActivity.class, check).create();
        point.get().findViewById(R.id.toggle_btn).performClick(); // the voice toggle, tapped before the chair's service connects
        // A second tap switches the toggle back before the screen is destroyed.
        point.get().findViewById(R.id.toggle_btn).performClick();
        point.destroy();
    }

    @Test
    public void theTvLinkEndsWhenTheUserUnlinksTheTv() throws Exception {
        // No chair is connected; the check screen is opened directly just to link and unlink the
        // TV.
        TvStandIn tv = new TvStandIn("AA:BB:CC:DD:EE:02");
        Activity check = d.start(CheckingBodyActivity.class);
        AppDriver.run(100);
        check.findViewById(R.id.goto_tv).performClick();
        AppDriver.run(800);
        ChairTest.click(check, "127.0.0.1:" + tv.port());
        ChairTest.click(check, "确定");
        AppDriver.run(500);
        // TVConfig.ISTVLINKED is static and shows the link's state after each step.
        assertTrue(TVConfig.ISTVLINKED);
        check.findViewById(R.id.goto_tv).performClick(); // unlinks
        AppDriver.run(800);
        assertFalse(TVConfig.ISTVLINKED);
        tv.stop();
    }

    @Test
    public void aTvThatWasUnreachableLinksWhenItIsChosenAgain() throws Exception {
        TvStandIn tv = new TvStandIn("AA:BB:CC:DD:EE:03");
        // Binding to port 0 picks a free port; closing the socket leaves a port with nothing
        // listening on it.
        ServerSocket off = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        off.close(); // nothing listens on this port any more
        TVService service = Robolectric.setupService(TVService.class);
        TVConfig.ipAdress = "127.0.0.1";
        TVConfig.port = "" + off.getLocalPort();
        // The first link must fail; the second, with the receiver's port, must then succeed, so
        // the failure leaves nothing that blocks a retry.
        service.linkToTv();
        AppDriver.run(800);
        assertFalse(TVConfig.ISTVLINKED);
        TVConfig.ipAdress = "127.0.0.1";
        TVConfig.port = "" + tv.port();
        service.linkToTv();
        AppDriver.run(800);
        assertTrue(TVConfig.ISTVLINKED);
        // Closes the TV link before the receiver stops.
        service.closeTV();
        AppDriver.run(300);
        tv.stop();
    }

    @Test
    public void notLoggedInTheCheckIsNotStoredAndThePlanIsForAVisitor() throws Exception {
        // LOGINMODE is static; set to UNLOGINED, the result screen acts for a visitor.
        StringConstant.LOGINMODE = StringConstant.UNLOGINED;
        int stored = AppDriver.server().db().table("paintestreport").size();
        ShowResultActivity result = d.start(ShowResultActivity.class, new Intent().putExtra("painIndex", new int[] {0, 0, 1, 0, 0, 0}));
        AppDriver.run(800);
        // The report count must not change: a visitor's check is not sent to the server.
        assertEquals(stored, AppDriver.server().db().table("paintestreport").size());
        result.findViewById(R.id.show_result_next).performClick();
        Activity params = d.follow();
        // The levels screen must show the visitor notice together with both indices at the lowest
        // level.
        assertTrue(AppDriver.texts(params), shows(params, "当前为游客模式") && shows(params, "酸痛指数 | 轻度 | 疲劳指数 | 轻度"));
    }
}
