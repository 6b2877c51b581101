/*
 * Covers the login screen. Getting a code sends a request with a serial number of at least 20
 * characters and starts a 60 s countdown, and the code held by the fake server then enables login.
 * Login sends loginType 1, stores the user, sets the auto-login flag and opens the main screen.
 * Further tests check the refusal toasts, the anti-repeat click window, hiding the keyboard on a
 * blank tap, and the agreement links. Those links switch to bundled asset pages when the APK
 * carries a channel entry.
 */
package com.altevia.huihuaqian.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.base.BaseH5Activity;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.PreferenceCache;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends HostTest {

    private static final String MOBILE = "13800138000";

    /**
     * The activity under test, set by open() and read by every helper, so open() must run first.
     */
    private Activity login;

    private void open() {
        login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private TextView view(int id) {
        return (TextView) login.findViewById(id);
    }

    /** 快速点击窗口（按真实时间计）过后再点 */
    private void tap(int id) throws InterruptedException {
        // The click guard counts real time, so the sleep moves past its window; idling the Looper
        // runs pending tasks before the click.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        login.findViewById(id).performClick();
    }

    @Test
    public void smsCodeCountdownAndLogin() throws Exception {
        open();
        type(R.id.et_mobile, MOBILE);
        // A mobile number alone leaves login disabled; a code is needed too.
        assertFalse(view(R.id.btn_login).isEnabled());
        tap(R.id.tv_get_vcode);
        // Polls until the fake server holds a code for this number and the sent toast is showing.
        await("code", () -> server.lastCode(MOBILE) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.lastRequest("user/sendVerificationCode").body.matches(".*\"serialNo\":\"[^\"]{20,}\".*"));
        // Right after sending, the button reads 60s and ignores clicks; after 60000 ms of Looper
        // time its label and clickability return.
        assertEquals("60s", view(R.id.tv_get_vcode).getText().toString());
        assertFalse(view(R.id.tv_get_vcode).isClickable());
        advance(60000);
        assertEquals(login.getString(R.string.login_get_vcode), view(R.id.tv_get_vcode).getText().toString());
        assertTrue(view(R.id.tv_get_vcode).isClickable());

        // Typing the code the server issued is what enables login.
        type(R.id.et_vcode, server.lastCode(MOBILE));
        assertTrue(view(R.id.btn_login).isEnabled());
        tap(R.id.btn_login);
        await("login", () -> login.isFinishing());
        assertTrue(server.lastRequest("user/loginApp").body.contains("\"loginType\":1"));
        assertEquals(MOBILE, app.getUserInfo().getMobileNo());
        assertTrue(app.isLogined());
        assertTrue(PreferenceCache.getInstance(app).getBoolean("user_auto_login", false));
        assertEquals(MainHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyBadNumberAndWrongCode() throws Exception {
        open();
        tap(R.id.tv_get_vcode);
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
        // A number beginning with 12 fails the format check and gives the second toast.
        type(R.id.et_mobile, "12800138000");
        tap(R.id.tv_get_vcode);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // 快速点击窗口内的第二次点击不处理
        type(R.id.et_mobile, "");
        // No sleep here, so the click lands inside the window: an empty number would toast, yet
        // the count stays at 2.
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.tv_get_vcode).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        // A code with no valid number keeps login disabled.
        type(R.id.et_vcode, "000000");
        assertFalse(view(R.id.btn_login).isEnabled());
        type(R.id.et_mobile, MOBILE);
        tap(R.id.btn_login);
        // The server refuses 000000 with the 101 toast as the third toast; the screen stays open
        // and no user is stored.
        await("refusal", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("101 验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(app.getUserInfo());
    }

    @Test
    public void blankTapHidesKeyboard() {
        open();
        EditText mobile = login.findViewById(R.id.et_mobile);
        mobile.requestFocus();
        shadowOf(login).setCurrentFocus(mobile);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mobile, 0);
        // A down event on the content root, with the field focused and the keyboard shown, must
        // hide the soft keyboard.
        login.findViewById(android.R.id.content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Fires the index-th clickable span in the contract text and returns the URL handed to
     * BaseH5Activity; indices 0 and 1 are the two agreement links.
     */
    private String openLink(int index) {
        Spanned text = (Spanned) view(R.id.tv_contract).getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view(R.id.tv_contract));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(BaseH5Activity.EXTRA_URL);
    }

    @Test
    public void agreementLinksOpenServerPages() {
        open();
        // Default channel: both links are server pages built from the base URL.
        assertEquals(server.baseUrl() + "tool", openLink(0));
        assertEquals(server.baseUrl() + "lendAgreement", openLink(1));
    }

    /** 安装包里打入 META-INF/channel_meizu，与 ChannelReader 读取的方式一致 */
    public static class MeizuApp extends App {
        @Override
        public void onCreate() {
            try {
                // The zip holds only the channel entry, and sourceDir is pointed at it before
                // super.onCreate() so the channel is read from this file at start-up.
                File apk = File.createTempFile("meizu", ".apk");
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
                zip.putNextEntry(new ZipEntry("META-INF/channel_meizu"));
                zip.close();
                getApplicationInfo().sourceDir = apk.getPath();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = MeizuApp.class)
    public void meizuLinksOpenAssets() {
        open();
        // With that entry present the channel reads as the entry's suffix, and both links switch
        // to local asset pages.
        assertEquals("meizu", app.getChannel());
        assertEquals("file:///android_asset/fuwu.html", openLink(0));
        assertEquals("file:///android_asset/yinsi.html", openLink(1));
    }
}
