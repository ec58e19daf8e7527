/*
 * Static access to IM notification settings. The toggle comes from shared preferences and reads
 * true when never saved, and the status-bar config is whatever setStatusConfig stored, null until
 * then.
 */
package com.brinevan.ogawa.yunxin.preference;

import com.brinevan.ogawa.utils.SPUtils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** The user's IM notification choices. */
public class UserPreferences {
    private static StatusBarNotificationConfig statusConfig;

    public static boolean getNotificationToggle() {
        return SPUtils.getBoolean("yunxin_notify", true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        return statusConfig;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        statusConfig = config;
    }
}
