/*
 * Robolectric tests drive the consultation screens against the server reached through AppDriver:
 * doctor detail, payment, the my-doctors list, evaluation, the inquiry home tab, expert search,
 * fast consultation and points top-up. They check visible text, started activities, toasts and the
 * server's tables. setUp logs in as user u1 by token. Refusals come from an expired or empty
 * token, from AppDriver.useProxy(1), which sends requests to port 1 so that they fail as if
 * offline, or from server routes replaced with Api.fail or Api.ok. Each useProxy(1) block restores
 * the server port in finally, so a failed step cannot leave later steps offline.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.inquiry.DocDetailActivity;
import com.brinevan.ogawa.inquiry.FindExpertActivity;
import com.brinevan.ogawa.inquiry.MyDocActivity;
import com.brinevan.ogawa.inquiry.PingJiaActivity;
import com.brinevan.ogawa.inquiry.RecordHistoryActivity;
import com.brinevan.ogawa.integration.IntegrationActivity;
import com.brinevan.ogawa.integration.TopupActivity;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.widget.alipy.PayActivity;
import com.brinevan.ogawa.widget.alipy.ZhifuPayactivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Api;
import stub.server.Db;

@RunWith(RobolectricTestRunner.class)
public class InquiryTest {
    AppDriver d = new AppDriver();
    Db db;

    @Before
    public void setUp() throws Exception {
        db = AppDriver.server().db();
        // Logs in as u1, whose Balance and consultations the tests read and change.
        MainActivity.LOGIN_TOKEN = "token-u1";
    }

    String balance() {
        // The balance comes back as a string; callers parse it to compare amounts.
        return db.find("users", "UserId", "u1").get("Balance").getAsString();
    }

    /** Clicks the shown view whose text that is. */
    static boolean click(View v, String text) {
        // The first shown match in depth-first order is clicked and the search stops there; false
        // means no shown view had the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    FragmentActivity home() throws Exception {
        FragmentActivity host = d.start(MainActivity.class);
        // Opening the inquiry tab starts its type load, and the wait lets the answer arrive.
        host.findViewById(R.id.main_tab_inquiry).performClick();
        AppDriver.run(800);
        return host;
    }

    DocDetailActivity doctor(String id) throws Exception {
        // typeId is always t1 here.
        DocDetailActivity a = d.start(DocDetailActivity.class, new Intent().putExtra("docId", id).putExtra("typeId", "t1"));
        AppDriver.run(800);
        return a;
    }

    @Test
    public void doctorDetailAsksAConsultationPaidFromTheBalanceAndOpensTheChat() throws Exception {
        // d2's fee fits within u1's balance, so the consultation is paid without the payment
        // screen.
        DocDetailActivity a = doctor("d2");
        assertTrue(AppDriver.texts(a).contains("李医生 | 副主任医师"));
        String before = balance();
        a.findViewById(R.id.inquery_now).performClick();
        AppDriver.run(600);
        Activity chat = d.follow();
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals("d2", chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        // The consultation takes 50 from the balance.
        assertEquals(Double.parseDouble(before) - 50, Double.parseDouble(balance()), 0.001);
    }

    @Test
    public void doctorDetailOpenedOfflineStopsLoadingThenRefreshesItsCommentsOnline() throws Exception {
        DocDetailActivity a;
        // Requests fail while the proxy is set, so the consult click goes down the failure path.
        AppDriver.useProxy(1);
        try {
            a = doctor("d1");
            a.findViewById(R.id.inquery_now).performClick();
            AppDriver.run(600);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        // With the server back, onRefresh reloads the comments.
        a.onRefresh();
        AppDriver.run(800);
        assertTrue(AppDriver.texts(a).contains("讲解很细致"));
        a.findViewById(R.id.inquery_now).performClick();
        AppDriver.run(600);
        // d1's fee of 200 is more than the balance, so the shortfall toast shows.
        assertEquals("余额不足~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void doctorDetailLoadsMoreAfterAFullLastPageAndStopsLoadingWhenItsCommentsAreRefused() throws Exception {
        // c1 plus nine copies with Versions 3 to 11 make the count read 10.
        for (int i = 3; i <= 11; i++) {
            JsonObject c = db.find("consultations", "Id", "c1").deepCopy();
            c.remove("Id");
            c.addProperty("Version", String.valueOf(i));
            db.insert("consultations", c);
        }
        DocDetailActivity a = doctor("d1");
        assertTrue(AppDriver.texts(a).contains("共10条评论"));
        ListView lv = (ListView) a.findViewById(R.id.dd);
        // The last adapter position is the load-more footer; a HeaderViewListAdapter returns the
        // footer view itself, so clicks reach the real control.
        TextView more = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        for (int i = 0; i < 2; i++) { // no older comments: each page is empty
            more.performClick();
            AppDriver.run(600);
            assertEquals("查看更多", more.getText().toString());
        }
        // From here every comment page is refused, and the button must still return to its idle
        // label.
        AppDriver.server().route("evaluation/getlists", req -> Api.fail("服务器繁忙"));
        for (int i = 0; i < 2; i++) {
            more.performClick();
            AppDriver.run(600);
            assertEquals("查看更多", more.getText().toString());
        }
        // Opening d2 while comments are still refused must dismiss the loading dialog.
        doctor("d2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doctorDetailAsksToLogInWhenNoOneIs() throws Exception {
        // An empty token counts as logged out: comments still load, but consulting opens login and
        // closes the detail screen.
        MainActivity.LOGIN_TOKEN = "";
        DocDetailActivity a = doctor("d1");
        assertTrue(AppDriver.texts(a).contains("讲解很细致"));
        a.findViewById(R.id.inquery_now).performClick();
        assertEquals(LoginActivity.class, d.follow().getClass());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFeeOverTheBalanceGoesToPayAndAlipayAnswersUnpaid() throws Exception {
        // d1's 200 fee is over the balance, so the user is sent to the payment screen.
        doctor("d1").findViewById(R.id.inquery_now).performClick();
        AppDriver.run(600);
        assertEquals("余额不足~", ShadowToast.getTextOfLatestToast());
        PayActivity pay = (PayActivity) d.follow();
        assertTrue(AppDriver.texts(pay).contains("王医生大夫咨询费 | 200"));
        pay.findViewById(R.id.checkBox_zhifubaopay).performClick();
        pay.findViewById(R.id.button_recharge).performClick();
        AppDriver.run(600);
        ZhifuPayactivity alipay = (ZhifuPayactivity) d.follow();
        assertTrue(AppDriver.texts(alipay).contains("王医生大夫咨询费 | 200元"));
        // The payment answers unpaid: the failure toast shows, the screen closes and it starts
        // nothing.
        alipay.findViewById(R.id.zhifu_pay).performClick();
        AppDriver.run(300);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(alipay.isFinishing());
        assertNull(d.follow());
        // The newest payment record holds the 200 fee, and neither the record nor its order is
        // marked paid.
        JsonObject record = db.table("payrecords").get(db.table("payrecords").size() - 1);
        assertEquals("200", record.get("Amount").getAsString());
        assertFalse(record.get("Paid").getAsBoolean());
        assertFalse(db.find("orders", "Id", record.get("OrderId").getAsString()).get("Paid").getAsBoolean());
    }

    @Test
    public void myDoctorsEvaluationIsStoredAndTheDoctorShowsClosed() throws Exception {
        MyDocActivity list = d.start(MyDocActivity.class);
        AppDriver.run(800);
        // c2 is awaiting evaluation.
        assertTrue(AppDriver.texts(list).contains("张医生 | 主治医师 | 腰椎间盘突出的理疗 | 待评价"));
        ListView lv = (ListView) list.findViewById(R.id.activity_Mydoc_xlistView);
        // Rows come after the header views, so this index is the first data row.
        lv.getChildAt(lv.getHeaderViewsCount()).performClick();
        PingJiaActivity rate = (PingJiaActivity) d.follow();
        rate.findViewById(R.id.idea_1).performClick();
        rate.findViewById(R.id.evaluate2).performClick();
        rate.findViewById(R.id.idea_2).performClick();
        rate.findViewById(R.id.idea_4).performClick();
        ((EditText) rate.findViewById(R.id.editToDocPingjia)).setText("很耐心");
        rate.findViewById(R.id.textview_head_right).performClick();
        AppDriver.run(1000);
        // The success dialog's texts come last in the screen's visible text.
        assertTrue(AppDriver.texts(rate).endsWith("提示 | 评价成功 | 确定 |"));
        JsonObject c = db.find("consultations", "Id", "c2");
        assertEquals("1", c.get("Evaluation").getAsString());
        assertEquals("回复及时，态度好，很耐心", c.get("EvaluationContent").getAsString());
        // Confirming the dialog finishes the evaluation, and the list then shows the consultation
        // as closed.
        click(rate.getWindow().getDecorView(), "确定");
        AppDriver.run(800);
        assertTrue(rate.isFinishing());
        assertTrue(AppDriver.texts(list).contains("张医生 | 主治医师 | 腰椎间盘突出的理疗 | 已关闭"));
        // A closed consultation's row opens nothing.
        lv.getChildAt(lv.getHeaderViewsCount()).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void evaluationThatIsRefusedOrFailsStopsLoadingAndStays() throws Exception {
        // c1 is already evaluated, so the server refuses the submission.
        PingJiaActivity rate = d.start(PingJiaActivity.class, new Intent().putExtra("id", "c1").putExtra("type", "2").putExtra("imgurl", "").putExtra("docName", "王医生"));
        ((EditText) rate.findViewById(R.id.editToDocPingjia)).setText("很好");
        rate.findViewById(R.id.textview_head_right).performClick();
        AppDriver.run(600);
        assertEquals("已评价过了", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second attempt made offline.
        AppDriver.useProxy(1);
        try {
            rate.findViewById(R.id.textview_head_right).performClick();
            AppDriver.run(600);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        // Both failures leave the screen open with no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(rate.isFinishing());
    }

    @Test
    public void myDoctorsWithAnExpiredLoginStopsLoadingAndShowsTheEmptyStateOnce() throws Exception {
        MainActivity.LOGIN_TOKEN = "expired";
        MyDocActivity list = d.start(MyDocActivity.class);
        AppDriver.run(800);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The update broadcast reloads the list; a header count that stays at 2 shows the
        // empty-state view was not added a second time.
        list.sendBroadcast(new Intent("update"));
        AppDriver.run(800);
        assertEquals(2, ((ListView) list.findViewById(R.id.activity_Mydoc_xlistView)).getHeaderViewsCount());
        assertTrue(AppDriver.texts(list).contains("暂无数据"));
    }

    @Test
    public void myDoctorsRefreshAfterAFailedLoadMoreShowsTheFirstPageOnce() throws Exception {
        // c2 plus nine copies give ten consultations for the first page.
        for (int i = 3; i <= 11; i++) {
            JsonObject c = db.find("consultations", "Id", "c2").deepCopy();
            c.remove("Id");
            c.addProperty("Version", String.valueOf(i));
            db.insert("consultations", c);
        }
        MyDocActivity list = d.start(MyDocActivity.class);
        AppDriver.run(800);
        AppDriver.useProxy(1);
        try {
            // The failed load-more must not keep the refresh from loading the first page again.
            list.onLoadMore();
            AppDriver.run(600);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        list.onRefresh();
        AppDriver.run(800);
        ListView lv = (ListView) list.findViewById(R.id.activity_Mydoc_xlistView);
        // getWrappedAdapter leaves out headers and footers, so this counts exactly the ten rows
        // rather than twenty.
        assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void inquiryHomeShowsTheTypesAndATypeListsItsDoctors() throws Exception {
        FragmentActivity host = home();
        // texts joins the visible strings with " | ".
        assertTrue(AppDriver.texts(host).contains("颈椎 | 腰椎 | 肩周 | 失眠 | 疲劳"));
        // layout1 is the first type tile, 颈椎.
        host.findViewById(R.id.layout1).performClick();
        FindExpertActivity experts = (FindExpertActivity) d.follow();
        AppDriver.run(800);
        // With the filter label removed, the rest reads as the type followed by its two doctors in
        // order.
        assertEquals("颈椎 | 王医生 | 主任医师 | 擅长颈椎病的推拿治疗 | 李医生 | 副主任医师 | 颈肩疼痛的康复 |", AppDriver.texts(experts).replace("选择科室 | ", ""));
    }

    @Test
    public void inquiryHomeOfflineOffersARetryThatLoadsTheTypes() throws Exception {
        FragmentActivity host;
        // Offline, the retry fails again, and loading must be hidden afterwards.
        AppDriver.useProxy(1);
        try {
            host = home();
            host.findViewById(R.id.NetworkConnect).performClick();
            AppDriver.run(600);
        } finally {
            AppDriver.useProxy(AppDriver.server().port());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, host.findViewById(R.id.view_progress).getVisibility());
        // Online, the same retry loads the types.
        host.findViewById(R.id.NetworkConnect).performClick();
        AppDriver.run(800);
        assertTrue(AppDriver.texts(host).contains("颈椎 | 腰椎 | 肩周 | 失眠 | 疲劳"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inquiryHomeLeftBeforeItsAnswersArriveDropsThem() throws Exception {
        // Built directly so the test can pause, stop and destroy the screen itself.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        synchronized (db) { // the stand-in answers only once the test lets go of its data
            home.get().findViewById(R.id.main_tab_inquiry).performClick();
            home.get().getSupportFragmentManager().executePendingTransactions();
            // The screen is destroyed while db is held, so the answers can only arrive after it is
            // gone.
            home.pause().stop().destroy();
        }
        // No assertion follows; the check is that the late answers are handled without anything
        // being thrown.
        AppDriver.run(800);
    }

    @Test
    public void anExpiredLoginStopsTheLoadingOfTheExpertsAndOfTheFastConsultation() throws Exception {
        MainActivity.LOGIN_TOKEN = "expired";
        // Both the expert list and the fast consultation below are refused and must dismiss their
        // loading dialogs.
        d.start(FindExpertActivity.class);
        AppDriver.run(800);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home().findViewById(R.id.fragment_inquiry_linear_inquiry).performClick();
        AppDriver.run(800);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void findAnExpertFiltersByTypeAndOpensTheDoctor() throws Exception {
        FindExpertActivity a = d.start(FindExpertActivity.class);
        AppDriver.run(800);
        assertTrue(AppDriver.texts(a).contains("王医生") && AppDriver.texts(a).contains("张医生"));
        // The title opens a type popup whose second child is the type list.
        a.findViewById(R.id.titleLayout).performClick();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) ((ViewGroup) options).getChildAt(1)).performItemClick(null, 1, 1);
        // Position 1 picks the second type, 腰椎 (t2).
        click(options, "确定");
        AppDriver.run(800);
        // Only d3 remains after the filter.
        assertEquals("腰椎 | 选择科室 | 张医生 | 主治医师 | 腰椎间盘突出的理疗 |", AppDriver.texts(a));
        ListView doctors = (ListView) a.findViewById(R.id.allDoctor);
        // The started detail carries the doctor and the filtered type.
        doctors.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("d3", detail.getStringExtra("docId"));
        assertEquals("t2", detail.getStringExtra("typeId"));
    }

    @Test
    public void fastConsultationOpensTheChatAndShowsInTheRecords() throws Exception {
        FragmentActivity host = home();
        // Fast consultation opens the records screen and then the chat on top of it, so follow is
        // called in that order.
        host.findViewById(R.id.fragment_inquiry_linear_inquiry).performClick();
        AppDriver.run(800);
        RecordHistoryActivity records = (RecordHistoryActivity) d.follow();
        Activity chat = d.follow();
        AppDriver.run(800);
        // The newest consultation is the fast one, of Type jizhen, and its doctor is the chat
        // account.
        JsonObject fast = db.table("consultations").get(db.table("consultations").size() - 1);
        assertEquals("jizhen", fast.get("Type").getAsString());
        assertEquals(fast.get("DoctorId").getAsString(), chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        View newest = ((ListView) records.findViewById(R.id.record_list)).getChildAt(0);
        assertTrue(((TextView) newest.findViewById(R.id.record_last_message)).getText().toString().startsWith("快速问诊"));
        // The older record is still listed below the new one.
        assertTrue(AppDriver.texts(records).contains("王医生 | 2016-03-01 | 专家预约 · 颈椎 · 已关闭"));
    }

    @Test
    public void fastConsultationWithNoDoctorFreeStopsLoadingAndStays() throws Exception {
        // An empty doctor list means no doctor is free, so no chat starts.
        AppDriver.server().route("doctor/getfastlists", req -> Api.ok(new JsonArray()));
        home().findViewById(R.id.fragment_inquiry_linear_inquiry).performClick();
        AppDriver.run(800);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(d.follow());
    }

    @Test
    public void fastConsultationAsksToLogInWhenNoOneIs() throws Exception {
        // An empty token makes the fast consultation open login instead.
        MainActivity.LOGIN_TOKEN = "";
        FragmentActivity host = home();
        host.findViewById(R.id.fragment_inquiry_linear_inquiry).performClick();
        assertEquals(LoginActivity.class, d.follow().getClass());
    }

    @Test
    public void pointsShowTheBalanceAndTopUpSendsAWeChatPaymentThatStaysUnpaid() throws Exception {
        // The server rejects this token, so the expired-login toast shows and progress is hidden.
        MainActivity.LOGIN_TOKEN = "token-expired";
        IntegrationActivity a = d.start(IntegrationActivity.class);
        AppDriver.run(600);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.view_progress).isShown());
        MainActivity.LOGIN_TOKEN = "token-u1";
        a = d.start(IntegrationActivity.class);
        AppDriver.run(600);
        // The shown balance matches u1's stored Balance.
        assertTrue(AppDriver.texts(a).contains("账户余额(元) | " + balance()));
        a.findViewById(R.id.checkBox_weixinpay).performClick();
        a.findViewById(R.id.button_recharge).performClick();
        TopupActivity top = (TopupActivity) d.follow();
        ((EditText) top.findViewById(R.id.top_money)).setText("30");
        top.findViewById(R.id.top_recharge).performClick();
        AppDriver.run(600);
        JsonObject record = db.table("payrecords").get(db.table("payrecords").size() - 1);
        // The entered 30 is stored as 30.0.
        assertEquals("30.0", record.get("Amount").getAsString());
        // The last payment request recorded in WXAPIFactory.SENT carries the prepay id "wx" plus
        // the record's Id.
        assertEquals("wx" + record.get("Id").getAsString(), WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).prepayId);
        // Nothing confirms the payment, so the record stays unpaid and no screen follows.
        assertFalse(record.get("Paid").getAsBoolean());
        assertNull(d.follow());
    }
}
