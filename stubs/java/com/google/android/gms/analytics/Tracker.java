// Stands in for Tracker of the Google Play services analytics library
// (com.google.android.gms.analytics): keeps the hits sent in mHits and sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<Map<String, String>> mHits = new ArrayList<>();
	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String name) {
		mScreenName = name;
	}

	/** Keeps the hit with the tracking id and, when set, the screen name. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("&tid", mTrackingId);
		if (mScreenName != null)
			hit.put("&cd", mScreenName);
		mHits.add(hit);
	}
}
