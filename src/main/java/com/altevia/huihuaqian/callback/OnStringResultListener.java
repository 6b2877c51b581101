/*
 * Callback that hands a single string result back to its caller.
 */
package com.altevia.huihuaqian.callback;

public interface OnStringResultListener {
    void onResult(String str);
}
