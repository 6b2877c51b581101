/*
 * Looks up a MIME type for a bare extension through the system MimeTypeMap singleton.
 */
package com.altevia.huihuaqian.util;

import android.webkit.MimeTypeMap;

/**
 * <br>功能描述 字符串工具
 */
public class StringUtils {

    /**
     * 根据文件扩展名（如 "apk"）取MIME类型，未知时为null
     */
    public static String getMimeType(String ext) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

}
