/*
 * Gives the device's hardware name from Build.HARDWARE, which is fixed for the build.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.os.Build;

public final class HardwareInfo {

	public static String get(Context context) {
		return Build.HARDWARE;
	}
}
