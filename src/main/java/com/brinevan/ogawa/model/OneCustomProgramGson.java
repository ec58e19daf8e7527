/*
 * Maps a single custom program whose Data is one object. Its DetailList holds ordered steps, and
 * each step holds a list of pairs of parameter id and value code.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class OneCustomProgramGson extends BaseGson {

    public MyData Data;

    public class MyData {

        public String Id;
        public String Remarks;
        public List<MyDetailList> DetailList;

        public class MyDetailList {

            public String Id;
            public int Orders;
            /**
             * StartTime and EndTime are ints and read as 0 when absent.
             */
            public int StartTime;
            public int EndTime;
            public String OffsetOrigin;
            public List<MyUnitDetailList> UnitDetailList;

            public class MyUnitDetailList {

                public String ParamId;
                public String ValueCode;
            }
        }
    }
}
