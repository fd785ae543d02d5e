/*
 * Returns the app's own version name from the package manager. If the lookup throws
 * NameNotFoundException, it returns a fixed failure message string instead of null.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @Description: 获取应用的版本名称
 */


public class PackageInfoUtils {

    public static String getPackageVersion(Context context) {
        String version = null;
        try {
            PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packinfo.versionName; // 获取版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "解析版本号失败";
        }
        return version;
    }
}
