package com.calletec.android;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener , View.OnTouchListener, ZoomButtonsController.OnZoomListener{
	
	private ImageButton mHomeButton;
	private ListView mLocationListView;
	private ListView imprintSearchListView;
	private LocationManager mLocationManager;
	private boolean isChange=false;
	private Handler mAppDataHandler;
	private boolean mIsFromHomeButton = false;
	private boolean mIsListAnimating = false;
	
	
	AlertDialog internetConnectionAlertDialog; 	
	HorizontalPager mPager;	
	RelativeLayout mSearchLocationContainer;
	RelativeLayout mainShortcutView;	
	RelativeLayout shortcutFooterView;
	RelativeLayout shortcutSubHeaderView;
	RelativeLayout textInputHintLayout;
	RelativeLayout mEditSearchLocationContainer;	
	LinearLayout subSortMenuView;	
	ProgressBar mProgressbar;	
	LocationListener mLocationNetworkListener;
	private ClearableEditText mSearchLocationEditText;
	boolean hasSearchCityList=false;	
	public static String mSearchLocation;	
	public static int mSearchHomeLocationLatitudeE6;	
	public static int mSearchHomeLocationLongitudeE6;	
	public static String mSearchHomeLocation;
	public static String mDefaultHomeLocation;
	public static String mDefaultStreetLocation;
	public static boolean mIsCurrentMode=false;
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	public static GeoPoint mGeoPoint_SearchLocation;
	public static String mCountryIncluded="US";	
	private GeoLocation ls_DefaultHomeLocation;	
	int mZoomLevel=18;	
	boolean mHasHomeCityWhite=true;
	boolean mIsBoxSearch=false;	
	int currentPageNumber=0;
	SharedPreferences mAppPrefs;	
	private InfoPages_ViewFlipper bannerViewFlipper;
	boolean isRetrievingData=false;
	boolean isLocationForDirections=false;
	private boolean mIsPortrait=true;
	private boolean mShowFooterView=false;
	private boolean mShowNNFooterBar=false;
	private boolean mIsSearchLocationFixed=false;
	
	public static String DomainDeviceID;
	public static String SearchServerURL;	
	public static String PROJECT_PREFIX;
	public static String INIT_START_CITY;
	private double INIT_START_LAT;	
	private double INIT_START_LNG;
	

	private void goMyLocation(){						
		
		isLocationForDirections=false;		
		mProgressbar.setVisibility(View.VISIBLE);
		
		// With no connection, the shared dialog is shown only if it is not already up and the
		// activity is not finishing. Any failure to show it is ignored so the progress bar is
		// still hidden.
		if(!checkInternetConnection()){
			
			try {
				if(!internetConnectionAlertDialog.isShowing() && !this.isFinishing())
					internetConnectionAlertDialog.show();
			} catch (Exception e) {
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
		}else{
			
			resetFooterView();	
			
			// While data is being retrieved, no fix lookup or geocoding starts. The progress bar
			// is just hidden again.
			if(!isRetrievingData){		        

				Location gpslocation = getLocationByProvider("gps");
                Location networkLocation = getLocationByProvider("network");		                      		  	                                        	            
	            // These are the providers' last known fixes, not fresh ones. The result is null
	            // when neither provider has a fix, and the user is then warned.
	            final Location homeLocation = chooseBetterLocation(gpslocation, networkLocation);
	            

	            if(homeLocation==null){
	            	if(!isFinishing()){
	            		final AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 			
		    			alertDialog.setTitle(R.string.unableLocation);
		    			alertDialog.setMessage(getApplicationContext().getString(R.string.UsingLastKnownLocation));
		    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int which) { 
		    	         	   dialog.dismiss();    		
		    	            }    		             
		    	    	});
		    			alertDialog.show();            
	            	}
	            }else{
	            	Toast.makeText(getBaseContext(), R.string.CurrentLocationFound, Toast.LENGTH_SHORT).show();			            	
	            }
	            
				new Thread(){     
		        	public void run(){		        	
		        		 // The worker thread gets its own Looper before anything runs on it.
		        		 // Looper.loop then keeps this thread alive processing messages.
		        		 Looper.prepare();
			                try {		                	
			                	if(homeLocation!=null){
			                		    double homeLatitude = homeLocation.getLatitude();
							            double homeLongitude = homeLocation.getLongitude();
							            String localCity=IP_Methods.findCityAddress(homeLatitude, homeLongitude, getApplicationContext(), MainWithPagers.mCountryIncluded, SearchServerURL, DomainDeviceID);
							            
							            if(localCity!=null && localCity.length()>0) {							            				      					         	   		        	 							            
							            	// The geocoder reply may hold "street~~city": the text
							            	// before the delimiter becomes the street and the text
							            	// after it the home city. For "12 Main
							            	// St~~Springfield" this gives street "12 Main St" and
							            	// home "Springfield". With no delimiter the whole
							            	// reply is the city and the street is cleared to null.
							            	int indexDelimiter = localCity.indexOf("~~");		        	            
								            if(indexDelimiter<0){
								            	mDefaultHomeLocation=localCity;
								            	mDefaultStreetLocation=null;
								            }else{
								            	mDefaultHomeLocation=localCity.substring(indexDelimiter+2);		        	    
									        	mDefaultStreetLocation=localCity.substring(0,indexDelimiter);
								            }   						        					        
							        						        										
											// Degrees are stored as microdegree ints, and the cast
											// truncates toward zero. For example, 40.7128 becomes
											// 40712800. Any fraction of a microdegree is dropped.
											mGeoPoint_DefaultHomeLocation = new GeoPoint((int)(homeLatitude * 1E6), (int)(homeLongitude * 1E6));	
											// This is built from the E6 ints divided back by 1E6,
											// not from the raw fix, so it matches exactly what is
											// written to preferences below.
											ls_DefaultHomeLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6,mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6);
											
											SharedPreferences.Editor editor = mAppPrefs.edit();		 		 		                	  		                
							  		        editor.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
							  		        editor.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
							  		        editor.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
							  		        editor.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
							  		        editor.commit(); 	
							            }											
			                	}
					        
			               					        				       				          				             					            					              
			                // The map is only recentered when no search city list is present.
			                if(!hasSearchCityList){																								
								// Map and progress-bar work is posted through mAppDataHandler
								// instead of being done on this worker thread.
								mAppDataHandler.post(new Runnable() {		                					
			  	                public void run() {				  	  	                	
			  	                       
			  	                	    // When no new fix was found, this recenters on whatever
			  	                	    // mGeoPoint_DefaultHomeLocation already holds. That field
			  	                	    // must therefore be set before this runs.
			  	                	    GeoLocation geoLocation = new GeoLocation(mDefaultHomeLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6,mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6);
							        	geoLocationClicked(geoLocation,false,null);  
								        mProgressbar.setVisibility(View.INVISIBLE);			        	
			  	                }			  	                
			  	             });			        			       				            
			               }	
					      mProgressbar.setVisibility(View.INVISIBLE);
				        					            
			                } catch (Exception e) {			        	
			                	e.toString();
			                	mProgressbar.setVisibility(View.INVISIBLE);
			                }  
			                
			                Looper looper = Looper.myLooper();
			                Looper.loop();
			                looper.quit();
		        	}		         
		     }.start();
			}else{
				mProgressbar.setVisibility(View.INVISIBLE);		
			}			
		
			// Current-location mode is persisted only when it changes. changeSearchLocation is
			// what turns it off again.
			if(!mIsCurrentMode){				
				mIsCurrentMode=true;
    			SharedPreferences.Editor editor = mAppPrefs.edit();		 		 		                	  		                
  		        editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);  		               
  		        editor.commit(); 
			}
			
			try {	
				
				// Updates are only registered when fine location is granted. Otherwise permission
				// is requested with this request code, which the permission-result handling has to
				// match.
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
				
			    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			        if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				        // Each listener is removed before it is registered again, so repeated taps
				        // leave a single registration per provider. Times and distances of 0 ask
				        // for every update.
				        mLocationManager.removeUpdates(this);      
				        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				    }
				    if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				        mLocationManager.removeUpdates(mLocationNetworkListener);
				        mLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);    
				    }
			    } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 45356);
			    } else if(!isFinishing()) {
			        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 45356);
			    }
	        } catch (Exception e) {
	        	e.toString();			            	
	        }	
		} 
	}
	
	/**
	 * This does the same as goMyLocation, but it also resets paging and list state, collapses the
	 * banner, and sets and persists the search location alongside the home location.
	 */
	private void goMyLocation2(){				
			
		isLocationForDirections=false;		
		mProgressbar.setVisibility(View.VISIBLE);
		
		if(!checkInternetConnection()){
			
			try {
				if(!internetConnectionAlertDialog.isShowing() && !this.isFinishing())
					internetConnectionAlertDialog.show();
			} catch (Exception e) {
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
		}else{	
			
			HideBannerCircularPost();   
        	mProgressbar.setVisibility(View.VISIBLE);
        	mZoomLevel=18;
        	
        	if(!isRetrievingData){
        		currentPageNumber=0;        		
        		mIsBoxSearch = false;    
        		mIsFromHomeButton = true;
        		imprintSearchListView.setEnabled(false);        		
        		mIsListAnimating = false;
        		        		
    	    	    subSortMenuView.setVisibility(View.VISIBLE);
    	    	    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
    				// A height of 0 hides the banner while keeping it in the layout.
    				relativeParams.height = 0;
    				bannerViewFlipper.setLayoutParams(relativeParams);

				Location gpslocation = getLocationByProvider("gps");
	            Location networkLocation = getLocationByProvider("network");		                      		  	                                        	            
	            final Location homeLocation = chooseBetterLocation(gpslocation, networkLocation);
	            
	            if(homeLocation==null){
	            	if(!isFinishing()){
	            		final AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 			
		    			alertDialog.setTitle(R.string.unableLocation);
		    			alertDialog.setMessage(getApplicationContext().getString(R.string.UsingLastKnownLocation));
		    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int which) { 
		    	         	   dialog.dismiss();    		
		    	            }    		             
		    	    	});
		    			alertDialog.show(); 
	            	}
	            	// With no fix, the map is recentered on the stored default home right away,
	            	// without waiting for the worker thread.
	            	resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6, mDefaultHomeLocation, false, null); 	            
	            }else{
	            	Toast.makeText(getBaseContext(), R.string.CurrentLocationFound, Toast.LENGTH_SHORT).show();		            	              		            	
	            }
						            	            	        	  	    	             		  	                   		
    			new Thread(){     
    	        	public void run(){		        	
    	        		 Looper.prepare();
    		                try {		                	
    		                	if(homeLocation!=null){
    		                		    double homeLatitude = homeLocation.getLatitude();
    						            double homeLongitude = homeLocation.getLongitude();
    						            String localCity=IP_Methods.findCityAddress(homeLatitude, homeLongitude, getApplicationContext(), MainWithPagers.mCountryIncluded, SearchServerURL, DomainDeviceID);
    						            
    						            if(localCity!=null && localCity.length()>0) {							            				      					         	   		        	 							            
    						            	int indexDelimiter = localCity.indexOf("~~");		        	            
    							            if(indexDelimiter<0){
    							            	mDefaultHomeLocation=localCity;
    							            	mDefaultStreetLocation=null;
    							            }else{
    							            	mDefaultHomeLocation=localCity.substring(indexDelimiter+2);		        	    
    								        	mDefaultStreetLocation=localCity.substring(0,indexDelimiter);
    							            }   						        					        
    						        						        										
    										mGeoPoint_DefaultHomeLocation = new GeoPoint((int)(homeLatitude * 1E6), (int)(homeLongitude * 1E6));	
    										ls_DefaultHomeLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6,mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6);
    										
    										SharedPreferences.Editor editor = mAppPrefs.edit();		 		 		                	  		                
    						  		        editor.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
    						  		        editor.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
    						  		        editor.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
    						  		        editor.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());								         		                		         			        								            					            
    						  		        editor.commit();
    						            }											
    		                	}
    			        
    		               					        				       				          				             					            					              
    		                if(!hasSearchCityList){	
    		                	
    		                	// A fixed search location always resets to the INIT_START values.
    		                	// Those are converted to E6 the same way, so 40.7128 becomes
    		                	// 40712800. Otherwise the search location follows the default home
    		                	// just resolved.
    		                	if(mIsSearchLocationFixed){								
  						            mHasHomeCityWhite=true; 
  						            mSearchLocation=INIT_START_CITY;		                	    			                			                
  						            mSearchHomeLocationLatitudeE6=(int)(INIT_START_LAT * 1E6);
  						            mSearchHomeLocationLongitudeE6=(int)(INIT_START_LNG * 1E6);
  						            mSearchHomeLocation=mSearchLocation;					            
  						            mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT * 1E6), (int)(INIT_START_LNG * 1E6));
  						        }else{		
    		                		mSearchLocation = mDefaultHomeLocation;
    		                		// This is a new GeoPoint with the same E6 values, so the
    		                		// search point is its own object and not the home point
    		                		// itself.
    		                		mGeoPoint_SearchLocation= new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());							                							                					                		
    								mSearchHomeLocation=mSearchLocation;				
    								mSearchHomeLocationLatitudeE6=mGeoPoint_DefaultHomeLocation.getLatitudeE6();
    								mSearchHomeLocationLongitudeE6=mGeoPoint_DefaultHomeLocation.getLongitudeE6();									
      	                	}
    		                	
    		                	// The search-home and search-location keys are written together,
    		                	// so a restart restores both from one consistent point.
    		                	SharedPreferences.Editor editor = mAppPrefs.edit();	
    		                	editor.putString(PROJECT_PREFIX + "SearchHomeLocation", mSearchHomeLocation);
    							editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
    							editor.putInt(PROJECT_PREFIX + "SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);		                								
    							editor.putString(PROJECT_PREFIX + "SearchLocation", mSearchLocation);
    							editor.putInt(PROJECT_PREFIX + "SearchLocationLatitudeE6", mGeoPoint_SearchLocation.getLatitudeE6());
    							editor.putInt(PROJECT_PREFIX +  "SearchLocationLongitudeE6", mGeoPoint_SearchLocation.getLongitudeE6());		                								
    							editor.commit();
    									
									mAppDataHandler.post(new Runnable() {		                					
				  	                public void run() {				  	  	                	
				  	                	// The map is recentered on the default home even when the
				  	                	// search location is fixed to the start city.
				  	                	resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6, mDefaultHomeLocation, false, null); 				    				        	        	
				  	                }
				  	             });				        			       				            
				               }	
    					        
    		                } catch (Exception e) {			        	
    		                	e.toString();
    		                	mProgressbar.setVisibility(View.INVISIBLE);
    		                }  
    		                
    		                Looper looper = Looper.myLooper();
    		                Looper.loop();
    		                looper.quit();
    	        	}		         
    		     }.start();
        	}else{
				mProgressbar.setVisibility(View.INVISIBLE);		
			}			
		
			if(!mIsCurrentMode){				
				mIsCurrentMode=true;
    			SharedPreferences.Editor editor = mAppPrefs.edit();		 		 		                	  		                
  		        editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);  		               
  		        editor.commit(); 
			}		        		        
			
			try {	
				
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
				
			    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			        if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				        mLocationManager.removeUpdates(this);      
				        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				    }
				    if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				        mLocationManager.removeUpdates(mLocationNetworkListener);
				        mLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);    
				    }
			    } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 45356);
			    } else if(!isFinishing()) {
			        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 45356);
			    }
	        } catch (Exception e) {
	        	e.toString();			            	
	        }	
		} 
	}
	
	/**
	 * Each call clears current-location mode. Calls then alternate: one call arms isChange and
	 * lets the pager intercept horizontal scrolling, and the next call opens the location editor.
	 * Nothing happens when the search location is fixed.
	 */
	private void changeSearchLocation(){	
		if(!mIsSearchLocationFixed){
			mIsCurrentMode=false;
			SharedPreferences.Editor editor = mAppPrefs.edit();		 		 		                	  		                
		    editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);  		               
		    editor.commit(); 
		    
			if(isChange){
				isChange=false;
				// The pager stops intercepting horizontal scrolling while the location editor is
				// open.
				mPager.mInterceptHorizontalScrolling = false;
				mSearchLocationContainer.setVisibility(View.INVISIBLE);
				if(mShowNNFooterBar){
					textInputHintLayout.setVisibility(View.INVISIBLE);
				}
				mHomeButton.setVisibility(View.GONE);
				mLocationListView.setVisibility(View.VISIBLE);
				mLocationListView.setEnabled(false);
				if(mShowFooterView)shortcutFooterView.setVisibility(View.VISIBLE);	
				mainShortcutView.setVisibility(View.GONE);
				resetKeywordEdit();
				if(mIsPortrait){
					RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams)shortcutFooterView.getLayoutParams();
					// Passing 0 to addRule removes that rule. This leaves the footer anchored only
					// to the bottom of header_view.
					footerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
					footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					footerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					footerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);	
					footerParams.addRule(RelativeLayout.RIGHT_OF, 0);
					shortcutFooterView.setLayoutParams(footerParams);
					
					try{
		        		shortcutFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
		        	} catch(Exception e){
		        		e.printStackTrace();
		        	} catch(OutOfMemoryError e) {
		        		System.gc();
		        	}
		        	 		    		        	
				    shortcutSubHeaderView.setVisibility(View.INVISIBLE);
				}
				
				mEditSearchLocationContainer.setVisibility(View.VISIBLE);			
				// The location list refresh task is queued on mAppDataHandler rather than run
				// inline.
				mAppDataHandler.post(mLocationThreadRetrieveUpdateTask); 			
 				
				mSearchLocationEditText.requestFocus();
				// The existing text is selected so that typing replaces it. SHOW_FORCED keeps the
				// keyboard up until it is hidden explicitly.
				mSearchLocationEditText.selectAll();
			    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputMethodManager.showSoftInput(mSearchLocationEditText, InputMethodManager.SHOW_FORCED);		    
			}else{
				isChange=true;
				mPager.mInterceptHorizontalScrolling = true;				
				resetFooterView();
			}  
		}
	}	

}
