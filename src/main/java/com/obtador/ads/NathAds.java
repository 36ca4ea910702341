/*
 * Entry point of the SDK: init writes the host app's id both to a static field and to the
 * nath_appid_info preferences file, and getAppId reads only the field.
 */
package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.utils.PrefsStore;

/**
 * The SDK's front class.
 */
public final class NathAds {

	private static String appId;

	/**
	 * Keeps the host app's id in memory, and in preferences as the fallback that the upload
	 * envelope reads when the in-memory id is empty.
	 */
	public static void init(Context context, String appId) {
		NathAds.appId = appId;
		PrefsStore.getInstance().putString(context, "nath_appid_info", "appid", appId);
	}

	/**
	 * Gives null until init has run in this process, even when an id from an earlier run sits in
	 * preferences.
	 */
	public static String getAppId() {
		return appId;
	}
}
