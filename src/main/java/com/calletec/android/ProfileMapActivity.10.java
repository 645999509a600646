package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Map screen that searches listings by keyword and location, and follows the device location when
 * the user asks for it.
 */
public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener
{
	String mDataRetrievedURL;

	private boolean mIsTrackingCurrentMode = false;    
	private MapView imprintSearchMapView;
	private ClearableEditText mSearchKeyworkEditText2;
	public static int mSortOptionIndex = 0;
	LinearLayout subSortMenuView;

	private ListView imprintSearchListView;

	private InfoPages_ViewFlipper bannerViewFlipper;

	ImprintSearchListAdapter islAdapter = null;


	private String mDefaultHomeLocation;

	ProgressBar mProgressbar;
	SharedPreferences mAppPrefs;

	private String SearchServerURL;
	private String DomainDeviceID;

	private double INIT_START_LAT;
	private double INIT_START_LNG;

	private boolean mIsListAnimating = false;
	private String mCountryIncluded = "US";

	private String mEncodeCharsetName = "Latin-1";

	private LocationManager mLocationManager;

	private boolean mIsFromHomeButton = false;

	private String mLocationProviderString = null;
	private String mDefaultStreetLocation = null;

	private String mSearchHomeLocation;
	private String mSearchLocation;
	public int mSearchHomeLocationLatitudeE6;
	public int mSearchHomeLocationLongitudeE6;
	private String mSearchKeyword = ""; 
	private String INIT_START_CITY;
	private String PROJECT_PREFIX;

	ArrayList<Imprint> mImprintList;
	ArrayList<Imprint> mAdapterImprintList;

	private GeoPoint mGeoPoint_SearchLocation;
	private GeoPoint mGeoPoint_DefaultHomeLocation;

	boolean hasSearchCityList = false;

	int mZoomLevel = 18;

	AlertDialog internetConnectionAlertDialog;

	int mPageSearchOptionType = 0;

	boolean mHasHomeCityWhite = true;


	private boolean mIsFromListView = true;
	boolean mIsBoxSearch = false;

	int dataAnnotationNumber = 0;
	int currentPageNumber = 0;

	boolean isRetrievingData = false;

	private boolean mIsCurrentMode = false;
	private boolean mIsSearchLocationFixed = false;

	private Handler mAppDataHandler = new Handler();

	/**
	 * Starts a fresh search limited to the box between the two corner points. An empty keyword
	 * only clears the list and prompts the user; nothing is sent.
	 */
	public void searchImprintResultForBox(GeoPoint margin0, GeoPoint margin1)
    {
		try
		{
			mIsCurrentMode = false;
			resetMapFooterView();
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchMapView.invalidate();
			// A new box search always starts again from the first result page.
			currentPageNumber = 0;
			dataAnnotationNumber = 0;

			mIsBoxSearch = true;
			mIsListAnimating = false;

			subSortMenuView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
			// A height of 0 collapses the banner so the map and list get its space.
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);

			mProgressbar.setVisibility(View.VISIBLE);

			String s = mSearchKeyworkEditText2.getText().toString().trim();

			// The empty-keyword check applies only when mIsFromListView is set; otherwise an empty
			// keyword is still sent.
			if (s.length() == 0 && mIsFromListView)
			{

				if (mImprintList != null)
				{
					mImprintList.clear();
				}
				mImprintList = new ArrayList<Imprint>();
				imprintSearchListView.setEnabled(false);
				mAdapterImprintList.clear();

				islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);
				islAdapter.notifyDataSetChanged();
				imprintSearchListView.setOnItemClickListener(islAdapter);
				imprintSearchListView.setAdapter(islAdapter);
				imprintSearchListView.setOnTouchListener(this);
				imprintSearchListView.requestLayout();
				imprintSearchListView.setEnabled(true);

				// Dialogs are shown only while the activity is not finishing, since a dialog
				// cannot attach to a window that is going away.
				if (!isFinishing())
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
				return;
			}
			else
			{
				// The page type picks a path suffix: 1 adds White-Pages, 2 adds Government, and
				// any other value adds nothing.
				String yellowOrWhite = "";
				if (1 == mPageSearchOptionType)
				{
					yellowOrWhite = "/White-Pages";
				}
				else if (2 == mPageSearchOptionType)
				{
					yellowOrWhite = "/Government";
				}

				// A fixed search location is sent by name with the stored home coordinates.
				// Otherwise the search point, home point and both box corners are sent as E6
				// integers.
				if (mIsSearchLocationFixed)
				{
					// Sort index 1 adds sort:d, 2 adds sort:a, and any other value sends no sort
					// key.
					if (1 == mSortOptionIndex)
					{
						// URLEncoder turns spaces into '+', and the replace turns them into %20,
						// so "New York" becomes "New%20York". A literal '+' is already encoded as
						// %2B and is left alone.
						mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", SearchServerURL,
								DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+", "%20"), yellowOrWhite, URLEncoder.encode(mSearchKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", SearchServerURL,
								DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+", "%20"), yellowOrWhite, URLEncoder.encode(mSearchKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
					else
					{
						mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", SearchServerURL,
								DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+", "%20"), yellowOrWhite, URLEncoder.encode(mSearchKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
				}
				else
				{
					if (1 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:d", SearchServerURL,
								DomainDeviceID, yellowOrWhite, mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, margin0.getLatitudeE6(), margin0.getLongitudeE6(), margin1.getLatitudeE6(), margin1.getLongitudeE6());
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:a", SearchServerURL,
								DomainDeviceID, yellowOrWhite, mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, margin0.getLatitudeE6(), margin0.getLongitudeE6(), margin1.getLatitudeE6(), margin1.getLongitudeE6());
					}
					else
					{
						mDataRetrievedURL = String.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;", SearchServerURL,
								DomainDeviceID, yellowOrWhite, mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, margin0.getLatitudeE6(), margin0.getLongitudeE6(), margin1.getLatitudeE6(), margin1.getLongitudeE6());
					}
				}
				// Only one request runs at a time. While one is in flight this search is dropped
				// and just the spinner is hidden.
				if(!isRetrievingData)
				{
					HideBannerCircularPost();
					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);		        			
				}
				else
				{
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch (Exception e){
			mProgressbar.setVisibility(View.INVISIBLE);
		}
    }
	
	/**
	 * Moves the search to the device location. Without a connection or a location provider it
	 * shows a dialog and stops.
	 */
	private void goMyLocation2()
    {
		mProgressbar.setVisibility(View.VISIBLE);

			if (!checkInternetConnection()){
	        	try {
	        		if (!internetConnectionAlertDialog.isShowing() && !isFinishing())
					internetConnectionAlertDialog.show();
				} catch (Exception e3) {}
		       	mProgressbar.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (mLocationProviderString == null)
				{
					if (!isFinishing())
					{
						AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setTitle(R.string.unableLocation);
						alertDialog.setMessage(getApplicationContext().getString(R.string.unableLocationMessage));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
					mProgressbar.setVisibility(View.INVISIBLE);
				}
				else
				{
					HideBannerCircularPost();
					mProgressbar.setVisibility(View.VISIBLE);
					
					// Each return to the current location zooms back in to level 18.
					mZoomLevel = 18;
					if (!isRetrievingData)
					{
						currentPageNumber = 0;
						mIsBoxSearch = false;
						mIsFromHomeButton = true;
						imprintSearchListView.setEnabled(false);
						mIsListAnimating = false;
						
						subSortMenuView.setVisibility(View.VISIBLE);
						
						RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
						bvfPa.height = 0;
						bannerViewFlipper.setLayoutParams(bvfPa);
						
						// getLastKnownLocation can return null or throw. Both cases fall back to
						// the stored home location.
						Location homeLocationTemp = null;
						try
						{
							homeLocationTemp = mLocationManager.getLastKnownLocation(mLocationProviderString);
						}
						catch (Exception e3)
						{
						}
						
						final Location homeLocation = homeLocationTemp;
						if (homeLocation == null)
						{
							if (!isFinishing())
							{
								AlertDialog alertDialog = new AlertDialog.Builder(this).create();
								alertDialog.setTitle(R.string.unableLocation);
								alertDialog.setMessage(getApplicationContext().getString(R.string.UsingLastKnownLocation));
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}
							
							// Stored points are E6 integers, so dividing by 1E6 gives degrees. For
							// example, 45123456 becomes 45.123456.
							resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6, mDefaultHomeLocation, false, null);
						}
						else
						{
							Toast.makeText(getBaseContext(), R.string.CurrentLocationFound, Toast.LENGTH_SHORT).show();
						}
						new Thread()
						{
							@Override
							public void run()
							{
								// Prepares a message queue for this worker thread. The Looper.loop
								// call at the end blocks the thread until that looper is quit.
								Looper.prepare();
								try
								{
									if (homeLocation != null)
									{
										final double homeLatitude = homeLocation.getLatitude();
										final double homeLongitude = homeLocation.getLongitude();
			
										final String localCity = IP_Methods.findCityAddress(homeLatitude, homeLongitude, getApplicationContext(), mCountryIncluded, SearchServerURL, DomainDeviceID);
			
										if (localCity != null && localCity.length() > 0)
										{
											// The street part, if any, precedes the "~~" delimiter; the city follows it
											int indexDelimiter = localCity.indexOf("~~");
											if (indexDelimiter < 0)
											{
												mDefaultHomeLocation = localCity;
												mDefaultStreetLocation = null;
											}
											else
											{
												mDefaultHomeLocation = localCity.substring(indexDelimiter + 2);
												mDefaultStreetLocation = localCity.substring(0, indexDelimiter);
											}
			
											// Degrees are stored as E6 integers. For example,
											// 45.1234567 becomes 45123456, because the int cast
											// truncates toward zero.
											mGeoPoint_DefaultHomeLocation = new GeoPoint((int) (1000000 * (homeLatitude)), (int) (1000000 * (homeLongitude)));
			
											// The resolved home is kept under PROJECT_PREFIX keys.
											// commit writes synchronously, which is acceptable
											// here because this runs off the UI thread.
											SharedPreferences.Editor editor = mAppPrefs.edit();
			
											editor.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
											editor.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
											editor.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
											editor.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
			
											editor.commit();
										}
									}
			
									// When a city list exists, the search location is left
									// unchanged.
									if (!hasSearchCityList)
									{
										if (mIsSearchLocationFixed)
										{
											mHasHomeCityWhite = true;
			
											// A fixed search location always resets to the
											// configured start city and its coordinates, not to
											// the device position.
											mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
			
											mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E6);
											mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E6);
			
											mGeoPoint_SearchLocation = new GeoPoint((int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
										}
										else
										{
											mSearchLocation = mDefaultHomeLocation;
			
											mGeoPoint_SearchLocation = new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
			
											mSearchHomeLocation = mDefaultHomeLocation;
			
											mSearchHomeLocationLatitudeE6 = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
											mSearchHomeLocationLongitudeE6 = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
										}
			
										// The map is redrawn through mAppDataHandler, which is
										// bound to the thread that created the activity, instead
										// of from this worker thread.
										mAppDataHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6, mDefaultHomeLocation, false, null);
											}
										});
									}
								}
								catch (Exception ex)
								{
									ex.toString();
									mProgressbar.setVisibility(View.INVISIBLE);
								}
								final Looper myLooper = Looper.myLooper();
								Looper.loop();
								myLooper.quit();
							}
						}.start();
					}
					else
					{
						mProgressbar.setVisibility(View.INVISIBLE);
					}
					
					// On the first call this switches to current mode and registers for updates.
					// Later calls re-register only when not tracking, which requests a fresh fix.
					if (!mIsCurrentMode)
					{
						mIsCurrentMode = true;
						try
						{
							// The old registration is dropped first because the provider chosen
							// next may differ from the one registered before.
							mLocationManager.removeUpdates(this);
							mLocationProviderString = getLocationProvider(mLocationManager);
							if (mIsTrackingCurrentMode)
							{
								// Tracking mode asks for updates at most every 90 s and only after
								// 20 m of movement. The other branch passes 0, 0 to receive every
								// change.
								mLocationManager.requestLocationUpdates(mLocationProviderString, 1000 * 90, 20, this);
							}
							else
							{
								mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
							}
						}
						catch (Exception e3)
						{
						}
					}
					else if (!mIsTrackingCurrentMode)
					{
						try
						{
							mLocationManager.removeUpdates(this);
							mLocationProviderString = getLocationProvider(mLocationManager);
							mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
						}
						catch (Exception e3)
						{
						}
					}
				}
			}
    }
}
