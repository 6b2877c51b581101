/*
 * Drives the generic H5 activity through one run: it loads the URL from the intent extra, copies
 * the page title into the title bar, keeps same-page links inside the WebView, steps back through
 * history instead of finishing, and closes from the right title button. Each check builds on the
 * state left by the one before, so the order matters.
 */
package com.altevia.huihuaqian.base;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.global.H5Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BaseH5ActivityTest extends HostTest {

    @Test
    public void showsPageTitleBackWalksHistoryFinishCloses() {
        String url = H5Urls.buildH5Url("tool");
        BaseH5Activity h5 = start(BaseH5Activity.class,
                new Intent(app, BaseH5Activity.class).putExtra(BaseH5Activity.EXTRA_URL, url));
        WebView web = h5.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "用户注册协议");
        assertEquals("用户注册协议", ((TextView) h5.findViewById(R.id.tv_title_middle)).getText().toString());

        // 页面内的链接留在 WebView 中
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url + "#2"));
        // Two history entries give goBack a target, so the back press must call goBack once and
        // leave the activity open.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "#2");
        h5.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(h5.isFinishing());

        TextView finish = h5.findViewById(R.id.tv_title_right);
        assertEquals("完成", finish.getText().toString());
        finish.performClick();
        assertTrue(h5.isFinishing());
    }
}
