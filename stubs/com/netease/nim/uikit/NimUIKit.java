// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the signed-in account.
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.auth.AuthService;

public class NimUIKit {
    public static String getAccount() {
        return AuthService.account;
    }

    public static void clearCache() {
        AuthService.account = null;
    }
}
