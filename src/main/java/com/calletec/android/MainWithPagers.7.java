package com.calletec.android;
import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.mobileapptracker.MobileAppTracker;

import gif.decoder.GifRun;
import java.util.ArrayList;
import java.util.List;

public class MainWithPagers extends MapActivity implements LocationListener,GestureDetector.OnGestureListener,View.OnTouchListener,ZoomButtonsController.OnZoomListener{

	public static String PROJECT_PREFIX;
	SharedPreferences mAppPrefs;

	public static String mDefaultHomeLocation = null;
	public static String mDefaultStreetLocation = null;
	private boolean isChange;
	public static GeoPoint mGeoPoint_DefaultHomeLocation = null;

	//last city search/Initial city
	public static String mSearchHomeLocation = null;
	/**
	 * Coordinates are stored as integer microdegrees (degrees × 1E6), matching GeoPoint.
	 */
	public static int mSearchHomeLocationLatitudeE6 = 0;
	public static int mSearchHomeLocationLongitudeE6 = 0;
	//current city search/might same as mSearchHomeLocation and might new city
	public static String mSearchLocation = null;
	public static GeoPoint mGeoPoint_SearchLocation = null;

	
	public static int mSortOptionIndex = 0;
	public static boolean mIsCurrentMode = false;
	LinearLayout mainKeywordView;
	LinearLayout mainKeywordView2;

	private MapView imprintSearchMapView;
	private ListView imprintSearchListView;
	private InfoPages_ViewFlipper imprintSearchViewFlipper;

	private ImageButton mMapChangeButton;
	private ImageButton mMapChangeButton2;

	private ClearableEditText mSearchKeyworkEditText;
	private ClearableEditText mSearchKeyworkEditText2;
	
	private SurfaceView mBannerSurfView;
	private ImageView mWelcomeImageView;
	private ImageView mRebrandImageView;

	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintRecommendedLayout;
	private TextView detailTextView;

	HorizontalPager mPager;
	ProgressBar mProgressbar;
	GifRun mGifRunner;
	private TextView mMobileVersionView;
	int[] mSplashingTextLandscapePadding;
	int[] mSplashingTextPortraitPadding;

	public MobileAppTracker mobileAppTracker = null;
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	private boolean mShowVersionNumber = true;
	private boolean mHasFirstWelcome = false;


	int mPageSearchOptionType = 0;

	boolean mHasHomeCityWhite = true;

	private boolean mIsFromListView = true;
	private boolean mIsPortrait = true;

	private LocationManager mLocationManager;
	LocationListener mLocationNetworkListener;
	private Imprint myImprint = null;
	ArrayList<Imprint> mImprintRecommendedList = null;
	ArrayList<GeoLocation> mGeoLocationList;

	private int mShowListNumber = 1;

	Drawable headerDrawableTop = null;


	private boolean mShowLocationButton_or_Label = false;
	private boolean mShowNNFooterBar = false;
	private boolean mIsSearchLocationFixed = false;
	
