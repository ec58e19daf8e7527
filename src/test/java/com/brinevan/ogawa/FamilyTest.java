/*
 * Robolectric tests that drive the app's chair, family, photo and branch screens through AppDriver
 * against a stub server whose Db tables are read and edited directly. A test starts a screen,
 * clicks views, picks up each launched activity with follow(), lets pending work run with
 * AppDriver.run, then checks shown texts, toasts, dialogs, map overlays and Db rows. Refused or
 * failed requests are staged by setting the static MainActivity.LOGIN_TOKEN to "expired" or by
 * routing traffic through port 1, and each test restores that setting afterwards. The
 * baidu.location system property supplies the user's position and is cleared after each test.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.brinevan.ogawa.home.BaiduMapActivity;
import com.brinevan.ogawa.home.SurroundingBanchesActivity;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.sidekicker.SidekickerSecondActivity;
import com.brinevan.ogawa.sidekicker.camera.CameraDetailActivity;
import com.brinevan.ogawa.sidekicker.member.AddChairActivity;
import com.brinevan.ogawa.sidekicker.member.CaptureActivity;
import com.brinevan.ogawa.sidekicker.member.ResultActivity;
import com.brinevan.ogawa.utils.BaiDuMapUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.Pulltofreshview.PullToRefreshView;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * Starts activities and hands back the ones they launch; host keeps the main screen opened by
     * members() so tests can return to it after a child screen finishes.
     */
    AppDriver d = new AppDriver();
    FragmentActivity host;
    Db db;

    @Before
    public void setUp() throws Exception {
        // Tests change this Db's tables directly, for example removing u1's link to a chair or
        // clearing the branches, to set up each case.
        db = AppDriver.server().db();
        // The token is static, so it is reset before every test; tests swap in "expired" or "" to
        // have requests refused, and link() looks rows up for user id u1.
        MainActivity.LOGIN_TOKEN = "token-u1";
        // The nickname is what a posted mood shows as its author, as in "周末一起按摩 | Demo".
        SPUtils.setString("nickName", "Demo");
    }

    @After
    public void tearDown() {
        // Without this, a position set by one test would still be present in the next, which would
        // break the test that expects no location data.
        System.clearProperty("baidu.location");
    }

    /** The family section of the main screen. */
    FragmentActivity members() throws Exception {
        // Opens the main screen, switches to the sidekicker tab and runs 800 ms so the tab's
        // content is loaded before callers look for views.
        host = d.start(MainActivity.class);
        host.findViewById(R.id.main_tab_sidekicker).performClick();
        AppDriver.run(800);
        return host;
    }

    /** The first text view that shows the text (exact) or contains it. */
    static View withText(View v, String text, boolean exact) {
        // Checks the view itself before its children, so the search is depth-first in layout order
        // and the first match wins; exact compares the whole text, otherwise any substring
        // matches.
        if (v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text) : ((TextView) v).getText().toString().contains(text))) {
            return v;
        }
        // The instanceof test in the condition makes the loop stop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing matches, which the assertNull checks use to prove a text is gone.
        return null;
    }

    static View withText(View v, String part) {
        return withText(v, part, false);
    }

    static View row(View child) {
        // Climbs until the parent is an AdapterView, giving the list row that performClick and
        // performItemClick act on; the view must lie inside an AdapterView.
        while (!(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        return child;
    }

    SidekickerSecondActivity openChair(String sn) throws Exception {
        // Shows the device list, clicks the row holding the serial number, follows to the chair
        // screen and waits 800 ms for its content.
        members().findViewById(R.id.show_my_device).performClick();
        AppDriver.run(300);
        row(withText(host.getWindow().getDecorView(), sn)).performClick();
        SidekickerSecondActivity chair = (SidekickerSecondActivity) d.follow();
        AppDriver.run(800);
        return chair;
    }

    JsonObject link(String sn, String userId) {
        // Returns the Db's own row object rather than a copy, so callers can pass it to remove()
        // and insert it again; null when u1 has no link to the chair.
        for (JsonObject r : db.table("chairusers")) {
            if (r.get("ProductSn").getAsString().equals(sn) && r.get("UserId").getAsString().equals(userId)) {
                return r;
            }
        }
        return null;
    }

    static BaiduMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    @Test
    public void addsAChairByItsCodeAndSeesItWithItsUsers() throws Exception {
        // Drops u1's link first so the chair is added as new.
        db.table("chairusers").remove(link("OG7598002", "u1"));
        members().findViewById(R.id.add_chair).performClick();
        AddChairActivity add = (AddChairActivity) d.follow();
        ((EditText) add.findViewById(R.id.input_chair_text)).setText("OG7598002");
        add.findViewById(R.id.search_chair).performClick();
        AppDriver.run(600);
        // The map marker and this text come from the search; the count of 1 is taken before u1
        // joins.
        assertTrue(AppDriver.texts(add).contains("用户数量:1 | 具体位置:上海市浦东新区世纪大道100号"));
        assertEquals(31.235, ((Marker) map(add, R.id.mapView).overlays.get(0)).getPosition().latitude, 1e-9);
        add.findViewById(R.id.add_chair).performClick();
        AppDriver.run(800);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Back on the main screen, the chair's group is expanded by clicking its row at the
        // position the list reports for it.
        host.findViewById(R.id.show_my_device).performClick();
        View chair = withText(host.findViewById(R.id.show_people_in_device), "OG7598002");
        ExpandableListView users = (ExpandableListView) host.findViewById(R.id.show_people_in_device);
        users.performItemClick(row(chair), users.getPositionForView(row(chair)), 0);
        AppDriver.run(300);
        String texts = AppDriver.texts(host);
        // Adjacent texts appear in AppDriver.texts separated by " | ", which these checks rely on.
        assertTrue(texts, texts.contains("OG-7598OG7598002 | "));
        assertTrue(texts, texts.contains("OG-7598OG7598002（1） | 爸爸"));
        // Checks that no entry with u1's nickname Demo is shown in the expanded list.
        assertFalse(texts, texts.contains("Demo"));
    }

    /** From the family tab's 添加按摩椅, scans the code and shows the chair. */
    ResultActivity scan(String code) throws Exception {
        // The add screen's right header button opens the capture screen, where the code is typed
        // into capture_code and confirmed, leading to the result screen.
        members().findViewById(R.id.add_chair).performClick();
        d.follow().findViewById(R.id.textview_head_right).performClick();
        CaptureActivity scan = (CaptureActivity) d.follow();
        ((EditText) scan.findViewById(R.id.capture_code)).setText(code);
        scan.findViewById(R.id.capture_ok).performClick();
        ResultActivity result = (ResultActivity) d.follow();
        AppDriver.run(600);
        return result;
    }

    @Test
    public void addsAScannedChairAndSeesItListed() throws Exception {
        db.table("chairusers").remove(link("OG7598002", "u1"));
        ResultActivity result = scan("OG7598002");
        result.findViewById(R.id.add_chair).performClick();
        AppDriver.run(800);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        // The link row must now exist in the Db, not only on screen.
        assertNotNull(link("OG7598002", "u1"));
        host.findViewById(R.id.show_my_device).performClick();
        assertNotNull(withText(host.findViewById(R.id.show_people_in_device), "OG7598002"));
    }

    @Test
    public void anUnknownScannedCodeGetsTheScreensMessage() throws Exception {
        ResultActivity result = scan("XX0000");
        assertEquals("该椅子不存在", ShadowToast.getTextOfLatestToast());
        // For an unknown code the add button stays hidden, so no add can be tried.
        assertFalse(result.findViewById(R.id.add_chair).isShown());
    }

    @Test
    public void theChairsMapLocatesTheUserAndAnAddressAskedTwiceKeepsOneClient() throws Exception {
        // Position given as latitude, longitude and city; the longitude 121.45 checked below is
        // the second field.
        System.setProperty("baidu.location", "31.2,121.45,上海市");
        ResultActivity result = scan("OG7598002");
        // util is private, so reflection reads it to call locate and address directly.
        Field field = ResultActivity.class.getDeclaredField("util");
        field.setAccessible(true);
        BaiDuMapUtil util = (BaiDuMapUtil) field.get(result);
        util.startLocate();
        AppDriver.run(100);
        assertEquals(121.45, map(result, R.id.mapView).getLocationData().longitude, 1e-9);
        Field client = BaiDuMapUtil.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        // The first client is read after the first call so the test can check that the second call
        // stops it.
        util.getadress();
        LocationClient first = (LocationClient) client.get(util);
        util.getadress();
        AppDriver.run(100);
        assertFalse("the earlier client is stopped", first.isStarted());
        // Once the address is resolved, the current client is stopped as well.
        assertFalse(((LocationClient) client.get(util)).isStarted());
    }

    @Test
    public void postsAMoodAndSeesItListed() throws Exception {
        SidekickerSecondActivity chair = openChair("OG7598001");
        assertTrue(AppDriver.texts(chair).contains("晚上一起按摩"));
        ((EditText) chair.findViewById(R.id.ed_addmood)).setText("周末一起按摩");
        // The expired token makes the first release fail; the typed text stays in the field, so
        // the second release posts the same mood.
        MainActivity.LOGIN_TOKEN = "expired";
        chair.findViewById(R.id.bt_release).performClick();
        // The confirm dialog's button is found by exact text so other texts containing it are not
        // matched.
        withText(chair.getWindow().getDecorView(), "确定", true).performClick();
        AppDriver.run(800);
        assertEquals("发表失败", ShadowToast.getTextOfLatestToast());
        MainActivity.LOGIN_TOKEN = "token-u1";
        chair.findViewById(R.id.bt_release).performClick();
        withText(chair.getWindow().getDecorView(), "确定", true).performClick();
        AppDriver.run(800);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        String texts = AppDriver.texts(chair);
        // The new mood shows with its author next to the mood that was already there.
        assertTrue(texts, texts.contains("周末一起按摩 | Demo"));
        assertTrue(texts, texts.contains("晚上一起按摩"));
    }

    @Test
    public void theFirstMoodOnAnEmptyWallTakesItsPlaceholderAway() throws Exception {
        SidekickerSecondActivity chair = openChair("OG5568003");
        // This chair starts with no moods, so the wall shows its placeholder.
        assertTrue(AppDriver.texts(chair).contains("还没有心情"));
        ((EditText) chair.findViewById(R.id.ed_addmood)).setText("第一条心情");
        chair.findViewById(R.id.bt_release).performClick();
        withText(chair.getWindow().getDecorView(), "确定", true).performClick();
        AppDriver.run(800);
        String texts = AppDriver.texts(chair);
        assertTrue(texts, texts.contains("第一条心情"));
        assertFalse(texts, texts.contains("还没有心情"));
    }

    static void pull(PullToRefreshView view, float fromY, float toY) {
        // Sends only DOWN then UP, with no MOVE; from 500 to 100 is a pull up and from 100 to 500
        // a pull down.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, toY, 0));
    }

    @Test
    public void aFailedLoadOrRefreshKeepsEachMoodOnTheWallOnce() throws Exception {
        SidekickerSecondActivity chair = openChair("OG7598001");
        PullToRefreshView wall = (PullToRefreshView) chair.findViewById(R.id.main_pull_refresh_view);
        // The pull up runs while traffic goes through port 1; finally restores the server port
        // even if a step throws.
        AppDriver.useProxy(1);
        try {
            pull(wall, 500, 100);
            AppDriver.run(1500);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        assertTrue(AppDriver.texts(chair).contains("晚上一起按摩"));
        MainActivity.LOGIN_TOKEN = "expired";
        pull(wall, 100, 500);
        AppDriver.run(800);
        // After the refused pull down, the header must be hidden again.
        assertEquals(View.GONE, wall.mHeaderView.getVisibility());
        assertTrue(AppDriver.texts(chair).contains("晚上一起按摩"));
        MainActivity.LOGIN_TOKEN = "token-u1";
        pull(wall, 100, 500);
        AppDriver.run(800);
        // Splitting with limit -1 keeps empty trailing parts, so n occurrences give n+1 parts; 2
        // means the mood appears exactly once, for example "x晚上一起按摩y" splits into "x" and "y".
        assertEquals(2, AppDriver.texts(chair).split("晚上一起按摩", -1).length);
    }

    @Test
    public void opensAPhotoOfTheDay() throws Exception {
        SidekickerSecondActivity chair = openChair("OG7598001");
        chair.findViewById(R.id.sidekicker_tab_camera).performClick();
        AppDriver.run(800);
        String texts = AppDriver.texts(chair);
        // Days are listed newest first, so 5月12号 comes before 5月10号.
        assertTrue(texts, texts.indexOf("5月12号") < texts.indexOf("5月10号"));
        View day = row(withText(chair.findViewById(R.id.xListView1), "5月12号"));
        ViewGroup grid = (ViewGroup) day.findViewById(R.id.myGrideview1);
        assertEquals(2, grid.getChildCount());
        // The day has two photos; the second is opened.
        grid.getChildAt(1).findViewById(R.id.add_camera).performClick();
        CameraDetailActivity photo = (CameraDetailActivity) d.follow();
        // The path extra holds every photo URL of the day, each followed by a comma, and the index
        // reads 2/2 for the second one.
        assertEquals("http://api.example/upload/chair/OG7598001-3.jpg,http://api.example/upload/chair/OG7598001-2.jpg,",
                photo.getIntent().getStringExtra("path"));
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.camera_detail_index)).getText().toString());
    }

    @Test
    public void photosRefreshedOnceShowFromTheCacheWhenOffline() throws Exception {
        SidekickerSecondActivity chair = openChair("OG7598001");
        chair.findViewById(R.id.sidekicker_tab_camera).performClick();
        AppDriver.run(800);
        XListView photos = (XListView) chair.findViewById(R.id.xListView1);
        // Dragging down from 100 to 600 with DOWN, MOVE and UP refreshes the list, which fills the
        // cache used later in this test.
        photos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        photos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
        photos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
        AppDriver.run(800);

        chair = openChair("OG7598001");
        AppDriver.useProxy(1);
        try {
            chair.findViewById(R.id.sidekicker_tab_camera).performClick();
            AppDriver.run(1500);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        // While offline, the cached day still shows and the progress dialog is gone.
        assertTrue(AppDriver.texts(chair).contains("5月12号"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        chair = openChair("OG7598001");
        MainActivity.LOGIN_TOKEN = "expired";
        chair.findViewById(R.id.sidekicker_tab_camera).performClick();
        AppDriver.run(800);
        // A refused request with the expired token also falls back to the cache.
        assertTrue(AppDriver.texts(chair).contains("5月12号"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MainActivity.LOGIN_TOKEN = "token-u1";
        // The token is valid while the other chair is opened, then expired so only a cached list
        // could show; photos cached for OG7598001 must not appear here.
        chair = openChair("OG5568003");
        MainActivity.LOGIN_TOKEN = "expired";
        chair.findViewById(R.id.sidekicker_tab_camera).performClick();
        AppDriver.run(800);
        assertFalse("another chair's photos", AppDriver.texts(chair).contains("5月12号"));
    }

    @Test
    public void aChairWithoutPhotosShowsThemOnceRefreshed() throws Exception {
        SidekickerSecondActivity chair = openChair("OG5568003");
        chair.findViewById(R.id.sidekicker_tab_camera).performClick();
        AppDriver.run(800);
        assertTrue(AppDriver.texts(chair).contains("这把椅子还没有照片"));
        // deepCopy leaves the original photos row unchanged; only the copy is moved to this chair.
        JsonObject photo = db.table("photos").get(1).deepCopy();
        photo.addProperty("ProductSn", "OG5568003");
        db.insert("photos", photo);
        XListView photos = (XListView) chair.findViewById(R.id.xListView1);
        photos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        photos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
        photos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
        AppDriver.run(800);
        String texts = AppDriver.texts(chair);
        assertTrue(texts, texts.contains("5月12号"));
        assertFalse(texts, texts.contains("这把椅子还没有照片"));
    }

    @Test
    public void leavesAChairInItsSettings() throws Exception {
        // Makes sure u1 is linked to this chair, giving the user count of 2 checked below.
        if (link("OG5568003", "u1") == null) {
            JsonObject r = new JsonObject();
            r.addProperty("ProductSn", "OG5568003");
            r.addProperty("UserId", "u1");
            r.addProperty("UserName", "Demo");
            db.insert("chairusers", r);
        }
        SidekickerSecondActivity chair = openChair("OG5568003");
        chair.findViewById(R.id.sidekicker_tab_setting).performClick();
        AppDriver.run(600);
        assertTrue(AppDriver.texts(chair).contains("用户数量:2 | 具体位置:上海市静安区南京西路1266号"));
        assertEquals(1, map(chair, R.id.mapView).overlays.size());
        // Leaving through port 1 must close the dialog and show the net_error text.
        AppDriver.useProxy(1);
        try {
            chair.findViewById(R.id.remove_chair).performClick();
            withText(chair.getWindow().getDecorView(), "确定", true).performClick();
            AppDriver.run(1500);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(chair.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        JsonObject mine = link("OG5568003", "u1");
        db.table("chairusers").remove(mine); // a refusal: already left elsewhere
        chair.findViewById(R.id.remove_chair).performClick();
        withText(chair.getWindow().getDecorView(), "确定", true).performClick();
        AppDriver.run(800);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A refused leave keeps the chair screen open.
        assertFalse(chair.isFinishing());
        // Puts the same row back so the third attempt succeeds, finishes the screen and removes
        // the link.
        db.insert("chairusers", mine);
        chair.findViewById(R.id.remove_chair).performClick();
        withText(chair.getWindow().getDecorView(), "确定", true).performClick();
        AppDriver.run(800);
        assertTrue(chair.isFinishing());
        assertNull(link("OG5568003", "u1"));
        // The main screen's device list no longer shows the chair.
        assertNull(withText(host.findViewById(R.id.show_detail_device), "OG5568003"));
    }

    @Test
    public void seesTheBranchesListedAndMarkedAroundTheUser() throws Exception {
        // Position without the city field.
        System.setProperty("baidu.location", "31.2,121.45");
        d.start(MainActivity.class).findViewById(R.id.imageview_head_right_icon).performClick();
        SurroundingBanchesActivity list = (SurroundingBanchesActivity) d.follow();
        AppDriver.run(600);
        String texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("徐家汇体验店 | 上海市徐汇区肇嘉浜路1111号 | 营业时间：10:00-22:00"));
        assertTrue(texts, texts.contains("陆家嘴体验店"));
        list.findViewById(R.id.imageview_head_right_icon).performClick();
        BaiduMapActivity mapScreen = (BaiduMapActivity) d.follow();
        AppDriver.run(300);
        BaiduMap map = map(mapScreen, R.id.bmapView);
        // Two overlays are shown and overlay 1 sits at latitude 31.238; the map is centred on the
        // user's latitude 31.2 at zoom 15.
        assertEquals(2, map.overlays.size());
        assertEquals(31.238, ((Marker) map.overlays.get(1)).getPosition().latitude, 1e-5);
        assertEquals(31.2, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertEquals(121.45, map.getLocationData().longitude, 1e-9);
    }

    @Test
    public void aBranchTappedIsShownAloneAndItsMarkerTellsItsHours() throws Exception {
        // No position is set here, since tearDown clears it, so the map has no location data.
        SurroundingBanchesActivity list = d.start(SurroundingBanchesActivity.class);
        AppDriver.run(600);
        row(withText(list.getWindow().getDecorView(), "陆家嘴")).performClick();
        BaiduMapActivity mapScreen = (BaiduMapActivity) d.follow();
        BaiduMap map = map(mapScreen, R.id.bmapView);
        // Only the tapped branch is marked and the map is centred on its longitude 121.502.
        assertEquals(1, map.overlays.size());
        assertEquals(121.502, map.getMapStatus().target.longitude, 1e-5);
        assertNull(map.getLocationData());
        // Clicking the marker opens an info window that shows the branch's hours.
        map.click((Marker) map.overlays.get(0));
        assertNotNull(withText(map.infoWindow.view, "营业时间：10:00-21:30"));
    }

    @Test
    public void aBranchShownAloneStaysInViewUntilLocateWhichKeepsOneClient() throws Exception {
        System.setProperty("baidu.location", "31.2,121.45");
        SurroundingBanchesActivity list = d.start(SurroundingBanchesActivity.class);
        AppDriver.run(600);
        row(withText(list.getWindow().getDecorView(), "陆家嘴")).performClick();
        BaiduMapActivity mapScreen = (BaiduMapActivity) d.follow();
        AppDriver.run(300);
        BaiduMap map = map(mapScreen, R.id.bmapView);
        assertEquals(121.45, map.getLocationData().longitude, 1e-9);
        // Locating the user sets location data but leaves the map centred on the branch.
        assertEquals("the map stays on the branch", 121.502, map.getMapStatus().target.longitude, 1e-5);
        Field client = BaiduMapActivity.class.getDeclaredField("mLocClient");
        client.setAccessible(true);
        LocationClient first = (LocationClient) client.get(mapScreen);
        // The locate button re-centres on the user at zoom 18 and stops the client that was
        // running before.
        mapScreen.findViewById(R.id.im_location).performClick();
        AppDriver.run(300);
        assertEquals(121.45, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        assertFalse("the earlier client is stopped", first.isStarted());
    }

    @Test
    public void noBranchesStillTakesTheProgressAway() throws Exception {
        // With an empty table the list gets no rows, yet the progress view must still be hidden.
        db.table("branches").clear();
        SurroundingBanchesActivity list = d.start(SurroundingBanchesActivity.class);
        AppDriver.run(600);
        assertFalse(list.findViewById(R.id.view_progress).isShown());
    }

    @Test
    public void noOneLoggedInIsAskedToLogIn() throws Exception {
        // With an empty token, opening the device list leads to the login screen.
        MainActivity.LOGIN_TOKEN = "";
        members().findViewById(R.id.show_my_device).performClick();
        assertEquals(LoginActivity.class, d.follow().getClass());
    }
}
