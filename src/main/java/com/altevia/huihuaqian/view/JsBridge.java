/*
 * Object exposed to page JavaScript in a WebView, where each @JavascriptInterface method takes a
 * command string and dispatches on it with a switch. Commands start native pages, log the user out
 * through the server, close the hosting Activity, or post EventBus events. The Context given at
 * construction is used for every action, and most actions run only when it is an Activity.
 */
package com.altevia.huihuaqian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.altevia.huihuaqian.base.BaseActivity;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.event.EventCounter;
import com.altevia.huihuaqian.business.event.PayloadEvent;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.business.member.MemberH5Activity;
import com.altevia.huihuaqian.global.ActivityStack;
import com.altevia.huihuaqian.global.ApiUrls;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.http.HttpClient;
import com.altevia.huihuaqian.http.callback.AppCallback;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.PreferenceCache;

import org.greenrobot.eventbus.EventBus;

/**
 * <br>功能描述 网页与JS交互类
 */
public class JsBridge {

    /**
     * The hosting page; the instanceof checks below decide which commands apply to it.
     */
    private Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    /**
     * 由H5调用，跳转到首页或注销后跳转登录页
     */
    @JavascriptInterface
    public void gotoPage(String url) {
        // A null argument makes a String switch throw NullPointerException, and unknown values do
        // nothing.
        switch (url) {
            case "home":
                Intent intent = new Intent(context, MainHomeActivity.class);
                // CLEAR_TOP closes the pages above an existing home instance instead of stacking a
                // new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                EventBus.getDefault().post(new EventCounter());
                break;
            case "login":
                if (context instanceof Activity) {
                    // Local logout happens only inside onSuccess. If the server call does not
                    // succeed, the in-memory login state and stored flags stay as they were.
                    HttpClient.getInstance().postEmpty(context.hashCode(), ApiUrls.LOGOUT_APP,
                            new AppCallback(context) {
                                @Override
                                public void onSuccess(String responseData) {
                                    super.onSuccess(responseData);
                                    App.getInstance().setLogined(false);
                                    App.getInstance().setUserInfo(null);
                                    // Clears the stored auto-login flag as well as the in-memory
                                    // login state and user info.
                                    PreferenceCache.getInstance(JsBridge.this.context).putBoolean(PreferenceCache.KEY_USER_AUTO_LOGIN, false);
                                    Intent intent = new Intent(JsBridge.this.context, LoginActivity.class);
                                    JsBridge.this.context.startActivity(intent);
                                    // Finishes every tracked page except LoginActivity instances,
                                    // then empties the stack.
                                    ActivityStack.finishAllExceptLogin();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 由H5调用，在新页面中打开指定地址
     */
    @JavascriptInterface
    public void gotoPage(String page, String url) {
        Logger.d(getClass(), "dev+++ gotoPage(), params:page->" + page + " url:" + url);
        // Only "open" is handled. It opens url in a new MemberH5Activity, passed as an extra under
        // MemberH5Activity.keyUrl.
        switch (page) {
            case "open":
                if (context instanceof Activity) {
                    BaseActivity.launchActivityWithExtra((Activity) context, MemberH5Activity.keyUrl, url, MemberH5Activity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 由H5调用，关闭当前页面或通知刷新
     */
    @JavascriptInterface
    public void action(String type) {
        switch (type) {
            case "close":
                // A non-Activity context also takes the logging branch, so nothing is closed.
                if (context instanceof Activity &&
                        !(context instanceof MainHomeActivity)) {
                    ((Activity) context).finish();
                } else {
                    Logger.d(getClass(), "dev+++ 会员首页不能通过此JS关闭APP");
                }
                break;
            case "refresh":
                // Only posts on the default bus; the web page itself is not reloaded here.
                EventBus.getDefault().post(new PayloadEvent());
                break;
            default:
                break;
        }

    }

    /**
     * 点击分享方法调用，当前为空实现
     */
    @JavascriptInterface
    public void shared(String title, String back_title, String content,
                       String imgUrlClient, String linkUrl) {
    }

}
