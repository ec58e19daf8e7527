// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): real HTTP over HttpURLConnection on a background thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.UUID;

public class HttpUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private int timeout = 15000;

    public void configCurrentHttpCacheExpiry(long expiry) {
        // no cache is kept, so there is nothing to expire
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Each call starts its own daemon thread and returns nothing, unlike xUtils, whose send runs
     * requests on a shared thread pool and returns an HttpHandler for cancelling them.
     */
    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        }, "xutils-http");
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Runnable result;
        try {
            HttpURLConnection c = open(method, url, params);
            final int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            final String body = in == null ? "" : new String(readAll(in), UTF8);
            final String reason = c.getResponseMessage();
            c.disconnect();
            // Only onSuccess or onFailure is ever called here, whereas xUtils also calls the
            // callback's onStart and onLoading, which this stub's RequestCallBack does not
            // declare.
            if (code >= 200 && code < 300) {
                result = new Runnable() {
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>(code, (T) body));
                    }
                };
            } else {
                result = new Runnable() {
                    public void run() {
                        callBack.onFailure(new HttpException(code, reason), reason);
                    }
                };
            }
        } catch (final IOException e) {
            result = new Runnable() {
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            };
        }
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(result);
        } else {
            result.run(); // plain JVM without Android main thread
        }
    }

    private HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
        boolean multipart = params != null && !params.getBodyParams().isEmpty();
        if (method == HttpMethod.GET && multipart) {
            StringBuilder query = new StringBuilder();
            for (Object[] p : params.getBodyParams()) {
                if (p[1] instanceof String) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], "UTF-8"))
                            .append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
                }
            }
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setUseCaches(false);
        c.setRequestMethod(method.name());
        if (method == HttpMethod.GET) {
            return c;
        }
        byte[] body = new byte[0];
        HttpEntity entity = params == null ? null : params.getBodyEntity();
        if (multipart) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            body = multipart(params, boundary);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        } else if (entity != null) {
            body = entityBytes(entity);
            String type = params.getContentType() != null ? params.getContentType()
                    : entity.getContentType() != null ? entity.getContentType().getValue() : null;
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
        }
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(body.length);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        return c;
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : params.getBodyParams()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
            if (p[1] instanceof File) {
                File file = (File) p[1];
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream";
                out.write((head + "\r\n\r\n").getBytes(UTF8));
                out.write(Files.readAllBytes(file.toPath()));
            } else {
                out.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(UTF8));
                out.write(String.valueOf(p[1]).getBytes(UTF8));
            }
            out.write("\r\n".getBytes(UTF8));
        }
        HttpEntity entity = params.getBodyEntity();
        if (entity != null) {
            String type = params.getContentType() != null ? params.getContentType() : "text/plain; charset=UTF-8";
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"body\"\r\nContent-Type: "
                    + type + "\r\n\r\n").getBytes(UTF8));
            out.write(entityBytes(entity));
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        return out.toByteArray();
    }

    private static byte[] entityBytes(HttpEntity entity) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Percent-encodes spaces and non-ASCII characters, which the app's URLs may hold (e.g. Chinese text). */
    private static String encodeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char ch : url.toCharArray()) {
            sb.append(ch > ' ' && ch < 127 ? String.valueOf(ch) : URLEncoder.encode(String.valueOf(ch), "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }
}
