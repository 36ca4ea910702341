/*
 * Mutable holder for one ad's ids, which the event builders copy into upload events.
 */
package com.obtador.ads.internal.ad.model;

public class AdMetadata {

	public String adId;
	public String creativeId;
	public String seat;
	public String templateId;
	public String redirectVersion;
}
