/*
 * Gson fills this with the user name and image address from the Data of a user-by-mobile reply.
 */
package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

public class GetUserInfoByMobileData {

    @Expose
    private String UserName;
    @Expose
    private String ImageUrl;

    public String getUserName() {
        return UserName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

}
