/*
 * Checks the member H5 activity, opened with a URL and a start title in extras. The chrome client
 * updates the title and a ProgressBar that is the WebView's first child. The right icon reloads,
 * and file chooser requests go out as ACTION_GET_CONTENT with the picked Uri returned through the
 * callback. Back walks history before finishing. For the credit report URL, a page start asks for
 * permissions; a refusal toasts and opens app settings, and a second start does not ask again.
 */
package com.altevia.huihuaqian.business.member;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MemberH5ActivityTest extends HostTest {

    /**
     * Set by open() and shared by the assertions below.
     */
    private MemberH5Activity h5;
    private WebView wv;
    private ShadowWebView web;
    /**
     * Filled by the file chooser callback and null until the activity hands back a result.
     */
    private Uri[] picked;

    private void open(String url) {
        h5 = start(MemberH5Activity.class, new Intent(app, MemberH5Activity.class)
                .putExtra(MemberH5Activity.keyUrl, url).putExtra(MemberH5Activity.keyTitle, "会员"));
        wv = (WebView) h5.findViewById(R.id.wv_content);
        web = shadowOf(wv);
    }

    private String title() {
        return ((TextView) h5.findViewById(R.id.tv_title_middle)).getText().toString();
    }

    @Test
    public void pageTitleRefreshBackAndFileUpload() throws Exception {
        String url = server.baseUrl() + "h5/card";
        open(url);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("会员", title());
        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onReceivedTitle(wv, "我的卡");
        assertEquals("我的卡", title());
        chrome.onProgressChanged(wv, 40);
        // The progress bar is the WebView's first child view.
        assertEquals(40, ((ProgressBar) wv.getChildAt(0)).getProgress());
        h5.findViewById(R.id.iv_title_right).performClick();
        assertEquals(1, web.getReloadInvocations());
        shadowOf(app).checkActivities(true); // no app takes the link
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "tel:10086"));
        // Resolver checks are turned off again so the chooser intent below can be started.
        shadowOf(app).checkActivities(false);

        assertTrue(chrome.onShowFileChooser(wv, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked = value;
            }
        }, null));
        ShadowActivity.IntentForResult chooser = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // RESULT_OK with a data Uri must reach the callback as a one-element array.
        shadowOf(h5).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked);

        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "2");
        // With two entries the first press calls goBack and keeps the activity; the second press
        // finishes it.
        h5.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(h5.isFinishing());
        h5.onBackPressed();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void creditReportAsksPermissionsOnce() throws Exception {
        // This exact URL, double slash and hash route included, is the page the permission request
        // is tied to.
        String report = server.baseUrl() + "vip-html//#/personalReportIndex";
        open(report);
        // The page start triggers the request, and advance lets the permission fragment be added.
        web.getWebViewClient().onPageStarted(wv, report, null);
        advance(100);
        Fragment asking = h5.getFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG);
        // The result -1 is PERMISSION_DENIED, which leads to the toast and the app settings page.
        asking.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE,
                new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("请手动授予权限，以方便完成信用体检", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());

        advance(100);
        // Starting the same page again in this activity adds no permission fragment, so the
        // request is made only once.
        web.getWebViewClient().onPageStarted(wv, report, null);
        advance(100);
        assertNull(h5.getFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG));
    }
}
