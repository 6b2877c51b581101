/*
 * Callback for a page's show, hide, loading, loaded and failed states.
 */
package com.altevia.huihuaqian.callback;

public interface PageStateListener {

    /** 显示当前页面 */
    void onShow();

    /** 隐藏当前页面 */
    void onHide();

    /** 开始加载，显示加载状态 */
    void onLoading();

    /** 加载完成 */
    void onLoaded();

    /** 加载失败 */
    void onFailed();
}
