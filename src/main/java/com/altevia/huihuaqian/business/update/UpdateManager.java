/*
 * Decides whether a newer app version exists, asks the user to download or install it, and
 * installs the package in the way the OS version requires. configure must be called before
 * checkUpdate, because it sets the activity, the callback, the target apk path, the version flags
 * and the ServiceConnection. checkUpdate either reports straight to the callback or shows an
 * install or download dialog. It uses the download id that DownloadService saved in
 * PreferenceCache to tell whether the apk already finished. Downloading binds DownloadService,
 * which starts on bind; its progress drives a ProgressDialog, and its completion calls installApk.
 * Cancel and failure paths report to the OnStateChangeListener.
 */
package com.altevia.huihuaqian.business.update;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.callback.OnStateChangeListener;
import com.altevia.huihuaqian.entities.VersionUpdateInfo;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.global.AppConfig;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.altevia.huihuaqian.util.PhoneUtils;
import com.altevia.huihuaqian.util.StorageUtils;
import com.altevia.huihuaqian.util.StringUtils;
import com.altevia.huihuaqian.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class UpdateManager {

    public static final String APK_MIME_TYPE = StringUtils.getMimeType("apk");
    private OnStateChangeListener callback;
    /**
     * Weak so this manager does not keep the activity alive. Every dialog and install call reads
     * it through get().
     */
    private WeakReference<Activity> activityRef;
    private boolean hasNewVersion;
    private boolean forceUpdate;
    /**
     * Set from bindService's result and not reset here. Once true, later taps on the update button
     * show the progress dialog without binding again.
     */
    private boolean serviceBound;
    /**
     * -1 means no known download, the same default used whenever KEY_DOWNLOAD_ID is read.
     */
    private long downloadId;
    private VersionUpdateInfo updateInfo;
    private int currentVersionCode;
    private ProgressDialog progressDialog;
    private ServiceConnection serviceConnection;

    public UpdateManager() {
        downloadId = -1;
    }

    public UpdateManager configure(Activity activity, VersionUpdateInfo updateInfo, OnStateChangeListener callback) throws PackageManager.NameNotFoundException {

        activityRef = new WeakReference<>(activity);
        this.updateInfo = updateInfo;
        this.callback = callback;

        // Throws NameNotFoundException if looking up the installed package fails, which is why
        // configure declares it.
        currentVersionCode = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;

        // The path is written back into updateInfo, so DownloadService (through the bind extra)
        // and the install dialog work on the same file. Its name includes the version name, e.g.
        // 2.1.0 yields a name ending in _v2.1.0.apk.
        updateInfo.setLocationPath(
                StorageUtils.getSdCardPath() + File.separator + Environment.DIRECTORY_DOWNLOADS + AppConfig.FILE_DIR + File.separator
                        + "Vmoneyhhq_v" + updateInfo.getVersionName() + ".apk");

        // Compares version codes only, e.g. installed 12 against server 13 gives true, and 13
        // against 13 gives false.
        hasNewVersion = (currentVersionCode < updateInfo.getVersionCode());
        forceUpdate = updateInfo.isForceUpdate();

        // Listeners are attached only once the service connects. Until then DownloadService's null
        // checks skip progress and install events.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService downloadService = ((DownloadService.DownloadBinder) service).getService();
                downloadService.setProgressListener(new DownloadService.ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        // progress is a whole percent. Once the dialog reads 100 or more it is
                        // closed.
                        progressDialog.setProgress((int) progress);
                        if (progressDialog.getProgress() >= 100) {
                            progressDialog.dismiss();
                        }
                    }
                });
                downloadService.setInstallListener(new DownloadService.InstallListener() {
                    @Override
                    public void onInstall(String apkPath) {
                        // Receives the file path taken from DownloadManager's local URI when the
                        // tracked job succeeds.
                        installApk(apkPath);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        return this;
    }

    public UpdateManager checkUpdate() {

        if (hasNewVersion) {

            File apkFile = new File(updateInfo.getLocationPath());
            // Reads the id DownloadService saved, defaulting to -1. The install dialog is offered
            // only if the file exists and that job reports success; otherwise the download prompt
            // is shown.
            downloadId = Long.valueOf(PreferenceCache.getInstance(App.getInstance()).getString(PreferenceCache.KEY_DOWNLOAD_ID, "-1"));
            if (isDownloadCompleted(App.getInstance(), apkFile, downloadId)) {
                // 已下载的apk文件存在且有效
                showInstallDialog();
            } else {
                // 显示更新
                showDownloadDialog();
            }
        } else {
            if (callback != null) {
                // With no newer version the third argument is true. Every other report in this
                // class passes !forceUpdate.
                callback.onStateChanged(hasNewVersion, forceUpdate, true);
            }
        }

        return this;
    }

    private void showProgressDialog() {
        // The dialog is created once and reused. Each call resets it to 0 and makes it
        // non-cancelable, so the user cannot dismiss it while downloading.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activityRef.get());
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
        progressDialog.setTitle(R.string.common_download_tips);//设置标题
        progressDialog.setMessage(App.getInstance().getString(R.string.common_current_download_progress));
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(false);//设置进度条是否为不明确
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void showInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle(App.getInstance().getString(R.string.common_found_new_version_apk_tips, updateInfo.getVersionName()));
        builder.setMessage(updateInfo.getLocationPath());
        builder.setPositiveButton(R.string.common_update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installApk(updateInfo.getLocationPath());
            }
        });
        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Back-key cancel reports !forceUpdate as the third argument. Touching outside does not
        // cancel, and there is no negative button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onStateChanged(hasNewVersion, forceUpdate, !forceUpdate);
                }
            }
        });

        dialog.show();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle(App.getInstance().getString(R.string.common_found_new_version_tips, updateInfo.getVersionName()));
        builder.setMessage(buildUpdateContent());
        builder.setPositiveButton(R.string.common_update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StorageUtils.isSdCardAvailable()) {
                    File apkFile = new File(updateInfo.getLocationPath());
                    // The completed-download check is repeated at tap time, so an apk that
                    // finished after the dialog opened is installed instead of downloaded again.
                    downloadId = Long.valueOf(PreferenceCache.getInstance(App.getInstance()).getString(PreferenceCache.KEY_DOWNLOAD_ID, "-1"));
                    if (isDownloadCompleted(App.getInstance(), apkFile, downloadId)) {
                        // 已下载的apk文件存在且有效，则提醒用户安装
                        showInstallDialog();
                    } else {
                        // getAppSize() is multiplied by 1024 × 1024, so 20 is passed as
                        // 20,971,520.0 to the space check.
                        if (StorageUtils.hasEnoughSpace(updateInfo.getAppSize() * 1024.0 * 1024.0)) {
                            if (!PhoneUtils.isValidUrl(updateInfo.getDownloadUrl())) {
                                ToastUtils.showShort("新版本安装包下载地址不正确");
                                if (callback != null) {
                                    callback.onStateChanged(hasNewVersion, forceUpdate, !forceUpdate);
                                }
                            } else {
                                // The progress dialog is shown before binding, so it exists when
                                // the first progress callback calls setProgress.
                                showProgressDialog();
                                if (!serviceBound) {
                                    Intent downloadService = new Intent(App.getInstance(), DownloadService.class);
                                    downloadService.putExtra(DownloadService.KEY_VERSION_UPDATE_INFO, updateInfo);
                                    // BIND_AUTO_CREATE creates the service if needed, and
                                    // updateInfo travels as a serializable extra that
                                    // DownloadService reads in onBind to start the download.
                                    serviceBound = App.getInstance().bindService(downloadService, serviceConnection, Context.BIND_AUTO_CREATE);
                                }
                            }
                        } else {
                            ToastUtils.showShort("存储空间不足");
                            if (callback != null) {
                                callback.onStateChanged(hasNewVersion, forceUpdate, !forceUpdate);
                            }
                        }
                    }

                } else {
                    ToastUtils.showShort("请检查存储卡是否安装并开启了读写权限");
                    if (callback != null) {
                        callback.onStateChanged(hasNewVersion, forceUpdate, !forceUpdate);
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Cancelling the download prompt reports !forceUpdate, the same value as the failure paths
        // above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onStateChanged(hasNewVersion, forceUpdate, !forceUpdate);
                }
            }
        });

        dialog.show();
    }

    private String buildUpdateContent() {
        StringBuilder builder = new StringBuilder(App.getInstance().getString(R.string.common_update_content));
        // An empty description is replaced with the common_none text, and that text is stored into
        // updateInfo itself.
        if (TextUtils.isEmpty(updateInfo.getDescription())) {
            updateInfo.setDescription(App.getInstance().getString(R.string.common_none));
        }
        // The regex matches a literal backslash followed by n, not a newline character. For
        // example, a description holding the two characters backslash and n between "Fix A" and
        // "Fix B" yields two lines, each appended after a real newline.
        String[] desc_split = updateInfo.getDescription().split("\\\\n");
        for (String content : desc_split) {
            builder.append("\n");
            builder.append(content);

        }
        return builder.toString();
    }

    public boolean getHasNewVersion() {
        return hasNewVersion;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    /**
     * Parses an apk file for its declared package name. Returns null when the archive cannot be
     * read or has no application info.
     */
    public String getPackageNameFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                return appInfo.packageName;
            }
        }
        return null;
    }

    public void installApk(String localPath) {

        Logger.d(UpdateManager.class, "xyz+++ " + "installApk->localPath:" + localPath);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            installApkBelowN(localPath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            installApkViaFileProvider(localPath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installApkWithPermissionCheck(localPath);
        }
    }

    private void installApkBelowN(String localPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("file://" + localPath);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        activityRef.get().startActivity(intent);
        // The app exits right after the installer is started.
        App.getInstance().exitApp();
    }

    private void installApkViaFileProvider(String localPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under a path that provider exposes, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(activityRef.get(), com.altevia.huihuaqian.AppConfig.FILE_PROVIDER_AUTHORITY, new File(localPath));
        // The read grant lets the installer open the content URI, which it could not access
        // otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(contentUri, APK_MIME_TYPE);
        activityRef.get().startActivity(intent);
        App.getInstance().exitApp();
    }

    // 安装应用需要[允许来自未知渠道]权限
    private void installApkWithPermissionCheck(String localPath) {
        // Android 8.0 and above need the install-unknown-apps permission before the installer can
        // be launched from this app.
        if (XXPermissions.isHasPermission(activityRef.get(), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES})) {
            installApkViaFileProvider(localPath);
        } else {
            requestInstallPermission(localPath);
        }
    }

    // 请求安装未知来源应用权限
    private void requestInstallPermission(final String apkPath) {
        XXPermissions.with(activityRef.get())
                .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // Install runs only when every requested permission was granted.
                        if (all) {
                            installApkViaFileProvider(apkPath);
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        // When never is true, the user is sent to the app's permission settings.
                        // Otherwise a toast is shown and the app exits 1.5 seconds later.
                        if (never) {
                            ToastUtils.showLong("请手动授予安装未知来源应用权限，以方便安装新包");
                            XXPermissions.gotoPermissionSettings(activityRef.get());
                        } else {
                            ToastUtils.showLong("获取安装未知来源应用权限失败");

                            // 关闭应用
                            Handler handler = new Handler(Looper.getMainLooper());
                            // Posted to the main looper, so the delayed exit runs on the UI thread
                            // whatever thread delivers this callback.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    App.getInstance().exitApp();
                                }
                            }, 1500);

                        }
                    }
                });
    }

    /**
     * True only when all three hold: the file exists, the id is not -1, and DownloadManager
     * reports that id as successful. A deleted file with a successful record gives false, and so
     * does a file with no matching record.
     */
    public static boolean isDownloadCompleted(Context context, File file, long downloadId) {
        if (!file.exists()) {
            return false;
        }
        if (downloadId == -1) {
            return false;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return true;
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    public interface UpdateCallback {

        void onUpdateAccepted();

        void onUpdateSkipped();
    }
}
