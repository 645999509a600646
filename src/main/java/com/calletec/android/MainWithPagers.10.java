package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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
import android.widget.ViewFlipper;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.zxing.client.android.Intents;

import gif.decoder.GifRun;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ZoomButtonsController.OnZoomListener {
    public static String DomainName;
    public static String PROJECT_PREFIX;
    public static int PUB_ID;
    public static String ReviewServerURL;
    public static String mDefaultHomeLocation;
    public static GeoPoint mGeoPoint_SearchLocation;
    public static String mSearchHomeLocation;
    public static String mSearchLocation;
    public static String mCountryIncluded = "US";
    public static String mSearchKeyword = "";
    public static int mSortOptionIndex = 0;
    public static String mEncodeCharsetName = "Latin-1";
    private ImageView bannerHomeImgView;
    LinearLayout bannerHomeViewLayout;
    private ImageView bannerImgView1;
    private ImageView bannerImgView2;
    private ImageView bannerImgView3;
    private InfoPages_ViewFlipper bannerViewFlipper;
    private RelativeLayout detailHeaderView;
    private TextView detailTextView;
    int headerDrawableTopID;
    private ListView imprintSearchListView;
    private MapView imprintSearchMapView;
    private InfoPages_ViewFlipper imprintSearchViewFlipper;
    private boolean isChange;
    RelativeLayout mADLayout;
    TextView mADTextView;
    ArrayList<Imprint> mAdapterImprintList;
    ImageView mAlphabeticalSortButton;
    private Handler mAppDataHandler;
    LayoutInflater mAppInflater;
    SharedPreferences mAppPrefs;
    ImageView mBackButton;
    private SurfaceView mBannerSurfView;
    private ImageView mBlueProfileBackImage;
    private TextView mBlueProfileCategoryText;
    private RelativeLayout mBlueProfileLayout;
    private TextView mBlueProfileNameText;
    private ImageView mBlueProfilelogoImage;
    ImageView mBusinessButton1;
    ImageView mBusinessButton2;
    ImageView mBusinessButton3;
    Button mContactUsButton;
    RelativeLayout mCouponLayout;
    TextView mCouponTextView;
    String mDataRetrievedURL;
    TextView mDecalDescTextview;
    RelativeLayout mDecalsLayout;
    ImageView mDistanceSortButton;
    RelativeLayout mEditSearchLocationContainer;
    RelativeLayout mEditSearchLocationContainer2;
    public Drawable mEditTextDrawablRight;
    RelativeLayout mEmailLayout;
    TextView mEmailTextView;
    private ImageView mExpandCollapseImage;
    RelativeLayout mFacebookLayout;
    ImageView mFirstPageIndicator;
    ArrayList<GeoLocation> mGeoLocationList;
    private GestureDetector mGestureDetector;
    GifRun mGifRunner;
    ImageView mGovernmentButton1;
    ImageView mGovernmentButton2;
    ImageView mGovernmentButton3;
    private ImageButton mHomeButton;
    private ImageButton mHomeButton2;
    private LinearLayout mImprintADContainer;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private LinearLayout mImprintDescriptionLayout;
    private LinearLayout mImprintDetailLayout;
    private LinearLayout mImprintElementLayout;
    private Button mImprintEmailButton;
    ArrayList<Imprint> mImprintList;
    private Spinner mImprintListSortSpinner;
    private ImageView mImprintLogoImage;
    private ImageView mImprintProfilePageBannerImage;
    ImageView mImprintRateImage;
    RelativeLayout mImprintRateLayout;
    TextView mImprintRateText;
    private LinearLayout mImprintRecommendedLayout;
    private LinearLayout mImprintReviewLayout;
    private LinearLayout mImprintReviewListLayout;
    private TextView mImprintSlogan;
    private TextView mImprintTitle;
    ImageView mImprintVerifiedImage;
    private Button mImprintWebUrlButton;
    RelativeLayout mInstagramLayout;
    private ListView mKeywordListView;
    private ListView mKeywordListView2;
    ImageView mLeftHeaderLogo;
    ImageView mLeftHeaderLogo2;
    RelativeLayout mLinkedLayout;
    private ListView mLocationListView;
    private ListView mLocationListView2;
    private ImageView mMapButton;
    private ImageButton mMapChangeButton;
    private ImageButton mMapChangeButton2;
    private ImageButton mMapFlipButton;
    private ImageButton mMapMicButton;
    private ImageButton mMapMicButton2;
    int mMaxTotalImprintCount;
    RelativeLayout mMenuLayout;
    TextView mMenuTextView;
    private TextView mMobileVersionView;
    private RelativeLayout mMultipleLocationLayout;
    private TextView mMultipleLocationText;
    RelativeLayout mMyspaceLayout;
    RelativeLayout mNNSearchLocationContainerButton;
    RelativeLayout mNNSearchLocationContainerButton2;
    private ImageButton mNNToggleYellowWhiteButton;
    private ImageButton mNNToggleYellowWhiteButton2;
    HorizontalPager mPager;
    RelativeLayout mPagerFooter;
    RelativeLayout mProfileFooterView;
    private ImageView mProfileLeftHeaderLogo;
    TextView mVideoTextView;

    /**
     * Builds the three pager pages and wires every control once. mSearchLocation must be non-null,
     * since it is compared with equalsIgnoreCase. mAppPrefs and mAppDataHandler must be set before
     * any listener fires. Many views are looked up only under feature flags and stay null
     * otherwise, so later uses sit behind the same flags.
     */
    @SuppressLint("NewApi")
    private void onInitialization() {

        // Supplies the density used for the dp-to-pixel conversions below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Added with addContentView, so the spinner draws above the pager.
        View localview = mAppInflater.inflate(R.layout.progressbar_spin_center, null);
        addContentView(localview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Places the spinner 60 dp above the bottom edge, e.g. 120 px at density 2.0.
        lp1.bottomMargin = (int) (60 * dm.density);
        mProgressbar.setLayoutParams(lp1);

        mProgressbar.setVisibility(View.VISIBLE);

        IP_Constants.createStateDictionary(mCountryIncluded);
        IP_Constants.createPaymentmethods(PUB_ID);

        initShortcuts();
        createSearchCityList();

        mImprintList = new ArrayList<Imprint>();
        mImprintRecommendedList = new ArrayList<Imprint>();

        mAdapterImprintList = new ArrayList<Imprint>();

        mPager = (HorizontalPager) findViewById(R.id.horizontal_pager);
        mPager.setOnScreenSwitchListener(onScreenSwitchListener);
        // The pager handles horizontal swipes between pages by default. The keyword fields turn
        // this off while their suggestion panels are open, and searching turns it back on.
        mPager.mInterceptHorizontalScrolling = true;

        if (mShowPagerIndicator) {
            ViewStub vsPagerFooter = (ViewStub) findViewById(R.id.vsPagerFooter);
            mPagerFooter = (RelativeLayout) vsPagerFooter.inflate();
            mFirstPageIndicator = (ImageView) mPagerFooter.findViewById(R.id.firstPageIndicator);
            mSecondPageIndicator = (ImageView) mPagerFooter.findViewById(R.id.secondPageIndicator);
            mThirdPageIndicator = (ImageView) mPagerFooter.findViewById(R.id.thirdPageIndicator);
        }

        // Get each page view.
        View firstPageView = mPager.getChildAt(0);
        // Children 0, 1 and 2 must be the search page, the results page and the profile page, in
        // that order; every lookup below assumes it.
        View secondPageView = mPager.getChildAt(1);
        View thirdPageView = mPager.getChildAt(2);

        mSplashingLayout = (RelativeLayout) findViewById(R.id.splashing_view);
        mSplashingLayout.setVisibility(View.VISIBLE);

        if (mSplashProgressbarWhite) {
            // SRC_ATOP keeps the spinner's shape and replaces its colour with white.
            mProgressbar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        mMobileVersionView = (TextView) findViewById(R.id.mobile_version);
        mWelcomeImageView = (ImageView) findViewById(R.id.welcomeImageView);
        mRebrandImageView = (ImageView) findViewById(R.id.rebrandImageView);

        // An OutOfMemoryError from the splash images is caught and followed by a
        // garbage-collection request. Any other failure, including missing package info, is
        // swallowed, and the splash keeps whatever was already set.
        try {

            PackageInfo pInfo;
            try {
                if (mShowVersionNumber) {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                    mMobileVersionView.setText(String.format(Locale.getDefault(), "Version %s", pInfo.versionName));

                }

                // Portrait and landscape use separate splash images and padding.
                if (mIsPortrait) {
                    if (mShowVersionNumber && mSplashingTextPortraitPadding != null) {
                        // Padding values are in dp. One entry sets the left padding only; two set
                        // left and bottom. For example, {20, 40} at density 1.5 gives 30 px left
                        // and 60 px bottom. An empty array changes nothing.
                        if (mSplashingTextPortraitPadding.length > 1) {
                            mMobileVersionView.setPadding((int) (mSplashingTextPortraitPadding[0] * dm.density), 0, 0,
                                    (int) (mSplashingTextPortraitPadding[1] * dm.density));
                        } else if (mSplashingTextPortraitPadding.length == 1) {
                            mMobileVersionView.setPadding((int) (mSplashingTextPortraitPadding[0] * dm.density), 0, 0, 0);
                        }
                    }
                    mWelcomeImageView.setImageResource(R.drawable.welcome);
                    mRebrandImageView.setImageResource(R.drawable.rebrand);
                } else {
                    if (mShowVersionNumber && mSplashingTextLandscapePadding != null) {
                        if (mSplashingTextLandscapePadding.length > 1) {
                            mMobileVersionView.setPadding((int) (mSplashingTextLandscapePadding[0] * dm.density), 0, 0,
                                    (int) (mSplashingTextLandscapePadding[1] * dm.density));
                        } else if (mSplashingTextLandscapePadding.length == 1) {
                            mMobileVersionView.setPadding((int) (mSplashingTextLandscapePadding[0] * dm.density), 0, 0, 0);
                        }
                    }
                    mWelcomeImageView.setImageResource(R.drawable.welcome_horiz);
                    mRebrandImageView.setImageResource(R.drawable.rebrand_horiz);
                }
            } catch (Exception e) {
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }

		/***/
		/* Setup the Page 1. */
		/***/
        mSearchKeyworkEditText = (ClearableEditText) firstPageView.findViewById(R.id.search_keyword_textfield);
        mSearchKeyworkEditText.setHint("Enter Search");
        // The free-text location editor is wired only when there is no city list; with a city
        // list, location changes go through changeSearchListLocation.
        if (!hasSearchCityList) {
            mEditSearchLocationContainer = (RelativeLayout) firstPageView
                    .findViewById(R.id.edit_search_location_container);
            // Kept invisible until the user asks to change location.
            mEditSearchLocationContainer.setVisibility(RelativeLayout.INVISIBLE);
            mSearchLocationEditText = (ClearableEditText) firstPageView.findViewById(R.id.search_location_textField);
            mSearchLocationEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (!hasSearchCityList) {
                        // Empty text clears the suggestions by binding a fresh empty adapter; no
                        // lookup is scheduled.
                        if (s == null || s.length() == 0) {
                            mGeoLocationList = new ArrayList<GeoLocation>();
                            GeoLocationAdapter gla = new GeoLocationAdapter(mGeoLocationList);
                            mLocationListView.setAdapter(gla);
                        } else {
                            // Only the character before the selection end and the one before that
                            // are checked, so pasted text is judged by its last character alone.
                            int myCursorPosition = mSearchLocationEditText.getSelectionEnd();

                            // A cursor at 0 with text present is treated as sitting after the
                            // first character, so the read below uses index 0 instead of -1.
                            if (myCursorPosition == 0 && s.length() > 0) {
                                myCursorPosition = 1;
                            }
                            // 32 is a space. With no character before the checked one, it is
                            // handled as if it followed a space, which lets the first letter of
                            // the field stay upper case.
                            int beforeKeycode = 32;
                            if (myCursorPosition > 1) {
                                beforeKeycode = s.charAt(myCursorPosition - 2);
                            }
                            int lastKeyCode = s.charAt(myCursorPosition - 1);
                            CharSequence myStrNew = "";
                            CharSequence myStrNew2 = "";
                            // Accepted characters are space (32), comma (44), digits 48–57, A–Z
                            // 65–90 and a–z 97–122. Anything else lands in this branch and is
                            // deleted, including '-' (45), '.' (46), control characters and every
                            // code above 122.
                            if (lastKeyCode > 122 || lastKeyCode < 32 || (lastKeyCode > 90 && lastKeyCode < 97)
                                    || (lastKeyCode > 57 && lastKeyCode < 65) || (lastKeyCode > 44 && lastKeyCode < 48)
                                    || (lastKeyCode > 32 && lastKeyCode < 44)) {
                                if (myCursorPosition > 0) {
                                    // Keeps the text on both sides of the rejected character. For
                                    // example, "Ab#c" with the cursor at 3 keeps "Ab" and "c",
                                    // giving "Abc" with the cursor at 2.
                                    myStrNew = s.subSequence(0, myCursorPosition - 1);
                                }
                                if (myCursorPosition < s.length()) {
                                    myStrNew2 = s.subSequence(myCursorPosition, s.length());
                                }
                                CharSequence tempTempSpace = String.format(Locale.getDefault(), "%s%s", myStrNew, myStrNew2);
                                // The cursor steps back over the removed character and is clamped,
                                // so setSelection never receives an index past the new end.
                                if (myCursorPosition > 0) {
                                    myCursorPosition--;
                                }
                                if (myCursorPosition > tempTempSpace.length()) {
                                    myCursorPosition = tempTempSpace.length();
                                }
                                mSearchLocationEditText.setText(tempTempSpace);
                                mSearchLocationEditText.setSelection(myCursorPosition);

                            } else if ((beforeKeycode == 32 && (lastKeyCode == 32 || lastKeyCode == 44))
                                    || (beforeKeycode == 44 && lastKeyCode == 44)) {
                                if (myCursorPosition > 0) {
                                    myStrNew = s.subSequence(0, myCursorPosition - 1);
                                }
                                if (myCursorPosition < s.length()) {
                                    myStrNew2 = s.subSequence(myCursorPosition, s.length());
                                }
                                CharSequence tempSpace = String.format(Locale.getDefault(), "%s%s", myStrNew, myStrNew2);
                                if (myCursorPosition > 0) {
                                    myCursorPosition--;
                                }
                                if (myCursorPosition > tempSpace.length()) {
                                    myCursorPosition = tempSpace.length();
                                }
                                mSearchLocationEditText.setText(tempSpace);
                                mSearchLocationEditText.setSelection(myCursorPosition);

                            } else if (beforeKeycode != 32 && lastKeyCode >= 65 && lastKeyCode <= 90) {
                                lastKeyCode += 32;
                                char final_char = (char) lastKeyCode;
                                if (myCursorPosition > 0) {
                                    myStrNew = s.subSequence(0, myCursorPosition - 1);
                                }
                                if (myCursorPosition < s.length()) {
                                    myStrNew2 = s.subSequence(myCursorPosition, s.length());
                                }
                                CharSequence editedString = String.format(Locale.getDefault(), "%s%c%s", myStrNew, final_char,
                                        myStrNew2);
                                // The rewritten string has the same length, so the cursor stays
                                // right after the replaced letter; the clamp only guards the
                                // bounds.
                                if (myCursorPosition > editedString.length()) {
                                    myCursorPosition = editedString.length();
                                }
                                mSearchLocationEditText.setText(editedString);
                                mSearchLocationEditText.setSelection(myCursorPosition);
                            } else {
                                // Restarting the 150 ms delay on every accepted change means the
                                // lookup runs once typing pauses for 150 ms, not once per key.
                                mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask);
                                mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask, 150);
                            }

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            mSearchLocationEditText.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Enter")
                                    .setLabel("Location Edit Text").build());
                        }
                        mPager.mInterceptHorizontalScrolling = true;
                        isChange = true;
                        GeoLocation gl;
                        // With no suggestions (null or empty list), the current search location is
                        // reused, which requires mGeoPoint_SearchLocation to be set. Its E6 values
                        // are microdegrees, e.g. 51500000 / 1E6 = 51.5. Otherwise the top
                        // suggestion is taken.
                        if (mGeoLocationList == null || mGeoLocationList.size() < 1) {
                            gl = new GeoLocation(mSearchLocation, mGeoPoint_SearchLocation.getLatitudeE6() / 1E6,
                                    mGeoPoint_SearchLocation.getLongitudeE6() / 1E6);

                        } else {
                            gl = mGeoLocationList.get(0);
                        }
                        geoLocationClicked(gl, false, null);

                        // Returning true consumes Enter so it is not inserted into the field.
                        return true;
                    }
                    return false;
                }
            });

            mSearchLocationEditText.setDrawableClickListener(new DrawableClickListener() {

                @Override
                public void onClick(DrawablePosition target) {
                    switch (target) {
                        case RIGHT:
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                        .setLabel("Clear").build());
                            }
                            mSearchLocationEditText.setText("");
                            break;
                        default:
                            break;
                    }
                }
            });

            // Setting the home location here runs the watcher above on it.
            mSearchLocationEditText.setText(mSearchHomeLocation);
        }

        // Exactly one location control is built: the footer bar, the location button, or a label
        // with a change button, checked in that order.
        if (mShowNNFooterBar) {
            mSearchLocationContainer = (RelativeLayout) firstPageView.findViewById(R.id.NN_search_location_container);
            mSearchLocationContainer.setVisibility(RelativeLayout.VISIBLE);
            mNNSearchLocationContainerButton = (RelativeLayout) firstPageView
                    .findViewById(R.id.NN_search_location_container_button);
            mSearchLocationTextView = (TextView) firstPageView.findViewById(R.id.NN_search_location);
            textInputHintLayout = (RelativeLayout) firstPageView.findViewById(R.id.text_input_hint);
            textInputHintLayout.setVisibility(RelativeLayout.INVISIBLE);

            mNNToggleYellowWhiteButton = (ImageButton) firstPageView.findViewById(R.id.NN_yellowwhite_toggle);

            mNNSearchLocationContainerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Change Location").build());
                    }
                    changeSearchLocation();
                }
            });

            mNNSearchLocationContainerButton.setOnTouchListener(this);

            mNNToggleYellowWhiteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Toggle Yellow/White").build());
                    }
                    // Any type other than 0 (residential 1 or government 2) goes to 0, and 0 goes
                    // to 1. The new value is saved under PROJECT_PREFIX + "PageSearchOptionType".
                    if (mPageSearchOptionType == 0) {
                        mPageSearchOptionType = 1;
                    } else {
                        mPageSearchOptionType = 0;
                    }

                    Editor editor = mAppPrefs.edit();
                    editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
                    editor.commit();
                    toggleSearchType();
                    // Back on business search, the keyword is restored and the keyboard is forced
                    // open; otherwise the hint overlay is shown instead.
                    if (mPageSearchOptionType == 0) {
                        mSearchKeyworkEditText.setText(mSearchKeyword);
                        textInputHintLayout.setVisibility(View.INVISIBLE);
                        mSearchKeyworkEditText.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(mSearchKeyworkEditText, InputMethodManager.SHOW_FORCED);
                    } else {
                        textInputHintLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            mNNToggleYellowWhiteButton.setOnTouchListener(this);

        } else if (mShowLocationButton_or_Label) {
            mSearchLocationContainer = (RelativeLayout) firstPageView.findViewById(R.id.MY_search_location_container);
            mSearchLocationContainer.setVisibility(RelativeLayout.VISIBLE);
            mSearchLocationButton = (Button) firstPageView.findViewById(R.id.search_location_button);
            mSearchLocationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Search Location").build());
                    }
                    if (hasSearchCityList) {
                        changeSearchListLocation();
                    } else {
                        changeSearchLocation();
                    }
                }
            });
        } else {
            mSearchLocationTextView = (TextView) firstPageView.findViewById(R.id.search_location);
            mSearchLocationContainer = (RelativeLayout) firstPageView.findViewById(R.id.search_location_container);
            mSearchLocationContainer.setVisibility(RelativeLayout.VISIBLE);
            mMapChangeButton = (ImageButton) firstPageView.findViewById(R.id.mapchangebutton);
            mMapChangeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Change Location").build());
                    }


                    if (hasSearchCityList) {
                        changeSearchListLocation();
                    } else {
                        changeSearchLocation();
                    }
                }
            });

            mMapChangeButton.setOnTouchListener(this);

            // A fixed search location hides the change button.
            if (mIsSearchLocationFixed) {
                mMapChangeButton.setVisibility(Button.GONE);
            }
        }

        mSearchCloseButton = (ImageButton) firstPageView.findViewById(R.id.search_close);
        mSearchCloseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Close Search").build());
                }
                if (hasSearchCityList) {
                    changeSearchListLocation();
                } else {
                    changeSearchLocation();
                }
            }
        });

        mSearchCloseButton.setOnTouchListener(this);

        shortcutHeaderView = (RelativeLayout) firstPageView.findViewById(R.id.header_view);
        shortcutSubHeaderView = (RelativeLayout) firstPageView.findViewById(R.id.sub_header_view);
        mTopHeaderLogo = (ImageView) firstPageView.findViewById(R.id.top_header_logo);
        mLeftHeaderLogo = (ImageView) firstPageView.findViewById(R.id.left_header_logo);
        shortcutFooterView = (RelativeLayout) firstPageView.findViewById(R.id.footer_view);

        if (mShowBannerOnHome) {
            bannerHomeViewLayout = (LinearLayout) firstPageView.findViewById(R.id.bannerHomeViewFlipper);
            bannerHomeImgView = (ImageView) firstPageView.findViewById(R.id.bannerHomeImageView);
            // The home banner starts hidden.
            bannerHomeViewLayout.setVisibility(LinearLayout.GONE);

            bannerHomeImgView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Home Banner Click").build());
                    }
                    // Opens the banner link only when a banner with a non-empty link is set.
                    if (mHomeBanner != null && mHomeBanner.getWebLink() != null && mHomeBanner.getWebLink().length() > 0) {
                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(mHomeBanner.getWebLink()));
                        startActivity(viewIntent);
                    }
                }
            });

        }
        mainShortcutView = (RelativeLayout) firstPageView.findViewById(R.id.mainShortcutView);

        if ((mHasWhiteResultsr && mShowYellowWhiteInHeader) || mShowQRCodeReader || mShowGovernmentButton) {
            // A ViewStub can be inflated only once. When none of these flags is set,
            // subHeaderMenuView stays null and each later use checks for null first.
            subHeaderMenuView = (LinearLayout) ((ViewStub) firstPageView.findViewById(R.id.vsSubHeaderMenuView)).inflate();
            mBusinessButton1 = (ImageView) subHeaderMenuView.findViewById(R.id.businessbutton);
            mResidentialButton1 = (ImageView) subHeaderMenuView.findViewById(R.id.residentialbutton);
            mQRCodeButton = (ImageView) subHeaderMenuView.findViewById(R.id.qrcodebutton);
            mGovernmentButton1 = (ImageView) subHeaderMenuView.findViewById(R.id.governmentbutton);
            mSubHeaderDivider1 = (ImageView) subHeaderMenuView.findViewById(R.id.subheaderdivider1);
            mSubHeaderDivider2 = (ImageView) subHeaderMenuView.findViewById(R.id.subheaderdivider2);
        }

        if (subHeaderMenuView != null) {
            if (mHasWhiteResultsr && mShowYellowWhiteInHeader) {
                mBusinessButton1.setVisibility(View.VISIBLE);
                mResidentialButton1.setVisibility(View.VISIBLE);
                mSubHeaderDivider1.setVisibility(View.VISIBLE);
            } else {
                mBusinessButton1.setVisibility(View.GONE);
                mResidentialButton1.setVisibility(View.GONE);
                mSubHeaderDivider1.setVisibility(View.GONE);
            }

            // The government button takes the slot over the QR reader; with both flags set, the QR
            // button stays hidden.
            if (mShowGovernmentButton) {
                mGovernmentButton1.setVisibility(View.VISIBLE);
                mQRCodeButton.setVisibility(View.GONE);
            } else if (mShowQRCodeReader) {
                mQRCodeButton.setVisibility(View.VISIBLE);
            } else {
                mQRCodeButton.setVisibility(View.GONE);
            }

            // The second divider appears only when something sits on both sides of it: the
            // business/residential pair and a government or QR button.
            if ((mShowGovernmentButton || mShowQRCodeReader) && mShowYellowWhiteInHeader && mHasWhiteResultsr) {
                mSubHeaderDivider2.setVisibility(View.VISIBLE);
            } else {
                mSubHeaderDivider2.setVisibility(View.GONE);
            }
        }

        shortcutGridView = (GridView) firstPageView.findViewById(R.id.shortcutgridview);

        mContactUsButton = (Button) firstPageView.findViewById(R.id.profilecontactbutton);

        if (mContactUsButton != null) {
            if (mShowProfileContactUsButton) {
                mContactUsButton.setVisibility(View.VISIBLE);
                mContactUsButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                    .setLabel("Send Email").build());
                        }
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // Recipient, subject and type are fixed; the chooser lets the user pick
                        // the mail app.
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Call Guam Mobile App");
                        sendIntent.setType("text/html");
                        startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                    }
                });
                mContactUsButton.setOnTouchListener(this);
            } else {
                mContactUsButton.setVisibility(View.GONE);
            }
        }

        ShortcutGridAdapter lShortcutGridAdapter = new ShortcutGridAdapter(this);

        shortcutGridView.setAdapter(lShortcutGridAdapter);
        shortcutGridView.setOnTouchListener(this);

        mGestureDetector = new GestureDetector(this, this);

        mMapMicButton = (ImageButton) firstPageView.findViewById(R.id.mapmicbutton);
        mSearchGoButton = (ImageButton) firstPageView.findViewById(R.id.searchgobutton);

        mHomeButton = (ImageButton) firstPageView.findViewById(R.id.homebutton);
        mIsAnimating = false;
        mGridItemSelectIndex = 0;
        shortcutGridView.setOnScrollListener(new OnScrollListener() {

            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
            }

            public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int paramInt2, int paramInt3) {
                int firstOffsetTop = 0;
                try {
                    firstOffsetTop = paramAbsListView.getChildAt(0).getTop();
                } catch (Exception e) {
                }
                int localFirstVisible = firstVisibleItem;
                if (firstOffsetTop < -10) {
                    localFirstVisible++;
                }

                try {
                    mGridItemSelectIndex = localFirstVisible;

                    if (subHeaderMenuView != null) {
                        if (localFirstVisible > 0) {
                            if (subHeaderMenuView.getVisibility() != View.GONE) {
                                if (!mIsAnimating) {
                                    mIsAnimating = true;
                                    Animation animation = AnimationUtils.loadAnimation(MainWithPagers.this,
                                            R.anim.slide_bottom_top);
                                    animation.setAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation paramAnimation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation paramAnimation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation paramAnimation) {
                                            MainWithPagers.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    subHeaderMenuView.setVisibility(View.GONE);
                                                    mIsAnimating = false;
                                                }
                                            });
                                        }
                                    });
                                    subHeaderMenuView.startAnimation(animation);
                                }
                            } else {
                                subHeaderMenuView.clearAnimation();
                            }
                        } else {
                            if (subHeaderMenuView.getVisibility() != View.VISIBLE) {
                                if (!mIsAnimating) {
                                    mIsAnimating = true;
                                    Animation animation = AnimationUtils.loadAnimation(MainWithPagers.this, R.anim.slide_top_bottom);
                                    animation.setAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation paramAnimation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation paramAnimation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation paramAnimation) {
                                            MainWithPagers.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    subHeaderMenuView.setVisibility(View.VISIBLE);
                                                    mIsAnimating = false;
                                                }
                                            });
                                        }
                                    });
                                    subHeaderMenuView.startAnimation(animation);
                                }
                            } else {
                                subHeaderMenuView.clearAnimation();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (subHeaderMenuView != null) {
            mBusinessButton1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Business").build());
                    }
                    // Search types are 0 business, 1 residential and 2 government; each header
                    // button sets and saves its own type.
                    mPageSearchOptionType = 0;
                    Editor editor = mAppPrefs.edit();
                    editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
                    editor.commit();
                    toggleSearchType();
                }
            });

            mBusinessButton1.setOnTouchListener(this);

            mResidentialButton1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Residential").build());
                    }
                    mPageSearchOptionType = 1;
                    Editor editor = mAppPrefs.edit();
                    editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
                    editor.commit();
                    toggleSearchType();
                }
            });

            mResidentialButton1.setOnTouchListener(this);

            mGovernmentButton1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Government").build());
                    }
                    mPageSearchOptionType = 2;
                    Editor editor = mAppPrefs.edit();
                    editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
                    editor.commit();
                    toggleSearchType();
                }
            });

            mGovernmentButton1.setOnTouchListener(this);

            mQRCodeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Any exception in the scan path is swallowed, so a failed launch leaves the
                    // tap without effect.
                    try {
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                    .setLabel("QR Code Reader").build());
                        }

                        // The debug path skips the camera and feeds a fixed sample through the
                        // same decode handler.
                        if (isDebugCameraOnEmulator) {
                            mIsCameraProfile = true;
                            String contents = "www.sample-listing.example";
                            String elementDirPath = DomainName + "/Sample-Area,QLD/Sample-Plumbing/profile/" + "O9Au";

                            cameraScanDeccode(contents, "QR_Code");

                        } else {
                            // Before scanning, the category buttons are drawn unfocused at alpha
                            // 128, or focused at 255 when mShowYellowWhiteIndicator is set. The QR
                            // button is always fully opaque.
                            int businessAlpha = 128;
                            int residentialAlpha = 128;
                            int governmentAlpha = 128;

                            try {
                                if (mShowYellowWhiteIndicator) {
                                    businessAlpha = 255;
                                    residentialAlpha = 255;
                                    governmentAlpha = 255;

                                    mBusinessButton1.setImageResource(R.drawable.page_business);
                                    mResidentialButton1.setImageResource(R.drawable.page_residential);
                                    mGovernmentButton1.setImageResource(R.drawable.page_government);
                                } else {
                                    mBusinessButton1.setImageResource(R.drawable.page_business_unfocus);
                                    mResidentialButton1.setImageResource(R.drawable.page_residential_unfocus);
                                    mGovernmentButton1.setImageResource(R.drawable.page_government_unfocus);
                                }

                                mQRCodeButton.setImageResource(R.drawable.page_qrcoder_reader);

                                if (Build.VERSION.SDK_INT < 16) {
                                    mBusinessButton1.setAlpha(businessAlpha);
                                    mResidentialButton1.setAlpha(residentialAlpha);
                                    mQRCodeButton.setAlpha(255);
                                    mGovernmentButton1.setAlpha(governmentAlpha);
                                } else {
                                    mBusinessButton1.setImageAlpha(businessAlpha);
                                    mResidentialButton1.setImageAlpha(residentialAlpha);
                                    mQRCodeButton.setImageAlpha(255);
                                    mGovernmentButton1.setImageAlpha(governmentAlpha);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }

                            // The scanner intent actions are renamed under this app's package
                            // name, e.g. package name plus ".SCAN", and the intent below is built
                            // with that action.
                            Intents.Scan.ACTION = getPackageName() + ".SCAN";
                            Intents.Share.ACTION = getPackageName() + ".SHARE";
                            Intents.Encode.ACTION = getPackageName() + ".www." + "ENCODE";
                            Intents.SearchBookContents.ACTION = getPackageName() + ".SEARCH_BOOK_CONTENTS";
                            Intents.WifiConnect.ACTION = getPackageName() + ".www." + "WIFI_CONNECT";

                            // The scan result comes back to onActivityResult under this request
                            // code.
                            Intent intent = new Intent(Intents.Scan.ACTION);
                            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                            startActivityForResult(intent, 49374);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            mQRCodeButton.setOnTouchListener(this);
        }

        mLocationListView = (ListView) firstPageView.findViewById(R.id.location_listView);

        mainKeywordView = (LinearLayout) firstPageView.findViewById(R.id.keywordView);

        if (mShowYellowWhiteInKeywordAuto) {
            yellowWhiteSearchView = (LinearLayout) ((ViewStub) firstPageView.findViewById(R.id.vsYellowWhiteSearchView))
                    .inflate();
            mBusinessButton2 = (ImageView) yellowWhiteSearchView.findViewById(R.id.businessbutton);
            mResidentialButton2 = (ImageView) yellowWhiteSearchView.findViewById(R.id.residentialbutton);
            mGovernmentButton2 = (ImageView) yellowWhiteSearchView.findViewById(R.id.governmentbutton);
            // This replaces the divider taken from the sub-header menu, so later calls on
            // mSubHeaderDivider2 act on the autocomplete divider.
            mSubHeaderDivider2 = (ImageView) yellowWhiteSearchView.findViewById(R.id.subheaderdivider2);
        }

        mKeywordListView = (ListView) firstPageView.findViewById(R.id.keyword_listView);

        mainKeywordView.setVisibility(View.INVISIBLE);

        // The one location matched here is shown with a fixed alternate spelling; any other
        // location is shown as stored.
        if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
            if (mShowLocationButton_or_Label) {
                mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
            } else {
                mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
            }
        } else {
            if (mShowLocationButton_or_Label) {
                mSearchLocationButton.setText(mSearchLocation);
            } else {
                mSearchLocationTextView.setText(mSearchLocation);
            }
        }

        mSearchKeyworkEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the clear icon is shown and the suggestion panel opens. Pager swiping
                // is turned off so horizontal drags stay in the panel. Suggestions for the current
                // text are fetched at once, without the delay. In portrait the footer is hidden to
                // make room.
                if (hasFocus) {
                    mSearchKeyworkEditText.setCompoundDrawables(null, null, mEditTextDrawablRight, null);
                    mainKeywordView.setVisibility(View.VISIBLE);
                    mPager.mInterceptHorizontalScrolling = false;
                    resetlocationEdit();
                    if (mIsPortrait) {
                        shortcutFooterView.setVisibility(RelativeLayout.GONE);
                    }
                    // Selecting all lets the next keystroke replace the old keyword.
                    mSearchKeyworkEditText.selectAll();
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                } else {
                    mSearchKeyworkEditText.setCompoundDrawables(null, null, null, null);
                }
            }

        });

        mSearchKeyworkEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Each change restarts a 150 ms delay, so suggestions are fetched once typing
                // pauses.
                mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);
            }
        });

        mSearchKeyworkEditText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Enter")
                                .setLabel("Keyword Edit Text").build());
                    }
                    // The keyword is saved before searching so it is restored on the next launch.
                    Editor editor = mAppPrefs.edit();
                    editor.putString(PROJECT_PREFIX + "SearchKeyword", mSearchKeyworkEditText.getText().toString());
                    editor.commit();
                    // Swiping is turned back on once a search starts.
                    mPager.mInterceptHorizontalScrolling = true;
                    imprintSearch();
                    return true;
                }
                return false;
            }
        });

        mSearchKeyworkEditText.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                    .setLabel("Clear from Keyword Edit Text").build());
                        }
                        mSearchKeyworkEditText.setText("");
                        break;

                    default:
                        break;
                }
            }

        });

        mSearchKeyworkEditText.setText(mSearchKeyword);

        mLocationListView.setVisibility(View.INVISIBLE);

        isChange = true;

        // mMapChangeButton is assigned only in the label branch, with no footer bar and no
        // location button, so a city list relies on that configuration.
        if (hasSearchCityList) {

            mMapChangeButton.setVisibility(Button.VISIBLE);
            mSearchCloseButton.setVisibility(Button.INVISIBLE);

        }

        try {
            mMapMicButton.setOnTouchListener(this);

            PackageManager pm = getPackageManager();

            if (pm != null) {
                List<ResolveInfo> activities = pm
                        .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                // The mic is wired only when some activity handles speech recognition; otherwise
                // it is disabled.
                if (activities.size() > 0) {
                    mMapMicButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                        .setLabel("MapMic").build());
                            }
                            mProgressbar.setVisibility(View.VISIBLE);
                            // The thread only posts the task; mVoiceRecognitionTask itself runs on
                            // mAppDataHandler's thread.
                            Thread thread = new Thread() {
                                public void run() {
                                    mAppDataHandler.post(mVoiceRecognitionTask);
                                }
                            };
                            thread.start();

                        }
                    });
                } else {
                    mMapMicButton.setEnabled(false);
                }
            } else {
                mMapMicButton.setEnabled(false);
            }
        } catch (Exception e) {
        }

        mHomeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Home").build());
                }
                goMyLocation();
            }
        });

        mHomeButton.setOnTouchListener(this);

        mSearchGoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Search Go").build());
                }
                // Swiping is turned back on before the search starts.
                mPager.mInterceptHorizontalScrolling = true;
                imprintSearch();
            }
        });
        mSearchGoButton.setOnTouchListener(this);

        /***/
		/* Setup the Page 2. */
		/***/
        mTopHeaderLogo2 = (ImageView) secondPageView.findViewById(R.id.top_header_logo);
        mLeftHeaderLogo2 = (ImageView) secondPageView.findViewById(R.id.left_header_logo);
        mBackButton = (ImageView) secondPageView.findViewById(R.id.mapview_back_button);

        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Profile Back button").build());
                }
                // Clearing focus first runs the keyword field's losing-focus branch, which removes
                // its clear icon.
                mSearchKeyworkEditText2.clearFocus();
                imprintSearchViewFlipper.setVisibility(ViewFlipper.VISIBLE);
                mProgressbar.setVisibility(ProgressBar.INVISIBLE);
                // Back leaves this page only when the suggestion panel is closed and a change is
                // pending. It flips to the map when the results were not opened from the list and
                // mGobackFromMap2List is set; otherwise it returns to page 0. In all other cases
                // Back just closes the panel, restores banner and swiping, and stays.
                if (mainKeywordView2.getVisibility() != LinearLayout.VISIBLE && isChange) {
                    if (!mIsFromListView && mGobackFromMap2List) {
                        ShowBannerCircularPost();
                        mapViewFlipClick(null);
                    } else {
                        HideBannerCircularPost();
                        mPager.setCurrentScreen(0, true);
                    }

                } else {
                    // Set so the next Back leaves the page.
                    isChange = true;
                    // Brings back the banner surface that was hidden when the keyword field took
                    // focus.
                    if (mBannerSurfView.getVisibility() == SurfaceView.INVISIBLE) {
                        mBannerSurfView.setVisibility(SurfaceView.VISIBLE);
                    }

                    ShowBannerCircularPost();
                    mPager.mInterceptHorizontalScrolling = true;

                    mainKeywordView2.setVisibility(LinearLayout.INVISIBLE);
                    resetMapFooterView();
                    imprintSearchMapView.invalidate();
                    toggleSearchType();
                }

            }
        });

        mBackButton.setOnTouchListener(this);

        mSearchKeyworkEditText2 = (ClearableEditText) secondPageView.findViewById(R.id.search_keyword_textfield);
        mSearchKeyworkEditText2.setHint("Enter Search");
        if (!hasSearchCityList) {
            mEditSearchLocationContainer2 = (RelativeLayout) secondPageView
                    .findViewById(R.id.edit_search_location_container);
            mEditSearchLocationContainer2.setVisibility(RelativeLayout.INVISIBLE);
            mSearchLocationEditText2 = (ClearableEditText) secondPageView.findViewById(R.id.search_location_textField);
            mSearchLocationEditText2.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (!hasSearchCityList) {
                        if (s == null || s.length() == 0) {
                            mGeoLocationList = new ArrayList<GeoLocation>();
                            GeoLocationAdapter gla = new GeoLocationAdapter(mGeoLocationList);
                            mLocationListView2.setAdapter(gla);
                        } else {
                            int myCursorPosition = mSearchLocationEditText2.getSelectionEnd();

                            if (myCursorPosition == 0 && s.length() > 0) {
                                myCursorPosition = 1;
                            }
                            int beforeKeycode = 32;
                            if (myCursorPosition > 1) {
                                beforeKeycode = s.charAt(myCursorPosition - 2);
                            }
                            int lastKeyCode = s.charAt(myCursorPosition - 1);
                            CharSequence myStrNew = "";
                            CharSequence myStrNew2 = "";
                            if (lastKeyCode > 122 || lastKeyCode < 32 || (lastKeyCode > 90 && lastKeyCode < 97)
                                    || (lastKeyCode > 57 && lastKeyCode < 65) || (lastKeyCode > 44 && lastKeyCode < 48)
                                    || (lastKeyCode > 32 && lastKeyCode < 44)) {
                                if (myCursorPosition > 0) {
                                    myStrNew = s.subSequence(0, myCursorPosition - 1);
                                }
                                if (myCursorPosition < s.length()) {
                                    myStrNew2 = s.subSequence(myCursorPosition, s.length());
                                }
                                CharSequence tempTempSpace = String.format(Locale.getDefault(), "%s%s", myStrNew, myStrNew2);
                                if (myCursorPosition > 0) {
                                    myCursorPosition--;
                                }
                                if (myCursorPosition > tempTempSpace.length()) {
                                    myCursorPosition = tempTempSpace.length();
                                }
                                mSearchLocationEditText2.setText(tempTempSpace);
                                mSearchLocationEditText2.setSelection(myCursorPosition);

                            } else if ((beforeKeycode == 32 && (lastKeyCode == 32 || lastKeyCode == 44))
                                    || (beforeKeycode == 44 && lastKeyCode == 44)) {
                                if (myCursorPosition > 0) {
                                    myStrNew = s.subSequence(0, myCursorPosition - 1);
                                }
                                if (myCursorPosition < s.length()) {
                                    myStrNew2 = s.subSequence(myCursorPosition, s.length());
                                }
                                CharSequence tempSpace = String.format(Locale.getDefault(), "%s%s", myStrNew, myStrNew2);
                                if (myCursorPosition > 0) {
                                    myCursorPosition--;
                                }
                                if (myCursorPosition > tempSpace.length()) {
                                    myCursorPosition = tempSpace.length();
                                }
                                mSearchLocationEditText2.setText(tempSpace);
                                mSearchLocationEditText2.setSelection(myCursorPosition);

                            } else if (beforeKeycode != 32 && lastKeyCode >= 65 && lastKeyCode <= 90) {
                                lastKeyCode += 32;
                                char final_char = (char) lastKeyCode;
                                if (myCursorPosition > 0) {
                                    myStrNew = s.subSequence(0, myCursorPosition - 1);
                                }
                                if (myCursorPosition < s.length()) {
                                    myStrNew2 = s.subSequence(myCursorPosition, s.length());
                                }
                                CharSequence editedString = String.format(Locale.getDefault(), "%s%c%s", myStrNew, final_char,
                                        myStrNew2);
                                if (myCursorPosition > editedString.length()) {
                                    myCursorPosition = editedString.length();
                                }
                                mSearchLocationEditText2.setText(editedString);
                                mSearchLocationEditText2.setSelection(myCursorPosition);
                            } else {
                                // Page two has its own lookup task, so page-one and page-two
                                // lookups debounce independently.
                                mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask2);
                                mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask2, 150);
                            }

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            mSearchLocationEditText2.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Enter")
                                    .setLabel("Location Edit Text").build());
                        }
                        // Unlike page one, Enter here re-centres the map directly through resetMap
                        // with the chosen coordinates and title, showing the progress bar
                        // meanwhile.
                        mProgressbar.setVisibility(ProgressBar.VISIBLE);
                        mPager.mInterceptHorizontalScrolling = true;
                        isChange = true;

                        if (mGeoLocationList == null || mGeoLocationList.size() < 1) {
                            resetMap(mGeoPoint_SearchLocation.getLatitudeE6() / 1E6,
                                    mGeoPoint_SearchLocation.getLongitudeE6() / 1E6, mSearchLocation, false, null);
                        } else {
                            GeoLocation gl = mGeoLocationList.get(0);
                            resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);
                        }
                        return true;
                    }
                    return false;
                }
            });

            mSearchLocationEditText2.setDrawableClickListener(new DrawableClickListener() {

                @Override
                public void onClick(DrawablePosition target) {
                    switch (target) {
                        case RIGHT:
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                        .setLabel("Clear from Location Edit Text").build());
                            }
                            mSearchLocationEditText2.setText("");
                            break;

                        default:
                            break;
                    }
                }

            });

            mSearchLocationEditText2.setText(mSearchHomeLocation);
        }

        if (mShowNNFooterBar) {
            mSearchLocationContainer2 = (RelativeLayout) secondPageView.findViewById(R.id.NN_search_location_container);
            mSearchLocationContainer2.setVisibility(RelativeLayout.VISIBLE);
            mNNSearchLocationContainerButton2 = (RelativeLayout) secondPageView
                    .findViewById(R.id.NN_search_location_container_button);
            mSearchLocationTextView2 = (TextView) secondPageView.findViewById(R.id.NN_search_location);
            textInputHintLayout2 = (RelativeLayout) secondPageView.findViewById(R.id.text_input_hint);
            mNNToggleYellowWhiteButton2 = (ImageButton) secondPageView.findViewById(R.id.NN_yellowwhite_toggle);

            textInputHintLayout2.setVisibility(RelativeLayout.INVISIBLE);

            mNNSearchLocationContainerButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Change Location").build());
                    }
                    changeSearchLocation2();
                }
            });

            mNNSearchLocationContainerButton2.setOnTouchListener(this);

            mNNToggleYellowWhiteButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Toggle Yellow/White").build());
                    }
                    if (mPageSearchOptionType == 0) {
                        mPageSearchOptionType = 1;
                    } else {
                        mPageSearchOptionType = 0;
                    }

                    Editor editor = mAppPrefs.edit();
                    editor.putInt(PROJECT_PREFIX + "PageSearchOptionType", mPageSearchOptionType);
                    editor.commit();
                    toggleSearchType();
                    if (mPageSearchOptionType == 0) {
                        mSearchKeyworkEditText2.setText(mSearchKeyword);
                        textInputHintLayout2.setVisibility(View.INVISIBLE);
                        mSearchKeyworkEditText2.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(mSearchKeyworkEditText2, InputMethodManager.SHOW_FORCED);
                    } else {
                        textInputHintLayout2.setVisibility(View.VISIBLE);
                    }
                }
            });

            mNNToggleYellowWhiteButton2.setOnTouchListener(this);
        } else if (mShowLocationButton_or_Label) {
            mSearchLocationContainer2 = (RelativeLayout) secondPageView.findViewById(R.id.MY_search_location_container);
            mSearchLocationContainer2.setVisibility(RelativeLayout.VISIBLE);
            mSearchLocationButton2 = (Button) secondPageView.findViewById(R.id.search_location_button);
            mSearchLocationButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Search Location").build());
                    }
                    // Reset so the result list ignores its next scroll callback.
                    mIsSearchListScrollable = false;
                    if (hasSearchCityList) {
                        changeSearchListLocation2();
                    } else {
                        changeSearchLocation2();
                    }
                }
            });
        } else {
            mSearchLocationTextView2 = (TextView) secondPageView.findViewById(R.id.search_location);
            mSearchLocationContainer2 = (RelativeLayout) secondPageView.findViewById(R.id.search_location_container);
            mSearchLocationContainer2.setVisibility(RelativeLayout.VISIBLE);
            mMapChangeButton2 = (ImageButton) secondPageView.findViewById(R.id.mapchangebutton);
            mMapChangeButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Change Location").build());
                    }
                    if (!mIsSearchLocationFixed) {
                        mIsSearchListScrollable = false;

                        if (hasSearchCityList) {
                            changeSearchListLocation2();
                        } else {
                            changeSearchLocation2();
                        }
                    }
                }
            });

            mMapChangeButton2.setOnTouchListener(this);

            if (mIsSearchLocationFixed) {
                mMapChangeButton2.setVisibility(Button.GONE);
            }
        }

        mSearchCloseButton2 = (ImageButton) secondPageView.findViewById(R.id.search_close);
        mSearchCloseButton2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Close Search").build());
                }
                if (hasSearchCityList) {
                    changeSearchListLocation2();
                } else {
                    changeSearchLocation2();
                }
            }
        });

        mSearchCloseButton2.setOnTouchListener(this);

        mapHeaderView = (RelativeLayout) secondPageView.findViewById(R.id.header_view);
        mapSubHeaderView = (RelativeLayout) secondPageView.findViewById(R.id.sub_header_view);
        mapFooterView = (RelativeLayout) secondPageView.findViewById(R.id.footer_view);

        // Both footers follow the same flag.
        if (mShowFooterView) {
            shortcutFooterView.setVisibility(RelativeLayout.VISIBLE);
            mapFooterView.setVisibility(RelativeLayout.VISIBLE);
        } else {
            shortcutFooterView.setVisibility(RelativeLayout.GONE);
            mapFooterView.setVisibility(RelativeLayout.GONE);
        }

        subSortMenuView = (LinearLayout) secondPageView.findViewById(R.id.subSortMenuView);

        mRelevanceSortButton = (ImageView) secondPageView.findViewById(R.id.relevancebutton);
        mDistanceSortButton = (ImageView) secondPageView.findViewById(R.id.distancebutton);
        mAlphabeticalSortButton = (ImageView) secondPageView.findViewById(R.id.alphabeticalbutton);

        mRelevanceSortButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Relevance Sort").build());
                }
                // Before API 16, ImageView only offers setAlpha(int); from 16, setImageAlpha takes
                // the same 0–255 range. The chosen sort is drawn at 255 and the others at 128,
                // about half opacity.
                if (Build.VERSION.SDK_INT < 16) {
                    mRelevanceSortButton.setAlpha(255);
                    mDistanceSortButton.setAlpha(128);
                    mAlphabeticalSortButton.setAlpha(128);
                } else {
                    mRelevanceSortButton.setImageAlpha(255);
                    mDistanceSortButton.setImageAlpha(128);
                    mAlphabeticalSortButton.setImageAlpha(128);
                }

                // An OutOfMemoryError while swapping drawables is caught, so a failed image load
                // does not stop the sort change.
                try {
                    mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
                    mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                    mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                // 0 is relevance, 1 distance, 2 alphabetical. The choice is saved under
                // PROJECT_PREFIX + "SortOptionIndex" and restored into the buttons when the page
                // is built.
                mSortOptionIndex = 0;
                Editor editor = mAppPrefs.edit();
                editor.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
                editor.commit();

                // Set before setSelection so the spinner callback does not start a second search;
                // this handler searches itself.
                isFirstBound = true;
                mImprintListSortSpinner.setSelection(mSortOptionIndex);
                searchImprintResult();
            }
        });

        mDistanceSortButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Distance Sort").build());
                }
                try {
                    mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
                    mDistanceSortButton.setImageResource(R.drawable.sort_distance);
                    mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mRelevanceSortButton.setAlpha(128);
                    mDistanceSortButton.setAlpha(255);
                    mAlphabeticalSortButton.setAlpha(128);
                } else {
                    mRelevanceSortButton.setImageAlpha(128);
                    mDistanceSortButton.setImageAlpha(255);
                    mAlphabeticalSortButton.setImageAlpha(128);
                }

                mSortOptionIndex = 1;
                Editor editor = mAppPrefs.edit();
                editor.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
                editor.commit();

                isFirstBound = true;
                mImprintListSortSpinner.setSelection(mSortOptionIndex);
                searchImprintResult();
            }
        });

        mAlphabeticalSortButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Alphabetical Sort").build());
                }
                try {
                    mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
                    mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                    mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mRelevanceSortButton.setAlpha(128);
                    mDistanceSortButton.setAlpha(128);
                    mAlphabeticalSortButton.setAlpha(255);
                } else {
                    mRelevanceSortButton.setImageAlpha(128);
                    mDistanceSortButton.setImageAlpha(128);
                    mAlphabeticalSortButton.setImageAlpha(255);
                }

                mSortOptionIndex = 2;
                Editor editor = mAppPrefs.edit();
                editor.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
                editor.commit();

                isFirstBound = true;
                mImprintListSortSpinner.setSelection(mSortOptionIndex);
                searchImprintResult();
            }
        });

        try {
            subSortMenuView.setBackgroundResource(R.color.sortSubmenuBackgroundColor);

            int relevanceAlpha = 128;
            int distanceAlpha = 128;
            int alphabeticalAlpha = 128;

            // Any saved index other than 1 or 2 shows relevance as selected.
            if (mSortOptionIndex == 2) {
                alphabeticalAlpha = 255;
                mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
                mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical);
            } else if (mSortOptionIndex == 1) {
                distanceAlpha = 255;
                mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
                mDistanceSortButton.setImageResource(R.drawable.sort_distance);
                mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
            } else {
                relevanceAlpha = 255;
                mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
                mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
            }

            if (Build.VERSION.SDK_INT < 16) {
                mRelevanceSortButton.setAlpha(relevanceAlpha);
                mDistanceSortButton.setAlpha(distanceAlpha);
                mAlphabeticalSortButton.setAlpha(alphabeticalAlpha);
            } else {
                mRelevanceSortButton.setImageAlpha(relevanceAlpha);
                mDistanceSortButton.setImageAlpha(distanceAlpha);
                mAlphabeticalSortButton.setImageAlpha(alphabeticalAlpha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        if (mShowBanneronBottom) {
            bannerViewFlipper = (InfoPages_ViewFlipper) ((ViewStub) findViewById(R.id.vsBannerViewFlipperBottom))
                    .inflate();
            bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
            bannerViewFlipper.setOnTouchListener(this);
        } else {
            bannerViewFlipper = (InfoPages_ViewFlipper) ((ViewStub) findViewById(R.id.vsBannerViewFlipperTop)).inflate();

            bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
            bannerViewFlipper.setOnTouchListener(this);

        }

        RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();

        // The banner flipper starts collapsed at zero height.
        bvfPa.height = 0;
        bannerViewFlipper.setLayoutParams(bvfPa);

        mBannerSurfView = (SurfaceView) bannerViewFlipper.findViewById(R.id.svBannerViewTop);

        // set this Surface to be always on top, so its transparent background lets
        // the views behind it show through
        mBannerSurfView.setZOrderOnTop(true);
        SurfaceHolder sfhTrackHolder = mBannerSurfView.getHolder();
        sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);

        // setup listener for ontouch
        mBannerSurfView.setOnTouchListener(this);
        mBannerSurfView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Banner Select: Image 1").build());
                }
                // All three indexes are reset to -1 (none) before opening a banner, so no earlier
                // list or fling selection carries over.
                mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
                int myNum = 0;
                searchImprintBanner(myNum);
            }
        });

        mGifRunner = new GifRun();
        bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
        bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
        bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);

        bannerImgView1.setOnTouchListener(this);
        bannerImgView2.setOnTouchListener(this);
        bannerImgView3.setOnTouchListener(this);

        bannerImgView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds "b" plus a banner index, e.g. "b3" opens banner 3. Without that
                // prefix, or with a bad number, the view's own position (0, 1 or 2) is used.
                int myNum = 0;
                try {
                    String viewTagString = bannerImgView1.getTag(R.id.tag_banner_touch).toString();
                    if (viewTagString.startsWith("b")) {
                        myNum = Integer.parseInt(viewTagString.substring(1));
                    }
                } catch (NumberFormatException nfe) {
                }

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Banner Select: Image 1").build());
                }
                mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
                searchImprintBanner(myNum);
            }
        });

        bannerImgView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int myNum = 1;
                try {
                    String viewTagString = bannerImgView2.getTag(R.id.tag_banner_touch).toString();
                    if (viewTagString.startsWith("b")) {
                        myNum = Integer.parseInt(viewTagString.substring(1));
                    }
                } catch (NumberFormatException nfe) {
                }

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Banner Select: Image 2").build());
                }
                mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
                searchImprintBanner(myNum);
            }
        });

        bannerImgView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int myNum = 2;
                try {
                    String viewTagString = bannerImgView3.getTag(R.id.tag_banner_touch).toString();
                    if (viewTagString.startsWith("b")) {
                        myNum = Integer.parseInt(viewTagString.substring(1));
                    }
                } catch (NumberFormatException nfe) {
                }

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Banner Select: Image 3").build());
                }
                mFlingImprintListIndex = mSelectedImprintIndex = mFlingBannerListIndex = -1;
                searchImprintBanner(myNum);
            }
        });

        mMapMicButton2 = (ImageButton) secondPageView.findViewById(R.id.mapmicbutton);
        mMapFlipButton = (ImageButton) secondPageView.findViewById(R.id.mapflipbutton);
        mHomeButton2 = (ImageButton) secondPageView.findViewById(R.id.homebutton);

        mLocationListView2 = (ListView) secondPageView.findViewById(R.id.location_listView);

        mainKeywordView2 = (LinearLayout) secondPageView.findViewById(R.id.keywordView);

        if (mShowYellowWhiteInKeywordAuto) {
            yellowWhiteSearchView2 = (LinearLayout) ((ViewStub) secondPageView.findViewById(R.id.vsYellowWhiteSearchView))
                    .inflate();

            mBusinessButton3 = (ImageView) yellowWhiteSearchView2.findViewById(R.id.businessbutton);
            mResidentialButton3 = (ImageView) yellowWhiteSearchView2.findViewById(R.id.residentialbutton);
            mGovernmentButton3 = (ImageView) yellowWhiteSearchView2.findViewById(R.id.governmentbutton);
            mSubHeaderDivider3 = (ImageView) yellowWhiteSearchView2.findViewById(R.id.subheaderdivider2);

            // mBusinessButton2 and mResidentialButton2 come from the page-one stub inflated under
            // the same flag, so they are set whenever this block runs.
            mBusinessButton2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Business From Keyword Autocomplete").build());
                    }
                    // Autocomplete buttons change the search type for the session only, without
                    // saving it. They rerun the keyword lookup at once, after cancelling any
                    // pending delayed run.
                    mPageSearchOptionType = 0;
                    toggleSearchType();
                    mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                }
            });

            mBusinessButton2.setOnTouchListener(this);

            mResidentialButton2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Residential From Keyword Autocomplete").build());
                    }
                    mPageSearchOptionType = 1;
                    toggleSearchType();
                    mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                }
            });

            mResidentialButton2.setOnTouchListener(this);

            mBusinessButton3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Business From Keyword Autocomplete").build());
                    }
                    mPageSearchOptionType = 0;
                    toggleSearchType();
                    mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
                }
            });

            mBusinessButton3.setOnTouchListener(this);

            mResidentialButton3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                .setLabel("Residential From Keyword Autocomplete").build());
                    }
                    mPageSearchOptionType = 1;
                    toggleSearchType();
                    mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
                }
            });

            mResidentialButton3.setOnTouchListener(this);

            if (mShowGovernmentButton) {
                mSubHeaderDivider2.setVisibility(View.VISIBLE);
                mSubHeaderDivider3.setVisibility(View.VISIBLE);

                mGovernmentButton2.setVisibility(View.VISIBLE);
                mGovernmentButton3.setVisibility(View.VISIBLE);
                mGovernmentButton2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                    .setLabel("Government From Keyword Autocomplete").build());
                        }
                        mPageSearchOptionType = 2;
                        toggleSearchType();
                        // The page-one government button refreshes the page-one suggestions; its
                        // page-two twin uses the second task.
                        mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                        mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                    }
                });

                mGovernmentButton2.setOnTouchListener(this);

                mGovernmentButton3.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                    .setLabel("Government From Keyword Autocomplete").build());
                        }
                        mPageSearchOptionType = 2;
                        toggleSearchType();
                        mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
                        mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
                    }
                });

                mGovernmentButton3.setOnTouchListener(this);
            }
        }

        mKeywordListView2 = (ListView) secondPageView.findViewById(R.id.keyword_listView);

        mainKeywordView2.setVisibility(View.INVISIBLE);

        imprintSearchMapView = (MapView) secondPageView.findViewById(R.id.imprintSearch_mapview);

        imprintSearchListView = (ListView) secondPageView.findViewById(R.id.imprintSearch_listView);

        imprintSearchViewFlipper = (InfoPages_ViewFlipper) secondPageView.findViewById(R.id.mapViewFlipper);
        imprintSearchViewFlipper.setVisibility(LinearLayout.VISIBLE);
        imprintSearchViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        mIsListAnimating = false;

        imprintSearchListView.setOnScrollListener(new OnScrollListener() {

            // Remembers the first visible position that last triggered a page load, so the same
            // scroll position cannot fire two loads; -1 means none yet.
            private int priorFirst = -1;

            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                // When scrolling stops, refresh the map annotations on tablets
                if (paramInt == 0) {
                    if (mIsTabletApp) {

                        // Sorting by distance (index 1) lets the annotation box follow the
                        // results; every other sort keeps it fixed.
                        boolean isBoxBoundaryFixed = true;
                        if (1 == mSortOptionIndex) {
                            isBoxBoundaryFixed = false;
                        }

                        imprintSearchMapView.invalidate();
                        setupMapAnnotation(mImprintList, mSelectedImprintIndex, isBoxBoundaryFixed);
                    }
                }
            }

            public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The first scroll callback only enables handling of later ones
                if (!mIsSearchListScrollable) {
                    mIsSearchListScrollable = true;
                } else {
                    if (mainKeywordView2.getVisibility() != LinearLayout.VISIBLE) {
                        if (mLocationListView2.getVisibility() != LinearLayout.VISIBLE) {
                            // Nothing to measure when no rows are visible or the counts disagree.
                            if (visibleItemCount < 1 || visibleItemCount > totalItemCount) {
                                return;
                            }

                            int firstOffsetTop = 0;
                            try {
                                // getChildAt(0) is null for an empty list; the exception is
                                // swallowed and the offset stays 0.
                                firstOffsetTop = paramAbsListView.getChildAt(0).getTop();
                            } catch (Exception e) {
                            }

                            try {
                                // When more than 10 px of the top row has scrolled off, the next
                                // row counts as selected. For example, a top of -25 with first
                                // item 4 selects row 5.
                                if (firstOffsetTop < -10) {
                                    mSelectedImprintIndex = firstVisibleItem + 1;
                                } else {
                                    mSelectedImprintIndex = firstVisibleItem;
                                }
                                // Past the first row the sort menu slides up and is hidden; back
                                // at row 0 it slides down again.
                                if (mSelectedImprintIndex > 0) {
                                    if (subSortMenuView.getVisibility() != View.GONE) {
                                        // mIsListAnimating keeps a new slide from starting while
                                        // one runs, since many onScroll calls arrive during a
                                        // single fling.
                                        if (!mIsListAnimating) {
                                            mIsListAnimating = true;
                                            Animation animation = AnimationUtils.loadAnimation(MainWithPagers.this,
                                                    R.anim.slide_bottom_top);
                                            animation.setAnimationListener(new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation paramAnimation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation paramAnimation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation paramAnimation) {
                                                    MainWithPagers.this.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // Visibility changes only when the slide ends, so
                                                            // the menu stays drawn during it. The flag is
                                                            // cleared in the same step so the reverse slide can
                                                            // start next.
                                                            subSortMenuView.setVisibility(View.GONE);
                                                            mIsListAnimating = false;
                                                        }
                                                    });
                                                }
                                            });
                                            subSortMenuView.startAnimation(animation);
                                        }
                                    } else {
                                        // The menu is already in the wanted state, so any leftover
                                        // animation is dropped.
                                        subSortMenuView.clearAnimation();
                                    }
                                } else {
                                    if (subSortMenuView.getVisibility() != View.VISIBLE) {
                                        if (!mIsListAnimating) {
                                            mIsListAnimating = true;
                                            Animation animation = AnimationUtils.loadAnimation(MainWithPagers.this,
                                                    R.anim.slide_top_bottom);
                                            animation.setAnimationListener(new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation paramAnimation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation paramAnimation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation paramAnimation) {
                                                    MainWithPagers.this.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            subSortMenuView.setVisibility(View.VISIBLE);
                                                            mIsListAnimating = false;
                                                        }
                                                    });
                                                }
                                            });
                                            subSortMenuView.startAnimation(animation);
                                        }
                                    } else {
                                        subSortMenuView.clearAnimation();
                                    }
                                }
                                // Remembers the row reached by scrolling and clears any map
                                // annotation selection, since the list now drives the selection.
                                mPrevScrolledImprintIndex = mSelectedImprintIndex;
                                mSelectAnnotationIndex = -1;

                                // Loads the next page only when all of these hold: the server
                                // reported more results than are held, the last row is on screen,
                                // and this first-visible position has not already triggered a
                                // load. isRetrievingData blocks a second request while one is
                                // running.
                                if (mMaxTotalImprintCount > mImprintList.size() && firstVisibleItem + visibleItemCount >= totalItemCount
                                        && firstVisibleItem != priorFirst) {
                                    if (!isRetrievingData) {
                                        priorFirst = firstVisibleItem;
                                        mProgressbar.setVisibility(View.VISIBLE);

                                        // The page parameter in the stored URL is swapped in
                                        // place. For example, with currentPageNumber 2, "&p=2"
                                        // becomes "&p=3". The updated URL is kept so the following
                                        // page continues from it.
                                        String pageOldItem = "&p=" + currentPageNumber;
                                        ++currentPageNumber;
                                        // Both fetched counters restart at 0 for the new page.
                                        fetchedAnnotationNumber = fetchedPageNumber = 0;
                                        String pageNewItem = "&p=" + currentPageNumber;
                                        mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageOldItem, pageNewItem);
                                        // The list stays disabled while the next page loads, so
                                        // taps cannot act on rows that are about to change.
                                        imprintSearchListView.setEnabled(false);
                                        updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        });

        mImprintListSortSpinner = (Spinner) secondPageView.findViewById(R.id.sortSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String[] sortOrderArray = getApplication().getResources().getStringArray(R.array.SortOrders);

        for (int i = 0; i < sortOrderArray.length; i++) {
            adapter.add(sortOrderArray[i]);
        }

        mImprintListSortSpinner.setAdapter(adapter);
        mImprintListSortSpinner.setPrompt(getString(R.string.selectLabel));

        mImprintListSortSpinner.setOnTouchListener(this);
        mImprintListSortSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Spinner Category").setAction("click")
                            .setLabel("Sort Select").build());
                }
                // The spinner position is used directly as the sort index, so the SortOrders items
                // must be in button order: 0 relevance, 1 distance, 2 alphabetical.
                mSortOptionIndex = index;
                Editor editor = mAppPrefs.edit();
                editor.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
                editor.commit();

                int relevanceAlpha = 128;
                int distanceAlpha = 128;
                int alphabeticalAlpha = 128;

                try {
                    if (mSortOptionIndex == 2) {
                        alphabeticalAlpha = 255;
                        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
                        mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                        mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical);
                    } else if (mSortOptionIndex == 1) {
                        distanceAlpha = 255;
                        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance_unfocus);
                        mDistanceSortButton.setImageResource(R.drawable.sort_distance);
                        mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
                    } else {
                        relevanceAlpha = 255;
                        mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
                        mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                        mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
                    }

                    if (Build.VERSION.SDK_INT < 16) {
                        mRelevanceSortButton.setAlpha(relevanceAlpha);
                        mDistanceSortButton.setAlpha(distanceAlpha);
                        mAlphabeticalSortButton.setAlpha(alphabeticalAlpha);
                    } else {
                        mRelevanceSortButton.setImageAlpha(relevanceAlpha);
                        mDistanceSortButton.setImageAlpha(distanceAlpha);
                        mAlphabeticalSortButton.setImageAlpha(alphabeticalAlpha);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                // A setSelection call from code also reaches this callback. While isFirstBound is
                // true, the callback only syncs the sort buttons and skips the search, because
                // that caller runs searchImprintResult itself. A choice made by the user hides the
                // spinner and searches.
                if (!isFirstBound) {
                    mImprintListSortSpinner.setVisibility(LinearLayout.GONE);
                    searchImprintResult();
                }

                // Cleared after every call, so only the one callback that follows a programmatic
                // setSelection is skipped.
                isFirstBound = false;

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Restores the saved sort without searching. The spinner stays hidden and the three sort
        // buttons act as its visible controls.
        isFirstBound = true;
        mImprintListSortSpinner.setSelection(mSortOptionIndex);
        mImprintListSortSpinner.setVisibility(LinearLayout.GONE);

        imprintSearchMapView.setBuiltInZoomControls(true);
        imprintSearchMapView.getZoomButtonsController().setOnZoomListener(this);
        mc = imprintSearchMapView.getController();

        // Results start in list view: the flipper moves to its second child and the choice is
        // saved.
        if (mIsFromListView) {
            imprintSearchViewFlipper.showNext();

            Editor editor = mAppPrefs.edit();
            editor.putBoolean(PROJECT_PREFIX + "IsFromListView", mIsFromListView);
            editor.commit();
        }

        if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
            if (mShowLocationButton_or_Label) {
                mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
            } else {
                mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
            }
        } else {
            if (mShowLocationButton_or_Label) {
                mSearchLocationButton2.setText(mSearchLocation);
            } else {
                mSearchLocationTextView2.setText(mSearchLocation);
            }
        }

        mSearchKeyworkEditText2.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The banner surface is hidden while the suggestion panel is open, and Back
                    // restores it.
                    if (mBannerSurfView.getVisibility() == SurfaceView.VISIBLE) {
                        mBannerSurfView.setVisibility(SurfaceView.INVISIBLE);
                    }

                    mSearchKeyworkEditText2.setCompoundDrawables(null, null, mEditTextDrawablRight, null);
                    HideBannerCircularPost();

                    mainKeywordView2.setVisibility(LinearLayout.VISIBLE);
                    mPager.mInterceptHorizontalScrolling = false;
                    resetlocationEdit();
                    if (mIsPortrait) {
                        mapFooterView.setVisibility(RelativeLayout.GONE);
                    }
                    mSearchKeyworkEditText2.selectAll();
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask2);
                } else {
                    mSearchKeyworkEditText2.setCompoundDrawables(null, null, null, null);
                }
            }
        });

        mSearchKeyworkEditText2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
                mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask2, 150);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mSearchKeyworkEditText2.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Enter")
                                .setLabel("Keyword Edit Text").build());
                    }
                    mPager.mInterceptHorizontalScrolling = true;
                    Editor editor = mAppPrefs.edit();
                    editor.putString(PROJECT_PREFIX + "SearchKeyword", mSearchKeyworkEditText2.getText().toString());

                    // -1 means no row is selected for the new search; the list is hidden until
                    // results arrive.
                    mSelectedImprintIndex = -1;
                    imprintSearchListView.setVisibility(View.GONE);
                    // With mAlwaysDefaultRelevance, every new keyword search resets sorting to
                    // relevance, updating buttons, spinner and the saved index together.
                    if (mAlwaysDefaultRelevance) {

                        try {
                            mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
                            mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
                            mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }

                        if (Build.VERSION.SDK_INT < 16) {
                            mRelevanceSortButton.setAlpha(255);
                            mDistanceSortButton.setAlpha(128);
                            mAlphabeticalSortButton.setAlpha(128);
                        } else {
                            mRelevanceSortButton.setImageAlpha(255);
                            mDistanceSortButton.setImageAlpha(128);
                            mAlphabeticalSortButton.setImageAlpha(128);
                        }

                        mSortOptionIndex = 0;
                        editor.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
                        isFirstBound = true;
                        mImprintListSortSpinner.setSelection(mSortOptionIndex);

                    }
                    // One commit writes the keyword and, when reset, the sort index.
                    editor.commit();
                    searchImprintResult();
                    return true;
                }
                return false;
            }
        });

        mSearchKeyworkEditText2.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        if (mEnableGoogleAnalytics) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                    .setLabel("Clear From Keyword Edit Text").build());
                        }
                        mSearchKeyworkEditText2.setText("");
                        break;

                    default:
                        break;
                }
            }

        });

        mSearchKeyworkEditText2.setText(mSearchKeyword);

        mLocationListView2.setVisibility(View.INVISIBLE);
        if (hasSearchCityList) {

            mMapChangeButton2.setVisibility(Button.VISIBLE);
            mSearchCloseButton2.setVisibility(Button.INVISIBLE);
        }

        try {
            mMapMicButton2.setOnTouchListener(this);

            PackageManager pm = getPackageManager();
            if (null != pm) {
                List<ResolveInfo> activities = pm
                        .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() > 0) {
                    mMapMicButton2.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                                        .setLabel("MapMic").build());
                            }
                            mProgressbar.setVisibility(View.VISIBLE);
                            Thread thread = new Thread() {
                                public void run() {
                                    mAppDataHandler.post(mVoiceRecognitionTask);
                                }
                            };
                            thread.start();
                        }
                    });

                } else {
                    mMapMicButton2.setEnabled(false);
                }
            } else {
                mMapMicButton2.setEnabled(false);
            }
        } catch (Exception e) {
        }

        mHomeButton2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Home").build());
                }
                goMyLocation2();
            }
        });

        mHomeButton2.setOnTouchListener(this);

        mMapFlipButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("MapListFlip").build());
                }
                mapViewFlipClick(v);
            }
        });

        mMapFlipButton.setOnTouchListener(this);

        /***/
		/* Setup the Page 3. */
		/***/

        mImprintTitle = (TextView) thirdPageView.findViewById(R.id.imprint_element_title);
        mImprintVerifiedImage = (ImageView) thirdPageView.findViewById(R.id.imprint_element_verified_image);

        mImprintSlogan = (TextView) thirdPageView.findViewById(R.id.imprint_slogan);

        mImprintWebUrlButton = (Button) thirdPageView.findViewById(R.id.imprint_weburl_button);
        mImprintEmailButton = (Button) thirdPageView.findViewById(R.id.imprint_email_button);

        mImprintRateLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_rate_layout);

        mImprintRateText = (TextView) thirdPageView.findViewById(R.id.imprint_rate_textview);
        mImprintRateImage = (ImageView) thirdPageView.findViewById(R.id.imprint_rate_image);

        mADLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_ad_button_layout);
        mCouponLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_coupon_button_layout);
        mEmailLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_email_button_layout);
        mMenuLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_menu_button_layout);
        mVideoLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_video_button_layout);
        mWebLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_web_button_layout);
        mDecalsLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_decals_layout);

        mFacebookLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_facebook_button_layout);
        mTwitterLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_twitter_button_layout);
        mLinkedLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_linkedin_button_layout);
        mInstagramLayout = (RelativeLayout) findViewById(R.id.imprint_instagram_button_layout);
        mMyspaceLayout = (RelativeLayout) thirdPageView.findViewById(R.id.imprint_myspace_button_layout);

        mADTextView = (TextView) thirdPageView.findViewById(R.id.ad_textview);
        mCouponTextView = (TextView) thirdPageView.findViewById(R.id.coupon_textview);
        mEmailTextView = (TextView) thirdPageView.findViewById(R.id.email_textview);
        mMenuTextView = (TextView) thirdPageView.findViewById(R.id.menu_textview);
        mVideoTextView = (TextView) thirdPageView.findViewById(R.id.video_textview);
        mWebTextView = (TextView) thirdPageView.findViewById(R.id.web_textview);
        mDecalDescTextview = (TextView) thirdPageView.findViewById(R.id.decal_desc_textview);

        mMultipleLocationLayout = (RelativeLayout) thirdPageView.findViewById(R.id.multiple_location_layout);
        mMultipleLocationText = (TextView) thirdPageView.findViewById(R.id.multiple_locations);
        mShowAllLayout = (RelativeLayout) thirdPageView.findViewById(R.id.show_all_layout);

        mExpandCollapseImage = (ImageView) thirdPageView.findViewById(R.id.expand_collapse_button);

        mImprintLogoImage = (ImageView) thirdPageView.findViewById(R.id.imprint_logo_view);
        mImprintADImage = (ImageView) thirdPageView.findViewById(R.id.imprint_ad_view);
        mImprintADImage2 = (ImageView) thirdPageView.findViewById(R.id.imprint_ad_view2);

        mImprintADContainer = (LinearLayout) thirdPageView.findViewById(R.id.imprint_AD_Container);

        mImprintProfilePageBannerImage = (ImageView) thirdPageView.findViewById(R.id.imprint_profile_banner);

        mBlueProfileLayout = (RelativeLayout) thirdPageView.findViewById(R.id.profile_blue_container_layout);

        mBlueProfileBackImage = (ImageView) thirdPageView.findViewById(R.id.profile_blue_background);
        mBlueProfilelogoImage = (ImageView) thirdPageView.findViewById(R.id.profile_blue_image_logo);

        mBlueProfileCategoryText = (TextView) thirdPageView.findViewById(R.id.profile_blue_category);
        mBlueProfileNameText = (TextView) thirdPageView.findViewById(R.id.profile_blue_name_textview);

        mRatingBar = (RatingBar) thirdPageView.findViewById(R.id.imprint_ratingbar);
        // Starting at 0 forces an explicit rating, since the send button rejects a rating of 0.
        mRatingBar.setRating(0);
        mRateUserEditText = (ClearableEditText) thirdPageView.findViewById(R.id.search_name_textfield);
        mRateEmailEditText = (ClearableEditText) thirdPageView.findViewById(R.id.search_email_textfield);
        mRateSummaryEditText = (ClearableEditText) thirdPageView.findViewById(R.id.search_subject_textfield);
        mRateCityEditText = (ClearableEditText) thirdPageView.findViewById(R.id.search_city_textfield);
        mRateReviewEditText = (ClearableEditText) thirdPageView.findViewById(R.id.search_review_textfield);
        mRateSendReviewButton = (ImageButton) thirdPageView.findViewById(R.id.sendreview_button);

        // The review city is prefilled with the default home location.
        mRateCityEditText.setText(mDefaultHomeLocation);

        mRateSendReviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Send Review").build());
                }
                // The rating must be non-zero and name, email, subject and review must be
                // non-empty; city may be empty.
                if (0.0f != mRatingBar.getRating() && mRateUserEditText.getText().toString().length() != 0
                        && mRateEmailEditText.getText().toString().length() != 0
                        && mRateSummaryEditText.getText().toString().length() != 0
                        && mRateReviewEditText.getText().toString().length() != 0) {

                    // Hidden while the request runs so the review cannot be sent twice. The posted
                    // runnable shows it again whatever the outcome.
                    mRateSendReviewButton.setVisibility(Button.INVISIBLE);

                    Thread thread = new Thread() {
                        public void run() {
                            // Gives this worker thread its own Looper.
                            Looper.prepare();

                            int returnCode = -1;
                            String alertReturnMessage = "";

                            try {
                                String imprintListingID = myImprint.getListingid();
                                // A listing with no ID falls back to its phone number, and to ""
                                // if that is also missing, so URLEncoder never gets null for this
                                // value.
                                if (null == imprintListingID || imprintListingID.length() == 0) {
                                    imprintListingID = myImprint.getPhone();
                                }
                                if (null == imprintListingID) {
                                    imprintListingID = "";
                                }

                                // URLEncoder encodes a space as '+', which is rewritten to %20,
                                // e.g. "Main Street" becomes "Main+Street" and then
                                // "Main%20Street". Every value uses mEncodeCharsetName (Latin-1 by
                                // default), the same charset used to read the reply. The rating
                                // has one decimal, e.g. 4.5 gives "4.5".
                                String dataURL = String.format(Locale.getDefault(),
                                        "%s/write-review.php?pubid=%d&name=%s&phone=%s&reviewername=%s&email=%s&subject=%s&review=%s&rating=%.1f&city=%s",
                                        ReviewServerURL, PUB_ID,
                                        URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
                                        URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"),
                                        URLEncoder.encode(mRateUserEditText.getText().toString(), mEncodeCharsetName)
                                                .replaceAll("\\+", "%20"),
                                        URLEncoder.encode(mRateEmailEditText.getText().toString(), mEncodeCharsetName)
                                                .replaceAll("\\+", "%20"),
                                        URLEncoder.encode(mRateSummaryEditText.getText().toString(), mEncodeCharsetName)
                                                .replaceAll("\\+", "%20"),
                                        URLEncoder.encode(mRateReviewEditText.getText().toString(), mEncodeCharsetName)
                                                .replaceAll("\\+", "%20"),
                                        mRatingBar.getRating(),
                                        URLEncoder.encode(mRateCityEditText.getText().toString(), mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));

                                URL localUrl = new URL(dataURL);
                                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                                connection.setRequestMethod("GET");
                                connection.connect();

                                // The reply is a JSON object. Its "result" array supplies the
                                // message and its "status" reports the outcome. Any exception
                                // leaves returnCode at -1 and the message empty.
                                String result = IP_Methods.convertStreamToString(connection.getInputStream(), mEncodeCharsetName);
                                JSONObject jsonDictionary = new JSONObject(result);
                                JSONArray jsonArray = jsonDictionary.getJSONArray("result");
                                // Only the first entry of the result array is shown.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    alertReturnMessage = jsonArray.getString(0);
                                }

                                // Only a status of "success" (any case) sets returnCode to 0;
                                // anything else leaves -1.
                                if (jsonDictionary.getString("status").equalsIgnoreCase("success")) {
                                    returnCode = 0;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final int returnCodeFinal = returnCode;
                            final String alertReturnMessageFinal = alertReturnMessage;
                            // Views are touched only from mAppDataHandler's thread, so all UI
                            // updates after the request are posted there.
                            mAppDataHandler.post(new Runnable() {
                                public void run() {
                                    InputMethodManager inputMethodManager;
                                    mRateSendReviewButton.setVisibility(Button.VISIBLE);
                                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(mRateUserEditText.getWindowToken(), 0);
                                    inputMethodManager.hideSoftInputFromWindow(mRateEmailEditText.getWindowToken(), 0);
                                    inputMethodManager.hideSoftInputFromWindow(mRateCityEditText.getWindowToken(), 0);
                                    inputMethodManager.hideSoftInputFromWindow(mRateSummaryEditText.getWindowToken(), 0);
                                    inputMethodManager.hideSoftInputFromWindow(mRateReviewEditText.getWindowToken(), 0);

                                    // Scroll all the way to the top
                                    mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);

                                    // A dialog on a finishing activity would have no valid window,
                                    // so nothing is shown then.
                                    if (!isFinishing()) {
                                        AlertDialog my_alert = new AlertDialog.Builder(MainWithPagers.this).create();
                                        // The server's message wins; the built-in texts are used
                                        // only when it sent none.
                                        if (null != alertReturnMessageFinal && alertReturnMessageFinal.length() > 0) {
                                            my_alert.setMessage(alertReturnMessageFinal);
                                        } else {
                                            if (returnCodeFinal < 0) {
                                                my_alert.setMessage("Error in processing data. please try it again later.");
                                            } else {
                                                my_alert.setMessage("The review has been posted successfully!");
                                            }
                                        }
                                        my_alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        my_alert.show();
                                    }
                                }
                            });

                            Looper myLooper = Looper.myLooper();
                            Looper.loop();
                            myLooper.quit();
                        }
                    };
                    thread.start();
                } else {
                    AlertDialog alertEmptyDialog = new AlertDialog.Builder(MainWithPagers.this).create();
                    alertEmptyDialog
                            .setMessage("Rate, Name, Email, Subject and Review cannot be empty. please fill them all and send again.");
                    alertEmptyDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertEmptyDialog.show();
                }

            }
        });

        mRateSendReviewButton.setOnTouchListener(this);

        mImprintElementLayout = (LinearLayout) thirdPageView.findViewById(R.id.imprintElement_layout);
        mImprintDescriptionLayout = (LinearLayout) thirdPageView.findViewById(R.id.imprint_description_layout);
        mImprintReviewLayout = (LinearLayout) thirdPageView.findViewById(R.id.imprint_reviews_layout);
        mImprintReviewListLayout = (LinearLayout) thirdPageView.findViewById(R.id.imprint_reviews_List_layout);
        mImprintRecommendedLayout = (LinearLayout) thirdPageView.findViewById(R.id.imprint_recommended_layout);
        mImprintDetailLayout = (LinearLayout) thirdPageView.findViewById(R.id.detail_imprint_layout);

        mProfiletScrollView = (ScrollView) thirdPageView.findViewById(R.id.profileScrollView);

        mProfileFooterView = (RelativeLayout) thirdPageView.findViewById(R.id.footer_view);

        mSearchLocationTextView3 = (TextView) thirdPageView.findViewById(R.id.search_location);
        if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
            mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
        } else {
            mSearchLocationTextView3.setText(mSearchLocation);
        }

        detailHeaderView = (RelativeLayout) thirdPageView.findViewById(R.id.detail_imprint_headerview);
        detailTextView = (TextView) thirdPageView.findViewById(R.id.detail_textview);

        mProfileLeftHeaderLogo = (ImageView) thirdPageView.findViewById(R.id.left_header_logo);

        mProfilebackButton = (ImageView) thirdPageView.findViewById(R.id.profile_back_button);

        mProfilebackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
                            .setLabel("Profile Back button").build());
                }
                // Profile Back returns to the results page (screen 1).
                mPager.setCurrentScreen(1, true);
                mProgressbar.setVisibility(ProgressBar.INVISIBLE);
            }
        });

        mProfilebackButton.setOnTouchListener(this);

        try {
            if (mIsDrawableLeft) {
                mProfileLeftHeaderLogo.setVisibility(ImageView.VISIBLE);
                // The logo is looked up by resource name at run time; a missing resource is
                // caught.
                mProfileLeftHeaderLogo.setImageResource(IP_Methods.getResId(MainWithPagers.this, "drawable", "header_logo_left"));
            } else {
                mProfileLeftHeaderLogo.setVisibility(ImageView.GONE);
                // Resource 0 clears the image.
                mProfileLeftHeaderLogo.setImageResource(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        mMapButton = (ImageView) thirdPageView.findViewById(R.id.map_button);

        // The header drawable is loaded only when a top logo is used and the ID is positive. It
        // appears on the detail title in portrait only.
        if (mIsDrawableTop && headerDrawableTopID > 0) {
            headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
        }

        if (mIsDrawableTop) {
            mTopHeaderLogo.setVisibility(ImageView.VISIBLE);
            if (mIsSearchTopLogoShown) {
                mTopHeaderLogo2.setVisibility(ImageView.VISIBLE);
            } else {
                mTopHeaderLogo2.setVisibility(ImageView.GONE);
            }
        } else {
            mTopHeaderLogo.setVisibility(ImageView.GONE);
            mTopHeaderLogo2.setVisibility(ImageView.GONE);
        }

        if (mIsDrawableLeft) {
            mLeftHeaderLogo.setVisibility(ImageView.VISIBLE);
            mLeftHeaderLogo2.setVisibility(ImageView.VISIBLE);
        } else {
            mLeftHeaderLogo.setVisibility(ImageView.GONE);
            mLeftHeaderLogo2.setVisibility(ImageView.GONE);
        }

        if (mIsMicButtonShown) {
            mMapMicButton.setVisibility(ImageButton.VISIBLE);
            // Page two hides the mic for one specific package name when results open as a list.
            if (mIsFromListView && getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
                mMapMicButton2.setVisibility(ImageButton.GONE);
            } else {
                mMapMicButton2.setVisibility(ImageButton.VISIBLE);
            }

        } else {
            mMapMicButton.setVisibility(ImageButton.GONE);
            mMapMicButton2.setVisibility(ImageButton.GONE);
        }

        if (mIsPortrait) {
            detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
        } else {
            detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        resetFooterView();

    }

}
