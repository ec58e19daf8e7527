/*
 * Response body whose Data list holds pain test reports. Each report carries index, program, user
 * and time fields plus ReportDetailInfos name/value pairs, and both levels are Serializable.
 */
package com.brinevan.ogawa.model;

import java.io.Serializable;
import java.util.List;

public class GetPainTestReports extends BaseGson {

    public List<MyGetPainTestReports> Data;

    public class MyGetPainTestReports implements Serializable{
        /**
         * Allowed as a static member of an inner class because it is a compile-time constant
         * String.
         */
        public static final String Check_Key = "Check_Key";

        public String FatigueIndex;
        public String MassageName;
        public String MassageProgramId;
        public String PainIndex;
        public String ReportId;
        public String TestTime;
        public String UserId;
        public String UserImage;
        public String UserName;
        public String Version;
        public List<reportDetailInfos> ReportDetailInfos;

        /**
         * An inner class, so each detail keeps a reference to its enclosing report, and
         * serializing a detail needs that report to be Serializable too.
         */
        public class reportDetailInfos implements Serializable{
            public static final String Check_Key_ReportDetailInfos = "Check_Key_ReportDetailInfos";
            public String BasicName;
            public String Value;

        }
    }
}
