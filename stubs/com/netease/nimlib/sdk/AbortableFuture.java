// Stand-in for the NetEase IM SDK (an IM and sign-in service, not rebuilt): a pending request.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
