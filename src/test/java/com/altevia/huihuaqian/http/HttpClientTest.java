/*
 * Checks the HTTP client against a local HttpServer on a free port. The server answers every path
 * with reply and logs each request in seen, while the cb callbacks record each outcome in ends
 * after AppCallback's own handling. The tests cover request format and headers, how answers and
 * transport failures map to codes, toasts, page states and dialogs, cancellation by tag, and
 * lapsed logins. at switches the base URL between this server, the app's test server and
 * unreachable addresses.
 */
package com.altevia.huihuaqian.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.entities.LoginUserInfo;
import com.altevia.huihuaqian.global.ActivityStack;
import com.altevia.huihuaqian.http.callback.AppCallback;
import com.altevia.huihuaqian.util.ContextEncoder;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.altevia.huihuaqian.view.LoadingDialog;
import com.altevia.huihuaqian.view.PageMultipleStatusView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Okio;

import static com.altevia.huihuaqian.view.PageMultipleStatusView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HttpClientTest extends HostTest {

    /**
     * The singleton client under test.
     */
    private final HttpClient http = HttpClient.getInstance();
    /**
     * Server handler threads write to this list while the test reads it, so it is a copy-on-write
     * list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Outcomes in arrival order: "name data" on success and "name code msg" on error.
     */
    private final List<String> ends = new ArrayList<>();
    /**
     * Volatile because server threads read it; a test swaps it between calls.
     */
    private volatile String reply = "{\"status\":\"000\",\"data\":{\"a\":\"b\"}}";
    /**
     * Handlers for paths ending in "slow" block here until it is counted down; a test replaces it
     * when it needs a second gate.
     */
    private volatile CountDownLatch gate = new CountDownLatch(1);
    private HttpServer tiny;
    private LoginActivity page;

    @Before
    public void open() throws Exception {
        // answers `reply`; "slow" paths wait for the gate
        tiny = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several slow requests wait at once without holding up later ones.
        tiny.setExecutor(Executors.newCachedThreadPool());
        tiny.createContext("/", ex -> {
            // Records the method, the URI with its query and the UTF-8 body, joined by spaces; a
            // request with no body leaves a trailing space.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + Okio.buffer(Okio.source(ex.getRequestBody())).readUtf8());
            try {
                // An interrupt just ends the wait, and the reply still goes out.
                if (ex.getRequestURI().getPath().endsWith("slow")) gate.await();
            } catch (InterruptedException e) {
            }
            byte[] b = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        tiny.start();
        // Port 0 asked the system for a free port; the real port is read back here.
        at("http://127.0.0.1:" + tiny.getAddress().getPort() + "/");
        page = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    @After
    public void close() {
        // Releasing the gate first lets any blocked handler finish before the server stops.
        gate.countDown();
        tiny.stop(0);
    }

    private void at(String base) {
        // Sets the base URL for calls made after this point.
        System.setProperty("huihuaqian.server", base);
    }

    private AppCallback cb(Activity a, String name) {
        return new AppCallback(a) {
            @Override
            public void onSuccess(String data) {
                // super runs first, so AppCallback's toasts, pages and dialogs happen before the
                // outcome is recorded.
                super.onSuccess(data);
                ends.add(name + " " + data);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                ends.add(name + " " + code + " " + msg);
            }
        };
    }

    private String end(int n) throws Exception {
        // Waits until at least n outcomes exist, then returns the nth, counted from 1.
        await("call " + n, () -> ends.size() >= n);
        return ends.get(n - 1);
    }

    private int status(Activity a) {
        return ((PageMultipleStatusView) a.findViewById(R.id.layout_page_multiple_status)).getCurrentViewStatus();
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void requestsCarryParamsBodiesAndHeaders() throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("x", "1");
        q.put("y", "2");
        // LinkedHashMap keeps x before y, which fixes the query as x=1&y=2.
        http.getWithParams(1, "p/q", q, cb(page, "get"));
        assertEquals("get {\"a\":\"b\"}", end(1));
        http.postMap(1, "p/m", new HashMap<String, Object>(q), cb(page, "map"));
        http.postJsonObject(1, "p/j", new JSONObject("{\"j\":2}"), cb(page, "json"));
        http.postEmpty(1, "p/e", cb(page, "empty"));
        end(4);
        String api = "/lsbm/data/ws/rest/p/";
        // Every path gets the /lsbm/data/ws/rest/ prefix. Maps and JSON objects go as JSON bodies,
        // while GET and the empty POST carry no body.
        assertEquals(Arrays.asList("GET " + api + "q?x=1&y=2 ", "POST " + api + "m {\"x\":\"1\",\"y\":\"2\"}",
                "POST " + api + "j {\"j\":2}", "POST " + api + "e "), seen);

        // the stand-in reads the device context, and the token once logged in
        at(server.baseUrl());
        Map<String, Object> p = new HashMap<>();
        p.put("mobileNo", "13812345678");
        http.postMap(1, "user/sendVerificationCode", p, cb(page, "code"));
        end(5);
        p.put("loginType", 1);
        // The verification code is the one the server last issued for this number.
        p.put("authCodeSMS", server.lastCode("13812345678"));
        http.postMap(1, "user/loginApp", p, cb(page, "in"));
        // Strips the 3-character "in " prefix, leaving the login answer's JSON.
        app.setUserInfo(ContextEncoder.fromJson(end(6).substring(3), LoginUserInfo.class));
        // The login request itself carries no token; the logout below carries the token from the
        // login answer.
        assertNull(server.lastRequest("user/loginApp").accessToken);
        assertTrue(server.lastRequest("user/loginApp").deviceContext.contains("\"deviceNo\":\"" + app.getDeviceNo() + "\""));
        http.postEmpty(1, "user/logoutApp", cb(page, "out"));
        // A success with no data arrives as null.
        assertEquals("out null", end(7));
        assertEquals(app.getUserInfo().getAccessToken(), server.lastRequest("user/logoutApp").accessToken);
    }

    @Test
    public void answersBecomeErrorsWithToastPageOrDialog() throws Exception {
        String[][] cases = {{"{\"status\":\"123\",\"msg\":\"坏了\"}", "123 坏了"},
                {"<html>page</html>", "-4 " + app.getString(R.string.response_format_error)},
                {"{\"status\":\"199\",\"msg\":\"维护\"}", "199 维护"}};
        for (int i = 0; i < cases.length; i++) {
            reply = cases[i][0];
            http.postEmpty(1, "x", cb(page, "e"));
            // The loading dialog shows as soon as a call starts and is gone by the time the
            // outcome is recorded.
            assertTrue(LoadingDialog.getInstance().isShow());
            assertEquals("e " + cases[i][1], end(i + 1));
            assertFalse(LoadingDialog.getInstance().isShow());
            assertEquals(cases[i][1], ShadowToast.getTextOfLatestToast());
            // A status error (123) only toasts and keeps the content page. A non-JSON body (-4)
            // and status 199 switch to the error page, and 199 also leaves a maintenance dialog
            // open.
            assertEquals(i == 0 ? STATUS_CONTENT : STATUS_ERROR, status(page));
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("维护提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void transportErrorsMapToCodesAndPages() throws Exception {
        // Closing a socket bound to a free port leaves a port that nobody listens on, so the
        // connection is refused: -1.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        ServerSocket hangup = new ServerSocket(0);
        // This listener accepts and closes at once, so the request ends with no answer: -5.
        new Thread(() -> { try { while (true) hangup.accept().close(); } catch (Exception e) { } }).start();
        // .invalid is a reserved name that never resolves, giving -2.
        String[][] cases = {{refused, "-1 " + app.getString(R.string.request_fail_con_err)},
                {"http://nohost.invalid/", "-2 " + app.getString(R.string.request_fail_unk_host)},
                {"http://127.0.0.1:" + hangup.getLocalPort() + "/", "-5 " + app.getString(R.string.unknown_error)}};
        for (int i = 0; i < cases.length; i++) {
            at(cases[i][0]);
            http.postEmpty(1, "x", cb(page, "e"));
            assertEquals("e " + cases[i][1], end(i + 1));
        }
        hangup.close();
        // OkHttp waits 30 s: a real call's timeout handed over as OkHttp does
        cb(page, "e").onFailure(new OkHttpClient().newCall(new Request.Builder().url(refused).build()), new SocketTimeoutException());
        assertEquals("e -3 " + app.getString(R.string.request_timeout), end(4));
        assertEquals(STATUS_ERROR, status(page));

        // retry on the error page opens the page again
        page.findViewById(R.id.error_retry_view).performClick();
        advance(0);
        // The retry recreates the page: the old one is destroyed, and a fresh LoginActivity on top
        // of the stack shows content.
        assertTrue(page.isDestroyed());
        Activity again = ActivityStack.getTopActivity();
        assertTrue(again instanceof LoginActivity);
        assertEquals(STATUS_CONTENT, status(again));

        // network lost while the call ran: the no-network page
        at(refused);
        // This callback is bound to the new page.
        http.postEmpty(1, "x", cb(again, "n"));
        // Going offline after the call has started makes its failure show the no-network page
        // instead of the error page.
        offline();
        end(5);
        assertEquals(STATUS_NO_NETWORK, status(again));
    }

    @Test
    public void cancelledCallsReportNothing() throws Exception {
        http.postEmpty(1, "slow", cb(page, "one"));
        http.postEmpty(2, "slow", cb(page, "two"));
        // Both calls must reach the server before the cancel, so that it hits calls in flight.
        await("both sent", () -> seen.size() == 2);
        // Only tag 1 is cancelled, so tag 2's answer still arrives as the first outcome.
        http.cancelRequests(1);
        gate.countDown();
        assertEquals("two {\"a\":\"b\"}", end(1));

        // no network as a call starts: no-network page, no loading, all calls cancelled
        gate = new CountDownLatch(1);
        http.postEmpty(3, "slow", cb(page, "three"));
        await("sent", () -> seen.size() == 3);
        offline();
        // Building a callback while offline is enough to apply the no-network page, hide the
        // loading dialog and cancel running calls, so "three" is never reported.
        cb(page, "four");
        assertEquals(STATUS_NO_NETWORK, status(page));
        assertFalse(LoadingDialog.getInstance().isShow());
        gate.countDown();
        // Half a second plus a looper advance gives a late outcome for "three" the chance to
        // appear; none may.
        Thread.sleep(500);
        advance(0);
        assertEquals(1, ends.size());

        page.findViewById(R.id.no_network_go_setting_view).performClick();
        // The go-to-settings button opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void lapsedLoginGoesBackToTheLoginScreen() throws Exception {
        at(server.baseUrl());
        // Each pass starts logged in with a revoked token and a fresh main screen.
        for (int i = 0; i < 2; i++) {
            LoginUserInfo user = new LoginUserInfo();
            user.setAccessToken("revoked");
            app.setUserInfo(user);
            app.setLogined(true);
            PreferenceCache.getInstance(app).putBoolean("user_auto_login", true);
            MainHomeActivity main = start(MainHomeActivity.class, new Intent(app, MainHomeActivity.class));
            if (i == 0) {
                http.postMap(1, "user/loginApp", Collections.<String, Object>singletonMap("loginType", 2), cb(main, "x"));
            } else {
                http.postEmpty(1, "user/logoutApp", cb(main, "x"));
            }
            // The expected answers are 108 for loginApp with loginType 2 and 107 for logoutApp;
            // both must end the session the same way.
            assertEquals(i == 0 ? "x 108 设备未登录" : "x 107 登录已失效", end(i + 1));
            assertNull(app.getUserInfo());
            assertFalse(app.isLogined());
            // The default is true, so only a stored false passes.
            assertFalse(PreferenceCache.getInstance(app).getBoolean("user_auto_login", true));
            assertTrue(main.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
