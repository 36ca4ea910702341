/*
 * Reads the Google advertising id through Play services' AdvertisingIdClient, whose real call
 * blocks and is refused on the main thread.
 */
package com.obtador.ads.utils.gaid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class GaidProvider {

	/**
	 * The Google advertising id, or empty when Google Play services cannot give it.
	 */
	public static String getGaid(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			return "";
		}
	}
}
