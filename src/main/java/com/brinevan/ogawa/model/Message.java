/*
 * Maps a message-list response whose Data entries are static nested data objects.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class Message extends BaseGson {

    public List<data> Data;

    public static class data {
        public String Id;
        public String UserId;
        public String UserName;
        public String UserMobile;
        public String CreateTime;
        public String Version;
        public String Theme;
        public String Content;
        public boolean IsRead;
        /**
         * Starts false on each new entry; IsRead, a primitive, likewise reads false when absent.
         */
        public boolean ischeck = false;
    }
}
