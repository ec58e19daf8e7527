// Stand-in for the NetEase IM SDK's sign-in (a sign-in service, not rebuilt): a login with an
// account and a token succeeds, one without fails; the answer comes on the main thread.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    public static String account;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new AbortableFuture<LoginInfo>() {
            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (info.getAccount() != null && info.getToken() != null) {
                            account = info.getAccount();
                            callback.onSuccess(info);
                        } else {
                            callback.onFailed(302);
                        }
                    }
                });
            }

            @Override
            public boolean abort() {
                return false;
            }
        };
    }

    public void logout() {
        account = null;
    }
}
