/*
 * Extends BaseCallback with UI behaviour: a loading dialog from construction until a result
 * arrives, a toast on each error, and screen-level reactions chosen by error code. Construction
 * runs onStart, which shows the dialog and checks connectivity. onSuccess and onError both dismiss
 * the dialog; onError then maps network codes to page states, codes 107 and 108 to a forced return
 * to login, and 199 to a maintenance notice.
 */
package com.altevia.huihuaqian.http.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.altevia.huihuaqian.base.AbsBaseActivity;
import com.altevia.huihuaqian.http.HttpClient;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.global.ActivityStack;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.NetworkUtil;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.view.LoadingDialog;

/**
 * 带加载框与通用错误处理的请求回调
 */
public class AppCallback extends BaseCallback {

    public AppCallback(Context context) {
        super(context);
        // onStart runs here, at construction, so the dialog appears before the request reaches
        // HttpClient, because the callback is built first as an argument.
        onStart();
    }

    @Override
    public void onStart() {
        if (mContextRef.get() != null) {
            if (mContextRef.get() instanceof Activity) {
                LoadingDialog.getInstance().show((Activity) mContextRef.get());
            }

            boolean connected = NetworkUtil.isNetworkConnected(mContextRef.get().getApplicationContext());
            Logger.d(getClass(), "xyz+++ onStart NetStateUtil:isNetworkConnected->" + connected);
            if (!connected) {
                //无网络
                if (mContextRef.get() != null) {
                    if (mContextRef.get() instanceof AbsBaseActivity) {
                        ((AbsBaseActivity) mContextRef.get()).showNoNetwork();
                    }
                }
                LoadingDialog.getInstance().dismiss();
                // Cancels every call the shared client has queued or running, not only the calls
                // for this callback.
                HttpClient.getInstance().cancelAll();
            }
        }
    }

    @Override
    public void onSuccess(String dataStr) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onError(String code, String msg) {
        LoadingDialog.getInstance().dismiss();
        ToastUtils.showShort(code + " " + msg);
        if (mContextRef.get() != null) {
            // Codes beginning with a minus are BaseCallback's local failure codes, for example -3
            // for a timeout; connectivity is checked again to choose between the load-failed page
            // and the no-network page.
            if (code.startsWith("-")) {
                // 网络错误
                if (mContextRef.get() instanceof AbsBaseActivity) {
                    boolean connected = NetworkUtil.isNetworkConnected(mContextRef.get().getApplicationContext());
                    Logger.d(getClass(), "xyz+++ onError NetStateUtil:isNetworkConnected->" + connected);
                    if (connected) {
                        //有网络
                        ((AbsBaseActivity) mContextRef.get()).showLoadFailed();
                    } else {
                        //无网络
                        ((AbsBaseActivity) mContextRef.get()).showNoNetwork();
                    }
                }
            } else if ("108".equals(code.trim())) {
                login();
            } else if ("107".equals(code.trim())) {
                login();
            } else if ("199".equals(code.trim())) {
                //升级维护
                AlertDialog.Builder builder = new AlertDialog.Builder(mContextRef.get());
                builder.setTitle("维护提醒");
                builder.setMessage("系统升级维护中，暂停服务");
                AlertDialog d = builder.create();
                d.setCanceledOnTouchOutside(false);
                // The dialog is not dismissed by a touch outside it, but the back key can still
                // cancel it.
                d.setCancelable(true);
                d.show();
            }
        }
    }

    private void login() {
        Context context = mContextRef.get();
        // Clears the login state, user info and auto-login flag before starting LoginActivity,
        // then asks ActivityStack to finish the remaining activities.
        if (context != null) {
            App.getInstance().setLogined(false);
            App.getInstance().setUserInfo(null);
            PreferenceCache.getInstance(context).putBoolean(PreferenceCache.KEY_USER_AUTO_LOGIN, false);
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ActivityStack.finishAllExceptLogin();
        }
    }
    
}
