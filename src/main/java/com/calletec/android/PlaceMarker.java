package com.calletec.android;

import com.google.android.maps.GeoPoint;

/**
 * A map pin. The drawable char picks pin_<c> / pin_<c>_on ('0' is the small dot); the imprint
 * index is the row in the listing or element list.
 */
public class PlaceMarker {
	private GeoPoint mPoint;
	private String mTitle;
	private String mSnippet;
	private char mDrawableChar;
	private int mImprintIndex;
	private String mCityAddress;

	public PlaceMarker(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() { return mPoint; }
	public String getTitle() { return mTitle; }
	public String getSnippet() { return mSnippet; }
	public char getDrawableChar() { return mDrawableChar; }
	public void setDrawableChar(char drawableChar) { mDrawableChar = drawableChar; }
	public int getImprintIndex() { return mImprintIndex; }
	public void setImprintIndex(int imprintIndex) { mImprintIndex = imprintIndex; }
	public String getCityAddress() { return mCityAddress; }
	public void setCityAddress(String cityAddress) { mCityAddress = cityAddress; }
}
