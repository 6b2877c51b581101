/*
 * View that measures itself as wide as the display and as tall as the system status bar, so
 * layouts can reserve that strip. On API levels below 19 its height is 0.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class StatusBarLayout extends View {

    private Context mContext;

    public StatusBarLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public StatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusBarHeight = 0;

        // Below API 19 the height stays 0, so the view takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getStatusBarHeight(mContext);
        }

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        // Parent measure specs are ignored: the width is the full display width in pixels,
        // whatever the parent offers.
        setMeasuredDimension(displayMetrics.widthPixels, statusBarHeight);
    }

    /**
     * 获取状态栏高度
     *
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimension status_bar_height by name; getIdentifier returns 0 when
        // it is missing, so the result then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
