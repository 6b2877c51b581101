/*
 * Binds MemberFragment's views: the constructor finds the four views by id in source and fills the
 * fragment's fields, and unbind nulls them again.
 */
package com.altevia.huihuaqian.business.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.WebViewWithProgress;

public class MemberFragment_ViewBinding implements Unbinder {
    private MemberFragment target;

    @UiThread
    public MemberFragment_ViewBinding(MemberFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the requested
        // type, naming the field.
        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebViewWithProgress.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
        target.tvMemberTitle = Utils.findRequiredViewAsType(source, R.id.tv_member_title, "field 'tvMemberTitle'", TextView.class);
        target.srlWebviewContainer = Utils.findRequiredViewAsType(source, R.id.srl_webview_container, "field 'srlWebviewContainer'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled first, so a second unbind throws the exception above instead of
        // clearing twice.
        this.target = null;

        target.wvContent = null;
        target.ivRefresh = null;
        target.tvMemberTitle = null;
        target.srlWebviewContainer = null;
    }
}
