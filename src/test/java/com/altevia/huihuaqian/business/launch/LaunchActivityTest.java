/*
 * Exercises the splash screen. It asks for the storage group through XXPermissions, and on grant
 * it queries the server version. Then it either signs in by itself when the auto-login flag is
 * stored, or opens LoginActivity two seconds after launch. A plain denial exits after 1.5 s, and a
 * denial with rationale off opens the app's settings page. Time runs on the main Looper clock
 * through advance, so the timings below are exact to the millisecond.
 */
package com.altevia.huihuaqian.business.launch;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.global.ActivityStack;
import com.altevia.huihuaqian.util.DeviceIdHelper;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.hjq.permissions.Permission;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// 启动页 2 s、防连点用 Looper 的时钟
@Config(instrumentedPackages = {"com.altevia.huihuaqian.base", "com.altevia.huihuaqian.business.launch"})
public class LaunchActivityTest extends HostTest {

    private LaunchActivity launch() {
        return start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    // Class name of the next started activity; with none started the call chain fails on null.
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    // 系统弹框的回答：denied 时按 rationale 区分“拒绝”与“永久拒绝”
    private void answer(LaunchActivity a, boolean allow, boolean rationale) {
        if (allow) {
            shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        }
        for (String p : Permission.Group.STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        }
        // advance(0) lets the pending fragment transaction run so the permission fragment can be
        // found by its tag.
        advance(0);
        a.getFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG)
                .onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, Permission.Group.STORAGE, new int[2]);
    }

    // 版本回答已处理：请求已到，且启动页已排好之后的跳转（此前排着的只有即时任务）
    private void awaitVersionAnswer() throws Exception {
        // The second condition separates the request merely being sent from its answer being
        // handled and the delayed jump being posted.
        await("version answer", () -> server.lastRequest("version/queryVersion") != null
                && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    @Test
    public void appKeepsChannelDeviceAndActivityStack() {
        // In the default test build the channel is this constant, and the device number must equal
        // what DeviceIdHelper computes.
        assertEquals("guanwang", app.getChannel());
        assertFalse(app.getDeviceNo().isEmpty());
        assertEquals(app.getDeviceNo(), new DeviceIdHelper(app).getDeviceId());
        // ActivityStack follows the lifecycle: the built activity is on top after setup and the
        // stack is empty after destroy.
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertSame(c.get(), ActivityStack.getTopActivity());
        c.destroy();
        assertNull(ActivityStack.getTopActivity());
    }

    @Test
    public void storageAllowedChecksVersion() throws Exception {
        // Granting storage lets the launch go on to the version query.
        answer(launch(), true, false);
        awaitVersionAnswer();
    }

    @Test
    public void storageDeniedExitsAfterOneAndHalfSecond() {
        LaunchActivity a = launch();
        // Denied with rationale on counts as a plain refusal: a toast, then exit after 1500 ms.
        answer(a, false, true);
        assertEquals("获取读写外部存储权限失败", ShadowToast.getTextOfLatestToast());
        // The exit fires on exactly the 1500th millisecond: 1499 ms pass quietly and one more
        // throws Exit.
        advance(1499);
        try {
            advance(1);
            fail();
        } catch (Exit e) {
            assertTrue(a.isFinishing());
        }
        // Once storage is refused no version query is sent.
        assertNull(server.lastRequest("version/queryVersion"));
    }

    @Test
    public void storageDeniedForGoodOpensSettings() {
        // Rationale off means refused for good: the app's settings details page opens for its own
        // package, and no exit follows within 2000 ms.
        answer(launch(), false, false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请手动授予读写外部存储权限"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        advance(2000); // 不退出
    }

    @Test
    public void autoLoginSignsInSilently() throws Exception {
        advance(500); // 防连点从 0 计起
        login("13800138000");
        // Dropping user info while the stored flag stays makes the splash screen sign in itself;
        // the body must carry loginType 2, the channel and the device number.
        app.setUserInfo(null);
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        LaunchActivity a = launch();
        await("auto login", a::isFinishing);
        String body = server.lastRequest("user/loginApp").body;
        assertTrue(body.contains("\"loginType\":2") && body.contains("\"channel\":\"guanwang\"")
                && body.contains("\"deviceNo\":\"" + app.getDeviceNo() + "\""));
        assertEquals("13800138000", app.getUserInfo().getMobileNo());
        assertEquals(MainHomeActivity.class.getName(), next());
    }

    @Test
    public void autoLoginRefusedGoesToLogin() throws Exception {
        // The flag is set by hand with no earlier login, so the server refuses with the 108 toast;
        // the app then clears the flag, stores no user and opens LoginActivity.
        PreferenceCache.getInstance(app).putBoolean("user_auto_login", true);
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        LaunchActivity a = launch();
        await("refusal", a::isFinishing);
        assertEquals("108 设备未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceCache.getInstance(app).getBoolean("user_auto_login", true));
        assertNull(app.getUserInfo());
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void noAutoLoginShowsLoginAfterTwoSeconds() throws Exception {
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // t0 is read before launch so the delay is measured from the start: advancing to t0 + 1999
        // starts nothing, and one more millisecond opens LoginActivity.
        long t0 = SystemClock.uptimeMillis();
        LaunchActivity a = launch();
        awaitVersionAnswer();
        advance(t0 + 1999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(app).getNextStartedActivity());
        advance(1);
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(a.isFinishing());
    }
}
