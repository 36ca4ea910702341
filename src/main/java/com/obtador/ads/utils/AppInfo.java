/*
 * Reads the host app's versionName from the PackageManager and gives empty, not an exception, when
 * the package lookup fails.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {

	/**
	 * The host app's versionName, or empty when its package is not found.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
