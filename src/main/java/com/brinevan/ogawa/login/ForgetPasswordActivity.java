/*
 * Resets a forgotten password through a three-step flow driven by the step field, which
 * onOtherViewClick switches on for each forget_next click. Step 1 reads the phone number and calls
 * getSecurityCode. A successful reply moves the screen to step 2 and starts a 60-second countdown;
 * when the countdown runs out, the screen falls back to step 1. Step 2 only checks that a code was
 * typed, and step 3 sends that code together with the new password through setNewPass. The fields
 * phone, userPhone, code, count and timer carry state between these calls.
 */
package com.brinevan.ogawa.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

// 找回密码界面
// 1. 输入注册用户的手机号码
// 2. 获取验证码,输入
// 3. 设置新的密码
// 4. 完成
public class ForgetPasswordActivity extends BaseActivity {
	protected static final String TAG = ForgetPasswordActivity.class
			.getCanonicalName();
	TextView resendCode;
	LinearLayout stepLayout2;
	LinearLayout stepLayout3;

	TextView textPrompt;
	/**
	 * 步骤: 1 输入手机号进行验证安全码的获取 2 输入安全码 3 设置新密码
	 **/
	int step = 1;
	/** 安全码(验证码) **/
	private String security;
	/** 新的密码,安全密码 **/
	EditText newPassword;
	/**
	 * Confirmation field; step 3 accepts the new password only when both fields hold the same
	 * text.
	 */
	EditText newPasswordSure;
	/** 用户的帐号(手机号) **/
	String userPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		intView();
	}

	EditText setAcceptPhone;
	TextView nextOpration;
	EditText inputCode;

	/** 手机号码 **/
	String phone;
	/** 输入的验证码 **/
	String code;

	/**
	 * Sets up the step-1 view: the phone field is shown, with prompt1 and the get-code label. Both
	 * forget_next and forget_getcode_again are handled by id in onOtherViewClick.
	 */
	private void intView() {
		initTitleBar("找回密码", true, false);
		setAcceptPhone = (EditText) findViewById(R.id.forget_setAccept_phone);
		nextOpration = (TextView) findViewById(R.id.forget_next);
		stepLayout2 = (LinearLayout) findViewById(R.id.forget_layout_2);
		stepLayout3 = (LinearLayout) findViewById(R.id.forget_layout_3);
		textPrompt = (TextView) findViewById(R.id.forget_prompt);
		textPrompt.setText(R.string.forget_prompt1);
		inputCode = (EditText) findViewById(R.id.forget_input_code);
		nextOpration.setText(R.string.register_get_code);
		nextOpration.setOnClickListener(this);
		newPassword = (EditText) findViewById(R.id.forget_input_newpassword);
		newPasswordSure = (EditText) findViewById(R.id.forget_sure_newpassword);
		resendCode = (TextView) findViewById(R.id.forget_getcode_again);
		resendCode.setOnClickListener(this);
	}

	Timer timer;
	/**
	 * Seconds left in the resend countdown; it starts at 60, drops by one per tick on the UI
	 * thread, and a resend is accepted only while it is 0.
	 */
	public int count = 60;

	/** 获取新的验证码并设置计时器 **/
	public void getSecurityCode(final String phone) {
		// A fresh Timer is made on every call, because a cancelled Timer cannot schedule again.
		timer = new Timer();
		count = 60;
		String url = "http://api.example//api/user/getpassword?mobile=" + phone;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				BaseGson baseGson = gson.fromJson(response.result,
						BaseGson.class);
				Log.e(TAG, "获取验证码返回 ResultCode====" + baseGson.ResultCode);
				if (baseGson.ResultCode == 1) {
					security = baseGson.Message;
					stepLayout2.setVisibility(View.VISIBLE);
					setAcceptPhone.setVisibility(View.GONE);
					userPhone = phone;
					// Ticks run at 0 ms and every 1000 ms after that, each posted to the UI thread
					// so views can be changed. Ticks 1 to 60 count from 59 down to 0. The 61st
					// tick, about 60 s in, sets count back to 60, hides the code layout, returns
					// to step 1 and cancels the timer.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (count == 0) {
										count = 60;
										resendCode.setText("获取验证码");
										stepLayout2.setVisibility(View.GONE);
										setAcceptPhone.setVisibility(View.VISIBLE);
										step = 1;
										timer.cancel();
									} else {
										count--;
										resendCode.setText(count+ "秒后重新发送");
									}
								}
							});
						}
					}, 0, 1000);

					// Masks the middle digits, e.g. "13800001111" becomes "138****1111"; input
					// shorter than 11 characters makes substring throw
					// StringIndexOutOfBoundsException.
					String newPhone = phone.substring(0, 3) + "****"
							+ phone.substring(7, 11);
					textPrompt.setText("已向手机" + newPhone
							+ "发送验证码,请输入：");

					// The step advances only after the server returns ResultCode 1, so a rejected
					// number keeps the screen at step 1.
					step = 2;
					nextOpration.setText("下一步");
				} else {
					Toast.makeText(ForgetPasswordActivity.this, baseGson.Message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ForgetPasswordActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onLeftIconClick(View v) {
		finish();
	}

	@Override
	public void onRightIconClick(View v) {
		finish();
	}

	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.forget_getcode_again:
			// 再次获取验证码
			if (count == 0) {
				// A resend reuses the phone number read in step 1.
				getSecurityCode(phone);
			}
			break;
		case R.id.forget_next:
			// 下一步,进行
			if (step == 1) {
				phone = setAcceptPhone.getText().toString();
				// Only an empty field is rejected here; the number's format is left to the server.
				if ("".equals(phone)) {
					Toast.makeText(this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
				}else{
					getSecurityCode(phone);
				}
			} else if (step == 2) {
				// 输入验证码
				code = inputCode.getText().toString();
				if ("".equals(code)) {
					Toast.makeText(this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
				}else{
					// 进入设置新密码的页面,验证码在修改密码时一并提交验证
					stepLayout2.setVisibility(View.GONE);
					stepLayout3.setVisibility(View.VISIBLE);
					setAcceptPhone.setVisibility(View.GONE);
					step = 3;
					textPrompt.setText(R.string.forget_prompt2);
					nextOpration.setText("完成");
				}
			} else if (step == 3) {
				// 进行密码的修改,设置新的密码
				String newPass = newPassword.getText().toString();
				String surePass = newPasswordSure.getText().toString();
				// Length is checked before the two fields are compared, so a short password
				// reports the length message even if the fields differ.
				if (newPass.length() < 6) {
					Toast.makeText(ForgetPasswordActivity.this, "长度至少为6", Toast.LENGTH_SHORT).show();
				} else {
					if (newPass.equals(surePass)) {
						try {
							// 设置新的密码,如果修改成功,关闭当前页
							setNewPass(code, newPass, userPhone);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ForgetPasswordActivity.this, "两次密码不一样", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 设置新的密码
	 *
	 * @param smscode
	 * @param newPass
	 * @param phone
	 * @throws UnsupportedEncodingException
	 */
	private void setNewPass(String smscode, final String newPass, final String phone) throws UnsupportedEncodingException {
		// Sends userPhone, which is set only after a successful code request, together with the
		// typed code and the new password.
		String url = "https://api.example//api/user/setpwd";
		TreeMap<String, String> map = new TreeMap<>();
		map.put("SmsCode",smscode);
		map.put("NewPassword",newPass);
		map.put("Mobile",phone);
		MyHttpUtil.sendPostRequest(url,map,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				BaseGson baseGson = gson.fromJson(response.result,BaseGson.class);
				if (baseGson.ResultCode==1) {
					Toast.makeText(ForgetPasswordActivity.this, "新密码设置完成！", Toast.LENGTH_SHORT).show();
					// The screen closes only on ResultCode 1; any other code shows the server
					// message and leaves the form open for another try.
					finish();
					closeKeyBoard();
				} else {
					Toast.makeText(ForgetPasswordActivity.this, baseGson.Message, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ForgetPasswordActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * Left empty.
	 */
	@Override
	public void onBackClick() {

	}
	
	@Override
	public void onNetDis() {

	}
}
