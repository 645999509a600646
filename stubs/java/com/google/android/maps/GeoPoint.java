// Stands in for GeoPoint of the Google Maps v1 add-on library (com.google.android.maps).
package com.google.android.maps;

/** A point in microdegrees (degrees * 1E6). */
public class GeoPoint {
	private final int mLatE6, mLngE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatE6 = latitudeE6;
		mLngE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatE6;
	}

	public int getLongitudeE6() {
		return mLngE6;
	}
}
