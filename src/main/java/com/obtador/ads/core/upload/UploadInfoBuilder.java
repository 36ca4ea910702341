/*
 * Builds the JSON payloads for upload. buildEventJson, buildDurationEventJson and
 * buildMapEventJson each produce one event object with a timestamp, optional ad metadata, a bid
 * flag and SDK and ot fields. buildUploadInfoJson wraps a single such event in an envelope of
 * device, app, locale and network attributes and returns it as a string. The only state shared
 * across calls is the launch time in PrefsStore, which the first envelope records. JSON failures
 * yield null rather than an exception, so callers must check the result.
 */
package com.obtador.ads.core.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obtador.ads.NathAds;
import com.obtador.ads.internal.ad.model.AdMetadata;
import com.obtador.ads.internal.network.connection.ConnectionType;
import com.obtador.ads.utils.AppInfo;
import com.obtador.ads.utils.CarrierInfo;
import com.obtador.ads.utils.DeviceInfo;
import com.obtador.ads.utils.HardwareInfo;
import com.obtador.ads.utils.Logger;
import com.obtador.ads.utils.PrefsStore;
import com.obtador.ads.utils.ScreenInfo;
import com.obtador.ads.utils.UidProvider;
import com.obtador.ads.utils.gaid.GaidProvider;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadInfoBuilder {

	public static String buildUploadInfoJson(Context context, JSONObject event) {
		try {
			JSONObject upload_info_json = new JSONObject();
			upload_info_json.put("ts", System.currentTimeMillis());
			// The raw offset is in milliseconds, and dividing by 60000 gives minutes, so UTC+5:30
			// (19800000 ms) becomes 330; getRawOffset ignores daylight saving.
			upload_info_json.put("zo", TimeZone.getDefault().getRawOffset() / (1000 * 60));
			long launch_time = PrefsStore.getInstance().getLong(context, "nath_launch", "launch_time");
			// A stored value of zero counts as unset, so the first envelope saves the current time
			// and every later call reports that same flt value.
			if (launch_time == 0) {
				launch_time = System.currentTimeMillis();
				PrefsStore.getInstance().putLong(context, "nath_launch", "launch_time", launch_time);
			}
			upload_info_json.put("flt", launch_time);
			upload_info_json.put("uid", UidProvider.getUid(context));
			upload_info_json.put("gaid", GaidProvider.getGaid(context));
			upload_info_json.put("oaid", DeviceInfo.getOaid(context));
			upload_info_json.put("aid", DeviceInfo.getAndroidId(context));
			upload_info_json.put("imei", DeviceInfo.getImei(context));
			upload_info_json.put("lang", DeviceInfo.getLanguage());
			// The flag is 1 if either root check succeeds, and 0 only when both fail.
			boolean isJB = DeviceInfo.isRooted() || DeviceInfo.hasRootAccess();
			upload_info_json.put("jb", isJB ? 1 : 0);
			upload_info_json.put("bundle", context.getPackageName());
			// Falls back to the app id saved in PrefsStore when NathAds returns null or an empty
			// string.
			upload_info_json.put("appid", TextUtils.isEmpty(NathAds.getAppId())
					? PrefsStore.getInstance().getString(context, "nath_appid_info", "appid") : NathAds.getAppId());
			upload_info_json.put("make", Build.MANUFACTURER);
			upload_info_json.put("brand", Build.BRAND);
			upload_info_json.put("model", Build.MODEL);
			upload_info_json.put("ha", HardwareInfo.get(context));
			// SUPPORTED_ABIS exists from API 21 on, and its first entry is the preferred ABI; if
			// that array is empty the cpu key is left out, while older devices use CPU_ABI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (Build.SUPPORTED_ABIS.length > 0) {
					upload_info_json.put("cpu", Build.SUPPORTED_ABIS[0]);
				}
			} else {
				upload_info_json.put("cpu", Build.CPU_ABI);
			}
			upload_info_json.put("dpi", ScreenInfo.getDpi(context));
			upload_info_json.put("os", 2);
			upload_info_json.put("os_ver", Build.VERSION.RELEASE);
			upload_info_json.put("build", Build.DISPLAY);
			upload_info_json.put("app_ver", AppInfo.getVersionName(context));
			upload_info_json.put("sdk_ver", 121);
			upload_info_json.put("width", ScreenInfo.getWidth(context));
			upload_info_json.put("height", ScreenInfo.getHeight(context));
			upload_info_json.put("contype", ConnectionType.get(context));
			upload_info_json.put("carrier", CarrierInfo.getCarrier(context));
			upload_info_json.put("geo", Locale.getDefault().getCountry());
			// The envelope always carries exactly one event, wrapped in a one-element array under
			// events.
			JSONArray events = new JSONArray();
			events.put(event);
			upload_info_json.put("events", events);
			String json = upload_info_json.toString();
			Logger.log("UploadInfoGeneratorV3", "the v3 json is " + json);
			return json;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * bid is 1 whenever adMetadata is non-null, even if all its string fields are empty, and 0
	 * when it is null; msg and each ad field appear only when non-empty.
	 */
	public static JSONObject buildEventJson(Context context, int eventId, String msg, AdMetadata adMetadata) {
		JSONObject eventJson = new JSONObject();
		try {
			eventJson.put("ts", System.currentTimeMillis());
			eventJson.put("eid", eventId);
			if (!TextUtils.isEmpty(msg)) {
				eventJson.put("msg", msg);
			}

			if (adMetadata != null) {
				if (!TextUtils.isEmpty(adMetadata.adId)) {
					eventJson.put("adid", adMetadata.adId);
					// medid repeats adId, so the two keys are always present together or absent
					// together.
					eventJson.put("medid", adMetadata.adId);
				}
				if (!TextUtils.isEmpty(adMetadata.creativeId)) {
					eventJson.put("crid", adMetadata.creativeId);
				}
				if (!TextUtils.isEmpty(adMetadata.seat)) {
					eventJson.put("seat", adMetadata.seat);
				}
				if (!TextUtils.isEmpty(adMetadata.templateId)) {
					// putOpt skips null values, but the emptiness check has already ruled out
					// null, so this acts like put.
					eventJson.putOpt("tplid", adMetadata.templateId);
				}
				if (!TextUtils.isEmpty(adMetadata.redirectVersion)) {
					eventJson.putOpt("rdrver", adMetadata.redirectVersion);
				}
				eventJson.put("bid", 1);
			} else {
				eventJson.put("bid", 0);
			}
			eventJson.put("msdkv", "1.12.1");
			eventJson.put("ot", DeviceInfo.getOt(context));
		} catch (JSONException e) {
			// On a JSON error the caller receives null instead of a partly filled object, and the
			// stack trace is printed.
			eventJson = null;
			e.printStackTrace();
		}
		return eventJson;
	}

	/**
	 * Produces the same fields as buildEventJson plus duration, which is stored exactly as passed,
	 * with no unit conversion or range check.
	 */
	public static JSONObject buildDurationEventJson(Context context, int eventId, String msg, long duration,
			AdMetadata adMetadata) {
		JSONObject eventJson = new JSONObject();
		try {
			eventJson.put("ts", System.currentTimeMillis());
			eventJson.put("eid", eventId);
			if (!TextUtils.isEmpty(msg)) {
				eventJson.put("msg", msg);
			}

			if (adMetadata != null) {
				if (!TextUtils.isEmpty(adMetadata.adId)) {
					eventJson.put("adid", adMetadata.adId);
					eventJson.put("medid", adMetadata.adId);
				}
				if (!TextUtils.isEmpty(adMetadata.creativeId)) {
					eventJson.put("crid", adMetadata.creativeId);
				}
				if (!TextUtils.isEmpty(adMetadata.seat)) {
					eventJson.put("seat", adMetadata.seat);
				}
				if (!TextUtils.isEmpty(adMetadata.templateId)) {
					eventJson.putOpt("tplid", adMetadata.templateId);
				}
				if (!TextUtils.isEmpty(adMetadata.redirectVersion)) {
					eventJson.putOpt("rdrver", adMetadata.redirectVersion);
				}
				eventJson.put("bid", 1);
			} else {
				eventJson.put("bid", 0);
			}

			eventJson.put("duration", duration);
			eventJson.put("msdkv", "1.12.1");
			eventJson.put("ot", DeviceInfo.getOt(context));
		} catch (JSONException e) {
			eventJson = null;
			e.printStackTrace();
		}
		return eventJson;
	}

	public static JSONObject buildMapEventJson(Context context, Map<String, Object> values, AdMetadata adMetadata) {
		JSONObject eventJson = new JSONObject();
		try {
			// Caller entries are copied first, so a key such as ts, bid, adid, msdkv or ot in
			// values is overwritten by the fixed fields below; a null value removes that key, and
			// a null map throws a NullPointerException that this catch does not handle.
			for (String key : values.keySet()) {
				eventJson.put(key, values.get(key));
			}
			eventJson.put("ts", System.currentTimeMillis());

			// Unlike the other two builders, this one does not copy tplid or rdrver.
			if (adMetadata != null) {
				if (!TextUtils.isEmpty(adMetadata.adId)) {
					eventJson.put("adid", adMetadata.adId);
					eventJson.put("medid", adMetadata.adId);
				}
				if (!TextUtils.isEmpty(adMetadata.creativeId)) {
					eventJson.put("crid", adMetadata.creativeId);
				}
				if (!TextUtils.isEmpty(adMetadata.seat)) {
					eventJson.put("seat", adMetadata.seat);
				}
				eventJson.put("bid", 1);
			} else {
				eventJson.put("bid", 0);
			}

			eventJson.put("msdkv", "1.12.1");
			eventJson.put("ot", DeviceInfo.getOt(context));
		} catch (JSONException e) {
			eventJson = null;
			e.printStackTrace();
		}
		return eventJson;
	}
}
