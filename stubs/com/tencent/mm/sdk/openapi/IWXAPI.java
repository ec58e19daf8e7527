// Stand-in for the WeChat SDK's API handle (WeChat pay is a billing service, not rebuilt).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when WeChat does not take it. */
    boolean sendReq(PayReq req);
}
