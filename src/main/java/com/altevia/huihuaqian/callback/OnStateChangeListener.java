package com.altevia.huihuaqian.callback;

/**
 * 状态变化回调接口
 */
public interface OnStateChangeListener {

    /**
     * 状态变化时调用
     *
     * @param activated 是否已激活
     * @param focused   是否获得焦点
     * @param selected  是否被选中
     */
    void onStateChanged(boolean activated, boolean focused, boolean selected);
}
