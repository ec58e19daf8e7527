// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): its contact caches.
package com.netease.nim.uikit.cache;

public class DataCacheManager {
    /**
     * Builds no cache here, unlike the kit.
     */
    public static void buildDataCacheAsync() {
    }
}
