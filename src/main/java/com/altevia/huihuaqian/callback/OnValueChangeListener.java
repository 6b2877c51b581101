/*
 * Callback that reports a numeric value, as a double, after it changes.
 */
package com.altevia.huihuaqian.callback;

/**
 * 数值变化监听器
 */
public interface OnValueChangeListener {
    void onValueChanged(double newValue);
}
