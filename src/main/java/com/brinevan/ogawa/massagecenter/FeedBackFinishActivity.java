/*
 * Screen opened by MassageFeedBackActivity when no problem has resutIndex 1, offering three
 * actions on one program. The intent extras for program id and evaluation source replace the field
 * defaults in onCreate. Save posts the program with type "1" and closes on result code 1.
 * Ask-doctor runs only with a login token: it fetches a quick doctor list and opens
 * RecordHistoryActivity in mode 1 for the first doctor. Finish just closes.
 */
package com.brinevan.ogawa.massagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.inquiry.RecordHistoryActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.QuicklyDocGson;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class FeedBackFinishActivity extends BaseActivity{

	TextView save,askDoc,finishThis;
	String proTypeId;
	/**
	 * These defaults are overwritten in onCreate; an absent extra leaves the field null rather
	 * than the default.
	 */
	public String MassageProgramId="a278229a-d792-4fc2-bb7a-4cd9c43a3e68";
	public String EvaluationSource="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedfinish);
		
		Intent theMsgIntent=getIntent();
		MassageProgramId=theMsgIntent.getStringExtra("MassageProgramId");
		EvaluationSource=theMsgIntent.getStringExtra("EvaluationSource");
		
		save=(TextView)findViewById(R.id.saveprogram);
		// The activity itself is the listener for all three views, and the taps are handled by id
		// in onOtherViewClick.
		save.setOnClickListener(this);
		askDoc=(TextView)findViewById(R.id.askDoc);
		askDoc.setOnClickListener(this);
		finishThis=(TextView)findViewById(R.id.finish_this);
		finishThis.setOnClickListener(this);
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
		case R.id.saveprogram:
			// The encoding exception is only printed, so a failed save gives the user no feedback.
			try {
				submitUserMassageProgram("1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.askDoc:
			// A null or empty token means the tap does nothing at all; "".equals is safe to call
			// first because it returns false for null.
			if(!"".equals(MainActivity.LOGIN_TOKEN)&&MainActivity.LOGIN_TOKEN!=null){//已登录
				String url = "https://203.0.113.5:9093/api/doctor/getfastlists?token="
						+ MainActivity.LOGIN_TOKEN;
				MyHttpUtil.sendGetRequest(url, new MyCallBack() {
					@Override
					public void getSuccess(String data) {
						Gson gson = new Gson();
						QuicklyDocGson quicklyDocGson = gson.fromJson(data, QuicklyDocGson.class);
						// Only result code 1 with at least one doctor leads anywhere; other codes,
						// an empty list and getFail all leave the screen unchanged.
						if (quicklyDocGson.ResultCode == 1 && quicklyDocGson.Data.size() > 0) {
							Intent toHistory = new Intent(FeedBackFinishActivity.this, RecordHistoryActivity.class);
							toHistory.putExtra("MODE",1);
							// The first doctor in the returned list is always the one chosen.
							toHistory.putExtra("DOC_ACCOUNT", quicklyDocGson.Data.get(0).UserId);
							startActivity(toHistory);
						}
					}
					@Override
					public void getFail(String reson) {
					
					}
				});
			}
			break;
		case R.id.finish_this:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Parameters go in a TreeMap, so they are sent sorted by key. UserId comes from shared
	 * preferences with an empty default, and Content and HealthUintList are sent empty.
	 */
	public void submitUserMassageProgram(String type) throws UnsupportedEncodingException {
		String url = "https://newapi.service.example//api/usermassage/add?token=" + MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("Type", type);
		requestParams.put("ProductTypeId", "c3f89fda-2a4f-4762-8d2d-ad5a93536f91");
		requestParams.put("UserId",SPUtils.getString("userid", ""));
		requestParams.put("Content", "");
		requestParams.put("MassageProgramId", MassageProgramId);
		requestParams.put("HealthUintList", "");
		MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				BaseGson baseGson = gson.fromJson(response.result, BaseGson.class);
				// The toast and finish happen only for ResultCode 1; any other code leaves the
				// screen open with no message.
				if (baseGson.ResultCode == 1) {
					Toast.makeText(FeedBackFinishActivity.this, baseGson.Message, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String message) {
				// On a transport failure a fixed toast is shown and the screen stays open, so the
				// user can tap save again.
				Toast.makeText(FeedBackFinishActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onBackClick() {
		
	}
	@Override
	public void onNetDis() {
		
	}
}
