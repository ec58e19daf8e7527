/*
 * Looks up a user by the phone number in the "phone" extra and offers to add them as family.
 * onCreate shows a loading dialog and starts GetUserInfoByMobile. That lookup dismisses the dialog
 * on every outcome and, on ResultCode 1, puts the single returned user into list for
 * VerifyAdapter. The row's add button calls Add, which posts the same phone number. On success an
 * alert appears, and its button broadcasts getfamilyinfo and closes the screen. Any other result
 * shows the server message, and tapping the alert also closes the screen.
 */
package com.brinevan.ogawa.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.GetUserInfoByMobile;
import com.brinevan.ogawa.model.GetUserInfoByMobileData;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 
 * @Description：验证用户信息界面
 *
 */
public class VerifyActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Holds at most one user, because GetUserInfoByMobile clears it before adding the single Data
	 * object.
	 */
	ArrayList<GetUserInfoByMobileData> list = new ArrayList<GetUserInfoByMobileData>();
	private String phone;
	RecordLoadingDialog dialog;
	private VerifyAdapter verifyAdapter;
	/**
	 * Action of the broadcast sent after a successful add, so receivers registered for it can
	 * react.
	 */
	public String getfamilyinfo = "com.zznnet.GetFamilyInfos";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		phone = getIntent().getStringExtra("phone");
		dialog = new RecordLoadingDialog(VerifyActivity.this, R.style.dialog);
		// The dialog animates from the start and stays up until the lookup callback dismisses it,
		// in both the failure and success paths.
		dialog.startAnimation();
		initTitleBar("添加亲友",true,false);
		XListView verify_listview = (XListView) findViewById(R.id.verify_listview);
		// Pull-to-refresh and load-more are both switched off, so the list shows only what the
		// lookup puts in list.
		verify_listview.setPullLoadEnable(false);
		verify_listview.setPullRefreshEnable(false);
		verifyAdapter = new VerifyAdapter();
		verify_listview.setAdapter(verifyAdapter);
		GetUserInfoByMobile();
	}
	public void GetUserInfoByMobile(){
		String url = "https://api.healthapp.example//api/user/getlistbymobile?mobile="+phone+"&token="+MainActivity.LOGIN_TOKEN ;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			private GetUserInfoByMobileData data;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				showToast();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				GetUserInfoByMobile Json = gson.fromJson(responseInfo.result, GetUserInfoByMobile.class);
				// Any ResultCode other than 1 leaves list unchanged and shows the server's Message
				// in an alert whose button does nothing further.
				if(Json.getResultCode()==1){
					data = Json.getData();
					list.clear();
					list.add(data);
					dialog.dismiss();
					verifyAdapter.notifyDataSetChanged();
				}else{
					dialog.dismiss();
					new AlertView("提示",Json.getMessage(), null, new String[]{"确定"}, null, VerifyActivity.this, AlertView.Style.Alert,new OnItemClickListener() {
						
						@Override
						public void onItemClick(Object o, int position) {
							
						}
					}).show();
				}
			}
		});
	}
	/**
	 * Sends the looked-up phone number, not a user id, as the Content field of the add request.
	 */
	public void Add(){
		String url = "https://api.healthapp.example//api/familypack/add?token="+MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("Content", phone);
		try {
			MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					BaseGson baseGson = gson.fromJson(responseInfo.result, BaseGson.class);
					// The broadcast and finish run only when the user taps the alert's button, not
					// when the reply arrives.
					if(baseGson.ResultCode==1){
						new AlertView("提示", "添加成功", null, new String[]{"确定"}, null, VerifyActivity.this, AlertView.Style.Alert,new OnItemClickListener() {
							
							@Override
							public void onItemClick(Object o, int position) {
								Intent intent = new Intent();
								intent.setAction(getfamilyinfo);
								sendBroadcast(intent);
								finish();
							}
						}).show();
					}else{
						// Any other ResultCode shows the server's Message, and this screen also
						// closes when the button is tapped.
						new AlertView("提示",baseGson.Message, null, new String[]{"确定"}, null, VerifyActivity.this, AlertView.Style.Alert,new OnItemClickListener() {
							
							@Override
							public void onItemClick(Object o, int position) {
								finish();
							}
						}).show();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.verify, menu);
		return true;
	}

	
	@Override
	public void onBackClick() {
		
	}
	@Override
	public void onLeftIconClick(View view) {
		finish();
	}
	@Override
	public void onRightIconClick(View view) {
		
	}
	@Override
	public void onOtherViewClick(View view) {
		
	}
	@Override
	public void onNetDis() {
		
	}
	/**
	 * Row view cache. The constructor tags the row with itself, and getView later sets the same
	 * tag again.
	 */
	class ViewHolder{
		private RoundedImageView verify_userPhoto;
		private TextView verify_name,verify_check,verify_add;

		
		public ViewHolder(View convertView) {
			verify_userPhoto = (RoundedImageView) convertView.findViewById(R.id.verify_userPhoto);
			verify_name = (TextView) convertView.findViewById(R.id.verify_name);
			verify_check = (TextView) convertView.findViewById(R.id.verify_check);
			verify_add = (TextView) convertView.findViewById(R.id.verify_add);
			convertView.setTag(this);
		}
		
	}
	public class VerifyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.verify_listview_im, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// verify_check is hidden on every bind; only the name, the photo and the add button
			// are shown.
			viewHolder.verify_check.setVisibility(View.GONE);
			viewHolder.verify_name.setText(list.get(position).getUserName());
			// Only a non-empty URL is given to ImageLoader; an empty one leaves the image view as
			// it was.
			if(!"".equals(list.get(position).getImageUrl())){
				ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), viewHolder.verify_userPhoto);
			}
			// Every bind attaches a fresh listener, and each one calls Add, which uses phone
			// rather than this row's data.
			viewHolder.verify_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Add();
				}
			});
			return convertView;
		}
		
	}
	public interface CallBack{
		public void execute();
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
}
