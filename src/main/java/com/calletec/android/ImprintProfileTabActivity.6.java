package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Profile tab for one listing. The activity registers itself as the touch listener on most
 * clickable views, and each click opens a web view, a map, an email chooser or another profile.
 */
public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener, OnTouchListener
{
	private String PROJECT_TAG;
	private int PUB_ID;
	private String ReviewServerURL;
	
	//Implement class members
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_SearchLocation;
	private String mSearchKeyword;
	private ArrayList<ImprintAccessory> mAccessoryList;
	LayoutInflater mAppInflater;

	//Implement Google Analytics
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;	
	
	//Implement class components
	private TextView mImprintTitle;
	private TextView mImprintSlogan;
	
	RelativeLayout mFacebookLayout;
	RelativeLayout mTwitterLayout;
	RelativeLayout mLinkedLayout;
	RelativeLayout mInstagramLayout;
	RelativeLayout mMyspaceLayout;
	TextView mADTextView;
	RelativeLayout mADLayout;
	private LinearLayout mImprintADContainer;
	private ImageView mImprintADImage;
	private ImageView mImprintADImage2;
	TextView mCouponTextView;
	RelativeLayout mCouponLayout;
	TextView mEmailTextView;
	RelativeLayout mEmailLayout;
	private Button mImprintEmailButton;
	TextView mMenuTextView;
	RelativeLayout mMenuLayout;
	TextView mVideoTextView;
	RelativeLayout mVideoLayout;
	TextView mDecalDescTextview;
	RelativeLayout mDecalsLayout;
	TextView mWebTextView;
	private Button mImprintWebUrlButton;
	RelativeLayout mWebLayout;
	RelativeLayout mImprintRateLayout;
	
	ImageView mImprintRateImage;
	TextView mImprintRateText;
	ImageView mImprintVerifiedImage;
	
	private RelativeLayout mMultipleLocationLayout;
	private RelativeLayout mShowAllLayout;
	private TextView mMultipleLocationText;
	private ImageView mExpandCollapseImage;
	private LinearLayout mImprintElementLayout;

	private RelativeLayout mBlueProfileLayout;
	private ImageView mBlueProfileBackImage;
	private TextView mBlueProfileCategoryText;
	private TextView mBlueProfileNameText;
	private ImageView mBlueProfilelogoImage;
	
	private ImageView mImprintProfilePageBannerImage;
	private LinearLayout mImprintRecommendedLayout;
	private LinearLayout mImprintReviewListLayout;
	private LinearLayout mImprintReviewLayout;
	private LinearLayout mImprintDescriptionLayout;
	private ImageView mImprintLogoImage;
	private LinearLayout mImprintDetailLayout;
	
	RelativeLayout mProfileFooterView;
	ProgressBar mProgressbar;
	
	//Rating and review input
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateReviewEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateUserEditText;
	RatingBar mRatingBar;
	
	private Imprint myImprint;

	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;
	boolean mIsCurrentMode = false;
	
	private ImprintRateAndReview myImprintRate = null;
	ArrayList<Imprint> mImprintRecommendedList = null;
	
	private boolean mShowFooterOnProfile = false;
	private int mShowListNumber = 1;

	private boolean mGetReviewFromCMS = false;
	private String mEncodeCharsetName = "Latin-1";
	private ImprintAccessory mImprintAccessory = null;
	boolean mShowImageMenuDescription = false;
	
	/**
	 * Fills every section of the profile page from myImprint. It resets each view first, so it can
	 * run again for another listing. Sections with no data are collapsed by setting their size to
	 * 0.
	 */
	protected void initImprintDetail()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float mScreenDensity = dm.density;
		// This is the target image width, 362 dp converted to pixels. At density 2.0 it is 724 px,
		// so each of two ad images gets 362 px.
		final int destWidth = (int)(362 * mScreenDensity);
		
		// The progress bar stays visible while the profile is laid out. It is hidden at the end of
		// this method.
		mProgressbar.setVisibility(View.VISIBLE);
		
		mImprintTitle.setText(myImprint.getName());
		if(mShowFooterOnProfile)
			mProfileFooterView.setVisibility(View.VISIBLE);
		else
			mProfileFooterView.setVisibility(View.GONE);
		
		// Clears the rating and review inputs so nothing entered for an earlier listing carries
		// over.
		mRatingBar.setRating(0);
		mRateUserEditText.setText("");
		mRateEmailEditText.setText("");
		mRateSummaryEditText.setText("");		
		mRateReviewEditText.setText("");
		
		if (myImprint.is_verified()) 
		{
			mImprintVerifiedImage.setVisibility(View.VISIBLE);
			
			// The verified mark opens its explanation page only in this package. Elsewhere it is
			// display-only.
			if(this.getPackageName().equalsIgnoreCase("ht.pagesjaunes.search"))
			{
				mImprintVerifiedImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//Send Google Analytics
						try
						{
							if(mEnableGoogleAnalytics)
							{
								mTracker.send(new HitBuilders.EventBuilder()
										.setCategory("Keycode Category")
										.setAction("click")
										.setLabel("Verified Check Mark")
										.build());
							}

							String verifiedURL = "http://search.directory-a.example/sys/images/1016/verified.htm";
							ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web",  "profile_option_bg", verifiedURL);
							Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
							Bundle b = bImprintAccessory.toBundle();
							b.putInt("PageSearchType", mPageSearchOptionType);
							b.putStringArrayList("WebFileURLList", null);
							
							intent.putExtras(b);
							startActivity(intent);
						}
						catch(Exception ex)
						{			
						}						
					}
				});
			}
		}
		else
		{
			mImprintVerifiedImage.setVisibility(View.GONE);
		}
		
		//Setup Slogan
		LayoutParams sloganPa = mImprintSlogan.getLayoutParams();
		String imprintSlogan = myImprint.getSlogan();
		
		// A missing or empty slogan is collapsed to 0 x 0 rather than set GONE. Its layout params
		// are always reapplied.
		if(imprintSlogan!=null && imprintSlogan.length()>0)
		{	
			mImprintSlogan.setText(imprintSlogan);		
	
			sloganPa.height = LayoutParams.WRAP_CONTENT;
			sloganPa.width = LayoutParams.WRAP_CONTENT;			
		}
		else
		{
			sloganPa.height = 0;
			sloganPa.width = 0;
		}
		mImprintSlogan.setLayoutParams(sloganPa);
		
		//Setup Social Network
		LayoutParams facebookPa = mFacebookLayout.getLayoutParams();
		LayoutParams twitterPa = mTwitterLayout.getLayoutParams();
		LayoutParams linkedinPa = mLinkedLayout.getLayoutParams();
		LayoutParams instagramPa = mInstagramLayout.getLayoutParams();
		LayoutParams myspacePa = mMyspaceLayout.getLayoutParams();
		
		//Hide all Network
		facebookPa.height = 0;
		facebookPa.width = 0;
		twitterPa.height = 0;
		twitterPa.width = 0;
		linkedinPa.height = 0;
		linkedinPa.width = 0;
		instagramPa.height = 0;
		instagramPa.width = 0;
		myspacePa.height = 0;
		myspacePa.width = 0;	
		
		ArrayList<String> myProfileList = myImprint.getProfileList();
		if (myProfileList!=null && myProfileList.size() > 0)
		{
			//Get Social Network
			for (int n=0; n<myProfileList.size(); n++)
			{
				String localString = myProfileList.get(n);
				// Profile entries have the form "Key: value;value;". A single trailing ';' is
				// dropped, and the remaining ';' separators become " | ". For example, "Social
				// Media Sites: fb/x;tw/y;" gives the value "fb/x | tw/y". Entries without a ':'
				// are skipped.
				int colonIndex = localString.indexOf(":");
				if (colonIndex >= 0) 
				{
					String profileElementKey = localString.substring(0, colonIndex).trim();
					String profileElementValue = localString.substring(colonIndex+1).trim();
					if (profileElementValue.endsWith(";")) 
						profileElementValue = profileElementValue.substring(0, profileElementValue.length()-1).trim();
				
					profileElementValue = profileElementValue.replaceAll(";", " | ");
						
					if (profileElementValue != null && profileElementValue.length()>0) 
					{
						if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites)))
						{
							// Links are split on '|' or newline, and "&nbsp;" is turned back into
							// a space before trimming, so empty pieces between separators are
							// ignored.
							String[] socialMediaLinks = profileElementValue.split("[|\n]");
							for (int w=0; w<socialMediaLinks.length; w++)
							{
								final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
								if (networkLinkURL != null && networkLinkURL.length()>0) 
								{
									// Each link is matched by substring in a fixed order:
									// facebook, twitter, linkedin, then instagram. Anything that
									// matches none of these fills the MySpace slot. When a network
									// appears more than once, the last link wins, because each
									// match replaces the click listener.
									if(networkLinkURL.contains("facebook"))
									{
										
										facebookPa.height = LayoutParams.WRAP_CONTENT;
										facebookPa.width = LayoutParams.WRAP_CONTENT;
										
										
										mFacebookLayout.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(mEnableGoogleAnalytics)
												{
													mTracker.send(new HitBuilders.EventBuilder()
															.setCategory("Button Category")
															.setAction("click")
															.setLabel("Show Social Network: Facebook")
															.build());
												}													
												
												ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
														myImprint.getName(), 
														0, 
														"profile_web",  
														"profile_option_bg", 
														networkLinkURL);
												
												Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
												Bundle b = bImprintAccessory.toBundle();
												b.putInt("PageSearchType", mPageSearchOptionType);
												b.putStringArrayList("WebFileURLList", null);
												
												intent.putExtras(b);
												startActivity(intent);											
											}
										});	
										
										// Registers the activity itself as the touch listener.
										mFacebookLayout.setOnTouchListener(this);
									}
									else if(networkLinkURL.contains("twitter"))
									{
										
										twitterPa.height = LayoutParams.WRAP_CONTENT;
										twitterPa.width = LayoutParams.WRAP_CONTENT;
										
										
										mTwitterLayout.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(mEnableGoogleAnalytics)
												{
													mTracker.send(new HitBuilders.EventBuilder()
															.setCategory("Button Category")
															.setAction("click")
															.setLabel("Show Social Network: Twitter")
															.build());
												}													
												
												ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
														myImprint.getName(), 
														0, 
														"profile_web",  
														"profile_option_bg", 
														networkLinkURL);
												
												Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
												Bundle b = bImprintAccessory.toBundle();
												b.putInt("PageSearchType", mPageSearchOptionType);
												b.putStringArrayList("WebFileURLList", null);
												
												intent.putExtras(b);
												startActivity(intent);											
											}
										});
										
										mTwitterLayout.setOnTouchListener(this);
									}
									else if(networkLinkURL.contains("linkedin"))
									{
										
										linkedinPa.height = LayoutParams.WRAP_CONTENT;
										linkedinPa.width = LayoutParams.WRAP_CONTENT;
										
										
										mLinkedLayout.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(mEnableGoogleAnalytics)
												{
													mTracker.send(new HitBuilders.EventBuilder()
															.setCategory("Button Category")
															.setAction("click")
															.setLabel("Show Social Network: Linkedin")
															.build());
												}													
												
												ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
														myImprint.getName(), 
														0, 
														"profile_web",  
														"profile_option_bg", 
														networkLinkURL);
												
												Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
												Bundle b = bImprintAccessory.toBundle();
												b.putInt("PageSearchType", mPageSearchOptionType);
												b.putStringArrayList("WebFileURLList", null);
												
												intent.putExtras(b);
												startActivity(intent);											
											}
										});
										
										mLinkedLayout.setOnTouchListener(this);
									}
									else if(networkLinkURL.contains("instagram"))
									{
										
										instagramPa.height = LayoutParams.WRAP_CONTENT;
										instagramPa.width = LayoutParams.WRAP_CONTENT;
										
										
										mInstagramLayout.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(mEnableGoogleAnalytics)
												{
													mTracker.send(new HitBuilders.EventBuilder()
															.setCategory("Button Category")
															.setAction("click")
															.setLabel("Show Social Network: Instagram")
															.build());
												}													
												
												ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
														myImprint.getName(), 
														0, 
														"profile_web",  
														"profile_option_bg", 
														networkLinkURL);
												
												Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
												Bundle b = bImprintAccessory.toBundle();
												b.putInt("PageSearchType", mPageSearchOptionType);
												b.putStringArrayList("WebFileURLList", null);
												
												intent.putExtras(b);
												startActivity(intent);											
											}
										});
										
										mInstagramLayout.setOnTouchListener(this);
									}
									else
									{
										
										myspacePa.height = LayoutParams.WRAP_CONTENT;
										myspacePa.width = LayoutParams.WRAP_CONTENT;
										
										
										mMyspaceLayout.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(mEnableGoogleAnalytics)
												{
													mTracker.send(new HitBuilders.EventBuilder()
															.setCategory("Button Category")
															.setAction("click")
															.setLabel("Show Social Network: MySpace")
															.build());
												}													
												
												ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
														myImprint.getName(), 
														0, 
														"profile_web",  
														"profile_option_bg", 
														networkLinkURL);
												
												Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
												Bundle b = bImprintAccessory.toBundle();
												b.putInt("PageSearchType", mPageSearchOptionType);
												b.putStringArrayList("WebFileURLList", null);
												
												intent.putExtras(b);
												startActivity(intent);											
											}
										});
										
										mMyspaceLayout.setOnTouchListener(this);
									}
								}
							}
						}
					}
				}
			}
		}
		mFacebookLayout.setLayoutParams(facebookPa);
		mTwitterLayout.setLayoutParams(twitterPa);
		mLinkedLayout.setLayoutParams(linkedinPa);
		mInstagramLayout.setLayoutParams(instagramPa);
		mMyspaceLayout.setLayoutParams(myspacePa);
		
		// The caption above the ad image reads "Info" for this package and "AD" for all others.
		if(mShowImageMenuDescription)
		{
			mADTextView.setVisibility(View.VISIBLE);
			
			if(getPackageName().equalsIgnoreCase("com.myyp.www"))
			{
				mADTextView.setText("Info");
			}
			else
			{
				mADTextView.setText("AD");
			}
		}
		else
		{
			mADTextView.setVisibility(View.GONE);
		}
		
		LayoutParams adPa = mADLayout.getLayoutParams();
		LayoutParams primaryADViewPa = mImprintADImage.getLayoutParams();
		LayoutParams secondaryADViewPa = mImprintADImage2.getLayoutParams();
		
		//Setup image AD
		ArrayList<String> imprintAdImageList = myImprint.getADImageList();
		if(imprintAdImageList!=null && imprintAdImageList.size()>0)
		{
			// Both ad images start collapsed and are reopened only once their loads are issued.
			primaryADViewPa.width = 0;
			primaryADViewPa.height = 0;
			secondaryADViewPa.width = 0;
			secondaryADViewPa.height = 0;
			
			String finalADImageUrl = imprintAdImageList.get(0);
			String secondADImageUrl = null;
			if(imprintAdImageList.size() > 1)
				secondADImageUrl = imprintAdImageList.get(1);
			
			if(finalADImageUrl!=null && finalADImageUrl.length()>0)
			{
				mImprintADContainer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ImprintAccessory bImprintAccessory = new ImprintAccessory();
						
						// Picks the accessory whose title equals the Advertisement string. If none
						// matches, the last element of mAccessoryList is used, and an empty list
						// leaves the default-constructed accessory.
						for(int i=0; i<mAccessoryList.size(); i++)
						{
							bImprintAccessory = mAccessoryList.get(i);
							if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
							{
								break;
							}
						}
						
						mImprintAccessory = bImprintAccessory;
						
						Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
						Bundle b = bImprintAccessory.toBundle();
						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putStringArrayList("WebFileURLList", myImprint.getADImageList());
						
						intent.putExtras(b);
						startActivity(intent);						
					}
				});

				try
				{
					if(secondADImageUrl != null)
					{
						// With two ad images, each is loaded at half of destWidth so they fit side
						// by side.
						BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth/2, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
						BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, destWidth/2, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
						secondaryADViewPa.width = LayoutParams.WRAP_CONTENT;
						secondaryADViewPa.height = LayoutParams.WRAP_CONTENT;
					}
					else
					{
						BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
					}
										
					// The primary ad image is only given a size after its load call returns. If
					// loading throws, it stays at 0 x 0 and remains hidden.
					primaryADViewPa.height = LayoutParams.WRAP_CONTENT;
					primaryADViewPa.width = LayoutParams.WRAP_CONTENT;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				catch(OutOfMemoryError err)
				{				
					// An OutOfMemoryError while decoding is swallowed so the rest of the profile
					// still renders.
					System.gc();
				}
			}
			
			mADLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImprintAccessory bImprintAccessory = new ImprintAccessory();
					
					for(int i=0; i<mAccessoryList.size(); i++)
					{
						bImprintAccessory = mAccessoryList.get(i);
						if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
						{
							break;
						}
					}
					
					mImprintAccessory = bImprintAccessory;
					
					Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
					Bundle b = bImprintAccessory.toBundle();
					b.putInt("PageSearchType", mPageSearchOptionType);
					b.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					
					intent.putExtras(b);
					startActivity(intent);						
				}
			});
		}
		else
		{
			adPa.height = 0;
			adPa.width = 0;
			primaryADViewPa.width = 0;
			primaryADViewPa.height = 0;
			secondaryADViewPa.width = 0;
			secondaryADViewPa.height = 0;		
			
		}
		mADLayout.setLayoutParams(adPa);	
		mImprintADImage.setLayoutParams(primaryADViewPa);	
		mImprintADImage2.setLayoutParams(secondaryADViewPa);	
		
		
		if(mShowImageMenuDescription)
		{
			mCouponTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mCouponTextView.setVisibility(View.GONE);
		}
		
		//Setup image Coupon
		LayoutParams couponPa = mCouponLayout.getLayoutParams();
		ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
		if(imprintCouponImageList!=null && imprintCouponImageList.size()>0)
		{			
			couponPa.height = LayoutParams.WRAP_CONTENT;
			couponPa.width = LayoutParams.WRAP_CONTENT;
			
			mCouponLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mEnableGoogleAnalytics)
					{
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Button Category")
								.setAction("click")
								.setLabel("Show Coupon")
								.build());
					}					
					
					ImprintAccessory bImprintAccessory = new ImprintAccessory();
					
					for(int i=0; i<mAccessoryList.size(); i++)
					{
						bImprintAccessory = mAccessoryList.get(i);
						if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
						{
							break;
						}
					}
					
					mImprintAccessory = bImprintAccessory;
					
					Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
					Bundle b = bImprintAccessory.toBundle();
					b.putInt("PageSearchType", mPageSearchOptionType);
					b.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
					
					intent.putExtras(b);
					startActivity(intent);						
				}
			});
		}
		else
		{
			couponPa.height = 0;
			couponPa.width = 0;
		}
		mCouponLayout.setLayoutParams(couponPa);	
				
		if(mShowImageMenuDescription)
		{
			mEmailTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mEmailTextView.setVisibility(View.GONE);
		}
		
		// Only the email button's height is toggled, so its width comes from the layout.
		LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
		mImprintEmailButton.setOnTouchListener(this);
		
		//Setup Email
		LayoutParams emailPa = mEmailLayout.getLayoutParams();
		final String imprintEmailAddress = myImprint.getEmailAddress();
		if (imprintEmailAddress != null && imprintEmailAddress.length()>0) 
		{
			emailButtonPa.height = LayoutParams.WRAP_CONTENT;
			emailPa.height = LayoutParams.WRAP_CONTENT;
			emailPa.width = LayoutParams.WRAP_CONTENT;			
			
			mEmailLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);							
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {myImprint.getEmailAddress()});
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
					sendIntent.setType("text/html");
					startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));										
				}
			});		
			
			
			mImprintEmailButton.setText(imprintEmailAddress);
			mImprintEmailButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);							
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {myImprint.getEmailAddress()});
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
					sendIntent.setType("text/html");
					startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));							
				}
			});			
		}		
		else
		{
			emailButtonPa.height = 0;
			emailPa.height = 0;
			emailPa.width = 0;
		}
		mImprintEmailButton.setLayoutParams(emailButtonPa);	
		mEmailLayout.setLayoutParams(emailPa);			
		
		if(mShowImageMenuDescription)
		{
			mMenuTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mMenuTextView.setVisibility(View.GONE);
		}
		
		//Setup image Menu
		LayoutParams menuPa = mMenuLayout.getLayoutParams();
		ArrayList<String> imprintMenuList = myImprint.getMenuList();
		if(imprintMenuList!=null && imprintMenuList.size()>0)
		{			
			menuPa.height = LayoutParams.WRAP_CONTENT;
			menuPa.width = LayoutParams.WRAP_CONTENT;
			
			mMenuLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImprintAccessory bImprintAccessory = new ImprintAccessory();
					
					for(int i=0; i<mAccessoryList.size(); i++)
					{
						bImprintAccessory = mAccessoryList.get(i);
						if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
						{
							break;
						}
					}
					
					mImprintAccessory = bImprintAccessory;
					
					Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
					Bundle b = bImprintAccessory.toBundle();
					b.putInt("PageSearchType", mPageSearchOptionType);
					b.putStringArrayList("WebFileURLList", myImprint.getMenuList());
					
					intent.putExtras(b);
					startActivity(intent);						
				}
			});
		}
		else
		{
			menuPa.height = 0;
			menuPa.width = 0;
		}
		mMenuLayout.setLayoutParams(menuPa);	
				
		if(mShowImageMenuDescription)
		{
			mVideoTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mVideoTextView.setVisibility(View.GONE);
		}
		
		//Setup Video
		LayoutParams videoPa = mVideoLayout.getLayoutParams();
		final String imprintVideoUrl = myImprint.getVideoUrl();
		if (imprintVideoUrl != null && imprintVideoUrl.length()>0) 
		{
			videoPa.height = LayoutParams.WRAP_CONTENT;
			videoPa.width = LayoutParams.WRAP_CONTENT;			
			
			mVideoLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(myImprint.isYouTube())
					{
						startVideo(imprintVideoUrl);
					}
					else
					{
						Intent tostart = new Intent(Intent.ACTION_VIEW);
						tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
						startActivity(tostart);
					}
				}
			});
		}
		else
		{
			videoPa.height = 0;
			videoPa.width = 0;
		}
		mVideoLayout.setLayoutParams(videoPa);	
				
		if(mShowImageMenuDescription)
		{
			mDecalDescTextview.setVisibility(View.VISIBLE);
		}
		else
		{
			mDecalDescTextview.setVisibility(View.GONE);
		}
		
		//Setup Decals
		LayoutParams decalPa = mDecalsLayout.getLayoutParams();
		mDecalsLayout.setOnTouchListener(this);
		
		String imprintDecalsUrl = myImprint.getMMPDecals();
		if(imprintDecalsUrl!=null && imprintDecalsUrl.length()>0)
		{			
			decalPa.height = LayoutParams.WRAP_CONTENT;
			decalPa.width = LayoutParams.WRAP_CONTENT;
			
			mDecalsLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImprintAccessory bImprintAccessory = new ImprintAccessory();
					
					for(int i=0; i<mAccessoryList.size(); i++)
					{
						bImprintAccessory = mAccessoryList.get(i);
						// Decals are matched by the literal title "Decals" rather than a string
						// resource. The same fallback applies: with no match, the last accessory
						// in the list is used.
						if(bImprintAccessory.getTitle().equalsIgnoreCase("Decals"))
						{
							break;
						}
					}
					
					mImprintAccessory = bImprintAccessory;				
					
					Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
					Bundle b = mImprintAccessory.toBundle();
					b.putInt("PageSearchType", mPageSearchOptionType);
					b.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(b);
					startActivity(intent);					
				}
			});
		}
		else
		{
			decalPa.height = 0;
			decalPa.width = 0;
		}
		mDecalsLayout.setLayoutParams(decalPa);
		
		if(mShowImageMenuDescription)
		{
			mWebTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mWebTextView.setVisibility(View.GONE);
		}
		
		//Setup website url button and link
		LayoutParams webUrlPa = mImprintWebUrlButton.getLayoutParams();
		LayoutParams webPa = mWebLayout.getLayoutParams();
		mImprintWebUrlButton.setOnTouchListener(this);
		
		final String imprintWebUrl = myImprint.getWebSiteUrl();
		if (imprintWebUrl != null && imprintWebUrl.length()>0) 
		{
			webUrlPa.height = LayoutParams.WRAP_CONTENT;
			mImprintWebUrlButton.setText(imprintWebUrl);
			webPa.height = LayoutParams.WRAP_CONTENT;
			webPa.width = LayoutParams.WRAP_CONTENT;
			
			mImprintWebUrlButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
						ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
																				myImprint.getWebSiteUrl(), 
																				0, 
																				"profile_web",  
																				"profile_option_bg", 
																				myImprint.getWebSiteUrl());
						
						Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
						Bundle b = bImprintAccessory.toBundle();
						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putStringArrayList("WebFileURLList", null);
						
						intent.putExtras(b);
						startActivity(intent);					
				}
			});		
			
			mWebLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
						ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
																				myImprint.getWebSiteUrl(), 
																				0, 
																				"profile_web",  
																				"profile_option_bg", 
																				myImprint.getWebSiteUrl());
						
						Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
						Bundle b = bImprintAccessory.toBundle();
						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putStringArrayList("WebFileURLList", null);
						
						intent.putExtras(b);
						startActivity(intent);					
				}
			});
		}
		else
		{
			webUrlPa.height = 0;
			webPa.height = 0;
			webPa.width = 0;
		}
		mWebLayout.setLayoutParams(webPa);
		mImprintWebUrlButton.setLayoutParams(webUrlPa);
		
		//Setup rating
		LayoutParams ratePa = mImprintRateLayout.getLayoutParams();
		double avarageRateValue = myImprint.getAverageRating();
		if(avarageRateValue>0)
		{
			String avarageString = "0";
			String rateDisplayText = "";
			// Maps the average rating onto the nearest star drawable. Values within 0.1 of a whole
			// number snap to that number, and values in between use the half step. For example,
			// 2.95 gives "3", 3.5 gives "3_5" and 4.92 gives "5". Anything above 0 and below 0.9
			// shows half a star.
			if(avarageRateValue<0.9)
			{
				avarageString = "0_5";
				rateDisplayText = "Rating: 0.5";
			}
			else if(avarageRateValue >=0.9 && avarageRateValue<1.1)
			{
				avarageString = "1";
				rateDisplayText = "Rating: 1";
			}
			else if(avarageRateValue >=1.1 && avarageRateValue<1.9)
			{
				avarageString = "1_5";
				rateDisplayText = "Rating: 1.5";
			}
			else if(avarageRateValue >=1.9 && avarageRateValue<2.1)
			{
				avarageString = "2";
				rateDisplayText = "Rating: 2";
			}
			else if(avarageRateValue >=2.1 && avarageRateValue<2.9)
			{
				avarageString = "2_5";
				rateDisplayText = "Rating: 2.5";
			}
			else if(avarageRateValue >=2.9 && avarageRateValue<3.1)
			{
				avarageString = "3";
				rateDisplayText = "Rating: 3";
			}
			else if(avarageRateValue >=3.1 && avarageRateValue<3.9)
			{
				avarageString = "3_5";
				rateDisplayText = "Rating: 3.5";
			}
			else if(avarageRateValue >=3.9 && avarageRateValue<4.1)
			{
				avarageString = "4";
				rateDisplayText = "Rating: 4";
			}
			else if(avarageRateValue >=4.1 && avarageRateValue<4.9)
			{
				avarageString = "4_5";
				rateDisplayText = "Rating: 4.5";
			}
			else if(avarageRateValue >=4.9)
			{
				avarageString = "5";
				rateDisplayText = "Rating: 5";
			}
			
			try
			{
				// The drawable name is "stars" plus the bucket, for example "stars3_5".
				// getIdentifier returns 0 when no drawable of that name exists.
				String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
				int resID = getResources().getIdentifier(resourceName, "drawable",getPackageName());
				mImprintRateImage.setImageResource(resID);
			}
			catch(Exception ex)
			{				
				ex.printStackTrace();
			}
			catch(OutOfMemoryError err)
			{				
				System.gc();
			}
			mImprintRateText.setText(rateDisplayText);			
			
			ratePa.height = LayoutParams.WRAP_CONTENT;
		}
		else
		{
			ratePa.height = 0;
		}
		mImprintRateLayout.setLayoutParams(ratePa);	
				
		//Setup multiple location
		LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
		// The multiple-location row appears only when there are at least two elements. The label
		// switches to "multiple locations" only when more than one element has a street, a
		// city/state/zip or a geo index. Either way, the count shown is the total number of
		// elements.
		if (myImprint.getElementList() != null && myImprint.getElementList().size() > 1) 
		{		
			mutiplePa.height = LayoutParams.WRAP_CONTENT;			
			
			int addressNumber = 0;
			for (int em=0; em<myImprint.getElementList().size(); em++) 
			{				
				ImprintElement localElement = myImprint.getElementList().get(em);		
				
				if(
					(localElement.getStreet() != null && localElement.getStreet().length() > 0) || 
					(localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) ||
					localElement.getGeoLocationIndex() > -1
				)
				{
					addressNumber++;
				}					
			}	
			
			if(addressNumber>1)
			{
				mMultipleLocationText.setText(
						String.format(Locale.getDefault(), 
										"%s (%d)", 
										getApplicationContext().getString(R.string.MutipleLocations), 
										myImprint.getElementList().size()));
			}
			else
			{
				mMultipleLocationText.setText(
						String.format(Locale.getDefault(), 
										"%s (%d)", 
										getApplicationContext().getString(R.string.MoreDetails), 
										myImprint.getElementList().size()));
			}
			
			
			mShowAllLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						// Toggles between showing one element and showing all, and swaps the
						// expand/contract icon. The element list is then rebuilt from scratch.
						if(mShowListNumber == 1)
						{
							mShowListNumber = myImprint.getElementList().size();
							mExpandCollapseImage.setImageResource(R.drawable.contract);
						}
						else
						{
							mShowListNumber = 1;
							mExpandCollapseImage.setImageResource(R.drawable.expand);
						}						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					catch(OutOfMemoryError err)
					{				
						System.gc();
					}										
					
					ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
					
					mImprintElementLayout.removeAllViews();
					
					for(int i=0; i < iela.getCount(); i++) 
					{
						mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
					}						
				}
			});
		}
		else
		{
			mutiplePa.height = 0;
		}
		mMultipleLocationLayout.setLayoutParams(mutiplePa);
		
		try
		{
			// The page opens expanded, with all elements listed and the contract icon showing. If
			// this throws, mShowListNumber keeps its previous value.
			mShowListNumber = myImprint.getElementList().size();
			mExpandCollapseImage.setImageResource(R.drawable.contract);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		catch(OutOfMemoryError err)
		{				
			System.gc();
		}		
		
		ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
		
		mImprintElementLayout.removeAllViews();
		
		for(int i=0; i < iela.getCount(); i++) 
		{
			mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
		}		
		
		//Find the first usable category name
		String searchHeaderName = "";
		boolean hasCategory = false;
		ArrayList<String> headerCategoryList = myImprint.getCategoryList();
		if(headerCategoryList!=null)
		{
			for(int k=0; k < headerCategoryList.size(); k++)
			{
				searchHeaderName = headerCategoryList.get(k);
				if(searchHeaderName!=null && searchHeaderName.length()>=2)
				{
					hasCategory = true;
					break;
				}
			}
		}
		final String searchCategoryKeyword = searchHeaderName;
		
		String imprintProfilePageBannerUrl = myImprint.getProfileBanner();		
		
		LayoutParams blueProfileLayoutPa = mBlueProfileLayout.getLayoutParams();
		boolean showBlueprofilebanner = false;
		// The recommendation banner needs all of these: a profile level below 1, a non-empty
		// profile banner URL, and at least one recommended business.
		if(!showBlueprofilebanner && myImprint.getProfileLevel()<1 && imprintProfilePageBannerUrl!=null && imprintProfilePageBannerUrl.length()>0 && mImprintRecommendedList!=null && mImprintRecommendedList.size()>0)
		{
			showBlueprofilebanner = true;
		}
				
		if(showBlueprofilebanner)
		{
			blueProfileLayoutPa.height = LayoutParams.WRAP_CONTENT;
			if(hasCategory)
				mBlueProfileCategoryText.setText(String.format("Looking for great %s", searchCategoryKeyword));
			
			try
			{
				BitmapManager.INSTANCE.loadBitmap("http://www.directory-b.example/sys/images/68/topbluebanner.png", mBlueProfileBackImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(OutOfMemoryError err)
			{				
				System.gc();
			}
			
			Random r = new Random();
			// nextInt needs a positive bound. The condition above guarantees the list is
			// non-empty.
			int indexImprint = r.nextInt(mImprintRecommendedList.size());
			final Imprint bluePfofileImprint = mImprintRecommendedList.get(indexImprint);
			mBlueProfileNameText.setText(bluePfofileImprint.getName());
			
			try
			{				
				if(bluePfofileImprint.getImageLogo()!=null && bluePfofileImprint.getImageLogo().length()>0)
				{
					// The recommended business logo is loaded into a fixed 48 dp square. At
					// density 1.5 that is 72 x 72 px.
					int bWidth = (int)(48 * mScreenDensity);
					int bHeight = (int)(48 * mScreenDensity);
					BitmapManager.INSTANCE.loadBitmap(bluePfofileImprint.getImageLogo(), mBlueProfilelogoImage, bWidth, bHeight, false, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
				}
				else
				{
					mBlueProfilelogoImage.setImageDrawable(null);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(OutOfMemoryError err)
			{				
				System.gc();
			}		
			
			mBlueProfileLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mEnableGoogleAnalytics)
					{
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Button Category")
								.setAction("click")
								.setLabel("Show Blue Profile Banner")
								.build());
					}						
					
					Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintDetailTabActivity.class);
					Bundle b = bluePfofileImprint.toBundle();					
					// Location and search keys are prefixed with PROJECT_TAG. The category-list
					// key is built by CreateImprintCategoryListURL from the recommended business's
					// name.
					b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", ls_DefaultHomeLocation);
					b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);
					b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);
					b.putString(PROJECT_TAG+"_SearchKeyword", mSearchKeyword);
					b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bluePfofileImprint.getName()));
					b.putInt("PageSearchType", mPageSearchOptionType);
					b.putBoolean(PROJECT_TAG+"_CurrentMode", mIsCurrentMode);
					b.putBoolean("has_city_white", mHasHomeCityWhite);					
					
					intent.putExtras(b);
					startActivity(intent);					
				}
			});
		}
		else
		{
			blueProfileLayoutPa.height = 0;
			// Clears any listener left from a previous call when the banner is not shown.
			mBlueProfileLayout.setOnClickListener(null);			
		}
		
		mBlueProfileLayout.setLayoutParams(blueProfileLayoutPa);
		
		LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
		// The profile banner additionally needs a usable category, because its click searches the
		// map by that category.
		if(hasCategory && myImprint.getProfileLevel()<1 && imprintProfilePageBannerUrl!=null && imprintProfilePageBannerUrl.length()>0)
		{
			// The banner stays collapsed unless the load call returns normally.
			primaryProfileBannerPa.height = 0;
			mImprintProfilePageBannerImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mEnableGoogleAnalytics)
					{
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Button Category")
								.setAction("click")
								.setLabel("Show Profile Banner")
								.build());
					}						
					
					Intent intent = new Intent(ImprintProfileTabActivity.this, ProfileMapActivity.class);	
					Bundle b = new Bundle();
					
					b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", ls_DefaultHomeLocation);
					b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);
					b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);	
					b.putString("keyword_search", searchCategoryKeyword);
					// The search option type is passed under the key "is_yellow_pages".
					b.putInt("is_yellow_pages", mPageSearchOptionType);
					b.putBoolean("is_current_mode", mIsCurrentMode);
					b.putBoolean("has_city_white", mHasHomeCityWhite);
					
					intent.putExtras(b);
					startActivity(intent);					
				}
			});		
			
			
			try
			{
				BitmapManager.INSTANCE.loadBitmap(imprintProfilePageBannerUrl, mImprintProfilePageBannerImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
				primaryProfileBannerPa.height = LayoutParams.WRAP_CONTENT;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(OutOfMemoryError err)
			{				
				System.gc();
			}			
		}
		else
		{
			primaryProfileBannerPa.height = 0;
		}
		
		mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);
		
		//Display other recommended businesses
		if(mImprintRecommendedList==null || mImprintRecommendedList.size()==0)
		{
			mImprintRecommendedLayout.setVisibility(View.GONE);
		}
		else
		{
			mImprintRecommendedLayout.setVisibility(View.VISIBLE);
			
			ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
			
			mImprintRecommendedLayout.removeAllViews();
			
			int recommendedTitleID = R.string.OtherRecommendedBusinesses;
			// Uses the singular title when exactly one business is recommended.
			if(mImprintRecommendedList.size()==1)
				recommendedTitleID = R.string.OtherRecommendedBusiness;
			TextView itemDescription2 = new TextView(this);
			itemDescription2.setText(recommendedTitleID);			
			itemDescription2.setTextAppearance(ImprintProfileTabActivity.this, R.style.TextAppearanceBlack14Bold);
			itemDescription2.setPadding(0, 0, 0, 8);
			
			mImprintRecommendedLayout.addView(itemDescription2);	
			
			for(int k=0; k < irla.getCount(); k++) 
			{
				mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));
				
				ImageView btnDividorImage = new ImageView(this);
				btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
				// A 2 px divider follows every recommended item, including the last one.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
				btnDividorImage.setLayoutParams(ll);
				
				mImprintRecommendedLayout.addView(btnDividorImage);					
			}					         
		}			
		
		boolean isClientImprint = true;
		// For this package only, the business description is limited to profiles with a level
		// above 0. For every other package it is always shown.
		if(this.getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
		{
			if (myImprint.getProfileLevel() > 0)
				isClientImprint = true;
			else
				isClientImprint = false;
		}
	
		final String imprintDesc = myImprint.getDescription();
		mImprintDescriptionLayout.removeAllViews();			
		// The description area is cleared and hidden here. Each section below makes it visible
		// again only if it adds content.
		mImprintDescriptionLayout.setVisibility(View.GONE);
		
		if (myProfileList!=null && myProfileList.size()>0) 
		{
			mImprintDescriptionLayout.setVisibility(View.VISIBLE);
			
			String profileElementKey = "";
			String profileElementValue = "";
			// The "Hours" entries are rendered in a first pass so they appear above the
			// description, categories and other profile entries, which are handled in a later
			// pass.
			for (int n=0; n<myProfileList.size(); n++)
			{
				String localString = myProfileList.get(n);
				int colonIndex = localString.indexOf(":");
				if(colonIndex < 0)
					continue;
				String firstPartDesc = localString.substring(0, colonIndex).trim();
				if(firstPartDesc.equalsIgnoreCase("Hours"))
				{
					String secondPartDesc = localString.substring(colonIndex+1).trim();
					if (secondPartDesc.endsWith(";")) 
						secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length()-1).trim();
				
					secondPartDesc = secondPartDesc.replaceAll(";", " | ");
						
					if (secondPartDesc != null && secondPartDesc.length()>0) 
					{		
						// When consecutive entries share a key, the new value is appended on a new
						// line. The last two children, the previous title and text, are removed
						// and redrawn. For example, "Hours: Mon 9-5" followed by "Hours: Sat 10-2"
						// gives one block reading "Mon 9-5\nSat 10-2". Entries with the same key
						// that are not adjacent start a new block.
						if(firstPartDesc.equalsIgnoreCase(profileElementKey))
						{
							profileElementValue += "\n" + secondPartDesc;
							
							mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
							mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);						
						}
						else
						{
							profileElementKey = firstPartDesc;
							profileElementValue = secondPartDesc;
						}
					
						TextView itemDescription = new TextView(this);
						itemDescription.setText(profileElementKey);			
						itemDescription.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
						mImprintDescriptionLayout.addView(itemDescription);	
							
						TextView itemText = new TextView(this);
						itemText.setText(Html.fromHtml(profileElementValue));
						itemText.setPadding(0, 0, 0, 5);
						itemText.setGravity(Gravity.LEFT);
						itemText.setTextAppearance(ImprintProfileTabActivity.this, R.style.Text12Appearance);
						mImprintDescriptionLayout.addView(itemText);
					}
				}
			}
		}		
			
		if (isClientImprint && imprintDesc != null && imprintDesc.length()>0) 
		{
			mImprintDescriptionLayout.setVisibility(View.VISIBLE);
			
			TextView itemDescription = new TextView(this);
			itemDescription.setText(R.string.BusinessDescription);			
			itemDescription.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
			mImprintDescriptionLayout.addView(itemDescription);
			
			TextView itemText = new TextView(this);
			itemText.setText(Html.fromHtml(imprintDesc));
			itemText.setPadding(0, 0, 0, 5);
			itemText.setGravity(Gravity.LEFT);
			itemText.setTextAppearance(ImprintProfileTabActivity.this, R.style.Text12Appearance);
			mImprintDescriptionLayout.addView(itemText);
		}
		
		//Add Category
		if(headerCategoryList!=null && headerCategoryList.size()>0)
		{			
			String headerName = "";
			for(int k=0; k < headerCategoryList.size(); k++) 
			{				
				String tempHeaderName = headerCategoryList.get(k);
				// Categories shorter than two characters are skipped, and the rest are joined with
				// " | ". For example, ["Pizza", "A", "Cafe"] gives "Pizza | Cafe".
				if(tempHeaderName.length()>=2)
				{
					hasCategory = true;
					
					if(headerName.length()==0)
						headerName = tempHeaderName;
					else
						headerName = String.format(Locale.getDefault(), "%s | %s", headerName, tempHeaderName);
				}
			}			
			
			if(hasCategory)
			{
				mImprintDescriptionLayout.setVisibility(View.VISIBLE);
				
				TextView itemDescription3 = new TextView(this);
				itemDescription3.setText(R.string.Category);			
				itemDescription3.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(itemDescription3);		
				
				TextView itemText3 = new TextView(this);
				itemText3.setText(Html.fromHtml(headerName));
				itemText3.setPadding(0, 0, 0, 5);
				itemText3.setGravity(Gravity.LEFT);
				itemText3.setTextAppearance(ImprintProfileTabActivity.this, R.style.Text12Appearance);
				mImprintDescriptionLayout.addView(itemText3);
			}
		}			
		
		
		if (myProfileList!=null && myProfileList.size()>0) 
		{
			mImprintDescriptionLayout.setVisibility(View.VISIBLE);
			//get profile
			String profileElementKey = "";
			String profileElementValue = "";
			for (int n=0; n<myProfileList.size(); n++)
			{
				String localString = myProfileList.get(n);
				int colonIndex = localString.indexOf(":");
				if(colonIndex < 0)
					continue;
				String firstPartDesc = localString.substring(0, colonIndex).trim();
				if(!firstPartDesc.equalsIgnoreCase("Hours"))
				{
					String secondPartDesc = localString.substring(colonIndex+1).trim();
					if (secondPartDesc.endsWith(";")) 
						secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length()-1).trim();
				
					secondPartDesc = secondPartDesc.replaceAll(";", " | ");
						
					if (secondPartDesc != null && secondPartDesc.length()>0) 
					{	
						// This applies the same adjacent-key merge as in the Hours pass. The last
						// two child views are dropped before the merged entry is redrawn.
						if(firstPartDesc.equalsIgnoreCase(profileElementKey))
						{
							profileElementValue += "\n" + secondPartDesc;
							
							mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
							mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);						
						}
						else
						{
							profileElementKey = firstPartDesc;
							profileElementValue = secondPartDesc;
						}
						
						TextView itemDescription = new TextView(this);
						itemDescription.setText(profileElementKey);			
						itemDescription.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
						mImprintDescriptionLayout.addView(itemDescription);
						
						if(profileElementKey.equalsIgnoreCase("Web"))
						{
							String[] webLinks = profileElementValue.split("[|\n]");
							for(int w=0; w<webLinks.length; w++)
							{
								String webLinkURL = webLinks[w].replaceAll("&nbsp;", " ").trim();		
								if(webLinkURL.length()>0)
								{
									Button btnWeb = new Button(this);
									btnWeb.setText(webLinkURL);	
									btnWeb.setTextAppearance(ImprintProfileTabActivity.this, R.style.Blue12BoldTextAppearance);
									btnWeb.setGravity(Gravity.LEFT);
									btnWeb.setBackgroundResource(android.R.color.transparent);
									btnWeb.setPadding(0, 0, 0, 5);
									
									btnWeb.setOnTouchListener(this);
			
									final String tempWebLinkURL = webLinkURL;
									btnWeb.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {								
												ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
																						tempWebLinkURL, 
																						0, 
																						"profile_web",  
																						"profile_option_bg", 
																						tempWebLinkURL);
												
												Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
												Bundle b = bImprintAccessory.toBundle();
												b.putInt("PageSearchType", mPageSearchOptionType);
												b.putStringArrayList("WebFileURLList", null);
												
												intent.putExtras(b);
												startActivity(intent);					
										}
									});
									
									mImprintDescriptionLayout.addView(btnWeb);
								}
							}
						}
						else if(profileElementKey.equalsIgnoreCase("Email"))
						{
							String[] emailLinks = profileElementValue.split("[|\n]");
							for(int w=0; w<emailLinks.length; w++)
							{
								String emainAddressURL = emailLinks[w].replaceAll("&nbsp;", " ").trim();		
								if(emainAddressURL.length()>0)
								{
									Button btnEmail = new Button(this);
									btnEmail.setText(emainAddressURL);	
									btnEmail.setTextAppearance(ImprintProfileTabActivity.this, R.style.Blue12BoldTextAppearance);
									btnEmail.setGravity(Gravity.LEFT);
									btnEmail.setBackgroundResource(android.R.color.transparent);
									btnEmail.setPadding(0, 0, 0, 5);
									
									btnEmail.setOnTouchListener(this);
									
									final String tempEmainAddressURL = emainAddressURL;
									btnEmail.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {		
											Intent sendIntent = new Intent(Intent.ACTION_SEND);							
											sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {tempEmainAddressURL});
											sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
											sendIntent.setType("text/html");
											startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));											
										}
									});
									
									mImprintDescriptionLayout.addView(btnEmail);
								}
							}
							
						}
						else if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.PaymentMethods)))
						{
							LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							
							String[] paymentMethods = profileElementValue.split("[|\n]");
							// Payment methods are laid out in rows of four, one inflated row per
							// group. Only the last row gets 5px bottom padding. For example, six
							// methods give a full row of four, then a row of two with the padding.
							// Slots past the end of the list keep their inflated layout
							// parameters.
							for(int w=0; w<paymentMethods.length; w=w+4)
							{
								int paddingBottom = 0;
								if(w+4 >= paymentMethods.length)
								{
									paddingBottom = 5;
								}	
								
								View v = inflater.inflate(R.layout.payment_method_item, null);
								
								for(int iv=0; iv<4; iv++)
								{
									if(w+iv < paymentMethods.length)
									{
										String paymentItemName = paymentMethods[w+iv].replaceAll("&nbsp;", " ").trim();
										// Names are matched lowercased against
										// IP_Constants.PAYMENT_METHODS. A name with no entry, or
										// with an empty image name, shows pay_default.
										String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
										int resImageID = R.drawable.pay_default;
										if(paymentItemImageName != null && paymentItemImageName.length() > 0)
										{
											resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());													
										}											
										
										// The four slots are found by the ids
										// payment_relativelayout_N, payment_imageview_N and
										// payment_textview_N, where N runs from 1 to 4.
										String paymentItemRelativeLayoutName = String.format(Locale.getDefault(), "payment_relativelayout_%d", iv+1);
										int resRelativeLayoutID = getResources().getIdentifier(paymentItemRelativeLayoutName, "id", getPackageName());	
										
										String paymentItemImageviewName = String.format(Locale.getDefault(), "payment_imageview_%d", iv+1);
										int resImageviewID = getResources().getIdentifier(paymentItemImageviewName, "id", getPackageName());	
										
										String paymentItemTextviewName = String.format(Locale.getDefault(), "payment_textview_%d", iv+1);
										int resTextviewID = getResources().getIdentifier(paymentItemTextviewName, "id", getPackageName());	
										
										RelativeLayout paymentRelativeLayout = (RelativeLayout) v.findViewById(resRelativeLayoutID);
										ImageView paymentImageview = (ImageView) v.findViewById(resImageviewID);
										TextView paymentTextview = (TextView) v.findViewById(resTextviewID);
										try
										{
											paymentImageview.setImageResource(resImageID);
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}
										catch(OutOfMemoryError err)
										{				
											System.gc();
										}		
										paymentTextview.setText(paymentItemName);										

										LinearLayout.LayoutParams paymentLayoutPa = (LinearLayout.LayoutParams) paymentRelativeLayout.getLayoutParams();
										paymentLayoutPa.width = LayoutParams.WRAP_CONTENT;
										paymentLayoutPa.height = LayoutParams.WRAP_CONTENT;
										paymentRelativeLayout.setLayoutParams(paymentLayoutPa);										
									}									
								}		
								
								v.setPadding(0, 0, 0, paddingBottom);
								mImprintDescriptionLayout.addView(v);
							}
						}
						else if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites)))
						{
							LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							
							// One social_network row is inflated per entry, and only the slots for
							// the networks found are expanded. It uses the same substring order as
							// the icon bar above, with unmatched links going to the MySpace slot.
							View v = inflater.inflate(R.layout.social_network, null);
							
							
							String[] socialMediaLinks = profileElementValue.split("[|\n]");
							for (int w=0; w<socialMediaLinks.length; w++)
							{
								final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
								if (networkLinkURL.length()>0) 
								{
									RelativeLayout socialnetwotkLayout;
									if(networkLinkURL.contains("facebook"))
									{
										socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_facebook_relativelayout);
									}
									else if(networkLinkURL.contains("twitter"))
									{
										socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_twitter_relativelayout);
									}
									else if(networkLinkURL.contains("linkedin"))
									{
										socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_linkedin_relativelayout);										
									}
									else if(networkLinkURL.contains("instagram"))
									{
										socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_instagram_relativelayout);										
									}
									else
									{
										socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_myspace_relativelayout);		
									}
									
									LinearLayout.LayoutParams socialnetworkLayoutPa = (LinearLayout.LayoutParams) socialnetwotkLayout.getLayoutParams();
									socialnetworkLayoutPa.width = LayoutParams.WRAP_CONTENT;
									socialnetworkLayoutPa.height = LayoutParams.WRAP_CONTENT;
									socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);									
									
									socialnetwotkLayout.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
													myImprint.getName(), 
													0, 
													"profile_web",  
													"profile_option_bg", 
													networkLinkURL);
											
											Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
											Bundle b = bImprintAccessory.toBundle();
											b.putInt("PageSearchType", mPageSearchOptionType);
											b.putStringArrayList("WebFileURLList", null);
											
											intent.putExtras(b);
											startActivity(intent);											
										}
									});	
									
									socialnetwotkLayout.setOnTouchListener(this);
								}
							}
							
							mImprintDescriptionLayout.addView(v);
						}
						else
						{
							TextView itemText = new TextView(this);
							itemText.setText(Html.fromHtml(profileElementValue));
							itemText.setPadding(0, 0, 0, 5);
							itemText.setGravity(Gravity.LEFT);
							itemText.setTextAppearance(ImprintProfileTabActivity.this, R.style.Text12Appearance);
							mImprintDescriptionLayout.addView(itemText);
						}
					}
				}				
			}
		}
		
		//display review
		mImprintReviewLayout.setVisibility(View.GONE);
		mImprintReviewListLayout.removeAllViews();	
		
		if(myImprintRate!=null)
		{
			// In CMS mode, reviews get their own section. Otherwise a rating summary with a
			// write-review button is added to the description area.
			if(mGetReviewFromCMS)
			{
				mImprintReviewLayout.setVisibility(View.VISIBLE);
				
				if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()!=0)
				{
					// Initially only the first review is shown. The link offers the remaining
					// ones: with 2 reviews it reads "Read 1 more review", with 5 it reads "Read 4
					// more reviews".
					ImprintRateListAdapter irla = new ImprintRateListAdapter(1, myImprintRate.getElementList());
					
					for(int i=0; i < irla.getCount(); i++) 
					{
						mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));							
					}			
					
					if(myImprintRate.getElementList().size() > 1)
					{
						String remoreText = "";
						if(myImprintRate.getElementList().size()==2)
						{
							remoreText = "Read 1 more review";
						}
						else
						{
							remoreText = String.format(Locale.getDefault(), "Read %d more reviews", myImprintRate.getElementList().size()-1);
						}
						TextView readmoreTextView = new TextView(this);
						readmoreTextView.setText(remoreText);
						readmoreTextView.setPadding(0, 20, 0, 20);
						readmoreTextView.setTextAppearance(ImprintProfileTabActivity.this, R.style.ShallowBlue12Appearance);
						readmoreTextView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(mEnableGoogleAnalytics)
								{
									mTracker.send(new HitBuilders.EventBuilder()
											.setCategory("Button Category")
											.setAction("click")
											.setLabel("Read more reviews")
											.build());
								}								
								
								// Clearing the list also removes this link, and every review is
								// then shown.
								mImprintReviewListLayout.removeAllViews();	
								
								if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0)
								{
									ImprintRateListAdapter irla = new ImprintRateListAdapter(myImprintRate.getElementList().size(), myImprintRate.getElementList());
									
									for(int i=0; i < irla.getCount(); i++) 
									{
										mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));							
									}
								}								
							}
						});
						
						mImprintReviewListLayout.addView(readmoreTextView);
					}
				}
				else
				{
					String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());
					
					TextView itemText4 = new TextView(this);
					itemText4.setText(firstreviewerMsg);
					itemText4.setPadding(0, 0, 0, 5);
					itemText4.setGravity(Gravity.LEFT);
					itemText4.setTextAppearance(ImprintProfileTabActivity.this, R.style.ImprintTitleTextAppearance);
					mImprintReviewListLayout.addView(itemText4);					
				}
			}
			else
			{				
				mImprintDescriptionLayout.setVisibility(View.VISIBLE);					
				
				TextView averageDescription = new TextView(this);
				averageDescription.setText("Rating:");			
				averageDescription.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(averageDescription);						
				
				View localview = mAppInflater.inflate(R.layout.imprint_review_view, null);
				
				ImageView imprintRateImage = (ImageView) localview.findViewById(R.id.imprint_rate_image);
				TextView imprintRateValue = (TextView) localview.findViewById(R.id.imprint_rate_value);
				TextView imprintReviewText = (TextView) localview.findViewById(R.id.imprint_rate_text);
				Button imprintWriteReview = (Button) localview.findViewById(R.id.imprintWriteReview);
				
				try 
				{
					String imprintPhone = myImprint.getPhone();
					if(imprintPhone==null)
						imprintPhone = "";
					
					// Builds the write-review page address from ReviewServerURL and PUB_ID plus
					// the encoded name and phone. URLEncoder turns spaces into '+', and each '+'
					// is rewritten to "%20", so "Joe's Pizza" becomes "Joe%27s%20Pizza". A null
					// phone is sent as an empty value. If encoding throws, the catch below runs
					// and neither click handler is attached.
					final String writeurl = String.format("%s/ratings/WriteRatingReview.aspx?pubid=%d&name=%s&phone=%s&hideheader=true", 
															ReviewServerURL, 
															PUB_ID, 
															URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
															URLEncoder.encode(imprintPhone, mEncodeCharsetName).replaceAll("\\+", "%20"));
					
					imprintRateImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
								ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
										myImprint.getName(), 
										0, 
										"profile_web",  
										"profile_option_bg", 
										writeurl);
								
								Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
								intent.putExtras(bImprintAccessory.toBundle());					
								startActivity(intent);
							}
							catch(Exception ex)
							{						
								
							}								
						}
					});					
					
					imprintWriteReview.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
								ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", 
										myImprint.getName(), 
										0, 
										"profile_web",  
										"profile_option_bg", 
										writeurl);
								
								Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
								intent.putExtras(bImprintAccessory.toBundle());					
								startActivity(intent);
							}
							catch(Exception ex)
							{						
								
							}								
						}
					});
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				ViewGroup.LayoutParams reviewPa = imprintReviewText.getLayoutParams();
				String avarageString = "0";
				// With no reviews the value and count texts are blanked and the count row
				// collapses. avarageString stays "0", so the "stars0" drawable is looked up.
				if (myImprintRate.getTotal() < 1) 
				{
					imprintRateValue.setText("");
					imprintReviewText.setText("");
					reviewPa.height = 0;
				}
				else 
				{					
					double avarageValue = myImprintRate.getAverage();
					// Uses the same bucket rule as the profile rating above. A value of 3.95 maps
					// to "stars4".
					if(avarageValue<0.9)
						avarageString = "0_5";
					else if(avarageValue >=0.9 && avarageValue<1.1)
						avarageString = "1";
					else if(avarageValue >=1.1 && avarageValue<1.9)
						avarageString = "1_5";
					else if(avarageValue >=1.9 && avarageValue<2.1)
						avarageString = "2";
					else if(avarageValue >=2.1 && avarageValue<2.9)
						avarageString = "2_5";
					else if(avarageValue >=2.9 && avarageValue<3.1)
						avarageString = "3";
					else if(avarageValue >=3.1 && avarageValue<3.9)
						avarageString = "3_5";
					else if(avarageValue >=3.9 && avarageValue<4.1)
						avarageString = "4";
					else if(avarageValue >=4.1 && avarageValue<4.9)
						avarageString = "4_5";
					else if(avarageValue >=4.9)
						avarageString = "5";
					
					// Formats with the default locale to one decimal. For example, 3.46 is shown
					// as "3.5 of 5.0".
					imprintRateValue.setText(String.format("%.1f of 5.0", avarageValue));
					imprintReviewText.setText(String.format("Reviews (%d)", myImprintRate.getTotal()));
					reviewPa.height = LayoutParams.WRAP_CONTENT;
				}
				
				String resourceName = String.format("stars%s", avarageString);
				int resID = getResources().getIdentifier(resourceName, "drawable",getPackageName());
				imprintRateImage.setImageResource(resID);	
				
				imprintReviewText.setLayoutParams(reviewPa);					
								
				mImprintDescriptionLayout.addView(localview);				
			}
		}
		
		ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
		ImprintBannerList myPdfImageList = myImprint.getPdfImageList();
		// The shared heading is added once when either the PDF list or the flyer list has items.
		if((myPdfImageList!=null && myPdfImageList.size()>0) || 
			(myFlyerImageList!=null && myFlyerImageList.size()>0))
		{
			TextView itemDescription4 = new TextView(this);
			itemDescription4.setText("Menus | Flyers | Brochures");			
			itemDescription4.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
			mImprintDescriptionLayout.addView(itemDescription4);	
		}		
		if(myPdfImageList!=null && myPdfImageList.size()>0)
		{
			for(int i=0; i<myPdfImageList.size(); i++)
			{
				ImprintBanner photoBanner = myPdfImageList.get(i);
				
				final String imageURL = photoBanner.getImageUrl();	
				// The PDF link reuses the preview image URL with everything from the last '.'
				// replaced by ".pdf", wrapped in the Google Docs viewer. For example,
				// ".../menu.jpg" becomes "url=.../menu.pdf". A URL with no '.' keeps its full text
				// and gets ".pdf" appended.
				int imageEndIndex = imageURL.lastIndexOf(".");
				if(imageEndIndex < 0)
					imageEndIndex = imageURL.length();
				final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));
				
				try
				{					
					ImageView btnPhotoImage = new ImageView(this);
					BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
					
					btnPhotoImage.setBackgroundResource(android.R.color.transparent);
					btnPhotoImage.setPadding(0, 0, 0, 10);
					btnPhotoImage.setContentDescription(photoBanner.getName());
					btnPhotoImage.setAdjustViewBounds(true);
					btnPhotoImage.setOnTouchListener(this);
					
					btnPhotoImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mImprintAccessory = new ImprintAccessory("PDF", 
																						pdfFileURL, 
																						0, 
																						"profile_menu",  
																						"profile_option_bg", 
																						pdfFileURL);
							
							
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(pdfFileURL);
							
							Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
							Bundle b = mImprintAccessory.toBundle();
							b.putInt("PageSearchType", mPageSearchOptionType);
							b.putStringArrayList("WebFileURLList", imageList);
							
							intent.putExtras(b);
							startActivity(intent);					
						}
					});			
					
					mImprintDescriptionLayout.addView(btnPhotoImage);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				catch(OutOfMemoryError err)
				{				
					System.gc();
				}	
			}			
		}	
		
		if(myFlyerImageList!=null && myFlyerImageList.size()>0)
		{
			for(int i=0; i<myFlyerImageList.size(); i++)
			{				
				ImprintBanner photoBanner = myFlyerImageList.get(i);
				
				final String imageURL = photoBanner.getImageUrl();
				
				try
				{						
					ImageView btnPhotoImage = new ImageView(this);
					BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
					
					btnPhotoImage.setBackgroundResource(android.R.color.transparent);
					btnPhotoImage.setPadding(0, 0, 0, 10);
					btnPhotoImage.setContentDescription(photoBanner.getName());
					btnPhotoImage.setAdjustViewBounds(true);
					btnPhotoImage.setOnTouchListener(this);
					
					String altText = photoBanner.getName();
					if(altText==null || altText.length()==0)
						altText = "";
					// "%%25" in the format string comes out as the literal text "100%25". The
					// image URL and alt text are HTML-escaped before insertion. The same alt text
					// fills both the alt attribute and the caption, and it is empty when the
					// banner has no name.
					String phtoImageString = String.format(Locale.getDefault(), 
																"<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", 
																TextUtils.htmlEncode(imageURL), 
																TextUtils.htmlEncode(altText),
																TextUtils.htmlEncode(altText));
					final String tempPhtoImageString = phtoImageString;
					
					btnPhotoImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", 
																						imageURL, 
																						0, 
																						"profile_menu",  
																						"profile_option_bg", 
																						String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", tempPhtoImageString));
							
							
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(imageURL);
							
							Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
							Bundle b = mImprintAccessory.toBundle();
							b.putInt("PageSearchType", mPageSearchOptionType);
							b.putStringArrayList("WebFileURLList", imageList);
							
							intent.putExtras(b);
							startActivity(intent);					
						}
					});			
					
					mImprintDescriptionLayout.addView(btnPhotoImage);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				catch(OutOfMemoryError err)
				{				
					System.gc();
				}	
			}			
		}		
		
		//Add Photo Images		
		ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
		if(myPhotoImageList!=null && myPhotoImageList.size()>0)
		{
			TextView itemDescription2 = new TextView(this);
			itemDescription2.setText("Photos");			
			itemDescription2.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
			mImprintDescriptionLayout.addView(itemDescription2);
			
			for(int i=0; i<myPhotoImageList.size(); i++)
			{				
				ImprintBanner photoBanner = myPhotoImageList.get(i);
				
				final String imageURL = photoBanner.getImageUrl();	
				
				try
				{						
					ImageView btnPhotoImage = new ImageView(this);
					BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
					
					btnPhotoImage.setBackgroundResource(android.R.color.transparent);
					btnPhotoImage.setPadding(0, 0, 0, 10);
					btnPhotoImage.setContentDescription(photoBanner.getName());
					btnPhotoImage.setAdjustViewBounds(true);
					btnPhotoImage.setOnTouchListener(this);
					
					String altText = photoBanner.getName();
					if(altText==null || altText.length()==0)
						altText = "";
					String phtoImageString = String.format(Locale.getDefault(), 
																"<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", 
																TextUtils.htmlEncode(imageURL), 
																TextUtils.htmlEncode(altText),
																TextUtils.htmlEncode(altText));
					final String tempPhtoImageString = phtoImageString;
					
					btnPhotoImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mImprintAccessory = new ImprintAccessory("Photo", 
																						imageURL, 
																						0, 
																						"profile_menu",  
																						"profile_option_bg", 
																						String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", tempPhtoImageString));
							
							
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(imageURL);
							
							Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
							Bundle b = mImprintAccessory.toBundle();
							b.putInt("PageSearchType", mPageSearchOptionType);
							b.putStringArrayList("WebFileURLList", imageList);
							
							intent.putExtras(b);
							startActivity(intent);					
						}
					});			
					
					mImprintDescriptionLayout.addView(btnPhotoImage);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				catch(OutOfMemoryError err)
				{				
					System.gc();
				}	
			}			
		}
		
		//Setup Logo Image
		try
		{				
			String finalImageUrl = myImprint.getImageLogo();
			// The placeholder is shown until the download replaces it, so a previous logo is not
			// left on screen.
			mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
			LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
			
			mImprintDetailLayout.setVisibility(View.VISIBLE);
			
			if(finalImageUrl!=null && finalImageUrl.length()>0)
			{	
				// The logo height is fixed at 90 dp with width 0 passed to the loader. At density
				// 2.0 the height is 180 px.
				int logoHeight = (int)(90 * dm.density);
				
				BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage, 0, logoHeight, true, BitmapFactory.decodeResource(this.getResources(), R.drawable.default_image_holder));
				
				logoViewPa.height = LayoutParams.WRAP_CONTENT;
			}
			else
			{
				logoViewPa.height = 0;
			}
			
			mImprintLogoImage.setLayoutParams(logoViewPa);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(OutOfMemoryError err)
		{				
			System.gc();
		}	
		
		// The progress bar is hidden only when this point is reached. An uncaught exception
		// earlier leaves it visible.
		mProgressbar.setVisibility(View.GONE);
	}
}
