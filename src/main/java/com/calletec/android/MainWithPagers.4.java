package com.calletec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.util.Locale;

/**
 * Map screen that waits for a location fix, hides the splash, and drives search, list and detail
 * screens through a horizontal pager.
 */
public class MainWithPagers extends MapActivity implements LocationListener,
	GestureDetector.OnGestureListener,View.OnTouchListener, ZoomButtonsController.OnZoomListener { 

	public static boolean mShowLocationAlert = true;

	/**
	 * Stored as integer degrees times 1,000,000. These static fields are shared by every instance
	 * of the activity.
	 */
	public static int mSearchHomeLocationLatitudeE6;

	public static int mSearchHomeLocationLongitudeE6;

	public static GeoPoint mGeoPoint_DefaultHomeLocation;

	public static GeoPoint mGeoPoint_SearchLocation;

	private GeoLocation ls_DefaultHomeLocation;

	private String PROJECT_TAG;

	private MapView imprintSearchMapView;

	HorizontalPager mPager;
	
	ProgressBar mProgressbar;

	RelativeLayout mSplashingLayout;

	private boolean mInitDebugSplashingScreen = false;

	private boolean mSplashProgressbarWhite = false;

	private boolean mHasWelcomeScreen = false;

	private boolean mHasRebrandScreen = false;

	private boolean mHasFirstWelcome = false;

	private ImageView mWelcomeImageView;

	private ImageView mRebrandImageView;

	public static String mDefaultHomeLocation;

	public static String mSearchHomeLocation;

	public static String mSearchLocation;

	public static String INIT_START_CITY;

	private double INIT_START_LAT;

	private double INIT_START_LNG;
	
	int mZoomLevel = 18;

	public static boolean mIsCurrentMode = false;

	private InfoPages_ViewFlipper imprintSearchViewFlipper;

	private ImageButton mMapFlipButton;

	private Button mSearchLocationButton;

	private Button mSearchLocationButton2;

	private TextView mSearchLocationTextView;

	private TextView mSearchLocationTextView2;

	private ClearableEditText mSearchLocationEditText;

	private ClearableEditText mSearchLocationEditText2;

	TextView mSearchLocationTextView3;

	int mPageSearchOptionType = 0;

	public static String mCountryIncluded = "US";

	public static String mSearchKeyword = "";
	
	boolean mHasHomeCityWhite = true;

	private boolean mIsFromListView = true;

	/**
	 * -1 means no selection.
	 */
	int mSelectedImprintIndex = -1;

	int mSelectAnnotationIndex = -1;

	int mFlingImprintListIndex = -1;

	boolean mIsBoxSearch = false;
	
	int loadingCategoryPageNumber = 0;
	
	boolean isRetrievingData = false;
	
	private boolean mIsFirstTimeLocationUpdate=false;
	
	int mLocationLoopNumber=0;

	private boolean mIsTabletApp = false;

	private boolean mShowLocationButton_or_Label=false;

	private boolean mHasWhiteButtonSet=false;

	private boolean mIsSearchLocationFixed=false;
	
	private Handler mAppDataHandler;
	
	AlertDialog locationAlertDialog,locationNoResultAlertDialog;

	final Runnable mInitialSearchTask = new Runnable() {

		public void run() {
			// Hands the orientation choice back to the system once the task runs.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			if (mShowLocationAlert && mIsCurrentMode) {

				if(!mIsFirstTimeLocationUpdate){
					//Get current location
					if (!locationAlertDialog.isShowing()) {
						// Dialogs are shown only while the activity is not finishing, because its
						// window may already be gone.
						if(!isFinishing()){
							locationAlertDialog.show();
						}
					}
					// The task reposts itself every 2000 ms while mLocationLoopNumber is below 10.
					// After 10 reposts (10 × 2000 ms, about 20 s) the next run dismisses the
					// waiting dialog and shows the no-result dialog instead.
					if(mLocationLoopNumber<10){
						mLocationLoopNumber++;
						mAppDataHandler.postDelayed(mInitialSearchTask, 2000);
					}else{
						//Already try 20s, still no location is found.
						if (locationAlertDialog.isShowing()) {
							locationAlertDialog.dismiss();
						}

						if (!locationNoResultAlertDialog.isShowing()) {
							if(!isFinishing()){
								locationNoResultAlertDialog.show();
							}
						}
					}
				}else{
					//Got Current Location, continue main screen
					Toast.makeText(MainWithPagers.this, R.string.CurrentLocationFound, Toast.LENGTH_SHORT).show();

					if (locationAlertDialog.isShowing()) {
						locationAlertDialog.dismiss();
					}

					if (locationNoResultAlertDialog.isShowing()) {
						locationNoResultAlertDialog.dismiss();
					}
					
		    		// This splash-hiding tree is repeated in the non-location branch below, so
		    		// keep both copies in step. A rebrand or welcome image keeps the splash
		    		// visible. Otherwise the splash is hidden unless mInitDebugSplashingScreen is
		    		// set.
		    		if(!mHasFirstWelcome){
		    			if(mHasRebrandScreen){
		    				mRebrandImageView.setVisibility(View.VISIBLE);
		    				mWelcomeImageView.setVisibility(View.GONE);
		    			}else{
		    				mRebrandImageView.setVisibility(View.GONE);
		    				if(mHasWelcomeScreen){
		    					mWelcomeImageView.setVisibility(View.VISIBLE);
		    				}else{
		    					mWelcomeImageView.setVisibility(View.GONE);
		    					if(!mInitDebugSplashingScreen){	
		    						if(mSplashProgressbarWhite){
		    							mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT,
		    									android.graphics.PorterDuff.Mode.SRC_ATOP);

		    							RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
		    							// A value of -1 is RelativeLayout.TRUE and 0 clears a
		    							// rule, so this moves the spinner from the bottom edge to
		    							// the centre with no bottom margin.
		    							lp1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		    							lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
		    							lp1.bottomMargin=0;
		    							// The edited params must be set back on the view for the
		    							// new rules to take effect.
		    							mProgressbar.setLayoutParams(lp1);
		    						}
		    						mSplashingLayout.setVisibility(View.GONE);
		    					}
		    				}
		    			}
		    		}else{
		    			mRebrandImageView.setVisibility(View.GONE);
		    			mWelcomeImageView.setVisibility(View.GONE);
		    			if(!mInitDebugSplashingScreen){	
		    				if(mSplashProgressbarWhite){
		    					mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT,
		    							android.graphics.PorterDuff.Mode.SRC_ATOP);

		    					RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
		    					lp1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		    					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
		    					lp1.bottomMargin=0;
		    					mProgressbar.setLayoutParams(lp1);
		    				}
		    				mSplashingLayout.setVisibility(View.GONE);
		    			}
		    		}

					mProgressbar.setVisibility(View.INVISIBLE);
				}
			} else {

	    		if(!mHasFirstWelcome){
	    			if(mHasRebrandScreen){
	    				mRebrandImageView.setVisibility(View.VISIBLE);
	    				mWelcomeImageView.setVisibility(View.GONE);
	    			}else{
	    				mRebrandImageView.setVisibility(View.GONE);
	    				if(mHasWelcomeScreen){
	    					mWelcomeImageView.setVisibility(View.VISIBLE);
	    				}else{
	    					mWelcomeImageView.setVisibility(View.GONE);
	    					if(!mInitDebugSplashingScreen){	
	    						if(mSplashProgressbarWhite){
	    							mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT,
	    									android.graphics.PorterDuff.Mode.SRC_ATOP);

	    							RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
	    							lp1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
	    							lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
	    							lp1.bottomMargin=0;
	    							mProgressbar.setLayoutParams(lp1);
	    						}
	    						mSplashingLayout.setVisibility(View.GONE);
	    					}
	    				}
	    			}
	    		}else{
	    			mRebrandImageView.setVisibility(View.GONE);
	    			mWelcomeImageView.setVisibility(View.GONE);
	    			if(!mInitDebugSplashingScreen){	
	    				if(mSplashProgressbarWhite){
	    					mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT,
	    							android.graphics.PorterDuff.Mode.SRC_ATOP);

	    					RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressbar.getLayoutParams();
	    					lp1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
	    					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
	    					lp1.bottomMargin=0;
	    					mProgressbar.setLayoutParams(lp1);
	    				}
	    				mSplashingLayout.setVisibility(View.GONE);
	    			}
	    		}

				mProgressbar.setVisibility(View.INVISIBLE);
			}

		}

	};
	
	private Imprint myImprint = null;	

	final Runnable mImprintBannerFinishUpdateResults = new Runnable() {
		public void run() {
			isRetrievingData = false;
			// -1 means nothing is selected. All three indices are cleared before the next screen
			// opens.
			mSelectedImprintIndex = -1;
			mFlingImprintListIndex = -1;
			mSelectAnnotationIndex = -1;

			HideBannerCircularPost();

			if (mIsTabletApp) {

				// E6 fields hold degrees times 1,000,000, so 45500000 / 1E6 gives 45.5.
				GeoLocation ls_SearchHomeLocation = new GeoLocation(mSearchHomeLocation, mSearchHomeLocationLatitudeE6 / 1E6,
						mSearchHomeLocationLongitudeE6 / 1E6);

				GeoLocation ls_SearchLocation = new GeoLocation(mSearchLocation, mGeoPoint_SearchLocation.getLatitudeE6() / 1E6,
						mGeoPoint_SearchLocation.getLongitudeE6() / 1E6);

				Intent mainActivity = new Intent(MainWithPagers.this, ImprintProfileTabActivity.class);

				// myImprint starts as null and must be set before this tablet branch runs.
				Bundle b = myImprint.toBundle();

				b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", ls_DefaultHomeLocation);
				
				// With a fixed search location, the default home location is passed as the search
				// home.
				if(mIsSearchLocationFixed)
					b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_DefaultHomeLocation);
				else
					b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);
				b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);
				b.putString(PROJECT_TAG + "_SearchKeyword", mSearchKeyword);
				b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(myImprint.getName()));
				b.putInt("PageSearchType", mPageSearchOptionType);
				b.putBoolean(PROJECT_TAG+"_CurrentMode", mIsCurrentMode);					
				b.putBoolean("has_city_white", mHasHomeCityWhite);

				mainActivity.putExtras(b);
				// Request code 9012 tells this result apart from the voice request (1234).
				startActivityForResult(mainActivity, 9012);
			} else {

				// The category page counter is reset so the list loads from its first page.
				loadingCategoryPageNumber = 0;
				searchImprintCategoryList();

				mPager.setCurrentScreen(2, true);
			}

			mProgressbar.setVisibility(View.INVISIBLE);

		}
	};

	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
		public void run() {
			// Clears the busy flag before the detail view is built from the loaded list.
			isRetrievingData = false;
			initImprintDetail();
		}
	};

	final Runnable mInitialMapSearchTask = new Runnable() {

		public void run() {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			imprintSearchMapView.invalidate();

			// mSearchLocation must be non-null here. For this one location only the displayed text
			// differs, and the stored value is left as is.
			if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
				if(mShowLocationButton_or_Label)
					mSearchLocationButton2.setText(mSearchLocation);
				else
					mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
				mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
			} else {
				if(mShowLocationButton_or_Label)
					mSearchLocationButton2.setText(mSearchLocation);
				else
					mSearchLocationTextView2.setText(mSearchLocation);
				mSearchLocationTextView3.setText(mSearchLocation);
			}

			// The zoom is reset to the same level the field starts at.
			mZoomLevel=18;
			imprintSearchMapView.getController().setZoom(mZoomLevel); 

			// The map centres on the default home only when the location is fixed and centring on
			// the user is enabled. In every other case it centres on the search location.
			if(mIsSearchLocationFixed && mIsCenterOnUserlocation)
				imprintSearchMapView.getController().setCenter(mGeoPoint_DefaultHomeLocation);
			else 
				imprintSearchMapView.getController().setCenter(mGeoPoint_SearchLocation);

			mIsBoxSearch = false;

			try {
				if (mIsFromListView) {

					if(mPageSearchOptionType!=0 && mHasWhiteButtonSet){
						if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
							mMapFlipButton.setImageResource(R.drawable.map_white);
						else
							mMapFlipButton.setImageResource(R.drawable.map_flip_globe_white);
					}else{
						if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
							mMapFlipButton.setImageResource(R.drawable.map);
						else
							mMapFlipButton.setImageResource(R.drawable.map_flip_globe);
					}

					// The flipper advances only from child 0, so repeated runs do not step past
					// the intended child.
					if (imprintSearchViewFlipper.getDisplayedChild() == 0){
						imprintSearchViewFlipper.showNext();
					}
				} else {

					if(mPageSearchOptionType!=0 && mHasWhiteButtonSet)
						mMapFlipButton.setImageResource(R.drawable.map_flip_white);
					else
						mMapFlipButton.setImageResource(R.drawable.map_flip);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			// The search runs whether or not the icon update succeeded.
			searchImprintResult();
		}

	};
	
	final Runnable mVoiceRecognitionTask = new Runnable() {
		public void run() {

			HideBannerCircularPost();

			String defaultKeywordValue = "Restaurants";

			// Both the country name and the two-letter code select the Spanish example.
			if (mCountryIncluded.equalsIgnoreCase("chile") || mCountryIncluded.equalsIgnoreCase("CL"))
				defaultKeywordValue = "Restaurantes";

			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// The keyword and start city are used only in the prompt text, not as search input.
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s in %s", defaultKeywordValue, INIT_START_CITY));
			startActivityForResult(intent, 1234);

			mProgressbar.setVisibility(View.INVISIBLE);

		}
	};	

	private Runnable mLocationChangeUpdateTask = new Runnable() {
		public void run() {

			if (mIsSearchLocationFixed) {
				// In fixed mode the search and home location both come from the start city.
				// Otherwise both are copied from the default home location.
				mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
				// The cast truncates toward zero, so 45.5000009 becomes 45500000.
				mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E6);
				mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E6);
				mGeoPoint_SearchLocation = new GeoPoint((int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
			} else {
				mSearchLocation = mSearchHomeLocation = mDefaultHomeLocation;
				mSearchHomeLocationLatitudeE6 = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				mSearchHomeLocationLongitudeE6 = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
				mGeoPoint_SearchLocation = new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6());
			}
			
			// Edit fields show the home location. Buttons or labels show the search location,
			// depending on mShowLocationButton_or_Label.
			mSearchLocationEditText.setText(mSearchHomeLocation);	
			mSearchLocationEditText2.setText(mSearchHomeLocation);	
			if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
				if(mShowLocationButton_or_Label){
					mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
					mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
				}else{
					mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
					mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
				}
				mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
			} else {
				if(mShowLocationButton_or_Label){
					mSearchLocationButton.setText(mSearchLocation);
					mSearchLocationButton2.setText(mSearchLocation);
				}else{
					mSearchLocationTextView.setText(mSearchLocation);
					mSearchLocationTextView2.setText(mSearchLocation);
				}
				mSearchLocationTextView3.setText(mSearchLocation);
			}

		}
	};

	boolean mIsCenterOnUserlocation=true;

}
