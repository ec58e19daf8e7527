/*
 * Logs a user in with phone and password in two steps. login posts the credentials together with
 * this device's push token. On ResultCode 1 it stores the user through SplashActivity.saveUser,
 * then logs in to the NIM chat service with the returned UserId and AccToken. done runs on each
 * outcome of the chat login: it shows the success toast, sends a change broadcast for other
 * screens, hides the keyboard and closes this screen.
 */
package com.brinevan.ogawa.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.loading.SplashActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.LoginModel;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.yunxin.YunXinCache;
import com.brinevan.ogawa.yunxin.preference.Preferences;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

// 登录界面：手机号和密码登录，保存用户信息后返回；可进入注册和找回密码
public class LoginActivity extends BaseActivity {
	EditText editPhone;
	EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar("登录", true, false);
		editPhone = (EditText) findViewById(R.id.login_phone);
		editPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	public void login(final String userName, final String password) throws UnsupportedEncodingException {
		String url = "https://api.example//api/user/login";
		// A TreeMap keeps the form fields in key order (DeviceToken, DeviceType, Password,
		// UserName) as they are handed to the POST.
		TreeMap<String, String> map = new TreeMap<>();
		map.put("UserName", userName);
		map.put("Password", password);
		map.put("DeviceType", "android");
		// DeviceToken starts as an empty string and is sent as it stands when nothing has set it.
		map.put("DeviceToken", MainActivity.DeviceToken);
		MyHttpUtil.sendPostRequest(url, map, new MyCallBack() {

			@Override
			public void getSuccess(String data) {
				LoginModel loginModel = new Gson().fromJson(data, LoginModel.class);
				if (loginModel.ResultCode == 1) {
					// The user is saved before the chat login, so the app login stands even if the
					// chat login then fails.
					SplashActivity.saveUser(userName, password, loginModel);
					yunXinlogin(loginModel.Data.UserId, loginModel.Data.AccToken);
				} else {
					// Any other ResultCode shows the server's Message and keeps the screen open
					// for another try.
					Toast.makeText(LoginActivity.this, loginModel.Message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void getFail(String reson) {
				showToast();
			}
		});
	}

	private void yunXinlogin(final String account, final String accessToken) {
		NIMClient.getService(AuthService.class).login(new LoginInfo(account, accessToken))
				.setCallback(new RequestCallback<LoginInfo>() {

					@Override
					public void onSuccess(LoginInfo param) {
						// Only a successful chat login records the account and token, for the chat
						// layer and for later sessions.
						YunXinCache.setAccount(account);
						Preferences.saveUserAccount(account);
						Preferences.saveUserToken(accessToken);
						done();
					}

					@Override
					public void onFailed(int code) {
						// A chat login failure or exception still ends in done, so the user sees
						// the same success message as on the success path.
						done();
					}

					@Override
					public void onException(Throwable exception) {
						done();
					}
				});
	}

	private void done() {
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("com.zznnet.change"));
		closeKeyBoard();
		finish();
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
		case R.id.login:
			String phone = editPhone.getText().toString();
			String password = editPassword.getText().toString();
			// Only empty fields are refused here; the phone's format is left to the server.
			if ("".equals(phone) || "".equals(password)) {
				Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			} else {
				try {
					login(phone, password);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			// Register replaces this screen, while forgot-password opens above it, so Back returns
			// to the login form.
			finish();
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onNetDis() {

	}
}
