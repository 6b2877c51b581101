/*
 * Drives the logout flow of the mine tab through the real UI and the app's test server. confirm
 * opens the tab, taps logout, checks the confirmation text and presses one dialog button, and
 * assertLoggedOut checks that every trace of the session is gone and that the login page starts
 * next. The test cancels once and confirms once with a live token. It then restores the same token
 * on a fresh main screen, so that a refused logout is shown to end the same way.
 */
package com.altevia.huihuaqian.business.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.entities.LoginUserInfo;
import com.altevia.huihuaqian.util.PreferenceCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends HostTest {

    private Dialog confirm(Activity main, int button) {
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.nav_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.mine_logout).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("尊敬的用户您好，您是否确定要退出当前账号", ((TextView) dlg.findViewById(R.id.tv_msg)).getText().toString());
        dlg.findViewById(button).performClick();
        // Either button must close the dialog; only the OK path goes on to send the logout
        // request.
        assertFalse(dlg.isShowing());
        return dlg;
    }

    private void assertLoggedOut(Activity main) {
        assertNull(app.getUserInfo());
        assertFalse(app.isLogined());
        // The default here is true, so the check passes only when false was actually stored.
        assertFalse(PreferenceCache.getInstance(app).getBoolean("user_auto_login", true));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutRevokesTokenAndStaleTokenGoesToLogin() throws Exception {
        final MainHomeActivity main = login("13800138000");
        final LoginUserInfo user = app.getUserInfo();
        confirm(main, R.id.btn_cancel);
        // After a cancel, the account row's hint still shows the logged-in phone number.
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.mine_account).findViewById(R.id.tv_hint)).getText().toString());
        assertNotNull(app.getUserInfo());

        confirm(main, R.id.btn_ok);
        await("logout", () -> app.getUserInfo() == null);
        // The logout request carries the token of the user who was logged in before it.
        assertEquals(user.getAccessToken(), server.lastRequest("user/logoutApp").accessToken);
        assertLoggedOut(main);

        // 仍持有已注销 token 的请求：替身答 107，AppCallback 回到登录页
        app.setUserInfo(user);
        app.setLogined(true);
        PreferenceCache.getInstance(app).putBoolean("user_auto_login", true);
        // A new main screen is needed because the first one is already finishing.
        final MainHomeActivity stale = start(MainHomeActivity.class, new Intent(app, MainHomeActivity.class));
        confirm(stale, R.id.btn_ok);
        await("refusal", () -> app.getUserInfo() == null);
        assertEquals("107 登录已失效", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(stale);
    }
}
