/*
 * Maps a response whose Data lists scheduled massage-program entries. The static nested data class
 * can also be built in code through its eight-argument constructor and edited through a setter for
 * each of its fields.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class MyHelper extends BaseGson {
    public List<data> Data;

    public static class data {
        public String MassageProgramId;
        public String MassageProgramName;
        public String Weeks;
        public String Time;
        /**
         * IsOpen and isevery are held as strings rather than booleans.
         */
        public String IsOpen;
        public String isevery;
        /**
         * Primitive, so it reads as 0 when absent from the data; its accessors are named
         * getkENADID and setkENADID.
         */
        public int kENADID;
        public String Id;

        /**
         * Sets every field from the arguments in order; Id is the last argument, not the first.
         */
        public data(String massageProgramId, String massageProgramName, String weeks, String time, String isOpen, String isevery, int kENADID, String Id) {
            MassageProgramId = massageProgramId;
            MassageProgramName = massageProgramName;
            Weeks = weeks;
            Time = time;
            IsOpen = isOpen;
            this.isevery = isevery;
            this.kENADID = kENADID;
            this.Id = Id;

        }

        /**
         * Each accessor below reads or writes one field with no checks, so null values pass
         * through unchanged.
         */
        public String getMassageProgramName() {
            return MassageProgramName;
        }

        public void setMassageProgramName(String massageProgramName) {
            MassageProgramName = massageProgramName;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getMassageProgramId() {
            return MassageProgramId;
        }

        public void setMassageProgramId(String massageProgramId) {
            MassageProgramId = massageProgramId;
        }

        public String getWeeks() {
            return Weeks;
        }

        public void setWeeks(String weeks) {
            Weeks = weeks;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        public String getIsOpen() {
            return IsOpen;
        }

        public void setIsOpen(String isOpen) {
            IsOpen = isOpen;
        }

        public String getIsevery() {
            return isevery;
        }

        public void setIsevery(String isevery) {
            this.isevery = isevery;
        }

        public int getkENADID() {
            return kENADID;
        }

        public void setkENADID(int kENADID) {
            this.kENADID = kENADID;
        }
    }
}
