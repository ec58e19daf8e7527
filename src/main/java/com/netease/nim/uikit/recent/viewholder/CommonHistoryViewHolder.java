/*
 * Builds the one-line digest shown for a recent contact's last message. Text messages show their
 * content. Messages with an attachment first ask the adapter's RecentContactsCallback for a digest
 * and fall back to getDefaultDigest, which maps the message type to a bracketed label. Anything
 * else shows an empty string.
 */
package com.netease.nim.uikit.recent.viewholder;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class CommonHistoryViewHolder extends HistoryRecordViewHolder {

    @Override
    protected String getContent() {
        return descOfMsg();
    }

    protected String descOfMsg() {
        String content;
        if (recent.getMsgType() == MsgTypeEnum.text) {
            content = recent.getContent();
        } else if (recent.getAttachment() != null) {
            content = null;
            // When present, the callback can supply its own digest; returning null defers to the
            // built-in labels.
            if (getCallback() != null) {
                content = getCallback().getDigestOfAttachment(recent.getAttachment());
            }
            if (content == null) {
                content = getDefaultDigest(recent.getAttachment());
            }
        } else {
            // A non-text message without an attachment shows nothing.
            content = "";
        }
        return content;
    }

    private String getDefaultDigest(MsgAttachment attachment) {
        String content;
        switch (recent.getMsgType()) {
            case text:
                content = recent.getContent();
                break;
            case image:
                content = "[图片]";
                break;
            case video:
                content = "[视频]";
                break;
            case audio:
                content = "[语音消息]";
                break;
            case location:
                content = "[位置]";
                break;
            case file:
                content = "[文件]";
                break;
            case tip:
                content = "[通知提醒]";
                break;
            case notification:
                // Team notifications get their text from TeamNotificationHelper, built from the
                // contact ID, the sender and the notification attachment.
                content = TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(),
                        (NotificationAttachment) recent.getAttachment());
                break;
            case avchat:
                AVChatAttachment avchat = (AVChatAttachment) attachment;
                // A missed call is labelled as missed only when someone else placed it; a missed
                // call made from the current account falls through to the plain label below.
                if (avchat.getState() == AVChatRecordState.Missed && !recent.getFromAccount().equals(NimUIKit.getAccount())) {
                    StringBuilder sb = new StringBuilder("[未接");
                    if (avchat.getType() == AVChatType.VIDEO) {
                        sb.append("视频电话]");
                    } else {
                        sb.append("音频电话]");
                    }
                    content = sb.toString();
                    break;
                }
                if (avchat.getState() == AVChatRecordState.Success) {
                    StringBuilder sb = new StringBuilder();
                    if (avchat.getType() == AVChatType.VIDEO) {
                        sb.append("[视频电话]: ");
                    } else {
                        sb.append("[音频电话]: ");
                    }
                    // A completed call appends its duration, formatted by TimeUtil.secToTime,
                    // after the video or audio label.
                    sb.append(TimeUtil.secToTime(avchat.getDuration()));
                    content = sb.toString();
                    break;
                }
                // Any other call state, or a missed call the current account placed, gets a bare
                // video or audio label.
                content = avchat.getType() == AVChatType.VIDEO ? "[视频电话]" : "[音频电话]";
                break;
            default:
                // Types not listed here, such as custom attachments, get a generic custom-message
                // label.
                content = "[自定义消息]";
                break;
        }
        return content;
    }

}
