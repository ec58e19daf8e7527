/*
 * Maps a home-banner response whose Data lists banner entries. bannerData is a static nested class
 * with a five-argument constructor, so entries can also be built in code without an outer
 * HomeBannerGson.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class HomeBannerGson extends BaseGson {

    public List<bannerData> Data;

    public static class bannerData {
        /**
         * AdvertiseType, Position and Orders are primitives, so each one reads as 0 when it is
         * missing from the data.
         */
        public int AdvertiseType;
        public String ArticleId;
        public String ImageUrl;
        /**
         * Kept as a plain string; nothing here parses it.
         */
        public String AdvertiseData;
        public String AdvertiseName;
        public String AdvertiseId;
        public int Position;
        public int Orders;

        /**
         * AdvertiseId, Position and Orders stay 0 or null.
         */
        public bannerData(int advertiseType, String articleId, String imageUrl, String advertiseData,
                          String advertiseName) {
            AdvertiseType = advertiseType;
            ArticleId = articleId;
            ImageUrl = imageUrl;
            AdvertiseData = advertiseData;
            AdvertiseName = advertiseName;
        }

        /**
         * Accessors exist only for the five constructor fields; AdvertiseId, Position and Orders
         * are reached through the public fields directly.
         */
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

        public void setAdvertiseData(String advertiseData) {
            AdvertiseData = advertiseData;
        }

        public String getAdvertiseName() {
            return AdvertiseName;
        }

        public void setAdvertiseName(String advertiseName) {
            AdvertiseName = advertiseName;
        }
    }
}
