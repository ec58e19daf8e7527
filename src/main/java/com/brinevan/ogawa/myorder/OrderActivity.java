/*
 * Lists recharge packages fetched from the server and lets the user buy one. onCreate reads two
 * extras, change and Position, binds OrderAdapter to the list and starts GetRechargePackageInfos.
 * That request's reply fills morder, the list the adapter reads. A buy tap opens a confirm dialog,
 * and its first button calls UserPayPackage. UserPayPackage posts the package id, fetches the list
 * again and hands each entry flagged IsExisting to OrderDetailActivity before closing this screen.
 * OrderDetailActivity can open this screen again with change set, so the row it came from shows as
 * bought.
 */
package com.brinevan.ogawa.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.GetRechargePackageInfos;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 套餐页
 */
public class OrderActivity extends BaseActivity{

	
	private ListView order_list;
	private OrderAdapter orderAdapter;
	private boolean change;
	/**
	 * Row index treated as already bought. getView labels that row bought when change is set, and
	 * its buy button shows a toast instead of the dialog. onCreate sets it from the "Position"
	 * extra, defaulting to 100.
	 */
	private int Position;
	/**
	 * Row colours are cycled by position % 3, so row 4 gives 4 % 3 = 1 and uses the second colour.
	 */
	int[] BackgroundColor = {0xFF00CDCD,0xFF1E90FF,0xFF66CD00};
	/**
	 * Backing data for OrderAdapter. Each successful list fetch clears it and refills it; nothing
	 * is ever appended to old contents.
	 */
	ArrayList<GetRechargePackageInfos.Myorder> morder = new ArrayList<GetRechargePackageInfos.Myorder>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		Intent intent = getIntent();
		change = intent.getBooleanExtra("change", false);
		Position = intent.getIntExtra("Position", 100);
		initTitleBar("套餐订购",true,false);
		order_list = (ListView) findViewById(R.id.question_list);
		orderAdapter = new OrderAdapter();
		order_list.setAdapter(orderAdapter);
		
