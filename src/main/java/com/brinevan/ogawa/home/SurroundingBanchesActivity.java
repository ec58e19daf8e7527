/*
 * Shows a pull-to-refresh list of nearby branches fetched from a network endpoint, with a header
 * icon that opens a map view of the same data. onCreate builds the views and adapter before
 * sending the first request, because the response callback writes into the list, the adapter and
 * the progress overlay. Each successful response with result code 1 replaces the shared
 * mSurroundinds list in place, so the adapter, which holds that same list, only needs
 * notifyDataSetChanged. Pull-to-refresh reuses the same request, and loading more is turned off.
 */
package com.brinevan.ogawa.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.SurroundingAdapter;
import com.brinevan.ogawa.model.Surroundind;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class SurroundingBanchesActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView mXListView;
	private SurroundingAdapter adapter;
	/**
	 * Shared backing list: the adapter receives this same instance, so it is cleared and refilled
	 * rather than reassigned, which keeps the adapter seeing current data.
	 */
	ArrayList<Surroundind.data> mSurroundinds = new ArrayList<>();
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surroundingbanches);
		initView();
		Cityinfo();
	}

	// 周围分支接口
	public void Cityinfo() {
		String url = "http://api.backend.example//api/network/getlists?token=YOUR_API_TOKEN";
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Surroundind surroundind = gson.fromJson(responseInfo.result,
						Surroundind.class);
				// The refresh indicator and progress overlay are cleared before the result code is
				// checked, so they go away even when the server reports an error and the list
				// stays unchanged.
				mXListView.stopRefresh();
				progress.setVisibility(View.GONE);
				if (surroundind.ResultCode == 1) {
					List<Surroundind.data> Msurroundind = surroundind.Data;
					mSurroundinds.clear();
					mSurroundinds.addAll(Msurroundind);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast();
				progress.setVisibility(View.GONE);
				mXListView.stopRefresh();
			}
		});
	}

	private void initView() {
		initTitleBar(getString(R.string.sudding_banches), true, false);
		iv_iconRight.setImageResource(R.drawable.navibar_icon_location);
		iv_iconRight.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.surrounding_xlv);
		// Only pull-to-refresh is used, and onLoadMore does nothing, so the footer loader is kept
		// off.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		progress = findViewById(R.id.view_progress);
		// 拦截进度遮罩上的点击
		progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The adapter is given the same list instance and the progress overlay view.
		adapter = new SurroundingAdapter(this, mSurroundinds, progress);
		mXListView.setAdapter(adapter);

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
		switch (v.getId()) {
		// 地图模式
		case R.id.imageview_head_right_icon:
			Intent intent = new Intent(this, BaiduMapActivity.class);
			Bundle bundle = new Bundle();
			// Sends the list as it stands at the time of the click; before the first successful
			// load it is empty.
			bundle.putSerializable("Surroundind", mSurroundinds);
			intent.putExtras(bundle);
			intent.putExtra("location", "baidumap");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh() {
		Cityinfo();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onNetDis() {

	}

	/**
	 * Redraws the rows from the shared list without sending a new request.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
