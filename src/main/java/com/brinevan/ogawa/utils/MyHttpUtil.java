/*
 * Sends HTTP requests through xUtils, creating a new HttpUtils for each call with caching off and
 * an 8000 ms timeout; sendPostRequest uses 4000 ms instead. Three methods build a flat JSON object
 * from a string map, with every value quoted and keys and values passed through escape.
 * sendPostRequestWithExtral can also add one unquoted JSON value. Replies go to the caller's
 * RequestCallBack, and UnsupportedEncodingException passes up to callers.
 */
package com.brinevan.ogawa.utils;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

public class MyHttpUtil {
    private final static String TAG = MyHttpUtil.class.getCanonicalName();
    /**
     * 发送带文件参数的POST请求
     *
     * @param url
     * @param requestParams
     * @param requestCallBack
     * @throws UnsupportedEncodingException
     */

    public static void sendPostRequestWithFile(String url, RequestParams requestParams, RequestCallBack<String> requestCallBack) throws UnsupportedEncodingException {
        // Sends the caller's RequestParams as they are, so any fields or files already added to
        // them make up the body.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(8000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
    }


    /**
     * Each map entry becomes one quoted pair, in the map's iteration order. For {ProductSn=A1} the
     * loop gives {"ProductSn":"A1", and the last comma is cut before the closing brace is added,
     * which yields {"ProductSn":"A1"}.
     */
    public static void sendPostRequest(String url, Map<String, String> messageMap, RequestCallBack<String> requestCallBack) throws UnsupportedEncodingException {
        String msgParams = null;
        StringBuilder builder = new StringBuilder();
        if (messageMap != null) {
            builder.append("{");
            Set<Map.Entry<String, String>> set = messageMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                builder.append("\"" + escape(entry.getKey()) + "\":\"" + escape(entry.getValue()) + "\"");
                builder.append(",");
            }
            msgParams = builder.toString();
            msgParams = msgParams.substring(0, msgParams.length() - 1);
            msgParams = msgParams + "}";
        }
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        // The body is encoded as UTF-8 and sent with content type application/json.
        StringEntity stringEntity = new StringEntity(msgParams, "UTF-8");
        params.setBodyEntity(stringEntity);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(4000);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    public static void sendPostRequestWithExtral(String url, String extralName, String extral, Map<String, String> messageMap, RequestCallBack<String> requestCallBack) throws UnsupportedEncodingException {
        // Stays empty when messageMap is null, so the body is then an empty string.
        String msgParams = "";
        StringBuilder builder = new StringBuilder();
        if (messageMap != null) {
            builder.append("{");
            Set<Map.Entry<String, String>> set = messageMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append("\"" + escape(entry.getKey()) + "\":\"" + escape(entry.getValue()) + "\"");
                builder.append(",");
            }
            // extral is written without quotes after the last comma, so it must already be valid
            // JSON. For map {a=1}, name List and extral [1,2], the body is {"a":"1","List":[1,2]}.
            if (extral != null) {
                builder.append("\"" + extralName + "\":" + extral);
            } else if (!messageMap.isEmpty()) {
                builder.deleteCharAt(builder.length() - 1);
            }
            msgParams = builder.toString();
            msgParams = msgParams + "}";

        }
        Log.e(TAG, "the post message is :" + msgParams);

        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        StringEntity stringEntity = new StringEntity(msgParams, "UTF-8");
        params.setBodyEntity(stringEntity);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(8000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * @param url
     * @param requestCallBack
     */
    public static void sendGetRequest(String url, RequestCallBack<String> requestCallBack) {
        // Query parameters must already be in url, since no params are passed.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(8000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallBack);
    }


    /**
     * Like sendGetRequest, but passes RequestParams for xUtils to add to the GET request.
     */
    public static void sendAnotherGetRequest(String url, RequestParams requestParams, RequestCallBack<String> requestCallBack) throws UnsupportedEncodingException {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(8000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, requestCallBack);

    }

    /**
     * 发送含文件的POST请求
     *
     * @param url
     * @param messageMap
     * @param filepath
     * @param requestCallBack
     * @throws UnsupportedEncodingException
     */
    public static void sendPostRequestpicture(String url, Map<String, String> messageMap, String filepath, RequestCallBack<String> requestCallBack) throws UnsupportedEncodingException {
        // The JSON built here is only written to the log; the request sends the fields as form
        // parts instead.
        String msgParams = null;
        StringBuilder builder = new StringBuilder();
        if (messageMap != null) {
            builder.append("{");
            Set<Map.Entry<String, String>> set = messageMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                builder.append("\"" + escape(entry.getKey()) + "\":\"" + escape(entry.getValue()) + "\"");
                builder.append(",");
            }
            msgParams = builder.toString();
            msgParams = msgParams.substring(0, msgParams.length() - 1);
            msgParams = msgParams + "}";
        }

        Log.e(TAG, "the post message is :" + msgParams);

        RequestParams params = new RequestParams();
        // A body entity would take the place of the file, so the fields go as form parts beside it.
        for (Map.Entry<String, String> entry : messageMap.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // The file is sent under the part name ImagePath.
        params.addBodyParameter("ImagePath", new File(filepath));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(8000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * 转义 JSON 字符串中的反斜杠和引号
     */
    private static String escape(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. The input a"b\ becomes a\"b\\.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
