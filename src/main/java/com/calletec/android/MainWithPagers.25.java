package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	private Tracker mTracker = null;

	private boolean mEnableGoogleAnalytics = false;
	private boolean mSplashProgressbarWhite = false;
	private boolean mHasFirstWelcome = false;
	private boolean mInitDebugSplashingScreen = false;
	SharedPreferences mAppPrefs;
	private ImageView mRebrandImageView;
	private ImageView mWelcomeImageView;
	RelativeLayout mSplashingLayout;

	public static String mSearchKeyword = "";
	public static int mSortOptionIndex = 0;
	public static boolean mExcludeLatitudeLongitudeSearch = false;
	private double INIT_START_LAT;
	private double INIT_START_LNG;

	String[] mImageButtonDisplayTextList;
	String[] mImageButtonSearchTextList;
	String[] mImageButtonSourceList;

	private boolean mIsCameraProfile = false;

	private GestureDetector mGestureDetector;
	public static String PROJECT_PREFIX;

	public static GeoPoint mGeoPoint_SearchLocation;
	GeoPoint mBottomLeftGeoPoint;
	GeoPoint mTopRightGeoPoint;

	AlertDialog internetConnectionAlertDialog;
	HorizontalPager mPager;
	ProgressBar mProgressbar;

	ImageView mRelevanceSortButton;
	ImageView mDistanceSortButton;
	ImageView mAlphabeticalSortButton;

	private ClearableEditText mSearchKeyworkEditText;
	private ClearableEditText mSearchLocationEditText;
	private ClearableEditText mSearchKeyworkEditText2;
	private ClearableEditText mSearchLocationEditText2;

	private LinearLayout mImprintDetailLayout;

	
	int mZoomLevel = 18;

	private ArrayList<GeoLocation> mSearchCityList;
	boolean hasSearchCityList = false;
	
	////////////// MAP CONTROLS /////////////////////////////////////
	private MapView imprintSearchMapView;
	private MapController mc;
	private boolean isFirstBound = true;
	private boolean isFirstTimeLoadMap = true;
	private boolean isChange;
	
	
	private Spinner mImprintListSortSpinner;
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	boolean mIsBoxSearch = false;
	private boolean mAlwaysDefaultRelevance = false;
	private boolean mIsSearchLocationFixed = false;

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mSearchKeyworkEditText2.getWindowToken(), 0);
		// When a city list exists, the location fields are not among those whose keyboard is
		// hidden here.
		if (!hasSearchCityList) {
			imm.hideSoftInputFromWindow(mSearchLocationEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mSearchLocationEditText2.getWindowToken(), 0);
		}
	}
	
	
	private void initShortcuts() {
		String[] mTempShortcutsArray = getApplication().getResources().getStringArray(R.array.shortcutIcons);
		// An empty resource array leaves the three shortcut arrays as they were.
		if(mTempShortcutsArray==null || mTempShortcutsArray.length == 0){
			return;
		}
		mImageButtonDisplayTextList = new String[mTempShortcutsArray.length];
		mImageButtonSearchTextList = new String[mTempShortcutsArray.length];
		mImageButtonSourceList = new String[mTempShortcutsArray.length];

		for (int i=0; i < mTempShortcutsArray.length; i++) {
			// Each entry must hold at least three fields split on '@' or ';', such as
			// "Pizza@pizza;icon" for display text, search text and image source.
			String[] shortcutInfo = mTempShortcutsArray[i].split("[@;]");
			mImageButtonDisplayTextList[i] = shortcutInfo[0].trim();
			mImageButtonSearchTextList[i] = shortcutInfo[1].trim();
			mImageButtonSourceList[i] = shortcutInfo[2].trim();
		}
	}


	private void createSearchCityList() {
		// The flag is cleared first so that an empty array or a parse failure leaves it false.
		hasSearchCityList = false;
		mSearchCityList = new ArrayList<GeoLocation>();
		String[] mTempGeoLocationArray = getApplication().getResources().getStringArray(R.array.citysearchlist);
		if(mTempGeoLocationArray==null || mTempGeoLocationArray.length == 0){
			return;
		}
		String cityStateName = "";
		double cityLatitude = 0d;
		double cityLongitude = 0d;
		for (int i=0; i < mTempGeoLocationArray.length; i++) {
			String[] shortcutInfo = mTempGeoLocationArray[i].split("[@;]");
			cityStateName = shortcutInfo[0].trim();
			cityLatitude = Double.parseDouble(shortcutInfo[1].trim());
			cityLongitude = Double.parseDouble(shortcutInfo[2].trim());
			mSearchCityList.add(new GeoLocation(cityStateName, cityLatitude, cityLongitude));
		}
		if (mSearchCityList != null && mSearchCityList.size() > 0) {
			hasSearchCityList = true;
		}
	}
	
	
	@SuppressLint("NewApi") 
	private void imprintSearch() {
		// Offline, the search stops after showing the connection dialog once and hiding the
		// progress bar.
		if (!checkInternetConnection()) {
			try {
				if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
					internetConnectionAlertDialog.show();
				}
			} catch (Exception e) {}
			mProgressbar.setVisibility(View.INVISIBLE);
			return;
		}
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
			// setImageAlpha exists only from API 16, so older versions use setAlpha.
			if(Build.VERSION.SDK_INT < 16) {
				mRelevanceSortButton.setAlpha(255);
				mDistanceSortButton.setAlpha(128);
				mAlphabeticalSortButton.setAlpha(128);
		    } else {
		    	mRelevanceSortButton.setImageAlpha(255);
		    	mDistanceSortButton.setImageAlpha(128);
		    	mAlphabeticalSortButton.setImageAlpha(128);
		    }
		    // relevance sort
		    mSortOptionIndex = 0;
			SharedPreferences.Editor prefEdit1 = mAppPrefs.edit();
		    prefEdit1.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
			// The forced relevance sort is saved so later runs start with index 0.
			prefEdit1.commit();
		    isFirstBound = true;
			mImprintListSortSpinner.setSelection(mSortOptionIndex);
		}

		isChange = true;
		resetFooterView();

		mSearchKeyword = mSearchKeyworkEditText.getText().toString().trim();
		if(mSearchKeyword == null || mSearchKeyword.length() == 0) {
			if (!isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(MainWithPagers.this).create();

				alertDialog.setTitle(R.string.NoSearchTermEntered);
				alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			// An empty keyword also clears the camera-profile mode.
			mIsCameraProfile = false;
		}else {
			if (mIsCameraProfile) {
				// relevance sort
				mSortOptionIndex = 0;
			    isFirstBound = true;
				mImprintListSortSpinner.setSelection(mSortOptionIndex);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				// The fade-in starts after a one-second delay.
				animation.setStartOffset(1000);
				mImprintDetailLayout.startAnimation(animation);
				mImprintDetailLayout.setVisibility(View.INVISIBLE);
				mFlingImprintListIndex = -1;
				mFlingBannerListIndex = -1;
				searchImprintResult();
			}else {
				SharedPreferences.Editor prefEdit = mAppPrefs.edit();
			    // Outside camera-profile mode, the keyword is saved and the pager moves to screen
			    // 1 instead of searching here.
			    prefEdit.putString(PROJECT_PREFIX + "SearchKeyword", mSearchKeyword);
				prefEdit.commit();
				isFirstTimeLoadMap = true;
				mPager.setCurrentScreen(1, true);
			}
		}
	}


	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean isHandled = false;

		try {
			// A vertical drift over 250 pixels is not treated as a horizontal swipe.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				// 250 means it has to be significant vertical
				// displacement
				return false;
			}
			///////////////// WELCOME SCREEN /////////////////////////

			// right to left swipe
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				if(mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("GestureDetectors Category")
					.setAction("OnFling")
					.setLabel("Right to Left")
					.build());
				}

				// The welcome flow takes two swipes: the first swaps the rebrand image for the
				// welcome image, and the second hides it, saves HasFirstWelcome so it is not shown
				// again, and closes the splash unless the debug splash is on.
				if (!mHasFirstWelcome) {
					if (mRebrandImageView.getVisibility() == View.VISIBLE) {
						mRebrandImageView.setVisibility(View.GONE);
						mWelcomeImageView.setVisibility(View.VISIBLE);
						isHandled = true;
					} else {
						mWelcomeImageView.setVisibility(View.GONE);
						mHasFirstWelcome = true;
						SharedPreferences.Editor prefEdit = mAppPrefs.edit();
						prefEdit.putBoolean(PROJECT_PREFIX + "HasFirstWelcome", mHasFirstWelcome);
						prefEdit.commit();
						if (!mInitDebugSplashingScreen) {
							if (mSplashProgressbarWhite) {
								// With a white splash progress bar, the bar is made transparent
								// and moved from the bottom to the centre before the splash is
								// hidden.
								mProgressbar.getIndeterminateDrawable().setColorFilter(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
								lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
								lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
								lp.bottomMargin = 0;
								mProgressbar.setLayoutParams(lp);
							}
							mSplashingLayout.setVisibility(View.GONE);
						}
						isHandled = true;
					}
				}

			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
			} else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 200) {
			} else if (e2.getY() - e1.getY() > 120) {
			} else {
			}
		}catch (Exception e){}

		// Any exception above is swallowed, and the fling is then reported as not handled.
		return isHandled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(	MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The banner index is reset on every touch, but the imprint index keeps its last value
		// when the view carries no "q" tag.
		mFlingBannerListIndex = -1;
		
		Object obj = v.getTag(R.id.tag_touch);
		Object obj2 = v.getTag(R.id.tag_banner_touch);

		if (obj != null) {
			if (obj.toString().startsWith("q")) {
				// Tags take the form of a prefix letter plus a decimal index, so "q3" gives 3; the
				// suffix must parse as an int.
				mFlingImprintListIndex = Integer.parseInt(obj.toString().substring(1));
			}
		}else if (obj2 != null) {
			if (obj2.toString().startsWith("b")) {
				mFlingBannerListIndex = Integer.parseInt(obj2.toString().substring(1));
			}	
		}


		return mGestureDetector.onTouchEvent(event);

	}


	private boolean checkInternetConnection() {
		boolean hasInternet = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// A network counts only when it is both available and connected; a null from the
			// manager yields false.
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
				hasInternet = true;
		} catch (NullPointerException ex) {
		}
		return hasInternet;
	}


	/**
	 * MapActivity requires this method; no route is ever drawn here.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onZoom(boolean zoomIn) {
		if(mEnableGoogleAnalytics) {
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("Maps Category")
			.setAction("click")
			.setLabel("Map Zoom")
			.build());
		}
		if (zoomIn) {
			mc.zoomIn();
			// mZoomLevel is counted here by hand and is never read back from the map, so it stays
			// in step only if every zoom passes through this method.
			mZoomLevel ++;
		}else {
			mc.zoomOut();
			mZoomLevel --;
		}
		// Zooming starts a bounding-box search of the visible map unless latitude/longitude search
		// is excluded.
		if (!mExcludeLatitudeLongitudeSearch) {
			GeoPoint centreGeoPoint = imprintSearchMapView.getMapCenter();
			double centreLatitude = centreGeoPoint.getLatitudeE6();
			double centreLongitude = centreGeoPoint.getLongitudeE6();
			
			mIsBoxSearch = true;

			if (!mIsSearchLocationFixed) {
				mGeoPoint_SearchLocation = centreGeoPoint;
			}else {
				// A fixed search location always points at the start coordinates in microdegrees:
				// 40.5 becomes 40,500,000.
				mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT * 1E6), (int)(INIT_START_LNG * 1E6));
			}
			
			// Map spans are in microdegrees, so the box is the centre plus or minus half the span:
			// a centre latitude of 40,000,000 with a span of 2,000,000 gives 39,000,000 to
			// 41,000,000.
			mBottomLeftGeoPoint = new GeoPoint((int)(centreLatitude - imprintSearchMapView.getLatitudeSpan()/2.0), (int)(centreLongitude - imprintSearchMapView.getLongitudeSpan()/2.0));
			mTopRightGeoPoint = new GeoPoint((int)(centreLatitude + imprintSearchMapView.getLatitudeSpan()/2.0), (int)(centreLongitude + imprintSearchMapView.getLongitudeSpan()/2.0));
			
			searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
		}
	}
	
	
}
