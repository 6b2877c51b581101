package com.altevia.huihuaqian.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本变化监听器
 * <p>
 * 扩展标准 TextWatcher
 */
public interface TextWatcherListener extends TextWatcher {

    /**
     * 文本变化前回调
     *
     * @param s     原始文本
     * @param start 开始位置
     * @param count 移除的字符数
     * @param after 添加的字符数
     */
    @Override
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    /**
     * 文本变化时回调
     *
     * @param s      当前文本
     * @param start  开始位置
     * @param before 移除的字符数
     * @param count  添加的字符数
     */
    @Override
    void onTextChanged(CharSequence s, int start, int before, int count);

    /**
     * 文本变化后回调
     *
     * @param s 变化后的文本
     */
    @Override
    void afterTextChanged(Editable s);
}
