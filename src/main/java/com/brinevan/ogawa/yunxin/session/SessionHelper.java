package com.brinevan.ogawa.yunxin.session;

import android.content.Context;

import com.brinevan.ogawa.yunxin.parser.MassageAttachment;
import com.brinevan.ogawa.yunxin.parser.MassageMsgViewHolder;
import com.netease.nim.uikit.NimUIKit;

/** Opens the IM chat with a doctor; massage programme messages show with their own view. */
public class SessionHelper {

    static {
        // Runs once, when this class is first used, so the massage view holder is registered
        // before the first chat opens.
        NimUIKit.registerMsgItemViewHolder(MassageAttachment.class, MassageMsgViewHolder.class);
    }

    public static void startP2PSession(Context context, String account, int mode) {
        NimUIKit.startP2PSession(context, account);
    }
}
