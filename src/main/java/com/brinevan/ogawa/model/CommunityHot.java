package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope for hot community posts. Its element type Hotdaum lives outside this package.
 */
public class CommunityHot {

    @Expose
    private Integer ResultCode;
    @Expose
    private String Message;
    /**
     * Empty by default, so a freshly built object is never null here. Deserialising an explicit
     * null overwrites the default.
     */
    @Expose
    private List<Hotdaum> Data = new ArrayList<Hotdaum>();

    /**
     * @return The ResultCode
     */
    public Integer getResultCode() {
        return ResultCode;
    }

    /**
     * @param ResultCode The ResultCode
     */
    public void setResultCode(Integer ResultCode) {
        this.ResultCode = ResultCode;
    }

    /**
     * @return The Message
     */
    public String getMessage() {
        return Message;
    }

    /**
     * @param Message The Message
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * @return The Data
     */
    public List<Hotdaum> getData() {
        return Data;
    }

    /**
     * @param Data The Data
     */
    public void setData(List<Hotdaum> Data) {
        // Keeps the caller's list reference without copying it.
        this.Data = Data;
    }

}
