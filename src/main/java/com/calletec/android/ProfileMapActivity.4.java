package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.ZoomButtonsController;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ZoomButtonsController.OnZoomListener{

    private boolean isChange;
    

	private Spinner mImprintListSortSpinner;
	private ImageButton mMapFlipButton ;
	private ListView imprintSearchListView ;
	private MapView imprintSearchMapView;
	
	private String mDefaultHomeLocation;
	private String mDefaultStreetLocation = null;
	private GeoPoint mGeoPoint_DefaultHomeLocation;
	private GeoPoint mGeoPoint_SearchLocation;
	private String mSearchLocation;
	private LocationManager mLocationManager;
    private boolean mIsTrackingCurrentMode = false;

    long locationUpdateSystemTime;
    private Tracker mTracker = null;
    private boolean mEnableGoogleAnalytics = false;
    private ImageButton mMapChangeButton2 ; // for Map View change Search/Current Mode
    private ClearableEditText mSearchKeyworkEditText2 ;
    
	private String mCountryIncluded = "US";
	private String mLocationProviderString = null ;
	SharedPreferences mAppPrefs ;
	
	private SurfaceView mBannerSurfView;
	

	boolean hasSearchCityList = false ;
	
	private boolean mIsFromListView = true ;
	private boolean mIsPortrait = true;
	private boolean mIsSearchListScrollable = true;
	private boolean mIsCurrentMode = false ;
	private boolean mIsFirstTimeLocationUpdate = false;
	private boolean mIsMicButtonShown = false;
	private boolean mShowLocationButton_or_Label = false ;
	private boolean mShowNNFooterBar = false ;
	private boolean mIsSearchLocationFixed = false ;
	private int     mMapCenterThreshold = 100;
	boolean         mIsCenterOnUserlocation = true;
	ProgressBar mProgressbar ;
    
	private String SearchServerURL ;
	private String DomainDeviceID ;
	private String PROJECT_PREFIX ;

	private double Fixed_Search_Location_Center_Latitude;
	private double Fixed_Search_Location_Center_Longitude;
	
	
	ArrayList<GeoLocation> mGeoLocationList ;


	private ImageButton mMapMicButton2 ; // for Map View Speech-To-Text button

	LinearLayout mainKeywordView2 ;
	private InfoPages_ViewFlipper imprintSearchViewFlipper ;
	private boolean mGobackFromMap2List = false;
	private boolean mInterceptHorizontalScrolling = true;
	
	@Override
	protected void onStop() {
		super.onStop();
		if ( mEnableGoogleAnalytics ) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
    protected void onPause(){
        try {
        	// Stops fixes while paused. Failures are ignored so that super.onPause() still runs.
        	mLocationManager.removeUpdates(this);
        } catch (Exception e) {

		}
        super.onPause();
    }
	
	@Override
	protected void onResume(){	
		try {
            // Removes any earlier registration before requesting again, so resuming never leaves
            // two listeners. A 0 ms / 0 m request delivers every fix. Both permission branches ask
            // for the same permission with request code 45356.
            int permissionCheck = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED){
                mLocationManager.removeUpdates(this);
                mLocationProviderString = getLocationProvider(mLocationManager);
                mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
            }else  if (!ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        45356);
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        45356);
            }

		
			if ( mEnableGoogleAnalytics ) {
				mTracker.setScreenName("ProfileMapActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			
		}
		super.onResume();
	}

	
	@Override
	protected void onDestroy(){
		try {

			mLocationManager.removeUpdates(this);

			BitmapManager.INSTANCE.ShutDown();
			
		} catch (Exception e) {
			
		}
		
		System.gc();

		super.onDestroy();
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open, so its items follow the current flags.
		menu.clear();
		populateMenu2(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Landscape goes full screen and portrait clears the flag. mIsPortrait must be set before
		// toggleSearchType and resetMapFooterView run.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			mIsPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			// portrait
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsPortrait = true ;
		}
		toggleSearchType();
		// Hides the change button only when the location is fixed and neither the location label
		// nor the footer bar is shown.
		if (  !mShowLocationButton_or_Label 
			& !mShowNNFooterBar
			& mIsSearchLocationFixed ){
			mMapChangeButton2.setVisibility(View.GONE) ;
		}
		resetMapFooterView();

        super.onConfigurationChanged(newConfig);
    }


    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Persists the home location to shared preferences rather than the bundle.
		// mGeoPoint_DefaultHomeLocation must be non-null here.
		SharedPreferences.Editor edt = mAppPrefs.edit();
		edt.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
		edt.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
		edt.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
		edt.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
		edt.commit();
		super.onSaveInstanceState(savedInstanceState);
	}

   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			if ( mEnableGoogleAnalytics ) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Keycode Category")
				.setAction("click")
				.setLabel("Back")
				.build());
			}
			
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchViewFlipper.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.INVISIBLE);

			
	
			// The first Back closes the keyword view and returns to the map. A later Back either
			// finishes the activity or flips back to the list view.
			if ( mainKeywordView2.getVisibility() == View.VISIBLE || !isChange ) {
				isChange = true;
				if ( mBannerSurfView.getVisibility() == View.INVISIBLE ) {
					mBannerSurfView.setVisibility(View.VISIBLE) ;
				}
				ShowBannerCircularPost() ;
				mInterceptHorizontalScrolling = true;
				mainKeywordView2.setVisibility(View.INVISIBLE);
				resetMapFooterView();

				imprintSearchMapView.invalidate();
				toggleSearchType() ;
				
			} else {
				if ( mIsFromListView || !mGobackFromMap2List ) {
					HideBannerCircularPost() ;
					// Sets a result only when the activity was started for a result.
					if (getCallingActivity() != null) {
						Intent resultIntent = new Intent() ;
						setResult(RESULT_OK, resultIntent) ;
					}
					finish() ;
				} else {
					ShowBannerCircularPost() ;
					mapViewFlipClick(null); // one more back click, return to previous listView
				}
			}
		} else if ( keyCode == KeyEvent.KEYCODE_SEARCH)	{
			if ( mEnableGoogleAnalytics ) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Keycode Category")
				.setAction("click")
				.setLabel("Search")
				.build());
			}
			mInterceptHorizontalScrolling = true;
			isChange = true;
			imprintSearchListView.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.VISIBLE);

			GeoLocation gl ;
			// With no geo locations, centres on the search location. Otherwise it uses the first
			// entry. E6 values are divided by 1E6 to get degrees.
			if ( mGeoLocationList == null || mGeoLocationList.size() < 1 ) {
				resetMap(mGeoPoint_SearchLocation.getLatitudeE6()/ 1E6, mGeoPoint_SearchLocation.getLongitudeE6()/ 1E6, mSearchLocation, false, null);
			} else {
				gl = mGeoLocationList.get(0);
				resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);
			}

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public String getLocationProvider(LocationManager locationManager) {

	  // how will the location be used

	    Criteria criteria = new Criteria();

	    criteria.setAccuracy(Criteria.ACCURACY_FINE);

	    criteria.setAltitudeRequired(false);

	    criteria.setBearingRequired(false);

	    criteria.setCostAllowed(true);

	    // Only enabled providers are considered. If none is found, GPS is preferred over network,
	    // and the result stays null when neither is enabled.
	    String provider = locationManager.getBestProvider(criteria, true);

	    if (provider == null || provider.length() == 0) {

	        // fall back to an enabled provider, GPS first

	        List<String> providers = locationManager.getProviders(true);

	        if (providers.contains(LocationManager.GPS_PROVIDER)) {
	            provider = LocationManager.GPS_PROVIDER;
	        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
	            provider = LocationManager.NETWORK_PROVIDER;
	        }

	    }

	    return provider;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// get rid of the current orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		if ( location != null )	{
			// Drops any fix that arrives within 90 seconds of the last accepted one. The timestamp
			// starts at 0, so the first fix always passes. Example: accepted at t=0, then a fix at
			// t=60000 is ignored and one at t=95000 is processed.
			long currentUpdateSystemTime = System.currentTimeMillis();
			if ( currentUpdateSystemTime - locationUpdateSystemTime < 90000 ) {
				return;
			} else {
				locationUpdateSystemTime = currentUpdateSystemTime;
			}
			
			if ( !mIsCurrentMode ) {
				// if any other mode: then cancel location listening!
				mLocationManager.removeUpdates(this);
			} else {
				// if current mode, then do the following once if the location is NOT_TRACKING
				if ( !mIsTrackingCurrentMode ) {
					mLocationManager.removeUpdates(this);
				}
				
				if ( !mIsFirstTimeLocationUpdate ) {
					// need to put the listening back on if the current is TRACKING
					if ( mIsTrackingCurrentMode ) {
						try {
				        	mLocationManager.removeUpdates(this);
							mLocationProviderString = getLocationProvider(mLocationManager);
							// After the first fix in tracking mode, re-registers with a 90-second,
							// 20-metre minimum so later fixes come less often than the 0/0
							// registration made in onResume.
							mLocationManager.requestLocationUpdates(mLocationProviderString,90000, 20, this);

						} catch (Exception e) {
							
						}
					}
					// Set once, so the re-registration above happens only on the first processed
					// fix.
					mIsFirstTimeLocationUpdate = true ;
				}				
			}
	
			final double lat = location.getLatitude();
			final double lng = location.getLongitude();
			
			/*
			 * Check whether we need to re-center the map to user location
			 */
			mIsCenterOnUserlocation = false;
			// Re-centring on the user is allowed only when the search location is fixed and the
			// fix lies within mMapCenterThreshold of the fixed centre, in the units
			// calculateDistance returns.
			if  ( mIsSearchLocationFixed ) {
				double fDistance = IP_Methods.calculateDistance(Fixed_Search_Location_Center_Latitude,Fixed_Search_Location_Center_Longitude, lat,lng,1.0) ;
				if ( fDistance <= mMapCenterThreshold ) {
					mIsCenterOnUserlocation = true;
				}
			}

			
			// Converts degrees to microdegrees by truncation toward zero, e.g. 37.4220 becomes
			// 37422000, to match GeoPoint's E6 integers.
			final int latE6 = (int) (lat * 1E6);
			final int longE6 = (int) (lng * 1E6);
			
			Thread t = new Thread() {
				@Override
				public void run() {
					// Gives this worker thread its own message queue, so code run on it that needs
					// a Looper can work. Looper.loop() then blocks this thread.
					Looper.prepare();
						                       
					try {
						// Looks up the city only when the fix differs from the stored home point
						// at E6 precision, so repeated fixes at the same spot cause no new lookup.
						if (mGeoPoint_DefaultHomeLocation == null || mGeoPoint_DefaultHomeLocation.getLatitudeE6() != latE6
								|| mGeoPoint_DefaultHomeLocation.getLongitudeE6() != longE6) {
							String localCity = IP_Methods.findCityAddress(lat,lng,getApplicationContext(),mCountryIncluded, SearchServerURL, DomainDeviceID);
							if ( localCity != null && localCity.length() > 0 ) {
								mGeoPoint_DefaultHomeLocation = new GeoPoint(latE6,longE6) ;
								// The lookup result is "street~~city" or just "city". Example:
								// "Main St~~Springfield" gives street "Main St" and home
								// "Springfield".
								int indexDelimiter = localCity.indexOf("~~");
								if ( indexDelimiter < 0 ) {
									mDefaultHomeLocation = localCity;
									mDefaultStreetLocation = null;
								} else {
									mDefaultHomeLocation = localCity.substring(indexDelimiter + 2);
									mDefaultStreetLocation = localCity.substring(0, indexDelimiter);
								}
								// Uses the same preference keys as onSaveInstanceState, so either
								// path updates the same stored home location.
								SharedPreferences.Editor edt = mAppPrefs.edit();
								edt.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
								edt.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
								edt.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
								edt.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
								edt.commit();
							}
						} 
						
						// Only in current mode, with no city list and no fixed search location,
						// does a new fix move the map to the home location.
						if ( !hasSearchCityList && mIsCurrentMode && !mIsSearchLocationFixed )  {
							resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6()/ 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/ 1E6, mDefaultHomeLocation, false, null);
						}
					} catch (Exception ex) {
					}
					Looper myLooper = Looper.myLooper();
					Looper.loop();
					myLooper.quit();
				}
			};
			t.start();
		} 
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
    
	public void populateMenu2(Menu menu) {
	
		menu.setQwertyMode(true);
		// Item ids 11 to 16 must match the cases in applyMenuChoice.
		MenuItem itemMyLocation = menu.add(0, 12, 0, R.string.MyLocation);
		itemMyLocation.setAlphabeticShortcut('q');
		itemMyLocation.setIcon(R.drawable.menu_mylocation);
		
		// "Change location" is offered only when the search location is not fixed.
		if ( !mIsSearchLocationFixed ) {
			MenuItem itemChangeLocation = menu.add(0, 13, 1, R.string.ChangeLocation);
			itemChangeLocation.setAlphabeticShortcut('p');
			itemChangeLocation.setIcon(android.R.drawable.ic_menu_add);
		}
		
		MenuItem itemSort = menu.add(0, 14, 2, R.string.sortTypeLabel);
		itemSort.setAlphabeticShortcut('s');
		itemSort.setIcon(R.drawable.menu_sort);

		if ( mIsMicButtonShown ) {
			MenuItem itemMic = menu.add(0, 16, 3, "Record");
			itemMic.setAlphabeticShortcut('r');
			itemMic.setIcon(R.drawable.menu_mic);
		}

		// Exactly one of List (15) or Map (11) is added, both at order 4.
		if ( !mIsFromListView ) { 
			MenuItem itemList = menu.add(0, 15, 4, R.string.ListView);
			itemList.setAlphabeticShortcut('l');
			itemList.setIcon(R.drawable.menu_list);
		} else {
			MenuItem itemMap = menu.add(0, 11, 4, R.string.MapView);
			itemMap.setAlphabeticShortcut('m');
			itemMap.setIcon(android.R.drawable.ic_menu_compass);
		}
	}
	
	public boolean applyMenuChoice(MenuItem item) {
		boolean result = true ;

		switch (item.getItemId()) {
		
			// Both ids share the flip action; the fall-through is what gives them the same
			// behaviour.
			case 11:
			case 15:
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("MapListFlip")
					.build());
				}
				mMapFlipButton.performClick();
				
			break;
			
			
			case 12:
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Home")
					.build());
				}
				goMyLocation2();
				break;
				
			case 13:
				// GOTO Change View
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Change")
					.build());
				}
				// isChange is set even when the location is fixed and nothing else happens.
				isChange = true ; 
				if ( !mIsSearchLocationFixed ) {
					mIsSearchListScrollable = false ;
					if ( hasSearchCityList ) {
						changeSearchListLocation2();
					} else {
						changeSearchLocation2();
					}
				}
				break ;
			case 14: 
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Sort")
					.build());
				}
				// The spinner is made visible first so that performClick can open it.
				mImprintListSortSpinner.setVisibility(View.VISIBLE);
				mImprintListSortSpinner.performClick();
				break;
		
			case 16: 
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Mapmic")
					.build());
				}
				mMapMicButton2.performClick();
				break;
			default:
				result = false;
		}
		
		return result;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShowBannerCircularPost() ;

		// 1234 is the request code for speech input. Only the first, most likely suggestion is
		// used.
		if ( requestCode == 1234 && resultCode == RESULT_OK )	{
			ArrayList<String> suggestedWords 
			= data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String recordedVoiceContents = suggestedWords.get(0);
			// multiple spaces ==> single space
			recordedVoiceContents = recordedVoiceContents.replaceAll(" +" , " ") ;
			String lowercaseVoiceContents = recordedVoiceContents.toLowerCase(Locale.getDefault()) ;

			processVoiceContents(recordedVoiceContents, lowercaseVoiceContents);
		}
	}

}
