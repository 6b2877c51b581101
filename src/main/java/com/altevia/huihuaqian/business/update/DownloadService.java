/*
 * Downloads an update package through the system DownloadManager and reports progress and
 * completion to a bound client. Binding starts the work: onBind reads the VersionUpdateInfo extra
 * and calls startDownload. startDownload either enqueues a request or reuses a running one, then
 * registers a completion receiver, a notification-click receiver and a content observer. The
 * download id is kept both in downloadId and in PreferenceCache under KEY_DOWNLOAD_ID, where
 * UpdateManager later reads it to see whether the file already finished. The client sets its
 * listeners through DownloadBinder.getService(). If the system download provider is disabled, the
 * URL goes to a browser and the app exits instead.
 */
package com.altevia.huihuaqian.business.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.global.AppConfig;
import com.altevia.huihuaqian.entities.VersionUpdateInfo;
import com.altevia.huihuaqian.util.FileUtils;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.PreferenceCache;

import java.io.File;

public class DownloadService extends Service {

    public static final String KEY_VERSION_UPDATE_INFO = "key_version_update_info";
    /**
     * Id of the DownloadManager job being tracked. The observer and the completion receiver both
     * filter their queries by it, so it must be set before their first events arrive.
     */
    private long downloadId;
    private ProgressListener progressListener;
    private InstallListener installListener;
    private DownloadCompleteReceiver downloadCompleteReceiver;
    private NotificationClickReceiver notificationClickReceiver;
    private DownloadObserver downloadObserver;
    private DownloadManager downloadManager;
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Decided once in onCreate. False sends startDownload down the browser fallback instead of the
     * DownloadManager path.
     */
    private boolean downloadManagerEnabled = true;
    private VersionUpdateInfo updateInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(this.getClass(), "xyz+++ " + "DownloadService->onCreate");
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerEnabled = isDownloadManagerEnabled(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(this.getClass(), "xyz+++ " + "DownloadService->onStartCommand");
        // Only logs. The download is started from onBind, not from a start command, so starting
        // this service without binding does nothing else.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("NewApi")
    private void startDownload(String downloadUrl, String fileName) {

        if (downloadManagerEnabled) {

            //系统支持系统下载管理器
            long currentId = Long.valueOf(PreferenceCache.getInstance(this).getString(PreferenceCache.KEY_DOWNLOAD_ID, "-1"));
            // A stored id other than -1 is adopted first. If that download is still running, no
            // new request is made, and the observer and receiver then track that existing job.
            if (-1 != currentId) {
                downloadId = currentId;
            }

            // Only a download whose request URI equals downloadUrl and whose status is running
            // counts. A pending, paused or finished job with the same URL leads to a new request.
            if (!isDownloadRunning(this, downloadUrl)) {
                Uri uri = Uri.parse(downloadUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(true);
                // The MIME type comes from the text after the last dot, lower-cased, e.g.
                // "App_v2.APK" gives "apk". With no dot, lastIndexOf returns -1, so substring(0)
                // uses the whole name.
                request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase()));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(fileName);
                request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                request.setDescription("更新下载");
                // Android 10 起只能下载到标准公共目录，放在 Download 下
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppConfig.FILE_DIR + File.separator + fileName);

                // enqueue returns the new job id. It is saved as a string under KEY_DOWNLOAD_ID so
                // it outlives this service and can be read back as a long by UpdateManager and by
                // the next startDownload.
                downloadId = downloadManager.enqueue(request);
                Logger.d(this.getClass(), "xyz+++ downloadId:" + downloadId);

                PreferenceCache.getInstance(this).putString(PreferenceCache.KEY_DOWNLOAD_ID, "" + downloadId);

                registerReceivers();
            } else {
                // Even when a running download is reused, the receivers and the observer are
                // registered, so this bound instance still gets progress and completion events.
                registerReceivers();
            }
        } else {
            // 系统不支持系统下载管理器（八字不和），改用浏览器下载
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
            // context rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // 关闭应用
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200 ms after the browser intent is sent, on the thread that created the
                    // Handler, giving the browser time to open before the app exits.
                    App.getInstance().exitApp();
                }
            }, 200);
        }

    }

    public void registerReceivers() {
        // 注册广播
        downloadCompleteReceiver = new DownloadCompleteReceiver();
        notificationClickReceiver = new NotificationClickReceiver();
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(notificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

        // 创建下载观察者
        downloadObserver = new DownloadObserver(new Handler(), this);
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, downloadObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the browser path, where registerReceivers never runs and all three
        // fields stay null.
        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
        if (notificationClickReceiver != null) {
            unregisterReceiver(notificationClickReceiver);
        }
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The caller must put a VersionUpdateInfo under KEY_VERSION_UPDATE_INFO. It is read here,
        // and its download URL and the file name taken from its location path start the download.
        if (intent != null) {
            updateInfo = (VersionUpdateInfo) intent.getSerializableExtra(KEY_VERSION_UPDATE_INFO);
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + AppConfig.FILE_DIR).mkdirs();
            Logger.d(this.getClass(), "xyz+++ " + "DownloadService->download");
            startDownload(updateInfo.getDownloadUrl(), FileUtils.getFileName(updateInfo.getLocationPath()));
        }

        // The same binder is returned whether or not a download was started.
        return binder;
    }

    /**
     * Lets a client bound in the same process reach this instance directly so it can attach its
     * progress and install listeners.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    /**
     * Fires on every change under the downloads provider and re-queries only the tracked job to
     * turn its byte counts into a whole-number percentage.
     */
    private class DownloadObserver extends ContentObserver {
        private Context context;

        public DownloadObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
            Logger.d(DownloadService.this.getClass(), "xyz+++ " + "DownloadObserver created");
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.d(DownloadService.this.getClass(), "xyz+++ " + "DownloadObserver onChange");
            Logger.d(DownloadService.this.getClass(), "xyz+++ " + "DownloadObserver downloadId->" + downloadId);

            // downloadId is read at each change, so the query follows whichever job startDownload
            // chose.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);

            while (cursor.moveToNext()) {
                long downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Long division truncates, e.g. 3,500,000 of 7,000,000 bytes gives 350,000,000 /
                // 7,000,000 = 50, and 6,999,999 of 7,000,000 gives 99.
                final long progress = totalBytes > 0 ? (downloadedBytes * 100) / totalBytes : 0; // 总大小未知时为 0
                Logger.d(DownloadService.this.getClass(), "xyz+++ " + "DownloadObserver progress->" + progress);

                if (progressListener != null) {
                    Logger.d(DownloadService.this.getClass(), "xyz+++ " + "DownloadObserver onProgressListener.onProgress");
                    progressListener.onProgress(progress);
                }

            }
            cursor.close();
        }
    }

    /**
     * The value passed is a 0 to 100 percent computed as a long and widened to float.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface InstallListener {
        void onInstall(String localPath);
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download. The intent's contents are
     * not read; the tracked downloadId is queried instead, so only that job's status decides what
     * happens.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri uri = Uri.parse(fileUri);
                    String path = uri.getPath();
                    if (installListener != null) {
                        Logger.d(DownloadService.this.getClass(), "xyz+++ " + "DownloadObserver onInstallListener.onInstall");
                        installListener.onInstall(path);
                    }
                }
            }
            c.close();
        }
    }

    private class NotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tapping the download notification opens the system list of downloads.
            openDownloadsPage();
        }
    }

    private void openDownloadsPage() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads the enabled state of the system downloads provider package. The default and enabled
     * states pass, and the three disabled states fail. Any exception is treated as disabled, which
     * selects the browser fallback.
     */
    private static boolean isDownloadManagerEnabled(Context context) {
        try {
            String pkgName = "com.android.providers.downloads";
            int state = context.getPackageManager().getApplicationEnabledSetting(pkgName);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Scans only downloads with running status and compares each row's request URI with url by
     * exact string equality. The cursor is closed on both the match and the no-match path.
     */
    public static boolean isDownloadRunning(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_RUNNING);
        Cursor cur = downloadManager.query(query);
        if (cur != null) {
            while (cur.moveToNext()) {
                String uri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_URI));
                if (uri.equals(url)) {
                    if (!cur.isClosed()) {
                        cur.close();
                    }
                    return true;
                }
            }
            if (!cur.isClosed()) {
                cur.close();
            }
        }
        return false;
    }
}
