package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for one Imprint passed in the launching intent's extras. It shows a themed header,
 * a map centred on one element and a rate-and-review form. Category data loads on a background
 * thread and is applied on the main thread through mAppDataHandler.
 */
public class ImprintDetailTabActivity extends MapActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	LayoutInflater mAppInflater;
	ProgressBar mProgressbar;

	private Imprint myImprint;

	String SearchServerURL;
	private int PUB_ID;
	private String ReviewServerURL;
	private String PROJECT_TAG;
	int mPageSearchOptionType = 0;

	boolean mHasHomeCityWhite = true;

	private boolean mIsDrawableTop = true; // default is top
	private boolean mIsDrawableLeft = false;
	private boolean mIsCurrentMode = false;
	private boolean mShowFooterOnProfile = false;

	private RelativeLayout detailHeaderView;
	private TextView detailTextView;
	int headerDrawableTopID;

	private ImageView mProfileLeftHeaderLogo;
	RelativeLayout mProfileFooterView;

	TextView mSearchLocationTextView3;
	private ScrollView mProfiletScrollView;

	private LinearLayout mImprintDetailLayout;
	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintDescriptionLayout;
	private LinearLayout mImprintReviewLayout;
	private LinearLayout mImprintReviewListLayout;

	ImageView mProfilebackButton;
	int currentImprintElementIndex = 0;
	private int mLatitudeSpanE6 = 10000;
	private int mLongitudeSpanE6 = 10000;

	private TextView mImprintTitle;
	ImageView mImprintVerifiedImage;
	private TextView mImprintSlogan;
	private Button mImprintWebUrlButton;
	private Button mImprintEmailButton;

	private LinearLayout mImprintADContainer;

	private ImageView mImprintProfilePageBannerImage;
	private ImageView mImprintLogoImage;
	private ImageView mImprintADImage;
	private ImageView mImprintADImage2;

	RelativeLayout mImprintRateLayout;
	TextView mImprintRateText;
	ImageView mImprintRateImage;

	RelativeLayout mADLayout;
	RelativeLayout mCouponLayout;
	RelativeLayout mEmailLayout;
	RelativeLayout mMenuLayout;
	RelativeLayout mVideoLayout;
	RelativeLayout mWebLayout;

	RelativeLayout mFacebookLayout;
	RelativeLayout mTwitterLayout;
	RelativeLayout mLinkedLayout;
	RelativeLayout mInstagramLayout;
	RelativeLayout mMyspaceLayout;

	RelativeLayout mDecalsLayout;
	private RelativeLayout mMultipleLocationLayout;
	private RelativeLayout mShowAllLayout;

	TextView mADTextView;
	TextView mCouponTextView;
	TextView mEmailTextView;
	TextView mMenuTextView;
	TextView mVideoTextView;
	TextView mWebTextView;
	TextView mDecalDescTextview;
	private TextView mMultipleLocationText;
	private ImageView mExpandCollapseImage;

	RatingBar mRatingBar;
	ClearableEditText mRateUserEditText;
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateReviewEditText;
	ClearableEditText mRateCityEditText;
	ImageButton mRateSendReviewButton;

	private MapView imprintElementMapView;

	private GestureDetector mGestureDetector;

	private GeoLocation ls_DefaultHomeLocation = null;
	private GeoLocation ls_SearchHomeLocation = null;
	private GeoLocation ls_SearchLocation = null;
	private String mFilePhysicalDir;
	private String mSearchKeyword;
	private ArrayList<ImprintAccessory> mAccessoryList;
	String mLoadingImprintCategoryUrl;

	int loadingCategoryPageNumber = 0;

	private Handler mAppDataHandler;

	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;

	private boolean mShowRateReviews = false; // Boolean for show Rate and
												// Review in ImprintInformation
												// Tab
	private boolean mGetReviewFromCMS = false; // Boolean for Download Reviews
												// from the CMS server
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	boolean mShowGoogleDirectionInside = false;
	boolean mShowDrivingCarInListView = false;
	private String mEncodeCharsetName = "Latin-1";
	boolean mShowImageMenuDescription = false;
	private String mShareMimeType = "image/*";

	
	/**
	 * Posted to the main thread after the background category load, because initImprintDetail
	 * touches views. It scrolls to the top afterwards so the filled page starts at its header.
	 */
	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
		public void run() {

			initImprintDetail();

			mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean mIsPortrait = true;

		// Check if the screen is landscape or portrait
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Enable Full-screen on landscape
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsPortrait = false;
		} else {
			// Disable Full-screen on Portrait
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsPortrait = true;
		}
		setContentView(R.layout.imprint_element_tab_list);

		// ------------------------------
		// Handler
		mAppDataHandler = new Handler();

		// ----------------------------------------------------
		// Setup Statistic / Tracking code for Google Play
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		// A non-positive id means the tracking resource is absent. mTracker is set only when
		// analytics is enabled, which is why every send checks mEnableGoogleAnalytics first.
		if (mga_trackingId > 0) {
			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			// Analytics stays off for an empty id or the one id excluded here.
			if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}

		// ----------------------------------------------------
		IP_Constants.createPaymentmethods(PUB_ID); // Create Payment Methods

		// ----------------------------------------------------
		SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
		// Check and Add Http First
		if (!SearchServerURL.startsWith("http://")) {
			if (!SearchServerURL.startsWith("https://")) {
				SearchServerURL = String.format("http://%s", SearchServerURL);
			}
		}
		mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
		// An empty CountryIncluded resource falls back to "US".
		if (mCountryIncluded == null || mCountryIncluded.length() == 0) {
			mCountryIncluded = "US";
		}

		mLanguageCode = getApplicationContext().getString(R.string.Language);
		mShowImageMenuDescription = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showImageMenuDescription"));
		mShowGoogleDirectionInside = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGoogleDirectionInside"));
		mShowDrivingCarInListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showDrivingCarInListView"));
		
		mShareMimeType = getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));

		// Get Default Character Set to Decode and Encode Response String
		int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
		// Without this resource the Latin-1 default stays in force for both request encoding and
		// response decoding.
		if (charsetNameID > 0) {
			mEncodeCharsetName = getApplicationContext().getString(charsetNameID); // Latin-1, utf-8
		}
		// ----------------------------------------------------

		mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The spinner layout is laid over the whole content view, above the tab layout set
		// earlier.
		View localview = mAppInflater.inflate(R.layout.progressbar_spin_center,
				null);
		addContentView(localview, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);

		mGestureDetector = new GestureDetector(this, this);
		// ----------------------------------------------------

		Bundle extras = getIntent().getExtras();
		myImprint = Imprint.fromBundle(extras);

		PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG);
		// The tag prefixes the extra keys and names the download folder, so whitespace is removed:
		// "My Town" gives keys like "MyTown_SearchLocation".
		PROJECT_TAG = PROJECT_TAG.replaceAll("\\s+", ""); // remove whitespace

		PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
		// For example, external storage root + "/mytown/download" when the tag is "MyTown".
		mFilePhysicalDir = Environment.getExternalStorageDirectory() + "/"
				+ PROJECT_TAG.toLowerCase(Locale.getDefault()) + "/download";

		ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);
		// Check and Add Http First
		if (!ReviewServerURL.startsWith("http://")) {
			if (!ReviewServerURL.startsWith("https://")) {
				ReviewServerURL = String.format("http://%s", ReviewServerURL);
			}
		}

		// These keys must match the ones the sending activity used, including the PROJECT_TAG
		// prefix. Extras must be present here, and the search and default home locations must be
		// non-null, because their titles are read below without checks.
		ls_DefaultHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG + "_DefaultHomeLocation");
		ls_SearchHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG + "_SearchHomeLocation");
		ls_SearchLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG + "_SearchLocation");
		mSearchKeyword = extras.getString(PROJECT_TAG + "_SearchKeyword");

		mLoadingImprintCategoryUrl = extras.getString("LoadingImprintCategoryList");
		mPageSearchOptionType = extras.getInt("PageSearchType", 0); // get page
																	// search
																	// type

		mIsCurrentMode = extras.getBoolean(PROJECT_TAG + "_CurrentMode", false);
		// A missing flag reads as false here, not as the field's default of true.
		mHasHomeCityWhite = extras.getBoolean("has_city_white");

		// -----------------------------------------------------------
		try {
			// The lookups share one try block. If one throws, every flag after it keeps its field
			// default, so the order here decides which settings survive.
			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "isHeaderDrawableLeft"));
			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "hasWhiteButtonSet"));
			headerDrawableTopID = IP_Methods.getResId(this, "drawable",
					"header_logo"); // header_logo
			mShowRateReviews = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "showRateReviews"));
			mGetReviewFromCMS = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "getReviewFromCMS"));
			mShowFooterOnProfile = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
		} catch (Exception e) {
		}

		// Profile Detail Layout
		detailHeaderView = (RelativeLayout) findViewById(R.id.detail_imprint_headerview);
		detailTextView = (TextView) findViewById(R.id.detail_textview);
		mProfileLeftHeaderLogo = (ImageView) findViewById(R.id.left_header_logo);
		mProfileFooterView = (RelativeLayout) findViewById(R.id.footer_view);

		mSearchLocationTextView3 = (TextView) findViewById(R.id.search_location);		
		if(ls_SearchLocation.getTitle().equalsIgnoreCase("Hagatna, GU"))
			mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
		else
			mSearchLocationTextView3.setText(ls_SearchLocation.getTitle());

		// ------------------------------
		mProfilebackButton = (ImageView) findViewById(R.id.profile_back_button);
		mProfilebackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send Button Tracking
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Back button").build());
				// A result is set only when this screen was started for a result; otherwise it
				// simply finishes.
				if (getCallingActivity() != null) {
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);
				}
				finish();
			}
		});

		// --------------------- Set Profile Header Background
		// ------------------------
		try {
			if (mIsDrawableLeft) {
				mProfileLeftHeaderLogo.setVisibility(View.VISIBLE);
				mProfileLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left")); // header_logo_left
			} else {
				mProfileLeftHeaderLogo.setVisibility(View.GONE);
				mProfileLeftHeaderLogo.setImageResource(0);
			}

			int header_bg = R.drawable.header_bg; // Left

			int headerBgIDSelected = R.drawable.header_bg;
			// White header backgrounds are used only when a page search type is set and a white
			// button set exists. In portrait, a left logo gets the plain background and a right or
			// top logo gets the portrait variant. Landscape always uses the plain or plain white
			// background.
			if ((mPageSearchOptionType != 0) && mHasWhiteButtonSet) {
				if (mIsPortrait) {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg_white;
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait_white; // Right
					}
				} else {
					headerBgIDSelected = R.drawable.header_bg_white;
				}
			} else {
				if (mIsPortrait) {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg; // Left
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait; // Right
					}
				} else {
					headerBgIDSelected = R.drawable.header_bg;
				}
			}
			detailHeaderView.setBackgroundResource(headerBgIDSelected);

			if (mIsDrawableTop) { // Set Icon for Horizontal List via Top of TextView
				if (headerDrawableTopID > 0)
					headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
			}
			// The top header drawable appears only in portrait. Landscape clears all four compound
			// drawables.
			if (mIsPortrait) {
				detailTextView.setCompoundDrawablesWithIntrinsicBounds( null, headerDrawableTop, null, null);
			} else {
				detailTextView.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} catch (OutOfMemoryError err) {
			System.gc();
		}

		mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
		mImprintDescriptionLayout = (LinearLayout) findViewById(R.id.imprint_description_layout);
		mImprintReviewLayout = (LinearLayout) findViewById(R.id.imprint_reviews_layout);
		mImprintReviewListLayout = (LinearLayout) findViewById(R.id.imprint_reviews_List_layout);

		mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);
		mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);
		mImprintTitle = (TextView) findViewById(R.id.imprint_element_title);
		mImprintVerifiedImage = (ImageView) findViewById(R.id.imprint_element_verified_image);
		mImprintSlogan = (TextView) findViewById(R.id.imprint_slogan);

		mImprintWebUrlButton = (Button) findViewById(R.id.imprint_weburl_button);
		mImprintEmailButton = (Button) findViewById(R.id.imprint_email_button);
		mImprintRateLayout = (RelativeLayout) findViewById(R.id.imprint_rate_layout);
		mImprintRateText = (TextView) findViewById(R.id.imprint_rate_textview);
		mImprintRateImage = (ImageView) findViewById(R.id.imprint_rate_image);
		//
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
		//
		mADTextView = (TextView) findViewById(R.id.ad_textview);
		mCouponTextView = (TextView) findViewById(R.id.coupon_textview);
		mEmailTextView = (TextView) findViewById(R.id.email_textview);
		mMenuTextView = (TextView) findViewById(R.id.menu_textview);
		mVideoTextView = (TextView) findViewById(R.id.video_textview);
		mWebTextView = (TextView) findViewById(R.id.web_textview);
		mDecalDescTextview = (TextView) findViewById(R.id.decal_desc_textview);
		//
		mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
		mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
		mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
		//
		mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);

		mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
		mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
		mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
		mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);

		mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
		// Rate and Review Views
		mRatingBar = (RatingBar) findViewById(R.id.imprint_ratingbar);
		mRatingBar.setRating(0);
		//
		mRateUserEditText = (ClearableEditText) findViewById(R.id.search_name_textfield);
		mRateEmailEditText = (ClearableEditText) findViewById(R.id.search_email_textfield);
		mRateSummaryEditText = (ClearableEditText) findViewById(R.id.search_subject_textfield);
		mRateCityEditText = (ClearableEditText) findViewById(R.id.search_city_textfield);
		mRateReviewEditText = (ClearableEditText) findViewById(R.id.search_review_textfield);
		mRateSendReviewButton = (ImageButton) findViewById(R.id.sendreview_button);
		// The city field starts with the default home location's title.
		mRateCityEditText.setText(ls_DefaultHomeLocation.getTitle());

		// Set up rate and review onClickListner
		mRateSendReviewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send Button Tracking
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Send Review").build());
				// Rating, name, email, subject and review are required; city is optional. A rating
				// of 0 counts as not rated.
				if ((0 != mRatingBar.getRating())
						&& (mRateUserEditText.getText().toString().length() != 0)
						&& (mRateEmailEditText.getText().toString().length() != 0)
						&& (mRateSummaryEditText.getText().toString().length() != 0)
						&& (mRateReviewEditText.getText().toString().length() != 0))

				{
					// disable button to prevent multiple send.
					mRateSendReviewButton.setVisibility(View.INVISIBLE);

					// Create New Thread to send the review
					new Thread() {
						public void run() {
							Looper.prepare();
							int returnCode = -1;
							String alertReturnMessage = "";
							try {
								// Send the review to the review server
								String imprintListingID = myImprint.getListingid();
								// The listing id falls back to the phone, then to an empty string,
								// so the encoder below never receives null.
								if ((imprintListingID == null) || (imprintListingID.length() == 0)) imprintListingID = myImprint.getPhone();
								if (imprintListingID == null) imprintListingID = "";

								// URLEncoder turns spaces into '+', so each field swaps them for
								// %20: "New York" becomes "New%20York". The rating uses "%.1f"
								// with the default locale, so 3.5 is sent as "3.5", or as "3,5"
								// where the locale uses a decimal comma. Every field is encoded
								// with mEncodeCharsetName, and the same charset decodes the reply.
								String dataURL = String.format(Locale.getDefault(), "%s/write-review.php?pubid=%d&name=%s&phone=%s&reviewername=%s&email=%s&subject=%s&review=%s&rating=%.1f&city=%s",
										ReviewServerURL,
										PUB_ID,
										URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateUserEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateEmailEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateSummaryEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateReviewEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										mRatingBar.getRating(),
										URLEncoder.encode(mRateCityEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20")
										);
								
								URL localUrl = new URL(dataURL);
								HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
								connection.setRequestMethod("GET");
								connection.connect();
								InputStream localInputStream = connection.getInputStream();
								// Convert the InputStream into a string
								String result = IP_Methods.convertStreamToString(localInputStream,mEncodeCharsetName);

								// The reply must be a JSON object with a "status" string and a
								// "result" array; the first array entry becomes the dialog text. A
								// missing key or malformed body throws, which the catch below
								// absorbs, leaving returnCode at -1.
								JSONObject jsonDictionary = new JSONObject(result);
								JSONArray jsonArray = jsonDictionary.getJSONArray("result");
								if( (jsonArray != null) && (jsonArray.length() > 0) )  {
									alertReturnMessage = jsonArray.getString(0);
								}
								String statusObj = jsonDictionary.getString("status");
								if (statusObj.equalsIgnoreCase("success")) {
									returnCode = 0;
								} else {
									returnCode = -1;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							final int returnCodeFinal = returnCode;
							final String alertReturnMessageFinal = alertReturnMessage;

							// The reply is always posted, even after an exception, because it runs
							// after the catch. So the send button is shown again in every outcome.
							mAppDataHandler.post(new Runnable() {
												public void run() {
													mRateSendReviewButton.setVisibility(View.VISIBLE);
													// close keyboard
													InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
													inputMethodManager.hideSoftInputFromWindow( mRateUserEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateEmailEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateCityEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateSummaryEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateReviewEditText.getWindowToken(), 0);

													// scroll to top of activity
													mProfiletScrollView
															.fullScroll(ScrollView.FOCUS_UP);

													// A dialog needs a live window. If the activity is
													// closing by the time the reply arrives, the result
													// is dropped silently.
													if (!ImprintDetailTabActivity.this.isFinishing()) {
														AlertDialog alertDialog = new AlertDialog.Builder(ImprintDetailTabActivity.this).create();
														// A server message wins over the status. A failed
														// status that carries a message shows only that
														// message, never the generic error text.
														if( (alertReturnMessageFinal != null) && (alertReturnMessageFinal.length() > 0) ) {
															alertDialog.setMessage(alertReturnMessageFinal);
														} else if (returnCodeFinal < 0) {
															alertDialog.setMessage("Error in processing data. please try it again later.");
														} else {
															alertDialog.setMessage("The review has been posted successfully!");
														}
														alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, "OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog,int which) {
																		dialog.dismiss();
																	}
																});
														alertDialog.show();		
													}
												}
											});

							Looper myLooper = Looper.myLooper();
							Looper.loop();
							myLooper.quit();
						}
					}.start();

				} else { // Alert Message says some field are empty
					AlertDialog alertEmptyDialog = new AlertDialog.Builder( ImprintDetailTabActivity.this).create();
					alertEmptyDialog.setMessage( "Rate, Name, Email, Subject and Review cannot be empty. please fill them all and send again.");
					alertEmptyDialog.setButton( DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					alertEmptyDialog.show();
				} // else
			} // Send Review onClick
		}); // Send Review Button

		mRateSendReviewButton.setOnTouchListener(this);
		// ----------------------------------------------------------------------------
		// Initialize the map
		imprintElementMapView = (MapView) findViewById(R.id.imprintSearch_mapview);
		imprintElementMapView.setBuiltInZoomControls(true);
		imprintElementMapView.setSatellite(false);
		imprintElementMapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_NEVER);

		ImprintElement localImprintElment = null;
		// Only the element at currentImprintElementIndex centres the map, so the element list must
		// not be empty. Degrees are scaled to microdegrees and truncated toward zero: 13.4443
		// becomes 13444300.
		localImprintElment = myImprint.getElementList().get( currentImprintElementIndex);
		int centerLatitude = (int) (localImprintElment.getLat() * 1E6);
		int centerLongitude = (int) (localImprintElment.getLng() * 1E6);

		GeoPoint mMapCenterGeoPoint = new GeoPoint(centerLatitude, centerLongitude);
		MapController imprintElementMapController = imprintElementMapView.getController();
		// zoomToSpan runs after setZoom and refits to the span. 10000 microdegrees is 0.01 degree
		// in each direction.
		imprintElementMapController.setZoom(18);
		imprintElementMapController.setCenter(mMapCenterGeoPoint);
		imprintElementMapController.zoomToSpan( mLatitudeSpanE6, mLongitudeSpanE6 );

		List<Overlay> overlays = imprintElementMapView.getOverlays();
		// Clearing first leaves the element overlay as the only overlay on the map.
		overlays.clear();
		ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();
		overlays.add(myLocationOverlay);

		// ----------------------------------------------------------------------------
		// Load Search Imprint Category
		loadingCategoryPageNumber = 0;
		new Thread() {
            public void run() {

                    // The category data and the accessory list load off the main thread. Only when
                    // both succeed is the view-filling runnable posted. On any exception nothing
                    // is posted and the detail views stay empty.
                    try{
                    	
                    	getResponseCategoryListData(mLoadingImprintCategoryUrl);
        				
        				mAccessoryList = createAccesoryList();
        				
                        mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
                    	
                    } catch (Exception e) {
                    	
                    	}
             }
     }.start();

	} // End onCreate

}
