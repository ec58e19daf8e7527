/*
 * Maps a point-info response in which each Data entry holds a DetailList of named items, and each
 * item holds a PartDetailList of string parameter values.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class PointInfoGson extends BaseGson {

    public List<MyData> Data;


    public class MyData {

        public List<MDetailList> DetailList;

        public class MDetailList {
            public String Name;
            public String Remarks;
            public List<MPartDetailList> PartDetailList;

            public class MPartDetailList {
                public String ParamValue;
            }
        }
    }
}
