/*
 * Generated ButterKnife binding for MineFragment: the constructor finds mine_account and
 * mine_logout in the root view, assigns them to the fragment's fields and routes logout clicks to
 * onClick through a debouncing listener. unbind reverses all of this, after which the fragment's
 * fields are null.
 */
package com.altevia.huihuaqian.business.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.MineItem;

public class MineFragment_ViewBinding implements Unbinder {

    private MineFragment target;

    private View mineLogoutView;


    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;
        target.mineAccount = Utils.findRequiredViewAsType(source, R.id.mine_account, "field 'mineAccount'", MineItem.class);
        // A missing id or wrong view type throws, with a message naming the field and method that
        // needed it.
        View viewSource = Utils.findRequiredView(source, R.id.mine_logout, "field 'mineLogout' and method 'onClick'");
        target.mineLogout = Utils.castView(viewSource, R.id.mine_logout, "field 'mineLogout'", MineItem.class);
        mineLogoutView = viewSource;
        // DebouncingOnClickListener shares one static enabled flag, cleared on a click and set
        // again on a later main-thread post, so quick repeat taps are dropped.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mineAccount = null;
        target.mineLogout = null;

        // Removing the listener drops its reference to the fragment.
        mineLogoutView.setOnClickListener(null);
        mineLogoutView = null;
    }
}
