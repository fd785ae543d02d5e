/*
 * Builds and sends file transfers over one shared OkHttp client whose connect, read and write
 * timeouts are each 10 seconds. The two download methods issue a GET and enqueue it asynchronously
 * on a client that ProgressHelper pairs with a progress listener. download logs the progress and
 * the body itself, while downLoadFile lets the caller supply both the listener and the callback.
 * The two upload methods only build a multipart POST Request and return it, so the caller must
 * execute it, for example through client.newCall(request).
 */
package com.velbera.parentchat.okhttp.dao.daoImpl;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;

import com.velbera.parentchat.okhttp.dao.FileTransfer;
import com.velbera.parentchat.okhttp.mode.helper.ProgressHelper;
import com.velbera.parentchat.okhttp.mode.listener.ProgressListener;
import com.velbera.parentchat.okhttp.mode.listener.impl.UIProgressListener;
import com.velbera.parentchat.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileTransferImpl implements FileTransfer {

    private Button upload;
    private Button download;
    private ProgressBar uploadProgress;
    private ProgressBar downloadProgeress;
    /**
     * Static and final, so every instance shares one client and reuses its connection pool and
     * dispatcher threads.
     */
    public final static OkHttpClient client;
    // 设置 请求超时 10秒
    private static final int CONNECT_TIMEOUT = 10;
    // 设置 读数据超时 10秒
    private static final int READ_TIMEOUT = 10;
    // 设置 写数据超时 10秒
    private static final int WRITE_TIMEOUT = 10;

    static {
        // Runs once when the class loads; a call that exceeds any of the three limits fails with
        // an IOException, which enqueued calls receive in onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void download(final String url) {
        ProgressListener responseProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                LogUtils.e("TAG", "bytesRead:" + bytesRead);
                LogUtils.e("TAG", "contentLength:" + contentLength);
                LogUtils.e("TAG", "done:" + done);
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 100*512/2048 = 25, whereas 512/2048*100 would give 0.
                if (contentLength != -1) {
                    //长度未知的情况下回返回 -1
                    LogUtils.e("TAG", (100 * bytesRead) / contentLength + "% done");
                }

                LogUtils.e("TAG", "================================");
            }
        };

        UIProgressListener uiProgressResponseListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                LogUtils.e("TAG", "bytesRead:" + bytesRead);
                LogUtils.e("TAG", "contentLength:" + contentLength);
                LogUtils.e("TAG", "done:" + done);
                if (contentLength != -1) {
                    //长度未知的情况下回返回 -1
                    LogUtils.e("TAG", (100 * bytesRead) / contentLength + "% done");
                }

                LogUtils.e("TAG", "================================");
                downloadProgeress.setProgress((int) ((100 * bytesRead) / contentLength));
            }
        };

        final Request request = new Request.Builder()
                .url(url)
                .build();
        //包装Response使其支持进度回调
        ProgressHelper.addProgressResponseListener(client, responseProgressListener).newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("TAG", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() loads the whole body into memory and closes it, so the body cannot be
                // read again after this line.
                LogUtils.e("TAG", response.body().string());
            }
        });

    }

    /**
     * Same GET-and-enqueue path as download, but the caller owns the progress listener and the
     * callback, and the callback must consume or close the response body.
     */
    public void downLoadFile(String downUrl, UIProgressListener uiProgressResponseListener, okhttp3.Callback callback) {
        Request request = new Request.Builder()
                .url(downUrl)
                .build();
        ProgressHelper.addProgressResponseListener(client, uiProgressResponseListener).newCall(request).enqueue(callback);
    }

    @Override
    public Request upload(Context context, String localfile, String url, String domaintype, String token) {

        // Only a path here; a missing or unreadable file surfaces when OkHttp writes the body, not
        // in this method.
        File file = new File(localfile);
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("text/x-markdown; charset=utf-8");
        ProgressListener requestProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                LogUtils.e("TAG", "bytesWrite:" + bytesWrite);
                LogUtils.e("TAG", "contentLength" + contentLength);
                LogUtils.e("TAG", (100 * bytesWrite) / contentLength + " % done ");
                LogUtils.e("TAG", "done:" + done);
                LogUtils.e("TAG", "================================");
            }
        };
        // Listener passed along with the request body; its start and finish hooks defer to the
        // UIProgressListener defaults.
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {

            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                LogUtils.e("TAG", "bytesWrite:" + bytesWrite);
                LogUtils.e("TAG", "contentLength" + contentLength);
                LogUtils.e("TAG", (100 * bytesWrite) / contentLength + " % done ");
                LogUtils.e("TAG", "done:" + done);
                LogUtils.e("TAG", "================================");
            }

            //可选
            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
            }

            //可选
            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
            }
        };

        // One form part whose field name is domaintype and whose filename is the file's last path
        // segment, e.g. /sdcard/a.png gives a.png; the null media type leaves the part without a
        // Content-Type.
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(domaintype, file.getName(), RequestBody.create(null, file))
                .build();

        // The token travels in a Token header, and the body passes through ProgressHelper together
        // with uiProgressRequestListener before being posted.
        return new Request.Builder()
                .url(url)
                .addHeader("Token", token)
                .post(ProgressHelper.addProgressRequestListener(fileBody, uiProgressRequestListener))
                .build();
    }

    /**
     * Writes the part header by hand with the fixed field name imgData, e.g. /sdcard/a.png yields
     * form-data; name="imgData"; filename="a.png", types the part as text/x-markdown, and adds no
     * token header or progress listener.
     */
    public Request newUpload(String localfile, String url) {
        File file = new File(localfile);
        String fileKey = "imgData";
        String fileName = file.getName();
        final MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("text/x-markdown; charset=utf-8");
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + fileKey + "\"; filename=\"" + fileName + "\""),
                        RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                .build();

        return new Request.Builder()
                .url(url)
                .post(fileBody)
                .build();
    }
}
