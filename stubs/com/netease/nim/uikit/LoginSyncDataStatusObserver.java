// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the data-sync state.
package com.netease.nim.uikit;

public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    /**
     * Resets nothing here, unlike the kit.
     */
    public void reset() {
    }
}
