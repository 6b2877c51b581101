/*
 * ScrollView whose height never exceeds a limit read from the mhsv_max_height attribute. The limit
 * is read once at construction and applied on every measure pass.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.altevia.huihuaqian.R;

/**
 * <br>功能描述 固定最大高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // When the attribute is absent the limit is 217 pixels, not dp.
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsv_max_height, 217);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets shorter content keep its own height. For example, content of 400 px with a
        // 217 px limit is measured at 217 and scrolls. The parent's height spec is ignored.
        int specSize = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, specSize);
    }

}
