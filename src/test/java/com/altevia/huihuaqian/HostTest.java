package com.altevia.huihuaqian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.global.ActivityStack;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.altevia.huihuaqian.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against the backend stand-in: App comes from the manifest, the
 * setting points at the stand-in, and screens the app starts are started by {@link #startNext()}
 * as the system would. The app's singletons are reset between tests, and System.exit throws
 * {@link Exit} instead of ending the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    /** Thrown where the app calls System.exit. */
    public static class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    protected BackendServer server;
    protected App app;

    @Before
    public void startHost() throws Exception {
        // All other permission checks pass. Only exit is turned into an Exit exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        server = BackendServer.start();
        System.setProperty("huihuaqian.server", server.baseUrl());
        app = (App) RuntimeEnvironment.getApplication();
        // Clearing these singletons makes the next getInstance build fresh ones. The names must
        // match the private fields, or lookup throws NoSuchFieldException.
        setStatic(PreferenceCache.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // The shared loading dialog may still be showing from an earlier test.
        LoadingDialog.getInstance().dismiss();
        // If an earlier test left this static flag false, every bound click would be dropped.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        ((Stack<?>) getStatic(ActivityStack.class, "activityStack")).clear();
    }

    @After
    public void stopHost() {
        // Stopping the server, clearing the property and removing the security manager restore
        // normal exit for later tests.
        server.stop();
        System.clearProperty("huihuaqian.server");
        System.setSecurityManager(null);
    }

    /** Lets the app's network threads and main looper run until the condition holds (10 s at most). */
    protected void await(String what, Callable<Boolean> condition) throws Exception {
        // The 10 s limit is in real time. Sleeping lets background threads run, and idle runs the
        // main work they post.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the app's clock on, running what falls due. */
    protected void advance(long millis) {
        // Only the looper clock moves; real threads and System.currentTimeMillis do not.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the app asked for last, as the system would; null when it asked for none. */
    protected Activity startNext() throws Exception {
        Intent next;
        // Intents without a component, such as implicit ones, cannot be built as an activity and
        // are skipped.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            return null;
        }
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Signs in through the login screen with the code the stand-in sent; returns the main screen. */
    protected MainHomeActivity login(final String mobile) throws Exception {
        final LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        // This sends the code request; BackendServer records the code per mobile number.
        login.findViewById(R.id.tv_get_vcode).performClick();
        await("sms code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(mobile) != null;
            }
        });
        ((EditText) login.findViewById(R.id.et_vcode)).setText(server.lastCode(mobile));
        // 600 ms is more than the 500 ms in isFastClick. The advance also runs the debouncing
        // listener's re-enable.
        Thread.sleep(600); // the fast-click window: real clock, or the looper clock where a test instruments the app
        advance(600);
        login.findViewById(R.id.btn_login).performClick();
        await("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login screen finishing is taken as a successful login.
                return login.isFinishing();
            }
        });
        Activity main = startNext();
        assertNotNull(main);
        // The cast throws if the next screen is not the main screen.
        return (MainHomeActivity) main;
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        // Access is opened because the fields are private. A static final field cannot be set this
        // way.
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
