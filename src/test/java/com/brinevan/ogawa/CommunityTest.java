/*
 * Robolectric tests of the community section: boards shown as tabs, an offline first start and the
 * cache that later starts show, posting with and without pictures, my posts and collections,
 * praise, the paged essence list, refused refreshes and comments. Each test either runs
 * MainActivity or hosts one fragment in a bare FragmentActivity. It seeds or reads the stub
 * server's Db directly and waits for server answers by polling the view tree through shows() and
 * row(). setUp points the static SQLite cache paths into this test's external storage and drops
 * the open database handles. login() only sets the static token.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.Homesql.communitysql;
import com.brinevan.ogawa.community.AddActivity;
import com.brinevan.ogawa.community.CommunityFragment;
import com.brinevan.ogawa.community.CommunityItemDetailActivity;
import com.brinevan.ogawa.community.Maincommunity;
import com.brinevan.ogawa.community.Mainsql;
import com.brinevan.ogawa.community.communityProgress;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.publish.MycollectActivity;
import com.brinevan.ogawa.publish.MypublishActivity;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Api;
import stub.server.CommunityRoutes;
import stub.server.Db;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private final AppDriver d = new AppDriver();
    private Db db;

    @Before
    public void setUp() throws Exception {
        // server() restarts the stub for this test's application, so db starts fresh.
        db = AppDriver.server().db();
        MainActivity.LOGIN_TOKEN = "";
        // a new app process: the cache lives in this test's external storage
        String external = Environment.getExternalStorageDirectory().getPath();
        // Cache paths and database handles are static and outlive a test, so both are reset here.
        Mainsql.Path = Maincommunity.Path = external + "/Mainsql";
        communitysql.Path = CommunityFragment.Path = external + "/Communitysql";
        Maincommunity.db = CommunityFragment.db = communitysql.db = null;
    }

    private void login() {
        // Sets the same token that a real login of u1 leaves, without running the login screen.
        MainActivity.LOGIN_TOKEN = "token-u1";
    }

    private int praises(String post) {
        // Reads the praise count straight from the stub database's post row.
        return db.find("posts", "Id", post).get("PraiseNum").getAsInt();
    }

    /** Shows the list of one board, as its tab in the community section does. */
    private FragmentActivity board(String id) throws Exception {
        CommunityFragment f = new CommunityFragment();
        f.setposition(1);
        f.setID(id + ",,,,");
        // A no-op progress callback, since no section screen waits on it here.
        CommunityFragment.setProgressMiss(new communityProgress.ProgressMiss() {
            public void toMiss() {
            }
        });
        return host(f);
    }

    private FragmentActivity host(Fragment f) throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The commit runs asynchronously, so callers wait through shows() before reading views.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Setting current lets d.follow() find the activities this host starts.
        d.current = a;
        return a;
    }

    /** Pulls the list down past its refresh height and lets go. */
    private static void pull(XListView list) {
        // The events go straight to onTouchEvent: down at y 100, a 500 px drag to 600, then up.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
    }

    /** The list's footer, which loads the next page when clicked. */
    private static TextView footer(XListView list) {
        // The last adapter item is the footer; asking for it with no view to reuse reads its
        // current text.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static View find(View v, String text) {
        // Returns the first shown text view, in depth-first order, whose text contains the given
        // text.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the activity comes to show the text (waiting up to 10 s for the server's answers). */
    private static boolean shows(Activity a, String text) throws Exception {
        // Up to 50 waits of 200 ms, ending as soon as the text appears.
        for (int i = 0; i < 50 && find(a.getWindow().getDecorView(), text) == null; i++) {
            AppDriver.run(200);
        }
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The clickable view (a row, a button) that shows the text. */
    private static View row(Activity a, String text) throws Exception {
        assertTrue(text, shows(a, text));
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener, since rows and buttons hold the
        // listener rather than their text view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The app's main screen with its community section shown. */
    private Activity community() throws Exception {
        Activity main = d.start(MainActivity.class);
        main.findViewById(R.id.main_tab_community).performClick();
        return main;
    }

    @Test
    public void boardsShowAsTabsEachWithItsPosts() throws Exception {
        Activity main = community();
        assertTrue(shows(main, "热门") && shows(main, "健康养生"));
        assertTrue("the essence list", shows(main, "早睡早起身体好"));
        // Tapping a board's tab shows that board's posts.
        row(main, "按摩心得").performClick();
        assertTrue(shows(main, "腰部按摩力度怎么选"));
    }

    @Test
    public void offlineTheFirstStartOffersARetryAndLaterStartsShowTheCache() throws Exception {
        // Nothing listens on port 1, so every request fails as if offline.
        AppDriver.useProxy(1);
        try {
            FragmentActivity a = host(new Maincommunity());
            // The first start has no cache, so it offers a retry row.
            View retry = row(a, "网络不给力");
            AppDriver.useProxy(AppDriver.server().port());
            retry.performClick();
            // Once back online, the retry fetches the boards and the essence posts.
            assertTrue(shows(a, "健康养生") && shows(a, "早睡早起身体好"));
            Fragment shown = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
            a.getSupportFragmentManager().beginTransaction().detach(shown).commit();
            AppDriver.run(200);
            a.getSupportFragmentManager().beginTransaction().attach(shown).commit();
            AppDriver.run(1500); // its view made again, the boards are fetched again

            // Offline again with a new fragment, the boards and posts must come from the cache
            // that the online fetch left.
            AppDriver.useProxy(1);
            a = host(new Maincommunity());
            assertTrue(shows(a, "健康养生") && shows(a, "早睡早起身体好"));
            // Three pages: 热门 and the two boards, each shown once although the boards were fetched
            // twice.
            assertEquals("热门 and each board once", 3, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
    }

    /** Picks a picture from the gallery and takes the crop's result, as the add-post screen asks. */
    static void choosePicture(AddActivity add) throws Exception {
        // This button opens the choice of picture source.
        add.findViewById(R.id.messageunread).performClick();
        row(add, "从相册中选择").performClick();
        ShadowActivity s = shadowOf(add);
        // Two results answer two started activities: the gallery's with a content URI, then the
        // crop's with a small bitmap in the data extra.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void newPostWithPictureShowsInItsBoardAndInMyPosts() throws Exception {
        login();
        Activity main = community();
        row(main, "健康养生").performClick();
        main.findViewById(R.id.community_add).performClick();
        AddActivity add = (AddActivity) d.follow();
        choosePicture(add);
        ((EditText) add.findViewById(R.id.editText2)).setText("新帖带图");
        ((EditText) add.findViewById(R.id.ed_addmood)).setText("今天的按摩非常舒服，推荐给大家");
        add.findViewById(R.id.publish).performClick();
        assertTrue(shows(add, "发布成功"));
        // This is the post row the server stored; its first image URL must name a file the server
        // kept.
        JsonObject post = db.find("posts", "Title", "新帖带图");
        String image = post.getAsJsonArray("ImageUrlList").get(0).getAsJsonObject().get("ImageUrl").getAsString();
        // The file name is the URL's last path segment.
        assertNotNull(db.file(image.substring(image.lastIndexOf('/') + 1)));

        assertTrue(shows(main, "新帖带图"));
        // d.current is set back to main so follow() builds the my-posts screen that this menu item
        // opens.
        main.findViewById(R.id.menu_left_release_layout).performClick();
        d.current = main;
        assertTrue(shows(d.follow(), "新帖带图"));
    }

    @Test
    public void aRefusedOrFailedPostIsNotShownAsPublishedAndCanBeSentAgain() throws Exception {
        // With a token the server refuses, the app must show 请先登录 and close its progress dialog
        // rather than report success.
        MainActivity.LOGIN_TOKEN = "expired";
        AddActivity add = d.start(AddActivity.class, new Intent().putExtra("ID", "d1"));
        choosePicture(add);
        ((EditText) add.findViewById(R.id.editText2)).setText("重发的帖子");
        ((EditText) add.findViewById(R.id.ed_addmood)).setText("今天的按摩非常舒服，推荐给大家");
        add.findViewById(R.id.publish).performClick();
        for (int i = 0; i < 50 && !"请先登录".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppDriver.run(200);
        }
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed even though the post was refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login();
        // Removes the picture, so the later successful post has an empty image list.
        add.findViewById(R.id.delete_one).performClick();
        // Offline again, the send must fail with the network error and close the dialog.
        AppDriver.useProxy(1);
        try {
            add.findViewById(R.id.publish).performClick();
            for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                AppDriver.run(200);
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A connection failure shows the app's network-error string.
            assertEquals(add.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        // Back online, the same screen sends again and succeeds.
        add.findViewById(R.id.publish).performClick();
        assertTrue(shows(add, "发布成功"));
        assertEquals(0, db.find("posts", "Title", "重发的帖子").getAsJsonArray("ImageUrlList").size());
    }

    @Test
    public void myPostsShowEachItsOwnPictureAndLetTheScreenGoWhenClosed() throws Exception {
        login();
        // Built through a controller so the test can drive the screen through to destroy at the
        // end.
        ActivityController<MypublishActivity> screen = Robolectric.buildActivity(MypublishActivity.class).setup();
        assertTrue(shows(screen.get(), "肩颈放松的好办法"));
        ListView list = (ListView) screen.get().findViewById(R.id.mypost_list);
        // Row indexes of the two known posts, -1 until found.
        int pictured = -1, plain = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CharSequence title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Home_title)).getText();
            pictured = "肩颈放松的好办法".equals(title.toString()) ? i : pictured;
            plain = "腰部按摩力度怎么选".equals(title.toString()) ? i : plain;
        }
        View row = list.getAdapter().getView(pictured, null, list);
        ImageView picture = (ImageView) row.findViewById(R.id.Home_image);
        // Waits until the row's image is no longer the default icon, which means the picture has
        // loaded.
        for (int i = 0; i < 50 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.icon_moren; i++) {
            AppDriver.run(200);
        }
        assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.icon_moren);
        // When the pictured row's view is reused for the plain post, it must show the default icon
        // again and still show it 500 ms later.
        list.getAdapter().getView(plain, row, list);
        AppDriver.run(500);
        assertEquals(R.drawable.icon_moren, shadowOf(picture.getDrawable()).getCreatedFromResId());

        Intent praised = new Intent(CommunityItemDetailActivity.ISLEFT);
        // There is one receiver for the praise broadcast while the screen lives, and none after it
        // is destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(praised).size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(praised).isEmpty());
    }

    @Test
    public void emptyPostGetsTheScreensMessage() throws Exception {
        login();
        AddActivity add = d.start(AddActivity.class, new Intent().putExtra("ID", "d1"));
        add.findViewById(R.id.publish).performClick();
        // With both fields empty, the toast comes at once, without any wait for the server.
        assertEquals("内容字数不够", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseInTheListIsCountedAndAsksForLoginWhenLoggedOut() throws Exception {
        FragmentActivity list = board("d1");
        // When logged out, praise opens the login screen instead of counting.
        row(list, "腰部按摩力度怎么选").findViewById(R.id.tv_love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        login();
        int before = praises("p2");
        // A new list, built with the token set.
        list = board("d1");
        View row = row(list, "腰部按摩力度怎么选");
        row.findViewById(R.id.tv_love).performClick();
        for (int i = 0; i < 50 && praises("p2") == before; i++) {
            AppDriver.run(200);
        }
        // The count has risen on the server; more time lets the row show it.
        AppDriver.run(500);
        assertEquals(before + 1, praises("p2"));
        // The row, found again, shows the new count on its praise button.
        assertEquals("" + (before + 1), ((TextView) row(list, "腰部按摩力度怎么选").findViewById(R.id.tv_love)).getText());
    }

    @Test
    public void theEssenceListLoadsMoreAndStopsLoadingWhenAPageIsRefused() throws Exception {
        // v from 4 to 21 makes 18 copies of essence post p3, which with p1 and p3 gives 20.
        for (int v = 4; v < 22; v++) { // with p1 and p3, two full pages of essence posts
            JsonObject p = db.find("posts", "Id", "p3").deepCopy();
            p.addProperty("Id", "e" + v);
            p.addProperty("Title", "精华帖" + v);
            p.addProperty("Version", "" + v);
            db.insert("posts", p);
        }
        FragmentActivity a = host(new CommunityFragment());
        assertTrue(shows(a, "精华帖21"));
        XListView list = (XListView) a.findViewById(R.id.xListView1);
        // Every later essence request gets a failure answer.
        AppDriver.server().route("postinfo/getjinghualists", req -> Api.fail("服务器繁忙"));
        pull(list);
        AppDriver.run(1500);
        // The failed refresh must hide the refreshing header.
        assertNull("the refresh stops", find(a.getWindow().getDecorView(), "正在刷新"));
        footer(list).performClick();
        AppDriver.run(1500);
        // A failed next page puts the footer back to its load-more text.
        assertEquals("查看更多", footer(list).getText().toString());

        // Registering the normal routes again undoes the failing one.
        CommunityRoutes.register(AppDriver.server());
        footer(list).performClick();
        AppDriver.run(1500);
        // The wrapped adapter counts posts only, without header and footer: all 20 after the
        // second page.
        assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("查看更多", footer(list).getText().toString());
    }

    @Test
    public void aRefusedBoardRefreshKeepsItsPostsAndStops() throws Exception {
        FragmentActivity a = board("d1");
        assertTrue(shows(a, "腰部按摩力度怎么选"));
        AppDriver.server().route("postinfo/getlists", req -> Api.fail("服务器繁忙"));
        pull((XListView) a.findViewById(R.id.xListView1));
        AppDriver.run(1500);
        assertNull("the refresh stops", find(a.getWindow().getDecorView(), "正在刷新"));
        // A refused refresh keeps the posts already shown and shows the network-error toast.
        assertTrue(shows(a, "腰部按摩力度怎么选"));
        assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListShownAgainCachesItsPostsAndBannersOnce() throws Exception {
        communitysql.generateDB(); // the cache as an earlier list of this start left it
        // Each list is shown, then its view is destroyed and made again, which fetches its posts a
        // second time.
        for (FragmentActivity a : new FragmentActivity[] {board("d1"), host(new CommunityFragment())}) {
            AppDriver.run(1500);
            Fragment shown = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
            a.getSupportFragmentManager().beginTransaction().detach(shown).commit();
            AppDriver.run(200);
            a.getSupportFragmentManager().beginTransaction().attach(shown).commit();
            AppDriver.run(1500); // its view made again, the list is fetched again
        }
        // Two fetches of each list still leave each post and banner stored once.
        assertEquals("p1, p2 of the board, p1, p3 of the essence list", 4,
                communitysql.db.rawQuery("SELECT * FROM COMMUNITY_PROGRAM", null).getCount());
        assertEquals(2, communitysql.db.rawQuery("SELECT * FROM COMMUNITY_PROGRAM_BANNER", null).getCount());
    }

    @Test
    public void detailShowsTheCommentsAndTakesANewOne() throws Exception {
        login();
        row(board("d1"), "肩颈放松的好办法").performClick();
        Activity detail = d.follow();
        ListView comments = (ListView) detail.findViewById(R.id.detail_comment_list);
        comments.setSelection(1);
        // Both comments the server holds for this post appear.
        assertTrue(shows(detail, "试了一下，确实有用") && shows(detail, "谢谢分享"));

        EditText edit = (EditText) detail.findViewById(R.id.detail_comment_edit);
        edit.setText("我也来说两句");
        detail.findViewById(R.id.detail_comment_send).performClick();
        for (int i = 0; i < 50 && edit.length() > 0; i++) { // the field empties once the server took the comment
            AppDriver.run(200);
        }
        AppDriver.run(800);
        comments.setSelection(1);
        assertTrue(shows(detail, "我也来说两句"));
    }

    @Test
    public void collectedPostShowsInMyCollections() throws Exception {
        login();
        // Opens post p3's detail directly by its id.
        d.start(CommunityItemDetailActivity.class, new Intent().putExtra("GetPostInfo", "p3"));
        assertTrue(shows(d.current, "早睡早起身体好"));
        row(d.current, "收藏").performClick();
        for (int i = 0; i < 50 && !"收藏成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppDriver.run(200);
        }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A new my-collections screen must list the collected post.
        assertTrue(shows(d.start(MycollectActivity.class), "早睡早起身体好"));
    }
}