	private boolean mGobackFromMap2List = false;

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics start and stop reports are paired through the same flag as in onStop.
		if(mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {		
		// Failures are ignored so that super.onPause is always reached. Updates are removed only
		// for providers that are enabled at this moment.
		try {
			if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mLocationManager.removeUpdates(this);
			if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.removeUpdates(mLocationNetworkListener);
		} catch (Exception ex) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {			
			if(mobileAppTracker!=null)
				mobileAppTracker.measureSession();

			final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Any earlier registration is removed first so that repeated resumes never
					// leave a listener registered twice. A minTime and minDistance of 0 ask for
					// every update the provider delivers.
					mLocationManager.removeUpdates(this);
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				}
				if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mLocationManager.removeUpdates(mLocationNetworkListener);
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
				}
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (!isFinishing()) {
						final String[] permissions = new String[]{
								Manifest.permission.ACCESS_FINE_LOCATION
						};
						// The same request code is used on both branches, so the result arrives
						// the same way whether or not a rationale would be shown.
						ActivityCompat.requestPermissions(this, permissions, 45356);
					}
				} else {
					final String[] permissions = new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION
					};
					ActivityCompat.requestPermissions(this, permissions, 45356);
				}
			}

			if(mEnableGoogleAnalytics) {
				mTracker.setScreenName("Home");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception ex) {

		}
		// The catch swallows every failure above, including the analytics steps, so super.onResume
		// always runs even if a later step is skipped.
		super.onResume();		
	}

	@Override
	protected void onDestroy() {
		try {
			// Passing null stops the GIF runner. Shutdown failures are swallowed so
			// super.onDestroy still runs.
			mGifRunner.surfaceDestroyed(null);
			if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mLocationManager.removeUpdates(this);
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.removeUpdates(mLocationNetworkListener);
			BitmapManager.INSTANCE.ShutDown();
		} catch (Exception ex) {

		}

		System.gc();
		super.onDestroy();
	}
	
	// ====menu region ==========================
    @Override
	public boolean onPrepareOptionsMenu( final Menu menu ){
	    // The menu is rebuilt on every opening to match the current pager screen: 0, 1, or any
	    // later screen.
	    menu.clear();
	    if(mPager.getCurrentScreen() ==0){
	    	populateMenu(menu);
	    }else if(mPager.getCurrentScreen() ==1){
	    	populateMenu2(menu);
	    }else{
	    	populateMenu3(menu);
	    }
	    
	    return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected( final MenuItem item ){
	    // The base class handles the item only when applyMenuChoice returns false.
	    return applyMenuChoice( item ) || super.onOptionsItemSelected( item );
	}
    
    @Override
	public void onConfigurationChanged(final Configuration newConfig)
    {
    	final DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
        try
        {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mIsPortrait = false;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setBackgroundDrawableResource(R.drawable.intro_horiz);
				if(mShowVersionNumber && mSplashingTextLandscapePadding!=null) {
					if(mSplashingTextLandscapePadding.length > 1)
						mMobileVersionView.setPadding((int)(mSplashingTextLandscapePadding[0]*dm.density), 0, 0, (int)(mSplashingTextLandscapePadding[1]*dm.density));
					else if(mSplashingTextLandscapePadding.length == 1)
						mMobileVersionView.setPadding((int)(mSplashingTextLandscapePadding[0]*dm.density), 0, 0, 0);
				}
				mWelcomeImageView.setImageResource(R.drawable.welcome_horiz);
				mRebrandImageView.setImageResource(R.drawable.rebrand_horiz);

            } else {
            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            	getWindow().setBackgroundDrawableResource(R.drawable.intro);
            	mIsPortrait = true;
            	if(mShowVersionNumber && mSplashingTextPortraitPadding!=null) {
					if(mSplashingTextPortraitPadding.length > 1)
						mMobileVersionView.setPadding((int)(mSplashingTextPortraitPadding[0]*dm.density), 0, 0, (int)(mSplashingTextPortraitPadding[1]*dm.density));
					else if(mSplashingTextPortraitPadding.length == 1)
						mMobileVersionView.setPadding((int)(mSplashingTextPortraitPadding[0]*dm.density), 0, 0, 0);
				}
				mWelcomeImageView.setImageResource(R.drawable.welcome);
				mRebrandImageView.setImageResource(R.drawable.rebrand);
            }
        }
        catch (Exception e){e.printStackTrace();}
        catch (OutOfMemoryError e) {System.gc();}


    	toggleSearchType();
        if(mPager.getCurrentScreen() ==0){
        	if(!mShowLocationButton_or_Label &&  !mShowNNFooterBar && mIsSearchLocationFixed)
        		mMapChangeButton.setVisibility(View.GONE);
        	resetFooterView();
	    }else if(mPager.getCurrentScreen() ==1){
	    	if(!mShowLocationButton_or_Label &&  !mShowNNFooterBar && mIsSearchLocationFixed)
	    		mMapChangeButton2.setVisibility(View.GONE);
	    	resetMapFooterView();
	    }else{// Imprint View
	    	
	    	if(mIsPortrait)
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null,headerDrawableTop,null,null);
	    	else
	    		detailTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
	    	
	    	// The imprint screen builds its rows by hand rather than through a ListView, so they
	    	// are regenerated for the new orientation. myImprint must be set whenever the pager is
	    	// past screen 1.
	    	ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
	    	mImprintElementLayout.removeAllViews();
	    	for (int i = 0; i < iela.getCount(); i++) 
	    	{
	    		mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
	    	}
	    	
	    	if(mImprintRecommendedList == null || mImprintRecommendedList.size()==0)
	    		mImprintRecommendedLayout.setVisibility(View.GONE);
	    	else
	    	{
	    		mImprintRecommendedLayout.setVisibility(View.VISIBLE);
	    		ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
	        	mImprintRecommendedLayout.removeAllViews();
	        	int recommendedTitleID = R.string.OtherRecommendedBusinesses;
	        	// Exactly one recommendation uses the singular title.
	        	if(mImprintRecommendedList.size()==1)
	        		recommendedTitleID = R.string.OtherRecommendedBusiness;
	        	
	        	final TextView itemDescription = new TextView(this); 
	        	itemDescription.setText(recommendedTitleID); 
	        	itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
	        	itemDescription.setPadding(0, 0, 0, 8);
	        	mImprintRecommendedLayout.addView(itemDescription);
				for (int k = 0; k < irla.getCount(); k++) 
	    		{
	        		mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));
	        		final ImageView btnDividorImage = new ImageView(this);
	        		btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
	    			// A 2 px dark divider follows each recommended item.
	    			final LinearLayout.LayoutParams  ll = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, 2);
	    			btnDividorImage.setLayoutParams(ll);
	    			mImprintRecommendedLayout.addView(btnDividorImage);
	    		}
	    	}	    		
	    }
        super.onConfigurationChanged(newConfig);
    }
	
    @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
         // Persist the current location and search state to the shared preferences.
         final SharedPreferences.Editor editor = mAppPrefs.edit();
	     editor.putString(PROJECT_PREFIX +"HomeLocation",      mDefaultHomeLocation);
	     editor.putString(PROJECT_PREFIX +"HomeStreetLocation", mDefaultStreetLocation);
	     editor.putInt(PROJECT_PREFIX +"HomeLocationLatitudeE6",mGeoPoint_DefaultHomeLocation.getLatitudeE6());
	     editor.putInt(PROJECT_PREFIX +"HomeLocationLongitudeE6",mGeoPoint_DefaultHomeLocation.getLongitudeE6());
	     editor.putString(PROJECT_PREFIX +"SearchHomeLocation", mSearchHomeLocation);
	     editor.putInt(PROJECT_PREFIX +"SearchHomeLocationLatitudeE6",mSearchHomeLocationLatitudeE6);
		 editor.putInt(PROJECT_PREFIX +"SearchHomeLocationLongitudeE6",mSearchHomeLocationLongitudeE6);
	     editor.putString(PROJECT_PREFIX +"SearchLocation", mSearchLocation);
	     editor.putInt(PROJECT_PREFIX +"SearchLocationLatitudeE6", mGeoPoint_SearchLocation.getLatitudeE6());
	     editor.putInt(PROJECT_PREFIX +"SearchLocationLongitudeE6", mGeoPoint_SearchLocation.getLongitudeE6());
	     editor.putString(PROJECT_PREFIX +"SearchKeyword", mSearchKeyworkEditText.getText().toString());
	     editor.putBoolean(PROJECT_PREFIX +"IsCurrentMode", mIsCurrentMode);
	     editor.putInt(PROJECT_PREFIX +"SortOptionIndex", mSortOptionIndex);
	     editor.putBoolean(PROJECT_PREFIX +"IsFromListView", mIsFromListView);
	     editor.putInt(PROJECT_PREFIX +"PageSearchOptionType", mPageSearchOptionType);
	     editor.putBoolean(PROJECT_PREFIX +"HasFirstWelcome",mHasFirstWelcome);
	     editor.putBoolean(PROJECT_PREFIX +"HasCityWhite",mHasHomeCityWhite);
		 editor.commit();
         super.onSaveInstanceState(savedInstanceState);
 	}

    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(mEnableGoogleAnalytics)
    			mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("click").setLabel("Go Back").build());
    		if(mPager.getCurrentScreen() ==0){
    			// On screen 0, Back first closes an open keyword panel. Otherwise it falls through
    			// to the default handling below.
    			if(mainKeywordView.getVisibility() == View.VISIBLE){
    				mainKeywordView.setVisibility(View.INVISIBLE);
    				mPager.mInterceptHorizontalScrolling = true;
    				resetFooterView();
    				return true;
    			}
    		}else if(mPager.getCurrentScreen() ==1){
    			mSearchKeyworkEditText2.clearFocus();
    			imprintSearchViewFlipper.setVisibility(View.VISIBLE);
    			mProgressbar.setVisibility(View.INVISIBLE);
    			// On screen 1, the first Back after an unchanged search closes the keyword panel.
    			// Setting isChange makes the next Back move on.
    			if(mainKeywordView2.getVisibility() == View.VISIBLE || !isChange){
    				isChange = true;
    				if(mBannerSurfView.getVisibility() == View.INVISIBLE) {
    					mBannerSurfView.setVisibility(View.VISIBLE);
    				}
	    			ShowBannerCircularPost();
	    			mPager.mInterceptHorizontalScrolling = true;
	    			mainKeywordView2.setVisibility(View.INVISIBLE);
	    			resetMapFooterView();
	    			imprintSearchMapView.invalidate();
	    			toggleSearchType();
    				return true;
    			}else{
    				// When the map was reached from the list, Back flips to the list instead of
    				// leaving the screen.
    				if(!mIsFromListView && mGobackFromMap2List) {
    					ShowBannerCircularPost();
    					mapViewFlipClick(null);
    					return true;
    				}
    			}   			
    			HideBannerCircularPost();
    			mPager.setCurrentScreen(0, true);
    			return true;
    		}else{
    			// From any screen past 1, Back always returns to screen 1.
    			mPager.setCurrentScreen(1, true);
    			mProgressbar.setVisibility(View.INVISIBLE);
    			return true;
    		}
    	}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {  
    		if(mEnableGoogleAnalytics)
    			mTracker.send(new HitBuilders.EventBuilder()
    							.setCategory("Keycode Category").setAction("click").setLabel("Search").build());
    		// The keyword is saved immediately so that it persists even if the search does not
    		// finish.
    		final SharedPreferences.Editor editor = mAppPrefs.edit();
        	editor.putString(PROJECT_PREFIX +"SearchKeyword", mSearchKeyworkEditText.getText().toString());
    		editor.commit();
    		mPager.mInterceptHorizontalScrolling = true;
    		isChange = true;
    		if(mPager.getCurrentScreen() ==0){
    			imprintSearch();
    			return true;
    		}else if(mPager.getCurrentScreen() ==1){
    			imprintSearchListView.setVisibility(View.GONE);
    			mProgressbar.setVisibility(View.VISIBLE);
    			// With no geocoded results, the map recentres on the stored search point. E6
    			// values are microdegrees, so 43650000 / 1E6 gives 43.65. Otherwise the first
    			// result is used.
    			if (mGeoLocationList == null || mGeoLocationList.size() < 1) 
    				resetMap(mGeoPoint_SearchLocation.getLatitudeE6() / 1E6, mGeoPoint_SearchLocation.getLongitudeE6() / 1E6, mSearchLocation, false, null);
    			else {
    				final GeoLocation gl = mGeoLocationList.get(0);
    				resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);
    			}
    			return true;
    		}         
        }
    	return super.onKeyDown(keyCode, event);
	}

	public String getLocationProvider(LocationManager locationManager) {
		// Set criteria
		final Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);

		// Get provider based on criteria
		String provider = locationManager.getBestProvider(criteria, true);

		// Only enabled providers are considered. The fallback prefers the network provider over
		// GPS, and null is returned when neither is enabled.
		if (provider == null || provider.length() == 0) {
			// If no provider, then use a default one
			final List<String> providers = locationManager.getProviders(true);
			if (providers.contains(LocationManager.NETWORK_PROVIDER))
				provider = LocationManager.NETWORK_PROVIDER;
			else if(providers.contains(LocationManager.GPS_PROVIDER))
				provider = LocationManager.GPS_PROVIDER;
		}
		return provider;
	}

	@Override
	public void onLocationChanged(final Location location) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// This activity is registered in onResume only for the GPS provider, so every fix it
		// receives is labelled as GPS. Network fixes go to mLocationNetworkListener.
		onLocationAction(location, LocationManager.GPS_PROVIDER);
	}

	private boolean isSameProvider(String provider1, String provider2) {
		// Null-safe comparison in which two null providers count as the same.
		final boolean isSameProvider = (provider1 == null) ? provider2 == null : provider1.equals(provider2);
		return isSameProvider;
	}

	private Location getLocationByProvider(String provider) {
		Location location = null;
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		try {
			// Returns null when the provider is disabled or the lookup throws.
			if(locationManager.isProviderEnabled(provider))
				location = locationManager.getLastKnownLocation(provider);
		} catch (Exception e) { }
		return location;
	}

	protected Location chooseBetterLocation(Location locationOne, Location locationTwo) {
		// When either fix is null the other is returned, so the result is null only when both are
		// null.
		if (locationTwo == null) return locationOne;
        if (locationOne == null) return locationTwo;
 
        // Check whether the new location fix is newer or older
        final long timeDelta = locationOne.getTime() - locationTwo.getTime();
        // Times are in milliseconds, so 1000 * 60 * 2 is two minutes (120000 ms). A fix more than
        // that newer wins and one more than that older loses, whatever their accuracy.
        final boolean isSignificantlyNewer = timeDelta > (1000 * 60 * 2); 
        final boolean isSignificantlyOlder = timeDelta < -(1000 * 60 * 2);
        final boolean isNewer = timeDelta > 0;
        
        // A fix more than two minutes newer wins, one more than two minutes older loses
        if (isSignificantlyNewer) {
            return locationOne;
        } else if (isSignificantlyOlder) {
            return locationTwo;
        }
        
        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (locationOne.getAccuracy() - locationTwo.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        
        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(locationOne.getProvider(), locationTwo.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) 
        {
            return locationOne;
        } 
        else if (isNewer && !isLessAccurate) 
        {
            return locationOne;
        } 
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) 
        {
            return locationOne;
        }

        // Ties fall to locationTwo: equal time and equal accuracy keep the second argument.
        return locationTwo;
	}

}
