/*
 * Lists discovered TVs as "ip:port" rows, with the selected one blue and its text white. Selection
 * lives in each TVDevice's isSelect flag, so after notifyChange the new devices' own flags decide
 * what is shown.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.tvservice.TVDevice;

import java.util.List;

/** The TVs found on the network; tapping one picks it (isSelect) and clears the others. */
public class TVadapter extends BaseAdapter {
	Context context;
	List<TVDevice> list;

	public TVadapter(Context context, List<TVDevice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the layout's root are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_all_bluetoothdevice_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.show_every_device);
		final TVDevice tv = list.get(position);
		name.setText(tv.TVIp + ":" + tv.port);
		name.setBackgroundColor(context.getResources().getColor(tv.isSelect ? R.color.blue : R.color.white));
		name.setTextColor(context.getResources().getColor(tv.isSelect ? R.color.white : R.color.text_black_color));
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (TVDevice other : list) {
					// Tapping the selected TV clears it, and tapping another selects only that
					// one. With A selected, tapping A leaves none selected, and tapping B leaves
					// only B.
					other.isSelect = other == tv && !tv.isSelect;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void notifyChange(List<TVDevice> devices) {
		list = devices;
		notifyDataSetChanged();
	}
}
