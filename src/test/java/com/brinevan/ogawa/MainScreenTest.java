/*
 * Drives MainActivity under Robolectric against the server from AppDriver.server(), covering the
 * bottom tabs, the left menu, banners, the home article list, praising and the doctors list. JUnit
 * runs setUp before every test: it makes sure the server exists and clears the static LOGIN_TOKEN.
 * main() places the chair, starts the screen through the driver and lets the app run so the home
 * data is loaded before a test looks at rows or pages. logIn() goes through the real login screen,
 * so a test can log in before main() or while it is open. Tests check what the app sent by reading
 * the server's tables back through db().
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinevan.ogawa.home.HomeItemDetialActivity;
import com.brinevan.ogawa.inquiry.MyDocActivity;
import com.brinevan.ogawa.inquiry.RecordHistoryActivity;
import com.brinevan.ogawa.integration.IntegrationActivity;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.myhelper.MyhelperActivity;
import com.brinevan.ogawa.mymessage.MessageActivity;
import com.brinevan.ogawa.publish.MycollectActivity;
import com.brinevan.ogawa.publish.MypublishActivity;
import com.brinevan.ogawa.setting.LoginedSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own driver; start() opens
     * screens and follow() returns the screen the last action started.
     */
    AppDriver d = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Called before any screen exists, so the server is there before the app's first request;
        // later calls reach its tables through db().
        AppDriver.server();
        // LOGIN_TOKEN is static and outlives a test, so it is reset here to keep a token set by an
        // earlier test from carrying over.
        MainActivity.LOGIN_TOKEN = "";
    }

    MainActivity main() throws Exception {
        ChairTest.placeChair(RuntimeEnvironment.getApplication());
        MainActivity main = d.start(MainActivity.class);
        // 600 ms gives the home list and banners time to fill before callers look for rows or
        // pages.
        AppDriver.run(600);
        return main;
    }

    static View row(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.main_home_list);
        // getChildAt counts only the views on screen, so the adapter position is shifted by the
        // header rows and back by the first visible position; with one header and the list at the
        // top, position 1 maps to child 2.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static int praises(String articleId) throws Exception {
        // Reads PraiseNum straight from the server's articles table, so a test compares what the
        // server counted rather than what the row shows.
        return AppDriver.server().db().find("articles", "ArticleId", articleId).get("PraiseNum").getAsInt();
    }

    @Test
    public void tabsSwitchTheSectionsAndTheIconOpensTheLeftMenu() throws Exception {
        MainActivity main = main();
        // Sections are tagged section0 to section3 in this tab order; each click must hide the
        // home view.
        int[] tabs = {R.id.main_tab_massage, R.id.main_tab_community, R.id.main_tab_inquiry, R.id.main_tab_sidekicker};
        for (int tab = 0; tab < tabs.length; tab++) {
            main.findViewById(tabs[tab]).performClick();
            AppDriver.run(50);
            assertFalse(main.findViewById(R.id.main_home).isShown());
            for (int i = 0; i <= tab; i++) {
                // Checks only the sections opened so far: after the third tab, section0 and
                // section1 must be hidden and section2 shown.
                assertEquals(i != tab, main.getSupportFragmentManager().findFragmentByTag("section" + i).isHidden());
            }
        }
        main.findViewById(R.id.main_tab_home).performClick();
        assertTrue(main.findViewById(R.id.main_home).isShown());
        // The header's left icon opens the sliding menu; the home tab was clicked first so the
        // icon is on screen.
        main.findViewById(R.id.imageview_head_left_icon).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void leftMenuShowsTheUserAndOpensItsEntries() throws Exception {
        // Logging in before main() means the menu already has the user when MainActivity builds
        // it.
        logIn();
        MainActivity main = main();
        main.findViewById(R.id.imageview_head_left_icon).performClick();
        AppDriver.run(600);
        String texts = AppDriver.texts(main);
        // The user name comes first, then the menu entries in screen order.
        assertTrue(texts, texts.startsWith("Demo | 我的消息 | 我的发布 | 我的收藏 | 健康助手 | 问诊记录 | 我的医生 | 我的积分 | 设置"));
        ImageView photo = (ImageView) main.findViewById(R.id.menu_left_userPhoto);
        assertEquals("the stand-in's 64px picture", 64, photo.getDrawable().getIntrinsicWidth());
        // entries and screens are parallel arrays; each click must start the activity at the same
        // index, read from the intents Robolectric recorded for main.
        int[] entries = {R.id.menu_left_message_layout, R.id.menu_left_release_layout, R.id.menu_left_collection_layout,
                R.id.menu_left_health_layout, R.id.record_history, R.id.mydoc, R.id.menu_left_integration_layout,
                R.id.menu_left_setting_layout};
        Class<?>[] screens = {MessageActivity.class, MypublishActivity.class, MycollectActivity.class, MyhelperActivity.class,
                RecordHistoryActivity.class, MyDocActivity.class, IntegrationActivity.class, LoginedSettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggingInFromTheMainScreenShowsTheUserInTheLeftMenuAtOnce() throws Exception {
        // USERPATH is static; clearing it keeps a photo path from an earlier test out of the menu.
        MainActivity.USERPATH = null;
        MainActivity main = main();
        Intent change = new Intent("com.zznnet.change");
        // Counts the receivers for the change action, then detaches and reattaches the menu
        // fragment so its view is made again; the count afterwards must match.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment menu = fm.findFragmentById(R.id.main_menu_frame);
        fm.beginTransaction().detach(menu).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(menu).commit();
        fm.executePendingTransactions();
        assertEquals("the menu's view made again adds no receiver", receivers,
                shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
        // Logging in while MainActivity stays open: the menu must show the name and photo without
        // the screen being restarted.
        logIn();
        main.findViewById(R.id.imageview_head_left_icon).performClick();
        AppDriver.run(600);
        assertTrue(AppDriver.texts(main).startsWith("Demo | 我的消息"));
        assertEquals(64, ((ImageView) main.findViewById(R.id.menu_left_userPhoto)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aUserWithNoDoctorsSeesNoDataInMyDoctors() throws Exception {
        // A user row with no doctors; setting LOGIN_TOKEN to its token makes the app act as this
        // user without the login screen.
        JsonObject user = new JsonObject();
        user.addProperty("UserId", "u-new");
        user.addProperty("Token", "token-new");
        AppDriver.server().db().insert("users", user);
        MainActivity.LOGIN_TOKEN = "token-new";
        main().findViewById(R.id.mydoc).performClick();
        // follow() returns the screen the tap on the menu entry started.
        MyDocActivity doctors = (MyDocActivity) d.follow();
        AppDriver.run(800);
        assertTrue(AppDriver.texts(doctors).contains("暂无数据"));
    }

    void logIn() throws Exception {
        // Callers rely on this: the login screen must be finishing after its reply, which shows
        // the login succeeded.
        LoginActivity login = d.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // 800 ms for the login request to return.
        AppDriver.run(800);
        assertTrue(login.isFinishing());
    }

    @Test
    public void bannersOpenTheirArticleOrPicture() throws Exception {
        MainActivity main = main();
        // The pager is the banner container's first child.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.main_home_banner)).getChildAt(0);
        // The server's data holds two banners: the first opens an article, the second a picture.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("the stand-in's 64px picture", 64, ((ImageView) page(pager)).getDrawable().getIntrinsicWidth());
        page(pager).performClick();
        HomeItemDetialActivity detail = (HomeItemDetialActivity) d.follow();
        AppDriver.run(600);
        assertTrue(AppDriver.texts(detail).startsWith("文章详情 | 每天按摩十五分钟 | 2016-05-10"));

        // The driver is pointed back at main after the detail screen so later steps start from the
        // home screen again.
        d.current = main;
        // false jumps without smooth scrolling; the following run lets the pager lay out the
        // second page so page() can find it.
        pager.setCurrentItem(1, false);
        AppDriver.run(100);
        page(pager).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Bannerimagedetail.class.getName(), next.getComponent().getClassName());
        // The picture banner hands its image address to Bannerimagedetail in the imageurl extra.
        assertEquals("http://api.example/upload/banner2.png", next.getStringExtra("imageurl"));
    }

    /** The page in view. */
    static View page(ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll offset; if no
        // child lines up, for instance mid-scroll, null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeListShowsTheServersArticles() throws Exception {
        // Inserted before main() so the list the app loads at start already includes it.
        JsonObject added = new JsonObject();
        added.addProperty("ArticleId", "a9");
        added.addProperty("Title", "新到的文章");
        added.addProperty("BriefIntroduction", "刚刚发布");
        added.addProperty("PraiseNum", 0);
        added.addProperty("Orders", 9);
        AppDriver.server().db().insert("articles", added);
        String texts = AppDriver.texts(main());
        // A row's title and brief are joined as neighbours in the texts.
        assertTrue(texts, texts.contains("每天按摩十五分钟 | 久坐人群的放松方法"));
        assertTrue(texts, texts.contains("新到的文章 | 刚刚发布"));
    }

    @Test
    public void praiseAsksForLoginThenIsCountedByTheServer() throws Exception {
        MainActivity main = main();
        int before = praises("a2");
        // Logged out, a tap on the like button opens LoginActivity instead of counting.
        row(main, 1).findViewById(R.id.Home_like).performClick();
        assertEquals(LoginActivity.class, d.follow().getClass());
        logIn();

        // Now logged in, the tap must raise the server's count by exactly one and the row must
        // show the new number after its title and brief.
        row(main, 1).findViewById(R.id.Home_tv).performClick();
        AppDriver.run(600);
        assertEquals(before + 1, praises("a2"));
        assertTrue(AppDriver.texts(main).contains("腰背放松小知识 | 按摩椅的正确用法 | " + (before + 1)));
    }

    @Test
    public void anArticleOpensItsDetail() throws Exception {
        // Row 0 is the first article, whose detail is checked below.
        row(main(), 0).performClick();
        HomeItemDetialActivity detail = (HomeItemDetialActivity) d.follow();
        assertTrue(AppDriver.texts(detail).startsWith("文章详情 | 每天按摩十五分钟 | 2016-05-10"));
        WebView web = (WebView) detail.findViewById(R.id.webView1);
        // The article body reaches the WebView as HTML through loadDataWithBaseURL, read back from
        // the WebView's shadow.
        assertEquals("<p>每天按摩十五分钟，缓解肩颈酸痛。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
