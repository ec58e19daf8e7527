/*
 * Response body whose Data list holds messages, each with content, creation time, sender details
 * and version.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class GetMessagesByProductSn extends BaseGson {

    public List<date> Data;

    public class date {
        public String Content;
        public String CreateTime;
        public String EasemobId;
        public String UserId;
        public String UserImage;
        public String UserMobile;
        public String UserName;
        public String Version;
        /**
         * Starts false unless the JSON carries an isclicked key.
         */
        public boolean isclicked;
    }
}
