package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

/**
 * Gson model for a post. Field names match the JSON keys exactly, including their capital first
 * letters, so renaming a field breaks the mapping unless a serialized name is added.
 */
public class GetPostInfoData {

    /**
     * Expose only matters when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; a field without it is then skipped in both directions.
     */
    @Expose
    private String Content;
    @Expose
    private String CreateTime;
    @Expose
    private String DiscussionId;
    @Expose
    private String DiscussionImage;
    @Expose
    private String DiscussionName;
    @Expose
    private String Id;
    @Expose
    private String ImageUrl;
    /**
     * The flags and counters are boxed Integer, so a key missing from the JSON leaves them null,
     * and unboxing them into int throws.
     */
    @Expose
    private Integer IsAdd;
    @Expose
    private Integer IsPraise;
    @Expose
    private Integer IsUser;
    @Expose
    private String Mobile;
    @Expose
    private Integer PraiseNum;
    @Expose
    private Integer ReadRight;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives, such as a String, a
     * number, a map or a list; callers must check the type before casting.
     */
    @Expose
    private Object ReadRightName;
    @Expose
    private Integer ReviewNum;
    @Expose
    private String StatusId;
    @Expose
    private String Title;
    @Expose
    private String TypeId;
    @Expose
    private String TypeName;
    @Expose
    private String UserId;
    @Expose
    private String UserName;
    @Expose
    private String Version;
    
    
    @Expose
    private String UserImage;

    
    
    
    /**
     * Sets only the listed fields; all ids, flags and the other counters stay null. Gson does not
     * call this constructor when it deserializes.
     */
    public GetPostInfoData(String content,String createTime, String imageUrl,
            String userImage, Integer praiseNum, Integer reviewNum,
            String title, String userName) {
        super();
        Content=content;
        CreateTime = createTime;
        ImageUrl = imageUrl;
        PraiseNum = praiseNum;
        ReviewNum = reviewNum;
        Title = title;
        UserName = userName;
        UserImage = userImage;
    }

    /**
     * UserImage has no Javadoc like the other accessors but follows the same plain get/set
     * pattern.
     */
    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    /**
     * 
     * @return The Content
     */
    public String getContent() {
        return Content;
    }

    /**
     * 
     * @param Content
     *     The Content
     */
    public void setContent(String Content) {
        this.Content = Content;
    }


    
    /**
     * 
     * @return
     *     The CreateTime
     */
    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * 
     * @param CreateTime
     *     The CreateTime
     */
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    /**
     * 
     * @return
     *     The DiscussionId
     */
    public String getDiscussionId() {
        return DiscussionId;
    }

    /**
     * 
     * @param DiscussionId
     *     The DiscussionId
     */
    public void setDiscussionId(String DiscussionId) {
        this.DiscussionId = DiscussionId;
    }

    /**
     * 
     * @return
     *     The DiscussionImage
     */
    public String getDiscussionImage() {
        return DiscussionImage;
    }

    /**
     * 
     * @param DiscussionImage
     *     The DiscussionImage
     */
    public void setDiscussionImage(String DiscussionImage) {
        this.DiscussionImage = DiscussionImage;
    }

    /**
     * 
     * @return
     *     The DiscussionName
     */
    public String getDiscussionName() {
        return DiscussionName;
    }

    /**
     * 
     * @param DiscussionName
     *     The DiscussionName
     */
    public void setDiscussionName(String DiscussionName) {
        this.DiscussionName = DiscussionName;
    }

    /**
     * 
     * @return
     *     The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * 
     * @param Id
     *     The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * 
     * @return
     *     The ImageUrl
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * 
     * @param ImageUrl
     *     The ImageUrl
     */
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    /**
     * 
     * @return
     *     The IsAdd
     */
    public Integer getIsAdd() {
        return IsAdd;
    }

    /**
     * 
     * @param IsAdd
     *     The IsAdd
     */
    public void setIsAdd(Integer IsAdd) {
        this.IsAdd = IsAdd;
    }

    /**
     * 
     * @return
     *     The IsPraise
     */
    public Integer getIsPraise() {
        return IsPraise;
    }

    /**
     * 
     * @param IsPraise
     *     The IsPraise
     */
    public void setIsPraise(Integer IsPraise) {
        this.IsPraise = IsPraise;
    }

    /**
     * 
     * @return
     *     The IsUser
     */
    public Integer getIsUser() {
        return IsUser;
    }

    /**
     * 
     * @param IsUser
     *     The IsUser
     */
    public void setIsUser(Integer IsUser) {
        this.IsUser = IsUser;
    }

    /**
     * 
     * @return
     *     The Mobile
     */
    public String getMobile() {
        return Mobile;
    }

    /**
     * 
     * @param Mobile
     *     The Mobile
     */
    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    /**
     * 
     * @return
     *     The PraiseNum
     */
    public Integer getPraiseNum() {
        return PraiseNum;
    }

    /**
     * 
     * @param PraiseNum
     *     The PraiseNum
     */
    public void setPraiseNum(Integer PraiseNum) {
        this.PraiseNum = PraiseNum;
    }

    /**
     * 
     * @return
     *     The ReadRight
     */
    public Integer getReadRight() {
        return ReadRight;
    }

    /**
     * 
     * @param ReadRight
     *     The ReadRight
     */
    public void setReadRight(Integer ReadRight) {
        this.ReadRight = ReadRight;
    }

    /**
     * 
     * @return
     *     The ReadRightName
     */
    public Object getReadRightName() {
        return ReadRightName;
    }

    /**
     * 
     * @param ReadRightName
     *     The ReadRightName
     */
    public void setReadRightName(Object ReadRightName) {
        this.ReadRightName = ReadRightName;
    }

    /**
     * 
     * @return
     *     The ReviewNum
     */
    public Integer getReviewNum() {
        return ReviewNum;
    }

    /**
     * 
     * @param ReviewNum
     *     The ReviewNum
     */
    public void setReviewNum(Integer ReviewNum) {
        this.ReviewNum = ReviewNum;
    }

    /**
     * 
     * @return
     *     The StatusId
     */
    public String getStatusId() {
        return StatusId;
    }

    /**
     * 
     * @param StatusId
     *     The StatusId
     */
    public void setStatusId(String StatusId) {
        this.StatusId = StatusId;
    }

    /**
     * 
     * @return
     *     The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * 
     * @param Title
     *     The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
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
     *     The UserId
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * 
     * @param UserId
     *     The UserId
     */
    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * 
     * @return
     *     The UserName
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * 
     * @param UserName
     *     The UserName
     */
    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    /**
     * 
     * @return
     *     The Version
     */
    public String getVersion() {
        return Version;
    }

    /**
     * 
     * @param Version
     *     The Version
     */
    public void setVersion(String Version) {
        this.Version = Version;
    }

}
