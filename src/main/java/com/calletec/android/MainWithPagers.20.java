package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements
	LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	
	// A reference point for some of the application preferences
	public static String PROJECT_PREFIX;
	
	/**
	 * Index 1 is the sort option that unfixes the map's box boundary.
	 */
	public static int mSortOptionIndex = 0;

	/**
	 * Shared by all instances. Reset to false and stored whenever a location search opens or
	 * closes.
	 */
	public static boolean mIsCurrentMode = false;
	
	private ListView mLocationListView;
	private ArrayList<GeoLocation> mSearchCityList;
	
	// Simple class that actually handle the pagers
	HorizontalPager mPager;
	
	
	/* Search Page Refs */
	 
	RelativeLayout mainShortcutView;
	RelativeLayout mSearchLocationContainer2;
	LinearLayout mainKeywordView2;
	private ClearableEditText mSearchLocationEditText2;
	private ClearableEditText mSearchKeyworkEditText2;	
	
	private ListView mLocationListView2;
	private MapView imprintSearchMapView;
	private ListView imprintSearchListView;	
	private InfoPages_ViewFlipper imprintSearchViewFlipper;
	
	
	/* Header and footer refs */
	RelativeLayout shortcutFooterView;
	RelativeLayout shortcutSubHeaderView;
	
	RelativeLayout mapFooterView;
	RelativeLayout mapSubHeaderView;

	RelativeLayout textInputHintLayout2;
	
	ArrayList<Imprint> mImprintList;

	SharedPreferences mAppPrefs;
	
	RelativeLayout mEditSearchLocationContainer2;
	
	private ImageButton mSearchCloseButton;
	private ImageButton mSearchCloseButton2;
	private ImageButton mMapChangeButton;
	private ImageButton mMapChangeButton2;
	private SurfaceView mBannerSurfView;
	
	private ImageButton mMapFlipButton;
	
	private ImageButton mHomeButton2;
	int mPageSearchOptionType = 0;
	
	private boolean mIsFromListView = true;
	int mSelectedImprintIndex = -1;
	
	private boolean mIsPortrait = true;
	
	private boolean mShowFooterView = false;	
	private boolean mShowNNFooterBar = false;
	
	private boolean mHasWhiteButtonSet = false;
	
	private boolean mIsSearchLocationFixed = false;
	
	private boolean isChange;
	
	private Handler mAppDataHandler;
	
	/**
	 * Only acts while the search location is not fixed. When it is fixed, neither the preference
	 * nor isChange changes.
	 */
	private void changeSearchListLocation(){		
		if (!mIsSearchLocationFixed){
			mIsCurrentMode = false;
			
			// The mode is stored under the prefixed key on both the open and the close path.
			// commit() writes synchronously before any view changes.
			SharedPreferences.Editor editor = mAppPrefs.edit();
			editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);
			editor.commit();
			
			// isChange flips on every call. True means the location list is closed and this call
			// opens it; false means it closes it. Calls must stay paired, or the buttons and the
			// pager flag go out of step.
			if(isChange == true){
				isChange = false;
				mMapChangeButton.setVisibility(View.INVISIBLE);
				mSearchCloseButton.setVisibility(View.VISIBLE);
				// Stays false while the location list is open and is set back to true when it
				// closes.
				mPager.mInterceptHorizontalScrolling = false;
				mLocationListView.setVisibility(View.VISIBLE);
						
				if (mShowFooterView) {
					shortcutFooterView.setVisibility(View.VISIBLE);
				}
							
				mainShortcutView.setVisibility(View.GONE);

				/* Clear Keyword */
				resetKeywordEdit();
				
				/* If in portrait mode, change the footer layout.  No need to do this in landscape, it stays the same */
				if (mIsPortrait){
					
					//Align the footer with the bottom of the header, remove the other rules
					
					RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) shortcutFooterView.getLayoutParams();
					
					// RelativeLayout treats an anchor of 0 as removing that rule. The
					// parent-bottom and parent-top rules must go, or they fight with aligning to
					// the header's bottom edge. The edited params only take effect once they are
					// set back on the view.
					lp1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
					
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					lp1.addRule(RelativeLayout.RIGHT_OF, 0);
						
					shortcutFooterView.setLayoutParams(lp1);
					
					// If loading the background fails, including running out of memory, the footer
					// keeps its previous background and the layout change still stands.
					try {
						shortcutFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
					
					shortcutSubHeaderView.setVisibility(View.INVISIBLE);
					
				}
				
				// The adapter is also the item-click listener. It is rebuilt from mSearchCityList
				// each time the list opens, so it shows the current city list.
				GeoLocationAdapter gla = new GeoLocationAdapter(mSearchCityList);
				
				mLocationListView.setOnItemClickListener(gla);
				mLocationListView.setAdapter(gla);

				// Setting a listener replaces any earlier one, leaving this list with empty scroll
				// callbacks.
				mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				}
				});
			}else{
				isChange = true;
				mMapChangeButton.setVisibility(View.VISIBLE);
				mSearchCloseButton.setVisibility(View.INVISIBLE);
				mPager.mInterceptHorizontalScrolling = true;
				
				resetFooterView();
				
			}
		}	
	}
	
	
	
	/**
	 * Same open/close toggle as changeSearchListLocation, but with no fixed-location check. It
	 * opens a location edit field instead of only the list.
	 */
	private void changeSearchLocation2(){
		mIsCurrentMode = false;
		
		SharedPreferences.Editor editor = mAppPrefs.edit();
		editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);
		editor.commit();
		
		if(isChange == true){
			isChange = false;
			
			if(mBannerSurfView.getVisibility() == View.VISIBLE)
				mBannerSurfView.setVisibility(View.INVISIBLE);
			
			
			mPager.mInterceptHorizontalScrolling = false;
						
			HideBannerCircularPost();
		
			
			mSearchLocationContainer2.setVisibility(View.INVISIBLE);
			
			if (mShowNNFooterBar){
				textInputHintLayout2.setVisibility(View.INVISIBLE);
			}
			
			mHomeButton2.setVisibility(View.GONE);
				
			mLocationListView2.setVisibility(View.VISIBLE);
			
			// The list is shown but takes no input while the edit field is in use.
			mLocationListView2.setEnabled(false);
		
			imprintSearchViewFlipper.setVisibility(View.INVISIBLE);

			/*
			 * Show footer bar
			 */

			if (mShowFooterView)
			{
				mapFooterView.setVisibility(View.VISIBLE);
			}				
			
			/* Clear Keyword */
			resetKeywordEdit();
			
			/* If in portrait mode, change the footer layout.  No need to do this in landscape, it stays the same */
			if (mIsPortrait){
					//Align the footer with the bottom of the header, remove the other rules
					RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) mapFooterView.getLayoutParams();
					// Every placement rule is cleared before ALIGN_BOTTOM is set, so only the
					// header alignment positions the footer. The height is reset too, since the
					// other layout may have fixed it.
					lpFooterview.addRule(RelativeLayout.ABOVE, 0);
					lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mapFooterView.setLayoutParams(lpFooterview);
					try {
						mapFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
					
					mapSubHeaderView.setVisibility(View.INVISIBLE);
			}
			
			mEditSearchLocationContainer2.setVisibility(View.VISIBLE);
										
			// Runs later on the handler's thread, after this method has finished laying out the
			// edit view.
			mAppDataHandler.post(mLocationThreadRetrieveUpdateTask2);
				
			// Focus and select-all come before the keyboard is forced open, so typing replaces the
			// current location text.
			mSearchLocationEditText2.requestFocus();
			mSearchLocationEditText2.selectAll();
				
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				
			inputMethodManager.showSoftInput(mSearchLocationEditText2, InputMethodManager.SHOW_FORCED);
			
		}else{
			isChange = true;
			
			if(mBannerSurfView.getVisibility() == View.INVISIBLE)
				mBannerSurfView.setVisibility(View.VISIBLE);
			
			mPager.mInterceptHorizontalScrolling = true;
			
			ShowBannerCircularPost();
			
			resetMapFooterView();

			// On close, the footer is restored before the search type is toggled.
			toggleSearchType();
			
		}
	}
	
	/**
	 * Toggle like changeSearchLocation2, but it opens the city list with the close button instead
	 * of the edit field.
	 */
	private void changeSearchListLocation2(){
		mIsCurrentMode = false;
		
		SharedPreferences.Editor editor = mAppPrefs.edit();
		editor.putBoolean(PROJECT_PREFIX + "IsCurrentMode", mIsCurrentMode);
		editor.commit();
		
		if(isChange == true){
			isChange = false;
			
			if(mBannerSurfView.getVisibility() == View.VISIBLE)
				mBannerSurfView.setVisibility(View.INVISIBLE);
			
			
			mMapChangeButton2.setVisibility(View.INVISIBLE);
			mSearchCloseButton2.setVisibility(View.VISIBLE);
			
			mPager.mInterceptHorizontalScrolling = false;
						
			HideBannerCircularPost();
		
			mLocationListView2.setVisibility(View.VISIBLE);
		
			imprintSearchViewFlipper.setVisibility(View.INVISIBLE);

			/*
			 * Show footer bar
			 */

			if (mShowFooterView)
			{
				mapFooterView.setVisibility(View.VISIBLE);
			}				
			
			/* Clear Keyword */
			resetKeywordEdit();
			
			/* If in portrait mode, change the footer layout.  No need to do this in landscape, it stays the same */
			if (mIsPortrait){
					//Align the footer with the bottom of the header, remove the other rules
					RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) mapFooterView.getLayoutParams();
					lpFooterview.addRule(RelativeLayout.ABOVE, 0);
					lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mapFooterView.setLayoutParams(lpFooterview);
					try {
						mapFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
					
					mapSubHeaderView.setVisibility(View.INVISIBLE);
			}
			
			GeoLocationAdapter gla = new GeoLocationAdapter(mSearchCityList);
			
			mLocationListView2.setOnItemClickListener(gla);
			mLocationListView2.setAdapter(gla);
			
			mLocationListView2.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

		}else{
			isChange = true;
			
			if(mBannerSurfView.getVisibility() == View.INVISIBLE)
				mBannerSurfView.setVisibility(View.VISIBLE);
			mMapChangeButton2.setVisibility(View.VISIBLE);
			mSearchCloseButton2.setVisibility(View.INVISIBLE);
			mPager.mInterceptHorizontalScrolling = true;

			ShowBannerCircularPost();
			
			resetMapFooterView();
			
			toggleSearchType();
		}
	}
	
	/**
	 * Flips between the result list and the map. mIsFromListView is read before the flip and
	 * inverted after it. True means the map is about to be shown and its annotations are built.
	 * False means the list returns with the selected row restored.
	 */
	private void mapViewFlipClick(View view){
		try{
			try{
				mSearchKeyworkEditText2.clearFocus();			
				imprintSearchViewFlipper.setVisibility(View.VISIBLE);
				mainKeywordView2.setVisibility(View.INVISIBLE);
				
				if (mShowFooterView)
				{
					mapFooterView.setVisibility(View.VISIBLE);
				}else{
					mapFooterView.setVisibility(View.GONE);
				}
				
	
				imprintSearchMapView.invalidate();
				
				
				hideKeyboard();
				
				imprintSearchViewFlipper.showNext();
								
				if (!mIsFromListView){
					if ((mPageSearchOptionType != 0) && mHasWhiteButtonSet){
						if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
							mMapFlipButton.setImageResource(R.drawable.map_white);
						}else{
							mMapFlipButton.setImageResource(R.drawable.map_flip_globe_white);
						}
					}else{
						if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
							mMapFlipButton.setImageResource(R.drawable.map);
						}else{
							mMapFlipButton.setImageResource(R.drawable.map_flip_globe);
						}
					}
					
					// -1 means no result is selected, so the list keeps its position.
					if (mSelectedImprintIndex > -1){
						imprintSearchListView.setSelection(mSelectedImprintIndex);
					}
					
				}else{
					if ((mPageSearchOptionType != 0) && mHasWhiteButtonSet){
						mMapFlipButton.setImageResource(R.drawable.map_flip_white);
					}else{
						mMapFlipButton.setImageResource(R.drawable.map_flip);
					}
					
					boolean isBoxBoundaryFixed = true;
					// Sort option 1 passes an unfixed box boundary; every other option keeps it
					// fixed.
					if (1 == mSortOptionIndex){
						isBoxBoundaryFixed = false;
					}
					setupMapAnnotation(mImprintList, mSelectedImprintIndex, isBoxBoundaryFixed);				
	
				}
				
				
				mIsFromListView = !mIsFromListView;
				
				// The new side is stored, so later reads of the prefixed key see which view is
				// showing.
				SharedPreferences.Editor editor = mAppPrefs.edit();
				editor.putBoolean(PROJECT_PREFIX + "IsFromListView", mIsFromListView);
				editor.commit();
				

				resetMapFooterView();			
							
				// After the toggle, true means the list is now showing. The alert appears only
				// there, and only for a null or empty result list.
				if (mIsFromListView){
					// Show alert when there's no listings returned for the searching result
				
					if (mImprintList == null || mImprintList.size() == 0) {
						
						int alertSearchTitleID = R.string.NoSearchResults;
						String searchKeyword = mSearchKeyworkEditText2.getText().toString().trim();
						
						// An empty keyword changes the title to say that no term was entered.
						// Otherwise the title reports no results.
						if ((searchKeyword == null) || (searchKeyword.length() == 0)){
							alertSearchTitleID = R.string.NoSearchTermEntered;
						}
						
						// A dialog is not attached to an activity that is already finishing.
						if (!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setTitle(alertSearchTitleID);
							alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
					}
			
				}
			} catch (Exception e) {
        }
		} catch (OutOfMemoryError e) {
			System.gc();
		}		
	}
	
	/**
	 * Unlike mapViewFlipClick, this neither flips the flipper nor toggles or stores
	 * mIsFromListView. It always rebuilds the annotations and alerts on an empty result list.
	 */
	private void mapAnnotationFlipClick(){
		try{
			mSearchKeyworkEditText2.clearFocus();			
			imprintSearchViewFlipper.setVisibility(View.VISIBLE);
			mainKeywordView2.setVisibility(View.INVISIBLE);
			
			if (mShowFooterView)
			{
				mapFooterView.setVisibility(View.VISIBLE);
			}else{
				mapFooterView.setVisibility(View.GONE);
			}
			
	
			imprintSearchMapView.invalidate();
			
			
			hideKeyboard();
			
			boolean isBoxBoundaryFixed = true;
			if (1 == mSortOptionIndex){
				isBoxBoundaryFixed = false;
			}
			setupMapAnnotation(mImprintList, mSelectedImprintIndex, isBoxBoundaryFixed);				

						
			// Show alert when there's no listings returned for the searching result
		
			if (mImprintList == null || mImprintList.size() == 0) {
				
				int alertSearchTitleID = R.string.NoSearchResults;
				String searchKeyword = mSearchKeyworkEditText2.getText().toString().trim();
				
				if ((searchKeyword == null) || (searchKeyword.length() == 0)){
					alertSearchTitleID = R.string.NoSearchTermEntered;
				}
				
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(alertSearchTitleID);
					alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			}
						
		} catch (Exception e) {
    }
	}
}
