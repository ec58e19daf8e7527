/*
 * Shows the loading layout, then routes the user by stored preferences. A first launch clears the
 * "isFirst" flag and opens StartActivity. A later launch with a stored password posts the stored
 * name and password to the login endpoint. On success it saves the profile into SPUtils and the
 * static fields of MainActivity, then signs into the NIM chat service. Every path, whether the
 * HTTP step or the chat step succeeds or fails, ends in startMainActivity, which finishes this
 * screen.
 */
package com.brinevan.ogawa.loading;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.main.StartActivity;
import com.brinevan.ogawa.model.LoginModel;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.yunxin.YunXinCache;
import com.brinevan.ogawa.yunxin.preference.Preferences;
import com.brinevan.ogawa.yunxin.preference.UserPreferences;
import com.google.gson.Gson;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

// 启动界面：1秒后判断是否为第一次打开APP，如果是，跳转StartActivity，否则尝试自动登录后进入主界面
public class SplashActivity extends BaseActivity {
    protected static final String TAG = SplashActivity.class
            .getCanonicalName();
    /**
     * Holds the pending NIM login so its callback can be attached; it is assigned only in
     * yunXinlogin.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * delayed changeActivity runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // 延迟1秒后跳转
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                changeActivity();
            }
        }, 1000);
    }

    public void changeActivity() {
        // "isFirst" defaults to true when never written, so a fresh install takes this branch
        // once; writing false before leaving sends every later launch to the else branch.
        if (SPUtils.getBoolean("isFirst", true)) {
            SPUtils.setBoolean("isFirst", false);
            Intent toStart = new Intent(this, StartActivity.class);
            startActivity(toStart);
            finish();
        } else {
            try {
            	//判断是否获取到了密码
                if (SPUtils.getString("KeepUserKey", null) != null) {
                    login(SPUtils.getString("KeepUserName", null), SPUtils.getString("KeepUserKey", null));
                } else {
                    Intent toMainActivity = new Intent(this, MainActivity.class);
                    startActivity(toMainActivity);
                    finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the credentials with the device type and MainActivity.DeviceToken; the TreeMap keeps
     * the keys sorted, so they iterate as DeviceToken, DeviceType, Password, UserName.
     */
    public void login(final String userName, final String password) throws UnsupportedEncodingException {
        String url = "https://api.example//api/user/login";
        final TreeMap<String, String> map = new TreeMap<>();

        map.put("UserName", userName);
        map.put("Password", password);
        map.put("DeviceType", "android");
        map.put("DeviceToken", MainActivity.DeviceToken);

        MyHttpUtil.sendPostRequest(url, map, new MyCallBack() {

            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                final LoginModel loginModel = gson.fromJson(data, LoginModel.class);
                // Only ResultCode 1 counts as success; any other code clears the chat caches and
                // opens MainActivity without saving the user.
                if (loginModel.ResultCode == 1) {
                    saveUser(userName, password, loginModel);
                    // saveUser runs before the chat login, so the stored credentials and
                    // MainActivity.LOGIN_TOKEN are already set whatever the chat login does.
                    yunXinlogin(loginModel.Data.UserId, loginModel.Data.AccToken);
                } else {
                    clearCache();
                    startMainActivity();
                }
            }

            @Override
            public void getFail(String reson) {
                Log.e("LOGIN  ERROR", "the resaon  is "+reson);
                // clearCache leaves "KeepUserKey" in place, so the next launch tries auto-login
                // again with the same stored password.
                clearCache();
                startMainActivity();
                showToast();
            }
        });
    }

    /** Keeps the logged-in user: name and password for the next start, the user's details, photo and token. */
    public static void saveUser(String userName, String password, LoginModel loginModel) {
        // 保存用户名和密码
        SPUtils.setString("KeepUserName", userName);
        SPUtils.setString("KeepUserKey", password);
        // 保存userImageUrl
        MainActivity.USERPATH = loginModel.Data.ImageUrl;
        SPUtils.setString("userName", loginModel.Data.Mobile);
        SPUtils.setString("nickName", loginModel.Data.UserName);
        SPUtils.setString("birth", loginModel.Data.Birthday);
        // Concatenating with "" turns Sex into a string whatever its declared type, because
        // setString takes a String.
        SPUtils.setString("sex", loginModel.Data.Sex + "");
        SPUtils.setString("height", loginModel.Data.Height);
        SPUtils.setString("weight", loginModel.Data.Weight);
        SPUtils.setString("userid", loginModel.Data.UserId);
        SPUtils.setString("imgUrl", loginModel.Data.ImageUrl);
        SPUtils.setString("balance", loginModel.Data.Balance);
        // 保存token
        MainActivity.LOGIN_TOKEN = loginModel.Data.Token;
    }

    /**
     * Empties the saved NIM token, the UI kit cache and YunXinCache, and resets the login sync
     * observer, so a failed login keeps no chat session data.
     */
    public void clearCache() {
        Preferences.saveUserToken("");
        NimUIKit.clearCache();
        YunXinCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
    }

    /**
     * Only onSuccess stores the NIM account and token; failure and exception skip that step and
     * open MainActivity directly, without calling clearCache.
     */
    private void yunXinlogin(final String account, final String accessToken) {
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, accessToken));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                YunXinCache.setAccount(account);
                saveLoginInfo(account, accessToken);

                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                // 初始化免打扰
                if (UserPreferences.getStatusConfig() == null) {
                    // When no status-bar config has been saved yet, it is seeded from YunXinCache
                    // before being applied to NIMClient on the next line.
                    UserPreferences.setStatusConfig(YunXinCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

                // 构建缓存
                DataCacheManager.buildDataCacheAsync();
                startMainActivity();
            }

            @Override
            public void onFailed(int code) {
                startMainActivity();
            }

            @Override
            public void onException(Throwable exception) {
                startMainActivity();
            }
        });
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Finishing after the start removes the splash from the back stack, so pressing back in
     * MainActivity does not return here.
     */
    public void startMainActivity() {
        Intent toMainActivity = new Intent(this, MainActivity.class);
        startActivity(toMainActivity);
        finish();
    }

    @Override
    public void onLeftIconClick(View v) {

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
    protected void onDestroy() {
        super.onDestroy();
    }

}
