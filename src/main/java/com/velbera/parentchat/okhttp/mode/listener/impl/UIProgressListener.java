/*
 * Adapts progress callbacks to the main thread by posting each update to a Handler on the main
 * looper. Subclasses receive onUIProgress for every update, onUIStart together with the first
 * update, and onUIFinish after an update marked done.
 */
package com.velbera.parentchat.okhttp.mode.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.velbera.parentchat.okhttp.mode.listener.ProgressListener;

/**
 * 在主线程回调的进度监听：第一次回调前 onUIStart，完成后 onUIFinish
 */
public abstract class UIProgressListener implements ProgressListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean isFirst = true;

    @Override
    public void onProgress(final long bytes, final long contentLength, final boolean done) {
        final boolean first;
        // The first flag is claimed under the lock, so only one update carries onUIStart even if
        // callbacks arrive from several threads. isFirst is never reset, so reusing the listener
        // for another transfer gives no second onUIStart.
        synchronized (this) {
            first = isFirst;
            isFirst = false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    onUIStart(bytes, contentLength, done);
                }
                onUIProgress(bytes, contentLength, done);
                if (done) {
                    onUIFinish(bytes, contentLength, done);
                }
            }
        });
    }

    /**
     * 主线程的进度回调
     */
    public abstract void onUIProgress(long bytes, long contentLength, boolean done);

    /**
     * 开始（可选）
     */
    public void onUIStart(long bytes, long contentLength, boolean done) {
    }

    /**
     * 完成（可选）
     */
    public void onUIFinish(long bytes, long contentLength, boolean done) {
    }
}
