/*
 * Maps a response whose Data lists massage programs, each with an id, a name and a doctor name.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class GetUserMassagePrograms extends BaseGson {
    public List<MyMassageProgram> Data;

    public class MyMassageProgram {
        public String MassageProgramId;
        public String MassageProgramName;
        public String DoctorName;

    }
}
