package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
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
import com.google.android.maps.MapView;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener{
	 public static String SearchServerURL;
	 public static GeoPoint mGeoPoint_DefaultHomeLocation;
	 public static String mSearchKeyword = "";
	 public static int mSortOptionIndex = 0;
	 public static boolean mIsCurrentMode = false;
	 public static String mSearchLocation;

	 public static int mSearchHomeLocationLatitudeE6;
	 public static int mSearchHomeLocationLongitudeE6;
	 public static GeoPoint mGeoPoint_SearchLocation;
	 
	 private ClearableEditText mSearchKeyworkEditText2;
	 ImprintSearchListAdapter islAdapter;
	 public static String PROJECT_PREFIX;
	 public static String DomainDeviceID;
	 
	 private Handler mAppDataHandler;
	 
	 private LocationManager mLocationManager;
	 LocationListener mLocationNetworkListener;
	 ProgressBar mProgressbar;
	 LinearLayout subSortMenuView;
	 private boolean mIsListAnimating = false;

	// Map Layout View.
	private MapView imprintSearchMapView;
	 
	// Normal Layout.
	private ListView imprintSearchListView;
	 
	private InfoPages_ViewFlipper bannerViewFlipper; 
	int mPageSearchOptionType = 0;
	private boolean mIsFromListView = true;
	public static String mEncodeCharsetName = "Latin-1";
	
	ArrayList<Imprint> mImprintList;
	boolean mIsBoxSearch = false;
	String mDataRetrievedURL;
	int dataAnnotationNumber = 0;
	int currentPageNumber = 0;
	
	ArrayList<Imprint> mAdapterImprintList;
	
	String mProfileDataRetrievedURL;
	boolean isRetrievingData = false;
	boolean isLocationForDirections = false;
	
	private Imprint myImprint = null;
	private ArrayList<ImprintAccessory> mAccessoryList;
	
	SharedPreferences mAppPrefs;
	private boolean mIsSearchLocationFixed = false;
	
	public void searchImprintResultForBox(GeoPoint aGeoPoint1, GeoPoint aGeoPoint2) {
		try{
			mIsCurrentMode = false;
			isLocationForDirections = true;
			// Failures in location setup are swallowed here, so the box search still goes on
			// without location updates.
			try
			{
				int permissionCheck = ContextCompat.checkSelfPermission(MainWithPagers.this, Manifest.permission.ACCESS_FINE_LOCATION);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					if ( mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
						// Get current location.
						mLocationManager.removeUpdates(this);
						mLocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, this);
					}
					
					if ( mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER)) {
						// Get current location.
						mLocationManager.removeUpdates(mLocationNetworkListener );
						mLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener );
					}
				} else {
					// Both branches send the same request code, 45356, so the result is handled
					// the same way either way.
					if (ActivityCompat.shouldShowRequestPermissionRationale(MainWithPagers.this, Manifest.permission.ACCESS_FINE_LOCATION)){
						ActivityCompat.requestPermissions(MainWithPagers.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 45356);
					} else {
						// Request permission. It's possible this can be auto answered if device policy
						// sets the permission in a given state or the user denied the permission
						// previously and checked "Never ask again".
						ActivityCompat.requestPermissions(MainWithPagers.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 45356);
					}
				}
			}catch(Exception e)
			{
				
			}
			
			SharedPreferences.Editor PrefsEditor = mAppPrefs.edit();
			// commit writes synchronously, so the stored mode is false before the search starts.
			PrefsEditor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);
			PrefsEditor.commit();
			resetMapFooterView();
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchMapView.invalidate();
			
			  
			// A new box search starts paging and annotation counts from zero.
			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			
			mIsBoxSearch = true;
			mIsListAnimating = false;
			subSortMenuView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
			// A height of 0 collapses the banner flipper while results load.
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);
			mProgressbar.setVisibility(View.VISIBLE);
			
			final String SearchKeyword = mSearchKeyworkEditText2.getText().toString().trim();
			// An empty keyword only stops the search when coming from the list view. Otherwise the
			// request is sent with an empty keyword.
			if(SearchKeyword.length() == 0 && mIsFromListView)
			{
				if ( mImprintList != null )
				{
					mImprintList.clear();
				}
				
				 mImprintList = new ArrayList<Imprint>();

				// The list is disabled while its adapter is swapped and enabled again afterwards.
				imprintSearchListView.setEnabled(false);
				mAdapterImprintList.clear();
				islAdapter = new ImprintSearchListAdapter( mAdapterImprintList );
				islAdapter.notifyDataSetChanged();
				imprintSearchListView.setOnItemClickListener(islAdapter);
				imprintSearchListView.setAdapter(islAdapter);
				imprintSearchListView.setOnTouchListener(this);
				imprintSearchListView.requestLayout();
				imprintSearchListView.setEnabled(true);
				
				// Showing a dialog on a finishing activity can fail because its window is going
				// away.
				if ( isFinishing() == false )
				{
					AlertDialog alertDialog = new AlertDialog.Builder(MainWithPagers.this).create();	     
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}}
							);
					alertDialog.show();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
			}
			else
			{
				String searchType = "";
				// Type 1 searches white pages and 2 searches government listings. Anything else
				// adds no path suffix.
				if( 1 == mPageSearchOptionType ){
					searchType = "/White-Pages";
				}
				else if ( 2 == mPageSearchOptionType ){
					searchType = "/Government";
				}
				else{
					searchType = "";
				}
				// In the fixed-location branch the URL carries the stored location name, the
				// stored keyword and the default home point. The two box corners go only into the
				// other branch.
				if ( mIsSearchLocationFixed )
				{
					// Sort index 1 adds sort:d and 2 adds sort:a. Any other value sends no sort
					// key. Every request asks for page p=0 with s=-20.
					if( 1 == mSortOptionIndex )
					{
						// URLEncoder writes spaces as '+', and the replaceAll turns them into %20.
						// For example, "pizza hut" becomes "pizza+hut", then "pizza%20hut". An
						// unknown charset name throws, which reaches the outer catch and hides the
						// progress bar.
						mDataRetrievedURL  =  String.format(java.util.Locale.getDefault(),  "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
								SearchServerURL, DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName ).replaceAll( "\\+", "%20" ), 
								searchType,
								URLEncoder.encode(mSearchKeyword, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
					else if( 2 == mSortOptionIndex )
					{
						mDataRetrievedURL  =  String.format(java.util.Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
								SearchServerURL, DomainDeviceID,  URLEncoder.encode(mSearchLocation, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								searchType,
								URLEncoder.encode(mSearchKeyword, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}	
					else
					{
						mDataRetrievedURL  =  String.format(java.util.Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL, DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								searchType,
								URLEncoder.encode(mSearchKeyword, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
				}
				else
				{
					if( 1 == mSortOptionIndex )
					{
						// Coordinates are E6 integers, so 45.5 degrees is sent as 45500000. y and
						// x take the search location; the box takes lat1,lon1,lat2,lon2 of the two
						// corners.
						mDataRetrievedURL  = String.format( 
								"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:d",
								SearchServerURL, DomainDeviceID, searchType, 
								mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(SearchKeyword, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6,
								aGeoPoint1.getLatitudeE6(), aGeoPoint1.getLongitudeE6(), aGeoPoint2.getLatitudeE6(), aGeoPoint2.getLongitudeE6());
					}
					else if( 2 == mSortOptionIndex )
					{
						mDataRetrievedURL  = String.format( 
								"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:a",
								SearchServerURL, DomainDeviceID, searchType, 
								mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(SearchKeyword, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6,
								aGeoPoint1.getLatitudeE6(), aGeoPoint1.getLongitudeE6(), aGeoPoint2.getLatitudeE6(), aGeoPoint2.getLongitudeE6());
					}	
					else
					{
						mDataRetrievedURL  = String.format( 
								"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;",
								SearchServerURL, DomainDeviceID, searchType, 
								mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(SearchKeyword, mEncodeCharsetName ).replaceAll( "\\+", "%20" ),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6,
								aGeoPoint1.getLatitudeE6(), aGeoPoint1.getLongitudeE6(), aGeoPoint2.getLatitudeE6(), aGeoPoint2.getLongitudeE6());					
					}
				}

				// Only one fetch runs at a time. While one is in progress, the progress bar is
				// hidden again and no request is sent.
				if (isRetrievingData == false)
				{	
					Log.e("Search URL in Map Box", mDataRetrievedURL);
					
					HideBannerCircularPost();
					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);
				}
				else
				{
					mProgressbar.setVisibility(View.INVISIBLE);  
				}
			}
		}catch(Exception similarProductSearchException)
		{
			mProgressbar.setVisibility(View.INVISIBLE);  
		}
	}
	
	/**
	 * Loads category data for myImprint on a background thread. A null or empty name returns
	 * before the progress bar is shown.
	 */
	public void searchImprintCategoryList ( )
	{
		try
		{
			BitmapManager.INSTANCE.ShutDown();
			
			if (  this.myImprint == null )
				return;
			
			if ( this.myImprint.getName() == null )
				return;
			
			if ( myImprint.getName().length() < 1 )
				return;
				
			mProgressbar.setVisibility(View.VISIBLE); 
			mProfileDataRetrievedURL = CreateImprintCategoryListURL(this.myImprint.getName());
			if (isRetrievingData == false)
			{
				// The flag is set before the thread starts, so a second call made meanwhile takes
				// the else branch. Only the posted runnable clears it, so an exception inside the
				// thread leaves it set.
				isRetrievingData = true;
				new Thread() {
					public void run() {
						try {
							getResponseCategoryListData(mProfileDataRetrievedURL);
							mAccessoryList = createAccesoryList();
							// initImprintDetail runs on the looper thread of mAppDataHandler, not
							// on the worker thread.
							mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);	
						}
						catch (Exception e){}
					}
				}.start();	
			}
			else
			{
				mProgressbar.setVisibility(View.INVISIBLE);
			}  
		}
		catch(Exception e)
		{
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Clears the retrieval flag before building the detail view, so a new fetch can start
	 * afterwards.
	 */
	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
		public void run() {
			isRetrievingData = false;
			initImprintDetail();
		}
	};
   
}
