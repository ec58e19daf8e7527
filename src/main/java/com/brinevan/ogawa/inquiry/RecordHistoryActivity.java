/*
 * Lists the user's consultations as chat-style rows and opens the chat with the doctor of the row
 * tapped. getRecords fetches the list with the login token. showRecords fills two parallel lists:
 * the raw records, and Record wrappers that the NIM RecentContactAdapter draws. It also puts each
 * doctor's name into the NIM user cache so the rows can show it. A tap reads the raw record at the
 * same position to pick the doctor and the session kind.
 */
package com.brinevan.ogawa.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.RecordHistoryGson;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.yunxin.session.SessionHelper;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.recent.viewholder.CommonHistoryViewHolder;
import com.netease.nim.uikit.recent.viewholder.RecentContactAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 咨询记录: the user's consultations (fast and expert), each opening the chat with its doctor.
 * With MODE 1 it first opens the chat with DOC_ACCOUNT, the doctor a fast consultation was given.
 */
public class RecordHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept in step with contacts, so index i of both is the same consultation; onItemClick relies
	 * on this, and the list has no header rows to shift positions.
	 */
	private final List<RecordHistoryGson.MyData> records = new ArrayList<RecordHistoryGson.MyData>();
	private final List<RecentContact> contacts = new ArrayList<RecentContact>();
	private RecentContactAdapter adapter;
	private View empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_history);
		initTitleBar("咨询记录", true, false);
		ListView list = (ListView) findViewById(R.id.record_list);
		empty = findViewById(R.id.record_empty);
		adapter = new RecentContactAdapter(this, contacts, CommonHistoryViewHolder.class);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// With MODE 1 the chat opens at once as session kind 1, while the record list still loads
		// behind it.
		if (getIntent().getIntExtra("MODE", 0) == 1) {
			SessionHelper.startP2PSession(this, getIntent().getStringExtra("DOC_ACCOUNT"), 1);
		}
		getRecords();
	}

	private void getRecords() {
		String url = "https://api.example//api/rapidInterrogation/getlists?token=" + MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new MyCallBack() {
			@Override
			public void getSuccess(String data) {
				RecordHistoryGson gson = new Gson().fromJson(data, RecordHistoryGson.class);
				// On any ResultCode but 1 the list stays as it was; only a transport failure shows
				// a toast.
				if (gson.ResultCode == 1) {
					showRecords(gson.Data);
				}
			}

			@Override
			public void getFail(String reson) {
				showToast();
			}
		});
	}

	private void showRecords(List<RecordHistoryGson.MyData> data) {
		// Both lists are cleared together so that a reload never leaves them out of step.
		records.clear();
		contacts.clear();
		List<NimUserInfo> doctors = new ArrayList<NimUserInfo>();
		for (RecordHistoryGson.MyData r : data) {
			records.add(r);
			contacts.add(new Record(r));
			doctors.add(new Doctor(r.DoctorId, r.DoctorName));
		}
		// Without these entries the adapter would have only the DoctorId accounts and no names to
		// show.
		NimUserInfoCache.getInstance().addOrUpdateUsers(doctors, false);
		// The empty view appears only when the server returned no consultations.
		empty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecordHistoryGson.MyData r = records.get(position);
		// The chat kind follows the record type: "jizhen" gives 1, and any other type gives 2.
		SessionHelper.startP2PSession(this, r.DoctorId, "jizhen".equals(r.Type) ? 1 : 2);
	}

	/** A consultation as a conversation of the list: its kind and state as the last message. */
	static class Record implements RecentContact {
		final RecordHistoryGson.MyData r;

		Record(RecordHistoryGson.MyData r) {
			this.r = r;
		}

		public String getContactId() {
			return r.DoctorId;
		}

		public String getFromAccount() {
			return r.DoctorId;
		}

		public MsgTypeEnum getMsgType() {
			return MsgTypeEnum.text;
		}

		public String getContent() {
			// Example: Type "jizhen" with Status "3" gives "快速问诊 · 已关闭". Any other type with
			// TypeName "肩颈" and Status "1" gives "专家预约 · 肩颈 · 待评价". A null TypeName drops the
			// middle part, and every status but "3" reads as awaiting review.
			String kind = "jizhen".equals(r.Type) ? "快速问诊" : "专家预约" + (r.TypeName == null ? "" : " · " + r.TypeName);
			return kind + " · " + ("3".equals(r.Status) ? "已关闭" : "待评价");
		}

		public MsgAttachment getAttachment() {
			return null;
		}

		public long getTime() {
			try {
				// CreateTime is read as a China-locale "yyyy-MM-dd HH:mm:ss" string in the
				// device's default time zone; a string that fails to parse gives time 0.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(r.CreateTime).getTime();
			} catch (ParseException e) {
				return 0;
			}
		}
	}

	/**
	 * A doctor as a NIM user, built from a record's DoctorId and DoctorName for the user cache.
	 */
	static class Doctor implements NimUserInfo {
		final String account, name;

		Doctor(String account, String name) {
			this.account = account;
			this.name = name;
		}

		public String getAccount() {
			return account;
		}

		public String getName() {
			return name;
		}
	}

	@Override
	public void onLeftIconClick(View v) {
		finish();
	}

	@Override
	public void onRightIconClick(View v) {
	}

	@Override
	public void onOtherViewClick(View v) {
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onNetDis() {
	}
}
