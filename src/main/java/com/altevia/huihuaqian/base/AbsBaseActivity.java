/*
 * Hosts every screen inside a PageMultipleStatusView, so showNoNetwork and showLoadFailed can
 * cover the subclass layout with a status page, and its retry button rebuilds the whole activity.
 * The layout must be attached before ButterKnife binds, so initListeners and loadData can already
 * use bound fields. onDestroy releases the bindings and cancels every HTTP request tagged with
 * this activity's hashCode().
 */
package com.altevia.huihuaqian.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.http.HttpClient;
import com.altevia.huihuaqian.view.PageMultipleStatusView;

/**
 * <br>功能描述 页面基类：布局外包一层多状态视图，绑定控件后依次调用 initListeners、loadData
 */
public abstract class AbsBaseActivity extends BaseActivity {

    /** 两次点击的最小间隔(ms) */
    private static final long MIN_CLICK_INTERVAL = 500;

    protected App app;
    protected Activity activity;

    private PageMultipleStatusView statusView;
    private Unbinder unbinder;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        activity = this;

        statusView = new PageMultipleStatusView(this);
        // 重试监听须在第一次显示错误页之前设置
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the activity, so onCreate runs again and loadData reloads from
                // scratch.
                recreate();
            }
        });
        // Passing statusView as parent with attachToRoot false gives the root view correct layout
        // params, and addView then attaches it once.
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), statusView, false);
        statusView.addView(contentView);
        setContentView(statusView);

        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // content installed just before.
        unbinder = ButterKnife.bind(this);
        initListeners();
        loadData();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initListeners() {
    }

    protected void loadData() {
    }

    public void showNoNetwork() {
        statusView.showNoNetwork();
    }

    public void showLoadFailed() {
        statusView.showError();
    }

    /**
     * 隐藏 from，显示 to（两者已添加到页面中）
     */
    protected void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        // The from fragment may be null, for example on the first show, but to must not be;
        // commitAllowingStateLoss avoids an exception after state is saved, and the change may be
        // lost on restore.
        transaction.show(to).commitAllowingStateLoss();
    }

    /**
     * 距上一次有效点击不足500ms时返回true
     */
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1300 ms are 300 ms apart, so the second returns true and
        // lastClickTime stays 1000; a click at 1600 passes and becomes the new reference. Only
        // accepted clicks move the clock.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 点击空白处（v）隐藏软键盘并清除焦点，不消费触摸事件
     */
    protected void setClickBlankHideInput(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    focusView.clearFocus();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate never reached binding; clearing it drops the reference
        // to the bound views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // 请求均以页面 hashCode() 为 tag
        HttpClient.getInstance().cancelRequests(hashCode());
    }

}
