/*
 * Inherits all WeChat share callback handling from Umeng's WXCallbackActivity unchanged.
 */
package com.brinevan.ogawa.weixinshare;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
