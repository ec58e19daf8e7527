/*
 * Wraps each adapter row in a Row frame that holds the row's content plus a hidden strip of menu
 * buttons. dispatchTouchEvent turns a mostly horizontal drag into opening or closing that Row.
 * openRow tracks the one open Row, and a new touch on any other row closes it. Each Row builds its
 * menu once, at its first bind after a creator is set, and keeps that menu when it is recycled.
 */
package com.brinevan.ogawa.Swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, swiped to the left, uncover the menu that the creator made for them;
 * swiping right or touching another row closes it. A click on a menu item reports the row's
 * adapter position and the item's index; the row closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int slop;
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private Row openRow;
	private float downX, downY;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		listener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row then comes back as a Row, which rowAt relies on to find the swiped item.
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts unclaimed. The swiped row is later looked up from this down
			// point, not from the current finger position.
			swiping = false;
			downX = ev.getX();
			downY = ev.getY();
			Row touched = rowAt(downX, downY);
			if (openRow != null && openRow != touched)
				openRow.close();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A move counts as a swipe only when it passes the slop and is more than twice as wide
			// as it is tall. With slop 16, dx = -40 and dy = 15 qualifies, while dx = -40 and dy =
			// 25 stays a list scroll.
			if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				Row row = rowAt(downX, downY);
				if (row != null) {
					swiping = true;
					// Sending a cancel through the ListView ends its own press or scroll handling
					// for this gesture before the row moves.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					// A left drag (negative dx) opens the row and a right drag closes it; the
					// choice is made once per gesture.
					if (dx < 0)
						row.open();
					else
						row.close();
				}
			}
			break;
		}
		// Once a swipe is claimed, the rest of the gesture, including the up event, is swallowed,
		// so the list neither scrolls nor clicks.
		if (swiping)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	private Row rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		// pointToPosition gives an adapter position, so the first visible position is subtracted
		// to get the child index. Header views are not Rows and give null.
		View v = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		return v instanceof Row ? (Row) v : null;
	}

	private class Row extends FrameLayout {
		final LinearLayout menuView;
		SwipeMenu menu;
		View content;
		int position;

		Row(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}

		void bind(View view, int position) {
			this.position = position;
			// A recycled Row may still be open from its previous item, so it is closed before it
			// shows the new one.
			close();
			// If the wrapped adapter handed back the same content view, it stays in place;
			// otherwise the old view is swapped out.
			if (view != content) {
				if (content != null)
					removeView(content);
				content = view;
				addView(view, 0);
			}
			// The menu is built once per Row and reused for every item that Row later shows.
			if (menu == null && creator != null) {
				menu = new SwipeMenu(getContext());
				creator.create(menu);
				for (int i = 0; i < menu.getMenuItems().size(); i++)
					menuView.addView(itemView(menu.getMenuItems().get(i), i));
			}
		}

		private View itemView(SwipeMenuItem item, final int index) {
			TextView t = new TextView(getContext());
			t.setText(item.title);
			t.setGravity(Gravity.CENTER);
			if (item.titleSize > 0)
				t.setTextSize(item.titleSize);
			t.setTextColor(item.titleColor);
			t.setBackground(item.background);
			t.setMinHeight(item.height);
			t.setLayoutParams(new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is read at click time, so it names the item the Row shows now. A
					// listener returning true keeps the menu open.
					if (listener == null || !listener.onMenuItemClick(position, menu, index))
						close();
				}
			});
			return t;
		}

		void open() {
			// A Row with no menu items never opens, and openRow stays as it was.
			if (menu == null || menu.getMenuItems().isEmpty())
				return;
			// The slide distance is the sum of the item widths: two items 90 px wide move the
			// content 180 px left.
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems())
				width += item.width;
			menuView.setVisibility(VISIBLE);
			content.setTranslationX(-width);
			openRow = this;
		}

		void close() {
			menuView.setVisibility(GONE);
			if (content != null)
				content.setTranslationX(0);
			// openRow is cleared only if it points at this Row, so closing some other Row does not
			// lose track of the open one.
			if (openRow == this)
				openRow = null;
		}
	}

	private class MenuAdapter implements ListAdapter {
		final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A convertView that is not a Row gets a fresh Row. Passing row.content lets the
			// wrapped adapter recycle the inner view.
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			row.bind(adapter.getView(position, row.content, row), position);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
