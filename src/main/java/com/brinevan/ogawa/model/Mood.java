/*
 * Wraps a mood response that holds a result code, a message and a list of MoodDatum entries, kept
 * in private fields behind plain getters and setters.
 */
package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Mood {

    @Expose
    private Integer ResultCode;
    @Expose
    private String Message;
    /**
     * Starts as an empty list, so a new instance or JSON lacking a Data key gives an empty list,
     * not null; setData can still store null.
     */
    @Expose
    private List<MoodDatum> Data = new ArrayList<MoodDatum>();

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
    public List<MoodDatum> getData() {
        return Data;
    }

    /**
     * 
     * @param Data
     *     The Data
     */
    public void setData(List<MoodDatum> Data) {
        this.Data = Data;
    }

}
