/*
 * Static helpers that start another activity by class through an explicit Intent, optionally
 * finishing the caller or passing one String extra.
 */
package com.altevia.huihuaqian.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * <br>功能描述 Activity基类，提供页面跳转方法
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 打开指定页面
     */
    public static void launchActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * 打开指定页面并关闭当前页面
     */
    public static void launchActivityAndFinish(Activity activity, Class<?> cls) {
        launchActivity(activity, cls);
        // finish runs after the start request, and it closes only the calling activity, not other
        // screens in the task.
        activity.finish();
    }

    /**
     * 携带一个字符串参数打开指定页面
     */
    public static void launchActivityWithExtra(Activity activity, String key, String value, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

}
