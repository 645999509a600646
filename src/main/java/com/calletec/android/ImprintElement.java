/*
 * Holds one location of a listing as plain package-private fields, filled by the constructor in
 * argument order. ImprintElementList reads those fields directly when parcelling and rebuilds each
 * element through this same constructor. A change to the field set or to the argument order
 * therefore has to be made in both files.
 */
package com.calletec.android;

import java.util.ArrayList;

/**
 * One location of a listing. Distance -1 means no position; lat and lng are degrees, NaN when
 * unknown. The geo location index picks the map marker letter, -1 for none.
 */
public class ImprintElement {
	String mName;
	String mStreet;
	String mCityStateZip;
	/**
	 * The constructor keeps the caller's list reference without copying it, so the caller's later
	 * changes to that list show up here too; the same holds for mPhoneList.
	 */
	ArrayList<String> mExtraLineList;
	ArrayList<String> mPhoneList;
	double mDistance;
	double mLat;
	double mLng;
	String mLogoUrl;
	int mGeoLocationIndex;

	public ImprintElement(String name, String street, String cityStateZip, ArrayList<String> extraLineList,
			ArrayList<String> phoneList, double distance, double lat, double lng, String logoUrl, int geoLocationIndex) {
		mName = name;
		mStreet = street;
		mCityStateZip = cityStateZip;
		mExtraLineList = extraLineList;
		mPhoneList = phoneList;
		mDistance = distance;
		mLat = lat;
		mLng = lng;
		mLogoUrl = logoUrl;
		mGeoLocationIndex = geoLocationIndex;
	}

	public String getName() { return mName; }
	public String getStreet() { return mStreet; }
	public String getCityStateZip() { return mCityStateZip; }
	public ArrayList<String> getPhoneList() { return mPhoneList; }
	public ArrayList<String> getExtraLineList() { return mExtraLineList; }
	/**
	 * The extra lines and the geo location index are the only fields with setters; every other
	 * field is fixed once the element is built.
	 */
	public void setExtraLineList(ArrayList<String> extraLineList) { mExtraLineList = extraLineList; }
	public double getDistance() { return mDistance; }
	public double getLat() { return mLat; }
	public double getLng() { return mLng; }
	public int getGeoLocationIndex() { return mGeoLocationIndex; }
	public void setGeoLocationIndex(int geoLocationIndex) { mGeoLocationIndex = geoLocationIndex; }
}
