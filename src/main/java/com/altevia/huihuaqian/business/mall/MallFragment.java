/*
 * Shows the mall web page inside a fragment that has its own title text and refresh icon.
 * initListeners wires everything up, then loads the page URL taken from the user's mall
 * configuration. The page's reported title replaces the default title, and the refresh icon or a
 * SyncEvent from the EventBus reloads the page. Link clicks go through a WebViewClient that lets
 * the WebView load http(s) and about:blank itself and hands other schemes to the system. The
 * EventBus registration made in initListeners is undone in onDestroyView.
 */
package com.altevia.huihuaqian.business.mall;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.base.AbsBaseFragment;
import com.altevia.huihuaqian.business.event.SyncEvent;
import com.altevia.huihuaqian.callback.OnStringResultListener;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.view.JsBridge;
import com.altevia.huihuaqian.view.WebViewWithProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallFragment extends AbsBaseFragment {

    @BindView(R.id.wv_content)
    WebViewWithProgress wvContent;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_member_title)
    TextView tvMemberTitle;
    @BindView(R.id.srl_webview_container)
    SwipeRefreshLayout srlWebviewContainer;
    private String currentTitle = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // EventBus throws if the same subscriber is registered twice, so this check keeps a
        // repeated initListeners call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Default title, shown until the page reports its own title through the callback below.
        tvMemberTitle.setText(R.string.nav_mall);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvContent.reload();
            }
        });

        //收到前端页面标题通知的回调
        wvContent.setiOnWebviewRecvTitle(new OnStringResultListener() {
            @Override
            public void onResult(String result) {
                Logger.d(getClass(), "dev+++ 虾买的标题是" + result);
                tvMemberTitle.setText(result);
            }
        });

        //非 http 的 scheme 交给系统处理，支持唤起支付宝
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning the default (false) lets the WebView load http, https and about:blank
                // pages itself; startsWith("http") matches both http and https.
                if (Uri.parse(url).getScheme().startsWith("http") || "about:blank".equals(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.startsWith("sms:")) {
                    // Mail, map, phone and SMS links open in whichever app handles them; if none
                    // does, the exception is only printed and the page stays where it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // Payment-app schemes go to the system too; if no app takes the intent, a
                    // toast tells the user that the web payment flow will be used.
                    Logger.d(getClass(), "dev+++ 支付宝唤起scheme被捕获" + url);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtils.showShort("您未安装支付宝，将使用网页登录支付");
                        e.printStackTrace();
                    }
                }else{
                    // Any other scheme is also offered to the system, and nothing visible happens
                    // when no app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try{
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Every non-http URL is consumed here, so the WebView never tries to load it
                // itself.
                return true;
            }
        });
        // Page scripts call JsBridge methods through the global name Android.
        wvContent.addJavascriptInterface(new JsBridge(activity), "Android");

        // Pull-to-refresh is off for the mall, so the page is reloaded only by the refresh icon or
        // a SyncEvent.
        srlWebviewContainer.setEnabled(false);
        wvContent.loadUrl(app.getUserInfo().getMallConf().getPageUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wvContent != null) {
            wvContent.destroy();
            wvContent = null;
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because it touches the WebView; every SyncEvent posted while
     * the fragment is registered reloads the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recvMsgRefresh(SyncEvent msg) {
        Logger.d(getClass(), "dev+++ 主页面商城模块收到需要重新加载地址的消息");
        wvContent.reload();
    }
}
