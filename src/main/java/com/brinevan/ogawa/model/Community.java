/*
 * Gson reads a discussion board list reply into this: the result code, a message and the boards
 * under Data.
 */
package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/** Envelope for the discussion boards (discussion/getlists). */
public class Community {

    @Expose
    private Integer ResultCode;
    @Expose
    private String Message;
    /**
     * Starts as an empty list, so a reply with no Data key leaves getData empty rather than null.
     */
    @Expose
    private List<Datum> Data = new ArrayList<Datum>();

    public Integer getResultCode() {
        return ResultCode;
    }

    public String getMessage() {
        return Message;
    }

    public List<Datum> getData() {
        return Data;
    }
}
