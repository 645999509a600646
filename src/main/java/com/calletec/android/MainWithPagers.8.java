package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;

/**
 * Map screen that receives GPS fixes itself and network fixes through mLocationNetworkListener. It
 * also takes gestures, touches and zoom-button events.
 */
public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	// region major var or objects. 
	public static String mCountryIncluded = "US";
	
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	public static String mDefaultHomeLocation = null;
	public static String mDefaultStreetLocation = null; // not always have
	public static String SearchServerURL;
	public static String DomainDeviceID;
	public static String PROJECT_PREFIX;

	// Take care of google analytic tracker
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	
	
	HorizontalPager mPager;
		
	// page 0 search option and information
	int mPageSearchOptionType = 0;
	boolean hasSearchCityList = false;
	private boolean isChange;
			
	// If the current mode is search by user's location or by user's search location. 
	public static boolean mIsCurrentMode = false;
	public static boolean mShowLocationAlert = true;
	
	// remove location update tast
	private Runnable mRemoveLocationUpdateTask = new Runnable()
	{
		public void run()
		{
			mIsCurrentMode = false;
		}
	};
	
	private Spinner mImprintListSortSpinner; // Sorting for list view 
		
	private ArrayList<ImprintAccessory> mAccessoryList;
		
	private ImageButton mMapFlipButton;
	private ImageButton mMapMicButton; // map mice for voice recognition
	private ImageButton mMapMicButton2; // list view mice for voice recognition
	private boolean mIsMicButtonShown = false;
	

	private LocationManager mLocationManager;

	LocationListener mLocationNetworkListener;

	// Location variables
	private GeoLocation ls_DefaultHomeLocation; // current user location 

	private boolean mDebugLocationPopup = false; // use for debugging location issue, should be false for distributed app. 
	
	private boolean mIsFromListView = true;
	private boolean mIsSearchListScrollable = true;
	
	private boolean mIsFirstTimeLocationUpdate = false;

	Location mLastBestLocation = null;
	
	// selected imprint
	private Imprint myImprint = null;

	private boolean mIsSearchLocationFixed = false;
	private double Fixed_Search_Location_Center_Latitude;
	private double Fixed_Search_Location_Center_Longitude;
	private int mMapCenterThreshold = 100;
	
	boolean mIsCenterOnUserlocation = true;
	
	long locationUpdateSystemTime;

	private Handler mAppDataHandler;
		
    SharedPreferences mAppPrefs;
	
		
	private ImprintAccessory mImprintAccessory = null;
	
	
	

	/**
	 * Takes a fix from either provider. Stops further updates from that provider, drops fixes that
	 * count as the same place or are not more than 10 s newer than the last accepted one, and
	 * resolves the address on a background thread.
	 */
	private void onLocationAction(Location location, String providername)
	{
		boolean isSameLocation = false;
		long minDistance = 20;
		Log.e("onLocationAction:", "" + MainWithPagers.mIsCurrentMode);

		if (location != null)
		{
			
			// The dialog is skipped while the activity is finishing, because a dialog cannot be
			// shown on a closing window.
			if (mDebugLocationPopup && !isFinishing())
			{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();

				alertDialog.setTitle("In Debug Mode");
				alertDialog.setMessage(String.format("%s Location ==> %f, %f : Accuracy: %f",
						providername.toUpperCase(), location.getLatitude(), location.getLongitude(),
						location.getAccuracy()));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			
			if (mLastBestLocation != null)
			{
				// Location.distanceTo returns meters, so minDistance is 20 m. A fix 15 m from the
				// last best one counts as the same place.
				float distance = location.distanceTo(mLastBestLocation);
				
				if (distance < minDistance)
				{
					isSameLocation = true;
				}				
				
				// accuracy isn't as good and the move lies within the new accuracy radius
				if (location.getAccuracy() >= mLastBestLocation.getAccuracy()
						&& distance < location.getAccuracy())
				{
					isSameLocation = true;
				}				
				
			}
			
						
			// my current center is fixed or not.
			mIsCenterOnUserlocation = false;
			// With a fixed search area, the map centers on the user only when the fix is within
			// mMapCenterThreshold of the fixed center. The distance is in whatever unit
			// calculateDistance returns for a factor of 1.0.
			if(mIsSearchLocationFixed) // fixed search area.
			{
				double fDistance = IP_Methods.calculateDistance(Fixed_Search_Location_Center_Latitude, 
						Fixed_Search_Location_Center_Longitude, 
						location.getLatitude(), 
						location.getLongitude(), 
						1.0);
				if(fDistance <= mMapCenterThreshold)
				{
					mIsCenterOnUserlocation = true;
				}
			}
			
			
			// Only the provider name "gps", in any case, stops the GPS listener. Any other name is
			// treated as the network provider.
			if (providername.equalsIgnoreCase("gps"))
			{
				if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					mLocationManager.removeUpdates(this);
				}
			}
			else
			{
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				{
					mLocationManager.removeUpdates(mLocationNetworkListener);
				}
			}

			// Debug mode forces every fix through, even an unchanged one.
			if (mDebugLocationPopup || (!isSameLocation)) // change location
			{

				// if current mode, only the first time, retrieve the search information. 
				if (mShowLocationAlert && mIsCurrentMode && !mIsFirstTimeLocationUpdate  )
				{
					mIsFirstTimeLocationUpdate = true;
				}
				

				// only handle fixes more than 10 seconds newer than the last accepted one
				if(location.getTime() > locationUpdateSystemTime + 10000)
				{
					// When a different fix wins, the incoming location is stored, and its time
					// becomes the base for the 10 s gate.
					Location bestLocation = chooseBetterLocation(location, mLastBestLocation);
					if(bestLocation != mLastBestLocation)
					{
						
						mLastBestLocation = location;
						locationUpdateSystemTime = location.getTime();
						
						final double lat = location.getLatitude();
						final double lng = location.getLongitude();
						
						// The cast truncates toward zero. Example: 37.4219983 becomes 37421998,
						// and -122.084 becomes -122084000.
						final int latE6 = (int) (lat * 1E6);
						final int longE6 = (int) (lng * 1E6);
						
						// A fix on exactly the stored home point, compared in E6 units, needs no
						// new address lookup. Only the pending mode change is applied.
						if(mGeoPoint_DefaultHomeLocation != null  && (mGeoPoint_DefaultHomeLocation.getLatitudeE6() == latE6 &&  mGeoPoint_DefaultHomeLocation.getLongitudeE6() == longE6 ) )
						{
							if (mIsCurrentMode)
							{
								mIsCurrentMode = false;
								mAppDataHandler.removeCallbacks(mRemoveLocationUpdateTask);
								mAppDataHandler.post(mLocationChangeUpdateTask);
								
							}
						}
						else
						{
							
							// The address lookup runs off the UI thread. Its results reach the UI
							// only through statics, preferences and the task posted to
							// mAppDataHandler.
							Thread thLocation =   new Thread(){

							 	public void run()
								{
									// Prepares a looper so that code run by this thread that needs
									// one can work here.
									Looper.prepare();
																		
									// find local address.
									try 
									{
										String localCity = IP_Methods.findCityAddress(lat, lng, getApplicationContext(), mCountryIncluded, SearchServerURL, DomainDeviceID);
										// A null or empty result leaves the stored home location
										// and preferences unchanged. Current mode is still cleared
										// below.
										if (localCity != null && localCity.length() > 0)
										{											
											mGeoPoint_DefaultHomeLocation = new GeoPoint(latE6, longE6);
											
											// The result is "street~~city". "12 Main
											// St~~Springfield" gives home "Springfield" and street
											// "12 Main St". Without the delimiter, the whole
											// string is the home location and the street is
											// cleared.
											int indexDelimiter = localCity.indexOf("~~");
											if(indexDelimiter < 0)
											{
												mDefaultHomeLocation = localCity;
												mDefaultStreetLocation = null;
											}
											else
											{
												mDefaultHomeLocation = localCity.substring(indexDelimiter + 2);												
												mDefaultStreetLocation = localCity.substring(0, indexDelimiter);
											}
											
											
											ls_DefaultHomeLocation =  new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation,  mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6);

											// Keys carry PROJECT_PREFIX, so every reader must use
											// the same prefix. commit writes synchronously, which
											// is acceptable on this background thread.
											SharedPreferences.Editor editor = mAppPrefs.edit();
											editor.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
											editor.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
											editor.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
											editor.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
											editor.commit(); // Very Important. Don't forget, otherwise, never take effect
										}

										// This runs whether or not an address was found, so
										// current mode always ends after one resolved fix.
										if (mIsCurrentMode)
										{
											mIsCurrentMode = false;
											mAppDataHandler.removeCallbacks(mRemoveLocationUpdateTask);
											mAppDataHandler.post(mLocationChangeUpdateTask);
										}
																		
									}
									catch (Exception e)
									{
										Log.e("Location Exception:", e.toString());
									}

									Looper loopMountains = Looper.myLooper();
									Looper.loop();
									loopMountains.quit();
								}
							};
							
							thLocation.start();
						}

					
						
					}

				}

			}

		}
	}

	
	@Override
	public void onProviderDisabled(String provider)
	{

	}

	@Override
	public void onProviderEnabled(String provider)
	{
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
		
	}

	
	/**
	 * Item IDs 11 to 22 must match the cases in applyMenuChoice. Change Location is left out when
	 * the search location is fixed.
	 */
	public void populateMenu(Menu menu)
	{

		MenuItem item;

		menu.setQwertyMode(true);

		item = menu.add(0, 12, 0, R.string.MyLocation);
		item.setAlphabeticShortcut('q');
		item.setIcon(R.drawable.menu_mylocation);

		if(!mIsSearchLocationFixed)
		{
			item = menu.add(0, 13, 1, R.string.ChangeLocation);
			item.setAlphabeticShortcut('p');
			item.setIcon(android.R.drawable.ic_menu_add);			
		}		

		if (mIsMicButtonShown) // if not allowed, never show
		{
			item = menu.add(0, 16, 2, "Record");
			item.setAlphabeticShortcut('r');
			item.setIcon(R.drawable.menu_mic);
		}

	}
	
	public void populateMenu2(Menu menu)
	{

		MenuItem item;

		menu.setQwertyMode(true);

		item = menu.add(0, 12, 0, R.string.MyLocation);
		item.setAlphabeticShortcut('q');
		item.setIcon(R.drawable.menu_mylocation);

		if(!mIsSearchLocationFixed)
		{
			item = menu.add(0, 13, 1, R.string.ChangeLocation);
			item.setAlphabeticShortcut('p');
			item.setIcon(android.R.drawable.ic_menu_add);			
		}

		item = menu.add(0, 14, 2, R.string.sortTypeLabel); // sort
		item.setAlphabeticShortcut('s');
		item.setIcon(R.drawable.menu_sort);

		if (mIsMicButtonShown) // if not allowed, never show
		{
			item = menu.add(0, 16, 3, "Record");
			item.setAlphabeticShortcut('r');
			item.setIcon(R.drawable.menu_mic);
		}

		// IDs 15 and 11 both flip between map and list, and applyMenuChoice handles them the same
		// way. Only the label and icon differ.
		if (!mIsFromListView)
		{
			item = menu.add(0, 15, 4, R.string.ListView);
			item.setAlphabeticShortcut('l');
			item.setIcon(R.drawable.menu_list);
		}
		else
		{
			item = menu.add(0, 11, 4, R.string.MapView);
			item.setAlphabeticShortcut('m');
			item.setIcon(android.R.drawable.ic_menu_compass);
		}
	}
	

	
	/**
	 * myImprint must be set before this is called. Each item appears only when the imprint has the
	 * matching content, and coupon and ad lists must be non-empty.
	 */
	public void populateMenu3(Menu menu)
	{

		MenuItem item;

		menu.setQwertyMode(true);

		if (myImprint.getEmailAddress() != null)
		{
			item = menu.add(0, 17, 0, "Email");
			item.setAlphabeticShortcut('s');
			item.setIcon(R.drawable.menu_email);			
		}
		
		if (myImprint.isWebsite())
		{
			item = menu.add(0, 18, 0, "Web");
			item.setAlphabeticShortcut('w');
			item.setIcon(R.drawable.menu_web);			
		}


		if (myImprint.getMenuList() != null)
		{
			item = menu.add(0, 20, 0, R.string.Menu);
			item.setAlphabeticShortcut('m');
			item.setIcon(R.drawable.menu_menu);			
		}
		
		if (myImprint.getVideoUrl() != null)
		{
			item = menu.add(0, 22, 0, "Video");
			item.setAlphabeticShortcut('v');
			item.setIcon(R.drawable.menu_video);
		}

		if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0)
		{
			item = menu.add(0, 19, 0, R.string.Coupon);
			item.setAlphabeticShortcut('c');
			item.setIcon(R.drawable.menu_coupon);
		}
		if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
		{
			item = menu.add(0, 21, 0, R.string.Advertisement);
			item.setAlphabeticShortcut('a');
			item.setIcon(R.drawable.menu_ad);
		}
		
	}

	public boolean applyMenuChoice(MenuItem item)
	{
		// This default is used only if mAccessoryList is empty in the coupon, menu or ad cases.
		ImprintAccessory accessory = new ImprintAccessory();
		
		switch (item.getItemId())
		{
			// Both IDs trigger the same flip button.
			case 11:case 15: // Map List Flip
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("MapListFlip").build());
				}
				mMapFlipButton.performClick();
				return true;
			case 12: // MyLocation Button clicked
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Home").build());
				}
				// here, need to differenciate page 0 and page 1
				if (mPager.getCurrentScreen() == 0)
				{
					goMyLocation();
				} 
				else
				{
					goMyLocation2();
				}
				return true;
			case 13:
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Change").build());
				}
				
				isChange = true; // mark that the location is being changed
				// here, need to differenciate page 0 and page 1
				if (mPager.getCurrentScreen() == 0)
				{
					if (hasSearchCityList)
					{
						changeSearchListLocation();
					}
					else {
						changeSearchLocation();
					}
				} else
				{
					mIsSearchListScrollable = false; // disable list scrolling
					if (hasSearchCityList)
					{
						changeSearchListLocation2();
					} else
					{
						changeSearchLocation2();
					}
				}
				return true;
			case 14: // List Type Sort
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Sort").build());
				}
				mImprintListSortSpinner.setVisibility(View.VISIBLE);
				mImprintListSortSpinner.performClick();
				return true;		
			case 16:
				//performing action on menu selection
				
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Mapmic").build());
				}
				
				if(mPager.getCurrentScreen() == 0)
				{
					mMapMicButton.performClick();					
				}
				else
				{
					mMapMicButton2.performClick();
				}
				return true;
			case 17: // Email
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Send Email").build());
				}
				Intent  intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { myImprint.getEmailAddress() });
				intent.putExtra(Intent.EXTRA_SUBJECT,getApplicationContext().getString(R.string.emailDefaultSubject));
				intent.setType("text/html");
				startActivity(Intent.createChooser(intent,getApplicationContext().getString(R.string.emailSend)));
				return true;
			case 18: // http web show 
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Web").build());
				}
				accessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0,"profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
				Intent i = new Intent(this, ImprintWebsiteViewActivity.class);
				Bundle bbi = accessory.toBundle();
				bbi.putInt("PageSearchType", mPageSearchOptionType);
				// The web view gets no file list. Coupon, menu and ad pass the imprint's list
				// instead.
				bbi.putStringArrayList("WebFileURLList", null);
				i.putExtras(bbi);
				startActivity(i);
				return true;
			case 19: // Coupon 
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Coupon").build());
				}
				
				// If no title matches, the loop leaves the last accessory in the list selected.
				for(int j=0; j<mAccessoryList.size(); j++)
				{
					accessory = mAccessoryList.get(j);
					if(accessory.getTitle().equalsIgnoreCase(this.getApplicationContext().getString(R.string.Coupon) ))
						break;
				}
				mImprintAccessory = accessory; // remember the selected accessory
				i = new Intent(this, ImprintWebsiteViewActivity.class);
				bbi = accessory.toBundle();
				bbi.putInt("PageSearchType", mPageSearchOptionType);
				bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList()); // file list
				i.putExtras(bbi);
				startActivity(i);
				return true;
			case 20: // Menu 
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Menu").build());
				}
				for(int j=0; j<mAccessoryList.size(); j++)
				{
					accessory = mAccessoryList.get(j);
					if(accessory.getTitle().equalsIgnoreCase(this.getApplicationContext().getString(R.string.Menu) ))
						break;
				}
				mImprintAccessory = accessory; // remember the selected accessory
				i = new Intent(this, ImprintWebsiteViewActivity.class);
				bbi = accessory.toBundle();
				bbi.putInt("PageSearchType", mPageSearchOptionType);
				bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList()); // file list
				i.putExtras(bbi);
				startActivity(i);				
				return true;
			case 21: // AdvertismentSlides
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Advertisement").build());
				}
				
				for(int j=0; j<mAccessoryList.size(); j++)
				{
					accessory = mAccessoryList.get(j);
					if(accessory.getTitle().equalsIgnoreCase(this.getApplicationContext().getString(R.string.Advertisement) ))
						break;
				}
				mImprintAccessory = accessory; // remember the selected accessory
				i = new Intent(this, ImprintWebsiteViewActivity.class);
				bbi = accessory.toBundle();
				bbi.putInt("PageSearchType", mPageSearchOptionType);
				bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList()); // file list
				i.putExtras(bbi);
				startActivity(i);
				return true;				
			case 22: // Play Video 
				String videoURL = myImprint.getVideoUrl();
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Play Video").build());
				}
				// An empty or missing URL returns false, so the menu event is not consumed.
				if(videoURL == null || videoURL.length()<= 0)
					return false;
				if (myImprint.isYouTube() == true)
				{
					startVideo(videoURL); // videoURL is videoID here. 
				} 
				else
				{
					// play through an external viewer
					Intent tostart = new Intent(Intent.ACTION_VIEW);
					// A non-YouTube URL is handed to any installed app that accepts video content.
					tostart.setDataAndType(Uri.parse(videoURL), "video/*"); // provide the URI of the content to play			
					startActivity(tostart); // fire up the action
				}
				return true;
		}		
		return false;
	}

}
