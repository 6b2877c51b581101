/*
 * Base for dialogs: the constructor inflates the subclass layout with no parent, installs it in a
 * title-less Dialog, then calls initData to set up views in contentView.
 */
package com.altevia.huihuaqian.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * <br>功能描述 对话框基类：无标题Dialog，内容为 getLayoutId() 布局
 */
public abstract class AbsBaseDlg {

    private Context context;

    protected View contentView;

    protected Dialog dialog;

    public AbsBaseDlg(Context context) {
        this.context = context;
        // getLayoutId and initData run inside this constructor, before subclass fields are
        // initialized, so they must not depend on those fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        initData();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initData() {
    }

    public Context getContext() {
        return context;
    }

    public void show() {
        dialog.show();
    }

}
