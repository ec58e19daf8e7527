package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import stub.server.Db;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private final AppDriver d = new AppDriver();
    private Db db;

    @Before
    public void setUp() throws Exception {
        db = AppDriver.server().db();
        MainActivity.LOGIN_TOKEN = "";
        // a new app process: the cache lives in this test's external storage
        String external = Environment.getExternalStorageDirectory().getPath();
        Mainsql.Path = Maincommunity.Path = external + "/Mainsql";
        communitysql.Path = CommunityFragment.Path = external + "/Communitysql";
        Maincommunity.db = CommunityFragment.db = communitysql.db = null;
    }

    private void login() {
        MainActivity.LOGIN_TOKEN = "token-u1";
    }

    private int praises(String post) {
        return db.find("posts", "Id", post).get("PraiseNum").getAsInt();
    }

    /** Shows the list of one board, as its tab in the community section does. */
    private FragmentActivity board(String id) throws Exception {
        CommunityFragment f = new CommunityFragment();
        f.setposition(1);
        f.setID(id + ",,,,");
        CommunityFragment.setProgressMiss(new communityProgress.ProgressMiss() {
            public void toMiss() {
            }
        });
        return host(f);
    }

    private FragmentActivity host(Fragment f) throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        d.current = a;
        return a;
    }

    private static View find(View v, String text) {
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
        for (int i = 0; i < 50 && find(a.getWindow().getDecorView(), text) == null; i++) {
            AppDriver.run(200);
        }
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The clickable view (a row, a button) that shows the text. */
    private static View row(Activity a, String text) throws Exception {
        assertTrue(text, shows(a, text));
        View v = find(a.getWindow().getDecorView(), text);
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
        row(main, "按摩心得").performClick();
        assertTrue(shows(main, "腰部按摩力度怎么选"));
    }

    @Test
    public void offlineTheFirstStartOffersARetryAndLaterStartsShowTheCache() throws Exception {
        AppDriver.useProxy(1);
        try {
            FragmentActivity a = host(new Maincommunity());
            View retry = row(a, "网络不给力");
            AppDriver.useProxy(AppDriver.server().port());
            retry.performClick();
            assertTrue(shows(a, "健康养生") && shows(a, "早睡早起身体好"));

            AppDriver.useProxy(1);
            a = host(new Maincommunity());
            assertTrue(shows(a, "健康养生") && shows(a, "早睡早起身体好"));
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
    }

    /** Picks a picture from the gallery and takes the crop's result, as the add-post screen asks. */
    static void choosePicture(AddActivity add) throws Exception {
        add.findViewById(R.id.messageunread).performClick();
        row(add, "从相册中选择").performClick();
        ShadowActivity s = shadowOf(add);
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
        JsonObject post = db.find("posts", "Title", "新帖带图");
        String image = post.getAsJsonArray("ImageUrlList").get(0).getAsJsonObject().get("ImageUrl").getAsString();
        assertNotNull(db.file(image.substring(image.lastIndexOf('/') + 1)));

        assertTrue(shows(main, "新帖带图"));
        main.findViewById(R.id.menu_left_release_layout).performClick();
        d.current = main;
        assertTrue(shows(d.follow(), "新帖带图"));
    }

    @Test
    public void aRefusedOrFailedPostIsNotShownAsPublishedAndCanBeSentAgain() throws Exception {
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
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login();
        add.findViewById(R.id.delete_one).performClick();
        AppDriver.useProxy(1);
        try {
            add.findViewById(R.id.publish).performClick();
            for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                AppDriver.run(200);
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(add.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        add.findViewById(R.id.publish).performClick();
        assertTrue(shows(add, "发布成功"));
        assertEquals(0, db.find("posts", "Title", "重发的帖子").getAsJsonArray("ImageUrlList").size());
    }

    @Test
    public void myPostsShowEachItsOwnPictureAndLetTheScreenGoWhenClosed() throws Exception {
        login();
        ActivityController<MypublishActivity> screen = Robolectric.buildActivity(MypublishActivity.class).setup();
        assertTrue(shows(screen.get(), "肩颈放松的好办法"));
        ListView list = (ListView) screen.get().findViewById(R.id.mypost_list);
        int pictured = -1, plain = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CharSequence title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Home_title)).getText();
            pictured = "肩颈放松的好办法".equals(title.toString()) ? i : pictured;
            plain = "腰部按摩力度怎么选".equals(title.toString()) ? i : plain;
        }
        View row = list.getAdapter().getView(pictured, null, list);
        ImageView picture = (ImageView) row.findViewById(R.id.Home_image);
        for (int i = 0; i < 50 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.icon_moren; i++) {
            AppDriver.run(200);
        }
        assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.icon_moren);
        list.getAdapter().getView(plain, row, list);
        AppDriver.run(500);
        assertEquals(R.drawable.icon_moren, shadowOf(picture.getDrawable()).getCreatedFromResId());

        Intent praised = new Intent(CommunityItemDetailActivity.ISLEFT);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(praised).size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(praised).isEmpty());
    }

    @Test
    public void emptyPostGetsTheScreensMessage() throws Exception {
        login();
        AddActivity add = d.start(AddActivity.class, new Intent().putExtra("ID", "d1"));
        add.findViewById(R.id.publish).performClick();
        assertEquals("内容字数不够", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseInTheListIsCountedAndAsksForLoginWhenLoggedOut() throws Exception {
        FragmentActivity list = board("d1");
        row(list, "腰部按摩力度怎么选").findViewById(R.id.tv_love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        login();
        int before = praises("p2");
        list = board("d1");
        View row = row(list, "腰部按摩力度怎么选");
        row.findViewById(R.id.tv_love).performClick();
        for (int i = 0; i < 50 && praises("p2") == before; i++) {
            AppDriver.run(200);
        }
        AppDriver.run(500);
        assertEquals(before + 1, praises("p2"));
        assertEquals("" + (before + 1), ((TextView) row(list, "腰部按摩力度怎么选").findViewById(R.id.tv_love)).getText());
    }

    @Test
    public void detailShowsTheCommentsAndTakesANewOne() throws Exception {
        login();
        row(board("d1"), "肩颈放松的好办法").performClick();
        Activity detail = d.follow();
        ListView comments = (ListView) detail.findViewById(R.id.detail_comment_list);
        comments.setSelection(1);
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
        d.start(CommunityItemDetailActivity.class, new Intent().putExtra("GetPostInfo", "p3"));
        assertTrue(shows(d.current, "早睡早起身体好"));
        row(d.current, "收藏").performClick();
        for (int i = 0; i < 50 && !"收藏成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppDriver.run(200);
        }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(d.start(MycollectActivity.class), "早睡早起身体好"));
    }
}
