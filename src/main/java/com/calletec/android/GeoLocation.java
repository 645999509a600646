/*
 * Holds a titled point with an optional street and carries it through Android Parcels. The Creator
 * rebuilds it by reading the four values in the order writeToParcel writes them.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

/** A named point in degrees; the street is null when not given. */
public class GeoLocation implements Parcelable {
	private String mTitle;
	private String mStreet;
	private double mLat;
	private double mLng;

	public GeoLocation(String title, double lat, double lng) {
		this(title, null, lat, lng);
	}

	public GeoLocation(String title, String street, double lat, double lng) {
		mTitle = title;
		mStreet = street;
		mLat = lat;
		mLng = lng;
	}

	public String getTitle() { return mTitle; }
	public String getStreet() { return mStreet; }
	public double getLat() { return mLat; }
	public double getLng() { return mLng; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order title, street, lat, lng must match createFromParcel. writeString accepts null,
		// so a missing street comes back as null.
		out.writeString(mTitle);
		out.writeString(mStreet);
		out.writeDouble(mLat);
		out.writeDouble(mLng);
	}

	public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
		public GeoLocation createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads happen in write order. The
			// first string read becomes the title and the second the street, matching the
			// four-argument constructor's parameter order.
			return new GeoLocation(in.readString(), in.readString(), in.readDouble(), in.readDouble());
		}

		public GeoLocation[] newArray(int size) {
			return new GeoLocation[size];
		}
	};
}
