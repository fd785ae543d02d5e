/*
 * Wraps one shared Gson instance for turning JSON text into objects of a given class.
 */
package com.velbera.parentchat.utils;

import com.google.gson.Gson;

/**
 * Json 解析工具类
 */
public class GsonUtils {

    private static Gson gson = new Gson();

    /**
     * 把 json 字符串转换成对象
     */
    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON. Callers such as RegisterActivity check for null.
        return gson.fromJson(json, cls);
    }
}
