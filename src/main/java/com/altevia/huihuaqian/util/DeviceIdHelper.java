/*
 * Supplies a device identifier: the system ANDROID_ID when one is available, otherwise a random
 * UUID created once and kept in private SharedPreferences, so later calls return the same value.
 */
package com.altevia.huihuaqian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * <br>功能描述 设备号：优先ANDROID_ID，取不到时生成UUID并保存，以后每次相同
 */
public class DeviceIdHelper {

    private static final String PREF_NAME = "device_id_cache";
    private static final String KEY_DEVICE_ID = "device_id";

    private Context context;

    public DeviceIdHelper(Context context) {
        // Keeping only the application context avoids holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is read on every call and wins; the stored UUID is used only while it is
        // empty.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            // Removing the dashes turns the 36-character UUID text into 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // 立即写入，避免进程退出后丢失
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

}
