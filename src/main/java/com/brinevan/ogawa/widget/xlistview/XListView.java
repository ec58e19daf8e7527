/*
 * Adds a pull-to-refresh header whose height follows the finger and a click-to-load footer,
 * reporting each through IXListViewListener. The refreshing and loading flags block repeat calls
 * until stopRefresh or stopLoadMore resets them, so the caller must call these when its work ends.
 * onTouchEvent grows the header on downward drags at the top of the list and, on release, either
 * starts a refresh or collapses the header.
 */
package com.brinevan.ogawa.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first header is a pull-to-refresh strip (so getHeaderViewsCount() is 1 before the
 * callers add their own) and whose footer loads more when clicked.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	/**
	 * 60 dp in pixels: the pull needed to trigger a refresh, the height held during it, and the
	 * footer's minimum height.
	 */
	private final int refreshHeight;
	private IXListViewListener listener;
	private boolean refreshEnable = true, loadEnable = true;
	private boolean refreshing, loading, footerAdded;
	/**
	 * Raw Y of the last event, or −1 when no gesture is being tracked.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = label(context, "下拉刷新");
		LinearLayout headerBox = new LinearLayout(context);
		// The header starts at zero height inside its wrapper, so it takes no space until pulled.
		headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox);
		footer = label(context, "查看更多");
		footer.setMinHeight(refreshHeight);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static TextView label(Context context, String text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setTextColor(Color.GRAY);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added once, before the adapter is handed to the list, so later adapters reuse the same
		// footer.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
			footer.setVisibility(loadEnable ? VISIBLE : GONE);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// Turning refresh off collapses any visible header.
		if (!enable)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
		if (enable)
			footer.setText("查看更多");
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
		// Collapses the header once the caller ends its refresh.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignored while loading is disabled or a load is already running.
		if (!loadEnable || loading)
			return;
		loading = true;
		footer.setText("正在加载...");
		if (listener != null)
			listener.onLoadMore();
	}

	private void setHeaderHeight(int h) {
		header.getLayoutParams().height = Math.max(0, h);
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no tracked down counts as no movement.
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Also entered when the header is already open, so an upward drag can shrink it.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || header.getHeight() > 0)) {
				// The header grows by half the finger travel, so a 200 px drag adds 100 px.
				setHeaderHeight(header.getLayoutParams().height + (int) (dy / 2));
				header.setText(header.getLayoutParams().height > refreshHeight ? "松开刷新" : "下拉刷新");
				// Consumes the move so the list does not scroll while the header resizes.
				return true;
			}
			break;
		// Reached by every action other than down and move, such as up and cancel, and ends the
		// gesture.
		default:
			lastY = -1;
			// Example: at density 3 the trigger is 180 px; a release at 190 snaps the header to
			// 180 and runs onRefresh, while a release at 150 collapses it.
			if (refreshEnable && !refreshing && header.getLayoutParams().height > refreshHeight) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				header.setText("正在刷新...");
				if (listener != null)
					listener.onRefresh();
			} else if (!refreshing) {
				// Reached only when no refresh is running; during a refresh the header keeps its
				// height until stopRefresh.
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
