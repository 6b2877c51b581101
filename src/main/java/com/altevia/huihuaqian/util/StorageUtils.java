/*
 * Helpers for the primary external storage: its path, whether it is mounted, and whether its free
 * space exceeds a byte count.
 */
package com.altevia.huihuaqian.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * <br>功能描述 外部存储工具
 */
public class StorageUtils {

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储可用空间是否大于 bytes
     */
    public static boolean hasEnoughSpace(double bytes) {
        StatFs statFs = new StatFs(getSdCardPath());
        long available;
        // The long getters exist from API 18; before that the int count is cast to long before
        // multiplying, so totals above 2 GB do not overflow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            available = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } else {
            available = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
        // Strictly greater, so exactly bytes free gives false.
        return available > bytes;
    }

}
