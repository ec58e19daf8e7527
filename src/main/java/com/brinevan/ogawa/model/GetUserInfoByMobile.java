package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

/**
 * Answer of user/getlistbymobile: the user that has the mobile, or a failure whose Message says why.
 */
public class GetUserInfoByMobile {

    @Expose
    private Integer ResultCode;
    @Expose
    private String Message;
    /**
     * Null when the reply has no Data field, because Gson leaves an absent object field at its
     * default.
     */
    @Expose
    private GetUserInfoByMobileData Data;

    public Integer getResultCode() {
        return ResultCode;
    }

    public String getMessage() {
        return Message;
    }

    public GetUserInfoByMobileData getData() {
        return Data;
    }

}
