/*
 * Offers static logging calls named by level; each forwards its class and arguments with the
 * matching android.util.Log priority to log, whose body is empty, so no call writes any output.
 */
package com.altevia.huihuaqian.util;

import android.util.Log;

public class Logger {

    private final static int MAX_LENGTH = 3800;

    // 不输出任何日志
    private static void log(final Class<?> cls, final int type, Object... argv) {
    }




    public static void v(Class<?> cls, Object... argv) {
        log(cls, Log.VERBOSE, argv);
    }

    public static void d(Class<?> cls, Object... argv) {
        log(cls, Log.DEBUG, argv);
    }

    public static void i(Class<?> cls, Object... argv) {
        log(cls, Log.INFO, argv);
    }

    public static void w(Class<?> cls, Object... argv) {
        log(cls, Log.WARN, argv);
    }

    public static void e(Class<?> cls, Object... argv) {
        log(cls, Log.ERROR, argv);
    }


}
