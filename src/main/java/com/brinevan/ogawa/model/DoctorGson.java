/*
 * Response body whose Data list holds doctor records with contact, hospital, specialty, title,
 * count and account fields.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class DoctorGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public String CertificateUrl;
        /**
         * CheckStatus, CommentNum, Integral, PraiseNum, Sex and BadNum are primitive ints, so each
         * one reads as 0 when the JSON omits it, and an absent value can't be told apart from a
         * real zero.
         */
        public int CheckStatus;
        public int CommentNum;
        public String ConsultingFees;
        public String Content;
        public String DeptTel;
        public String EasemobId;
        public String Email;
        public String Hospital;
        public String ImageUrl;
        public int Integral;
        public String Mobile;
        public String Password;
        public int PraiseNum;
        public int Sex;
        public String Province;
        public String Specialty;
        public String SpecialtyId;
        public String TitleId;
        public String TitleName;
        public String Token;
        public String UserId;
        public String UserName;
        public int BadNum;
        public String BankAccount;
    }
}
