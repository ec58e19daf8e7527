package com.brinevan.ogawa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话题列表
 *
 */
public class Publish extends BaseGson {

	/**
	 * The list type is the inner class named Data, which shares its name with this field.
	 */
	public List<Data>	Data;

	public class Myimageurl implements Serializable {
		//图片完整路径
		public String	ImageUrl;
		//图片
		public String	 SmallImageUrl;
	}

	/**
	 * Serializable lets items pass between screens; as an inner class it also serializes its
	 * outer Publish (Serializable through BaseGson), and its images are Myimageurl, Serializable too.
	 */
	public class Data implements Serializable	  {

		/**
		 * This is a key for passing one item, not a JSON field, since Gson skips static fields.
		 */
		public static final String	 Community_ITEM_KEY		= "communityItemKey";

		/**
		 * This is local state only, and it defaults to false whenever the JSON has no such key.
		 */
		public boolean flag = false;
		//版本
		public String Version;
		//话题标题
		public String	 Title;

		public String CreateTime;
		//话题回复数量
		public int	ReviewNum;
		//话题讨论名称
		public String	 DiscussionName;
		//话题完整图片集合
		public List<Myimageurl>	ImageUrlList;
		//主话题创建人手机号
		public String	Mobile;
		//主话题主键
		public String	Id;
		//当前用户是否为发单人
		public int	IsUser;
		//话题内容
		public String	 Content;
		//用户名称
		public String	 UserName;
		//话题类型
		public String	TypeId;
		//状态
		public String	StatusId;
		//话题讨论ID
		public String DiscussionId;
		//话题类型名称
		public String	 TypeName;
		//话题头像
		public String	DiscussionImage;
		//用户主键
		public String	UserId;
		//用户头像
		public String	UserImage;
		//话题点赞数量
		public int	PraiseNum;
	}

}
