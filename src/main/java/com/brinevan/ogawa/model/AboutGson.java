/*
 * Response body whose Data list carries text entries, each with a title, content, image URL,
 * publication date and brief introduction.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class AboutGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public String Content;
        public String ImageUrl;
        public String PubDate;
        public String Title;
        public String BriefIntroduction;
    }
}
