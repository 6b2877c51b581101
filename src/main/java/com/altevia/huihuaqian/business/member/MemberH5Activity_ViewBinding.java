/*
 * Binds MemberH5Activity's titleBar and wvContent from the layout, and clears them again on
 * unbind.
 */
package com.altevia.huihuaqian.business.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.TitleBarForH5;
import com.altevia.huihuaqian.view.WebViewWithProgress;

public class MemberH5Activity_ViewBinding implements Unbinder {
    private MemberH5Activity target;

    @UiThread
    public MemberH5Activity_ViewBinding(MemberH5Activity target) {
        // When no source view is given, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberH5Activity_ViewBinding(MemberH5Activity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarForH5.class);
        // Either lookup throws if its id is missing or the view has another type.
        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebViewWithProgress.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberH5Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of repeating.
        this.target = null;

        target.titleBar = null;
        target.wvContent = null;
    }
}
