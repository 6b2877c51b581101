/*
 * Drives the app from its launcher screen to whatever screen it settles on. A loop advances the
 * main looper in steps, allows the storage request when its permission fragment appears on the
 * newest screen, and builds each activity the app asked to start; either event restarts a run of
 * 30 quiet rounds. The last screen that is not finishing is then printed with its visible texts
 * and drawn to a PNG, next to the number of requests the local BackendServer served.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevia.huihuaqian.business.launch.LaunchActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric as the phone would: the backend stand-in comes up and the setting
 * points at it, App comes from the manifest, LaunchActivity is launched, the storage prompt is
 * answered as a user who allows it, and every screen the app starts is started in turn until it
 * settles. Then the screen that shows is printed with its visible texts and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // Set before any activity is built, so the address is already in place when the app
        // starts.
        System.setProperty("huihuaqian.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        // setup runs create, start, resume and makes the activity visible, as a launcher start
        // would.
        screens.add(Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
        // quiet counts rounds with no prompt and no new screen; 30 in a row, each about 50 ms real
        // and 100 ms looper time, end the loop.
        for (int quiet = 0; quiet < 30; quiet++) {
            // Real sleep gives background network threads time to post their results to the main
            // looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Activity top = screens.get(screens.size() - 1);
            // Only the newest screen is checked, through the framework fragment manager, where the
            // permission fragment is looked up by its tag.
            Fragment prompt = top.getFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG);
            if (prompt != null) {
                System.out.println("Storage prompt: allowed");
                shadowOf(app).grantPermissions(Permission.Group.STORAGE);
                // Delivers the result as if the user allowed it; each 0 is PERMISSION_GRANTED, one
                // per requested permission.
                prompt.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, Permission.Group.STORAGE, new int[]{0, 0});
                // Reset so the app gets a full quiet period to react to the grant.
                quiet = 0;
            }
            // Each call consumes one recorded start, so every intent is built only once; intents
            // without a component are dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(cls, next).setup().get());
                quiet = 0;
            }
        }
        // Keeps the last screen in start order that is not finishing: a finished launch screen
        // followed by a live main screen gives the main screen.
        Activity shown = null;
        for (Activity activity : screens) {
            if (!activity.isFinishing()) {
                shown = activity;
            }
        }
        System.out.println("Requests answered by the stand-in: " + server.requests().size());
        System.out.println("Screen: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
        if (shown != null) {
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            // NATIVE graphics mode lets draw render real pixels into this bitmap at the decor
            // view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        }
        server.stop();
    }

    /**
     * Depth-first walk that skips a hidden view with its whole subtree and prints every non-empty
     * TextView text, buttons and edit fields included, indented two spaces.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
