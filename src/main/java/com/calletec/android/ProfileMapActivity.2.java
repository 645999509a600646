package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Profile map screen: shows imprint search results on a map and in a list.
 */
public class ProfileMapActivity extends MapActivity implements  LocationListener,
														 GestureDetector.OnGestureListener,
														 View.OnTouchListener,
														 ZoomButtonsController.OnZoomListener
{          
	/**
	 * Static, so the sort choice is shared by every instance of this screen. Index 1 is the only
	 * value that leaves the map boundary unfixed after a non-box search.
	 */
	public static int mSortOptionIndex = 0;
	
	private ListView imprintSearchListView;

    ArrayList<Imprint> mImprintList;
    
    ArrayList<Imprint> mAdapterImprintList;
    ImprintSearchListAdapter islAdapter;
    ImprintBannerList mImprintBannerList;
    private SurfaceView mBannerSurfView;
	private MapView imprintSearchMapView;

    private String INIT_START_CITY;
    private String PROJECT_TAG;
    private String mDefaultHomeLocation;
    private String mSearchHomeLocation;
    private String mSearchLocation;
        
    private Button mSearchLocationButton2;	
	private TextView mSearchLocationTextView2; 
	private ClearableEditText mSearchLocationEditText2;
	
	ProgressBar mProgressbar;
	
	private InfoPages_ViewFlipper imprintSearchViewFlipper;
	private InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private ImageButton mMapFlipButton;

	private String mCountryIncluded = "US"; // default
	
	private boolean mIsOutsideArea = false;
	private boolean mIsFromHomeButton = false;
	private String mDefaultStreetLocation = null;
	
	private String mSearchKeyword = "";
	boolean hasSearchCityList = false;
    
	int mZoomLevel = 18;

    int mPageSearchOptionType = 0; 
    boolean mHasHomeCityWhite = true;
    int mBannerIndex=-1;
    private Imprint myImprint = null;
    private boolean mIsFromListView = true;
    
    // selected imprint from the list/map view
    int mSelectedImprintIndex = -1;
    int mPrevScrolledImprintIndex = 0;
    
    boolean mIsBoxSearch = false;
    boolean isRetrievingData = false;
    
    private boolean mIsCurrentMode = false;
    private boolean mIsTabletApp = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mHasWhiteButtonSet = false;
	private boolean mIsSearchLocationFixed = false;
	boolean mIsCenterOnUserlocation = true;
	private boolean mShowBanneronTop = false;
	private boolean mShowBanneronBottom = false;
	private boolean mBannerImageScaleToFit = false;

	public int mSearchHomeLocationLatitudeE6;
	public int mSearchHomeLocationLongitudeE6;
	private GeoPoint mGeoPoint_SearchLocation;
	private GeoPoint mGeoPoint_DefaultHomeLocation;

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
					mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
        		} else {
					mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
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
	        imprintSearchListView.setOnTouchListener((ProfileMapActivity)ProfileMapActivity.this);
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
						mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
					} else {
						mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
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
					mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
         		} else {
					mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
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
}
