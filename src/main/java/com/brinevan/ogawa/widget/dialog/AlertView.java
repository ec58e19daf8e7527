/*
 * The constructor builds the whole tree at once: a dimmed full-screen frame holding a white panel
 * with optional title and message, a slot for extra views, and the buttons. show attaches the
 * frame to the activity's content view and animates the panel, and dismiss detaches it. In an
 * Alert with three or fewer buttons they form a row with cancel first; otherwise they form a
 * column with cancel last.
 */
package com.brinevan.ogawa.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert (centred) or action sheet (at the bottom) laid over the activity's content.
 * Clicks report cancel as -1, the extra button (e.g. "刷新") as -2, and the destructive then the
 * other buttons as 0, 1, 2, ... in order; every click closes the view after the listener ran.
 */
public class AlertView {
	public enum Style {
		ActionSheet, Alert
	}

	public static final int CANCEL = -1;
	public static final int EXTRA = -2;

	private final ViewGroup decor;
	private final FrameLayout root;
	private final LinearLayout content;
	private final LinearLayout extView;
	private final int gravity;
	private final OnItemClickListener listener;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener listener) {
		this(title, msg, cancel, destructive, others, context, style, null, listener);
	}

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, String extra, OnItemClickListener listener) {
		this.listener = listener;
		// Views are added to the activity's content frame instead of a window, so the context must
		// lead to an Activity.
		decor = (ViewGroup) activity(context).findViewById(android.R.id.content);
		gravity = style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;
		root = new FrameLayout(context);
		// A translucent black backdrop dims the screen behind the panel.
		root.setBackgroundColor(0x60000000);
		// A clickable backdrop takes touches, so views underneath get none, and a tap on the
		// dimmed area does not close the view.
		root.setClickable(true);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// An Alert panel is 80% of the screen width, so 1080px gives 864. An action sheet spans
		// the full width.
		int w = style == Style.Alert ? (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8)
				: ViewGroup.LayoutParams.MATCH_PARENT;
		root.addView(content, new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		if (title != null)
			content.addView(text(context, title, 18, Color.BLACK));
		if (msg != null)
			content.addView(text(context, msg, 15, Color.DKGRAY));
		extView = new LinearLayout(context);
		extView.setOrientation(LinearLayout.VERTICAL);
		content.addView(extView);

		LinearLayout buttons = new LinearLayout(context);
		// All buttons are counted. Example: a cancel and two others make 3, so an Alert shows them
		// in a row, while a fourth button turns the row into a column.
		int count = (cancel != null ? 1 : 0) + (extra != null ? 1 : 0) + length(destructive) + length(others);
		boolean row = style == Style.Alert && count <= 3;
		buttons.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		content.addView(buttons);
		if (cancel != null && row)
			addButton(buttons, cancel, CANCEL, row);
		if (extra != null)
			addButton(buttons, extra, EXTRA, row);
		// Destructive and other buttons share one counter. With destructive {"A"} and others
		// {"B","C"}, they report 0, 1, 2.
		int position = 0;
		for (int i = 0; i < length(destructive); i++)
			addButton(buttons, destructive[i], position++, row);
		for (int i = 0; i < length(others); i++)
			addButton(buttons, others[i], position++, row);
		if (cancel != null && !row)
			addButton(buttons, cancel, CANCEL, row);
	}

	private static Activity activity(Context context) {
		// Unwraps wrapper contexts until it reaches an Activity or a context that is not a
		// wrapper, which is then cast.
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		return (Activity) context;
	}

	private static int length(String[] a) {
		return a == null ? 0 : a.length;
	}

	private static TextView text(Context context, String s, int sp, int color) {
		TextView t = new TextView(context);
		t.setText(s);
		t.setTextSize(sp);
		t.setTextColor(color);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		return t;
	}

	private void addButton(LinearLayout parent, String label, final int position, boolean row) {
		// The cancel button is drawn grey and every other button blue.
		TextView b = text(parent.getContext(), label, 16, position == CANCEL ? Color.GRAY : 0xFF2A8BD6);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs while the view is still attached; dismiss follows after it.
				if (listener != null)
					listener.onItemClick(AlertView.this, position);
				dismiss();
			}
		});
		// In a row, a zero width with weight 1 gives every button an equal share.
		parent.addView(b, row ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public AlertView addExtView(View view) {
		extView.addView(view);
		return this;
	}

	public void show() {
		// A second show while already attached does nothing, so the frame is never added twice.
		if (isShowing())
			return;
		decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The entrance animation is chosen from the panel's gravity, center or bottom.
		content.startAnimation(AnimationUtils.loadAnimation(root.getContext(),
				AlertAnimateUtil.getAnimationResource(gravity, true)));
	}

	public boolean isShowing() {
		// Being attached to a parent is what counts as showing.
		return root.getParent() != null;
	}

	public void dismiss() {
		// Removing a frame that is not attached leaves the decor unchanged, so repeated dismiss
		// calls do nothing.
		decor.removeView(root);
	}
}
