// Stand-in for the UMeng social SDK's WeChat callback screen (a sign-in/share service, not rebuilt):
// WeChat's answer would arrive here; with no WeChat on this host it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
