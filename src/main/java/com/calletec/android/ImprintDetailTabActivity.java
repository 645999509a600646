package com.calletec.android;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one Imprint, hosted in a MapActivity and listening for gestures and touches;
 * the runnables below are its deferred UI steps.
 */
public class ImprintDetailTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{

	private Imprint myImprint;
	private ImageView mImprintLogoImage;
	private TextView mImprintTitle;
	private String mFilePhysicalDir;
	private ImageView mExpandCollapseImage;
	private ImageView mImprintADImage;
	private ImageView mImprintADImage2;
	private LinearLayout mImprintReviewLayout;
	private LinearLayout mImprintADContainer;
	
	private ScrollView mProfiletScrollView;
	private LinearLayout mImprintDetailLayout;
	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintDescriptionLayout;
	private TextView mImprintSlogan;
	private ImageView mProfileLeftHeaderLogo;
	private ImageView mImprintProfilePageBannerImage;
	RelativeLayout mProfileFooterView;
	ImageView mProfilebackButton;
	private LinearLayout mImprintReviewListLayout;
	
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	private ArrayList<ImprintAccessory> mAccessoryList;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker    = null;
	int mPageSearchOptionType = 0;	
	boolean mHasHomeCityWhite = true;
	String SearchServerURL;
	private String ReviewServerURL;
	private String PROJECT_TAG;
	private int PUB_ID;
	
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	int headerDrawableTopID;
	
	private TextView detailTextView;
	private RelativeLayout detailHeaderView;
	private GeoLocation ls_DefaultHomeLocation;
	private String mSearchKeyword;
	private ImprintRateAndReview myImprintRate = null;
	private boolean mIsCurrentMode = false;
	private boolean mShowFooterOnProfile = false;
	private int mShowListNumber = 1;
	
	private GeoLocation ls_SearchLocation;
	private GeoLocation ls_SearchHomeLocation;
	private Button mImprintEmailButton;
	private Button mImprintWebUrlButton;
	int mFlingElementListIndex = 0;
	int currentImprintElementIndex = 0;
	private int mLatitudeSpanE6 = 10000;
	private int mLongitudeSpanE6 = 10000;
	ImageView mImprintRateImage;
	TextView mImprintRateText;
	int loadingCategoryPageNumber = 0;
  
	ImageView mImprintVerifiedImage;
	private RelativeLayout mMultipleLocationLayout;
	private TextView mMultipleLocationText;
	private RelativeLayout mShowAllLayout;
	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;
	private boolean mShowRateReviews = false;
	private boolean mGetReviewFromCMS = false;
	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null;
	
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	boolean mShowGoogleDirectionInside = false;
	boolean mShowDrivingCarInListView = false;
	
	/**
	 * Charset used to URL-decode AD image URLs before taking their file names.
	 */
	private String mEncodeCharsetName = "Latin-1";
	
	boolean mShowImageMenuDescription = false;
	/**
	 * MIME type set on share intents that carry attachments; shares with no attachment use
	 * text/plain.
	 */
	private String mShareMimeType = "image/*";
	
	TextView mWebTextView;
	TextView mADTextView;
	TextView mVideoTextView;
	TextView mEmailTextView;
	TextView mMenuTextView;
	TextView mCouponTextView;
	RelativeLayout mWebLayout;
	RelativeLayout mADLayout;
	RelativeLayout mMenuLayout;
	RelativeLayout mCouponLayout;
	RelativeLayout mEmailLayout;
	RelativeLayout mVideoLayout;
	RelativeLayout mFacebookLayout;
	RelativeLayout mTwitterLayout;
	RelativeLayout mInstagramLayout;
	RelativeLayout mLinkedLayout;
	RelativeLayout mMyspaceLayout;
	RelativeLayout mDecalsLayout;
	TextView mDecalDescTextview;
	TextView mSearchLocationTextView3;
	ProgressBar mProgressbar;
	ClearableEditText mRateCityEditText;
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateReviewEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateUserEditText;
	ImageButton mRateSendReviewButton;
	RatingBar mRatingBar;
	
	private static final int MAPVIEW_LATITUDE_SPAN = 10000;
    private static final int MAPVIEW_LONGITUDE_SPAN = 10000;
    RelativeLayout mImprintRateLayout;
    String mLoadingImprintCategoryUrl;
    ImprintElement mTempImprintElement;
    private GestureDetector mGestureDetector;
    private MapView imprintElementMapView;
    /**
     * Opens the image viewer for mImprintAccessory, so that field must be set before this runs.
     * The progress bar is hidden only after the viewer is launched.
     */
    private Runnable mBitmapUpdateTask = new Runnable() {   
    	public void run() {    
    		//call imageview page...
    	    Intent intent = new Intent(ImprintDetailTabActivity.this,  ImprintImageViewActivity.class);
    	    Bundle b = mImprintAccessory.toBundle();
    		b.putBoolean("IsFromMapListView", false);
    		intent.putExtras(b);
	        startActivity(intent);
	        mProgressbar.setVisibility(View.GONE); 
        }
    };
	
