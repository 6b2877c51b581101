/*
 * Wraps one shared OkHttpClient so callers can issue GET and JSON POST requests with a tag, URL
 * and AppCallback, and later cancel them by tag. Each request path resolves its URL through
 * ApiUrls.buildApiUrl, sets the caller's tag on the request and enqueues it asynchronously, and
 * OkHttp then calls the callback on its own worker thread. The client and its dispatcher are
 * shared for the whole process, which is how cancelRequests and cancelAll find calls started from
 * anywhere.
 */
package com.altevia.huihuaqian.http;

import com.altevia.huihuaqian.http.callback.AppCallback;
import com.altevia.huihuaqian.global.ApiUrls;
import com.altevia.huihuaqian.interceptor.HeaderInterceptor;
import com.altevia.huihuaqian.util.ContextEncoder;
import com.altevia.huihuaqian.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * <p>
 * OkHttp 封装客户端，提供 GET / POST 请求能力
 * </p>
 */
public class HttpClient {

    private OkHttpClient client;

    /**
     * 30 * 1000L gives 30000 ms, used for both the connect and the read timeout.
     */
    private static final long TIMEOUT_MS = 30 * 1000L;

    private static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built client.
     */
    private static volatile HttpClient instance = null;

    private HttpClient() {
        // HeaderInterceptor runs on every request this client sends, on both the GET and the POST
        // paths.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    // ========== GET 请求 ==========

    public void get(Object tag, String url, AppCallback callback) {
        getWithParams(tag, url, null, callback);
    }

    public void getWithParams(Object tag, String url, Map<String, String> params, AppCallback callback) {
        Request.Builder builder = new Request.Builder();

        StringBuilder sb = new StringBuilder(url);
        // Pairs are appended as given in the form key=value&, and the trailing character is then
        // cut: {k=v} on "a" gives "a?k=v", and an empty map gives "a?", which is cut back to "a".
        if (params != null) {
            sb.append("?");
            for (String key : params.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
                sb.append("&");
            }
            url = sb.toString().substring(0, sb.length() - 1);
        }
        builder.url(ApiUrls.buildApiUrl(url));
        builder.tag(tag);

        Request request = builder.build();
        WeakReference<AppCallback> callbackRef = new WeakReference<>(callback);
        // A null callback yields an empty reference, so no call is enqueued and no request is
        // sent.
        if (callbackRef.get() != null) {
            this.client.newCall(request).enqueue(callbackRef.get());
        }
    }

    // ========== POST 请求 ==========

    public void postEmpty(Object tag, String url, AppCallback callback) {
        // Sends an empty string as the JSON body, so the request is still a POST, with a
        // zero-length body.
        postBody(tag, url, "", callback);
    }

    public void postMap(Object tag, String url, Map<String, Object> params, AppCallback callback) {
        postBody(tag, url, ContextEncoder.toJson(params), callback);
    }

    public void postJsonObject(Object tag, String url, JSONObject json, AppCallback callback) {
        postBody(tag, url, json.toString(), callback);
    }

    public void postBody(Object tag, String url, String postBody, AppCallback callback) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, postBody);
        Logger.d(getClass(), "RequestURL->" + url);
        Logger.d(getClass(), "RequestBody->" + postBody);
        Request.Builder builder = new Request.Builder()
                .url(ApiUrls.buildApiUrl(url))
                .post(body);
        builder.tag(tag);

        Request request = builder.build();
        WeakReference<AppCallback> callbackRef = new WeakReference<>(callback);
        if (callbackRef.get() != null) {
            this.client.newCall(request).enqueue(callbackRef.get());
        }
    }

    private void addHeaders(final Map<String, Object> headers, Request.Builder builder) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key).toString());
            }
        }
    }

    // ========== 请求取消 ==========

    public void cancelRequests(Object tag) {
        // Both queued and running calls are scanned, because a call still waiting for a dispatcher
        // slot is not yet in the running list.
        Dispatcher dispatcher = client.dispatcher();
        List<Call> queuedCalls = dispatcher.queuedCalls();
        for (Call call : queuedCalls) {
            // The tag must be non-null because equals is called on it; matching uses equals, not
            // identity.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        List<Call> runningCalls = dispatcher.runningCalls();
        for (Call call : runningCalls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

}
