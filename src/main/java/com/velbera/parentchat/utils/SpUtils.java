/*
 * Static getters and setters over the private "config" preferences file. Each call obtains the
 * file through the application context, so any Context works. Writes use commit(), which blocks
 * until the data is stored.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类（文件 config）
 */
public class SpUtils {

    private static final String NAME = "config";

    // 最近一次取到的 sp，clearData() 清空它
    private static SharedPreferences sp;

    private static SharedPreferences getSp(Context context) {
        // Using the application context means no Activity is held by the static field.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread, unlike PreferenceManager's
        // apply().
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    /**
     * 清空保存的数据
     */
    public static void clearData() {
        // Does nothing if no getter or setter of this class has run yet in this process, because
        // sp is still null.
        if (sp != null) {
            sp.edit().clear().commit();
        }
    }
}
