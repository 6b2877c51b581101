/*
 * Lets an activity's content draw under the status bar, using the best mechanism the running
 * Android version offers.
 */
package com.altevia.huihuaqian.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * <br>功能描述 沉浸式状态栏：内容延伸到状态栏下，由标题栏中的 StatusBarLayout 填充
 */
public class ActivityHelper {

    public static void register(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop the window draws the bar background itself in full transparency, while
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content from the top edge with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared, or setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
