/*
 * Writes every message to logcat at debug level under the caller's tag.
 */
package com.obtador.ads.utils;

import android.util.Log;

public final class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
