/*
 * Lists the user's messages with theme and time, marking unread ones with a dot and darker text,
 * and supports a selection mode with checkboxes switched by setischeck. Tapping a row outside
 * selection mode opens the message detail and posts a read update; on success the owning
 * MessageActivity reloads through onRefresh. getView sets the shared viewHolder field before
 * clickcheckbox uses it, and checkbox changes are written back into each item's ischeck.
 */
package com.brinevan.ogawa.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.Message;
import com.brinevan.ogawa.mymessage.MessageActivity;
import com.brinevan.ogawa.mymessage.MessageDetailActivity;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.TreeMap;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<Message.data> mymessage;
	/**
	 * Holder of the row being bound; clickcheckbox reads it, so it is meaningful only during
	 * getView.
	 */
	ViewHolder viewHolder;
	MessageActivity messageActivity;
	/**
	 * True while rows show checkboxes; row taps then do nothing.
	 */
	boolean isvisible;

	public MessageAdapter() {
		super();
	}

	/**
	 * The activity supplies the inflater, the text colors and the onRefresh call made after a read
	 * update.
	 */
	public MessageAdapter(MessageActivity messageActivity,
			ArrayList<Message.data> mymessage) {
		super();
		this.messageActivity = messageActivity;
		inflater = LayoutInflater.from(messageActivity);
		this.mymessage = mymessage;
	}

	@Override
	public int getCount() {

		return mymessage.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, null);
			viewHolder = new ViewHolder();

			viewHolder.messagedetail = (TextView) convertView
					.findViewById(R.id.messagedetail); // 详细
			viewHolder.messagetime = (TextView) convertView
					.findViewById(R.id.messagetime); // 时间

			viewHolder.messageunread = (ImageView) convertView
					.findViewById(R.id.messageunread); // 未读标记

			viewHolder.cBox = (CheckBox) convertView
					.findViewById(R.id.checkBox); // 选择框

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Read state is applied on every bind because a recycled row may carry the previous row's
		// colors and dot: read rows get gray text and a hidden dot, unread rows black text and a
		// visible dot.
		viewHolder.messageunread.setVisibility(View.VISIBLE);
		if (mymessage.get(position).IsRead) {

			viewHolder.messagedetail.setTextColor(messageActivity.getResources().getColor(R.color.text_gray_color));
			viewHolder.messagetime.setTextColor(messageActivity.getResources().getColor(R.color.text_gray_color));
			viewHolder.messageunread.setVisibility(View.GONE);

		} else {

			viewHolder.messagedetail.setTextColor(Color.BLACK);
			viewHolder.messagetime.setTextColor(messageActivity.getResources().getColor(R.color.text_black_color));
			viewHolder.messageunread.setVisibility(View.VISIBLE);
		}
		viewHolder.messagedetail.setText(mymessage.get(position).Theme);
		viewHolder.messagetime.setText(mymessage.get(position).CreateTime);

		// The listener is bound to this position before setChecked so a recycled row's check event
		// updates this item's ischeck.
		clickcheckbox(position);
		if (isvisible) {
			if (mymessage.get(position).ischeck) {

				viewHolder.cBox.setChecked(true);
			} else {
				viewHolder.cBox.setChecked(false);
			}
			viewHolder.cBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cBox.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isvisible) {

					Intent intent = new Intent(messageActivity,
							MessageDetailActivity.class);
					intent.putExtra("Theme", mymessage.get(position).Theme);
					intent.putExtra("CreateTime",
							mymessage.get(position).CreateTime);
					intent.putExtra("Content", mymessage.get(position).Content);
					// The read update is sent and the detail screen started without waiting for
					// the response; the list only changes when onRefresh runs after success.
					reader(position);
					messageActivity.startActivity(intent);

				}

			}

			// Posts the message Id with the login token; a failure is ignored, so the message
			// keeps its unread look in the list.
			private void reader(final int position) {
				TreeMap<String, String> requestParams = new TreeMap<String, String>();
				requestParams.put("Id", mymessage.get(position).Id);

				String url = "https://api.vendor.example//api/usermessage/update?token="
						+ MainActivity.LOGIN_TOKEN;
				try {
					MyHttpUtil.sendPostRequest(url, requestParams,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									messageActivity.onRefresh();

								}

							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});

		return convertView;
	}

	/**
	 * Replaces the checkbox listener on the shared holder so each change stores the new checked
	 * state in the item at position.
	 */
	public void clickcheckbox(final int position) {
		viewHolder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mymessage.get(position).ischeck = true;
					for (int i = 0; i < mymessage.size(); i++) {

					}
				} else {
					mymessage.get(position).ischeck = false;

					for (int i = 0; i < mymessage.size(); i++) {

					}
				}

			}
		});

	}

	/**
	 * Takes effect on the next bind, since getView reads isvisible each time it draws a row.
	 */
	public void setischeck(boolean flag) {

		this.isvisible = flag;

	}

	class ViewHolder {
		TextView messagedetail, messagetime;
		ImageView messageunread;
		CheckBox cBox;

	}

}
