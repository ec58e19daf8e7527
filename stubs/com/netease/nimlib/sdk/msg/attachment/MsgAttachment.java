// Stand-in for the NetEase IM SDK (an IM service, not rebuilt): a message's attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
