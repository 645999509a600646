package com.calletec.android;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;

/**
 * A map screen that also handles location updates, gestures, touches and zoom button events.
 */
public class MainWithPagers  extends MapActivity implements 
		LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, 
		ZoomButtonsController.OnZoomListener {

	private ImageView mMapButton;
	private ImageButton mMapChangeButton;	
	private ImageButton mMapMicButton;	
	private ImageButton mHomeButton;	
	private ImageButton mSearchCloseButton;
	private ImageButton mSearchGoButton;
	private ImageButton mMapFlipButton;
	RelativeLayout mapSubHeaderView;
	RelativeLayout shortcutSubHeaderView;
	RelativeLayout mapHeaderView;
	RelativeLayout shortcutHeaderView;
	RelativeLayout mapFooterView;
	RelativeLayout shortcutFooterView;
	private RelativeLayout detailHeaderView;
	LinearLayout subHeaderMenuView;
	LinearLayout yellowWhiteSearchView;
	LinearLayout yellowWhiteSearchView2;
	
	private ImageButton mNNToggleYellowWhiteButton;
	private ImageButton mSearchCloseButton2;
	private ImageButton mMapMicButton2;
	private ImageButton mHomeButton2;
	private ImageButton mMapChangeButton2;
	private ImageButton mNNToggleYellowWhiteButton2;
	
	ImageView mBusinessButton1;
	ImageView mResidentialButton1;
	ImageView mQRCodeButton;
	ImageView mGovernmentButton1;
	ImageView mBusinessButton2;
	ImageView mBusinessButton3;
	ImageView mResidentialButton2;
	ImageView mResidentialButton3;
	ImageView mGovernmentButton2;
	ImageView mGovernmentButton3;
	RelativeLayout mPagerFooter;
	HorizontalPager mPager;
	private InfoPages_ViewFlipper bannerViewFlipper;
	private boolean mIsBackGroundInheritedFromRoot=false;
	
	boolean hasSearchCityList=false;
	int mPageSearchOptionType=0;
	boolean mHasHomeCityWhite = true;
	private boolean mIsFromListView=true;
	private boolean mIsPortrait=true;
	private boolean mIsDrawableLeft=false;
	private boolean isChange;
	private boolean mShowQRCodeReader=false;
	private boolean mShowGovernmentButton=false;
	private boolean mShowPagerIndicator=false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mShowNNFooterBar=false;
	private boolean mHasWhiteResultsr=false;
	private boolean mHasWhiteButtonSet = false;
	private boolean mShowYellowWhiteInHeader = false;
	private boolean mShowYellowWhiteInKeywordAuto = false;
	private boolean mShowYellowWhiteIndicator = false;
	private boolean mShowBanneronBottom = false;

	// Restyles the page-type buttons, headers, footers and search buttons for the current search option type.
	@SuppressLint("NewApi")
	private void  toggleSearchType() {
		// Only subHeaderMenuView is null-checked here. If any other view field is null, the
		// exception is caught below and the rest of the restyle is skipped, leaving old and new
		// styling mixed.
		try{
			// Both sub headers are shown first on every call because later branches may hide them
			// again when in portrait and isChange is false. Without this reset, a sub header
			// hidden by an earlier call would stay hidden after rotation.
			shortcutSubHeaderView.setVisibility(View.VISIBLE);
    	mapSubHeaderView.setVisibility(View.VISIBLE);
    	
    	// The toggle shows the white pages image while on type 0 and the yellow pages image on any
    	// other type. It is visible only when mHasHomeCityWhite is set.
    	if(mShowNNFooterBar){
    		if(mHasHomeCityWhite){
    			mNNToggleYellowWhiteButton.setVisibility(View.VISIBLE);
    			mNNToggleYellowWhiteButton2.setVisibility(View.VISIBLE);
    		}else{
    			mNNToggleYellowWhiteButton.setVisibility(View.GONE);
    			mNNToggleYellowWhiteButton2.setVisibility(View.GONE);
    		}
    		if(mPageSearchOptionType==0){
    			mNNToggleYellowWhiteButton.setImageResource(R.drawable.whitepages);
    			mNNToggleYellowWhiteButton2.setImageResource(R.drawable.whitepages);
    		}else{
    			mNNToggleYellowWhiteButton.setImageResource(R.drawable.yellowpages);
    			mNNToggleYellowWhiteButton2.setImageResource(R.drawable.yellowpages);
    		}
    	}
    	DisplayMetrics dm = new DisplayMetrics();
       	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	// The option type picks the highlighted page button: 0 highlights business, 1
	    	// highlights residential, and any other value highlights government. The highlighted
	    	// button keeps alpha 255 and the others drop to 128.
	    	if(mPageSearchOptionType==0){
			// With the indicator on, every button stays fully opaque with its focused image. The
			// current type is shown only by the background: yellow for type 0, white for the other
			// types.
			if(mShowYellowWhiteIndicator){
				if (subHeaderMenuView != null) {
					// ImageView.setImageAlpha only exists from API 16, so older devices use the
					// older setAlpha(int). The NewApi lint suppression on the method relies on
					// this runtime check.
					if (Build.VERSION.SDK_INT < 16) {
						mBusinessButton1.setAlpha(255);
						mResidentialButton1.setAlpha(255);
						mQRCodeButton.setAlpha(255);
						mGovernmentButton1.setAlpha(255);
					} else {
						mBusinessButton1.setImageAlpha(255);
						mResidentialButton1.setImageAlpha(255);
						mQRCodeButton.setImageAlpha(255);
						mGovernmentButton1.setImageAlpha(255);
					}
					mBusinessButton1.setImageResource(
							R.drawable.page_business);
					mResidentialButton1.setImageResource(
							R.drawable.page_residential);
					mQRCodeButton.setImageResource(
							R.drawable.page_qrcoder_reader);
					mGovernmentButton1.setImageResource(
							R.drawable.page_government);
					subHeaderMenuView
			    	.setBackgroundResource(
			    			R.drawable.page_yellow_bg);
				}
				
				// The keyword auto-complete rows follow the same dimming as the sub header row. In
				// this branch business stays at 255.
				if(mShowYellowWhiteInKeywordAuto){
					if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton2.setAlpha(255);
					mBusinessButton3.setAlpha(255);
					mResidentialButton2.setAlpha(255);
					mResidentialButton3.setAlpha(255);
					mGovernmentButton2.setAlpha(255);
					mGovernmentButton3.setAlpha(255);
					}else{
						mBusinessButton2.setImageAlpha(255);
						mBusinessButton3.setImageAlpha(255);
						mResidentialButton2.setImageAlpha(255);
						mResidentialButton3.setImageAlpha(255);
						mGovernmentButton2.setImageAlpha(255);
						mGovernmentButton3.setImageAlpha(255);
					}
										
					yellowWhiteSearchView
					.setBackgroundResource(
							R.drawable.page_yellow_bg);
					
					yellowWhiteSearchView2
					.setBackgroundResource(
							R.drawable.page_yellow_bg);
				}
			}else{
				// Without the indicator, unselected buttons get their unfocus images as well as
				// alpha 128.
				if(subHeaderMenuView!=null){
					// Starts dimmed and is raised to 255 only in the focused QR case.
					int alpha = 128;
					// The QR button stays dimmed unless the QR reader is shown, the government
					// button is hidden, and white results are not shown in the header. For
					// example, reader shown, no government button and no white results gives the
					// focused image at alpha 255.
					if((mHasWhiteResultsr&&mShowYellowWhiteInHeader)||mShowGovernmentButton||(!mShowQRCodeReader)){
						mQRCodeButton.setImageResource(
								R.drawable.page_qrcoder_reader_unfocus);
					}else{
						mQRCodeButton.setImageResource(
								R.drawable.page_qrcoder_reader);
						alpha=255;
					}
					if (Build.VERSION.SDK_INT < 16) {
						mBusinessButton1.setAlpha(255);
						mResidentialButton1.setAlpha(128);
						mQRCodeButton.setAlpha(alpha);
						mGovernmentButton1.setAlpha(128);
					}else{
						mBusinessButton1.setImageAlpha(255);
						mResidentialButton1.setImageAlpha(128);
						mQRCodeButton.setImageAlpha(alpha);
						mGovernmentButton1.setImageAlpha(128);
					}
					mBusinessButton1.setImageResource(
							R.drawable.page_business);
					mResidentialButton1.setImageResource(
							R.drawable.page_residential_unfocus);
					mGovernmentButton1.setImageResource(
							R.drawable.page_government_unfocus);
					subHeaderMenuView
					.setBackgroundResource(
							R.color.sortSubmenuBackgroundColor);
				}
				if(mShowYellowWhiteInKeywordAuto){
					if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton2.setAlpha(255);
					mBusinessButton3.setAlpha(255);
					mResidentialButton2.setAlpha(128);
					mResidentialButton3.setAlpha(128);
					mGovernmentButton2.setAlpha(128);
					mGovernmentButton3.setAlpha(128);
					}else{
						mBusinessButton2.setImageAlpha(255);
						mBusinessButton3.setImageAlpha(255);
						mResidentialButton2.setImageAlpha(128);
						mResidentialButton3.setImageAlpha(128);	
						mGovernmentButton2.setImageAlpha(128);
						mGovernmentButton3.setImageAlpha(128);	
					}
					yellowWhiteSearchView
					.setBackgroundResource(
							R.color.sortSubmenuBackgroundColor);
					yellowWhiteSearchView2
					.setBackgroundResource(
							R.color.sortSubmenuBackgroundColor);
				}
			}
    	}else if(1==mPageSearchOptionType){
    		if(mShowYellowWhiteIndicator){
    			if(subHeaderMenuView!=null){
    				if (Build.VERSION.SDK_INT < 16) {
						mBusinessButton1.setAlpha(255);
						mResidentialButton1.setAlpha(255);
						mQRCodeButton.setAlpha(255);
						mGovernmentButton1.setAlpha(255);
					}else{
						mBusinessButton1.setImageAlpha(255);
						mResidentialButton1.setImageAlpha(255);
						mQRCodeButton.setImageAlpha(255);
						mGovernmentButton1.setImageAlpha(255);
					}
					mBusinessButton1.setImageResource(
							R.drawable.page_business);
					mResidentialButton1.setImageResource(
							R.drawable.page_residential);
					mQRCodeButton.setImageResource(
							R.drawable.page_qrcoder_reader);
					mGovernmentButton1.setImageResource(
							R.drawable.page_government);
					
					subHeaderMenuView.setBackgroundResource(R.drawable.page_white_bg);
    			}
				
				if(mShowYellowWhiteInKeywordAuto){
					if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton2.setAlpha(255);
					mBusinessButton3.setAlpha(255);
					mResidentialButton2.setAlpha(255);
					mResidentialButton3.setAlpha(255);
					mGovernmentButton2.setAlpha(255);
					mGovernmentButton3.setAlpha(255);
					}else{
						mBusinessButton2.setImageAlpha(255);
						mBusinessButton3.setImageAlpha(255);
						mResidentialButton2.setImageAlpha(255);
						mResidentialButton3.setImageAlpha(255);
						mGovernmentButton2.setImageAlpha(255);
						mGovernmentButton3.setImageAlpha(255);
						
					}
					
					yellowWhiteSearchView.setBackgroundResource(R.drawable.page_white_bg);
					
					yellowWhiteSearchView2.setBackgroundResource(R.drawable.page_white_bg);
				}
    		}else{
    			if(subHeaderMenuView!=null){
    				if (Build.VERSION.SDK_INT < 16) {
						mBusinessButton1.setAlpha(128);
						mResidentialButton1.setAlpha(255);
						mQRCodeButton.setAlpha(128);
						mGovernmentButton1.setAlpha(128);
					}else{
						mBusinessButton1.setImageAlpha(128);
						mResidentialButton1.setImageAlpha(255);
						mQRCodeButton.setImageAlpha(128);
						mGovernmentButton1.setImageAlpha(128);
					}
					mBusinessButton1.setImageResource(R.drawable.page_business_unfocus);
					mResidentialButton1.setImageResource(R.drawable.page_residential);
					mQRCodeButton.setImageResource(R.drawable.page_qrcoder_reader_unfocus);
					mGovernmentButton1.setImageResource(R.drawable.page_government_unfocus);
					subHeaderMenuView
					.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
    			}
				
				if(mShowYellowWhiteInKeywordAuto){
					if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton2.setAlpha(128);
					mBusinessButton3.setAlpha(128);
					mResidentialButton2.setAlpha(255);
					mResidentialButton3.setAlpha(255);
					mGovernmentButton2.setAlpha(128);
					mGovernmentButton3.setAlpha(128);
					}else{
						mBusinessButton2.setImageAlpha(128);
						mBusinessButton3.setImageAlpha(128);
						mResidentialButton2.setImageAlpha(255);
						mResidentialButton3.setImageAlpha(255);	
						mGovernmentButton2.setImageAlpha(128);
						mGovernmentButton3.setImageAlpha(128);
					}
					yellowWhiteSearchView
					.setBackgroundResource(
							R.color.sortSubmenuBackgroundColor);
					yellowWhiteSearchView2
					.setBackgroundResource(
							R.color.sortSubmenuBackgroundColor);
				}
    		}
    		
    	}else{
    		if(mShowYellowWhiteIndicator){
    			if(subHeaderMenuView!=null){
	    			if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton1.setAlpha(255);
					mResidentialButton1.setAlpha(255);
					mQRCodeButton.setAlpha(255);
					mGovernmentButton1.setAlpha(255);
					
					} else {
						mBusinessButton1.setImageAlpha(255);
						mResidentialButton1.setImageAlpha(255);
						mQRCodeButton.setImageAlpha(255);
						mGovernmentButton1.setImageAlpha(255);
					}
					mBusinessButton1.setImageResource(R.drawable.page_business);
					mResidentialButton1.setImageResource(R.drawable.page_residential);
					mQRCodeButton.setImageResource(R.drawable.page_qrcoder_reader);
					mGovernmentButton1.setImageResource(R.drawable.page_government);
					subHeaderMenuView
					.setBackgroundResource(R.drawable.page_white_bg);
    			}
				if(mShowYellowWhiteInKeywordAuto){
					if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton2.setAlpha(255);
					mBusinessButton3.setAlpha(255);
					mResidentialButton2.setAlpha(255);
					mResidentialButton3.setAlpha(255);
					mGovernmentButton2.setAlpha(255);
					mGovernmentButton3.setAlpha(255);
					}else{
						mBusinessButton2.setImageAlpha(255);
						mBusinessButton3.setImageAlpha(255);
						mResidentialButton2.setImageAlpha(255);
						mResidentialButton3.setImageAlpha(255);	
						mGovernmentButton2.setImageAlpha(255);
						mGovernmentButton3.setImageAlpha(255);
					}
					yellowWhiteSearchView
					.setBackgroundResource(
							R.drawable.page_white_bg);
					yellowWhiteSearchView2
					.setBackgroundResource(
							R.drawable.page_white_bg);
				}
    		}else{
    			if(subHeaderMenuView!=null){
    				if (Build.VERSION.SDK_INT < 16) {
						mBusinessButton1.setAlpha(128);
						mResidentialButton1.setAlpha(128);
						mQRCodeButton.setAlpha(128);
						mGovernmentButton1.setAlpha(255);
					}else{
						mBusinessButton1.setImageAlpha(128);
						mResidentialButton1.setImageAlpha(128);
						mQRCodeButton.setImageAlpha(128);
						mGovernmentButton1.setImageAlpha(255);
					}
					mBusinessButton1.setImageResource(R.drawable.page_business_unfocus);
					mResidentialButton1.setImageResource(R.drawable.page_residential_unfocus);
					mQRCodeButton.setImageResource(R.drawable.page_qrcoder_reader_unfocus);
					mGovernmentButton1.setImageResource(R.drawable.page_government);
					subHeaderMenuView
					.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
    			}
				
				if(mShowYellowWhiteInKeywordAuto){
					if (Build.VERSION.SDK_INT < 16) {
					mBusinessButton2.setAlpha(128);
					mBusinessButton3.setAlpha(128);
					mResidentialButton2.setAlpha(128);
					mResidentialButton3.setAlpha(128);
					mGovernmentButton2.setAlpha(255);
					mGovernmentButton3.setAlpha(255);
					}else{
						mBusinessButton2.setImageAlpha(128);
						mBusinessButton3.setImageAlpha(128);
						mResidentialButton2.setImageAlpha(128);
						mResidentialButton3.setImageAlpha(128);
						mGovernmentButton2.setImageAlpha(255);
						mGovernmentButton3.setImageAlpha(255);
					}
					yellowWhiteSearchView
					.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					yellowWhiteSearchView2
					.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
				}
				
    		}
    	}
    	// The white theme applies only to a non-zero type when a white button set exists. Type 0,
    	// or no white set, falls through to the default theme.
    	if(mPageSearchOptionType!=0&&mHasWhiteButtonSet){
    		if(mIsBackGroundInheritedFromRoot){
    			// A resource id of 0 clears the header background, so the inherited root
    			// background shows through.
    			shortcutHeaderView.setBackgroundResource(0);
    			shortcutFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
    			mapHeaderView.setBackgroundResource(0);
    			mapFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
    		}else{
	    		shortcutHeaderView.setBackgroundResource(R.drawable.header_bg_white);
	        	mapHeaderView.setBackgroundResource(R.drawable.header_bg_white);
	        	// Portrait without isChange gives transparent footers and hides both sub headers,
	        	// overriding the VISIBLE set at the top.
	        	if(mIsPortrait&&!isChange){
		    	    shortcutFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
		    	    mapFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
		    	    shortcutSubHeaderView.setVisibility(View.INVISIBLE);
		    	    mapSubHeaderView.setVisibility(View.INVISIBLE);
	        	}else{
	        		shortcutFooterView.setBackgroundResource(R.drawable.footer_bg_white);
	    	    	mapFooterView.setBackgroundResource(R.drawable.footer_bg_white);
	        	}
    		}
    		// Only portrait without a left drawable uses the portrait-specific header image.
    		// Landscape always uses the plain one.
    		if(mIsPortrait){
    			if(mIsDrawableLeft){
	    	    	detailHeaderView.setBackgroundResource(R.drawable.header_bg_white);
    			}else{
    				detailHeaderView.setBackgroundResource(R.drawable.header_bg_portrait_white);
    			}
	    	}else{
	    		detailHeaderView.setBackgroundResource(R.drawable.header_bg_white);
	    	}
    		mSearchGoButton.setImageResource(R.drawable.go_white);
        	mMapMicButton.setImageResource(R.drawable.map_mic_white);
        	mHomeButton.setImageResource(R.drawable.currentlocation_white);
        	mMapMicButton2.setImageResource(R.drawable.map_mic_white);
        	mHomeButton2.setImageResource(R.drawable.currentlocation_white);
        	// When a location button or label, or the footer bar, is shown, the map change buttons
        	// keep their current image.
        	if(!mShowLocationButton_or_Label&&!mShowNNFooterBar){
        		mMapChangeButton.setImageResource(R.drawable.map_change_white);
        		mMapChangeButton2.setImageResource(R.drawable.map_change_white);
        	}
        	
        	// The map change buttons replace the close buttons only while the pager intercepts
        	// horizontal scrolling and a city list exists. This method never sets these
        	// visibilities back, so an earlier call's state persists.
        	if(mPager.mInterceptHorizontalScrolling&&hasSearchCityList){
        	    mMapChangeButton.setVisibility(View.VISIBLE);
        	    mSearchCloseButton.setVisibility(View.INVISIBLE);
        	    mMapChangeButton2.setVisibility(View.VISIBLE);
        	    mSearchCloseButton2.setVisibility(View.INVISIBLE);
        	}
        	mSearchCloseButton.setImageResource(R.drawable.close_white);
        	mSearchCloseButton2.setImageResource(R.drawable.close_white);
        	mMapButton.setImageResource(R.drawable.map_white);
        	if(mShowBanneronBottom){
    	    	bannerViewFlipper.setBackgroundResource(R.drawable.footer_bg_white);
    	    }else{
    	    	bannerViewFlipper.setBackgroundResource(R.drawable.header_bg_white);
    	    }
        	// The pager footer is restyled only when the indicator is shown.
        	if(this.mShowPagerIndicator){
        		mPagerFooter.setBackgroundResource(R.drawable.pager_bg_white);
        	}
        	// The flip button shows the flip image unless the screen came from the list view. In
        	// that case the image depends on the package.
        	if(!mIsFromListView){
				mMapFlipButton.setImageResource(R.drawable.map_flip_white);
			}else{
				// The package name is compared case-insensitively. That package gets the plain map
				// image instead of the globe image.
				if(getPackageName().equalsIgnoreCase(
						"au.com.localdirectories.www")){
        			mMapFlipButton.setImageResource(R.drawable.map_white);	
        		}else{
        			mMapFlipButton.setImageResource(R.drawable.map_flip_globe_white);
        		}
			}
    	}else{
    		// With an inherited background, the headers become transparent, and the footers become
    		// transparent only in landscape. This is the reverse of the white-theme case above.
    		if(mIsBackGroundInheritedFromRoot){
    			shortcutHeaderView.setBackgroundResource(R.drawable.footer_transparent_bg);
        		mapHeaderView.setBackgroundResource(R.drawable.footer_transparent_bg);
        		if(mIsPortrait){
        			shortcutFooterView.setBackgroundResource(R.drawable.footer_bg);
        			mapFooterView.setBackgroundResource(R.drawable.footer_bg);
        		}else{
        			shortcutFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
        			mapFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
        		}
    		}else{
	    	    shortcutHeaderView.setBackgroundResource(R.drawable.header_bg);
	    	    // Same portrait rule as in the white theme: transparent footers and hidden sub
	    	    // headers.
	    	    if(mIsPortrait&&!isChange){
	        	    shortcutFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
	        	    mapFooterView.setBackgroundResource(R.drawable.footer_transparent_bg);
	        	    shortcutSubHeaderView.setVisibility(View.INVISIBLE);
		    	    mapSubHeaderView.setVisibility(View.INVISIBLE);
	    	    }else{
	    	    	shortcutFooterView.setBackgroundResource(R.drawable.footer_bg);
	        	    mapFooterView.setBackgroundResource(R.drawable.footer_bg);
	    	    }
	        	mapHeaderView.setBackgroundResource(R.drawable.header_bg);
    		}
    		if(mIsPortrait){
    			if(mIsDrawableLeft){
	    	    	detailHeaderView.setBackgroundResource(R.drawable.header_bg);
    			}else{
    				detailHeaderView.setBackgroundResource(R.drawable.header_bg_portrait);
    			}
	    	}else{
	    		detailHeaderView.setBackgroundResource(R.drawable.header_bg);
	    	}
    		mSearchGoButton.setImageResource(R.drawable.go);
        	mMapMicButton.setImageResource(R.drawable.map_mic);	
        	mHomeButton.setImageResource(R.drawable.currentlocation);
        	mMapMicButton2.setImageResource(R.drawable.map_mic);	
        	mHomeButton2.setImageResource(R.drawable.currentlocation);
        	if(!mShowLocationButton_or_Label&&!mShowNNFooterBar){
        		mMapChangeButton.setImageResource(R.drawable.map_change);
        		mMapChangeButton2.setImageResource(R.drawable.map_change);
        	}
        	
        	if(mPager.mInterceptHorizontalScrolling&&hasSearchCityList){
        	    mMapChangeButton.setVisibility(View.VISIBLE);
        	    mSearchCloseButton.setVisibility(View.INVISIBLE);
        	    mMapChangeButton2.setVisibility(View.VISIBLE);
        	    mSearchCloseButton2.setVisibility(View.INVISIBLE);
        	}
        	mSearchCloseButton.setImageResource(R.drawable.close);
        	mSearchCloseButton2.setImageResource(R.drawable.close);
        	mMapButton.setImageResource(R.drawable.map);
        	if(mShowBanneronBottom){
	    	    bannerViewFlipper.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
	    	}else{
	    		bannerViewFlipper.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
	    	}
        	if(this.mShowPagerIndicator){
        		mPagerFooter.setBackgroundResource(R.drawable.pager_bg);
        	}
        	if(!mIsFromListView){
				mMapFlipButton.setImageResource(R.drawable.map_flip);
			}else{
				if(getPackageName().equalsIgnoreCase(
						"au.com.localdirectories.www")){
        			mMapFlipButton.setImageResource(R.drawable.map);
        		}else{
        			mMapFlipButton.setImageResource(R.drawable.map_flip_globe);
        		}
			}
    	}}catch(Exception e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			// An OutOfMemoryError while loading drawables is swallowed after asking for garbage
			// collection. Nothing is retried, so the screen keeps whatever styling was applied
			// before the failure.
			System.gc();
		}
    }
}
