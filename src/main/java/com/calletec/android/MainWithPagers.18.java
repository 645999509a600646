package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	/**
	 * These static fields hold search state shared across the app. geoLocationClicked saves them
	 * under keys prefixed with PROJECT_PREFIX.
	 */
	public static String mSearchKeyword = "";
	public static String mSearchHomeLocation;
	public static String mSearchLocation;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	public static GeoPoint mGeoPoint_SearchLocation;
	public static boolean mIsCurrentMode = false;

	public static String PROJECT_PREFIX;
	private double INIT_START_LAT;
	private double INIT_START_LNG;
	public static String INIT_START_CITY;
	public static String DomainDeviceID;
	public static String SearchServerURL;
	/**
	 * The charset name is passed to the white-pages lookup together with the server URL and device
	 * ID.
	 */
	public static String mEncodeCharsetName = "Latin-1";
	private Handler mAppDataHandler;
	private ListView imprintSearchListView;

	SharedPreferences mAppPrefs; // SharedPreferences for this application
	boolean hasSearchCityList = false;
	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;
	private ClearableEditText mSearchKeyworkEditText, mSearchKeyworkEditText2;
	private ClearableEditText mSearchLocationEditText, mSearchLocationEditText2;
	private Button mSearchLocationButton, mSearchLocationButton2;
	private TextView mSearchLocationTextView, mSearchLocationTextView2;
	private boolean mShowLocationButton_or_Label = false;
	TextView mSearchLocationTextView3;
	private boolean mIsSearchLocationFixed = false;

	HorizontalPager mPager;
	
	/**
	 * Runs the white-pages check on a new thread, then applies the chosen location on
	 * mAppDataHandler's thread, where all view updates and preference writes happen. A null
	 * itemLocation keeps the current location values unless mIsSearchLocationFixed is set.
	 */
	private void geoLocationClicked(final GeoLocation itemLocation, final boolean searchMode, final String searchKeyword) {
		new Thread() {
			public void run() {
				// Gives this worker thread a Looper, which must be prepared before Looper.loop()
				// below.
				Looper.prepare();

				// With no itemLocation, no lookup is made and the stored mHasHomeCityWhite is
				// reused.
				final boolean hasSearchCityWhite = ( (itemLocation != null)? IP_Methods.hasCityWhitePages(itemLocation.getTitle(), SearchServerURL, DomainDeviceID, mEncodeCharsetName) :
					mHasHomeCityWhite );
				mAppDataHandler.post( new Runnable() {
					public void run() {
						// The dialog appears only when option type 1 is selected and the city
						// lacks white pages. In every other case the location is applied at once
						// by the else branch below.
						if (! hasSearchCityWhite && 1 == mPageSearchOptionType) {
							//if no white pages in this city, offer a yellow pages search instead
							if ( ! isFinishing() ) {
								AlertDialog alertCityWhiteDialog = new AlertDialog.Builder(MainWithPagers.this)
								.setTitle("No White Pages In This Area")
								.setMessage("Do you want to continue with a yellow pages search instead?")
								.setIcon(R.drawable.ic_bullet_key_permission)
								.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										// This reset happens before PageSearchOptionType is saved,
										// so yellow pages is what gets stored.
										mPageSearchOptionType = 0; //switch back to yellow pages
										// A fixed search location overrides the picked item. It
										// always resets to the INIT_START values and counts as
										// having white pages.
										if (mIsSearchLocationFixed) {
											mHasHomeCityWhite = true;
											mSearchHomeLocation = mSearchLocation = INIT_START_CITY;
											// Degrees become integer microdegrees, truncated
											// toward zero: 13.4443456 gives 13444345, and
											// -144.7937 gives -144793700.
											mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1e6);
											mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1e6);
											mGeoPoint_SearchLocation = new GeoPoint( (int) (INIT_START_LAT * 1e6),
												(int) (INIT_START_LNG * 1e6));
										} else if ( itemLocation != null ) {
											mHasHomeCityWhite = hasSearchCityWhite;

											mSearchLocation = itemLocation.getTitle();
											double centerLatitude  = itemLocation.getLat();
											double centerLongitude = itemLocation.getLng();

											mSearchHomeLocation = mSearchLocation;
											mSearchHomeLocationLatitudeE6 = (int)( centerLatitude * 1e6 );
											mSearchHomeLocationLongitudeE6 = (int)( centerLongitude * 1e6);

											mGeoPoint_SearchLocation = new GeoPoint( (int)( centerLatitude * 1e6 ),
												(int)( centerLongitude * 1e6 ) );
										}
										// Nothing staged on the editor is stored until commit()
										// after the view updates.
										SharedPreferences.Editor editor = mAppPrefs.edit();
										editor.putString(PROJECT_PREFIX + "SearchHomeLocation", mSearchHomeLocation);
										editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
										editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);
										editor.putString(PROJECT_PREFIX + "SearchLocation", mSearchLocation);
										editor.putInt(PROJECT_PREFIX + "SearchLocationLatitudeE6", 
											mGeoPoint_SearchLocation.getLatitudeE6());
										editor.putInt(PROJECT_PREFIX + "SearchLocationLongitudeE6", 
											mGeoPoint_SearchLocation.getLongitudeE6());
										// The location edit texts are overwritten only when there
										// is no search city list.
										if (! hasSearchCityList) {
											mSearchLocationEditText.setText(mSearchHomeLocation);
											mSearchLocationEditText2.setText(mSearchHomeLocation);
										}
										//"Hagatna, GU" is shown with its local spelling
										if ( mSearchLocation.equalsIgnoreCase("Hagatna, GU") ) {
											if ( mShowLocationButton_or_Label ) {
												mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
												mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
											} else {
												mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
												mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
											}
											mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
										} else {
											if ( mShowLocationButton_or_Label ) {
												mSearchLocationButton.setText(mSearchLocation);
												mSearchLocationButton2.setText(mSearchLocation);
											} else {
												mSearchLocationTextView.setText(mSearchLocation);
												mSearchLocationTextView2.setText(mSearchLocation);
											}
											mSearchLocationTextView3.setText(mSearchLocation);
										}

										editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
										editor.putBoolean(PROJECT_PREFIX + "HasCityWhite", mHasHomeCityWhite);
										// A new search always leaves current mode and saves the
										// keyword with it.
										if ( searchMode ) {
											mIsCurrentMode = false;	//search again on new located place
											mSearchKeyword = searchKeyword;
											mSearchKeyworkEditText.setText(mSearchKeyword);
											mSearchKeyworkEditText2.setText(mSearchKeyword);
											editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", false);
											editor.putString(PROJECT_PREFIX + "SearchKeyword", searchKeyword);
										}
										editor.commit();
										// Screen 0 runs imprintSearch(). Other screens hide the
										// list and show results instead. Without searchMode, only
										// the footer is reset.
										if (searchMode) {
											if ( mPager.getCurrentScreen() == 0 )
												imprintSearch();
											else {
												imprintSearchListView.setVisibility(View.GONE);
												searchImprintResult();
											}
										} else
											resetFooterView();
									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									// Cancel leaves every field and preference unchanged.
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								})
								.create();
								alertCityWhiteDialog.show();
							}
						} else {
							// This branch repeats the Continue handler's steps, apart from the
							// option-type reset. A change to either copy must be made to both.
							if ( mIsSearchLocationFixed ) {
								mHasHomeCityWhite = true;
								mSearchHomeLocation = mSearchLocation = INIT_START_CITY;
								mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1e6);
								mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1e6);
								mGeoPoint_SearchLocation = new GeoPoint( (int) (INIT_START_LAT * 1e6),
									(int) (INIT_START_LNG * 1e6));
							} else if ( itemLocation != null ) {
								mHasHomeCityWhite = hasSearchCityWhite;

								mSearchLocation = itemLocation.getTitle();
								double centerLatitude  = itemLocation.getLat();
								double centerLongitude = itemLocation.getLng();

								mSearchHomeLocation = mSearchLocation;
								mSearchHomeLocationLatitudeE6 = (int)( centerLatitude * 1e6 );
								mSearchHomeLocationLongitudeE6 = (int)( centerLongitude * 1e6);

								mGeoPoint_SearchLocation = new GeoPoint( (int)( centerLatitude * 1e6 ),
										(int)( centerLongitude * 1e6 ) );
							}
							SharedPreferences.Editor editor = mAppPrefs.edit();
							editor.putString(PROJECT_PREFIX + "SearchHomeLocation", mSearchHomeLocation);
							editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
							editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);
							editor.putString(PROJECT_PREFIX + "SearchLocation", mSearchLocation);
							editor.putInt(PROJECT_PREFIX + "SearchLocationLatitudeE6", mGeoPoint_SearchLocation.getLatitudeE6());
							editor.putInt(PROJECT_PREFIX + "SearchLocationLongitudeE6", mGeoPoint_SearchLocation.getLongitudeE6());
							if (! hasSearchCityList) {
								mSearchLocationEditText.setText(mSearchHomeLocation);
								mSearchLocationEditText2.setText(mSearchHomeLocation);
							}
							//"Hagatna, GU" is shown with its local spelling
							if ( mSearchLocation.equalsIgnoreCase("Hagatna, GU") ) {
								if ( mShowLocationButton_or_Label ) {
									mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
									mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
								} else {
									mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
									mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
								}
								mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
							} else {
								if ( mShowLocationButton_or_Label ) {
									mSearchLocationButton.setText(mSearchLocation);
									mSearchLocationButton2.setText(mSearchLocation);
								} else {
									mSearchLocationTextView.setText(mSearchLocation);
									mSearchLocationTextView2.setText(mSearchLocation);
								}
								mSearchLocationTextView3.setText(mSearchLocation);
							}
							editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
							editor.putBoolean(PROJECT_PREFIX + "HasCityWhite", mHasHomeCityWhite);
							if ( searchMode ) {
								mIsCurrentMode = false;	//search again on new located place
								mSearchKeyword = searchKeyword;
								mSearchKeyworkEditText.setText(mSearchKeyword);
								mSearchKeyworkEditText2.setText(mSearchKeyword);
								editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", false);
								editor.putString(PROJECT_PREFIX + "SearchKeyword", searchKeyword);
							}
							editor.commit();
							if (searchMode) {
								if ( mPager.getCurrentScreen() == 0 )
									imprintSearch();
								else {
									imprintSearchListView.setVisibility(View.GONE);
									searchImprintResult();
								}
							} else
								resetFooterView();
						}
					}
				});
				Looper myLooper = Looper.myLooper();
				Looper.loop();
				myLooper.quit();
			}
		}.start();
	}
	
}
