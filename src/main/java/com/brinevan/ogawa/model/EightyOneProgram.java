/*
 * Response body whose Data list pairs each MassageProgramId with its MassageProgramName.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class EightyOneProgram extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public String MassageProgramId;
        public String MassageProgramName;
    }
}
