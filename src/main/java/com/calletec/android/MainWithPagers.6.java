package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.mobileapptracker.MobileAppTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.util.Locale;

/**
 * Launch activity: it reads branding and feature flags from resources, restores the saved search
 * state, starts location updates, and schedules the first search. Most settings go into public
 * static fields that other screens read.
 */
public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	public static String mCountryIncluded = "US";

	public static String mSearchKeyword = "";
	public static String mSearchHomeLocation;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	public static String mSearchLocation;
	public static int mSortOptionIndex = 0;
	public static boolean mIsCurrentMode = false;
	public static GeoPoint mGeoPoint_SearchLocation;

	public static boolean mShowLocationAlert = true;
	public static boolean mExcludeLatitudeLongitudeSearch = false;

	public static boolean mIncludeFirstLineDescriptionInList = false;

	public static boolean mShowOtherRecommendedBusinesses = true;

	public static boolean mShowIconInList = false;

	public static boolean mShowGoogleDirectionInside = false;

	public static boolean mShowDrivingCarInListView = false;

	public static String mEncodeCharsetName = "Latin-1"; // set by resources

	public static String mCurrentLocation = "Current Location";
	public static String mLengthUnit = "MI";
	public static double mLengthFactor = 1.0;

	public static int mShortcutCoumnNumbersInPortrait = 3;
	public static int mShortcutCoumnNumbersInLandscape = 5;

	public static boolean mSaveSortOption = true; // false: always default sort option (0)
	public static boolean mRememberSearchKeyword = true; // false: always empty search keyword ("")

	public static int mHeaderHeightDip = 66;
	public static int mFooterHeightDip = 42;
	public static boolean mShowRateReviews = false;
	public static boolean mGetReviewFromCMS = false;
	public static boolean mHasNoArrowOnButtons = false;
	public static int mMenuButtonWidth1 = 48;
	public static int mMenuButtonWidth2 = 81;
	public static int mMenuButtonWidth3 = 96;

	public static boolean mShowImageMenuDescription = false;

	public static String mShareMimeType = "image/*";

	public static String mDefaultHomeLocation;
	public static String mDefaultStreetLocation = null;
	public static GeoPoint mGeoPoint_DefaultHomeLocation;

	private GeoLocation ls_DefaultHomeLocation;

	public static int PUB_ID;
	public static String PROJECT_PREFIX;
	public static String ReviewServerURL;
	public static String SearchServerURL;
	public static String[] URLShorteningServiceDomains = null;
	public static String DomainName;
	public static String DomainDeviceID;
	public static String mFilePhysicalDir;
	private String PROJECT_TAG;
	private double INIT_START_LAT;
	private double INIT_START_LNG;
	public static String INIT_START_CITY;	
	
	public static String thisAppName;

	int[] mSplashingTextPortraitPadding;
	int[] mSplashingTextLandscapePadding;

	public MobileAppTracker mobileAppTracker = null;

	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;
	AlertDialog internetConnectionAlertDialog;

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	private boolean mIsBackGroundInheritedFromRoot = false;
	private boolean mSplashProgressbarWhite = false;
	private boolean mShowVersionNumber = true;
	private boolean mHasWelcomeScreen = false;
	private boolean mHasRebrandScreen = false;
	private boolean mHasFirstWelcome = false;

	public Drawable mEditTextDrawablRight;

	private Handler mAppDataHandler;
	private LocationManager mLocationManager;

	ProgressBar mProgressbar;
	RelativeLayout mSplashingLayout;

	boolean hasSearchCityList = false;
	int headerDrawableTopID;

	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;

	private boolean mIsFromListView = true;
	private boolean mIsCameraProfile = false;

	boolean isLocationForDirections = false;
	private boolean mIsPortrait = true;

	private boolean mIsFirstTimeLocationUpdate = false;
	long locationUpdateSystemTime;
	Location mLastBestLocation = null;
	LocationListener mLocationNetworkListener;
	int mLocationLoopNumber = 0;
	private boolean mShowFooterOnProfile = false;

	private boolean mIsTabletApp = false;

	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mIsMicButtonShown = false;
	private boolean mIsHomeButtonShown = false;
	private boolean mIsSearchTopLogoShown = false;
	private boolean mShowQRCodeReader = false;
	private boolean mShowGovernmentButton = false;
	private boolean mShowPagerIndicator = false;
	private boolean mShowFooterView = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mShowNNFooterBar = false;
	private boolean mHasWhiteResultsr = false;
	private boolean mHasWhiteButtonSet = false;
	private boolean mShowYellowWhiteInHeader = false;
	private boolean mShowYellowWhiteInKeywordAuto = false;

	private double Fixed_Search_Location_Center_Latitude;
	private double Fixed_Search_Location_Center_Longitude;
	private int mMapCenterThreshold = 100; // used when IsSearchLocationFixed is true

	SharedPreferences mAppPrefs;

	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Configuration config = getResources().getConfiguration();
		// Landscape runs fullscreen and portrait keeps the status bar. mIsPortrait records which
		// one was chosen.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mIsPortrait = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.horizontal_pager);

		new GooglePlayAppVersion(this.getPackageName()).execute();

		mobileAppTracker = null;
		int mat_advertiserId = IP_Methods.getResId(this, "string", "mat_advertiser_ID");
		int mat_conversionKey = IP_Methods.getResId(this, "string", "mat_conversion_key");
		// Tracking is set up only when both resources resolve to a positive id and hold non-empty
		// strings. Otherwise mobileAppTracker stays null, so users of it must check for null.
		if ((mat_advertiserId > 0) && (mat_conversionKey > 0)) { // MobileAppTracker
			String matAdvertiseID = getApplication().getResources().getString(mat_advertiserId);
			String matConversionKey = getApplication().getResources().getString(mat_conversionKey);
			if ((matAdvertiseID != null) && (matAdvertiseID.length() > 0) && (matConversionKey != null) && (matConversionKey.length() > 0)) {
				MobileAppTracker.init(getApplicationContext(), matAdvertiseID, matConversionKey);
				mobileAppTracker = MobileAppTracker.getInstance();
				mobileAppTracker.setReferralSources(this);
				mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				mobileAppTracker.setDeviceId(deviceId);
				// A missing Wi-Fi service or connection info raises a NullPointerException here.
				// It is caught so the MAC is simply left unset.
				try {
					WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					mobileAppTracker.setMacAddress(wm.getConnectionInfo().getMacAddress());
				} catch (NullPointerException e) {
				}
			}
		}
		mAppDataHandler = new Handler(); 

		// The orientation is locked to the one found at creation. Later device rotation does not
		// switch the layout or the fullscreen flag set above.
		if (mIsPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if(mga_trackingId > 0){
			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			// Analytics runs only for a non-empty tracking id that differs from the excluded
			// value. When it is off, mTracker stays null, which is why every send checks
			// mEnableGoogleAnalytics first.
			if((gaAPIkey != null) && (gaAPIkey.length() > 0) && (!gaAPIkey.equalsIgnoreCase("UA-00000000-0"))){
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}

		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, at the cost of alpha, so images
		// with transparency lose it.
		DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.considerExifParams(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		ImageLoaderConfiguration config1 = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(1280, 1280)
		.diskCacheExtraOptions(1280, 1280, null)
		.defaultDisplayImageOptions(defaultoptions)
		.build();

		// ImageLoader is a process-wide singleton and must be initialized before any display call.
		ImageLoader.getInstance().init(config1);

		mIsTabletApp = IP_Methods.isTablet(this);
		mHasWelcomeScreen = getApplicationContext().getResources().getBoolean(R.bool.hasWelcomeScreen);
		mHasRebrandScreen = getApplicationContext().getResources().getBoolean(R.bool.hasRebrandScreen);
		mShowLocationAlert = getApplicationContext().getResources().getBoolean(R.bool.ShowLocationAlert);

		SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
		ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);

		if ((!SearchServerURL.startsWith("http://")) && (!SearchServerURL.startsWith("https://"))) {
			SearchServerURL = String.format("http://%s", SearchServerURL);
		}

		if ((!ReviewServerURL.startsWith("http://")) && (!ReviewServerURL.startsWith("https://"))) {
			ReviewServerURL = String.format("http://%s", ReviewServerURL);
		}

		DomainName = getApplicationContext().getString(R.string.DomainName);
		int URLServiceDomainsID = IP_Methods.getResId(this, "array", "urlShorteningServiceDomains");
		if(URLServiceDomainsID > 0){
			URLShorteningServiceDomains = getApplication().getResources().getStringArray(URLServiceDomainsID);
		}
		DomainDeviceID = getApplicationContext().getString(R.string.DomainDeviceID);
		PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
		PROJECT_PREFIX = getApplicationContext().getString(R.string.ProjectPrefix);
		// Whitespace is removed because the tag becomes a folder name. For example, "My Tag" turns
		// into the directory "mytag/download" on external storage.
		PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG).replaceAll("\\s+","");
		mFilePhysicalDir = Environment.getExternalStorageDirectory()+"/"+ PROJECT_TAG.toLowerCase(Locale.getDefault()) +"/download";

		// These parses run outside the try block. A value that is not a valid decimal throws and
		// ends onCreate.
		INIT_START_LAT = Double.parseDouble(getApplicationContext().getString(R.string.INIT_START_LAT)); // Latitude
		INIT_START_LNG = Double.parseDouble(getApplicationContext().getString(R.string.INIT_START_LNG)); // Longitude
		INIT_START_CITY = getApplicationContext().getString(R.string.INIT_START_CITY); // City
		thisAppName= getApplicationContext().getString(R.string.app_name);

		if (mIsTabletApp) {
			mSplashingTextPortraitPadding = getApplication().getResources().getIntArray(R.array.SplashingTabTextPortraitPadding);
			mSplashingTextLandscapePadding = getApplication().getResources().getIntArray(R.array.SplashingTabTextLandscapePadding);
		} else {
			mSplashingTextPortraitPadding = getApplication().getResources().getIntArray(R.array.SplashingTextPortraitPadding);
			mSplashingTextLandscapePadding = getApplication().getResources().getIntArray(R.array.SplashingTextLandscapePadding);
		}

		mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
		// An empty or missing country setting falls back to "US".
		if((mCountryIncluded == null) || (mCountryIncluded.length() == 0)){
			mCountryIncluded = "US";
		}

		int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
		if(charsetNameID > 0){
			mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
		}

		mCurrentLocation = getApplicationContext().getString(R.string.CurrentLocation);
		mLengthUnit = getApplicationContext().getString(R.string.lengthUnit);
		// The factor converts miles to kilometres, since 1 mi = 1.609344 km. For example, 10 mi ×
		// 1.609344 ≈ 16.09 km. Any other unit keeps 1.0.
		if(mLengthUnit.equalsIgnoreCase("KM")){
			mLengthFactor = 1.609344;
		}else{
			mLengthFactor = 1.0;
		}

		// Each lookup in this block can throw if its resource is absent. The first failure skips
		// every later line in the block, and those fields keep their declared defaults. Put new
		// optional flags near the end, or in their own try, so they don't silently disable the
		// ones below them.
		try{
			mShowVersionNumber = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showVersionNumber"));

			mIsBackGroundInheritedFromRoot = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isBackGroundInheritedFromRoot"));

			mSplashProgressbarWhite = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showSplashProgressbarWhite"));

			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));

			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));

			mIsMicButtonShown = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowRecordButton"));

			mIsHomeButtonShown = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showHomeButton"));

			mShowQRCodeReader = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowQRCodeReader"));
			// The QR reader stays on only when the resource enables it and a front camera is
			// present.
			mShowQRCodeReader = mShowQRCodeReader & IP_Methods.hasFrontCamera(this);

			mShowGovernmentButton = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGovernmentButton"));

			mIsSearchTopLogoShown = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowSearchTopHeaderLogo"));

			mShowPagerIndicator = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showPagerIndicator"));

			mShowFooterView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowFooterView"));

			mShowLocationButton_or_Label = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_Location_Button_or_Label"));

			mShowNNFooterBar = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_NN_Footer_Bar"));

			mHasWhiteResultsr = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteResults"));

			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));

			mShowYellowWhiteInHeader = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteInHeader"));

			mShowYellowWhiteInKeywordAuto = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteInKeywordAuto"));

			mShowYellowWhiteIndicator = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteIndicator"));

			mAlwaysDefaultInitCity = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultInitCity"));

			mAlwaysDefaultListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultListView"));

			mAlwaysDefaultRelevance = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultRelevance"));

			mExcludeLatitudeLongitudeSearch = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ExcludeLatitudeLongitudeSearch"));

			mIncludeFirstLineDescriptionInList = getResources().getBoolean(IP_Methods.getResId(this, "bool", "includeFirstLineDescriptionInList"));

			mShowOtherRecommendedBusinesses = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showOtherRecommendedBusinesses"));

			mIsSearchLocationFixed = getResources().getBoolean(IP_Methods.getResId(this, "bool", "IsSearchLocationFixed"));

			mMapCenterThreshold = getResources().getInteger(IP_Methods.getResId(this, "integer", "MapCenterThreshold"));

			Fixed_Search_Location_Center_Latitude = Double.parseDouble(getApplicationContext().getString(R.string.Fixed_Search_Location_Center_Latitude)); // Latitude
			Fixed_Search_Location_Center_Longitude = Double.parseDouble(getApplicationContext().getString(R.string.Fixed_Search_Location_Center_Longitude)); // Longitude

			mShowIconInList = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showIconInList"));

			mShowGoogleDirectionInside = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGoogleDirectionInside"));

			mShowDrivingCarInListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showDrivingCarInListView"));

			mShowBannerOnHome = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBannerHome"));

			mShowBanneronTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBanneronTop"));

			mShowBanneronBottom = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBanneronBottom"));

			mBannerImageScaleToFit = getResources().getBoolean(IP_Methods.getResId(this, "bool", "BannerImageScaleToFit"));

			headerDrawableTopID = IP_Methods.getResId(this, "drawable", "header_logo");

			mSaveSortOption = getResources().getBoolean(IP_Methods.getResId(this, "bool", "saveSortOption"));

			mRememberSearchKeyword = getResources().getBoolean(IP_Methods.getResId(this, "bool", "rememberSearchKeyword"));

			mGobackFromMap2List = getResources().getBoolean(IP_Methods.getResId(this,"bool", "gobackFromMap2List"));

			mShortcutCoumnNumbersInPortrait = getApplicationContext().getResources().getInteger(R.integer.shortcutColumnNumbersInPortrait);
			mShortcutCoumnNumbersInLandscape = getApplicationContext().getResources().getInteger(R.integer.shortcutColumnNumbersInLandscape);

			if (mIsTabletApp) {
				mHeaderHeightDip = getApplicationContext().getResources().getInteger(R.integer.TabHeaderHeightDip);
				mFooterHeightDip = getApplicationContext().getResources().getInteger(R.integer.TabFooterHeightDip);
			} else {
				mHeaderHeightDip = getApplicationContext().getResources().getInteger(R.integer.HeaderHeightDip);
				mFooterHeightDip = getApplicationContext().getResources().getInteger(R.integer.FooterHeightDip);
			}

			mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
			// Bounds are set to the intrinsic size because a drawable given to
			// setCompoundDrawables is drawn using its own bounds.
			mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

			mShowImageMenuDescription = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showImageMenuDescription"));

			mShowProfileContactUsButton = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showProfileContactUs"));

			mShareMimeType = getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
			mShowRateReviews = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showRateReviews"));
			mGetReviewFromCMS = getResources().getBoolean(IP_Methods.getResId(this, "bool", "getReviewFromCMS"));
			mShowFooterOnProfile = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
			mHasNoArrowOnButtons = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasNoArrowOnButtons"));
			mMenuButtonWidth1 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth1"));
			mMenuButtonWidth2 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth2"));
			mMenuButtonWidth3 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth3"));

		}catch (Exception ex) {
			// Do nothing
		}
 
		// The activity-private preference file is used. Every key carries PROJECT_PREFIX, so
		// builds with different prefixes keep separate values.
		mAppPrefs = getPreferences(Context.MODE_PRIVATE);

		// getInt throws if the key holds a value of another type. The catch falls back to the
		// first-run default.
		try {
			mPageSearchOptionType = mAppPrefs.getInt(PROJECT_PREFIX +"PageSearchOptionType", 0);
		} catch (Exception ex) {
			mPageSearchOptionType = 0;
		}

		try {
			mHasHomeCityWhite = mAppPrefs.getBoolean(PROJECT_PREFIX + "HasCityWhite", true);
		} catch (Exception ex) {
			mHasHomeCityWhite = true;
		}

		// Unless sort choices are saved, the sort resets to index 0 on every launch.
		if (mSaveSortOption) {
			try {
				mSortOptionIndex = mAppPrefs.getInt(PROJECT_PREFIX + "SortOptionIndex", 0);
			} catch (Exception ex) {
				mSortOptionIndex = 0;
			}
		} else {
			mSortOptionIndex = 0;
		}

		if (mAlwaysDefaultListView) {
			mIsFromListView = true;
		} else {
			mIsFromListView = mAppPrefs.getBoolean(PROJECT_PREFIX + "IsFromListView", true);
		}

		mHasFirstWelcome = false;

		// Coordinates are stored as integer millionths of a degree. For example, 13.4745 × 1E6
		// becomes 13474500, and the cast drops any further fraction by truncating toward zero.
		if (mAlwaysDefaultInitCity) {
			mDefaultHomeLocation = INIT_START_CITY;
			mDefaultStreetLocation = null;
			mGeoPoint_DefaultHomeLocation = new GeoPoint((int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));

			mSearchHomeLocation = mSearchLocation = INIT_START_CITY;
			mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E6);
			mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E6);
			mGeoPoint_SearchLocation = new GeoPoint((int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
		} else {
			mDefaultHomeLocation = mAppPrefs.getString(PROJECT_PREFIX + "HomeLocation", INIT_START_CITY);
			mDefaultStreetLocation = mAppPrefs.getString(PROJECT_PREFIX + "HomeStreetLocation", null);
			mGeoPoint_DefaultHomeLocation = new GeoPoint(mAppPrefs.getInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", (int) (INIT_START_LAT * 1E6)),
					mAppPrefs.getInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", (int) (INIT_START_LNG * 1E6)));

			// A fixed search location ignores any saved search place and always starts from the
			// configured initial city.
			if (mIsSearchLocationFixed) {
				mSearchHomeLocation = mSearchLocation = INIT_START_CITY;
				mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E6);
				mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E6);
				mGeoPoint_SearchLocation = new GeoPoint((int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
			} else {
				mSearchHomeLocation = mAppPrefs.getString(PROJECT_PREFIX + "SearchHomeLocation", INIT_START_CITY);
				mSearchHomeLocationLatitudeE6 =  mAppPrefs.getInt(PROJECT_PREFIX + "SearchHomeLocationLatitudeE6", (int) (INIT_START_LAT * 1E6));
				mSearchHomeLocationLongitudeE6 = mAppPrefs.getInt(PROJECT_PREFIX + "SearchHomeLocationLongitudeE6", (int) (INIT_START_LNG * 1E6));

				// When nothing is saved, the current search location falls back to the search home
				// location in both name and coordinates.
				mSearchLocation = mAppPrefs.getString(PROJECT_PREFIX + "SearchLocation", mSearchHomeLocation);
				mGeoPoint_SearchLocation = new GeoPoint(mAppPrefs.getInt(PROJECT_PREFIX + "SearchLocationLatitudeE6", mSearchHomeLocationLatitudeE6), 
						mAppPrefs.getInt(PROJECT_PREFIX + "SearchLocationLongitudeE6", mSearchHomeLocationLongitudeE6));
			}
		}
 
		// Dividing the int by the double 1E6 keeps the fraction. For example, 13474500 / 1E6 gives
		// 13.4745.
		ls_DefaultHomeLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, 
				(double) (mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6), 
				(double) (mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6));

		if (!mCountryIncluded.equalsIgnoreCase("chile")) {
		}else if(mCountryIncluded.equalsIgnoreCase("CL")){
		}
		
		if (mRememberSearchKeyword) {
			mSearchKeyword = mAppPrefs.getString(PROJECT_PREFIX + "SearchKeyword", "");
		} else {
			mSearchKeyword = "";
		}
		// Current-location mode defaults to on when no preference has been saved.
		mIsCurrentMode = mAppPrefs.getBoolean(PROJECT_PREFIX + "IsCurrentMode", true);

		mIsCameraProfile = false;
		mIsFirstTimeLocationUpdate = false;
		locationUpdateSystemTime = 0;
		mLastBestLocation = null;
		mLocationLoopNumber = 0;

		// Network fixes come through this separate listener so onLocationAction gets the "network"
		// tag. GPS fixes arrive through the activity's own onLocationChanged.
		mLocationNetworkListener = new LocationListener() {
			public void onLocationChanged(Location location) 
			{
				onLocationAction( location, "network");
			}
			public void onProviderDisabled(String provider) {
			}
			public void onProviderEnabled(String provider) {
			}
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};

		locationAlertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.AcquiringCurrentLocation)
		.setView(View.inflate(this, R.layout.progressbar_spin_location, null))
		.setPositiveButton(R.string.ChooseLocation,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mEnableGoogleAnalytics){
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Buttons Category")
					.setAction("Choose Location")
					.setLabel("From Alert")
					.build());
				}
				dialog.dismiss();

				// The pending initial search is cancelled and both location listeners are removed
				// before the user picks a location by hand. Removal is skipped for a provider that
				// is disabled now.
				mAppDataHandler.removeCallbacks(mInitialSearchTask);
				if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					mLocationManager.removeUpdates(MainWithPagers.this);
				}
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mLocationManager.removeUpdates(mLocationNetworkListener);
				}
				mSplashingLayout.setVisibility(View.GONE);
				if(mSplashProgressbarWhite){
					// This undoes the white splash styling. A value of -1 turns CENTER_IN_PARENT
					// on, and 0 clears ALIGN_PARENT_BOTTOM, so the bar returns to the center with
					// no margin.
					mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.SRC_ATOP);
					RelativeLayout.LayoutParams lp1 = ((RelativeLayout.LayoutParams)mProgressbar.getLayoutParams());
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lp1.bottomMargin = 0;
					mProgressbar.setLayoutParams(lp1);
				}
				mProgressbar.setVisibility(View.INVISIBLE);

				// isChange must be set before the change call, which follows the same order in
				// both dialogs.
				isChange = true;
				// hasSearchCityList selects between the list-based and the free-form location
				// chooser.
				if (hasSearchCityList) {
					changeSearchListLocation();
				} else {
					changeSearchLocation();
				}
			}
		})
		.create();

		View localNoResultView = View.inflate(this, R.layout.custom_dialog_message, null);
		TextView dtm = (TextView) localNoResultView.findViewById(R.id.dialogueTextMessage);
		dtm.setText(String.format(Locale.getDefault(), "%s.", getApplicationContext().getString(R.string.LocationNotFound))); 
		locationNoResultAlertDialog = new AlertDialog.Builder(this).
				setView(localNoResultView)
				.setPositiveButton(R.string.ChooseLocation,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category")
							.setAction("click")
							.setLabel("Choose Location")
							.build());
						}
						
						dialog.dismiss();
						
						mAppDataHandler.removeCallbacks(mInitialSearchTask);
						if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							mLocationManager.removeUpdates(MainWithPagers.this);
						}
						if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
							mLocationManager.removeUpdates(mLocationNetworkListener);
						}
						mSplashingLayout.setVisibility(View.GONE);
						if(mSplashProgressbarWhite){
							mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.SRC_ATOP);							
							RelativeLayout.LayoutParams lp1 = ((RelativeLayout.LayoutParams)mProgressbar.getLayoutParams());
							lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
							lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
							lp1.bottomMargin = 0;
							mProgressbar.setLayoutParams(lp1);
						}
						mProgressbar.setVisibility(View.INVISIBLE);
						isChange = true;
						if (hasSearchCityList) {
							changeSearchListLocation();
						} else {
							changeSearchLocation();
						}
					}
				}).create();
		internetConnectionAlertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.NetworkConnectionRequired)
		.setMessage(String.valueOf(getApplicationContext().getString(R.string.EnsureWiFi)))
		.setIcon(R.drawable.ic_bullet_key_permission)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.create();

		// with a fixed search location, center on the user only when the home location is near the fixed center
		mIsCenterOnUserlocation = false;
		if(mIsSearchLocationFixed){
			// A factor of 1.0 keeps the distance in the base unit of calculateDistance.
			// mMapCenterThreshold must be given in that same unit.
			double fDistance = IP_Methods.calculateDistance(Fixed_Search_Location_Center_Latitude, Fixed_Search_Location_Center_Longitude,
					(double) (mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6), 
					(double) (mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6),
					1.0);
			// At exactly the threshold, centering on the user is still enabled.
			if(fDistance <= (double) mMapCenterThreshold){
				mIsCenterOnUserlocation = true;
			}
		}

		try {
			if (mIsCurrentMode) {
				// In current-location mode, mRemoveLocationUpdateTask is posted to run 6000 ms
				// later.
				mAppDataHandler.postDelayed(mRemoveLocationUpdateTask, 6000); 
			}
			isLocationForDirections = false;
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean isLocationPermissionOkForAndroid6 = false;
			// The loop body runs at most once, since every path ends in break. Location updates
			// start only if permission is already granted. Otherwise the permission is requested
			// and no updates are registered in this call.
			while (true) {
				int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					isLocationPermissionOkForAndroid6 = true;
					break;
				}
				// if permission denied before, Should we show an explanation? 
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					// No explanation needed, we can request the permission.
					if (!this.isFinishing()){
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								45356);
					}
					break;//After requestPermissions, Do nothing
				}
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						45356);
				break;//After requestPermissions, Do nothing
			}
			if(isLocationPermissionOkForAndroid6){
				if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// A minimum time and distance of 0 ask for every fix the provider produces.
					// The listeners must be removed once enough has been collected, as the Choose
					// Location handlers and the delayed task do.
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				}
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
				}
			}
		} catch (Exception ex) {
			// Do nothing 
		}

		onInitialization();

		// With no connection, the dialog's OK button finishes the activity, and no initial search
		// or banner request is posted.
		if (!checkInternetConnection()) {
			if (!this.isFinishing()){
				final AlertDialog initialInternetAlertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.NetworkConnectionRequired)
				.setMessage(String.valueOf(getApplicationContext().getString(R.string.EnsureWiFi)))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								finish();
							}
						})
						.create();
				initialInternetAlertDialog.show();
			}
			// mProgressbar is dereferenced here, so it must already be assigned when
			// onInitialization returns.
			mProgressbar.setVisibility(View.INVISIBLE);
		} else {
			if (mShowBannerOnHome) {
				// The home banner request is sent only when banners are enabled for the home
				// screen and a connection exists.
				new mHomeBannerSearchTask().execute(
						String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=Hagatna,GU&s=-20&go=homebanners&p=0", SearchServerURL, DomainDeviceID));
			}
			// The first search runs 3000 ms later unless a Choose Location button removes it first
			// with removeCallbacks.
			mAppDataHandler.postDelayed(mInitialSearchTask, 3000);
		}
	}

	/**
	 * Set to true just before either change-location call in the Choose Location handlers.
	 */
	private boolean isChange;

}
