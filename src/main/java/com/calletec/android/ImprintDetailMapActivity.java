/*
 * Shows the entries of a parcelled list on a Google Maps MapView, centred on the current entry.
 * Each entry with a distance above -1 gets a lettered pin, and the selected pin gets a drawn info
 * bubble. onCreate reads the intent extras and the flags and strings looked up by resource name,
 * chooses the header images for the orientation and search type, wires the back and directions
 * buttons, then centres the map and installs the inner overlay. The overlay and the activity share
 * currentImprintElementIndex: a tap on a pin changes it, and the directions button builds its
 * route URL from it. onConfigurationChanged repeats the header choice without recreating the
 * activity, and a left-to-right swipe finishes it.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnGestureListener so that its own callbacks receive the events that onTouchEvent
 * feeds through mGestureDetector.
 */
public class ImprintDetailMapActivity extends MapActivity implements GestureDetector.OnGestureListener{

	private MapView imprintElementMapView;

	private GestureDetector mGestureDetector;	
	/**
	 * Set to true only in onCreate, in the same branch that assigns mTracker, so every tracker
	 * call guarded by this flag runs after mTracker has been assigned.
	 */
	private boolean						      mEnableGoogleAnalytics = false;

	private Tracker							 mTracker 			= null;
	
	private boolean                          mShowFooterOnProfile 	= false;
	
	/**
	 * Span given to zoomToSpan in microdegrees: 10000 here is 0.01 degree of latitude, and the
	 * longitude span below is the same.
	 */
	private int                              mLatitudeSpanE6        = 10000;
	
	private int                              mLongitudeSpanE6      = 10000;
		
	/**
	 * Charset name passed to URLEncoder for the direction addresses; the encodeCharsetName string
	 * resource replaces it when that resource exists.
	 */
	private String                        mEncodeCharsetName 	   = "Latin-1";
	
	/**
	 * Comes from the PageSearchType extra, default 0. Any nonzero value, together with
	 * mHasWhiteButtonSet, selects the white header and directions images, and the value is passed
	 * on to the web view activity.
	 */
	int					mPageSearchOptionType 		 	= 0;
	

	private RelativeLayout       elementMapHeaderView;

	/**
	 * Position in myImprintElementList of the element being shown. It starts from the extras,
	 * changes when a pin is tapped, and picks the destination for directions.
	 */
	int currentImprintElementIndex;
	
	ImprintElementList myImprintElementList;
	
    private TextView m_imprintTitle;
    private String   m_imprintName;
    private ImageView m_left_header_logo;
    RelativeLayout m_ProfileFooterView;
    TextView mSearchLocationTextView3;
    String searchLocationString;
    
    /**
     * The header flags below are read from bool resources in onCreate and keep these defaults if
     * the reads fail.
     */
    private boolean mIsDrawableTop = true;
    private boolean mIsDrawableLeft = false;
    private boolean mHasWhiteButtonSet = false;

    /**
     * Forced to false in onCreate when no element has a distance above -1, even if the resource
     * enables it.
     */
    boolean mShowGetDirectionsButton = false;
	boolean mShowGoogleDirectionInside = false;
	boolean mShowDrivingCarInListView = false;
	
    ImageView mBackButton;
    
    private ImageView m_DirectionButton;
	GeoLocation srcGeoLocation;
    
	/**
	 * Loaded only when mIsDrawableTop is set and the header_logo resource exists. It is kept so
	 * that onConfigurationChanged can put it back on the title in portrait.
	 */
	Drawable headerDrawableTop = null;
	
	int headerDrawableTopID;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	  
    	super.onCreate(savedInstanceState);
    	
    	boolean isPortrait = true;
    	
		// Landscape hides the status bar through FLAG_FULLSCREEN and portrait clears that flag;
		// isPortrait also drives the header background and the title drawable below.
		if (getResources().getConfiguration().orientation == 
			Configuration.ORIENTATION_LANDSCAPE) {
			
			isPortrait = false;
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			
			isPortrait = true;
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }

        setContentView(R.layout.imprint_element_mapview);   
        
        // onCreate relies on these extras: b, searchLocationString, myImprintElementList and
        // srcGeoLocation are all used later without null checks.
        Bundle b 		= this.getIntent().getExtras();
        
        myImprintElementList = (ImprintElementList)b.getParcelable("currentImprintElementList");
        
		m_imprintName     = b.getString("imprintName");
		
		searchLocationString = b.getString("Search_Location_City");
		
		currentImprintElementIndex = b.getInt("currentImprintElementIndex");
		
		srcGeoLocation = (GeoLocation) b.getParcelable("drivingDirection_SourcePoint");
		
		// The default 0 selects the non-white header set.
		mPageSearchOptionType = b.getInt("PageSearchType", 0);
    	
