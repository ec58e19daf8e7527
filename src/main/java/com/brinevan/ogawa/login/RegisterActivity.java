/*
 * Runs a phone-number sign-up screen with two actions: request an SMS verification code, and
 * submit phone, password and code to a register endpoint. Both actions start from
 * onOtherViewClick, which checks the inputs before either network call. A successful code request
 * stores the server's Message under "RegisterId" in SPUtils. register later sends that value as
 * UserId, or an empty string if no request has succeeded. The same success path starts a
 * one-second Timer that counts the shared `count` field down from 60 on the UI thread, and the
 * click handler reads `count` to block new requests while the countdown runs.
 */
package com.brinevan.ogawa.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = RegisterActivity.class
			.getCanonicalName();
	EditText editPhone;
	EditText editPassword;
	EditText editCode;
	TextView getCode;
	TextView register;
	Timer timer;
	/**
	 * Seconds left before another code may be requested. The timer task writes it and the click
	 * handler reads it: 60 means reset and not yet ticking, and 0 means the countdown has
	 * finished.
	 */
	public int count = 60;
	private String userID;
	/**
	 * Lets the very first tap request a code whatever `count` holds.
	 */
	public boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		initTitleBar(getString(R.string.register), true, false);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		editPhone = (EditText) findViewById(R.id.regist_inputphone);
		editPassword = (EditText) findViewById(R.id.regist_inputpassword);
		editCode = (EditText) findViewById(R.id.regist_inputcode);
		getCode = (TextView) findViewById(R.id.register_get_code);
		getCode.setOnClickListener(this);

	}

	/**
	 * A new Timer is created and `count` is reset before the request is sent, but a task is
	 * scheduled only when the server answers with ResultCode 1. A failed request leaves the timer
	 * idle and `count` at 60, so the next tap can retry.
	 */
	private void getRegisterSms(final String phone) {
		timer = new Timer();
		count = 60;
		String url = "https://api.example//api/user/getregistersms?smsToken=YOUR_SMS_TOKEN&mobile="
				+ phone + "&userId=0";
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				BaseGson baseGson = gson.fromJson(response.result,
						BaseGson.class);
				if (baseGson.ResultCode == 1) {
					SPUtils.setString("RegisterId", baseGson.Message);
					// The delay of 0 and period of 1000 ms make the first tick run at once, which
					// takes `count` from 60 to 59. After 60 ticks `count` is 0, and the 61st tick
					// restores the label and style and cancels the timer.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the timer's own thread, and the views may only be
							// changed on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (count == 0) {
										getCode.setText("获取验证码");
										getCode.setBackgroundResource(R.drawable.textview_boundernopush);
										getCode.setTextColor(getResources()
												.getColor(R.color.white));
										timer.cancel();
									} else {
										// The pre-decrement makes the first label read 59 rather
										// than 60.
										getCode.setText("" + (--count) + "秒后重新发送");
										getCode.setBackgroundResource(R.drawable.textview_bounder);
										getCode.setTextColor(getResources()
												.getColor(R.color.line_color));

									}
								}
							});
						}
					}, 0, 1000);
					Toast.makeText(RegisterActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, baseGson.Message, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				Log.e(TAG, "the fail message is====" + message);
				Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds the form fields in a TreeMap, so they go out sorted by key, and posts them. On
	 * ResultCode 1 it opens LoginActivity and finishes this screen. The server's Message is shown
	 * as a toast whether or not the result succeeded. The userID parameter hides the field of the
	 * same name.
	 */
	public void register(final String smsCode, String phone, String password,
			String userID) {
		String url = "https://api.example//api/user/register";
		TreeMap<String, String> request = new TreeMap<String, String>();
		request.put("SmsCode", smsCode);
		request.put("UserId", userID);
		request.put("Password", password);
		request.put("Mobile", phone);
		request.put("VerificationCode", "");
		try {
			MyHttpUtil.sendPostRequest(url, request,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							Log.e(TAG, "=========" + response.result);
							Gson gson = new Gson();
							BaseGson baseGson = gson.fromJson(response.result,
									BaseGson.class);
							if (baseGson.ResultCode == 1) {
								Intent in = new Intent(RegisterActivity.this,
										LoginActivity.class);
								RegisterActivity.this.startActivity(in);
								RegisterActivity.this.finish();
								closeKeyBoard();
							}
							Toast.makeText(RegisterActivity.this,
									baseGson.Message, Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							Toast.makeText(RegisterActivity.this, "发生异常，注册失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeftIconClick(View v) {
		this.finish();
	}

	@Override
	public void onRightIconClick(View v) {

	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_code:
			String phone1 = editPhone.getText().toString();
			if ("".equals(phone1)) {
				Toast.makeText(this, "手机号错误！", Toast.LENGTH_LONG).show();
			} else {
				// The first tap requests a code, and only that one. Further requests are allowed
				// only while no countdown is running, that is when count is 0 (finished) or 60
				// (reset and not yet ticking).
				if (isFirst) {
					getRegisterSms(phone1);
					isFirst = false;
				} else if (count == 0 || count == 60) {
					getRegisterSms(phone1);
				}
			}
			break;
		case R.id.register:
			String phone = editPhone.getText().toString();
			String password = editPassword.getText().toString();

			String code = editCode.getText().toString();
			// Empty fields are checked first, then length. For example, a 5-character password
			// such as "abc12" is rejected before any request is made.
			if ("".equals(phone) || "".equals(password) || "".equals(code)) {
				Toast.makeText(this, "信息填写不完整", Toast.LENGTH_LONG).show();
			} else {
				if (password.length() < 6) {
					Toast.makeText(this, "密码长度不能低于六位", Toast.LENGTH_LONG).show();
				} else {
					// The "RegisterId" default of "" is what gets sent if no code request has
					// succeeded yet.
					register(code, phone, password, SPUtils.getString(
							"RegisterId", ""));
				}
			}
			break;
		}

	}

	@Override
	public void onNetDis() {

	}

}
