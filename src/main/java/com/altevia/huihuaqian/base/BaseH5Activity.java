/*
 * Hosts a web page in a WebViewWithProgress under a title bar, taking the URL and title from the
 * launching intent's EXTRA_URL and EXTRA_TITLE extras. initListeners must run before loadData,
 * because it reads those extras into fields that loadData then uses to set the title and load the
 * page. While browsing, non-http links go to other apps through ACTION_VIEW intents, the back key
 * walks the page history first, and the web view is torn down when the activity is destroyed.
 */
package com.altevia.huihuaqian.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.callback.OnStringResultListener;
import com.altevia.huihuaqian.util.ActivityHelper;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.view.TitleBar;
import com.altevia.huihuaqian.view.WebViewWithProgress;

public class BaseH5Activity extends AbsBaseActivity{

	@BindView(R.id.wv_content)
	protected WebViewWithProgress wvContent;

	@BindView(R.id.title_bar)
	protected TitleBar titleBar;

	private String title = null;
	private String url = null;


	public static final String EXTRA_URL = "key_url";
	public static final String EXTRA_TITLE= "key_title";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_h5;
	}

	public WebViewWithProgress getWebView(){
		return wvContent;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		ActivityHelper.register(this);
		url = getIntent().getStringExtra(BaseH5Activity.EXTRA_URL);
		title = getIntent().getStringExtra(BaseH5Activity.EXTRA_TITLE);
		// The right-hand title bar text closes the page at once, whatever history the web view
		// has, unlike the back key.
		titleBar.setRightText(getString(R.string.common_finish)).setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The extra's title is shown first; a non-empty title reported later by the page replaces
		// it through the listener below.
		if(!TextUtils.isEmpty(title)){
			titleBar.setMiddleTitleText(title);
		}
		if(!TextUtils.isEmpty(url)){
			Logger.d(getClass(), "dev+++ loadUrl:" + url);
			wvContent.loadUrl(url);
		}
		wvContent.setiOnWebviewRecvTitle(new OnStringResultListener() {
			@Override
			public void onResult(String title) {
				if(!TextUtils.isEmpty(title) && null != titleBar){
					titleBar.setMiddleTitleText(title);
				}
			}
		});
		wvContent.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http(s) and about:blank stay in the WebView; other schemes are handed to external apps
				Uri uri = Uri.parse(url);
				// startsWith("http") also admits https; for any other scheme the method returns
				// true, so the WebView never loads that URL itself, even when no app accepts the
				// intent.
				if (!uri.getScheme().startsWith("http")&&!"about:blank".equals(url)) {
					if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:") ){
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}catch (Exception e){
							e.printStackTrace();
						}
					}else if(url.startsWith("alipays:")|| url.startsWith("alipay")){
						Logger.d(getClass(), "dev+++ 支付宝唤起scheme被捕获" + url);
						// If no installed app handles this scheme, startActivity throws and the
						// user is told by a toast instead.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}catch (Exception e){
							ToastUtils.showShort("您未安装支付宝，将使用网页登录支付");
							e.printStackTrace();
						}
					}else {
						//其他scheme
						Intent intent = new Intent(Intent.ACTION_VIEW);
						try {
							intent.setData(Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back steps through page history; only when none is left does it leave the activity.
		if(wvContent.canGoBack()){
			wvContent.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if(wvContent != null){
			((ViewGroup)wvContent.getParent()).removeView(wvContent);
			wvContent.destroy();
			wvContent = null;
		}
		super.onDestroy();
	}
}
