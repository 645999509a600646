package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	// Google Analytics
    private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	
	/**
	 * Prefix for every preference key written here.
	 */
	public static String PROJECT_PREFIX;
	public static String mSearchLocation, mSearchKeyword = "";
	public static int mSortOptionIndex = 0;

	RelativeLayout mainShortcutView, shortcutFooterView, shortcutHeaderView;
	GridView shortcutGridView;
	ImageView mRelevanceSortButton, mDistanceSortButton, mAlphabeticalSortButton;
	SharedPreferences mAppPrefs;

	private int mGridItemSelectIndex = 0;

	private ClearableEditText mSearchKeyworkEditText2, mSearchKeyworkEditText;
	private TextView mSearchLocationTextView2;
	TextView mSearchLocationTextView3;
	private Button mSearchLocationButton, mSearchLocationButton2;
	private ClearableEditText mSearchLocationEditText, mSearchLocationEditText2;

	boolean hasSearchCityList = false;

	private TextView mSearchLocationTextView;

	private ScrollView mProfiletScrollView;

	private Handler mAppDataHandler;
	private boolean isFirstBound = true;
	private boolean isFirstTimeLoadMap = true;
	
	HorizontalPager mPager;

	private ListView imprintSearchListView;
	private LinearLayout mImprintDetailLayout;
	ProgressBar mProgressbar;
	private Spinner mImprintListSortSpinner;
	ArrayList<Imprint> mImprintList;

	private boolean mIsFromListView = true;
	/**
	 * -1 means no row is selected or flung to.
	 */
	int mSelectedImprintIndex = -1;
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	int loadingCategoryPageNumber = 0;

	// Initially set the flag as not retrieving data
	boolean isRetrievingData = false;

	private SurfaceView mBannerSurfView;

	private Imprint myImprint = null;

	ImageView mFirstPageIndicator, mSecondPageIndicator, mThirdPageIndicator;
	
	private boolean mShowPagerIndicator = false, mShowLocationButton_or_Label = false;	
	private boolean mAlwaysDefaultRelevance = false;
	
	/**
	 * Fades the shortcut views, copies the search state into the widgets of both pages, saves the
	 * keyword, and then runs the search.
	 */
	private Runnable mCameraScanUpdateTask = new Runnable() {
		public void run() {
			shortcutHeaderView.startAnimation(AnimationUtils.loadAnimation(
					MainWithPagers.this, R.anim.fade_out));
			shortcutFooterView.startAnimation(AnimationUtils.loadAnimation(
					MainWithPagers.this, R.anim.fade_out));
			mainShortcutView.startAnimation(AnimationUtils.loadAnimation(MainWithPagers.this, R.anim.fade_out));
			
			if (!hasSearchCityList) {
				mSearchLocationEditText.setText(mSearchLocation);
				mSearchLocationEditText2.setText(mSearchLocation);
			}

			// For this one location, the labels show a fixed alternate spelling. The edit texts
			// and the stored value keep mSearchLocation as it is.
			if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
				if (mShowLocationButton_or_Label) {
					mSearchLocationButton.setText("Hag\ufffdt\ufffda, GU");
					mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
				}
				else {
					mSearchLocationTextView.setText("Hag\ufffdt\ufffda, GU");
					mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
				}
				mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
			} else {
				if (mShowLocationButton_or_Label) {
					mSearchLocationButton.setText(mSearchLocation);
					mSearchLocationButton2.setText(mSearchLocation);
				}
				else {
					mSearchLocationTextView.setText(mSearchLocation);
					mSearchLocationTextView2.setText(mSearchLocation);
				}
				mSearchLocationTextView3.setText(mSearchLocation);
			}
			mSearchKeyworkEditText.setText(mSearchKeyword);
			mSearchKeyworkEditText2.setText(mSearchKeyword);
			
			SharedPreferences.Editor editor = mAppPrefs.edit();
			editor.putString(PROJECT_PREFIX + "SearchKeyword", mSearchKeyword);
			// commit writes synchronously, so the keyword is stored before the search starts.
			editor.commit();

			imprintSearchListView.setVisibility(View.VISIBLE);

			imprintSearch();
		}
	};

	/**
	 * Handles screen switches of the horizontal pager.
	 */
	@SuppressWarnings("deprecation")
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {

		@SuppressLint("NewApi")
		@Override
		public void onScreenSwitched(final int screen) 
		{
			// mTracker is only used when analytics is enabled. Otherwise it stays null.
			if (mEnableGoogleAnalytics)
	            mTracker.send(new HitBuilders.EventBuilder().setCategory("HorizontalPagers Category")
	                    .setAction("click").setLabel("Screen Switch").build());
			
			try {
				switch (screen) {
				case 0: // Main page
					if (mShowPagerIndicator) {
						mFirstPageIndicator.setImageResource(R.drawable.dot1);
						mSecondPageIndicator.setImageResource(R.drawable.dot2);
						mThirdPageIndicator.setImageResource(R.drawable.dot2);
					}

					mSearchKeyworkEditText.setText(mSearchKeyword);

					if (!hasSearchCityList) {
						// Only without a city list do the location edit texts carry the location,
						// so they are synced between the two pages only then.
						mSearchLocationEditText.setText(mSearchLocationEditText2.getText());
					}
					
					if (mShowLocationButton_or_Label)
						mSearchLocationButton.setText(mSearchLocationButton2.getText());
					else
						mSearchLocationTextView.setText(mSearchLocationTextView2.getText());
					
					shortcutGridView.setSelection(mGridItemSelectIndex);

					if (mAlwaysDefaultRelevance) {
						mRelevanceSortButton.setImageResource(R.drawable.sort_relevance);
						mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus);
						mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus);
						
						// setImageAlpha exists from API 16. Older devices use the deprecated
						// setAlpha(int). 255 is opaque and 128 is about half transparent.
						if (Build.VERSION.SDK_INT < 16) {
							mRelevanceSortButton.setAlpha(255);
							mDistanceSortButton.setAlpha(128);
							mAlphabeticalSortButton.setAlpha(128);
						}
						else {
							mRelevanceSortButton.setImageAlpha(255);
							mDistanceSortButton.setImageAlpha(128);
							mAlphabeticalSortButton.setImageAlpha(128);
						}

						mSortOptionIndex = 0;
						SharedPreferences.Editor editor = mAppPrefs.edit();
						editor.putInt(PROJECT_PREFIX + "SortOptionIndex", mSortOptionIndex);
						editor.commit();
						
						// Set before setSelection so that whatever reads the flag during the
						// spinner change sees it as true.
						isFirstBound = true;
						mImprintListSortSpinner.setSelection(mSortOptionIndex);
					}
					
					HideBannerCircularPost();
					resetFooterView();
					break;
					
				case 1: // Map page
					if (mBannerSurfView.getVisibility() == View.INVISIBLE)
						mBannerSurfView.setVisibility(View.VISIBLE);
					
					if (mShowPagerIndicator) {
						mFirstPageIndicator.setImageResource(R.drawable.dot2);
						mSecondPageIndicator.setImageResource(R.drawable.dot1);
						mThirdPageIndicator.setImageResource(R.drawable.dot2);
					}

					mSearchKeyworkEditText2.setText(mSearchKeyword);
					
					if (!hasSearchCityList) {
						mSearchLocationEditText2.setText(mSearchLocationEditText.getText());
					}
					
					if (mShowLocationButton_or_Label)
						mSearchLocationButton2.setText(mSearchLocationButton.getText());
					else
						mSearchLocationTextView2.setText(mSearchLocationTextView.getText());					
					mSearchLocationTextView3.setText(mSearchLocationTextView.getText());
					
					mImprintDetailLayout.setVisibility(View.INVISIBLE);
					// Leaving the profile clears both fling indexes, so the next visit picks its
					// imprint from the list again.
					mFlingImprintListIndex = -1;
					mFlingBannerListIndex = -1;
					
					ShowBannerCircularPost();

					resetMapFooterView();
					
					// The initial map search is posted only the first time the map page is shown.
					if (isFirstTimeLoadMap) {
						isFirstTimeLoadMap = false;
						
						mAppDataHandler.post(mInitialMapSearchTask);
					}
	
					break;
					
				case 2: // Profile page
					if (mBannerSurfView.getVisibility() == View.VISIBLE)
						mBannerSurfView.setVisibility(View.INVISIBLE);
					
					mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);

					// A banner fling index takes precedence over any list selection when the
					// profile page opens.
					if (mFlingBannerListIndex > -1) {
						searchImprintBanner(mFlingBannerListIndex);
					}else {
						if (myImprint != null && mSelectedImprintIndex == mFlingImprintListIndex) {
							if (mShowPagerIndicator) {
								mFirstPageIndicator.setImageResource(R.drawable.dot2);
								mSecondPageIndicator.setImageResource(R.drawable.dot2);
								mThirdPageIndicator.setImageResource(R.drawable.dot1);
							}
							
							mProgressbar.setVisibility(View.GONE);
							mImprintDetailLayout.setVisibility(View.VISIBLE);
							// Same imprint is still loaded and was reached from the same fling
							// index, so the detail view is shown again without refetching; this
							// return skips the rest of the case.
							return;
						}
						
						if (mIsFromListView) {
							if (mFlingImprintListIndex >= 0) {
								mSelectedImprintIndex = mFlingImprintListIndex;
							}else {
								// Nothing was flung to, so the first visible list row becomes the
								// selection.
								mFlingImprintListIndex = imprintSearchListView.getFirstVisiblePosition();
								mSelectedImprintIndex = mFlingImprintListIndex;
							}
						}

						if (mSelectedImprintIndex > -1 && mSelectedImprintIndex < mImprintList.size()) {
							if (mShowPagerIndicator) {
								mFirstPageIndicator.setImageResource(R.drawable.dot2);
								mSecondPageIndicator.setImageResource(R.drawable.dot2);
								mThirdPageIndicator.setImageResource(R.drawable.dot1);
							}
	
							final Imprint localImprint = mImprintList.get(mSelectedImprintIndex);
	
							// Reference comparison: the detail is already bound to this imprint.
							// While a fetch is still running, the progress bar is left as it is.
							if (localImprint == myImprint) {
								if (!isRetrievingData) {
									mProgressbar.setVisibility(View.GONE);
									mImprintDetailLayout.setVisibility(View.VISIBLE);
								}
							}
							else {
	
								myImprint = localImprint;
								
								HideBannerCircularPost();
								
								// The category page counter restarts for each newly selected
								// imprint before its list is fetched.
								loadingCategoryPageNumber = 0;
								searchImprintCategoryList();
							}
						}
						else
						{
							// No valid row to show, so the pager goes back to the map page.
							// Clearing this flag first means that page's handler will not post the
							// initial map search because of this bounce.
							isFirstTimeLoadMap = false;
							
							mPager.setCurrentScreen(1, true);
						}
					}
					break;
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
			catch (final OutOfMemoryError e)
			{
			    // Out of memory during a switch only triggers a collection. The switch is not
			    // retried.
			    System.gc();
			}
		}
	};

}
