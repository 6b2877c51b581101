/*
 * Fills LoginActivity's five view fields from a root view by id. It routes clicks on the get-code
 * text and the login button to target.onClick through DebouncingOnClickListener. The one-argument
 * constructor uses the window's decor view as the root. unbind clears the fields and both click
 * listeners, and may run only once.
 */
package com.altevia.huihuaqian.business.login;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.OneKeyClearEditText;

public class LoginActivity_ViewBinding implements Unbinder{


    private LoginActivity target;

    /**
     * Both clickable views are kept so unbind can remove their listeners.
     */
    private View tvGetVcodeView;
    private View btnLoginView;


    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view covers the whole window, so any id in the activity layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", OneKeyClearEditText.class);
        target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);
        // One lookup serves both the field cast below and the click listener.
        View viewSource = Utils.findRequiredView(source, R.id.tv_get_vcode, "field 'tvGetVcode' and method 'onClick'");
        target.tvGetVcode = Utils.castView(viewSource, R.id.tv_get_vcode, "field 'tvGetVcode'", TextView.class);
        tvGetVcodeView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(viewSource, R.id.btn_login, "field 'btnLogin'", Button.class);
        btnLoginView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvContract = Utils.findRequiredViewAsType(source, R.id.tv_contract, "field 'tvContract'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.etMobile = null;
        target.etVcode = null;
        target.tvGetVcode = null;
        target.btnLogin = null;
        target.tvContract = null;

        // Removing the listeners stops later clicks from reaching a target whose fields are now
        // null.
        tvGetVcodeView.setOnClickListener(null);
        tvGetVcodeView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
    }
}
