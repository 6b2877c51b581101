/*
 * Opens the H5 page whose URL arrives in the launching intent, under a title bar with a refresh
 * icon. initListeners reads the url and title extras and wires the title callback, the link
 * routing and the JS bridge. loadData then attaches the file chooser and loads the URL. When a
 * page that contains the report route starts loading, camera, network, storage and audio
 * permissions are requested once per activity instance. The back key walks the WebView history
 * first. onActivityResult passes results to FileChooserManager.
 */
package com.altevia.huihuaqian.business.member;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.base.AbsBaseActivity;
import com.altevia.huihuaqian.callback.OnStringResultListener;
import com.altevia.huihuaqian.util.ActivityHelper;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.view.JsBridge;
import com.altevia.huihuaqian.view.TitleBarForH5;
import com.altevia.huihuaqian.view.WebViewWithProgress;

import java.util.List;

/**
 * 用于打开传入地址的 H5 页面
 */
public class MemberH5Activity extends AbsBaseActivity {

    /**
     * Intent extra keys: keyUrl holds the page to open, and keyTitle an optional initial title.
     */
    public static final String keyUrl = "key_url";
    public static final String keyTitle = "key_title";
    @BindView(R.id.title_bar)
    TitleBarForH5 titleBar;
    @BindView(R.id.wv_content)
    WebViewWithProgress wvContent;
    private String url;
    private String title;
    /**
     * Set when the permission request is made, so it is made at most once per activity instance.
     */
    private boolean permissionRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_h5;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ActivityHelper.register(this);
        // A missing url extra leaves url null, and loadData then loads nothing.
        url = getIntent().getStringExtra(keyUrl);
        title = getIntent().getStringExtra(keyTitle);

        // An empty or missing title leaves the title bar as it is until the page reports a title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setMiddleTitleText(title);
        }

        titleBar.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvContent.reload();
            }
        });

        wvContent.setiOnWebviewRecvTitle(new OnStringResultListener() {
            @Override
            public void onResult(String result) {
                titleBar.setMiddleTitleText(result);
            }
        });

        wvContent.setWebViewClient(new H5WebViewClient());


        //添加JS-Android通信桥接器
        wvContent.addJavascriptInterface(new JsBridge(activity), "Android");
    }

    private class H5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Same routing as the home fragments: http(s) and about:blank load in place, and other
            // schemes are handed to the system and always consumed.
            if (Uri.parse(url).getScheme().startsWith("http") || "about:blank".equals(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("mailto:") || url.startsWith("geo:")
                    || url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // When no app takes a payment-app scheme, a toast says the web payment flow will
                // be used instead.
                Logger.d(getClass(), "dev+++ 支付宝唤起scheme被捕获" + url);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.showShort("您未安装支付宝，将使用网页登录支付");
                    e.printStackTrace();
                }
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try{
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Checked at the start of every page load, so the request fires on the first load of
            // the report page.
            requestReportPermissions(url);

        }
    }

    //首次进入信用体检页面时申请所需权限
    private void requestReportPermissions(String url) {
        // Matches by substring, so any URL that contains the report-index route qualifies. The
        // flag is set before requesting, so a later page start never asks again, even after a
        // denial.
        if (url.contains("vip-html//#/personalReportIndex") && !permissionRequested) {
            permissionRequested = true;
            XXPermissions.with(this)
                    .permission(
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermission() {
                        // Nothing more is done once permissions are granted.
                        @Override
                        public void hasPermission(List<String> permissions, boolean all) {

                        }

                        @Override
                        public void noPermission(List<String> permissions, boolean never) {
                            // never is true when the user chose not to be asked again, so only the
                            // system settings screen can still grant the permissions.
                            if (never) {
                                ToastUtils.showShort("请手动授予权限，以方便完成信用体检");
                                //打开权限设置界面
                                XXPermissions.gotoPermissionSettings(MemberH5Activity.this);

                            } else {
                                ToastUtils.showShort("获取权限失败");
                            }
                        }
                    });
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // url is set in initListeners, which must run first. The file chooser is attached with the
        // application context before the page loads.
        if (!TextUtils.isEmpty(url)) {
            Logger.d(getClass(), "dev+++ loadUrl:" + url);
            FileChooserManager.getInstance().attach(wvContent, getApplicationContext());
            wvContent.loadUrl(url);
        }
    }

    //监听到系统的返回按钮被按下后的事件
    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history first and leaves the activity only when there is
        // none.
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (wvContent != null) {
            ((ViewGroup) wvContent.getParent()).removeView(wvContent);
            wvContent.destroy();
            wvContent = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to FileChooserManager, which returns whether it handled them.
        if (FileChooserManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }
}
