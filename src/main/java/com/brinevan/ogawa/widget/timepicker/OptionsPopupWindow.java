/*
 * Builds a single-choice list popup entirely in code: a row of two text buttons above a list of
 * fixed height. setPicker fills the list and checks the first row, setSelectOptions moves the
 * check, and the submit handler reads the checked row and passes it to the listener. The listener
 * must be set before submit is tapped, or the choice is not reported.
 */
package com.brinevan.ogawa.widget.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bottom popup listing the options: pick one, then "确定" reports its index (as options1; the
 * other two levels are 0) and closes; "取消" just closes.
 */
public class OptionsPopupWindow extends PopupWindow {
	/**
	 * Three index levels, of which this popup fills only the first.
	 */
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final ListView list;
	private OnOptionsSelectListener listener;

	public OptionsPopupWindow(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		TextView cancel = button(context, "取消");
		TextView submit = button(context, "确定");
		// Zero width with weight 1 each splits the bar evenly between the two buttons.
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);
		list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The list is 200 dp tall whatever the row count, and scrolls when its rows overflow.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (200 * context.getResources().getDisplayMetrics().density)));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVALID_POSITION when no row is checked, e.g. with an empty list; the listener
				// is then skipped, but the popup still closes.
				int chosen = list.getCheckedItemPosition();
				if (listener != null && chosen != ListView.INVALID_POSITION)
					listener.onOptionsSelect(chosen, 0, 0);
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable gives the popup key and touch focus while it is shown.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private static TextView button(Context context, String text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 24, 0, 24);
		// Opaque blue text, with the colour given as ARGB.
		t.setTextColor(0xFF2A8BD6);
		return t;
	}

	public void setPicker(ArrayList<String> options) {
		list.setAdapter(new ArrayAdapter<String>(list.getContext(),
				android.R.layout.simple_list_item_single_choice, options));
		// Starts with the first row checked; on an empty list the guard below skips it.
		setSelectOptions(0);
	}

	public void setSelectOptions(int option1) {
		// Indexes at or beyond the row count are ignored, leaving the old check in place.
		if (option1 < list.getCount())
			list.setItemChecked(option1, true);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener l) {
		listener = l;
	}
}
