/*
 * Process-wide static holder for the signed-in IM account and a status-bar notification config.
 * The config is created on first read and then reused, and clear() resets only the account.
 */
package com.brinevan.ogawa.yunxin;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** The IM account that is signed in, and its notification settings. */
public class YunXinCache {
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void clear() {
        account = null;
    }

    public static void setAccount(String account) {
        YunXinCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }
}
