/*
 * Shows the chair whose serial arrives in the intent extra "result": its user count, address and
 * map position, plus an add button. onCreate starts BaiDuMapUtil location, then sends the same
 * serial lookup that AddChairActivity uses. Result code 1 fills the views and reveals the add
 * button. Clicking add hands the same serial to AddChairActivity.submitProductUser, which notifies
 * the chair-list listener and finishes this activity on success. Location is stopped in onStop.
 */
package com.brinevan.ogawa.sidekicker.member;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.ChairInfoGson;
import com.brinevan.ogawa.utils.BaiDuMapUtil;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

public class ResultActivity extends Activity implements View.OnClickListener {
	MapView baiDuMapView;
	TextView userCount;
	TextView detailLocation;
	TextView add;
	BaiDuMapUtil util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		Bundle extras = getIntent().getExtras();
		userCount = (TextView) findViewById(R.id.userCount);
		detailLocation = (TextView) findViewById(R.id.location);
		add = (TextView) findViewById(R.id.add_chair);
		add.setOnClickListener(this);
		baiDuMapView = (MapView) findViewById(R.id.mapView);
		// BaiDuMapUtil wraps the map view. initLocation starts locating, and stopLocate in onStop
		// ends it.
		util = new BaiDuMapUtil(baiDuMapView,this);
		util.initLocation();
		// The activity must be started with a "result" string extra. getExtras() is read here and
		// again in onClick.
		String productSn = extras.getString("result");
		String url = "https://api.chairservice.example//api/product/getlistbysn?productSn=" +
				productSn + "&token=" + MainActivity.LOGIN_TOKEN;
			MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> stringResponseInfo) {
					Gson gson = new Gson();
					final ChairInfoGson chairGson = gson.fromJson(stringResponseInfo.result, ChairInfoGson
							.class);
					Log.e("铲平的椅子=====","===="+stringResponseInfo.result);
					// ResultCode 1 shows the chair. Any other code just toasts the server message.
					switch (chairGson.ResultCode) {
						case 1:
							Toast.makeText(ResultActivity.this,chairGson.Message,Toast.LENGTH_SHORT).show();
							userCount.setText("用户数量:" + chairGson.Data.UserNum);
							detailLocation.setText("具体位置:" + chairGson.Data.Address);
							// As in AddChairActivity, Dimension is the latitude and Longitude the
							// longitude. The address is passed along as the marker label.
							util.showPosition(Double.valueOf(chairGson
											.Data.Dimension),Double.valueOf(chairGson.Data.Longitude),chairGson.Data.Address);
							add.setVisibility(View.VISIBLE);

							break;
						default:
							Toast.makeText(ResultActivity.this, chairGson.Message, Toast
									.LENGTH_SHORT).show();
							break;
					}

				}

				@Override
				public void onFailure(HttpException e, String s) {
					// Any network failure is reported with the same chair-not-found message.
					Toast.makeText(ResultActivity.this,"该椅子不存在",Toast.LENGTH_SHORT).show();
				}
			});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.result, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		try {
			// The serial is read again from the launching intent. On success submitProductUser
			// finishes this activity.
			AddChairActivity.submitProductUser(this, getIntent().getExtras().getString("result"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs every time the activity stops, not only when it exits.
	 */
	protected void onStop() {
		super.onStop();
		//退出时销毁定位
		util.stopLocate();
	}
}
