// Stand-in for the NetEase IM SDK (an IM and sign-in service, not rebuilt): the SDK entry point.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {
    private static final AuthService AUTH = new AuthService();
    private static final MsgService MSG = new MsgService();
    public static boolean notificationOn;
    public static StatusBarNotificationConfig notificationConfig;

    /**
     * Any service other than these two gives null here, unlike the SDK.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return clazz == AuthService.class ? (T) AUTH : clazz == MsgService.class ? (T) MSG : null;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}
