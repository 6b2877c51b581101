package com.altevia.huihuaqian.callback;

import android.view.View;

/**
 * 列表 Item 点击/长按回调
 */
public interface OnItemActionListener {

    /**
     * Item 点击回调
     *
     * @param view     被点击的 View
     * @param position Item 位置
     */
    void onItemClick(View view, int position);

    /**
     * Item 长按回调
     *
     * @param view     被长按的 View
     * @param position Item 位置
     */
    void onItemLongClick(View view, int position);
}