		// The request is asynchronous and morder starts empty, so the list shows no rows until the
		// reply arrives.
		GetRechargePackageInfos();
	}
	private void GetRechargePackageInfos(){
		String url = "http://api.healthapp.example//api/package/getlists?token=YOUR_API_TOKEN";
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				Gson gson = new Gson();
				GetRechargePackageInfos json = gson.fromJson(responseInfo.result, GetRechargePackageInfos.class);
				// Rows are replaced only when ResultCode is 1; any other code leaves the current
				// rows as they were.
				if(json.ResultCode==1){
					List<GetRechargePackageInfos.Myorder> list = json.Data;
					morder.clear();
					morder.addAll(list);
					// This must follow the swap so the ListView rereads getCount and rebinds its
					// rows against the new contents.
					orderAdapter.notifyDataSetChanged();
				}
			}});
	}
	/**
	 * Buys the package at the given row. position indexes morder as it was when the row was bound,
	 * so it must still be in range when the dialog button is pressed. A reply whose Message is not
	 * "8001" leads to a second list fetch, which opens the detail screen for the entry flagged
	 * IsExisting.
	 */
	public  void UserPayPackage(final int position){
		String url = "https://api.healthapp.example//api/package/pay?token="+MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("PackageId", morder.get(position).Id);
		try {
			MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Gson gson = new Gson();
					BaseGson json = gson.fromJson(arg0.result,BaseGson.class);
					Log.e("arg0.result", ""+arg0.result);
					// A Message of "8001" ends the flow here with nothing shown; any other reply
					// goes on to the second list fetch.
					if("8001".equals(json.Message)){
						
					}else{
						String url = "https://api.healthapp.example//api/package/getlists?token="+MainActivity.LOGIN_TOKEN;
						MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								GetRechargePackageInfos json = gson.fromJson(responseInfo.result, GetRechargePackageInfos.class);
								if(json.ResultCode==1){
									List<GetRechargePackageInfos.Myorder> list = json.Data;
									morder.clear();
									morder.addAll(list);
									// Each entry with IsExisting true starts OrderDetailActivity
									// and finishes this screen. The row index goes along as
									// "position", which OrderDetailActivity later sends back as
									// "Position".
									for (int i = 0; i < morder.size(); i++) {
										Log.e("IsExisting", ""+morder.get(i).IsExisting);
										if(morder.get(i).IsExisting){
											Intent intent_detail = new Intent(OrderActivity.this,OrderDetailActivity.class);
											Bundle bundle = new Bundle();
											intent_detail.putExtra("position",i);
											Log.e("i==", ""+i);
											// The entry is serialised into a Bundle, and that
											// Bundle is stored under "order". OrderDetailActivity
											// reads it back with
											// getBundleExtra("order").getSerializable("order"), so
											// both keys must stay in step.
											bundle.putSerializable("order", morder.get(i));
											intent_detail.putExtra("order", bundle);
											startActivity(intent_detail);
											finish();
										}
									}
								}
							}});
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
		getMenuInflater().inflate(R.menu.order, menu);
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
	
	/**
	 * Caches a row's child views, so a recycled row is rebound without repeating the findViewById
	 * lookups.
	 */
	class ViewHolder{
		RelativeLayout Background_layout_color;
		TextView roundness,Combo_name,roundness_money,PackageName,introduce_one,introduce_two;
		Button buy;

		
		public ViewHolder(View convertView) {
			Background_layout_color = (RelativeLayout) convertView.findViewById(R.id.Background_layout);
			roundness = (TextView) convertView.findViewById(R.id.roundness);
			Combo_name = (TextView) convertView.findViewById(R.id.Combo_name);
			roundness_money = (TextView) convertView.findViewById(R.id.roundness_money);
			PackageName = (TextView) convertView.findViewById(R.id.PackageName);
			introduce_one = (TextView) convertView.findViewById(R.id.introduce_one);
			introduce_two = (TextView) convertView.findViewById(R.id.introduce_two);
			buy = (Button) convertView.findViewById(R.id.buy);
		}
		
	}
	class OrderAdapter extends BaseAdapter{

		/**
		 * Kept on the adapter rather than per call, so after each getView it refers to the holder
		 * of the row bound most recently.
		 */
		ViewHolder viewHolder = null;
		@Override
		public int getCount() {
			return morder.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.order_list_im, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.Background_layout_color.setBackgroundColor(BackgroundColor[position%BackgroundColor.length]);
			viewHolder.roundness.setTextColor(BackgroundColor[position%BackgroundColor.length]);
			// Rows are lettered from their index: row 0 shows 套餐A, and row 2 gives (char)(2 + 'A')
			// = 'C'.
			viewHolder.Combo_name.setText("套餐"+(char)(position+'A'));
			viewHolder.roundness_money.setTextColor(BackgroundColor[position%BackgroundColor.length]);
			viewHolder.roundness_money.setText(morder.get(position).BaseAmount);
			viewHolder.PackageName.setText(morder.get(position).PackageName);
			viewHolder.introduce_one.setText(morder.get(position).Remarks+"(封顶"+morder.get(position).PackageMoney+"元)");
			viewHolder.buy.setTextColor(BackgroundColor[position%BackgroundColor.length]);
			// The label is reset on every bind because views are recycled. Without this, a reused
			// view could keep the bought label from another row.
			viewHolder.buy.setText("立即购买");
			// The row at Position gets the bought label only in change mode.
			if(change){
				if(position==Position){
					viewHolder.buy.setText("已购买");
				}
			}
			
			viewHolder.buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("是否是", ""+viewHolder.buy.getText().toString());
					// The row at Position shows a toast and never reaches the purchase dialog.
					if(position==Position){
						Toast.makeText(OrderActivity.this, "你已经购买了这个套餐",Toast.LENGTH_SHORT).show();
					}else{
					new AlertView("提示", "套餐订购需要次月才能能效，确定购买？", null, new String[]{"确定","取消"}, null, OrderActivity.this, AlertView.Style.Alert,new OnItemClickListener() {
						
						@Override
						public void onItemClick(Object o, int index) {
							// Index 0 is the first entry in the button array passed to AlertView,
							// the confirm button. Any other index closes the dialog without
							// buying.
							switch (index) {
							case 0:
								UserPayPackage(position);
								break;

							default:
								break;
							}
						}
					}).show();
					}
				}
			});
			return convertView;
		}
		
	}
	@Override
	public void onNetDis() {
		
	}
}
