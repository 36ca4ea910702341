/*
 * A single shared instance reads and writes private SharedPreferences files. Callers pick the file
 * by name on each call, so the app id and uid code name both the file and the key.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file and key. A missing long is 0, a missing string empty.
 */
public final class PrefsStore {

	private static final PrefsStore INSTANCE = new PrefsStore();

	public static PrefsStore getInstance() {
		return INSTANCE;
	}

	/**
	 * MODE_PRIVATE keeps the file to this app. Android caches SharedPreferences by file name, so
	 * opening it on each call does not reread the disk.
	 */
	private static SharedPreferences preferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public long getLong(Context context, String file, String key) {
		return preferences(context, file).getLong(key, 0);
	}

	public void putLong(Context context, String file, String key, long value) {
		// apply updates memory at once and writes to disk later, so a read straight after sees the
		// value, but a crash before the write can lose it.
		preferences(context, file).edit().putLong(key, value).apply();
	}

	public String getString(Context context, String file, String key) {
		return preferences(context, file).getString(key, "");
	}

	public void putString(Context context, String file, String key, String value) {
		preferences(context, file).edit().putString(key, value).apply();
	}
}
