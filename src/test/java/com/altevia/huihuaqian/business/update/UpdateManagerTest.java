/*
 * Runs the app-update flow end to end: the test server publishes version 353 ("3.5.3"), and
 * launching LaunchActivity brings up an AlertDialog that offers it. The tests then cover a
 * download through DownloadManager with progress, an install from an APK already on disk, the exit
 * after a cancelled forced update, and the toasts for a refused download. offer sets storage and
 * permissions before every launch. assertInstalls expects advance to throw Exit after the app has
 * started the package installer.
 */
package com.altevia.huihuaqian.business.update;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.business.launch.LaunchActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.hjq.permissions.Permission;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends HostTest {

    // 外部存储目录固定，如手机上（FileProvider 记着它）
    private final File sd = new File("target/sdcard").getAbsoluteFile();

    // 发布 3.5.3，启动并等到更新对话框
    private AlertDialog offer(boolean force) throws Exception {
        // Storage paths, the release, the storage permission and the install-packages grant are
        // all set before launch, so the update check sees them.
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        server.setRelease(353, "3.5.3", force, new byte[2048], "修复问题", "提升体验");
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The latest dialog is kept so that the wait below needs a newer one; in the looping test,
        // an older AlertDialog would otherwise match at once.
        final Dialog last = ShadowDialog.getLatestDialog();
        start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
        await("update dialog", () -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog d) {
        // The dialog body holds the release notes for a fresh download, or the APK path when the
        // file is already on disk.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private void click(AlertDialog d) {
        // The positive button starts either the download or the install.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // 应用交给安装器并退出
    private void assertInstalls() {
        try {
            advance(0);
            // Reaching fail means the app did not exit.
            fail();
        } catch (Exit e) {
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer gets a content URI under the apk path, named after version 3.5.3.
            assertEquals("content://com.altevia.huihuaqian.files/apk/Vmoneyhhq_v3.5.3.apk", install.getDataString());
        }
    }

    @After
    public void unbind() {
        // This is reset so that the property set in one test does not carry into the others.
        System.clearProperty("robolectric.bindRealServices");
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void newVersionDownloadsAndInstalls() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered stats give the directory free space; without them, the refused-download test
        // gets the low-space message.
        ShadowStatFs.registerStats(sd, 100, 100, 100);
        // 手机上的系统下载管理器
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
        AlertDialog d = offer(false);
        // The notes follow the header, one per line.
        assertTrue(message(d).endsWith("\n修复问题\n提升体验"));
        click(d);
        advance(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The download's id is kept as a string under download_id, and the request is looked up
        // again by that id.
        long id = Long.parseLong(PreferenceCache.getInstance(app).getString("download_id", "-1"));
        ShadowRequest request = shadowOf(shadowOf(downloads()).getRequest(id));
        // The APK is requested from download/huihuaqian-3.5.3.apk on the server.
        assertEquals(server.baseUrl() + "download/huihuaqian-3.5.3.apk", request.getUri().toString());
        Uri changed = Uri.parse("content://downloads/my_downloads/" + id);
        request.setTotalSize(0); // size not known yet
        // Each change notification on the download's row makes the app read its progress again.
        app.getContentResolver().notifyChange(changed, null);
        advance(0);
        // With a total size of 0, the bar stays at 0.
        assertEquals(0, progress.getProgress());
        request.setTotalSize(2048);
        request.setBytesSoFar(512);
        app.getContentResolver().notifyChange(changed, null);
        advance(0);
        // 512 of 2048 bytes is 25 percent.
        assertEquals(25, progress.getProgress());
        request.setBytesSoFar(2048);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(changed, null);
        advance(0);
        // Success closes the progress dialog, but the install waits for the completion broadcast
        // below.
        assertFalse(progress.isShowing());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertInstalls();
    }

    @Test
    public void apkAlreadyDownloadedOffersInstall() throws Exception {
        DownloadManager.Request done = new DownloadManager.Request(Uri.parse(server.baseUrl()));
        // A successful download recorded under download_id, together with a file at the expected
        // path, counts as already downloaded.
        long id = downloads().enqueue(done);
        shadowOf(done).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PreferenceCache.getInstance(app).putString("download_id", "" + id);
        File apk = new File(sd, "Download/AppHome/file/Vmoneyhhq_v3.5.3.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        AlertDialog d = offer(false);
        // The dialog then shows only the file's path, and the click installs without a new
        // download.
        assertEquals(apk.getPath(), message(d));
        click(d);
        assertInstalls();
    }

    @Test
    public void forcedUpdateCancelledExitsAfterOneSecond() throws Exception {
        offer(true).cancel();
        // 999 ms after the forced update is cancelled nothing has happened yet; the exit comes at
        // exactly 1000 ms.
        advance(999);
        try {
            advance(1);
            fail();
        } catch (Exit expected) {
        }
    }

    @Test
    public void refusedDownloadTellsWhyAndGoesOn() throws Exception {
        server.setDownloadUrl("htp:/bad");
        String[] why = {"请检查存储卡是否安装并开启了读写权限", "存储空间不足", "新版本安装包下载地址不正确"};
        // Conditions build up across passes: pass 0 has storage not mounted, pass 1 is mounted but
        // has no stats for sd, and pass 2 has both, so only the bad URL fails.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            } else if (i == 2) {
                ShadowStatFs.registerStats(sd, 100, 100, 100);
            }
            click(offer(false));
            advance(0);
            assertEquals(why[i], ShadowToast.getTextOfLatestToast());
            // 2000 ms after the toast, the app goes on to the login page.
            advance(2000);
            assertTrue(startNext() instanceof LoginActivity);
        }
    }
}