    /**
     * Builds the share text and any cached AD image attachments, then opens a chooser. myImprint
     * and mImprintElement are read outside the try, so both must be non-null.
     */
    private Runnable mSendingEmailUpdateTask = new Runnable() {   
		public void run() {    
			
			ArrayList<String> physicalFilePaths = new ArrayList<String>();

			// Any failure while collecting paths is swallowed; whatever paths were added before it
			// stay, so the share may go out with fewer attachments or as plain text.
			try
			{
			if (myImprint.getADImageList() != null)
			{	
				// With exactly two AD images, only the current accessory's file is attached; any
				// other count attaches one cached file per image.
				if (myImprint.getADImageList().size() == 2)
					physicalFilePaths.add(mImprintAccessory.getPhysicalPath());
				else
				{	for (int i = 0; i < myImprint.getADImageList().size(); i++) 
					{ 
						String accessoryFileUrl = URLDecoder.decode((String) myImprint.getADImageList().get(i) , mEncodeCharsetName); 
						// With no slash, lastIndexOf gives -1 and the +1 makes it 0, so the whole
						// decoded string is the file name. Example: "images/ad%20one.jpg" decodes
						// to "images/ad one.jpg" and gives "ad one.jpg".
						int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
						if (nameStartIndex < 0) nameStartIndex = 0;
						String fileName = accessoryFileUrl.substring(nameStartIndex);
						String temPhysicalFile = mFilePhysicalDir + "/" + fileName ;
						physicalFilePaths.add(temPhysicalFile);
					}
				}
			};	
			}
			catch (Exception e)
			{};

		    // Email Text
			String emailTxt = mImprintElement.getName() ;
		    
			String strStreetAndCity = mImprintElement.getStreet();
			if (strStreetAndCity == null) strStreetAndCity = "";
			strStreetAndCity = strStreetAndCity.trim();
			String strCity = mImprintElement.getCityStateZip();
			if (strCity == null) strCity = "";
			// Joins street and city. "12 Main St" with "Springfield, IL" gives "12 Main St,
			// Springfield, IL"; an empty street leaves the city alone.
			if (strStreetAndCity.length() == 0)
				strStreetAndCity = strCity;
			else if (strCity.trim().length() > 0)
				strStreetAndCity = strStreetAndCity + ", " + strCity;
		    
		    if (strStreetAndCity.trim().length() > 0 ) 
					emailTxt = emailTxt + "\n" + strStreetAndCity;

			ArrayList<String> strNumbers = mImprintElement.getPhoneList();
			if (strNumbers != null) 
			{
				for (int i=0; i<strNumbers.size(); i++)
				{
					emailTxt = emailTxt + "\n" + strNumbers.get(i);    					            	
			    }
			};
			
			if (myImprint.getEmailAddress() != null) emailTxt = emailTxt + "\n" + myImprint.getEmailAddress() ;
			emailTxt = emailTxt + "\n\n"  ;   
        	
		    if (myImprint.isWebsite()) emailTxt += "\n" + myImprint.getWebSiteUrl() + "\n\n"  ;   
			
			emailTxt += getApplicationContext().getString(R.string.shareDefaultContentSuffix) + "\n\n";
		    
			Intent emailIntent ;
			// More than one file needs ACTION_SEND_MULTIPLE with a list extra; zero or one file
			// uses ACTION_SEND.
			if (physicalFilePaths.size() > 1)
		    	emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		    else //just 1
		    	emailIntent = new Intent(android.content.Intent.ACTION_SEND);	
			
		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL , new String[]{});
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  mImprintElement.getName() + " " + getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));
		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,  emailTxt);
		    // Same text under "sms_body" for messaging apps that read that key instead of
		    // EXTRA_TEXT.
		    emailIntent.putExtra("sms_body", emailTxt); 
		    
		    if (physicalFilePaths.size() == 1)
			{
		    	Uri resourceUri = null;
		    	    
				if (Build.VERSION.SDK_INT >= 24) {
					File newFile = new File(physicalFilePaths.get(0));
					resourceUri = FileProvider.getUriForFile(ImprintDetailTabActivity.this,  getApplicationContext().getPackageName() + ".fileprovider", newFile);
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
				    for (ResolveInfo resolveInfo : resInfoList) {
				        String packageName = resolveInfo.activityInfo.packageName;
				        // The receiving app is not known until the user picks one, so read and
				        // write access is granted to every package that can handle the intent.
				        grantUriPermission(packageName, resourceUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
				    }
				}
				else
				{	
					resourceUri = Uri.fromFile(new File(physicalFilePaths.get(0)));
				}	

				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, resourceUri );	   

				emailIntent.setType(mShareMimeType);
		    }
		    else if (physicalFilePaths.size() > 1)
		    {
		    	    ArrayList<Uri> uris = new ArrayList<Uri>();
					for (String file : physicalFilePaths) {
					    File fileIn = new File(file);
					    Uri uri_Email = null; 
					    
					    if (Build.VERSION.SDK_INT >= 24){
							uri_Email = FileProvider.getUriForFile(ImprintDetailTabActivity.this,  getApplicationContext().getPackageName() + ".fileprovider", fileIn);
							   List<ResolveInfo> resInfoList=getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
							   for(ResolveInfo resolveInfo : resInfoList){
							      String packageName=resolveInfo.activityInfo.packageName;
							      grantUriPermission(packageName, uri_Email, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
							   }
							} else {
								uri_Email = Uri.fromFile(fileIn);
						}	

					    uris.add(uri_Email);
					}
					emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

					emailIntent.setType(mShareMimeType);
		    }    
		    else
		    	 emailIntent.setType("text/plain");

			// one explicit share intent per target, skipping barcode scanner activities
			final List<Intent> targetShareIntents = new ArrayList<>();
			// Every activity that can take the share is listed, so each can get its own explicit
			// intent.
			final List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(emailIntent, 0);
			if (!resInfos.isEmpty()){
				for (ResolveInfo resInfo : resInfos){
					String packageName = resInfo.activityInfo.packageName;
					String className = resInfo.activityInfo.name;
					// Activities whose class name contains "google.zxing" are left out of the
					// share list.
					if (className.contains("google.zxing")) continue;

					Intent newIntent = new Intent();
					newIntent.setComponent(new ComponentName(packageName, className));
					// Each per-target intent repeats the action, extras, attachments and type of
					// emailIntent, because the explicit intents are built fresh.
					if (physicalFilePaths.size() > 1)
						newIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
					else
						newIntent.setAction(Intent.ACTION_SEND);

					newIntent.putExtra(android.content.Intent.EXTRA_EMAIL , new String[]{});
					newIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});
					newIntent.putExtra(android.content.Intent.EXTRA_TEXT,  emailTxt);
					newIntent.putExtra("sms_body", emailTxt);
					newIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  mImprintElement.getName() + " " + getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));

					if (physicalFilePaths.size() == 1)
					{
						Uri resourceUri = null;
						if (Build.VERSION.SDK_INT >= 24) {
							File newFile = new File(physicalFilePaths.get(0));
							resourceUri = FileProvider.getUriForFile(ImprintDetailTabActivity.this,  getApplicationContext().getPackageName() + ".fileprovider", newFile);

							List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
							for (ResolveInfo resolveInfo : resInfoList) {
								String packageNameIn = resolveInfo.activityInfo.packageName;
								grantUriPermission(packageNameIn, resourceUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}

						}
						else
						{
							resourceUri = Uri.fromFile(new File(physicalFilePaths.get(0)));
						}
						newIntent.putExtra(Intent.EXTRA_STREAM, resourceUri);

						newIntent.setType(mShareMimeType);

					}
					else if (physicalFilePaths.size() > 1)
					{
						ArrayList<Uri> uris = new ArrayList<Uri>();
						for (String file1 : physicalFilePaths)
						{
							File fileIn1 = new File(file1);
							Uri uri2 = null;

							if (Build.VERSION.SDK_INT >= 24) {
								uri2 = FileProvider.getUriForFile(ImprintDetailTabActivity.this,  getApplicationContext().getPackageName() + ".fileprovider", fileIn1);
								List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
								for (ResolveInfo resolveInfo : resInfoList) {
									String packageNameIn = resolveInfo.activityInfo.packageName;
									grantUriPermission(packageNameIn, uri2, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
								}

							}
							else
							{
								uri2 = Uri.fromFile(fileIn1);
							}
							uris.add(uri2);
						}
						newIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

						newIntent.setType(mShareMimeType);
					}
					else
						newIntent.setType("text/plain");

					// Component and package are both set, so the intent goes only to that
					// activity.
					newIntent.setPackage(packageName);
					targetShareIntents.add(newIntent);
				}
			}
			if (!targetShareIntents.isEmpty()){
				// The first target becomes the chooser's main intent and the rest go in
				// EXTRA_INITIAL_INTENTS, so each target is listed once.
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), ImprintDetailTabActivity.this.getApplicationContext().getString(R.string.ShareBusinessProfile));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}else {
				// If no activity matched, or all were skipped, the chooser is built from the
				// generic intent.
				startActivity(Intent.createChooser(emailIntent, getApplicationContext().getString(R.string.ShareBusinessProfile)));
			}

			// Hidden after the chooser starts, whichever path was taken.
			mProgressbar.setVisibility(View.GONE);

	     }
	};	
	
	/**
	 * Rebuilds the detail view, then scrolls back to the top so the rebuilt content starts at its
	 * header.
	 */
	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
        public void run() {
        	initImprintDetail();
        	mProfiletScrollView.fullScroll(View.FOCUS_UP);
        }
	};
}
