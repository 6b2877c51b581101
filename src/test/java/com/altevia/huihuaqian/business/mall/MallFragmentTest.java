/*
 * Checks the mall tab: its WebView loads the mall conf's URL, the page title goes to the tab's
 * title view, the refresh icon and a SyncEvent each reload, and a link that no app handles is
 * still consumed.
 */
package com.altevia.huihuaqian.business.mall;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.event.SyncEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MallFragmentTest extends HostTest {

    @Test
    public void showsPageTitleAndReloads() throws Exception {
        // With every page open, index 2 is the mall tab.
        View mall = login("13800000004").getSupportFragmentManager().getFragments().get(2).getView();
        WebView wv = (WebView) mall.findViewById(R.id.wv_content);
        ShadowWebView web = shadowOf(wv);
        assertEquals(app.getUserInfo().getMallConf().getPageUrl(), web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(wv, "限时特惠");
        assertEquals("限时特惠", ((TextView) mall.findViewById(R.id.tv_member_title)).getText().toString());

        mall.findViewById(R.id.iv_refresh).performClick();
        EventBus.getDefault().post(new SyncEvent());
        // Two reloads, one from the icon tap and one from the event, both counted with no advance.
        assertEquals(2, web.getReloadInvocations());

        shadowOf(app).checkActivities(true); // no app takes the link
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "geo:0,0"));
    }
}
