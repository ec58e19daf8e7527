/*
 * Exercises the app's own widgets inside a bare Activity, with no server involved. It covers the
 * click positions AlertView reports, SwipeMenuListView's swipe menu, XListView's header and
 * load-more footer, MyViewPage's automatic paging, and NetWorkStateReciver's two static listeners.
 * withText finds views by their text, and layout sizes a widget to 480 × 800 at once, so that rows
 * exist for getChildAt and for touch coordinates.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.Swipemenulistview.SwipeMenu;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuCreator;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuItem;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuListView;
import com.brinevan.ogawa.utils.NetWorkStateReciver;
import com.brinevan.ogawa.widget.MyViewPage;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A new activity for each test instance, already through its lifecycle setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Unlike OrderTest.find, this returns the first match in tree order, checking a parent before
     * its children.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Measuring and laying out explicitly creates the rows at once instead of waiting for a layout
     * pass.
     */
    private void layout(View list) {
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void alertReportsCancelAsMinusOneExtraAsMinusTwoAndButtonsFromZero() {
        final List<Integer> clicks = new ArrayList<Integer>();
        OnItemClickListener l = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                clicks.add(position);
            }
        };
        // A new dialog is built for each label because a click closes the dialog.
        for (String label : new String[] {"取消", "刷新", "确定"}) {
            new AlertView("选择设备", null, "取消", new String[] {"确定"}, null, activity, AlertView.Style.Alert, "刷新", l).show();
            withText(activity.getWindow().getDecorView(), label).performClick();
        }
        for (String label : new String[] {"取消", "确定"}) {
            // With no cancel button, "取消" is simply the first of the two buttons and reports 0.
            new AlertView("提示", "确定放弃本次编辑退出吗", null, new String[] {"取消", "确定"}, null, activity, AlertView.Style.Alert, l).show();
            assertTrue(AppDriver.texts(activity).contains("确定放弃本次编辑退出吗"));
            withText(activity.getWindow().getDecorView(), label).performClick();
            assertFalse("a click closes it", AppDriver.texts(activity).contains("确定放弃本次编辑退出吗"));
        }
        new AlertView(null, null, "取消", null, new String[] {"拍照", "从相册中选择"}, activity, AlertView.Style.ActionSheet, l).show();
        withText(activity.getWindow().getDecorView(), "从相册中选择").performClick();
        assertEquals(Arrays.asList(-1, -2, 0, 0, 1, 1), clicks);
    }

    @Test
    public void swipingARowLeftShowsItsMenuAndAClickReportsRowAndItem() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setBackground(new ColorDrawable(Color.RED));
                item.setWidth(120);
                item.setTitle("删除");
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        });
        final int[] clicked = new int[2];
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
                return false;
            }
        });
        layout(list);
        // Child 1 is row "b" at position 1, because this list has no header.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A 150 px leftward drag across the middle of the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, y, 0));
        View delete = withText(row, "删除");
        assertTrue(delete.isShown());
        delete.performClick();
        // The click reports the row's position and the item's index within its menu; the creator
        // added one item, so the index is 0.
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);
        assertFalse("the row closes after the click", delete.isShown());
    }

    @Test
    public void xListViewCountsItsRefreshHeaderAndItsFooterLoadsMoreUntilDisabled() {
        XListView list = new XListView(activity);
        final int[] loads = new int[1];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a"}));
        // The refresh header is counted as soon as the adapter is set, before any layout.
        assertEquals(1, list.getHeaderViewsCount());
        layout(list);
        View footer = withText(list, "查看更多");
        footer.performClick();
        // The second click comes while the first load is still running.
        footer.performClick();
        assertEquals("no second load while one runs", 1, loads[0]);
        // The load is ended before paging is disabled, so the last click tests the disabled footer
        // and not a running load.
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        footer.performClick();
        assertEquals(1, loads[0]);
    }

    /**
     * The pager turns pages on a timer that runs only while it is attached to the window.
     */
    @Test
    public void thePagerTurnsItselfOnlyWhileOnTheScreen() throws Exception {
        MyViewPage pager = new MyViewPage(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        layout(pager);
        // 2300 ms is enough for exactly one turn, from page 0 to page 1.
        AppDriver.run(2300);
        assertEquals(1, pager.getCurrentItem());
        // Replacing the content view detaches the pager.
        activity.setContentView(new View(activity));
        AppDriver.run(3900);
        assertEquals("no turn once off the screen", 1, pager.getCurrentItem());
        // Reattaching the pager starts its timer again.
        layout(pager);
        AppDriver.run(2300);
        assertEquals("turns again once back", 2, pager.getCurrentItem());
    }

    @Test
    public void aNetworkChangeReachesBothListeners() {
        final List<String> heard = new ArrayList<String>();
        NetWorkStateReciver.listener = new NetWorkStateReciver.NetWorkStateListener() {
            @Override
            public void currentState(boolean state) {
                heard.add("listener " + state);
            }
        };
        NetWorkStateReciver.netListener = new NetWorkStateReciver.NetListener() {
            @Override
            public void currentState(boolean state) {
                heard.add("netListener " + state);
            }
        };
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Robolectric starts with a connected active network, so this first call reports true to
        // both listeners.
        new NetWorkStateReciver().onReceive(activity, change);
        // With no active network, the next call reports false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new NetWorkStateReciver().onReceive(activity, change);
        // The static listeners are cleared before the assertion, so a failure cannot leave them
        // set for other tests.
        NetWorkStateReciver.listener = null;
        NetWorkStateReciver.netListener = null;
        assertEquals(Arrays.asList("listener true", "netListener true", "listener false", "netListener false"), heard);
    }
}
