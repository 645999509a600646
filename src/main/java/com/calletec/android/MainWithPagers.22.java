package com.calletec.android;
import android.content.pm.ActivityInfo;
import android.location.LocationListener;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;

/**
 * Map activity whose home screen has a shortcut grid, a search header and an optional footer, laid
 * out again for orientation and for tablet or phone sizing.
 */
public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener
{
	/**
	 * Grid column counts; rePositionShortcut spaces its rows on the assumption of 12 shortcuts.
	 */
	public static int mShortcutCoumnNumbersInPortrait = 3;
	public static int mShortcutCoumnNumbersInLandscape = 5;
	public static int mHeaderHeightDip = 66;
	public static int mFooterHeightDip = 42;
	/**
	 * Button widths in pixels at density 1.5; callers scale them by density/1.5, and tablets also
	 * divide by 0.75 (48 becomes 64).
	 */
	public static int mMenuButtonWidth1 = 48;
	public static int mMenuButtonWidth2 = 81;
	public static int mMenuButtonWidth3 = 96;

    private int mGridItemSelectIndex = 0;
    
	RelativeLayout mainShortcutView;
	GridView shortcutGridView;
	
	RelativeLayout shortcutHeaderView;
	LinearLayout mainKeywordView;
	RelativeLayout textInputHintLayout;
	RelativeLayout mEditSearchLocationContainer;
	RelativeLayout mSearchLocationContainer;
	ImageView mTopHeaderLogo;
	private boolean isChange; 
	private ImageButton mHomeButton;
	private boolean mIsPortrait = true;
	private boolean mIsTabletApp = false;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mIsMicButtonShown = false;
	private boolean mIsHomeButtonShown = false;
	private boolean mShowQRCodeReader = false;
	private boolean mShowGovernmentButton = false;
	private boolean mShowFooterView = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mShowNNFooterBar = false;
	private boolean mHasWhiteResultsr = false;
	private boolean mShowYellowWhiteInHeader = false;
	private boolean mShowBannerOnHome = false;
	RelativeLayout shortcutFooterView;
	String[] mImageButtonDisplayTextList;
	boolean hasSearchCityList = false;
	ImprintBanner mHomeBanner = null;
	HorizontalPager mPager;
	
	private ClearableEditText mSearchKeyworkEditText;
	private Button mSearchLocationButton;
	private TextView mSearchLocationTextView;
	private ClearableEditText mSearchLocationEditText;
	private ListView mLocationListView;
	private ImageButton mSearchCloseButton;
	private ImageButton mMapChangeButton;

    /**
     * Shows or hides the footer, resizes the search fields to the screen width, and rebuilds the
     * footer's RelativeLayout rules for the current orientation.
     */
    private void resetFooterView()
    {
    	if (this.mShowFooterView)
    	{
	    	if (mIsPortrait && mainKeywordView.getVisibility()==View.VISIBLE) 
	    	{
	    		shortcutFooterView.setVisibility(View.GONE);
	    	}
	    	else 
	    	{
	    		shortcutFooterView.setVisibility(View.VISIBLE);
	    	}
    	}
    	else
    	{
    		shortcutFooterView.setVisibility(View.GONE);
    	}
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		final RelativeLayout.LayoutParams isvf = (RelativeLayout.LayoutParams) mainShortcutView.getLayoutParams();
		final RelativeLayout.LayoutParams mshv = (RelativeLayout.LayoutParams) shortcutHeaderView.getLayoutParams();
		final RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) shortcutFooterView.getLayoutParams();
		// tihl is non-null only with mShowNNFooterBar, sltv only without it, and slet only without
		// hasSearchCityList. Every later use must check the same flag.
		RelativeLayout.LayoutParams tihl = null;
		if (this.mShowNNFooterBar)
		{
			tihl = (RelativeLayout.LayoutParams) textInputHintLayout.getLayoutParams();
		}
		final RelativeLayout.LayoutParams sket = (RelativeLayout.LayoutParams) mSearchKeyworkEditText.getLayoutParams();
		RelativeLayout.LayoutParams sltv = null;
		if (!this.mShowNNFooterBar )
		{
	        if (this.mShowLocationButton_or_Label)
	        {
	        	sltv = (RelativeLayout.LayoutParams) mSearchLocationButton.getLayoutParams();
	        }
	        else
	        {
	        	sltv = (RelativeLayout.LayoutParams) mSearchLocationTextView.getLayoutParams();
	        }
		}
		RelativeLayout.LayoutParams slet = null;
		if (!this.hasSearchCityList)
		{
			slet = (RelativeLayout.LayoutParams) mSearchLocationEditText.getLayoutParams();
		}
		
		int iScreenWidth = dm.widthPixels;
		int buttonlogoWidth = MainWithPagers.mMenuButtonWidth1;
		// This package gets the wider mMenuButtonWidth3 slot for the header logo.
		if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search"))
		{
			buttonlogoWidth = MainWithPagers.mMenuButtonWidth3;
			if (mIsTabletApp)
				buttonlogoWidth = (int)(MainWithPagers.mMenuButtonWidth3/0.75);
		}
		else
		{
			buttonlogoWidth = MainWithPagers.mMenuButtonWidth1;
			if (mIsTabletApp)
			buttonlogoWidth = (int)(MainWithPagers.mMenuButtonWidth1/0.75);
		}
		int widthdelta = 18;
		if (mIsTabletApp)
			widthdelta = 42;
		// Each extra header button adds its width plus a gap (8 on phones, 16 on tablets) to what
		// the keyword field must leave free.
		if (mIsDrawableLeft) 
		{
			if (mIsTabletApp)
			{
				buttonlogoWidth = (int)(buttonlogoWidth + MainWithPagers.mMenuButtonWidth1/0.75);
				widthdelta += 16;
			}
			else
			{
				buttonlogoWidth += MainWithPagers.mMenuButtonWidth1;
				widthdelta += 8;
			}
		}
		if (mIsMicButtonShown)
		{
			if (mIsTabletApp)
			{
				buttonlogoWidth = (int)(buttonlogoWidth + MainWithPagers.mMenuButtonWidth1/0.75);
				widthdelta += 16;
			}
			else
			{
				buttonlogoWidth += MainWithPagers.mMenuButtonWidth1;
				widthdelta += 8;
			}
		}
		int buttonlogoWidth2 = 7;
		int widthfooterdelta = 21;
		if (mIsTabletApp)
		{
			widthfooterdelta = 42;
			buttonlogoWidth2 = (int)(buttonlogoWidth2 + MainWithPagers.mMenuButtonWidth2/0.75);
			widthfooterdelta += 16;
		}	
		else
		{
			buttonlogoWidth2 += MainWithPagers.mMenuButtonWidth2;
			widthfooterdelta += 8;
		}	
		if (mIsHomeButtonShown)
		{
			if (mIsTabletApp)
			{
				widthfooterdelta += 16;
				buttonlogoWidth2 = (int)(buttonlogoWidth2 + MainWithPagers.mMenuButtonWidth1/0.75);
			}
			else
			{
				widthfooterdelta += 8;
				buttonlogoWidth2 += MainWithPagers.mMenuButtonWidth1;
			}
		}
		int widthEditfooterdelta = 18;
		if (mIsTabletApp)
			widthEditfooterdelta = 42;
		int buttonEditWidth = MainWithPagers.mMenuButtonWidth1;
		if (mIsTabletApp)
			buttonEditWidth = (int)(MainWithPagers.mMenuButtonWidth1/0.75);
		
		int landscapeExtra = 8;
		if (mIsTabletApp)
			landscapeExtra = 16;
		// Pixels not available to the keyword field. Example: phone, density 1.5, no extra
		// buttons: 48*1.5/1.5 + 18*1.5 = 75, so a 480 px screen gives a width of 405.
		double headerResidualWidth = buttonlogoWidth * dm.density/1.5 + widthdelta * dm.density;
		double footerResidualWidth = buttonlogoWidth2 * dm.density/1.5 + widthfooterdelta * dm.density;
		// A location button or label reserves a single button width plus a fixed margin instead of
		// the footer buttons.
		if (mShowLocationButton_or_Label)
		{
			footerResidualWidth = MainWithPagers.mMenuButtonWidth1 * dm.density/1.5 + 24 * dm.density;
			if (mIsTabletApp)
				footerResidualWidth = MainWithPagers.mMenuButtonWidth1 * dm.density/1.5 + 48 * dm.density;
		}
		double footerEditResidualWidth = buttonEditWidth * dm.density/1.5 + widthEditfooterdelta * dm.density;
    	if (mIsPortrait)
		{
			sket.width = (int)(iScreenWidth - headerResidualWidth);
			if (sltv != null)
				sltv.width = (int)(iScreenWidth - footerResidualWidth);
			if (!this.hasSearchCityList)
				slet.width = (int)(iScreenWidth - footerEditResidualWidth);
			mshv.width = RelativeLayout.LayoutParams.FILL_PARENT;
			if (mIsDrawableTop)
				mTopHeaderLogo.setVisibility(View.VISIBLE);
			else
				mTopHeaderLogo.setVisibility(View.GONE);
			// addRule(verb, 0) removes a rule and -1 sets a boolean one. Every rule is reset in
			// each branch so none is left over from the other orientation.
			if (isChange)
			{
				// isChange becomes true once the pager intercepts horizontal scrolling. From then
				// on the portrait footer sits at the bottom, or above the banner if one is shown;
				// before that it hugs the header.
				if (this.mShowBannerOnHome && this.mHomeBanner != null)
				{
					lpFooterview.addRule(RelativeLayout.ABOVE, R.id.bannerHomeViewFlipper);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				}
				else
				{
					lpFooterview.addRule(RelativeLayout.ABOVE, 0);
					lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				}
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
			}
			else
			{
				lpFooterview.addRule(RelativeLayout.ABOVE, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
				lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
			}
			isvf.addRule(RelativeLayout.ABOVE, R.id.footer_view);
			if (this.mShowNNFooterBar)
				tihl.addRule(RelativeLayout.ABOVE, R.id.footer_view);
		}
		else
		{
			// In landscape the header and footer share one row, so the space both leave free is
			// split in half.
			int widthOfView = (int)(iScreenWidth - headerResidualWidth - footerResidualWidth + landscapeExtra * dm.density);
			widthOfView = widthOfView/2;
			if (sltv != null)
				sltv.width = widthOfView;
			if (!this.hasSearchCityList)
				slet.width = (int)(iScreenWidth - widthOfView - headerResidualWidth - footerEditResidualWidth + landscapeExtra * dm.density);
			if (mShowFooterView)
			{
				sket.width = widthOfView;
				mshv.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}
			else
			{
				sket.width = (int)(iScreenWidth - buttonlogoWidth * dm.density/1.5 - widthdelta * dm.density);
				mshv.width = RelativeLayout.LayoutParams.FILL_PARENT;
			}
			mTopHeaderLogo.setVisibility(View.GONE);
			
			lpFooterview.addRule(RelativeLayout.ABOVE, 0);
			lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			lpFooterview.addRule(RelativeLayout.RIGHT_OF, R.id.header_view);
			lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
			if (this.mShowBannerOnHome && this.mHomeBanner != null)
			{
				isvf.addRule(RelativeLayout.ABOVE, R.id.bannerHomeViewFlipper);
			}
			else
			{
				isvf.addRule(RelativeLayout.ABOVE, 0);
			}
			if (this.mShowNNFooterBar)
				tihl.addRule(RelativeLayout.ABOVE, 0);
		}
		
		// Changed params only take effect once set back on their views.
		shortcutHeaderView.setLayoutParams(mshv);
		mSearchKeyworkEditText.setLayoutParams(sket);
		if (!this.hasSearchCityList)
			mSearchLocationEditText.setLayoutParams(slet);
        if (this.mShowLocationButton_or_Label)
        {
        	mSearchLocationButton.setLayoutParams(sltv);
        }
        else
        {
        	if (!this.mShowNNFooterBar)
        		mSearchLocationTextView.setLayoutParams(sltv);
        }
		lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		shortcutFooterView.setLayoutParams(lpFooterview);
		if (this.mShowNNFooterBar)
			textInputHintLayout.setLayoutParams(tihl);
		mainShortcutView.setLayoutParams(isvf);
		// Closes the keyword and location editors when the pager is taking horizontal scrolls:
		// focus is cleared before hiding the keyboard, and isChange is latched.
		if(mPager.mInterceptHorizontalScrolling)
		{
			isChange = true;
			mainShortcutView.setVisibility(View.VISIBLE);
			if (!this.hasSearchCityList)
			{
				mSearchLocationEditText.clearFocus();
				mEditSearchLocationContainer.setVisibility(View.INVISIBLE);
			}
			else
			{
				mMapChangeButton.setVisibility(View.VISIBLE);
				mSearchCloseButton.setVisibility(View.INVISIBLE);
			}
			mSearchKeyworkEditText.clearFocus();
			hideKeyboard();
			mainKeywordView.setVisibility(View.INVISIBLE);
        	mLocationListView.setVisibility(View.INVISIBLE);
        	mSearchLocationContainer.setVisibility(View.VISIBLE);
			if (this.mShowNNFooterBar)
				textInputHintLayout.setVisibility(View.INVISIBLE);
			if (mIsHomeButtonShown)
			{
				mHomeButton.setVisibility(View.VISIBLE);
			}
			else
				mHomeButton.setVisibility(View.GONE);
		}
		// These run last so they see the visibility and params set above.
		this.rePositionShortcut();
		this.toggleSearchType();
    }

    /**
     * Spreads the shortcut grid vertically over the space between header and footer.
     */
    private void rePositionShortcut()
    {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int headerFooterHeight = 0;
		int subHeaderHeight = 0;
		int griditemHeight = 0;
		int gridMarginTop = 0;
	
		int paddingLeftRight = (int) (8 * dm.density);
		int paddingTopOf = (int) (5 * dm.density);
		int paddingBottomOf = (int) (5 * dm.density);
		int paddingVertical = (int) (12 * dm.density);
		
		if (this.mShowFooterView)
			headerFooterHeight =  MainWithPagers.mHeaderHeightDip + MainWithPagers.mFooterHeightDip;
		else
			headerFooterHeight =  MainWithPagers.mHeaderHeightDip;
		
		subHeaderHeight = 37;
		griditemHeight = 80;
		gridMarginTop = 5;
		if (mIsTabletApp)
		{
			griditemHeight = 148;
			subHeaderHeight = 55;
			gridMarginTop = 10;
		}
		// The sub-header exists only if one of its buttons is shown. Keep this test in step with
		// the two copies below.
		if (!mShowGovernmentButton && !mShowQRCodeReader && (!mHasWhiteResultsr || !mShowYellowWhiteInHeader))
			subHeaderHeight = 0;
		if (mIsPortrait)
		{
			// Only a 12-item list is spaced evenly; otherwise the fixed 5/12 dp paddings apply.
			if (mImageButtonDisplayTextList != null && mImageButtonDisplayTextList.length == 12)
			{
				int shortcutscreenHeight = (int)(dm.heightPixels - (headerFooterHeight + subHeaderHeight + gridMarginTop*2)* dm.density);
				// Four rows leave five gaps. Example: 800 px high, density 1.5, phone, footer
				// shown, no sub-header: 800 - 118*1.5 = 623, then (623 - 480)/5 = 28 px.
				paddingVertical = (int)(shortcutscreenHeight - (griditemHeight*4) * dm.density)/5;
				// Clamped to 2 px when the items don't fit.
				if (paddingVertical < 0)
					paddingVertical = 2;
				if (!mShowGovernmentButton && !mShowQRCodeReader && (!mHasWhiteResultsr || !mShowYellowWhiteInHeader))
				{
					paddingTopOf = paddingVertical;
				}
				else
				{
					paddingTopOf = paddingVertical + (int) ((subHeaderHeight+ gridMarginTop) * dm.density);
				}
				paddingBottomOf = 0; 
			}
			shortcutGridView.setPadding(paddingLeftRight, paddingTopOf, paddingLeftRight, paddingBottomOf);
			shortcutGridView.setVerticalSpacing(paddingVertical);
			shortcutGridView.setNumColumns(MainWithPagers.mShortcutCoumnNumbersInPortrait);
		}
		else
		{
			if (mImageButtonDisplayTextList != null && mImageButtonDisplayTextList.length == 12)
			{
				// In landscape the header sits beside the footer, so only the footer height is
				// taken off.
				headerFooterHeight = MainWithPagers.mFooterHeightDip;
				int shortcutscreenHeight = (int)(dm.heightPixels - (headerFooterHeight + subHeaderHeight + gridMarginTop*2)* dm.density);
				// The landscape grid is treated as three rows, giving four gaps.
				paddingVertical = (int)(shortcutscreenHeight - (griditemHeight*3) * dm.density)/4;
				if (paddingVertical < 0)
					paddingVertical = 2;
				if (!mShowGovernmentButton && !mShowQRCodeReader && (!mHasWhiteResultsr || !mShowYellowWhiteInHeader))
				{
					paddingTopOf = paddingVertical + (int) (gridMarginTop * 1.5 * dm.density);
				}
				else
				{
					paddingTopOf = paddingVertical + (int) ((subHeaderHeight+ gridMarginTop) * dm.density);
				}
				paddingBottomOf = 0; 
			}
			shortcutGridView.setPadding(paddingLeftRight, paddingTopOf, paddingLeftRight, paddingBottomOf);
			shortcutGridView.setVerticalSpacing(paddingVertical);
			shortcutGridView.setNumColumns(MainWithPagers.mShortcutCoumnNumbersInLandscape);
		}
		// Restores the remembered selection after the column count changes.
		shortcutGridView.setSelection(this.mGridItemSelectIndex);
		// Releases any orientation request so the system chooses the orientation again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
