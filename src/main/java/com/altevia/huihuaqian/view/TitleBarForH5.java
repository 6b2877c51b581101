/*
 * Title bar variant for web pages: after the base initView, it turns on the back icon and shows a
 * refresh icon on the right. Its four constructors only pass their arguments on to TitleBar.
 */
package com.altevia.huihuaqian.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.altevia.huihuaqian.R;

/**
 * <br>功能描述 H5页面标题栏：左侧返回，右侧刷新图标
 */
public class TitleBarForH5 extends TitleBar {

    public TitleBarForH5(Context context) {
        super(context);
    }

    public TitleBarForH5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarForH5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarForH5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected TitleBar initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // 刷新图标须先显示，setRightIconListener 才会生效
        withBackIcon().setRightIcon(R.mipmap.icon_refresh);
        // Returns this bar so the override keeps the base return type for chaining.
        return this;
    }

}
