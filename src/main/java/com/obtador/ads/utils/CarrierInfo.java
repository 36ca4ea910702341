/*
 * Gives the name of the operator the phone is registered on, straight from TelephonyManager.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CarrierInfo {

	public static String getCarrier(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}
}
