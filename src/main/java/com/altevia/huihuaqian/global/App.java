/*
 * Application subclass that sets up process-wide state at start-up and exposes it through a static
 * instance. onCreate stores the instance and reads the channel and device id. It also registers
 * lifecycle callbacks that push each created Activity onto ActivityStack and remove it when
 * destroyed. Login status and the logged-in user info are held only in memory here and are changed
 * by other code, such as the logout flow in JsBridge. The back-press and exit helpers rely on
 * ActivityStack to close every tracked page before ending the process.
 */
package com.altevia.huihuaqian.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.channel.reader.util.ChannelReader;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.entities.LoginUserInfo;
import com.altevia.huihuaqian.util.DeviceIdHelper;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.ToastUtils;

/**
 * <br>功能描述 application
 */
public class App extends MultiDexApplication {

    public static final String KEY_LOGINED = "key_logined";
    public static final String KEY_ACCESS_TOKEN = "key_access_token";
    public static final String KEY_USER_INFO = "key_user_info";

    /**
     * Set in onCreate, so getInstance() returns null before the application has been created.
     */
    private static App instance;

    /**
     * Time in ms of the last back press that showed the exit tip. 0 means there has been no such
     * press yet.
     */
    private long lastBackPressTime = 0;

    private String channel;//渠道号
    private String deviceNo;//设备序列号
    private boolean logined;
    private LoginUserInfo userInfo;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The second argument is the fallback channel used when ChannelReader finds none.
        channel = ChannelReader.getChannel(this, "guanwang");//版本渠道号

        // Registered in Application.onCreate, before the process creates any Activity, so
        // ActivityStack sees every page.
        registerActivityCallbacks();

        deviceNo = new DeviceIdHelper(this).getDeviceId();
        Logger.d(getClass(), "dev+++ 当前deviceNo:" + deviceNo);

        Logger.d(getClass(), "dev+++ 当前进程的名称:" + getCurrentProcessName());
        Logger.d(getClass(), "dev+++ 当前进程是否为主进程（即多进程模式下包名进程）:" + isMainProcess());
    }

    /**
     * Kept in a field so the callbacks object registered with the Application stays referenced
     * here.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private void registerActivityCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d(App.class, "onActivityCreated() called with: " + "activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
                ActivityStack.pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d(App.class, "onActivityStarted() called with: " + "activity = [" + activity + "]");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d(App.class, "onActivityResumed() called with: " + "activity = [" + activity + "]");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d(App.class, "onActivityPaused() called with: " + "activity = [" + activity + "]");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d(App.class, "onActivityStopped() called with: " + "activity = [" + activity + "]");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.d(App.class, "onActivitySaveInstanceState() called with: " + "activity = [" + activity + "], outState = [" + outState + "]");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d(App.class, "onActivityDestroyed() called with: " + "activity = [" + activity + "]");
                ActivityStack.removeActivity(activity);
            }

        };
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Two presses within 2000 ms exit; otherwise a tip is shown and the time is stored. Example: a
     * press at 10000 ms shows the tip, and a press at 11500 ms gives 1500 < 2000, so the app
     * exits. A press at 12500 ms would instead show the tip again. On the first press
     * lastBackPressTime is 0, so the difference is large and the tip appears.
     */
    public void handleBackPressed() {
        long thisBackPressTime = System.currentTimeMillis();
        if (thisBackPressTime - lastBackPressTime < 2 * 1000) {
            exitApp();
        } else {
            ToastUtils.show(R.string.double_click_exit_tips);
            lastBackPressTime = thisBackPressTime;
        }
    }

    /**
     * Finishes the tracked pages first, then System.exit(0) ends the process, so no code after
     * this call runs.
     */
    public void exitApp() {
        ActivityStack.finishAll();
        System.exit(0);
    }

    /**
     * 判断当前进程是否为主进程（即多进程模式下包名进程）
     */
    private boolean isMainProcess() {
        // Any process whose name differs from the package name gives false. So does an empty name
        // when the lookup below fails.
        return getPackageName().equals(getCurrentProcessName());
    }

    /**
     * 获取当前进程的名称，未找到时返回空字符串
     */
    public String getCurrentProcessName() {
        // Stays empty when no running process matches this pid or when the lookup throws.
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Scans the processes that ActivityManager reports as running and takes the name of
            // the one with this process id.
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    currentProcessName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    public boolean isLogined() {
        return logined;
    }

    public synchronized void setLogined(boolean logined) {
        this.logined = logined;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public LoginUserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Set to null by the JsBridge logout flow.
     */
    public void setUserInfo(LoginUserInfo userInfo) {
        this.userInfo = userInfo;
    }


}
