package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	private String PROJECT_TAG;

	private ImageView bannerImgView1 = null;
	private ImageView bannerImgView2 = null;
	private ImageView bannerImgView3 = null;
	private SurfaceView mBannerSurfView = null;
	private InfoPages_ViewFlipper bannerViewFlipper = null;

	private ListView imprintSearchListView;
	private MapView imprintSearchMapView;
	ImprintSearchListAdapter islAdapter;
	private GeoLocation ls_DefaultHomeLocation;
	ArrayList<Imprint> mAdapterImprintList;
	ImprintBannerList mImprintBannerList;
	ArrayList<Imprint> mImprintList;
	HorizontalPager mPager;
	ProgressBar mProgressbar;

	ImageView mFirstPageIndicator;
	ImageView mSecondPageIndicator;
	ImageView mThirdPageIndicator;

	private Button mSearchLocationButton2 = null;
	private ClearableEditText mSearchLocationEditText2;
	private TextView mSearchLocationTextView2;
	TextView mSearchLocationTextView3;
	public static String mSearchLocation;

	/**
	 * These statics are shared by every instance of the activity.
	 */
	public static GeoPoint mGeoPoint_SearchLocation = null;
	public static String mSearchKeyword = "";

	public static int mSearchHomeLocationLongitudeE6 = 0;
	public static int mSearchHomeLocationLatitudeE6 = 0;
	private ScrollView mProfiletScrollView = null;

	public static int mSortOptionIndex = 0;
	public static boolean mIsCurrentMode = false;

	private boolean mIsOutsideArea = false;
	private boolean mIsFromHomeButton = false;
	private Handler mAppDataHandler = null;
	boolean hasSearchCityList = false;
	int mPageSearchOptionType = 0;

	public static String mSearchHomeLocation;
	boolean mHasHomeCityWhite = true;

	/* Banner logic */
	int mBannerIndex = -1;

	private boolean mIsFromListView = true;
	private boolean mIsCameraProfile = false;

	int mSelectedImprintIndex = -1;
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex = -1;
	boolean mIsBoxSearch = false;

	int loadingCategoryPageNumber = 0;
	boolean isRetrievingData = false;
	private Imprint myImprint = null;

	private boolean mIsTabletApp = false;
	private boolean mShowPagerIndicator = false;
	private boolean mShowLocationButton_or_Label = false;
	private boolean mIsSearchLocationFixed = false;
	private boolean mShowBanneronTop = false;
	private boolean mShowBanneronBottom = false;
	private boolean mBannerImageScaleToFit = false;

	final Runnable mBannerUpdateResults = new Runnable() {
		public void run() {
			if (mImprintBannerList != null && mImprintBannerList.size() > 1) {
				int bannerListSize = mImprintBannerList.size();

				/*
				 * When banner list size is 2 and next banner is index 0,
				 * simply show previous banner view.
				 */
				if (bannerListSize == 2 && mBannerIndex > 0) {
					bannerViewFlipper.showPrevious();
					mBannerIndex = 0;
				} else {
					/* Pre-load an upcoming banner image. */
					if (bannerListSize > 3) {
						DisplayMetrics dm = new DisplayMetrics();
						MainWithPagers.this.getWindowManager()
								.getDefaultDisplay().getMetrics(dm);

						// The flipper has three holders that cycle. The holder two steps ahead of
						// the visible one is off screen and becomes visible after two more
						// showNext calls, so it is refilled now. For example, with holder 0
						// showing, mBannerIndex 0 and five banners, holder 2 gets banner 2.
						int holderIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
						int bannerIndex = (mBannerIndex + 2) % bannerListSize;

						int imagePortraitWidth = 0;
						// Banner height is 60 density-independent pixels, for example 90 px at
						// density 1.5.
						int imagePortraitHeight = (int) (60 * dm.density);

						if (mBannerImageScaleToFit) {
							if (mIsTabletApp) {
								imagePortraitWidth = (int) (320 * dm.density);
							} else {
								// On phones the width uses the shorter screen side, so a landscape
								// screen sizes banners as in portrait. For example, 1280x720 gives
								// 720. Without scale-to-fit the width stays 0.
								imagePortraitWidth = dm.widthPixels;
								if (dm.widthPixels > dm.heightPixels) {
									imagePortraitWidth = dm.heightPixels;
								}
							}
						}

						try {
							if (holderIndex == 0) {
								bannerImgView1.setTag(R.id.tag_banner_touch,
										"b" + bannerIndex);
								BitmapManager.INSTANCE
										.loadBitmap(
												mImprintBannerList.get(
														bannerIndex)
														.getImageUrl(),
												bannerImgView1,
												imagePortraitWidth,
												imagePortraitHeight,
												true,
												BitmapFactory
														.decodeResource(
																MainWithPagers.this
																		.getBaseContext()
																		.getResources(),
																R.drawable.default_image_holder));
							} else if (holderIndex == 1) {
								bannerImgView2.setTag(R.id.tag_banner_touch,
										"b" + bannerIndex);
								BitmapManager.INSTANCE
										.loadBitmap(
												mImprintBannerList.get(
														bannerIndex)
														.getImageUrl(),
												bannerImgView2,
												imagePortraitWidth,
												imagePortraitHeight,
												true,
												BitmapFactory
														.decodeResource(
																MainWithPagers.this
																		.getBaseContext()
																		.getResources(),
																R.drawable.default_image_holder));
							} else {
								bannerImgView3.setTag(R.id.tag_banner_touch,
										"b" + bannerIndex);
								BitmapManager.INSTANCE
										.loadBitmap(
												mImprintBannerList.get(
														bannerIndex)
														.getImageUrl(),
												bannerImgView3,
												imagePortraitWidth,
												imagePortraitHeight,
												true,
												BitmapFactory
														.decodeResource(
																MainWithPagers.this
																		.getBaseContext()
																		.getResources(),
																R.drawable.default_image_holder));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError outOfMemory) {
							System.gc();
						}
					}

					bannerViewFlipper.showNext();

					mBannerIndex++;
					// This wraps the banner index around the list. For example, with five banners,
					// index 4 becomes 0.
					mBannerIndex = mBannerIndex % bannerListSize;
				}

				// The runnable reposts itself every 4.5 seconds, but only while more than one
				// banner exists. An empty, single or null list stops the rotation.
				mAppDataHandler.postDelayed(this, 4500);
			}
		}
	};

	/* after retrieve data */
	final Runnable mImprintStopUpdateResults = new Runnable() {
		public void run() {
			// Clearing the flag lets a new retrieval start. The progress bar is hidden whatever
			// the outcome.
			isRetrievingData = false;
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			isRetrievingData = false;
			// The map boundary stays fixed unless this is not a box search and sort option 1 is
			// selected.
			boolean isBoxBoundaryFixed = true;

			/* Decide whether the map boundary stays fixed */
			if (mIsBoxSearch) {
				isBoxBoundaryFixed = true;
			} else {
				if (1 == mSortOptionIndex) {
					isBoxBoundaryFixed = false;
				}
			}
			if (!hasSearchCityList) {
				mSearchLocationEditText2.setText(mSearchHomeLocation);
			}

			// mSearchLocation must be non-null here. A case-insensitive match on this city shows a
			// fixed alternate label in all location views.
			if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
				if (mShowLocationButton_or_Label) {
					mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
				} else {
					mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
				}
				mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
			} else {
				if (mShowLocationButton_or_Label) {
					mSearchLocationButton2.setText(mSearchLocation);
				} else {
					mSearchLocationTextView2.setText(mSearchLocation);
				}
				mSearchLocationTextView3.setText(mSearchLocation);
			}

			setupMapAnnotation(mImprintList, mSelectedImprintIndex,
					isBoxBoundaryFixed);

			/* Load the result list view */

			mAdapterImprintList.clear();
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);

			islAdapter.notifyDataSetChanged();
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(MainWithPagers.this);
			imprintSearchListView.requestLayout();

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

			imprintSearchListView.setEnabled(true);
			imprintSearchListView.setVisibility(View.VISIBLE);

			boolean isAnimatedGif = false;

			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);

			bannerImgView1.setVisibility(View.VISIBLE);
			mBannerSurfView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper
					.getLayoutParams();
			if (mShowBanneronTop || mShowBanneronBottom) {
				/* Banner logic */
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				// The flipper is collapsed to zero height and only grows to wrap content once at
				// least one banner exists.
				bvfPa.height = 0;
				if (mImprintBannerList != null && mImprintBannerList.size() > 0) {

					if (mImprintBannerList.size() == 1) {
						ImprintBanner firstbanner = mImprintBannerList.get(0);

						// A single banner counts as animated only when its URL ends in ".gif" or
						// ".GIF". It is then shown on the surface view instead of the image view.
						if (firstbanner.getImageUrl() != null
								&& (firstbanner.getImageUrl().endsWith(".gif") || firstbanner
										.getImageUrl().endsWith(".GIF"))) {
							isAnimatedGif = true;

							bannerImgView1.setVisibility(View.GONE);
							mBannerSurfView.setVisibility(View.VISIBLE);
						}
					}

					if (!isAnimatedGif) {
						DisplayMetrics dm = new DisplayMetrics();
						MainWithPagers.this.getWindowManager()
								.getDefaultDisplay().getMetrics(dm);

						bannerImgView1.setVisibility(View.VISIBLE);
						mBannerSurfView.setVisibility(View.GONE);

						int imagePortraitWidth = 0;
						int imagePortraitHeight = (int) (60 * dm.density);

						if (mBannerImageScaleToFit) {
							if (mIsTabletApp) {
								imagePortraitWidth = (int) (320 * dm.density);
							} else {
								imagePortraitWidth = dm.widthPixels;
								if (dm.widthPixels > dm.heightPixels) {
									imagePortraitWidth = dm.heightPixels;
								}
							}
						}

						/* Load the first three banners into the flipper's image views */
						for (int bi = 0; bi < mImprintBannerList.size(); bi++) {
							try {
								if (bi == 0) {
									bannerImgView1.setTag(
											R.id.tag_banner_touch, "b" + bi);
									BitmapManager.INSTANCE
											.loadBitmap(
													mImprintBannerList.get(bi)
															.getImageUrl(),
													bannerImgView1,
													imagePortraitWidth,
													imagePortraitHeight,
													true,
													BitmapFactory
															.decodeResource(
																	MainWithPagers.this
																			.getBaseContext()
																			.getResources(),
																	R.drawable.default_image_holder));
								} else if (bi == 1) {
									bannerImgView2.setTag(
											R.id.tag_banner_touch, "b" + bi);
									BitmapManager.INSTANCE
											.loadBitmap(
													mImprintBannerList.get(bi)
															.getImageUrl(),
													bannerImgView2,
													imagePortraitWidth,
													imagePortraitHeight,
													true,
													BitmapFactory
															.decodeResource(
																	MainWithPagers.this
																			.getBaseContext()
																			.getResources(),
																	R.drawable.default_image_holder));
								} else if (bi == 2) {
									bannerImgView3.setTag(
											R.id.tag_banner_touch, "b" + bi);
									BitmapManager.INSTANCE
											.loadBitmap(
													mImprintBannerList.get(bi)
															.getImageUrl(),
													bannerImgView3,
													imagePortraitWidth,
													imagePortraitHeight,
													true,
													BitmapFactory
															.decodeResource(
																	MainWithPagers.this
																			.getBaseContext()
																			.getResources(),
																	R.drawable.default_image_holder));
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError outOfMemory) {
								System.gc();
							}
						}
					}

					bvfPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				bannerViewFlipper.setLayoutParams(bvfPa);
				/*
				 * Disable the animations while jumping to the current banner.
				 */
				bannerViewFlipper.setInAnimation(null);
				bannerViewFlipper.setOutAnimation(null);
				bannerViewFlipper.setDisplayedChild(mBannerIndex);

				/* Slide banners from right to left */
				bannerViewFlipper.setInAnimation(AnimationUtils
						.loadAnimation(MainWithPagers.this, R.anim.slide_left_in));
				bannerViewFlipper.setOutAnimation(AnimationUtils
						.loadAnimation(MainWithPagers.this, R.anim.slide_left_out));

				ShowBannerCircularPost();
			} else {
				bvfPa.height = 0;
				bannerViewFlipper.setLayoutParams(bvfPa);
			}

			/* Coming from the Home button: reset the map and the footers */
			if (true == mIsFromHomeButton) {
				imprintSearchMapView.setSatellite(false);

				if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
					if (mShowLocationButton_or_Label) {
						mSearchLocationButton2.setText("Hag\ufffdt\ufffda, GU");
					} else {
						mSearchLocationTextView2.setText("Hag\ufffdt\ufffda, GU");
					}
					mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
				} else {
					if (mShowLocationButton_or_Label) {
						mSearchLocationButton2.setText(mSearchLocation);
					} else {
						mSearchLocationTextView2.setText(mSearchLocation);
					}
					mSearchLocationTextView3.setText(mSearchLocation);
				}

				resetFooterView();
				resetMapFooterView();

				mIsFromHomeButton = false;
			}

			// The outside-area alert takes precedence. The no-results alert appears only for
			// list-view searches with a null or empty result.
			if (mIsOutsideArea) {
				// Dialogs are skipped while the activity is finishing, since showing one on a
				// finishing window can throw.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							MainWithPagers.this).create();
					alertDialog.setTitle(R.string.Outside_Coverage_Area);
					alertDialog.setMessage("Please enter/record a valid city name");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			} else if (mIsFromListView) {
				if ((mImprintList == null || mImprintList.size() == 0)) {
					if (!isFinishing()) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								MainWithPagers.this).create();
						alertDialog.setTitle(R.string.NoSearchResults);
						alertDialog.setMessage(getApplicationContext()
								.getString(R.string.EnterKeywordName));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								"OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					}
				}
			}

			// This is a one-shot flag that opens the profile of the first result. With no results
			// nothing opens and the progress bar stays as it is.
			if (mIsCameraProfile) {
				mIsCameraProfile = false;

				// Open the profile of the first result.
				if (mImprintList != null && mImprintList.size() != 0) {
					myImprint = mImprintList.get(0);
					mSelectedImprintIndex = 0;
					mSelectAnnotationIndex = -1;
					HideBannerCircularPost();
					if (mIsTabletApp) {
						// E6 values are divided by 1E6 to get degrees, for example 13475000
						// becomes 13.475. mGeoPoint_SearchLocation must be non-null on this path.
						GeoLocation ls_SearchHomeLocation = new GeoLocation(
								mSearchHomeLocation,
								(double) mSearchHomeLocationLatitudeE6 / 1E6,
								(double) mSearchHomeLocationLongitudeE6 / 1E6);

						GeoLocation ls_SearchLocation = new GeoLocation(
								mSearchLocation,
								(double) mGeoPoint_SearchLocation
										.getLatitudeE6() / 1E6,
								(double) mGeoPoint_SearchLocation
										.getLongitudeE6() / 1E6);

						Intent intent = new Intent(MainWithPagers.this,
								ImprintProfileTabActivity.class);

						Bundle b = myImprint.toBundle();
						b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation",
								ls_DefaultHomeLocation);
						// When the search location is fixed, the default home location is passed
						// in place of the search home location.
						if (mIsSearchLocationFixed) {
							b.putParcelable(PROJECT_TAG + "_SearchHomeLocation",
									ls_DefaultHomeLocation);
						} else {
							b.putParcelable(PROJECT_TAG + "_SearchHomeLocation",
									ls_SearchHomeLocation);
						}
						b.putParcelable(PROJECT_TAG + "_SearchLocation",
								ls_SearchLocation);
						b.putString(PROJECT_TAG + "_SearchKeyword",
								mSearchKeyword);
						b.putString("LoadingImprintCategoryList",
								CreateImprintCategoryListURL(myImprint.getName()));
						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putBoolean(PROJECT_TAG + "_CurrentMode",
								mIsCurrentMode);
						b.putBoolean("has_city_white", mHasHomeCityWhite);

						intent.putExtras(b);

						startActivityForResult(intent, 9012);
					} else {
						loadingCategoryPageNumber = 0;
						searchImprintCategoryList();
						// Screen index 2 is the third pager page. It is shown without animation,
						// and the profile is scrolled to its top.
						mPager.setCurrentScreen(2, false);
						mProfiletScrollView.fullScroll(View.FOCUS_UP);

						/* Mark the third page as the current one */
						if (mShowPagerIndicator) {
							try {
								mFirstPageIndicator
										.setImageResource(R.drawable.dot2);
								mSecondPageIndicator
										.setImageResource(R.drawable.dot2);
								mThirdPageIndicator
										.setImageResource(R.drawable.dot1);
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError outOfMemory) {
								System.gc();
							}
						}
					}
				}
			} else {
				// 4 is the value of View.INVISIBLE.
				mProgressbar.setVisibility(4);
			}

		}
	};
}
