// Stand-in for the Alipay SDK's payment call (Alipay is a billing service, not rebuilt): every
// order comes back unpaid ("6001", cancelled) unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /** Blocks like the real call (run it off the main thread); answers in Alipay's result format. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
