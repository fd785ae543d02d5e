/*
 * Decorates a ResponseBody so that reading it reports download progress. source() wraps the
 * original source in a counting ForwardingSource, and each read passes the running total, the body
 * length and an end-of-stream flag to the listener.
 */
package com.velbera.parentchat.okhttp.mode.body;

import com.velbera.parentchat.okhttp.mode.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体，回调读取的进度
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;

    private final ProgressListener progressListener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so repeated calls share one counting stream rather
        // than restarting the count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // 已读字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // 读完时返回 -1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // For a 10000-byte body read as 8192 and then 1808 bytes, the listener gets 8192
                // and then 10000 with done false. Only the final -1 read reports done true, with
                // the total unchanged.
                progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
