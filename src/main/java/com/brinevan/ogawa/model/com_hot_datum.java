package com.brinevan.ogawa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class com_hot_datum  implements Serializable{

	/**
	 * This is a static key for passing one item, skipped by Gson and not final.
	 */
	public static String	 Community_ITEM_KEY		= "communityItemKey";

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
	 * Integer wrappers stay null when a key is missing, so unboxing such as int n = getPraiseNum()
	 * throws NullPointerException.
	 */
	@Expose
	private Integer IsUser;
	@Expose
	private String Mobile;
	@Expose
	private Integer PraiseNum;
	@Expose
	private Integer ReadRight;
	/**
	 * This is typed as Object, so Gson yields a String, Double, list or map depending on the JSON,
	 * and callers must check the type before casting.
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
	/**
	 * UserImage is also Object, so it is not guaranteed to be a String even if it holds a URL.
	 */
	@Expose
	private Object UserImage;
	@Expose
	private String UserName;
	@Expose
	private String Version;

	/**
	 *
	 * @return
	 * The Content
	 */
	public String getContent() {
		return Content;
	}

	/**
	 *
	 * @param Content
	 * The Content
	 */
	public void setContent(String Content) {
		this.Content = Content;
	}

	/**
	 *
	 * @return
	 * The CreateTime
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 *
	 * @param CreateTime
	 * The CreateTime
	 */
	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	/**
	 *
	 * @return
	 * The DiscussionId
	 */
	public String getDiscussionId() {
		return DiscussionId;
	}

	/**
	 *
	 * @param DiscussionId
	 * The DiscussionId
	 */
	public void setDiscussionId(String DiscussionId) {
		this.DiscussionId = DiscussionId;
	}

	/**
	 *
	 * @return
	 * The DiscussionImage
	 */
	public String getDiscussionImage() {
		return DiscussionImage;
	}

	/**
	 *
	 * @param DiscussionImage
	 * The DiscussionImage
	 */
	public void setDiscussionImage(String DiscussionImage) {
		this.DiscussionImage = DiscussionImage;
	}

	/**
	 *
	 * @return
	 * The DiscussionName
	 */
	public String getDiscussionName() {
		return DiscussionName;
	}

	/**
	 *
	 * @param DiscussionName
	 * The DiscussionName
	 */
	public void setDiscussionName(String DiscussionName) {
		this.DiscussionName = DiscussionName;
	}

	/**
	 *
	 * @return
	 * The Id
	 */
	public String getId() {
		return Id;
	}

	/**
	 *
	 * @param Id
	 * The Id
	 */
	public void setId(String Id) {
		this.Id = Id;
	}

	/**
	 *
	 * @return
	 * The ImageUrl
	 */
	public String getImageUrl() {
		return ImageUrl;
	}

	/**
	 *
	 * @param ImageUrl
	 * The ImageUrl
	 */
	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}

	/**
	 *
	 * @return
	 * The IsUser
	 */
	public Integer getIsUser() {
		return IsUser;
	}

	/**
	 *
	 * @param IsUser
	 * The IsUser
	 */
	public void setIsUser(Integer IsUser) {
		this.IsUser = IsUser;
	}

	/**
	 *
	 * @return
	 * The Mobile
	 */
	public String getMobile() {
		return Mobile;
	}

	/**
	 *
	 * @param Mobile
	 * The Mobile
	 */
	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	/**
	 *
	 * @return
	 * The PraiseNum
	 */
	public Integer getPraiseNum() {
		return PraiseNum;
	}

	/**
	 *
	 * @param PraiseNum
	 * The PraiseNum
	 */
	public void setPraiseNum(Integer PraiseNum) {
		this.PraiseNum = PraiseNum;
	}

	/**
	 *
	 * @return
	 * The ReadRight
	 */
	public Integer getReadRight() {
		return ReadRight;
	}

	/**
	 *
	 * @param ReadRight
	 * The ReadRight
	 */
	public void setReadRight(Integer ReadRight) {
		this.ReadRight = ReadRight;
	}

	/**
	 *
	 * @return
	 * The ReadRightName
	 */
	public Object getReadRightName() {
		return ReadRightName;
	}

	/**
	 *
	 * @param ReadRightName
	 * The ReadRightName
	 */
	public void setReadRightName(Object ReadRightName) {
		this.ReadRightName = ReadRightName;
	}

	/**
	 *
	 * @return
	 * The ReviewNum
	 */
	public Integer getReviewNum() {
		return ReviewNum;
	}

	/**
	 *
	 * @param ReviewNum
	 * The ReviewNum
	 */
	public void setReviewNum(Integer ReviewNum) {
		this.ReviewNum = ReviewNum;
	}

	/**
	 *
	 * @return
	 * The StatusId
	 */
	public String getStatusId() {
		return StatusId;
	}

	/**
	 *
	 * @param StatusId
	 * The StatusId
	 */
	public void setStatusId(String StatusId) {
		this.StatusId = StatusId;
	}

	/**
	 *
	 * @return
	 * The Title
	 */
	public String getTitle() {
		return Title;
	}

	/**
	 *
	 * @param Title
	 * The Title
	 */
	public void setTitle(String Title) {
		this.Title = Title;
	}

	/**
	 *
	 * @return
	 * The TypeId
	 */
	public String getTypeId() {
		return TypeId;
	}

	/**
	 *
	 * @param TypeId
	 * The TypeId
	 */
	public void setTypeId(String TypeId) {
		this.TypeId = TypeId;
	}

	/**
	 *
	 * @return
	 * The TypeName
	 */
	public String getTypeName() {
		return TypeName;
	}

	/**
	 *
	 * @param TypeName
	 * The TypeName
	 */
	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}

	/**
	 *
	 * @return
	 * The UserId
	 */
	public String getUserId() {
		return UserId;
	}

	/**
	 *
	 * @param UserId
	 * The UserId
	 */
	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	/**
	 *
	 * @return
	 * The UserImage
	 */
	public Object getUserImage() {
		return UserImage;
	}

	/**
	 *
	 * @param UserImage
	 * The UserImage
	 */
	public void setUserImage(Object UserImage) {
		this.UserImage = UserImage;
	}

	/**
	 *
	 * @return
	 * The UserName
	 */
	public String getUserName() {
		return UserName;
	}

	/**
	 *
	 * @param UserName
	 * The UserName
	 */
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	/**
	 *
	 * @return
	 * The Version
	 */
	public String getVersion() {
		return Version;
	}

	/**
	 *
	 * @param Version
	 * The Version
	 */
	public void setVersion(String Version) {
		this.Version = Version;
	}


}
