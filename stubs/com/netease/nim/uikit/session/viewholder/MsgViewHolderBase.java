// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the view of one chat message,
// on the left for the other side's, on the right for one's own.
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected View view;
    protected IMMessage message;

    public View getView(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
        view = LayoutInflater.from(context).inflate(getContentResId(), null);
        inflateContentView();
        bindContentView();
        view.setBackgroundResource(message.getFromAccount().equals(NimUIKit.getAccount()) ? rightBackground() : leftBackground());
        return view;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * No background by default here, unlike the kit's bubbles.
     */
    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }
}
