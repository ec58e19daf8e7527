package com.brinevan.ogawa.model;

import java.util.List;

public class HomeBannerGson extends BaseGson {

    public List<bannerData> Data;

    /**
     * Static nested class, so code outside can build a banner with new
     * HomeBannerGson.bannerData(...).
     */
    public static class bannerData {
        public int AdvertiseType;
        public String ArticleId;
        public String ImageUrl;
        public String AdvertiseData;
        public String AdvertiseName;
        public String AdvertiseId;
        public int Position;
        public int Orders;

        /**
         * advertiseName is accepted but not stored, so AdvertiseName stays null after this
         * constructor. AdvertiseId, Position and Orders stay 0 or null.
         */
        public bannerData(int advertiseType, String articleId, String imageUrl, String advertiseData,
                          String advertiseName) {
            AdvertiseType = advertiseType;
            ArticleId = articleId;
            ImageUrl = imageUrl;
            AdvertiseData = advertiseData;
        }

        public int getAdvertiseType() {
            return AdvertiseType;
        }

        public void setAdvertiseType(int advertiseType) {
            AdvertiseType = advertiseType;
        }

        public String getArticleId() {
            return ArticleId;
        }

        public void setArticleId(String articleId) {
            ArticleId = articleId;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getAdvertiseData() {
            return AdvertiseData;
        }

        /**
         * The body is empty, so this call leaves AdvertiseData unchanged.
         */
        public void setAdvertiseData(String advertiseData) {
        }

        /**
         * Returns AdvertiseData, not AdvertiseName.
         */
        public String getAdvertiseName() {
            return AdvertiseData;
        }

        /**
         * The body is empty, so the name is never changed through this setter.
         */
        public void setAdvertiseName(String advertiseName) {
        }
    }
}
