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
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.util.ArrayList;
import java.util.List;

public class MainWithPagers extends MapActivity implements
		LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener { 


	SharedPreferences mAppPrefs;

	public static String PROJECT_PREFIX;
	public static String SearchServerURL;
	public static String DomainDeviceID;

	// Just keep the original default home position
	public static String mSearchHomeLocation;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	
	//The current user's search location on the map
	public static String mSearchLocation;
	public static GeoPoint mGeoPoint_SearchLocation;
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	
	//The current user's search keyword
	public static String mSearchKeyword = "";

	public static boolean mIsCurrentMode = false;
	
	public static String mEncodeCharsetName = "Latin-1";
	
	public static String INIT_START_CITY;
	private double INIT_START_LAT;
	private double INIT_START_LNG;
 
	TextView mSearchLocationTextView3;
	
	private Button mSearchLocationButton;
	private Button mSearchLocationButton2;
	private TextView mSearchLocationTextView;
	private TextView mSearchLocationTextView2;

	private ClearableEditText mSearchKeyworkEditText;
	private ClearableEditText mSearchKeyworkEditText2;
	private ClearableEditText mSearchLocationEditText;
	private ClearableEditText mSearchLocationEditText2;
	
	GeoPoint mBottomLeftGeoPoint;
	GeoPoint mTopRightGeoPoint;
	
	 boolean hasSearchCityList = false;

    private MapView imprintSearchMapView;
    private MapController mc;
    int mZoomLevel = 18;
    int mPageSearchOptionType = 0;// 0 for yellow pages; 1 for white pages 

	boolean mHasHomeCityWhite = true;

	boolean mIsBoxSearch = false;
 
    
	private boolean mShowLocationButton_or_Label = false;
	
	private boolean mIsSearchLocationFixed = false;
	boolean mIsCenterOnUserlocation = true;
 
	private Handler mAppDataHandler;
	
 
	 private void resetMap(double centerLatitude, double centerLongitude, String searchLocation, boolean isConstrainedSearch,
			 String searchKeyword) {
 
		 // Final copies let the anonymous Thread, Runnable and listener classes capture the
		 // arguments.
		 final String mySearchLocation = searchLocation;
		 final String mySearchKeyword = searchKeyword;
		 final double mycenterLatitude = centerLatitude;
		 final double mycenterLongitude = centerLongitude;
		 final boolean mySearchMode = isConstrainedSearch;
		 
			// The white-pages lookup runs on this worker thread. Every field, view and preference
			// change is posted through mAppDataHandler, so none of it happens on the worker.
			new Thread() {
				
				@Override
				public void run() {
					
					Looper.prepare();
					
					final boolean hasSearchCityWhite = IP_Methods.hasCityWhitePages(
							mySearchLocation, SearchServerURL, 
							DomainDeviceID, 
							mEncodeCharsetName);
 
					mAppDataHandler.post(new Runnable() {

						@Override
						public void run() {
							  // A confirmation dialog appears only for a white-pages search (type
							  // 1) in a city without white pages. In every other case the location
							  // is applied and searched at once.
							  if (!hasSearchCityWhite && 1 == mPageSearchOptionType) {
								// Showing a dialog on a finishing activity fails, so in that case
								// nothing is shown and no state changes.
								if(!isFinishing()) {
									AlertDialog alertCityWhiteDialog = new AlertDialog.Builder(MainWithPagers.this)
									.setTitle("No White Pages In This Area")
									.setMessage("Do you want to continue with a yellow pages search instead?")
									.setIcon(R.drawable.ic_bullet_key_permission)
									.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
	
										@Override
										public void onClick(DialogInterface dialog, int which) {
	
											dialog.dismiss(); 
											// Switch to yellow pages before saving, so the stored
											// PageSearchOptionType is 0.
											mPageSearchOptionType = 0;
	
											// A fixed search location ignores the requested city
											// and coordinates and falls back to the initial start
											// city. That city is treated as having white pages.
											if (mIsSearchLocationFixed) {
												mHasHomeCityWhite = true;
						            			mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
						            			// Degrees become integer microdegrees, truncated
						            			// toward zero. For example, 21.3069 gives 21306900
						            			// and -157.8583 gives -157858300.
						            			mSearchHomeLocationLatitudeE6 = (int)(INIT_START_LAT * 1E6);
												mSearchHomeLocationLongitudeE6 = (int)(INIT_START_LNG * 1E6);
							        			mGeoPoint_SearchLocation = new GeoPoint(
							        					(int)(INIT_START_LAT * 1E6), (int)(INIT_START_LNG * 1E6));
												 
											} else {
												mHasHomeCityWhite = hasSearchCityWhite;
												mSearchLocation = mySearchLocation;
		                               		 	mSearchHomeLocation = mSearchLocation;
		    									mSearchHomeLocationLatitudeE6 = (int)(mycenterLatitude*1E6);
												mSearchHomeLocationLongitudeE6 = (int)(mycenterLongitude*1E6);
							        			mGeoPoint_SearchLocation = new GeoPoint(
							        					(int)(mycenterLatitude*1E6), (int)(mycenterLongitude*1E6));
		
											}
										
			            		 			// The location edit texts are overwritten only when no
			            		 			// city list is in use.
			            		 			if (!hasSearchCityList) {
											    mSearchLocationEditText.setText(mSearchHomeLocation);
			                                	mSearchLocationEditText2.setText(mSearchHomeLocation);
		                                	}
			            		 			
											// This location gets a fixed display string instead of
											// mSearchLocation. The edit texts above still hold the
											// plain value.
											if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {

												if (mShowLocationButton_or_Label) {
													mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
													mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
												} else {
												    mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
												    mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
												}
												mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
											} else {
												if (mShowLocationButton_or_Label) {
													mSearchLocationButton.setText(mSearchLocation);
													mSearchLocationButton2.setText(mSearchLocation);
												} else {
												    mSearchLocationTextView.setText(mSearchLocation);
												    mSearchLocationTextView2.setText(mSearchLocation);
												}
		            		 					mSearchLocationTextView3.setText(mSearchLocation);
											}
	
											// Keys carry PROJECT_PREFIX. commit() writes
											// synchronously before the search starts.
											SharedPreferences.Editor editor = mAppPrefs.edit();
										    editor.putString(PROJECT_PREFIX + "SearchHomeLocation", mSearchHomeLocation);
										    editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
										    editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);
	
											editor.putString(PROJECT_PREFIX + "SearchLocation", mSearchLocation);
											editor.putInt(PROJECT_PREFIX + "SearchLocationLatitudeE6", mGeoPoint_SearchLocation.getLatitudeE6());
											editor.putInt(PROJECT_PREFIX + "SearchLocationLongitudeE6", mGeoPoint_SearchLocation.getLongitudeE6());
											editor.putBoolean(PROJECT_PREFIX + "HasCityWhite", mHasHomeCityWhite);
											editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
	
					                		 // A constrained search also leaves current mode and
					                		 // adopts the given keyword, both in memory and in
					                		 // preferences.
					                		 if (mySearchMode) {
					                       	 	mIsCurrentMode = false;
												editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", false);
												editor.putString(PROJECT_PREFIX + "SearchKeyword", mySearchKeyword);
												mSearchKeyword = mySearchKeyword;
				                      		 	mSearchKeyworkEditText.setText(mSearchKeyword);
				                      		 	mSearchKeyworkEditText2.setText(mSearchKeyword);
					                      	 }
										    editor.commit();
	
										    // Each new location starts at zoom 18 in map view, not
										    // satellite.
										    mZoomLevel = 18;
					                		imprintSearchMapView.setSatellite(false);
					            		    
											searchImprintResult();
	
										}
	
									}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
										public void onClick(DialogInterface dialog, int which) {
	 
											// Cancel leaves location, page type and preferences
											// unchanged and runs no search.
											dialog.dismiss(); 
										}
									})
									.create();
	 
					                alertCityWhiteDialog.show();
								}
							} else {
								
								// This repeats the Continue path but keeps mPageSearchOptionType
								// as it is.
								if (mIsSearchLocationFixed) {
									mHasHomeCityWhite = true;
			            			mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
			            			mSearchHomeLocationLatitudeE6 = (int)(INIT_START_LAT * 1E6);
									mSearchHomeLocationLongitudeE6 = (int)(INIT_START_LNG * 1E6);
				        			mGeoPoint_SearchLocation = new GeoPoint(
				        					(int)(INIT_START_LAT * 1E6), (int)(INIT_START_LNG * 1E6));
														
								} else {
									mHasHomeCityWhite = hasSearchCityWhite;
									mSearchLocation = mySearchLocation;
	                           		 	mSearchHomeLocation = mSearchLocation;
	    								mSearchHomeLocationLatitudeE6 = (int)(mycenterLatitude*1E6);
										mSearchHomeLocationLongitudeE6 = (int)(mycenterLongitude*1E6);
					        			mGeoPoint_SearchLocation = new GeoPoint(
					        					(int)(mycenterLatitude*1E6), (int)(mycenterLongitude*1E6));
		
								}
								 
		 		 			    if (!hasSearchCityList) {
								   mSearchLocationEditText.setText(mSearchHomeLocation);
		                           mSearchLocationEditText2.setText(mSearchHomeLocation);
	                        	}
					
								if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
									
									if (mShowLocationButton_or_Label) {
										mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
										mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
									} else {
									    mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
									    mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
									}
	 								mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
								} else {
									if (mShowLocationButton_or_Label) {
										mSearchLocationButton.setText(mSearchLocation);
										mSearchLocationButton2.setText(mSearchLocation);
									} else {
									    mSearchLocationTextView.setText(mSearchLocation);
									    mSearchLocationTextView2.setText(mSearchLocation);
									}
	 								mSearchLocationTextView3.setText(mSearchLocation);
								}
	
								SharedPreferences.Editor editor = mAppPrefs.edit();
							    editor.putString(PROJECT_PREFIX + "SearchHomeLocation", mSearchHomeLocation);
							    editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
							    editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);
	
								editor.putString(PROJECT_PREFIX + "SearchLocation", mSearchLocation);
								editor.putInt(PROJECT_PREFIX + "SearchLocationLatitudeE6", mGeoPoint_SearchLocation.getLatitudeE6());
								editor.putInt(PROJECT_PREFIX + "SearchLocationLongitudeE6", mGeoPoint_SearchLocation.getLongitudeE6());
								editor.putBoolean(PROJECT_PREFIX + "HasCityWhite", mHasHomeCityWhite);
								editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
	
		                		 if (mySearchMode) {
		                			 mIsCurrentMode = false;
									editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", false);
									editor.putString(PROJECT_PREFIX + "SearchKeyword", mySearchKeyword);
									mSearchKeyword = mySearchKeyword;
	                      		 	mSearchKeyworkEditText.setText(mSearchKeyword);
	                      		 	mSearchKeyworkEditText2.setText(mSearchKeyword);

		                      	 }																
								editor.commit();

							    mZoomLevel = 18;
				                imprintSearchMapView.setSatellite(false);
				            		
								searchImprintResult();
							}
						 
						}
					});

			    	Looper.loop();  
			        Looper newMyLooper = Looper.myLooper();  
			        newMyLooper.quit();  			 

				}
			
			}.start();
	}
	 
	
	private void setupMapAnnotation(ArrayList<Imprint> impList, int position, boolean hasDrawCircle)  {
         
	    // These defaults survive only when hasDrawCircle is true and the stored box corners cannot
	    // be read.
	    int nearbySearchSpanLatitudeE6 = 80000;
	    int nearbySearchSpanLongitudeE6 = 80000;
  	    // The window starts 5 entries before position, clamped at 0. If start + 20 runs past the
  	    // list, start moves back. For example, with 30 items and position 28: start 23, end 43,
  	    // delta 13, start 10.
  	    int nearbyStartIndex = position - 5;
  	    if (nearbyStartIndex < 0) nearbyStartIndex = 0;
 
  	    int localAnnotationnumber = 0;
 		int nearbyEndIndex = nearbyStartIndex + 20;
  		if (nearbyEndIndex > impList.size()) {
  			int delta = nearbyEndIndex - impList.size();
 			nearbyStartIndex = nearbyStartIndex - delta;
 	  	    if (nearbyStartIndex < 0) nearbyStartIndex = 0;
  		} 
  	    
  		// These hold the largest absolute offset from the centre in microdegrees, with a floor of
  		// 5000.
  		double nearestLat = 5000;
 	    double nearestLon = 5000;
		 
  		Imprint mImp;
 		// j ends as the index of the last annotated entry, or -1 if none qualifies.
 		int j = -1;
   		// Entries that are null or lack a geo location are skipped and not counted. The loop
   		// therefore stops after 20 annotated entries or at the list end, and can pass
   		// nearbyEndIndex.
   		for (int i = nearbyStartIndex; localAnnotationnumber < 20; i++) {
   			if (i >= impList.size()) {
   				break;
   			}
  			mImp = impList.get(i);
  			if (mImp != null && mImp.getGeoLocationIndex() > -1) { 
  	 
   	   			j = i;
 	 	   	    localAnnotationnumber++;
   	   			
   	 	    	double tempLat;
	    	    double tempLon;
	    	    // The reference point must match the centre chosen below: the default home when
	    	    // fixed and centred on the user, otherwise the search location.
	    	    if(mIsSearchLocationFixed && mIsCenterOnUserlocation) {
		 		    tempLat = mImp.getLat()*1E6-mGeoPoint_DefaultHomeLocation.getLatitudeE6();
					tempLon = mImp.getLng()*1E6-mGeoPoint_DefaultHomeLocation.getLongitudeE6();
	    	    }
	    	    else {
		 		    tempLat = mImp.getLat()*1E6-mGeoPoint_SearchLocation.getLatitudeE6();
					tempLon = mImp.getLng()*1E6-mGeoPoint_SearchLocation.getLongitudeE6();
	    	    }
					if (tempLat < 0) tempLat = -tempLat;
					if (tempLon < 0) tempLon = -tempLon;
					
  					if (tempLat > nearestLat) nearestLat = tempLat;
					if (tempLon > nearestLon) nearestLon = tempLon;
					 
 	   		}
		} 
 
   		if (hasDrawCircle) {
      		// With a drawn circle, the span comes from the existing box. If either corner is
      		// unset, the exception is caught and the 80000 defaults stay.
      		try
    		{ 
    			nearbySearchSpanLatitudeE6 = (int)(mTopRightGeoPoint.getLatitudeE6() - mBottomLeftGeoPoint.getLatitudeE6());
    			nearbySearchSpanLongitudeE6 = (int)(mTopRightGeoPoint.getLongitudeE6() - mBottomLeftGeoPoint.getLongitudeE6());
    		} 
    		catch (Exception e) 
    		{ 
    			 
    		}
    		 
    	} else {
 			    // The span is 1.2 times the largest offset. For example, an offset of 40000 gives
 			    // a span of 48000 and a box of ±24000 around the centre.
 			    nearbySearchSpanLatitudeE6 = (int)(1.2 * nearestLat);
				nearbySearchSpanLongitudeE6 = (int)(1.2 * nearestLon);
				if(mIsSearchLocationFixed && mIsCenterOnUserlocation) {
					mBottomLeftGeoPoint = new GeoPoint(
							mGeoPoint_DefaultHomeLocation.getLatitudeE6() - nearbySearchSpanLatitudeE6/2, 
							mGeoPoint_DefaultHomeLocation.getLongitudeE6() - nearbySearchSpanLongitudeE6/2);
					mTopRightGeoPoint = new GeoPoint(
							mGeoPoint_DefaultHomeLocation.getLatitudeE6() + nearbySearchSpanLatitudeE6/2, 
							mGeoPoint_DefaultHomeLocation.getLongitudeE6() + nearbySearchSpanLongitudeE6/2);				
				}
				else {
					mBottomLeftGeoPoint = new GeoPoint(
							mGeoPoint_SearchLocation.getLatitudeE6() - nearbySearchSpanLatitudeE6/2, 
							mGeoPoint_SearchLocation.getLongitudeE6() - nearbySearchSpanLongitudeE6/2);
					mTopRightGeoPoint = new GeoPoint(
							mGeoPoint_SearchLocation.getLatitudeE6() + nearbySearchSpanLatitudeE6/2, 
							mGeoPoint_SearchLocation.getLongitudeE6() + nearbySearchSpanLongitudeE6/2);
				}
    	}
 
   		// A box search keeps the user's current viewport. Otherwise the map is recentred and
   		// zoomed to the span.
   		if (!mIsBoxSearch) 
   		{ 
			if(mIsSearchLocationFixed && mIsCenterOnUserlocation)
			{
				mc.setCenter(mGeoPoint_DefaultHomeLocation);
			}
			else
			{ 
				mc.setCenter(mGeoPoint_SearchLocation);
			} 
			mc.zoomToSpan(nearbySearchSpanLatitudeE6, nearbySearchSpanLongitudeE6);
			// zoomToSpan picks a discrete level, so the actual level is read back.
			mZoomLevel = imprintSearchMapView.getZoomLevel();
		}
      	
 		imprintSearchMapView.setSatellite(false);
		// Only the second and third location views are updated here.
		if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
				
			if (mShowLocationButton_or_Label) {
		        mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
			} else {
			    mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
			}
  			mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
		} else {
			if (mShowLocationButton_or_Label) {
			    mSearchLocationButton2.setText(mSearchLocation);
			} else {
	             mSearchLocationTextView2.setText(mSearchLocation);
			}
  			mSearchLocationTextView3.setText(mSearchLocation);
		}
 
 		// The overlays are cleared so the map holds a single IPMapOverlay, covering indexes
 		// nearbyStartIndex through j.
 		List<Overlay> mapOverlays = imprintSearchMapView.getOverlays();
	    mapOverlays.clear();
		 
		IPMapOverlay tempIPMapOverlay = new IPMapOverlay(nearbyStartIndex, j);
		mapOverlays.add(tempIPMapOverlay);
	    
	    resetMapFooterView();
 
	}
		 
}
