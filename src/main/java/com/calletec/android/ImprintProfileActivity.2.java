package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen of an imprint, including the review submission flow and
 * the background loading of category data.
 */
public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener
	{
		
		ClearableEditText mRateUserEditText;
		ClearableEditText mRateEmailEditText;
		ClearableEditText mRateSummaryEditText;
		ClearableEditText mRateCityEditText;

		ClearableEditText mRateReviewEditText;
		private RelativeLayout detailHeaderView;
		private TextView detailTextView;
		RelativeLayout mProfileFooterView;
		private GeoLocation ls_DefaultHomeLocation;
		private GeoLocation ls_SearchHomeLocation;
		private GeoLocation ls_SearchLocation;
		private String PROJECT_TAG;
		private String mSearchKeyword;
		ProgressBar mProgressbar;
		private Imprint myImprint;


		TextView mSearchLocationTextView3;
		ImageView mProfilebackButton;

		private LinearLayout mImprintElementLayout;
		private LinearLayout mImprintDescriptionLayout;
		private LinearLayout mImprintReviewLayout;
		private LinearLayout mImprintReviewListLayout;
		private LinearLayout mImprintRecommendedLayout;
		private LinearLayout mImprintDetailLayout;
		private LinearLayout mImprintADContainer;

		private RelativeLayout mShowAllLayout;
		private ImageView mExpandCollapseImage;
		private ImageView mMapButton;
		private RelativeLayout mMultipleLocationLayout;
		private TextView mMultipleLocationText;
		
		private Button mImprintEmailButton;
		private Button mImprintWebUrlButton;
		RelativeLayout mImprintRateLayout;
		private TextView mImprintTitle;
		ImageView mImprintVerifiedImage;
		private TextView mImprintSlogan;
		TextView mImprintRateText;
		ImageView mImprintRateImage;
		RelativeLayout mADLayout;
		RelativeLayout mCouponLayout;
		RelativeLayout mEmailLayout;
		RelativeLayout mMenuLayout;
		RelativeLayout mVideoLayout;
		RelativeLayout mWebLayout;
		
		RelativeLayout mDecalsLayout;
		RelativeLayout mFacebookLayout;
		RelativeLayout mTwitterLayout;
		RelativeLayout mLinkedLayout;
		RelativeLayout mInstagramLayout;
		RelativeLayout mMyspaceLayout;
		TextView mADTextView;
		TextView mCouponTextView;
		TextView mEmailTextView;
		TextView mMenuTextView;
		TextView mVideoTextView;
		TextView mWebTextView;
		TextView mDecalDescTextview;

		int headerDrawableTopID;
		private GestureDetector mGestureDetector;
		private ScrollView mProfiletScrollView;

		private ImageView mImprintLogoImage;
		private ImageView mImprintADImage;
		private ImageView mImprintADImage2;
		private ImageView mImprintProfilePageBannerImage;
		RatingBar mRatingBar;

		ImageButton mRateSendReviewButton;
		
		private ImageView mBlueProfileBackImage;
		private ImageView mBlueProfilelogoImage;
		private ImageView mProfileLeftHeaderLogo;
		private TextView mBlueProfileCategoryText;
		private TextView mBlueProfileNameText;
		private RelativeLayout mBlueProfileLayout;

		private ArrayList<ImprintAccessory> mAccessoryList;

		private Handler mAppDataHandler;
		String mLoadingImprintCategoryUrl;
		int loadingCategoryPageNumber = 0;

		private boolean mEnableGoogleAnalytics = false;
		private Tracker mTracker = null;
		int mPageSearchOptionType = 0;
		boolean mHasHomeCityWhite = true;
		private boolean mIsSearchLocationFixed = false;
		private boolean mIsDrawableTop = true;
		private boolean mIsDrawableLeft = false;
		ArrayList<Imprint> mImprintRecommendedList = null;
		boolean isRetrievingData = false;
		private boolean mIsCurrentMode = false;
		private boolean mShowFooterOnProfile = false;

		Drawable headerDrawableTop = null;

		private boolean mHasWhiteButtonSet = false;
		
		String mLanguageCode = "English";
		String mCountryIncluded = "US";
		boolean mShowImageMenuDescription = false;
		String mShareMimeType="image/*";
		String mFilePhysicalDir;
		LayoutInflater mAppInflater;
		
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);

		        // for full screen
				boolean mIsPortrait = true;
		        // Landscape runs full screen. Portrait clears the flag, so the window never keeps
		        // full screen from an earlier orientation.
		        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		            mIsPortrait = false;
		        }
		        else
		        {
		            getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);		        	
		        }

		        setContentView(R.layout.imprint_element_list);

				// The handler is created on the main thread so that the worker threads can post UI
				// updates back to it.
				mAppDataHandler = new Handler();

				int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
				if (mga_trackingId > 0)
					{
						String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
						// Analytics is turned on only when the tracking id resource exists, is
						// non-empty and differs from this literal. Otherwise mTracker stays null,
						// which is why every send checks mEnableGoogleAnalytics first.
						if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0"))
							{
								mEnableGoogleAnalytics = true;
								mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
							}
					}

				IP_Constants.createPaymentmethods(MainWithPagers.PUB_ID);
				mCountryIncluded=getApplicationContext().getString(R.string.CountryIncluded);
				// If the CountryIncluded resource is empty, "US" is used.
				if (mCountryIncluded ==null || mCountryIncluded.length() ==0)
				{
					mCountryIncluded="US";
				}

				mLanguageCode=getApplicationContext().getString(R.string.Language);
				
				// Unlike the header flags below, these lookups are not guarded, so the resources
				// must exist.
				mShowImageMenuDescription = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showImageMenuDescription"));
				mIsSearchLocationFixed = getResources().getBoolean(IP_Methods.getResId(this, "bool", "IsSearchLocationFixed"));
				mShareMimeType= getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));

				
				mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// The spinner layout is added on top of the content view, so it covers the profile
				// while data loads.
				View localview = mAppInflater.inflate(R.layout.progressbar_spin_center, null);
				addContentView(localview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT));

				mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);

				mGestureDetector = new GestureDetector(this, this);
				Bundle extras = this.getIntent().getExtras();
				myImprint = Imprint.fromBundle(extras);

				PROJECT_TAG=getApplicationContext().getString(R.string.ProjectTAG);
				// The project tag is used as a prefix for the extras keys and as the download
				// folder name, so whitespace is removed. For example, "My App" gives the key
				// "MyApp_SearchLocation" and the folder ".../myapp/download".
				PROJECT_TAG=PROJECT_TAG.replaceAll("\\s+", "");
				
				mFilePhysicalDir = Environment.getExternalStorageDirectory()+"/"+PROJECT_TAG.toLowerCase(Locale.getDefault())+"/download";
				
				// The caller must supply the extras. The search location and the default home
				// location are used without a null check further down, so a missing one throws.
				ls_DefaultHomeLocation = extras.getParcelable(PROJECT_TAG+"_DefaultHomeLocation");
				ls_SearchHomeLocation = extras.getParcelable(PROJECT_TAG+"_SearchHomeLocation");
				ls_SearchLocation = extras.getParcelable(PROJECT_TAG+"_SearchLocation");
				mSearchKeyword = extras.getString(PROJECT_TAG+"_SearchKeyword");
				mLoadingImprintCategoryUrl = extras.getString("LoadingImprintCategoryList");
				mPageSearchOptionType = extras.getInt("PageSearchType", 0);
				mIsCurrentMode = extras.getBoolean(PROJECT_TAG+"_CurrentMode", false);
				// With no default given, getBoolean returns false when the key is absent.
				mHasHomeCityWhite = extras.getBoolean("has_city_white");

				// These resources are optional. A missing one makes getBoolean throw, and the
				// remaining lookups in this block are skipped. Order matters here: if
				// isHeaderDrawableTop is missing, every flag after it also keeps its field
				// default.
				try
				{
					mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
					mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
					mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
					headerDrawableTopID = IP_Methods.getResId(this, "drawable", "header_logo");
					
					mShowFooterOnProfile=getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
				}
				catch (Exception e)
				{
				}
				
				detailHeaderView = (RelativeLayout) this.findViewById(R.id.detail_imprint_headerview);
				detailTextView = (TextView) this.findViewById(R.id.detail_textview);
				
				mProfileLeftHeaderLogo=(ImageView) this.findViewById(R.id.left_header_logo);
				mMapButton = (ImageView) this.findViewById(R.id.map_button);
				mProfileFooterView = (RelativeLayout) this.findViewById(R.id.footer_view);

				mSearchLocationTextView3 = (TextView) this.findViewById(R.id.search_location);

				// This one title is replaced by a fixed display string. Every other title is shown
				// as given.
				if (ls_SearchLocation.getTitle().equalsIgnoreCase("Hagatna, GU")){
					mSearchLocationTextView3.setText("Hag\ufffdt\ufffda, GU");
				}
				else{
					mSearchLocationTextView3.setText(ls_SearchLocation.getTitle());
				}

				mProfilebackButton = (ImageView) this.findViewById(R.id.profile_back_button);
				mProfilebackButton.setOnClickListener(new View.OnClickListener()  
					{
						public void onClick(View v)  
							{
								if (mEnableGoogleAnalytics)
									{
										mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Back button").build());
									}

								// A result is set only when the activity was started for one.
								if (getCallingActivity() !=null)
									{
										Intent resultIntent = new Intent();
										setResult(Activity.RESULT_OK, resultIntent);
									}
								
								ImprintProfileActivity.this.finish();

							}
					});

				try
					{
						int headerBgIDSelected = R.drawable.header_bg;
						int mapButtonImageID = R.drawable.map;
						
						if (mIsDrawableLeft){
							mProfileLeftHeaderLogo.setVisibility(View.VISIBLE);
							mProfileLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left"));
						}
						else{
							mProfileLeftHeaderLogo.setVisibility(View.GONE);
							mProfileLeftHeaderLogo.setImageResource(0);
						}

						// The white header and map set are used only on a search page (type not 0)
						// when the white button set is enabled. In portrait, a left logo switches
						// to the plain background instead of the portrait one.
						if (mPageSearchOptionType != 0 && mHasWhiteButtonSet )
						{
							if (mIsPortrait) {
								if(mIsDrawableLeft){
									headerBgIDSelected = R.drawable.header_bg_white;
								}
								else{
									headerBgIDSelected = R.drawable.header_bg_portrait_white;									
								}
							}
							else{
								headerBgIDSelected = R.drawable.header_bg_white;
							}
							mapButtonImageID = R.drawable.map_white;
						}
						else
						{
							if (mIsPortrait) {
								if(mIsDrawableLeft){
									headerBgIDSelected = R.drawable.header_bg;
								}
								else{
									headerBgIDSelected = R.drawable.header_bg_portrait;									
								}
							}
							else{
								headerBgIDSelected = R.drawable.header_bg;
							}
						}
						detailHeaderView.setBackgroundResource(headerBgIDSelected);
						// The top logo is loaded only when it is enabled and the drawable exists.
						// It is attached only in portrait, and landscape clears all compound
						// drawables.
						if (mIsDrawableTop && headerDrawableTopID > 0){
							headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
						}
						if (mIsPortrait){
							detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
						}
						else{
							detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
						mMapButton.setImageResource(mapButtonImageID);
						
					}
					catch (Exception exc1)
					{
						exc1.printStackTrace();
					}
					catch (OutOfMemoryError e)
					{
						System.gc();
					}

				mImprintElementLayout = (LinearLayout) this.findViewById(R.id.imprintElement_layout);
				mImprintDescriptionLayout = (LinearLayout) this.findViewById(R.id.imprint_description_layout);
				mImprintReviewLayout = (LinearLayout) this.findViewById(R.id.imprint_reviews_layout);
				mImprintReviewListLayout = (LinearLayout) this.findViewById(R.id.imprint_reviews_List_layout);
				mImprintRecommendedLayout = (LinearLayout) this.findViewById(R.id.imprint_recommended_layout);
				mImprintDetailLayout = (LinearLayout) this.findViewById(R.id.detail_imprint_layout);
				mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);
				mImprintTitle = (TextView) this.findViewById(R.id.imprint_element_title);
				mImprintVerifiedImage = (ImageView) this.findViewById(R.id.imprint_element_verified_image);
				mImprintSlogan = (TextView) this.findViewById(R.id.imprint_slogan);
				mImprintWebUrlButton = (Button) this.findViewById(R.id.imprint_weburl_button);
				mImprintEmailButton = (Button) this.findViewById(R.id.imprint_email_button);
				mImprintRateLayout = (RelativeLayout) this.findViewById(R.id.imprint_rate_layout);
				mImprintRateText = (TextView) this.findViewById(R.id.imprint_rate_textview);
				mImprintRateImage = (ImageView) this.findViewById(R.id.imprint_rate_image);
				mADLayout = (RelativeLayout) this.findViewById(R.id.imprint_ad_button_layout);
				mCouponLayout = (RelativeLayout) this.findViewById(R.id.imprint_coupon_button_layout);
				mEmailLayout = (RelativeLayout) this.findViewById(R.id.imprint_email_button_layout);
				mMenuLayout = (RelativeLayout) this.findViewById(R.id.imprint_menu_button_layout);
				mVideoLayout = (RelativeLayout) this.findViewById(R.id.imprint_video_button_layout);
				mWebLayout = (RelativeLayout) this.findViewById(R.id.imprint_web_button_layout);
				
				mDecalsLayout = (RelativeLayout) this.findViewById(R.id.imprint_decals_layout);
				mFacebookLayout = (RelativeLayout) this.findViewById(R.id.imprint_facebook_button_layout);
				mTwitterLayout = (RelativeLayout) this.findViewById(R.id.imprint_twitter_button_layout);
				mLinkedLayout = (RelativeLayout) this.findViewById(R.id.imprint_linkedin_button_layout);
				mInstagramLayout = (RelativeLayout) this.findViewById(R.id.imprint_instagram_button_layout);
				mMyspaceLayout = (RelativeLayout) this.findViewById(R.id.imprint_myspace_button_layout);
				mADTextView = (TextView) this.findViewById(R.id.ad_textview);
				mCouponTextView = (TextView) this.findViewById(R.id.coupon_textview);
				mEmailTextView = (TextView) this.findViewById(R.id.email_textview);
				mMenuTextView = (TextView) this.findViewById(R.id.menu_textview);
				mVideoTextView = (TextView) this.findViewById(R.id.video_textview);
				mWebTextView = (TextView) this.findViewById(R.id.web_textview);
				mDecalDescTextview = (TextView) this.findViewById(R.id.decal_desc_textview);
				
				mMultipleLocationLayout = (RelativeLayout) this.findViewById(R.id.multiple_location_layout);
				mMultipleLocationText = (TextView) this.findViewById(R.id.multiple_locations);
				mShowAllLayout = (RelativeLayout) this.findViewById(R.id.show_all_layout);
				mExpandCollapseImage = (ImageView) this.findViewById(R.id.expand_collapse_button);

				mImprintLogoImage = (ImageView) this.findViewById(R.id.imprint_logo_view);
				mImprintADImage = (ImageView) this.findViewById(R.id.imprint_ad_view);
				mImprintADImage2 = (ImageView) this.findViewById(R.id.imprint_ad_view2);
				mImprintADContainer = (LinearLayout) this.findViewById(R.id.imprint_AD_Container);
				mImprintProfilePageBannerImage = (ImageView) this.findViewById(R.id.imprint_profile_banner);
				mBlueProfileLayout = (RelativeLayout) this.findViewById(R.id.profile_blue_container_layout);
				mBlueProfileBackImage =(ImageView) this.findViewById(R.id.profile_blue_background);
				mBlueProfilelogoImage =(ImageView) this.findViewById(R.id.profile_blue_image_logo);
				mBlueProfileCategoryText =(TextView) this.findViewById(R.id.profile_blue_category);
				mBlueProfileNameText =(TextView) this.findViewById(R.id.profile_blue_name_textview);
				
				mRatingBar = (RatingBar) this.findViewById(R.id.imprint_ratingbar);
				mRatingBar.setRating(0);

				mRateUserEditText = (ClearableEditText) this.findViewById(R.id.search_name_textfield);
				mRateEmailEditText = (ClearableEditText) this.findViewById(R.id.search_email_textfield);
				mRateSummaryEditText = (ClearableEditText) this.findViewById(R.id.search_subject_textfield);
				mRateCityEditText = (ClearableEditText) this.findViewById(R.id.search_city_textfield);
				mRateReviewEditText = (ClearableEditText) this.findViewById(R.id.search_review_textfield);
				mRateSendReviewButton = (ImageButton) this.findViewById(R.id.sendreview_button);
				
				// The city field is filled in from the default home location, and the user can
				// edit it.
				mRateCityEditText.setText(ls_DefaultHomeLocation.getTitle());
				mRateSendReviewButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
							{
								if (mEnableGoogleAnalytics)
									{
										mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Send Review").build());
									}

								// Rating, name, email, subject and review must all be non-empty.
								// City is not checked and may be sent empty. A rating of 0 counts
								// as no rating, which is why the bar is reset to 0 at startup.
								if (0.0f != mRatingBar.getRating() && mRateUserEditText.getText().toString().length()!=0
										&& mRateEmailEditText.getText().toString().length()!=0
										&& mRateSummaryEditText.getText().toString().length()!=0
										&& mRateReviewEditText.getText().toString().length()!=0
										)
									{
										// Hiding the button blocks a second submit while the
										// request is running. It is shown again on the UI thread
										// in the posted runnable, whether the send worked or
										// failed.
										mRateSendReviewButton.setVisibility(View.INVISIBLE);

										// Send the review in the background
										new Thread()
											{
												public void run()
													{
														Looper.prepare();
														
														int returnCode = -1;
														String alertReturnMessage = "";

														try
															{
																String imprintListingID = myImprint.getListingid();
																// If the listing id is null or empty, the phone
																// number is sent in its place. If that is also null,
																// an empty string is sent, because URLEncoder.encode
																// cannot take null.
																if (imprintListingID==null || imprintListingID.length()==0)
																{
																	imprintListingID = myImprint.getPhone();
																}

																if (imprintListingID==null)
																{
																	imprintListingID="";
																}

																// Each field is form-encoded with URLEncoder, which
																// writes spaces as '+', and the '+' is then
																// rewritten as %20. A literal plus is already
																// encoded as %2B, so it is not affected. For
																// example, "New York" becomes "New+York" and then
																// "New%20York". The rating uses %.1f in the default
																// locale, so 4 stars is sent as 4.0, or as 4,0 where
																// the locale uses a decimal comma.
																String dataURL = String.format(Locale.getDefault(),
																		"%s/write-review.php?pubid=%d&name=%s&phone=%s&reviewername=%s&email=%s&subject=%s&review=%s&rating=%.1f&city=%s",
																		MainWithPagers.ReviewServerURL, MainWithPagers.PUB_ID,
																		URLEncoder.encode(myImprint.getName(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
																		URLEncoder.encode(imprintListingID, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
																		URLEncoder.encode(mRateUserEditText.getText().toString(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
																		URLEncoder.encode(mRateEmailEditText.getText().toString(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
																		URLEncoder.encode(mRateSummaryEditText.getText().toString(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
																		URLEncoder.encode(mRateReviewEditText.getText().toString(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
																		mRatingBar.getRating(),
																		URLEncoder.encode(mRateCityEditText.getText().toString(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20")
																	);
																
																URL localUrl = new URL(dataURL);
																HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
																connection.setRequestMethod("GET");

																connection.connect();

																InputStream is = connection.getInputStream();
																String result = IP_Methods.convertStreamToString(is, MainWithPagers.mEncodeCharsetName);
																// The reply is expected to be a JSON object with a
																// "result" array and a "status" string. If either
																// key is missing, a JSONException is thrown and
																// caught below. The code then stays -1 and the
																// message stays empty, so the generic error text is
																// shown.
																JSONObject jsonDictionary = new JSONObject(result);
																JSONArray jsonArray = jsonDictionary.getJSONArray("result");
																
																if (jsonArray != null && jsonArray.length() > 0)
																{
																	alertReturnMessage = jsonArray.getString(0);
																}
																
																String statusMessage = jsonDictionary.getString("status");
																
																if (statusMessage.equalsIgnoreCase("success")){
																	returnCode = 0;
																}
																else{
																	returnCode = -1;
																}
															}
														catch (Exception e1)
															{
																e1.printStackTrace();
															}

														// Final copies are needed so the anonymous runnable
														// can read these values.
														final int returnCodeFinal = returnCode;
														final String alertReturnMessageFinal = alertReturnMessage;

														// Views may only be touched on the main thread.
														// mAppDataHandler was created in onCreate on that
														// thread, so this runnable runs there.
														mAppDataHandler.post(new Runnable()
															{
																public void run()
																	{
																		mRateSendReviewButton.setVisibility(View.VISIBLE);
																		
																		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																		imm.hideSoftInputFromWindow(mRateUserEditText.getWindowToken(), 0);
																		imm.hideSoftInputFromWindow(mRateEmailEditText.getWindowToken(), 0);
																		imm.hideSoftInputFromWindow(mRateCityEditText.getWindowToken(), 0);
																		imm.hideSoftInputFromWindow(mRateSummaryEditText.getWindowToken(), 0);
																		imm.hideSoftInputFromWindow(mRateReviewEditText.getWindowToken(), 0);

																		mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);

																		
																		
																		// A dialog cannot be shown once the activity is
																		// finishing, because its window is being torn down.
																		if (!isFinishing())
																		{
																			AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();

																			// A message from the server always wins over the
																			// outcome code, so a failure explained by the server
																			// shows its own text. The success text appears only
																			// when there is no message and the status was
																			// "success".
																			if (alertReturnMessageFinal!=null && alertReturnMessageFinal.length()>0)
																			{
																				alertDialog.setMessage(alertReturnMessageFinal);
																			}
																			else if (returnCodeFinal < 0)
																			{
																				alertDialog.setMessage("Error in processing data. please try it again later.");
																			}
																			else
																			{
																		        alertDialog.setMessage("The review has been posted successfully!");
																			}

																			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
																				new DialogInterface.OnClickListener()
																					{
																						public void onClick(DialogInterface dialog, int which)
																							{
																								dialog.dismiss();
																							}
																					});
																			alertDialog.show();
																		}
																	}
															});
														
														
														// Exit the message loop
														Looper thisLooper = Looper.myLooper();
														Looper.loop();
														thisLooper.quit();
													}
											}.start();

									}
								else
									{
										AlertDialog alertEmptyDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
										alertEmptyDialog.setMessage("Rate, Name, Email, Subject and Review cannot be empty. please fill them all and send again.");
										alertEmptyDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
											new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
														{
															dialog.dismiss();
														}
												});
										alertEmptyDialog.show();

									}
							}
					});

				// Touches on the send button also go to this activity's onTouch handler.
				mRateSendReviewButton.setOnTouchListener(this);

				mImprintRecommendedList = new ArrayList<Imprint>();

				loadingCategoryPageNumber = 0;
				// isRetrievingData stops a second load from starting. It is set here and cleared
				// only in mImprintCategoryListFinishUpdateResults.
				if (!isRetrievingData)
					{

						isRetrievingData = true;

						// Load the category data in the background
						new Thread()
							{
								public void run()
									{
										try
											{
												getResponseCategoryListData(mLoadingImprintCategoryUrl);
												// The accessory list is built only after the
												// category data has loaded. Both are finished before
												// the UI update is posted.
												mAccessoryList = createAccesoryList();

												mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
											}
										catch (Exception e)
											{
											}

									}
							}.start();

					}
					else
					{
						mProgressbar.setVisibility(View.INVISIBLE);
					}
			
					
			}
			
			/**
			 * This runs on the UI thread once the background load is done. The flag is cleared
			 * first, and the scroll to the top happens only after initImprintDetail has filled the
			 * content.
			 */
			final Runnable mImprintCategoryListFinishUpdateResults = new Runnable()
			{
					public void run()
					{
						isRetrievingData = false;
						initImprintDetail();
						mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
					}

			};

	}
