/*
 * Shows a list of feedback questions, each with a thumbs-up and a thumbs-down image, and records
 * the chosen answer on the Problem item itself. A tap writes resutIndex on the item, reports the
 * position and choice to an optional OnImageItemClickListener, then calls notifyDataSetChanged so
 * getView redraws both images from the stored index.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.Problem;

import java.util.List;

/***
 * 
 * @ClassName: FeedBackProblemAdapter
 * @Description: (服务反馈页面问题 的adapter)
 */
public class FeedBackProblemAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<Problem> list;
	private OnImageItemClickListener listener;

	public FeedBackProblemAdapter(List<Problem> list, Context context) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_feedback_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.problem.setText(list.get(position).problem);
		// Only resutIndex 1 draws the up image as selected; any other value, including 2 set by
		// the down tap or the value of an untouched item, draws the down image as selected.
		if (list.get(position).resutIndex == 1) {
			viewHolder.zan.setImageResource(R.drawable.massage_finish_icon_good_click);
			viewHolder.cai.setImageResource(R.drawable.massage_finish_icon_no);
		} else {
			viewHolder.zan.setImageResource(R.drawable.massage_finish_icon_good);
			viewHolder.cai.setImageResource(R.drawable.massage_finish_icon_no_click);
		}
		// A down tap stores 2 and reports isLeave false; position is captured at bind time and
		// both listeners are replaced on every bind, so a recycled row acts on its current item.
		viewHolder.cai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackProblemAdapter.this.list.get(position).resutIndex = 2;
				if (FeedBackProblemAdapter.this.listener != null) {
					FeedBackProblemAdapter.this.listener.onPosition(position, false);
				}
				notifyDataSetChanged();
			}
		});
		viewHolder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackProblemAdapter.this.list.get(position).resutIndex = 1;
				if (FeedBackProblemAdapter.this.listener != null) {
					FeedBackProblemAdapter.this.listener.onPosition(position, true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Called after each choice: isLeave is true for the up image and false for the down image.
	 */
	public interface OnImageItemClickListener {
		public void onPosition(int position, boolean isLeave);
	}

	/**
	 * Optional; while unset, taps still update the item and redraw but report nothing.
	 */
	public void setListener(OnImageItemClickListener listener) {
		this.listener = listener;
	}

	class ViewHolder {
		TextView problem;
		ImageView zan;
		ImageView cai;

		public ViewHolder(View view) {
			problem = (TextView) view.findViewById(R.id.problem);
			zan = (ImageView) view.findViewById(R.id.imageZan);
			cai = (ImageView) view.findViewById(R.id.imageCai);
		}

	}

}
