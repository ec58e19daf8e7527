// Stand-in for the WeChat SDK's factory (WeChat pay is a billing service, not rebuilt): no WeChat
// is installed, so every payment request is kept and refused, and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** The payment requests the app handed over, in order. */
    public static final List<PayReq> SENT = new ArrayList<PayReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(PayReq req) {
                SENT.add(req);
                return false;
            }
        };
    }
}
