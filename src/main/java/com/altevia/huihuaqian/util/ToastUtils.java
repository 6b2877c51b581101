/*
 * Shows short or long toasts using the application context, so callers need no Activity. Calls
 * must come from a thread with a Looper, normally the main thread.
 */
package com.altevia.huihuaqian.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.altevia.huihuaqian.global.App;

/**
 * <br>功能描述 Toast提示工具
 */
public class ToastUtils {

    public static void show(@StringRes int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

}
