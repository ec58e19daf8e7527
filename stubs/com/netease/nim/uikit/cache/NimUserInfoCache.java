// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the profiles it knows.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();
    private final Map<String, NimUserInfo> users = new HashMap<String, NimUserInfo>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    public NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    /**
     * notify is ignored; no observers are told here.
     */
    public void addOrUpdateUsers(List<NimUserInfo> list, boolean notify) {
        for (NimUserInfo u : list) {
            users.put(u.getAccount(), u);
        }
    }
}
