/*
 * Shows the user's expert consultations in a pull-to-refresh list that pages ten records at a
 * time. GetExpertConsultings fetches the first page with dataType new and timestamp 0, or the next
 * page with dataType old and the Version of the tenth item of the last full batch. The flags
 * isOnRefresh, isOnLoadMore and isClick record which gesture started the request, so the callbacks
 * know whether to replace or append records, which animation to stop and whether to show the
 * empty-state header. A broadcast with the action update, registered in onCreate and unregistered
 * in onDestroy, reloads the first page.
 */
package com.brinevan.ogawa.inquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.MyDocAdapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.MyDocGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyDocActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Each of these flags is set before a request and reset in both callbacks.
	 */
	boolean isOnRefresh=false;
	boolean isOnLoadMore=false;
	/**
	 * True while a request came from a pull gesture; onFailure then leaves out the empty-state
	 * view.
	 */
	boolean isClick=false;
	String version=null;
	XListView  myDocListView;
	View noThing;
	List<MyDocGson.MyData> recordList = new ArrayList<MyDocGson.MyData>();
	RecordLoadingDialog dialog;
	MyDocAdapter adapter;
	/**
	 * Any broadcast matching ACTION_NAME reloads the first page, replacing the current records.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GetExpertConsultings("new","0");
		}
	};
	public final String ACTION_NAME="update";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydoc);
		initView();
		registerBoradcastReceiver();
		dialog=new RecordLoadingDialog(MyDocActivity.this, R.style.dialog);
		dialog.startAnimation();
		GetExpertConsultings("new","0");
	}
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);  
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
	/**
	 * A ResultCode other than 1 is treated as a failure and passed on to onFailure with the server
	 * message.
	 */
	public void GetExpertConsultings(String dataType, String timestamp){
		String url = "https://api.example//api/expertconsulting/getlists?"
				+ "dataType=" + dataType
				+ "&timestamp=" + timestamp
				+ "&token=" + MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson =new Gson();
				MyDocGson myDocGson=gson.fromJson(responseInfo.result, MyDocGson.class);
				if(myDocGson.ResultCode==1){
					// Only a load-more request appends; a first load or refresh replaces the whole
					// list.
					if(!isOnLoadMore){
						recordList.clear();
					}
					recordList.addAll(myDocGson.Data);
					adapter.notifyDataSetChanged();
					// A batch under ten records is taken to be the last one, so paging is turned
					// off.
					if(myDocGson.Data.size()<10){
						myDocListView.setPullLoadEnable(false);
					}
					else{
						// Example: a batch of 10 stores Data.get(9).Version, which onLoadMore
						// sends as the timestamp for the older records.
						version=myDocGson.Data.get(9).Version;
						myDocListView.setPullLoadEnable(true);
					}
					if(isOnRefresh){
						myDocListView.stopRefresh();
						isOnRefresh=false;
					}
					if(isOnLoadMore){
						// Example: 10 existing plus 10 new records give setSelection(10), the
						// index where the new batch begins.
						myDocListView.setSelection(recordList.size(
								)-myDocGson.Data.size());
						myDocListView.stopLoadMore();
						isOnLoadMore = false;
					}
					if(recordList.size()!=0){
						myDocListView.removeHeaderView(noThing);
					}else{
						// A header count of 1 is taken to mean the empty-state view is not
						// attached yet, which keeps it from being added twice.
						if(myDocListView.getHeaderViewsCount()==1){
							myDocListView.addHeaderView(noThing);
						}
					}
					dialog.dismiss();
					isClick=false;
				}else{
					onFailure(null, myDocGson.Message);
				}
			}
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				showToast();
				myDocListView.stopLoadMore();
				myDocListView.stopRefresh();
				myDocListView.setPullLoadEnable(false);
				// Only a request not started by a pull gesture shows the empty-state view on
				// failure.
				if(!isClick&&myDocListView.getHeaderViewsCount()==1){
					myDocListView.addHeaderView(noThing);
				}
				isClick=false;
				isOnRefresh=false;
				isOnLoadMore=false;
			}
		});
	}
	private void initView() {
		initTitleBar("我的医生", true, false);
		myDocListView=(XListView) findViewById(R.id.activity_Mydoc_xlistView);
		myDocListView.setXListViewListener(this);//刷新事件监听
		myDocListView.setPullRefreshEnable(true);
		myDocListView.setPullLoadEnable(false);
		noThing=getLayoutInflater().inflate(R.layout.nothing, null);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int height = windowManager.getDefaultDisplay().getHeight();
		int width = windowManager.getDefaultDisplay().getWidth();
		RelativeLayout nothingLayout = (RelativeLayout) noThing.findViewById(R.id.nothingrelativelayout);
		// The empty-state view is sized to the screen width and its height minus 50 pixels, so it
		// fills the list area.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height-50);
		nothingLayout.setLayoutParams(params);
		adapter = new MyDocAdapter(MyDocActivity.this,recordList);
		myDocListView.setAdapter(adapter);

	}
	
	@Override
	public void onLeftIconClick(View v) {
		MyDocActivity.this.finish();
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
	@Override
	public void onRefresh() {
		// Refresh reloads from the newest record with timestamp 0.
		isClick=true;
		isOnRefresh=true;
		GetExpertConsultings("new", "0");
	}
	@Override
	public void onLoadMore() {
		isOnLoadMore=true;
		isClick=true;
		// version stays null until a full batch of ten has arrived; load-more is only enabled
		// after that.
		GetExpertConsultings("old", version);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate; unregistering a receiver that was
		// never registered throws.
		unregisterReceiver(mBroadcastReceiver);
	}
	
}
