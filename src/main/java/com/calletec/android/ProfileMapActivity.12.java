package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class ProfileMapActivity extends MapActivity implements
		LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {
	/**
	 * This charset name is passed with every white pages lookup made by resetMap.
	 */
	private String mEncodeCharsetName = "Latin-1";
	
	private String SearchServerURL, DomainDeviceID;

	private boolean mIsBackGroundInheritedFromRoot = false;
	private String INIT_START_CITY;
	private double INIT_START_LAT, INIT_START_LNG;
	private String mSearchKeyword = "", mSearchLocation, mSearchHomeLocation;
	boolean hasSearchCityList = false;
	/**
	 * The home location in microdegrees (degrees × 1,000,000), always set together with
	 * mGeoPoint_SearchLocation.
	 */
	public int mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6;
	RelativeLayout mSearchLocationContainer2,mEditSearchLocationContainer2;
	private GeoPoint mGeoPoint_SearchLocation;

	// Overlay Buttons:
	private ImageButton mSearchCloseButton2, mMapFlipButton, mMapChangeButton2,
			mMapMicButton2, mNNToggleYellowWhiteButton2, mHomeButton2;
	private ClearableEditText mSearchKeyworkEditText2, mSearchLocationEditText2;

	private TextView mSearchLocationTextView2;
	
	
	private Button mSearchLocationButton2;

	ImageView mBusinessButton3, mResidentialButton3, mGovernmentButton3;

	/**
	 * 18 is also the zoom level that resetMap restores whenever it applies a location.
	 */
	int mZoomLevel = 18, mPageSearchOptionType = 0;
	
	boolean mHasHomeCityWhite = true;// WHITE=TRUE, YELLOW=FALSE
	private ListView mLocationListView2;
	
	private boolean mIsFromListView = true, mIsPortrait = true;
	private boolean mIsCurrentMode = false, mIsHomeButtonShown = false,
			mShowLocationButton_or_Label = false,
			mShowNNFooterBar = false, mHasWhiteButtonSet = false,
			mShowYellowWhiteInKeywordAuto = false,
			mShowYellowWhiteIndicator = false;

	private boolean mIsSearchLocationFixed = false;

	LinearLayout mainKeywordView2,yellowWhiteSearchView2;
	RelativeLayout mapSubHeaderView, mapHeaderView, mapFooterView;

	private boolean mShowBanneronBottom = false,
			mInterceptHorizontalScrolling = true;


	private MapView imprintSearchMapView;
	private InfoPages_ViewFlipper bannerViewFlipper;

	private Handler mAppDataHandler = new Handler();

	private void resetKeywordEdit() {

		// Removing the pending keyword task keeps it from running after the keyword view has been
		// hidden.
		mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);
		mSearchKeyworkEditText2.clearFocus();
		mainKeywordView2.setVisibility(View.INVISIBLE);
	}
	
	private boolean isChange;
	private void resetlocationEdit() {
		 // Without a city list the location editor is closed. With one, the editor container stays
		 // as it is and only the change and close buttons swap.
		 if(!hasSearchCityList)
		 {
			 
		  mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask2);
		  mSearchLocationEditText2.clearFocus();
		  mEditSearchLocationContainer2.setVisibility(View.INVISIBLE);
		 }
		 else{
			 mMapChangeButton2.setVisibility(View.VISIBLE);
				mSearchCloseButton2.setVisibility(View.INVISIBLE); 
		 }
		 isChange = true;
		 mLocationListView2.setVisibility(View.INVISIBLE);
		 mSearchLocationContainer2.setVisibility(View.VISIBLE);
		 if(mIsHomeButtonShown){
		  mHomeButton2.setVisibility(View.VISIBLE);
		 }
		 else{
		  // GONE rather than INVISIBLE, so the hidden home button takes no layout space.
		  mHomeButton2.setVisibility(View.GONE);
		 }
		
		}

	/**
	 * Restyles the header, footer, overlay buttons and category icons to match
	 * mPageSearchOptionType. NewApi lint is suppressed because setImageAlpha is only reached
	 * behind the SDK 16 check.
	 */
	@SuppressLint("NewApi")
	private void toggleSearchType() {
        // The sub header is made visible first because the portrait branches below may hide it
        // again.
        mapSubHeaderView.setVisibility(View.VISIBLE);
		try {

			if (mShowNNFooterBar) {

				if (mHasHomeCityWhite) {
					mNNToggleYellowWhiteButton2.setVisibility(View.VISIBLE);
				} else {
					mNNToggleYellowWhiteButton2.setVisibility(View.GONE);
				}

				if (mPageSearchOptionType == 0) {
					mNNToggleYellowWhiteButton2
							.setImageResource(R.drawable.whitepages);
				} else {
					mNNToggleYellowWhiteButton2
							.setImageResource(R.drawable.yellowpages);
				}
			}

			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (mPageSearchOptionType == 0) {

				if (mShowYellowWhiteIndicator) {
					if (mShowYellowWhiteInKeywordAuto) {
                        // Below API 16 the ImageView.setAlpha(int) call is used. API 16 added
                        // setImageAlpha, and both take 0 to 255.
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.drawable.page_yellow_bg);
					}

				} else {

					// With the indicator off, the icon for the active type stays at 255 and the
					// other two drop to 128, about half opacity. Type 0 keeps business, type 1
					// residential, and any other type government. With the indicator on, all three
					// stay fully opaque.
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(128);
						    mGovernmentButton3.setAlpha(128);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(128);
                            mGovernmentButton3.setImageAlpha(128);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					}
						
				}
			} else if (1 == mPageSearchOptionType) {

				if (mShowYellowWhiteIndicator) {
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.drawable.page_white_bg);
					}

				} else {
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(128);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(128);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(128);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(128);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					}
						
				}
			} else {

				if (mShowYellowWhiteIndicator) {
					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(255);
						    mResidentialButton3.setAlpha(255);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(255);
                            mResidentialButton3.setImageAlpha(255);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.drawable.page_white_bg);
					}

				} else {

					if (mShowYellowWhiteInKeywordAuto) {
                        if (Build.VERSION.SDK_INT < 16) {
                            mBusinessButton3.setAlpha(128);
						    mResidentialButton3.setAlpha(128);
						    mGovernmentButton3.setAlpha(255);
                        }
                        else {
                            mBusinessButton3.setImageAlpha(128);
                            mResidentialButton3.setImageAlpha(128);
                            mGovernmentButton3.setImageAlpha(255);
                        }

						yellowWhiteSearchView2
								.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
					}
						
				}
			}

			// The default drawables are used unless the type is non-zero and mHasWhiteButtonSet is
			// also true. Only then does the white set below apply.
			if (mPageSearchOptionType == 0
					|| !mHasWhiteButtonSet) {

				if (mIsBackGroundInheritedFromRoot) {

					mapHeaderView.setBackgroundResource(0);
					if (mIsPortrait) {
						mapFooterView.setBackgroundResource(R.drawable.footer_bg);
					} else {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_transparent_bg);
					}

				} else {
					mapHeaderView.setBackgroundResource(R.drawable.header_bg);
					// Once resetlocationEdit has set isChange, the portrait layout keeps the
					// opaque footer and the sub header stays visible.
					if (!mIsPortrait||isChange) {
						mapFooterView.setBackgroundResource(R.drawable.footer_bg);
					} else {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_transparent_bg);
						
						   mapSubHeaderView.setVisibility(View.INVISIBLE);
					}
				}

				mMapMicButton2.setImageResource(R.drawable.map_mic);
				mHomeButton2.setImageResource(R.drawable.currentlocation);
				if ((!mShowLocationButton_or_Label && !mShowNNFooterBar)) {
					mMapChangeButton2.setImageResource(R.drawable.map_change);
				}
				if (mInterceptHorizontalScrolling && hasSearchCityList) {
					mMapChangeButton2.setVisibility(View.VISIBLE);
					mSearchCloseButton2.setVisibility(View.INVISIBLE);
				}
				mSearchCloseButton2.setImageResource(R.drawable.close);

				if (mShowBanneronBottom) {
					bannerViewFlipper
							.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
				} else {
					bannerViewFlipper
							.setBackgroundResource(R.color.sortSubmenuBackgroundColor);
				}

				if (!mIsFromListView) {

					mMapFlipButton.setImageResource(R.drawable.map_flip);

				} else {
					// One specific package name gets a different flip icon when the map is opened
					// from the list view.
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
						mMapFlipButton.setImageResource(R.drawable.map);
				    else
					   mMapFlipButton.setImageResource(R.drawable.map_flip_globe);
				}

			} else {
				if (mIsBackGroundInheritedFromRoot) {
					mapHeaderView.setBackgroundResource(0);
					mapFooterView
							.setBackgroundResource(R.drawable.footer_transparent_bg);
				} else {
					mapHeaderView
							.setBackgroundResource(R.drawable.header_bg_white);
					if (!mIsPortrait||isChange) {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_bg_white);
					} else {
						mapFooterView
								.setBackgroundResource(R.drawable.footer_transparent_bg);
						   mapSubHeaderView.setVisibility(View.INVISIBLE);
					}
					
					
				}

				mMapMicButton2.setImageResource(R.drawable.map_mic_white);
				mHomeButton2.setImageResource(R.drawable.currentlocation_white);
				if ((!mShowLocationButton_or_Label && !mShowNNFooterBar)) {
					mMapChangeButton2.setImageResource(R.drawable.map_change_white);
				}
				if (mInterceptHorizontalScrolling && hasSearchCityList) {
					mMapChangeButton2.setVisibility(View.VISIBLE);
					mSearchCloseButton2.setVisibility(View.INVISIBLE);
				}
				mSearchCloseButton2.setImageResource(R.drawable.close_white);

				if (mShowBanneronBottom) {
					bannerViewFlipper
							.setBackgroundResource(R.drawable.footer_bg_white);
				} else {
					bannerViewFlipper
							.setBackgroundResource(R.drawable.header_bg_white);
				}

				if (!mIsFromListView) {

					mMapFlipButton.setImageResource(R.drawable.map_flip_white);

				} else {
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
						mMapFlipButton.setImageResource(R.drawable.map_white);
				    else
				     mMapFlipButton.setImageResource(R.drawable.map_flip_globe_white);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}

	}

	// Checks white pages availability for the location off the UI thread,
	// then applies the new search location on the handler.
	private void resetMap(final double mycenterLatitude,
			final double mycenterLongitude, final String mySearchLocation,
			final boolean mySearchMode, final String mySearchKeyword) {
		// The availability lookup against SearchServerURL runs on a worker thread so the UI thread
		// does not wait for it. Every field and view change is posted back through
		// mAppDataHandler.
		new Thread() {

			public void run() {

				// Looper.prepare gives this worker thread its own message queue. It must run
				// before Looper.loop below, which throws on a thread without a looper.
				Looper.prepare();

				final boolean hasSearchCityWhite = IP_Methods.hasCityWhitePages(
						mySearchLocation, SearchServerURL, DomainDeviceID,mEncodeCharsetName);

				// mAppDataHandler is created when the activity's fields are initialised, so it is
				// bound to the thread that built the activity. This runnable, and every view
				// update in it, runs there rather than on the worker.
				mAppDataHandler.post(new Runnable() {

					@Override
					public void run() {

						if (hasSearchCityWhite) {

							// A fixed search location overrides the requested one. The start city
							// and its coordinates are applied, and mHasHomeCityWhite is forced
							// true whatever the lookup returned.
							if (mIsSearchLocationFixed) {

								mHasHomeCityWhite = true;
								mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
								// Degrees become integer microdegrees as GeoPoint expects, and the
								// cast truncates toward zero. For example, -33.8688205 becomes
								// -33868820.
								mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E06);
								mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E06);
								mGeoPoint_SearchLocation = new GeoPoint(
										(int) (INIT_START_LAT * 1E06),
										(int) (INIT_START_LNG * 1E06));

							} else {
								mHasHomeCityWhite = hasSearchCityWhite;
								mSearchLocation = mySearchLocation;
								mSearchHomeLocation = mSearchLocation;
								mSearchHomeLocationLatitudeE6 = (int) (mycenterLatitude * 1E06);
								mSearchHomeLocationLongitudeE6 = (int) (mycenterLongitude * 1E06);
								mGeoPoint_SearchLocation = new GeoPoint(
										(int) (mycenterLatitude * 1E06),
										(int) (mycenterLongitude * 1E06));
							}
							
							
							// While a city list is in use, the location edit text keeps its
							// current content.
							if(!hasSearchCityList )
                             mSearchLocationEditText2.setText(mSearchHomeLocation);

							// set location button label
							if (mSearchLocation.equalsIgnoreCase("Hagatna, GU")) {
								if (mShowLocationButton_or_Label) {
									mSearchLocationButton2
											.setText("Hag\ufffdt\ufffda, GU");
								} else {
									mSearchLocationTextView2
											.setText("Hag\ufffdt\ufffda, GU");
								}
							} else {
								if (mShowLocationButton_or_Label) {
									mSearchLocationButton2.setText(mSearchLocation);
								} else {
									mSearchLocationTextView2.setText(mSearchLocation);
								}
							}

							if (mySearchMode) {
								mIsCurrentMode = false;
								mSearchKeyword = mySearchKeyword;
								mSearchKeyworkEditText2.setText(mSearchKeyword);
							}

							// Every applied location resets the zoom to 18 and turns satellite
							// mode off before searchImprintResult is called.
							mZoomLevel = 18;
							imprintSearchMapView.setSatellite(false);

							searchImprintResult();

						} else {

							// Only search type 1 stops to ask the user. Any other type applies the
							// location even though the area has no white pages.
							if (1 == mPageSearchOptionType) {

								// A dialog cannot be shown on a finishing activity, so in that
								// case the prompt is skipped and nothing is changed.
								if (!ProfileMapActivity.this.isFinishing()) {

									AlertDialog alertCityWhiteDialog = new AlertDialog.Builder(
											ProfileMapActivity.this)
											.setTitle(
													"No White Pages In This Area")
											.setMessage(
													"Do you want to continue with a yellow pages search instead?")
											.setIcon(
													R.drawable.ic_bullet_key_permission)
											.setPositiveButton(
													"Continue",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();

															// Accepting switches the search type to 0 before the
															// same location steps run as in the available case.
															// In the non-fixed branch mHasHomeCityWhite becomes
															// false, because hasSearchCityWhite is false here.
															mPageSearchOptionType = 0;

															if (mIsSearchLocationFixed) {

																mHasHomeCityWhite = true;
																mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
																mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E06);
																mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E06);
																mGeoPoint_SearchLocation = new GeoPoint(
																		(int) (INIT_START_LAT * 1E06),
																		(int) (INIT_START_LNG * 1E06));

															} else {
																mHasHomeCityWhite = hasSearchCityWhite;
																mSearchLocation = mySearchLocation;
																mSearchHomeLocation = mSearchLocation;
																mSearchHomeLocationLatitudeE6 = (int) (mycenterLatitude * 1E06);
																mSearchHomeLocationLongitudeE6 = (int) (mycenterLongitude * 1E06);
																mGeoPoint_SearchLocation = new GeoPoint(
																		(int) (mycenterLatitude * 1E06),
																		(int) (mycenterLongitude * 1E06));
															}

															if(!hasSearchCityList){ 
															mSearchLocationEditText2
																	.setText(mSearchHomeLocation);
															}

															// set location button label
															if (mSearchLocation
																	.equalsIgnoreCase("Hagatna, GU")) {
																if (mShowLocationButton_or_Label) {
																	mSearchLocationButton2
																			.setText("Hag\ufffdt\ufffda, GU");
																} else {
																	mSearchLocationTextView2
																			.setText("Hag\ufffdt\ufffda, GU");
																}
															} else {
																if (mShowLocationButton_or_Label) {
																	mSearchLocationButton2
																			.setText(mSearchLocation);
																} else {
																	mSearchLocationTextView2
																			.setText(mSearchLocation);
																}
															}

															if (mySearchMode) {
																mIsCurrentMode = false;
																mSearchKeyword = mySearchKeyword;
																mSearchKeyworkEditText2
																		.setText(mSearchKeyword);
															}

															mZoomLevel = 18;
															imprintSearchMapView
																	.setSatellite(false);

															searchImprintResult();

														}
													})
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();

														}
													}).create();

									alertCityWhiteDialog.show();

								}

							} else {
								if (mIsSearchLocationFixed) {

									mHasHomeCityWhite = true;
									mSearchLocation = mSearchHomeLocation = INIT_START_CITY;
									mSearchHomeLocationLatitudeE6 = (int) (INIT_START_LAT * 1E06);
									mSearchHomeLocationLongitudeE6 = (int) (INIT_START_LNG * 1E06);
									mGeoPoint_SearchLocation = new GeoPoint(
											(int) (INIT_START_LAT * 1E06),
											(int) (INIT_START_LNG * 1E06));

								} else {
									mHasHomeCityWhite = hasSearchCityWhite;
									mSearchLocation = mySearchLocation;
									mSearchHomeLocation = mSearchLocation;
									mSearchHomeLocationLatitudeE6 = (int) (mycenterLatitude * 1E06);
									mSearchHomeLocationLongitudeE6 = (int) (mycenterLongitude * 1E06);
									mGeoPoint_SearchLocation = new GeoPoint(
											(int) (mycenterLatitude * 1E06),
											(int) (mycenterLongitude * 1E06));
								}

								if(!hasSearchCityList){
								mSearchLocationEditText2
										.setText(mSearchHomeLocation);
								}

								// set location button label
								if (mSearchLocation
										.equalsIgnoreCase("Hagatna, GU")) {
									if (mShowLocationButton_or_Label) {
										mSearchLocationButton2
												.setText("Hag\ufffdt\ufffda, GU");
									} else {
										mSearchLocationTextView2
												.setText("Hag\ufffdt\ufffda, GU");
									}
								} else {
									if (mShowLocationButton_or_Label) {
										mSearchLocationButton2
												.setText(mSearchLocation);
									} else {
										mSearchLocationTextView2
												.setText(mSearchLocation);
									}
								}

								if (mySearchMode) {
									mIsCurrentMode = false;
									mSearchKeyword = mySearchKeyword;
									mSearchKeyworkEditText2
											.setText(mSearchKeyword);
								}

								mZoomLevel = 18;
								imprintSearchMapView.setSatellite(false);

								searchImprintResult();

							}

						}

					}
				});

				Looper myLooper = Looper.myLooper();
				// Looper.loop blocks this thread while its queue is serviced. The quit on the next
				// line runs only after the loop has returned.
				Looper.loop();
				myLooper.quit();
			}
		}.start();

	}

}
