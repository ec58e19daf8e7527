/*
 * Binds a list of doctor records to rows that show name, title, introduction and a round photo,
 * and opens the doctor detail screen when a row is tapped. Rows are recycled through a ViewHolder
 * kept as the view tag, so each getView call only rebinds text, image and the click listener for
 * the current position. The context passed in must be a FindExpertActivity, because the click
 * handler casts it to one before starting the activity.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.inquiry.DocDetailActivity;
import com.brinevan.ogawa.inquiry.FindExpertActivity;
import com.brinevan.ogawa.model.DoctorGson;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {
	List<DoctorGson.MyData> list;
	Context context;
	LayoutInflater inflater;
	ImageLoader loader;

	public DoctorAdapter(Context context, List<DoctorGson.MyData> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The row count follows the list given to the constructor; the adapter keeps that list, so
		// items added later appear after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_doctor_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.docName.setText(list.get(position).UserName);
		viewHolder.docJob.setText(list.get(position).TitleName);
		viewHolder.docIntruduction.setText(list.get(position).Content);
		// A null or empty ImageUrl falls back to the default head icon; setting it explicitly also
		// replaces a photo left on a recycled row.
		if (list.get(position).ImageUrl != null && !"".equals(list.get(position).ImageUrl)) {
			loader.displayImage(list.get(position).ImageUrl, viewHolder.docPhoto);
		} else {
			viewHolder.docPhoto.setImageResource(R.drawable.my_icon_head);
		}
		// A new listener is set on every bind so a recycled row opens the doctor at its current
		// position; the detail screen receives the doctor's UserId as docId and SpecialtyId as
		// typeId.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindExpertActivity ac = ((FindExpertActivity) context);
				Intent in = new Intent(context, DocDetailActivity.class);
				in.putExtra("docId", list.get(position).UserId);
				in.putExtra("typeId", list.get(position).SpecialtyId);
				ac.startActivity(in);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView docName;
		TextView docJob;
		RoundedImageView docPhoto;
		TextView docIntruduction;

		public ViewHolder(View view) {
			docName = (TextView) view.findViewById(R.id.ALL_DOC_NAME);
			docJob = (TextView) view.findViewById(R.id.ALL_DOC_JOB);
			docPhoto = (RoundedImageView) view.findViewById(R.id.fragment_usercenter_img_heand);
			docIntruduction = (TextView) view.findViewById(R.id.ALL_DOC_INTRUDUCTION);
		}
	}
}
