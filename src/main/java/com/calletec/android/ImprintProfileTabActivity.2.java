package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile page for one imprint: header, details, map of the current element, a review form and
 * recommended listings. The imprint and locations come from the intent extras.
 */
public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener  {
	private RelativeLayout detailHeaderView;
	private TextView detailTextView;	
	private ImageView mProfileLeftHeaderLogo;
	RelativeLayout mProfileFooterView;
	
	private LinearLayout mImprintDetailLayout;
	
	private Handler mAppDataHandler;
	private ScrollView mProfiletScrollView;
	
	private TextView mImprintTitle;
	ImageView mImprintVerifiedImage;
	private TextView mImprintSlogan;
	private Button mImprintWebUrlButton;
	private Button mImprintEmailButton;
	
	RelativeLayout mImprintRateLayout;
	TextView mImprintRateText;
	ImageView mImprintRateImage;
	
	RelativeLayout mADLayout;
	RelativeLayout mCouponLayout;
	RelativeLayout mEmailLayout;
	RelativeLayout mMenuLayout;
	RelativeLayout mVideoLayout;
	RelativeLayout mWebLayout;
	RelativeLayout mDecalsLayout;
	RelativeLayout mFacebookLayout;
	RelativeLayout mTwitterLayout;
	RelativeLayout mLinkedLayout;
	RelativeLayout mInstagramLayout;
	RelativeLayout mMyspaceLayout;
    
    TextView mADTextView;
    TextView mCouponTextView;
    TextView mEmailTextView;
    TextView mMenuTextView;
    TextView mVideoTextView;
    TextView mWebTextView;
    TextView mDecalDescTextview;
	
	
	private RelativeLayout mMultipleLocationLayout;
	private TextView mMultipleLocationText;
	
	private RelativeLayout mShowAllLayout;
	private ImageView mExpandCollapseImage;
	private ImageView mImprintLogoImage;  
	
	private ImageView mImprintADImage;
	private ImageView mImprintADImage2;
	private LinearLayout mImprintADContainer;
	
	private ImageView mImprintProfilePageBannerImage;	
	
	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintDescriptionLayout;
	private LinearLayout mImprintReviewLayout;
	private LinearLayout mImprintReviewListLayout;
	private LinearLayout mImprintRecommendedLayout;
	
	private RelativeLayout mBlueProfileLayout;
	private ImageView mBlueProfileBackImage;
	private ImageView mBlueProfilelogoImage;
	private TextView mBlueProfileCategoryText;
	private TextView mBlueProfileNameText;
	TextView mSearchLocationTextView3;
	
	RatingBar mRatingBar;
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateCityEditText;
	ClearableEditText mRateUserEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateReviewEditText;
	ImageButton mRateSendReviewButton;
	ProgressBar mProgressbar;
	ImageView mProfilebackButton;
	
	ArrayList<Imprint> mImprintRecommendedList = null;
	
	private Imprint myImprint; 
	private String PROJECT_TAG;
	private String ReviewServerURL;
	private int PUB_ID;
	private String DomainDeviceID;
	private String SearchServerURL;
	private String mSearchKeyword;
	LayoutInflater mAppInflater;
	private String mFilePhysicalDir;
	String mLoadingImprintCategoryUrl;
	
	private GestureDetector mGestureDetector;
	private MapView  imprintElementMapView;
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_SearchLocation;
	
	
	int currentImprintElementIndex = 0;
	/**
	 * Map span in microdegrees (10000 = 0.01 degrees) used for zoomToSpan in onCreate.
	 */
	private int mLatitudeSpanE6 = 10000;			
	private int mLongitudeSpanE6 = 10000;
    
    private ArrayList<ImprintAccessory>mAccessoryList;
	
    private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;
	boolean mIsCurrentMode = false;
	private boolean mIsSearchLocationFixed = false;
	private boolean mShowGoogleDirectionInside = false;
	boolean mShowDrivingCarInListView = false;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mShowFooterOnProfile = false;
	int headerDrawableTopID;
	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;
	private boolean mShowRateReviews = false;
	private boolean mGetReviewFromCMS = false;
	private boolean mShowIconInList = false;
	/**
	 * Charset for URL-encoding request parameters and decoding replies; a resource may replace it
	 * in onCreate.
	 */
	private String mEncodeCharsetName = "Latin-1";
	private String mLengthUnit = "MI";
	private double mLengthFactor = 1.0;
	private boolean mExcludeLatitudeLongitudeSearch = false;
	private boolean mIncludeFirstLineDescriptionInList = false;
	private boolean mShowOtherRecommendedBusinesses = true;
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	boolean mShowImageMenuDescription = false;
	String mShareMimeType = "image/*";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape runs fullscreen and later shows no top header drawable; portrait clears the
		// flag so the status bar returns after rotation.
		boolean mIsPortrait = true;
		 if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		 {
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		 
			 mIsPortrait = false;
		 }
		 else
		 {
			 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 mIsPortrait = true;
		 }
		
		setContentView(R.layout.imprint_element_tab_list);
		// Created on the main thread, so every Runnable posted here by the worker threads runs on
		// the UI thread and may touch views.
		mAppDataHandler = new Handler();
		
		// Analytics turns on only when the tracking string resource exists and passes the checks
		// below; otherwise mTracker stays null, which is why every send is guarded by
		// mEnableGoogleAnalytics.
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
    	if (mga_trackingId>0) {
    		String gaAPIkey = this.getApplication().getResources().getString(mga_trackingId);
    		if((gaAPIkey != null)&&(gaAPIkey.length() > 0)&&(!gaAPIkey.equalsIgnoreCase("UA-00000000-0"))) {
    			mEnableGoogleAnalytics = true;
    			mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
    		}
    	}
	    
		IP_Constants.createPaymentmethods(PUB_ID);
    	
    	mCountryIncluded = this.getApplicationContext().getString(R.string.CountryIncluded);
    	if((mCountryIncluded == null)||(mCountryIncluded.length() == 0))
    	{
    		mCountryIncluded = "US";
    	}
    	
    	mLanguageCode = this.getApplicationContext().getString(R.string.Language);
    	
    	mShowImageMenuDescription = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showImageMenuDescription"));
    	
    	mIsSearchLocationFixed = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "IsSearchLocationFixed"));
    	mShowGoogleDirectionInside = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGoogleDirectionInside"));
		mShareMimeType = this.getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
		mShowDrivingCarInListView = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showDrivingCarInListView"));
		
    	mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		// The spinner layout is added above the main content, filling the parent, so it overlays
 		// the whole page.
 		View localview = mAppInflater.inflate(R.layout.progressbar_spin_center, null);
 		addContentView(localview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
 		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		
		mGestureDetector = new GestureDetector(this,this);
		
		// The extras must carry the imprint and the three locations; the search location and the
		// default home location are dereferenced below without null checks.
		Bundle extras = this.getIntent().getExtras();
		myImprint = Imprint.fromBundle(extras);
		SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
		if(!SearchServerURL.startsWith("http://")&&!SearchServerURL.startsWith("https://"))
		{
			SearchServerURL = String.format("http://%s", SearchServerURL);
		}
		DomainDeviceID = getApplicationContext().getString(R.string.DomainDeviceID);
		PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
		// All whitespace is stripped, so "My Tag" becomes "MyTag". The result prefixes the extras
		// keys below and names the download folder.
		PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG).replaceAll("\\s+","");
		ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);
		
		mFilePhysicalDir = Environment.getExternalStorageDirectory()+"/"+PROJECT_TAG.toLowerCase(Locale.getDefault())+"/download";
		
		if(!ReviewServerURL.startsWith("http://")&&!ReviewServerURL.startsWith("https://"))
		{
			ReviewServerURL = String.format("http://%s", ReviewServerURL);
		}
		
		mExcludeLatitudeLongitudeSearch = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "ExcludeLatitudeLongitudeSearch"));
		mIncludeFirstLineDescriptionInList = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "includeFirstLineDescriptionInList"));
		mShowOtherRecommendedBusinesses = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showOtherRecommendedBusinesses"));
		mShowIconInList = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showIconInList"));

		   // mEncodeCharsetName keeps its "Latin-1" default when no such resource exists. It is
		   // used both to encode review parameters and to decode the server reply.
		   int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
	    	if(charsetNameID > 0)
	    	{
	    		mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
	    	}
	    	mLengthUnit = getApplicationContext().getString(R.string.lengthUnit);
	    	// mLengthFactor converts miles to the configured unit: 1.609344 km per mile, so 10 mi
	    	// becomes 16.09 km. Any unit other than "KM" keeps miles with factor 1.0.
	    	if(mLengthUnit.equalsIgnoreCase("KM"))
	    	{
	    		mLengthFactor = 1.609344;
	    	}
	    	else
	    	{
	    		mLengthFactor = 1.0;
	    	}
		
		// These keys carry the PROJECT_TAG prefix, so the starting activity must build them from
		// the same whitespace-free tag.
		ls_DefaultHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG+"_DefaultHomeLocation");
		ls_SearchHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG+"_SearchHomeLocation");
		ls_SearchLocation=(GeoLocation) extras.getParcelable(PROJECT_TAG+"_SearchLocation");
		mSearchKeyword = extras.getString(PROJECT_TAG+"_SearchKeyword");
		mLoadingImprintCategoryUrl =extras.getString("LoadingImprintCategoryList");
		mPageSearchOptionType =extras.getInt("PageSearchType", 0);
		mIsCurrentMode =extras.getBoolean(PROJECT_TAG+"_CurrentMode", false);
		mHasHomeCityWhite =extras.getBoolean("has_city_white");
		
		// The lookups run in order inside one try. If one throws, the flags after it keep their
		// field defaults.
		try
		{
			mIsDrawableTop = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));			
			mIsDrawableLeft = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			mHasWhiteButtonSet = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
			
			headerDrawableTopID =  IP_Methods.getResId(this, "drawable", "header_logo");			
			mShowRateReviews = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showRateReviews"));
			mGetReviewFromCMS = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "getReviewFromCMS"));
			mShowFooterOnProfile = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
		}
		catch(Exception e)
		{}
		
		detailHeaderView = (RelativeLayout) findViewById(R.id.detail_imprint_headerview);
		detailTextView = (TextView) findViewById(R.id.detail_textview);
		
		mProfileLeftHeaderLogo = (ImageView)findViewById(R.id.left_header_logo);
		mProfileFooterView = (RelativeLayout) findViewById(R.id.footer_view);
		
		mSearchLocationTextView3 = (TextView) findViewById(R.id.search_location);
		
		if(ls_SearchLocation.getTitle().equalsIgnoreCase("Hagatna, GU"))
		{
			mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
		}
		else
		{
			mSearchLocationTextView3.setText(ls_SearchLocation.getTitle());
		}
		mProfilebackButton = (ImageView) findViewById(R.id.profile_back_button);
		mProfilebackButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) 
			 {
				 if(mEnableGoogleAnalytics)
					 mTracker.send(new HitBuilders.EventBuilder()
					 .setCategory("Button Category")
					 .setAction("click")
					 .setLabel("Back button")
					 .build());
								 
				// A result is set only when this activity was started for a result. A plain start
				// just finishes.
				if (ImprintProfileTabActivity.this.getCallingActivity() != null) {		
					Intent resultIntent = new Intent();					
					ImprintProfileTabActivity.this.setResult(RESULT_OK, resultIntent);
				}
								
				ImprintProfileTabActivity.this.finish();
			}	
		 }
		);
		
		try
		{
			if(mIsDrawableLeft)
			{
				mProfileLeftHeaderLogo.setVisibility(View.VISIBLE);
				mProfileLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left"));
			}
			else
			{
				mProfileLeftHeaderLogo.setVisibility(View.GONE);
				mProfileLeftHeaderLogo.setImageResource(0);
				
			}
			
			// Header background choice: the white set is used only when a search option type is
			// set and the white set exists. Portrait without a left logo uses the "_portrait"
			// variant. Landscape always uses the plain variant of its set.
			int mHeaderBackImage = R.drawable.header_bg;
			if((mPageSearchOptionType != 0)&&mHasWhiteButtonSet)
			{
				if(mIsPortrait)
				{
					if(mIsDrawableLeft)
					{
						mHeaderBackImage = R.drawable.header_bg_white;
					}
					else
					{
						mHeaderBackImage = R.drawable.header_bg_portrait_white;
					}
				}
				else
				{
					mHeaderBackImage = R.drawable.header_bg_white;
				}
			}
			else
			{
				if(mIsPortrait)
				{
					if(mIsDrawableLeft)
					{
						mHeaderBackImage = R.drawable.header_bg;
					}
					else
					{
						mHeaderBackImage = R.drawable.header_bg_portrait;
					}
				}
				else
				{
					mHeaderBackImage = R.drawable.header_bg;
				}
			}
			detailHeaderView.setBackgroundResource(mHeaderBackImage);
			
			if(mIsDrawableTop)
			{
				// headerDrawableTop stays null unless top drawables are enabled and the resource
				// exists. A null compound drawable draws nothing.
				if(headerDrawableTopID > 0)
	        	{
	        		headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
	        	}
			}
			if(mIsPortrait)
			{
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);			
			}
			else
			{
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		catch(java.lang.OutOfMemoryError e)
		{
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
		mImprintDescriptionLayout = (LinearLayout) findViewById(R.id.imprint_description_layout);
		mImprintReviewLayout = (LinearLayout) findViewById(R.id.imprint_reviews_layout);
		mImprintReviewListLayout = (LinearLayout) findViewById(R.id.imprint_reviews_List_layout);
		mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
		
		
		mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);
		mProfiletScrollView =(ScrollView) findViewById(R.id.profileScrollView);
		
		mImprintTitle = (TextView) findViewById(R.id.imprint_element_title);
		mImprintVerifiedImage = (ImageView) findViewById(R.id.imprint_element_verified_image);
		mImprintSlogan = (TextView) findViewById(R.id.imprint_slogan);
		mImprintWebUrlButton =  (Button)findViewById(R.id.imprint_weburl_button);
		mImprintEmailButton =  (Button)findViewById(R.id.imprint_email_button);
		
		mImprintRateLayout = (RelativeLayout)findViewById(R.id.imprint_rate_layout);
		mImprintRateText = (TextView) findViewById(R.id.imprint_rate_textview);
		mImprintRateImage =  (ImageView)findViewById(R.id.imprint_rate_image);
				
		mADLayout = (RelativeLayout) findViewById(R.id.imprint_ad_button_layout);
		mCouponLayout = (RelativeLayout) findViewById(R.id.imprint_coupon_button_layout);
		mEmailLayout = (RelativeLayout) findViewById(R.id.imprint_email_button_layout);
		mMenuLayout = (RelativeLayout) findViewById(R.id.imprint_menu_button_layout);
		mVideoLayout = (RelativeLayout) findViewById(R.id.imprint_video_button_layout);
		mWebLayout = (RelativeLayout) findViewById(R.id.imprint_web_button_layout);
		mDecalsLayout = (RelativeLayout) findViewById(R.id.imprint_decals_layout);
		mFacebookLayout = (RelativeLayout) findViewById(R.id.imprint_facebook_button_layout);
		mTwitterLayout = (RelativeLayout) findViewById(R.id.imprint_twitter_button_layout);
		mLinkedLayout = (RelativeLayout) findViewById(R.id.imprint_linkedin_button_layout);
		mInstagramLayout = (RelativeLayout) findViewById(R.id.imprint_instagram_button_layout);
		mMyspaceLayout = (RelativeLayout) findViewById(R.id.imprint_myspace_button_layout);
		
	    mADTextView = (TextView) findViewById(R.id.ad_textview);
	    mCouponTextView = (TextView) findViewById(R.id.coupon_textview);
	    mEmailTextView = (TextView) findViewById(R.id.email_textview);
	    mMenuTextView = (TextView) findViewById(R.id.menu_textview);
	    mVideoTextView = (TextView) findViewById(R.id.video_textview);
	    mWebTextView = (TextView) findViewById(R.id.web_textview);
	    mDecalDescTextview = (TextView) findViewById(R.id.decal_desc_textview);
		
		mMultipleLocationLayout = (RelativeLayout)findViewById(R.id.multiple_location_layout);
		mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
		
		mShowAllLayout = (RelativeLayout)findViewById(R.id.show_all_layout);
		mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);
		
	    
		mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
		mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
		mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
		mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
		
		mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
     	
     	
     	
     	mBlueProfileLayout = (RelativeLayout)findViewById(R.id.profile_blue_container_layout);
     	mBlueProfileBackImage = (ImageView) findViewById(R.id.profile_blue_background);
     	mBlueProfilelogoImage = (ImageView) findViewById(R.id.profile_blue_image_logo);
     	mBlueProfileCategoryText = (TextView) findViewById(R.id.profile_blue_category);
     	mBlueProfileNameText = (TextView) findViewById(R.id.profile_blue_name_textview);
     	
     	
     	mRatingBar = (RatingBar) findViewById(R.id.imprint_ratingbar);
     	// Rating 0 means "not rated"; the send handler refuses a zero rating.
     	mRatingBar.setRating(0);
     	
     	mRateUserEditText = (ClearableEditText) findViewById(R.id.search_name_textfield);
     	mRateEmailEditText = (ClearableEditText) findViewById(R.id.search_email_textfield);
     	mRateSummaryEditText = (ClearableEditText) findViewById(R.id.search_subject_textfield);
     	mRateCityEditText = (ClearableEditText) findViewById(R.id.search_city_textfield);
     	mRateReviewEditText = (ClearableEditText) findViewById(R.id.search_review_textfield);
     	mRateSendReviewButton = (ImageButton) findViewById(R.id.sendreview_button);
     	
     	// The city field is prefilled from the default home location, and city is the one optional
     	// field on send.
     	mRateCityEditText.setText(ls_DefaultHomeLocation.getTitle());
     	
     	mRateSendReviewButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) 
			 {
				 if(mEnableGoogleAnalytics)
					 mTracker.send(new HitBuilders.EventBuilder()
					 .setCategory("Button Category")
					 .setAction("click")
					 .setLabel("Send Review")
					 .build());
				 
				 // Rating, name, email, subject and review must all be non-empty before anything
				 // is sent. City may be empty.
				 if((0f != mRatingBar.getRating())&&
						 (mRateUserEditText.getText().toString().length() != 0)&&
						 (mRateEmailEditText.getText().toString().length() != 0)&&
						 (mRateSummaryEditText.getText().toString().length() != 0)&&
						 (mRateReviewEditText.getText().toString().length() != 0)
						 )
				 {
					 
					// Hiding the button blocks a second submit while the request is running. The
					// posted Runnable makes it visible again whatever the outcome, since it is
					// posted after the catch.
					mRateSendReviewButton.setVisibility(ImageButton.INVISIBLE);
						Thread t = new Thread() {    
						public void run() {
							Looper.prepare(); //For Preparing Message Pool for the child Thread
							int notifyCode = -1;
							String alertReturnMessage ="";
							
							try {									
								// The listing id is preferred, then the phone, then "". The value
								// passed to URLEncoder is therefore never null.
								String phoneString = myImprint.getListingid();
								if((phoneString == null)||(phoneString.length() == 0))
								{
									phoneString = myImprint.getPhone();
								}
								if(phoneString == null)
								{
									phoneString = "";
								}
								// URLEncoder turns spaces into '+'; each '+' is then rewritten as
								// "%20", so "Joe Smith" is sent as "Joe%20Smith". A literal '+'
								// was already encoded as "%2B" and is not affected. The rating
								// uses one decimal, so 4 stars is sent as "4.0".
								String dataURL = String.format(Locale.getDefault(), "%s/write-review.php?pubid=%d&name=%s&phone=%s&reviewername=%s&email=%s&subject=%s&review=%s&rating=%.1f&city=%s", 
										ReviewServerURL, // %s
										PUB_ID, // %d
										URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(phoneString, mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateUserEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateEmailEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateSummaryEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateReviewEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										mRatingBar.getRating(),
										URLEncoder.encode(mRateCityEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20")
										);	
								
								URL localUrl = new URL(dataURL);
								HttpURLConnection conn = (HttpURLConnection) localUrl.openConnection();
						        conn.setRequestMethod("GET");
						        conn.connect();
								String tempInputString = IP_Methods.convertStreamToString(conn.getInputStream(), mEncodeCharsetName);
								
								// The reply must be a JSON object with a "result" array and a
								// "status" string. A missing key throws, and the catch leaves
								// notifyCode at -1 and the message empty.
								JSONObject jsonDictionary = new JSONObject(tempInputString);
								
								JSONArray jsonArray = jsonDictionary.getJSONArray("result");
								
								if(jsonArray!=null)
								{
									if(jsonArray.length() > 0)
									{
										alertReturnMessage = jsonArray.getString(0);
									}
								}
								
								if(jsonDictionary.getString("status").equalsIgnoreCase("success"))
								{
									notifyCode = 0;
								}
								else
								{
									notifyCode = -1;
								}
							} 
							catch (Exception e)
							{
								
								e.printStackTrace();
								
							}
							

							// Copied into finals so the anonymous Runnable can read them.
							final int returnCode = notifyCode;
							final String alertReturnMessageFinal = alertReturnMessage;
							
							mAppDataHandler.post(new Runnable(){			
								public void run()
								{
									
									mRateSendReviewButton.setVisibility(ImageButton.VISIBLE);
									
									// The keyboard is hidden for every review field, since any of
									// them may hold focus when the reply arrives.
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mRateUserEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateEmailEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateCityEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateSummaryEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateReviewEditText.getWindowToken(), 0);
									
									mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
									
									// Showing a dialog for an activity that is finishing fails, so
									// no dialog is shown then.
									if(!isFinishing())
									{
										AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
										// A server message wins over the status code. The fixed
										// texts appear only when the reply carried no message.
										if((alertReturnMessageFinal != null)&&(alertReturnMessageFinal.length()>0))
										{
											alertDialog.setMessage(alertReturnMessageFinal);
										}
										else if(returnCode < 0)
										{
											alertDialog.setMessage("Error in processing data. please try it again later.");
										}
										else
										{
											alertDialog.setMessage("The review has been posted successfully!");
										}
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											   dialog.dismiss();
										    }
										});
										alertDialog.show();
									}																
								}
							});//end post
							Looper myLooper = Looper.myLooper();
							Looper.loop();
							myLooper.quit();
							
						}//end run
						};//end thread
						t.start();
				 }
				 else
				 {
					 AlertDialog alertEmptyDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
					 alertEmptyDialog.setMessage("Rate, Name, Email, Subject and Review cannot be empty. please fill them all and send again.");
					 alertEmptyDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							   dialog.dismiss();
						    }
						});
					 alertEmptyDialog.show();
				 }
			}
     	}
     	);
		
     	// The button gets both this touch listener and the click listener above. The activity's
     	// onTouch sees the touch first.
     	mRateSendReviewButton.setOnTouchListener(this);
		
		
		mImprintRecommendedList = new ArrayList<Imprint>();
				
				
				
				
				imprintElementMapView 			= (MapView)findViewById(R.id.imprintSearch_mapview);
				imprintElementMapView.setBuiltInZoomControls(true);
				imprintElementMapView.setSatellite(false);
				imprintElementMapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_NEVER);
				
				// currentImprintElementIndex is 0 here, so the imprint must have at least one
				// element.
				ImprintElement localImprintElment = myImprint.getElementList().get(currentImprintElementIndex);
				// Degrees become integer microdegrees for GeoPoint, truncating: 13.4443 gives
				// 13444300.
				int centerLatitude = (int)(localImprintElment.getLat()*1E6);			
				int centerLongitude = (int)(localImprintElment.getLng()*1E6);
				
				
				final GeoPoint mMapCenterGeoPoint = new GeoPoint(centerLatitude,centerLongitude);
				
				MapController imprintElementMapController = imprintElementMapView.getController();
				// zoomToSpan runs after setZoom and sets the final zoom, fitting a span of 10000
				// microdegrees, which is 0.01 degrees, in both directions.
				imprintElementMapController.setZoom(18);
				imprintElementMapController.setCenter(mMapCenterGeoPoint);							
				imprintElementMapController.zoomToSpan(mLatitudeSpanE6, mLongitudeSpanE6);	
		
				List<Overlay> overlays = imprintElementMapView.getOverlays();
				// Clearing first leaves this single overlay on the map.
				overlays.clear();
								
				ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();
				overlays.add(myLocationOverlay);

    	// The category page counter starts over before the load thread below.
    	loadingCategoryPageNumber = 0;
    	
 		// The category list loads off the UI thread, and the finish Runnable is posted to the UI
 		// handler. Any exception is swallowed, and the finish Runnable is then never posted.
 		Thread t = new Thread() {    
 			public void run() {
 				try {
 					getResponseCategoryListData(mLoadingImprintCategoryUrl);
 					mAccessoryList = createAccesoryList();
 					mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
 				}//end try
 				catch (Exception e)
 				{
 				}
 			}//end run
 		};//end thread
 		t.start();
		
	}//end onCreate
	
	int loadingCategoryPageNumber = 0;
}
