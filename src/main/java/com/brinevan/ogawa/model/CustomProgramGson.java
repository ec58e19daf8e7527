/*
 * Response body with three levels: each MyData holds DetailList segments, and each segment holds
 * UnitDetailList pairs of a ParamId and a ValueCode.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class CustomProgramGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public String Id;
        public String Remarks;
        public List<MyDetailList> DetailList;

        public class MyDetailList {

            /**
             * EndTime, StartTime and Orders are ints, so a segment missing any of them reads as 0.
             */
            public int EndTime;
            public String Id;
            public String OffsetOrigin;
            public int Orders;
            public int StartTime;
            public List<MyUnitDetailList> UnitDetailList;

            public class MyUnitDetailList {

                public String ParamId;
                public String ValueCode;
            }
        }
    }
}
