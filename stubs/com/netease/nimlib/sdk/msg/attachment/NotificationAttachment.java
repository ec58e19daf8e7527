// Stand-in for the NetEase IM SDK (an IM service, not rebuilt): a team notification's attachment.
package com.netease.nimlib.sdk.msg.attachment;

public class NotificationAttachment implements MsgAttachment {
    public String toJson(boolean send) {
        return "{}";
    }
}
