/*
 * Keeps the search state of a map activity and three adapters that fill its lists. The static
 * fields hold the current keyword, search and home locations (in millionths of a degree), sort
 * choice and mode, so other code can read them without an instance. ShortcutGridAdapter shows
 * labelled images; tapping a label or an image copies the matching search text into the keyword
 * field and runs imprintSearch. KeywordListAdapter lists keyword strings; a tap stores the keyword
 * in preferences, can reset sorting to relevance, and starts a search. ImprintSearchListAdapter
 * draws result rows; a tap either opens a profile activity on tablets or starts location updates
 * and loads category results on pager screen 2.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener{

	/**
	 * Prefix for the bundle keys sent to the profile activity, such as PROJECT_TAG +
	 * "_SearchLocation".
	 */
	private String PROJECT_TAG;
	/**
	 * Prefix for the preference keys written when a keyword is picked, such as PROJECT_PREFIX +
	 * "SearchKeyword".
	 */
	public static String PROJECT_PREFIX;

	/**
	 * Starts empty and is replaced by a shortcut's search text or a picked keyword before a search
	 * runs.
	 */
	public static String   mSearchKeyword = "";
	
	public static String   mSearchLocation;
	
	public static String   mSearchHomeLocation;

	/**
	 * Home coordinates are stored as ints in millionths of a degree and divided by 1000000.0 when
	 * a GeoLocation is built, so 45500000 becomes 45.5.
	 */
	public static int   mSearchHomeLocationLongitudeE6;

	public static int   mSearchHomeLocationLatitudeE6;
	

	/**
	 * Written to preferences under PROJECT_PREFIX + "SortOptionIndex"; 0 is the relevance choice,
	 * set whenever mAlwaysDefaultRelevance is on and a keyword is picked.
	 */
	public static int      mSortOptionIndex       = 0;
	
	public static GeoPoint mGeoPoint_SearchLocation;
	
	public static boolean mIsCurrentMode = false;
	
	/**
	 * ShortcutGridAdapter uses these column counts to find the first and last grid rows when
	 * padding cells.
	 */
	public static int mShortcutCoumnNumbersInPortrait = 3;

	public static int mShortcutCoumnNumbersInLandscape = 5;
	

	/**
	 * Parallel arrays indexed by grid position: the label shown, the keyword searched and the
	 * drawable name of the image. The label array sets the grid size, so the other two must be at
	 * least as long.
	 */
	String[] mImageButtonDisplayTextList;
	String[] mImageButtonSearchTextList;
	String[] mImageButtonSourceList;

	HorizontalPager mPager;

	SharedPreferences mAppPrefs;

	LocationListener mLocationNetworkListener;

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	/**
	 * Passed to the profile activity as "PageSearchType"; reset to 0 whenever a shortcut is
	 * tapped.
	 */
	int mPageSearchOptionType = 0;
	
	boolean mHasHomeCityWhite = true;

	/**
	 * Set to true just before the sort spinner selection is changed from code in
	 * KeywordListAdapter.
	 */
	private boolean isFirstBound = true;

	/**
	 * Holds the tapped result row, or -1 for none; a keyword tap away from screen 0 resets it to
	 * -1.
	 */
	int mSelectedImprintIndex = -1;
	int mSelectAnnotationIndex = -1;
	/**
	 * Page of category results to load; reset to 0 before each category search started by a result
	 * tap.
	 */
	int loadingCategoryPageNumber = 0;
	
	boolean isLocationForDirections = false;

	private boolean mIsPortrait = true;

	/**
	 * Imprint last tapped in the results list, used for the profile bundle and the category list
	 * URL.
	 */
	private Imprint myImprint = null;

	/**
	 * Decides what a result tap does: open the profile activity when true, otherwise load
	 * categories in the pager.
	 */
	private boolean mIsTabletApp = false;

	

	private boolean mShowQRCodeReader = false;

	private boolean mShowGovernmentButton = false;

	private boolean mShowNNFooterBar = false;

	/**
	 * With mShowGovernmentButton and mShowQRCodeReader, these flags decide the extra top padding
	 * of the shortcut grid's first row.
	 */
	private boolean mHasWhiteResultsr = false;

	private boolean mShowYellowWhiteInHeader = false;
	private boolean mAlwaysDefaultRelevance = false;
	/**
	 * When true, the profile activity gets the default home location as its search home location
	 * instead of one built from the static coordinates.
	 */
	private boolean mIsSearchLocationFixed = false;
	
	private ListView imprintSearchListView;
	private Spinner mImprintListSortSpinner;
	private LocationManager mLocationManager;
	private GeoLocation ls_DefaultHomeLocation;
	
	/**
	 * The two keyword fields are kept in step: a keyword pick writes the same text into both.
	 */
	private ClearableEditText mSearchKeyworkEditText2;
	private ClearableEditText mSearchKeyworkEditText;
	
	private ImageButton mNNToggleYellowWhiteButton2;
	private ImageButton mNNToggleYellowWhiteButton;
	
	/**
	 * The selected sort button is drawn at alpha 255 and the others at 128.
	 */
	ImageView mRelevanceSortButton;
	ImageView mDistanceSortButton;
	ImageView mAlphabeticalSortButton;

	/**
	 * Adapter over a list of Imprint results that also handles taps on its rows.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater = (LayoutInflater) MainWithPagers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ImprintSearchListAdapter(ArrayList<Imprint> items) {
        	mItems      = items;
        }

    	@Override
		public int getCount() {
			// A null list shows as empty.
			return mItems == null ? 0 : mItems.size();
		}

        @Override
		public Object getItem(int position) {
			return mItems == null ? null : mItems.get(position);
		}

        @Override
		public long getItemId(int position) {
			return position;
		}
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	IP_Classes.ViewImprintHolder holder;
        	View v = convertView;
            
        	// Only new rows are inflated and have their views cached in a holder under
        	// R.id.tag_imprint; recycled rows reuse that holder.
        	if (v == null) {
        		v = mInflater.inflate(R.layout.simple_list_row, null);
        		holder = new IP_Classes.ViewImprintHolder();
        		
        		holder.idxTextView      = (TextView)  v.findViewById(R.id.simpleRowIdxTextView);
        		holder.nameTextView = (TextView)  v.findViewById(R.id.text_name);
        		holder.typeTextView      = (TextView)  v.findViewById(R.id.timeStampTextView);
        		holder.addressTextView = (TextView)  v.findViewById(R.id.text_address);
        		holder.phoneTextView = (TextView)  v.findViewById(R.id.text_phone);
        		holder.distanceTextView      = (TextView)  v.findViewById(R.id.annotationList_Distance);
        		holder.poundTextView      = (TextView)  v.findViewById(R.id.annotationList_PoundTextView);
        		holder.arrowImageView      = (ImageView)  v.findViewById(R.id.routeDirectionImageView);
        		holder.colorImageView      = (ImageView)  v.findViewById(R.id.colorImageView);
        		v.setTag(R.id.tag_imprint, holder); 
            
        		
            
            } else {
            	holder = (IP_Classes.ViewImprintHolder) v.getTag(R.id.tag_imprint); 
            }
            
            // Rows outside the list bounds are returned unchanged, keeping whatever a recycled
            // view last showed.
            if (position >= 0 && position < mItems.size()) {
            	
            	Imprint item = mItems.get(position);
            	
            	// Shows a one-based index, so position 0 displays 1.
            	holder.idxTextView.setText((position+1)+"");        
            	holder.typeTextView.setText("\u00A0"+item.getType());
            	holder.nameTextView.setText(item.getName());         	
            	
            	// White listings and items whose special feed is "YES" show a phone line instead
            	// of an address; the number gets a "Ph: " prefix and the line stays blank when the
            	// number is null or empty. Each branch sets both visibilities, so a recycled row
            	// never keeps the other layout.
            	if(item.isWhiteListing() || "YES".equals(item.getSpecialFeed())){
            		holder.addressTextView.setVisibility(View.GONE);
            		holder.phoneTextView.setVisibility(View.VISIBLE);
            		if(item.getPhoneNumber()==null || "".equals(item.getPhoneNumber())){
            			holder.phoneTextView.setText("");
            		}else{
            			holder.phoneTextView.setText("Ph: "+ IP_Methods.getPhoneNumberString(item.getPhoneNumber()));
            		}
            	}
            	else{
            		holder.addressTextView.setVisibility(View.VISIBLE);
            		holder.phoneTextView.setVisibility(View.GONE);
            		holder.addressTextView.setText(item.getAddressForSearchResultDisplay());
            	}
            	
            	// The distance shows only when its string is non-empty; the arrow and pound views
            	// are hidden in both branches.
            	if(!"".equals(item.getDistanceString()) ){
            		holder.distanceTextView.setVisibility(View.VISIBLE);
            		holder.arrowImageView.setVisibility(View.INVISIBLE);
            		holder.poundTextView.setVisibility(View.INVISIBLE);
                	holder.distanceTextView.setText(item.getDistanceString());            	
            	}
            	else{
            		holder.arrowImageView.setVisibility(View.INVISIBLE);
            		holder.poundTextView.setVisibility(View.INVISIBLE);
            		holder.distanceTextView.setVisibility(View.INVISIBLE);
            		holder.distanceTextView.setText("");  
            	}
            	
            	
            	// Uses the same white-listing rule as the address choice to pick the white or
            	// yellow colour image.
            	if(item.isWhiteListing() || "YES".equals(item.getSpecialFeed()) ){
            		holder.colorImageView.setImageResource(R.drawable.white_pages_color);
            	}
            	else{
            		holder.colorImageView.setImageResource(R.drawable.yellow_pages_color);
            	}
            
            
            }
            
            return v;
        }
        
        /**
         * Records the tapped result, clears the annotation selection and hides the banner, then
         * branches on mIsTabletApp.
         */
        @Override
        @SuppressLint("NewApi")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
			// Sends a tracking event only when tracking is enabled.
			if(mEnableGoogleAnalytics){
				// Build and send an Event
				mTracker.send(new HitBuilders.EventBuilder().
						setCategory("AdapterViews Category").
						setAction("Item Click").
						setLabel("Search Results").
						build());
			}
        	
        	
        	myImprint = mItems.get(position);
        	mSelectedImprintIndex = position;
        	mSelectAnnotationIndex = -1;
        	
        	HideBannerCircularPost();
        	
    		if(mIsTabletApp){

    			// Builds locations from the static coordinates by dividing by 1000000.0, so
    			// latitude 37774900 becomes 37.7749. mGeoPoint_SearchLocation must be set before a
    			// tap here.
    			GeoLocation ls_SearchHomeLocation = new GeoLocation(mSearchHomeLocation, (mSearchHomeLocationLatitudeE6/1000000.0), (mSearchHomeLocationLongitudeE6/1000000.0)); 
        		GeoLocation ls_SearchLocation = new GeoLocation(mSearchLocation, (mGeoPoint_SearchLocation.getLatitudeE6()/1000000.0), (mGeoPoint_SearchLocation.getLongitudeE6()/1000000.0)); 
				
				Intent mIntent = new Intent(MainWithPagers.this, ImprintProfileTabActivity.class);
    			
				// Starts from the imprint's own bundle and adds the locations, keyword, category
				// list URL, search type, mode and home-city flag.
				Bundle b = myImprint.toBundle();
				
				b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", ls_DefaultHomeLocation);
				
				if(mIsSearchLocationFixed){
    			b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_DefaultHomeLocation);	
				}else{
    			b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);
				}
				
    			b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);
    		    b.putString(PROJECT_TAG+"_SearchKeyword", mSearchKeyword);
				b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(myImprint.getName()));
				b.putInt("PageSearchType", mPageSearchOptionType);
				b.putBoolean(PROJECT_TAG+"_CurrentMode", mIsCurrentMode);
				b.putBoolean("has_city_white", mHasHomeCityWhite);
				
    			mIntent.putExtras(b);
    			
    			// The profile is started for a result with request code 9012, so its reply comes
    			// back through onActivityResult.
    			startActivityForResult(mIntent, 9012);
    		}else{
    			
    			// Marks that location updates are being requested for directions.
    			isLocationForDirections = true;
    			
			try {
				// With fine location granted, each enabled provider's listener is removed before
				// it is registered again, so repeated taps do not stack registrations. GPS reports
				// to this activity and the network provider to mLocationNetworkListener, both with
				// 0 ms and 0 m so every fix is delivered.
				int permissionCheck = ContextCompat.checkSelfPermission(MainWithPagers.this,Manifest.permission.ACCESS_FINE_LOCATION);
			    if (permissionCheck == PackageManager.PERMISSION_GRANTED) { 
					  if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				    	   mLocationManager.removeUpdates( MainWithPagers.this );
				    	   mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, MainWithPagers.this);	
						}
				    if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				   		mLocationManager.removeUpdates( mLocationNetworkListener );
				   		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
					}
			    }
			    else if (!ActivityCompat.shouldShowRequestPermissionRationale(MainWithPagers.this,Manifest.permission.ACCESS_FINE_LOCATION)) {
			    	if(!isFinishing()){
			    		ActivityCompat.requestPermissions(MainWithPagers.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},45356);    
			    	}
	    		} else {
	    			ActivityCompat.requestPermissions(MainWithPagers.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},45356);		
			    }
			}catch(Exception ex){  
				ex.printStackTrace();
			}
				
    			// Resets paging, starts the category search for the tapped imprint and scrolls the
    			// pager to screen 2 with animation.
    			loadingCategoryPageNumber = 0;
    			
    			searchImprintCategoryList();
    			
    			mPager.setCurrentScreen(2, true);
    			
    		}
    		
        }
    }

	/**
	 * Grid of shortcut cells built from the three parallel string arrays.
	 */
	class ShortcutGridAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater = (LayoutInflater) MainWithPagers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        
        public ShortcutGridAdapter(Context c) {
        	mContext = c;
		}
        
        @Override
		public int getCount() {
        	// A null label array gives an empty grid.
        	return mImageButtonDisplayTextList == null ? 0 : mImageButtonDisplayTextList.length;
		}

        @Override
		public Object getItem(int position) {
			return position;
		}

        @Override
		public long getItemId(int position) {
			return position;
		}

        
                
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			
            View v = convertView;
            IP_Classes.ShortcutGridHolder holder;

            // Only new cells are inflated and have their label and image cached under
            // R.id.tag_shortcut; recycled cells reuse that holder.
            if (v == null) {
            	new View(mContext);
            	v = mInflater.inflate(R.layout.grid_item, null);
        		holder = new IP_Classes.ShortcutGridHolder();
        		
        		holder.gridItemLabel      = (TextView)  v.findViewById(R.id.iGridItemLabel);
        		holder.gridItemImage      = (ImageView)  v.findViewById(R.id.iGridItemImage);
                v.setTag(R.id.tag_shortcut, holder);
            } else {
            	holder = (IP_Classes.ShortcutGridHolder) v.getTag(R.id.tag_shortcut);
            }
            
            
            if (position >= 0 && position < mImageButtonDisplayTextList.length) {
            	
            	// Copied to a final local for the click listeners, which are replaced on each bind
            	// so a recycled cell searches for its new position.
            	final int gridItemPosition = position;
    			holder.gridItemLabel.setText(mImageButtonDisplayTextList[position]);
    			
    			try{
    			// The resource id is looked up from this position's drawable name. On an exception
    			// the trace is printed, and on OutOfMemoryError System.gc is called; either way a
    			// recycled cell keeps its earlier image.
    			int resId = IP_Methods.getResId(mContext, "drawable", mImageButtonSourceList[position]);
    			holder.gridItemImage.setImageResource(resId);
    			}catch(Exception ex){
    				ex.printStackTrace();	
    			}catch(OutOfMemoryError ex){
    				System.gc();
    			}
            	
    			// Label and image taps act the same, differing only in the tracking label: set the
    			// keyword and field text, reset the search option type, switch both toggle buttons
    			// to the white pages image when the footer bar is shown, then run imprintSearch.
    			holder.gridItemLabel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(mEnableGoogleAnalytics){
              				mTracker.send(new HitBuilders.EventBuilder().
              						setCategory("Button Category").
              						setAction("click").
              						setLabel("Shortcut: Text").
              						build());
              			}
						
						mSearchKeyword = mImageButtonSearchTextList[gridItemPosition];
						mSearchKeyworkEditText.setText(mSearchKeyword);
						mPageSearchOptionType = 0;
					
						
					
						try{
							if(mShowNNFooterBar){
								mNNToggleYellowWhiteButton.setImageResource(R.drawable.whitepages);
								mNNToggleYellowWhiteButton2.setImageResource(R.drawable.whitepages);
							}
		            		}catch(Exception ex){
		            			ex.printStackTrace();
		            		}catch(OutOfMemoryError ex){
		            			System.gc();
		            		}
		            		
						imprintSearch();
					}
				});
    			
    			
    			holder.gridItemImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(mEnableGoogleAnalytics){
	          				mTracker.send(new HitBuilders.EventBuilder().
	          						setCategory("Button Category").
	          						setAction("click").
	          						setLabel("Shortcut: Image").
	          						build());
	          			}
						
						mSearchKeyword = mImageButtonSearchTextList[gridItemPosition];
						mSearchKeyworkEditText.setText(mSearchKeyword);				
						mPageSearchOptionType = 0;
						
						
					
						
						try{
							if(mShowNNFooterBar){
								mNNToggleYellowWhiteButton.setImageResource(R.drawable.whitepages);
								mNNToggleYellowWhiteButton2.setImageResource(R.drawable.whitepages);
							}
		            		}catch(Exception ex){
		            			ex.printStackTrace();
		            		}catch(OutOfMemoryError ex){
		            			System.gc();
		            		}
						
						imprintSearch();
					}
				});
    			
    			// Picks the column count for the current orientation.
    			int columnNumbers = mShortcutCoumnNumbersInPortrait;

    			if(!mIsPortrait){
    				columnNumbers = mShortcutCoumnNumbersInLandscape;
    			}
    			
    			DisplayMetrics dm = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
    			
    			int vTopPadding = 0;
		        int vBottomPadding = 0;
		        
		        // Extra padding is added only with more than 12 shortcuts. lastRowIndex is the
		        // zero-based row of the last item: with 14 items and 3 columns it is 13 / 3 = 4.
		        if(mImageButtonDisplayTextList.length>12){
		        	int lastRowIndex = (mImageButtonDisplayTextList.length-1) / columnNumbers;
		        	
		        	// First-row cells get 40 dp of top padding, or 60 dp on tablets, when any
		        	// header button is shown, and 10 dp otherwise; density converts dp to pixels,
		        	// so 40 dp at density 2.0 is 80 px.
		        	if(position<columnNumbers){		
		        		
		        		if(mShowGovernmentButton || mShowQRCodeReader || (mHasWhiteResultsr&&mShowYellowWhiteInHeader) ){
		        			vTopPadding = (int)(40*dm.density);
		        			if(mIsTabletApp){
		        				vTopPadding = (int)(60*dm.density);
		        			}
		        		}else{
		        			vTopPadding = (int)(10*dm.density);
		        		}
		        		
		        	}else if(position>(lastRowIndex*columnNumbers)){
		        		vBottomPadding = (int)(14*dm.density);
		        	}
		        }

		        // Padding is set on every bind, so a recycled cell loses the padding of its
		        // previous position.
		        v.setPadding(0,vTopPadding,0,vBottomPadding);
		        
            
            }
            
            return v;
        }

        
    }
	
	
	/**
	 * Lists keyword strings and runs a search for the one tapped.
	 */
	class KeywordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<String> mItems;
        private final LayoutInflater mInflater = (LayoutInflater) MainWithPagers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        
        public KeywordListAdapter(ArrayList<String> items) {
        	mItems      = items;
        }

        @Override
		public int getCount() {
			// A null list shows as empty.
			return mItems == null ? 0 : mItems.size();
		}

        @Override
		public Object getItem(int position) {
			return position;
		}

        @Override
		public long getItemId(int position) {
			return position;
		}
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	View v = convertView;
            IP_Classes.ViewKeywordHolder holder;
            // Only new rows are inflated and have their text view cached under R.id.tag_keyword.
            if (v == null) {
            	v = mInflater.inflate(R.layout.keyword_list_row, null);
            	holder = new IP_Classes.ViewKeywordHolder();
            	holder.st = (TextView)  v.findViewById(R.id.keywordSearchText);
                v.setTag(R.id.tag_keyword, holder); 
            } else {
            	holder = (IP_Classes.ViewKeywordHolder) v.getTag(R.id.tag_keyword); 
            }
            
            
            // Rows outside the list bounds are returned unchanged; the text view is checked for
            // null before it is set.
            if (position >= 0 && position < mItems.size()) {
            	String title = mItems.get(position);
            	if (holder.st != null) {
					holder.st.setText(title);
				}
            	
            }
            
            return v;
        }
        
        @Override
        @SuppressLint("NewApi")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
			// Sends a tracking event only when tracking is enabled.
			if(mEnableGoogleAnalytics){
				// Build and send an Event
				mTracker.send(new HitBuilders.EventBuilder().
						setCategory("AdapterViews Category").
						setAction("Item Click").
						setLabel("Keyword").
						build());
			}
			
			// Sets the pager's horizontal scrolling intercept flag before the search starts.
			mPager.mInterceptHorizontalScrolling = true;
        	
        	
        	String title = mItems.get(position);

  		
  			mSearchKeyword = title;
  			
			// The keyword and, when relevance is forced, the sort index are written through one
			// editor and committed together below.
			SharedPreferences.Editor mAppPrefsEditor = mAppPrefs.edit();
			mAppPrefsEditor.putString(PROJECT_PREFIX+"SearchKeyword", title);
  			
  			
  			// When relevance is forced, the sort buttons are redrawn with relevance selected, the
  			// index is reset to 0 and the spinner is moved to item 0.
  			if(mAlwaysDefaultRelevance){
  				try{
  				mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
				mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
				mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
  				}catch(Exception ex){
    				ex.printStackTrace();						
    			}catch(OutOfMemoryError ex2){
    				System.gc();
    			}
  				
  				// Below API 16 setAlpha sets the image alpha; from API 16 setImageAlpha does. 255
  				// is opaque and 128 roughly half.
  				if (Build.VERSION.SDK_INT < 16){
  					mRelevanceSortButton.setAlpha(255);
  					mDistanceSortButton.setAlpha(128);
  					mAlphabeticalSortButton.setAlpha(128);
  				}else{
  					mRelevanceSortButton.setImageAlpha(255);
  					mDistanceSortButton.setImageAlpha(128);
  					mAlphabeticalSortButton.setImageAlpha(128);
  				}
  				
  				mSortOptionIndex = 0;
  				
				mAppPrefsEditor.putInt(PROJECT_PREFIX+"SortOptionIndex", mSortOptionIndex);
				
				// Set to true just before the spinner selection is changed from code.
				isFirstBound = true;
				mImprintListSortSpinner.setSelection(mSortOptionIndex);
  			}
  			
			mAppPrefsEditor.commit();
  			
  			// On screen 0 both fields get the keyword and imprintSearch runs; on other screens the
  			// selection is cleared, the result list hidden and searchImprintResult runs instead.
  			if(mPager.getCurrentScreen()==0){
	  			mSearchKeyworkEditText.setText(title);
	  			mSearchKeyworkEditText2.setText(title);
	  				  			
	  			imprintSearch();
  			}
  			else{
  				
	  			mSearchKeyworkEditText.setText(title);
	  			mSearchKeyworkEditText2.setText(title);	
	  			mSelectedImprintIndex = -1;
	  			imprintSearchListView.setVisibility(View.GONE);
	  			searchImprintResult();
	  			
  			}
  			
        }
    }

	
}
