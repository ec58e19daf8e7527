/*
 * Members screen with two lists: the signed-in user's own chairs, in a collapsible list, and an
 * expandable list of the other users on each chair. Both are fetched by separate GET requests in
 * onCreateView, onResume and chairDownload. Each request replaces its adapter only on ResultCode 1
 * and only while the fragment still has an activity. The fragment registers itself as the
 * chair-update listener of AddChairActivity and sidekicker_setting, so adding a chair there
 * triggers a reload here. Tapping a chair opens SidekickerSecondActivity with that chair's
 * ProductSn.
 */
package com.brinevan.ogawa.sidekicker.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.UserOnDeviceAdapter;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.DeviceGson;
import com.brinevan.ogawa.model.UserListGson;
import com.brinevan.ogawa.sidekicker.SidekickerSecondActivity;
import com.brinevan.ogawa.sidekicker.setting.sidekicker_setting;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.brinevan.ogawa.widget.xlistview.Mylistview;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class SidekickerFriendsFragment extends BaseFragment implements View.OnClickListener,
		AddChairActivity.upDateChair {
	public static final String TAG = SidekickerFriendsFragment.class.getCanonicalName();
	RelativeLayout showDetaiDevice;
	private View view;
	/**
	 * Whether the own-chair list is expanded. It starts collapsed, with the follow_right arrow set
	 * in initview.
	 */
	boolean isOpen = false;
	Mylistview deviceListView;
	LinearLayout addChair;
	MyExpandableListView expandaListView;
	public String SIDEKICKER = "com.zznnet.sidekicke";
	private View progress;
	private ImageView followDown;
	private RelativeLayout line;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		// initview must run after this inflation, since it looks views up in view.
		view = inflater.inflate(R.layout.fragment_members, null);
		initview();
		getUserProductInfos();
		getProductUsers();
		// Both listeners are static fields, so the fragment instance created most recently
		// receives the reload calls.
		AddChairActivity.setDatechair(this);
		sidekicker_setting.setDatechair(this);
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		getUserProductInfos();
		getProductUsers();
	}

	/**
	 * Other result codes and network failures leave the current list as it is.
	 */
	private void getUserProductInfos() {
		String getProducts = "https://api.chairservice.example//api/userproduct/getlists?token=" + MainActivity
				.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(getProducts, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				Log.e(TAG, "=======产品====" + stringResponseInfo.result);
				Gson gson = new Gson();
				DeviceGson deviceGson = gson.fromJson(stringResponseInfo.result, DeviceGson
						.class);
				switch (deviceGson.ResultCode) {
					case 1:
						// The reply can arrive after the fragment is detached. The null check
						// keeps the adapter from being built without a context.
						if (getActivity() != null) {
							deviceListView.setAdapter(new MyDeviceAdapter(getActivity(), deviceGson
									.Data));
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});

	}

	private void getProductUsers() {
		String getProductUser = "https://api.chairservice.example//api/prouser/getlists?token=" + MainActivity
				.LOGIN_TOKEN;
		Log.e("url", "" + getProductUser);
		MyHttpUtil.sendGetRequest(getProductUser, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				Gson gson = new Gson();
				UserListGson userListGson = gson.fromJson(stringResponseInfo.result,
						UserListGson.class);
				switch (userListGson.ResultCode) {
					case 1:
						List<UserListGson.Mydata> dataList = userListGson.Data;
						// Removes the signed-in user, matched by the nickName saved in SPUtils,
						// from each chair's UserList. Breaking after the first match stops the
						// loop from running on after remove() shifts the indices. It also means at
						// most one entry per chair is removed. For example, [A, me, B] becomes [A,
						// B]. If no nickName is stored, the default "" only matches users with an
						// empty UserName.
						for (int i = 0; i < dataList.size(); i++) {
								for (int j = 0; j < dataList.get(i).UserList.size(); j++) {
									if(SPUtils.getString("nickName","").equals(dataList.get(i).UserList.get
											(j).UserName)){
										dataList.get(i).UserList.remove(j);
										break;
									}
								}
						}

						if (getActivity()!=null){
							expandaListView.setAdapter(new UserOnDeviceAdapter(getActivity()
								, dataList));
						}
						break;
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});

	}

	private void initview() {
		addChair = (LinearLayout) view.findViewById(R.id.add_chair);
		addChair.setOnClickListener(this);
		deviceListView = (Mylistview) view.findViewById(R.id.show_detail_device);
		showDetaiDevice = (RelativeLayout) view.findViewById(R.id.show_my_device);
		followDown = (ImageView) view.findViewById(R.id.add_camera);
		followDown.setBackgroundResource(R.drawable.follow_right);
		line = (RelativeLayout) view.findViewById(R.id.MyDevice_line);
		showDetaiDevice.setOnClickListener(this);
		expandaListView = (MyExpandableListView) view.findViewById(R.id.show_people_in_device);
		expandaListView.setGroupIndicator(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_chair:
				Intent addChairIntent = new Intent(getActivity(), AddChairActivity.class);
				startActivity(addChairIntent);
				break;
			case R.id.show_my_device:
				// With no login token, tapping the header opens the login screen instead of
				// toggling the list.
				if("".equals(MainActivity.LOGIN_TOKEN)){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else {
					// Toggles the list and its divider line together, and swaps the arrow between
					// follow_right and follow_down.
					if (!isOpen) {
						deviceListView.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						followDown.setBackgroundResource(R.drawable.follow_down);
						isOpen = true;
					} else {
						deviceListView.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						followDown.setBackgroundResource(R.drawable.follow_right);
						isOpen = false;
					}
				}
				break;
		}
	}

	/**
	 * Binds DeviceGson entries to rows showing the product type followed by the serial.
	 */
	class MyDeviceAdapter extends BaseAdapter {
		List<DeviceGson.MyData> mydata;
		LayoutInflater inflater;

		public MyDeviceAdapter(Context context, List<DeviceGson.MyData> dateResource) {
			mydata = dateResource;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mydata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard view-holder reuse: a new row stores its holder in the tag, and a recycled
			// row reads it back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sidekicker_listview_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind so that recycled rows open the chair at
			// their current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SidekickerSecondActivity.class);
					intent.putExtra("ProductSn", mydata.get(position).ProductSn);
					startActivity(intent);
				}
			});
			viewHolder.DeviceImage.setVisibility(View.GONE);
			// Type and serial are joined with no separator, so type "X" and serial "123" show as
			// "X123".
			viewHolder.textDeviceName.setText(mydata.get(position).ProductType + mydata.get
					(position).ProductSn);
			return convertView;
		}

		public class ViewHolder {
			TextView textDeviceName;
			RoundedImageView DeviceImage;

			public ViewHolder(View view) {
				textDeviceName = (TextView) view.findViewById(R.id.device_name);
				DeviceImage = (RoundedImageView) view.findViewById(R.id.userPhoto);

			}

		}
	}


	/**
	 * Called through the static listener after a chair is added. It reloads both lists.
	 */
	@Override
	public void chairDownload() {
		getUserProductInfos();
		getProductUsers();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both requests are sent again. Their callbacks check getActivity() before setting
		// adapters.
		getUserProductInfos();
		getProductUsers();
	}
}
