/*
 * Response body whose Data list holds community posts. Each MyCommunityInfo is filled from JSON or
 * built in code from eleven values, and offers getters and setters for its flag, praise count and
 * review count.
 */
package com.brinevan.ogawa.model;

import com.brinevan.ogawa.community.CommunityFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityInfo extends BaseGson {
    public List<MyCommunityInfo> Data;

    public class MyCommunityInfo implements Serializable {
        /**
         * An instance field rather than static, so it can only be read through an existing post
         * object.
         */
        public final String Community_ITEM_KEY = "communityItemKey";

        public int IsUser;
        public String ArticleId;
        public String Content;
        public String CreateTime;
        public int IsAdd;
        public String DiscussionId;
        public String DiscussionImage;
        public String DiscussionName;
        public String Id;
        public int IsPraise;
        public String Mobile;

        public int PraiseNum;
        public int ReviewNum;
        /**
         * Set by the constructor from its position argument.
         */
        public int POSITION;
        public String Title;
        public String UserId;
        public String UserImage;
        public String UserName;
        public String Version;

        /**
         * Starts as an empty list, so a post built through the constructor always has a non-null
         * list to add to.
         */
        public List<CommunityFragment.myList> ImageUrlList=new ArrayList<>();

        public boolean flag;

        /**
         * Copies the elements of imageUrlList into this object's own list instead of keeping the
         * caller's list, so later adds or removes on either list don't affect the other. A null
         * imageUrlList throws NullPointerException. IsUser, IsAdd and IsPraise stay 0, ArticleId,
         * DiscussionId and the other unset Strings stay null, and flag stays false.
         */
        public MyCommunityInfo(String content, String createTime, String id, int praiseNum, int reviewNum,
                               int position, String title, String userImage, String userName, String version,
                               List<CommunityFragment.myList> imageUrlList) {
            this.Content = content;
            this.CreateTime = createTime;
            this.Id = id;
            this.PraiseNum = praiseNum;
            this.ReviewNum = reviewNum;
            this.POSITION = position;
            this.Title = title;
            this.UserImage = userImage;
            this.UserName = userName;
            this.Version=version;
            this.ImageUrlList.addAll(imageUrlList);
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public int getPraiseNum() {
            return PraiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            PraiseNum = praiseNum;
        }

        public int getReviewNum() {
            return ReviewNum;
        }

        public void setReviewNum(int reviewNum) {
            ReviewNum = reviewNum;
        }
    }
}
