/*
 * Checks the member tab: the page URL and title behave as on the other tabs, a swipe reloads the
 * page, the spinner stays on until progress reaches 100, and a link with no handler is still
 * consumed.
 */
package com.altevia.huihuaqian.business.member;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MemberFragmentTest extends HostTest {

    @Test
    public void swipeReloadsAndSpinnerStopsWhenPageEnds() throws Exception {
        // With every page open, index 3 is the member tab.
        View member = login("13800000005").getSupportFragmentManager().getFragments().get(3).getView();
        WebView wv = (WebView) member.findViewById(R.id.wv_content);
        ShadowWebView web = shadowOf(wv);
        assertEquals(app.getUserInfo().getMemberConf().getPageUrl(), web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(wv, "会员中心");
        assertEquals("会员中心", ((TextView) member.findViewById(R.id.tv_member_title)).getText().toString());

        SwipeRefreshLayout srl = (SwipeRefreshLayout) member.findViewById(R.id.srl_webview_container);
        assertTrue(srl.isEnabled());
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        assertEquals(1, web.getReloadInvocations());
        // At 60 the spinner keeps turning; only progress 100 stops it.
        web.getWebChromeClient().onProgressChanged(wv, 60);
        assertTrue(srl.isRefreshing());
        web.getWebChromeClient().onProgressChanged(wv, 100);
        assertFalse(srl.isRefreshing());

        shadowOf(app).checkActivities(true); // no app takes the link
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "sms:10086"));
    }
}
