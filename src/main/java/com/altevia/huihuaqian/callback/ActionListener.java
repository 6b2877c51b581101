package com.altevia.huihuaqian.callback;

/**
 * 通用回调接口
 * <p>
 * 用于无参数的简单回调场景
 */
public interface ActionListener {

    /** 执行操作 */
    void onAction();
}
