package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

public class Datum {

    @Expose
    private String CircleId;
    @Expose
    private String Describe;
    @Expose
    private String Id;
    @Expose
    private String ImageUrl;
    /**
     * Boxed, so an absent value stays null.
     */
    @Expose
    private Integer IsAdd;
    /**
     * Boxed Boolean: null when absent. Check it before use in a condition.
     */
    @Expose
    private Boolean IsRecommend;
    @Expose
    private String Name;
    @Expose
    private Integer PeopleNum;

    /**
     * Only Id and Name are filled; every other field stays null.
     */
    public Datum(String Id ,String Name){
        this.Id = Id;
        this.Name = Name;
    }

    /**
     * @return The CircleId
     */
    public String getCircleId() {
        return CircleId;
    }

    /**
     * @param CircleId The CircleId
     */
    public void setCircleId(String CircleId) {
        this.CircleId = CircleId;
    }

    /**
     * @return The Describe
     */
    public String getDescribe() {
        return Describe;
    }

    /**
     * @param Describe The Describe
     */
    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    /**
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * @return The ImageUrl
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * @param ImageUrl The ImageUrl
     */
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    /**
     * @return The IsAdd
     */
    public Integer getIsAdd() {
        return IsAdd;
    }

    /**
     * @param IsAdd The IsAdd
     */
    public void setIsAdd(Integer IsAdd) {
        this.IsAdd = IsAdd;
    }

    /**
     * @return The IsRecommend
     */
    public Boolean getIsRecommend() {
        return IsRecommend;
    }

    /**
     * @param IsRecommend The IsRecommend
     */
    public void setIsRecommend(Boolean IsRecommend) {
        this.IsRecommend = IsRecommend;
    }

    /**
     * @return The Name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param Name The Name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * @return The PeopleNum
     */
    public Integer getPeopleNum() {
        return PeopleNum;
    }

    /**
     * @param PeopleNum The PeopleNum
     */
    public void setPeopleNum(Integer PeopleNum) {
        this.PeopleNum = PeopleNum;
    }

}
