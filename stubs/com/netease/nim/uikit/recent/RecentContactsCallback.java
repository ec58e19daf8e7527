// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the app's say in the conversation list.
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface RecentContactsCallback {
    /** The text shown for a custom attachment, or null for the kit's default. */
    String getDigestOfAttachment(MsgAttachment attachment);
}
