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
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.util.Locale;

public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ZoomButtonsController.OnZoomListener {

    /**
     * These statics are shared by all instances and are overwritten from resources in onCreate.
     */
    public static String mCurrentLocation = "Current Location";
    public static int mSortOptionIndex = 0;
    public static boolean mSaveSortOption = true;
    public static int mHeaderHeightDip = 66;
    public static int mFooterHeightDip = 42;
    public static boolean mHasNoArrowOnButtons = false;
    public static int mMenuButtonWidth1 = 48;
    public static int mMenuButtonWidth2 = 81;
    public static int mMenuButtonWidth3 = 96;
    private String DomainDeviceID;
    private double Fixed_Search_Location_Center_Latitude;
    private double Fixed_Search_Location_Center_Longitude;
    private String INIT_START_CITY;
    private double INIT_START_LAT;
    private double INIT_START_LNG;
    private String PROJECT_PREFIX;
    private String PROJECT_TAG;
    private int PUB_ID;
    private String ReviewServerURL;
    private String SearchServerURL;
    int headerDrawableTopID;
    AlertDialog internetConnectionAlertDialog;
	long locationUpdateSystemTime;
    SharedPreferences mAppPrefs;
    private String mDefaultHomeLocation;
    public Drawable mEditTextDrawablRight;
    private String mFilePhysicalDir;
    private GeoPoint mGeoPoint_DefaultHomeLocation;
    private GeoPoint mGeoPoint_SearchLocation;
	private LocationManager mLocationManager ;
    ProgressBar mProgressbar;
    private String mSearchHomeLocation;
    public int mSearchHomeLocationLatitudeE6;
    public int mSearchHomeLocationLongitudeE6;
    private String mSearchLocation;
    private Button mSearchLocationButton2;
    private ClearableEditText mSearchLocationEditText2;
    private TextView mSearchLocationTextView2;
    private boolean mIsTrackingCurrentMode = false;
	private Tracker mTracker = null;
    private boolean mEnableGoogleAnalytics = false;
    private String mCountryIncluded = "US";
    private String mEncodeCharsetName = "Latin-1";
    private String mLengthUnit = "MI";
    private double mLengthFactor = 1.0;
    private boolean mIsBackGroundInheritedFromRoot = false;
	private String mLocationProviderString = null;
    private String mDefaultStreetLocation = null;
    private String mSearchKeyword = "";
    int mPageSearchOptionType = 0;
    boolean mHasHomeCityWhite = true;
    private boolean mIsFromListView = true;
    private boolean mIsPortrait = true;
    private boolean mIsCurrentMode = false;
    private boolean mIsFirstTimeLocationUpdate = false;
    int mLocationLoopNumber = 0;
    private boolean mIsTabletApp = false;
    private boolean mIsDrawableTop = true;
    private boolean mIsDrawableLeft = false;
    private boolean mIsMicButtonShown = false;
    private boolean mIsHomeButtonShown = false;
    private boolean mIsSearchTopLogoShown = false;
    private boolean mShowGovernmentButton = false;
    private boolean mShowFooterView = false;
    private boolean mShowLocationButton_or_Label = false;
    private boolean mShowNNFooterBar = false;
    private boolean mHasWhiteResultsr = false;
    private boolean mHasWhiteButtonSet = false;
    private boolean mShowYellowWhiteInHeader = false;
    private boolean mShowYellowWhiteInKeywordAuto = false;
    private boolean mShowYellowWhiteIndicator = false;
    private boolean mAlwaysDefaultListView = false;
    private boolean mAlwaysDefaultRelevance = false;
    private boolean mExcludeLatitudeLongitudeSearch = false;
    private boolean mIncludeFirstLineDescriptionInList = false;
    private boolean mShowOtherRecommendedBusinesses = true;
    private boolean mIsSearchLocationFixed = false;
    private int mMapCenterThreshold = 100;
    boolean mIsCenterOnUserlocation = true;
    private boolean mShowIconInList = false;
    private boolean mShowBanneronTop = false;
    private boolean mShowBanneronBottom = false;
    private boolean mBannerImageScaleToFit = false;
    boolean mShowRateReviews = false;
    private boolean mGetReviewFromCMS = false;
    private boolean mGobackFromMap2List = false;
    private Handler mAppDataHandler = new Handler();
	
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Full screen in landscape, normal window in portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mIsPortrait = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setContentView(R.layout.mapview);
        
      //lock the screen to the orientation the activity was started in
        
        if (mIsPortrait)
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        int API_VERSION = Build.VERSION.SDK_INT;
        
        // Analytics is enabled only when a real tracking id is configured
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
        if (mga_trackingId > 0) {
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
            // A resource id above zero is treated as an existing resource. If this check fails,
            // mTracker stays null and onStart reports nothing.
            if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
                mEnableGoogleAnalytics = true;
	            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
            }
        }

		mIsTabletApp = IP_Methods.isTablet(this);
		
        mIsTrackingCurrentMode = getApplicationContext().getResources().getBoolean(R.bool.IsTrackingCurrentMode);
        
		//Get Web Service URLs
	    SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
	    if (!SearchServerURL.startsWith("http://") && !SearchServerURL.startsWith("https://")){
	    	SearchServerURL = String.format("http://%s", SearchServerURL);
	    }

	    DomainDeviceID = getApplicationContext().getString(R.string.DomainDeviceID);
	    PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
	    
	    ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);
	    PROJECT_PREFIX = getApplicationContext().getString(R.string.ProjectPrefix);
	    // The stripped tag prefixes the intent extra keys and names the download directory. For
	    // example, "My App" gives keys like "MyApp_SearchLocation".
	    PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG).replaceAll("\\s+",""); // remove all spaces            
	    if (!ReviewServerURL.startsWith("http://") && !ReviewServerURL.startsWith("https://")){
	    	ReviewServerURL = String.format("http://%s", ReviewServerURL);
	    }
	    
	    // The result is <external storage>/<tag lowercased in the default locale>/download.
	    mFilePhysicalDir = Environment.getExternalStorageDirectory() + "/" + PROJECT_TAG.toLowerCase(Locale.getDefault()) + "/download";
	    
        mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
        if (mCountryIncluded == null || mCountryIncluded.length() == 0)
        	mCountryIncluded = "US";

        // parseDouble throws NumberFormatException on a malformed value, and this runs outside any
        // try, so onCreate would fail.
        INIT_START_LAT = Double.parseDouble(getApplicationContext().getString(R.string.INIT_START_LAT));
        INIT_START_LNG = Double.parseDouble(getApplicationContext().getString(R.string.INIT_START_LNG));
        INIT_START_CITY = getApplicationContext().getString(R.string.INIT_START_CITY);
        
        int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
        if (charsetNameID > 0){
        	mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
        }
        
        mCurrentLocation =  getApplicationContext().getString(R.string.CurrentLocation);

        mLengthUnit = getApplicationContext().getString(R.string.lengthUnit);
        // 1.609344 is kilometres per mile. The match ignores case, and any value other than "KM"
        // keeps the factor at 1.0.
        if (mLengthUnit.equalsIgnoreCase("KM"))
        	mLengthFactor = 1.609344;
        else
        	mLengthFactor = 1.0;
		
        mIsTabletApp = IP_Methods.isTablet(this);
        
      //read the UI style flags from the resources
     try{
        mIsBackGroundInheritedFromRoot = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isBackGroundInheritedFromRoot"));
        mIsDrawableTop =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
        mIsDrawableLeft =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
        mIsMicButtonShown =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowRecordButton"));
        mIsHomeButtonShown =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showHomeButton"));
        mIsSearchTopLogoShown =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowSearchTopHeaderLogo"));
        mShowGovernmentButton = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGovernmentButton"));
        mShowFooterView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowFooterView"));
        mShowLocationButton_or_Label = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_Location_Button_or_Label"));
        mShowNNFooterBar = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_NN_Footer_Bar"));
        mHasWhiteResultsr =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteResults"));         
        mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
        mShowYellowWhiteInHeader =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteInHeader"));      
        mShowYellowWhiteInKeywordAuto = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteInKeywordAuto"));      
        mShowYellowWhiteIndicator = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteIndicator"));
        mAlwaysDefaultListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultListView"));
        mAlwaysDefaultRelevance = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultRelevance")); 
        mExcludeLatitudeLongitudeSearch = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ExcludeLatitudeLongitudeSearch"));
        mIncludeFirstLineDescriptionInList = getResources().getBoolean(IP_Methods.getResId(this, "bool", "includeFirstLineDescriptionInList"));
        mShowOtherRecommendedBusinesses = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showOtherRecommendedBusinesses"));
        mIsSearchLocationFixed = getResources().getBoolean(IP_Methods.getResId(this, "bool", "IsSearchLocationFixed"));
        mMapCenterThreshold = getResources().getInteger(IP_Methods.getResId(this, "integer", "MapCenterThreshold"));
        mShowIconInList =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showIconInList"));
        mShowBanneronTop =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBanneronTop"));
        mShowBanneronBottom =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBanneronBottom"));
        mBannerImageScaleToFit =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "BannerImageScaleToFit"));
        headerDrawableTopID = IP_Methods.getResId(this, "drawable", "header_logo");
        mSaveSortOption  = getResources().getBoolean(IP_Methods.getResId(this, "bool", "saveSortOption"));
        mGobackFromMap2List = getResources().getBoolean(IP_Methods.getResId(this, "bool", "gobackFromMap2List"));
        
        // Header and footer heights differ between tablets and phones
        if (mIsTabletApp){
        	// These are static, so the most recently created instance sets them for every reader.
        	mHeaderHeightDip = getApplicationContext().getResources().getInteger(R.integer.TabHeaderHeightDip);
        	mFooterHeightDip = getApplicationContext().getResources().getInteger(R.integer.TabFooterHeightDip);
        }
        else{
        	mHeaderHeightDip = getApplicationContext().getResources().getInteger(R.integer.HeaderHeightDip);
        	mFooterHeightDip = getApplicationContext().getResources().getInteger(R.integer.FooterHeightDip);
        }
        
       mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
       // A drawable has empty bounds until they are set. This gives it its natural size so it
       // draws when attached to a view.
       mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
       
       mShowRateReviews  = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showRateReviews"));
       mGetReviewFromCMS = getResources().getBoolean(IP_Methods.getResId(this, "bool", "getReviewFromCMS"));
       
       mHasNoArrowOnButtons = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasNoArrowOnButtons"));
       mMenuButtonWidth1 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth1"));
       mMenuButtonWidth2 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth2"));
       mMenuButtonWidth3 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth3"));
       
     }catch (Exception ex) {}
        
     mAppPrefs = getPreferences(Context.MODE_PRIVATE);

     // The static sort index is reset on every creation, so a previous instance's choice does not
     // carry over.
     mSortOptionIndex = 0;
        
     mIsFromListView = true;
    
        Bundle bd = this.getIntent().getExtras();
        
        // The launching intent must carry this parcelable under the key
        // "<PROJECT_TAG>_DefaultHomeLocation", using the tag after spaces are removed; if it is
        // absent, getParcelable returns null and getTitle throws.
        GeoLocation ls_DefaultHomeLocation = (GeoLocation) bd.getParcelable(PROJECT_TAG + "_DefaultHomeLocation");
        mDefaultHomeLocation = ls_DefaultHomeLocation.getTitle();
        mDefaultStreetLocation = bd.getString(PROJECT_TAG + "_DefaultStreetLocation");
        // GeoPoint takes microdegrees. The cast truncates toward zero, so 13.4443339 becomes
        // 13444333 and -144.7937 becomes -144793700.
        mGeoPoint_DefaultHomeLocation = new GeoPoint((int)(ls_DefaultHomeLocation.getLat() * 1e6), (int)(ls_DefaultHomeLocation.getLng() * 1e6));     
        
        // In fixed-location mode the search-location extras in the intent are ignored. The
        // configured start city and coordinates are used instead.
        if (mIsSearchLocationFixed){
	        mSearchHomeLocation = mSearchLocation = INIT_START_CITY;
	        mSearchHomeLocationLatitudeE6 = (int)(INIT_START_LAT * 1e6);
	        mSearchHomeLocationLongitudeE6 = (int)(INIT_START_LNG  * 1e6);
	        mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT * 1e6), (int)(INIT_START_LNG  * 1e6));
        }
        else{
	        GeoLocation ls_SearchHomeLocation = (GeoLocation) bd.getParcelable(PROJECT_TAG + "_SearchHomeLocation");		        
	        GeoLocation ls_SearchLocation = (GeoLocation) bd.getParcelable(PROJECT_TAG + "_SearchLocation");
		        
	        mSearchHomeLocation = ls_SearchHomeLocation.getTitle();
	        mSearchHomeLocationLatitudeE6 = (int)(ls_SearchHomeLocation.getLat() * 1e6);
	        mSearchHomeLocationLongitudeE6 = (int)(ls_SearchHomeLocation.getLng() * 1e6);
		        
	        mSearchLocation = ls_SearchLocation.getTitle();
	        mGeoPoint_SearchLocation = new GeoPoint((int)(ls_SearchLocation.getLat() * 1e6), (int)(ls_SearchLocation.getLng() * 1e6));
        }

        mSearchKeyword = bd.getString("keyword_search");
        // A missing key yields 0 for getInt and false for getBoolean. getString yields null.
        mPageSearchOptionType = bd.getInt("is_yellow_pages");
        mIsCurrentMode = bd.getBoolean("is_current_mode");
        mHasHomeCityWhite = bd.getBoolean("has_city_white");
        mIsFirstTimeLocationUpdate = false;
        locationUpdateSystemTime = 0;
        
        mLocationLoopNumber = 0;        
        
        // The dialog is built once and kept in a field to be shown later; its button only
        // dismisses it.
        internetConnectionAlertDialog = new AlertDialog.Builder(this)
 	        .setTitle(R.string.NetworkConnectionRequired)
 	        .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
 	        .setIcon(R.drawable.ic_bullet_key_permission)
 	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
 		        public void onClick(DialogInterface dialog, int whichButton) {
 		        	dialog.dismiss();
 		        }
 	        }).create();  
 	    
        // This starts false. It is only turned on in fixed-location mode, when the default home
        // lies within mMapCenterThreshold of the fixed center.
        mIsCenterOnUserlocation = false;
 	    if (mIsSearchLocationFixed)
 	         {
 	        	double fDistance = IP_Methods.calculateDistance(Fixed_Search_Location_Center_Latitude, 
 	        			Fixed_Search_Location_Center_Longitude, 	        		
 				    	mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1e6, 
 				    	mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1e6, 1.0);

 	        	// calculateDistance is given a factor of 1.0 here, not mLengthFactor, so the
 	        	// threshold is compared without the unit conversion.
 	        	if (fDistance <= mMapCenterThreshold)
 	        		mIsCenterOnUserlocation = true;
 	         }
 	      
 	   
        try{
        	// Request location updates
        	mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        	int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        	// minTime 0 and minDistance 0 ask for every update the provider produces. Calling
        	// without the granted permission would throw SecurityException.
        	if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
		        mLocationProviderString = getLocationProvider(mLocationManager);
		        mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
        	} 
        	else {
		         	// Both branches make the same request. The request code 45356 must match
		         	// whatever handles the permission result.
		         	if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
		                 Manifest.permission.ACCESS_FINE_LOCATION)) {
		            // Directly ask for the permission.
		            ActivityCompat.requestPermissions(this, 
		            		new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 
		            		45356);				                  
		         	} 
		         	else {	            		            	
		            ActivityCompat.requestPermissions(this, 
		            		new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 
		            		45356);
		         	} 	            	  
        	}
        }catch  (Exception ex){ 
        }
 	   
        // mProgressbar is not assigned earlier in this method, but it is used just below when
        // there is no connection, so this call must come before the check.
        onInitialization();

         if (!checkInternetConnection())
         {
        	 // Showing a dialog on a finishing activity can fail because its window is going away,
        	 // so the dialog is only built while the activity is still live.
        	 if (!isFinishing())
 		      {
     	    	AlertDialog initialInternetAlertDialog = new AlertDialog.Builder(this)
     	        .setTitle(R.string.NetworkConnectionRequired)
     	        .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
     	        .setIcon(R.drawable.ic_bullet_key_permission)
     	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
     	        public void onClick(DialogInterface dialog, int whichButton) {
     	        	dialog.dismiss();
     	        	// Unlike internetConnectionAlertDialog, whose button only dismisses it, this
     	        	// one closes the activity because the first map search cannot run offline.
     	        	finish();
     	        }
     	        }).create();  
     	    
     	        initialInternetAlertDialog.show();
 		      }

        	mProgressbar.setVisibility(View.INVISIBLE);       	 
         }
         else
        	mAppDataHandler.post(mInitialMapSearchTask);
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        // GoogleAnalytics is only touched when a tracking id passed the check in onCreate.
        if (mEnableGoogleAnalytics) {	           
 	       //Report the activity start to Google Analytics
 	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

private Runnable mLocationChangeUpdateTask = new Runnable() {
	
	@Override
	public void run() {	
        // This resets the search location to either the configured start city or the default home
        // location passed in the intent. It writes to views, so it must run on the main thread.
        if (mIsSearchLocationFixed) {	
	 		mHasHomeCityWhite =	true;
	 		
			mSearchLocation = INIT_START_CITY;
			mSearchHomeLocation = INIT_START_CITY;
					        
			mSearchHomeLocationLatitudeE6 = (int)(INIT_START_LAT * 1e6);
			mSearchHomeLocationLongitudeE6 = (int)(INIT_START_LNG * 1e6);
			
			mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT * 1e6), (int)(INIT_START_LNG * 1e6)); 
        }
		else {	
	        mSearchLocation = mDefaultHomeLocation;
			mSearchHomeLocation = mDefaultHomeLocation;
					        
			mSearchHomeLocationLatitudeE6 = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
			mSearchHomeLocationLongitudeE6 = mGeoPoint_DefaultHomeLocation.getLongitudeE6();

			// A new GeoPoint is built from the coordinates rather than assigning
			// mGeoPoint_DefaultHomeLocation directly.
			mGeoPoint_SearchLocation = new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
		}
		
		mSearchLocationEditText2.setText(mSearchHomeLocation);
        // For this one location name, matched ignoring case, the button or label shows the fixed
        // string below instead of mSearchLocation. The edit text above always gets
        // mSearchHomeLocation.
        if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")){
        	if (mShowLocationButton_or_Label)
        		mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
        	else
        		mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
        }
		else {
			// mShowLocationButton_or_Label selects which of the two views gets the text; the other
			// is left unchanged.
			if (mShowLocationButton_or_Label)
        		mSearchLocationButton2.setText(mSearchLocation);
			else 
				mSearchLocationTextView2.setText(mSearchLocation);						 		
        }	
	}
};
    
}
