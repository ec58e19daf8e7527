/*
 * Wraps a single scrolling child between a header and a footer label that are added after
 * inflation, so the content is child 1. Interception starts once a vertical pull passes the touch
 * slop at an end the content cannot scroll past. The pull's direction at ACTION_UP picks the
 * listener. The owner resets the labels with the Complete methods.
 */
package com.brinevan.ogawa.widget.Pulltofreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child: pulling down at its top asks the header listener to refresh, pulling up
 * at its bottom asks the footer listener to load more. The header shows while refreshing; the footer
 * stays below the content (its owner hides it when there is no more).
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public TextView mHeaderView;
	public TextView mFooterView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Distance in pixels a finger must move before the movement counts as a pull, taken from the
	 * platform's touch slop.
	 */
	private final int slop;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = label(context, "正在刷新…");
		mHeaderView.setVisibility(GONE);
		mFooterView = label(context, "上拉加载更多");
	}

	private static TextView label(Context context, String text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 20, 0, 20);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header goes in at index 0 and the footer at the end, so the inflated child sits at
		// index 1, which is the index content() reads.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private View content() {
		return getChildAt(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Records where the gesture starts; both the interception test and onTouchEvent measure
		// from this point.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			return false;
		}
		float dy = e.getY() - downY;
		// Takes over only on a move: downward past the slop when the content is already at its
		// top, or upward past the slop when it is at its bottom.
		return e.getAction() == MotionEvent.ACTION_MOVE && (dy > slop && !content().canScrollVertically(-1)
				|| dy < -slop && !content().canScrollVertically(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			float dy = e.getY() - downY;
			// The pull distance is judged only when the finger lifts, and a listener that is not
			// set is skipped.
			if (dy > slop && headerListener != null) {
				mHeaderView.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (dy < -slop && footerListener != null) {
				mFooterView.setText("正在加载…");
				footerListener.onFooterRefresh(this);
			}
		}
		// Returning true keeps the rest of the gesture, including ACTION_UP, coming to this view.
		return true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterView.setText("上拉加载更多");
	}
}
