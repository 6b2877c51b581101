/*
 * Process-wide singleton that lets a page in a WebViewWithProgress open the system file picker and
 * get the chosen file back. attach wraps the view's current WebChromeClient, forwarding progress
 * and titles to it, and on a file request stores the page's callback and starts a picker for
 * result. The hosting activity must pass its onActivityResult to handleActivityResult, which
 * answers the stored callback with the Uri or null and clears it. Only one callback can be
 * pending, shared by all attached views.
 */
package com.altevia.huihuaqian.business.member;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.altevia.huihuaqian.view.WebViewWithProgress;

/**
 * <br>功能描述 网页文件上传：响应 input type=file，打开系统文件选择，把选中的文件交回网页
 */
public class FileChooserManager {

    /**
     * The host activity matches this code in onActivityResult, so its other request codes must
     * differ.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x1F01;

    private static FileChooserManager instance;

    /**
     * Set only between a started picker and its result; every callback must be answered exactly
     * once.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private FileChooserManager() {
    }

    /**
     * synchronized keeps the lazy creation to one instance when first called from several threads.
     */
    public static synchronized FileChooserManager getInstance() {
        if (instance == null) {
            instance = new FileChooserManager();
        }
        return instance;
    }

    /**
     * 替换 WebChromeClient，进度与标题仍交给原来的 WebChromeClient 处理
     */
    public void attach(WebViewWithProgress webView, Context context) {
        // WebViewWithProgress returns its own built-in client here even after replacement, so its
        // progress bar and title listener keep working and a second attach wraps that client
        // again.
        final WebChromeClient originClient = webView.getWebChromeClient();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (originClient != null) {
                    originClient.onProgressChanged(view, newProgress);
                } else {
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (originClient != null) {
                    originClient.onReceivedTitle(view, title);
                } else {
                    super.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // 上一次选择未返回时先结束它，否则网页无法再次选择
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;

                // createIntent builds a picker from the page's accept types; without params or an
                // intent, any openable file of any type is requested.
                Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                }
                // The WebView must sit in an Activity context, since only an Activity can start
                // for result; any other context fails the cast.
                try {
                    ((Activity) view.getContext()).startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // 没有可用的文件选择器，交回WebView默认处理
                    filePathCallback = null;
                    return false;
                }
                // Returning true promises WebView that the callback will be answered later through
                // handleActivityResult.
                return true;
            }
        });
    }

    /**
     * 处理文件选择结果，是本类发起的请求时返回true
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A matching code is consumed and returns true even when no callback is pending, so the
        // caller should stop processing it.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(parseResult(resultCode, data));
            filePathCallback = null;
        }
        return true;
    }

    /**
     * 与 WebChromeClient.FileChooserParams.parseResult 相同：选择成功时为所选文件，否则为null
     * （该方法依赖系统WebView实现，这里直接解析）
     */
    private static Uri[] parseResult(int resultCode, Intent data) {
        // Only the single Uri from getData is returned; cancel, a missing intent or no data Uri
        // gives null, which tells the page nothing was chosen.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[]{data.getData()};
    }

}
