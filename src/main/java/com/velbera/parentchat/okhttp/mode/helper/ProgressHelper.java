/*
 * Attaches a ProgressListener to OkHttp traffic in two ways. For downloads, it derives a client
 * whose network interceptor swaps each response body for a counting ProgressResponseBody. For
 * uploads, it wraps a single RequestBody.
 */
package com.velbera.parentchat.okhttp.mode.helper;

import com.velbera.parentchat.okhttp.mode.body.ProgressRequestBody;
import com.velbera.parentchat.okhttp.mode.body.ProgressResponseBody;
import com.velbera.parentchat.okhttp.mode.listener.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 给请求体/响应体加上进度回调
 */
public class ProgressHelper {

    /**
     * 返回一个新的 OkHttpClient，它的响应体会回调读取进度
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener progressListener) {
        // The original client is left unchanged. Only calls made through the returned client
        // report download progress, and the one listener receives progress for every response of
        // that client.
        return client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();
    }

    /**
     * 包装请求体，回调写出进度
     */
    public static RequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