		// The lookups run in order inside one try. If one throws, such as a missing bool resource,
		// the exception is swallowed, and that flag and every flag after it keep their field
		// defaults.
		try
        {
			int mga_trackingId = IP_Methods.getResId(this, "string","ga_trackingId");
		    
			if (mga_trackingId > 0) 
		    { 
		 	    String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			
			    // Analytics is enabled only for a non-empty id that differs, ignoring case, from
			    // this fixed string.
			    if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase( "UA-00000000-0"))
			    {
				    mEnableGoogleAnalytics = true;
				
				    mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);				    
				
			    }
	        }
		    mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
		    
		    mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
		    
		    headerDrawableTopID = IP_Methods.getResId(this, "drawable", "header_logo");
		    
		    mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
		    mShowGetDirectionsButton  = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowDirectionButtonInMap"));
		    mShowGoogleDirectionInside  = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGoogleDirectionInside"));
			
		    mShowDrivingCarInListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showDrivingCarInListView"));
			
			
		    int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
		    
		    if(charsetNameID > 0){
		    	mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
		    }
		
			mShowFooterOnProfile = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
        }
        catch(Exception e)
        {
        	
        }
		
		// Header background choice. Landscape always uses the wide image, header_bg or
		// header_bg_white. In portrait, the wide image is used only with a left logo. Example:
		// search type 2, white set, portrait, logo not on the left gives header_bg_portrait_white.
		int headerBgIDSelected = R.drawable.header_bg;
		int mapDirectionsImageID = R.drawable.map_get_directions; 
			
		if(mPageSearchOptionType != 0 && mHasWhiteButtonSet){
			
			 if (isPortrait) {
		        	
					if(mIsDrawableLeft){
						headerBgIDSelected = R.drawable.header_bg_white;
					}
					else{
						headerBgIDSelected = R.drawable.header_bg_portrait_white;
					}
		      }
		    else {	        	
				headerBgIDSelected = R.drawable.header_bg_white;
		    }
			
			mapDirectionsImageID = R.drawable.map_get_directions_white;
		}
		else{
			if (isPortrait) {
	        	
				if(mIsDrawableLeft){
					headerBgIDSelected = R.drawable.header_bg;
				}
				else{
					headerBgIDSelected = R.drawable.header_bg_portrait;
				}
	      }
	    else {	        	
			headerBgIDSelected = R.drawable.header_bg;
	    }
     }
        
		elementMapHeaderView = (RelativeLayout) findViewById(R.id.elementmap_headerview);
		
        m_imprintTitle =  (TextView) findViewById(R.id.imprint_element_map_title);
        m_imprintTitle.setText(m_imprintName);
        
        m_left_header_logo = (ImageView) findViewById(R.id.left_header_logo);
        
        m_ProfileFooterView = (RelativeLayout)findViewById(R.id.footer_view);
        
         mSearchLocationTextView3 = (TextView) findViewById(R.id.search_location);
         
        // This one city string, matched ignoring case, is shown with its accented spelling; any
        // other value is shown as passed.
        if(searchLocationString.equalsIgnoreCase("Hagatna, GU")){
    		
    		mSearchLocationTextView3.setText("Hag\u00e5t\u00f1a, GU");
    	}
    	else{
    		mSearchLocationTextView3.setText(searchLocationString);
    	}
        
        if(mShowFooterOnProfile)
		{
			m_ProfileFooterView.setVisibility(View.VISIBLE);
		}
		else
		{
			m_ProfileFooterView.setVisibility(View.GONE);
		}
        
        
        mBackButton = (ImageView) findViewById(R.id._back_button);
        
        mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				if(mEnableGoogleAnalytics){
					mTracker.send(new HitBuilders.EventBuilder()
					                              .setCategory("Button Category")
					                              .setAction("click")
					                              .setLabel("Back button")
					                              .build());
				}
				// A RESULT_OK result is set only when a caller asked for one; the activity
				// finishes in both cases.
				if(getCallingActivity() != null){
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);
				}
				finish();
				
			}

		});
        
        
        // The directions button is kept only if at least one element has a distance above -1. The
        // loop stops at the first such element, and an empty list hides the button.
        if(mShowGetDirectionsButton)
        {
        	boolean isElementAddressPresent = false;
        	
        	for(int i=0; i < myImprintElementList.size(); i++)
    		{
    			ImprintElement cImprintElement = myImprintElementList.get(i);
                                          
                double distanceDoubleValue = cImprintElement.getDistance();
				
				if(distanceDoubleValue > -1)
    			{
					isElementAddressPresent = true;
					break;
    			}
    		}
        	
        	mShowGetDirectionsButton = isElementAddressPresent;
        }
    	
    	m_DirectionButton = (ImageView) findViewById(R.id.directions_button);
    	
    	if(mShowGetDirectionsButton)
		{
    		m_DirectionButton.setVisibility(View.VISIBLE);
    		
			m_DirectionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					
					try
					{
						if(mEnableGoogleAnalytics){
							
							mTracker.send(new HitBuilders.EventBuilder()
					        .setCategory("Buttons Category")
					        .setAction("click")
					        .setLabel("Get Driving Directions")
					        .build());
						}
						
						// The destination is whichever element is selected at click time, so a pin
						// tapped earlier changes the route.
						ImprintElement cImprintElement = myImprintElementList.get(currentImprintElementIndex);
						
						String elementAddress = cImprintElement.getStreet();
						
						if(elementAddress == null)
						{
							elementAddress = "";
						}
						
						String cityAddress = cImprintElement.getCityStateZip();
						
						// Destination text: a blank street uses the city, state and zip alone.
						// Otherwise the street is trimmed, one trailing comma is dropped, and ", "
						// plus the city is appended. Example: "12 Main St," with "Springfield, IL
						// 62701" gives "12 Main St, Springfield, IL 62701".
						if (elementAddress.trim().length() == 0) 
						{
							if (cityAddress != null) 
							{
								elementAddress = cityAddress;
							}
							else{
								elementAddress = "";
							}
						}
						else
						{
							elementAddress = elementAddress.trim();
							
							
	                        if(elementAddress.contains(",")){
								
								int lastComma = elementAddress.lastIndexOf(",");
								
								if(lastComma == elementAddress.length() - 1){
									
									elementAddress = elementAddress.substring(0, lastComma);									
								}
							}
	                        
							if(cityAddress != null && cityAddress.length() > 0){
								
								elementAddress = elementAddress + ", " + cityAddress ;
							}
						}
						
						// The source text is the title, with the street and ", " placed before it
						// when the street is present.
						String srcHomeAddress = srcGeoLocation.getTitle();
						
						if (srcGeoLocation.getStreet() != null) 
						{
							srcHomeAddress = srcGeoLocation.getStreet() + ", " + srcHomeAddress;
						}
						
						// If encoding throws, for example because of an unknown charset name, the
						// exception is ignored and the unencoded text goes into the URL.
						try{
							// Spaces are encoded as '%20' instead of '+'
							srcHomeAddress = URLEncoder.encode(srcHomeAddress, mEncodeCharsetName).replaceAll("\\+", "%20");
							
							elementAddress = URLEncoder.encode(elementAddress, mEncodeCharsetName).replaceAll("\\+","%20");
							
						}
						catch(Exception ex)
						{
							
						}
						
                        // Address-only URL with dirflg=d. Locale.US keeps a dot as the decimal
                        // separator, and %f prints six decimals, so a latitude of 13.47 becomes
                        // "13.470000".
                        String webUrl = String.format(Locale.US,"http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d", srcHomeAddress,
								                                                     elementAddress);
						
						
						// From Honeycomb on, the source gets @lat,lng appended, and the
						// destination gets its own coordinates too, but only when neither of them
						// is NaN.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
						{
							webUrl = String.format(Locale.US,
									               "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d",
									               srcHomeAddress,
									               srcGeoLocation.getLat(),
									               srcGeoLocation.getLng(),
									               elementAddress);
							
							if (Double.isNaN(cImprintElement.getLat()) == false && Double.isNaN(cImprintElement.getLng()) == false)
							{
								webUrl = String.format(Locale.US,
										               "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d",
										               srcHomeAddress,
										               srcGeoLocation.getLat(),
										               srcGeoLocation.getLng(),
										               elementAddress,cImprintElement.getLat(),
										               cImprintElement.getLng());
							}
							
						}
						
						// The route opens either in the in-app web view, through an
						// ImprintAccessory bundle, or in the Maps app.
						if(mShowGoogleDirectionInside){
							
							ImprintAccessory bImprintAccessory = new ImprintAccessory("Online","Driving Directions",0,"profile_web","profile_option_bg",webUrl);
	    	            	
							Intent i = new Intent(ImprintDetailMapActivity.this, ImprintWebsiteViewActivity.class);
							
							Bundle bbi = bImprintAccessory.toBundle();
							
							bbi.putInt("PageSearchType", mPageSearchOptionType);
							
							bbi.putStringArrayList("WebFileURLList", null);
							
							i.putExtras(bbi);
	            	    	
							ImprintDetailMapActivity.this.startActivity(i);
						}
						else{
							try
							{
								Intent i = new Intent(android.content.Intent.ACTION_VIEW, 
									                  Uri.parse(webUrl));
								
								// The explicit component makes startActivity throw when that Maps
								// activity is not installed; the catch below turns that into a
								// dialog.
								i.setClassName("com.google.android.apps.maps", 
										       "com.google.android.maps.MapsActivity");
								
								ImprintDetailMapActivity.this.startActivity(i);
								
							}catch(Exception e)
							{
								e.printStackTrace();
								
								
								// The dialog is shown only while the activity is not finishing, so
								// it is not attached to a window that is going away.
								if(!isFinishing()){
									
									AlertDialog alertDialog = new AlertDialog.Builder(ImprintDetailMapActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
						            
										dialog.dismiss();                        
										}
									});
									
									alertDialog.show();
									
									// Dialog views can be found only after show(). The message is
									// centred with a 10 dp top margin scaled by
									// MyGlobalApp.mScreenDensity, and the title is found through
									// the platform's "alertTitle" id, which may be null.
									TextView messageTextView = (TextView)alertDialog.findViewById(android.R.id.message);
									
									if (messageTextView != null) {
										
										messageTextView.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams)messageTextView.getLayoutParams();
										fParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
										
										messageTextView.setLayoutParams(fParams);
									}

									TextView titleTextView = (TextView)alertDialog.findViewById(ImprintDetailMapActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
								    
								    if (titleTextView != null) {
								    	
								    	titleTextView.setGravity(Gravity.CENTER);
								    }
								    
								}
							}
						}
					}catch(Exception e){}
				}

			});
		}
    	else{
    		m_DirectionButton.setVisibility(View.GONE);
    	}
    	
    	// Header visuals are applied here. An OutOfMemoryError while loading an image triggers
    	// System.gc, and the steps not yet done are skipped.
    	try 
		{
			elementMapHeaderView.setBackgroundResource(headerBgIDSelected);
			
			if(mIsDrawableLeft){
				m_left_header_logo.setVisibility(View.VISIBLE);
				m_left_header_logo.setImageResource(IP_Methods.getResId(this, "drawable",  "header_logo_left"));
			}
			else{
				m_left_header_logo.setVisibility(View.GONE);
				// Resource id 0 clears any image left in the view.
				m_left_header_logo.setImageResource(0);
			}
			
			if(mShowGetDirectionsButton){
				m_DirectionButton.setImageResource(mapDirectionsImageID);
			}
			
			if(mIsDrawableTop && headerDrawableTopID > 0){
				headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
			}
			
			if(isPortrait){
			
			    // The top logo appears only in portrait; if it was not loaded, headerDrawableTop
			    // is null and the title has no drawable.
			    m_imprintTitle.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}
			else{
				m_imprintTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch(OutOfMemoryError e){
        	//Image to big to fit into memory
			System.gc();
        }
    	
    	// Built-in zoom controls and street view (no satellite); the map is centred on the current
    	// element.
    	imprintElementMapView = (MapView) findViewById(R.id.imprintSearch_mapview);
        
    	imprintElementMapView.setBuiltInZoomControls(true);
    	
    	imprintElementMapView.setSatellite(false);
        
    	mGestureDetector = new GestureDetector(this, this);
        
        ImprintElement localImprintElment = myImprintElementList.get(currentImprintElementIndex);
        
     	    
        // Degrees become microdegrees by multiplying by 1e6 and truncating: 13.4745 becomes
        // 13474500.
        int centerLatitude  = (int) (localImprintElment.getLat() * 1e6);
  	    
  	    int centerLongitude = (int) (localImprintElment.getLng() * 1e6);
  	    
  	    
  	    GeoPoint mMapCenterGeoPoint = new GeoPoint(centerLatitude, centerLongitude);
  	    
  	    MapController imprintElementMapController = imprintElementMapView.getController();
        
  	    imprintElementMapController.setCenter(mMapCenterGeoPoint);
  	    
  	    imprintElementMapController.zoomToSpan(mLatitudeSpanE6, mLongitudeSpanE6);
  	    
  	    List<Overlay> overlays = imprintElementMapView.getOverlays();
  	    		
  	    // Clearing first leaves this overlay as the only one on the map.
  	    overlays.clear();

  	    ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();
  	    overlays.add(myLocationOverlay);
        
        
    }

    /**
     * Required by MapActivity; this screen never shows a route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
    
	/**
	 * A screen view is sent on every resume while analytics is enabled.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		try {
			if(mEnableGoogleAnalytics){
			
				mTracker.setScreenName("ImprintDetailMapActivity");
			
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	} 
	
	/**
	 * The start and stop reports to GoogleAnalytics are paired under the same flag.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		if(mEnableGoogleAnalytics){
		        GoogleAnalytics.getInstance(this).reportActivityStart(this);
		 }
	}
		
	@Override
	protected void onStop() 
	{
	   super.onStop();
	   if(mEnableGoogleAnalytics){
	        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	   }
	}
	
    /**
     * Reads the orientation from the current resources. Landscape gets the wide header and no
     * title drawable; portrait repeats onCreate's four-way choice and restores headerDrawableTop.
     * The directions icon is left unchanged, and super runs last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	try
		 {
    		
    		int headerBgIDSelected = R.drawable.header_bg;
    		 if (getResources().getConfiguration().orientation 
			     == Configuration.ORIENTATION_LANDSCAPE) {
			
    			 
    			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			 
			    	if(mPageSearchOptionType != 0 && mHasWhiteButtonSet){
						headerBgIDSelected = R.drawable.header_bg_white;
					}
					else{
						headerBgIDSelected = R.drawable.header_bg;
					}
			    	
			    	m_imprintTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} 
			else {
				
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				if(mPageSearchOptionType != 0 && mHasWhiteButtonSet){
					
					if(mIsDrawableLeft){
						headerBgIDSelected = R.drawable.header_bg_white;
					}
					else{
						headerBgIDSelected = R.drawable.header_bg_portrait_white;
					}
					
				}
				else{
					if(mIsDrawableLeft){
						headerBgIDSelected = R.drawable.header_bg;
					}
					else{
						headerBgIDSelected = R.drawable.header_bg_portrait;
					}
				}
				
				m_imprintTitle.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}
					
			
			elementMapHeaderView.setBackgroundResource(headerBgIDSelected);
		} catch (Exception e) {

			e.printStackTrace();

		} catch(OutOfMemoryError e){
         //Image to big to fit into memory
			System.gc();

        }
		
		super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Draws the pins and the bubble itself, straight onto the map canvas. items is built once in
     * the constructor from elements with a distance above -1, so marker positions differ from list
     * positions.
     */
    class ImprintElementOverlay extends com.google.android.maps.Overlay
    {
		private Paint innerPaint;
		private Paint arrowDownPaint;
		private Paint outerBorderPaint;
		private Paint textPaint;
	
		/**
		 * Index into items (not into the element list) of the pin that shows the bubble; -1 means
		 * no pin.
		 */
		private int mAnnotationIndex = -1;
		
        private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();
		
        /**
         * letterIcon's width and height serve as the pin size for hit testing and bubble
         * placement, while the pins actually drawn are decoded per letter.
         */
        private Bitmap letterIcon    = BitmapFactory.decodeResource(ImprintDetailMapActivity.this.getResources(), 
       	                        R.drawable.pin_a);
        
        private Bitmap bubbleShadow  = BitmapFactory.decodeResource(ImprintDetailMapActivity.this.getResources(), 
								R.drawable.bubble_shadow);
        
        private  Bitmap arrowDown = BitmapFactory.decodeResource(ImprintDetailMapActivity.this.getResources(), 
                R.drawable.arrow_down);
         
        private  Bitmap arrowUp   = BitmapFactory.decodeResource(ImprintDetailMapActivity.this.getResources(), 
                        R.drawable.arrow_up);
		
        /**
         * Example: distances [-1, 3.2, 0.5, -1] with current index 2 give markers 'a' for element
         * 1 and 'b' for element 2, and mAnnotationIndex becomes 1.
         */
        public ImprintElementOverlay()
        {
			
			int markerIndex   = 0;
				
		    for(int i=0; i < myImprintElementList.size(); i++)
			{
				ImprintElement localImprintElment = myImprintElementList.get(i);
	            
				if(currentImprintElementIndex == i && localImprintElment.getDistance() > -1)
				{
					// Set before markerIndex is incremented, so it equals the position the current
					// element's marker will take in items. It keeps the value -1 when the current
					// element gets no marker.
					mAnnotationIndex = markerIndex;
				}
				
			    
				// Only elements with a known distance get a marker ('a', 'b', ...)
				if(localImprintElment.getDistance() > -1)
				{
					// 97 is the character code of 'a', so the third marker gets 99, which is 'c',
					// and is later drawn from resource pin_c.
					int markerImageIndex = markerIndex + 97;
					
				    markerIndex++;
				    
				    String elementAddress = localImprintElment.getStreet();
					
	                String elementCityAddress = localImprintElment.getCityStateZip();
															
					PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int)(localImprintElment.getLat() * 1E6),
                                                                                (int)(localImprintElment.getLng()*1E6)),
                                                                                localImprintElment.getName(),                                             
		                                              elementAddress);
					
					//Set the imprint Marker properties
					imOverItem.setCityAddress(elementCityAddress);
					imOverItem.setDrawableChar((char)markerImageIndex);
					// The stored list position lets onTap map a hit pin back to
					// currentImprintElementIndex.
					imOverItem.setImprintIndex(i);													
				    				    
					items.add(imOverItem);
					
				}
				
			}
				
		}
    	
    	/**
    	 * Returns true only when a pin other than the selected one was hit, so the map keeps
    	 * handling all other taps.
    	 */
    	@Override
    	public boolean onTap(GeoPoint p, MapView mapView) 
    	{
    		Point tapScreenCoords = new Point();
    		
        	boolean returnValue = true;
    
          	mapView.getProjection().toPixels(p, tapScreenCoords);
          	
          	// A popup was visible if an index was set before this tap. The map is redrawn so the
          	// popup follows the selection.
          	boolean isRemovePriorPopup = currentImprintElementIndex > -1;
          	
          	// A hit moves both the bubble index and the shared element index, so the directions
          	// button then routes to the tapped element.
          	int hitMapPlacemarkerIndex = getHitMapPlaceMarker(mapView, p);
          	
          	// A hit selects that marker and its element; a miss keeps the selection.
          	if(hitMapPlacemarkerIndex > -1){
          		mAnnotationIndex = hitMapPlacemarkerIndex;
          		currentImprintElementIndex = items.get(hitMapPlacemarkerIndex).getImprintIndex();
          	}
          	
          	if(isRemovePriorPopup || hitMapPlacemarkerIndex > -1)
    		{
    			mapView.invalidate();
    		}
                           
           	if(hitMapPlacemarkerIndex <= -1)
    			returnValue = false;
    		
    		return returnValue;
    	}
    	
    	/**
    	 * The shadow pass is skipped. Pins are drawn before the bubble so that the bubble lies on
    	 * top of them.
    	 */
    	public void draw(Canvas canvas, MapView mapView, boolean shadow)
    	{
    		if(shadow){
    			return;
    		}
    	
    		drawMapMarkers(canvas, mapView, shadow);
    		
    		drawInfoWindow(canvas, mapView);    		
    	}
    		
    	/**
    	 * Each pin bitmap is decoded from resources on every draw, with the name built from the
    	 * pin's letter. The bitmap's bottom-left corner sits on the projected point, and a pin
    	 * whose resource fails to decode is skipped.
    	 */
    	private void drawMapMarkers(Canvas canvas, MapView mapView, boolean shadow)
    	{
    		Bitmap markerIcon; 
    		 String resourceImageID;
    		 Point screenCoords = new Point();
    		 for (int k=0 ; k < items.size(); k++) 
    		 {
    		   PlaceMarker localPlaceMarker = items.get(k);
    		  
    		   mapView.getProjection().toPixels(localPlaceMarker.getPoint(),
       		                                       screenCoords);
    		   
    		   char markerChar = localPlaceMarker.getDrawableChar();
    		   
    		   resourceImageID = String.format(Locale.getDefault(),"pin_%c", markerChar);
    		   
    		   markerIcon = BitmapFactory.decodeResource(
                                            ImprintDetailMapActivity.this.getResources(),
                                            IP_Methods.getResId(ImprintDetailMapActivity.this,
                                            "drawable", resourceImageID));
               if(markerIcon != null){
                   
                   canvas.drawBitmap(markerIcon, screenCoords.x ,screenCoords.y - markerIcon.getHeight() ,null);

               }
    		 }
    	}
    	
    	/**
    	 * Draws the selected pin again with its highlighted "_on" image, then the bubble above or
    	 * below it. Nothing is drawn when the index is out of range or that image is missing.
    	 */
    	private void drawInfoWindow(Canvas canvas, MapView mapView)
    	{
    		Projection myprojection = mapView.getProjection();
    		PlaceMarker selectedPlaceMarker = null;
			if(mAnnotationIndex > -1 && mAnnotationIndex < items.size()){
				selectedPlaceMarker = items.get(mAnnotationIndex);
			}
			
    		if(selectedPlaceMarker != null)
    		{
    			PlaceMarker localPlaceMarker = selectedPlaceMarker;
    			
        		char markerChar = localPlaceMarker.getDrawableChar();
               
        		String resourceImageID = String.format(Locale.getDefault(), "pin_%c_on",markerChar);
        		
        		Point screenCoords = new Point();
        		mapView.getProjection().toPixels(localPlaceMarker.getPoint(),
        	                                       screenCoords);
        		
        		Bitmap selectedMarkerIcon = BitmapFactory.decodeResource(ImprintDetailMapActivity.this.getResources(), 
				        IP_Methods.getResId(ImprintDetailMapActivity.this, 
				        "drawable", resourceImageID));
        		
        		if(selectedMarkerIcon == null){
        			return;
        		}
        		
        		canvas.drawBitmap(selectedMarkerIcon, screenCoords.x ,
                        screenCoords.y - selectedMarkerIcon.getHeight() ,
                        null);
 
        		
        		 GeoPoint geoPoint = localPlaceMarker.getPoint();

                 Point point = new Point();

                 myprojection.toPixels(geoPoint, point);
                 
                 // Sizes scale from a 480 px design. A 720 px canvas caps bubbleWidth at 480, so
                 // the scale is 1.0. A 320 px canvas gives a scale of 0.667, so ten_ADJUST_INT is
                 // 6 and the height is (int)(43.3 + 0.5), which is 43.
                 int cWidth = canvas.getWidth();
                 
                 int bubbleWidth = cWidth;
                 
                 if(bubbleWidth > 480){
                	 bubbleWidth = 480;
                 }
                 
                 // Sizes are scaled relative to a 480 pixel wide bubble
                 double frac_adjust_num = bubbleWidth / 480.0;
                 
                 int  two_ADJUST_INT = (int)(2 * frac_adjust_num);
		         int five_ADJUST_INT = (int) (5 * frac_adjust_num);
		         int seven_ADJUST_INT = (int) (7 *frac_adjust_num);
		         int eight_ADJUST_INT = (int) (8 * frac_adjust_num);
		         int ten_ADJUST_INT = (int) (10 * frac_adjust_num);
		         int thirteen_ADJUST_INT = (int)(13 * frac_adjust_num);
		         
		         int twentytwo_ADJUST_INT = (int) (22 * frac_adjust_num);
				    
			   int thirty_ADJUST_INT = (int) (30 * frac_adjust_num);
		           
                 
                 
	        	 int INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;//For 480 pixel 470
                 
	        	int INFO_WINDOW_HEIGHT = (int)((65 * frac_adjust_num) + 0.5);
	        	
	        	int TITLE_FONT_SIZE = twentytwo_ADJUST_INT;
				
	            int ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT;
	            
	            int TEXT_OFFSET_X = ten_ADJUST_INT;
					
				int TEXT_OFFSET_Y = (int) (27 * frac_adjust_num);
        		
				int offsetWidthAdjust  = letterIcon.getWidth()/2;
        		int offsetHeightAdjust = arrowDown.getHeight() - eight_ADJUST_INT;
        		
        		Paint titlePaint = new Paint();
             
                titlePaint.setTextSize(TITLE_FONT_SIZE);
                
                titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                
				titlePaint.setARGB(255, 255, 255, 255);
				
				titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
				
				titlePaint.setAntiAlias(true);
				
                // The title loses one character at a time until it fits largestWidth, stopping at
                // 4 characters, and its last 3 kept characters are then replaced by "...".
                // Example: a title that fits at 20 characters becomes its first 17 plus "...".
                String imprintTitle = localPlaceMarker.getTitle().trim();
                
                
                
                // largestWidth is fixed from the initial width before INFO_WINDOW_WIDTH is
                // recomputed from the text further down.
                int largestWidth = INFO_WINDOW_WIDTH - thirty_ADJUST_INT;
                
                boolean isTitleLarger = false;
                
                int titleSize = imprintTitle.length();
                
                float titleWidth = titlePaint.measureText(imprintTitle, 0, titleSize);
                
                while((titleWidth > largestWidth) && (titleSize > 4))
		        {
                	 titleSize--;
                	 isTitleLarger = true;
                	 titleWidth = titlePaint.measureText(imprintTitle, 0, titleSize);
		        }
                
                if(isTitleLarger)
                {
                 imprintTitle = imprintTitle.substring(0, titleSize - 3)+ "...";
                }
                titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
				
				Paint addressPaint = new Paint();
				
				addressPaint.setTextSize(ADDRESS_FONT_SIZE);
				
				addressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				
				addressPaint.setARGB(255, 255, 255, 255);
				
				addressPaint.setAntiAlias(true);
				
				
				// The address line is the snippet followed by ", " and the trimmed city, and it is
				// truncated by the same rule as the title.
				String imprintStreetAddress = localPlaceMarker.getSnippet();
				
				if(imprintStreetAddress == null)
				{
					imprintStreetAddress = "";
				}
				
				String cityAddress = localPlaceMarker.getCityAddress();
				
				if(cityAddress != null && cityAddress.trim().length() > 0){
					
					imprintStreetAddress = imprintStreetAddress + ", " + cityAddress.trim(); 
				}
				
                boolean isaddressLarger = false;
                
                int addressSize = imprintStreetAddress.length();
                
                float addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
                
                while((addressWidth > largestWidth) && (addressSize > 4))
		        {
                	 addressSize--;
                	 isaddressLarger = true;
                	 addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
		        }
                
                if(isaddressLarger)
                {
                	imprintStreetAddress = imprintStreetAddress.substring(0, addressSize - 3)+ "...";
                }
                
                addressWidth = addressPaint.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());
                
                float largerWidth = addressWidth;
                
                if(titleWidth > addressWidth){
                	largerWidth = titleWidth;
                }
                
                // The bubble narrows to the wider of the two lines plus 30 scaled units of
                // padding.
                INFO_WINDOW_WIDTH = (int)largerWidth + thirty_ADJUST_INT;
                
                 RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
  	             
                 // Horizontal placement centres the bubble on the pin's middle. A pin at or left
                 // of the screen edge puts the bubble's left edge on it. A pin further in is
                 // clamped into 0 to cWidth minus the width. A pin nearer the right edge than one
                 // icon width aligns the bubble's right edge with the pin's right edge.
                 int infoWindowOffsetX = point.x  - INFO_WINDOW_WIDTH/2 + offsetWidthAdjust;
                 
                 // Keep the info window inside the canvas horizontally
                 if(point.x <= 0){
                	 infoWindowOffsetX = point.x;
                 }
                 else if(point.x > 0 && point.x <= cWidth - letterIcon.getWidth())
                 {
                	 if(infoWindowOffsetX < 0 )
                	 {
                	 
                		 infoWindowOffsetX = 0;
                	 }
                	 else if(infoWindowOffsetX + INFO_WINDOW_WIDTH > cWidth)
                	 {
                		 infoWindowOffsetX = cWidth - INFO_WINDOW_WIDTH;
                	 }
                 }
                 else {
                	 infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
                 }
                 
                 
                 // The bubble goes above the pin, leaving room for the pin and the down arrow. If
                 // that would cross the top of the canvas, it flips below the point and points an
                 // up arrow at the pin.
                 int infoWindowOffsetY = point.y - INFO_WINDOW_HEIGHT - selectedMarkerIcon.getHeight() - 
 						                         offsetHeightAdjust;
                 
                 boolean bottomArrow = true;
                 
                 if(infoWindowOffsetY < 0)
                 {
                	 //Draw arrow up
                	 bottomArrow = false;
                	 
                	 infoWindowOffsetY = point.y + arrowUp.getHeight() - five_ADJUST_INT; 
                 }
  	                  	             
  	             infoWindowRect.offset(infoWindowOffsetX,//Add the X coordinate
  	            		               infoWindowOffsetY);//Add the Y coordinate
  	            
  	             // The shadow is scaled to the bubble size on every draw and offset 7 and 13
  	             // scaled units down and to the right.
  	             Bitmap copyBubble = Bitmap.createScaledBitmap(bubbleShadow, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT, false);
  	           
                 canvas.drawBitmap(copyBubble, 
                		           infoWindowOffsetX + seven_ADJUST_INT, 
                		           infoWindowOffsetY + thirteen_ADJUST_INT, 
                		           this.getInnerPaint());
                 
                 canvas.drawRoundRect(infoWindowRect, five_ADJUST_INT, five_ADJUST_INT, this.getInnerPaint());
                


				// The title baseline is 27 scaled units below the bubble's top; the address
				// baseline is one title font size plus 2 units further down.
				canvas.drawText(imprintTitle, 
				                 infoWindowOffsetX + TEXT_OFFSET_X, 
				                 infoWindowOffsetY + TEXT_OFFSET_Y, 
				                 titlePaint);

				canvas.drawText(imprintStreetAddress, 
                        infoWindowOffsetX  + TEXT_OFFSET_X, 
                        infoWindowOffsetY + //Y coordinate start
                        	TEXT_OFFSET_Y + TITLE_FONT_SIZE + two_ADJUST_INT, 
                        addressPaint);
                 
  	            Paint pGray = new Paint();
  	             
		        pGray.setARGB(255, 65, 64, 62);
		        
		        pGray.setStyle(Paint.Style.FILL_AND_STROKE);
		        
		        // The arrow is centred under the pin's middle. The down arrow hangs from the
		        // bubble's bottom, and the up arrow sits just above the bubble's top.
		        int arrowLeftPoint = point.x + offsetWidthAdjust  - arrowDown.getWidth()/2;
		        
		        int arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
           
		        int arrowTopPoint1 = 0;

		        if(bottomArrow == true){
		        	canvas.drawBitmap(arrowDown, arrowLeftPoint, arrowTopPoint, getArrowDownPaint());
		        }
		        else{
		        	
		        	arrowTopPoint1 = infoWindowOffsetY - arrowUp.getHeight();
		        	
		        	canvas.drawBitmap(arrowUp, arrowLeftPoint, arrowTopPoint1, getInnerPaint());
		       }
    		}
    	}
    	
    	
    	/**
    	 * The paints are created once, on first use, and then reused on every draw. innerPaint
    	 * also draws the shadow bitmap and the up arrow, so its alpha of 225 applies to them too.
    	 */
    	public Paint getInnerPaint() {
			if ( innerPaint == null ) {
				innerPaint = new Paint();
				innerPaint.setARGB(225, 72, 72, 72); // gray
				innerPaint.setStyle(Paint.Style.FILL);
				innerPaint.setAntiAlias(true);
			}
			return innerPaint;
		}
		
		public Paint getArrowDownPaint() {
			if ( arrowDownPaint == null ) {
				arrowDownPaint = new Paint();
				arrowDownPaint.setARGB(170, 68, 68, 68); // gray
				arrowDownPaint.setStyle(Paint.Style.FILL);
				arrowDownPaint.setAntiAlias(true);
			}
			return arrowDownPaint;
		}
		
		public Paint getBorderPaint() {
			if ( outerBorderPaint == null ) {
				outerBorderPaint = new Paint();
				outerBorderPaint.setARGB(255,58, 57, 57); // gray
				outerBorderPaint.setAntiAlias(true);
				outerBorderPaint.setStyle(Paint.Style.STROKE);
				outerBorderPaint.setStrokeWidth(2);
			}
			return outerBorderPaint;
		}
	
	
		public Paint getTextPaint() {
			if ( textPaint == null ) {
				textPaint = new Paint();
				textPaint.setARGB(255,255, 255, 255); // white
				textPaint.setAntiAlias(true);
			}
			return textPaint;
		}
		
		
		/**
		 * Tests each pin's rectangle, sized like letterIcon with its bottom-left on the point, and
		 * skips the selected pin. With 5 pins and none selected, the order is 4,3,2,1,0, so the
		 * pin drawn last, which lies on top, is tried first. With pin 2 selected, the order is
		 * 1,0,4,3. An empty list returns -1 without entering the loop.
		 */
		private int getHitMapPlaceMarker(MapView mapView, GeoPoint tapPoint) 
		  {
			int hitMapPlacemarkerIndex = -1;
			RectF hitTestRecr = new RectF();
			Point screenCoords = new Point();
			
			int startindex = -1;
			
			if(mAnnotationIndex > -1){
	    		
				startindex = mAnnotationIndex - 1;
	    	}
			
			final int markerLength = items.size();
			
			for (int k=0 ; k < markerLength ; k++)
			{
				int index = (markerLength - k + startindex ) % markerLength; 
				
				PlaceMarker testPlacemarker = items.get(index);
				if(mAnnotationIndex != index)
				{
					mapView.getProjection().toPixels(testPlacemarker.getPoint(), screenCoords);

					hitTestRecr.set(0,-letterIcon.getHeight(), letterIcon.getWidth(), 0);

					hitTestRecr.offset(screenCoords.x, screenCoords.y);

					// screenCoords is reused for the tap point only after the rectangle has been
					// offset to the pin; swapping these two steps would test the wrong point.
					mapView.getProjection().toPixels(tapPoint, screenCoords);

					if (hitTestRecr.contains(screenCoords.x, screenCoords.y)) 
					{

						hitMapPlacemarkerIndex = index;
						break;
					}
				}
			}
	  		
			return hitMapPlacemarkerIndex;
		  }
    }
      
    /**
     * Touches that reach the activity go through the detector, which calls this class's gesture
     * callbacks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) 
    {
    	return mGestureDetector.onTouchEvent(me);
    }

	//Implementation of Gesture
	@Override
	public boolean onDown(MotionEvent e) {		
		
		return false;
	}

	/**
	 * A fling with more than 250 px of vertical travel is ignored. Otherwise a left-to-right fling
	 * longer than a quarter of the screen width and faster than 200 px/s finishes the activity: on
	 * a 1080 px wide screen that is 270 px. Unlike the back button, this path never sets a result,
	 * and the other directions do nothing.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{		 
		 boolean result = false;
		
		 try{
			 
				if (Math.abs(e1.getY() - e2.getY()) > 250) 
				{
					return result;
			    }			

		 	DisplayMetrics dm = new DisplayMetrics();
		 	getWindowManager().getDefaultDisplay().getMetrics(dm);						

			int SWIPE_MIN_DISTANCE = dm.widthPixels/4;
			int SWIPE_THRESHOLD_VELOCITY = 200;
			
		
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// right to left swipe: no action
			} 
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				if(mEnableGoogleAnalytics){
					
					mTracker.send(new HitBuilders.EventBuilder()
	                                             .setCategory("GestureDetector Category")
	                                             .setAction("onFling")
	                                             .setLabel("Go Back")
					                             .build());
				}
				//If a flick from left to right Go Back to the previous screen 
				ImprintDetailMapActivity.this.finish();
				
				result = true;		
			} 
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			    {                               
					// bottom to top swipe: no action
			    }
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			    {
					float cEllapsed_velocityY = Math.abs(velocityX);                                
			    }
			
		 }catch(Exception e){}
		 
		
		return result;
	}

	

	/**
	 * The remaining gesture callbacks do nothing and return false.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	
		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	
		
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
		
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	
		
		return false;
	}	
}
