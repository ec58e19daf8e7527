/*
 * Response body whose Data list holds family members, each with a user id, image, mobile number
 * and name.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class GetFamilyInfos extends BaseGson {

    public List<MyFamilyInfos> Data;

    public class MyFamilyInfos {

        public String UserId;
        public String UserImage;
        public String UserMobile;
        public String UserName;

    }
}
