package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.util.ArrayList;

/**
 * Map screen for search results. The header, footer, banner and result flipper are laid out in
 * code from the orientation, device type and the display flags below.
 */
public class ProfileMapActivity extends MapActivity implements LocationListener,
GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	private MapView imprintSearchMapView; // only show the maps for the search
											// result
	ImageView mTopHeaderLogo2;
	private SurfaceView mBannerSurfView;
	/**
	 * True while the normal search header is shown, false while the location editor or city list
	 * is open.
	 */
	private boolean isChange;
	LinearLayout mainKeywordView2;
	RelativeLayout mSearchLocationContainer2, mEditSearchLocationContainer2,
			textInputHintLayout2;
	RelativeLayout mapSubHeaderView, mapHeaderView, mapFooterView;
	private Button mSearchLocationButton2;
	private TextView mSearchLocationTextView2;
	private ClearableEditText mSearchKeyworkEditText2, mSearchLocationEditText2;
	private ListView imprintSearchListView, mLocationListView2;
	private ImageButton mHomeButton2, mMapChangeButton2, mSearchCloseButton2,
			mMapMicButton2, mMapFlipButton;
	private InfoPages_ViewFlipper imprintSearchViewFlipper, bannerViewFlipper;
	ArrayList<Imprint> mImprintList;
	private ArrayList<GeoLocation> mSearchCityList;
	boolean hasSearchCityList = false;
	int mPageSearchOptionType = 0;
	private boolean mIsFromListView = true;
	/**
	 * -1 means no imprint is selected.
	 */
	int mSelectedImprintIndex = -1;
	private boolean mIsPortrait = true;
	private boolean mIsCurrentMode = false;
	private boolean mIsTabletApp = false;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mIsMicButtonShown = false;
	private boolean mIsHomeButtonShown = false;
	private boolean mIsSearchTopLogoShown = false;
	private boolean mShowFooterView = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mShowNNFooterBar = false;
	private boolean mHasWhiteButtonSet = false;
	private boolean mShowBanneronBottom = false;

	private boolean mInterceptHorizontalScrolling = true;
	/**
	 * Static, so these values are shared by every instance. Widths are in units scaled by density
	 * / 1.5.
	 */
	public static int mSortOptionIndex = 0, mMenuButtonWidth1 = 48,
			mMenuButtonWidth2 = 81;
	private Handler mAppDataHandler = new Handler();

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
				bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.TRUE);
				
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
							RelativeLayout.LayoutParams.TRUE);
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
			lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.TRUE);

			if (mShowBanneronBottom == true) {
				isvf.addRule(RelativeLayout.BELOW, R.id.header_view);
				isvf.addRule(RelativeLayout.ABOVE, R.id.bannerViewFlipper);
				bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.TRUE);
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
}
