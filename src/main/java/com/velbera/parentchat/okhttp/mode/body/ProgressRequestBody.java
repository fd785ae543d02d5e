/*
 * Decorates a RequestBody so that sending it reports upload progress. writeTo routes the wrapped
 * body's bytes through a counting ForwardingSink, which forwards each chunk and then calls the
 * listener with the running total, the length and a done flag. Content type and length are passed
 * through unchanged from the wrapped body.
 */
package com.velbera.parentchat.okhttp.mode.body;

import com.velbera.parentchat.okhttp.mode.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体，回调写出的进度
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;

    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Buffering over the counting sink and flushing at the end ensures every byte passes
        // through write() before writeTo returns.
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            // 已写字节数
            long bytesWritten = 0L;
            // 总长度
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first chunk. For a 1000-byte body written as 600
                // and then 400 bytes, the listener sees (600, 1000, false) and then (1000, 1000,
                // true). If the length is -1, done is never true.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }
}
