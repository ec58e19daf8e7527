package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope for comment lists. It repeats ResultCode and Message itself instead of extending
 * BaseGson.
 */
public class Comment {

    @Expose
    private Integer ResultCode;
    @Expose
    private String Message;
    @Expose
    private List<CommentDatum> Data = new ArrayList<CommentDatum>();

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
    public List<CommentDatum> getData() {
        return Data;
    }

    /**
     * @param Data The Data
     */
    public void setData(List<CommentDatum> Data) {
        // Stores the given reference as is, so later changes to the caller's list show up here,
        // and null is accepted.
        this.Data = Data;
    }

}
