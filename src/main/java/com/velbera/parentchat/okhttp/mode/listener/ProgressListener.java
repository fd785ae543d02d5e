package com.velbera.parentchat.okhttp.mode.listener;

/**
 * 上传/下载进度回调
 */
public interface ProgressListener {

    /**
     * @param bytes         已读/已写的字节数
     * @param contentLength 总长度，未知时为 -1
     * @param done          是否完成
     */
    void onProgress(long bytes, long contentLength, boolean done);
}
