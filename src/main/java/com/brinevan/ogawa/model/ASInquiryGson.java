/*
 * Deserialized response holding a tree of entries: each MyData has an Id, Content, a ParentId
 * string and a Type, with its children nested in LowerList.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class ASInquiryGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public int Id;
        public String Content;
        public String ParentId;
        public String Remarks;
        public int Type;
        public List<list> LowerList;

        public class list {
            public int Id;
            public String Content;
            public String ParentId;
            public String Remarks;
            public int Type;
            /**
             * This list refers to its own class, so nesting can go to any depth; a null or absent
             * LowerList ends a branch.
             */
            public List<list>  LowerList;
        }

    }
}
