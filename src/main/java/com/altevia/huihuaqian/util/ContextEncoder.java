/*
 * Wraps one shared Gson instance: toJson serializes, while fromJson and getJsonValue parse and
 * turn any failure into a logged error and null.
 */
package com.altevia.huihuaqian.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * <br>功能描述 JSON编解码工具（Gson）
 */
public class ContextEncoder {

    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * 解析失败或输入为空时返回null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Logger.e(ContextEncoder.class, "fromJson error: " + e.toString());
            return null;
        }
    }

    /**
     * 取JSON对象中指定key的值（JSON文本），不存在或解析失败时返回null
     */
    public static String getJsonValue(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // A top-level array or primitive gives null, as does a missing key.
            if (element.isJsonObject() && element.getAsJsonObject().has(key)) {
                // toString returns JSON text, so a string keeps its quotes: for {"a":"x"} and key
                // a the result is "x" with quotes, and for {"a":1} it is 1.
                return element.getAsJsonObject().get(key).toString();
            }
        } catch (Exception e) {
            Logger.e(ContextEncoder.class, "getJsonValue error: " + e.toString());
        }
        return null;
    }

}
