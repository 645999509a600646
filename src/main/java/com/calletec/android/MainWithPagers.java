package com.calletec.android;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.mobileapptracker.MobileAppTracker;

import gif.decoder.GifRun;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Map screen that also receives location updates, gestures, touches and zoom events itself. The
 * public static fields below are shared by every instance and by other classes for the life of the
 * process.
 */
public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	public static int PUB_ID;
	public static String DomainName;
	public static String DomainDeviceID;
	public static String[] URLShorteningServiceDomains = null;
	public static String SearchServerURL;
	public static String ReviewServerURL;
	/**
	 * Both request builders null-check this before comparing, so null is allowed and matches no
	 * country rule.
	 */
	public static String mCountryIncluded = "US";
	public static String mDefaultStreetLocation = null;
	public static String mDefaultHomeLocation;
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	public static GeoPoint mGeoPoint_SearchLocation;
	public static String INIT_START_CITY;
	public static String thisAppName;

	public static String mSearchLocation;
	public static String mSearchHomeLocation;
	public static String mSearchKeyword = "";
	public static int mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6;
	public static int mSortOptionIndex = 0;
	public static boolean mIsCurrentMode = false;

	private String PROJECT_TAG;

	public static final String TAG = "DirectoryApp";
	public static String PROJECT_PREFIX;
	public static String mFilePhysicalDir;
	public static boolean mShowLocationAlert = true;
	public static boolean mExcludeLatitudeLongitudeSearch = false;

	public static boolean mIncludeFirstLineDescriptionInList = false;
	public static boolean mShowOtherRecommendedBusinesses = true;
	public static boolean mShowIconInList = false;
	public static boolean mShowGoogleDirectionInside = false;
	public static boolean mShowDrivingCarInListView = false;
	
	/**
	 * Both request builders pass this charset to URLEncoder. It must be a name the platform
	 * supports, otherwise UnsupportedEncodingException is thrown and that request is skipped.
	 */
	public static String mEncodeCharsetName = "Latin-1";

	private boolean mInitDebugSplashingScreen = false;
	private boolean mDebugLocationPopup = false;
	public MobileAppTracker mobileAppTracker = null;

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	private boolean mIsBackGroundInheritedFromRoot = false;
	private boolean mIsOutsideArea = false;
	private boolean mSplashProgressbarWhite = false;
	private boolean mIsFromHomeButton = false;
	private boolean mShowVersionNumber = true;
	private boolean mHasWelcomeScreen = false;
	private boolean mHasRebrandScreen = false;
	private boolean mHasFirstWelcome = false;

	public static String mCurrentLocation = "Current Location";
	public static String mLengthUnit = "MI";
	public static double mLengthFactor = 1.0;
	public static int mShortcutCoumnNumbersInPortrait = 3;
	public static int mShortcutCoumnNumbersInLandscape = 5;

	private int mGridItemSelectIndex = 0;
	private boolean mIsAnimating = false;
	private boolean mIsListAnimating = false;
	boolean hasSearchCityList = false;
	public static boolean mSaveSortOption = true;
	public static boolean mRememberSearchKeyword = true;
	public static int mHeaderHeightDip = 66, mFooterHeightDip = 42;
	SharedPreferences mAppPrefs;
	int mZoomLevel = 18;
	int mPageSearchOptionType = 0; // 1:white;2:government 0:yellow
	boolean mHasHomeCityWhite = true;

	public static boolean mShowRateReviews = false;
	public static boolean mGetReviewFromCMS = false;

	public static boolean mHasNoArrowOnButtons = false;
	public static int mMenuButtonWidth1=48, mMenuButtonWidth2=81, mMenuButtonWidth3=96;

	int[] mSplashingTextPortraitPadding;
	int[] mSplashingTextLandscapePadding;

	int mBannerIndex = -1;
	public static boolean mShowImageMenuDescription = false;
	public static String mShareMimeType = "image/*";
	String[] mImageButtonSourceList;
	String[] mImageButtonDisplayTextList;
	String[] mImageButtonSearchTextList;

	private boolean isFirstBound = true;
	private boolean isFirstTimeLoadMap = true;
	private boolean mIsFromListView = true;
	private boolean mIsCameraProfile = false;
	private boolean isDebugCameraOnEmulator = false;

	int mSelectedImprintIndex = -1;
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex = -1;
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;

	RelativeLayout mSplashingLayout, mPagerFooter;
	private LinearLayout mImprintElementLayout;
	ArrayList<Imprint> mImprintList;

	String mDataRetrievedURL;
	String mProfileDataRetrievedURL;

	RelativeLayout mainShortcutView, textInputHintLayout, textInputHintLayout2;
	GridView shortcutGridView;
	LinearLayout mainKeywordView, mainKeywordView2;
	private ListView mKeywordListView, mKeywordListView2, mLocationListView,
			mLocationListView2;
	private ClearableEditText mSearchKeyworkEditText, mSearchKeyworkEditText2;
	RelativeLayout mSearchLocationContainer, mSearchLocationContainer2,
			mNNSearchLocationContainerButton, mNNSearchLocationContainerButton2;
	RelativeLayout mEditSearchLocationContainer, mEditSearchLocationContainer2;
	private TextView mSearchLocationTextView, mSearchLocationTextView2;
	TextView mSearchLocationTextView3;
	private ImageView mExpandCollapseImage;
	private Button mSearchLocationButton, mSearchLocationButton2;
	private ClearableEditText mSearchLocationEditText,
			mSearchLocationEditText2;
	private ImageButton mSearchGoButton, mSearchCloseButton,
			mSearchCloseButton2, mHomeButton, mHomeButton2, mMapMicButton,
			mMapMicButton2;
	ImageView mLeftHeaderLogo, mLeftHeaderLogo2, mTopHeaderLogo,
			mTopHeaderLogo2, mThirdPageIndicator, mFirstPageIndicator,
			mSecondPageIndicator;
	private ImageView mWelcomeImageView;
	public Drawable mEditTextDrawablRight;
	private boolean isChange;
	LinearLayout yellowWhiteSearchView, yellowWhiteSearchView2;
	GeoPoint mTopRightGeoPoint, mBottomLeftGeoPoint, mMapcenterGeoPoint;

	ProgressBar mProgressbar;
	private TextView mMobileVersionView;
	private ImageView mRebrandImageView;

	private ImageButton mMapChangeButton, mMapChangeButton2;
	private ImageButton mMapFlipButton;
	private ImageButton mNNToggleYellowWhiteButton,mNNToggleYellowWhiteButton2;

	RelativeLayout shortcutSubHeaderView, shortcutHeaderView,
			shortcutFooterView;
	RelativeLayout mapHeaderView, mapSubHeaderView, mapFooterView,
			mProfileFooterView;
	LinearLayout subHeaderMenuView, subSortMenuView;
	ImageView mQRCodeButton, mGovernmentButton1, mGovernmentButton2,
			mGovernmentButton3, mResidentialButton1, mResidentialButton2,
			mResidentialButton3, mBusinessButton1, mBusinessButton2,
			mBusinessButton3;

	private LinearLayout mImprintDescriptionLayout, mImprintReviewLayout,
			mImprintDetailLayout, mImprintRecommendedLayout,
			mImprintReviewListLayout;
	private TextView mImprintTitle, mImprintSlogan;
	TextView mWebTextView, mEmailTextView, mCouponTextView, mMenuTextView,
			mADTextView;
	Button mContactUsButton;
	ImageButton mRateSendReviewButton;
	private Button mImprintEmailButton, mImprintWebUrlButton;
	ImageView mImprintVerifiedImage;
	RelativeLayout mImprintRateLayout, mWebLayout, mEmailLayout,
			mCouponLayout, mFacebookLayout, mLinkedLayout, mTwitterLayout,
			mInstagramLayout, mVideoLayout, mMyspaceLayout, mDecalsLayout,
			mMenuLayout, mADLayout;
	private ImageView mImprintLogoImage, mImprintProfilePageBannerImage;
	ImageView mImprintRateImage;
	TextView mImprintRateText, mVideoTextView, mDecalDescTextview;
	ImprintElement mTempImprintElement;

	private GeoLocation ls_DefaultHomeLocation;
	private double INIT_START_LAT, INIT_START_LNG;
	private MapController mc;
	private double Fixed_Search_Location_Center_Latitude, Fixed_Search_Location_Center_Longitude;
	private boolean mIsFirstTimeLocationUpdate = false;

	ImprintSearchListAdapter islAdapter;
	private ArrayList<GeoLocation> mSearchCityList;
	HorizontalPager mPager;
	Location mLastBestLocation = null;
	int mLocationLoopNumber = 0;
	private Imprint myImprint = null;
	private ImprintRateAndReview myImprintRate = null;
	ArrayList<Imprint> mImprintRecommendedList = null;
	private boolean mShowFooterOnProfile = false;

	private int mShowListNumber = 1;

	private MapView imprintSearchMapView;
	int headerDrawableTopID;
	Drawable headerDrawableTop = null;
	private TextView detailTextView;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private RelativeLayout detailHeaderView;
	private boolean mIsMicButtonShown = false, mIsHomeButtonShown = false,
			mIsSearchTopLogoShown = false, mShowQRCodeReader = false,
			mShowGovernmentButton = false, mShowPagerIndicator = false,
			mShowFooterView = false;

	private boolean mShowLocationButton_or_Label = false,
			mShowNNFooterBar = false, mHasWhiteResultsr = false,
			mHasWhiteButtonSet = false,
			mShowYellowWhiteInHeader = false,
			mShowYellowWhiteInKeywordAuto=false,
			mShowYellowWhiteIndicator=false,
			mAlwaysDefaultInitCity=false,
			mAlwaysDefaultListView=false,
			mAlwaysDefaultRelevance=false,
			mIsSearchLocationFixed=false;
	private boolean mIsPortrait = true, mIsSearchListScrollable = true;

	private int mMapCenterThreshold = 100;
	boolean mIsCenterOnUserlocation = true;
	private boolean mShowBannerOnHome = false;
	ImprintBanner mHomeBanner = null;
	private boolean mShowBanneronTop = false, mShowBanneronBottom = false;
	private boolean mBannerImageScaleToFit = false;
	private boolean mGobackFromMap2List = false;
	boolean mShowProfileContactUsButton = false;

	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null;
	long locationUpdateSystemTime;

	/**
	 * Builds the keyword search URL from the current search location and the keyword field, then
	 * starts mKeywordSearchTask with it. When offline it only alerts and hides the progress bar.
	 */
	private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable() {
		public void run() {
			if (false == checkInternetConnection()) {
				try {
					// The isFinishing() check keeps the dialog from being shown on an activity
					// that is going away. Any exception from show() is swallowed, so the offline
					// path still reaches the progress bar line.
					if (false == internetConnectionAlertDialog.isShowing()
							&& !isFinishing()) {
						internetConnectionAlertDialog.show();
					}
				} catch (Exception e) {
				}
				// This call sits outside the try, so mProgressbar must be assigned before either
				// runnable can run.
				mProgressbar.setVisibility(View.INVISIBLE);
			} else {
				// While a fetch is in progress the request is dropped, not queued, and no retry
				// happens here.
				if (!isRetrievingData) {
					// The list is disabled before the request is built. If the charset name is
					// rejected, only a stack trace is printed and no request is sent.
					mKeywordListView.setEnabled(false);
					try {
						String mTempSearchKeyword = mSearchKeyworkEditText.getText()
							.toString();

						String mLocationSearchURL = null;
						String mURLsuffix = null;
						
						// Suffix appended to the location: 1 gives /White-Pages, 2 gives
						// /Government, and any other value gives none.
						if (1 == mPageSearchOptionType) {
							mURLsuffix = "/White-Pages";
						} else if (2 == mPageSearchOptionType) {
							mURLsuffix = "/Government";
						} else {
							mURLsuffix = "";
						}

						// The Chilean edition overrides any suffix chosen above, including
						// White-Pages and Government. Because && binds tighter than ||, PUB_ID 22
						// matches even when mCountryIncluded is null, and a null country never
						// reaches equalsIgnoreCase.
						if(22==PUB_ID || mCountryIncluded != null && (mCountryIncluded.equalsIgnoreCase("CL")|| mCountryIncluded.equalsIgnoreCase("chile"))){
							mURLsuffix = "/Amarillas";
						}

						// New URL Format with Encoded String
						mLocationSearchURL = String.format(
								Locale.getDefault(),
								"%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20",
								SearchServerURL,
								DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
									mEncodeCharsetName).replaceAll("\\+", "%20"),mURLsuffix,
								URLEncoder.encode(mTempSearchKeyword,
									mEncodeCharsetName).replaceAll("\\+", "%20"));

						new mKeywordSearchTask().execute(mLocationSearchURL);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Same flow as the keyword runnable, but it searches locations using the location text and a
	 * region code.
	 */
	private Runnable mLocationThreadRetrieveUpdateTask = new Runnable() {
		public void run() {
			if (false == checkInternetConnection()) {
				try {
					if (false == internetConnectionAlertDialog.isShowing()
							&& !isFinishing()) {
						internetConnectionAlertDialog.show();
					}
				} catch (Exception e) {
				}
				mProgressbar.setVisibility(View.INVISIBLE);
			} else {
				if (!isRetrievingData) {
					mLocationListView.setEnabled(false);
					try {
						String mTempSearchLocation;
						// The location text comes from the edit field when
						// mShowLocationButton_or_Label is set. Otherwise it comes from the label
						// when a city list exists, and from the edit field when none does.
						if (mShowLocationButton_or_Label) {
							mTempSearchLocation = mSearchLocationEditText
									.getText().toString();
						} else {// EditText
							if (hasSearchCityList) {
								mTempSearchLocation = mSearchLocationTextView
										.getText().toString();
							} else {
								mTempSearchLocation = mSearchLocationEditText
										.getText().toString();
							}
						}

						String mLocationSearchURL = null;
						// Region code for the location query; 1 sends none
						int coutryID = 1;
						// Publisher checks come before the country checks, so PUB_ID 68 with
						// country "AU" still sends -68, not 4. PUB_IDs 68, 1003, 1007 and 1010
						// send their own negated id. PUB_ID 22 and Chile both send 5.
						if (68 == PUB_ID ) {
							coutryID = -68;
						} else if (1003 == PUB_ID) {
							coutryID = -1003;
						}  else if (1007 == PUB_ID) {
							coutryID = -1007;
						} else if (1010==PUB_ID){
							coutryID = -1010;
						} else if(22==PUB_ID) {
							coutryID = 5;
						} else if(mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("AU") ){
							coutryID = 4;
						} else if (mCountryIncluded != null && (mCountryIncluded.equalsIgnoreCase("CL")|| mCountryIncluded.equalsIgnoreCase("chile") ) ){
							coutryID = 5;
						}
						String zoomLevelorNearMe = "";
						if (coutryID != 1) {
							zoomLevelorNearMe = String.format(Locale.getDefault(), "&z=%d", Integer.valueOf(coutryID));
						}

						// New URL Format with Encoded String
						mLocationSearchURL = String
								.format(Locale.getDefault(),
										"%s/callback?gp=%s&f=W%s%s&s=-20",
										SearchServerURL,
										DomainDeviceID,
										URLEncoder.encode(mTempSearchLocation,mEncodeCharsetName).replaceAll("\\+", "%20"),
										zoomLevelorNearMe);

						new mLocationSearchTask().execute(mLocationSearchURL);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	};

	private ImageView bannerImgView1, bannerImgView2, bannerImgView3,
			bannerHomeImgView;
	LinearLayout bannerHomeViewLayout;
	private SurfaceView mBannerSurfView;
	private InfoPages_ViewFlipper bannerViewFlipper, imprintSearchViewFlipper;
	GifRun mGifRunner;

	private ScrollView mProfiletScrollView;
	private ImageView mProfileLeftHeaderLogo, mProfilebackButton;

	/**
	 * Both retrieve runnables show the internet dialog when offline, but only if it is not already
	 * showing.
	 */
	AlertDialog locationAlertDialog, locationNoResultAlertDialog,
			internetConnectionAlertDialog;
	ImageView mBackButton;

	private RelativeLayout mBlueProfileLayout;
	private ImageView mBlueProfilelogoImage, mBlueProfileBackImage;
	private TextView mBlueProfileCategoryText,mBlueProfileNameText;
	private TextView mMultipleLocationText,mBetaindicatorTextView;
	private RelativeLayout mMultipleLocationLayout,mShowAllLayout;

	ImageView mAlphabeticalSortButton,mRelevanceSortButton,mDistanceSortButton;
	private Spinner mImprintListSortSpinner;
	private ListView imprintSearchListView;
	private ImageView mImprintADImage,mImprintADImage2;
	private LinearLayout mImprintADContainer;
	String mBannerDataRetrievedURL;

	ClearableEditText mRateUserEditText, mRateSummaryEditText,
			mRateEmailEditText, mRateCityEditText, mRateReviewEditText;

	RatingBar mRatingBar;
	ImageView mSubHeaderDivider1, mSubHeaderDivider2, mSubHeaderDivider3;

	private boolean mIsTabletApp = false;

	boolean mIsBoxSearch = false;

	private GestureDetector mGestureDetector;
	LocationListener mLocationNetworkListener;
	private LocationManager mLocationManager;
	LayoutInflater mAppInflater;
	private Handler mAppDataHandler;

	int dataAnnotationNumber = 0;
	int currentPageNumber = 0, fetchedAnnotationNumber = 0,
			fetchedPageNumber = 0, loadingCategoryPageNumber = 0;

	/**
	 * Neither retrieve runnable builds a request while this is true.
	 */
	boolean isRetrievingData = false;
	ArrayList<GeoLocation> mGeoLocationList;
	ArrayList<Imprint> mAdapterImprintList;
	private ArrayList<ImprintAccessory> mAccessoryList;
	ImprintBannerList mImprintBannerList;
	int mMaxTotalImprintCount;

	boolean isLocationForDirections = false;

	private ImageView mMapButton;
}
