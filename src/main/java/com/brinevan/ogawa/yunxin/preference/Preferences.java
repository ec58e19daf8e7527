package com.brinevan.ogawa.yunxin.preference;

import com.brinevan.ogawa.utils.SPUtils;

/** The IM account and token kept between starts. */
public class Preferences {
    /**
     * The stored data lives under these key names. Renaming a key loses what earlier starts saved.
     */
    public static void saveUserAccount(String account) {
        SPUtils.setString("yunxin_account", account);
    }

    public static void saveUserToken(String token) {
        SPUtils.setString("yunxin_token", token);
    }
}
