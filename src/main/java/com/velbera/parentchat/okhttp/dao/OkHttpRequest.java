/*
 * Lazily created singleton that owns one OkHttpClient, so all requests sent through enqueue share
 * its connection pool and dispatcher. enqueue returns at once, and the outcome arrives later
 * through the Callback.
 */
package com.velbera.parentchat.okhttp.dao;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp 异步请求，全局一个 OkHttpClient
 */
public class OkHttpRequest {

    private static OkHttpRequest okHttpRequest;

    private final OkHttpClient client;

    private OkHttpRequest() {
        client = new OkHttpClient();
    }

    public static synchronized OkHttpRequest getInstance() {
        if (okHttpRequest == null) {
            okHttpRequest = new OkHttpRequest();
        }
        return okHttpRequest;
    }

    /**
     * 异步执行请求，结果在后台线程回调
     */
    public void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
