/*
 * Lists nearby branches with title, address, opening hours and phone; tapping a row opens
 * BaiduMapActivity for that branch. The branch travels as a Serializable inside a Bundle, and a
 * "location" extra is added alongside it.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.home.BaiduMapActivity;
import com.brinevan.ogawa.model.Surroundind;

import java.util.List;

/** The nearby branches; a tap shows that branch alone on the map. */
public class SurroundingAdapter extends BaseAdapter {
	private final Context context;
	private final List<Surroundind.data> branches;
	private final LayoutInflater inflater;

	public SurroundingAdapter(Context context, List<Surroundind.data> branches, View progress) {
		this.context = context;
		this.branches = branches;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return branches.size();
	}

	@Override
	public Object getItem(int position) {
		return branches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled in full, so every text and the click listener are reset for
		// the new branch.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.surrounding_item, parent, false);
		// Declared final so the click listener keeps the branch from this binding.
		final Surroundind.data branch = branches.get(position);
		((TextView) view.findViewById(R.id.surrounding_title)).setText(branch.Title);
		((TextView) view.findViewById(R.id.surrounding_address)).setText(branch.Address);
		((TextView) view.findViewById(R.id.surrounding_time)).setText("营业时间：" + branch.BusinessTime);
		((TextView) view.findViewById(R.id.surrounding_phone)).setText(branch.ContactPhone);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No new-task flag is added, so the context given to the adapter must be an
				// Activity to start this.
				Intent intent = new Intent(context, BaiduMapActivity.class);
				Bundle bundle = new Bundle();
				// The Bundle and the extra share one key, so the receiver reads the extra as a
				// Bundle and then reads the branch from it with that same key.
				bundle.putSerializable(Surroundind.data.Surround_ITEM_KEY_two, branch);
				intent.putExtra(Surroundind.data.Surround_ITEM_KEY_two, bundle);
				intent.putExtra("location", "location");
				context.startActivity(intent);
			}
		});
		return view;
	}
}
