/*
 * Sends a form POST on the calling thread through one shared OkHttpClient, with 10-second connect,
 * read and write timeouts.
 */
package com.velbera.parentchat.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 工具类：同步提交表单
 */
public class OkHttpUtil {

    // 请求、读、写超时 10秒
    private static final int TIMEOUT = 10;

    /**
     * Static and built once, so all instances share a single connection pool and the same
     * timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();

    /**
     * 同步 POST 表单，返回响应
     */
    public Response post(String url, FormBody formBody) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // execute() blocks until the reply arrives. Android forbids this on the main thread, and
        // the caller must close the returned Response.
        return client.newCall(request).execute();
    }
}
