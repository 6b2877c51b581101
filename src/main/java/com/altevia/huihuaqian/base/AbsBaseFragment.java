/*
 * Base fragment: onCreateView fills app and activity, inflates getLayoutId() without attaching it
 * to container, binds views to that root, then runs the two hooks. app and activity stay null
 * until the first view is created. Bindings are released in onDestroy, not onDestroyView.
 */
package com.altevia.huihuaqian.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altevia.huihuaqian.global.App;

/**
 * <br>功能描述 Fragment基类：绑定控件后依次调用 initListeners、loadData
 */
public abstract class AbsBaseFragment extends Fragment {

    protected App app;
    protected Activity activity;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = App.getInstance();
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initListeners();
        loadData();
        return view;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initListeners() {
    }

    protected void loadData() {
    }

    /**
     * 子类在 onDestroyView 中仍会用到绑定的控件，所以在 onDestroy 中解绑
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if onCreateView never ran or the fragment was already unbound.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

}
