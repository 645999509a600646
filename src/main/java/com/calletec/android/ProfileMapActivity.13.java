package com.calletec.android;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import gif.decoder.GifRun;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ProfileMapActivity extends
		com.google.android.maps.MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	private String mEncodeCharsetName = "Latin-1";

	private GestureDetector mGestureDetector;

	private String SearchServerURL;
	private String DomainDeviceID;
	private ListView imprintSearchListView;
	private MapView imprintSearchMapView;
	private MapController mc;

	private GeoPoint mGeoPoint_DefaultHomeLocation;
	GeoPoint mBottomLeftGeoPoint;
	GeoPoint mTopRightGeoPoint;
	private GeoPoint mGeoPoint_SearchLocation;

	private ArrayList<GeoLocation> mSearchCityList;
	private double INIT_START_LAT;
	private double INIT_START_LNG;
	private String mSearchLocation;
	public int mSearchHomeLocationLatitudeE6;
	public int mSearchHomeLocationLongitudeE6;
	boolean hasSearchCityList = false;

	int mZoomLevel = 18;
	int mPageSearchOptionType = 0; // 0 = YellowPages ; 1 = White Pages ; 2 =
									// Government Pages

	private ClearableEditText mSearchKeyworkEditText2;
	private ClearableEditText mSearchLocationEditText2;

	private Button mSearchLocationButton2; 
	private TextView mSearchLocationTextView2;

	private boolean mIsFromListView = true;

	ArrayList<Imprint> mImprintList;

	int mSelectedImprintIndex = -1;
	int mFlingImprintListIndex = -1;
	
	int mFlingBannerListIndex = -1;	//for (Smart)Banners in Map View drop-bottom
	
	boolean mIsBoxSearch = false;
	
	private boolean mIsCurrentMode = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mExcludeLatitudeLongitudeSearch = false;
	private boolean mIsSearchLocationFixed = false;
	boolean mIsCenterOnUserlocation = true;
	
	private boolean mShowBanneronTop = false;	//set to true to show Smart Banner ads. Set to false for no ads
	private boolean mShowBanneronBottom = false;
	
	private Imprint myImprint = null;
	private Handler mAppDataHandler = new Handler();
	
	private SurfaceView mBannerSurfView;
	GifRun mGifRunner;
	ImprintBannerList mImprintBannerList; //for Smart Banners

	/**
	 * Frames up to 20 located imprints, starting 5 before startIndex, then replaces the map
	 * overlay with that window and resets the footer.
	 */
	private void setupMapAnnotation(
			ArrayList<Imprint> imprintList, int startIndex,
			boolean isBoundaryFixed) {

		int latSpanE6 = 80000; // 0.08 degrees in microdegrees
		int lonSpanE6 = 80000; // 0.08 degrees in microdegrees

		int initialValue = startIndex - 5;
		if (initialValue < 0)
			initialValue = 0;

		int localAnnotationnumber = 0;
		int finalNumber = initialValue + 20;
		int deltaDiff = 0;

		if (finalNumber > imprintList.size()) {
			deltaDiff = finalNumber - imprintList.size();
		}

		// Shifts the window back so it still holds 20 entries near the end of the list. Example:
		// startIndex 12 with 25 items gives 7..26, which shifts to 5..24. With 10 items it clamps
		// to 0.
		initialValue = initialValue - deltaDiff;
		if (initialValue < 0)
			initialValue = 0;

		// The floor of 5000 microdegrees (0.005 degrees) keeps the span from collapsing when every
		// imprint sits on the center.
		double deltaFarthestLatitude = 5000;
		double deltaFarthestLongitude = 5000;

		// Find the farthest of up to 20 located imprints from the map center
		int includedEndIndex=-1;
		for (int i = initialValue; localAnnotationnumber < 20
				&& i < imprintList.size(); i++) {

			Imprint localimprint = imprintList.get(i);
			if (localimprint != null) {
				// Imprints without a location are skipped and do not count toward the 20.
				if (localimprint.getGeoLocationIndex() > -1) {
					localAnnotationnumber++;
					includedEndIndex=i;

					double deltaLatitude = 0.0;
					double deltaLongitude = 0.0;

					if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
						deltaLatitude = (localimprint.getLat() * 1E6)
								- mGeoPoint_DefaultHomeLocation
										.getLatitudeE6();
						deltaLongitude = (localimprint.getLng() * 1E6)
								- mGeoPoint_DefaultHomeLocation
										.getLongitudeE6();
					} else {
						deltaLatitude = (localimprint.getLat() * 1E6)
								- mGeoPoint_SearchLocation.getLatitudeE6();
						deltaLongitude = (localimprint.getLng() * 1E6)
								- mGeoPoint_SearchLocation.getLongitudeE6();
					}

					if (deltaLatitude < 0)
						deltaLatitude = -deltaLatitude;

					if (deltaLongitude < 0)
						deltaLongitude = -deltaLongitude;

					if (deltaLatitude > deltaFarthestLatitude) {
						deltaFarthestLatitude = deltaLatitude;
					}
					if (deltaLongitude > deltaFarthestLongitude) {
						deltaFarthestLongitude = deltaLongitude;
					}
				}
			}
		}

		if (isBoundaryFixed) {
			// A fixed boundary reuses the current box. If that fails, the 80000 microdegree
			// defaults are kept.
			try {
				latSpanE6 = mTopRightGeoPoint.getLatitudeE6()
						- mBottomLeftGeoPoint.getLatitudeE6();
				lonSpanE6 = mTopRightGeoPoint.getLongitudeE6()
						- mBottomLeftGeoPoint.getLongitudeE6();
			} catch (Exception e) {
			}
		} else {
			// The span is 20% wider than the farthest imprint, centered on the search point.
			// Example: a farthest offset of 30000 gives 36000, so the box reaches ±18000 around
			// the center.
			latSpanE6 = (int) (deltaFarthestLatitude * 1.2);
			lonSpanE6 = (int) (deltaFarthestLongitude * 1.2);

			if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
				mBottomLeftGeoPoint = new GeoPoint(
						mGeoPoint_DefaultHomeLocation.getLatitudeE6()
								- (latSpanE6 / 2),
						mGeoPoint_DefaultHomeLocation.getLongitudeE6()
								- (lonSpanE6 / 2));
				mTopRightGeoPoint = new GeoPoint(
						mGeoPoint_DefaultHomeLocation.getLatitudeE6()
								+ (latSpanE6 / 2),
						mGeoPoint_DefaultHomeLocation.getLongitudeE6()
								+ (lonSpanE6 / 2));
			} else {
				mBottomLeftGeoPoint = new GeoPoint(
						mGeoPoint_SearchLocation.getLatitudeE6()
								- (latSpanE6 / 2),
						mGeoPoint_SearchLocation.getLongitudeE6()
								- (lonSpanE6 / 2));
				mTopRightGeoPoint = new GeoPoint(
						mGeoPoint_SearchLocation.getLatitudeE6()
								+ (latSpanE6 / 2),
						mGeoPoint_SearchLocation.getLongitudeE6()
								+ (lonSpanE6 / 2));
			}
		}
		// A box search keeps the view the user zoomed to, so the map is not recentered.
		if (!mIsBoxSearch) {
			/* reset center point of map in Google Maps View */
			if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
				mc.setCenter(mGeoPoint_DefaultHomeLocation);
			} else {
				mc.setCenter(mGeoPoint_SearchLocation);
			}
			mc.zoomToSpan(latSpanE6, lonSpanE6);
			mZoomLevel = imprintSearchMapView.getZoomLevel();
		}
		imprintSearchMapView.setSatellite(false);

		// Only this location, matched case-insensitively, is shown with a fixed label instead of
		// mSearchLocation.
		if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
			if (mShowLocationButton_or_Label)
				mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
			else
				mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
		} else {
			if (mShowLocationButton_or_Label)
				mSearchLocationButton2.setText(mSearchLocation);
			else
				mSearchLocationTextView2.setText(mSearchLocation);
		}

		List<Overlay> overlays = imprintSearchMapView.getOverlays();
		overlays.clear();

		IPMapOverlay myLocationOverlay = new IPMapOverlay(
				initialValue, includedEndIndex);

		overlays.add(myLocationOverlay);
		resetMapFooterView();

	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				mSearchKeyworkEditText2.getWindowToken(), 0);
		// The location field is hidden only when no city list exists.
		if (!hasSearchCityList)
			inputManager.hideSoftInputFromWindow(
					mSearchLocationEditText2.getWindowToken(), 0);
	}

	// Create a list of GeoLocations from your array
	private void createSearchCityList() {
		mSearchCityList = new ArrayList<GeoLocation>();
		hasSearchCityList = false;

		String[] mTempGeoLocationArray = this
				.getApplication().getResources().getStringArray(
				R.array.citysearchlist);

		if (mTempGeoLocationArray == null
				|| mTempGeoLocationArray.length == 0) return;

		GeoLocation mGeoLocation;

		// Each entry must split on '@' or ';' into a name, a latitude and a longitude. Fewer parts
		// or a non-numeric value throws here, and nothing catches it.
		for (int i = 0; i < mTempGeoLocationArray.length; i++) {
			String content = mTempGeoLocationArray[i];
			String[] cityInfo = content.split("[@;]");

			String cityStateName = cityInfo[0].trim();
			double cityLatitude = Double.parseDouble(cityInfo[1].trim());
			double cityLongitude = Double.parseDouble(cityInfo[2].trim());
			mGeoLocation = new GeoLocation(cityStateName, cityLatitude,
					cityLongitude);
			mSearchCityList.add(mGeoLocation);
		}

		// This is true only when at least one entry was parsed.
		if (mSearchCityList != null && mSearchCityList.size() > 0)
			hasSearchCityList = true;

	}

	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {

			// A swipe with more than 250 px of vertical drift is not treated as a horizontal
			// fling.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetectors Category")
						.setAction("OnFling").setLabel("Right to Left").build());
			
				if (mIsFromListView) {
					// This takes the list row under the midpoint of the swipe. If there is none,
					// it falls back to the row recorded by onTouch, then to the first visible row.
					// A recorded index of 0 also falls through to the first visible row.
					int positionItem = imprintSearchListView.pointToPosition(
							(int) (e1.getX() + e2.getX()) / 2, (int) (e1.getY() + e2
									.getY()) / 2);
					if (positionItem != ListView.INVALID_POSITION) {
						mSelectedImprintIndex = positionItem;
					} else {
						if (mFlingImprintListIndex > 0)
							mSelectedImprintIndex = mFlingImprintListIndex;
						else
							mSelectedImprintIndex = imprintSearchListView
									.getFirstVisiblePosition();
					}
				}
				
				if (mSelectedImprintIndex > -1
						&& mSelectedImprintIndex < mImprintList.size()) {
					myImprint = mImprintList.get(mSelectedImprintIndex);
					
					HideBannerCircularPost();
					
					mAppDataHandler.post(mImprintDetailProfileUpdate);
					return true;
				}
			} else if (e2.getX() - e1.getX() > 120
					&& Math.abs(velocityX) > 200) {
				// left to right swipe
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetectors Category")
						.setAction("OnFling").setLabel("Go Back").build());
				
				HideBannerCircularPost();
				
				// RESULT_OK is set only when this activity was started for a result.
				if (this.getCallingActivity() != null) {
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);
				}

				finish();

				return true;
			} else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 200) {
				// bottom to up swipe
			} else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 200) {
				// up to bottom swipe
			}
		} catch (Exception e) {

		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The banner index is cleared on every touch, but the list index is kept from earlier
		// touches.
		mFlingBannerListIndex = -1;
		
		Object myObj = v.getTag(R.id.tag_touch);
		Object bannerObj = v.getTag(R.id.tag_banner_touch);
		// Tags look like "q<n>" for list rows and "b<n>" for banners. The row tag takes priority
		// when both are set. A non-numeric suffix throws NumberFormatException.
		if (myObj != null) {
			String tagName = (String) myObj.toString();
			if (tagName.startsWith("q")) {
				mFlingImprintListIndex = Integer
						.parseInt(tagName.substring(1));
			}
		} else if (bannerObj != null) {
			String tagName = (String) bannerObj.toString();
			if (tagName.startsWith("b")) {
				mFlingBannerListIndex = Integer
						.parseInt(tagName.substring(1));
			}
		}

		return mGestureDetector.onTouchEvent(event);
	}

	/*
	 * Actively checks for an Internet Connection
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (connec.getActiveNetworkInfo() != null
				&& connec.getActiveNetworkInfo().isAvailable()
				&& connec.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public void onZoom(boolean zoomIn) {
	 if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Maps Category")
				.setAction("click").setLabel("Map Zoom").build());
		
		if (zoomIn) {
			mc.zoomIn();
			// The zoom level is tracked by ±1 here rather than read back from the map.
			mZoomLevel = mZoomLevel + 1;
		} else {
			mc.zoomOut();
			mZoomLevel = mZoomLevel - 1;
		}

		if (!mExcludeLatitudeLongitudeSearch) {
			GeoPoint mapCenter = imprintSearchMapView.getMapCenter();
			double tempLat = mapCenter.getLatitudeE6();
			double tempLong = mapCenter.getLongitudeE6();
			// Marks this as a box search so setupMapAnnotation does not recenter or rezoom.
			mIsBoxSearch = true;

			if (!mIsSearchLocationFixed) {
				mGeoPoint_SearchLocation = mapCenter;
			} else {
				// With a fixed search location, the search point goes back to the initial start
				// coordinates instead of following the map center.
				mGeoPoint_SearchLocation = new GeoPoint(
						(int) (INIT_START_LAT * 1E6),
						(int) (INIT_START_LNG * 1E6));
			}
			// The box is the visible span split evenly around the map center, in microdegrees.
			mBottomLeftGeoPoint = new GeoPoint(
					(int) (tempLat - (imprintSearchMapView.getLatitudeSpan() / 2.0)),
					(int) (tempLong - (imprintSearchMapView
							.getLongitudeSpan() / 2.0)));
			mTopRightGeoPoint = new GeoPoint(
					(int) (tempLat + (imprintSearchMapView.getLatitudeSpan() / 2.0)),
					(int) (tempLong + (imprintSearchMapView
							.getLongitudeSpan() / 2.0)));

			searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
		}
	}

	private String CreateImprintCategoryListURL(String imprintName) {
		String UrlIdentifierWithFormat = null;
		try {
			String yellowOrWhite = "";

			if (1 == mPageSearchOptionType)
				yellowOrWhite = "/White-Pages";
			if (2 == mPageSearchOptionType)
				yellowOrWhite = "/Government";

			int userLatitude = mSearchHomeLocationLatitudeE6;
			int userLongitude = mSearchHomeLocationLongitudeE6;

			// The k parameter always carries the user position, which is the home location when
			// the search location is fixed.
			if (mIsSearchLocationFixed) {
				userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				userLongitude = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
			}

			// The lat/long form is used only in current mode, when lat/long search is allowed and
			// the location is not fixed. Otherwise the location name is sent.
			if (!mExcludeLatitudeLongitudeSearch && mIsCurrentMode
					&& !mIsSearchLocationFixed) {
				UrlIdentifierWithFormat = String
						.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
								this.SearchServerURL,
								this.DomainDeviceID,
								yellowOrWhite,
								mGeoPoint_SearchLocation.getLatitudeE6(),
								mGeoPoint_SearchLocation.getLongitudeE6(),
								URLEncoder.encode(imprintName,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), userLatitude,
								userLongitude);
			} else {
				UrlIdentifierWithFormat = String
						.format("%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
								this.SearchServerURL,
								this.DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"),
								yellowOrWhite,
								URLEncoder.encode(imprintName,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), userLatitude,
								userLongitude);
			}
		} catch (Exception e) {
		}

		return UrlIdentifierWithFormat;
	}

	/**
	 * Advertising Smart Banner posting  
	 */
	private void ShowBannerCircularPost() {
		if (mShowBanneronTop || mShowBanneronBottom) {
			
			//ensure that prior banner threads are removed 
			HideBannerCircularPost();
			
			if (mImprintBannerList != null) {
				// A single banner is loaded only if it is a .gif or .GIF. A single banner of any
				// other type starts nothing here.
				if (mImprintBannerList.size() == 1) {
					ImprintBanner firstbanner = mImprintBannerList.get(0);
					if (firstbanner.getImageUrl() != null
							&& (firstbanner.getImageUrl().endsWith(".gif") || firstbanner
									.getImageUrl().endsWith(".GIF"))) {
						mGifRunner
						.LoadGiff(mBannerSurfView, this,
								firstbanner.getImageUrl());
					}
				} else if (mImprintBannerList.size() > 1) {
					// Two or more banners start rotating after 4500 ms.
					mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
				}
			}
		}
	}
	
	/**
	 * Advertising Smart Banner ads - hiding & removing here 
	 */
	private void HideBannerCircularPost() {
		// This only cancels queued rotations and does not stop a GIF already loaded.
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
}
