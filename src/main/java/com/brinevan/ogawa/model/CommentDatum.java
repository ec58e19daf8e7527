package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

/**
 * A single comment. The To* fields describe the user or comment being replied to.
 */
public class CommentDatum {

    @Expose
    private String Content;
    @Expose
    private String CreateTime;
    @Expose
    private String Id;
    @Expose
    private String ImageUrl;
    /**
     * Boxed Boolean: null when absent. Unboxing it in a condition without a check throws a
     * NullPointerException.
     */
    @Expose
    private Boolean IsDisabled;
    /**
     * Boxed, so a missing flag is null, distinct from any numeric value.
     */
    @Expose
    private Integer IsUser;
    @Expose
    private String Mobile;
    @Expose
    private String PostId;
    /**
     * Refers to another comment by Id. It is null or absent when the comment is not a reply.
     */
    @Expose
    private String ToCommentId;
    @Expose
    private String ToImage;
    /**
     * The same kind of flag as IsUser, but for the target of the reply, and boxed the same way.
     */
    @Expose
    private Integer ToIsUser;
    @Expose
    private String ToMobile;
    @Expose
    private String ToName;
    @Expose
    private String UserId;
    @Expose
    private String UserImage;
    @Expose
    private String UserName;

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
     * @return The CreateTime
     */
    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * @param CreateTime The CreateTime
     */
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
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
     * @return The IsDisabled
     */
    public Boolean getIsDisabled() {
        return IsDisabled;
    }

    /**
     * @param IsDisabled The IsDisabled
     */
    public void setIsDisabled(Boolean IsDisabled) {
        this.IsDisabled = IsDisabled;
    }

    /**
     * @return The IsUser
     */
    public Integer getIsUser() {
        return IsUser;
    }

    /**
     * @param IsUser The IsUser
     */
    public void setIsUser(Integer IsUser) {
        this.IsUser = IsUser;
    }

    /**
     * @return The Mobile
     */
    public String getMobile() {
        return Mobile;
    }

    /**
     * @param Mobile The Mobile
     */
    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    /**
     * @return The PostId
     */
    public String getPostId() {
        return PostId;
    }

    /**
     * @param PostId The PostId
     */
    public void setPostId(String PostId) {
        this.PostId = PostId;
    }

    /**
     * @return The ToCommentId
     */
    public String getToCommentId() {
        return ToCommentId;
    }

    /**
     * @param ToCommentId The ToCommentId
     */
    public void setToCommentId(String ToCommentId) {
        this.ToCommentId = ToCommentId;
    }

    /**
     * @return The ToImage
     */
    public String getToImage() {
        return ToImage;
    }

    /**
     * @param ToImage The ToImage
     */
    public void setToImage(String ToImage) {
        this.ToImage = ToImage;
    }

    /**
     * @return The ToIsUser
     */
    public Integer getToIsUser() {
        return ToIsUser;
    }

    /**
     * @param ToIsUser The ToIsUser
     */
    public void setToIsUser(Integer ToIsUser) {
        this.ToIsUser = ToIsUser;
    }

    /**
     * @return The ToMobile
     */
    public String getToMobile() {
        return ToMobile;
    }

    /**
     * @param ToMobile The ToMobile
     */
    public void setToMobile(String ToMobile) {
        this.ToMobile = ToMobile;
    }

    /**
     * @return The ToName
     */
    public String getToName() {
        return ToName;
    }

    /**
     * @param ToName The ToName
     */
    public void setToName(String ToName) {
        this.ToName = ToName;
    }

    /**
     * @return The UserId
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * @param UserId The UserId
     */
    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * @return The UserImage
     */
    public String getUserImage() {
        return UserImage;
    }

    /**
     * @param UserImage The UserImage
     */
    public void setUserImage(String UserImage) {
        this.UserImage = UserImage;
    }

    /**
     * @return The UserName
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * @param UserName The UserName
     */
    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

}
