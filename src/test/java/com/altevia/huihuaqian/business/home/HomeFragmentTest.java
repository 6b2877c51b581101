/*
 * Checks the home tab's WebView. It loads the home conf's page URL with JavaScript enabled and a
 * JsBridge bound as "Android". Links under the server base stay in the WebView, while other http
 * links and tel: go out as ACTION_VIEW intents. Links with no handler are still consumed, and a
 * RefreshEvent reloads the page.
 */
package com.altevia.huihuaqian.business.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.event.RefreshEvent;
import com.altevia.huihuaqian.view.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends HostTest {

    @Test
    public void loadsHomePageAndRoutesSchemes() throws Exception {
        // With every page open, index 1 is the home tab.
        Fragment home = login("13800000003").getSupportFragmentManager().getFragments().get(1);
        WebView wv = (WebView) home.getView().findViewById(R.id.wv_content);
        ShadowWebView web = shadowOf(wv);
        assertEquals(app.getUserInfo().getHomeConf().getPageUrl(), web.getLastLoadedUrl());
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertTrue(web.getJavascriptInterface("Android") instanceof JsBridge);

        WebViewClient client = web.getWebViewClient();
        // A URL under the server base returns false so the WebView loads it itself, and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(wv, server.baseUrl() + "h5/other"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://example.com/page"));
        assertEquals("https://example.com/page", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(wv, "tel:10086"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // From here no activity resolves these intents, yet the client must still return true;
        // only the app-scheme link shows a toast.
        shadowOf(app).checkActivities(true); // no app takes these links
        assertTrue(client.shouldOverrideUrlLoading(wv, "mailto:a@example.com"));
        assertTrue(client.shouldOverrideUrlLoading(wv, "alipays://platformapi/startapp"));
        assertEquals("您未安装支付宝，将使用网页登录支付", ShadowToast.getTextOfLatestToast());

        // The reload is counted right after the post with no advance, so the event must be handled
        // at once.
        EventBus.getDefault().post(new RefreshEvent());
        assertEquals(1, web.getReloadInvocations());
    }
}
