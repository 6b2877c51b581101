package com.altevia.huihuaqian.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.util.PreferenceCache;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JsBridgeTest extends HostTest {

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_content);
    }

    @Test
    public void pagesNavigateCloseAndRefresh() throws Exception {
        MainHomeActivity main = login("13800000006");
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        WebView member = (WebView) tabs.get(3).getView().findViewById(R.id.wv_content);
        JsBridge bridge = (JsBridge) shadowOf(member).getJavascriptInterface("Android");
        main.findViewById(R.id.nav_tab_member).performClick();
        advance(100);

        bridge.gotoPage("home");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        advance(100);
        assertFalse(tabs.get(1).isHidden());

        bridge.action("close");
        assertFalse(main.isFinishing());
        bridge.action("refresh");
        assertEquals(1, shadowOf(member).getReloadInvocations());

        String url = server.baseUrl() + "h5/report";
        bridge.gotoPage("open", url);
        Activity h5 = startNext();
        assertEquals(url, shadowOf(web(h5)).getLastLoadedUrl());
        ((JsBridge) shadowOf(web(h5)).getJavascriptInterface("Android")).action("close");
        assertTrue(h5.isFinishing());
    }

    @Test
    public void loginPageLogsOut() throws Exception {
        final MainHomeActivity main = login("13800000007");
        String token = app.getUserInfo().getAccessToken();
        new JsBridge(main).gotoPage("login");
        await("logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertEquals(token, server.lastRequest("user/logoutApp").accessToken);
        assertFalse(app.isLogined());
        assertNull(app.getUserInfo());
        assertFalse(PreferenceCache.getInstance(app).getBoolean("user_auto_login", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
