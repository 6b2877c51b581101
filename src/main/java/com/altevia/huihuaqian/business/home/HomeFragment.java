/*
 * Fragment that shows the page from the logged-in user's home configuration in a progress WebView.
 * In initListeners it registers on the default EventBus and installs a WebViewClient. That client
 * keeps links with the home page's scheme and authority, and about:blank, inside the view, and
 * hands mail, geo, tel, sms, Alipay and every other link to outside activities through ACTION_VIEW
 * intents. It then exposes a JsBridge to the page and loads the home URL. A RefreshEvent delivered
 * on the main thread reloads the view, and onDestroyView destroys the WebView and unregisters from
 * the bus.
 */
package com.altevia.huihuaqian.business.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.base.AbsBaseFragment;
import com.altevia.huihuaqian.business.event.RefreshEvent;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.view.JsBridge;
import com.altevia.huihuaqian.view.WebViewWithProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends AbsBaseFragment{
    @BindView(R.id.wv_content)
    WebViewWithProgress wvContent;//用于动态展示 内容页面



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The isRegistered check keeps repeated initListeners calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        //设置拦截器:拦截网页中的非普通协议头 http/https url，其他站点的页面交给浏览器（不给它 JsBridge）
        final Uri homeUri = Uri.parse(app.getUserInfo().getHomeConf().getPageUrl());
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Starts true, so every branch except the first returns true and tells the WebView
                // not to load the link itself.
                boolean isHandled = true;

                Uri uri = Uri.parse(url);
                // Scheme and authority must both match: a link to the same host over a different
                // scheme leaves the WebView.
                if ((uri.getScheme().equals(homeUri.getScheme()) && TextUtils.equals(uri.getAuthority(), homeUri.getAuthority()))
                        || "about:blank".equals(url)) {
                    // The base WebViewClient returns false here, so the WebView loads same-site
                    // pages and about:blank itself.
                    isHandled = super.shouldOverrideUrlLoading(webView, url);
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // If no app can handle the intent, the exception is only printed and the
                        // current page stays.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("alipays:")||url.startsWith("alipay")) {
                    Logger.d(getClass(),"dbg+++ 支付宝唤起scheme被捕获"+ url);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // When the launch fails, a toast tells the user the web page flow will be
                        // used instead.
                        ToastUtils.showShort("您未安装支付宝，将使用网页登录支付");
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves the intent to be resolved
                        // only by action, data and the BROWSABLE category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return isHandled;
            }

        });
        //设置webview与Android的桥梁类 对TA的网页进行操作
        wvContent.addJavascriptInterface(new JsBridge(activity), "Android");

        // The page is loaded only after the client and the bridge are set, so the first page
        // already uses both.
        wvContent.loadUrl(app.getUserInfo().getHomeConf().getPageUrl());
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wvContent!=null){
            // The WebView is destroyed and the field cleared once its view hierarchy is gone.
            wvContent.destroy();
            wvContent = null;
        }
        // Pairs with the registration in initListeners.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 在主线程接收刷新的消息，重新加载webview
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recvMsgRefresh(RefreshEvent event)  {
        Logger.d(getClass(),"dbg+++ 主页面主模块收到需要刷新的消息");
        // Reloads whatever page is current, which need not be the home URL.
        wvContent.reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(getClass(),"dbg+++ onHiddenChanged->" + hidden);
        if (!hidden && app.isLogined()) {
        }
    }

}
