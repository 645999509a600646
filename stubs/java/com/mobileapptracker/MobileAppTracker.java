// Stands in for MobileAppTracker of the install-attribution SDK (com.mobileapptracker):
// takes the ids and measures sessions without sending anything.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
	private static MobileAppTracker sInstance;

	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		sInstance = new MobileAppTracker();
		return sInstance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return sInstance;
	}

	public void setReferralSources(Activity activity) {
	}

	public void setAndroidId(String id) {
	}

	public void setDeviceId(String id) {
	}

	public void setMacAddress(String mac) {
	}

	public void measureSession() {
	}
}
