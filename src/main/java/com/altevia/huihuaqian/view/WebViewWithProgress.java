/*
 * WebView with a 2 dp horizontal progress bar across its top, JavaScript and DOM storage enabled,
 * and its own WebChromeClient. That client shows the bar while a page loads, hides it at 100 and
 * stops the attached SwipeRefreshLayout's spinner, and hands each title to the registered
 * listener. getWebChromeClient always returns this client, which FileChooserManager wraps to keep
 * these behaviours.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.altevia.huihuaqian.callback.OnStringResultListener;
import com.altevia.huihuaqian.util.FormatUtils;

/**
 * <br>功能描述 顶部带加载进度条的WebView
 * 进度与标题都在自己的 WebChromeClient 中处理（调用方会替换 WebViewClient）
 */
public class WebViewWithProgress extends WebView {

    private ProgressBar progressBar;

    /**
     * Optional; used only to stop its refresh spinner when loading completes.
     */
    private SwipeRefreshLayout srl;

    /**
     * Optional; when null, received titles are ignored.
     */
    private OnStringResultListener iOnWebviewRecvTitle;

    private WebChromeClient chromeClient;

    public WebViewWithProgress(Context context) {
        super(context);
        init(context);
    }

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView extends AbsoluteLayout, so these params with x 0 and y 0 pin a full-width bar to
        // the top-left corner.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                FormatUtils.dpToPx(context, 2), 0, 0));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 or more counts as done; for example 40 shows the bar filled to 40 of 100.
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                    // 页面加载完成，停止下拉刷新动画
                    if (srl != null) {
                        srl.setRefreshing(false);
                    }
                } else {
                    // Makes the bar reappear for a new load after the last one hid it.
                    if (progressBar.getVisibility() != VISIBLE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (iOnWebviewRecvTitle != null) {
                    iOnWebviewRecvTitle.onResult(title);
                }
            }
        };
        // Kept in chromeClient as well, so the getter below can return it.
        setWebChromeClient(chromeClient);
    }

    /**
     * 自带的 WebChromeClient（系统的 getWebChromeClient 自 Android 8.0 起才有）
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        // Replacing the client later with setWebChromeClient does not change what this returns.
        return chromeClient;
    }

    public void setSrl(SwipeRefreshLayout srl) {
        this.srl = srl;
    }

    public void setiOnWebviewRecvTitle(OnStringResultListener iOnWebviewRecvTitle) {
        this.iOnWebviewRecvTitle = iOnWebviewRecvTitle;
    }

}
