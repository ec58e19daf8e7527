package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

public class GetArticleInfoData {

    @Expose
    private String ArticleId;
    @Expose
    private String BriefIntroduction;
    @Expose
    private String Content;
    @Expose
    private String ImageUrl;
    /**
     * Boxed Integer flags: null when absent. Unboxing them unchecked throws a
     * NullPointerException.
     */
    @Expose
    private Integer IsAdd;
    @Expose
    private Integer IsPraise;
    @Expose
    private Integer Orders;
    @Expose
    private Integer PraiseNum;
    @Expose
    private String PubDate;
    @Expose
    private String Title;
    @Expose
    private String TypeId;
    @Expose
    private String TypeName;
    @Expose
    private String Version;

    /**
     * Sets only five fields. ArticleId, BriefIntroduction, IsAdd, IsPraise, Orders, TypeId,
     * TypeName and Version stay null.
     */
    public GetArticleInfoData(String content, String imageUrl , Integer praiseNum,String pubDate,String title) {
        this.Content = content;
        this.ImageUrl = imageUrl;
        this.PraiseNum = praiseNum;
        this.PubDate = pubDate;
        this.Title = title;
    }

    /**
     * @return The ArticleId
     */
    public String getArticleId() {
        return ArticleId;
    }

    /**
     * @param ArticleId The ArticleId
     */
    public void setArticleId(String ArticleId) {
        this.ArticleId = ArticleId;
    }

    /**
     * @return The BriefIntroduction
     */
    public String getBriefIntroduction() {
        return BriefIntroduction;
    }

    /**
     * @param BriefIntroduction The BriefIntroduction
     */
    public void setBriefIntroduction(String BriefIntroduction) {
        this.BriefIntroduction = BriefIntroduction;
    }

    /**
     * @return The Content
     */
    public String getContent() {
        return Content;
    }

    /**
     * @param Content The Content
     */
    public void setContent(String Content) {
        this.Content = Content;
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
     * @return The IsPraise
     */
    public Integer getIsPraise() {
        return IsPraise;
    }

    /**
     * @param IsPraise The IsPraise
     */
    public void setIsPraise(Integer IsPraise) {
        this.IsPraise = IsPraise;
    }

    /**
     * @return The Orders
     */
    public Integer getOrders() {
        return Orders;
    }

    /**
     * @param Orders The Orders
     */
    public void setOrders(Integer Orders) {
        this.Orders = Orders;
    }

    /**
     * @return The PraiseNum
     */
    public Integer getPraiseNum() {
        return PraiseNum;
    }

    /**
     * @param PraiseNum The PraiseNum
     */
    public void setPraiseNum(Integer PraiseNum) {
        this.PraiseNum = PraiseNum;
    }

    /**
     * @return The PubDate
     */
    public String getPubDate() {
        return PubDate;
    }

    /**
     * @param PubDate The PubDate
     */
    public void setPubDate(String PubDate) {
        this.PubDate = PubDate;
    }

    /**
     * @return The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param Title The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * @return The TypeId
     */
    public String getTypeId() {
        return TypeId;
    }

    /**
     * @param TypeId The TypeId
     */
    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    /**
     * @return The TypeName
     */
    public String getTypeName() {
        return TypeName;
    }

    /**
     * @param TypeName The TypeName
     */
    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    /**
     * @return The Version
     */
    public String getVersion() {
        return Version;
    }

    /**
     * @param Version The Version
     */
    public void setVersion(String Version) {
        this.Version = Version;
    }
}
