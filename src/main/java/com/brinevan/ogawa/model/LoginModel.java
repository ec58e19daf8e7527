/*
 * Maps a login response whose Data is a single object, not a list, holding tokens and profile
 * fields; IntegralNum and Sex are ints and read as 0 when absent.
 */
package com.brinevan.ogawa.model;

public class LoginModel extends BaseGson {
    public MyData Data;

    public class MyData {
        public String Token;
        public String UserId;
        public String AccToken;
        public String UserName;
        public int IntegralNum;
        public String Balance;
        public String Mobile;
        public int Sex;
        public String Birthday;
        public String Height;
        public String Weight;
        public String ImageUrl;
    }

}
