/*
 * Shows a short toast from any thread. The call runs directly on the main thread and is posted to
 * the main looper from any other thread.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类，任何线程都可以调用，在主线程显示
 */
public class ToastUtils {

    public static void showToast(final Context context, final String msg) {
        // Comparing loopers tells whether the caller is the main thread, the only thread where
        // Toast can be shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler on the main looper runs the toast asynchronously. The Context stays
            // referenced until the Runnable has run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
