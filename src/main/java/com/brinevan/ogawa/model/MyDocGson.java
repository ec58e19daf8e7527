/*
 * Maps a response whose Data lists doctor records, each carrying doctor details, evaluation text
 * and times; every field is a string except Status.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class MyDocGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {
        public String Id;
        public String Version;
        public String Mobile;
        /**
         * Primitive, so it reads as 0 when the key is absent.
         */
        public int Status;
        public String DoctorId;
        public String DoctorName;
        public String DoctorImageUrl;
        public String TypeId;
        public String TypeName;
        public String Evaluation;
        public String EvaluationContent;
        public String EvaluationTime;
        public String TitleName;
        public String DoctorDescibe;
        public String AnswerTime;
        public String CreateTime;
    }
}
