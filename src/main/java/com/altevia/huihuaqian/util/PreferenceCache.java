/*
 * Keeps small string and boolean values in one private SharedPreferences file behind a lazily
 * built singleton; getInstance creates it on the first call with double-checked locking, and each
 * write goes through a fresh Editor finished with apply().
 */
package com.altevia.huihuaqian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于Preference实现的轻量级数据缓存
 */
public class PreferenceCache {

	public static final String PREF_NAME = "Vmoneyhhq_cache";

	public static final String KEY_DOWNLOAD_ID = "download_id";
	
	
	public static final String KEY_APP_ENUM_VERSION = "app_enum_version";
	public static final String KEY_APP_ENUM_BEAN = "app_enum_bean";
	public static final String KEY_INTRODUCE_VERSION_NAME = "introduce_version_name";
	public static final String KEY_USER_LOGIN_NAME = "user_login_name";
	public static final String KEY_USER_AUTO_LOGIN = "user_auto_login";
	
	
	private static PreferenceCache instance;

	private SharedPreferences preferences;

	private PreferenceCache(Context context) {
		// The application context is stored instead of the caller's, so an Activity passed in is
		// not retained.
		preferences = context.getApplicationContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used; context arguments on later calls are ignored.
	 */
	public static PreferenceCache getInstance(Context context) {
		if (instance == null) {
			synchronized (PreferenceCache.class) {
				if (instance == null) {
					instance = new PreferenceCache(context);
				}
			}
		}
		return instance;
	}

	public String getString(String key, String defaultValue) {
		String value = preferences.getString(key, defaultValue);
		// A stored literal "null" string counts as absent and yields defaultValue.
		if (!"null".equals(value)) {
			return value;
		}
		return defaultValue;
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// apply() updates the in-memory map at once and writes to disk in the background, so reads
		// right after see the new value.
		editor.apply();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean value = preferences.getBoolean(key, defaultValue);
		if (!"null".equals(Boolean.valueOf(value))) {
			return value;
		}
		return defaultValue;
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		// Removing an absent key opens no write at all.
		if (preferences.contains(key)) {
			editor.remove(key);
			editor.apply();
		}
	}

}
