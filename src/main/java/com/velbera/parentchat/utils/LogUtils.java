/*
 * Thin wrappers that forward debug and error messages to android.util.Log.
 */
package com.velbera.parentchat.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
