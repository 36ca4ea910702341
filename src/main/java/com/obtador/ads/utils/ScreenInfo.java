/*
 * Reads the density and pixel size from the current display metrics; width and height follow the
 * configuration, so they swap when the screen rotates.
 */
package com.obtador.ads.utils;

import android.content.Context;

public final class ScreenInfo {

	public static int getDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
