package com.calletec.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: screen density, geocoding settings and the analytics tracker. */
public class MyGlobalApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	public static float mScreenDensity = 1.0f;
	/** The key= of the geocoding requests: the optional string GeoLocationKey, else empty. */
	public static String mGeoLocationKey = "";
	/** Host of the geocoding requests (ReverseGeocode): the string GeocodeServerURL. */
	public static String mGeocodeServerURL = "";

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		mScreenDensity = getResources().getDisplayMetrics().density;
		int keyId = IP_Methods.getResId(this, "string", "GeoLocationKey");
		mGeoLocationKey = keyId > 0 ? getString(keyId) : "";
		int geocodeId = IP_Methods.getResId(this, "string", "GeocodeServerURL");
		mGeocodeServerURL = geocodeId > 0 ? getString(geocodeId) : "";
	}

	/** The tracker for the string ga_trackingId, made on first use. */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(IP_Methods.getResId(this, "string", "ga_trackingId")));
		}
		return mTracker;
	}

	/** > 0 when the dot-separated version store is newer than installed, 0 when equal, < 0 when older. */
	public static int compareSimpleVersions(String store, String installed) {
		String[] a = store.trim().split("\\."), b = installed.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) return x - y;
		}
		return 0;
	}

	/** A dialog with the message; OK calls ok, Cancel dismisses. */
	public static void showMessageOKCancel(Context ctx, String message, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton("OK", ok).setNegativeButton("Cancel", null).create().show();
	}
}
