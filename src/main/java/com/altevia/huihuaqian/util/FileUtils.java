/*
 * Returns the part of a path after its last separator, for example /a/b.apk gives b.apk, and the
 * whole string when there is no separator.
 */
package com.altevia.huihuaqian.util;

import java.io.File;

/**
 * <br>功能描述 文件工具
 */
public class FileUtils {

    /**
     * 取路径中最后一个分隔符之后的文件名
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

}
