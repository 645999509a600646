package com.calletec.android;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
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
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import gif.decoder.GifRun;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A map screen that searches imprints by keyword and location, and cycles banners. Network
 * requests are started from runnables and guarded by isRetrievingData.
 */
public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener,
        View.OnTouchListener,
        ZoomButtonsController.OnZoomListener {

    private String PROJECT_PREFIX;

    private String PROJECT_TAG;

    private int PUB_ID;

    // initial start location
    private String INIT_START_CITY;
    private double INIT_START_LAT;
    private double INIT_START_LNG;

    /**
     * Static, so a change here is seen by every instance of this activity in the process.
     */
    public static String mCurrentLocation = "Current Location";

    // Google Analytics tracker
    private Tracker mTracker = null;

    // indicator for Google Analytics, disabled by default
    private boolean mEnableGoogleAnalytics = false;

    /**
     * These static values outlive a single activity instance and keep their values across
     * recreation within the same process.
     */
    public static int mSortOptionIndex = 0;
    public static boolean mSaveSortOption = true;

    public static int mHeaderHeightDip = 66;

    public static int mFooterHeightDip = 42;

    public static boolean mHasNoArrowOnButtons = false;

    public static int mMenuButtonWidth1 = 48;
    public static int mMenuButtonWidth2 = 81;
    public static int mMenuButtonWidth3 = 96;

    public Drawable mEditTextDrawablRight;

    private String mCountryIncluded = "US";

    private String mEncodeCharsetName = "Latin-1";

    // Km/miles length unit
    private String mLengthUnit = "MI";
    private double mLengthFactor = 1.0;

    String mImageButtonSourceList[];
    String mImageButtonSearchTextList[];
    String mImageButtonDisplayTextList[];

    ImprintBannerList mImprintBannerList;

    int[] mSplashingTextPortraitPadding;
    int[] mSplashingTextLandscapePadding;

    private boolean mIsBackGroundInheritedFromRoot = false;

    private String mFilePhysicalDir;

    private boolean mIsOutsideArea = false;

    private boolean mIsFromHomeButton = false;

    private String mLocationProviderString = null;

    private MapView imprintSearchMapView;
    private ListView imprintSearchListView;

    private Button mSearchLocationButton2;

    private LocationManager mLocationManager;

    // Search Location
    private String mDefaultStreetLocation = null;
    private String mSearchLocation;
    private GeoPoint mGeoPoint_SearchLocation;

    private ArrayList<GeoLocation> mSearchCityList;
    boolean hasSearchCityList = false;

    ArrayList<Imprint> mImprintList;

    private InfoPages_ViewFlipper imprintSearchViewFlipper;
    private ListView mKeywordListView2;

    // sort option spinner
    private Spinner mImprintListSortSpinner;

    private ClearableEditText mSearchLocationEditText2;

    private boolean isChange;

    // for boxed keyword search
    GeoPoint mTopRightGeoPoint, mBottomLeftGeoPoint;

    // get home location search location for the app at first time launch
    private String mSearchHomeLocation; // home

    public int mSearchHomeLocationLatitudeE6; // home

    public int mSearchHomeLocationLongitudeE6; // home

    private ClearableEditText mSearchKeyworkEditText2;

    private String mSearchKeyword = "";

    private boolean mIsListAnimating = false;

    private TextView mSearchLocationTextView2;

    private ImageButton mHomeButton2;
    private ImageButton mMapFlipButton;

    private String SearchServerURL;
    private String ReviewServerURL;
    private String DomainDeviceID;

    private String mDefaultHomeLocation;
    private GeoPoint mGeoPoint_DefaultHomeLocation;
    GeoPoint mMapcenterGeoPoint;

    // header, sub-header and footer views
    RelativeLayout mapHeaderView;
    RelativeLayout mapSubHeaderView;
    RelativeLayout mapFooterView;
    LinearLayout subSortMenuView;

    private ListView mLocationListView2;

    // sort buttons
    ImageView mAlphabeticalSortButton;
    ImageView mDistanceSortButton;
    ImageView mSubHeaderDivider3;
    ImageView mRelevanceSortButton;
    ImageView mBackButton;
    ImageView mTopHeaderLogo2;
    ImageView mLeftHeaderLogo2;

    ImageView mBusinessButton3;
    ImageView mResidentialButton3;
    ImageView mGovernmentButton3;

    RelativeLayout textInputHintLayout2;

    LinearLayout mainKeywordView2;

    RelativeLayout mNNSearchLocationContainerButton2; // white green

    LinearLayout yellowWhiteSearchView2;
    RelativeLayout mSearchLocationContainer2;
    RelativeLayout mEditSearchLocationContainer2; // white green

    private ImageButton mNNToggleYellowWhiteButton2;
    private ImageButton mMapMicButton2; // white green
    private ImageButton mSearchCloseButton2; // white green
    private ImageButton mMapChangeButton2; // white green

    private boolean mIsTrackingCurrentMode = false;
    boolean mHasHomeCityWhite = true;
    private MapController mc;
    ArrayList<GeoLocation> mGeoLocationList;
    int mZoomLevel = 18;

    private SurfaceView mBannerSurfView;
    int mMaxTotalImprintCount;

    // 0 = yellow pages, 1 = white pages, 2 = government
    int mPageSearchOptionType = 0;

    // for banner list view flipper
    private InfoPages_ViewFlipper bannerViewFlipper;
    String mDataRetrievedURL;
    String mBannerDataRetrievedURL;

    /**
     * -1 means no banner shown yet. The first tick moves it to 0.
     */
    int mBannerIndex = -1;

    GifRun mGifRunner;

    // for the animation of the slide show
    private ImageView bannerImgView1;
    private ImageView bannerImgView2;
    private ImageView bannerImgView3;

    // Avoid first bound when the page is resumed
    private boolean isFirstBound = true;
    private boolean isFirstTimeLoadMap = true;

    private boolean mIsFromListView = true;
    int mSelectedImprintIndex = -1;
    int mPrevScrolledImprintIndex = 0;
    int mSelectAnnotationIndex = -1;
    int mFlingImprintListIndex = -1;
    int mFlingBannerListIndex = -1;

    boolean mIsBoxSearch = false;

    SharedPreferences mAppPrefs;

    LayoutInflater mAppInflater;

    ProgressBar mProgressbar;

    int dataAnnotationNumber = 0;
    int currentPageNumber = 0;
    int fetchedAnnotationNumber = 0;
    int fetchedPageNumber = 0;
    int loadingCategoryPageNumber = 0;

    ImprintSearchListAdapter islAdapter;

    boolean isRetrievingData = false;

    private boolean mIsPortrait = true;

    private boolean mIsSearchListScrollable = true;

    private boolean mIsCurrentMode = false;

    private boolean mIsFirstTimeLocationUpdate = false;

    int mLocationLoopNumber = 0;

    int headerDrawableTopID;

    private boolean mIsTabletApp = false;

    // drawables for header image button
    Drawable headerDrawableTop = null;

    private boolean mIsDrawableTop = true;
    private boolean mIsDrawableLeft = false;

    private boolean mIsMicButtonShown = false;

    private boolean mIsHomeButtonShown = false;

    private boolean mIsSearchTopLogoShown = false;

    private boolean mShowGovernmentButton = false;
    private boolean mShowFooterView = false;

    private boolean mShowLocationButton_or_Label = false;

    // Show green white NN bar
    private boolean mShowNNFooterBar = false;

    private boolean mHasWhiteResultsr = false;
    private boolean mHasWhiteButtonSet = false;

    private boolean mShowYellowWhiteInHeader = false;
    private boolean mShowYellowWhiteInKeywordAuto = false;
    private boolean mShowYellowWhiteIndicator = false;

    private boolean mAlwaysDefaultListView = false;
    private boolean mAlwaysDefaultRelevance = false;

    // Searching
    private boolean mExcludeLatitudeLongitudeSearch = false;

    private boolean mIncludeFirstLineDescriptionInList = false;

    private boolean mShowOtherRecommendedBusinesses = true;

    private boolean mIsSearchLocationFixed = false;

    // Optional fixed search location center
    private double Fixed_Search_Location_Center_Latitude;
    private double Fixed_Search_Location_Center_Longitude;

    // Optional fixed map center threshold
    private int mMapCenterThreshold = 100;

    boolean mIsCenterOnUserlocation = true;

    private boolean mShowIconInList = false;

    private boolean mShowBanneronTop = false;
    private boolean mShowBanneronBottom = false;

    private boolean mBannerImageScaleToFit = false;

    boolean mShowRateReviews = false;
    private boolean mGetReviewFromCMS = false;

    private boolean mGobackFromMap2List = false;

    /*
     * Gesture detection
     */
    private GestureDetector mGestureDetector;

    ArrayList<Imprint> mAdapterImprintList;

    private boolean mInterceptHorizontalScrolling = true;

    private Imprint myImprint = null;

    // handler for posting the update tasks
    private Handler mAppDataHandler = new Handler();

    AlertDialog internetConnectionAlertDialog;
    long locationUpdateSystemTime;
    /**
     * Builds the keyword search URL from the current location and the keyword field, then starts
     * mKeywordSearchTask2.
     */
    private Runnable mKeywordThreadRetrieveUpdateTask2 = new Runnable() {
        public void run() {
            // check the internet service is available
            if (!checkInternetConnection()) {
                try {
                    // The alert is shown only once at a time, and never while the activity is
                    // finishing.
                    if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
                        internetConnectionAlertDialog.show();
                    }
                } catch (Exception e) {
                }

                mProgressbar.setVisibility(ProgressBar.INVISIBLE);
            } else if (!isRetrievingData) {
                mKeywordListView2.setEnabled(false);

                try {

                    String searchKeyword = mSearchKeyworkEditText2.getText().toString();

                    // white pages / government search
                    String SPECIAL_KEYWORDS = "";
                    if (1 == mPageSearchOptionType) {
                        SPECIAL_KEYWORDS = "/White-Pages";
                    } else if (2 == mPageSearchOptionType) {
                        SPECIAL_KEYWORDS = "/Government";
                    }

                    // for Amarillas
                    if (22 == PUB_ID || null != mCountryIncluded && (mCountryIncluded.equalsIgnoreCase("chile") || mCountryIncluded
                            .equalsIgnoreCase("CL"))) {
                        SPECIAL_KEYWORDS = "/Amarillas";
                    }

                    String dataURL = String.format(
                            "%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20",
                            SearchServerURL,
                            DomainDeviceID,
                            URLEncoder
                                    .encode(mSearchLocation, mEncodeCharsetName)
                                    .replaceAll("\\+", "%20"),
                            SPECIAL_KEYWORDS,
                            URLEncoder
                                    .encode(searchKeyword, mEncodeCharsetName)
                                    .replaceAll("\\+", "%20"));
                    new mKeywordSearchTask2().execute(dataURL);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds the location lookup URL from the location field, then starts mLocationSearchTask2.
     */
    private Runnable mLocationThreadRetrieveUpdateTask2 = new Runnable() {
        public void run() {
            // check the internet service is available
            if (!checkInternetConnection()) {
                try {
                    if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
                        internetConnectionAlertDialog.show();
                    }
                } catch (Exception e) {
                }

                mProgressbar.setVisibility(ProgressBar.INVISIBLE);
            } else if (!isRetrievingData) {
                // The location list is disabled while the request is issued.
                mLocationListView2.setEnabled(false);

                try {

                    String searchLocationText = mSearchLocationEditText2.getText().toString();

                    // Stays 1 unless matched below. A value of 1 sends no z parameter at all.
                    int coutryID = 1;

                    // PUB_ID checks come before the country checks, so a known PUB_ID overrides
                    // mCountryIncluded. "AU" is tested before Chile.
                    if (68 == PUB_ID) {
                        coutryID = -68;
                    } else if (1003 == PUB_ID) {
                        coutryID = -1003;
                    } else if (1007 == PUB_ID) {
                        coutryID = -1007;
                    } else if (1010 == PUB_ID) {
                        coutryID = -1010;
                    } else if (22 == PUB_ID) {
                        // for Amarillas
                        coutryID = 5;
                    } else if (null != mCountryIncluded && mCountryIncluded.equalsIgnoreCase("AU")) {
                        coutryID = 4;
                    } else if (null != mCountryIncluded && (mCountryIncluded.equalsIgnoreCase("chile") || mCountryIncluded.equalsIgnoreCase("CL"))) {
                        // for CL
                        coutryID = 5;
                    }

                    String additionPara = "";
                    if (coutryID != 1) {
                        // Example: PUB_ID 68 adds "&z=-68".
                        additionPara = String.format(Locale.getDefault(), "&z=%d", coutryID);
                    }

                    String dataURL = String.format(
                            Locale.getDefault(),
                            "%s/callback?gp=%s&f=W%s%s&s=-20",
                            SearchServerURL,
                            DomainDeviceID,
                            URLEncoder
                                    .encode(searchLocationText, mEncodeCharsetName)
                                    .replaceAll("\\+", "%20"), additionPara);
                    new mLocationSearchTask2().execute(dataURL);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Advances the banner flipper every 4.5 seconds, on the thread that owns mAppDataHandler.
     */
    final Runnable mBannerUpdateResults = new Runnable() {
        public void run() {

            if (mImprintBannerList != null && mImprintBannerList.size() > 1) {

                int bannerListSize = mImprintBannerList.size();

                // With only two banners, every second tick steps back to banner 0 instead of
                // forward, so the display alternates 0, 1, 0 and mBannerIndex stays at 0 or 1.
                if (bannerListSize == 2 && mBannerIndex > 0) {
                    // scroll back to the first banner
                    bannerViewFlipper.showPrevious();
                    mBannerIndex = 0;
                } else {

                    // Three or fewer banners get no preload here, so with two or three banners the
                    // flipper only cycles whatever the holders already show.
                    if (bannerListSize > 3) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // preload the banner two positions ahead into the holder that follows
                        int holderIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
                        // The banner two steps ahead of the current one wraps around the list.
                        // Example: 5 banners and mBannerIndex 4 give banner 1. At the start, -1
                        // gives banner 1.
                        int bannerIndex = (mBannerIndex + 2) % bannerListSize;

                        int imagePortraitWidth = 0;
                        if (mBannerImageScaleToFit) {
                            if (mIsTabletApp) {
                                imagePortraitWidth = (int) (320 * dm.density);
                            } else {
                                // On phones the shorter screen side is used, so the banner width
                                // matches portrait width even in landscape. The width stays 0
                                // unless scale-to-fit is on.
                                imagePortraitWidth = dm.widthPixels;
                                if (dm.widthPixels > dm.heightPixels) {
                                    imagePortraitWidth = dm.heightPixels;
                                }
                            }
                        }
                        // The height is fixed at 60 dp, for example 120 px at density 2.0.
                        int imagePortraitHeight = (int) (60 * dm.density);

                        try {

                            if (holderIndex == 0) {
                                // The tag records which banner index this holder now shows, as "b"
                                // plus the index, for example "b3".
                                bannerImgView1.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(
                                        mImprintBannerList.get(bannerIndex)
                                                .getImageUrl(),
                                        bannerImgView1, imagePortraitWidth,
                                        imagePortraitHeight, true,
                                        BitmapFactory
                                                .decodeResource(getBaseContext()
                                                                .getResources(),
                                                        R.drawable.default_image_holder));
                            } else if (holderIndex == 1) {
                                bannerImgView2.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager
                                        .INSTANCE
                                        .loadBitmap(mImprintBannerList.get(bannerIndex)
                                                        .getImageUrl(),
                                                bannerImgView2, imagePortraitWidth,
                                                imagePortraitHeight, true,
                                                BitmapFactory
                                                        .decodeResource(getBaseContext()
                                                                        .getResources(),
                                                                R.drawable.default_image_holder));
                            } else {
                                bannerImgView3.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager
                                        .INSTANCE
                                        .loadBitmap(mImprintBannerList.get(bannerIndex)
                                                        .getImageUrl(),
                                                bannerImgView3, imagePortraitWidth,
                                                imagePortraitHeight, true,
                                                BitmapFactory
                                                        .decodeResource(getBaseContext()
                                                                        .getResources(),
                                                                R.drawable.default_image_holder));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }

                    bannerViewFlipper.showNext();
                    mBannerIndex++;
                    // Wraps to the first banner. Example: index 4 of 5 becomes 0.
                    mBannerIndex = mBannerIndex % bannerListSize;
                }
                // loop after 4.5 seconds
                mAppDataHandler.postDelayed(this, 4500);
            }
        }
    };

    // stop data retrieval and hide the progress bar
    final Runnable mImprintStopUpdateResults = new Runnable() {
        // Clearing the flag lets the keyword and location runnables start a new request. It also
        // touches the progress bar, so it must run on the UI thread.
        public void run() {
            isRetrievingData = false;
            mProgressbar.setVisibility(ProgressBar.INVISIBLE);
        }
    };
}
