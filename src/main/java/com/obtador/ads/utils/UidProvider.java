/*
 * Gives a per-install id: a random UUID kept under uid in the nath_uid preferences file, so it
 * lasts across restarts but not past clearing app data.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public final class UidProvider {

	/**
	 * A random UUID, made on the first call and kept in preferences for the later ones.
	 */
	public static String getUid(Context context) {
		String uid = PrefsStore.getInstance().getString(context, "nath_uid", "uid");
		// PrefsStore returns empty for a missing key, so an empty value is what starts a fresh id.
		if (TextUtils.isEmpty(uid)) {
			uid = UUID.randomUUID().toString();
			PrefsStore.getInstance().putString(context, "nath_uid", "uid", uid);
		}
		return uid;
	}
}
