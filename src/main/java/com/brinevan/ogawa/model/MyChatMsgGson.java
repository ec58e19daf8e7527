/*
 * Maps a chat-history response whose list of string-only message records sits under the key logs.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class MyChatMsgGson extends BaseGson {

   public List<Data> logs;


    public class Data{
        public String sender;
        public String content;
        public String detail;
        public String wenzhenmsgid;
        public String xmppid;
        public String createDate;
    }
}
