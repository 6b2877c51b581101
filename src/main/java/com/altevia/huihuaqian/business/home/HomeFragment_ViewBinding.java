/*
 * Binds HomeFragment's wvContent field to the required WebViewWithProgress found by id under the
 * given root view, and clears that field again on unbind.
 */
package com.altevia.huihuaqian.business.home;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.WebViewWithProgress;

public class HomeFragment_ViewBinding implements Unbinder {

    private HomeFragment target;


    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;
        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebViewWithProgress.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // Unbinding is allowed once; target is nulled below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.wvContent = null;
    }
}
