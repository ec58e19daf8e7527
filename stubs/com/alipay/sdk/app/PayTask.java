// Stand-in for the Alipay SDK's payment call (Alipay is a billing service, not rebuilt): no payment
// goes through, so every order comes back unpaid ("6001", cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call (run it off the main thread); answers in Alipay's result format. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
