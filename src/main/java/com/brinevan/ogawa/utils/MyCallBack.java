/*
 * Turns an xUtils string callback into two hooks: transport errors pass their message to getFail,
 * and a reply body reaches getSuccess only when it starts with "{".
 */
package com.brinevan.ogawa.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 所有Json String 返回都要经过它具体实现要实现的两个方法
 * 如果json存在异常那么就返回getFail的错误信息  否则返回 getSuccess的Json String
 */
public abstract class MyCallBack extends RequestCallBack<String> {
    @Override
    public void onFailure(HttpException e, String s) {
        getFail(s);
    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        // A body such as [1,2], or one that begins with whitespace, goes to getFail instead.
        if (!stringResponseInfo.result.startsWith("{")) {
            getFail("Json 格式有误.");
        } else {
            getSuccess(stringResponseInfo.result);
        }
    }

    public abstract void getFail(String jsonStr);

    public abstract void getSuccess(String jsonStr);
}
