package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

/**
 * One usage record inside GetUserMassageUseRecords.Data. Times and amount are kept as raw strings
 * in whatever format the server sends.
 */
public class GetUserMassageUseRecordsDatum {

    @Expose
    private String UseUserId;
    @Expose
    private String UseUserName;
    @Expose
    private String UseUserMobile;
    @Expose
    private String UseUserImage;
    @Expose
    private String StartTime;
    @Expose
    private String EndTime;
    /**
     * Boxed Integer, so a missing UseTimes is null rather than 0.
     */
    @Expose
    private Integer UseTimes;
    @Expose
    private String TypeId;
    @Expose
    private String TypeName;
    @Expose
    private String ProductSn;
    @Expose
    private String FeeNo;
    @Expose
    private String FeeName;
    /**
     * Kept as a string, so callers parse it themselves and choose how to round it.
     */
    @Expose
    private String ConsumeAmount;

    /**
     * 
     * @return
     *     The UseUserId
     */
    public String getUseUserId() {
        return UseUserId;
    }

    /**
     * 
     * @param UseUserId
     *     The UseUserId
     */
    public void setUseUserId(String UseUserId) {
        this.UseUserId = UseUserId;
    }

    /**
     * 
     * @return
     *     The UseUserName
     */
    public String getUseUserName() {
        return UseUserName;
    }

    /**
     * 
     * @param UseUserName
     *     The UseUserName
     */
    public void setUseUserName(String UseUserName) {
        this.UseUserName = UseUserName;
    }

    /**
     * 
     * @return
     *     The UseUserMobile
     */
    public String getUseUserMobile() {
        return UseUserMobile;
    }

    /**
     * 
     * @param UseUserMobile
     *     The UseUserMobile
     */
    public void setUseUserMobile(String UseUserMobile) {
        this.UseUserMobile = UseUserMobile;
    }

    /**
     * 
     * @return
     *     The UseUserImage
     */
    public String getUseUserImage() {
        return UseUserImage;
    }

    /**
     * 
     * @param UseUserImage
     *     The UseUserImage
     */
    public void setUseUserImage(String UseUserImage) {
        this.UseUserImage = UseUserImage;
    }

    /**
     * 
     * @return
     *     The StartTime
     */
    public String getStartTime() {
        return StartTime;
    }

    /**
     * 
     * @param StartTime
     *     The StartTime
     */
    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    /**
     * 
     * @return
     *     The EndTime
     */
    public String getEndTime() {
        return EndTime;
    }

    /**
     * 
     * @param EndTime
     *     The EndTime
     */
    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    /**
     * 
     * @return
     *     The UseTimes
     */
    public Integer getUseTimes() {
        return UseTimes;
    }

    /**
     * 
     * @param UseTimes
     *     The UseTimes
     */
    public void setUseTimes(Integer UseTimes) {
        this.UseTimes = UseTimes;
    }

    /**
     * 
     * @return
     *     The TypeId
     */
    public String getTypeId() {
        return TypeId;
    }

    /**
     * 
     * @param TypeId
     *     The TypeId
     */
    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    /**
     * 
     * @return
     *     The TypeName
     */
    public String getTypeName() {
        return TypeName;
    }

    /**
     * 
     * @param TypeName
     *     The TypeName
     */
    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    /**
     * 
     * @return
     *     The ProductSn
     */
    public String getProductSn() {
        return ProductSn;
    }

    /**
     * 
     * @param ProductSn
     *     The ProductSn
     */
    public void setProductSn(String ProductSn) {
        this.ProductSn = ProductSn;
    }

    /**
     * 
     * @return
     *     The FeeNo
     */
    public String getFeeNo() {
        return FeeNo;
    }

    /**
     * 
     * @param FeeNo
     *     The FeeNo
     */
    public void setFeeNo(String FeeNo) {
        this.FeeNo = FeeNo;
    }

    /**
     * 
     * @return
     *     The FeeName
     */
    public String getFeeName() {
        return FeeName;
    }

    /**
     * 
     * @param FeeName
     *     The FeeName
     */
    public void setFeeName(String FeeName) {
        this.FeeName = FeeName;
    }

    /**
     * 
     * @return
     *     The ConsumeAmount
     */
    public String getConsumeAmount() {
        return ConsumeAmount;
    }

    /**
     * 
     * @param ConsumeAmount
     *     The ConsumeAmount
     */
    public void setConsumeAmount(String ConsumeAmount) {
        this.ConsumeAmount = ConsumeAmount;
    }

}
