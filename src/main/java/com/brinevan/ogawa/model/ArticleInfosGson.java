/*
 * Response body whose Data list holds article records. Each record is Serializable and can be
 * filled from JSON or built in code from eight values, and HOME_ITEM_KEY gives one shared key name
 * for it.
 */
package com.brinevan.ogawa.model;

import java.io.Serializable;
import java.util.List;

public class ArticleInfosGson extends BaseGson {

    public List<Data> Data;

    public static class Data implements Serializable{

        /**
         * A static field, so every record shares this one value.
         */
        public static String HOME_ITEM_KEY = "homeItemKey";

        public String ArticleId;
        public String BriefIntroduction;
        public String Content;
        public String ImageUrl;
        public Integer Orders;
        public Integer PraiseNum;
        public String PubDate;
        public String Title;
        public String TypeId;
        public String TypeName;
        public String Version;

        /**
         * Starts false because the constructor leaves it unset.
         */
        public boolean flag;

        /**
         * Sets eight fields from its arguments, while Orders, TypeId and TypeName stay null. Mind
         * the parameter order: praiseNum comes before title, and Content, PubDate and Version come
         * last. Swapping two String arguments still compiles but fills the wrong fields.
         */
        public Data(String articleId, String briefIntroduction, String imageUrl, Integer praiseNum,String title,String Content,String PubDate,String Version) {
            this.ArticleId = articleId;
            this.BriefIntroduction = briefIntroduction;
            this.ImageUrl = imageUrl;
            this.PraiseNum = praiseNum;
            this.Title = title;
            this.Content = Content;
            this.PubDate = PubDate;
            this.Version = Version;
        }

        public String getArticleId() {
            return ArticleId;
        }

        public void setArticleId(String articleId) {
            ArticleId = articleId;
        }

        public String getBriefIntroduction() {
            return BriefIntroduction;
        }

        public void setBriefIntroduction(String briefIntroduction) {
            BriefIntroduction = briefIntroduction;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        /**
         * Returns the boxed value, which is null when unset, so unboxing it to int can throw
         * NullPointerException.
         */
        public Integer getPraiseNum() {
            return PraiseNum;
        }

        public void setPraiseNum(Integer praiseNum) {
            PraiseNum = praiseNum;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }
    }

}
