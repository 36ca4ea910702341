/*
 * Robolectric tests for UploadInfoBuilder, which builds event JSON objects and wraps one event in
 * an upload envelope string. They pin which AdMetadata fields land in which keys, the bid flag,
 * how maps are merged, and the envelope's app, network and device fields. Device state is steered
 * through Robolectric shadows and ShadowBuild.
 */
package com.obtador.ads.core.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.obtador.ads.NathAds;
import com.obtador.ads.internal.ad.model.AdMetadata;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadInfoBuilderTest {

	/**
	 * Robolectric gives each test a fresh application, so preferences such as the uid do not carry
	 * over from one test to the next.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A distinct value per field lets each assertion tell which field went to which key; adId
	 * fills both adid and medid.
	 */
	private static AdMetadata metadata() {
		AdMetadata metadata = new AdMetadata();
		metadata.adId = "ad1";
		metadata.creativeId = "cr1";
		metadata.seat = "seat1";
		metadata.templateId = "tpl1";
		metadata.redirectVersion = "rd1";
		return metadata;
	}

	/**
	 * A negative type clears the active network, so ConnectionType gets null; any other type
	 * installs a connected network with that type and subtype.
	 */
	private void setActiveNetwork(int type, int subtype) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
						true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void eventCarriesMetadataOrBidZeroWithoutIt() throws Exception {
		JSONObject event = UploadInfoBuilder.buildEventJson(context, 7, "shown", metadata());
		assertEquals(7, event.getInt("eid"));
		assertEquals("shown", event.getString("msg"));
		assertEquals("ad1", event.getString("adid"));
		assertEquals("ad1", event.getString("medid"));
		assertEquals("cr1", event.getString("crid"));
		assertEquals("seat1", event.getString("seat"));
		assertEquals("tpl1", event.getString("tplid"));
		assertEquals("rd1", event.getString("rdrver"));
		// bid is 1 whenever metadata is given, whatever the metadata holds.
		assertEquals(1, event.getInt("bid"));
		// msdkv is a fixed string inside the builder, and ot mirrors DeviceInfo.getOt.
		assertEquals("1.12.1", event.getString("msdkv"));
		assertEquals(context.getResources().getConfiguration().orientation, event.getInt("ot"));

		// An empty message is left out, not sent empty; without metadata no ad keys appear and bid
		// drops to 0.
		JSONObject bare = UploadInfoBuilder.buildEventJson(context, 7, "", null);
		assertFalse(bare.has("msg"));
		assertFalse(bare.has("adid"));
		assertEquals(0, bare.getInt("bid"));
	}

	@Test
	public void durationEventCarriesTheDuration() throws Exception {
		JSONObject event = UploadInfoBuilder.buildDurationEventJson(context, 3, null, 1500L, metadata());
		assertEquals(1500L, event.getLong("duration"));
		assertEquals("tpl1", event.getString("tplid"));
	}

	@Test
	public void mapEventTakesTheMapButBuilderKeysWin() throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("eid", 9);
		values.put("bid", 5);
		// The map's eid 9 is kept, but its bid 5 is overwritten by the builder's 1. The map event
		// copies crid from metadata but, unlike the other builders, not tplid.
		JSONObject event = UploadInfoBuilder.buildMapEventJson(context, values, metadata());
		assertEquals(9, event.getInt("eid"));
		assertEquals(1, event.getInt("bid"));
		assertEquals("cr1", event.getString("crid"));
		assertFalse(event.has("tplid"));

		// JSONObject rejects NaN, so a single such value makes the builder return null for the
		// whole event instead of throwing.
		values.put("rate", Double.NaN);
		assertNull(UploadInfoBuilder.buildMapEventJson(context, values, null));
	}

	@Test
	public void envelopeWrapsTheEventWithAppAndDeviceFields() throws Exception {
		NathAds.init(context, "app-42");
		setActiveNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// With the phone permission off, the IMEI reader falls back to empty, and the envelope
		// keeps the key with an empty string.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setBrand("Brand");
		JSONObject event = UploadInfoBuilder.buildEventJson(context, 1, "shown", null);

		// The envelope holds the event alone in an events array and adds appid from NathAds, the
		// package name as bundle, and 2 as contype for wifi.
		JSONObject first = new JSONObject(UploadInfoBuilder.buildUploadInfoJson(context, event));
		assertEquals(1, first.getJSONArray("events").length());
		assertEquals(1, first.getJSONArray("events").getJSONObject(0).getInt("eid"));
		assertEquals("app-42", first.getString("appid"));
		assertEquals(context.getPackageName(), first.getString("bundle"));
		assertEquals(2, first.getInt("contype"));
		assertEquals("", first.getString("imei"));
		assertEquals("Maker", first.getString("make"));
		assertEquals("Brand", first.getString("brand"));
		assertFalse(first.getString("uid").isEmpty());

		// After a 2 ms pause, a value read from a millisecond clock on each build would change, so
		// equal uid and flt show that both stay fixed across builds.
		Thread.sleep(2);
		JSONObject second = new JSONObject(UploadInfoBuilder.buildUploadInfoJson(context, event));
		assertEquals(first.getString("uid"), second.getString("uid"));
		assertEquals(first.getLong("flt"), second.getLong("flt"));
	}

	@Test
	public void contypeFollowsTheCellularGenerationOrIsZeroWithoutNetwork() throws Exception {
		// LTE on a mobile network gives 6; clearing the network gives 0.
		setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(6, new JSONObject(UploadInfoBuilder.buildUploadInfoJson(context, new JSONObject())).getInt("contype"));
		setActiveNetwork(-1, 0);
		assertEquals(0, new JSONObject(UploadInfoBuilder.buildUploadInfoJson(context, new JSONObject())).getInt("contype"));
	}
}
