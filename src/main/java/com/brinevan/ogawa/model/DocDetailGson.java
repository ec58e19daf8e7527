/*
 * Response body with a single MyData object giving one doctor's fees, call count, description,
 * image, name, title and a list of evaluations.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class DocDetailGson extends BaseGson {

    public MyData Data;

    /**
     * Declared directly in the response class rather than inside MyData, and used by
     * MyData.EvaluationList.
     */
    public class MyEvaluationList {
        public String Evaluation;
        public String EvaluationContent;
        public String EvaluationTime;
        public String UserImageUrl;
        public String UserName;
    }

    public class MyData {

        public String ConsultingFees;
        public String CountOnCall;
        public String DoctorDescibe;
        public String DoctorImageUrl;
        public String DoctorName;
        public String TitleName;
        public List<MyEvaluationList> EvaluationList;
    }
}
