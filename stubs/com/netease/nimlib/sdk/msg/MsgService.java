// Stand-in for the NetEase IM SDK (an IM service, not rebuilt): the messages of each session, in memory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {
    private final List<IMMessage> messages = new ArrayList<IMMessage>();

    public synchronized void sendMessage(IMMessage message, boolean resend) {
        messages.add(message);
    }

    /** The messages of the one-to-one session with that account, oldest first. */
    public synchronized List<IMMessage> queryMessageList(String account) {
        List<IMMessage> list = new ArrayList<IMMessage>();
        for (IMMessage m : messages) {
            if (m.getSessionId().equals(account)) {
                list.add(m);
            }
        }
        return list;
    }
}
