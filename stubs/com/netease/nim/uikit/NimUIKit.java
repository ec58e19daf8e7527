// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the signed-in account, the chat
// screen and the view holders registered for custom message attachments.
package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {
    private static final Map<Class<?>, Class<? extends MsgViewHolderBase>> HOLDERS = new HashMap<Class<?>, Class<? extends MsgViewHolderBase>>();

    public static String getAccount() {
        return AuthService.account;
    }

    public static void clearCache() {
        AuthService.account = null;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> holder) {
        HOLDERS.put(attach, holder);
    }

    public static void startP2PSession(Context context, String account) {
        context.startActivity(new Intent(context, P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account));
    }

    /** The view of a message: its registered holder's for a custom attachment, else its text. */
    public static View viewOf(Context context, IMMessage message) {
        Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null : HOLDERS.get(message.getAttachment().getClass());
        if (holder == null) {
            TextView text = new TextView(context);
            text.setText(message.getContent());
            return text;
        }
        try {
            return holder.newInstance().getView(context, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
