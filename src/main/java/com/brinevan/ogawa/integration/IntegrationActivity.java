/*
 * Shows the logged-in user's account balance and lets them pick one of two top-up methods before
 * opening TopupActivity. On creation the views are bound and the listeners attached. A token
 * validation request is then sent; its response fills in the balance and hides the progress view.
 * The two checkboxes act as a mutually exclusive pair whose listeners keep KIND in step with the
 * checked box, and the recharge button reads KIND to choose the "Way" extra.
 */
package com.brinevan.ogawa.integration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class IntegrationActivity extends BaseActivity {

	private TextView integration_money;
	private CheckBox zhifubao;
	private CheckBox weixin;
	private Button recharge;
	private View view_progress;

	/**
	 * Selected top-up method: "" when neither box is checked, otherwise "zhifubao" or "weixin";
	 * only the checkbox listeners write it.
	 */
	String KIND = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview, since its findViewById calls resolve against it.
		setContentView(R.layout.activity_integration);
		initTitleBar("我的账户", true, false);
		initview();
	}

	public void initview() {
		integration_money = (TextView) findViewById(R.id.integration_money);
		zhifubao = (CheckBox) findViewById(R.id.checkBox_zhifubaopay);
		weixin = (CheckBox) findViewById(R.id.checkBox_weixinpay);
		recharge = (Button) findViewById(R.id.button_recharge);
		view_progress = findViewById(R.id.view_progress);
		checkboxclick();
		ValidateUserByToken();
	}

	public void ValidateUserByToken() {

		String url = "https://api.wellness-app.example//api/user/validate?token=" + MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast();
				// The progress view is hidden on failure as well as on success, so it does not
				// stay on screen after a response.
				view_progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UserByToken json = gson.fromJson(responseInfo.result,
						UserByToken.class);
				Log.e("UserByToken", "" + responseInfo.result);
				// A ResultCode of 1 means success and Data is expected to be filled; any other
				// code shows the server's Message instead.
				if (json.ResultCode == 1) {
					integration_money.setText(json.Data.Balance);
				} else {
					Toast.makeText(IntegrationActivity.this, json.Message, Toast.LENGTH_SHORT).show();
				}
				view_progress.setVisibility(View.GONE);
			}
		});
	}

	public void checkboxclick() {

		zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Unchecking the other box first matters: if it was checked, its listener
					// fires and sets KIND to "", and the next line then overwrites that with this
					// box's value.
					weixin.setChecked(false);
					KIND = "zhifubao";
				} else {
					KIND = "";
				}
			}
		});
		weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Same ordering as the other listener, so KIND ends as "weixin" even when the
					// other box's listener has just cleared it.
					zhifubao.setChecked(false);
					KIND = "weixin";
				} else {
					KIND = "";
				}
			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("".equals(KIND)) {
					Toast.makeText(IntegrationActivity.this, "请选择充值方式", Toast.LENGTH_SHORT).show();
				} else {
					if ("zhifubao".equals(KIND)) {
						Intent  intent = new Intent(IntegrationActivity.this, TopupActivity.class);
						// "zhifubao" is passed as Way "0" and "weixin" as Way "1"; TopupActivity
						// branches on these strings.
						intent.putExtra("Way", "0");
						startActivity(intent);
					}
					if ("weixin".equals(KIND)) {
						Intent  intent = new Intent(IntegrationActivity.this, TopupActivity.class);
						intent.putExtra("Way", "1");
						startActivity(intent);
					}
					
				}

			}
		});
	}

	/**
	 * Gson target for the validation response; field names must match the JSON keys exactly, and
	 * ResultCode and Message come from BaseGson.
	 */
	public class UserByToken extends BaseGson {
		public MyData Data;

		public class MyData {
			public String Balance;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.integration, menu);
		return true;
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
