/*
 * Helper that reports whether any network is currently available.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通用工具类
 */
public class EaseCommonUtils {

    /**
     * 检查网络是否可用
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context, or no active network, gives false. Only an active network's isAvailable
        // result can give true.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
