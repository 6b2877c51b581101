/*
 * Shows a two-button confirmation dialog and, on confirm, asks the server to log out, then resets
 * the local session and returns to the login screen. initData fills in the text and wires the
 * buttons. Only the OK button leads to logout(). All local cleanup in the shown code runs inside
 * the request's onSuccess, so the session state stays as it was unless that callback is reached.
 */
package com.altevia.huihuaqian.business.mine.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.http.HttpClient;
import com.altevia.huihuaqian.http.callback.AppCallback;
import com.altevia.huihuaqian.base.AbsBaseDlg;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.global.ActivityStack;
import com.altevia.huihuaqian.global.ApiUrls;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.PreferenceCache;

/**
 * Description:退出登录Dlg
 */
public class LogoutDlg extends AbsBaseDlg {

    public LogoutDlg(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_msg_twobtn;
    }

    @Override
    protected void initData() {
        super.initData();

        final TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);

        tvMsg.setText("尊敬的用户您好，您是否确定要退出当前账号");
        btnCancel.setText(getContext().getString(R.string.common_cancel));
        btnOk.setText(getContext().getString(R.string.common_sure));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent, so it is already gone when
                // the success callback switches screens.
                dialog.dismiss();
                logout();
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        HttpClient.getInstance().postEmpty(getContext().hashCode(), ApiUrls.LOGOUT_APP, new AppCallback(getContext()){

            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                // In-memory login state and user info are cleared, and the stored auto-login flag
                // is set to false so it no longer reads as enabled.
                App.getInstance().setLogined(false);
                App.getInstance().setUserInfo(null);

                PreferenceCache.getInstance(getContext()).putBoolean(PreferenceCache.KEY_USER_AUTO_LOGIN, false);

                // LoginActivity is started before finishAllExceptLogin runs, so a login screen is
                // already on the stack when the other activities are finished.
                Intent i = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(i);
                ActivityStack.finishAllExceptLogin();
            }

        });

    }
}
