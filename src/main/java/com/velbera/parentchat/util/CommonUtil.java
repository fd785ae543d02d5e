/*
 * Static helpers that check whether the screen is tablet-sized, report the active network type,
 * and build an MD5 hex digest. Each helper is independent and keeps no state.
 */
package com.velbera.parentchat.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具类：平板判断、网络状态、MD5
 */
public class CommonUtil {

    /**
     * 是否是平板（大屏幕）
     */
    public static boolean isPad(Context context) {
        // Masking keeps only the size bits of screenLayout. Comparing with >= means both the large
        // and xlarge sizes count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 网络状态：没有网络时返回 0，否则返回网络类型 + 1
     */
    public static int isNetworkAvailable(Context context) {
        // Returns 0 for no connection, otherwise the ConnectivityManager type plus one. For
        // example, TYPE_MOBILE (0) gives 1 and TYPE_WIFI (1) gives 2, so 0 never collides with a
        // real type.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        return networkInfo.getType() + 1;
    }

    /**
     * MD5 加密，返回32位小写
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // The text is encoded as UTF-8 first, so the same string always yields the same
            // 16-byte digest. MD5 is a required JDK algorithm, so the catch is not expected to
            // run.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 not supported", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 need a leading zero; for example, 0x0A must become "0a", not "a".
            // This keeps the output at exactly 32 hex characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
