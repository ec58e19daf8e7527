package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

/** One message of a chair's mood wall, as in Mood's Data. */
public class MoodDatum {

    /**
     * Field names must match the reply's JSON keys exactly, capitals included; every value is read
     * as a string.
     */
    @Expose
    public String Content;
    @Expose
    public String CreateTime;
    @Expose
    public String UserId;
    @Expose
    public String UserName;
    @Expose
    public String UserMobile;
    @Expose
    public String UserImage;
    @Expose
    public String Version;

}
