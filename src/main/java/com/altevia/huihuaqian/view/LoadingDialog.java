/*
 * Shows one app-wide loading dialog at a time through a lazily created singleton. Each show call
 * dismisses any current dialog and builds a new ProgressDialog for the given Activity. It then
 * shows it and swaps in a custom transparent layout with the message. The single progressDialog
 * field is shared by all callers, so dismiss or a cancel from any screen closes whichever dialog
 * is current. Cancelling a dialog also finishes its Activity unless that Activity is the home
 * page.
 */
package com.altevia.huihuaqian.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.MainHomeActivity;

import java.lang.ref.WeakReference;

/**
 * <br>功能描述 全局使用LoadingDialog
 */
public class LoadingDialog {

    /**
     * Holds only the latest dialog and is set to null when it is dismissed.
     */
    private ProgressDialog progressDialog;
    private static volatile LoadingDialog instance = null;

    private LoadingDialog() {}

    /**
     * Double-checked locking: volatile ensures that a thread skipping the lock sees a fully built
     * instance.
     */
    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    public ProgressDialog createProgressDialog(final Activity activity, String msg) {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        progressDialog = new ProgressDialog(weakReference.get());
        // A null or empty message falls back to a default text.
        msg = TextUtils.isEmpty(msg) ? "加载中..." : msg;
        progressDialog.setMessage(msg);
        // Cancelable by default but not by touching outside. The three-argument show overrides the
        // cancelable flag.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
                // The activity is spared when its simple class name equals MainHomeActivity's. A
                // same-named class in another package is therefore spared too.
                if (activity != null && !MainHomeActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
                    activity.finish();
                }
            }
        });
        return progressDialog;
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes later calls no-ops and lets isShow report false.
            progressDialog = null;
        }
    }

    public boolean isShow() {
        if (null != progressDialog && progressDialog.isShowing())
            return true;
        else
            return false;
    }

    /**
     * 包含是否允许取消loading，decided by boolean isCancelable
     */
    public ProgressDialog show(Activity activity, String message, boolean isCancelable) {
        // Closes any dialog from an earlier call so only one is on screen.
        dismiss();
        progressDialog = createProgressDialog(activity, message);
        // Replaces the cancelable value set in createProgressDialog.
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
        // Runs after show(), once the dialog window exists, so the custom layout replaces the
        // dialog's own content.
        setupProgressDialog(progressDialog, message);
        return progressDialog;
    }

    public ProgressDialog show(Activity activity) {
        return show(activity, null);
    }


    public ProgressDialog show(Activity activity, String message) {
        dismiss();
        progressDialog = createProgressDialog(activity, message);
        progressDialog.show();
        setupProgressDialog(progressDialog, message);
        return progressDialog;
    }

    public void setupProgressDialog(ProgressDialog dialog, String message) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A value of 0 removes the dimming behind the dialog.
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(R.color.bg_transparent);
        dialog.setContentView(R.layout.common_loading);
        TextView tvLoading = (TextView) dialog.findViewById(R.id.tv_loading);
        // An empty message keeps the layout's own text in tv_loading.
        if (!TextUtils.isEmpty(message)) {
            tvLoading.setText(message);
        }
    }


}
