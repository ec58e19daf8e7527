/*
 * Wraps a usage-record response that holds a result code, a message and a list of
 * GetUserMassageUseRecordsDatum entries, kept in private fields behind plain getters and setters.
 */
package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetUserMassageUseRecords {

    @Expose
    private Integer ResultCode;
    @Expose
    private String Message;
    /**
     * Starts as an empty list, so a new instance, or one read from JSON with no Data key, yields
     * an empty list rather than null.
     */
    @Expose
    private List<GetUserMassageUseRecordsDatum> Data = new ArrayList<GetUserMassageUseRecordsDatum>();

    /**
     * 
     * @return
     *     The ResultCode
     */
    public Integer getResultCode() {
        return ResultCode;
    }

    /**
     * 
     * @param ResultCode
     *     The ResultCode
     */
    public void setResultCode(Integer ResultCode) {
        this.ResultCode = ResultCode;
    }

    /**
     * 
     * @return
     *     The Message
     */
    public String getMessage() {
        return Message;
    }

    /**
     * 
     * @param Message
     *     The Message
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * 
     * @return
     *     The Data
     */
    public List<GetUserMassageUseRecordsDatum> getData() {
        // Returns the live list, so any change the caller makes to it changes this object.
        return Data;
    }

    /**
     * 
     * @param Data
     *     The Data
     */
    public void setData(List<GetUserMassageUseRecordsDatum> Data) {
        this.Data = Data;
    }

}
