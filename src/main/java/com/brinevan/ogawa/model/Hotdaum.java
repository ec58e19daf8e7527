package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 热帖
 */
public class Hotdaum implements Serializable{

    /**
     * Item behind the hot-post list, passed between screens as Serializable under
     * Community_ITEM_KEY. ImageUrlList holds urllist, which is Serializable too.
     */
    @Expose
    private String ArticleId;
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
    /**
     * The JSON key is ResultImageUrl, but the public accessors are named getImageUrl and
     * setImageUrl.
     */
    @Expose
    private String ResultImageUrl;
    @Expose
    private Integer IsUser;
    @Expose
    private String Mobile;
    @Expose
    private Integer PraiseNum;
    @Expose
    private Integer ReadRight;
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
     * Unlike GetPostInfoData, IsAdd and IsPraise are primitives, so a missing key reads as 0.
     */
    @Expose
    private int IsAdd;
    @Expose
    private int IsPraise;
    /**
     * flag and position are exposed too, so they are included when this object is written to JSON
     * with an Expose-only Gson.
     */
    @Expose
    private boolean flag;
    @Expose
    private List<urllist> ImageUrlList;



    @Expose
    private int position;

    /**
     * Leaves ArticleId, the discussion fields, ResultImageUrl and ImageUrlList unset. The
     * parameter named Version shadows the field, hence this.Version.
     */
    public Hotdaum(String content,String createTime,String id, String resultImageUrl,
                   String userImage,Integer praiseNum, Integer reviewNum, String title, int position, String userName,
                   String Version) {
        Content=content;
        CreateTime = createTime;
        Id = id;
        PraiseNum = praiseNum;
        ReviewNum = reviewNum;
        Title = title;
        this.Version=Version;
        this.position=position;
        UserName = userName;
        UserImage = userImage;
    }
    /**
     * Returns the field itself, so changes made by the caller show up in this object. It is null
     * until set or deserialized.
     */
    public List<urllist> getList() {
        return ImageUrlList;
    }
    public void setList(List<urllist> url) {
        ImageUrlList =url;
    }
    /**
     * Mutable public static key, not final; reassigning it changes the key for every user.
     */
    public static String Community_ITEM_KEY = "communityItemKey";

    public int getposition() {
        return position;
    }

    public void setposition(int position) {
        this.position= position;
    }

    public boolean getflag() {
        return flag;
    }

    /**
     * Takes a boxed Boolean; passing null throws when it is unboxed into the boolean field.
     */
    public void setflag(Boolean flag) {
        this.flag = flag;
    }

    /**
     *
     * @return
     *The ArticleId
     */
    public String getArticleId() {
        return ArticleId;
    }

    /**
     *
     * @param ArticleId
     *The ArticleId
     */
    public void setArticleId(String ArticleId) {
        this.ArticleId = ArticleId;
    }
    /**
     *
     * @return
     *     The Content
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
        return ResultImageUrl;
    }

    /**
     *
     * @param imageUrl
     *     The ImageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.ResultImageUrl= imageUrl;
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
     *     The UserImage
     */
    public String getUserImage() {
        return UserImage;
    }

    /**
     *
     * @param UserImage
     *     The UserImage
     */
    public void setUserImage(String UserImage) {
        this.UserImage = UserImage;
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
    public int getIsAdd() {
        return IsAdd;
    }

    public void setIsAdd(int IsAdd) {
        this.IsAdd = IsAdd;
    }

    public int getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(int IsPraise) {
        this.IsPraise = IsPraise;
    }
    /**
     * Inner, non-static class: Gson can fill it, but manual creation needs a Hotdaum instance.
     */
    public class urllist implements Serializable{
        public String SmallImageUrl;
        public String ImageUrl;

    }

}
