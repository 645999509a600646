package com.calletec.android;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search screen built on MapActivity: keyword and location searches fill a list and map, banner
 * taps open a profile or start a new search, and the activity receives location fixes, gestures,
 * touches and zoom events.
 */
public class MainWithPagers extends MapActivity implements
		LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	/**
	 * Builds the search URL from the second keyword field and starts the fetch. An empty keyword
	 * resets the list or map and shows an alert instead. Any exception hides the progress bar and
	 * clears mIsCameraProfile.
	 */
	public void searchImprintResult() {
		try {


			mProgressbar.setVisibility(View.VISIBLE);
			isLocationForDirections = true;

			try {
				final int permissionCheck =
						ContextCompat.checkSelfPermission(MainWithPagers.this,
								Manifest.permission.ACCESS_FINE_LOCATION);

				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						// The old registration is removed before the new request. Zero minimum
						// time and distance ask for every GPS fix.
						mLocationManager.removeUpdates(MainWithPagers.this);
						mLocationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 0, 0, MainWithPagers.this);
					}

					if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						mLocationManager.removeUpdates(mLocationNetworkListener);
						mLocationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
					}
				} else {

					if (!ActivityCompat.shouldShowRequestPermissionRationale(
							MainWithPagers.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
						// The result arrives in onRequestPermissionsResult under request code
						// 45356. Both branches use that same code.
						ActivityCompat.requestPermissions(MainWithPagers.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								45356);
					} else {
						ActivityCompat.requestPermissions(MainWithPagers.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								45356);
					}
				}
			} catch (Exception e) {
			}

			HideBannerCircularPost();
			isChange = true;
			toggleSearchType();
			resetMapFooterView();
			imprintSearchMapView.invalidate();
			// Paging restarts at the first page, matching the p=0 in the URLs below.
			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			mIsBoxSearch = false;
			mIsListAnimating = false;

			subSortMenuView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper
					.getLayoutParams();
			// A zero height collapses the banner flipper while results load.
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);

			// The suffix is added, unencoded, to the pa value. Type 1 with location "Springfield"
			// gives pa=Springfield/White-Pages. Any type other than 1 or 2 adds nothing.
			String yellowOrWhite = "";
			if (mPageSearchOptionType == 1) {
				yellowOrWhite = "/White-Pages";
			} else if (mPageSearchOptionType == 2) {
				yellowOrWhite = "/Government";
			}

			if (mImprintList != null) {
				mImprintList.clear();
			}
			mImprintList = new ArrayList<Imprint>();

			mSearchKeyword = mSearchKeyworkEditText2.getText().toString();
			if (mSearchKeyword != null && mSearchKeyword.length() != 0) {
				imprintSearchListView.setVisibility(View.GONE);
				// Coordinates are in microdegrees (E6). A fixed search location overrides the home
				// location.
				int userLatitude = mSearchHomeLocationLatitudeE6;
				int userLongitude = mSearchHomeLocationLongitudeE6;

				if (mIsSearchLocationFixed) {
					userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
					userLongitude = mGeoPoint_DefaultHomeLocation
							.getLongitudeE6();

				}

				// With any of these flags set, the query sends the place name in pa. Otherwise it
				// sends pa=latlong with y (latitude) and x (longitude) taken from
				// mGeoPoint_SearchLocation.
				if (mExcludeLatitudeLongitudeSearch
						|| (!mIsCurrentMode && !mIsFromHomeButton)
						|| mIsSearchLocationFixed) {
					// Sort option 1 appends sort:d, option 2 appends sort:a, and any other value
					// sends no sort key.
					if (mSortOptionIndex == 1) {

						// URLEncoder turns spaces into '+'. replaceAll swaps them for %20, so
						// "pizza hut" becomes "pizza%20hut". A literal '+' is encoded as %2B and
						// is left alone.
						mDataRetrievedURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
										SearchServerURL,
										DomainDeviceID,
										URLEncoder.encode(mSearchLocation,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"),
										yellowOrWhite,
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"), userLatitude,
										userLongitude);
					} else if (mSortOptionIndex == 2) {
						mDataRetrievedURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
										SearchServerURL,
										DomainDeviceID,
										URLEncoder.encode(mSearchLocation,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"),
										yellowOrWhite,
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"), userLatitude,
										userLongitude);
					} else {
						mDataRetrievedURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
										SearchServerURL,
										DomainDeviceID,
										URLEncoder.encode(mSearchLocation,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"),
										yellowOrWhite,
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"), userLatitude,
										userLongitude);
					}
				} else {
					if (mSortOptionIndex == 1) {
						mDataRetrievedURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
										SearchServerURL,
										DomainDeviceID,
										yellowOrWhite,
										mGeoPoint_SearchLocation
												.getLatitudeE6(),
										mGeoPoint_SearchLocation
												.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"), userLatitude,
										userLongitude);
					} else if (2 == mSortOptionIndex) {
						mDataRetrievedURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
										SearchServerURL,
										DomainDeviceID,
										yellowOrWhite,
										mGeoPoint_SearchLocation
												.getLatitudeE6(),
										mGeoPoint_SearchLocation
												.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"), userLatitude,
										userLongitude);
					} else {
						mDataRetrievedURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
										SearchServerURL,
										DomainDeviceID,
										yellowOrWhite,
										mGeoPoint_SearchLocation
												.getLatitudeE6(),
										mGeoPoint_SearchLocation
												.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20"), userLatitude,
										userLongitude);
					}
				}

				mSearchKeyworkEditText2.clearFocus();

				// Only one fetch runs at a time. While one is in progress, this search is dropped
				// and the progress bar is hidden.
				if (!isRetrievingData) {
					Log.e("Search URL", mDataRetrievedURL);
					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);
				} else {
					mProgressbar.setVisibility(View.INVISIBLE);
					mIsCameraProfile = false;
				}
			} else {

				// With no keyword, the overlays are replaced by a single location overlay.
				List<Overlay> overlays = imprintSearchMapView.getOverlays();
				overlays.clear();
				Overlay myLocationOverlay = new IPMapOverlay();
				overlays.add(myLocationOverlay);

				if (mIsFromListView) {
					imprintSearchListView.setEnabled(false);
					mAdapterImprintList.clear();
					islAdapter = new ImprintSearchListAdapter(
							mAdapterImprintList);
					islAdapter.notifyDataSetChanged();
					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView.setOnTouchListener(this);
					imprintSearchListView.requestLayout();
					imprintSearchListView.setEnabled(true);
				} else {
					mc.setZoom(mZoomLevel);
					// The map centres on the default home only when the location is fixed and
					// centring on the user is enabled.
					if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
						mc.setCenter(mGeoPoint_DefaultHomeLocation);
					} else {
						mc.setCenter(mGeoPoint_SearchLocation);
					}
				}

				mProgressbar.setVisibility(View.INVISIBLE);
				mIsCameraProfile = false;
				// Showing a dialog on a finishing activity throws, so the alert is skipped then.
				if (!MainWithPagers.this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							MainWithPagers.this).create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(
							R.string.EnterKeywordName));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			}


		} catch (Exception ex) {
			mProgressbar.setVisibility(View.INVISIBLE);
			mIsCameraProfile = false;
		}

	}

	/**
	 * Handles a tap on banner objIndex. It opens the banner's web link, or the profile of a
	 * matching result, or starts a banner keyword search on a background thread.
	 */
	public void searchImprintBanner(int objIndex) {

		try {


			// The link check reads objIndex before the range test below. An index outside the list
			// throws and lands in the outer catch.
			if (mImprintBannerList.get(objIndex).getWebLink() != null
					&& mImprintBannerList.get(objIndex).getWebLink().length() > 0) {

				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(mImprintBannerList.get(objIndex).getWebLink()));
				startActivity(viewIntent);
			} else {
				mProgressbar.setVisibility(View.VISIBLE);

				String matchSearchKeyword = null;
				int matchImprintIndex = -1;
				if (objIndex >= 0 && objIndex < mImprintBannerList.size()) {
					matchSearchKeyword = mImprintBannerList.get(objIndex)
							.getName();
					matchImprintIndex = mImprintBannerList.get(objIndex)
							.getImprintIndex();
				}
				// With no stored index, the banner falls back to the first result whose name
				// matches, ignoring case.
				if (matchImprintIndex == -1 && matchSearchKeyword != null) {
					for (int index = 0; index < mImprintList.size(); index++) {
						if (mImprintList.get(index).getName()
								.equalsIgnoreCase(matchSearchKeyword)) {
							matchImprintIndex = index;
							break;
						}
					}
				}


				mSelectedImprintIndex = -1;
				// The index is checked again against mImprintList, because a stored banner index
				// can exceed the current results.
				if (matchImprintIndex > -1 && matchImprintIndex < mImprintList.size()) {
					myImprint = mImprintList.get(matchImprintIndex);
					mSelectedImprintIndex = matchImprintIndex;
					mFlingImprintListIndex = matchImprintIndex;
					mSelectAnnotationIndex = -1;

					HideBannerCircularPost();

					if (mIsTabletApp) {
						// pass three locations to profile tab

						GeoLocation ls_SearchHomeLocation = new GeoLocation(
								mSearchHomeLocation, mSearchHomeLocationLatitudeE6 / 1E6,
								mSearchHomeLocationLongitudeE6 / 1E6);

						GeoLocation ls_SearchLocation = new GeoLocation(
								mSearchLocation,
								mGeoPoint_SearchLocation.getLatitudeE6() / 1E6,
								mGeoPoint_SearchLocation.getLongitudeE6() / 1E6);


						Intent intent = new Intent(this, ImprintProfileTabActivity.class);

						Bundle b = myImprint.toBundle();

						b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation",
								ls_DefaultHomeLocation);

                        // When the search location is fixed, the default home is sent in place of
                        // the search home.
                        if(mIsSearchLocationFixed) {
                            b.putParcelable(PROJECT_TAG + "_SearchHomeLocation",
                                    ls_DefaultHomeLocation);
                        } else {
                            b.putParcelable(PROJECT_TAG + "_SearchHomeLocation",
                                    ls_SearchHomeLocation);
                        }

						b.putParcelable(PROJECT_TAG + "_SearchLocation",
								ls_SearchLocation);

						b.putString(PROJECT_TAG + "_SearchKeyword",
								mSearchKeyword);

						b.putString("LoadingImprintCategoryList",
								CreateImprintCategoryListURL(myImprint.getName()));

						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putBoolean(PROJECT_TAG + "_CurrentMode", mIsCurrentMode);
						b.putBoolean("has_city_white", mHasHomeCityWhite);

						intent.putExtras(b);

						// The profile result comes back to onActivityResult under request code
						// 9012.
						startActivityForResult(intent, 9012);


					} else {
						loadingCategoryPageNumber = 0;
						searchImprintCategoryList();
						// On phones, the category list loads from page 0 on pager screen 2.
						mPager.setCurrentScreen(2, true);
					}
				} else {
					if (matchSearchKeyword != null
							&& matchSearchKeyword.length() != 0) {
						String yellowOrWhite = "";
						if (mPageSearchOptionType == 1) {
							yellowOrWhite = "/White-Pages";
						} else if (mPageSearchOptionType == 2) {
							yellowOrWhite = "/Government";
						}
						int userLatitude = mSearchHomeLocationLatitudeE6;
						int userLongitude = mSearchHomeLocationLongitudeE6;

						if (mIsSearchLocationFixed) {
							userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
							userLongitude = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
						}

						// Unlike searchImprintResult, mIsFromHomeButton plays no part in choosing
						// the place-name form here.
						if (mExcludeLatitudeLongitudeSearch || !mIsCurrentMode
								|| mIsSearchLocationFixed) {

							mBannerDataRetrievedURL = String
									.format(Locale.getDefault(),
											"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
											SearchServerURL,
											DomainDeviceID,
											URLEncoder
											.encode(mSearchLocation,
													mEncodeCharsetName)
													.replaceAll("\\+", "%20"),
																	yellowOrWhite,
																	URLEncoder
											.encode(matchSearchKeyword,
															mEncodeCharsetName)
															.replaceAll("\\+",
																	"%20"),
																	userLatitude,
																	userLongitude);
						} else {

							mBannerDataRetrievedURL = String
									.format(Locale.getDefault(),
											"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
											SearchServerURL,
											DomainDeviceID,
											yellowOrWhite,
											mGeoPoint_SearchLocation
											.getLatitudeE6(),
											mGeoPoint_SearchLocation
											.getLongitudeE6(),
											URLEncoder
											.encode(matchSearchKeyword,
															mEncodeCharsetName)
															.replaceAll("\\+",
																	"%20"),
																	userLatitude,
																	userLongitude);
						}

						mSearchKeyworkEditText.clearFocus();
						if (!isRetrievingData) {

							if (!checkInternetConnection()) {
								try {
									if (!internetConnectionAlertDialog
											.isShowing() && !this.isFinishing()) {
										internetConnectionAlertDialog.show();
									}
								} catch (Exception exp) {
								}
								mProgressbar.setVisibility(View.INVISIBLE);
							} else {
								HideBannerCircularPost();
								// The flag is set before the thread starts, so a second tap sees a
								// fetch in progress and is ignored.
								isRetrievingData = true;
								// Copied into a final local so the anonymous thread can capture
								// it.
								final String f_matchSearchKeyword = matchSearchKeyword;
								// fetch banner data off the UI thread, then post the result handler
								Thread t = new Thread() {
									public void run() {
										// Preparing a looper lets Handler-based code run on this
										// worker thread. The finish runnable is posted to
										// mAppDataHandler for the main thread.
										Looper.prepare();
										getFirstResponseSearchBannerData(
												mBannerDataRetrievedURL,
												f_matchSearchKeyword);
										mAppDataHandler
										.post(mImprintBannerFinishUpdateResults);
										Looper myLooper = Looper.myLooper();
										Looper.loop();
										myLooper.quit();
									}
								};
								t.start();
							}
						} else {
							mProgressbar.setVisibility(View.INVISIBLE);
						}
					} else {
						mProgressbar.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mProgressbar.setVisibility(View.INVISIBLE);
		}

	}

	public static String DomainDeviceID;
	public static String SearchServerURL;
	private GeoLocation ls_DefaultHomeLocation;
	/**
	 * Home search location in microdegrees, shared statically across instances.
	 */
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	public static String mSearchLocation;
	public static String mSearchHomeLocation;
	public static String mSearchKeyword = "";
	public static GeoPoint mGeoPoint_SearchLocation;
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	/**
	 * Charset used to URL-encode every location and keyword in the search URLs.
	 */
	public static String mEncodeCharsetName = "Latin-1";


	private String PROJECT_TAG;


	private Imprint myImprint = null;

	// google view pager
	HorizontalPager mPager;

	// infopages rest api
	ImprintBannerList mImprintBannerList;

	private LocationManager mLocationManager;
	LocationListener mLocationNetworkListener;
	private boolean mIsTabletApp = false;
	private boolean mIsSearchLocationFixed = false;
	private boolean mIsFromHomeButton = false;
	private boolean mIsListAnimating = false;
	private InfoPages_ViewFlipper bannerViewFlipper;
	private Handler mAppDataHandler;
	String mBannerDataRetrievedURL;
	int currentPageNumber = 0;
	int loadingCategoryPageNumber = 0;
	int dataAnnotationNumber = 0;
	public static int mSortOptionIndex = 0;
	public static boolean mIsCurrentMode = false;
	public static boolean mExcludeLatitudeLongitudeSearch = false;
	int mPageSearchOptionType = 0;
	boolean mIsCenterOnUserlocation = true;
	boolean mHasHomeCityWhite = true;
	boolean isRetrievingData = false;
	boolean isLocationForDirections = false;
	private boolean isChange;

	// search fields
	private ClearableEditText mSearchKeyworkEditText;
	private ClearableEditText mSearchKeyworkEditText2;

	LinearLayout subSortMenuView;



	// list
	private ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter;
	private boolean mIsFromListView = true;
	ArrayList<Imprint> mImprintList;
	ArrayList<Imprint> mAdapterImprintList;
	private boolean mIsCameraProfile = false;
	/**
	 * -1 means no result or annotation is selected.
	 */
	int mSelectedImprintIndex = -1;
	int mSelectAnnotationIndex = -1;
	int mFlingImprintListIndex = -1;
	boolean mIsBoxSearch = false;

	// map
	private MapView imprintSearchMapView;

	/**
	 * Initial map zoom, also applied when an empty search recentres the map.
	 */
	int mZoomLevel = 18;
	private MapController mc;



	// progress bar
	ProgressBar mProgressbar;


	// infopages rest api-all
	String mDataRetrievedURL;

	// alert no internet
	AlertDialog internetConnectionAlertDialog;
}
