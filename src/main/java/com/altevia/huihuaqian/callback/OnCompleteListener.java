package com.altevia.huihuaqian.callback;

/**
 * 操作完成回调接口
 */
public interface OnCompleteListener {

    /** 操作完成时调用 */
    void onComplete();
}
