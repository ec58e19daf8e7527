/*
 * Settings screen shown after login. Its two buttons reach onOtherViewClick, which tells them
 * apart by view id. logout clears every saved user field, the static token and USERPATH, then
 * signs out of the NIM SDK and empties its saved account, its caches and its login sync state. The
 * caller then brings MainActivity to the front and closes this screen.
 */
package com.brinevan.ogawa.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.myorder.OrderActivity;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.yunxin.YunXinCache;
import com.brinevan.ogawa.yunxin.preference.Preferences;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

// 登录后的设置界面：套餐订购；退出登录，清除登录时保存的用户信息后回到主界面
public class LoginedSettingActivity extends BaseActivity {
	/**
	 * Every SharedPreferences key that holds the logged-in user. A key missing here survives
	 * logout.
	 */
	private static final String[] USER_KEYS = {"KeepUserName", "KeepUserKey", "userName", "nickName", "birth",
			"sex", "height", "weight", "userid", "imgUrl", "balance"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logined_setting);
		initTitleBar("设置", true, false);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		findViewById(R.id.setting_order).setOnClickListener(this);
	}

	public void logout() {
		for (String key : USER_KEYS) {
			// Putting null into SharedPreferences removes the key, so later reads get the caller's
			// default.
			SPUtils.setString(key, null);
		}
		// The empty token is what later requests built from LOGIN_TOKEN will carry.
		MainActivity.LOGIN_TOKEN = "";
		MainActivity.USERPATH = null;
		// Signs out of the NIM SDK before its saved account and token are blanked.
		NIMClient.getService(AuthService.class).logout();
		Preferences.saveUserAccount("");
		Preferences.saveUserToken("");
		NimUIKit.clearCache();
		YunXinCache.clear();
		LoginSyncDataStatusObserver.getInstance().reset();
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
		if (v.getId() == R.id.setting_order) {
			startActivity(new Intent(this, OrderActivity.class));
		} else if (v.getId() == R.id.setting_logout) {
			logout();
			Intent toMain = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, a MainActivity already in the task has every screen above it
			// finished, so back does not return to settings.
			toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(toMain);
			finish();
		}
	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onNetDis() {

	}
}
