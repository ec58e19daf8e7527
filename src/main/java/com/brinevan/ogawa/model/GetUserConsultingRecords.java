/*
 * Maps a consulting-record response whose Data is a list of entries that hold only string fields.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class GetUserConsultingRecords extends BaseGson {

    public List<MyUserConsultingRecords> Data;

    public class MyUserConsultingRecords
    {
        public String CreateTime;
        public String Status;
        public String Type;
        public String EvaluationContent;
        public String Version;
    }
}
