package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import gif.decoder.GifRun;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is the results screen that pairs a map of search results with a list. It also hosts the
 * keyword and location search fields, the sort controls and a banner strip. The activity itself
 * handles location updates, gestures, touches on many child views, and zoom button events.
 */
@SuppressWarnings("deprecation")
public class ProfileMapActivity extends MapActivity
implements
LocationListener, 
GestureDetector.OnGestureListener,
View.OnTouchListener,
ZoomButtonsController.OnZoomListener
{ 	 
	/**
	 * This is static, so the chosen sort survives into a new instance of this screen. 0 is
	 * relevance, 1 is distance and 2 is alphabetical, matching the three sort buttons and the
	 * order of the spinner entries.
	 */
	public static int mSortOptionIndex = 0;
	private MapView imprintSearchMapView;

    private MapController mc;
    private ListView imprintSearchListView,mLocationListView2,mKeywordListView2;
    private InfoPages_ViewFlipper imprintSearchViewFlipper,bannerViewFlipper;
	private ClearableEditText mSearchLocationEditText2, mSearchKeyworkEditText2;
	private ImageButton mSearchCloseButton2, mHomeButton2, mMapFlipButton, mMapMicButton2,mMapChangeButton2,mNNToggleYellowWhiteButton2;
	private Spinner mImprintListSortSpinner;
	public Drawable mEditTextDrawablRight;
	ImageView mBusinessButton3,mResidentialButton3,mGovernmentButton3,mSubHeaderDivider3,mTopHeaderLogo2,mLeftHeaderLogo2;
	private ImageView bannerImgView1,bannerImgView2, bannerImgView3;
	LinearLayout mainKeywordView2,subSortMenuView, yellowWhiteSearchView2;
	RelativeLayout mapHeaderView, mapSubHeaderView,mapFooterView,textInputHintLayout2,mSearchLocationContainer2,mEditSearchLocationContainer2,mNNSearchLocationContainerButton2;
	private TextView mSearchLocationTextView2;
	private Button mSearchLocationButton2;
	private SurfaceView mBannerSurfView;
	ProgressBar mProgressbar;
	LayoutInflater mAppInflater;
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	private String mSearchLocation;
	private String mSearchHomeLocation;
	private GeoPoint mGeoPoint_SearchLocation;
	String mDataRetrievedURL;
	private String mCountryIncluded = "US";
	private String mSearchKeyword = "";
	private boolean mIsListAnimating =false;
	boolean hasSearchCityList = false;
	private GestureDetector mGestureDetector;
	int mPageSearchOptionType = 0; //  0: business 1: residential 2:government	
	/**
	 * This flag stops the spinner's selection callback from starting a search. The callback skips
	 * the search while the flag is true and then clears it. Code that calls setSelection itself
	 * sets the flag first and runs the search on its own.
	 */
	private boolean isFirstBound = true;
	private  boolean isChange ;
	private boolean mIsFromListView = true;
	int mSelectedImprintIndex = -1;
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex = -1;
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	int currentPageNumber = 0;
	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;
	boolean isRetrievingData = false;
	int mMaxTotalImprintCount;
	ArrayList<Imprint> mImprintList;
	ArrayList<Imprint> mAdapterImprintList;
	ArrayList<GeoLocation> mGeoLocationList;
	ImageView mBackButton,mRelevanceSortButton, mDistanceSortButton, mAlphabeticalSortButton;
    GifRun mGifRunner;
	private boolean mIsPortrait = true;
	private boolean mIsSearchListScrollable = true;
	private boolean mIsTabletApp = false;
	int headerDrawableTopID;
	Drawable  headerDrawableTop = null;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mIsMicButtonShown = false;
	private boolean mIsSearchTopLogoShown = false;
	private boolean mShowGovernmentButton = false;
	private boolean mShowFooterView = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mShowNNFooterBar = false;
	private boolean mShowYellowWhiteInKeywordAuto = false;
	private boolean mAlwaysDefaultRelevance = false;    
	private boolean mIsSearchLocationFixed = false;
	private boolean mShowBanneronBottom = false;
	private boolean mGobackFromMap2List = false;
	private boolean mInterceptHorizontalScrolling = true;
	private Handler mAppDataHandler = new Handler();
	/**
	 * This builds and wires every view of the screen. Which layouts are used depends on the
	 * m*Show*, mIsDrawable* and mIsSearchLocationFixed flags, so those must be set before this
	 * runs. mSearchLocation must be non-null, because it is compared near the end.
	 * hasSearchCityList is read only after createSearchCityList has run.
	 */
	@SuppressLint("NewApi")
	private void onInitialization()
	{
		
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
        mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The spinner layout is added over the whole content area. It is centred, and its bottom
	    // alignment is removed by passing 0. It stays hidden until a load starts.
	    View localview = mAppInflater.inflate(R.layout.progressbar_spin_center, null);
    	addContentView(localview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));		
	    mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);	      
	    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
   	    lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
   	    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
   	    lp1.bottomMargin = 0;
   	    mProgressbar.setLayoutParams(lp1);		    
   	    mProgressbar.setVisibility(View.INVISIBLE);
   	    mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
        // An empty country resource falls back to "US".
        if(mCountryIncluded == null || mCountryIncluded.length() == 0)
	    	mCountryIncluded = "US";
        IP_Constants.createStateDictionary(this.mCountryIncluded);
        createSearchCityList();
		 mImprintList = new ArrayList<Imprint>();
		 mAdapterImprintList = new ArrayList<Imprint>();

        mGestureDetector = new GestureDetector(this, this);
	    isChange = true;
	    
       
	    mTopHeaderLogo2 = (ImageView)findViewById(R.id.top_header_logo);
	    mLeftHeaderLogo2 = (ImageView)findViewById(R.id.left_header_logo);
	    mBackButton  = (ImageView) findViewById(R.id.mapview_back_button);
	    mBackButton.setOnClickListener(new View.OnClickListener() 
	    {   @Override
	        public void onClick(View v) 
		    	{    	
		    	    	// mTracker starts null and is used only when analytics is enabled.
		    	    	if(mEnableGoogleAnalytics)
		    	    		mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Profile Back button").build());
		    	    	mSearchKeyworkEditText2.clearFocus();
		    	    	imprintSearchViewFlipper.setVisibility(View.VISIBLE);
		    	    	mProgressbar.setVisibility(View.INVISIBLE);    	    		    	    	
		    	    	
		    	    	// With the keyword panel closed, Back either leaves the screen or, when
		    	    	// the map was reached from the list, flips back to the list. With the
		    	    	// keyword panel open, Back only closes the panel and restores the banner
		    	    	// and footer.
		    	    	if(mainKeywordView2.getVisibility() != View.VISIBLE && isChange){		    	    		
		    	    		if(mIsFromListView || !mGobackFromMap2List)
		    	    		{
				    	    	HideBannerCircularPost();
				    	    	// A result is set only when this screen was started for a result.
				    	    	if(getCallingActivity() != null)
				    	    	{
				    	    		Intent resultIntent = new Intent();
				    	    		setResult(RESULT_OK, resultIntent);
				    	    	}
					    	    ProfileMapActivity.this.finish();
		    	    		}
		    	    		else
		    	    		{
		    	    			ShowBannerCircularPost();
		    	    			mapViewFlipClick(null);
		    	    		}
		    	    	}	
		    	    	else
		    	    	{
		    	    		isChange = true;	
		    	    		if(mBannerSurfView.getVisibility() == View.INVISIBLE)
		    	    			mBannerSurfView.setVisibility(View.VISIBLE);
		    	    		ShowBannerCircularPost();
		    	    		mInterceptHorizontalScrolling = true;
		    	    		mainKeywordView2.setVisibility(View.INVISIBLE);
		    	    		resetMapFooterView();
		    	    		imprintSearchMapView.invalidate();
		    	    		toggleSearchType();
		    	    	}
		    		}
		    	});       
		    mBackButton.setOnTouchListener(this);
	    

		    
	    mSearchKeyworkEditText2 = (ClearableEditText)findViewById(R.id.search_keyword_textfield);	

	    // The free-text location field is wired only when there is no fixed city list.
	    if(!hasSearchCityList)
	    {
		    mEditSearchLocationContainer2 = (RelativeLayout)findViewById(R.id.edit_search_location_container);
		    mEditSearchLocationContainer2.setVisibility(View.INVISIBLE);		    
		    mSearchLocationEditText2 =(ClearableEditText)findViewById(R.id.search_location_textField);
	        mSearchLocationEditText2.addTextChangedListener(new TextWatcher() 
	        {		 				
		 				public void afterTextChanged(Editable s)
		 				{		 					
		 					if(hasSearchCityList == false)
		 					{
		 					
			 					if(s != null && s.length() != 0)
			 					{
			 				    	// Only spaces, commas, digits and ASCII letters may be typed
			 				    	// here. Each pass looks at the character just before the
			 				    	// cursor and the one before it. If the cursor is at 0 in
			 				    	// non-empty text, it is treated as 1 so that
			 				    	// charAt(myCursorPosition-1) stays in range.
			 				    	int myCursorPosition = mSearchLocationEditText2.getSelectionEnd();				    	
			 						if(myCursorPosition == 0 && s.length() > 0)
			 							myCursorPosition = 1;
			 						int beforeKeycode = ' ';
			 						if(myCursorPosition > 1)
			 							beforeKeycode =  s.charAt(myCursorPosition-2);			 						
			 						int lastKeyCode = s.charAt(myCursorPosition-1);
			 					
			 						CharSequence prefixString = "";
			 						CharSequence suffixString = "";
			 						// The allowed characters are space, comma, 0-9, A-Z and a-z.
			 						// Everything else is removed, which includes the range from
			 						// '-' to '/' and the range from '!' to '+'. Example: "Ann!"
			 						// with the cursor at 4 becomes "Ann" with the cursor at 3.
			 						if((lastKeyCode > 'z'|| lastKeyCode < ' ')||				
			 						   (lastKeyCode > 'Z' && lastKeyCode < 'a')||
			 						   (lastKeyCode > '9' && lastKeyCode < 'A')||
			 						   (lastKeyCode > ',' && lastKeyCode < '0')||
			 						   (lastKeyCode > ' ' && lastKeyCode < ','))
			 						{			 										 								
			 			    			
			 							if(myCursorPosition > 0)
			 								prefixString = s.subSequence(0, myCursorPosition-1); // delete the last invalid character
			 							if(myCursorPosition < s.length())
			 								suffixString = s.subSequence(myCursorPosition, s.length());
			 							String finalString = String.format(Locale.getDefault(), "%s%s", prefixString, suffixString);
			 							if(myCursorPosition > 0)
			 								myCursorPosition --;
			 							if(myCursorPosition > finalString.length())
			 								myCursorPosition = finalString.length();
			 							// setText re-enters this watcher. Each corrective pass
			 							// removes or lowercases one character, so the repeats end
			 							// in the lookup branch or the empty branch.
			 							mSearchLocationEditText2.setText(finalString);
			 							mSearchLocationEditText2.setSelection(myCursorPosition);

			 						
			 						}
			 						else if((beforeKeycode == ' ' && (lastKeyCode == ' '||lastKeyCode == ','))||
			 								(beforeKeycode == ',' && lastKeyCode == ','))
			 						{	 									 						
			 							
			 							if(myCursorPosition > 0)
			 								prefixString = s.subSequence(0, myCursorPosition-1);
			 							if(myCursorPosition < s.length())
			 								suffixString = s.subSequence(myCursorPosition, s.length());
			 							String finalString = String.format(Locale.getDefault(), "%s%s", prefixString, suffixString);
			 							if(myCursorPosition > 0)
			 								myCursorPosition --;
			 							if(myCursorPosition > finalString.length())
			 								myCursorPosition = finalString.length();
			 							mSearchLocationEditText2.setText(finalString);
			 							mSearchLocationEditText2.setSelection(myCursorPosition);
			 							
			 					    }
			 						else if(beforeKeycode != ' ' && lastKeyCode >= 'A' && lastKeyCode <= 'Z')
			 						{		 						
			 							char replcaedCharacter = (char)(lastKeyCode+(int)('a' - 'A'));	 								
			 							if(myCursorPosition > 0)
			 								prefixString = s.subSequence(0, myCursorPosition-1);
			 							if(myCursorPosition < s.length())
			 								suffixString = s.subSequence(myCursorPosition, s.length());
			 							String  finalString = String.format(Locale.getDefault(), "%s%c%s", prefixString, replcaedCharacter,suffixString);
			 							// The length is unchanged here, so the cursor keeps its
			 							// position.
			 							if(myCursorPosition > finalString.length())
			 								myCursorPosition = finalString.length();
			 							mSearchLocationEditText2.setText(finalString);
			 							mSearchLocationEditText2.setSelection(myCursorPosition);
			 										
			 						}
			 						else
			 						{
			 							// This is a debounce. A pending lookup is cancelled and a
			 							// new one is scheduled, so only a keystroke followed by
			 							// 150 ms of quiet triggers the location lookup.
			 							mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask2);
					 					mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask2, 150L);		 						
			 						}		 										 				
			 					}
			 					else 
			 					{
			 						// When the field is cleared, the suggestion list gets a fresh
			 						// empty adapter, so old matches disappear.
			 						mGeoLocationList = new ArrayList<GeoLocation>();					
				 		        	GeoLocationAdapter gla = new GeoLocationAdapter(mGeoLocationList);
				 		        	mLocationListView2.setAdapter(gla);
			 					}
		 					}
		 				}

		 				public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		 				{
		 				}
		 				
		 				public void onTextChanged(CharSequence s, int start, int before,int count) 
		 				{
		 					
		 				}
		 			});
	        
	        mSearchLocationEditText2.setOnKeyListener(new View.OnKeyListener() 
	        {
		 			public boolean onKey(View v, int keyCode, KeyEvent event) 
		 			{
		 				 
		 		        if (event.getAction() == KeyEvent.ACTION_DOWN) 
		 		        {
		 		            if(keyCode == KeyEvent.KEYCODE_ENTER)
		 		            {       	
		 		            	if(mEnableGoogleAnalytics)
		 		    	    		mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Enter").setLabel("Location Edit Text").build());
		 		            	mProgressbar.setVisibility(View.VISIBLE);
		 		            	
		 		            	mInterceptHorizontalScrolling = true;
		 		            	isChange = true;
		 		            	// Enter uses the first suggestion if there is one. Otherwise it
		 		            	// re-centres on the current search location, and that path
		 		            	// requires mGeoPoint_SearchLocation to be non-null.
		 		            	if(mGeoLocationList != null && mGeoLocationList.size() >= 1)
		 		            	{	 		            		
		 		            		GeoLocation gl = mGeoLocationList.get(0);
		 		            		resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);
		 		            	}	
		 		            	else
		 		            	{		 		            		
		 		            		// GeoPoint holds microdegrees, so dividing by 1e6 gives
		 		            		// degrees. Example: 40712776 becomes 40.712776.
		 		            		resetMap(mGeoPoint_SearchLocation.getLatitudeE6()/1e6, mGeoPoint_SearchLocation.getLongitudeE6()/1e6, mSearchLocation, false, null);
		 		            	}	
		 		            	
		 		                return true;
		 		            }
		 		        }
		 		        return false;
		 		    }
		 		});

				mSearchLocationEditText2.setDrawableClickListener(new DrawableClickListener() 
				{
					public void onClick(DrawablePosition target) 
					{
						switch (target) 
						{
							case RIGHT:
								{
									if(mEnableGoogleAnalytics)
										mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Clear").build());
									mSearchLocationEditText2.setText(""); 
								}
						        break;
								
							default:
								break;
						}
					} 
				});					 		        
	  	        // This is set after the watcher is attached, so the home location goes through the
	  	        // filter and schedules a lookup once.
	  	        mSearchLocationEditText2.setText(mSearchHomeLocation);
	    }
	    
	    // Only one of three location headers is shown: the footer-bar variant, a button, or a
	    // label with a change button.
	    if(mShowNNFooterBar){
		    mSearchLocationContainer2 = (RelativeLayout)findViewById(R.id.NN_search_location_container);
		    mSearchLocationContainer2.setVisibility(View.VISIBLE);	    	
		    mNNSearchLocationContainerButton2 = (RelativeLayout)findViewById(R.id.NN_search_location_container_button);
		    
		    mSearchLocationTextView2 = (TextView)findViewById(R.id.NN_search_location);	
	    	textInputHintLayout2 = (RelativeLayout)findViewById(R.id.text_input_hint);
	    	mNNToggleYellowWhiteButton2 =(ImageButton)findViewById(R.id.NN_yellowwhite_toggle);
	    	textInputHintLayout2.setVisibility(View.INVISIBLE); 
	    	
	    	mNNSearchLocationContainerButton2.setOnClickListener(new View.OnClickListener() 
	        {   
	            @Override
			    public void onClick(View v) 
			    {      
				    if(mEnableGoogleAnalytics)
				    	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Change Location").build());
	            	changeSearchLocation2(); 
			    }
				    
				});   
	    	
	    	mNNSearchLocationContainerButton2.setOnTouchListener(this);
	    	
	    	mNNToggleYellowWhiteButton2.setOnClickListener(new View.OnClickListener() 
		    {   
	            @Override
			    public void onClick(View v) 
			    { 
	            	if(mEnableGoogleAnalytics)
		    	    		mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Toggle Yellow/White").build());
	            	// Any value other than 0, including government (2), toggles to business (0).
	            	if(mPageSearchOptionType == 0)
	            		mPageSearchOptionType = 1;
	            	else
	            		mPageSearchOptionType = 0;
	            	toggleSearchType();
	                // Business focuses the keyword field and forces the soft keyboard open.
	                // Residential shows the input hint instead.
	                if (mPageSearchOptionType == 0)
                    {
	                	mSearchKeyworkEditText2.setText(mSearchKeyword);
	                	textInputHintLayout2.setVisibility(View.INVISIBLE);
                		mSearchKeyworkEditText2.requestFocus();			             // show the soft keyboard
	                	InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(mSearchKeyworkEditText2,InputMethodManager.SHOW_FORCED);
                    }
                    else
                    {
                    	textInputHintLayout2.setVisibility(View.VISIBLE);
                    }        	                
			    } 		    
			});  
	    	
	    	mNNToggleYellowWhiteButton2.setOnTouchListener(this);
	    }
	    else if (mShowLocationButton_or_Label){    
	    	mSearchLocationContainer2 = (RelativeLayout)findViewById(R.id.MY_search_location_container);
		    mSearchLocationContainer2.setVisibility(View.VISIBLE);	    	
	    	mSearchLocationButton2 = (Button)findViewById(R.id.search_location_button);
	    	mSearchLocationButton2.setOnClickListener(new View.OnClickListener() 
	        {   
	            @Override
			    public void onClick(View v) 
			    {   
				    if(mEnableGoogleAnalytics)
				    	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Search Location").build());
	            	mIsSearchListScrollable = false;       	
	            	if(hasSearchCityList)
						changeSearchListLocation2();    	
					else			    	
						changeSearchLocation2();  
			    }
			}); 	    			    		    		    	
	    }	    
	    else{
	    	mSearchLocationContainer2 = (RelativeLayout)findViewById(R.id.search_location_container);
		    mSearchLocationContainer2.setVisibility(View.VISIBLE);	    	
		    mSearchLocationTextView2 = (TextView)findViewById(R.id.search_location);		    
	 	    mMapChangeButton2 = (ImageButton)findViewById(R.id.mapchangebutton);
	 	   mMapChangeButton2.setOnClickListener(new View.OnClickListener() 
	 	      {    @Override
	 	          public void onClick(View v) 
	 	          {   
	 	        	  if(mEnableGoogleAnalytics)
					    	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Change Location").build());
				      // When the location is fixed, the change button is hidden and its clicks do
				      // nothing.
				      if(!mIsSearchLocationFixed)		{
			            mIsSearchListScrollable = false;
			        	if(hasSearchCityList)
								changeSearchListLocation2();    	
			        	else			    	
			        		changeSearchLocation2();
				      }
	 	          }
	 	      });   
	 	      mMapChangeButton2.setOnTouchListener(this);
	 	      
	 	      if(mIsSearchLocationFixed)
	 	    	  mMapChangeButton2.setVisibility(View.GONE); 	    
	    }	    

	    mSearchCloseButton2 = (ImageButton)findViewById(R.id.search_close);
 	    mSearchCloseButton2.setOnClickListener(new View.OnClickListener() 
 	    {    @Override
 	        public void onClick(View v) 
 	        {        
 	        	if(mEnableGoogleAnalytics)
			    	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Close Search").build());
	        	if(hasSearchCityList)
	    			changeSearchListLocation2();    	
	        	else			    	
	        		changeSearchLocation2();
 	        }
 	    });   
 	    mSearchCloseButton2.setOnTouchListener(this); 	      
	    

	    mapHeaderView = (RelativeLayout)findViewById(R.id.header_view); 
	    mapSubHeaderView = (RelativeLayout)findViewById(R.id.sub_header_view);
	    mapFooterView = (RelativeLayout)findViewById(R.id.footer_view);
	    if(mShowFooterView == true)
	    	mapFooterView.setVisibility(View.VISIBLE);
	    else
	    	mapFooterView.setVisibility(View.GONE);
	    
	    subSortMenuView = (LinearLayout) findViewById(R.id.subSortMenuView);	    

	    mRelevanceSortButton  = (ImageView) findViewById(R.id.relevancebutton);
	    mDistanceSortButton  = (ImageView) findViewById(R.id.distancebutton);
	    mAlphabeticalSortButton  = (ImageView) findViewById(R.id.alphabeticalbutton);
	    
	    mRelevanceSortButton.setOnClickListener(new View.OnClickListener() 
	    { 	     
		        @Override
				public void onClick(View v) 
		        {    
		        	if(mEnableGoogleAnalytics)
			    	    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Relevance Sort").build());
		        	// setImageAlpha exists from API 16. Older versions use setAlpha(int). 255
		        	// marks the active sort and 128 dims the others to half.
		        	if (android.os.Build.VERSION.SDK_INT < 16)
		        	{
			        	mRelevanceSortButton.setAlpha(255);
				        mDistanceSortButton.setAlpha(128);
				        mAlphabeticalSortButton.setAlpha(128);
		        	}
		        	else
		        	{
			        	mRelevanceSortButton.setImageAlpha(255);
				        mDistanceSortButton.setImageAlpha(128);
				        mAlphabeticalSortButton.setImageAlpha(128);
		        	}
			        // If loading a button image fails, the previous image stays and the sort still
			        // runs.
			        try
			        {
			        	 mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
					        mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
					        mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
			        }
			        catch(Exception e)
			        {
			        	e.printStackTrace();
			        }
			        catch(OutOfMemoryError outOfMemory)
			        {
			        	System.gc();
			        }
			        // The flag is set before setSelection so that the spinner callback does not
			        // run a second search after the one below.
			        mSortOptionIndex = 0;
			        isFirstBound = true;
			        mImprintListSortSpinner.setSelection(mSortOptionIndex);
		        	searchImprintResult();
				}
			});
	    
	    mDistanceSortButton.setOnClickListener(new View.OnClickListener() 
	    {    @Override
	        public void onClick(View v) 
	        {     
	        	if(mEnableGoogleAnalytics)
				    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Distance Sort").build());
	        	try
	        	{
	        		 mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
	        	     mDistanceSortButton.setImageResource(R.drawable.sort_distance);
	        	     mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);	        		
	        	}
	        	catch(Exception e)
		        {
		        	e.printStackTrace();
		        }
		        catch(OutOfMemoryError outOfMemory)
		        {
		        	System.gc();
		        }
	        	if (android.os.Build.VERSION.SDK_INT < 16)
	        	{
		        	mRelevanceSortButton.setAlpha(128);
			        mDistanceSortButton.setAlpha(255);
			        mAlphabeticalSortButton.setAlpha(128);	        		
	        	}
	        	else
	        	{
		        	mRelevanceSortButton.setImageAlpha(128);
			        mDistanceSortButton.setImageAlpha(255);
			        mAlphabeticalSortButton.setImageAlpha(128);	        		
	        	}
		        mSortOptionIndex = 1;
			    isFirstBound = true;
			    mImprintListSortSpinner.setSelection(mSortOptionIndex);
				searchImprintResult();
	        }
	    });
	    
	    mAlphabeticalSortButton.setOnClickListener(new View.OnClickListener() 
	    {    @Override
	        public void onClick(View v) 
	        {        

	        	if(mEnableGoogleAnalytics)
				    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Alphabetical Sort").build());
	        	try
	        	{
	        		 mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
	   	        	 mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
	   	        	 mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical);	        		
	        	}
	        	catch(Exception e)
		        {
		        	e.printStackTrace();
		        }
		        catch(OutOfMemoryError outOfMemory)
		        {
		        	System.gc();
		        }
	        	if (android.os.Build.VERSION.SDK_INT < 16)
	        	{
		        	mRelevanceSortButton.setAlpha(128);
			        mDistanceSortButton.setAlpha(128);
			        mAlphabeticalSortButton.setAlpha(255);	        		
	        	}
	        	else
	        	{
		        	mRelevanceSortButton.setImageAlpha(128);
			        mDistanceSortButton.setImageAlpha(128);
			        mAlphabeticalSortButton.setImageAlpha(255);	        		
	        	}
		        mSortOptionIndex = 2;
			    isFirstBound = true;
			    mImprintListSortSpinner.setSelection(mSortOptionIndex);
		        searchImprintResult();
	        }
	    });  
		// The three sort buttons are restored from the static index, so a new instance shows the
		// last sort used.
		try{
	        subSortMenuView.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
	        int relevanceAlphaValue = 128, distanceAlphaValue = 128, alphabeticalAlphaValue = 128;
		    if(mSortOptionIndex == 2)
		    {
		    	 alphabeticalAlphaValue = 255;
		        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
		    	mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
		    	mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical);	
		    }	      
		    else  if(mSortOptionIndex == 1)
		    {
		    	 distanceAlphaValue = 255;
		        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
		    	mDistanceSortButton.setImageResource(R.drawable.sort_distance);
		    	mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);	
		    }
		    else
		    {
		    	relevanceAlphaValue = 255;
		        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
		    	mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
		    	mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);	
		    }
		    if (android.os.Build.VERSION.SDK_INT < 16) {
	        	mRelevanceSortButton.setAlpha(relevanceAlphaValue);
		        mDistanceSortButton.setAlpha(distanceAlphaValue);
		        mAlphabeticalSortButton.setAlpha(alphabeticalAlphaValue);	        		
	        	}
	        	else
	        	{
		        	mRelevanceSortButton.setImageAlpha(relevanceAlphaValue);
			        mDistanceSortButton.setImageAlpha(distanceAlphaValue);
			        mAlphabeticalSortButton.setImageAlpha(alphabeticalAlphaValue);	        		
	        	}			       
		}
		catch(Exception e)
        {
        	e.printStackTrace();
        }
        catch(OutOfMemoryError outOfMemory)
        {
        	System.gc();
        }
	    // The banner goes above or below the map, depending on configuration. It starts collapsed
	    // at zero height.
	    if(mShowBanneronBottom)
	    	bannerViewFlipper = (InfoPages_ViewFlipper)((ViewStub)findViewById(R.id.vsBannerViewFlipperBottom)).inflate();
	    else
	    	bannerViewFlipper = (InfoPages_ViewFlipper)((ViewStub)findViewById(R.id.vsBannerViewFlipperTop)).inflate();
	    bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
	    bannerViewFlipper.setOnTouchListener(this);
	    RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
	    bvfPa.height = 0;
	    bannerViewFlipper.setLayoutParams(bvfPa);
	    mBannerSurfView = (SurfaceView)bannerViewFlipper.findViewById(R.id.svBannerViewTop);      // Surface to display banner images
	    // The banner surface is drawn above the map window, and its transparent format lets
	    // uncovered pixels show the map through.
	    mBannerSurfView.setZOrderOnTop(true);                                                    
	    SurfaceHolder sfhTrackHolder = mBannerSurfView.getHolder();
	    sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);	
	    mBannerSurfView.setOnTouchListener(this);
	    mBannerSurfView.setOnClickListener(new View.OnClickListener() 
	    { 	     
		        @Override
				public void onClick(View v) 
		        {        	
		        	if(mEnableGoogleAnalytics)
					    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Banner Select").setLabel("Image 1").build());
		        	// All three selection indices are reset to -1, which means nothing is selected
		        	// before the banner search.
		        	mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
		        	searchImprintBanner(0);
		        }
		    });
	    mGifRunner = new GifRun();	    
	    bannerImgView1 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView1);
	    bannerImgView2 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView2);
	    bannerImgView3 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView3);
	    bannerImgView1.setOnTouchListener(this);
	    bannerImgView2.setOnTouchListener(this);
	    bannerImgView3.setOnTouchListener(this);  
	    bannerImgView1.setOnClickListener(new View.OnClickListener() 
	    { 	     
		        @Override
				public void onClick(View v) 
		        {        	        	
		        	
		        	// A tag such as "b4" selects banner 4. If there is no "b" prefix or the number
		        	// does not parse, this image's own position is used.
		        	int myNum = 0;
		        	try 
		        	{
		        		String viewTagString = bannerImgView1.getTag(R.id.tag_banner_touch).toString();
		        	    if(viewTagString.startsWith("b"))
		        	    	myNum = Integer.parseInt(viewTagString.substring(1));
		        	}
		        	catch (NumberFormatException nfe){}
		        	if(mEnableGoogleAnalytics)
					    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Banner Select").setLabel("Image 1").build());		        	
		        	mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
		        	searchImprintBanner(myNum);		        	
		        	
		        }
		    });
	    bannerImgView2.setOnClickListener(new View.OnClickListener() 
	    {  
		        @Override
				public void onClick(View v) 
		        {        	        		      	

		        	int myNum = 1;
		        	try 
		        	{
		        		String viewTagString = bannerImgView2.getTag(R.id.tag_banner_touch).toString();
		        	    if(viewTagString.startsWith("b"))
		        	    	myNum = Integer.parseInt(viewTagString.substring(1));
		        	}
		        	catch (NumberFormatException nfe){}
		        	if(mEnableGoogleAnalytics)
					    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Banner Select").setLabel("Image 2").build());
		        	mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
		        	searchImprintBanner(myNum);			        	
		        }
		    });
	    bannerImgView3.setOnClickListener(new View.OnClickListener() 
	    { 
		        @Override
				public void onClick(View v) 
		        { 	     		        	        	
		        	int myNum = 2;
		        	try 
		        	{
		        		String viewTagString = bannerImgView3.getTag(R.id.tag_banner_touch).toString();
		        	    if(viewTagString.startsWith("b"))
		        	    	myNum = Integer.parseInt(viewTagString.substring(1));
		        	}
		        	catch (NumberFormatException nfe){}
		        	if(mEnableGoogleAnalytics)
					    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Banner Select").setLabel("Image 3").build());
		        	mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
		        	searchImprintBanner(myNum);	   		        	
		        }
		    });	    
        
        mMapMicButton2 = (ImageButton)findViewById(R.id.mapmicbutton);
		mMapFlipButton = (ImageButton)findViewById(R.id.mapflipbutton);
        mHomeButton2 = (ImageButton)findViewById(R.id.homebutton);
	    mLocationListView2 = (ListView)findViewById(R.id.location_listView);
	    mainKeywordView2 = (LinearLayout)findViewById(R.id.keywordView);
	    if(mShowYellowWhiteInKeywordAuto){
	    	yellowWhiteSearchView2 = (LinearLayout)((ViewStub)findViewById(R.id.vsYellowWhiteSearchView)).inflate();
		    mBusinessButton3 = (ImageView)yellowWhiteSearchView2.findViewById(R.id.businessbutton);
		    mResidentialButton3 = (ImageView)yellowWhiteSearchView2.findViewById(R.id.residentialbutton);
		    mGovernmentButton3 = (ImageView)yellowWhiteSearchView2.findViewById(R.id.governmentbutton);
		    mSubHeaderDivider3 = (ImageView)yellowWhiteSearchView2.findViewById(R.id.subheaderdivider2);
		    mBusinessButton3.setOnClickListener(new View.OnClickListener() 
		    { 
			    @Override
		        public void onClick(View v) 
		        {
			        if(mEnableGoogleAnalytics)
					    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Business").build());
		        	mPageSearchOptionType = 0; 
					toggleSearchType();  					
					// The keyword lookup reruns at once with the new search type, and any pending
					// delayed run is dropped.
					mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
					mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
		        }
		    });
		    mBusinessButton3.setOnTouchListener(this); 
		    
		    mResidentialButton3.setOnClickListener(new View.OnClickListener() 
		    {			      
		        @Override
		        public void onClick(View v) 
		        {			        	
		        	if(mEnableGoogleAnalytics)
					    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Residential").build());
					mPageSearchOptionType = 1; 
					toggleSearchType();
					mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
					mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
		        }
		        
		    });
		    mResidentialButton3.setOnTouchListener(this); 		
		    
		    if( mShowGovernmentButton){			    	
		    	mGovernmentButton3.setVisibility(View.VISIBLE);
			    mSubHeaderDivider3.setVisibility(View.VISIBLE);
			    mGovernmentButton3.setOnClickListener(new View.OnClickListener() 
			    { 
				    @Override
			        public void onClick(View v) 
			        {			        	
				        if(mEnableGoogleAnalytics)
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Goverment").build());
			        	mPageSearchOptionType = 2;
						toggleSearchType();
						mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
						mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
			        }
			    });
			    mGovernmentButton3.setOnTouchListener(this); 
		    }		    
	    }
	    
	    mKeywordListView2 = (ListView)findViewById(R.id.keyword_listView);
	    mainKeywordView2.setVisibility(View.INVISIBLE);
	    imprintSearchMapView = (MapView)findViewById(R.id.imprintSearch_mapview);
        imprintSearchListView = (ListView)findViewById(R.id.imprintSearch_listView);
          
        imprintSearchViewFlipper = (InfoPages_ViewFlipper) findViewById(R.id.mapViewFlipper);
		  
        imprintSearchViewFlipper.setVisibility(View.VISIBLE);
        imprintSearchViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mIsListAnimating = false;
        
        imprintSearchListView.setOnScrollListener(new ListView.OnScrollListener() 
      		{ 
		    // This remembers the first visible row at the last page request. The same scroll
		    // position cannot request the next page twice.
		    private int priorFirst = -1;
     				@Override
     				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
		    	    {	    			
     					
		    	    	// This is a one-shot skip. The location buttons clear the flag so that the
		    	    	// next scroll event is ignored, and then it re-arms itself.
		    	    	if(mIsSearchListScrollable == false)
     					{
		    	    		mIsSearchListScrollable = true;
     						return;
     					}
		    	    	else if(mainKeywordView2.getVisibility() == View.VISIBLE|| mLocationListView2.getVisibility() == View.VISIBLE )
     					{
     						return;
     					}
		    	    	else if(visibleItemCount < 1 || visibleItemCount > totalItemCount)
			    		{    
		    	    		return;
			    		}
		    	    	int firstItemOffsetTop = 0;
		    	    	try
		    	    	{
		    	    		// This is the pixel offset of the first visible row and is negative
		    	    		// once it scrolls under the top edge. If there is no child, it stays
		    	    		// 0.
		    	    		firstItemOffsetTop = view.getChildAt(0).getTop();
		    	    	}
		    	    	catch(Exception e)
		    	    	{		    	            	   			  		    	    	
		    	    	}
	    	    		
		    	        try
			    		{    	    
			    			// A first row more than 10 px out of view counts as scrolled past.
			    			// Example: top -25 with firstVisibleItem 3 selects 4.
			    			if(firstItemOffsetTop < -10)
			    				mSelectedImprintIndex = (firstVisibleItem+1);
			    			else
			    				mSelectedImprintIndex = firstVisibleItem;
		    	        	// Past the first row the sort menu slides away, and at the top it
		    	        	// slides back. mIsListAnimating prevents a new animation from starting
		    	        	// mid-flight. Visibility changes only when the animation ends.
		    	        	if(mSelectedImprintIndex > 0){
		    	        		if(subSortMenuView.getVisibility() != View.GONE ){
		    	        			if(!mIsListAnimating){
			    	        			mIsListAnimating = true;
				    	        		Animation animFadein = AnimationUtils.loadAnimation(ProfileMapActivity.this,R.anim.slide_bottom_top);
				    	        		animFadein.setAnimationListener(new Animation.AnimationListener() {
				    			        	@Override public void onAnimationEnd(Animation paramAnimation) {
				    			        		runOnUiThread(new Runnable() {
				    						        @Override
				    						            public void run() {
						    			        		subSortMenuView.setVisibility(View.GONE);
						    			        		mIsListAnimating =false;
				    						            }
				    						       });
				    			        	}
				    				        @Override public void onAnimationRepeat(Animation paramAnimation) {}
				    				        @Override public void onAnimationStart(Animation paramAnimation) {}
				    			    		});		    	    	 
				    	        		subSortMenuView.startAnimation(animFadein);		    	    			
		    	        			}
		    	    	       }
		    	        		else{
		    	        			subSortMenuView.clearAnimation();
		    	        		}
		    	        	}
		    	        	else{
		    	        		if(subSortMenuView.getVisibility() != View.VISIBLE){
		    	        			if(!mIsListAnimating){
			    	        			mIsListAnimating = true;
				    	        		Animation animFadein = AnimationUtils.loadAnimation(ProfileMapActivity.this,R.anim.slide_top_bottom);
				    	        		animFadein.setAnimationListener(new Animation.AnimationListener() {
				    			        	@Override public void onAnimationEnd(Animation paramAnimation) {
				    			        		runOnUiThread(new Runnable() {
				    						        @Override
				    						            public void run() {
						    			        		subSortMenuView.setVisibility(View.VISIBLE);
						    			        		mIsListAnimating =false;
				    						            }
				    						       });
				    			        	}
				    				        @Override public void onAnimationRepeat(Animation paramAnimation) {}
				    				        @Override public void onAnimationStart(Animation paramAnimation) {}
				    			    		});		    	    	 
				    	        		subSortMenuView.startAnimation(animFadein);		    	    			
		    	        			}
		    	    	       }
		    	        		else{
		    	        			subSortMenuView.clearAnimation();
		    	        		}  	    	        		
		    	        	}
		    	        	mPrevScrolledImprintIndex = mSelectedImprintIndex;
		    	        	mSelectAnnotationIndex = -1;
		    	        	// The next page is requested only while fewer results are loaded than
		    	        	// the total, the last row is visible, and no fetch is running.
		    	        	if(mMaxTotalImprintCount > mImprintList.size())
		    	        	{
	    	        			if (priorFirst != firstVisibleItem) 
	    	        			{
		    	        			if(visibleItemCount + firstVisibleItem >= totalItemCount && !isRetrievingData)
		    	        			{		    	        				
		    	            			priorFirst = firstVisibleItem;
		    	        				mProgressbar.setVisibility(View.VISIBLE);
		    		    		  		String pageOldItem = "&p=" + currentPageNumber;
		    		    		  		currentPageNumber++;
		    		    		  		fetchedAnnotationNumber = 0;
		    		    		  		fetchedPageNumber = 0;
		    		    		  		String pageNewItem = "&p=" + currentPageNumber;
		    		    		  		// The page parameter in the URL is bumped in place.
		    		    		  		// Example: "&p=2" becomes "&p=3". "&p=" contains no regex
		    		    		  		// metacharacters, so replaceAll matches it literally.
		    		    		  		mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageOldItem, pageNewItem);		    		    		  		
		    	        				// The list is disabled while the next page loads.
		    	        				imprintSearchListView.setEnabled(false);
		    	        				updateResponseSearchResultDataAsyn(mDataRetrievedURL);
		    	        			}
	    	        			}
		    	        	}
		    	        }
		    	        catch(Exception e)
			    		{
		    	        	e.printStackTrace();
			    		}
		    	    }

	      	
     				public void onScrollStateChanged(AbsListView view, int scrollState)
		    	    {
		    	    	// Only on tablets, once scrolling stops, the map annotations are rebuilt
		    	    	// around the selected row. The box boundary is fixed for every sort except
		    	    	// distance.
		    	    	if (scrollState == SCROLL_STATE_IDLE && mIsTabletApp ) 
		    	    	{
		    	    		boolean isBoxBoundaryFixed = (mSortOptionIndex == 1) ? false : true;
		    	    		
  		   	  		 		imprintSearchMapView.invalidate();
	    	    	        setupMapAnnotation(mImprintList, mSelectedImprintIndex, isBoxBoundaryFixed);
		    	    	}
		    	    }
	   
	            });
        	
        mImprintListSortSpinner = (Spinner)findViewById(R.id.sortSpinner);      
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The index of each entry in this array becomes mSortOptionIndex, so the array must list
		// relevance, distance and alphabetical in that order.
		String[] sortOrderArray = getApplication().getResources().getStringArray(R.array.SortOrders);
		for(int is = 0; is < sortOrderArray.length; is++)
		    adapter.add(sortOrderArray[is]);
		mImprintListSortSpinner.setAdapter(adapter);
		mImprintListSortSpinner.setPrompt(getString(R.string.selectLabel));
		mImprintListSortSpinner.setOnTouchListener(this);
		mImprintListSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{				    				
				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Spinner Category").setAction("click").setLabel("Sort Select").build());
				    mSortOptionIndex = pos;
				    int relevanceAlphaValue = 128, distanceAlphaValue = 128, alphabeticalAlphaValue = 128;
				    try{
					    if(mSortOptionIndex == 2)
					    {
					    	 alphabeticalAlphaValue = 255;
					        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
					    	mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
					    	mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical);	
					    }
					    else  if(mSortOptionIndex == 1)
					    {
					    	 distanceAlphaValue = 255;
					        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
					    	mDistanceSortButton.setImageResource(R.drawable.sort_distance);
					    	mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);	
					    }
					    else
					    {
					    	relevanceAlphaValue = 255;
					        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
					    	mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
					    	mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);	
					    }
					    if (android.os.Build.VERSION.SDK_INT < 16) {
			    	        	mRelevanceSortButton.setAlpha(relevanceAlphaValue);
			    		        mDistanceSortButton.setAlpha(distanceAlphaValue);
			    		        mAlphabeticalSortButton.setAlpha(alphabeticalAlphaValue);	        		
			    	        	}
			    	        	else
			    	        	{
			    		        	mRelevanceSortButton.setImageAlpha(relevanceAlphaValue);
			    			        mDistanceSortButton.setImageAlpha(distanceAlphaValue);
			    			        mAlphabeticalSortButton.setImageAlpha(alphabeticalAlphaValue);	        		
			    	        	}			       
				    }
					catch(Exception e)
			        {
			        	e.printStackTrace();
			        }
			        catch(OutOfMemoryError outOfMemory)
			        {
			        	System.gc();
			        }
					// A selection made by the user hides the spinner again and searches. A
					// selection made by code only clears the flag.
					if(!isFirstBound)
					{
						mImprintListSortSpinner.setVisibility(View.GONE);
						searchImprintResult();
					}
					isFirstBound = false;
				}
		    
		    public void onNothingSelected(AdapterView<?> parent) {

		    }

		});
        
        // The stored sort is restored without triggering a search, and the spinner stays hidden.
        // The sort buttons are its visible substitute.
        isFirstBound = true;
        mImprintListSortSpinner.setSelection(mSortOptionIndex);
        mImprintListSortSpinner.setVisibility(View.GONE);               
		imprintSearchMapView.setBuiltInZoomControls(true);
		imprintSearchMapView.getZoomButtonsController().setOnZoomListener(this);
		mc = imprintSearchMapView.getController();		
        
        // When opened from the list view, the flipper starts on its second child.
        if(mIsFromListView)
	    	imprintSearchViewFlipper.showNext();
        
		// This one location gets a fixed display string instead of mSearchLocation.
		if(mSearchLocation.equalsIgnoreCase("Hagatna, GU"))
        {
			if(mShowLocationButton_or_Label)
				mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
			else
				mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
        }
        else
        {
        	if(mShowLocationButton_or_Label)
        		mSearchLocationButton2.setText(mSearchLocation);
			else
				mSearchLocationTextView2.setText(mSearchLocation);
        }
        // Focus switches the screen into keyword entry. It hides the banner, opens the keyword
        // panel, stops horizontal swipe interception and hides the footer in portrait. It also
        // selects all text so that typing replaces it, and runs a lookup at once.
        mSearchKeyworkEditText2.setOnFocusChangeListener(new View.OnFocusChangeListener() 
	    {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus)
	        {
	            if(hasFocus)
	            {	  	            	
	            	if(mBannerSurfView.getVisibility() == View.VISIBLE)
		    			mBannerSurfView.setVisibility(View.INVISIBLE);
	            	
	                mSearchKeyworkEditText2.setCompoundDrawables(null, null, mEditTextDrawablRight, null);
	            	HideBannerCircularPost();
	            	mainKeywordView2.setVisibility(View.VISIBLE);
	            	mInterceptHorizontalScrolling = false;
	            	resetlocationEdit();        
	            	if(mIsPortrait)
	            		mapFooterView.setVisibility(View.GONE);
	            	mSearchKeyworkEditText2.selectAll();
	            	mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);	            	
	            }
	            else
	            {          	           	  
	                mSearchKeyworkEditText2.setCompoundDrawables(null, null, null, null);
	            }
	        }
	    });
        
        mSearchKeyworkEditText2.addTextChangedListener(new TextWatcher() 
        {		 				
		 				public void afterTextChanged(Editable s)
		 				{		 					
		 					// This uses the same 150 ms debounce as the location field, so only
		 					// the last keystroke triggers the keyword lookup.
		 					mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
		 					mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask2, 150L);
		 				}

		 				public void beforeTextChanged(CharSequence s, int start, int count,int after) {					
		 				}
		 				
		 				public void onTextChanged(CharSequence s, int start, int before,int count) 
		 				{
		 				}
		 			});
	        
        mSearchKeyworkEditText2.setOnKeyListener(new View.OnKeyListener() 
        {
	 			public boolean onKey(View v, int keyCode, KeyEvent event) 
	 			{
	 		        if (event.getAction() == KeyEvent.ACTION_DOWN) 
	 		        {
	 		            if(keyCode == KeyEvent.KEYCODE_ENTER)
	 		            { 	     
	 		               if(mEnableGoogleAnalytics)
	 		    	    		 mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Enter").setLabel("Keyword Edit Text").build());

	 		                mInterceptHorizontalScrolling = true;
	 		                // A new search clears the selection and hides the list until results
	 		                // arrive.
	 		                mSelectedImprintIndex = -1;
	 		                imprintSearchListView.setVisibility(View.GONE);
	 		                // When configured, every new keyword search resets to relevance
	 		                // without a second search being fired from the spinner.
	 		                if(mAlwaysDefaultRelevance)
	 		                {
			 		        	try
						        {
			 		        		mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
				        	        mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
				        	        mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
						        }
						        catch(Exception e)
						        {
						        	e.printStackTrace();
						        }
						        catch(OutOfMemoryError outOfMemory)
						        {
						        	System.gc();
						        }
			        	        if (android.os.Build.VERSION.SDK_INT < 16)
			        	        {
			    		        	mRelevanceSortButton.setAlpha(255);
			    			        mDistanceSortButton.setAlpha(128);
			    			        mAlphabeticalSortButton.setAlpha(128);
			        	        }
			        	        else
			        	        {
			    		        	mRelevanceSortButton.setImageAlpha(255);
			    			        mDistanceSortButton.setImageAlpha(128);
			    			        mAlphabeticalSortButton.setImageAlpha(128);
			        	        }

						        mSortOptionIndex = 0;
							    isFirstBound = true;
							    mImprintListSortSpinner.setSelection(mSortOptionIndex);
	 		                }
	 		               searchImprintResult();	            
	 		                
	 		                return true;
	 		            }
	 		        }
	 		        return false;
	 		    }
	 		});

	        mSearchKeyworkEditText2.setDrawableClickListener(new DrawableClickListener() 
			{
				public void onClick(DrawablePosition target) 
				{
					switch (target) 
					{
						case RIGHT:
							{
								if(mEnableGoogleAnalytics)
									mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Clear").build());
								mSearchKeyworkEditText2.setText(""); 
							}
					        break;
							
						default:
							break;
							
					}
				} 
			});			
	  	        // This is set after the watcher is attached, so the initial keyword schedules a
	  	        // lookup.
	  	        mSearchKeyworkEditText2.setText(mSearchKeyword);   
	    mLocationListView2.setVisibility(View.INVISIBLE);    
	    
	    if(hasSearchCityList)
	    {
	    	mMapChangeButton2.setVisibility(View.VISIBLE);
	    	mSearchCloseButton2.setVisibility(View.INVISIBLE);
	    }

        // Start Speech Recognition
        try{
	        mMapMicButton2.setOnTouchListener(this);
	        PackageManager pm = getPackageManager();
	        if (pm != null)
	        {
	            // If no installed activity handles speech recognition, the mic button is disabled.
	            // Any exception here leaves the button without a click handler.
	            List<ResolveInfo> actvities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
	            if (actvities.size() > 0)
	            {
	            	mMapMicButton2.setOnClickListener(new View.OnClickListener() 
	                {				    	 	  	  	
						@Override
						public void onClick(View v) 
						{
				      		if(mEnableGoogleAnalytics)
				      	    	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("MapMic").build());
				      		mProgressbar.setVisibility(View.VISIBLE);
			    	 		// The worker thread only posts the task back to mAppDataHandler. That
			    	 		// handler was created with the activity, so the task runs on the UI
			    	 		// thread.
			    	 		new Thread()
			   	 			{
			    	 			public void run()
			   	 				{
			    	 				mAppDataHandler.post(mVoiceRecognitionTask);
			    	 			}
			   	 			}.start();
			    	 	}
			    });
	            }
	            else
	            	mMapMicButton2.setEnabled(false);
	        }
	        else
	        	mMapMicButton2.setEnabled(false);
        } catch (Exception e) {}

        mHomeButton2.setOnClickListener(new View.OnClickListener() 
        {    @Override
        	 public void onClick(View v) 
        	{     	
        		if(mEnableGoogleAnalytics)
    		        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Home").build());
 	        	goMyLocation2();   	    
        	}
        });     
        mHomeButton2.setOnTouchListener(this);
        
		mMapFlipButton.setOnClickListener(new View.OnClickListener() 
		{    @Override
		 	 public void onClick(View v) 
			 {    	    	
				if(mEnableGoogleAnalytics)
				    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("MapListFlip").build());
	    		mapViewFlipClick(v);		
			}
		});
		
		mMapFlipButton.setOnTouchListener(this);
	    // The top header drawable is loaded only for a positive resource id.
	    if(mIsDrawableTop && headerDrawableTopID > 0)
	    {
	    	headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);	    		
	    } 
	    if(mIsDrawableTop)
		{
	    	if(this.mIsSearchTopLogoShown)   			
	    		mTopHeaderLogo2.setVisibility(View.VISIBLE);
	    	else
	    		mTopHeaderLogo2.setVisibility(View.GONE);
		}
	    else
	    {
	    	mTopHeaderLogo2.setVisibility(View.GONE);
	    }
	    
	    if(mIsDrawableLeft)
	    	mLeftHeaderLogo2.setVisibility(View.VISIBLE);
	    else
	    	mLeftHeaderLogo2.setVisibility(View.GONE);
	    
	    if(this.mIsMicButtonShown)	
	    {
	    	// For one package name, the mic is hidden when the screen was opened from the list
	    	// view.
	    	if(mIsFromListView && this.getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
	    		mMapMicButton2.setVisibility(View.GONE);
	    	else
	    		mMapMicButton2.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	mMapMicButton2.setVisibility(View.GONE);
	    }	    
	    resetMapFooterView();
	}

}
