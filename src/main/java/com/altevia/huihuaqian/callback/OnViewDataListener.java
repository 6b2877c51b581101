/*
 * Callback that passes a view together with a map of named data values.
 */
package com.altevia.huihuaqian.callback;

import android.view.View;

import java.util.Map;

public interface OnViewDataListener {
    void onViewData(View v, Map<String, Object> data);
}
