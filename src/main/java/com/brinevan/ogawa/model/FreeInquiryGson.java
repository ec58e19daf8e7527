/*
 * Response body of entries, each with Content, Id, Orders, Remarks and an AnswerList whose answers
 * carry those same four fields.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class FreeInquiryGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public String Content;
        public int Id;
        public int Orders;
        public String Remarks;
        public List<answer> AnswerList;

        public class answer{

            public String Content;
            public int Id;
            public int Orders;
            public String Remarks;

        }

    }
}
