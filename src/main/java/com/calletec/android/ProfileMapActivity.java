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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.animation.AnimationUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import android.location.Criteria;
import android.location.Location;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.analytics.HitBuilders;
import java.util.List;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.os.AsyncTask;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONObject;
import android.net.Uri;
import com.google.android.maps.Overlay;
import android.widget.Toast;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.widget.BaseAdapter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import com.google.android.maps.Projection;
import android.graphics.Color;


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

    // Set when the user denies location; resumes then ask no more
    private boolean mIsLocationPermissionDenied = false;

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

    /*
     * Imprint List ThreadUI update
     */
    final Runnable mImprintListFinishUpdateResults = new Runnable() {
        public void run() {
        	isRetrievingData = false;
        	      
        	// The boundary is unfixed only for a non-box search sorted with option 1. Box searches
        	// and every other sort keep it fixed.
        	boolean isBoxBoundaryFixed = false;
        	if (mIsBoxSearch) {
        		isBoxBoundaryFixed = true;
        	} else if (mSortOptionIndex == 1) {
        		isBoxBoundaryFixed = false;
        	} else {
        		isBoxBoundaryFixed = true;
        	}        	
        	
        	if (hasSearchCityList == false) {
            	mSearchLocationEditText2.setText(mSearchHomeLocation);
        	}
        	
        	// A search location equal to this string, ignoring case, gets a fixed label text
        	// instead of mSearchLocation. The same rule is repeated below and in
        	// mInitialMapSearchTask, so keep all three in step.
        	if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
        		if (mShowLocationButton_or_Label == true) {
					mSearchLocationButton2.setText("Hag\u00e5t\u00f1a, GU");
        		} else {
					mSearchLocationTextView2.setText("Hag\u00e5t\u00f1a, GU");
        		}
	        } else {
		        if (mShowLocationButton_or_Label == true) {
					mSearchLocationButton2.setText(mSearchLocation);
				} else {
					mSearchLocationTextView2.setText(mSearchLocation);
				}
	        }

            setupMapAnnotation(mImprintList, mSelectedImprintIndex, isBoxBoundaryFixed);
            
            // clean up list adapter
            mAdapterImprintList.clear();
            mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
            islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);
			islAdapter.notifyDataSetChanged();
	        imprintSearchListView.setOnItemClickListener(islAdapter);
	        imprintSearchListView.setAdapter(islAdapter);
	        imprintSearchListView.setOnTouchListener(ProfileMapActivity.this);
	        imprintSearchListView.requestLayout();

	        try {
          		Thread.sleep(1000);         			
			} catch(InterruptedException ie) {
				
				ie.printStackTrace();
			}
	        
			imprintSearchListView.setEnabled(true);
			imprintSearchListView.setVisibility(View.VISIBLE);
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);

			bannerImgView1.setVisibility(View.VISIBLE);
			mBannerSurfView.setVisibility(View.GONE);
        		
			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
			if ((mShowBanneronTop == false) && (mShowBanneronBottom == false)) {
				bvfPa.height = 0;
				bannerViewFlipper.setLayoutParams(bvfPa);
			} else {
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				// Starts collapsed and is widened to WRAP_CONTENT only when at least one banner
				// exists. An empty or null banner list leaves the flipper at zero height.
				bvfPa.height = 0;
				
				if ((mImprintBannerList != null) && (mImprintBannerList.size() > 0)) {
					
					boolean isAnimatedGif = false;
					
					// Only a lone banner whose URL ends in ".gif" or ".GIF" goes to the surface
					// view. With two or more banners, GIFs load into the image views like any
					// other image.
					if (mImprintBannerList.size() == 1) {
						ImprintBanner firstbanner = mImprintBannerList.get(0);

						if ((firstbanner.getImageUrl() != null) && ((firstbanner.getImageUrl().endsWith(".gif")) || (firstbanner.getImageUrl().endsWith(".GIF")))) {
							isAnimatedGif = true;
			    			bannerImgView1.setVisibility(View.GONE);
			    			mBannerSurfView.setVisibility(View.VISIBLE);
				    	} 
					}
		    		if (isAnimatedGif == false) {
		    			bannerImgView1.setVisibility(View.VISIBLE);
		    			mBannerSurfView.setVisibility(View.GONE);
						// Stays 0 unless scale-to-fit is on. Tablets use a 320dp portrait width,
						// so density 2.0 gives 640 px. Phones use the shorter screen side, so
						// 1080x1920 gives 1080 in either orientation.
						int imagePortraitWidth = 0;
				    	DisplayMetrics dm = new DisplayMetrics();
				    	getWindowManager().getDefaultDisplay().getMetrics(dm);
						if (mBannerImageScaleToFit) {
							if (mIsTabletApp) {
								// portrait view width: 320dp
								imagePortraitWidth = (int)(320 * dm.density);
							} else {
							   	imagePortraitWidth = dm.widthPixels;
							   	if (dm.widthPixels > dm.heightPixels){
							   		// For landscape view
							   		imagePortraitWidth = dm.heightPixels;
							   	}
							}
						}	
						// Banner height is 60dp, so density 1.5 gives 90 px.
						int imagePortraitHeight = (int)(60 * dm.density);
				    	
						// Only three image views exist, so banners beyond the third are ignored.
						for (int bi=0;bi<mImprintBannerList.size();bi++) {
							try {
								if (bi == 0) {
									bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
									BitmapManager.INSTANCE.loadBitmap(mImprintBannerList.get(bi).getImageUrl(),
											bannerImgView1,
											imagePortraitWidth,
											imagePortraitHeight,
											true,
											BitmapFactory.decodeResource(getBaseContext().getResources(),R.drawable.default_image_holder));
								} else if (bi == 1){
									bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
									BitmapManager.INSTANCE.loadBitmap(mImprintBannerList.get(bi).getImageUrl(),
											bannerImgView2,
											imagePortraitWidth,
											imagePortraitHeight,
											true,
											BitmapFactory.decodeResource(getBaseContext().getResources(),R.drawable.default_image_holder));
								} else if (bi == 2){
									bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
									BitmapManager.INSTANCE.loadBitmap(mImprintBannerList.get(bi).getImageUrl(),
											bannerImgView3,
											imagePortraitWidth,
											imagePortraitHeight,
											true,
											BitmapFactory.decodeResource(getBaseContext().getResources(),R.drawable.default_image_holder));
								} else {
									break;
								}
							} catch(Exception ex) {
								ex.printStackTrace();				
							} catch(OutOfMemoryError oe) {
								System.gc();
							}
						}
		    		}
		    		// increase viewflipper height in order to display banner image
		    		bvfPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				bannerViewFlipper.setLayoutParams(bvfPa);
        		// Animations are removed before the jump to the first banner so it appears without
        		// sliding. They are restored afterwards for the rotation that follows.
        		bannerViewFlipper.setInAnimation(null);
        		bannerViewFlipper.setOutAnimation(null);
        		bannerViewFlipper.setDisplayedChild(mBannerIndex);
        		bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ProfileMapActivity.this, R.anim.slide_left_in));
        		bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ProfileMapActivity.this, R.anim.slide_left_out));

				ShowBannerCircularPost();
			}

            if (mIsFromHomeButton) {
                // back from the home button: plain map and reset footer
				imprintSearchMapView.setSatellite(false);

				if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
					if (mShowLocationButton_or_Label == true) {
						mSearchLocationButton2.setText("Hag\u00e5t\u00f1a, GU");
					} else {
						mSearchLocationTextView2.setText("Hag\u00e5t\u00f1a, GU");
					}
				} else {
					if (mShowLocationButton_or_Label == true) {
						mSearchLocationButton2.setText(mSearchLocation);
					} else {
						mSearchLocationTextView2.setText(mSearchLocation);
					}
				}
				resetMapFooterView();
                // One-shot flag, cleared so the next result does not reset the footer again.
                mIsFromHomeButton = false;
            } 

            if (mIsOutsideArea) {
                // No dialog is shown while the activity is finishing, because there would be no
                // live window to attach it to.
                if (!isFinishing()) {
                	String coverage_alert_msg = "Please enter/record a valid city name";
            	    AlertDialog alertDialog;
            	    alertDialog = new AlertDialog.Builder(ProfileMapActivity.this).create();
            	    alertDialog.setTitle(R.string.Outside_Coverage_Area);
            	    alertDialog.setMessage(coverage_alert_msg);
            	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
            	      public void onClick(DialogInterface dialog, int which) {
            	        dialog.dismiss();
            	      }
            	    });
            	    alertDialog.show();
                }
            } else {
                // The empty-results alert appears only for list-view searches and only when the
                // location is inside the coverage area.
                if (mIsFromListView == true) {
					if ((mImprintList == null) || (mImprintList.size() == 0)) {
			            if (!isFinishing()) {

							AlertDialog alertDialog;
				    	    alertDialog = new AlertDialog.Builder(ProfileMapActivity.this).create();
				    	    alertDialog.setTitle(R.string.NoSearchResults);
				    	    alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
				    	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
				    	      public void onClick(DialogInterface dialog, int which) {
				    	        dialog.dismiss();
				    	      }
				    	    });
				    	    alertDialog.show();
			            }
				    }
                }
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    final Runnable mImprintDetailProfileUpdate = new Runnable() {

		public void run() {
			isRetrievingData = false;
			mProgressbar.setVisibility(View.INVISIBLE);
            // Uses the E6 integers as degrees, so 37422000 / 1E6 = 37.422. The Runnable needs
            // myImprint and both GeoPoints set before it runs.
            GeoLocation DefaultHomeLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, ((double)mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6),((double)mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6));
            GeoLocation searchHomeLocation = new GeoLocation(mSearchHomeLocation, ((double)mSearchHomeLocationLatitudeE6/1E6),((double)mSearchHomeLocationLongitudeE6/1E6));
            GeoLocation searchLocation = new GeoLocation(mSearchLocation, ((double)mGeoPoint_SearchLocation.getLatitudeE6()/1E6),((double)mGeoPoint_SearchLocation.getLongitudeE6()/1E6));
			Intent intent;
			if (mIsTabletApp == true) {
				intent = new Intent(ProfileMapActivity.this, ImprintProfileTabActivity.class);
			} else {
				// Launch Imprint Detail Profile Activity
				intent = new Intent(ProfileMapActivity.this, ImprintProfileActivity.class);		
				
			}
			Bundle b = myImprint.toBundle();
            // Location and keyword keys carry the PROJECT_TAG prefix, but has_city_white,
            // LoadingImprintCategoryList and PageSearchType do not. The profile screens must read
            // these exact keys.
            b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation",DefaultHomeLocation);
            b.putParcelable(PROJECT_TAG+"_SearchHomeLocation",searchHomeLocation);
            b.putParcelable(PROJECT_TAG+"_SearchLocation",searchLocation);
            b.putString(PROJECT_TAG+"_SearchKeyword",mSearchKeyword);
            b.putBoolean("has_city_white",mHasHomeCityWhite);
            b.putString("LoadingImprintCategoryList",CreateImprintCategoryListURL(myImprint.getName()));
            b.putInt("PageSearchType", mPageSearchOptionType);
            b.putBoolean(PROJECT_TAG+"_CurrentMode", mIsCurrentMode);
			intent.putExtras(b);
	        // The profile screen's result returns through onActivityResult with request code 9012.
	        startActivityForResult(intent, 9012);
		}
     };
     
    final Runnable mInitialMapSearchTask = new Runnable() {
    	 
         public void run() {
     		// Releases any earlier orientation lock so the device decides again once the initial
     		// search starts.
     		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
         	imprintSearchMapView.invalidate();
         	
         	if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
         		if (mShowLocationButton_or_Label == true) {
					mSearchLocationButton2.setText("Hag\u00e5t\u00f1a, GU");
         		} else {
					mSearchLocationTextView2.setText("Hag\u00e5t\u00f1a, GU");
         		}
 	        } else {
 		        if (mShowLocationButton_or_Label == true) {
 					mSearchLocationButton2.setText(mSearchLocation);
 				} else {
 					mSearchLocationTextView2.setText(mSearchLocation);
 				}
 	        }
         	
         	// Every initial search starts at zoom 18, whatever zoom was in use before.
         	mZoomLevel = 18;
         	imprintSearchMapView.getController().setZoom(mZoomLevel);
         	// Centres on the default home location only when the search location is fixed and
         	// centring on the user is enabled. Otherwise it centres on the search location.
         	if ((mIsSearchLocationFixed == true) && (mIsCenterOnUserlocation == true)) {
         		imprintSearchMapView.getController().setCenter(mGeoPoint_DefaultHomeLocation);
         	} else {
         		imprintSearchMapView.getController().setCenter(mGeoPoint_SearchLocation);
         	}
 			imprintSearchMapView.setSatellite(false);
 			imprintSearchMapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_NEVER);

     		// Cleared so the coming result applies the sort-dependent boundary rule rather than
     		// the box rule.
     		mIsBoxSearch = false;
     		
     		try {
     			if (mIsFromListView == true) {
     				// White icons are used only when a page search type is set and the white
     				// button set is enabled. The package-name check picks a different drawable
     				// pair for that package.
     				if ((mPageSearchOptionType != 0) && (mHasWhiteButtonSet == true)) {
     	     			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www") == true) {
     	     				mMapFlipButton.setImageResource(R.drawable.map_white);
     					} else {
     	     				mMapFlipButton.setImageResource(R.drawable.map_flip_globe_white);
     					}
     				} else {
     	     			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www") == true) {
     	     				mMapFlipButton.setImageResource(R.drawable.map);
     					} else {
     	     				mMapFlipButton.setImageResource(R.drawable.map_flip_globe);
     					}
     				}
     	     		// Moves off child 0 only if it is currently shown, so a repeated run does not
     	     		// flip past the intended view.
     	     		if (imprintSearchViewFlipper.getDisplayedChild() == 0) { 
     	     			imprintSearchViewFlipper.showNext();
     	     		}
     			} else {
     				if ((mPageSearchOptionType != 0) && (mHasWhiteButtonSet == true)) {
     					mMapFlipButton.setImageResource(R.drawable.map_flip_white);
     				} else {
     					mMapFlipButton.setImageResource(R.drawable.map_flip);
     				}
     			}
 			} catch (Exception e) {
 				e.printStackTrace();
 			} catch (OutOfMemoryError oe) {
 				System.gc();
 			}
     		searchImprintResult();
         }
     };
     final Runnable mVoiceRecognitionTask = new Runnable() {
        public void run() {
			// Banner rotation is stopped before the speech screen takes over.
			HideBannerCircularPost();

        	String defaultKeywordValue = "Restaurants";
        	// Country sensitive default keyword shown in the speech prompt
        	if (mCountryIncluded.equalsIgnoreCase("chile") || mCountryIncluded.equalsIgnoreCase("CL")) {
           		 defaultKeywordValue = "Restaurantes";
    		} 
  	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

  	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
  	        // Display a hint to the user about what to say
  	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(java.util.Locale.getDefault(),"Example: %s in %s", defaultKeywordValue, INIT_START_CITY));
  			
            // Recognised speech returns through onActivityResult with request code 1234.
            startActivityForResult(intent, 1234);
 			mProgressbar.setVisibility(View.INVISIBLE);
        }
    };
	
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Full screen in landscape, normal window in portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mIsPortrait = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setContentView(R.layout.mapview);
        
      //lock the screen to the orientation the activity was started in
        
        if (mIsPortrait)
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        int API_VERSION = Build.VERSION.SDK_INT;
        
        // Analytics is enabled only when a real tracking id is configured
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
        if (mga_trackingId > 0) {
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
            // A resource id above zero is treated as an existing resource. If this check fails,
            // mTracker stays null and onStart reports nothing.
            if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
                mEnableGoogleAnalytics = true;
	            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
            }
        }

		mIsTabletApp = IP_Methods.isTablet(this);
		
        mIsTrackingCurrentMode = getApplicationContext().getResources().getBoolean(R.bool.IsTrackingCurrentMode);
        
		//Get Web Service URLs
	    SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
	    if (!SearchServerURL.startsWith("http://") && !SearchServerURL.startsWith("https://")){
	    	SearchServerURL = String.format("http://%s", SearchServerURL);
	    }

	    DomainDeviceID = getApplicationContext().getString(R.string.DomainDeviceID);
	    PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
	    
	    ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);
	    PROJECT_PREFIX = getApplicationContext().getString(R.string.ProjectPrefix);
	    // The stripped tag prefixes the intent extra keys and names the download directory. For
	    // example, "My App" gives keys like "MyApp_SearchLocation".
	    PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG).replaceAll("\\s+",""); // remove all spaces            
	    if (!ReviewServerURL.startsWith("http://") && !ReviewServerURL.startsWith("https://")){
	    	ReviewServerURL = String.format("http://%s", ReviewServerURL);
	    }
	    
	    // The result is <external storage>/<tag lowercased in the default locale>/download.
	    mFilePhysicalDir = Environment.getExternalStorageDirectory() + "/" + PROJECT_TAG.toLowerCase(Locale.getDefault()) + "/download";
	    
        mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
        if (mCountryIncluded == null || mCountryIncluded.length() == 0)
        	mCountryIncluded = "US";

        // parseDouble throws NumberFormatException on a malformed value, and this runs outside any
        // try, so onCreate would fail.
        INIT_START_LAT = Double.parseDouble(getApplicationContext().getString(R.string.INIT_START_LAT));
        INIT_START_LNG = Double.parseDouble(getApplicationContext().getString(R.string.INIT_START_LNG));
        INIT_START_CITY = getApplicationContext().getString(R.string.INIT_START_CITY);
        
        int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
        if (charsetNameID > 0){
        	mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
        }
        
        mCurrentLocation =  getApplicationContext().getString(R.string.CurrentLocation);

        mLengthUnit = getApplicationContext().getString(R.string.lengthUnit);
        // 1.609344 is kilometres per mile. The match ignores case, and any value other than "KM"
        // keeps the factor at 1.0.
        if (mLengthUnit.equalsIgnoreCase("KM"))
        	mLengthFactor = 1.609344;
        else
        	mLengthFactor = 1.0;
		
        mIsTabletApp = IP_Methods.isTablet(this);
        
      //read the UI style flags from the resources
     try{
        mIsBackGroundInheritedFromRoot = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isBackGroundInheritedFromRoot"));
        mIsDrawableTop =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
        mIsDrawableLeft =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
        mIsMicButtonShown =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowRecordButton"));
        mIsHomeButtonShown =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showHomeButton"));
        mIsSearchTopLogoShown =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowSearchTopHeaderLogo"));
        mShowGovernmentButton = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGovernmentButton"));
        mShowFooterView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowFooterView"));
        mShowLocationButton_or_Label = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_Location_Button_or_Label"));
        mShowNNFooterBar = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_NN_Footer_Bar"));
        mHasWhiteResultsr =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteResults"));         
        mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
        mShowYellowWhiteInHeader =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteInHeader"));      
        mShowYellowWhiteInKeywordAuto = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteInKeywordAuto"));      
        mShowYellowWhiteIndicator = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowYellowWhiteIndicator"));
        mAlwaysDefaultListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultListView"));
        mAlwaysDefaultRelevance = getResources().getBoolean(IP_Methods.getResId(this, "bool", "AlwaysDefaultRelevance")); 
        mExcludeLatitudeLongitudeSearch = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ExcludeLatitudeLongitudeSearch"));
        mIncludeFirstLineDescriptionInList = getResources().getBoolean(IP_Methods.getResId(this, "bool", "includeFirstLineDescriptionInList"));
        mShowOtherRecommendedBusinesses = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showOtherRecommendedBusinesses"));
        mIsSearchLocationFixed = getResources().getBoolean(IP_Methods.getResId(this, "bool", "IsSearchLocationFixed"));
        mMapCenterThreshold = getResources().getInteger(IP_Methods.getResId(this, "integer", "MapCenterThreshold"));
        Fixed_Search_Location_Center_Latitude = Double.parseDouble(getApplicationContext().getString(R.string.Fixed_Search_Location_Center_Latitude));
        Fixed_Search_Location_Center_Longitude = Double.parseDouble(getApplicationContext().getString(R.string.Fixed_Search_Location_Center_Longitude));
        mShowIconInList =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showIconInList"));
        mShowBanneronTop =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBanneronTop"));
        mShowBanneronBottom =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "showBanneronBottom"));
        mBannerImageScaleToFit =  getResources().getBoolean(IP_Methods.getResId(this, "bool", "BannerImageScaleToFit"));
        headerDrawableTopID = IP_Methods.getResId(this, "drawable", "header_logo");
        mSaveSortOption  = getResources().getBoolean(IP_Methods.getResId(this, "bool", "saveSortOption"));
        mGobackFromMap2List = getResources().getBoolean(IP_Methods.getResId(this, "bool", "gobackFromMap2List"));
        
        // Header and footer heights differ between tablets and phones
        if (mIsTabletApp){
        	// These are static, so the most recently created instance sets them for every reader.
        	mHeaderHeightDip = getApplicationContext().getResources().getInteger(R.integer.TabHeaderHeightDip);
        	mFooterHeightDip = getApplicationContext().getResources().getInteger(R.integer.TabFooterHeightDip);
        }
        else{
        	mHeaderHeightDip = getApplicationContext().getResources().getInteger(R.integer.HeaderHeightDip);
        	mFooterHeightDip = getApplicationContext().getResources().getInteger(R.integer.FooterHeightDip);
        }
        
       mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
       // A drawable has empty bounds until they are set. This gives it its natural size so it
       // draws when attached to a view.
       mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
       
       mShowRateReviews  = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showRateReviews"));
       mGetReviewFromCMS = getResources().getBoolean(IP_Methods.getResId(this, "bool", "getReviewFromCMS"));
       
       mHasNoArrowOnButtons = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasNoArrowOnButtons"));
       mMenuButtonWidth1 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth1"));
       mMenuButtonWidth2 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth2"));
       mMenuButtonWidth3 = getResources().getInteger(IP_Methods.getResId(this, "integer", "MenuButtonWidth3"));
       
     }catch (Exception ex) {}
        
     mAppPrefs = getSharedPreferences("MainWithPagers", Context.MODE_PRIVATE);

     // The static sort index is reset on every creation, so a previous instance's choice does not
     // carry over.
     mSortOptionIndex = 0;
        
     mIsFromListView = true;
    
        Bundle bd = this.getIntent().getExtras();
        
        // The launching intent must carry this parcelable under the key
        // "<PROJECT_TAG>_DefaultHomeLocation", using the tag after spaces are removed; if it is
        // absent, getParcelable returns null and getTitle throws.
        GeoLocation ls_DefaultHomeLocation = (GeoLocation) bd.getParcelable(PROJECT_TAG + "_DefaultHomeLocation");
        mDefaultHomeLocation = ls_DefaultHomeLocation.getTitle();
        mDefaultStreetLocation = bd.getString(PROJECT_TAG + "_DefaultStreetLocation");
        // GeoPoint takes microdegrees. The cast truncates toward zero, so 13.4443339 becomes
        // 13444333 and -144.7937 becomes -144793700.
        mGeoPoint_DefaultHomeLocation = new GeoPoint((int)(ls_DefaultHomeLocation.getLat() * 1e6), (int)(ls_DefaultHomeLocation.getLng() * 1e6));     
        
        // In fixed-location mode the search-location extras in the intent are ignored. The
        // configured start city and coordinates are used instead.
        if (mIsSearchLocationFixed){
	        mSearchHomeLocation = mSearchLocation = INIT_START_CITY;
	        mSearchHomeLocationLatitudeE6 = (int)(INIT_START_LAT * 1e6);
	        mSearchHomeLocationLongitudeE6 = (int)(INIT_START_LNG  * 1e6);
	        mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT * 1e6), (int)(INIT_START_LNG  * 1e6));
        }
        else{
	        GeoLocation ls_SearchHomeLocation = (GeoLocation) bd.getParcelable(PROJECT_TAG + "_SearchHomeLocation");		        
	        GeoLocation ls_SearchLocation = (GeoLocation) bd.getParcelable(PROJECT_TAG + "_SearchLocation");
		        
	        mSearchHomeLocation = ls_SearchHomeLocation.getTitle();
	        mSearchHomeLocationLatitudeE6 = (int)(ls_SearchHomeLocation.getLat() * 1e6);
	        mSearchHomeLocationLongitudeE6 = (int)(ls_SearchHomeLocation.getLng() * 1e6);
		        
	        mSearchLocation = ls_SearchLocation.getTitle();
	        mGeoPoint_SearchLocation = new GeoPoint((int)(ls_SearchLocation.getLat() * 1e6), (int)(ls_SearchLocation.getLng() * 1e6));
        }

        mSearchKeyword = bd.getString("keyword_search");
        // A missing key yields 0 for getInt and false for getBoolean. getString yields null.
        mPageSearchOptionType = bd.getInt("is_yellow_pages");
        mIsCurrentMode = bd.getBoolean("is_current_mode");
        mHasHomeCityWhite = bd.getBoolean("has_city_white");
        mIsFirstTimeLocationUpdate = false;
        locationUpdateSystemTime = 0;
        
        mLocationLoopNumber = 0;        
        
        // The dialog is built once and kept in a field to be shown later; its button only
        // dismisses it.
        internetConnectionAlertDialog = new AlertDialog.Builder(this)
 	        .setTitle(R.string.NetworkConnectionRequired)
 	        .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
 	        .setIcon(R.drawable.ic_bullet_key_permission)
 	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
 		        public void onClick(DialogInterface dialog, int whichButton) {
 		        	dialog.dismiss();
 		        }
 	        }).create();  
 	    
        // This starts false. It is only turned on in fixed-location mode, when the default home
        // lies within mMapCenterThreshold of the fixed center.
        mIsCenterOnUserlocation = false;
 	    if (mIsSearchLocationFixed)
 	         {
 	        	double fDistance = IP_Methods.calculateDistance(Fixed_Search_Location_Center_Latitude, 
 	        			Fixed_Search_Location_Center_Longitude, 	        		
 				    	mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1e6, 
 				    	mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1e6, 1.0);

 	        	// calculateDistance is given a factor of 1.0 here, not mLengthFactor, so the
 	        	// threshold is compared without the unit conversion.
 	        	if (fDistance <= mMapCenterThreshold)
 	        		mIsCenterOnUserlocation = true;
 	         }
 	      
 	   
        try{
        	// Request location updates
        	mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        	int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        	// minTime 0 and minDistance 0 ask for every update the provider produces. Calling
        	// without the granted permission would throw SecurityException.
        	if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
		        mLocationProviderString = getLocationProvider(mLocationManager);
		        mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
        	} 
        	else {
		         	// Both branches make the same request, under the code that
		         	// onRequestPermissionsResult matches.
		         	if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
		                 Manifest.permission.ACCESS_FINE_LOCATION)) {
		            // Directly ask for the permission.
		            ActivityCompat.requestPermissions(this, 
		            		new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 
		            		REQUEST_CODE_LOCATION_PROVIDERS);				                  
		         	} 
		         	else {	            		            	
		            ActivityCompat.requestPermissions(this, 
		            		new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 
		            		REQUEST_CODE_LOCATION_PROVIDERS);
		         	} 	            	  
        	}
        }catch  (Exception ex){ 
        }
 	   
        // mProgressbar is not assigned earlier in this method, but it is used just below when
        // there is no connection, so this call must come before the check.
        onInitialization();

         if (!checkInternetConnection())
         {
        	 // Showing a dialog on a finishing activity can fail because its window is going away,
        	 // so the dialog is only built while the activity is still live.
        	 if (!isFinishing())
 		      {
     	    	AlertDialog initialInternetAlertDialog = new AlertDialog.Builder(this)
     	        .setTitle(R.string.NetworkConnectionRequired)
     	        .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
     	        .setIcon(R.drawable.ic_bullet_key_permission)
     	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
     	        public void onClick(DialogInterface dialog, int whichButton) {
     	        	dialog.dismiss();
     	        	// Unlike internetConnectionAlertDialog, whose button only dismisses it, this
     	        	// one closes the activity because the first map search cannot run offline.
     	        	finish();
     	        }
     	        }).create();  
     	    
     	        initialInternetAlertDialog.show();
 		      }

        	mProgressbar.setVisibility(View.INVISIBLE);       	 
         }
         else
        	mAppDataHandler.post(mInitialMapSearchTask);
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        // GoogleAnalytics is only touched when a tracking id passed the check in onCreate.
        if (mEnableGoogleAnalytics) {	           
 	       //Report the activity start to Google Analytics
 	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

private Runnable mLocationChangeUpdateTask = new Runnable() {
	
	@Override
	public void run() {	
        // This resets the search location to either the configured start city or the default home
        // location passed in the intent. It writes to views, so it must run on the main thread.
        if (mIsSearchLocationFixed) {	
	 		mHasHomeCityWhite =	true;
	 		
			mSearchLocation = INIT_START_CITY;
			mSearchHomeLocation = INIT_START_CITY;
					        
			mSearchHomeLocationLatitudeE6 = (int)(INIT_START_LAT * 1e6);
			mSearchHomeLocationLongitudeE6 = (int)(INIT_START_LNG * 1e6);
			
			mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT * 1e6), (int)(INIT_START_LNG * 1e6)); 
        }
		else {	
	        mSearchLocation = mDefaultHomeLocation;
			mSearchHomeLocation = mDefaultHomeLocation;
					        
			mSearchHomeLocationLatitudeE6 = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
			mSearchHomeLocationLongitudeE6 = mGeoPoint_DefaultHomeLocation.getLongitudeE6();

			// A new GeoPoint is built from the coordinates rather than assigning
			// mGeoPoint_DefaultHomeLocation directly.
			mGeoPoint_SearchLocation = new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
		}
		
		mSearchLocationEditText2.setText(mSearchHomeLocation);
        // For this one location name, matched ignoring case, the button or label shows the fixed
        // string below instead of mSearchLocation. The edit text above always gets
        // mSearchHomeLocation.
        if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")){
        	if (mShowLocationButton_or_Label)
        		mSearchLocationButton2.setText("Hag\u00e5t\u00f1a, GU");
        	else
        		mSearchLocationTextView2.setText("Hag\u00e5t\u00f1a, GU");
        }
		else {
			// mShowLocationButton_or_Label selects which of the two views gets the text; the other
			// is left unchanged.
			if (mShowLocationButton_or_Label)
        		mSearchLocationButton2.setText(mSearchLocation);
			else 
				mSearchLocationTextView2.setText(mSearchLocation);						 		
        }	
	}
};
	
	@Override
	protected void onStop() {
		super.onStop();
		if ( mEnableGoogleAnalytics ) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
    protected void onPause(){
        try {
        	// Stops fixes while paused. Failures are ignored so that super.onPause() still runs.
        	mLocationManager.removeUpdates(this);
        } catch (Exception e) {

		}
        super.onPause();
    }
	
	@Override
	protected void onResume(){	
		try {
            // Removes any earlier registration before requesting again, so resuming never leaves
            // two listeners. A 0 ms / 0 m request delivers every fix. Both permission branches ask
            // for the same permission with request code REQUEST_CODE_LOCATION_PROVIDERS, until the
            // user has denied it once.
            int permissionCheck = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED){
                mLocationManager.removeUpdates(this);
                mLocationProviderString = getLocationProvider(mLocationManager);
                mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
            }else  if (!mIsLocationPermissionDenied && !ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_LOCATION_PROVIDERS);
            } else if (!mIsLocationPermissionDenied) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_LOCATION_PROVIDERS);
            }

		
			if ( mEnableGoogleAnalytics ) {
				mTracker.setScreenName("ProfileMapActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			
		}
		super.onResume();
	}

	
	@Override
	protected void onDestroy(){
		try {

			mLocationManager.removeUpdates(this);

			BitmapManager.INSTANCE.ShutDown();
			
		} catch (Exception e) {
			
		}
		
		System.gc();

		super.onDestroy();
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open, so its items follow the current flags.
		menu.clear();
		populateMenu2(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Landscape goes full screen and portrait clears the flag. mIsPortrait must be set before
		// toggleSearchType and resetMapFooterView run.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			mIsPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			// portrait
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsPortrait = true ;
		}
		toggleSearchType();
		// Hides the change button only when the location is fixed and neither the location label
		// nor the footer bar is shown.
		if (  !mShowLocationButton_or_Label 
			& !mShowNNFooterBar
			& mIsSearchLocationFixed ){
			mMapChangeButton2.setVisibility(View.GONE) ;
		}
		resetMapFooterView();

        super.onConfigurationChanged(newConfig);
    }


    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Persists the home location to shared preferences rather than the bundle.
		// mGeoPoint_DefaultHomeLocation must be non-null here.
		SharedPreferences.Editor edt = mAppPrefs.edit();
		edt.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
		edt.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
		edt.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
		edt.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
		edt.commit();
		super.onSaveInstanceState(savedInstanceState);
	}

   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			if ( mEnableGoogleAnalytics ) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Keycode Category")
				.setAction("click")
				.setLabel("Back")
				.build());
			}
			
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchViewFlipper.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.INVISIBLE);

			
	
			// The first Back closes the keyword view and returns to the map. A later Back either
			// finishes the activity or flips back to the list view.
			if ( mainKeywordView2.getVisibility() == View.VISIBLE || !isChange ) {
				isChange = true;
				if ( mBannerSurfView.getVisibility() == View.INVISIBLE ) {
					mBannerSurfView.setVisibility(View.VISIBLE) ;
				}
				ShowBannerCircularPost() ;
				mInterceptHorizontalScrolling = true;
				mainKeywordView2.setVisibility(View.INVISIBLE);
				resetMapFooterView();

				imprintSearchMapView.invalidate();
				toggleSearchType() ;
				
			} else {
				if ( mIsFromListView || !mGobackFromMap2List ) {
					HideBannerCircularPost() ;
					// Sets a result only when the activity was started for a result.
					if (getCallingActivity() != null) {
						Intent resultIntent = new Intent() ;
						setResult(RESULT_OK, resultIntent) ;
					}
					finish() ;
				} else {
					ShowBannerCircularPost() ;
					mapViewFlipClick(null); // one more back click, return to previous listView
				}
			}
		} else if ( keyCode == KeyEvent.KEYCODE_SEARCH)	{
			if ( mEnableGoogleAnalytics ) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Keycode Category")
				.setAction("click")
				.setLabel("Search")
				.build());
			}
			mInterceptHorizontalScrolling = true;
			isChange = true;
			imprintSearchListView.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.VISIBLE);

			GeoLocation gl ;
			// With no geo locations, centres on the search location. Otherwise it uses the first
			// entry. E6 values are divided by 1E6 to get degrees.
			if ( mGeoLocationList == null || mGeoLocationList.size() < 1 ) {
				resetMap(mGeoPoint_SearchLocation.getLatitudeE6()/ 1E6, mGeoPoint_SearchLocation.getLongitudeE6()/ 1E6, mSearchLocation, false, null);
			} else {
				gl = mGeoLocationList.get(0);
				resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);
			}

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public String getLocationProvider(LocationManager locationManager) {

	  // how will the location be used

	    Criteria criteria = new Criteria();

	    criteria.setAccuracy(Criteria.ACCURACY_FINE);

	    criteria.setAltitudeRequired(false);

	    criteria.setBearingRequired(false);

	    criteria.setCostAllowed(true);

	    // Only enabled providers are considered. If none is found, GPS is preferred over network,
	    // and the result stays null when neither is enabled.
	    String provider = locationManager.getBestProvider(criteria, true);

	    if (provider == null || provider.length() == 0) {

	        // fall back to an enabled provider, GPS first

	        List<String> providers = locationManager.getProviders(true);

	        if (providers.contains(LocationManager.GPS_PROVIDER)) {
	            provider = LocationManager.GPS_PROVIDER;
	        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
	            provider = LocationManager.NETWORK_PROVIDER;
	        }

	    }

	    return provider;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// get rid of the current orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		if ( location != null )	{
			// Drops any fix that arrives within 90 seconds of the last accepted one. The timestamp
			// starts at 0, so the first fix always passes. Example: accepted at t=0, then a fix at
			// t=60000 is ignored and one at t=95000 is processed.
			long currentUpdateSystemTime = System.currentTimeMillis();
			if ( currentUpdateSystemTime - locationUpdateSystemTime < 90000 ) {
				return;
			} else {
				locationUpdateSystemTime = currentUpdateSystemTime;
			}
			
			if ( !mIsCurrentMode ) {
				// if any other mode: then cancel location listening!
				mLocationManager.removeUpdates(this);
			} else {
				// if current mode, then do the following once if the location is NOT_TRACKING
				if ( !mIsTrackingCurrentMode ) {
					mLocationManager.removeUpdates(this);
				}
				
				if ( !mIsFirstTimeLocationUpdate ) {
					// need to put the listening back on if the current is TRACKING
					if ( mIsTrackingCurrentMode ) {
						try {
				        	mLocationManager.removeUpdates(this);
							mLocationProviderString = getLocationProvider(mLocationManager);
							// After the first fix in tracking mode, re-registers with a 90-second,
							// 20-metre minimum so later fixes come less often than the 0/0
							// registration made in onResume.
							mLocationManager.requestLocationUpdates(mLocationProviderString,90000, 20, this);

						} catch (Exception e) {
							
						}
					}
					// Set once, so the re-registration above happens only on the first processed
					// fix.
					mIsFirstTimeLocationUpdate = true ;
				}				
			}
	
			final double lat = location.getLatitude();
			final double lng = location.getLongitude();
			
			/*
			 * Check whether we need to re-center the map to user location
			 */
			mIsCenterOnUserlocation = false;
			// Re-centring on the user is allowed only when the search location is fixed and the
			// fix lies within mMapCenterThreshold of the fixed centre, in the units
			// calculateDistance returns.
			if  ( mIsSearchLocationFixed ) {
				double fDistance = IP_Methods.calculateDistance(Fixed_Search_Location_Center_Latitude,Fixed_Search_Location_Center_Longitude, lat,lng,1.0) ;
				if ( fDistance <= mMapCenterThreshold ) {
					mIsCenterOnUserlocation = true;
				}
			}

			
			// Converts degrees to microdegrees by truncation toward zero, e.g. 37.4220 becomes
			// 37422000, to match GeoPoint's E6 integers.
			final int latE6 = (int) (lat * 1E6);
			final int longE6 = (int) (lng * 1E6);
			
			Thread t = new Thread() {
				@Override
				public void run() {
					// Gives this worker thread its own message queue, so code run on it that needs
					// a Looper can work. It is quit before Looper.loop(), so the thread ends.
					Looper.prepare();
						                       
					try {
						// Looks up the city only when the fix differs from the stored home point
						// at E6 precision, so repeated fixes at the same spot cause no new lookup.
						if (mGeoPoint_DefaultHomeLocation == null || mGeoPoint_DefaultHomeLocation.getLatitudeE6() != latE6
								|| mGeoPoint_DefaultHomeLocation.getLongitudeE6() != longE6) {
							String localCity = IP_Methods.findCityAddress(lat,lng,getApplicationContext(),mCountryIncluded, SearchServerURL, DomainDeviceID);
							if ( localCity != null && localCity.length() > 0 ) {
								mGeoPoint_DefaultHomeLocation = new GeoPoint(latE6,longE6) ;
								// The lookup result is "street~~city" or just "city". Example:
								// "Main St~~Springfield" gives street "Main St" and home
								// "Springfield".
								int indexDelimiter = localCity.indexOf("~~");
								if ( indexDelimiter < 0 ) {
									mDefaultHomeLocation = localCity;
									mDefaultStreetLocation = null;
								} else {
									mDefaultHomeLocation = localCity.substring(indexDelimiter + 2);
									mDefaultStreetLocation = localCity.substring(0, indexDelimiter);
								}
								// Uses the same preference keys as onSaveInstanceState, so either
								// path updates the same stored home location.
								SharedPreferences.Editor edt = mAppPrefs.edit();
								edt.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
								edt.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
								edt.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
								edt.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
								edt.commit();
							}
						} 
						
						// Only in current mode, with no city list and no fixed search location,
						// does a new fix move the map to the home location.
						if ( !hasSearchCityList && mIsCurrentMode && !mIsSearchLocationFixed )  {
							resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6()/ 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/ 1E6, mDefaultHomeLocation, false, null);
						}
					} catch (Exception ex) {
					}
					Looper myLooper = Looper.myLooper();
					myLooper.quit();
					Looper.loop();
				}
			};
			t.start();
		} 
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
    
	public void populateMenu2(Menu menu) {
	
		menu.setQwertyMode(true);
		// Item ids 11 to 16 must match the cases in applyMenuChoice.
		MenuItem itemMyLocation = menu.add(0, 12, 0, R.string.MyLocation);
		itemMyLocation.setAlphabeticShortcut('q');
		itemMyLocation.setIcon(R.drawable.menu_mylocation);
		
		// "Change location" is offered only when the search location is not fixed.
		if ( !mIsSearchLocationFixed ) {
			MenuItem itemChangeLocation = menu.add(0, 13, 1, R.string.ChangeLocation);
			itemChangeLocation.setAlphabeticShortcut('p');
			itemChangeLocation.setIcon(android.R.drawable.ic_menu_add);
		}
		
		MenuItem itemSort = menu.add(0, 14, 2, R.string.sortTypeLabel);
		itemSort.setAlphabeticShortcut('s');
		itemSort.setIcon(R.drawable.menu_sort);

		if ( mIsMicButtonShown ) {
			MenuItem itemMic = menu.add(0, 16, 3, "Record");
			itemMic.setAlphabeticShortcut('r');
			itemMic.setIcon(R.drawable.menu_mic);
		}

		// Exactly one of List (15) or Map (11) is added, both at order 4.
		if ( !mIsFromListView ) { 
			MenuItem itemList = menu.add(0, 15, 4, R.string.ListView);
			itemList.setAlphabeticShortcut('l');
			itemList.setIcon(R.drawable.menu_list);
		} else {
			MenuItem itemMap = menu.add(0, 11, 4, R.string.MapView);
			itemMap.setAlphabeticShortcut('m');
			itemMap.setIcon(android.R.drawable.ic_menu_compass);
		}
	}
	
	public boolean applyMenuChoice(MenuItem item) {
		boolean result = true ;

		switch (item.getItemId()) {
		
			// Both ids share the flip action; the fall-through is what gives them the same
			// behaviour.
			case 11:
			case 15:
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("MapListFlip")
					.build());
				}
				mMapFlipButton.performClick();
				
			break;
			
			
			case 12:
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Home")
					.build());
				}
				goMyLocation2();
				break;
				
			case 13:
				// GOTO Change View
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Change")
					.build());
				}
				// isChange is set even when the location is fixed and nothing else happens.
				isChange = true ; 
				if ( !mIsSearchLocationFixed ) {
					mIsSearchListScrollable = false ;
					if ( hasSearchCityList ) {
						changeSearchListLocation2();
					} else {
						changeSearchLocation2();
					}
				}
				break ;
			case 14: 
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Sort")
					.build());
				}
				// The spinner is made visible first so that performClick can open it.
				mImprintListSortSpinner.setVisibility(View.VISIBLE);
				mImprintListSortSpinner.performClick();
				break;
		
			case 16: 
				if ( mEnableGoogleAnalytics ) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu Category")
					.setAction("click")
					.setLabel("Mapmic")
					.build());
				}
				mMapMicButton2.performClick();
				break;
			default:
				result = false;
		}
		
		return result;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShowBannerCircularPost() ;

		// 1234 is the request code for speech input. Only the first, most likely suggestion is
		// used.
		if ( requestCode == 1234 && resultCode == RESULT_OK )	{
			ArrayList<String> suggestedWords 
			= data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String recordedVoiceContents = suggestedWords.get(0);
			// multiple spaces ==> single space
			recordedVoiceContents = recordedVoiceContents.replaceAll(" +" , " ") ;
			String lowercaseVoiceContents = recordedVoiceContents.toLowerCase(Locale.getDefault()) ;

			processVoiceContents(recordedVoiceContents, lowercaseVoiceContents);
		}
	}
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
			 							char replcaedCharacter = (char)(lastKeyCode+('a' - 'A'));	 								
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
	    // label with a change button. A city list shows the change button under any of them.
	    mMapChangeButton2 = (ImageButton)findViewById(R.id.mapchangebutton);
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
				mSearchLocationButton2.setText("Hag\u00e5t\u00f1a, GU");
			else
				mSearchLocationTextView2.setText("Hag\u00e5t\u00f1a, GU");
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
	
	
	private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> {
		int startIndex;
    	 
		@Override
        protected Void doInBackground( Integer... params ) 
        {
			startIndex = params[0];
			modifyRateImprintList( mImprintList, startIndex );
			
			return null;
        }
		
		@Override
        protected void onPostExecute( Void result ) 
        {
			islAdapter.notifyDataSetChanged();
        }
}
	
	public void updateResponseSearchResultDataAsyn (final String responseUrl)
	{
	
		//INTERNET ACCESS
		//Check if there is internet access
		//If there is not, show the connection alert and hide the progress bar
		if(checkInternetConnection() == false)
		{
			try
			{
				if(internetConnectionAlertDialog.isShowing() == false)
				{
					// Showing a dialog for a finishing activity can throw, so it is skipped then.
					if(isFinishing() == false)
					{
						internetConnectionAlertDialog.show();
					}
				}
			}
			catch(Exception e)
			{
				
			}
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			return;
		}
	
		isRetrievingData = true;
		mIsOutsideArea = false;
		//Now we get the data
	
		Thread reponseSearchReultThread = new Thread()
		{
			public void run()
			{
				try 
				{
					// 20 results per page
					int startIndex = currentPageNumber * 20;
					getResponseSearchResultData(responseUrl);
					// Queued first, so the list adapter exists before the ratings task ends.
					mAppDataHandler.post(mImprintListFinishUpdateResults);
					new mModifyRateReviewTask().execute(startIndex);
				} 
				catch (Exception e) 
				{
					mAppDataHandler.post(mImprintStopUpdateResults);
				}
			}
		};
		reponseSearchReultThread.start();
	}
	
	/**
	 * Fetches ratings for every row from fromIndex to the end in one POST. This does network I/O
	 * and must run off the UI thread; it does nothing unless both review flags are true.
	 */
	public void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int fromIndex)
	{

		if(mGetReviewFromCMS == false || mShowRateReviews == false){
			return;
		}
		
		
		
		String searchRateParameters = "";
		if(searchImprintList != null)
		{
			try{
				
				//This is just a preparation part
				//Get query to be called
				for (int i = fromIndex; i < searchImprintList.size(); i++) 
				{
					
					Imprint si = searchImprintList.get(i);
					String imprintListingID = si.getListingid();
					if(imprintListingID == null || imprintListingID.length() == 0){
						imprintListingID = si.getPhone();
					}
					
					if(imprintListingID == null || imprintListingID.length() == 0){
						imprintListingID = "0";
					}else{
						// Only letters and digits are kept, so a phone such as "(555) 123-4567"
						// becomes "5551234567".
						imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
					}
					
					if(searchRateParameters.length() == 0) {
						// Pairs are "name:id" joined by ";". URLEncoder writes spaces as "+", so
						// they are swapped for "%20"; e.g. "Joe Cafe" with phone "555-1234"
						// becomes "Joe%20Cafe:5551234".
						searchRateParameters = String.format(Locale.getDefault(), 
								"%s:%s", 
								URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
								URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"));
					}else{								
						searchRateParameters = String.format(Locale.getDefault(), 
								"%s;%s:%s",
								searchRateParameters,
								URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
								URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"));
					}
				}
				
				if(searchRateParameters.length() > 0){

					// The pairs are already percent-encoded, so the body is sent as-is.
					String postString = String.format("q=%s", searchRateParameters);
					String dataURL = String.format(Locale.getDefault(), "%s/index.php?pubid=%d",ReviewServerURL, PUB_ID);
					
											
					URL localUrl = new URL(dataURL);
					HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
			        connection.setDoOutput(true);
			        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			        connection.setRequestMethod("POST");
					
			        OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
			        request.write(postString);
			        request.flush();
			        request.close();
					String result = IP_Methods.convertStreamToString(connection.getInputStream(),mEncodeCharsetName);

					
					JSONArray jsonArray =  new JSONArray(result);
					
					for (int j = 0; j < jsonArray.length(); j++) 
					{
						// The response is matched to rows by position only: element j belongs to
						// row fromIndex + j, so the server must answer in the same order as the
						// pairs were sent.
						Imprint si = searchImprintList.get(j + fromIndex);

						if (jsonArray.isNull(j)) 
						{
							si.setAverageRating(0.0);
							si.setRateReviewCount(0);
						}else {
							
							String classname = jsonArray.get(j).getClass().getName();
							// A rated entry is a nested array of [average, count]; any other
							// non-null value marks the row with -1.0 so it can be told apart from
							// a JSON null, which means 0.0 and no reviews.
							if(classname.equalsIgnoreCase(JSONArray.class.getName())){
								JSONArray agCountArray = jsonArray.getJSONArray(j);															
								si.setAverageRating(agCountArray.getDouble(0));
								si.setRateReviewCount(agCountArray.getInt(1));
							}else{
								si.setAverageRating(-1.0);
								si.setRateReviewCount(0);								
							}

						}
					}
				}
					
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	public void modifyImprintAverageRate(Imprint searchImprint)
	{
		

		//Search for ONE
		if(mShowRateReviews == false||searchImprint == null){
			return;
		
		}

		try
		{
			String imprintListingID = searchImprint.getListingid();
			// Falls back to the phone only when the ID is null; an empty ID becomes "0" below.
			if(imprintListingID == null){
				imprintListingID = searchImprint.getPhone();
			}
			
			if(imprintListingID == null || imprintListingID.length() == 0){
				imprintListingID = "0";
			}else{
				imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
			}
			
			
			// The ID is left unencoded because it holds only letters and digits.
			String searchRateParameters = String.format(Locale.getDefault(), "%s:%s", URLEncoder.encode(searchImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"), imprintListingID);
			searchRateParameters =
					String.format(Locale.getDefault(), "%s/?pubid=%d&q=%s", ReviewServerURL, PUB_ID,searchRateParameters);
	
			
			//Now call the request
			
			URL localUrl = new URL(searchRateParameters);
			HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
		    connection.setRequestMethod("GET");
		    connection.connect();
			String result = IP_Methods.convertStreamToString(connection.getInputStream(), mEncodeCharsetName);

			JSONArray jsonArray =  new JSONArray(result);
		
			
			//Now we update the imprint from the JSONArray
			if(jsonArray != null && jsonArray.length() > 0){
				
				if (jsonArray.isNull(0)) 
				{
					searchImprint.setAverageRating(0.0);
					searchImprint.setRateReviewCount(0);
				}else {
										
						String classname = jsonArray.get(0).getClass().getName();
						if(classname.equalsIgnoreCase(JSONArray.class.getName())){
							JSONArray agCountArray = jsonArray.getJSONArray(0);															
							searchImprint.setAverageRating(agCountArray.getDouble(0));
							searchImprint.setRateReviewCount(agCountArray.getInt(1));
						}else{
							// In this single lookup a non-array entry counts as 0.0, not -1.0.
							searchImprint.setAverageRating(0.0);
							searchImprint.setRateReviewCount(0);								
						}
			          					
				}
				
			}
			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
	}


    /**
     * Fetches a search result page from the server, parses the JSON response into imprint,
     * banner and element lists, and requests the next page when more results are expected.
     */
    public void getResponseSearchResultData(String url) {
        try {
            URL link = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) link.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            String result = IP_Methods.convertStreamToString(connection.getInputStream(),
                    mEncodeCharsetName);

            JSONObject jsonDictionary = new JSONObject(result);

            // isNull is true both for a missing key and for JSON null, so any other "notfound"
            // value marks the search as outside the area. The existing lists and counters are left
            // untouched.
            if (!jsonDictionary.isNull("notfound")) {
                // not found
                mIsOutsideArea = true;
                return;
            }

            // getInt throws when "lct" is missing, which ends the page in the catch with nothing
            // updated.
            mMaxTotalImprintCount = jsonDictionary.getInt("lct");

            // Only for option type 1, a true "nowhite" empties the results and all counters. The
            // banner list keeps its previous contents.
            if (1 == mPageSearchOptionType && jsonDictionary.has("nowhite")
                    && !jsonDictionary.isNull("nowhite")) {
                if (jsonDictionary.getBoolean("nowhite")) {
                    mMaxTotalImprintCount = 0;
                    dataAnnotationNumber = 0;
                    fetchedAnnotationNumber = 0;
                    fetchedPageNumber = 0;
                    mSelectedImprintIndex = -1;
                    mImprintList = new ArrayList<Imprint>();
                    return;
                }
            }

            // Banners are replaced on every page, so after paging only the last page's banners
            // remain.
            if (mImprintBannerList != null) {
                mImprintBannerList.clear();
            } else {
                mImprintBannerList = new ImprintBannerList();
            }
            String bannerInFeed = getApplicationContext().getString(
                    R.string.bannerNameInFeed);

            if (jsonDictionary.has(bannerInFeed)) {
                JSONArray jsonBannerArray = jsonDictionary
                        .getJSONArray(bannerInFeed);
                for (int m = 0; m < jsonBannerArray.length(); m++) {
                    JSONObject imprintBannerDictionary = jsonBannerArray
                            .getJSONObject(m);

                    String bannerName = null;
                    if (imprintBannerDictionary.has("name")) {
                        bannerName = imprintBannerDictionary.getString("name");

                        if (null != bannerName)
                            bannerName = bannerName.replaceAll("&nbsp;", " ")
                                    .trim();
                    }

                    // "ban", "w" and "h" are required. A missing one throws and ends the whole
                    // page. URLEncoder uses form encoding, turning spaces into '+', so every '+'
                    // it produces is turned into %20 for use in a path.
                    String bannerImage = String.format(Locale.getDefault(),
                            "%s/sys/%s", SearchServerURL, URLEncoder
                                    .encode(imprintBannerDictionary
                                                    .getString("ban"),
                                            mEncodeCharsetName).replaceAll("\\+",
                                            "%20"));

                    String webLink = null;
                    if (imprintBannerDictionary.has("link")) {
                        webLink = imprintBannerDictionary.getString("link");
                        boolean hasPrefixOfHTTP;
                        if (webLink.startsWith("http://")
                                || webLink.startsWith("https://"))
                            hasPrefixOfHTTP = true;
                        else
                            hasPrefixOfHTTP = false;

                        // A link without an http or https scheme is taken as a server path under
                        // /sys/.
                        if (!hasPrefixOfHTTP) {
                            webLink = String.format(Locale.getDefault(),
                                    "%s/sys/%s", SearchServerURL,
                                    URLEncoder.encode(webLink,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20"));
                        }
                    }

                    double bannerWidth = imprintBannerDictionary
                            .getDouble("w");

                    double bannerHeight = imprintBannerDictionary
                            .getDouble("h");

                    mImprintBannerList.add(new ImprintBanner(bannerName, -1,
                            bannerImage, bannerWidth, bannerHeight, webLink));

                }

            }

            if (jsonDictionary.has("city")) {
                JSONArray jsonCityArray = jsonDictionary.getJSONArray("city");

                // The city list is used only for box searches. The first city is the default, and
                // it is replaced by the locally looked-up city when that name appears in the list,
                // ignoring case. mGeoPoint_SearchLocation must be set for a box search.
                if (jsonCityArray.length() > 0 && mIsBoxSearch) {
                    mSearchLocation = jsonCityArray.getString(0);

                    String localCenterCity = IP_Methods.findCityAddress(
                            mGeoPoint_SearchLocation.getLatitudeE6()
                                    / (Double) 1E6,
                            mGeoPoint_SearchLocation.getLongitudeE6()
                                    / (Double) 1E6,
                            getApplicationContext(), mCountryIncluded,
                            SearchServerURL, DomainDeviceID);

                    if (null != localCenterCity) {
                        // Only the text after the first "~~" is compared. A result without "~~" is
                        // compared whole.
                        int indexDelimiter = localCenterCity.indexOf("~~");
                        if (indexDelimiter >= 0) {
                            localCenterCity = localCenterCity.substring(
                                    indexDelimiter + 2).trim();
                        }

                        for (int nn = 0; nn < jsonCityArray.length(); nn++) {

                            if (jsonCityArray.getString(nn)
                                    .equalsIgnoreCase(localCenterCity)) {
                                mSearchLocation = localCenterCity;

                                break;
                            }
                        }
                    }
                }
            }


            // Page 0 means a fresh search, so the listing list and all counters restart. Later
            // pages append.
            if (currentPageNumber == 0) {
                if (mImprintList != null)
                    mImprintList.clear();
                mImprintList = new ArrayList<Imprint>();
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;

                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
            }


            // With a total of 0 no listings are read. The page counter still advances, but no next
            // page is requested.
            if (mMaxTotalImprintCount > 0) {

                // The server's box is ignored while the search location is fixed.
                if (!mIsSearchLocationFixed
                        && jsonDictionary.has("box")) {
                    JSONArray jsonBoxArray = jsonDictionary
                            .getJSONArray("box");
                    int bottomLeftLatitude = jsonBoxArray.getInt(0);
                    int bottomLeftLongitude = jsonBoxArray.getInt(1);
                    int topRightLatitude = jsonBoxArray.getInt(2);
                    int topRightLongitude = jsonBoxArray.getInt(3);
                    // Microdegree sums stay within int range, at most 180,000,000 for latitude and
                    // 360,000,000 for longitude. For example, (40000000 + 41000000) / 2 =
                    // 40500000.
                    int cnterLatitudeE6 = (bottomLeftLatitude + topRightLatitude) / 2;
                    int cnterLongitudeE6 = (bottomLeftLongitude + topRightLongitude) / 2;
                    if (!mIsBoxSearch) {
                        mBottomLeftGeoPoint = new GeoPoint(
                                bottomLeftLatitude, bottomLeftLongitude);
                        mTopRightGeoPoint = new GeoPoint(topRightLatitude,
                                topRightLongitude);
                        mMapcenterGeoPoint = new GeoPoint(cnterLatitudeE6,
                                cnterLongitudeE6);
                        mMapcenterGeoPoint = mGeoPoint_SearchLocation;
                    }

                }

                JSONArray jsonArray = jsonDictionary.getJSONArray("l");
                // An empty page sets the total to the current list size, which stops the paging
                // below.
                if (jsonArray == null || jsonArray.length() == 0) {
                    mMaxTotalImprintCount = mImprintList.size();
                }

                // This flag carries over from one listing to the next within the page. A listing
                // without an "h" key leaves the value set by the listing before it.
                boolean isWhitePagesFirst = false;

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject imprintDictionary = jsonArray.getJSONObject(i);

                    String imprintName = imprintDictionary.getString("n")
                            .replaceAll("&nbsp;", " ").trim();
                    // Duplicates are checked only against the last listing already in
                    // mImprintList, case-insensitively by name. That last listing may have come
                    // from the previous page. If the previous listing carried a one-character
                    // header (isWhitePagesFirst), it is removed and replaced by this one. Its map
                    // annotation number is handed back if it had one.
                    boolean isImprintExisted = false;
                    if (mImprintList.size() > 0) {
                        Imprint lastImprint = mImprintList.get(mImprintList
                                .size() - 1);
                        if (lastImprint.getName().equalsIgnoreCase(imprintName)) {
                            isImprintExisted = true;

                            if (isWhitePagesFirst) {
                                if (lastImprint.getGeoLocationIndex() >= 0)
                                    dataAnnotationNumber--;

                                mImprintList.remove(mImprintList.size() - 1);

                                isImprintExisted = false;
                            }
                        }
                    }

                    String imprintHeaderName = null;
                    if (imprintDictionary.has("h")) {
                        imprintHeaderName = imprintDictionary.getString("h")
                                .replaceAll("&nbsp;", " ").trim();

                        // A one-character header marks the listing for replacement by a same-named
                        // successor. If this listing itself repeats the previous name, it is
                        // skipped entirely and the flag is cleared. A repeat with a longer header
                        // is still added, so two same-named listings can sit side by side.
                        if (imprintHeaderName.length() == 1) {
                            if (isImprintExisted) {
                                isWhitePagesFirst = false;
                                continue;
                            }
                            isWhitePagesFirst = true;
                        } else
                            isWhitePagesFirst = false;
                    }

                    String imprintListingID = null;
                    if (imprintDictionary.has("listingid")) {
                        imprintListingID = imprintDictionary
                                .getString("listingid");
                    }

                    boolean isVerified = false;
                    if (imprintDictionary.has("verified")) {
                        String verifiedString = imprintDictionary
                                .getString("verified");
                        if ((null != verifiedString)
                                && (verifiedString.equals("1")))
                            isVerified = true;
                    }

                    String imprintSlogan = null, imprintDescription = null;
                    String imprintListSlogan = null;

                    String imprintProfileBanner = null;
                    if (imprintDictionary.has("hi")) {
                        int imprintProfileBannerID = imprintDictionary
                                .getInt("hi");
                        // Only banner IDs above 100000 produce a header image URL. Others leave it
                        // null.
                        if (imprintProfileBannerID > 100000) {
                            imprintProfileBanner = String
                                    .format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png",
                                            SearchServerURL, PUB_ID,
                                            imprintProfileBannerID);
                        }
                    }

                    int premiumLevel = -1;
                    if (imprintDictionary.has("e")) {
                        premiumLevel = imprintDictionary.getInt("e");
                    }

                    double imprintDistance = -1.0;
                    if (imprintDictionary.has("d")) {
                        String distanceString = imprintDictionary
                                .getString("d");
                        // A trailing '+' is removed before parsing. For example, "25+" with factor
                        // 1.0 gives 25.0. A value that is not a number aborts the page.
                        if (distanceString.endsWith("+")) {
                            distanceString = distanceString.substring(0,
                                    distanceString.length() - 1);
                        }
                        imprintDistance = Double.parseDouble(distanceString)
                                * mLengthFactor;
                    }

                    int imprintGeoLocationIndex = -1;

                    boolean isWebSite = false, hasCoupon = false, hasCreditcard = false,
                            hasCheckbook = false;

                    String imprintWebUrl = null;
                    String imprintLogo = null;
                    int adImageIndex = 0;
                    ArrayList<String> imprintAdImageList = null;
                    String adDescription = null, imprintEmailAddress = null;

                    ArrayList<String> imprintMenuList = null;
                    String imprintEmailList = null, imprintWebList = null,
                            imprintVideoUrl = null, imprintKeywords = null;

                    if (imprintDictionary.has("logo")) {
                        String imageLogoPath = imprintDictionary
                                .getString("logo");

                        // A leading '/' is removed before encoding, so it does not become %2F
                        // after the /sys/ prefix.
                        if (imageLogoPath.startsWith("/")) {
                            imageLogoPath = imageLogoPath.substring(1);
                        }

                        if (!(imageLogoPath.startsWith("http://") || imageLogoPath
                                .startsWith("https://"))) {
                            // Logos for publication IDs 3 and 1030, or for one specific package
                            // name, come from a separate image host. All others come from the
                            // search server.
                            if (3 == PUB_ID
                                    || 1030 == PUB_ID
                                    || getPackageName().equalsIgnoreCase(
                                    "com.myyp.www")) {
                                imprintLogo = String.format(
                                        "http://www.listing-images.example/profileimages/%s",
                                        URLEncoder.encode(imageLogoPath,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            } else {
                                imprintLogo = String.format("%s/sys/%s",
                                        SearchServerURL,
                                        URLEncoder.encode(imageLogoPath,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }
                        }
                    }

                    ArrayList<String> imprintCouponList = new ArrayList<String>();
                    // A "cpns" array takes precedence, and a single "cpn" is read only when the
                    // array is absent. hasCoupon is set only when at least one URL was added.
                    if (imprintDictionary.has("cpns")) {

                        JSONArray lCouponList = imprintDictionary
                                .getJSONArray("cpns");

                        for (int j = 0; j < lCouponList.length(); j++) {
                            String couponUrl = lCouponList.getString(j);
                            if (null != couponUrl) {

                                boolean hasPrefixOfHTTP;
                                if (couponUrl.startsWith("http://")
                                        || couponUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    couponUrl = URLEncoder.encode(couponUrl,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");

                                } else {
                                    couponUrl = String.format(
                                            Locale.getDefault(), "%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(couponUrl,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                }

                                imprintCouponList.add(couponUrl);
                            }
                        }
                    } else if (imprintDictionary.has("cpn")) {

                        String couponUrl = imprintDictionary.getString("cpn");
                        if (null != couponUrl) {
                            boolean hasPrefixOfHTTP;
                            if (couponUrl.startsWith("http://")
                                    || couponUrl.startsWith("https://"))
                                hasPrefixOfHTTP = true;
                            else
                                hasPrefixOfHTTP = false;

                            if (hasPrefixOfHTTP) {
                                couponUrl = URLEncoder.encode(couponUrl,
                                        mEncodeCharsetName).replaceAll("\\+",
                                        "%20");

                            } else {
                                couponUrl = String.format(Locale.getDefault(),
                                        "%s/sys/%s", SearchServerURL,
                                        URLEncoder.encode(couponUrl,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }

                            imprintCouponList.add(couponUrl);
                        }
                    }
                    if (null != imprintCouponList && imprintCouponList.size() > 0)
                        hasCoupon = true;

                    // "menus" takes precedence over "menu". With neither key the menu list stays
                    // null, while an empty "menus" array gives an empty list.
                    if (imprintDictionary.has("menus")) {

                        JSONArray lMenuList = imprintDictionary
                                .getJSONArray("menus");

                        imprintMenuList = new ArrayList<String>();
                        for (int j = 0; j < lMenuList.length(); j++) {

                            String imprintMenuUrl = lMenuList.getString(j);
                            if (null != imprintMenuUrl) {

                                boolean hasPrefixOfHTTP;
                                if (imprintMenuUrl.startsWith("http://")
                                        || imprintMenuUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    imprintMenuUrl = URLEncoder.encode(
                                            imprintMenuUrl, mEncodeCharsetName)
                                            .replaceAll("\\+", "%20");

                                } else {
                                    imprintMenuUrl = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(imprintMenuUrl,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                }

                                imprintMenuList.add(imprintMenuUrl);
                            }
                        }
                    } else if (imprintDictionary.has("menu")) {
                        String imprintMenuUrl = imprintDictionary
                                .getString("menu");

                        if (null != imprintMenuUrl) {
                            imprintMenuList = new ArrayList<String>();

                            boolean hasPrefixOfHTTP;
                            if (imprintMenuUrl.startsWith("http://")
                                    || imprintMenuUrl.startsWith("https://"))
                                hasPrefixOfHTTP = true;
                            else
                                hasPrefixOfHTTP = false;

                            if (hasPrefixOfHTTP) {
                                imprintMenuUrl = URLEncoder.encode(
                                        imprintMenuUrl, mEncodeCharsetName)
                                        .replaceAll("\\+", "%20");

                            } else {
                                imprintMenuUrl = String.format("%s/sys/%s",
                                        SearchServerURL,
                                        URLEncoder.encode(imprintMenuUrl,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }

                            imprintMenuList.add(imprintMenuUrl);
                        }
                    }

                    // isYouTubeVideo stays true when no video is present at all. Only a "video"
                    // key without "youtube" sets it to false.
                    Boolean isYouTubeVideo = true;
                    if (imprintDictionary.has("youtube")) {
                        imprintVideoUrl = URLEncoder.encode(
                                imprintDictionary.getString("youtube"),
                                mEncodeCharsetName).replaceAll("\\+", "%20");
                    } else if (imprintDictionary.has("video")) {
                        isYouTubeVideo = false;
                        imprintVideoUrl = URLEncoder.encode(
                                imprintDictionary.getString("video"),
                                mEncodeCharsetName).replaceAll("\\+", "%20");
                        if (!imprintDictionary.getString("video").startsWith("http://")) {
                            imprintVideoUrl = String
                                    .format(Locale.getDefault(), "%s/sys/%s",
                                            SearchServerURL, imprintVideoUrl);
                        }
                    }

                    // The key for a single ad image comes from a string resource, so it can differ
                    // between builds.
                    String adInFeed = getApplicationContext().getString(
                            R.string.adInFeed);

                    // An "ads" array takes precedence. Otherwise the single resource-named ad is
                    // read, followed by an optional second ad "a2", which is read only alongside
                    // it.
                    if (imprintDictionary.has("ads")) {
                        JSONArray jAdimageList = imprintDictionary
                                .getJSONArray("ads");

                        imprintAdImageList = new ArrayList<String>();

                        for (int j = 0; j < jAdimageList.length(); j++) {

                            String adImageUrl = jAdimageList.getString(j);
                            if (null != adImageUrl) {

                                boolean hasPrefixOfHTTP;
                                if (adImageUrl.startsWith("http://")
                                        || adImageUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    adImageUrl = URLEncoder.encode(adImageUrl,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");

                                } else {
                                    adImageUrl = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(adImageUrl,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                }

                                imprintAdImageList.add(adImageUrl);
                            }
                        }

                    } else if (imprintDictionary.has(adInFeed)) {

                        String adImageUrl = imprintDictionary.getString(adInFeed);
                        if (null != adImageUrl) {
                            if (adImageIndex == 0) {
                                imprintAdImageList = new ArrayList<String>();
                            }

                            boolean hasPrefixOfHTTP;
                            if (adImageUrl.startsWith("http://")
                                    || adImageUrl.startsWith("https://"))
                                hasPrefixOfHTTP = true;
                            else
                                hasPrefixOfHTTP = false;

                            if (hasPrefixOfHTTP) {
                                adImageUrl = URLEncoder.encode(adImageUrl,
                                        mEncodeCharsetName).replaceAll("\\+",
                                        "%20");

                            } else {
                                adImageUrl = String.format("%s/sys/%s",
                                        SearchServerURL,
                                        URLEncoder.encode(adImageUrl,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }

                            imprintAdImageList.add(adImageUrl);

                        }

                        if (imprintDictionary.has("a2")) {

                            adImageUrl = imprintDictionary.getString("a2");
                            if (null != adImageUrl) {
                                if (imprintAdImageList == null) {
                                    imprintAdImageList = new ArrayList<String>();
                                }

                                boolean hasPrefixOfHTTP;
                                if (adImageUrl.startsWith("http://")
                                        || adImageUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    adImageUrl = URLEncoder.encode(adImageUrl,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");

                                } else {
                                    adImageUrl = String
                                            .format(Locale.getDefault(),
                                                    "%s/sys/%s", SearchServerURL,
                                                    URLEncoder.encode(adImageUrl,
                                                            mEncodeCharsetName)
                                                            .replaceAll("\\+",
                                                                    "%20"));
                                }

                                imprintAdImageList.add(adImageUrl);

                            }
                        }
                    }

                    // Newlines become "<br>" and non-breaking-space entities become spaces,
                    // matching the handling of element descriptions.
                    if (imprintDictionary.has("desc")) {
                        adDescription = imprintDictionary.getString("desc")
                                .replaceAll("&nbsp;", " ")
                                .replaceAll("\n", "<br>");
                        imprintDescription = adDescription;
                    }

                    if (imprintDictionary.has("slogan")) {
                        imprintSlogan = imprintDictionary.getString("slogan")
                                .replaceAll("&nbsp;", " ");
                    }

                    String mmpDecals = null;
                    if (imprintDictionary.has("mmp")) {
                        mmpDecals = imprintDictionary.getString("mmp");
                        boolean hasPrefixOfHTTP;
                        if (mmpDecals.startsWith("http://")
                                || mmpDecals.startsWith("https://"))
                            hasPrefixOfHTTP = true;
                        else
                            hasPrefixOfHTTP = false;

                        if (hasPrefixOfHTTP) {
                            mmpDecals = URLEncoder.encode(mmpDecals,
                                    mEncodeCharsetName).replaceAll("\\+", "%20");
                        } else {
                            mmpDecals = String.format(Locale.getDefault(),
                                    "%s/sys/%s", SearchServerURL, URLEncoder
                                            .encode(mmpDecals,
                                                    mEncodeCharsetName)
                                            .replaceAll("\\+", "%20"));
                        }
                    }

                    String socialNetworksUrl = null;
                    if (imprintDictionary.has("facebook")) {
                        String facebookURL = imprintDictionary
                                .getString("facebook");
                        if (null != facebookURL) {
                            if (!facebookURL.startsWith("http://")
                                    && !facebookURL.startsWith("https://")) {
                                if (facebookURL.contains("facebook.com"))
                                    facebookURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            facebookURL);
                                else
                                    facebookURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.facebook.com/%s",
                                            facebookURL);
                            }
                            socialNetworksUrl = facebookURL;
                        }
                    }
                    if (imprintDictionary.has("twitter")) {
                        String twitterURL = imprintDictionary
                                .getString("twitter");
                        if (null != twitterURL) {
                            if (!twitterURL.startsWith("http://")
                                    && !twitterURL.startsWith("https://")) {
                                if (twitterURL.contains("twitter.com"))
                                    twitterURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            twitterURL);
                                else
                                    twitterURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.twitter.com/%s",
                                            twitterURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = twitterURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, twitterURL);
                        }
                    }
                    if (imprintDictionary.has("linkedin")) {
                        String linkedinURL = imprintDictionary
                                .getString("linkedin");
                        if (null != linkedinURL) {
                            if (!linkedinURL.startsWith("http://")
                                    && !linkedinURL.startsWith("https://")) {
                                if (linkedinURL.contains("linkedin.com"))
                                    linkedinURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            linkedinURL);
                                else
                                    linkedinURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.linkedin.com/%s",
                                            linkedinURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = linkedinURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, linkedinURL);
                        }
                    }

                    if (imprintDictionary.has("instagram")) {
                        String instagramURL = imprintDictionary
                                .getString("instagram");
                        if (null != instagramURL) {
                            if (!instagramURL.startsWith("http://")
                                    && !instagramURL.startsWith("https://")) {
                                if (instagramURL.contains("instagram.com"))
                                    instagramURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            instagramURL);
                                else
                                    instagramURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.instagram.com/%s",
                                            instagramURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = instagramURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, instagramURL);
                        }
                    }
                    if (imprintDictionary.has("myspace")) {
                        String myspaceURL = imprintDictionary
                                .getString("myspace");
                        if (null != myspaceURL) {
                            if (!myspaceURL.startsWith("http://")
                                    && !myspaceURL.startsWith("https://")) {
                                if (myspaceURL.contains("myspace.com"))
                                    myspaceURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            myspaceURL);
                                else
                                    myspaceURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.myspace.com/%s",
                                            myspaceURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = myspaceURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, myspaceURL);
                        }
                    }

                    // An empty string lets the element cases call contains and length without null
                    // checks. It is only added to the profile when non-empty.
                    if (socialNetworksUrl == null) {
                        socialNetworksUrl = "";
                    }

                    String street = null, cityStateZip = null, imprintPhoneNumber = null;
                    ArrayList<String> phoneNumberList = new ArrayList<String>();
                    ArrayList<String> elementExtraLineList = new ArrayList<String>();
                    // NaN coordinates and distance -1 mean that the current address has no
                    // location yet.
                    double elmentLatitude = Double.NaN;

                    double elementLongitude = Double.NaN;
                    double elementDistance = -1.0;

                    ImprintElementList elementList = new ImprintElementList();
                    boolean hasStreetLine = false;

                    boolean isNewExtraLine = false, hasPendingPhone = false;

                    // Position in elementList of the element inserted last. Leftover extra lines
                    // are merged into it at the end.
                    int currentElementInsertPosition = -1;

                    ArrayList<String> profileList = new ArrayList<String>();
                    ImprintBannerList photoImageList = new ImprintBannerList();
                    ImprintBannerList flyerImageList = new ImprintBannerList();
                    ImprintBannerList pdfImageList = new ImprintBannerList();

                    if (imprintDictionary.has("el")) {
                        JSONArray jsonElementArray = imprintDictionary
                                .getJSONArray("el");

                        // Entries are grouped into addresses (elements) as they stream in. Street,
                        // city, geo, phone and extra lines build up in the loop locals until
                        // something closes the current address. That happens when a street follows
                        // an earlier street or pending phone, when an extra line follows a pending
                        // phone, or when the last index is reached. For example, street A, phone
                        // 1, extra line X, street B, phone 2 gives two elements. The first is A
                        // with 1. The second is X with B and 2, because the extra-line flush
                        // resets hasStreetLine and street B then joins X.
                        for (int k = 0; k < jsonElementArray.length(); k++) {
                            // The entry at the last index is never parsed. Reaching it only
                            // flushes what was collected from the earlier entries. With a
                            // one-entry "el" array nothing is collected and k is 0, so no element
                            // is made and the listing is later dropped.
                            if (k == jsonElementArray.length() - 1) {
                                // on the last index, store the element collected so far
                                if ((null != street && street.trim().length() != 0|| null != cityStateZip
                                        && cityStateZip.trim().length() != 0)
                                        || phoneNumberList.size() != 0) {
                                    ImprintElement currentImprintElement = new ImprintElement(
                                            imprintName, street, cityStateZip,
                                            elementExtraLineList,
                                            phoneNumberList, elementDistance,
                                            elmentLatitude, elementLongitude,
                                            imprintLogo, -1);
                                    currentElementInsertPosition = elementList
                                            .size();
                                    // This keeps elementList ordered by ascending distance, with
                                    // elements that have no distance (-1) at the end. The new
                                    // element goes before the first one with no distance or a
                                    // strictly greater distance. Equal distances therefore keep
                                    // arrival order. For example, inserting 3.0 into [2.0, 5.0,
                                    // -1] gives index 1, which yields [2.0, 3.0, 5.0, -1]. An
                                    // element without a distance is appended.
                                    if (elementDistance > -1.0) {
                                        for (int j = 0; j < elementList.size(); j++) {
                                            double localDistance = elementList
                                                    .get(j).getDistance();
                                            if (localDistance == -1.0
                                                    || localDistance > elementDistance) {
                                                currentElementInsertPosition = j;
                                                break;
                                            }
                                        }
                                    }

                                    elementList.add(
                                            currentElementInsertPosition,
                                            currentImprintElement);
                                } else if (elementExtraLineList.size() > 0) {

                                    // Extra lines left over with no street, city or phone are
                                    // merged into the element inserted most recently, not a new
                                    // one. The element's existing lines are prepended in reverse
                                    // so that the old lines stay first and in order.
                                    if (currentElementInsertPosition > -1) {
                                        ImprintElement currentImprintElement = elementList
                                                .get(currentElementInsertPosition);
                                        ArrayList<String> myExtraLineList = currentImprintElement
                                                .getExtraLineList();
                                        if (null != myExtraLineList) {
                                            for (int index = myExtraLineList
                                                    .size() - 1; index >= 0; index--) {
                                                elementExtraLineList.add(0,
                                                        myExtraLineList
                                                                .get(index));
                                            }
                                        }

                                        currentImprintElement
                                                .setExtraLineList(elementExtraLineList);
                                    }
                                } else if (k > 0) {
                                    ImprintElement currentImprintElement = new ImprintElement(
                                            imprintName, street, cityStateZip,
                                            elementExtraLineList,
                                            phoneNumberList, elementDistance,
                                            elmentLatitude, elementLongitude,
                                            imprintLogo, -1);
                                    elementList.add(currentImprintElement);
                                }

                            } else {
                                JSONObject imprintElmentDictionary = jsonElementArray
                                        .getJSONObject(k);

                                switch (imprintElmentDictionary.getInt("d")) {
                                    case 2:
                                    case 12:// extra line
                                        // An extra line closes the pending address only after a
                                        // phone has been seen following a street or extra line.
                                        // Otherwise consecutive extra lines stack on the same
                                        // element.
                                        if (hasPendingPhone) {
                                            hasPendingPhone = false;
                                            hasStreetLine = false;
                                            ImprintElement currentImprintElement = new ImprintElement(
                                                    imprintName, street,
                                                    cityStateZip,
                                                    elementExtraLineList,
                                                    phoneNumberList,
                                                    elementDistance,
                                                    elmentLatitude,
                                                    elementLongitude,
                                                    imprintLogo, -1);
                                            currentElementInsertPosition = elementList
                                                    .size();
                                            if (elementDistance > -1.0) {
                                                for (int j = 0; j < elementList
                                                        .size(); j++) {
                                                    double localDistance = elementList
                                                            .get(j).getDistance();
                                                    if (localDistance == -1.0
                                                            || localDistance > elementDistance) {
                                                        currentElementInsertPosition = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            elementList
                                                    .add(currentElementInsertPosition,
                                                            currentImprintElement);

                                            street = null;
                                            cityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>();
                                            phoneNumberList = new ArrayList<String>();

                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1.0;
                                        }
                                        isNewExtraLine = true;

                                        String elementExtraLine = imprintElmentDictionary.getString("t");
                                        if (null != elementExtraLine) {
                                            elementExtraLine = elementExtraLine.replaceAll(
                                                    "<[Bb][Rr]>", " ")
                                                    .replaceAll("&nbsp;", " ")
                                                    .trim();
                                            if (elementExtraLine.length() > 0)
                                                elementExtraLineList.add(elementExtraLine);
                                        }
                                        break;
                                    case 3:// street number
                                        // A second street, or a street after a pending phone,
                                        // starts a new address. The city, lines, phones and
                                        // coordinates are reset, but street is overwritten just
                                        // below rather than cleared.
                                        if (hasStreetLine || hasPendingPhone) {
                                            isNewExtraLine = false;
                                            hasPendingPhone = false;
                                            ImprintElement currentImprintElement = new ImprintElement(
                                                    imprintName, street,
                                                    cityStateZip,
                                                    elementExtraLineList,
                                                    phoneNumberList,
                                                    elementDistance,
                                                    elmentLatitude,
                                                    elementLongitude,
                                                    imprintLogo, -1);
                                            currentElementInsertPosition = elementList
                                                    .size();
                                            if (elementDistance > -1.0) {
                                                for (int j = 0; j < elementList
                                                        .size(); j++) {
                                                    double localDistance = elementList
                                                            .get(j).getDistance();
                                                    if (localDistance == -1.0
                                                            || localDistance > elementDistance) {
                                                        currentElementInsertPosition = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            elementList
                                                    .add(currentElementInsertPosition,
                                                            currentImprintElement);

                                            // The old street is not cleared here because the
                                            // assignment below always replaces it.
                                            cityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>();
                                            phoneNumberList = new ArrayList<String>();

                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1.0;
                                        }
                                        hasStreetLine = true;

                                        street = imprintElmentDictionary.getString("t");
                                        if (null != street)
                                            street = street.replaceAll(
                                                    "<[Bb][Rr]>", " ")
                                                    .replaceAll("&nbsp;", " ")
                                                    .trim();

                                        if (imprintElmentDictionary.has("c")) {
                                            cityStateZip = imprintElmentDictionary
                                                    .getString("c")
                                                    .replaceAll("<[Bb][Rr]>", " ")
                                                    .replaceAll("&nbsp;", " ")
                                                    .trim();
                                        }
                                        if (imprintElmentDictionary.has("g")) {
                                            String geoLocation = imprintElmentDictionary
                                                    .getString("g").trim();
                                            // Both "lat,lng" and "lat lng" are accepted. With a
                                            // comma all spaces are dropped, so "40.7, -74.0"
                                            // becomes "40.7,-74.0". Without a comma the first
                                            // space becomes the separator, so "40.7 -74.0" becomes
                                            // "40.7,-74.0". A value with only one number leaves
                                            // the distance at -1.
                                            if (geoLocation.indexOf(",") > -1) {
                                                geoLocation = geoLocation
                                                        .replaceAll(" ", "");
                                            } else if (geoLocation.indexOf(" ") > -1) {
                                                geoLocation = geoLocation
                                                        .replaceFirst(" ", ",")
                                                        .replaceAll(" ", "");
                                            }

                                            String[] tempChunks = geoLocation
                                                    .split(",");
                                            if (tempChunks.length > 1) {
                                                // A non-numeric part throws NumberFormatException,
                                                // which ends parsing of the whole page in the outer
                                                // catch.
                                                elmentLatitude = Double
                                                        .parseDouble(tempChunks[0]);
                                                elementLongitude = Double
                                                        .parseDouble(tempChunks[1]);

                                                // The distance is measured from the search home
                                                // location, or from the default home location when
                                                // the search location is fixed. Both are held as E6
                                                // integers and divided by the boxed 1E6, which
                                                // forces floating-point division. For example,
                                                // 40712776 becomes 40.712776 degrees.
                                                int userLatitude = mSearchHomeLocationLatitudeE6;
                                                int userLongitude = mSearchHomeLocationLongitudeE6;
                                                if (mIsSearchLocationFixed) {
                                                    userLatitude = mGeoPoint_DefaultHomeLocation
                                                            .getLatitudeE6();
                                                    userLongitude = mGeoPoint_DefaultHomeLocation
                                                            .getLongitudeE6();

                                                }
                                                elementDistance = IP_Methods
                                                        .calculateDistance(
                                                                userLatitude
                                                                        / (Double) 1E6,
                                                                userLongitude
                                                                        / (Double) 1E6,
                                                                elmentLatitude,
                                                                elementLongitude,
                                                                mLengthFactor);
                                            }
                                        }
                                        break;
                                    case 8: // phone number
                                        // A phone marks the address as complete only when a street
                                        // or an extra line came before it. Leading phones simply
                                        // accumulate until the first flush.
                                        if (hasStreetLine || isNewExtraLine) {
                                            hasPendingPhone = true;
                                        }
                                        String phoneNumberString = imprintElmentDictionary
                                                .getString("t");
                                        if (null != phoneNumberString) {
                                            phoneNumberString = phoneNumberString
                                                    .trim();
                                            if (phoneNumberString.length() > 0) {
                                                String[] splitNumbers = phoneNumberString
                                                        .split("[,;]");
                                                // String.split returns an empty array only when the
                                                // text is nothing but commas and semicolons. In that
                                                // case kk starts at -1 and the raw text is stored as
                                                // one entry.
                                                int initValue = -1;
                                                if (splitNumbers.length > 0)
                                                    initValue = 0;

                                                for (int kk = initValue; kk < splitNumbers.length; kk++) {

                                                    String phonenumbers;
                                                    if (kk == -1)
                                                        phonenumbers = phoneNumberString;
                                                    else
                                                        phonenumbers = splitNumbers[kk]
                                                                .trim();

                                                    int indexOfComma = phonenumbers
                                                            .indexOf(":");
                                                    // A leading label up to the first colon is removed,
                                                    // so "Main: 555 0100" becomes "555 0100". Entries
                                                    // starting with "Fax" or "Mobile" keep their label,
                                                    // which is relied on when the listing's main phone
                                                    // is chosen below.
                                                    if (indexOfComma > -1 && !phonenumbers.startsWith("Fax") && !phonenumbers.startsWith("Mobile"))
                                                        phonenumbers = phonenumbers
                                                                .substring(
                                                                        indexOfComma + 1)
                                                                .trim();

                                                    if (phonenumbers.length() > 0)
                                                        phoneNumberList
                                                                .add(phonenumbers);
                                                }

                                            }
                                        }
                                        break;
                                    case 13:
                                    case 228:
                                    case 157:// photos
                                        String imageName = null;
                                        if (imprintElmentDictionary.has("t"))
                                            imageName = imprintElmentDictionary
                                                    .getString("t");

                                        String imageSrc = String.format(
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(
                                                        imprintElmentDictionary
                                                                .getString("s"),
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+",
                                                                "%20"));

                                        double imageWidth = imprintElmentDictionary
                                                .getDouble("w");

                                        double imageHeight = imprintElmentDictionary
                                                .getDouble("h");

                                        photoImageList
                                                .add(new ImprintBanner(
                                                        imageName, -1,
                                                        imageSrc, imageWidth,
                                                        imageHeight, null));
                                        break;
                                    case 137:
                                    case 140:
                                    case 159:// facebook url
                                        if (!socialNetworksUrl
                                                .contains("facebook.com")
                                                && imprintElmentDictionary
                                                .has("t")) {
                                            String facebookURL = imprintElmentDictionary
                                                    .getString("t");
                                            if (null != facebookURL) {
                                                if (socialNetworksUrl
                                                        .length() == 0) {
                                                    if (facebookURL
                                                            .contains("facebook.com")) {
                                                        if (!facebookURL
                                                                .startsWith("http://")
                                                                && !facebookURL
                                                                .startsWith("https://")) {
                                                            facebookURL = String
                                                                    .format("http://%s",
                                                                            facebookURL);
                                                        }

                                                        socialNetworksUrl = facebookURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.facebook.com/%s",
                                                                        facebookURL);
                                                    }
                                                } else {
                                                    if (facebookURL
                                                            .contains("facebook.com")) {
                                                        if (!facebookURL
                                                                .startsWith("http://")
                                                                && !facebookURL
                                                                .startsWith("https://")) {
                                                            facebookURL = String
                                                                    .format("http://%s",
                                                                            facebookURL);
                                                        }
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|%s",
                                                                        socialNetworksUrl,
                                                                        facebookURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.facebook.com/%s",
                                                                        socialNetworksUrl,
                                                                        facebookURL);
                                                    }

                                                }
                                            }

                                        }
                                        break;
                                    case 138:
                                    case 141:// twitter url
                                        // Same rule as the facebook case: skipped when
                                        // "twitter.com" is already present, bare handles prefixed,
                                        // joined with "|".
                                        if (!socialNetworksUrl
                                                .contains("twitter.com")
                                                && imprintElmentDictionary
                                                .has("t")) {
                                            String twitterURL = imprintElmentDictionary
                                                    .getString("t");
                                            if (null != twitterURL) {
                                                if (socialNetworksUrl.length() == 0) {
                                                    if (twitterURL
                                                            .contains("twitter.com")) {
                                                        if (!twitterURL
                                                                .startsWith("http://")
                                                                && !twitterURL
                                                                .startsWith("https://")) {
                                                            twitterURL = String
                                                                    .format("http://%s",
                                                                            twitterURL);
                                                        }

                                                        socialNetworksUrl = twitterURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.twitter.com/%s",
                                                                        twitterURL);
                                                    }
                                                } else {
                                                    if (twitterURL.contains("twitter.com")) {
                                                        if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://")) {
                                                            twitterURL = String.format("http://%s", twitterURL);
                                                        }
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s",
                                                                socialNetworksUrl, twitterURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.twitter.com/%s",
                                                                        socialNetworksUrl,
                                                                        twitterURL);
                                                    }

                                                }

                                            }
                                        }
                                        break;
                                    case 142:// linkedin url

                                        // Same rule as the facebook case, keyed on "linkedin.com".
                                        if (!socialNetworksUrl
                                                .contains("linkedin.com")
                                                && imprintElmentDictionary
                                                .has("t")) {
                                            String linkedinURL = imprintElmentDictionary
                                                    .getString("t");
                                            if (null != linkedinURL) {
                                                if (socialNetworksUrl.length() == 0) {
                                                    if (linkedinURL
                                                            .contains("linkedin.com")) {
                                                        if (!linkedinURL
                                                                .startsWith("http://")
                                                                && !linkedinURL
                                                                .startsWith("https://")) {
                                                            linkedinURL = String
                                                                    .format("http://%s",
                                                                            linkedinURL);
                                                        }

                                                        socialNetworksUrl = linkedinURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.linkedin.com/%s",
                                                                        linkedinURL);
                                                    }
                                                } else {
                                                    if (linkedinURL.contains("linkedin.com")) {
                                                        if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://")) {
                                                            linkedinURL = String.format("http://%s", linkedinURL);
                                                        }

                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s",
                                                                socialNetworksUrl, linkedinURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.linkedin.com/%s",
                                                                        socialNetworksUrl,
                                                                        linkedinURL);
                                                    }

                                                }

                                            }
                                        }
                                        break;

                                    case 145:// instagram url

                                        // Same rule as the facebook case, keyed on
                                        // "instagram.com".
                                        if (!socialNetworksUrl
                                                .contains("instagram.com")
                                                && imprintElmentDictionary.has("t")) {
                                            String instagramURL = imprintElmentDictionary.getString("t");
                                            if (null != instagramURL) {
                                                if (socialNetworksUrl.length() == 0) {
                                                    if (instagramURL
                                                            .contains("instagram.com")) {
                                                        if (!instagramURL
                                                                .startsWith("http://")
                                                                && !instagramURL
                                                                .startsWith("https://")) {
                                                            instagramURL = String
                                                                    .format("http://%s",
                                                                            instagramURL);
                                                        }

                                                        socialNetworksUrl = instagramURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.instagram.com/%s",
                                                                        instagramURL);
                                                    }
                                                } else {
                                                    if (instagramURL.contains("instagram.com")) {
                                                        if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://")) {
                                                            instagramURL = String.format("http://%s", instagramURL);
                                                        }
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s",
                                                                socialNetworksUrl, instagramURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.instagram.com/%s",
                                                                        socialNetworksUrl,
                                                                        instagramURL);
                                                    }
                                                }

                                            }
                                        }
                                        break;
                                    case 30:// keywords

                                        String sKeywords = imprintElmentDictionary.getString("t");

                                        // Keywords are joined with "; ". A keyword is skipped when
                                        // it already appears as a substring of the joined text, so
                                        // "pizza" is dropped after "pizza delivery".
                                        if (imprintKeywords == null) {
                                            imprintKeywords = sKeywords;
                                        } else if (!imprintKeywords
                                                .contains(sKeywords)) {
                                            imprintKeywords = String.format(
                                                    Locale.getDefault(),
                                                    "%s; %s", imprintKeywords,
                                                    sKeywords);
                                        }
                                        break;
                                    case 31:
                                        // profile
                                        String profileString = imprintElmentDictionary
                                                .getString("t").trim();

                                        // A "Slogan:" profile line overrides the top-level
                                        // "slogan" key, and one trailing ';' is removed. For
                                        // example, "Slogan: Fresh daily;" becomes "Fresh daily".
                                        // Any other profile line goes to profileList, with only
                                        // its first selling-proposition label renamed.
                                        if (profileString.startsWith("Slogan:")) {
                                            imprintSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
                                            if (imprintSlogan.endsWith(";"))
                                                imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
                                        } else {
                                            profileList.add(profileString.replaceFirst(
                                                    "[U|u]nique [S|s]elling [P|p]roposition:",
                                                    "Specialties:"));
                                        }
                                        break;
                                    case 229:
                                        String flyerName = null;
                                        if (imprintElmentDictionary.has("t"))
                                            flyerName = imprintElmentDictionary
                                                    .getString("t");

                                        String flyerSrc = String.format(
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(
                                                        imprintElmentDictionary
                                                                .getString("s"),
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+",
                                                                "%20"));

                                        double flyerWidth = imprintElmentDictionary
                                                .getDouble("w");

                                        double flyerHeight = imprintElmentDictionary
                                                .getDouble("h");

                                        flyerImageList
                                                .add(new ImprintBanner(
                                                        flyerName, -1, flyerSrc,
                                                        flyerWidth, flyerHeight,
                                                        null));

                                        break;
                                    case 230:
                                        String pdfName = null;
                                        if (imprintElmentDictionary.has("t"))
                                            pdfName = imprintElmentDictionary
                                                    .getString("t");

                                        String pdfSrc = String.format(
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(
                                                        imprintElmentDictionary
                                                                .getString("s"),
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+",
                                                                "%20"));

                                        double pdfWidth = imprintElmentDictionary
                                                .getDouble("w");

                                        double pdfHeight = imprintElmentDictionary
                                                .getDouble("h");

                                        pdfImageList
                                                .add(new ImprintBanner(
                                                        pdfName, -1, pdfSrc,
                                                        pdfWidth, pdfHeight,
                                                        null));

                                        break;
                                    case 214:// list slogan
                                        if (imprintElmentDictionary.has("t")) {
                                            imprintListSlogan = imprintElmentDictionary
                                                    .getString("t")
                                                    .replaceAll("&nbsp;", " ")
                                                    .replaceAll("\n", "<br>");
                                        }

                                        break;
                                    case 153:// description
                                        if (imprintElmentDictionary.has("t")) {
                                            // An element description replaces any top-level
                                            // "desc", because the elements are read after it.
                                            adDescription = imprintElmentDictionary
                                                    .getString("t")
                                                    .replaceAll("&nbsp;", " ")
                                                    .replaceAll("\n", "<br>");
                                            imprintDescription = adDescription;
                                        }

                                        break;
                                    case 15:// email address
                                        // The first address is kept as the single email. Every
                                        // address, the first included, goes into the
                                        // newline-separated list.
                                        if (imprintEmailAddress == null)
                                            imprintEmailAddress = imprintElmentDictionary
                                                    .getString("t");

                                        if (imprintEmailList == null)
                                            imprintEmailList = imprintEmailAddress;
                                        else
                                            imprintEmailList = String.format(
                                                    Locale.getDefault(),
                                                    "%s\n%s", imprintEmailList,
                                                    imprintElmentDictionary
                                                            .getString("t"));

                                        break;
                                    case 16:// web site

                                        // The first web entry is kept as the single URL. isWebSite
                                        // is set only when that entry is non-empty.
                                        if (imprintWebUrl == null) {
                                            imprintWebUrl = imprintElmentDictionary.getString("t");
                                            if (null != imprintWebUrl && imprintWebUrl.length() > 0)
                                                isWebSite = true;
                                        }

                                        if (imprintWebList == null)
                                            imprintWebList = imprintWebUrl;
                                        else
                                            imprintWebList = String.format(
                                                    Locale.getDefault(),
                                                    "%s\n%s", imprintWebList,
                                                    imprintElmentDictionary
                                                            .getString("t"));

                                        break;
                                    default:
                                        break;

                                }

                            }

                        }
                    }

                    // The profile lines from elements come first, followed by Email, Web, social
                    // sites and keywords in that order.
                    if (null != imprintEmailList
                            && imprintEmailList.length() > 0) {
                        imprintEmailList = String.format(Locale.getDefault(),
                                "Email: %s", imprintEmailList);
                        profileList.add(imprintEmailList);
                    }

                    if (null != imprintWebList && imprintWebList.length() > 0) {
                        imprintWebList = String.format(Locale.getDefault(),
                                "Web: %s", imprintWebList);
                        profileList.add(imprintWebList);
                    }

                    if (socialNetworksUrl != null && socialNetworksUrl.length() > 0) {
                        socialNetworksUrl = String.format(
                                Locale.getDefault(),
                                "%s: %s",
                                getApplicationContext().getString(
                                        R.string.SocialMediaSites),
                                socialNetworksUrl);
                        profileList.add(socialNetworksUrl);
                    }
                    if (imprintKeywords != null
                            && imprintKeywords.length() > 0) {
                        // The label is chosen by whether the joined text contains ';'. A single
                        // keyword that holds its own ';' is therefore labelled "Keywords".
                        if (imprintKeywords.contains(";")) {
                            imprintKeywords = String.format(Locale.getDefault(),
                                    "Keywords: %s", imprintKeywords);
                        } else {
                            imprintKeywords = String.format(Locale.getDefault(),
                                    "Keyword: %s", imprintKeywords);
                        }
                        profileList.add(imprintKeywords);
                    }

                    // Number the elements that have a distance
                    int elementGeoLocationindex = 0;
                    // Indices 0, 1, 2 and so on go only to elements with a distance above 0. With
                    // distances [1.2, 3.4, -1] the first two get 0 and 1, and the third is left as
                    // constructed. The ascending sort puts the numbered ones first.
                    for (int ii = 0; ii < elementList.size(); ii++) {
                        ImprintElement localElement = elementList.get(ii);
                        if (localElement.getDistance() > 0) {
                            localElement
                                    .setGeoLocationIndex(elementGeoLocationindex);
                            elementGeoLocationindex++;
                        }
                    }

                    String imprintStreet = null, imprintCityStateZip = null;
                    double imprintLatitude = Double.NaN;
                    double imprintLongitude = Double.NaN;

                    if (elementList.size() > 0) {
                        ImprintElement firstElement = elementList.get(0);
                        imprintStreet = firstElement.getStreet();
                        imprintCityStateZip = firstElement.getCityStateZip();
                        // The main phone is the first entry not starting with "Fax", after
                        // removing "Mobile" labels. If every entry is a fax, the last one is kept
                        // because the loop ends on it.
                        ArrayList<String> phoneList = firstElement.getPhoneList();

                        if (phoneList != null && phoneList.size() > 0) {
                            for (int p = 0; p < phoneList.size(); p++) {
                                imprintPhoneNumber = phoneList.get(p)
                                        .replaceAll("Mobile:", "")
                                        .replaceAll("Mobile ", "").trim();
                                if (imprintPhoneNumber.startsWith("Fax"))
                                    continue;
                                else
                                    break;
                            }
                        }

                        // The listing gets the next global map annotation number only when its
                        // nearest element has a distance. fetchedAnnotationNumber counts the same
                        // events toward the paging limit of 20.
                        if (firstElement.getDistance() > -1.0) {

                            imprintLatitude = firstElement.getLat();
                            imprintLongitude = firstElement.getLng();
                            imprintGeoLocationIndex = dataAnnotationNumber++;

                            fetchedAnnotationNumber++;
                        }
                        // When elements exist, this replaces the distance parsed from the
                        // listing's "d" key.
                        imprintDistance = firstElement.getDistance();
                    }

                    // A listing with no elements is not added. Its coupons, ads and profile data
                    // are discarded with it.
                    if (elementList.size() > 0) {

                        ArrayList<String> imprintCategoryList = new ArrayList<String>();

                        if (null != imprintHeaderName
                                && imprintHeaderName.length() > 0)
                            imprintCategoryList.add(imprintHeaderName);

                        // Categories start with the header, then take "ha" and then "heads". Names
                        // already present, compared case-insensitively, are skipped.
                        if (imprintDictionary.has("ha")) {

                            JSONArray jsonHeadingArray = imprintDictionary
                                    .getJSONArray("ha");
                            for (int j = 0; j < jsonHeadingArray.length(); j++) {

                                imprintHeaderName = jsonHeadingArray
                                        .getString(j).replaceAll("&nbsp;", " ")
                                        .trim();

                                boolean isExistCategory = false;
                                for (int k = 0; k < imprintCategoryList.size(); k++) {
                                    if (imprintHeaderName
                                            .equalsIgnoreCase(imprintCategoryList
                                                    .get(k))) {
                                        isExistCategory = true;
                                        break;
                                    }
                                }

                                if (!isExistCategory)
                                    imprintCategoryList.add(imprintHeaderName);
                            }

                        }

                        if (imprintDictionary.has("heads")) {
                            JSONArray jsonHeadingArray = imprintDictionary
                                    .getJSONArray("heads");
                            for (int j = 0; j < jsonHeadingArray.length(); j++) {

                                imprintHeaderName = jsonHeadingArray
                                        .getString(j).replaceAll("&nbsp;", " ")
                                        .trim();

                                boolean isExistCategory = false;
                                for (int k = 0; k < imprintCategoryList.size(); k++) {
                                    if (imprintHeaderName
                                            .equalsIgnoreCase(imprintCategoryList
                                                    .get(k))) {
                                        isExistCategory = true;
                                        break;
                                    }
                                }

                                if (!isExistCategory)
                                    imprintCategoryList.add(imprintHeaderName);
                            }
                        }

                        // The list slogan falls back to the profile slogan when the element gave
                        // none.
                        if (null == imprintListSlogan
                                || imprintListSlogan.length() == 0)
                            imprintListSlogan = imprintSlogan;

                        Imprint currentImprint = new Imprint(
                                imprintName,
                                imprintCategoryList,
                                imprintSlogan,
                                imprintDescription,
                                imprintLogo,

                                imprintDistance,
                                premiumLevel,
                                premiumLevel,
                                imprintStreet,
                                imprintCityStateZip,
                                imprintPhoneNumber,
                                imprintLatitude,
                                imprintLongitude,
                                isWebSite,
                                hasCoupon,
                                hasCreditcard,
                                hasCheckbook,
                                imprintCouponList,
                                adDescription,
                                imprintAdImageList,
                                imprintWebUrl,
                                imprintEmailAddress,
                                imprintMenuList,
                                imprintVideoUrl, isYouTubeVideo,
                                imprintGeoLocationIndex,
                                elementList,
                                profileList,
                                photoImageList,
                                flyerImageList,
                                pdfImageList,
                                imprintProfileBanner,
                                imprintListingID,
                                mmpDecals,
                                isVerified,
                                imprintListSlogan);

                        mImprintList.add(currentImprint);

                    }


                }

            }

            fetchedPageNumber++;
            // Paging is recursive and driven by fields. After a fresh search starting at page 0,
            // the chain fetches at most pages 0 to 3, because fetchedPageNumber reaches 4 after
            // the fourth page. It stops sooner once 20 located listings have been counted, or once
            // the list holds lct listings. fetchedPageNumber is reset only when currentPageNumber
            // is 0 or on the "nowhite" path. A chain started at a later page therefore continues
            // the earlier count.
            if (3 >= fetchedPageNumber
                    && 20 > fetchedAnnotationNumber
                    && mMaxTotalImprintCount > mImprintList.size()) {
                // get next page data
                String pageOldItem = "&p=" + currentPageNumber;
                currentPageNumber++;
                String pageNewItem = "&p=" + currentPageNumber;
                mDataRetrievedURL = url.replaceAll(pageOldItem, pageNewItem);
                getResponseSearchResultData(mDataRetrievedURL);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the listing whose name matches the keyword (or the first listing) into myImprint.
     * @param url
     * @param matchSearchKeyword
     */
    public void getFirstResponseSearchBannerData(String url, String matchSearchKeyword)
    {
        // Everything below runs inside one try. A network failure, a missing required key, an
        // unparsable number or any other exception is printed, and the method ends with myImprint
        // unchanged, so a previously loaded listing stays in place.
        try {
            // The request blocks on the calling thread while it connects and reads. This method
            // must therefore run off the main thread, because Android rejects network calls made
            // there.
            HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setRequestMethod("GET");
            con.connect();
            String jsonString = IP_Methods.convertStreamToString(con.getInputStream(),
                    mEncodeCharsetName);

            JSONObject jDictionary = new JSONObject(jsonString);
            // Listings are read only when "notfound" is absent or JSON null. Any other value, even
            // false, returns without touching myImprint.
            if (jDictionary.isNull("notfound") == true) {
                // "lct" must be present, since getInt throws otherwise, and it must be positive. A
                // positive count with an empty "l" array still returns at the length check below.
                if (jDictionary.getInt("lct") > 0) {
                    JSONArray jDatas = jDictionary.getJSONArray("l");
                    int jDatas_count = jDatas.length();

                    // This falls back to the first listing when no name matches. That includes a
                    // null matchSearchKeyword, since equalsIgnoreCase(null) is false.
                    int iIndexOfNameMatch = 0;
                    String keyword;
                    JSONObject jImprintDict;
                    for (int i = 0; i < jDatas_count; i++) {
                        jImprintDict = jDatas.getJSONObject(i);
                        keyword = jImprintDict.getString("n").replaceAll("&nbsp;", " ").trim();

                        // The first match wins. Names are compared after &nbsp; becomes a space
                        // and after trimming, so "Main&nbsp;Street Cafe " matches "main street
                        // cafe".
                        if (keyword.equalsIgnoreCase(matchSearchKeyword)) {
                            iIndexOfNameMatch = i;
                            break;
                        }

                    }

                    if (jDatas != null && jDatas.length() > 0) {
                        jImprintDict = jDatas.getJSONObject(iIndexOfNameMatch);
                        String imprintName = jImprintDict.getString("n").replaceAll("&nbsp;", " ").trim();
                        String localHeadingsName = jImprintDict.getString("h").replaceAll("&nbsp;", " ").trim();

                        String imprintListingID = null;
                        if (jImprintDict.has("listingid"))
                            imprintListingID = jImprintDict.getString("listingid");

                        // Only the value "1" marks the listing as verified.
                        boolean imprintIsVerified = false;
                        if (jImprintDict.has("verified")) {
                            String verifiedString = jImprintDict.getString("verified");
                            if (verifiedString != null) {
                                if (verifiedString.equals("1"))
                                    imprintIsVerified = true;
                            }
                        }

                        String imprintListSlogan = null;
                        String imprintProfileBanner = null;
                        if (jImprintDict.has("hi"))
                        {
                            int imprintProfileBannerID = jImprintDict.getInt("hi");
                            // Only IDs above 100000 produce a banner path. For PUB_ID 7 and "hi"
                            // 100123, the result is SearchServerURL +
                            // "/sys/ad/7/HEADINGS2/100123.png". Any other value leaves the banner
                            // null.
                            if (imprintProfileBannerID > 100000)
                                imprintProfileBanner = String.format(
                                        Locale.getDefault(),
                                        "%s/sys/ad/%d/HEADINGS2/%d.png",
                                        SearchServerURL, PUB_ID, imprintProfileBannerID);
                        }

                        // This stays -1 when "e" is absent.
                        int elementPremiumLevelListingID = -1;
                        if (jImprintDict.has("e"))
                            elementPremiumLevelListingID = jImprintDict.getInt("e");

                        double element_distance = -1;
                        if (jImprintDict.has("d")) {
                            String distance = jImprintDict.getString("d");
                            // One trailing "+" is dropped before parsing, so "25+" becomes 25.0.
                            // With mLengthFactor 2 this gives an element_distance of 50.0. A value
                            // that is still not numeric throws and aborts the whole listing.
                            if (distance.endsWith("+"))
                                distance = distance.substring(0, distance.length() - 1);

                            element_distance = Double.parseDouble(distance) * mLengthFactor;
                        }
                        int imprint_geoLocationindex = -1;

                        boolean hasWebsite = false,
                                hasCoupon = false, hasCreditCard = false, hasCheckBook = false;
                        String webURL = null, homePage = null, email = null, video = null;
                        String listDescriptionString = null, descriptionString = null,
                                sloganString = null;
                        String emailList = null, webList = null, imprintKeyword = null;

                        ArrayList<String> profileList;
                        ArrayList<String> adImageList = null, menuList = null, couponList;

                        boolean isYouTubeVideo = true;

                        if (jImprintDict.has("logo"))
                        {
                            String imageLogoPath = jImprintDict.getString("logo");
                            // Only one leading slash is removed, so "/img/logo.png" becomes
                            // "img/logo.png" before encoding.
                            if (imageLogoPath.startsWith("/"))
                                imageLogoPath = imageLogoPath.substring(1);
                            // An absolute logo URL falls into the empty statement and leaves
                            // homePage null. Only relative paths produce a homePage.
                            if (imageLogoPath.startsWith("http://")
                                    || imageLogoPath.startsWith("https://"))
                                ;
                            else {
                                // For PUB_ID 3 or 1030, or when the app runs under that package
                                // name, relative logo paths resolve against a fixed image host
                                // instead of SearchServerURL.
                                if (PUB_ID == 3 || PUB_ID == 1030
                                        || getPackageName().equalsIgnoreCase(
                                                "com.myyp.www"))
                                    homePage = String.format(
                                            "http://www.directory-images.example/profileimages/%s",
                                            URLEncoder
                                                    .encode(imageLogoPath,
                                                            mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                else
                                    homePage = String
                                            .format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder
                                                            .encode(imageLogoPath,
                                                                    mEncodeCharsetName)
                                                            .replaceAll(
                                                                    "\\+",
                                                                    "%20"));
                            }
                        }

                        // couponList is never null from here on, so hasCoupon depends only on
                        // whether at least one URL was added.
                        couponList = new ArrayList<String>();
                        String couponURL;
                        // A "cpns" array takes precedence. The single "cpn" key is read only when
                        // "cpns" is absent, even if the array is empty.
                        if (jImprintDict.has("cpns"))
                        {
                            JSONArray jCouponList = jImprintDict
                                    .getJSONArray("cpns");
                            int couponList_count = jCouponList.length();
                            for (int j = 0; j < couponList_count; j++)
                            {
                                couponURL = jCouponList.getString(j);
                                if (couponURL != null) {
                                    boolean hasPrefixOfHTTP = (couponURL
                                            .startsWith("http://") || couponURL
                                            .startsWith("https://"));

                                    // Relative paths are encoded and then prefixed with
                                    // SearchServerURL + "/sys/". URLEncoder writes spaces as '+',
                                    // which is rewritten to %20, and it also escapes '/'. So
                                    // "cp/10 off.png" becomes "cp%2F10%20off.png".
                                    if (hasPrefixOfHTTP)
                                        couponURL = URLEncoder.encode(couponURL,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        couponURL = String.format(Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(couponURL,
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+", "%20"));

                                    couponList.add(couponURL);
                                }
                            }
                        }
                        else if (jImprintDict.has("cpn"))
                        {
                            couponURL = jImprintDict.getString("cpn");
                            if (couponURL != null) {
                                boolean hasPrefixOfHTTP = (couponURL
                                        .startsWith("http://") || couponURL
                                        .startsWith("https://"));

                                if (hasPrefixOfHTTP)
                                    couponURL = URLEncoder.encode(couponURL,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");
                                else
                                    couponURL = String.format(Locale.getDefault(),
                                            "%s/sys/%s", SearchServerURL,
                                            URLEncoder.encode(couponURL,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));

                                couponList.add(couponURL);
                            }
                        }
                        if (couponList != null && couponList.size() > 0)
                            hasCoupon = true;

                        // menuList stays null when neither "menus" nor "menu" is present. With
                        // "menus" it is non-null even if the array is empty.
                        if (jImprintDict.has("menus"))
                        {
                            JSONArray jMenuList = jImprintDict.getJSONArray("menus");
                            menuList = new ArrayList<String>();
                            int count = jMenuList.length();
                            for (int j = 0; j < count; j++)
                            {
                                String url1 = jMenuList.getString(j);
                                if (url1 != null) {
                                    boolean hasPrefixOfHTTP = (url1
                                            .startsWith("http://") || url1
                                            .startsWith("https://"));

                                    if (hasPrefixOfHTTP)
                                        url1 = URLEncoder.encode(url1,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        url1 = String
                                                .format("%s/sys/%s",
                                                        SearchServerURL,
                                                        URLEncoder.encode(url1,
                                                                mEncodeCharsetName)
                                                                .replaceAll(
                                                                        "\\+",
                                                                        "%20"));

                                    menuList.add(url1);
                                }
                            }
                        }
                        else if (jImprintDict.has("menu")) {
                            String url1 = jImprintDict.getString("menu");
                            if (url1 != null) {
                                menuList = new ArrayList<String>();
                                boolean hasPrefixOfHTTP = (url1
                                        .startsWith("http://") || url1
                                        .startsWith("https://"));

                                if (hasPrefixOfHTTP)
                                    url1 = URLEncoder.encode(url1,
                                            mEncodeCharsetName).replaceAll("\\+",
                                            "%20");
                                else
                                    url1 = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(url1,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));

                                menuList.add(url1);
                            }
                        }

                        // The "youtube" value is only encoded, not prefixed, and isYouTubeVideo
                        // stays true. A "video" path is resolved against SearchServerURL and
                        // clears the flag. With neither key, video is null and the flag stays
                        // true.
                        if (jImprintDict.has("youtube"))
                        {
                            video = URLEncoder.encode(
                                    jImprintDict.getString("youtube"),
                                    mEncodeCharsetName);
                            video = video.replaceAll("\\+", "%20");
                        } else if (jImprintDict.has("video"))
                        {
                            isYouTubeVideo = false;
                            video = String
                                    .format(Locale.getDefault(),
                                            "%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder
                                                    .encode(jImprintDict
                                                            .getString("video"),
                                                            mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                        }

                        int imageCount = 0;
                        // The fallback ad key is a string resource, so the JSON key it matches
                        // follows the resources.
                        String strAds = getApplicationContext().getString(
                                R.string.adInFeed);
                        // "ads" wins over the resource key. "a2" is checked only in the fallback
                        // branch, so a second image is added only when "ads" is absent.
                        if (jImprintDict.has("ads"))
                        {
                            JSONArray jAdimageList = jImprintDict
                                    .getJSONArray("ads");
                            adImageList = new ArrayList<String>();
                            imageCount = jAdimageList.length();
                            for (int j = 0; j < imageCount; j++)
                            {
                                String adImageURL = jAdimageList.getString(j);
                                if (adImageURL != null) {
                                    boolean hasPrefixOfHTTP = (adImageURL
                                            .startsWith("http://") || adImageURL
                                            .startsWith("https://"));

                                    if (hasPrefixOfHTTP)
                                        adImageURL = URLEncoder.encode(adImageURL,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        adImageURL = String.format("%s/sys/%s",
                                                SearchServerURL,
                                                URLEncoder.encode(adImageURL,
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+", "%20"));

                                    adImageList.add(adImageURL);
                                }
                            }
                        } else if (jImprintDict.has(strAds)) {
                            String adImageURL = jImprintDict.getString(strAds);
                            if (adImageURL != null) {
                                if (imageCount == 0)
                                    adImageList = new ArrayList<String>();

                                boolean hasPrefixOfHTTP = (adImageURL
                                        .startsWith("http://") || adImageURL
                                        .startsWith("https://"));

                                if (hasPrefixOfHTTP)
                                    adImageURL = URLEncoder.encode(adImageURL,
                                            mEncodeCharsetName).replaceAll("\\+",
                                            "%20");
                                else
                                    adImageURL = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(adImageURL,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));

                                adImageList.add(adImageURL);
                            }

                            // second ad image
                            if (jImprintDict.has("a2")) {
                                // adImageList may still be null here when the resource key's value
                                // was null, so it is created on demand.
                                String adImageURL2 = jImprintDict.getString("a2");
                                if (adImageURL2 != null) {
                                    if (adImageList == null)
                                        adImageList = new ArrayList<String>();

                                    boolean hasPrefixOfHTTP = (adImageURL2
                                            .startsWith("http://") || adImageURL2
                                            .startsWith("https://"));

                                    if (hasPrefixOfHTTP)
                                        adImageURL2 = URLEncoder.encode(adImageURL2,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        adImageURL2 = String.format(
                                                Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(adImageURL2,
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+", "%20"));

                                    adImageList.add(adImageURL2);
                                }
                            }
                        }

                        // In the description, &nbsp; becomes a space and newlines become <br>. A
                        // kind 153 element later in "el" replaces both descriptionString and
                        // listDescriptionString.
                        if (jImprintDict.has("desc"))
                        {
                            descriptionString = jImprintDict.getString("desc")
                                    .replaceAll("&nbsp;", " ")
                                    .replaceAll("\n", "<br>");
                            listDescriptionString = descriptionString;
                        }

                        // "slogan" only sets a starting value; a "Slogan:" line of kind 31 in "el"
                        // overwrites it.
                        if (jImprintDict.has("slogan"))
                            sloganString = jImprintDict.getString("slogan")
                                    .replaceAll("&nbsp;", " ");

                        String mmpDecalFileName = null;
                        if (jImprintDict.has("mmp"))
                        {
                            mmpDecalFileName = jImprintDict.getString("mmp");

                            boolean hasPrefixOfHTTP = (mmpDecalFileName
                                    .startsWith("http://") || mmpDecalFileName
                                    .startsWith("https://"));

                            if (hasPrefixOfHTTP)
                            {
                                mmpDecalFileName = URLEncoder.encode(mmpDecalFileName, mEncodeCharsetName);
                                mmpDecalFileName = mmpDecalFileName.replaceAll("\\+", "%20");
                            }
                            else
                            {
                                mmpDecalFileName = String.format(Locale.getDefault(),
                                        "%s/sys/%s", SearchServerURL,
                                        URLEncoder.encode(mmpDecalFileName,
                                                mEncodeCharsetName).replaceAll("\\+", "%20"));
                            }
                        }

                        // social network links, joined with '|'
                        String socialnetworkurl = null;
                        if (jImprintDict.has("facebook")) {
                            String facebookURL = jImprintDict.getString("facebook");
                            if (facebookURL != null)
                            {
                                if (!facebookURL.startsWith("http://") && !facebookURL.startsWith("https://"))
                                {
                                    if (facebookURL.contains("facebook.com"))
                                        facebookURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
                                    else
                                        facebookURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
                                }
                                socialnetworkurl = facebookURL;
                            }
                        }
                        if (jImprintDict.has("twitter")) {
                            String twitterURL = jImprintDict.getString("twitter");
                            if (twitterURL != null)
                            {
                                if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://"))
                                {
                                    if (twitterURL.contains("twitter.com"))
                                        twitterURL = String.format(Locale.getDefault(), "http://%s", twitterURL);
                                    else
                                        twitterURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = twitterURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, twitterURL);
                            }
                        }
                        if (jImprintDict.has("linkedin")) {
                            String linkedinURL = jImprintDict.getString("linkedin");
                            if (linkedinURL != null)
                            {
                                if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://"))
                                {
                                    if (linkedinURL.contains("linkedin.com"))
                                        linkedinURL = String.format(Locale.getDefault(), "http://%s", linkedinURL);
                                    else
                                        linkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = linkedinURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, linkedinURL);
                            }
                        }
                        if (jImprintDict.has("instagram")) {
                            String instagramURL = jImprintDict.getString("instagram");
                            if (instagramURL != null)
                            {
                                if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://"))
                                {
                                    if (instagramURL.contains("instagram.com"))
                                        instagramURL = String.format(Locale.getDefault(), "http://%s", instagramURL);
                                    else
                                        instagramURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = instagramURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, instagramURL);
                            }
                        }
                        if (jImprintDict.has("myspace")) {
                            String myspaceURL = jImprintDict.getString("myspace");
                            if (myspaceURL != null)
                            {
                                if (!myspaceURL.startsWith("http://") && !myspaceURL.startsWith("https://"))
                                {
                                    if (myspaceURL.contains("myspace.com"))
                                        myspaceURL = String.format(Locale.getDefault(), "http://%s", myspaceURL);
                                    else
                                        myspaceURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = myspaceURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, myspaceURL);
                            }
                        }

                        // The switch cases below call socialnetworkurl.contains and length without
                        // a null check, so a null value must become "" before "el" is read.
                        if (socialnetworkurl == null)
                            socialnetworkurl = "";

                        String imprintPhoneNumber = null;
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        String imprintStreet = null, imprintAddress2 = null;
                        ArrayList<String> extraLineList = new ArrayList<String>();
                        double imprintLatitude = Double.NaN,
                                imprintLongitude = Double.NaN,
                                imprintDistance = -1;
                        ImprintElement newImprintElement;
                        ImprintElementList imprintElementList = new ImprintElementList();

                        boolean hasStreet = false;
                        boolean hasExtralList = false;
                        boolean hasPhone = false;
                        int elementListCurrentIndex = -1;
                        profileList = new ArrayList<String>();

                        ImprintBannerList photoImageList = new ImprintBannerList();
                        ImprintBannerList flyerImageList = new ImprintBannerList();
                        ImprintBannerList pdfImageList = new ImprintBannerList();

                        // The entries in "el" drive a small state machine. A street (kind 3) opens
                        // an address block. Headings (kinds 2 and 12) collect extra lines, and
                        // phones (kind 8) accumulate. The pending block is flushed into
                        // imprintElementList when a later street or heading starts a new block,
                        // and again at the last entry.
                        if (jImprintDict.has("el"))
                        {
                            JSONArray jElementList = jImprintDict.getJSONArray("el");
                            for (int j = 0, dcount1 = jElementList.length(); j < dcount1; j++) {
                                // the last entry only flushes the pending address block
                                if (j == dcount1 - 1) {
                                    // A pending block becomes a new element if it has a non-blank
                                    // street, a non-blank city line or at least one phone. If it
                                    // has only extra lines, those are merged into the element
                                    // inserted last. Otherwise, when j > 0, an element built from
                                    // the remaining values is appended without sorting.
                                    if ((imprintStreet != null && imprintStreet.trim().length() != 0)
                                            || (imprintAddress2 != null && imprintAddress2
                                            .trim().length() != 0)
                                            || (phoneNumberList.size() != 0)) {
                                        newImprintElement = new ImprintElement(imprintName,
                                                imprintStreet, imprintAddress2,
                                                extraLineList, phoneNumberList,
                                                imprintDistance, imprintLatitude,
                                                imprintLongitude, homePage, -1);

                                        // This is a sorted insert. The new element goes before the
                                        // first element whose distance is unknown (-1) or larger.
                                        // With distances [1.2, 3.5, -1], a new 2.0 lands at index
                                        // 1, giving [1.2, 2.0, 3.5, -1]. A new element with
                                        // distance -1 is appended at the end.
                                        elementListCurrentIndex = imprintElementList
                                                .size();
                                        if (imprintDistance > -1)
                                            for (int k = 0; k < imprintElementList
                                                    .size(); k++) {
                                                double t = imprintElementList
                                                        .get(k).getDistance();
                                                if (t == -1
                                                        || t > imprintDistance) {
                                                    elementListCurrentIndex = k;
                                                    break;
                                                }
                                            }

                                        imprintElementList.add(
                                                elementListCurrentIndex,
                                                newImprintElement);
                                    } else if (extraLineList.size() > 0) {
                                        // elementListCurrentIndex holds the index where the last
                                        // flushed element was inserted. It is -1 when nothing has
                                        // been flushed yet, and in that case trailing extra lines
                                        // are dropped.
                                        if (elementListCurrentIndex > -1) {
                                            ImprintElement dElement = imprintElementList
                                                    .get(elementListCurrentIndex);
                                            ArrayList<String> tempStringList = dElement
                                                    .getExtraLineList();
                                            if (null != tempStringList) {
                                                // The earlier element's lines are inserted at the
                                                // front in reverse, which keeps their order. ["A",
                                                // "B"] followed by the pending ["C"] gives ["A",
                                                // "B", "C"].
                                                int tempStringList_lastIndex = tempStringList
                                                        .size() - 1;
                                                for (int mx = tempStringList_lastIndex; mx >= 0; mx--)
                                                    extraLineList.add(0,
                                                            tempStringList.get(mx));
                                            }
                                            dElement.setExtraLineList(extraLineList);
                                        }
                                    } else if (j > 0) {
                                        newImprintElement = new ImprintElement(imprintName,
                                                imprintStreet, imprintAddress2,
                                                extraLineList, phoneNumberList,
                                                imprintDistance, imprintLatitude,
                                                imprintLongitude, homePage, -1);

                                        imprintElementList
                                                .add(newImprintElement);
                                    }
                                } else {
                                    // Every entry other than the last needs an integer "d". A
                                    // missing one throws, and the listing is not loaded.
                                    JSONObject jElementDict = jElementList.getJSONObject(j);

                                    int dElementKindID = jElementDict.getInt("d");
                                    switch (dElementKindID) {
                                        // Kinds 157, 228 and 13 all go to photoImageList. The keys
                                        // "s", "w" and "h" are required, and without any one of
                                        // them the whole listing is abandoned. "t" is optional and
                                        // becomes the image heading.
                                        case 157:
                                        case 228:
                                        case 13: {
                                            String imageHeadingName = null;
                                            if (jElementDict.has("t"))
                                                imageHeadingName = jElementDict.getString("t");

                                            String imageLocalURL = String.format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder.encode(jElementDict.getString("s"), mEncodeCharsetName)
                                                            .replaceAll("\\+", "%20"));

                                            double imageWidth = jElementDict.getDouble("w");
                                            double imageHeight = jElementDict.getDouble("h");

                                            photoImageList.add(new ImprintBanner(
                                                    imageHeadingName, -1,
                                                    imageLocalURL, imageWidth, imageHeight, null));
                                        }
                                        break;
                                        case 3:
                                            // A new street closes the pending block only if that
                                            // block already has a street or a phone. Headings
                                            // alone stay pending and become part of this street's
                                            // block.
                                            if (hasStreet || hasPhone) {
                                                hasExtralList = false;
                                                hasPhone = false;
                                                newImprintElement = new ImprintElement(imprintName,
                                                        imprintStreet, imprintAddress2, extraLineList,
                                                        phoneNumberList, imprintDistance, imprintLatitude,
                                                        imprintLongitude, homePage, -1);

                                                elementListCurrentIndex = imprintElementList.size();
                                                if (imprintDistance > -1)
                                                    for (int k = 0; k < imprintElementList.size(); k++) {
                                                        double t = imprintElementList.get(k).getDistance();
                                                        if (t == -1 || t > imprintDistance) {
                                                            elementListCurrentIndex = k;
                                                            break;
                                                        }
                                                    }

                                                imprintElementList.add(elementListCurrentIndex, newImprintElement);
                                                imprintAddress2 = null;
                                                extraLineList = new ArrayList<String>();
                                                phoneNumberList = new ArrayList<String>();
                                                imprintLatitude = Double.NaN;
                                                imprintLongitude = Double.NaN;
                                                imprintDistance = -1;
                                            }
                                            // imprintStreet is not reset in the flush above
                                            // because it is overwritten here.
                                            hasStreet = true;
                                            imprintStreet = jElementDict.getString("t");
                                            if (imprintStreet != null)
                                                imprintStreet = imprintStreet
                                                        .replaceAll("<[Bb][Rr]>",
                                                                " ")
                                                        .replaceAll("&nbsp;",
                                                                " ").trim();


                                            if (jElementDict.has("c"))
                                                imprintAddress2 = jElementDict.getString("c")
                                                        .replaceAll("<[Bb][Rr]>", " ")
                                                        .replaceAll("&nbsp;", " ").trim();


                                            if (jElementDict.has("g"))
                                            {
                                                String geoLocationString = jElementDict.getString("g");
                                                geoLocationString = geoLocationString.trim();

                                                // Coordinates may come as "lat,lng" with optional
                                                // spaces, or as "lat lng". Both "45.5, -122.6" and
                                                // "45.5 -122.6" become "45.5,-122.6". A value
                                                // holding only one number leaves latitude, longitude
                                                // and distance unknown.
                                                if (geoLocationString.indexOf(",") > -1)
                                                    geoLocationString = geoLocationString.replaceAll(" ", "");
                                                else if (geoLocationString.indexOf(" ") > -1)
                                                    geoLocationString = geoLocationString.replaceFirst(" ", ",")
                                                            .replaceAll(" ", "");

                                                String tempChunks[] = geoLocationString.split(",");
                                                if (tempChunks.length > 1)
                                                {
                                                    imprintLatitude = Double.parseDouble(tempChunks[0]);
                                                    imprintLongitude = Double.parseDouble(tempChunks[1]);

                                                    // Home coordinates are stored in microdegrees, so
                                                    // 45500000 / 1E6 gives 45.5. When
                                                    // mIsSearchLocationFixed is set, the distance is
                                                    // measured from mGeoPoint_DefaultHomeLocation
                                                    // instead of the current search home.
                                                    int localCurrntLat = mSearchHomeLocationLatitudeE6,
                                                            localCurrntLon = mSearchHomeLocationLongitudeE6;
                                                    if (mIsSearchLocationFixed) {
                                                        localCurrntLat = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
                                                        localCurrntLon = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
                                                    }

                                                    // The result is scaled by mLengthFactor, the same
                                                    // factor that is applied to "d".
                                                    imprintDistance = IP_Methods
                                                            .calculateDistance(
                                                                    (double)localCurrntLat / 1E6, (double)localCurrntLon / 1E6,
                                                                    imprintLatitude, imprintLongitude, mLengthFactor);
                                                }
                                            }
                                            break;
                                        case 2:
                                        case 12:
                                            // A heading closes the pending block only once that
                                            // block has a phone. The street is reset too, so the
                                            // heading starts a block that has no address.
                                            if (hasPhone) {
                                                hasPhone = false;
                                                hasStreet = false;

                                                newImprintElement = new ImprintElement(imprintName,
                                                        imprintStreet,
                                                        imprintAddress2, extraLineList,
                                                        phoneNumberList,
                                                        imprintDistance,
                                                        imprintLatitude,
                                                        imprintLongitude,
                                                        homePage, -1);

                                                elementListCurrentIndex = imprintElementList.size();
                                                if (imprintDistance > -1)
                                                    for (int k = 0; k < imprintElementList.size(); k++) {
                                                        double t = imprintElementList.get(k).getDistance();
                                                        if (t == -1 || t > imprintDistance) {
                                                            elementListCurrentIndex = k;
                                                            break;
                                                        }
                                                    }

                                                imprintElementList.add(elementListCurrentIndex, newImprintElement);

                                                imprintStreet = null;
                                                imprintAddress2 = null;
                                                extraLineList = new ArrayList<String>();
                                                phoneNumberList = new ArrayList<String>();
                                                imprintLatitude = Double.NaN;
                                                imprintLongitude = Double.NaN;
                                                imprintDistance = -1;
                                            }
                                            // With hasExtralList set, a following phone marks the
                                            // block as complete even when it has no street.
                                            hasExtralList = true;

                                            String heading = jElementDict.getString("t");
                                            if (heading != null) {
                                                heading = heading.replaceAll("<[Bb][Rr]>", " ")
                                                        .replaceAll("&nbsp;", " ").trim();

                                                if (heading.length() > 0)
                                                    extraLineList.add(heading);
                                            }
                                            break;
                                        case 8:
                                            // A phone counts toward closing a block only after a
                                            // street or heading has been seen. Phones that come
                                            // first are still collected, but they do not set
                                            // hasPhone.
                                            if (hasStreet || hasExtralList)
                                                hasPhone = true;

                                            String phoneNumberString = jElementDict.getString("t");
                                            if (phoneNumberString != null) {
                                                phoneNumberString = phoneNumberString.trim();

                                                if (phoneNumberString.length() > 0) {
                                                    // Numbers are split on commas and semicolons, so
                                                    // "555-0100; 555-0101" gives two entries.
                                                    String phoneNumbers[] = phoneNumberString.split("[,;]");
                                                    int begIndex = -1;
                                                    if (phoneNumbers.length > 0)
                                                        begIndex = 0;

                                                    for (int k = begIndex; k < phoneNumbers.length; k++) {
                                                        String phonenumbers;
                                                        if (k == -1)
                                                            phonenumbers = phoneNumberString;
                                                        else
                                                            phonenumbers = phoneNumbers[k].trim();

                                                        // A label before the first ':' is dropped unless the
                                                        // entry starts with "Fax" or "Mobile". So "Office:
                                                        // 555-0100" becomes "555-0100", while "Fax:
                                                        // 555-0101" is kept whole. Entries that end up empty
                                                        // are skipped.
                                                        int nIndexOfComma = phonenumbers.indexOf(":");
                                                        if (nIndexOfComma > -1
                                                                && !phonenumbers.startsWith("Fax")
                                                                && !phonenumbers.startsWith("Mobile"))
                                                            phonenumbers = phonenumbers.substring(nIndexOfComma + 1)
                                                                    .trim();

                                                        if (phonenumbers.length() > 0)
                                                            phoneNumberList.add(phonenumbers);
                                                    }
                                                }
                                            }
                                            break;
                                        case 159:
                                        case 140:
                                        case 137:
                                            if (!socialnetworkurl.contains("facebook.com") && jElementDict.has("t")) {
                                                String facebookURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0) {
                                                    if (facebookURL.contains("facebook.com")) {
                                                        if (!facebookURL.startsWith("http://")
                                                                && !facebookURL.startsWith("https://"))
                                                            facebookURL = String.format("http://%s", facebookURL);

                                                        socialnetworkurl = facebookURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.facebook.com/%s", facebookURL);
                                                } else {
                                                    if (facebookURL.contains("facebook.com")) {
                                                        if (!facebookURL.startsWith("http://")
                                                                && !facebookURL.startsWith("https://"))
                                                            facebookURL = String.format("http://%s", facebookURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, facebookURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.facebook.com/%s", socialnetworkurl, facebookURL);
                                                }
                                            }
                                            break;
                                        case 141:
                                        case 138:
                                            if (!socialnetworkurl.contains("twitter.com") && jElementDict.has("t")) {
                                                String twitterURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0) {
                                                    if (twitterURL.contains("twitter.com")) {
                                                        if (!twitterURL.startsWith("http://")
                                                                && !twitterURL.startsWith("https://"))
                                                            twitterURL = String.format("http://%s", twitterURL);

                                                        socialnetworkurl = twitterURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.twitter.com/%s", twitterURL);
                                                } else {
                                                    if (twitterURL.contains("twitter.com")) {
                                                        if (!twitterURL.startsWith("http://")
                                                                && !twitterURL.startsWith("https://"))
                                                            twitterURL = String.format("http://%s", twitterURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, twitterURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.twitter.com/%s", socialnetworkurl, twitterURL);
                                                }
                                            }
                                            break;
                                        case 142:
                                            if (!socialnetworkurl.contains("linkedin.com") && jElementDict.has("t")) {
                                                String linkedinURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0)
                                                {
                                                    if (linkedinURL.contains("linkedin.com")) {
                                                        if (!linkedinURL.startsWith("http://")
                                                                && !linkedinURL.startsWith("https://"))
                                                            linkedinURL = String.format("http://%s", linkedinURL);

                                                        socialnetworkurl = linkedinURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.linkedin.com/%s", linkedinURL);
                                                } else {
                                                    if (linkedinURL.contains("linkedin.com")) {
                                                        if (!linkedinURL.startsWith("http://")
                                                                && !linkedinURL.startsWith("https://"))
                                                            linkedinURL = String.format("http://%s", linkedinURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, linkedinURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.linkedin.com/%s", socialnetworkurl, linkedinURL);
                                                }
                                            }
                                            break;
                                        case 145:
                                            if (!socialnetworkurl.contains("instagram.com") && jElementDict.has("t")) {
                                                String instagramURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0) {
                                                    if (instagramURL.contains("instagram.com")) {
                                                        if (!instagramURL.startsWith("http://")
                                                                && !instagramURL.startsWith("https://"))
                                                            instagramURL = String.format("http://%s", instagramURL);

                                                        socialnetworkurl = instagramURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.instagram.com/%s", instagramURL);
                                                } else {
                                                    if (instagramURL.contains("instagram.com")) {
                                                        if (!instagramURL.startsWith("http://")
                                                                && !instagramURL.startsWith("https://"))
                                                            instagramURL = String.format("http://%s", instagramURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, instagramURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.instagram.com/%s", socialnetworkurl, instagramURL);
                                                }
                                            }
                                            break;
                                        case 15:
                                            // email keeps the first address for the Imprint, while
                                            // emailList gathers every address, one per line, for
                                            // the profile text.
                                            if (email == null)
                                                email = jElementDict.getString("t");

                                            if (emailList == null) {
                                                emailList = email;
                                            } else
                                                emailList = String.format(Locale.getDefault(),
                                                        "%s\n%s", emailList, jElementDict.getString("t"));
                                            break;
                                        case 16:
                                            // webURL comes from the first website entry only, even
                                            // when that entry is empty. hasWebsite is set only
                                            // when this first entry is non-empty. webList joins
                                            // all entries with newlines.
                                            if (webURL == null) {
                                                webURL = jElementDict.getString("t");
                                                if (webURL != null && webURL.length() > 0)
                                                    hasWebsite = true;
                                            }

                                            if (webList == null)
                                                webList = webURL;
                                            else
                                                webList = String.format(Locale.getDefault(), "%s\n%s", webList, jElementDict.getString("t"));
                                            break;
                                        case 153:
                                            if (jElementDict.has("t")) {
                                                descriptionString = jElementDict.getString("t")
                                                        .replaceAll("&nbsp;", " ")
                                                        .replaceAll("\n", "<br>");

                                                listDescriptionString = descriptionString;
                                            }
                                            break;
                                        case 214:
                                            if (jElementDict.has("t"))
                                                imprintListSlogan = jElementDict.getString("t")
                                                        .replaceAll("&nbsp;", " ")
                                                        .replaceAll("\n", "<br>");

                                            break;
                                        case 31: {
                                            String profileInformationString = jElementDict.getString("t").trim();
                                            // "Slogan: Fresh daily;" yields the slogan "Fresh
                                            // daily". The text after the first ':' is trimmed and
                                            // one trailing ';' is removed. Any other kind 31 line
                                            // goes to profileList in element order.
                                            if (profileInformationString.startsWith("Slogan:")) {
                                                sloganString = profileInformationString.substring(
                                                        profileInformationString.indexOf(":") + 1).trim();
                                                if (sloganString.endsWith(";"))
                                                    sloganString = sloganString.substring(0, sloganString.length() - 1).trim();
                                            } else {
                                                // The first "Unique Selling Proposition:" label,
                                                // with either case for each initial, is renamed
                                                // "Specialties:".
                                                profileInformationString = profileInformationString
                                                        .replaceFirst(
                                                                "[U|u]nique [S|s]elling [P|p]roposition:",
                                                                "Specialties:");
                                                profileList.add(profileInformationString);
                                            }
                                        }
                                        break;
                                        case 30:
                                            String keywords = jElementDict.getString("t");
                                            if (imprintKeyword == null) {
                                                imprintKeyword = keywords;
                                            } else {
                                                // A keyword is skipped when it already occurs as a
                                                // substring of the collected text, so "pizza" is not
                                                // added after "pizza delivery". All others are
                                                // joined with "; ".
                                                if (!imprintKeyword.contains(keywords))
                                                    imprintKeyword = String.format(Locale.getDefault(),
                                                            "%s; %s", imprintKeyword, keywords);
                                            }
                                            break;
                                        // Kind 229 goes to flyerImageList and follows the same key
                                        // rules as the photo kinds.
                                        case 229:
                                        {
                                            String imageHeadingName = null;
                                            if (jElementDict.has("t"))
                                                imageHeadingName = jElementDict.getString("t");

                                            String imageLocalURL = String.format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder.encode(jElementDict.getString("s"), mEncodeCharsetName)
                                                            .replaceAll("\\+", "%20"));

                                            double imageWidth = jElementDict.getDouble("w");
                                            double imageHeight = jElementDict.getDouble("h");

                                            flyerImageList.add(new ImprintBanner(
                                                    imageHeadingName, -1,
                                                    imageLocalURL, imageWidth, imageHeight, null));
                                        }
                                        break;
                                        // Kind 230 goes to pdfImageList and follows the same key
                                        // rules as the photo kinds.
                                        case 230:
                                        {
                                            String imageHeadingName = null;
                                            if (jElementDict.has("t"))
                                                imageHeadingName = jElementDict.getString("t");

                                            String imageLocalURL = String.format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder.encode(jElementDict.getString("s"), mEncodeCharsetName)
                                                            .replaceAll("\\+", "%20"));

                                            double imageWidth = jElementDict.getDouble("w");
                                            double imageHeight = jElementDict.getDouble("h");

                                            pdfImageList.add(new ImprintBanner(
                                                    imageHeadingName, -1,
                                                    imageLocalURL, imageWidth, imageHeight, null));
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // profileList holds the kind 31 lines first, followed by Email, Web, the
                        // social media line and the keyword line, in that order.
                        if (emailList != null && emailList.length() > 0) {
                            emailList = String.format(Locale.getDefault(),
                                    "Email: %s", emailList);
                            profileList.add(emailList);
                        }

                        if (webList != null && webList.length() > 0) {
                            webList = String.format(Locale.getDefault(),
                                    "Web: %s", webList);
                            profileList.add(webList);
                        }

                        if (socialnetworkurl != null
                                && socialnetworkurl.length() > 0) {
                            socialnetworkurl = String.format(Locale.getDefault(),
                                    "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites),
                                    socialnetworkurl);
                            profileList.add(socialnetworkurl);
                        }

                        if (imprintKeyword != null && imprintKeyword.length() > 0) {
                            // The label is plural whenever the joined text contains ';'. That also
                            // happens when a single keyword itself contains a semicolon.
                            if (imprintKeyword.contains(";"))
                                imprintKeyword = String.format(
                                        Locale.getDefault(), "Keywords: %s",
                                        imprintKeyword);
                            else
                                imprintKeyword = String.format(
                                        Locale.getDefault(), "Keyword: %s",
                                        imprintKeyword);
                            profileList.add(imprintKeyword);
                        }

                        // Only elements with a distance above zero are numbered, in list order.
                        // Because the list is sorted by distance, number 0 goes to the nearest
                        // located address. Elements with distance 0 or -1 get no index here.
                        int geoLocationindex = 0;
                        for (int i = 0; i < imprintElementList.size(); i++) {
                            ImprintElement temElement = imprintElementList.get(i);
                            if (temElement.getDistance() > 0) {
                                temElement.setGeoLocationIndex(geoLocationindex);
                                geoLocationindex++;
                            }
                        }

                        imprintStreet = null;
                        imprintAddress2 = null;
                        imprintLatitude = Double.NaN;
                        imprintLongitude = Double.NaN;

                        // The first element supplies the listing's street, city line, phone and
                        // position. That is the nearest located address, or the first unlocated
                        // one when none has a distance.
                        if (imprintElementList.size() > 0)
                        {
                            newImprintElement = imprintElementList.get(0);
                            imprintStreet = newImprintElement.getStreet();
                            imprintAddress2 = newImprintElement.getCityStateZip();
                            ArrayList<String> tempPhoneList = newImprintElement.getPhoneList();
                            if (tempPhoneList != null && tempPhoneList.size() > 0)
                            {
                                // This picks the first phone that does not start with "Fax" once
                                // "Mobile:" and "Mobile " are removed. If every phone is a fax
                                // number, the last one is kept.
                                for (int i = 0; i < tempPhoneList.size(); i++)
                                {
                                    imprintPhoneNumber = tempPhoneList.get(i)
                                            .replaceAll("Mobile:", "")
                                            .replaceAll("Mobile ", "")
                                            .trim();
                                    if (!imprintPhoneNumber.startsWith("Fax"))
                                        break;
                                }
                            }

                            // Coordinates are copied only when the element's distance is known;
                            // otherwise imprintLatitude and imprintLongitude stay NaN.
                            if (newImprintElement.getDistance() > -1)
                            {
                                imprintLatitude = newImprintElement.getLat();
                                imprintLongitude = newImprintElement.getLng();
                                imprint_geoLocationindex = -1;
                            }
                            // This replaces the distance read from "d" with the first element's
                            // distance. Since an Imprint is only built when an element exists, the
                            // value from "d" never reaches it.
                            element_distance = newImprintElement.getDistance();
                        }

                        if (imprintElementList.size() > 0)
                        {
                            String categoryName;
                            ArrayList<String> categoryList = new ArrayList<String>();
                            // Categories start with "h", then take the "ha" entries and then the
                            // "heads" entries. Duplicates are dropped case-insensitively, and the
                            // first spelling seen is kept.
                            if (localHeadingsName != null && localHeadingsName.length() > 0)
                                categoryList.add(localHeadingsName);

                            if (jImprintDict.has("ha"))
                            {
                                JSONArray jHArray = jImprintDict.getJSONArray("ha");
                                for (int i = 0, hCount = jHArray.length(); i < hCount; i++)
                                {
                                    categoryName = jHArray.getString(i).replaceAll("&nbsp;", " ").trim();

                                    boolean isExistCategory = false;
                                    for (int j = 0; j < categoryList.size(); j++)
                                    {
                                        if (categoryName.equalsIgnoreCase(categoryList.get(j)))
                                        {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)
                                        categoryList.add(categoryName);
                                }
                            }

                            if (jImprintDict.has("heads"))
                            {
                                JSONArray jHeadingsArray = jImprintDict.getJSONArray("heads");
                                for (int i = 0, hCount = jHeadingsArray.length(); i < hCount; i++)
                                {
                                    categoryName = jHeadingsArray.getString(i).replaceAll("&nbsp;", " ").trim();

                                    boolean isExistCategory = false;
                                    for (int j = 0; j < categoryList.size(); j++)
                                    {
                                        if (categoryName.equalsIgnoreCase(categoryList.get(j)))
                                        {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)
                                        categoryList.add(categoryName);
                                }
                            }

                            // The list slogan from kind 214 takes priority. When it is missing or
                            // empty, it falls back to sloganString.
                            if (imprintListSlogan == null || imprintListSlogan.length() == 0)
                                imprintListSlogan = sloganString;

                            // elementPremiumLevelListingID is passed for two parameters.
                            myImprint = new Imprint(
                                    imprintName, categoryList,
                                    sloganString, descriptionString, homePage, element_distance,
                                    elementPremiumLevelListingID, elementPremiumLevelListingID,
                                    imprintStreet, imprintAddress2,
                                    imprintPhoneNumber,
                                    imprintLatitude, imprintLongitude,
                                    hasWebsite, hasCoupon, hasCreditCard,
                                    hasCheckBook, couponList,
                                    listDescriptionString,
                                    adImageList, webURL, email, menuList,
                                    video, isYouTubeVideo, imprint_geoLocationindex,
                                    imprintElementList,
                                    profileList, photoImageList,
                                    flyerImageList, pdfImageList, imprintProfileBanner, imprintListingID,
                                    mmpDecalFileName,
                                    imprintIsVerified, imprintListSlogan);

                            // This runs only after a new Imprint has been assigned to myImprint.
                            modifyImprintAverageRate(myImprint);
                        }
                        else {
                            // When "el" yields no element, no Imprint is built and myImprint keeps
                            // its previous value.
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

        } catch (Exception e) {
            // The failure is only printed. A caller sees it only as myImprint staying unchanged,
            // which is the same result as a not-found response.
            e.printStackTrace();
        }
    }
	
	/**
	 * Starts a new keyword search from the search field. Paging and box-search state are reset,
	 * the request URL is built, and it is fetched asynchronously unless another fetch is still
	 * running.
	 */
	public void searchImprintResult() {
		try {

			mProgressbar.setVisibility(ProgressBar.VISIBLE);
			HideBannerCircularPost();
			isChange = true;
			toggleSearchType();

			resetMapFooterView();

			imprintSearchMapView.invalidate();

			currentPageNumber = 0;
			dataAnnotationNumber = 0;

			mIsBoxSearch = false;// Clean the mIsBoxSearch Mark.

			mIsListAnimating = false;
			subSortMenuView.setVisibility(View.VISIBLE);

			// The banner flipper is collapsed to zero height while results are shown.
			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper
					.getLayoutParams();
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);

			String yellowOrWhite="";
			if (1 == mPageSearchOptionType)
			{
				yellowOrWhite = "/White-Pages";
			}
			else if (2 == mPageSearchOptionType)
			{ 
				yellowOrWhite = "/Government";
			}
				
			if (mImprintList != null) {
				mImprintList.clear();
			}
			// clear() empties the old list object itself, so any other holder of that same
			// reference also sees it empty. A fresh list then replaces it.
			mImprintList = new ArrayList<Imprint>();

			mSearchKeyword = mSearchKeyworkEditText2.getText().toString();

			// With an empty keyword there is no request. The map keeps only the IPMapOverlay, then
			// either the list is emptied or the map is re-centred, and the user is alerted.
			if (mSearchKeyword == null || mSearchKeyword.length() == 0) {
				List<Overlay> overlays = imprintSearchMapView.getOverlays();
				overlays.clear();
				IPMapOverlay myLocationOverlay = new IPMapOverlay();
				overlays.add(myLocationOverlay);

				if (mIsFromListView) {

					imprintSearchListView.setEnabled(false);

					mAdapterImprintList.clear();

					islAdapter = new ImprintSearchListAdapter(
							mAdapterImprintList);
					islAdapter.notifyDataSetChanged();

					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView
							.setOnTouchListener(ProfileMapActivity.this);
					imprintSearchListView.requestLayout();
					imprintSearchListView.setEnabled(true);
				} else {
					mc.setZoom(mZoomLevel);

					if (mIsSearchLocationFixed && mIsCenterOnUserlocation == true) {
						mc.setCenter(mGeoPoint_DefaultHomeLocation);
					} else {
						mc.setCenter(mGeoPoint_SearchLocation);
					}
				}

				mProgressbar.setVisibility(ProgressBar.INVISIBLE);

				// Showing a dialog on a finishing activity fails because its window is going away.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(
							R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}

			} else {

				imprintSearchListView.setVisibility(View.GONE);

				
				// The user coordinates sent as "k=lat:..;lon:.." default to the home fields. A
				// fixed search location takes them from the default home point instead.
				int userLatitude = mSearchHomeLocationLatitudeE6;
				int userLongitude = mSearchHomeLocationLongitudeE6;
				if (mIsSearchLocationFixed) {
					userLatitude = mGeoPoint_DefaultHomeLocation
							.getLatitudeE6();
					userLongitude = mGeoPoint_DefaultHomeLocation
							.getLongitudeE6();
				}
				
				// Searches by the map point (y = latitude, x = longitude, in E6 units, e.g. 45.5°
				// is 45500000) only when lat/long is not excluded, the search comes from current
				// mode or the home button, and the location is not fixed. Otherwise the typed
				// location text is sent instead.
				if ( !(mExcludeLatitudeLongitudeSearch )&& 
						(mIsCurrentMode || mIsFromHomeButton) &&
						!(mIsSearchLocationFixed)) {
				
					// sort option 1: by distance descending, 2: ascending
					if (1 == mSortOptionIndex)
					{
						// Spaces become "%20" instead of the '+' that URLEncoder emits. For
						// example, "pizza hut" is sent as "pizza%20hut".
						mDataRetrievedURL = String
								.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
										SearchServerURL,DomainDeviceID,yellowOrWhite,
										mGeoPoint_SearchLocation
										.getLatitudeE6(),
										mGeoPoint_SearchLocation
										.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll("\\+","%20"), 
										userLatitude,
										userLongitude);
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String
								.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
										SearchServerURL,DomainDeviceID,yellowOrWhite,
										mGeoPoint_SearchLocation
										.getLatitudeE6(),
										mGeoPoint_SearchLocation
										.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll("\\+","%20"), 
										userLatitude,
										userLongitude);
					}
					else
					{
						mDataRetrievedURL = String
								.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
										SearchServerURL,DomainDeviceID,yellowOrWhite,
										mGeoPoint_SearchLocation
										.getLatitudeE6(),
										mGeoPoint_SearchLocation
										.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll("\\+","%20"), 
										userLatitude,
										userLongitude);
					}
					
				} else {

					
					if (1 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format(
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
								SearchServerURL,DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+","%20"),yellowOrWhite,
								URLEncoder.encode(mSearchKeyword,
										mEncodeCharsetName).replaceAll("\\+","%20"),
								userLatitude,
								userLongitude);
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format(
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
								SearchServerURL,DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+","%20"),yellowOrWhite,
								URLEncoder.encode(mSearchKeyword,
										mEncodeCharsetName).replaceAll("\\+","%20"),
								userLatitude,
								userLongitude);
					}
					else
					{
						mDataRetrievedURL = String.format(
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL,DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+","%20"),yellowOrWhite,
								URLEncoder.encode(mSearchKeyword,
										mEncodeCharsetName).replaceAll("\\+","%20"),
								userLatitude,
								userLongitude);
					}
					
				}

				mSearchKeyworkEditText2.clearFocus();

				// While a fetch is in progress the new URL is kept in mDataRetrievedURL but not
				// requested. Only the spinner is hidden.
				if (!isRetrievingData) {

					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);

				} else {

					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		} catch (Exception ex) {

			// Any failure, including an encoding error from URLEncoder, ends here. Nothing is done
			// besides hiding the spinner.
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}

	}



	/**
	 * A banner with a web link only opens that link. Otherwise it shows its imprint, or searches
	 * by its name.
	 */
	public void searchImprintBanner(int bannerIndex) { // opens the banner's web link, or shows/searches the banner's imprint

		try {

			if( mImprintBannerList.get(bannerIndex).getWebLink()!=null && 
					mImprintBannerList.get(bannerIndex).getWebLink().length()> 0)
			{

				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(mImprintBannerList.get(bannerIndex).getWebLink()));
				startActivity(viewIntent);

				return;
			}

			
			mProgressbar.setVisibility(ProgressBar.VISIBLE);
			String searchKeyword = null;
			int bannerImprintIndex =-1; 
			if ((bannerIndex>=0) && (bannerIndex< mImprintBannerList.size()) )
			{
				searchKeyword = mImprintBannerList.get(bannerIndex).getName();
				bannerImprintIndex = mImprintBannerList.get(bannerIndex).getImprintIndex();
			}

			// With no direct imprint index, the first imprint whose name matches the banner name,
			// ignoring case, is used.
			if ( ( bannerImprintIndex == -1) && searchKeyword != null)
			{
				for (int i=0; i< mImprintList.size(); i++)
				{
					if (mImprintList.get(i).getName().equalsIgnoreCase(searchKeyword))
					{
						bannerImprintIndex = i;
						break;
					}
				}
			}

			// Cleared first so that a failed lookup leaves nothing selected.
			mSelectedImprintIndex = -1;
			// The index is checked against the current mImprintList, which each new search
			// replaces.
			if (  (bannerImprintIndex > -1) && 
					(bannerImprintIndex < mImprintList.size()))
			{
				myImprint = mImprintList.get(bannerImprintIndex);
				mSelectedImprintIndex = bannerImprintIndex;
				mFlingImprintListIndex = mSelectedImprintIndex;
				mSelectAnnotationIndex = -1;

				HideBannerCircularPost();
				mAppDataHandler.post(mImprintDetailProfileUpdate);
			} else if (searchKeyword == null || searchKeyword.length() == 0) {

				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			} else {

				String yellowOrWhite="";
				if (1 == mPageSearchOptionType)
				{
					yellowOrWhite = "/White-Pages";
				}
				else if (2 == mPageSearchOptionType)
				{ 
					yellowOrWhite = "/Government";
				}

				int userLatitude = mSearchHomeLocationLatitudeE6;
				int userLongitude = mSearchHomeLocationLongitudeE6;
				if (mIsSearchLocationFixed)
				{
					userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
					userLongitude =  mGeoPoint_DefaultHomeLocation.getLongitudeE6();
				}

				// Unlike searchImprintResult, mIsFromHomeButton does not select the lat/long form
				// here.
				if (!( mExcludeLatitudeLongitudeSearch )&& 
						mIsCurrentMode && !(mIsSearchLocationFixed)) 
				{
					
					mBannerDataRetrievedURL = String
							.format(Locale.getDefault(),
									"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", 
									SearchServerURL,DomainDeviceID,yellowOrWhite,
									mGeoPoint_SearchLocation.getLatitudeE6(),
									mGeoPoint_SearchLocation.getLongitudeE6(),
									URLEncoder.encode(searchKeyword, mEncodeCharsetName).replaceAll("\\+","%20"), 
									userLatitude,
									userLongitude);

				} 
				else 
				{
					mBannerDataRetrievedURL = String
							.format(Locale.getDefault(),
									"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", 
									SearchServerURL,DomainDeviceID,
									URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+","%20"),
									yellowOrWhite,
									URLEncoder.encode(searchKeyword, mEncodeCharsetName).replaceAll("\\+","%20"), 
									userLatitude,
									userLongitude);
				}

				mSearchKeyworkEditText2.clearFocus();

				if (!isRetrievingData) {
					// Without a connection only the alert is shown, and only if it is not already
					// up.
					if (!checkInternetConnection()) {
						try {
						if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
							internetConnectionAlertDialog.show(); // popup alert
						}
						} catch ( Exception ex ){}
						mProgressbar.setVisibility(ProgressBar.INVISIBLE);

					} else {
						HideBannerCircularPost();
						
						// Set before the thread starts so that a second tap, while this fetch
						// runs, takes the isRetrievingData branch below and does not start another
						// request.
						isRetrievingData = true;
						// Anonymous classes may only capture final locals, so the keyword is
						// copied into one.
						final String matchSearchKeyword = searchKeyword;
						final Imprint formerImprint = myImprint;
						new Thread() {
							@Override
							public void run() {

								// Runs on a worker thread so the network fetch stays off the UI
								// thread. The detail update, or the stop when the lookup loaded no
								// listing, is then posted through mAppDataHandler, which was
								// created with the activity and so runs it on that thread.
								getFirstResponseSearchBannerData(mBannerDataRetrievedURL, matchSearchKeyword);

								mAppDataHandler
								.post(myImprint != formerImprint ? mImprintDetailProfileUpdate : mImprintStopUpdateResults);
							}
						}.start();
					}

				} else {
					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}
	}

	/**
	 * Starts a fresh search limited to the box between the two corner points. An empty keyword
	 * only clears the list and prompts the user; nothing is sent.
	 */
	public void searchImprintResultForBox(GeoPoint margin0, GeoPoint margin1)
    {
		try
		{
			mIsCurrentMode = false;
			resetMapFooterView();
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchMapView.invalidate();
			// A new box search always starts again from the first result page.
			currentPageNumber = 0;
			dataAnnotationNumber = 0;

			mIsBoxSearch = true;
			mIsListAnimating = false;

			subSortMenuView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
			// A height of 0 collapses the banner so the map and list get its space.
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);

			mProgressbar.setVisibility(View.VISIBLE);

			String s = mSearchKeyworkEditText2.getText().toString().trim();

			// The empty-keyword check applies only when mIsFromListView is set; otherwise an empty
			// keyword is still sent.
			if (s.length() == 0 && mIsFromListView)
			{

				if (mImprintList != null)
				{
					mImprintList.clear();
				}
				mImprintList = new ArrayList<Imprint>();
				imprintSearchListView.setEnabled(false);
				mAdapterImprintList.clear();

				islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);
				islAdapter.notifyDataSetChanged();
				imprintSearchListView.setOnItemClickListener(islAdapter);
				imprintSearchListView.setAdapter(islAdapter);
				imprintSearchListView.setOnTouchListener(this);
				imprintSearchListView.requestLayout();
				imprintSearchListView.setEnabled(true);

				// Dialogs are shown only while the activity is not finishing, since a dialog
				// cannot attach to a window that is going away.
				if (!isFinishing())
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
				return;
			}
			else
			{
				// The page type picks a path suffix: 1 adds White-Pages, 2 adds Government, and
				// any other value adds nothing.
				String yellowOrWhite = "";
				if (1 == mPageSearchOptionType)
				{
					yellowOrWhite = "/White-Pages";
				}
				else if (2 == mPageSearchOptionType)
				{
					yellowOrWhite = "/Government";
				}

				// A fixed search location is sent by name with the stored home coordinates.
				// Otherwise the search point, home point and both box corners are sent as E6
				// integers.
				if (mIsSearchLocationFixed)
				{
					// Sort index 1 adds sort:d, 2 adds sort:a, and any other value sends no sort
					// key.
					if (1 == mSortOptionIndex)
					{
						// URLEncoder turns spaces into '+', and the replace turns them into %20,
						// so "New York" becomes "New%20York". A literal '+' is already encoded as
						// %2B and is left alone.
						mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", SearchServerURL,
								DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+", "%20"), yellowOrWhite, URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", SearchServerURL,
								DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+", "%20"), yellowOrWhite, URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
					else
					{
						mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", SearchServerURL,
								DomainDeviceID, URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+", "%20"), yellowOrWhite, URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
					}
				}
				else
				{
					if (1 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:d", SearchServerURL,
								DomainDeviceID, yellowOrWhite, mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, margin0.getLatitudeE6(), margin0.getLongitudeE6(), margin1.getLatitudeE6(), margin1.getLongitudeE6());
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:a", SearchServerURL,
								DomainDeviceID, yellowOrWhite, mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, margin0.getLatitudeE6(), margin0.getLongitudeE6(), margin1.getLatitudeE6(), margin1.getLongitudeE6());
					}
					else
					{
						mDataRetrievedURL = String.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;", SearchServerURL,
								DomainDeviceID, yellowOrWhite, mGeoPoint_SearchLocation.getLatitudeE6(), mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(s, mEncodeCharsetName).replaceAll("\\+", "%20"),
								mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, margin0.getLatitudeE6(), margin0.getLongitudeE6(), margin1.getLatitudeE6(), margin1.getLongitudeE6());
					}
				}
				// Only one request runs at a time. While one is in flight this search is dropped
				// and just the spinner is hidden.
				if(!isRetrievingData)
				{
					HideBannerCircularPost();
					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);		        			
				}
				else
				{
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch (Exception e){
			mProgressbar.setVisibility(View.INVISIBLE);
		}
    }
	
	/**
	 * Moves the search to the device location. Without a connection or a location provider it
	 * shows a dialog and stops.
	 */
	private void goMyLocation2()
    {
		mProgressbar.setVisibility(View.VISIBLE);

			if (!checkInternetConnection()){
	        	try {
	        		if (!internetConnectionAlertDialog.isShowing() && !isFinishing())
					internetConnectionAlertDialog.show();
				} catch (Exception e3) {}
		       	mProgressbar.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (mLocationProviderString == null)
				{
					if (!isFinishing())
					{
						AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setTitle(R.string.unableLocation);
						alertDialog.setMessage(getApplicationContext().getString(R.string.unableLocationMessage));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
					mProgressbar.setVisibility(View.INVISIBLE);
				}
				else
				{
					HideBannerCircularPost();
					mProgressbar.setVisibility(View.VISIBLE);
					
					// Each return to the current location zooms back in to level 18.
					mZoomLevel = 18;
					if (!isRetrievingData)
					{
						currentPageNumber = 0;
						mIsBoxSearch = false;
						mIsFromHomeButton = true;
						imprintSearchListView.setEnabled(false);
						mIsListAnimating = false;
						
						subSortMenuView.setVisibility(View.VISIBLE);
						
						RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
						bvfPa.height = 0;
						bannerViewFlipper.setLayoutParams(bvfPa);
						
						// getLastKnownLocation can return null or throw. Both cases fall back to
						// the stored home location.
						Location homeLocationTemp = null;
						try
						{
							homeLocationTemp = mLocationManager.getLastKnownLocation(mLocationProviderString);
						}
						catch (Exception e3)
						{
						}
						
						final Location homeLocation = homeLocationTemp;
						if (homeLocation == null)
						{
							if (!isFinishing())
							{
								AlertDialog alertDialog = new AlertDialog.Builder(this).create();
								alertDialog.setTitle(R.string.unableLocation);
								alertDialog.setMessage(getApplicationContext().getString(R.string.UsingLastKnownLocation));
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}
							
							// Stored points are E6 integers, so dividing by 1E6 gives degrees. For
							// example, 45123456 becomes 45.123456.
							resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6, mDefaultHomeLocation, false, null);
						}
						else
						{
							Toast.makeText(getBaseContext(), R.string.CurrentLocationFound, Toast.LENGTH_SHORT).show();
						}
						new Thread()
						{
							@Override
							public void run()
							{
								// Prepares a message queue for this worker thread. The looper is quit
								// before the Looper.loop call at the end, so the thread ends.
								Looper.prepare();
								try
								{
									if (homeLocation != null)
									{
										final double homeLatitude = homeLocation.getLatitude();
										final double homeLongitude = homeLocation.getLongitude();
			
										final String localCity = IP_Methods.findCityAddress(homeLatitude, homeLongitude, getApplicationContext(), mCountryIncluded, SearchServerURL, DomainDeviceID);
			
										if (localCity != null && localCity.length() > 0)
										{
											// The street part, if any, precedes the "~~" delimiter; the city follows it
											int indexDelimiter = localCity.indexOf("~~");
											if (indexDelimiter < 0)
											{
												mDefaultHomeLocation = localCity;
												mDefaultStreetLocation = null;
											}
											else
											{
												mDefaultHomeLocation = localCity.substring(indexDelimiter + 2);
												mDefaultStreetLocation = localCity.substring(0, indexDelimiter);
											}
			
											// Degrees are stored as E6 integers. For example,
											// 45.1234567 becomes 45123456, because the int cast
											// truncates toward zero.
											mGeoPoint_DefaultHomeLocation = new GeoPoint((int) (1000000 * (homeLatitude)), (int) (1000000 * (homeLongitude)));
			
											// The resolved home is kept under PROJECT_PREFIX keys.
											// commit writes synchronously, which is acceptable
											// here because this runs off the UI thread.
											SharedPreferences.Editor editor = mAppPrefs.edit();
			
											editor.putString(PROJECT_PREFIX + "HomeLocation", mDefaultHomeLocation);
											editor.putString(PROJECT_PREFIX + "HomeStreetLocation", mDefaultStreetLocation);
											editor.putInt(PROJECT_PREFIX + "HomeLocationLatitudeE6", mGeoPoint_DefaultHomeLocation.getLatitudeE6());
											editor.putInt(PROJECT_PREFIX + "HomeLocationLongitudeE6", mGeoPoint_DefaultHomeLocation.getLongitudeE6());
			
											editor.commit();
										}
									}
			
									// When a city list exists, the search location is left
									// unchanged.
									if (!hasSearchCityList)
									{
										if (mIsSearchLocationFixed)
										{
											mHasHomeCityWhite = true;
			
											// A fixed search location always resets to the
											// configured start city and its coordinates, not to
											// the device position.
											mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
			
											mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E6);
											mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E6);
			
											mGeoPoint_SearchLocation = new GeoPoint((int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
										}
										else
										{
											mSearchLocation = mDefaultHomeLocation;
			
											mGeoPoint_SearchLocation = new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
			
											mSearchHomeLocation = mDefaultHomeLocation;
			
											mSearchHomeLocationLatitudeE6 = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
											mSearchHomeLocationLongitudeE6 = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
										}
			
										// The map is redrawn through mAppDataHandler, which is
										// bound to the thread that created the activity, instead
										// of from this worker thread.
										mAppDataHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												resetMap(mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6, mDefaultHomeLocation, false, null);
											}
										});
									}
								}
								catch (Exception ex)
								{
									ex.toString();
									mProgressbar.setVisibility(View.INVISIBLE);
								}
								final Looper myLooper = Looper.myLooper();
								myLooper.quit();
								Looper.loop();
							}
						}.start();
					}
					else
					{
						mProgressbar.setVisibility(View.INVISIBLE);
					}
					
					// On the first call this switches to current mode and registers for updates.
					// Later calls re-register only when not tracking, which requests a fresh fix.
					if (!mIsCurrentMode)
					{
						mIsCurrentMode = true;
						try
						{
							// The old registration is dropped first because the provider chosen
							// next may differ from the one registered before.
							mLocationManager.removeUpdates(this);
							mLocationProviderString = getLocationProvider(mLocationManager);
							if (mIsTrackingCurrentMode)
							{
								// Tracking mode asks for updates at most every 90 s and only after
								// 20 m of movement. The other branch passes 0, 0 to receive every
								// change.
								mLocationManager.requestLocationUpdates(mLocationProviderString, 1000 * 90, 20, this);
							}
							else
							{
								mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
							}
						}
						catch (Exception e3)
						{
						}
					}
					else if (!mIsTrackingCurrentMode)
					{
						try
						{
							mLocationManager.removeUpdates(this);
							mLocationProviderString = getLocationProvider(mLocationManager);
							mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
						}
						catch (Exception e3)
						{
						}
					}
				}
			}
    }

	/**
	 * Toggles between the search header and the location editor, using isChange as the current
	 * state. Every call flips isChange, directly or through resetMapFooterView.
	 */
	private void changeSearchLocation2() {
		mIsCurrentMode = false;
		if (isChange) {
			isChange = false;
			if(mBannerSurfView.getVisibility() == View.VISIBLE){
				mBannerSurfView.setVisibility(View.INVISIBLE);
			}

			mInterceptHorizontalScrolling = false;
			HideBannerCircularPost();
			
			mSearchLocationContainer2.setVisibility(View.INVISIBLE);
			if( mShowNNFooterBar == true){
				textInputHintLayout2.setVisibility(View.INVISIBLE); // hide the input hint bar
			}
			mHomeButton2.setVisibility(View.GONE); // hide home button
			mLocationListView2.setVisibility(View.VISIBLE); // show geolocation
															// selection
			mLocationListView2.setEnabled(false);
			imprintSearchViewFlipper.setVisibility(View.INVISIBLE); // hide map
																	// annotation
			if (mShowFooterView == true) {
				mapFooterView.setVisibility(View.VISIBLE);
			}
			resetKeywordEdit();
			if (mIsPortrait) {
				RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) mapFooterView
						.getLayoutParams();
				// The LayoutParams keep rules from earlier calls, and an anchor of 0 removes a
				// rule. Every conflicting rule is cleared before the footer is aligned to the
				// header's bottom, so the footer sits over the header.
				lpFooterview.addRule(RelativeLayout.ABOVE, 0);
				lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM,
						R.id.header_view);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				mapFooterView.setLayoutParams(lpFooterview);
				try {
					mapFooterView
							.setBackgroundResource(R.drawable.footer_transparent_bg);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				mapSubHeaderView.setVisibility(View.INVISIBLE);
			}
			

			mEditSearchLocationContainer2.setVisibility(View.VISIBLE);

			// The location update task is posted to run on this thread after the current layout
			// changes, not called inline.
			mAppDataHandler.post(mLocationThreadRetrieveUpdateTask2);
			mSearchLocationEditText2.requestFocus();
			mSearchLocationEditText2.selectAll();
			// show the keyboard
			InputMethodManager m = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open for the location field even without a touch on
			// it.
			m.showSoftInput(mSearchLocationEditText2, InputMethodManager.SHOW_FORCED);

		} else {
			isChange = true;
			if(mBannerSurfView.getVisibility() == View.INVISIBLE){
				mBannerSurfView.setVisibility(View.VISIBLE);
			}
			mInterceptHorizontalScrolling = true;
			ShowBannerCircularPost();
			
			// mInterceptHorizontalScrolling was set to true just above. That lets
			// resetMapFooterView hide the location editor and restore the header; moving the
			// assignment after this call leaves the editor on screen.
			resetMapFooterView();
			toggleSearchType();

		}
	}
	
	/**
	 * Like changeSearchLocation2, but it opens the city list and swaps the map button for the
	 * close button instead of showing the text editor.
	 */
	private void changeSearchListLocation2() {
		mIsCurrentMode = false;
		if (isChange) {
			isChange = false;
			if(mBannerSurfView.getVisibility() == View.VISIBLE){
				mBannerSurfView.setVisibility(View.INVISIBLE);
			}

			mMapChangeButton2.setVisibility(View.INVISIBLE);
			mSearchCloseButton2.setVisibility(View.VISIBLE);
			
			mInterceptHorizontalScrolling = false;
			HideBannerCircularPost();
			
			mLocationListView2.setVisibility(View.VISIBLE); // show geolocation
															// selection
			imprintSearchViewFlipper.setVisibility(View.INVISIBLE); // hide map
																	// annotation
			if (mShowFooterView == true) {
				mapFooterView.setVisibility(View.VISIBLE);			
			}
			resetKeywordEdit();
			if (mIsPortrait) {
				RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) mapFooterView
						.getLayoutParams();
				lpFooterview.addRule(RelativeLayout.ABOVE, 0);
				lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM,
						R.id.header_view);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				mapFooterView.setLayoutParams(lpFooterview);
				try {
					mapFooterView
							.setBackgroundResource(R.drawable.footer_transparent_bg);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				mapSubHeaderView.setVisibility(View.INVISIBLE);
			}
			
			// One adapter both supplies the rows and handles clicks. It is rebuilt from
			// mSearchCityList each time the list opens.
			GeoLocationAdapter gla = new GeoLocationAdapter(mSearchCityList);
			mLocationListView2.setOnItemClickListener(gla);
			mLocationListView2.setAdapter(gla);
			
			mLocationListView2.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
			});

		} else {
			isChange = true;
			if(mBannerSurfView.getVisibility() == View.INVISIBLE){
				mBannerSurfView.setVisibility(View.VISIBLE);
			}
			
			mMapChangeButton2.setVisibility(View.VISIBLE);
			mSearchCloseButton2.setVisibility(View.INVISIBLE);

			mInterceptHorizontalScrolling = true;
			ShowBannerCircularPost();

			resetMapFooterView();
			toggleSearchType();

		}
	}

	/**
	 * Flips between the result list and the map, updating the flip icon and the annotations for
	 * the side being shown.
	 */
	private void mapViewFlipClick(View v) {
		try {
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchViewFlipper.setVisibility(View.VISIBLE);
			mainKeywordView2.setVisibility(View.INVISIBLE);
			if (mShowFooterView == true) {
				mapFooterView.setVisibility(View.VISIBLE);
			} else {
				mapFooterView.setVisibility(View.GONE);
			}
			imprintSearchMapView.invalidate();
			hideKeyboard();

			imprintSearchViewFlipper.showNext();

			try {
				if (mIsFromListView != true) {// change to list view

					if ((mPageSearchOptionType != 0) && (mHasWhiteButtonSet)) {
						if (getPackageName().equalsIgnoreCase(
								"au.com.localdirectories.www")) {
							mMapFlipButton
									.setImageResource(R.drawable.map_white);
						} else {
							mMapFlipButton
									.setImageResource(R.drawable.map_flip_globe_white);
						}
					} else {
						if (getPackageName().equalsIgnoreCase(
								"au.com.localdirectories.www")) {
							mMapFlipButton.setImageResource(R.drawable.map);
						} else {
							mMapFlipButton
									.setImageResource(R.drawable.map_flip_globe);
						}
					}
					// -1 means no imprint is selected, so the list position is left alone.
					if (mSelectedImprintIndex > -1) {
						imprintSearchListView
								.setSelection(mSelectedImprintIndex);
					}
				} else {// change to map view
					if ((mPageSearchOptionType != 0) && (mHasWhiteButtonSet)) {
						mMapFlipButton
								.setImageResource(R.drawable.map_flip_white);
					} else {
						mMapFlipButton.setImageResource(R.drawable.map_flip);
					}
					boolean isBoxBoundaryFixed = true;
					// Sort option 1 is the only one that lets the annotation box boundary move.
					if (1 == mSortOptionIndex) {
						isBoxBoundaryFixed = false;
					}
					setupMapAnnotation(mImprintList, mSelectedImprintIndex,
							isBoxBoundaryFixed);
			
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			}

			// mIsFromListView is flipped only after the icon and annotation work, so the branch
			// above sees the state from before showNext.
			mIsFromListView = !mIsFromListView;

			// The empty-result alert is raised only after a flip that took the list-selection
			// branch.
			if (mIsFromListView == true) {
				if ((mImprintList == null) || (mImprintList.size() == 0)) {
					int alertSearchTitleID;
					// The title reports no search term when the trimmed keyword is empty, and no
					// results otherwise.
					alertSearchTitleID = R.string.NoSearchResults;
					String searchKeyword = mSearchKeyworkEditText2.getText()
							.toString().trim();
					if (searchKeyword == null || searchKeyword.length() == 0)
						alertSearchTitleID = R.string.NoSearchTermEntered;

					// No dialog is attached to an activity that is already finishing.
					if (isFinishing() == false) {
						AlertDialog alertDialog = new AlertDialog.Builder(this)
								.create();
						alertDialog.setTitle(alertSearchTitleID);
						alertDialog.setMessage(getApplicationContext()
								.getString(R.string.EnterKeywordName));

						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					}
				}
			}
			

		} catch (Exception ex) {

		}

	}

	/**
	 * Rebuilds the map annotations without flipping the view or changing mIsFromListView.
	 */
	private void mapAnnotationFlipClick() {
		try {
			mSearchKeyworkEditText2.clearFocus();
			imprintSearchViewFlipper.setVisibility(View.VISIBLE);
			mainKeywordView2.setVisibility(View.INVISIBLE);
			if (mShowFooterView == true) {
				mapFooterView.setVisibility(View.VISIBLE);
			} else {
				mapFooterView.setVisibility(View.GONE);
			}
			imprintSearchMapView.invalidate();
			hideKeyboard();

			boolean isBoxBoundaryFixed = true;
			if (1 == mSortOptionIndex) {
				isBoxBoundaryFixed = false;
			}
			setupMapAnnotation(mImprintList, mSelectedImprintIndex,
					isBoxBoundaryFixed);

			if ((mImprintList == null) || (mImprintList.size() == 0)) {
				int alertSearchTitleID;
				alertSearchTitleID = R.string.NoSearchResults;
				String searchKeyword = mSearchKeyworkEditText2.getText()
						.toString().trim();
				if (searchKeyword == null || searchKeyword.length() == 0)
					alertSearchTitleID = R.string.NoSearchTermEntered;

				if (isFinishing() == false) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(alertSearchTitleID);
					alertDialog.setMessage(getApplicationContext()
							.getString(R.string.EnterKeywordName));

					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Recalculates the widths and positions of the header, footer, banner and
	 * result views for the current orientation and device type.
	 */
	private void resetMapFooterView() {
		// In portrait the footer is hidden while the keyword view is open, even when footers are
		// enabled.
		if (mShowFooterView == true) {
			if (mIsPortrait && (mainKeywordView2.getVisibility() == View.VISIBLE)) {
				mapFooterView.setVisibility(View.GONE);
			} else {
				mapFooterView.setVisibility(View.VISIBLE);
			}
		} else {
			mapFooterView.setVisibility(View.GONE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final RelativeLayout.LayoutParams isvf = (RelativeLayout.LayoutParams) imprintSearchViewFlipper
				.getLayoutParams();
		final RelativeLayout.LayoutParams mshv = (RelativeLayout.LayoutParams) mapHeaderView
				.getLayoutParams();
		final RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) mapFooterView
				.getLayoutParams();
		final RelativeLayout.LayoutParams sket = (RelativeLayout.LayoutParams) mSearchKeyworkEditText2
				.getLayoutParams();
		// slet stays null when a city list is used, and every later use is guarded by the same
		// hasSearchCityList check.
		RelativeLayout.LayoutParams slet = null;
		if (hasSearchCityList == false) {
			slet = (RelativeLayout.LayoutParams) mSearchLocationEditText2
					.getLayoutParams();
		}

		// sltv is null while the NN footer bar is shown. The portrait write is null-checked; the
		// landscape write relies on the same condition.
		RelativeLayout.LayoutParams sltv = null;
		if (mShowNNFooterBar == false) { // the NN footer bar is not shown
			if (mShowLocationButton_or_Label == true) {
				sltv = (RelativeLayout.LayoutParams) mSearchLocationButton2
						.getLayoutParams();
			} else {
				sltv = (RelativeLayout.LayoutParams) mSearchLocationTextView2
						.getLayoutParams();
			}
		}

		final RelativeLayout.LayoutParams bvf = (RelativeLayout.LayoutParams) bannerViewFlipper
				.getLayoutParams();

		// The flip button is resized only under this package name. It is wider while
		// mIsFromListView is true.
		if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
			double flipButtonWith = mMenuButtonWidth1;
			if (mIsFromListView == true) {
				flipButtonWith = mMenuButtonWidth2;
			}
			RelativeLayout.LayoutParams mfbparam = (RelativeLayout.LayoutParams) mMapFlipButton
					.getLayoutParams();
			if (mIsTabletApp) {
				// Tablet widths are enlarged by 1 / 0.75, so 81 becomes 108 units. That gives 108
				// / 1.5 * 2 = 144 px at density 2.
				flipButtonWith = flipButtonWith / 0.75;
			}
			mfbparam.width = (int) (flipButtonWith / 1.5 * dm.density);
			mMapFlipButton.setLayoutParams(mfbparam);
		}

		int iScreenWidth = dm.widthPixels;
		int buttonlogoWidth = mMenuButtonWidth1;

		if ((mIsFromListView == true)
				&& (getPackageName()
						.equalsIgnoreCase("au.com.localdirectories.www"))) {
			buttonlogoWidth = mMenuButtonWidth2;
		}
		// On tablets the header starts with no button allowance, and only the optional left
		// drawable and mic button add to it.
		if (mIsTabletApp) {
			buttonlogoWidth = 0;
		}

		int widthdelta = 18;
		if (mIsTabletApp) {
			widthdelta = 26;
		}

		if (mIsDrawableLeft == true) {
			if (mIsTabletApp) {
				buttonlogoWidth = (int) (buttonlogoWidth + mMenuButtonWidth1 / 0.75);
				widthdelta += 16;
			} else {
				buttonlogoWidth += mMenuButtonWidth1;
				widthdelta += 8;
			}
		}

		if (mIsMicButtonShown == true) {
			if ((mIsFromListView == true)
					&& (getPackageName()
							.equalsIgnoreCase("au.com.localdirectories.www"))) {
				mMapMicButton2.setVisibility(View.GONE);
			} else {
				if (mIsTabletApp) {
					buttonlogoWidth = (int) (buttonlogoWidth + mMenuButtonWidth1 / 0.75);
					widthdelta += 16;
				} else {
					buttonlogoWidth += mMenuButtonWidth1;
					widthdelta += 8;
				}
				mMapMicButton2.setVisibility(View.VISIBLE);
			}
		} else {
			mMapMicButton2.setVisibility(View.GONE);
		}

		int widthfooterdelta = 21;
		if (mIsTabletApp) {
			widthfooterdelta = 42;
		}

		// This is the footer's fixed allowance. On a phone it is 7 + 81 = 88 units with a 29 dp
		// margin, and the home button adds 48 units and 8 dp more.
		int buttonlogoWidth2 = 7;
		if (mIsTabletApp) {
			buttonlogoWidth2 = (int) (buttonlogoWidth2 + mMenuButtonWidth2 / 0.75);
			widthfooterdelta += 16;
		} else {
			buttonlogoWidth2 += mMenuButtonWidth2;
			widthfooterdelta += 8;
		}

		if (mIsHomeButtonShown == true) {
			if (mIsTabletApp) {
				widthfooterdelta += 16;
				buttonlogoWidth2 = (int) (buttonlogoWidth2 + mMenuButtonWidth1 / 0.75);
			} else {
				widthfooterdelta += 8;
				buttonlogoWidth2 += mMenuButtonWidth1;
			}
		}

		int widthEditfooterdelta = 18;
		if (mIsTabletApp) {
			widthEditfooterdelta = 42;
		}

		int buttonEditWidth = mMenuButtonWidth1;
		if (mIsTabletApp) {
			buttonEditWidth = (int) (mMenuButtonWidth1 / 0.75);
		}
		int landscapeExtra = 8;
		if (mIsTabletApp) {
			landscapeExtra = 16;
		}

		// Widths are kept in units where 1.5 equals one density step, so pixels = units * density
		// / 1.5. On a phone at density 1.5 with no extra buttons this is 48 + 18 * 1.5 = 75 px,
		// leaving 480 - 75 = 405 px for the keyword field on a 480 px screen.
		double headerResidualWidth = buttonlogoWidth * dm.density / 1.5 + widthdelta
				* dm.density;
		double footerResidualWidth = buttonlogoWidth2 * dm.density / 1.5 + widthfooterdelta
				* dm.density;
		// With a location button, the footer's residual width comes from one menu button plus 24
		// dp (48 dp on tablets), and the values above are discarded.
		if (mShowLocationButton_or_Label == true) {
			footerResidualWidth = mMenuButtonWidth1 * dm.density / 1.5 + 24
					* dm.density;
			if (mIsTabletApp) {
				footerResidualWidth = mMenuButtonWidth1 * dm.density / 1.5 + 48
						* dm.density;
			}
		}
		double footerEditResidualWidth = buttonEditWidth * dm.density / 1.5 + widthEditfooterdelta
				* dm.density;

		if (mIsPortrait) {
			sket.width = (int) (iScreenWidth - headerResidualWidth);
			if (hasSearchCityList == false) {
				slet.width = (int) (iScreenWidth - footerEditResidualWidth);
			}
			if (sltv != null) {
				sltv.width = (int) (iScreenWidth - footerResidualWidth);
			}

			// The top logo appears only in portrait when both the drawable-top layout and the logo
			// flag are set.
			if (mIsDrawableTop) {
				if (mIsSearchTopLogoShown) {
					mTopHeaderLogo2.setVisibility(View.VISIBLE);
				} else {
					mTopHeaderLogo2.setVisibility(View.GONE);
				}
			} else {
				mTopHeaderLogo2.setVisibility(View.GONE);
			}

			mshv.width = RelativeLayout.LayoutParams.FILL_PARENT;
			if (mShowBanneronBottom == true) {
				isvf.addRule(RelativeLayout.BELOW, R.id.header_view);
				isvf.addRule(RelativeLayout.ABOVE, R.id.footer_view);
				bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				
				bvf.addRule(RelativeLayout.BELOW, 0);
							
				// isChange true means the normal search header is showing, so the footer stacks
				// above the banner. Otherwise the footer overlays the header, as in the
				// location-editing layout.
				if (isChange) {
					lpFooterview.addRule(RelativeLayout.ABOVE, R.id.bannerViewFlipper);
					lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				} else {
					lpFooterview.addRule(RelativeLayout.ABOVE, 0);
					lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				}				
			} else {
				bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				bvf.addRule(RelativeLayout.BELOW, R.id.header_view);
				
				isvf.addRule(RelativeLayout.BELOW, R.id.bannerViewFlipper);
				isvf.addRule(RelativeLayout.ABOVE, R.id.footer_view);
				if (isChange) {
					lpFooterview.addRule(RelativeLayout.ABOVE, 0);
					lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				} else {
					lpFooterview.addRule(RelativeLayout.ABOVE, 0);
					lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM,
							R.id.header_view);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				}

			}
		} else {
			// The space left after both residual widths, plus the landscape allowance, is split
			// between the keyword field and the location field. At 800 px and density 1.5: (800 -
			// 75 - 131.5 + 12) truncates to 605, and integer halving gives 302.
			int widthOfView = (int) (iScreenWidth - headerResidualWidth - footerResidualWidth + landscapeExtra
					* dm.density);
			widthOfView = widthOfView / 2;
			if (hasSearchCityList == false) {
				slet.width = (int) (iScreenWidth - widthOfView - headerResidualWidth - footerEditResidualWidth + landscapeExtra
						* dm.density);
			}
			if (sltv != null) {
				sltv.width = widthOfView;
			}

			// With the footer beside the header, the header wraps its content so the footer has
			// room. Otherwise the keyword field gets the full width minus the header buttons.
			if (mShowFooterView == true) { // to allow the text to show
				sket.width = widthOfView;
				mshv.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				sket.width = (int) (iScreenWidth - buttonlogoWidth * dm.density / 1.5 - widthdelta
						* dm.density);
				mshv.width = RelativeLayout.LayoutParams.FILL_PARENT;
			}

			mTopHeaderLogo2.setVisibility(View.GONE); // hide

			// In landscape the footer always sits to the right of the header and is pinned to the
			// right edge, whatever the banner position.
			lpFooterview.addRule(RelativeLayout.ABOVE, 0);
			lpFooterview.addRule(RelativeLayout.RIGHT_OF, R.id.header_view);
			lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
			lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			if (mShowBanneronBottom == true) {
				isvf.addRule(RelativeLayout.BELOW, R.id.header_view);
				isvf.addRule(RelativeLayout.ABOVE, R.id.bannerViewFlipper);
				bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				bvf.addRule(RelativeLayout.BELOW, 0);
			} else {
				bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				bvf.addRule(RelativeLayout.BELOW, R.id.header_view);
				isvf.addRule(RelativeLayout.BELOW, R.id.bannerViewFlipper);
				isvf.addRule(RelativeLayout.ABOVE, 0);
			}
		}

		mapHeaderView.setLayoutParams(mshv);
		mSearchKeyworkEditText2.setLayoutParams(sket);
		if (hasSearchCityList == false) {
			mSearchLocationEditText2.setLayoutParams(slet);
		}
		if (mShowLocationButton_or_Label == true) {
			mSearchLocationButton2.setLayoutParams(sltv);
		} else if (mShowNNFooterBar == false) {// the location label is only laid out without the NN footer bar
			mSearchLocationTextView2.setLayoutParams(sltv);
		}

		lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		mapFooterView.setLayoutParams(lpFooterview);
		bannerViewFlipper.setLayoutParams(bvf);
		imprintSearchViewFlipper.setLayoutParams(isvf);

		// This block runs only when mInterceptHorizontalScrolling is true. It sets isChange back
		// to true and restores the normal search header, so callers must set that flag before
		// calling here.
		if (mInterceptHorizontalScrolling == true) {
			isChange = true;
			if(hasSearchCityList == false){
				mSearchLocationEditText2.clearFocus();
				mEditSearchLocationContainer2.setVisibility(View.INVISIBLE);
			}else{
				mMapChangeButton2.setVisibility(View.VISIBLE);
				mSearchCloseButton2.setVisibility(View.INVISIBLE);
			}			
			mSearchKeyworkEditText2.clearFocus();
			hideKeyboard();
			mainKeywordView2.setVisibility(View.INVISIBLE);
			mLocationListView2.setVisibility(View.INVISIBLE);
			mSearchLocationContainer2.setVisibility(View.VISIBLE);
			if (mShowNNFooterBar == true) { // the nn filter bar is shown
				textInputHintLayout2.setVisibility(View.INVISIBLE); // hide the
																// input hint bar
			}

			if (mIsHomeButtonShown == true) {
				mHomeButton2.setVisibility(View.VISIBLE); // show home button
			} else {
				mHomeButton2.setVisibility(View.GONE); // hide home button
			}
		}
		imprintSearchViewFlipper.setVisibility(View.VISIBLE);
	}

	private void resetKeywordEdit() {

		// Removing the pending keyword task keeps it from running after the keyword view has been
		// hidden.
		mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
		mSearchKeyworkEditText2.clearFocus();
		mainKeywordView2.setVisibility(View.INVISIBLE);
	}
	private void resetlocationEdit() {
		 // Without a city list the location editor is closed. With one, the editor container stays
		 // as it is and only the change and close buttons swap.
		 if(!hasSearchCityList)
		 {
			 
		  mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask2);
		  mSearchLocationEditText2.clearFocus();
		  mEditSearchLocationContainer2.setVisibility(View.INVISIBLE);
		 }
		 else{
			 mMapChangeButton2.setVisibility(View.VISIBLE);
				mSearchCloseButton2.setVisibility(View.INVISIBLE); 
		 }
		 isChange = true;
		 mLocationListView2.setVisibility(View.INVISIBLE);
		 mSearchLocationContainer2.setVisibility(View.VISIBLE);
		 if(mIsHomeButtonShown){
		  mHomeButton2.setVisibility(View.VISIBLE);
		 }
		 else{
		  // GONE rather than INVISIBLE, so the hidden home button takes no layout space.
		  mHomeButton2.setVisibility(View.GONE);
		 }
		
		}

	/**
	 * Restyles the header, footer, overlay buttons and category icons to match
	 * mPageSearchOptionType. NewApi lint is suppressed because setImageAlpha is only reached
	 * behind the SDK 16 check.
	 */
	@SuppressLint("NewApi")
	private void toggleSearchType() {
        // The sub header is made visible first because the portrait branches below may hide it
        // again.
        mapSubHeaderView.setVisibility(View.VISIBLE);
		try {

			if (mShowNNFooterBar) {

				if (mHasHomeCityWhite) {
					mNNToggleYellowWhiteButton2.setVisibility(View.VISIBLE);
				} else {
					mNNToggleYellowWhiteButton2.setVisibility(View.GONE);
				}

				if (mPageSearchOptionType == 0) {
					mNNToggleYellowWhiteButton2
							.setImageResource(R.drawable.whitepages);
				} else {
					mNNToggleYellowWhiteButton2
							.setImageResource(R.drawable.yellowpages);
				}
			}

			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (mPageSearchOptionType == 0) {

				if (mShowYellowWhiteIndicator) {
					if (mShowYellowWhiteInKeywordAuto) {
                        // Below API 16 the ImageView.setAlpha(int) call is used. API 16 added
                        // setImageAlpha, and both take 0 to 255.
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.drawable.page_yellow_bg);
					}

				} else {

					// With the indicator off, the icon for the active type stays at 255 and the
					// other two drop to 128, about half opacity. Type 0 keeps business, type 1
					// residential, and any other type government. With the indicator on, all three
					// stay fully opaque.
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(128);
						    mGovernmentButton3.setAlpha(128);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(128);
                            mGovernmentButton3.setImageAlpha(128);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					}
						
				}
			} else if (1 == mPageSearchOptionType) {

				if (mShowYellowWhiteIndicator) {
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.drawable.page_white_bg);
					}

				} else {
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(128);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(128);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(128);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(128);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					}
						
				}
			} else {

				if (mShowYellowWhiteIndicator) {
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.drawable.page_white_bg);
					}

				} else {

					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(128);
						    mResidentialButton3.setAlpha(128);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(128);
                            mResidentialButton3.setImageAlpha(128);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					}
						
				}
			}

			// The default drawables are used unless the type is non-zero and mHasWhiteButtonSet is
			// also true. Only then does the white set below apply.
			if (mPageSearchOptionType == 0
					|| !mHasWhiteButtonSet) {

				if (mIsBackGroundInheritedFromRoot) {

					mapHeaderView.setBackgroundResource(0);
					if (mIsPortrait) {
						mapFooterView.setBackgroundResource(R.drawable.footer_bg);
					} else {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_transparent_bg);
					}

				} else {
					mapHeaderView.setBackgroundResource(R.drawable.header_bg);
					// Once resetlocationEdit has set isChange, the portrait layout keeps the
					// opaque footer and the sub header stays visible.
					if (!mIsPortrait||isChange) {
						mapFooterView.setBackgroundResource(R.drawable.footer_bg);
					} else {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_transparent_bg);
						
						   mapSubHeaderView.setVisibility(View.INVISIBLE);
					}
				}

				mMapMicButton2.setImageResource(R.drawable.map_mic);
				mHomeButton2.setImageResource(R.drawable.currentlocation);
				if ((!mShowLocationButton_or_Label && !mShowNNFooterBar)) {
					mMapChangeButton2.setImageResource(R.drawable.map_change);
				}
				if (mInterceptHorizontalScrolling && hasSearchCityList) {
					mMapChangeButton2.setVisibility(View.VISIBLE);
					mSearchCloseButton2.setVisibility(View.INVISIBLE);
				}
				mSearchCloseButton2.setImageResource(R.drawable.close);

				if (mShowBanneronBottom) {
					bannerViewFlipper
							.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
				} else {
					bannerViewFlipper
							.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
				}

				if (!mIsFromListView) {

					mMapFlipButton.setImageResource(R.drawable.map_flip);

				} else {
					// One specific package name gets a different flip icon when the map is opened
					// from the list view.
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
						mMapFlipButton.setImageResource(R.drawable.map);
				    else
					   mMapFlipButton.setImageResource(R.drawable.map_flip_globe);
				}

			} else {
				if (mIsBackGroundInheritedFromRoot) {
					mapHeaderView.setBackgroundResource(0);
					mapFooterView
							.setBackgroundResource(R.drawable.footer_transparent_bg);
				} else {
					mapHeaderView
							.setBackgroundResource(R.drawable.header_bg_white);
					if (!mIsPortrait||isChange) {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_bg_white);
					} else {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_transparent_bg);
						   mapSubHeaderView.setVisibility(View.INVISIBLE);
					}
					
					
				}

				mMapMicButton2.setImageResource(R.drawable.map_mic_white);
				mHomeButton2.setImageResource(R.drawable.currentlocation_white);
				if ((!mShowLocationButton_or_Label && !mShowNNFooterBar)) {
					mMapChangeButton2.setImageResource(R.drawable.map_change_white);
				}
				if (mInterceptHorizontalScrolling && hasSearchCityList) {
					mMapChangeButton2.setVisibility(View.VISIBLE);
					mSearchCloseButton2.setVisibility(View.INVISIBLE);
				}
				mSearchCloseButton2.setImageResource(R.drawable.close_white);

				if (mShowBanneronBottom) {
					bannerViewFlipper
							.setBackgroundResource(R.drawable.footer_bg_white);
				} else {
					bannerViewFlipper
							.setBackgroundResource(R.drawable.header_bg_white);
				}

				if (!mIsFromListView) {

					mMapFlipButton.setImageResource(R.drawable.map_flip_white);

				} else {
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
						mMapFlipButton.setImageResource(R.drawable.map_white);
				    else
				     mMapFlipButton.setImageResource(R.drawable.map_flip_globe_white);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}

	}

	// Checks white pages availability for the location off the UI thread,
	// then applies the new search location on the handler.
	private void resetMap(final double mycenterLatitude,
			final double mycenterLongitude, final String mySearchLocation,
			final boolean mySearchMode, final String mySearchKeyword) {
		// The availability lookup against SearchServerURL runs on a worker thread so the UI thread
		// does not wait for it. Every field and view change is posted back through
		// mAppDataHandler.
		new Thread() {

			public void run() {

				// Looper.prepare gives this worker thread its own message queue. It must run
				// before Looper.loop below, which throws on a thread without a looper.
				Looper.prepare();

				final boolean hasSearchCityWhite = IP_Methods.hasCityWhitePages(
						mySearchLocation, SearchServerURL, DomainDeviceID,mEncodeCharsetName);

				// mAppDataHandler is created when the activity's fields are initialised, so it is
				// bound to the thread that built the activity. This runnable, and every view
				// update in it, runs there rather than on the worker.
				mAppDataHandler.post(new Runnable() {

					@Override
					public void run() {

						if (hasSearchCityWhite) {

							// A fixed search location overrides the requested one. The start city
							// and its coordinates are applied, and mHasHomeCityWhite is forced
							// true whatever the lookup returned.
							if (mIsSearchLocationFixed) {

								mHasHomeCityWhite = true;
								mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
								// Degrees become integer microdegrees as GeoPoint expects, and the
								// cast truncates toward zero. For example, -33.8688205 becomes
								// -33868820.
								mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E06);
								mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E06);
								mGeoPoint_SearchLocation = new GeoPoint(
										(int) (INIT_START_LAT * 1E06),
										(int) (INIT_START_LNG * 1E06));

							} else {
								mHasHomeCityWhite = hasSearchCityWhite;
								mSearchLocation = mySearchLocation;
								mSearchHomeLocation = mSearchLocation;
								mSearchHomeLocationLatitudeE6 = (int) (mycenterLatitude * 1E06);
								mSearchHomeLocationLongitudeE6 = (int) (mycenterLongitude * 1E06);
								mGeoPoint_SearchLocation = new GeoPoint(
										(int) (mycenterLatitude * 1E06),
										(int) (mycenterLongitude * 1E06));
							}
							
							
							// While a city list is in use, the location edit text keeps its
							// current content.
							if(!hasSearchCityList )
                             mSearchLocationEditText2.setText(mSearchHomeLocation);

							// set location button label
							if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
								if (mShowLocationButton_or_Label) {
									mSearchLocationButton2
											.setText("Hag\u00e5t\u00f1a, GU");
								} else {
									mSearchLocationTextView2
											.setText("Hag\u00e5t\u00f1a, GU");
								}
							} else {
								if (mShowLocationButton_or_Label) {
									mSearchLocationButton2.setText(mSearchLocation);
								} else {
									mSearchLocationTextView2.setText(mSearchLocation);
								}
							}

							if (mySearchMode) {
								mIsCurrentMode = false;
								mSearchKeyword = mySearchKeyword;
								mSearchKeyworkEditText2.setText(mSearchKeyword);
							}

							// Every applied location resets the zoom to 18 and turns satellite
							// mode off before searchImprintResult is called.
							mZoomLevel = 18;
							imprintSearchMapView.setSatellite(false);

							searchImprintResult();

						} else {

							// Only search type 1 stops to ask the user. Any other type applies the
							// location even though the area has no white pages.
							if (1 == mPageSearchOptionType) {

								// A dialog cannot be shown on a finishing activity, so in that
								// case the prompt is skipped and nothing is changed.
								if (!ProfileMapActivity.this.isFinishing()) {

									AlertDialog alertCityWhiteDialog = new AlertDialog.Builder(
											ProfileMapActivity.this)
											.setTitle(
													"No White Pages In This Area")
											.setMessage(
													"Do you want to continue with a yellow pages search instead?")
											.setIcon(
													R.drawable.ic_bullet_key_permission)
											.setPositiveButton(
													"Continue",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();

															// Accepting switches the search type to 0 before the
															// same location steps run as in the available case.
															// In the non-fixed branch mHasHomeCityWhite becomes
															// false, because hasSearchCityWhite is false here.
															mPageSearchOptionType = 0;

															if (mIsSearchLocationFixed) {

																mHasHomeCityWhite = true;
																mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
																mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E06);
																mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E06);
																mGeoPoint_SearchLocation = new GeoPoint(
																		(int) (INIT_START_LAT * 1E06),
																		(int) (INIT_START_LNG * 1E06));

															} else {
																mHasHomeCityWhite = hasSearchCityWhite;
																mSearchLocation = mySearchLocation;
																mSearchHomeLocation = mSearchLocation;
																mSearchHomeLocationLatitudeE6 = (int) (mycenterLatitude * 1E06);
																mSearchHomeLocationLongitudeE6 = (int) (mycenterLongitude * 1E06);
																mGeoPoint_SearchLocation = new GeoPoint(
																		(int) (mycenterLatitude * 1E06),
																		(int) (mycenterLongitude * 1E06));
															}

															if(!hasSearchCityList){ 
															mSearchLocationEditText2
																	.setText(mSearchHomeLocation);
															}

															// set location button label
															if (mSearchLocation
																	.equalsIgnoreCase("Hagatna, GU")) {
																if (mShowLocationButton_or_Label) {
																	mSearchLocationButton2
																			.setText("Hag\u00e5t\u00f1a, GU");
																} else {
																	mSearchLocationTextView2
																			.setText("Hag\u00e5t\u00f1a, GU");
																}
															} else {
																if (mShowLocationButton_or_Label) {
																	mSearchLocationButton2
																			.setText(mSearchLocation);
																} else {
																	mSearchLocationTextView2
																			.setText(mSearchLocation);
																}
															}

															if (mySearchMode) {
																mIsCurrentMode = false;
																mSearchKeyword = mySearchKeyword;
																mSearchKeyworkEditText2
																		.setText(mSearchKeyword);
															}

															mZoomLevel = 18;
															imprintSearchMapView
																	.setSatellite(false);

															searchImprintResult();

														}
													})
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();

														}
													}).create();

									alertCityWhiteDialog.show();

								}

							} else {
								if (mIsSearchLocationFixed) {

									mHasHomeCityWhite = true;
									mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
									mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E06);
									mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E06);
									mGeoPoint_SearchLocation = new GeoPoint(
											(int) (INIT_START_LAT * 1E06),
											(int) (INIT_START_LNG * 1E06));

								} else {
									mHasHomeCityWhite = hasSearchCityWhite;
									mSearchLocation = mySearchLocation;
									mSearchHomeLocation = mSearchLocation;
									mSearchHomeLocationLatitudeE6 = (int) (mycenterLatitude * 1E06);
									mSearchHomeLocationLongitudeE6 = (int) (mycenterLongitude * 1E06);
									mGeoPoint_SearchLocation = new GeoPoint(
											(int) (mycenterLatitude * 1E06),
											(int) (mycenterLongitude * 1E06));
								}

								if(!hasSearchCityList){
								mSearchLocationEditText2
										.setText(mSearchHomeLocation);
								}

								// set location button label
								if (mSearchLocation
										.equalsIgnoreCase("Hagatna, GU")) {
									if (mShowLocationButton_or_Label) {
										mSearchLocationButton2
												.setText("Hag\u00e5t\u00f1a, GU");
									} else {
										mSearchLocationTextView2
												.setText("Hag\u00e5t\u00f1a, GU");
									}
								} else {
									if (mShowLocationButton_or_Label) {
										mSearchLocationButton2
												.setText(mSearchLocation);
									} else {
										mSearchLocationTextView2
												.setText(mSearchLocation);
									}
								}

								if (mySearchMode) {
									mIsCurrentMode = false;
									mSearchKeyword = mySearchKeyword;
									mSearchKeyworkEditText2
											.setText(mSearchKeyword);
								}

								mZoomLevel = 18;
								imprintSearchMapView.setSatellite(false);

								searchImprintResult();

							}

						}

					}
				});

				Looper myLooper = Looper.myLooper();
				// Quit first, so Looper.loop returns at once and the thread ends.
				myLooper.quit();
				Looper.loop();
			}
		}.start();

	} //for Smart Banners

	/**
	 * Frames up to 20 located imprints, starting 5 before startIndex, then replaces the map
	 * overlay with that window and resets the footer.
	 */
	private void setupMapAnnotation(
			ArrayList<Imprint> imprintList, int startIndex,
			boolean isBoundaryFixed) {

		int latSpanE6 = 80000; // 0.08 degrees in microdegrees
		int lonSpanE6 = 80000; // 0.08 degrees in microdegrees

		int initialValue = startIndex - 5;
		if (initialValue < 0)
			initialValue = 0;

		int localAnnotationnumber = 0;
		int finalNumber = initialValue + 20;
		int deltaDiff = 0;

		if (finalNumber > imprintList.size()) {
			deltaDiff = finalNumber - imprintList.size();
		}

		// Shifts the window back so it still holds 20 entries near the end of the list. Example:
		// startIndex 12 with 25 items gives 7..26, which shifts to 5..24. With 10 items it clamps
		// to 0.
		initialValue = initialValue - deltaDiff;
		if (initialValue < 0)
			initialValue = 0;

		// The floor of 5000 microdegrees (0.005 degrees) keeps the span from collapsing when every
		// imprint sits on the center.
		double deltaFarthestLatitude = 5000;
		double deltaFarthestLongitude = 5000;

		// Find the farthest of up to 20 located imprints from the map center
		int includedEndIndex=-1;
		for (int i = initialValue; localAnnotationnumber < 20
				&& i < imprintList.size(); i++) {

			Imprint localimprint = imprintList.get(i);
			if (localimprint != null) {
				// Imprints without a location are skipped and do not count toward the 20.
				if (localimprint.getGeoLocationIndex() > -1) {
					localAnnotationnumber++;
					includedEndIndex=i;

					double deltaLatitude = 0.0;
					double deltaLongitude = 0.0;

					if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
						deltaLatitude = (localimprint.getLat() * 1E6)
								- mGeoPoint_DefaultHomeLocation
										.getLatitudeE6();
						deltaLongitude = (localimprint.getLng() * 1E6)
								- mGeoPoint_DefaultHomeLocation
										.getLongitudeE6();
					} else {
						deltaLatitude = (localimprint.getLat() * 1E6)
								- mGeoPoint_SearchLocation.getLatitudeE6();
						deltaLongitude = (localimprint.getLng() * 1E6)
								- mGeoPoint_SearchLocation.getLongitudeE6();
					}

					if (deltaLatitude < 0)
						deltaLatitude = -deltaLatitude;

					if (deltaLongitude < 0)
						deltaLongitude = -deltaLongitude;

					if (deltaLatitude > deltaFarthestLatitude) {
						deltaFarthestLatitude = deltaLatitude;
					}
					if (deltaLongitude > deltaFarthestLongitude) {
						deltaFarthestLongitude = deltaLongitude;
					}
				}
			}
		}

		if (isBoundaryFixed) {
			// A fixed boundary reuses the current box. If that fails, the 80000 microdegree
			// defaults are kept.
			try {
				latSpanE6 = mTopRightGeoPoint.getLatitudeE6()
						- mBottomLeftGeoPoint.getLatitudeE6();
				lonSpanE6 = mTopRightGeoPoint.getLongitudeE6()
						- mBottomLeftGeoPoint.getLongitudeE6();
			} catch (Exception e) {
			}
		} else {
			// The span is 20% wider than the farthest imprint, centered on the search point.
			// Example: a farthest offset of 30000 gives 36000, so the box reaches ±18000 around
			// the center.
			latSpanE6 = (int) (deltaFarthestLatitude * 1.2);
			lonSpanE6 = (int) (deltaFarthestLongitude * 1.2);

			if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
				mBottomLeftGeoPoint = new GeoPoint(
						mGeoPoint_DefaultHomeLocation.getLatitudeE6()
								- (latSpanE6 / 2),
						mGeoPoint_DefaultHomeLocation.getLongitudeE6()
								- (lonSpanE6 / 2));
				mTopRightGeoPoint = new GeoPoint(
						mGeoPoint_DefaultHomeLocation.getLatitudeE6()
								+ (latSpanE6 / 2),
						mGeoPoint_DefaultHomeLocation.getLongitudeE6()
								+ (lonSpanE6 / 2));
			} else {
				mBottomLeftGeoPoint = new GeoPoint(
						mGeoPoint_SearchLocation.getLatitudeE6()
								- (latSpanE6 / 2),
						mGeoPoint_SearchLocation.getLongitudeE6()
								- (lonSpanE6 / 2));
				mTopRightGeoPoint = new GeoPoint(
						mGeoPoint_SearchLocation.getLatitudeE6()
								+ (latSpanE6 / 2),
						mGeoPoint_SearchLocation.getLongitudeE6()
								+ (lonSpanE6 / 2));
			}
		}
		// A box search keeps the view the user zoomed to, so the map is not recentered.
		if (!mIsBoxSearch) {
			/* reset center point of map in Google Maps View */
			if (mIsSearchLocationFixed && mIsCenterOnUserlocation) {
				mc.setCenter(mGeoPoint_DefaultHomeLocation);
			} else {
				mc.setCenter(mGeoPoint_SearchLocation);
			}
			mc.zoomToSpan(latSpanE6, lonSpanE6);
			mZoomLevel = imprintSearchMapView.getZoomLevel();
		}
		imprintSearchMapView.setSatellite(false);

		// Only this location, matched case-insensitively, is shown with a fixed label instead of
		// mSearchLocation.
		if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
			if (mShowLocationButton_or_Label)
				mSearchLocationButton2.setText("Hag\u00e5t\u00f1a, GU");
			else
				mSearchLocationTextView2.setText("Hag\u00e5t\u00f1a, GU");
		} else {
			if (mShowLocationButton_or_Label)
				mSearchLocationButton2.setText(mSearchLocation);
			else
				mSearchLocationTextView2.setText(mSearchLocation);
		}

		List<Overlay> overlays = imprintSearchMapView.getOverlays();
		overlays.clear();

		IPMapOverlay myLocationOverlay = new IPMapOverlay(
				initialValue, includedEndIndex);

		overlays.add(myLocationOverlay);
		resetMapFooterView();

	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				mSearchKeyworkEditText2.getWindowToken(), 0);
		// The location field is hidden only when no city list exists.
		if (!hasSearchCityList)
			inputManager.hideSoftInputFromWindow(
					mSearchLocationEditText2.getWindowToken(), 0);
	}

	// Create a list of GeoLocations from your array
	private void createSearchCityList() {
		mSearchCityList = new ArrayList<GeoLocation>();
		hasSearchCityList = false;

		String[] mTempGeoLocationArray = this
				.getApplication().getResources().getStringArray(
				R.array.citysearchlist);

		if (mTempGeoLocationArray == null
				|| mTempGeoLocationArray.length == 0) return;

		GeoLocation mGeoLocation;

		// Each entry must split on '@' or ';' into a name, a latitude and a longitude. Fewer parts
		// or a non-numeric value throws here, and nothing catches it.
		for (int i = 0; i < mTempGeoLocationArray.length; i++) {
			String content = mTempGeoLocationArray[i];
			String[] cityInfo = content.split("[@;]");

			String cityStateName = cityInfo[0].trim();
			double cityLatitude = Double.parseDouble(cityInfo[1].trim());
			double cityLongitude = Double.parseDouble(cityInfo[2].trim());
			mGeoLocation = new GeoLocation(cityStateName, cityLatitude,
					cityLongitude);
			mSearchCityList.add(mGeoLocation);
		}

		// This is true only when at least one entry was parsed.
		if (mSearchCityList != null && mSearchCityList.size() > 0)
			hasSearchCityList = true;

	}

	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {

			// A swipe with more than 250 px of vertical drift is not treated as a horizontal
			// fling.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetectors Category")
						.setAction("OnFling").setLabel("Right to Left").build());
			
				if (mIsFromListView) {
					// This takes the list row under the midpoint of the swipe. If there is none,
					// it falls back to the row recorded by onTouch, then to the first visible row.
					// A recorded index of 0 also falls through to the first visible row.
					int positionItem = imprintSearchListView.pointToPosition(
							(int) (e1.getX() + e2.getX()) / 2, (int) (e1.getY() + e2
									.getY()) / 2);
					if (positionItem != ListView.INVALID_POSITION) {
						mSelectedImprintIndex = positionItem;
					} else {
						if (mFlingImprintListIndex > 0)
							mSelectedImprintIndex = mFlingImprintListIndex;
						else
							mSelectedImprintIndex = imprintSearchListView
									.getFirstVisiblePosition();
					}
				}
				
				if (mSelectedImprintIndex > -1
						&& mSelectedImprintIndex < mImprintList.size()) {
					myImprint = mImprintList.get(mSelectedImprintIndex);
					
					HideBannerCircularPost();
					
					mAppDataHandler.post(mImprintDetailProfileUpdate);
					return true;
				}
			} else if (e2.getX() - e1.getX() > 120
					&& Math.abs(velocityX) > 200) {
				// left to right swipe
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetectors Category")
						.setAction("OnFling").setLabel("Go Back").build());
				
				HideBannerCircularPost();
				
				// RESULT_OK is set only when this activity was started for a result.
				if (this.getCallingActivity() != null) {
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);
				}

				finish();

				return true;
			} else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 200) {
				// bottom to up swipe
			} else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 200) {
				// up to bottom swipe
			}
		} catch (Exception e) {

		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The banner index is cleared on every touch, but the list index is kept from earlier
		// touches.
		mFlingBannerListIndex = -1;
		
		Object myObj = v.getTag(R.id.tag_touch);
		Object bannerObj = v.getTag(R.id.tag_banner_touch);
		// Tags look like "q<n>" for list rows and "b<n>" for banners. The row tag takes priority
		// when both are set. A non-numeric suffix throws NumberFormatException.
		if (myObj != null) {
			String tagName = myObj.toString();
			if (tagName.startsWith("q")) {
				mFlingImprintListIndex = Integer
						.parseInt(tagName.substring(1));
			}
		} else if (bannerObj != null) {
			String tagName = bannerObj.toString();
			if (tagName.startsWith("b")) {
				mFlingBannerListIndex = Integer
						.parseInt(tagName.substring(1));
			}
		}

		return mGestureDetector.onTouchEvent(event);
	}

	/*
	 * Actively checks for an Internet Connection
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (connec.getActiveNetworkInfo() != null
				&& connec.getActiveNetworkInfo().isAvailable()
				&& connec.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public void onZoom(boolean zoomIn) {
	 if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Maps Category")
				.setAction("click").setLabel("Map Zoom").build());
		
		if (zoomIn) {
			mc.zoomIn();
			// The zoom level is tracked by ±1 here rather than read back from the map.
			mZoomLevel = mZoomLevel + 1;
		} else {
			mc.zoomOut();
			mZoomLevel = mZoomLevel - 1;
		}

		if (!mExcludeLatitudeLongitudeSearch) {
			GeoPoint mapCenter = imprintSearchMapView.getMapCenter();
			double tempLat = mapCenter.getLatitudeE6();
			double tempLong = mapCenter.getLongitudeE6();
			// Marks this as a box search so setupMapAnnotation does not recenter or rezoom.
			mIsBoxSearch = true;

			if (!mIsSearchLocationFixed) {
				mGeoPoint_SearchLocation = mapCenter;
			} else {
				// With a fixed search location, the search point goes back to the initial start
				// coordinates instead of following the map center.
				mGeoPoint_SearchLocation = new GeoPoint(
						(int) (INIT_START_LAT * 1E6),
						(int) (INIT_START_LNG * 1E6));
			}
			// The box is the visible span split evenly around the map center, in microdegrees.
			mBottomLeftGeoPoint = new GeoPoint(
					(int) (tempLat - (imprintSearchMapView.getLatitudeSpan() / 2.0)),
					(int) (tempLong - (imprintSearchMapView
							.getLongitudeSpan() / 2.0)));
			mTopRightGeoPoint = new GeoPoint(
					(int) (tempLat + (imprintSearchMapView.getLatitudeSpan() / 2.0)),
					(int) (tempLong + (imprintSearchMapView
							.getLongitudeSpan() / 2.0)));

			searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
		}
	}

	private String CreateImprintCategoryListURL(String imprintName) {
		String UrlIdentifierWithFormat = null;
		try {
			String yellowOrWhite = "";

			if (1 == mPageSearchOptionType)
				yellowOrWhite = "/White-Pages";
			if (2 == mPageSearchOptionType)
				yellowOrWhite = "/Government";

			int userLatitude = mSearchHomeLocationLatitudeE6;
			int userLongitude = mSearchHomeLocationLongitudeE6;

			// The k parameter always carries the user position, which is the home location when
			// the search location is fixed.
			if (mIsSearchLocationFixed) {
				userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				userLongitude = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
			}

			// The lat/long form is used only in current mode, when lat/long search is allowed and
			// the location is not fixed. Otherwise the location name is sent.
			if (!mExcludeLatitudeLongitudeSearch && mIsCurrentMode
					&& !mIsSearchLocationFixed) {
				UrlIdentifierWithFormat = String
						.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
								this.SearchServerURL,
								this.DomainDeviceID,
								yellowOrWhite,
								mGeoPoint_SearchLocation.getLatitudeE6(),
								mGeoPoint_SearchLocation.getLongitudeE6(),
								URLEncoder.encode(imprintName,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), userLatitude,
								userLongitude);
			} else {
				UrlIdentifierWithFormat = String
						.format("%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
								this.SearchServerURL,
								this.DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"),
								yellowOrWhite,
								URLEncoder.encode(imprintName,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), userLatitude,
								userLongitude);
			}
		} catch (Exception e) {
		}

		return UrlIdentifierWithFormat;
	}

	/**
	 * Advertising Smart Banner posting  
	 */
	private void ShowBannerCircularPost() {
		if (mShowBanneronTop || mShowBanneronBottom) {
			
			//ensure that prior banner threads are removed 
			HideBannerCircularPost();
			
			if (mImprintBannerList != null) {
				// A single banner is loaded only if it is a .gif or .GIF. A single banner of any
				// other type starts nothing here.
				if (mImprintBannerList.size() == 1) {
					ImprintBanner firstbanner = mImprintBannerList.get(0);
					if (firstbanner.getImageUrl() != null
							&& (firstbanner.getImageUrl().endsWith(".gif") || firstbanner
									.getImageUrl().endsWith(".GIF"))) {
						mGifRunner
						.LoadGiff(mBannerSurfView, this,
								firstbanner.getImageUrl());
					}
				} else if (mImprintBannerList.size() > 1) {
					// Two or more banners start rotating after 4500 ms.
					mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
				}
			}
		}
	}
	
	/**
	 * Advertising Smart Banner ads - hiding & removing here 
	 */
	private void HideBannerCircularPost() {
		// This only cancels queued rotations and does not stop a GIF already loaded.
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}

	private static final int REQUEST_CODE_LOCATION_PROVIDERS = 45356;

	private void processVoiceContents(final String text, final String textLower) {

		// With a fixed search location the utterance is not split into keyword and place. It is
		// searched directly.
		if (mIsSearchLocationFixed) {

			if (!hasSearchCityList) {
				mSearchKeyworkEditText2.setText(text);
			}

			imprintSearchListView.setVisibility(View.GONE);
			searchImprintResult();
		} else {
			new Thread() {
				public void run() {

					Looper.prepare();

					int minimumNumber = 0;
					int indexOfProp = -1;
					int oldIndexOfProp = -1;
					int i, j, k, k2;

					String properKeyword = "";
					String locKeyword = "";
					GeoLocation gl = null;
					String val = "";

					String[] vProps = new String[] { " in ", " near ", " at ", " by " };
					String propString = null;

					// This picks the preposition whose last occurrence sits furthest right, so
					// "pizza in store near Sydney" splits at " near ". A preposition that is
					// absent gives -1, which never beats the starting -1.
					for (i = 0; i < vProps.length; i++) {
						j = textLower.lastIndexOf(vProps[i]);
						if (j > oldIndexOfProp) {
							oldIndexOfProp = j;
							indexOfProp = i;
						}

					}
					if (indexOfProp > -1) {
						propString = vProps[indexOfProp];

						// Text before the preposition is the keyword. If the text starts with the
						// preposition, the key is empty and properKeyword stays "".
						String key = text.substring(0, oldIndexOfProp).trim();
						if ((key.length() > 0))
							properKeyword = key;
						locKeyword = text.substring(oldIndexOfProp + propString.length()).trim();
						try {
							gl = IP_Methods.findCityGeoLocation(locKeyword, getApplicationContext(), mCountryIncluded);
							if (gl != null) {
								if (!IP_Methods.isStateNameInside(locKeyword)) {

									// The location has no state name, so it is retried with the
									// part of the default home location after its first comma
									// appended. With no comma, indexOf gives -1 and the whole
									// default is appended. The result is kept only if that lookup
									// succeeds.
									GeoLocation gl_Temp = IP_Methods.findCityGeoLocation(
											locKeyword + " "
													+ mDefaultHomeLocation
															.substring(mDefaultHomeLocation.indexOf(",") + 1),
											getApplicationContext(), mCountryIncluded);
									if (gl_Temp != null) {
										gl = gl_Temp;
									}
								}
							} else {
								// The location part matched no city, so the whole utterance is
								// searched as a keyword.
								properKeyword = text;
							}
						} catch (Exception e) {
							// do nothing
						}
					} else {
						// Without a preposition, a city is looked for only when a state name
						// appears. Otherwise the phrase loop is skipped and the whole text becomes
						// the keyword.
						if (IP_Methods.isStateNameInside(textLower)) {
							minimumNumber = 1;
						}

						boolean isFound = false;
						if (minimumNumber > 0) {
							String[] words = textLower.split(" ");
							ArrayList<String> al = new ArrayList<String>();
							// This builds every run of k+1 consecutive words, longest first, with
							// k going down to minimumNumber, so a city phrase has at least two
							// words. For "cafe sydney nsw" it gives "cafe sydney nsw", then "cafe
							// sydney", then "sydney nsw".
							for (k = words.length - 1; k >= minimumNumber; k--) {
								for (i = 0; i < words.length; i++) {
									val = "";
									k2 = i + k;
									if (k2 >= words.length)
										break;
									for (j = i; j <= k2; j++) {
										val += " " + words[j];
									}
									al.add(val.trim());
								}
							}

							for (i = 0; i < al.size(); i++) {
								val = al.get(i);

								gl = IP_Methods.findCityGeoLocation(val, getApplicationContext(), mCountryIncluded);
								if (gl != null) {
									isFound = true;

									// The index comes from textLower but is used to cut text. This
									// relies on lowercasing keeping the length unchanged.
									int index = textLower.indexOf(val);
									String temp = text.substring(0, index).trim();
									String temp2 = text.substring(index + val.length());
									if (temp2.length() > 0)
										temp = (temp + " " + temp2.trim()).trim();
									if (temp.length() > 0)
										properKeyword = temp;
									break;
								}
							}
						}

						if (!isFound) {
							properKeyword = text;
						}
					}

					final String key = properKeyword;
					final GeoLocation gl2 = gl;

					// mAppDataHandler was created with the activity, so this runnable runs on that
					// thread rather than on the worker thread.
					mAppDataHandler.post(new Runnable() {
						public void run() {

							if (gl2 == null) {

								if (!hasSearchCityList) {
									mSearchKeyworkEditText2.setText(key);
								}

								imprintSearchListView.setVisibility(View.GONE);

								searchImprintResult();
							} else {
								resetMap(gl2.getLat(), gl2.getLng(), gl2.getTitle(), true, key);
							}

						}
					});

					Looper myLooper = Looper.myLooper();
					myLooper.quit();
					Looper.loop();
				}
			}.start();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_LOCATION_PROVIDERS: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					// Request location updates
					mLocationManager.removeUpdates(this);
					mLocationProviderString = getLocationProvider(mLocationManager);
					mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
				} catch (Exception e) {

				}
			} else {
				mIsLocationPermissionDenied = true;

				// Permission denied: offer to open the location settings.
				if (!isFinishing()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

					alertDialogBuilder.setMessage("You are not allowed to access to location services. Would you like to enable them?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							dialog.dismiss();
							Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(callGPSSettingIntent);
						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
					final AlertDialog alert = alertDialogBuilder.create();
					alert.show();
				}
			}
		}
			return;
		}
	}

	class GeoLocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final List<GeoLocation> mItems;
		private final LayoutInflater mInflater;

		public GeoLocationAdapter(List<GeoLocation> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// For this package there is an extra first row, "Current Location". getView and
			// onItemClick shift positions down by one to match.
			int count = 0;
			if (mItems != null) {
				count = mItems.size();
			}
			// *** for search location item *** //

			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				count++;
			}

			// *** for search location item *** //
			return count;
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the GeoLocation.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			IP_Classes.ViewLocationHolder holder;

			if (vi == null) {
				vi = mInflater.inflate(R.layout.location_list_row, null);
				holder = new IP_Classes.ViewLocationHolder();
				holder.tt = (TextView) vi.findViewById(R.id.locationFirstEntryText);
				holder.st = (TextView) vi.findViewById(R.id.locationSecondEntryText);
				holder.ccimage = (ImageView) vi.findViewById(R.id.changeCurrentLocation);
				// The holder is stored under R.id.tag_location so recycled rows reuse the
				// looked-up views.
				vi.setTag(R.id.tag_location, holder);

			} else {
				holder = (IP_Classes.ViewLocationHolder) vi.getTag(R.id.tag_location);
			}

			// *** for search location item *** //
			int inputLength = mItems.size();
			int newpos = position;

			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				newpos--;
				inputLength++;
				// The extra first row has no GeoLocation and returns before mItems is read.
				if (position == 0) {
					holder.ccimage.setVisibility(View.VISIBLE);
					holder.tt.setText("Current Location");
					holder.st.setText("");
					return vi;
				}
			}

			// *** for search location item *** //

			if (position < 0
					|| (position >= inputLength)) {
				return vi;
			}

			// A recycled row may have shown the current-location icon, so it is hidden again here.
			holder.ccimage.setVisibility(View.GONE);

			final GeoLocation gl = mItems.get(newpos);
			if (gl != null) {
				if (hasSearchCityList) {
					String inputstring;
					if (mShowLocationButton_or_Label)
						inputstring = mSearchLocationButton2.getText().toString().replaceAll(" ", "").replaceAll(",", "");
					else
						inputstring = mSearchLocationTextView2.getText().toString().replaceAll(" ", "").replaceAll(",", "");

					String titleCondensed = gl.getTitle().replaceAll(" ", "").replaceAll(",", "");

					// In a city list, an entry matching the shown location exactly, ignoring
					// spaces and commas, goes in the first text view. Every other entry goes in
					// the second.
					if (titleCondensed.equalsIgnoreCase(inputstring)) {
						holder.tt.setText(gl.getTitle());
						holder.st.setText("");
					} else {
						holder.tt.setText("");
						holder.st.setText(gl.getTitle());
					}
				} else {
					String inputstring;
					if (mShowLocationButton_or_Label)
						inputstring = mSearchLocationButton2.getText().toString().toLowerCase(Locale.getDefault());
					else
						inputstring = mSearchLocationEditText2.getText().toString().toLowerCase(Locale.getDefault());

					String inputstringCondensed = inputstring.replaceAll(" ", "").replaceAll(",", "");
					String titleLowerCase = gl.getTitle().toLowerCase(Locale.getDefault());
					String titleCondensed = titleLowerCase.replaceAll(" ", "").replaceAll(",", "");
					holder.tt.setText("");
					holder.st.setText(gl.getTitle());

					// The typed text is a prefix of this title once spaces and commas are ignored,
					// so the row is split into the matched part (tt) and the remainder (st). For
					// title "Sydney, NSW" and input "sydney, n" (condensed "sydneyn"), i ends at
					// 9, giving tt "Sydney, N" and st "SW".
					if (titleCondensed.startsWith(inputstringCondensed)) {

						int i = 0; // position in titleLowerCase
						int j = 0; // position in inputstringCondensed
						int k = 0; // position in inputstring

						int c1;
						int c2;

						// Skip through the title past the typed characters, ignoring spaces and commas
						for (i = 0, j = 0; (j < inputstringCondensed.length()) && (i < titleLowerCase.length());) {

							c1 = (int) titleLowerCase.charAt(i);
							while (((c1 == 32) || (c1 == 44)) && (i < titleLowerCase.length())) {
								i++;
								c1 = (int) titleLowerCase.charAt(i);
							}

							c2 = (int) inputstringCondensed.charAt(j);
							if (c1 == c2) {
								i++;
								j++;
							} else {

								break;
							}
						}

						// This walks the raw input the same way, so k ends just past the last
						// typed letter that was matched.
						for (k = 0, j = 0; (j < inputstringCondensed.length()) && (k < inputstring.length());) {
							c1 = (int) inputstring.charAt(k);
							while (((c1 == 32) || (c1 == 44)) && (k < inputstring.length())) {
								k++;
								c1 = (int) inputstring.charAt(k);
							}

							c2 = (int) inputstringCondensed.charAt(j);
							if (c1 == c2) {
								k++;
								j++;
							} else {

								break;
							}
						}

						// Include trailing separators the user typed that also follow in the title
						while (k < inputstring.length() && i < titleLowerCase.length()) {
							c1 = (int) inputstring.charAt(k);
							c2 = (int) titleLowerCase.charAt(i);
							if (c1 == c2) {
								k++;
								i++;
							} else {

								break;
							}
						}

						if (holder.tt != null) {
							holder.tt.setText(gl.getTitle().substring(0, i));
						}

						if (holder.st != null) {
							holder.st.setText(gl.getTitle().substring(i));
						}
					}
				}
			}

			return (vi);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterViews Category").setAction("ItemClick").setLabel("Location").build());
			}

			mInterceptHorizontalScrolling = true;

			isChange = true; // flag for changed or selected location next to the default one

			int newpos = position;
			GeoLocation gl = null;
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				newpos--;
			}

			// Only the extra "Current Location" row gives a negative position. It maps to the
			// default home location, converting micro-degrees, for example -33868800 / 1E6 =
			// -33.8688.
			if (newpos < 0) {
				gl = new GeoLocation(mDefaultHomeLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6);
			} else {
				gl = mItems.get(newpos);
			}

			mProgressbar.setVisibility(View.VISIBLE);
			resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);

		}
}

	class IPMapOverlay extends Overlay {
		private Paint arrowDownPaint;
		private Paint innerPaint;
		private Paint outerBorderPaint;
		private Paint textPaint;

		private RectF mDetailRectRange = new RectF();
		private long mLastTouchTime = -1;
		private boolean isDoubleTap = false;
		private PlaceMarker selectedPlaceMarker = null;
		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();

		private Bitmap letterIcon, homeIcon, pinDot, bubbleShadow, detailButton, arrowDown, arrowUp;

		boolean MoveMap = false;
		boolean pinchMoveMap;

		public IPMapOverlay() {
			mSelectedImprintIndex = -1;
			letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);
			homeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_pin);
			pinDot = BitmapFactory.decodeResource(getResources(), R.drawable.pin_0);
			bubbleShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
			detailButton = BitmapFactory.decodeResource(getResources(), R.drawable.next);
			arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
			arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);
			mDetailRectRange.set(0f, 0f, 0f, 0f);

			// The first marker is the home pin, and it starts out selected. A fixed search
			// location uses the default home point. Otherwise the search home coordinates are
			// used.
			if (mIsSearchLocationFixed) {
				items.add(new PlaceMarker(new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6()), mCurrentLocation, mSearchHomeLocation));
			} else {
				items.add(new PlaceMarker(new GeoPoint(mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6), mCurrentLocation, mSearchHomeLocation));
			}

			selectedPlaceMarker = items.get(0);
		}

        /**
         * Builds the marker list in a fixed order: index 0 is the home marker, then dot markers,
         * then lettered markers. mSelectAnnotationIndex and getHitMapPlaceMarker results are
         * positions in this list. startIndex..includedEndIndex must be valid positions in
         * mImprintList.
         */
        public IPMapOverlay(int startIndex, int includedEndIndex)
        {
            letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);
            homeIcon  = BitmapFactory.decodeResource(getResources(), R.drawable.home_pin);
            pinDot = BitmapFactory.decodeResource(getResources(), R.drawable.pin_0);
            bubbleShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
            detailButton = BitmapFactory.decodeResource(getResources(), R.drawable.next);
            arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
            arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);

            mDetailRectRange.set(0,0,0,0);

            //add Current / Search Location
            if(mIsSearchLocationFixed){
                // When the search location is fixed, the home marker uses
                // mGeoPoint_DefaultHomeLocation; otherwise it uses the two E6 fields.
                items.add(new PlaceMarker(new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(),mGeoPoint_DefaultHomeLocation.getLongitudeE6()) ,
                        mCurrentLocation,
                        mSearchHomeLocation));
            }
            else{
                items.add(new PlaceMarker(new GeoPoint(mSearchHomeLocationLatitudeE6,mSearchHomeLocationLongitudeE6) ,
                        mCurrentLocation,
                        mSearchHomeLocation));
            }


            //add element dot markers, from the last imprint to the first
            for (int i= includedEndIndex; i>= startIndex; i--) {

                    Imprint localImprint = mImprintList.get(i);
                    int mGeoLocationIndex = localImprint.getGeoLocationIndex();


                    if(mGeoLocationIndex > -1){

                        ImprintElementList myIPEList = localImprint.getElementList();
                        // Stops before index 0, so the first element of the list never gets a dot
                        // marker.
                        for(int e = myIPEList.size()-1; e > 0; e--){
                            ImprintElement localIE = myIPEList.get(e);
                            // Elements whose distance is -1.0 or lower get no marker.
                            if(localIE.getDistance()>-1.0){
                                // '0' marks a dot marker. Drawing, the selection scan and the info
                                // window all tell dots from lettered pins by this char.
                                char mapCharPositionIE =  '0';
                                String mImprintElementAddress = localIE.getStreet();
                                String mImprintElementCityAddress = localIE.getCityStateZip();
                                // Degrees are scaled to microdegrees and truncated toward zero,
                                // e.g. 37.4219999 becomes 37421999.
                                PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int)(localIE.getLat()*1E6),(int)(localIE.getLng()*1E6)), localIE.getName(), mImprintElementAddress);
                                imOverItem.setCityAddress(mImprintElementCityAddress);
                                imOverItem.setDrawableChar(mapCharPositionIE);
                                imOverItem.setImprintIndex(i);
                                items.add(imOverItem);
                            }
                    }
                }
            }

            //add lettered imprint markers, from the last imprint to the first
            for (int i= includedEndIndex; i>= startIndex; i--) {

                {

                    Imprint localImprint = mImprintList.get(i);
                    int mGeoLocationIndex = localImprint.getGeoLocationIndex();


                    if(mGeoLocationIndex > -1){

                        if(mGeoLocationIndex > 25)
                            mGeoLocationIndex = mGeoLocationIndex % 26;//wrap around to letters a..z
                        // 97 is 'a', so a geo location index of 0 gives 'a' and 27 wraps to 1,
                        // giving 'b'. A drawable pin_<letter> must exist for each letter drawn.
                        char mapCharPosition = (char)(mGeoLocationIndex +97);

                        String mImprintAddress=localImprint.getStreet();
                        String mImprintCityAddress=localImprint.getCityStateZip();
                        PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int)(localImprint.getLat()*1E6),(int)(localImprint.getLng()*1E6)), localImprint.getName(), mImprintAddress);
                        imOverItem.setCityAddress(mImprintCityAddress);
                        imOverItem.setDrawableChar(mapCharPosition);
                        imOverItem.setImprintIndex(i);
                        items.add(imOverItem);
                    }
                }
            }


            // A stored annotation index that is out of range for this list is ignored, and the
            // fallback below applies.
            if(mSelectAnnotationIndex>-1){

                if(mSelectAnnotationIndex < items.size())
                    selectedPlaceMarker = items.get(mSelectAnnotationIndex);

            }

            else if(mSelectedImprintIndex>-1){

                //scan from the end for the first lettered marker of the selected imprint or a later one
                for (int i= items.size()-1; i>0; i--) {
                    PlaceMarker temp = items.get(i);
                    char mDChar = temp.getDrawableChar();

                    if(temp.getImprintIndex() >= mSelectedImprintIndex && mDChar != '0')
                    {
                        selectedPlaceMarker = temp;
                        mSelectAnnotationIndex=i;
                        break;}
                }

            }



            // When lettered markers are present, the last item is the one with the lowest imprint
            // index. When there is only the home marker, it is the home marker itself.
            if(selectedPlaceMarker==null){
                selectedPlaceMarker = items.get(items.size()-1);
                mSelectAnnotationIndex=items.size()-1;
            }
            mSelectedImprintIndex=selectedPlaceMarker.getImprintIndex();


        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView)
        {

            mIsSearchListScrollable=true;

            //taps are ignored while a double tap is in progress
            if(!isDoubleTap)
            {

                Point tapScreenCoords = new Point();
                mapView.getProjection().toPixels(p, tapScreenCoords);

                // mDetailRectRange holds where the detail button was last painted, so this hit
                // test depends on the most recent draw.
                if (mDetailRectRange.contains(tapScreenCoords.x, tapScreenCoords.y) && mSelectedImprintIndex>-1)
                {

                    if(mEnableGoogleAnalytics){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Maps Category")
                                .setAction("click")
                                .setLabel("Map Tap")
                                .build());
                    }

                    myImprint=mImprintList.get(mSelectedImprintIndex);

                    //hide popover
                    HideBannerCircularPost();

                    // The profile update runs later through the handler, after the popover has
                    // been hidden.
                    mAppDataHandler.post(mImprintDetailProfileUpdate);

                }
                else{
                    // Remembers whether a popup was showing, so the map is redrawn to remove it
                    // even when the tap hits nothing.
                    boolean isRemovePriorPopup=false;
                    if (selectedPlaceMarker != null) {
                        isRemovePriorPopup=true;
                    }

                    int index = getHitMapPlaceMarker(mapView, p);

                    mSelectAnnotationIndex = index;

                    if(mSelectAnnotationIndex>-1){
                        selectedPlaceMarker =  items.get(mSelectAnnotationIndex);
                        mSelectedImprintIndex=selectedPlaceMarker.getImprintIndex();
                    }
                    else{
                        selectedPlaceMarker =null;
                        mSelectedImprintIndex=-1;
                    }

                    if(mSelectedImprintIndex>-1)
                    imprintSearchListView.setSelection(mSelectedImprintIndex);

                    if(isRemovePriorPopup || selectedPlaceMarker != null)
                        mapView.invalidate();
                    if (selectedPlaceMarker == null) {
                        // Returning false when nothing was hit lets other overlays and the map
                        // handle the tap.
                        return false;
                    }
                }

            }

            return true;

        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow)
        {

                if (!shadow)
                {
                    // The info window is drawn after the markers so it lies on top of them.
                    drawMapMarkers(canvas, mapView, shadow);
                    drawInfoWindow(canvas, mapView);
                }
            }



        private void drawMapMarkers(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow)
        {

            Point screenCoords = new Point();
            if(mIsSearchLocationFixed)
            mapView.getProjection().toPixels(mGeoPoint_DefaultHomeLocation, screenCoords);
            else
            mapView.getProjection().toPixels(new GeoPoint(mSearchHomeLocationLatitudeE6,mSearchHomeLocationLongitudeE6), screenCoords);


            // Centres the home icon on the location with its bottom edge at the point.
            int homeWidthDelta=homeIcon.getWidth()/2;

            if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
                homeWidthDelta = (int)(homeIcon.getWidth()*0.29);
            }


            canvas.drawBitmap(homeIcon, screenCoords.x-homeWidthDelta, screenCoords.y-homeIcon.getHeight(), null);

            int pinArrowLeftDelta=0;
            if(getPackageName().equalsIgnoreCase("com.localscout.www")){
                pinArrowLeftDelta = letterIcon.getWidth()/4;
            }

            // Starts at 1 because index 0, the home marker, is drawn above with its own icon.
            for (int i= 1; i<items.size(); i++)
            {
                PlaceMarker imOverItem = items.get(i);
                mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);

                {
                    char markerChar = imOverItem.getDrawableChar();
                    if(markerChar == '0'){
                        canvas.drawBitmap(pinDot, screenCoords.x-pinDot.getWidth()/2, screenCoords.y-pinDot.getHeight(), null);
                    }
                    else
                    {
                        String resourceImageID = String.format("pin_%c",markerChar);
                        int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
                        Bitmap markerIcon =  BitmapFactory.decodeResource(getResources(), markResourceID);

                        canvas.drawBitmap(markerIcon, screenCoords.x-pinArrowLeftDelta, screenCoords.y-markerIcon.getHeight(), null);
                    }
                }


            }




        }

        private void drawInfoWindow(Canvas canvas,MapView mapView){
            {

                Projection myprojection = mapView.getProjection();

                // Cleared on every draw so a tap area from a previous selection is not used once
                // nothing is selected.
                mDetailRectRange.set(0,0,0,0);

                if(selectedPlaceMarker != null) {
                    PlaceMarker localPlaceMarker = selectedPlaceMarker;

                    Bitmap selectedMarkerIcon=null;
                    int markerType=-1;//0-current location,1- dot, 2-alt marker
                    // The home marker is recognised by its title matching mCurrentLocation.
                    if (localPlaceMarker.getTitle().equals(mCurrentLocation)) {
                        selectedMarkerIcon = homeIcon;
                        markerType=0;
                    }
                    else {
                        char markerChar = localPlaceMarker.getDrawableChar();
                        // Selected markers use the pin_<char>_on drawable, including pin_0_on for
                        // dots.
                        String resourceImageID = String.format(Locale.getDefault(),"pin_%c_on",localPlaceMarker.getDrawableChar());
                        int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());

                        Point screenCoords = new Point();
                        Projection projection = mapView.getProjection();
                        projection.toPixels(localPlaceMarker.getPoint(), screenCoords);
                        selectedMarkerIcon = BitmapFactory.decodeResource(getResources(), markResourceID);
                        if(markerChar == '0'){
                            markerType=1; //just a dot
                            // Placed using pinDot's size so the highlighted dot covers the plain
                            // one.
                            canvas.drawBitmap(selectedMarkerIcon, screenCoords.x - pinDot.getWidth()/2, screenCoords.y - pinDot.getHeight(), null);
                        }
                        else {

                            markerType = 2; //special marker
                            int pinArrowLeftDelta=0;
                            if(getPackageName().equalsIgnoreCase("com.localscout.www")){
                                pinArrowLeftDelta = selectedMarkerIcon.getWidth()/4;
                            }

                            canvas.drawBitmap(selectedMarkerIcon, screenCoords.x-pinArrowLeftDelta, screenCoords.y-selectedMarkerIcon.getHeight(), null);

                        }
                    }


                    GeoPoint geoPoint=localPlaceMarker.getPoint();
                    Point point = new Point();
                    myprojection.toPixels(geoPoint, point);

                    int cWidth = canvas.getWidth();
                    int cHeight = canvas.getHeight();

                    // bubbleWidth is the smaller canvas side, capped at 480, and every size below
                    // scales with it. On a 320x480 canvas fontFraction is about 0.667, so the
                    // title font is 14, the address font 10 and the window 43 high.
                    int bubbleWidth = cWidth;
                    if(bubbleWidth>cHeight)
                    {bubbleWidth=cHeight;}
                    if(bubbleWidth > 480)
                    {bubbleWidth=480;}

                    double fontFraction = (double)bubbleWidth/(double)480;

                    int two_ADJUST_INT = (int)(2 * fontFraction);
                    int five_ADJUST_INT = (int)(5 * fontFraction);
                    int seven_ADJUST_INT = (int)(7 * fontFraction);
                    int eight_ADJUST_INT = (int)(8 * fontFraction);
                    int ten_ADJUST_INT = (int)(10 * fontFraction);
                    int thirteen_ADJUST_INT = (int)(13 * fontFraction);
                    int fifteen_ADJUST_INT = (int)(15 * fontFraction);
                    int twentytwo_ADJUST_INT = (int)(22 * fontFraction);


                    int TITLE_FONT_SIZE = twentytwo_ADJUST_INT;
                    int ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT;

                    int INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
                    int INFO_WINDOW_HEIGHT = (int)(65 * fontFraction + 0.5);
                    int TEXT_OFFSET_X = ten_ADJUST_INT;
                    int TEXT_OFFSET_Y = (int)(27 * fontFraction);

                    //to keep the window aligned with the pin
                    int offsetWidthAdjust=letterIcon.getWidth()/2;
                    if(getPackageName().equalsIgnoreCase("com.localscout.www")){
                        offsetWidthAdjust = letterIcon.getWidth()/4;
                    }
                    // Lifts the window by the arrow height, less a small overlap of eight scaled
                    // pixels.
                    int offsetHeightAdjust=arrowDown.getHeight() - eight_ADJUST_INT;

                    if(markerType==0)
                        offsetWidthAdjust=0;
                    else if(markerType==1) {
                        offsetWidthAdjust = 0;
                        offsetHeightAdjust -= pinDot.getHeight() / 4;
                    }

                    //paint title
                    Paint titleTP=new Paint();
                    titleTP.setTextSize(TITLE_FONT_SIZE);
                    titleTP.setStyle(Paint.Style.FILL_AND_STROKE);
                    titleTP.setARGB(255, 255, 255, 255);
                    titleTP.setTypeface(Typeface.DEFAULT_BOLD);
                    titleTP.setAntiAlias(true);

                    String imprintTitle = localPlaceMarker.getTitle().trim();

                    int largestWidth = INFO_WINDOW_WIDTH-detailButton.getWidth()-fifteen_ADJUST_INT;
                    boolean isTitleLarger=false;

                    int titleSize=imprintTitle.length();
                    float titleWidth=titleTP.measureText(imprintTitle, 0, titleSize);

                    // Trims one char at a time until the text fits or only 4 remain, then swaps
                    // the last 3 for "...". Text that fits at 20 chars shows 17 chars plus "...".
                    // The result can still be wider than largestWidth, so it is measured again
                    // below.
                    while(titleWidth>largestWidth && titleSize>4){
                        titleSize--;
                        isTitleLarger=true;
                        titleWidth=titleTP.measureText(imprintTitle, 0, titleSize);
                    }
                    if(isTitleLarger)
                        imprintTitle=imprintTitle.substring(0,titleSize-3)+"...";

                    titleWidth= titleTP.measureText(imprintTitle, 0, imprintTitle.length());






                    // paint address
                    Paint snippetTP=new Paint();
                    snippetTP.setTextSize(ADDRESS_FONT_SIZE);
                    snippetTP.setStyle(Paint.Style.FILL_AND_STROKE);
                    snippetTP.setARGB(255, 255, 255, 255);
                    snippetTP.setAntiAlias(true);
                    String imprintStreetAddress = localPlaceMarker.getSnippet();
                    // A null snippet becomes empty, and a non-blank city is appended after ", ".
                    if(imprintStreetAddress==null)imprintStreetAddress="";
                    String cityAddress = localPlaceMarker.getCityAddress();
                    if(cityAddress != null && cityAddress.trim().length()>0)imprintStreetAddress += ", " + cityAddress.trim();


                    boolean isaddressLarger=false;

                    int addressSize=imprintStreetAddress.length();
                    float addressWidth=snippetTP.measureText(imprintStreetAddress, 0, addressSize);

                    while(addressWidth>largestWidth && addressSize>4){
                        addressSize--;
                        isaddressLarger=true;
                        addressWidth=snippetTP.measureText(imprintStreetAddress, 0, addressSize);
                    }
                    if(isaddressLarger)
                        imprintStreetAddress=imprintStreetAddress.substring(0,addressSize-3)+"...";

                    addressWidth= snippetTP.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());



                    float largerWidth;

                    if(titleWidth > addressWidth) largerWidth = titleWidth;
                    else largerWidth = addressWidth;

                    // The window shrinks to the wider of the two texts plus the detail button. The
                    // earlier width only set the limit for trimming.
                    INFO_WINDOW_WIDTH = (int)largerWidth + detailButton.getWidth() + fifteen_ADJUST_INT;

                    RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);

                    int infoWindowOffsetX = point.x-INFO_WINDOW_WIDTH/2 + offsetWidthAdjust;

                    // While the pin is on screen, the window is clamped inside the canvas. Left of
                    // the screen it starts at the pin, and near the right edge it ends one
                    // letter-icon width past the pin.
                    if(point.x>0 && point.x <= cWidth-letterIcon.getWidth())
                    {
                        if(infoWindowOffsetX<0)
                        {infoWindowOffsetX=0;}
                        else if(infoWindowOffsetX+INFO_WINDOW_WIDTH>cWidth)
                        {infoWindowOffsetX=cWidth-INFO_WINDOW_WIDTH;}
                    }
                    else if(point.x<=0) {
                        infoWindowOffsetX=point.x;
                    }
                    else { //point.x > cWidth-letterIcon.getWidth()
                        infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
                    }

                    // The window sits above the pin. If that would cross the top of the canvas, it
                    // is moved below the pin and an up arrow is drawn instead.
                    int infoWindowOffsetY = point.y - INFO_WINDOW_HEIGHT - selectedMarkerIcon.getHeight() - offsetHeightAdjust;

                    boolean bottomArrow=true;
                    if(infoWindowOffsetY<0)
                    {
                        bottomArrow=false; // to accomodate top arrow
                        infoWindowOffsetY = point.y + arrowUp.getHeight()-ten_ADJUST_INT;

                        if(markerType==1) {
                            infoWindowOffsetY -= pinDot.getHeight() / 4;
                        }
                    }

                    infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);


                    // The shadow bitmap is rescaled to the window size on each draw. It is drawn
                    // offset down and right before the window, so the window covers it.
                    Bitmap copyBubble = Bitmap.createScaledBitmap(this.bubbleShadow, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT, true);

                    int shadowLeftPoint = infoWindowOffsetX + seven_ADJUST_INT;
                    if(markerType==0)
                        shadowLeftPoint = infoWindowOffsetX + five_ADJUST_INT;



                    canvas.drawBitmap(copyBubble, shadowLeftPoint, infoWindowOffsetY + thirteen_ADJUST_INT, getInnerPaint());

                    canvas.drawRoundRect(infoWindowRect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());


                    // title
                    int largestHeightY=infoWindowOffsetY+TEXT_OFFSET_Y;


                    canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, titleTP);

                    // address
                    largestHeightY+=TITLE_FONT_SIZE+two_ADJUST_INT;
                    canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY , snippetTP);

                    // The arrow is centred on the pin, not the window, so it still points at the
                    // marker when the window is clamped.
                    int arrowLeftPoint = point.x+offsetWidthAdjust-arrowDown.getWidth()/2;

                    int arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
                    if(bottomArrow)
                        canvas.drawBitmap(arrowDown, arrowLeftPoint, arrowTopPoint, getArrowDownPaint());
                    else {
                        arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
                        canvas.drawBitmap(arrowUp, arrowLeftPoint, arrowTopPoint, getInnerPaint());
                    }

                    //draw chevron arrow if not current location marker
                    if(markerType>0){
                        int leftPoint = infoWindowOffsetX+ INFO_WINDOW_WIDTH - detailButton.getWidth();
                        int topPoint = infoWindowOffsetY+two_ADJUST_INT;
                        canvas.drawBitmap(detailButton,leftPoint,topPoint, getTextPaint());
                        // Stored in screen pixels, matching the tap point that onTap converts with
                        // the projection.
                        mDetailRectRange.set(leftPoint,topPoint,leftPoint+detailButton.getWidth(),topPoint+detailButton.getHeight());
                    }

                }
            }


        }
		
		/**
		 * Each paint is created once on first use and then shared by every draw.
		 */
		public Paint getInnerPaint() {
			// Set up our color
			if (innerPaint == null) {
				innerPaint = new Paint();
				innerPaint.setARGB(225, 72, 72, 72);
				innerPaint.setStyle(Paint.Style.FILL);
				innerPaint.setAntiAlias(true);
			}
			return innerPaint;
		}
		
		public Paint getArrowDownPaint() {
			// Set up our color
			if (arrowDownPaint == null) {
				arrowDownPaint = new Paint();
				arrowDownPaint.setARGB(170, 68, 68, 68);
				arrowDownPaint.setStyle(Paint.Style.FILL);
				arrowDownPaint.setAntiAlias(true);
			}
			return arrowDownPaint;
		}

		public Paint getBorderPaint() {
			// Set up our outer border
			if (outerBorderPaint == null) {
				outerBorderPaint = new Paint();
				outerBorderPaint.setARGB(225, 72, 72, 72);					
				outerBorderPaint.setAntiAlias(true);
				outerBorderPaint.setStyle(Paint.Style.STROKE);
				outerBorderPaint.setStrokeWidth(2);
			}
			return outerBorderPaint;
		}

		public Paint getTextPaint() {
			// Set up our text paint
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setARGB(255, 255, 255, 255);
				textPaint.setAntiAlias(true);
			}
			return textPaint;
		}
		
		/**
		 * Returns the index of the marker under aGeoPoint, or -1 if none is hit or only the
		 * selected marker is.
		 */
		private int getHitMapPlaceMarker(MapView aMapView, GeoPoint aGeoPoint)
		{
			int hitMapPlacemarkerIndex = -1;
			
			final RectF placemarkerHitRec = new RectF();
			final Point markerLocation = new Point();
			
			int startindex = -1;

			// build a search index that starts from the selected placemarker; then logically
			// takes placemarkers beneath that graphically
			if (selectedPlaceMarker != null)
			{
				for(int j = 0; j < items.size(); ++j)
				{
					PlaceMarker testPlacemarker = items.get(j);
					if ( selectedPlaceMarker == testPlacemarker)
					{
						startindex = j - 1;
						break;
					}
				}
			}
			
			final int markerLength = items.size();
			for (int k = 0; k < markerLength; k++) 
			{
				// Walks the markers backwards, starting just below the selected one and wrapping
				// round; the selected one comes last and is skipped. With 5 markers and the
				// selected one at index 2, the order is 1, 0, 4, 3, 2. With no selection
				// startindex is -1, giving 4, 3, 2, 1, 0. An empty list never enters the loop, so
				// there is no modulo by zero.
				final int index = (markerLength - k + startindex ) % markerLength;
				PlaceMarker testPlacemarker = items.get(index);
				
				// the selected placemarker itself is skipped
				if ( selectedPlaceMarker != testPlacemarker )
				{

					aMapView.getProjection().toPixels(testPlacemarker.getPoint(), markerLocation);
				
					// Hit boxes are relative to the marker's pixel point, with the bottom edge on
					// that point. A letter icon extends only to the right of it.
					if(testPlacemarker.getTitle().equals(mCurrentLocation)){
						placemarkerHitRec.set((int) (-homeIcon.getWidth() * .29), -homeIcon.getHeight(),
								homeIcon.getWidth() / 2, 0);
					}else if(testPlacemarker.getDrawableChar() == '0'){
						placemarkerHitRec.set(-pinDot.getWidth()/2, -pinDot.getHeight(), pinDot.getWidth()/2, 0);
					}else
					{
						placemarkerHitRec.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
					}
					// The offset must run before markerLocation is reused for the tap point below.
					placemarkerHitRec.offset(markerLocation.x, markerLocation.y);
					
					// Hit test
					aMapView.getProjection().toPixels(aGeoPoint, markerLocation);
					if ( placemarkerHitRec.contains(markerLocation.x, markerLocation.y) ) 
					{
						hitMapPlacemarkerIndex = index;
						break;
					}
				}
			}
			
			return hitMapPlacemarkerIndex;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			MapView myMapView = mapView;
			
			final int eventAction = event.getAction();
			// Masking drops the pointer index, so secondary-finger events still match
			// ACTION_POINTER_UP.
			final int Action = eventAction & MotionEvent.ACTION_MASK;
			// after a drag or pinch far enough from the search location, search the visible box
			if ( Action == MotionEvent.ACTION_UP )  {
				if (MoveMap || pinchMoveMap) {
					GeoPoint mapcenter = myMapView.getMapCenter();
					double latitude = mapcenter.getLatitudeE6();
					double longitude = mapcenter.getLongitudeE6();
					double distanceLatitude = (mGeoPoint_SearchLocation
							.getLatitudeE6() - latitude);

					if (distanceLatitude < 0) {
						distanceLatitude = -distanceLatitude;
					}

					double distanceLongitude = (mGeoPoint_SearchLocation
							.getLongitudeE6() - longitude);
					if (distanceLongitude < 0) {
						distanceLongitude = -distanceLongitude;
					}

					// Both spans are in microdegrees. A latitude span of 40000 gives a threshold
					// of 10000, which is 0.01 degrees.
					double mapLatspan = myMapView.getLatitudeSpan() / 4;
					double mapLongspan = myMapView.getLongitudeSpan() / 3;

					boolean passDistance = false;
					
					// A pinch always counts as far enough, whatever the centre moved.
					if (pinchMoveMap || distanceLatitude > mapLatspan || distanceLongitude > mapLongspan) {
						passDistance = true;
					}

					if (passDistance && !mExcludeLatitudeLongitudeSearch) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
		    	      			.setCategory("Maps Category")
		    	      			.setAction("click")
		    	      			.setLabel("Map Search")
		    	      			.build());
						}
						mIsBoxSearch = true;
						if(!mIsSearchLocationFixed){
							mGeoPoint_SearchLocation = mapcenter;
						}else{
							// The initial coordinates are in degrees and are scaled to
							// microdegrees, so 34.5 becomes 34500000.
							mGeoPoint_SearchLocation = new GeoPoint(
									(int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
						}
						
						// The box is the visible span centred on the map centre. A centre of
						// 34000000 with a span of 40000 gives 33980000 to 34020000.
						mBottomLeftGeoPoint = new GeoPoint(
								(int) (latitude - myMapView.getLatitudeSpan() / 2),
								(int) (longitude - myMapView.getLongitudeSpan() / 2));
						mTopRightGeoPoint = new GeoPoint(
								(int) (latitude + myMapView.getLatitudeSpan() / 2),
								(int) (longitude + myMapView.getLongitudeSpan()	/ 2));
						
						searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
					}
				}
			} else if (Action == MotionEvent.ACTION_DOWN) {
				long thisTime = System.currentTimeMillis();
				// A second press within 300 ms is a double tap. Resetting the time to -1 stops a
				// third press from counting as another double tap.
				if (thisTime - mLastTouchTime < 300) {
					isDoubleTap = true;
					mLastTouchTime = -1;
					// Zooms in while keeping the tapped pixel fixed on screen.
					myMapView.getController().zoomInFixing((int) event.getX(),
							(int) event.getY());

					if (!mExcludeLatitudeLongitudeSearch) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Maps Category")
								.setAction("click")
								.setLabel("Map Search")
								.build());
						}
						GeoPoint mapcenter = myMapView.getMapCenter();

						mIsBoxSearch = true;
						if(!mIsSearchLocationFixed){
							mGeoPoint_SearchLocation = mapcenter;
						}else{
							mGeoPoint_SearchLocation = new GeoPoint(
									(int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
						}
						
						double latitude = mapcenter.getLatitudeE6();
						double longitude = mapcenter.getLongitudeE6();
						mBottomLeftGeoPoint = new GeoPoint(
								(int) (latitude - myMapView.getLatitudeSpan() / 2),
								(int) (longitude - myMapView.getLongitudeSpan() / 2));
						mTopRightGeoPoint = new GeoPoint(
								(int) (latitude + myMapView.getLatitudeSpan() / 2),
								(int) (longitude + myMapView.getLongitudeSpan()	/ 2));
						
						searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
					}
				} else {
					isDoubleTap = false;
					mLastTouchTime = System.currentTimeMillis();
				}
				// Each new press clears the drag and pinch flags, so only this gesture's moves
				// trigger a box search on release.
				MoveMap = false;
				pinchMoveMap = false;
			}else if(Action == MotionEvent.ACTION_MOVE){
				MoveMap = true;
			}else  if (Action == MotionEvent.ACTION_POINTER_UP) {
				final int pointerIndex = (eventAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		        final int pointerID = event.getPointerId(pointerIndex);
				// Only a pointer other than the first lifting marks a pinch.
				if(pointerID>0){
					pinchMoveMap = true;
				}
			}
			// Passing the event on keeps the map's own panning and zooming working.
			return super.onTouchEvent(event, mapView);
		}
}
	
	/**
	 * List adapter for imprint search results
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;
		
		public ImprintSearchListAdapter(ArrayList<Imprint> items){
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


        /**
         * Rows are recycled, so every optional field below sets both its shown and hidden sizes. A
         * field that only set one of them would keep the size from whatever listing last used this
         * view. Hidden fields are collapsed to a width or height of 0 rather than set to GONE.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
				View v = convertView;
				IP_Classes.ViewSearchListHolder holder;
				// The holder is stored under R.id.tag_search, because R.id.tag_touch on the same
				// view holds the row position string.
				if (v == null) {
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
						v = mInflater.inflate(R.layout.imprint_list_row_l, null);
					}else{
						v = mInflater.inflate(R.layout.imprint_list_row, null);
					}
					holder = new IP_Classes.ViewSearchListHolder();

					holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
					holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
                    holder.titleViewContainer = (RelativeLayout) v.findViewById(R.id.imprint_title_container);
					holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);
					holder.imprintListSloganView = (TextView) v.findViewById(R.id.imprint_list_slogan);
					holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
					holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
					holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
					holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
					holder.ImprintAnnotationContainer = (LinearLayout) v.findViewById(R.id.imprint_annotation_container);
					holder.imprintAnnotationView = (ImageView) v.findViewById(R.id.imprint_annotation_image_button);
					holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);
					holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
					holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
					holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
					holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
					holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
					holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
					holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
					holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
					holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
                    holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
                    holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
                    holder.myspaceView = (ImageView) v.findViewById(R.id.imprint_myspace);
					holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
                    holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);
					v.setTag(R.id.tag_search, holder);
				} else {
                    holder = (IP_Classes.ViewSearchListHolder)v.getTag(R.id.tag_search);
				}

				// For a position outside the list, the view is returned without being bound.
				if(position >= 0 && position < mItems.size()){
					Imprint cImprint = mItems.get(position);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    String imprintImageLogo = cImprint.getImageLogo();
                    ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                    // The logo starts collapsed. It only gets its 48dp square once loadBitmap
                    // returns without throwing.
                    logoPa.width = 0;
					logoPa.height = 0;
					if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0){
						try
							{
								// The bitmap is requested at 160x60dp while the view shows it at
								// 48x48dp.
								BitmapManager.INSTANCE.loadBitmap(imprintImageLogo, holder.iconView, (int)(160*dm.density),
								(int)(60*dm.density), false, BitmapFactory.decodeResource(getBaseContext().getResources(),R.drawable.default_image_holder));
								logoPa.width = (int)(48*dm.density);
								logoPa.height = (int)(48*dm.density);
							} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					holder.iconView.setLayoutParams(logoPa);
					int imprintLevel = cImprint.getPremiumLevel();
					// Premium levels above 2 share the level-3 background. Levels 1 to 3 pick the
					// drawables premium_bg1 to premium_bg3.
					if(imprintLevel > 2) imprintLevel = 3;
					if(imprintLevel > 0){
						String resourceBackImageID = String.format(Locale.getDefault(), "premium_bg%d", imprintLevel);
						int backResourceID = getResources().getIdentifier(resourceBackImageID, "drawable", getPackageName());
						try
							{
								v.setBackgroundResource(backResourceID);
							} catch (OutOfMemoryError e) {
							System.gc();
							v.setBackgroundResource(backResourceID);
						}
					}else{
						// Clearing the resource first matters because recycled rows may still
						// carry a premium background.
						v.setBackgroundResource(0);
						v.setBackgroundColor(Color.WHITE);
					}

					String imprintTitle = cImprint.getName();
					holder.titleView.setText(imprintTitle);

                    // Publisher 16 and this package also colour the title bar by level: green for
                    // 2, black for 3, transparent otherwise.
                    if(16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")){
                        if (2 == imprintLevel) {
                            holder.titleViewContainer.setBackgroundColor(Color.parseColor("#007733"));
                            holder.titleView.setTextColor(Color.WHITE);
                        } else if (3 == imprintLevel) {
                            holder.titleViewContainer.setBackgroundColor(Color.BLACK);
                            holder.titleView.setTextColor(Color.WHITE);
                        } else {
                            holder.titleViewContainer.setBackgroundColor(Color.TRANSPARENT);
                            holder.titleView.setTextColor(Color.parseColor("#333333"));
                        }
                    }

					ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

					Paint titlePaint = new Paint();
					titlePaint.setTextSize(14 * dm.density);
					titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					titlePaint.setARGB(255, 51, 51, 51);
					titlePaint.setAntiAlias(true);
					titlePaint.setFakeBoldText(true);
					// The title is measured with the row's title paint, at 14dp and bold. Titles
					// wider than 264dp are capped at that width, and shorter ones wrap their
					// content.
					float titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
					if(titleWidth > 264 * dm.density){
						titlePa.width = (int) (264 * dm.density);
					}else titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					holder.titleView.setLayoutParams(titlePa);


					boolean isVerified = cImprint.is_verified();
					if(isVerified){
						holder.verifiedView.setVisibility(View.VISIBLE);

						if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search"))
							holder.verifiedView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try {
										if(mEnableGoogleAnalytics)
										{
											mTracker.send(new HitBuilders.EventBuilder()
													.setCategory("Button Category")
													.setAction("click")
													.setLabel("Verified Check Mark")
													.build());
										}

										String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";

										ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);

										Intent intent = new Intent(ProfileMapActivity.this, ImprintWebsiteViewActivity.class);
										Bundle bbi = bImprintAccessory.toBundle();
										bbi.putInt("PageSearchType", mPageSearchOptionType);
										bbi.putStringArrayList("WebFileURLList", null);
										intent.putExtras(bbi);
										startActivity(intent);

									} catch (Exception e) {}
								}
							});

					}else{
						holder.verifiedView.setVisibility(View.GONE);
					}

					Paint distancePaint = new Paint();
					distancePaint.setTextSize(8 * dm.density);
					distancePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					distancePaint.setARGB(255, 51, 51, 51);
					distancePaint.setAntiAlias(true);
					double imprintDistance = cImprint.getDistance();

					float distanceWidth = 0;
					String distanceDisplay = "";
					if(mLengthUnit.equalsIgnoreCase("KM")){
						distanceDisplay = "8046+ km";
						// 8046.72 km equals 5000 mi, so both units share one cap. A distance of
						// exactly 0, or one at or past the cap, shows the capped label and
						// reserves no extra width for it.
						if(imprintDistance > 0 && imprintDistance < 8046.72){
							// The value is nudged up by 0.005 before it is rounded to one decimal.
							// For example, 2.449 becomes 2.454 and shows as "2.5 km", where it
							// would otherwise show as "2.4 km".
							distanceDisplay = String.format(Locale.getDefault(), "%.1f km", imprintDistance + 0.005);
							distanceWidth = distancePaint.measureText(distanceDisplay, 0, distanceDisplay.length()) + 6 * dm.density;
						}
					}else{
						distanceDisplay = "5000+ mi";
						if(imprintDistance > 0 && imprintDistance < 5000.0){
							distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", imprintDistance + 0.005);
							distanceWidth = distancePaint.measureText(distanceDisplay, 0, distanceDisplay.length()) + 6 * dm.density;
						}
					}

					int mScreenWidth = dm.widthPixels;
					String listSlogan = cImprint.getListingSlogan();
					ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView.getLayoutParams();
					if(listSlogan != null && listSlogan.length() > 0){
						holder.imprintListSloganView.setText(listSlogan);	
						// The slogan width is the screen width minus 75dp when a logo is shown, or
						// 27dp otherwise, minus the distance label. For example, a 720px screen at
						// density 2 with a logo leaves 720 - 150 - distanceWidth.
						if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0) listSloganPa.width = (int)(mScreenWidth - 75 * dm.density - distanceWidth);
						else listSloganPa.width = (int)(mScreenWidth - 27 * dm.density - distanceWidth);
						listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						listSloganPa.height = 0;
						listSloganPa.width = 0;
					}
					holder.imprintListSloganView.setLayoutParams(listSloganPa);




					String streetAddress = cImprint.getStreet();
					ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
					if(streetAddress != null && streetAddress.length() > 0){
						holder.imprintStreetView.setText(streetAddress);
						// The street uses the same width rule as the slogan.
						if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0) streetPa.width = (int)(mScreenWidth - 75 * dm.density - distanceWidth);
						else streetPa.width = (int)(mScreenWidth - 27 * dm.density - distanceWidth);
						streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						streetPa.height = 0;
						streetPa.width = 0;
					}
					holder.imprintStreetView.setLayoutParams(streetPa);


					String cityAddress = cImprint.getCityStateZip();
					ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
					if(cityAddress != null && cityAddress.length() > 0){
						holder.imprintCityView.setText(cityAddress);
						cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						cityPa.height = 0;
					}
					holder.imprintCityView.setLayoutParams(cityPa);

					final String phoneNumber = cImprint.getPhone();
					// The activity is the touch listener for the row, this button and the
					// annotation container. Each of them carries "q" plus the row position under
					// R.id.tag_touch.
					holder.imprintPhoneButton.setOnTouchListener(ProfileMapActivity.this);
					holder.imprintPhoneButton.setTag(R.id.tag_touch, "q" + position);
					ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
					if(phoneNumber != null && phoneNumber.length() > 0){
						holder.imprintPhoneButton.setText(phoneNumber);
						// Fax numbers are shown in plain black and get no dial listener.
						if(phoneNumber.startsWith("Fax:")){
							holder.imprintPhoneButton.setTextColor(Color.BLACK);
							holder.imprintPhoneButton.setTypeface(null, 0);
							holder.imprintPhoneButton.setOnClickListener(null);
						}else{
							holder.imprintPhoneButton.setTextColor(Color.BLUE);
							holder.imprintPhoneButton.setTypeface(null,Typeface.BOLD);
							holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										try {
											if(mEnableGoogleAnalytics)
											{
												mTracker.send(new HitBuilders.EventBuilder()
														.setCategory("Button Category")
														.setAction("click")
														.setLabel("phone Number")
														.build());
											}
											// Scrolling of the search list is turned off before
											// dialling.
											mIsSearchListScrollable = false;
											HideBannerCircularPost();

											// First "Mobile" is dropped, and every character other
											// than '+', letters and digits becomes a space.
											String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^+a-zA-Z0-9]"," ");

											if(mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
												// US numbers lose every non-alphanumeric character,
												// including '+'. A bare 10-digit result gets a
												// leading 1, so "(555) 123-4567" becomes
												// "15551234567".
												encodedPhoneNumber = encodedPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
												if(encodedPhoneNumber.length() == 10) encodedPhoneNumber = String.format("1%s", encodedPhoneNumber);

												// Both branches dial with request code 3456.
												startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);	
											}else{
												startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
											}
										} catch (Exception e) {}
									}
								});
						}

						phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						phonePa.height = 0;
					}
					holder.imprintPhoneButton.setLayoutParams(phonePa);


					ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
					int addressNumber = 0;
					// "more" appears only when at least two elements have a street, a city line or
					// a geo index.
					for (int em = 0; em < cImprint.getElementList().size(); em++){
						ImprintElement localElement = cImprint.getElementList().get(em);
						if((localElement.getStreet() != null && localElement.getStreet().length() > 0) ||
						   (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) ||
						   localElement.getGeoLocationIndex() > -1)
							addressNumber++;
					}
					if(addressNumber > 1){
						morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						morePa.height = 0;
					}
					holder.imprintMoreView.setLayoutParams(morePa);


					boolean isAnnotationContainerShown = false;
					ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView.getLayoutParams();
					int geoIndex = cImprint.getGeoLocationIndex();
					// A listing with no geo index gets no marker image.
					if(geoIndex < 0) {
						annotationPa.width = 0;
					}else {
						annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						isAnnotationContainerShown = true;
						// marker images are lettered a-z
						if(geoIndex > 25) geoIndex = geoIndex % 26;
						// 97 is 'a'. Indices past 25 wrap modulo 26, so index 27 uses marker "b".
						char markerChar = (char) (97 + geoIndex);
						try
							{
								String resourceImageID = String.format("noarrow_%c", markerChar);
								if(mHasNoArrowOnButtons) {
									resourceImageID = String.format("noarrow_%c", markerChar);
								}

								// getIdentifier returns 0 when no drawable has this name.
								int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
								holder.imprintAnnotationView.setImageBitmap(BitmapManager.decodeResource(getResources(), markResourceID));
							} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					holder.imprintAnnotationView.setLayoutParams(annotationPa);

					// A negative distance blanks the label. Any other value, including 0, shows
					// the text from the block above and makes the annotation container clickable.
					if(imprintDistance < 0) holder.imprintDistanceView.setText("");
					else{
						isAnnotationContainerShown = true;
						holder.imprintDistanceView.setText(distanceDisplay);

						holder.imprintDistanceView.setTextAppearance(ProfileMapActivity.this, R.style.Blue12BoldTextAppearance);
					}
					holder.ImprintAnnotationContainer.setOnTouchListener(ProfileMapActivity.this);
					holder.ImprintAnnotationContainer.setTag(R.id.tag_touch, "q" + position);

					if(isAnnotationContainerShown){
						// The position is copied into a final local for the click handler.
						final int imprintIndex = position;
						holder.ImprintAnnotationContainer.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try {
										if(mEnableGoogleAnalytics)
										{
											mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Imprint Annotation")
												.build());
										}

										// Choosing a listing clears any annotation selection.
										mSelectedImprintIndex = imprintIndex;
										mSelectAnnotationIndex = -1;

										mIsSearchListScrollable = false;
										// Tablets flip to the annotation view. Phones turn
										// scrolling back on and flip to the map.
										if(mIsTabletApp) {
											mapAnnotationFlipClick();  
										}else{
											mIsSearchListScrollable = true;
											mapViewFlipClick(null);
										}
									} catch (Exception e) {}

								}
							});
					}else{
						holder.ImprintAnnotationContainer.setOnClickListener(null);
					}


					ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();
					double avarageValue = cImprint.getAverageRating();
					String avarageString = "0";
					if(avarageValue <= 0) {
						reviewPa.height = 0;
						reviewPa.width = 0;
					}else{
						reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						reviewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						// A rating within 0.1 of a whole number maps to whole stars, and anything
						// else maps to the half step below it. For example, 3.95 gives "4", 3.5
						// gives "3_5" and 0.4 gives "0_5".
						if(avarageValue < 0.9) avarageString = "0_5";
						else if(avarageValue >= 0.9 && avarageValue < 1.1) avarageString = "1";
						else if(avarageValue >= 1.1 && avarageValue < 1.9) avarageString = "1_5";
						else if(avarageValue >= 1.9 && avarageValue < 2.1) avarageString = "2";
						else if(avarageValue >= 2.1 && avarageValue < 2.9) avarageString = "2_5";
						else if(avarageValue >= 2.9 && avarageValue < 3.1) avarageString = "3";
						else if(avarageValue >= 3.1 && avarageValue < 3.9) avarageString = "3_5";
						else if(avarageValue >= 3.9 && avarageValue < 4.1) avarageString = "4";
						else if(avarageValue >= 4.1 && avarageValue < 4.9) avarageString = "4_5";
						else if(avarageValue >= 4.9) avarageString = "5";
					}

					try
						{
							// The drawable is named stars<n>, for example "stars3_5". A rating of
							// 0 or less still looks up "stars0", but the view has already been
							// given zero size.
							String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);

							int resID = getResources().getIdentifier(resourceName , "drawable", getPackageName());
							holder.rateView.setImageResource(resID);
						} catch (Exception e)
						{ e.printStackTrace();} catch (OutOfMemoryError e) { System.gc();}
					holder.rateView.setLayoutParams(reviewPa);



                    ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
                    ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
                    ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
                    ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
                    ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
                    ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();


                    if(cImprint.isWebsite()){
                        globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        globePa.height = 0;
                        globePa.width = 0;
                    }

                    if (cImprint.getCouponImageList() != null && cImprint.getCouponImageList().size() > 0) {
                        couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        couponPa.height = 0;
						couponPa.width = 0;
                    }

                    ArrayList<String> imprintMenuList = cImprint.getMenuList();
                    if (imprintMenuList != null && imprintMenuList.size() > 0) {
                        menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        menuPa.height = 0;
                        menuPa.width = 0;
					}

                    String imprintVideo = cImprint.getVideoUrl();
                    if (imprintVideo != null && imprintVideo.length() > 0) {
                        videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        videoPa.height = 0;
                        videoPa.width = 0;
                    }

                    ArrayList<String> adImageList = cImprint.getADImageList();
                    if (adImageList == null || adImageList.size() == 0){
                        adPa.height = 0;
						adPa.width = 0;
					}else{
                        adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

                    String emailAddress = cImprint.getEmailAddress();
                    if (emailAddress == null || emailAddress.length() == 0) {
                        emailPa.height = 0;
                        emailPa.width = 0;
					}else{
                        emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

                    holder.globeView.setLayoutParams(globePa);
                    holder.couponView.setLayoutParams(couponPa);
                    holder.menuView.setLayoutParams(menuPa);
                    holder.videoView.setLayoutParams(videoPa);
                    holder.adView.setLayoutParams(adPa);
                    holder.emailView.setLayoutParams(emailPa);


                    ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
                    ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
                    ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
                    ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();
                    ViewGroup.LayoutParams myspacePa = holder.myspaceView.getLayoutParams();

                    // All social icons start hidden. Each one appears only if a matching link is
                    // found below.
                    facebookPa.height = 0;
                    facebookPa.width = 0;
                    twitterPa.height = 0;
                    twitterPa.width = 0;
                    linkedinPa.height = 0;
                    linkedinPa.width = 0;
                    instagramPa.height = 0;
                    instagramPa.width = 0;
                    myspacePa.height = 0;
                    myspacePa.width = 0;

                    int itemPointSize = 24;

                    ArrayList<String> myProfileList = cImprint.getProfileList();
                    if(myProfileList != null && myProfileList.size() > 0){
                        for (int n = 0; n < myProfileList.size(); n++) {
                            String localString = myProfileList.get(n);
                            // Entries have the form "key: value;". The split is at the first
                            // colon, a trailing ';' is dropped, and any inner ';' becomes " | ".
                            int colonIndex = localString.indexOf(":");
                            if (colonIndex >= 0) {
                                String profileElementKey = localString.substring(0, colonIndex).trim();
                                String profileElementValue = localString.substring(colonIndex + 1).trim();
                                if (profileElementValue.endsWith(";")) {
                                    profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                                }
                                profileElementValue = profileElementValue.replaceAll(";", " | ");
                                if (profileElementValue != null && profileElementValue.length() > 0
                                        && profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                                    // Links are split on '|' or on newline.
                                    String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                    for (int w = 0; w < socialMediaLinks.length; w++) {
                                        String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                                        if(networkLinkURL == null || networkLinkURL.length() == 0) continue;

                                        // Matching is a case-sensitive substring test, checked in
                                        // this order. Any link that matches none of the four names
                                        // turns on the myspace icon.
                                        if(networkLinkURL.contains("facebook")) {
                                            facebookPa.height = (int)(itemPointSize*dm.density);
                                            facebookPa.width = (int)(itemPointSize*dm.density);
                                        } else if(networkLinkURL.contains("twitter")) {
                                            twitterPa.height = (int)(itemPointSize*dm.density);
                                            twitterPa.width = (int)(itemPointSize*dm.density);
                                        } else if(networkLinkURL.contains("linkedin")) {
                                            linkedinPa.height = (int)(itemPointSize*dm.density);
                                            linkedinPa.width = (int)(itemPointSize*dm.density);
                                        } else if(networkLinkURL.contains("instagram")) {
                                            instagramPa.height = (int)(itemPointSize*dm.density);
                                            instagramPa.width = (int)(itemPointSize*dm.density);
                                        } else {
                                            myspacePa.height = (int)(itemPointSize*dm.density);
                                            myspacePa.width = (int)(itemPointSize*dm.density);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    holder.facebookView.setLayoutParams(facebookPa);
                    holder.twitterView.setLayoutParams(twitterPa);
                    holder.linkedView.setLayoutParams(linkedinPa);
                    holder.myspaceView.setLayoutParams(myspacePa);
                    holder.instagramView.setLayoutParams(instagramPa);



                    ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
					String decalsUrl = cImprint.getMMPDecals();
					if (decalsUrl != null && decalsUrl.length() > 0) {
						decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						decalPa.height = 0;
						decalPa.width = 0;
					}
					holder.decalView.setLayoutParams(decalPa);

                    String imprintDescription = cImprint.getDescription();
                    ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();

                    // The first line of the description is shown only for premium listings, with
                    // level greater than 0.
                    if (mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
                        holder.firstLineDescription.setText(Html.fromHtml(imprintDescription));
						descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					} else {
                        descPa.height = 0;
                    }
                    holder.firstLineDescription.setLayoutParams(descPa);



					int vLeftPadding = (int)(8 * dm.density);
					// Publisher 16 and this package use no left padding.
					if(16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www") )
					{
						vLeftPadding = 0;
					}
					int vTopPadding = 0;
					// Only the first row gets top padding: 44dp, or 65dp on tablets, less 5dp for
					// publisher 16 and this package.
					if(position == 0) {
						vTopPadding = (int)(44 * dm.density);
						if(mIsTabletApp) vTopPadding = (int)(65 * dm.density);

						if(16 == PUB_ID  || getPackageName().equalsIgnoreCase("com.namesandnumbers.www") ) {
							vTopPadding -= (int)(5 * dm.density);
						}
					}
					v.setPadding(vLeftPadding, vTopPadding, 0, 0);

					v.setOnTouchListener(ProfileMapActivity.this);
					v.setTag(R.id.tag_touch, "q" + position);

				}
				return v;
			}

			/**
			 * The adapter keeps the caller's list, not a copy.
			 */
			public ImprintSearchListAdapter(Context context, ArrayList<Imprint> listImprint) {
                mInflater = LayoutInflater.from(context);
                mItems = listImprint;
            }
	    
	    public void onItemClick( AdapterView<?> parentView, View childView, int position, long id ) 
	    {
	    	if(mEnableGoogleAnalytics){
	    	mTracker.send(new HitBuilders.EventBuilder()
		    	.setCategory("AdapterViews Category")
		    	.setAction("ItemClick")
		    	.setLabel("Search Results")
		    	.build());
	    	}
	    	
	    	// The annotation index is reset so only the list selection stays active. The detail
	    	// update is posted to run later on the UI thread.
	    	myImprint = mItems.get(position);
	    	mSelectedImprintIndex = position;
	    	mSelectAnnotationIndex = -1;
	    	HideBannerCircularPost();
	    	mAppDataHandler.post( mImprintDetailProfileUpdate );
	    }
}
	
	/**
	 * Fetches location suggestions off the UI thread and fills mLocationListView2 with them. Only
	 * urls[0] is used.
	 */
	private class mLocationSearchTask2 extends AsyncTask<String, Void, ArrayList<GeoLocation>> 
    {        
		@Override
        protected ArrayList<GeoLocation> doInBackground( String... urls ) 
        {
			return IP_Methods.getResponseLocationData(urls[0],mEncodeCharsetName);
        }
		
		@Override
        protected void onPostExecute( ArrayList<GeoLocation> result ) 
        {
            isRetrievingData = false;           
            
            // The old list object is emptied before the field is replaced, so anything still
            // holding that reference sees an empty list.
            if( mGeoLocationList != null )
        	{
        		mGeoLocationList.clear();
        	}
            
            mGeoLocationList = new ArrayList<GeoLocation>( result );  
            
            // The adapter gets result itself, not the copy stored in mGeoLocationList, so the two
            // lists are separate objects.
            final GeoLocationAdapter listViewArrayAdapter = new GeoLocationAdapter( result );
            
            mLocationListView2.setOnItemClickListener( listViewArrayAdapter );
            
            mLocationListView2.setAdapter( listViewArrayAdapter );
            mLocationListView2.setOnScrollListener
            (
		   		new ListView.OnScrollListener() 
		    	{
		            public void onScrollStateChanged( final AbsListView view, final int scrollState ) 
		            {	            	
		            	// Any non-idle scroll state (touch scroll or fling) hides the keyboard and
		            	// takes focus from the location box.
		            	if( scrollState > 0 )
		            	{
		            		hideKeyboard();
		            		mSearchLocationEditText2.clearFocus();          		
		            	}
		            }
	
		            @Override
		            public void onScroll( final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount ) 
		            {
		            }
		        }
            );                    
            
            // The list is enabled again only once new results are bound.
            mLocationListView2.setEnabled( true );
		}
}	
    	
	class KeywordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
	    private final ArrayList<String> mItems;
	    private final LayoutInflater mInflater;
	    
	    public KeywordListAdapter( ArrayList<String> items ) 
	    {
	    	mItems = items;
	    	mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }    
	    
	    public int getCount() 
	    {
	        return mItems==null ? 0 : mItems.size();
	    }

	    public Object getItem( int position ) 
	    {
	        return position;
	    }    

	    public long getItemId( int position ) 
	    {
	        return position;
	    }   	
	    
	    /**
	     * setImageAlpha needs API 16 and only runs behind the version check below.
	     */
	    @SuppressLint("NewApi")
	    public void onItemClick( AdapterView<?> parentView, View childView, int position, long id ) 
	    {	    
	    	if(mEnableGoogleAnalytics){
	    	mTracker.send(new HitBuilders.EventBuilder()
		    	.setCategory("AdapterViews Category")
		    	.setAction("ItemClick")
		    	.setLabel("Keyword")
		    	.build());
	    	}
	    	
	    	mInterceptHorizontalScrolling = true;
	    	
	    	mSearchKeyword = mItems.get(position); 
	    	
	    	// reset the sort buttons to relevance when a new keyword is selected
			if( mAlwaysDefaultRelevance )
			{
				try
		    	{	
		    		mRelevanceSortButton.setImageResource( R.drawable.sort_relevance );
		    		mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus );	    		
		    		mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus );					
		    	} 	
				catch(Exception e) 
				{
					e.printStackTrace();
				}	
				catch (OutOfMemoryError e) 
				{
		            System.gc();
		    	} 
		    		
				if (android.os.Build.VERSION.SDK_INT < 16) 
		    	{	    		
		    		// 255 is fully opaque; 128 dims the two unfocused sort buttons to about half.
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
				
				//reset sort option to relevance (default)
				mSortOptionIndex = 0; 
				// isFirstBound is set before the spinner selection changes, so it is already true
				// when the selection is applied.
				isFirstBound = true;
				mImprintListSortSpinner.setSelection(mSortOptionIndex);				
				
			}
	    	
			mSearchKeyworkEditText2.setText( mSearchKeyword );	   
	    	
	    	// The previous selection is cleared and the result list hidden before a new search
	    	// starts.
	    	mSelectedImprintIndex = -1;	    	
	    	imprintSearchListView.setVisibility(View.GONE);
	    	
	    	searchImprintResult();
	        
	    }
	
	    public View getView( final int position, final View v, final ViewGroup parent ) 
	    {
	        View vi = v;
	    	IP_Classes.ViewKeywordHolder viewHolder = null;	    	
	        
	    	if( vi == null ) 
	        {
	        	// Inflated without a parent. The holder is stored under the R.id.tag_keyword key
	        	// so recycled rows skip findViewById.
	        	vi = mInflater.inflate( R.layout.keyword_list_row, null );
	        	viewHolder = new IP_Classes.ViewKeywordHolder();	        		        	
	        	viewHolder.st = (TextView)vi.findViewById( R.id.keywordSearchText );	 	        		        		 
	        	vi.setTag( R.id.tag_keyword, viewHolder );
	        } 
	        else 
	        {
	        	viewHolder = (IP_Classes.ViewKeywordHolder)vi.getTag( R.id.tag_keyword );
	        }
	        
	        if( position >= 0 && position < mItems.size() )
	        {
		        final String title = mItems.get( position );		        
		        
		        if( viewHolder.st != null )
		        {
		        	viewHolder.st.setText( title );
		        }
	        
	        }
	        
	        return vi;
	    }
} 
	
	private class mKeywordSearchTask2 extends AsyncTask<String, Void, ArrayList<String>> 
    {
        @Override
        protected ArrayList<String> doInBackground( String... urls ) 
        {
        	return IP_Methods.getResponseKeywordData(urls[0],mEncodeCharsetName);
        }
        
        @Override
        protected void onPostExecute( ArrayList<String> result ) 
        {
            isRetrievingData = false; 
            
            ArrayList<String> mKeywordList = new ArrayList<String>( result );	            
            
            // A single entry matching this text is a server message, not a keyword. It is replaced
            // by an empty list and shown as a dialog.
            if( mKeywordList != null && mKeywordList.size() == 1 )
            {            	
            	String message = mKeywordList.get( 0 );            	

            	if( message.equalsIgnoreCase( "No white pages in this area" ) )
            	{
            		mKeywordList = new ArrayList<String>();  // empty list

            	  	// Showing a dialog on an activity that is finishing can fail with a bad window
            	  	// token, so it is skipped then.
            	  	if( ! isFinishing() )
            		{
	            		AlertDialog alertDialog = new AlertDialog.Builder( ProfileMapActivity.this ).create();
	            		alertDialog.setTitle( R.string.NoWhitePages );
	            		alertDialog.setButton
	            		( 
	        				DialogInterface.BUTTON_POSITIVE, 
	        				"OK", 
		       				new DialogInterface.OnClickListener() 
		       				{
			       				public void onClick( DialogInterface dialog, int which ) 
			       				{
			       					dialog.dismiss();
			       				}
			       			}
	            		);
		       			
		       			alertDialog.show();	
            		}
            	}
			}
            
            final KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter( mKeywordList );	            
            
            mKeywordListView2.setOnItemClickListener( listViewArrayAdapter );	
            mKeywordListView2.setAdapter( listViewArrayAdapter );	            
            mKeywordListView2.setOnScrollListener
            (
        		new ListView.OnScrollListener() 
		    	{
		            public void onScrollStateChanged( final AbsListView view, final int scrollState ) 
		            {	   
		            	if( scrollState > 0 )
		            	{
		            		hideKeyboard();		            		
		            		mSearchKeyworkEditText2.clearFocus();	            		
		            	}
		            }
	
		            @Override
		            public void onScroll( final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount ) 
		            {
		            }
		        }
            );  
            
            mKeywordListView2.setEnabled( true );           
        }
}
}
