// Stand-in for the NetEase IM SDK (an IM and sign-in service, not rebuilt): the login callback.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
