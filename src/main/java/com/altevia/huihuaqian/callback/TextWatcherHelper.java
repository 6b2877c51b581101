/*
 * Holds static dispatch methods that mirror the three TextWatcher callbacks and take the same
 * arguments. Every body is empty, so none of them forwards anything to the given listener.
 */
package com.altevia.huihuaqian.callback;

import android.text.Editable;

/**
 * 文本监听器辅助类（空实现）
 */
public abstract class TextWatcherHelper {

    public static void dispatchBeforeTextChanged(TextWatcherListener listener,
                                                  CharSequence s, int start, int count, int after) {
    }

    public static void dispatchOnTextChanged(TextWatcherListener listener,
                                              CharSequence s, int start, int before, int count) {
    }

    public static void dispatchAfterTextChanged(TextWatcherListener listener, Editable s) {
    }
}
