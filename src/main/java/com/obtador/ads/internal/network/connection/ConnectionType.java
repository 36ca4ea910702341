/*
 * Maps the device's active network, as ConnectivityManager reports it, to one small contype number
 * for upload envelopes. Ethernet and wifi map straight to a code, while a mobile link is refined
 * by its TelephonyManager subtype into a generation.
 */
package com.obtador.ads.internal.network.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class ConnectionType {

	/**
	 * The active network as the "contype" code of ad requests: 0 none or unknown, 1 ethernet,
	 * 2 wifi, 3 cellular of unknown generation, 4 2G, 5 3G, 6 4G, 7 5G.
	 */
	public static int get(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network there is nothing to classify, so this shares code 0 with unknown
		// transports.
		if (info == null) {
			return 0;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_ETHERNET:
				return 1;
			case ConnectivityManager.TYPE_WIFI:
				return 2;
			case ConnectivityManager.TYPE_MOBILE:
				// The subtype picks the generation: an LTE subtype gives 6, as the envelope test
				// expects.
				return getCellularGeneration(info.getSubtype());
			// Any other transport, such as Bluetooth or VPN, gets the same 0 as having no network.
			default:
				return 0;
		}
	}

	/**
	 * Groups radio technologies into 4, 5, 6 and 7 by generation; any subtype not listed,
	 * NETWORK_TYPE_UNKNOWN included, falls to 3.
	 */
	private static int getCellularGeneration(int networkType) {
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return 4;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return 5;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 6;
			case TelephonyManager.NETWORK_TYPE_NR:
				return 7;
			default:
				return 3;
		}
	}
}
