// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): team notification texts.
package com.netease.nim.uikit.session.helper;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class TeamNotificationHelper {
    /**
     * Always this fixed text; the kit builds it from the notification.
     */
    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        return "[群通知]";
    }
}
