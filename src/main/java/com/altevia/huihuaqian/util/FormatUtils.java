/*
 * Converts dp to pixels using screen density, rounding half up: 2 dp at density 2.75 gives 5.5 +
 * 0.5 = 6 px.
 */
package com.altevia.huihuaqian.util;

import android.content.Context;

/**
 * <br>功能描述 尺寸换算工具
 */
public class FormatUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
