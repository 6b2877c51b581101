/*
 * Splash screen that waits for storage permission, checks for an app update and then moves on.
 * initListeners records the start time and checks the permission. Once the permission is granted,
 * checkVersion posts to the version API and parses the "android" part of the reply into
 * VersionUpdateInfo. It hands that to UpdateManager with this activity as the state listener.
 * onStateChanged then either exits the app for a forced update that has not been downloaded, or
 * runs silent login or opens the login screen. All delayed work runs on one Handler, and onDestroy
 * drops its queued callbacks.
 */
package com.altevia.huihuaqian.business.launch;

import android.content.pm.PackageManager;
import android.os.Handler;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.http.HttpClient;
import com.altevia.huihuaqian.http.callback.AppCallback;
import com.altevia.huihuaqian.base.AbsBaseActivity;
import com.altevia.huihuaqian.base.BaseActivity;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.business.update.UpdateManager;
import com.altevia.huihuaqian.callback.OnStateChangeListener;
import com.altevia.huihuaqian.entities.LoginUserInfo;
import com.altevia.huihuaqian.entities.SysEnumBean;
import com.altevia.huihuaqian.entities.VersionUpdateInfo;
import com.altevia.huihuaqian.global.ApiUrls;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.ContextEncoder;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.altevia.huihuaqian.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class LaunchActivity extends AbsBaseActivity implements OnStateChangeListener {

    /**
     * Minimum time the splash stays on screen before navigateToLogin moves on.
     */
    private final long delayMillis = 2000;//延时跳转时间
    /**
     * Set in initListeners; navigateToLogin measures the elapsed splash time from it.
     */
    private long startTime = 0;//记录开始时间
    private VersionUpdateInfo versionInfo;
    /**
     * Created while the activity is constructed, so its runnables run on that thread's looper.
     */
    private Handler handler = new Handler();




    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        startTime = System.currentTimeMillis();
        checkStoragePermission();
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the app object instead of simply finishing the splash.
        app.handleBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback, so a queued exit or navigation cannot
            // fire after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void checkStoragePermission() {
        //先判断是否已有存储权限，有则检查新版本，否则申请权限
        if (!XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
            requestStoragePermission();
        } else {
            //开启新版本检查
            checkVersion();
        }
    }

    /**
     * 请求权限
     */
    public void requestStoragePermission() {

        XXPermissions.with(LaunchActivity.this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override public void hasPermission(List<String> permissions, boolean all) {
                        // If only some permissions were granted, neither checkVersion nor exit
                        // runs and the splash stays.
                        if (all) {//请求查看新版本
                            checkVersion();
                        }
                    }

                    @Override public void noPermission(List<String> permissions, boolean never) {
                        // never is true for a permanent denial: the settings page is opened and
                        // the app does not exit.
                        if (never) {
                            ToastUtils.showLong("请手动授予读写外部存储权限，以方便版本更新时下载存储新安装包");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(LaunchActivity.this);
                        } else {
                            ToastUtils.showLong("获取读写外部存储权限失败");
                            // After an ordinary denial, the toast gets 1500 ms on screen before
                            // the app exits.
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    App.getInstance().exitApp();
                                }
                            },1500);

                        }
                    }
                });
    }

    /**
     * 检查版本
     */
    private void checkVersion() {

        HttpClient.getInstance().postEmpty(hashCode(), ApiUrls.QUERY_VERSION, new AppCallback(activity) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String entitiesStr) {
                super.onSuccess(entitiesStr);
                // Only the "android" member of the reply is parsed as version info.
                handleVersionInfo(ContextEncoder.getJsonValue(entitiesStr,"android"));
            }
        });

    }

    private void handleVersionInfo(String s) {

        versionInfo = ContextEncoder.fromJson(s, VersionUpdateInfo.class);
        // A reply that does not parse gives a toast and no navigation.
        if (versionInfo != null) {
            //调用配置版本更新下载模块
            try {
                // This activity is passed as the OnStateChangeListener, so the update outcome can
                // come back through onStateChanged.
                new UpdateManager().configure(LaunchActivity.this,versionInfo,this).checkUpdate();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShort("版本更新模块出现异常" + e.toString());
            }
        } else {
            ToastUtils.showShort("返回数据格式错误");
        }

    }

    @Override
    public void onStateChanged(boolean isForceUpdate, boolean hasNewVersion, boolean hasDownloaded) {

        // Only the case of a forced update, a new version and no download yet exits, after 1000
        // ms. An optional update, an already downloaded forced update or no new version all
        // continue.
        if (isForceUpdate && hasNewVersion && !hasDownloaded){//强制更新且有新版本但尚未完成时，延时退出应用
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.exitApp();
                }
            },1000);
        } else {//否则，直接跳转下一页面

            //从偏好中读取是否是自动登录
            boolean autoLogin = PreferenceCache.getInstance(app).getBoolean(PreferenceCache.KEY_USER_AUTO_LOGIN, false);
            if (autoLogin){
                //执行自动登录
                autoLogin();
            }else {

                navigateToLogin();
            }

        }

    }

    private void saveEnumBean(SysEnumBean entities) {

        // Stores the enum bean as JSON under KEY_APP_ENUM_BEAN before going to login.
        PreferenceCache.getInstance(app).putString(PreferenceCache.KEY_APP_ENUM_BEAN, ContextEncoder.toJson(entities));
        navigateToLogin();
    }

    private void navigateToLogin() {

        //启动页至少停留2s后再跳转
        long currentTime = System.currentTimeMillis();
        long time = 0;
        // Example: after 500 ms the remaining delay is 1500 ms; after 2500 ms time stays 0 and the
        // post runs at once.
        if (currentTime - startTime < delayMillis) {
            time = delayMillis - (currentTime - startTime);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity.launchActivityAndFinish(activity, LoginActivity.class);
            }
        }, time);
    }

    private void launchLogin() {
        launchActivityAndFinish(activity, LoginActivity.class);
    }

    private void autoLogin() {
        HashMap<String,Object> paramsMap = new HashMap<>();
        // Type 2 is silent login, sent without an SMS code.
        paramsMap.put("loginType",2);//登陆类型：1 验证码登陆，2 静默登陆
        paramsMap.put("deviceNo",app.getDeviceNo());
        paramsMap.put("channel",app.getChannel());
        paramsMap.put("os","Android");
        // Example: release 9, brand A and model B give "Android9_AB".
        paramsMap.put("model","Android"+ android.os.Build.VERSION.RELEASE+"_"+ android.os.Build.BRAND+ android.os.Build.MODEL);
        HttpClient.getInstance().postMap(hashCode(), ApiUrls.LOGIN_APP, paramsMap, new AppCallback(activity) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String entitiesStr) {
                super.onSuccess(entitiesStr);

                LoginUserInfo userInfo = ContextEncoder.fromJson(entitiesStr,LoginUserInfo.class);
                // On a parsed user, the session is stored, the auto-login flag stays true and the
                // main home opens. Otherwise a toast shows and the splash stays.
                if (userInfo!=null) {
                    app.setUserInfo(userInfo);
                    app.setLogined(true);
                    PreferenceCache.getInstance(activity).putBoolean(PreferenceCache.KEY_USER_AUTO_LOGIN,true);
                    Logger.d(getClass(),"dbg+++ launchWithFinishSelf MainHomeActivity");
                    BaseActivity.launchActivityAndFinish(activity, MainHomeActivity.class);
                    Logger.d(getClass(),"dbg+++ launchWithFinishSelf MainHomeActivity end");
                }else {
                    ToastUtils.showShort("返回数据格式错误");
                }
            }
        });

    }
}
