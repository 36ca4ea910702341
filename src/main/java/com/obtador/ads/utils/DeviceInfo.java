/*
 * Static readers of device ids and traits for upload envelopes: the OAID, the Android id, the
 * IMEI, language, root signs and screen orientation. Each call reads afresh, with no caching. The
 * OAID and IMEI readers turn a failed lookup into an empty string.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.Locale;

public final class DeviceInfo {

	/**
	 * hasRootAccess looks for an su file in these directories and stops at the first one that
	 * exists.
	 */
	private static final String[] SU_DIRECTORIES = {"/system/bin", "/system/xbin", "/sbin"};

	/**
	 * The OAID from Huawei's identifier service, or empty when it cannot give it.
	 */
	public static String getOaid(Context context) {
		try {
			// Every exception from the client, checked or not, becomes the empty result.
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Empty without the READ_PHONE_STATE permission.
	 */
	public static String getImei(Context context) {
		try {
			// The phone test turns the permission off and relies on this catch to get an empty
			// imei.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isRooted() {
		// test-keys in the build tags marks a build signed with test keys rather than release
		// keys; null tags count as not rooted.
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	public static boolean hasRootAccess() {
		for (String directory : SU_DIRECTORIES) {
			if (new File(directory, "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The screen orientation, as Configuration.orientation.
	 */
	public static int getOt(Context context) {
		// 1 is portrait and 2 is landscape, following Configuration's ORIENTATION_ constants.
		return context.getResources().getConfiguration().orientation;
	}
}
