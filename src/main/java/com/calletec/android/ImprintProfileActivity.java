package com.calletec.android;

import android.app.Activity;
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
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.analytics.HitBuilders;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import java.util.Random;
import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.BaseAdapter;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.graphics.Paint;
import android.graphics.Typeface;


public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	private String PROJECT_TAG;
	private String mSearchKeyword;
	
	//Google Analytics
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	
	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;
	private boolean mIsSearchLocationFixed = false;
	
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	
    private GeoLocation ls_SearchLocation;
    private GeoLocation ls_SearchHomeLocation;
    private GeoLocation ls_DefaultHomeLocation;
    private Imprint myImprint = null;
	private ImprintRateAndReview myImprintRate = null;
	volatile ArrayList<Imprint> mImprintRecommendedList = null;

	boolean isRetrievingData = false;
	private boolean mIsCurrentMode = false;
	private boolean mShowFooterOnProfile = false;
	private int mShowListNumber = 1;
	
	private RelativeLayout mBlueProfileLayout;
	private ImageView mBlueProfileBackImage;
	private ImageView mBlueProfilelogoImage;
	private TextView mBlueProfileNameText;
	private TextView mBlueProfileCategoryText;
	RelativeLayout mProfileFooterView;
	private ImageView mMapButton;

	
	private ImageView mProfileLeftHeaderLogo;
	int mFlingElementListIndex = 0;
	
	int loadingCategoryPageNumber = 0;
	Drawable headerDrawableTop = null;
	int headerDrawableTopID;

	
	private RelativeLayout detailHeaderView;
	private ScrollView mProfiletScrollView;
	private LinearLayout mImprintDetailLayout;
	private LinearLayout mImprintDescriptionLayout;
	private TextView detailTextView;
	private ImageView mImprintLogoImage;
	private ImageView mImprintADImage;
	private TextView mImprintTitle;
	private TextView mImprintSlogan;
	TextView mSearchLocationTextView3;
	private RelativeLayout mMultipleLocationLayout;
	
	private ImageView mImprintADImage2;
	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintReviewLayout;
	private LinearLayout mImprintReviewListLayout;
	private LinearLayout mImprintRecommendedLayout;
	private LinearLayout mImprintADContainer;
	private TextView mMultipleLocationText;
	private RelativeLayout mShowAllLayout;
	private ImageView mExpandCollapseImage;
	private Button mImprintWebUrlButton;
	private Button mImprintEmailButton;
	private ImageView mImprintProfilePageBannerImage;
	private boolean mHasWhiteButtonSet = false;
	private ArrayList<ImprintAccessory> mAccessoryList = new ArrayList<ImprintAccessory>();
	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null; 

	
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	
	private GestureDetector mGestureDetector;
	ProgressBar mProgressbar;
	String mFilePhysicalDir;
	String mLoadingImprintCategoryUrl;
	boolean mShowImageMenuDescription = false;
	
	String mShareMimeType = "image/*";
	
	ImageView mImprintVerifiedImage;
	RelativeLayout mImprintRateLayout;
	ImageView mImprintRateImage;
	TextView mImprintRateText;
	

	TextView mCouponTextView;
	TextView mADTextView;
	TextView mEmailTextView;
	TextView mDecalDescTextview;
	TextView mMenuTextView;
	TextView mVideoTextView;
	TextView mWebTextView;
	
	RelativeLayout mCouponLayout;
	RelativeLayout mADLayout;
	RelativeLayout mEmailLayout;
	RelativeLayout mDecalsLayout;

	RelativeLayout mMenuLayout;
	RelativeLayout mVideoLayout;
	RelativeLayout mWebLayout;
	RelativeLayout mLinkedLayout;
	RelativeLayout mTwitterLayout;
	RelativeLayout mInstagramLayout;
	RelativeLayout mFacebookLayout;
	RelativeLayout mMyspaceLayout;
	
	ClearableEditText mRateUserEditText;
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateCityEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateReviewEditText;
	ImageButton mRateSendReviewButton;
	
	RatingBar mRatingBar;
	ImageView mProfilebackButton;
	ImprintElement mTempImprintElement;	
	
	
	/**
	 * Opens the full-screen image viewer for mImprintAccessory, which must be non-null when this
	 * runs. IsFromMapListView is false because the viewer is opened from the profile.
	 */
	private Runnable mBitmapUpdateTask = new Runnable() 
	{
		public void run() 
        {
        	Intent i = new Intent( ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
        	Bundle b = mImprintAccessory.toBundle();
        	b.putBoolean("IsFromMapListView", false);
        	i.putExtras(b);
        	startActivity(i);	 
        	mProgressbar.setVisibility(View.GONE);
        }
	};	

	
	/**
	 * Builds the business profile share (name, address, phones, email, website and the default
	 * suffix) with the ad images attached, and opens a chooser limited to the apps that resolved.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() 
	{
		public void run() 
        {
        	// Attachment paths are collected first so the number of files decides the action, the
        	// MIME type and how EXTRA_STREAM is filled below. An exception here is swallowed:
        	// paths added before it are kept and the share still goes out with whatever was
        	// collected.
        	ArrayList<String> filePathList = new ArrayList<String>();
        	try
			{
        		if ( myImprint.getADImageList() != null)
        		{
        			// With exactly two ad images only the accessory currently shown is attached,
        			// so mImprintAccessory must be set before this task runs.
        			if ( myImprint.getADImageList().size() == 2)
        			{
        				filePathList.add(mImprintAccessory.getPhysicalPath());
        			}
        			else
        			{
	            		for ( int ii = 0; ii < myImprint.getADImageList().size(); ii++)
	            		{
	            			// Each ad URL is decoded and only its last path segment is kept,
	            			// mapped onto mFilePhysicalDir. For example ".../ads/a%20b.jpg"
	            			// becomes mFilePhysicalDir + "/a b.jpg". The file must already exist
	            			// there under that name.
	            			String tempAdImageUrl = URLDecoder.decode(myImprint.getADImageList().get( ii), MainWithPagers.mEncodeCharsetName);
	    	            	String tempBaseFileName = "";		    	            	
		            		tempBaseFileName = tempAdImageUrl.substring(tempAdImageUrl.lastIndexOf("/") + 1);
	    	            	String tempPhysicalPath = mFilePhysicalDir + "/" + tempBaseFileName;
	    	            	filePathList.add(tempPhysicalPath);
	            		}
        			}
        		}
        	}
        	catch(Exception ee)
        	{
        	}
    		
    		String newline = "\n";
    		
    		String bodyMessageValue = "";
    		
    		String tempCompany = mImprintElement.getName();
    		
    		bodyMessageValue += tempCompany; 
    		String tempAddr1 = mImprintElement.getStreet();
    		if ( tempAddr1 == null)
    			tempAddr1 = "";
    		tempAddr1 = tempAddr1.trim(); 
    		String tempAddr2 = mImprintElement.getCityStateZip();
    		if ( tempAddr2 == null)
    			tempAddr2 = "";
    		
    		// Street and city/state/zip are joined into one line. A blank street leaves just the
    		// city line, a blank city line leaves just the street, and both present give "1 Main
    		// St, Springfield, IL 62701".
    		if ( tempAddr1.length() == 0)
    			tempAddr1 = tempAddr2;
    		else if ( tempAddr2.trim().length() > 0)
    			tempAddr1 += ", " + tempAddr2;
    		if ( tempAddr1.trim().length() > 0)
            	bodyMessageValue += newline + tempAddr1;
    		
    		ArrayList<String> phoneList = mImprintElement.getPhoneList();
    		if ( phoneList != null)
    		{
        		for ( int ii = 0; ii < phoneList.size(); ii++)
        		{
        			bodyMessageValue += newline +  phoneList.get(ii);
        		}
    		}
    		if ( myImprint.getEmailAddress() != null)
       			bodyMessageValue += newline + myImprint.getEmailAddress();

    		
    		// A blank line separates the contact block from the website and the suffix.
    		bodyMessageValue += newline + newline;

    		// The website line is added only when isWebsite() is true, followed by a blank line.
    		if ( myImprint.isWebsite() == true)
        		bodyMessageValue += newline + myImprint.getWebSiteUrl() + newline + newline;
			bodyMessageValue += getApplicationContext().getString( R.string.shareDefaultContentSuffix) + newline + newline;
    		
    		Intent sendIntent;
    			
    		// More than one file needs ACTION_SEND_MULTIPLE with a list of streams. One file or
    		// none uses plain ACTION_SEND.
    		if ( filePathList.size() > 1)
    		{
    		    sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    		}
    		else
    		{
    		    sendIntent = new Intent(Intent.ACTION_SEND);
    		}
    		
    		// Empty recipient arrays leave the To and Cc fields for the user to fill in.
    		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
    	    sendIntent.putExtra(Intent.EXTRA_CC, new String[]{});
    	    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mImprintElement.getName() + " " + getApplicationContext().getString( R.string.shareDefaultSubjectSuffix));
            // This literal is the value of Intent.EXTRA_TEXT. "sms_body" carries the same text for
            // messaging apps that read that key instead.
            sendIntent.putExtra("android.intent.extra.TEXT", bodyMessageValue);
            sendIntent.putExtra("sms_body",bodyMessageValue); 
    		
    		if ( filePathList.size() == 1)
    		{
    			Uri tempUri = null;
    			if (Build.VERSION.SDK_INT >= 24 ) 
    			{
    				tempUri = FileProvider.getUriForFile(
                            ImprintProfileActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider", 
                            new File(filePathList.get(0)));
    				
    				List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        // Every app that can handle the intent is granted access to the content
                        // URI, because the receiving app is not known until the user picks one in
                        // the chooser.
                        for (ResolveInfo resolveInfo : resInfoList) {
                        	grantUriPermission(resolveInfo.activityInfo.packageName, tempUri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
    			}
    			else
    			{
	    			tempUri = Uri.fromFile(new File( filePathList.get(0)));
    			}
	    	    sendIntent.putExtra( Intent.EXTRA_STREAM, tempUri);
	    	    sendIntent.setType(MainWithPagers.mShareMimeType);
    		}
    		else if ( filePathList.size() > 1)
    		{
    			ArrayList<Uri> imageUris = new ArrayList<Uri>();
    			for ( String fileItem : filePathList)
    			{
    				File fileIn = new File(fileItem); 

	    			Uri u = null;
	    			if (Build.VERSION.SDK_INT >= 24 ) 
	    			{
	    				u = FileProvider.getUriForFile(
                                ImprintProfileActivity.this,
                                getApplicationContext().getPackageName() + ".fileprovider", 
                                fileIn);
	    				
	    				List<ResolveInfo> resInfoList =
                                getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

                            for (ResolveInfo resolveInfo : resInfoList) {
                            	grantUriPermission(resolveInfo.activityInfo.packageName, u,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
	    			}
	    			else
	    			{
	    				u = Uri.fromFile(fileIn);
	    			}    				
	    			
	    		    imageUris.add(u);
    			}
    		    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
	    	    sendIntent.setType(MainWithPagers.mShareMimeType);
    		}
    		else
    		{
    			// With no attachment the share is text only. The type must be set before the query
    			// below, because intent resolution matches on it.
    			sendIntent.setType("text/plain");
    		}
    		
    		// One explicit share intent per target app, barcode scanners excluded
    	    List<Intent> targetShareIntents = new ArrayList<Intent>();
    	    // Resolution uses the fully built sendIntent, so only apps that accept this action and
    	    // type are offered.
    	    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
    	    if(!resInfos.isEmpty())
    	    {
    	    	for (ResolveInfo resInfo : resInfos)
    	    	{
    	            String packageName = resInfo.activityInfo.packageName;
    	            String activityName = resInfo.activityInfo.name;
    	            // Targets whose activity name contains "google.zxing" are left out of the
    	            // share list.
    	            if ( activityName.contains("google.zxing"))
    	            	continue;
    	            
    	            Intent intent = new Intent();
    	            // Each intent is made explicit to one resolved activity. Its extras and stream
    	            // URIs are rebuilt here because only the action is copied from sendIntent.
    	            intent.setComponent(new ComponentName(packageName, activityName));
    	    		
    	    		if ( filePathList.size() > 1)
    	    		{
    	    			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
    	    		}
    	    		else
    	    		{
    	    			intent.setAction(Intent.ACTION_SEND);
    	    		}

    	    		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
    	    	    intent.putExtra(Intent.EXTRA_CC, new String[]{});
   	    	        intent.putExtra("android.intent.extra.TEXT", bodyMessageValue);
   	    	        intent.putExtra("sms_body",bodyMessageValue);       	    	        
    	    	    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mImprintElement.getName() + " " + getApplicationContext().getString( R.string.shareDefaultSubjectSuffix));
    	    	        
    	    	    if ( filePathList.size() == 1)
    	    		{
    	    			Uri tempUri = null;
    	    			if (Build.VERSION.SDK_INT >= 24 ) 
    	    			{
    	    				tempUri = FileProvider.getUriForFile(
    	                            ImprintProfileActivity.this,
    	                            getApplicationContext().getPackageName() + ".fileprovider", 
    	                            new File(filePathList.get(0)));
    	    				
    	    				// Permission is granted again against the explicit intent, so the one
    	    				// package named in it can read the URI it receives.
    	    				List<ResolveInfo> resInfoList =
        	                            getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        	                        for (ResolveInfo resolveInfo : resInfoList) {
        	                        	grantUriPermission(resolveInfo.activityInfo.packageName, tempUri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        	                        }
    	    			}
    	    			else
    	    			{
    		    			tempUri = Uri.fromFile(new File( filePathList.get(0)));
    	    			}
    		    	    intent.putExtra( Intent.EXTRA_STREAM, tempUri);
    		        	intent.setType(MainWithPagers.mShareMimeType);
    	    		}
    	    		else if ( filePathList.size() > 1)
    	    		{
    	    			ArrayList<Uri> imageUris = new ArrayList<Uri>();
    	    			for ( String fileItem : filePathList)
    	    			{
    	    				File fileIn = new File(fileItem); 

    		    			Uri u = null;
    		    			if (Build.VERSION.SDK_INT >= 24 ) 
    		    			{
    		    				u = FileProvider.getUriForFile(
    		                            ImprintProfileActivity.this,
    		                            getApplicationContext().getPackageName() + ".fileprovider", 
    		                            fileIn);
    		    				
    		    				List<ResolveInfo> resInfoList =
    	    	                            getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

    	    	                        for (ResolveInfo resolveInfo : resInfoList) {
    	    	                        	grantUriPermission(resolveInfo.activityInfo.packageName, u,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    	    	                        }
    		    			}
    		    			else
    		    			{
    		    				u = Uri.fromFile(fileIn);
    		    			}    				
    		    			
    		    		    imageUris.add(u);
    	    			}
    	    			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
    		        	intent.setType(MainWithPagers.mShareMimeType);
    	    		}
    	    		else
    	    		{
    	    			intent.setType("text/plain");
    	    		}

    	            intent.setPackage(packageName);
    	            targetShareIntents.add(intent);
    	    	}
    	    }

    	    if (!targetShareIntents.isEmpty()) 
    	    {
    	        // The first explicit intent becomes the chooser's base, and the rest are passed as
    	        // EXTRA_INITIAL_INTENTS, so every kept target appears once. remove(0) keeps the
    	        // base from being listed twice.
    	        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getApplicationContext().getString( R.string.ShareBusinessProfile));
    	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
    	        startActivity(chooserIntent);
    	    }
    	    else
    	    {
    	    	// Reached when no app resolved or every resolved one was skipped. The chooser is
    	    	// then built from the generic sendIntent.
    	    	startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString( R.string.ShareBusinessProfile)));
	    	}
        	
        	// The progress bar is hidden only after the chooser has been started, so it stays
        	// visible while the attachments and intents are being prepared.
        	mProgressbar.setVisibility(View.GONE);
        }
	};

	/**
	 * Runs when the category data has arrived. The retrieving flag is cleared before the detail
	 * views are rebuilt, and the scroll view then returns to the top so the new profile starts at
	 * its header.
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
					mSearchLocationTextView3.setText("Hag\u00e5t\u00f1a, GU");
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
																// "New%20York". The rating uses %.1f in the US
																// locale, so 4 stars is always sent as 4.0.
																String dataURL = String.format(Locale.US,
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
														thisLooper.quit();
														Looper.loop();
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
	 * Adds a menu with the present menu choice options.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu men) 
	{
		populateMenu(men);
		return super.onCreateOptionsMenu(men);
	}
	
	/**
	 * Handles the menu item selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		boolean result = applyMenuChoice(item);
		
		// The item goes to the superclass only when applyMenuChoice did not handle it.
		return result || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try
		{
		  
		  // If Google Analytics is enabled then report the screen view.
		  if(mEnableGoogleAnalytics)
		  {
		     // mTracker must be non-null whenever analytics is enabled; any failure while sending
		     // is only printed, so resuming still succeeds.
		     mTracker.setScreenName("ProfileActivity");
		     mTracker.send(new HitBuilders.ScreenViewBuilder().build());   
		  }
		} catch(Exception e){
			e.printStackTrace();
		  }
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Activity start and stop are reported to Google Analytics only while analytics is
		// enabled, and these calls are not wrapped in a try.
		if(mEnableGoogleAnalytics)
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics)
		  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	// Event handler for the switch of screen orientation
	public void onConfigurationChanged(Configuration newConfig) 
	{
		int              hdrBgIDSelected;
		
		try
		{
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
				// The white header is used only when a page search type is set and the white
				// button set is on, in either orientation.
				if(mPageSearchOptionType != 0 && mHasWhiteButtonSet)
					hdrBgIDSelected = R.drawable.header_bg_white;
				else	
				    hdrBgIDSelected = R.drawable.header_bg;
				
				// Landscape is full screen and drops the top header drawable; portrait clears full
				// screen and puts headerDrawableTop back.
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
				if(mPageSearchOptionType != 0 && mHasWhiteButtonSet)
				{	if(mIsDrawableLeft)
						hdrBgIDSelected = R.drawable.header_bg_white;
					else
						hdrBgIDSelected = R.drawable.header_bg_portrait_white;
				}	
				else
				{
					// When mIsDrawableLeft is set, portrait reuses the landscape header background
					// instead of the portrait one.
					if(mIsDrawableLeft)
						hdrBgIDSelected = R.drawable.header_bg;
					else
					    hdrBgIDSelected = R.drawable.header_bg_portrait;
				}    
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}
			
			detailHeaderView.setBackgroundResource(hdrBgIDSelected);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError error)
		{
			// Running out of memory while loading the header background is tolerated, and the
			// header keeps its previous background.
			System.gc();
		}		
		
		// The element and recommended layouts are rebuilt outside the try block, so an exception
		// here is not caught; myImprint and both layouts must already be set before a
		// configuration change arrives.
		ImprintElementListAdapter  iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
		
		mImprintElementLayout.removeAllViews();
		
		for(int i = 0; i < iela.getCount(); i++)
			mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
		
		if(mImprintRecommendedList != null && mImprintRecommendedList.size() != 0)
		{
	        mImprintRecommendedLayout.setVisibility(View.VISIBLE);
		
            ImprintRecommendedListAdapter  irla;
		
		    irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
		
		    mImprintRecommendedLayout.removeAllViews();
		
		    int      recommendedTitleID = R.string.OtherRecommendedBusinesses;
		
		    // Singular title for exactly one recommendation; an empty or null list hides the whole
		    // section below.
		    if(mImprintRecommendedList.size() == 1)
		    	recommendedTitleID = R.string.OtherRecommendedBusiness;
		
		    TextView     itemDescription = new TextView(this);
			
			itemDescription.setText(recommendedTitleID);
			
			itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
		    
			itemDescription.setPadding(0, 0, 0, 8);
		
            mImprintRecommendedLayout.addView(itemDescription);
				
            LinearLayout.LayoutParams ll;

			// Each recommended entry is followed by a 2 px #333333 divider, so three entries add
			// seven views including the title.
			for(int k = 0; k < irla.getCount(); k++)
			{
				mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));
			
				// Divider line below each recommended business
				ImageView     btnDividorImage = new ImageView(this);
				btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
				ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				btnDividorImage.setLayoutParams(ll);
				
				mImprintRecommendedLayout.addView(btnDividorImage);
			}
		}
		else
	    	mImprintRecommendedLayout.setVisibility(View.GONE);
		
		// super runs last, after the views have been rebuilt for the new orientation.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Add corresponding menu item based on the selected item availability
	 * @param menu
	 */
	public void populateMenu(Menu menu) 
	{
		menu.setQwertyMode(true);
		MenuItem itemEmail = null, itemWeb = null, itemMenu = null, itemCoupon = null, itemAdvertisement = null;
		MenuItem itemVideo = null;
		// Add a menu item for sending an Email to the place
		if(myImprint.getEmailAddress() != null)
		{ 
		   
		  // Item ids 17 to 22 must match the cases in applyMenuChoice; Email 17, Web 18, Coupon
		  // 19, Menu 20, Ad 21, Video 22.
		  itemEmail = menu.add(0, 17, 0, "Email");
		  itemEmail.setAlphabeticShortcut('s');
		  itemEmail.setIcon(R.drawable.menu_email);
		}
		
		// Add a menu item for the web site if the Imprint has one
		if(myImprint.isWebsite() == true)
		{ 
		  itemWeb = menu.add(0, 18, 0, "Web");
		  itemWeb.setAlphabeticShortcut('w');
		  itemWeb.setIcon(R.drawable.menu_web);
		}
		
		if(myImprint.getMenuList() != null)
		{
			itemMenu = menu.add(0, 20, 0, R.string.Menu);
			itemMenu.setAlphabeticShortcut('m');
			itemMenu.setIcon(R.drawable.menu_menu);
		}
		
		if(myImprint.getVideoUrl() != null) {
			
			 itemVideo = menu.add(0, 22, 0, "Video");
			 itemVideo.setAlphabeticShortcut('v');
			 itemVideo.setIcon(R.drawable.menu_video);
       }
		
		// Coupon and advertisement items need a non-empty list, while the menu item needs only a
		// non-null one.
		if(myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0)
		{
		  itemCoupon = menu.add(0, 19, 0, R.string.Coupon);
		  itemCoupon.setAlphabeticShortcut('c');
		  itemCoupon.setIcon(R.drawable.menu_coupon);
		}
		
		if(myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
		{
		  itemAdvertisement = menu.add(0, 21, 0, R.string.Advertisement);
		  itemAdvertisement.setAlphabeticShortcut('a');
		  itemAdvertisement.setIcon(R.drawable.menu_ad);
		}
	}
	
	/**
	 * Determine the menu item selected and apply the corresponding processing
	 * @param item
	 * @return true if the item was handled, otherwise false.
	 */	
	public boolean applyMenuChoice(MenuItem item) 
	{
		boolean result;
		ImprintAccessory bImprintAccessory = new ImprintAccessory();
		
		result = false;
		
		switch (item.getItemId()) 
		{
		  case 17: // Email
             if(mEnableGoogleAnalytics)
		       mTracker.send(new HitBuilders.EventBuilder()
		                     .setCategory("Menu Category")
		                     .setAction("click")
		                     .setLabel("Send Email")
		                     .build());
		      
		     Intent sendIntent = new Intent(Intent.ACTION_SEND);
		     sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ myImprint.getEmailAddress() });
		     sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
		     sendIntent.setType("text/html");
		     startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
			  
		     result = true;
		     break;
		  case 18: // Web
             if(mEnableGoogleAnalytics)
			   mTracker.send(new HitBuilders.EventBuilder()
			                 .setCategory("Menu Category")
			                 .setAction("click")
			                 .setLabel("Show Web")
			                 .build());
			  
			 bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
             Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             Bundle bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 // The website viewer gets no file list for a plain web page, unlike the coupon, menu
         	 // and ad cases.
         	 bbi.putStringArrayList("WebFileURLList", null);
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		   case 19: // Coupon
             if(mEnableGoogleAnalytics)
		        mTracker.send(new HitBuilders.EventBuilder()
		                      .setCategory("Menu Category")
		                      .setAction("click")
		                      .setLabel("Show Coupon")
		                      .build());
		     
			 int            i;
			 
			 // The title is matched case-insensitively against the localized Coupon string. If
			 // nothing matches, the last accessory in the list is used, and an empty list leaves
			 // the blank accessory created above.
			 for(i = 0; i < mAccessoryList.size(); i++)
			 {	 
			    bImprintAccessory = mAccessoryList.get(i);
			    
			    if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
			    	break;
			 }
			 
             intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		
		   case 20: // Menu
            if(mEnableGoogleAnalytics)
		      mTracker.send(new HitBuilders.EventBuilder()
		                    .setCategory("Menu Category")
		                    .setAction("click")
		                    .setLabel("Show Menu")
		                    .build());
		     
			 for(i = 0; i < mAccessoryList.size(); i++)
			 {	 
			    bImprintAccessory = mAccessoryList.get(i);
			    
			    if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
			    	break;
			 }
			 
			 // The chosen accessory is kept in mImprintAccessory for the menu and ad cases only.
			 mImprintAccessory = bImprintAccessory;
			 
             intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		  case 21: // Advertisement
            if(mEnableGoogleAnalytics)
		      mTracker.send(new HitBuilders.EventBuilder()
		                    .setCategory("Menu Category")
		                    .setAction("click")
		                    .setLabel("Show Advertisement")
		                    .build());
		     
			 for(i = 0; i < mAccessoryList.size(); i++)
			 {	 
			    bImprintAccessory = mAccessoryList.get(i);
			    
			    if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
			    	break;
			 }
			 mImprintAccessory = bImprintAccessory;
			 
			 intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		  case 22: // Video
			 String videoUrl = myImprint.getVideoUrl();
			 
			 if(mEnableGoogleAnalytics)
			   mTracker.send(new HitBuilders.EventBuilder()
			                 .setCategory("Menu Category")
			                 .setAction("click")
			                 .setLabel("Play Video")
			                 .build());
			  
			 // An empty or null video URL leaves result false, so onOptionsItemSelected passes the
			 // item on to super.
			 if(videoUrl != null && videoUrl.length() > 0)
			 {
				if(myImprint.isYouTube() == true)
				  startVideo(videoUrl);	
				else
				{
					Intent tostart = new Intent(Intent.ACTION_VIEW);
					tostart.setDataAndType(Uri.parse(videoUrl), "video/*");
					startActivity(tostart);
				}
				result = true;
			 }
			 break;
		}
		return result;
	}
	/**
	 * This builds the profile entries in a fixed order: coupon, website, advertisement, email,
	 * menu, video, decals. Each entry is added only when its source data is present and non-empty.
	 */
	private ArrayList<ImprintAccessory> createAccesoryList() {
		ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();
		
		//Coupon Image List
		ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
		if(imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
			int nImageWidth = 0;
			// A single coupon image is passed as its own URL, not wrapped in HTML. Several coupon
			// images are always stacked in divs, with no side-by-side case.
			if(imprintCouponImageList.size() == 1) {
				nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
				accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
						imprintCouponImageList.get(0), nImageWidth,
						"profile_coupon",
						"profile_option_bg", 
						imprintCouponImageList.get(0)));
			}else {
				String strLargeAdContent = null;
				for(int m = 0;m < imprintCouponImageList.size();m ++) {
					int nItemImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
					if(nItemImageWidth > nImageWidth)
						nImageWidth = nItemImageWidth;
					if(strLargeAdContent == null) {
						strLargeAdContent = String.format
                                (Locale.getDefault(),
								"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
								imprintCouponImageList.get(m));
					}else {
						strLargeAdContent = String.format
                                (Locale.getDefault(), 
								"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
								strLargeAdContent,
								imprintCouponImageList.get(m));
					}
				}
				
				// The joined image blocks are wrapped in a full HTML page with no body margin or
				// padding.
				strLargeAdContent = String.format(Locale.getDefault(),
					"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%;\">"
					+ "%s"
					+ "</body></html>", strLargeAdContent);
				accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
						imprintCouponImageList.get(0), nImageWidth,
						"profile_coupon",
						"profile_option_bg", 
						strLargeAdContent));
			}
		}
		
		if(myImprint.isWebsite())
			accessoryList.add(new ImprintAccessory("Online",
					myImprint.getWebSiteUrl(), 0,
					"profile_web",
					"profile_option_bg",
					myImprint.getWebSiteUrl()));

		if(myImprint.getADImageList() != null) {
			ArrayList<String> imprintADImageList = myImprint.getADImageList();
			if(imprintADImageList != null && imprintADImageList.size() > 0) {
				int nImageWidth = 0;
				if(imprintADImageList.size() == 1) {
					nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0));
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							imprintADImageList.get(0), nImageWidth,
							"profile_ad",
							"profile_option_bg", 
							imprintADImageList.get(0)));
				}else {
					String strLargeAdContent = null;
					// Two images sit side by side in one table row, so the width is the sum of
					// both. For example, 300 and 400 give 700.
					if(imprintADImageList.size() == 2) {
						nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get((0))) +
								ImprintAccessory.getBitmapImageWidth(imprintADImageList.get((1)));
						strLargeAdContent = String.format
                                (Locale.getDefault(), 
								"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%;\" /></td>"
								+ "<td><img src=\"%s\" style=\"border:0;width:100%%;\"/></td></tr></table>",
								imprintADImageList.get(0), imprintADImageList.get(1));
					}else {
						// Three or more images are stacked in divs, so the width is the widest
						// image. For example, 300, 400 and 500 give 500.
						for(int m = 0;m < imprintADImageList.size();m ++) {
							int nItemImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(m));
							if(nItemImageWidth > nImageWidth)
								nImageWidth = nItemImageWidth;
							if(strLargeAdContent == null) {
								strLargeAdContent = String.format
                                        (Locale.getDefault(), 
										"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
										imprintADImageList.get(m));
							}else {
								strLargeAdContent = String.format
                                        (Locale.getDefault(), 
										"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
										strLargeAdContent,
										imprintADImageList.get(m));
							}
						}
						
					}
					
					strLargeAdContent = String.format(Locale.getDefault(), 
						"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%;\">"
						+ "%s"
						+ "</body></html>", strLargeAdContent);
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							imprintADImageList.get(0), nImageWidth,
							"profile_ad",
							"profile_option_bg", 
							strLargeAdContent));
				}
			}
		}
		
		if(myImprint.getEmailAddress() != null)
			accessoryList.add(new ImprintAccessory("Email",
					"Send now!", 0,
					"profile_mail",
					"profile_option_bg", myImprint.getEmailAddress()));	
		
		if(myImprint.getMenuList() != null) {

			ArrayList<String> imprintMenuList = myImprint.getMenuList();
			if(imprintMenuList != null && imprintMenuList.size() > 0) {
				int nImageWidth = 0;
				if(imprintMenuList.size() == 1) {
					nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
							imprintMenuList.get(0), nImageWidth,
							"profile_menu",
							"profile_option_bg", 
							imprintMenuList.get(0)));
				}else {
					String strLargeMenuContent = null;
					if(imprintMenuList.size() == 2) {
						nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0)) +
								ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
						strLargeMenuContent = String.format
                                (Locale.getDefault(),
								"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%;  \" /></td>"
								+ "<td><img src=\"%s\" style=\"border:0;width:100%%;\"/></td></tr></table>",
								imprintMenuList.get(0), imprintMenuList.get(1));
					}else {
						for(int m = 0;m < imprintMenuList.size();m ++) {
							int nItemImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
							if(nItemImageWidth > nImageWidth)
								nImageWidth = nItemImageWidth;
							if(strLargeMenuContent == null) {
								strLargeMenuContent = String.format
                                        (Locale.getDefault(),
										"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
										imprintMenuList.get(m));
							}else {
								strLargeMenuContent = String.format
                                        (Locale.getDefault(),
										"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
										strLargeMenuContent,
										imprintMenuList.get(m));
							}
						}
						
					}
					
					strLargeMenuContent = String.format(Locale.getDefault(),
						"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%; \">"
						+ "%s"
						+ "</body></html>", strLargeMenuContent);
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
							imprintMenuList.get(0), nImageWidth,
							"profile_menu",
							"profile_option_bg", 
							strLargeMenuContent));
				}
			}
		}
		
		if(myImprint.getVideoUrl() != null)
			accessoryList.add(new ImprintAccessory("Video",
					"Play now!", 0,
					"profile_video",
					"profile_option_bg", myImprint.getVideoUrl()));	
		
		// Unlike the other formats, these two calls use the default String.format overload without
		// an explicit locale.
		if(myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() > 0) {
			int nDefImageWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
			String strDecalContent = String.format
					("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
							myImprint.getMMPDecals());
			strDecalContent = String.format
					("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">"
                            + "%s"
                            + "</body></html>", strDecalContent);
			accessoryList.add(new ImprintAccessory("Decals",
									"Decals",
									 nDefImageWidth,
									"profile_menu",
									"profile_option_bg", 
									strDecalContent));
		}
		
		return accessoryList;
	}

	// to check whether the contact entry is already existed
	protected boolean checkContactEntry(String elementName, String elementPhone) {
	    try {
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE }, " "
							+ ContactsContract.Contacts.DISPLAY_NAME + " = '" + elementName.replace("'","''") +"'", null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String nameContact = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String cNumber = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	
					// With a phone number, a match needs both the name and the number to be equal,
					// ignoring case. Without one, a match needs the same name on an entry that has
					// no number.
					if (elementPhone != null && elementPhone.length() > 0) {
						if (elementName.equalsIgnoreCase(nameContact)) {
							if(elementPhone.equalsIgnoreCase(cNumber)) {
                                // The cursor is closed before each early return because the final
                                // close below would be skipped.
                                cursor.close();
                                return true;
                            }
						}
					} else {
						if (elementName.equalsIgnoreCase(nameContact)) {
							if(TextUtils.isEmpty(cNumber)) {
                                cursor.close();
                                return true;
                            }
						}
					}
				}
				cursor.close();
			}
	    } catch (Exception e) {}
		return false;
	}
	
	// create and store the contact entry into the phone
	protected void createContactEntry(ImprintElement cImprintElement) {

        try {

            String strName = cImprintElement.getName();
            String strPhone = null;
            ArrayList<String> pList = null;
            pList = cImprintElement.getPhoneList();
            if (pList != null && pList.size() > 0) {
                strPhone = pList.get(0);
                if (strPhone.startsWith("Fax:")) {
                    String strSubPhone = strPhone.substring("Fax:".length());
                    strSubPhone = strSubPhone.trim();
                    strPhone = strSubPhone;
                } else if (strPhone.startsWith("Mobile:") || strPhone.startsWith("Mobile ")) {
                    // "Mobile:" and "Mobile " are both seven characters long, so this one
                    // substring length strips either prefix.
                    String strSubPhone = strPhone.substring("Mobile:".length());
                    strSubPhone = strSubPhone.trim();
                    strPhone = strSubPhone;
                }
                // Characters other than '+', digits, letters and parentheses become spaces, and
                // the ends are trimmed. For example, "Fax: 555-1234" becomes "555-1234" after the
                // prefix step and then "555 1234" here.
                if (strPhone.length() > 0)
                    strPhone = strPhone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
            }
            // Only the first phone, after cleanup, takes part in the duplicate check. Any further
            // numbers are not compared.
            if (checkContactEntry(strName, strPhone)) {
				// The dialog is shown only while the activity is not finishing, because a dialog
				// on a finishing activity has no valid window.
				if(!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
                    alertDialog.setTitle("Add Contact");
                    alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            } else {

                String strAddress = cImprintElement.getStreet();
                String strCity = cImprintElement.getCityStateZip();
                boolean isWebSite = myImprint.isWebsite();
                String strEmail = myImprint.getEmailAddress();

                // The postal row is always added, even when there is no address. A null street
                // with the city "  Town " gives " Town", with a leading space from the format.
                String strFullAddress = (strAddress == null) ? "" : strAddress;
                if (strCity != null) {
                    strFullAddress = String.format(Locale.getDefault(),"%s %s", strFullAddress,
                            strCity.trim());
                }
                // This is the position in ops of the RawContacts insert. It is not a row id;
                // applyBatch replaces it with the id created by that first operation.
                int rawContactInsertIndex = 0;
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                // This raw-contact insert must stay first in ops, because every data row below
                // back-references index 0 to get its RAW_CONTACT_ID. A null account type and name
                // make the contact local to the device.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(
                        ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                strName).build());
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                strFullAddress)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                        .build());
                if (pList != null && pList.size() > 0) {
                    for (int k = 0; k < pList.size(); k++) {
                        // Each phone defaults to a work number. A "Fax:" prefix makes it a work
                        // fax, and a "Mobile" prefix makes it a mobile number.
                        int nPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                        String strElementPhone = pList.get(k);
                        if (strElementPhone.startsWith("Fax:")) {
                            nPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
                            String strSubPhone = strElementPhone.substring("Fax:".length());
                            strSubPhone = strSubPhone.trim();
                            strElementPhone = strSubPhone;
                        } else if (strElementPhone.startsWith("Mobile:") || strElementPhone.startsWith("Mobile ")) {
                            nPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                            String strSubPhone = strElementPhone.substring("Mobile:".length());
                            strSubPhone = strSubPhone.trim();
                            strElementPhone = strSubPhone;
                        }
                        // A phone that is empty after its prefix is removed is skipped, and no
                        // data row is added for it.
                        if (strElementPhone.length() > 0) {
                            strElementPhone = strElementPhone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
                            ops.add(ContentProviderOperation
                                    .newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            strElementPhone)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                            nPhoneType).build());
                        }
                    }
                }
                // An email that is only whitespace is skipped. A stored email is trimmed.
                if (strEmail != null && strEmail.trim().length() > 0) {
                    ops.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                                    strEmail.trim())
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                    ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
                }
                if (isWebSite) {
                    ops.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Website.URL,
                                    myImprint.getWebSiteUrl())
                            .withValue(ContactsContract.CommonDataKinds.Website.TYPE,
                                    ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
                }
                // Nothing is stored until this call runs the whole batch. If it throws, the catch
                // below shows the failure dialog.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
                    alertDialog.setTitle(R.string.NewContact);
                    alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactSuccess));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            if (!isFinishing()) {
                AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
                alertDialog.setTitle(R.string.NewContact);
                alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactFailure));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			
            // A fling that drifts more than 250 px vertically is not treated as a horizontal
            // swipe.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
            
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The minimum swipe distance is a quarter of the screen width. For example, on a
            // screen 1080 px wide it is 270 px.
            int SWIPE_MIN_DISTANCE = dm.widthPixels / 4;
			// A right-to-left swipe opens the advertisement viewer, but only when the imprint has
			// advertisement images. Otherwise it falls through and returns false.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {

				if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {
					// mTracker is used only while analytics are enabled.
					if(mEnableGoogleAnalytics)
						mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("GestureDetectors")
							.setAction("OnFling")
							.setLabel("Show Advertisement")
							.build());
					ImprintAccessory	bImprintAccessory = new ImprintAccessory();
					
					for(int m = 0;m < mAccessoryList.size();m ++) {
						bImprintAccessory = mAccessoryList.get(m);
						if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
							break;
					}
					// This keeps the accessory that the left swipe opened.
					mImprintAccessory = bImprintAccessory;
					
					Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
					Bundle bbi = bImprintAccessory.toBundle();
					bbi.putInt("PageSearchType", mPageSearchOptionType);
					// The full advertisement image list travels with the accessory bundle, next to
					// the page search type.
					bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					intent.putExtras(bbi);
					startActivity(intent);
					return true;
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {
				
				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
		                .setCategory("GestureDetectors")
		                .setAction("OnFling")
		                .setLabel("Go Back")
		                .build());

				// RESULT_OK is set only when this activity was started for a result, so a caller
				// waiting for a result sees success on a back swipe.
				if(getCallingActivity() != null) {
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);		
				}
	            
	            finish();		// return back ......
	            
				return true;
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {

			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {

            }
		} catch (Exception e) {
			// nothing
		}
        return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// OnTouchEvent
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch that reaches the activity is passed to the gesture detector, so
		// mGestureDetector must be set before the first touch arrives.
		return this.mGestureDetector.onTouchEvent(me);
	}                 // index parsed from the touched view's "p<index>" tag

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //Handles the Back button being pressed
        boolean eventConsumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // mTracker must be non-null whenever analytics is enabled.
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Keycode Category")
                        .setAction("click")
                        .setLabel("Go Back")
                        .build());
            }


            // RESULT_OK is set only when the activity was started for a result, meaning a caller
            // is waiting for one.
            if (getCallingActivity() != null) {
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
            }
            finish();
        } else {
            // Only Back is consumed here; other keys get the default handling.
            eventConsumed = super.onKeyDown(keyCode, event);
        }

        return eventConsumed;
    }

    @Override
    public boolean onTouch(View view, MotionEvent touch_pt) {//Handles touch events on view paging
        // The index is reset on every touch, so an untagged view or one whose tag doesn't start
        // with "p" yields 0.
        mFlingElementListIndex = 0;
        Object tagName = view.getTag();
        if (tagName != null) {
            if (tagName.toString().startsWith("p")) {
                // A tag of "p12" gives 12. A tag like "px" throws NumberFormatException, because
                // nothing here catches it.
                mFlingElementListIndex = Integer.parseInt(tagName.toString().substring(1));
            }
        }

        // The gesture detector's result decides whether the touch is consumed.
        return mGestureDetector.onTouchEvent(touch_pt);
    }

    /**
     * Fetches the category feed for myImprint and merges matching entries into it. It then loads
     * ratings and shows the result. The network calls block until the server answers.
     */
    public void getResponseCategoryListData(String dataRetrievedURL) {
        try {
            URL url = new URL(dataRetrievedURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.connect();
            String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MainWithPagers.mEncodeCharsetName);

            // parse server response to JSON dictionary
            JSONObject return_object = new JSONObject(responseString);
            if (return_object != null) {
                // isNull is true when "notfound" is absent or JSON null. Any other value for it
                // skips all processing, including the display step.
                if (return_object.isNull("notfound")) {
                    // The do/while(false) only gives the block a break target; it never loops.
                    do {
                        int nTotalImprants = 0;
                        // With "lct" at 0 the list is not read, and the code goes straight to
                        // ratings and display.
                        if (return_object.getInt("lct") > 0) {
                            JSONArray recommendationImprintList = return_object.getJSONArray("l");
                            if (recommendationImprintList != null && recommendationImprintList.length() > 0) {
                                // Category List
                                if (myImprint.getCategoryList() == null) {
                                    myImprint.setCategoryList(new ArrayList<String>());
                                }

                                // AD List
                                if (myImprint.getADImageList() == null) {
                                    myImprint.setADImageList(new ArrayList<String>());
                                }
                            }
                            for (int j = 0; j < recommendationImprintList.length(); j++) {
                                JSONObject jsonDictionary = recommendationImprintList.getJSONObject(j);
                                if ((jsonDictionary != null) && (jsonDictionary instanceof JSONObject)) {
                                    String imprintName = jsonDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
                                    // Only entries whose "n" matches the imprint's name, ignoring
                                    // case, are merged. All other entries are ignored apart from
                                    // how they affect paging.
                                    if ((imprintName != null) && (imprintName.equalsIgnoreCase(myImprint.getName()))) {
                                        nTotalImprants++;

                                        String categoryName = null;
                                        if (jsonDictionary.has("h")) {
                                            categoryName = jsonDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
                                        }

                                        boolean isExistCategory;
                                        JSONArray jHeadingArray = null;
                                        if (jsonDictionary.has("ha")) {
                                            jHeadingArray = jsonDictionary.getJSONArray("ha");
                                        }
                                        JSONArray hEADSList = null;
                                        if (jsonDictionary.has("heads")) {
                                            hEADSList = jsonDictionary.getJSONArray("heads");
                                        }

                                        // if the category name is not in the imprint's category list yet, add it
                                        if (categoryName != null) {
                                            isExistCategory = false;
                                            // Categories are deduplicated ignoring case. The first
                                            // spelling added is the one kept.
                                            for (int i = 0; i < myImprint.getCategoryList().size(); i++) {
                                                if (categoryName.equalsIgnoreCase(myImprint.getCategoryList().get(i))) {
                                                    isExistCategory = true;
                                                    break;
                                                }
                                            }
                                            if (!isExistCategory) {
                                                myImprint.getCategoryList().add(categoryName);
                                            }
                                        }

                                        //ha JSON
                                        if (jHeadingArray != null) {
                                            for (int i = 0; i < jHeadingArray.length(); i++) {
                                                categoryName = jHeadingArray.getString(i).replaceAll("&nbsp;", " ").trim();

                                                // if the category name is not in the imprint's category list yet, add it
                                                isExistCategory = false;
                                                for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
                                                    if (categoryName.equalsIgnoreCase(myImprint.getCategoryList().get(k))) {
                                                        isExistCategory = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExistCategory) {
                                                    myImprint.getCategoryList().add(categoryName);
                                                }
                                            }
                                        }

                                        // heads JSON
                                        if (hEADSList != null) {
                                            for (int i = 0; i < hEADSList.length(); i++) {
                                                // Unlike "h" and "ha", here "&nbsp;" is removed
                                                // rather than turned into a space. So "A&nbsp;B"
                                                // becomes "AB", not "A B".
                                                categoryName = hEADSList.getString(i).replaceAll("&nbsp;", "").trim();

                                                // if the category name is not in the imprint's category list yet, add it
                                                isExistCategory = false;
                                                for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
                                                    if (categoryName.equalsIgnoreCase(myImprint.getCategoryList().get(k))) {
                                                        isExistCategory = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExistCategory) {
                                                    myImprint.getCategoryList().add(categoryName);
                                                }
                                            }
                                        }

                                        // AD images
                                        ArrayList<String> aD1ImageList = null;
                                        // The key for the in-feed ad is read from a string
                                        // resource, not written as a literal.
                                        String adInFeed = getApplicationContext().getString(R.string.adInFeed);

                                        JSONArray jAdimageList = null;
                                        String imageServerURLString;
                                        // An "ads" array takes precedence. The adInFeed key and
                                        // "a2" are only read when "ads" is absent, and "a2" only
                                        // when the adInFeed key is present.
                                        if (jsonDictionary.has("ads")) {
                                            jAdimageList = jsonDictionary.getJSONArray("ads");
                                            aD1ImageList = new ArrayList<String>();

                                            //  JSON Array
                                            for (int i = 0; i < jAdimageList.length(); i++) {
                                                imageServerURLString = jAdimageList.getString(i);
                                                if (imageServerURLString != null) {
                                                    // Absolute URLs are kept as they are. Relative paths are encoded and put under
                                                    // SearchServerURL + "/sys/". URLEncoder turns spaces
                                                    // into '+', which is then replaced with "%20": "a
                                                    // b.jpg" becomes SearchServerURL + "/sys/a%20b.jpg".
                                                    boolean hasPrefixOfHTTP = imageServerURLString.startsWith("http://") || imageServerURLString.startsWith("https://");
                                                    if (hasPrefixOfHTTP) {
                                                        // absolute URLs are used as they are
                                                    } else {
                                                        imageServerURLString = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
                                                    }
                                                    aD1ImageList.add(imageServerURLString);
                                                }
                                            }
                                        } else if (jsonDictionary.has(adInFeed)) {
                                            //adinfeed
                                            imageServerURLString = jsonDictionary.getString(adInFeed);
                                            if (imageServerURLString != null) {

                                                // The list is created only once a value is in hand;
                                                // the "a2" step below adds to the same list.
                                                if (aD1ImageList == null) {
                                                    aD1ImageList = new ArrayList<String>();
                                                }

                                                boolean hasPrefixOfHTTP = imageServerURLString.startsWith("http://") || imageServerURLString.startsWith("https://");
                                                if (hasPrefixOfHTTP) {
                                                    // absolute URLs are used as they are
                                                } else {
                                                    imageServerURLString = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
                                                }
                                                aD1ImageList.add(imageServerURLString);
                                            }

                                            //a2
                                            if (jsonDictionary.has("a2")) {
                                                imageServerURLString = jsonDictionary.getString("a2");
                                                if (imageServerURLString != null) {

                                                    if (aD1ImageList == null) {
                                                        aD1ImageList = new ArrayList<String>();
                                                    }

                                                    boolean hasPrefixOfHTTP = imageServerURLString.startsWith("http://") || imageServerURLString.startsWith("https://");
                                                    if (hasPrefixOfHTTP) {
                                                        // absolute URLs are used as they are
                                                    } else {
                                                        imageServerURLString = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
                                                    }
                                                    aD1ImageList.add(imageServerURLString);
                                                }
                                            }
                                        }

                                        // if the AD image is not in the imprint's AD list yet, add it
                                        if (aD1ImageList != null) {
                                            for (int i = 0; i < aD1ImageList.size(); i++) {
                                                String adImageURL = aD1ImageList.get(i);
                                                isExistCategory = false;
                                                // The AD list was created above whenever the page
                                                // had entries, which any matching entry implies.
                                                // URLs are deduplicated ignoring case.
                                                for (int k = 0; k < myImprint.getADImageList().size(); k++) {
                                                    if (adImageURL.equalsIgnoreCase((myImprint.getADImageList().get(k)))) {
                                                        isExistCategory = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExistCategory) {
                                                    myImprint.getADImageList().add(adImageURL);
                                                }
                                            }
                                        }

                                        // Profile Level
                                        int profileLevel = 0;
                                        if (jsonDictionary.has("e")) {
                                            profileLevel = jsonDictionary.getInt("e");
                                        }

                                        // Each matching entry overwrites the profile level, so the
                                        // last match wins. A match without "e" sets the level back
                                        // to 0.
                                        myImprint.setProfileLevel(profileLevel);

                                        // Description
                                        if (jsonDictionary.has("desc")) {
                                            // Non-breaking-space entities become spaces and
                                            // newlines become "<br>" for HTML display. A later
                                            // match with "desc" replaces the description.
                                            String description = jsonDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                            myImprint.setDescription(description);
                                        }


                                        ArrayList<String> couponImageList = new ArrayList<String>();

                                        JSONArray jCouponimageList = null;
                                        if (jsonDictionary.has("cpns")) {
                                            jCouponimageList = jsonDictionary.getJSONArray("cpns");
                                            //  JSON Array
                                            for (int i = 0; i < jCouponimageList.length(); i++) {
                                                imageServerURLString = jCouponimageList.getString(i);
                                                if (imageServerURLString != null) {
                                                    boolean hasPrefixOfHTTP = imageServerURLString.startsWith("http://") || imageServerURLString.startsWith("https://");
                                                    if (hasPrefixOfHTTP) {
                                                        // absolute URLs are used as they are
                                                    } else {
                                                        imageServerURLString = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
                                                    }
                                                    couponImageList.add(imageServerURLString);
                                                }
                                            }
                                        } else if (jsonDictionary.has("cpn")) {
                                            // String
                                            imageServerURLString = jsonDictionary.getString("cpn");
                                            if (imageServerURLString != null) {
                                                boolean hasPrefixOfHTTP = imageServerURLString.startsWith("http://") || imageServerURLString.startsWith("https://");
                                                if (hasPrefixOfHTTP) {
                                                    // absolute URLs are used as they are
                                                } else {
                                                    imageServerURLString = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
                                                }
                                                couponImageList.add(imageServerURLString);
                                            }
                                        }

                                        // if the coupon image is not in the imprint's coupon list yet, add it
                                        if (couponImageList != null) {
                                            for (int i = 0; i < couponImageList.size(); i++) {
                                                String couponImageURL = couponImageList.get(i);
                                                isExistCategory = false;
                                                // Unlike the category and AD lists, the coupon list
                                                // is not created here, so myImprint must already
                                                // hold one.
                                                for (int k = 0; k < myImprint.getCouponImageList().size(); k++) {
                                                    if (couponImageURL.equalsIgnoreCase(myImprint.getCouponImageList().get(k))) {
                                                        isExistCategory = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExistCategory) {
                                                    myImprint.getCouponImageList().add(couponImageURL);
                                                }
                                            }
                                        }

                                        // hasCoupon is only ever set to true here, never cleared.
                                        if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0) {
                                            myImprint.setHasCoupon(true);
                                        }
                                    } // Same Imprint Item
                                } // jsonDictionary
                            } //For

                            // every entry on this page belonged to the imprint, so load the next page
                            if (nTotalImprants > 0 && nTotalImprants == recommendationImprintList.length()) {

                                // Paging works by rewriting the URL's "&p=" value. With
                                // loadingCategoryPageNumber at 0, "&p=0" becomes "&p=1" and the
                                // next page is fetched recursively. The URL must already carry
                                // "&p=" followed by the current counter value for a different page
                                // to be requested.
                                String previousPageString = "&p=" + loadingCategoryPageNumber;
                                loadingCategoryPageNumber++;
                                String newPageString = "&p=" + loadingCategoryPageNumber;
                                String loadNextPageLCT = dataRetrievedURL.replaceAll(previousPageString, newPageString);
                                getResponseCategoryListData(loadNextPageLCT);
                                // Returning here skips the ratings and display steps for this
                                // page. They run once, in the call that handles the last page.
                                return;
                            }
                        } // JSONArray

                        if (MainWithPagers.mShowRateReviews) {
                            // load rating and review
                            String m_sPhoneNo = myImprint.getListingid();
                            if (m_sPhoneNo == null || m_sPhoneNo.length() == 0) {
                                m_sPhoneNo = myImprint.getPhone();
                            }
                            if (m_sPhoneNo == null) {
                                m_sPhoneNo = "";
                            }
                            if ((MainWithPagers.PUB_ID == 68) || getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
                                m_sPhoneNo = IP_Methods.getHashId(m_sPhoneNo);
                            }
                            // The CMS variant strips everything but ASCII letters and digits from
                            // both the name and the id before the request.
                            if (MainWithPagers.mGetReviewFromCMS == true) {
                                getImprintRateAndReviewData2(myImprint.getName().replaceAll("[^a-zA-Z0-9]", ""), m_sPhoneNo.replaceAll("[^a-zA-Z0-9]", ""));
                            } else {
                                getImprintRateAndReviewData(myImprint.getName(), m_sPhoneNo);
                            }
                        } // mShowRateReviews

                        // Display View
                        retrieveRecommendedResponseSearchResultData();
                        break; // break out of do {} while(false);
                    } while (false);
                }
            } // json_object
        } catch (Exception e) {
            e.printStackTrace();
        } // Load Server Response data
    }

    /**
     * Loads ratings from RatingReviewFeed.aspx into myImprintRate. It blocks on the network, and
     * failures are printed and swallowed, leaving myImprintRate unchanged.
     */
    public void getImprintRateAndReviewData(String name, String phonenumbers) {
        String dataRetrievedURL;
        try {
            // Both query values are URL-encoded with spaces as "%20", not '+'.
            dataRetrievedURL = String.format(Locale.getDefault(), "%s/ratings/RatingReviewFeed.aspx?pubid=%d&name=%s&phone=%s", MainWithPagers.ReviewServerURL, MainWithPagers.PUB_ID, URLEncoder.encode(name, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), URLEncoder.encode(phonenumbers, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
            URL url = new URL(dataRetrievedURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.connect();
            String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MainWithPagers.mEncodeCharsetName);
            // parse server response to JSON dictionary
            JSONObject return_object = new JSONObject(responseString);
            if (return_object != null) {
                if (return_object.isNull("notfound")) {
                    do {
                        // "count" is required. "avg_rating" and "list" are read only when count is
                        // above 0, so a count of 0 gives NaN for the average and an empty list.
                        int nTotalRatingReviewCount = return_object.getInt("count");
                        double averageRating = Double.NaN;
                        ImprintRateAndReviewList rateAndReviewList = new ImprintRateAndReviewList();
                        if (nTotalRatingReviewCount > 0) {
                            averageRating = return_object.getDouble("avg_rating");
                            JSONArray recommendationImprintList = return_object.getJSONArray("list");

                            for (int j = 0; j < recommendationImprintList.length(); j++) {
                                JSONObject jsonDictionary = recommendationImprintList.getJSONObject(j);
                                if ((jsonDictionary != null) && (jsonDictionary instanceof JSONObject)) {
                                    String rateText = null, rateDate = null, userName = null, summary = null;
                                    // NaN marks a review with no "value"; missing text fields stay
                                    // null.
                                    double value = Double.NaN;

                                    if (jsonDictionary.has("text")) {
                                        rateText = jsonDictionary.getString("text");
                                    }

                                    if (jsonDictionary.has("value")) {
                                        value = jsonDictionary.getDouble("value");
                                    }

                                    if (jsonDictionary.has("date")) {
                                        rateDate = jsonDictionary.getString("date");
                                    }

                                    if (jsonDictionary.has("user")) {
                                        userName = jsonDictionary.getString("user");
                                    }

                                    if (jsonDictionary.has("summary")) {
                                        summary = jsonDictionary.getString("summary");
                                    }
                                    rateAndReviewList.add(new ImprintRateElement(rateText, value, rateDate, userName, summary));
                                } // jsonDictionary
                            } // For
                        }
                        // myImprintRate is replaced even when there are no reviews.
                        myImprintRate = new ImprintRateAndReview(averageRating, nTotalRatingReviewCount, rateAndReviewList);
                        break;
                    } while (false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CMS variant. It expects a top-level JSON array instead of an object, and there is no
     * "notfound" check.
     */
    public void getImprintRateAndReviewData2(String name, String phonenumbers) {
        String dataRetrievedURL;
        try {
            dataRetrievedURL = String.format(Locale.getDefault(), "%s/reviews.php?pubid=%d&name=%s&phone=%s", MainWithPagers.ReviewServerURL, MainWithPagers.PUB_ID, URLEncoder.encode(name, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), URLEncoder.encode(phonenumbers, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
            URL url = new URL(dataRetrievedURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.connect();
            String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MainWithPagers.mEncodeCharsetName);
            // parse server response to JSON array
            JSONArray return_object = new JSONArray(responseString);
            if (return_object != null) {
                do {
                    ImprintRateAndReviewList rateAndReviewList = new ImprintRateAndReviewList();
                    JSONArray recommendationImprintList = return_object;

                    for (int j = 0; j < recommendationImprintList.length(); j++) {
                        JSONObject jsonDictionary = recommendationImprintList.getJSONObject(j);
                        if ((jsonDictionary != null) && (jsonDictionary instanceof JSONObject)) {
                            String rateText = null, rateDate = null, userName = null, summary = null;
                            double value = Double.NaN;

                            if (jsonDictionary.has("review")) {
                                rateText = jsonDictionary.getString("review");
                            }

                            if (jsonDictionary.has("rating")) {
                                value = jsonDictionary.getDouble("rating");
                            }

                            if (jsonDictionary.has("name")) {
                                userName = jsonDictionary.getString("name");
                            }

                            if (jsonDictionary.has("subject")) {
                                summary = jsonDictionary.getString("subject");
                            }

                            if (jsonDictionary.has("date")) {
                                rateDate = jsonDictionary.getString("date");
                            }
                            rateAndReviewList.add(new ImprintRateElement(rateText, value, rateDate, userName, summary));
                        } // jsonDictionary
                    } // For
                    // The average and count come from myImprint, not from this response. Only the
                    // review list comes from the server.
                    myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), rateAndReviewList);
                    break;
                } while (false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the whole profile screen from myImprint, the recommended list, the review data and
     * the accessory list. Containers filled with dynamic views are cleared before they are filled,
     * so the method can run again on the same views. myImprint and every bound view must be
     * non-null.
     */
    protected void initImprintDetail() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ImagePortraitWidth = dm.widthPixels;
        if (dm.widthPixels > dm.heightPixels)
            ImagePortraitWidth = dm.heightPixels;
        // The width is the shorter screen side minus 20 dp, so it stays the same in both
        // orientations. For example, 1080x1920 at density 3.0 gives 1080 - 60 = 1020 px.
        ImagePortraitWidth = (int) (ImagePortraitWidth - 20 * dm.density);

        // Shown for the whole rebuild and hidden on the method's last line.
        mProgressbar.setVisibility(View.VISIBLE);
        mImprintTitle.setText(myImprint.getName());

        //***Profile Footer
        if (mShowFooterOnProfile) {
            mProfileFooterView.setVisibility(View.VISIBLE);
        } else {
            mProfileFooterView.setVisibility(View.GONE);
        }
        //***End Profile Footer

        //***RateAndReview
        mRatingBar.setRating(0);
        // The rating form is emptied on every rebuild so that earlier input does not carry over to
        // another listing.
        mRateUserEditText.setText("");
        mRateEmailEditText.setText("");
        mRateSummaryEditText.setText("");
        mRateReviewEditText.setText("");
        //***End RateAndReview

        if (myImprint.is_verified()) {
            mImprintVerifiedImage.setVisibility(View.VISIBLE);
            //verified listing
            if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                // Only for one package name is the verified check mark made clickable.
                mImprintVerifiedImage.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        try {
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("click").setLabel("Verified Check Mark").build());
                            }

                            String webURL = "http://verified.example/sys/images/1016/verified.htm";

                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", webURL);
                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = bImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi
                                    .putStringArrayList("WebFileURLList", null);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } else {
            mImprintVerifiedImage.setVisibility(View.GONE);
        }

        //Profile
        ViewGroup.LayoutParams sloganPa = mImprintSlogan.getLayoutParams();
        String imprintSlogan = myImprint.getSlogan();
        if (imprintSlogan != null && imprintSlogan.length() > 0) {
            mImprintSlogan.setText(imprintSlogan);
            sloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sloganPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            sloganPa.height = 0;
            sloganPa.width = 0;
        }
        mImprintSlogan.setLayoutParams(sloganPa);

        ViewGroup.LayoutParams facebookPa = mFacebookLayout.getLayoutParams();
        ViewGroup.LayoutParams twitterPa = mTwitterLayout.getLayoutParams();
        ViewGroup.LayoutParams linkedinPa = mLinkedLayout.getLayoutParams();
        ViewGroup.LayoutParams instagramPa = mInstagramLayout.getLayoutParams();
        ViewGroup.LayoutParams myspacePa = mMyspaceLayout.getLayoutParams();

        // Every social slot starts collapsed to 0x0, so only networks found in the profile list
        // are shown. The sizes are applied after the loop.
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

        //Social Media Sites
        ArrayList<String> myProfileList = myImprint.getProfileList();
        if (myProfileList != null && myProfileList.size() > 0) {
            for (int n = 0; n < myProfileList.size(); n++) {
                String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) continue;

                String profileElementKey = localString.substring(0, colonIndex).trim();
                String profileElementValue = localString.substring(colonIndex + 1).trim();
                // A trailing ';' is dropped and the inner ones become " | " separators. For
                // example, "Mon 9-5; Tue 9-5;" becomes "Mon 9-5 | Tue 9-5". An entry with no ':'
                // was already skipped above.
                if (profileElementValue.endsWith(";"))
                    profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();

                profileElementValue = profileElementValue.replaceAll(";", " | ");

                // The key is compared with a localized string resource, so the profile data must
                // use the same text as the current locale's SocialMediaSites string.
                if (profileElementValue != null && profileElementValue.length() > 0 && profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                    // Inside the character class '|' is literal, so this splits on the " | "
                    // separators or on newlines; the pieces keep surrounding spaces and are
                    // trimmed below.
                    String[] socialMediaLinks = profileElementValue.split("[|\n]");

                    for (int w = 0; w < socialMediaLinks.length; w++) {
                        final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                        if (networkLinkURL == null || networkLinkURL.length() <= 0)
                            continue;

                        // Matching is a plain substring test in this order. Any link that is not
                        // facebook, twitter, linkedin or instagram goes to the last slot. A second
                        // link for the same network replaces the first one's click listener, so
                        // the last one wins.
                        if (networkLinkURL.contains("facebook")) {
                            facebookPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            facebookPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mFacebookLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Facebook").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            // Touch events on this slot also go to this activity's onTouch.
                            mFacebookLayout.setOnTouchListener(this);
                        } else if (networkLinkURL.contains("twitter")) {
                            twitterPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            twitterPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mTwitterLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Twitter").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mTwitterLayout.setOnTouchListener(this);
                        } else if (networkLinkURL.contains("linkedin")) {
                            linkedinPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            linkedinPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mLinkedLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Linkedin").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mLinkedLayout.setOnTouchListener(this);
                        } else if (networkLinkURL.contains("instagram")) {
                            instagramPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            instagramPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mInstagramLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Instagram").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mInstagramLayout.setOnTouchListener(this);
                        } else {
                            myspacePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            myspacePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mMyspaceLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: MySpace").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mMyspaceLayout.setOnTouchListener(this);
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
        //End Social Media Sites

        if (mShowImageMenuDescription) {
            mADTextView.setVisibility(View.VISIBLE);
            // The ad label text depends on the package name.
            if (getPackageName().equalsIgnoreCase("com.myyp.www")) {
                mADTextView.setText("Info");
            } else {
                mADTextView.setText("AD");
            }
        } else {
            mADTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams adPa = mADLayout.getLayoutParams();
        ViewGroup.LayoutParams primaryADViewPa = mImprintADImage.getLayoutParams();
        ViewGroup.LayoutParams secondaryADViewPa = mImprintADImage2.getLayoutParams();
        ArrayList<String> imprintAdImageList = myImprint.getADImageList();
        if (imprintAdImageList != null && imprintAdImageList.size() > 0) {
            adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Both ad images start collapsed. The primary is widened only if loading does not
            // throw, and the secondary only when a second URL exists.
            primaryADViewPa.width = 0;
            primaryADViewPa.height = 0;
            secondaryADViewPa.width = 0;
            secondaryADViewPa.height = 0;

            String finalADImageUrl = imprintAdImageList.get(0);
            String secondADImageUrl = null;
            if (imprintAdImageList.size() > 1) {
                secondADImageUrl = imprintAdImageList.get(1);
            }

            if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                mImprintADContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // If no title matches, the loop ends on the last accessory in the list and
                        // that one is opened. An empty list leaves the default-constructed
                        // accessory.
                        for (int i = 0; i < mAccessoryList.size(); i++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            // The title is compared with a localized string resource, so accessory
                            // titles must match the current locale's Advertisement text.
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                                break;
                            }
                        }
                        // This stores the accessory that was opened last; every accessory click
                        // handler below overwrites it.
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        intent.putExtras(bbi);
                        startActivity(intent);
                    }
                });

                try {
                    if (secondADImageUrl != null) {
                        // With two ads each image is loaded at half the portrait width; for
                        // example, a 1020 px width loads each at 510 px.
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, ImagePortraitWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                        BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, ImagePortraitWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));

                        secondaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        secondaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    }
                    primaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    primaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (OutOfMemoryError e1) {
                    // An OutOfMemoryError here only requests a collection; the images stay
                    // collapsed while the ad row itself remains WRAP_CONTENT.
                    System.gc();
                }
            }
            // The ad row is clickable whenever the ad list is non-empty, even when the first URL
            // is empty and the container got no listener.
            mADLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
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

        if (mShowImageMenuDescription) {
            mCouponTextView.setVisibility(View.VISIBLE);
        } else {
            mCouponTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams couponPa = mCouponLayout.getLayoutParams();
        ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
        if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
            couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCouponLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            couponPa.height = 0;
            couponPa.width = 0;
        }
        mCouponLayout.setLayoutParams(couponPa);

        //Email
        if (mShowImageMenuDescription) {
            mEmailTextView.setVisibility(View.VISIBLE);
        } else {
            mEmailTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
        mImprintEmailButton.setOnTouchListener(this);

        ViewGroup.LayoutParams emailPa = mEmailLayout.getLayoutParams();
        String imprintEmailAddress = myImprint.getEmailAddress();
        if (imprintEmailAddress != null && imprintEmailAddress.length() > 0) {
            // Only the button's height changes; its width stays as declared in the layout.
            emailButtonPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            mEmailLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                }
            });

            mImprintEmailButton.setText(imprintEmailAddress);
            mImprintEmailButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                }
            });
        } else {
            emailButtonPa.height = 0;
            emailPa.height = 0;
            emailPa.width = 0;
        }

        mImprintEmailButton.setLayoutParams(emailButtonPa);
        mEmailLayout.setLayoutParams(emailPa);

        //Menu
        if (mShowImageMenuDescription) {
            mMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mMenuTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams menuPa = mMenuLayout.getLayoutParams();
        ArrayList<String> imprintMenuList = myImprint.getMenuList();
        if (imprintMenuList != null && imprintMenuList.size() > 0) {
            menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMenuLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            menuPa.height = 0;
            menuPa.width = 0;
        }
        mMenuLayout.setLayoutParams(menuPa);

        //Video
        if (mShowImageMenuDescription) {
            mVideoTextView.setVisibility(View.VISIBLE);
        } else {
            mVideoTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams videoPa = mVideoLayout.getLayoutParams();
        final String imprintVideoUrl = myImprint.getVideoUrl();
        if (imprintVideoUrl != null && imprintVideoUrl.length() > 0) {
            videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mVideoLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (myImprint.isYouTube()) {
                        startVideo(imprintVideoUrl);
                    } else {
                        Intent tostart = new Intent(Intent.ACTION_VIEW);
                        tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
                        startActivity(tostart);
                    }
                }
            });
        } else {
            videoPa.height = 0;
            videoPa.width = 0;
        }
        mVideoLayout.setLayoutParams(videoPa);

        //Decals
        if (mShowImageMenuDescription) {
            mDecalDescTextview.setVisibility(View.VISIBLE);
        } else {
            mDecalDescTextview.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams decalPa = mDecalsLayout.getLayoutParams();
        // The touch listener is set even when the decals row is collapsed.
        mDecalsLayout.setOnTouchListener(this);

        String imprintDecalsUrl = myImprint.getMMPDecals();
        if (imprintDecalsUrl != null && imprintDecalsUrl.length() > 0) {
            decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDecalsLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        // Decals are matched by the literal title "Decals", unlike the other
                        // accessories, which use string resources.
                        if (bImprintAccessory.getTitle().equalsIgnoreCase("Decals")) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = mImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            decalPa.height = 0;
            decalPa.width = 0;
        }
        mDecalsLayout.setLayoutParams(decalPa);

        //Web
        if (mShowImageMenuDescription) {
            mWebTextView.setVisibility(View.VISIBLE);
        } else {
            mWebTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams webUrlPa = mImprintWebUrlButton.getLayoutParams();
        ViewGroup.LayoutParams webPa = mWebLayout.getLayoutParams();
        mImprintWebUrlButton.setOnTouchListener(this);
        String imprintWebUrl = myImprint.getWebSiteUrl();
        if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
            webUrlPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImprintWebUrlButton.setText(imprintWebUrl);

            webPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            mImprintWebUrlButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });

            mWebLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            webUrlPa.height = 0;
            webPa.height = 0;
            webPa.width = 0;
        }
        mWebLayout.setLayoutParams(webPa);
        mImprintWebUrlButton.setLayoutParams(webUrlPa);
        //End Web

        //myImprint Rate
        ViewGroup.LayoutParams ratePa = mImprintRateLayout.getLayoutParams();
        // Averages within 0.1 of a whole number show that whole star count, and everything in
        // between shows the half step. For example, 3.05 gives "3", 3.5 and 3.8 give "3_5", 3.95
        // gives "4", and 0.4 gives "0_5". A value of 0 or less hides the rating row.
        double avarageRateValue = myImprint.getAverageRating();
        if (avarageRateValue > 0) {
            String avarageString = "0";
            String rateDisplayText = "";
            if (avarageRateValue < 0.9) {
                avarageString = "0_5";
                rateDisplayText = "Rating: 0.5";
            } else if (avarageRateValue >= 0.9 && avarageRateValue < 1.1) {
                avarageString = "1";
                rateDisplayText = "Rating: 1";
            } else if (avarageRateValue >= 1.1 && avarageRateValue < 1.9) {
                avarageString = "1_5";
                rateDisplayText = "Rating: 1.5";
            } else if (avarageRateValue >= 1.9 && avarageRateValue < 2.1) {
                avarageString = "2";
                rateDisplayText = "Rating: 2";
            } else if (avarageRateValue >= 2.1 && avarageRateValue < 2.9) {
                avarageString = "2_5";
                rateDisplayText = "Rating: 2.5";
            } else if (avarageRateValue >= 2.9 && avarageRateValue < 3.1) {
                avarageString = "3";
                rateDisplayText = "Rating: 3";
            } else if (avarageRateValue >= 3.1 && avarageRateValue < 3.9) {
                avarageString = "3_5";
                rateDisplayText = "Rating: 3.5";
            } else if (avarageRateValue >= 3.9 && avarageRateValue < 4.1) {
                avarageString = "4";
                rateDisplayText = "Rating: 4";
            } else if (avarageRateValue >= 4.1 && avarageRateValue < 4.9) {
                avarageString = "4_5";
                rateDisplayText = "Rating: 4.5";
            } else if (avarageRateValue >= 4.9) {
                avarageString = "5";
                rateDisplayText = "Rating: 5";
            }

            try {
                // The drawable name is "stars" plus the bucket, such as "stars3_5", so a drawable
                // must exist for every bucket string. getIdentifier returns 0 when none is found.
                String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                mImprintRateImage.setImageResource(resID);
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e1) {
                System.gc();
            }

            mImprintRateText.setText(rateDisplayText);
            ratePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            ratePa.height = 0;
        }
        mImprintRateLayout.setLayoutParams(ratePa);
        //End Profile

        //Mutiple Location
        ViewGroup.LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
        // The multiple-location row appears only when there are at least two elements. The label
        // counts only elements with a street, a city/state/zip or a geo index above -1, but the
        // number in brackets is always the total element count.
        if (myImprint.getElementList() != null && myImprint.getElementList().size() > 1) {
            mutiplePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            int addressNumber = 0;
            for (int em = 0; em < myImprint.getElementList().size(); em++) {
                ImprintElement localElement = myImprint.getElementList().get(em);
                if ((localElement.getStreet() != null && localElement.getStreet().length() > 0) || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) || localElement.getGeoLocationIndex() > -1) {
                    addressNumber++;
                }
            }
            if (addressNumber > 1) {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MutipleLocations), myImprint.getElementList().size()));
            } else {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MoreDetails), myImprint.getElementList().size()));
            }

            mShowAllLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // This toggles between showing one element and showing all of them, and
                        // rebuilds the element views from scratch on every tap.
                        if (mShowListNumber == 1) {
                            mShowListNumber = myImprint.getElementList().size();
                            mExpandCollapseImage.setImageResource(R.drawable.contract);
                        } else {
                            mShowListNumber = 1;
                            mExpandCollapseImage.setImageResource(R.drawable.expand);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                    ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
                    mImprintElementLayout.removeAllViews();
                    for (int i = 0; i < iela.getCount(); i++) {
                        mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
                    }
                }
            });
        } else {
            mutiplePa.height = 0;
        }
        mMultipleLocationLayout.setLayoutParams(mutiplePa);
        //End Mutiple Location

        //Map
        if (myImprint.getDistance() > -1) {
            mMapButton.setVisibility(View.VISIBLE);
            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailMapActivity.class);
                    Bundle b = new Bundle();
                    b.putString("imprintName", myImprint.getName());
                    b.putString("Search_Location_City", ls_SearchLocation.getTitle());
                    b.putInt("currentImprintElementIndex", 0);
                    b.putParcelable("currentImprintElementList", myImprint.getElementList());
                    b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);
                    b.putInt("PageSearchType", mPageSearchOptionType);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        } else {
            mMapButton.setVisibility(View.GONE);
            mMapButton.setOnClickListener(null);
        }

        // The elements start expanded (all shown, "contract" icon), whatever the value of
        // mShowListNumber was before. If this throws, mShowListNumber keeps its previous value.
        try {
            mShowListNumber = myImprint.getElementList().size();
            mExpandCollapseImage.setImageResource(R.drawable.contract);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e1) {
            System.gc();
        }

        ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
        mImprintElementLayout.removeAllViews();
        for (int i = 0; i < iela.getCount(); i++) {
            mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
        }
        //End Map

        //Blue Profile Banner
        String searchHeaderName = "";
        // This takes the first category at least 2 characters long. If none qualifies,
        // searchHeaderName ends as the last entry checked and hasCategory stays false, so it is
        // never used as a keyword.
        boolean hasCategory = false;
        ArrayList<String> headerCategoryList = myImprint.getCategoryList();
        if (headerCategoryList != null) {
            for (int k = 0; k < headerCategoryList.size(); k++) {
                searchHeaderName = headerCategoryList.get(k);
                if (searchHeaderName != null && searchHeaderName.length() >= 2) {
                    hasCategory = true;
                    break;
                }
            }
        }
        final String searchCategoryKeyword = searchHeaderName;

        final String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        Log.e("Profile Image", String.valueOf(imprintProfilePageBannerUrl));

        ViewGroup.LayoutParams blueProfileLayoutPa = mBlueProfileLayout.getLayoutParams();
        boolean showBlueprofilebanner = false;
        if (myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            if (mImprintRecommendedList != null && mImprintRecommendedList.size() > 0) {
                showBlueprofilebanner = true;
            }
        }

        if (showBlueprofilebanner) {
            blueProfileLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (hasCategory) {
                mBlueProfileCategoryText.setText(String.format("Looking for great %s", searchHeaderName));
            }

            try {
                BitmapManager.INSTANCE.loadBitmap("http://banners.example/sys/images/68/topbluebanner.png", mBlueProfileBackImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                System.gc();
            }

            Random r = new Random();
            // The bound is the list size, so the index is in [0, size); this is only reached when
            // the list has at least one entry.
            int indexImprint = r.nextInt(mImprintRecommendedList.size());
            final Imprint bluePfofileImprint = mImprintRecommendedList.get(indexImprint);
            mBlueProfileNameText.setText(bluePfofileImprint.getName());

            try {
                if (bluePfofileImprint.getImageLogo() != null && bluePfofileImprint.getImageLogo().length() > 0) {
                    // The logo is requested at 48x48 dp; for example, 96x96 px at density 2.0.
                    int bWidth = (int) (48 * dm.density);
                    int bHeight = (int) (48 * dm.density);

                    BitmapManager.INSTANCE.loadBitmap(bluePfofileImprint.getImageLogo(), mBlueProfilelogoImage, bWidth, bHeight, false, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                } else {
                    mBlueProfilelogoImage.setImageDrawable(null);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                System.gc();
            }

            mBlueProfileLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Blue Profile Banner").build());
                    }

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailTabActivity.class);
                    Bundle b = bluePfofileImprint.toBundle();
                    // These keys are prefixed with PROJECT_TAG, so the receiving activity must
                    // build them with the same prefix.
                    b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);
                    b.putString(PROJECT_TAG + "_SearchKeyword", mSearchKeyword);
                    b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bluePfofileImprint.getName()));
                    b.putInt("PageSearchType", mPageSearchOptionType);
                    b.putBoolean(PROJECT_TAG + "_CurrentMode", mIsCurrentMode);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        } else {
            blueProfileLayoutPa.height = 0;
            mBlueProfileLayout.setOnClickListener(null);
        }

        mBlueProfileLayout.setLayoutParams(blueProfileLayoutPa);

        ViewGroup.LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        if (hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            // The height is set to 0 first and changed to WRAP_CONTENT only after loadBitmap
            // returns, so a throw or OutOfMemoryError leaves the banner collapsed.
            primaryProfileBannerPa.height = 0;

            mImprintProfilePageBannerImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Profile Banner").build());
                    }

                    Intent intent = new Intent(ImprintProfileActivity.this, ProfileMapActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);
                    b.putString("keyword_search", searchCategoryKeyword);
                    // The key "is_yellow_pages" carries the int search option type, not a boolean;
                    // the map screen reads it under that name.
                    b.putInt("is_yellow_pages", mPageSearchOptionType);
                    b.putBoolean("is_current_mode", mIsCurrentMode);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            try {
                BitmapManager.INSTANCE.loadBitmap(imprintProfilePageBannerUrl, mImprintProfilePageBannerImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                primaryProfileBannerPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                System.gc();
            }
        } else {
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);
        //End Blue Profile Banner

        //Recommended
        if (mImprintRecommendedList != null && mImprintRecommendedList.size() != 0) {
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);

            ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
            mImprintRecommendedLayout.removeAllViews();

            // The singular title is used when there is exactly one recommended business.
            int recommendedTitleID = R.string.OtherRecommendedBusinesses;
            if (mImprintRecommendedList.size() == 1) {
                recommendedTitleID = R.string.OtherRecommendedBusiness;
            }
            TextView itemDescription = new TextView(this);
            itemDescription.setText(recommendedTitleID);
            itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            itemDescription.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(itemDescription);

            for (int k = 0; k < irla.getCount(); k++) {
                mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));

                // A 2 px dark divider follows every recommended item, including the last.
                ImageView btnDividorImage = new ImageView(this);
                btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                btnDividorImage.setLayoutParams(ll);

                mImprintRecommendedLayout.addView(btnDividorImage);
            }
        } else {
            mImprintRecommendedLayout.setVisibility(View.GONE);
        }
        //End Recommended

        //Description
        boolean isClientImprint = true;
        if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
            if (myImprint.getProfileLevel() > 0) {
                isClientImprint = true;
            } else {
                isClientImprint = false;
            }
        }
        String imprintDesc = myImprint.getDescription();
        // The container is cleared and hidden first. Every section below adds to it and makes it
        // visible again, so the order of the sections is the order on screen.
        mImprintDescriptionLayout.removeAllViews();
        mImprintDescriptionLayout.setVisibility(View.GONE);

        //Business Hours
        if (myProfileList != null && myProfileList.size() > 0) {
            // The block becomes visible whenever the profile list is non-empty, even if it holds
            // no "Hours" entry.
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);

            String profileElementKey = "";
            String profileElementValue = "";

            for (int n = 0; n < myProfileList.size(); n++) {
                String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) continue;

                String firstPartDesc = localString.substring(0, colonIndex).trim();

                if (firstPartDesc.equalsIgnoreCase("Hours")) {
                    String secondPartDesc = localString.substring(colonIndex + 1).trim();
                    if (secondPartDesc.endsWith(";"))
                        secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                    secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                    if (secondPartDesc != null && secondPartDesc.length() > 0) {
                        // Consecutive "Hours" entries are merged into one block. The new text is
                        // appended on a new line, and the heading and text views added for the
                        // previous entry (the last two children) are removed before both are added
                        // again. For example, "Hours: Mon 9-5;" followed by "Hours: Sat 10-2"
                        // gives one "Hours" heading with "Mon 9-5\nSat 10-2". Only an entry that
                        // directly follows one with the same key is merged.
                        if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                            profileElementValue = String.format("%s\n%s", profileElementValue, secondPartDesc);
                            mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                            mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                        } else {
                            profileElementKey = firstPartDesc;
                            profileElementValue = secondPartDesc;
                        }

                        TextView itemDescription = new TextView(this);
                        itemDescription.setText(profileElementKey);
                        itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                        mImprintDescriptionLayout.addView(itemDescription);

                        TextView itemText = new TextView(this);
                        itemText.setText(Html.fromHtml(profileElementValue));
                        itemText.setPadding(0, 0, 0, 5);
                        itemText.setGravity(Gravity.LEFT);
                        itemText.setTextAppearance(this, R.style.Text12Appearance);
                        mImprintDescriptionLayout.addView(itemText);
                    }
                }
            }
        }
        //End Business Hours

        //Business Description
        if (isClientImprint && imprintDesc != null && imprintDesc.length() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);

            TextView itemDescription = new TextView(this);
            itemDescription.setText(R.string.BusinessDescription);
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);

            TextView itemText = new TextView(this);
            itemText.setText(Html.fromHtml(imprintDesc));
            itemText.setPadding(0, 0, 0, 5);
            itemText.setGravity(Gravity.LEFT);
            itemText.setTextAppearance(this, R.style.Text12Appearance);
            mImprintDescriptionLayout.addView(itemText);
        }
        //End Business Description

        //Header
        if (headerCategoryList != null && headerCategoryList.size() > 0) {
            String headerName = "";
            for (int k = 0; k < headerCategoryList.size(); k++) {
                String tempHeaderName = headerCategoryList.get(k);
                // Only categories at least 2 characters long are listed, joined with " | ". For
                // example, "Pizza" and "Bars" give "Pizza | Bars".
                if (tempHeaderName.length() >= 2) {
                    hasCategory = true;
                    if (headerName.length() == 0) {
                        headerName = tempHeaderName;
                    } else {
                        headerName = String.format(Locale.getDefault(), "%s | %s", headerName, tempHeaderName);
                    }
                }
            }

            if (hasCategory) {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);

                TextView itemDescription = new TextView(this);
                itemDescription.setText(R.string.Category);
                itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);

                TextView itemText = new TextView(this);
                itemText.setText(Html.fromHtml(headerName));
                itemText.setPadding(0, 0, 0, 5);
                itemText.setGravity(Gravity.LEFT);
                itemText.setTextAppearance(this, R.style.Text12Appearance);
                mImprintDescriptionLayout.addView(itemText);
            }
        }
        //End Header

        //Profile description
        if (myProfileList != null && myProfileList.size() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);

            String profileElementKey = "";
            String profileElementValue = "";
            int profileBlockStart = 0;

            for (int n = 0; n < myProfileList.size(); n++) {
                String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) continue;

                String firstPartDesc = localString.substring(0, colonIndex).trim();
                // Hours were rendered in their own section above and are skipped here so they do
                // not appear twice.
                if (firstPartDesc.equalsIgnoreCase("Hours")) continue;

                String secondPartDesc = localString.substring(colonIndex + 1).trim();
                if (secondPartDesc.endsWith(";"))
                    secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                if (secondPartDesc != null && secondPartDesc.length() > 0) {
                    // Same merge rule as for hours: a key equal to the previous entry's key
                    // extends its value, and the views of its block are removed so that the block
                    // is rebuilt once below.
                    if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                        profileElementValue = String.format("%s\n%s", profileElementValue, secondPartDesc);
                        mImprintDescriptionLayout.removeViews(profileBlockStart, mImprintDescriptionLayout.getChildCount() - profileBlockStart);
                    } else {
                        profileElementKey = firstPartDesc;
                        profileElementValue = secondPartDesc;
                        profileBlockStart = mImprintDescriptionLayout.getChildCount();
                    }

                    TextView itemDescription = new TextView(this);
                    itemDescription.setText(profileElementKey);
                    itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                    mImprintDescriptionLayout.addView(itemDescription);

                    if (profileElementKey.equalsIgnoreCase("Web")) {
                        String[] webLinks = profileElementValue.split("[|\n]");

                        for (int w = 0; w < webLinks.length; w++) {
                            final String webLinkURL = webLinks[w].replaceAll("&nbsp;", " ").trim();

                            if (webLinkURL.length() > 0) {
                                Button btnWeb = new Button(this);

                                btnWeb.setText(webLinkURL);
                                btnWeb.setTextAppearance(this, R.style.Blue12BoldTextAppearance);
                                btnWeb.setGravity(Gravity.LEFT);
                                btnWeb.setBackgroundResource(android.R.color.transparent);
                                btnWeb.setPadding(0, 0, 0, 5);
                                btnWeb.setOnTouchListener(this);
                                btnWeb.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webLinkURL, 0, "profile_web", "profile_option_bg", webLinkURL);
                                        Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                        Bundle bbi = bImprintAccessory.toBundle();
                                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                                        bbi.putStringArrayList("WebFileURLList", null);
                                        intent.putExtras(bbi);
                                        startActivity(intent);
                                    }
                                });
                                mImprintDescriptionLayout.addView(btnWeb);
                            }

                        }
                    } else if (profileElementKey.equalsIgnoreCase("Email")) {
                        String[] emailLinks = profileElementValue.split("[|\n]");

                        for (int w = 0; w < emailLinks.length; w++) {
                            final String emainAddressURL = emailLinks[w].replaceAll("&nbsp;", " ").trim();

                            if (emainAddressURL.length() > 0) {
                                Button btnEmail = new Button(this);

                                btnEmail.setText(emainAddressURL);
                                btnEmail.setTextAppearance(this, R.style.Blue12BoldTextAppearance);
                                btnEmail.setGravity(Gravity.LEFT);
                                btnEmail.setBackgroundResource(android.R.color.transparent);
                                btnEmail.setPadding(0, 0, 0, 5);
                                btnEmail.setOnTouchListener(this);
                                btnEmail.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emainAddressURL});
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                                        sendIntent.setType("text/html");
                                        startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                                    }
                                });

                                mImprintDescriptionLayout.addView(btnEmail);
                            }

                        }
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.PaymentMethods))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        String[] paymentMethods = profileElementValue.split("[|\n]");

                        // Four payment methods per inflated row
                        for (int w = 0; w < paymentMethods.length; w += 4) {
                            int paddingBottom = 0;
                            if ((w + 4) >= paymentMethods.length) paddingBottom = 5;

                            View v = inflater.inflate(R.layout.payment_method_item, null);

                            for (int iv = 0; iv < 4; iv++) {
                                if ((w + iv) >= paymentMethods.length) break;

                                String paymentItemName = paymentMethods[w + iv].replaceAll("&nbsp;", " ").trim();
                                // Names are looked up in lower case; an unknown method or an empty
                                // mapping keeps the pay_default icon.
                                String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
                                int resImageID = R.drawable.pay_default;
                                if (paymentItemImageName != null && paymentItemImageName.length() > 0) {
                                    resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());
                                }

                                // Slot views are found by name, so payment_method_item must define
                                // the ids payment_relativelayout_1..4, payment_imageview_1..4 and
                                // payment_textview_1..4.
                                String paymentItemRelativeLayoutName = String.format(Locale.getDefault(), "payment_relativelayout_%d", iv + 1);
                                int resRelativeLayoutID = getResources().getIdentifier(paymentItemRelativeLayoutName, "id", getPackageName());
                                String paymentItemImageviewName = String.format(Locale.getDefault(), "payment_imageview_%d", iv + 1);
                                int resImageviewID = getResources().getIdentifier(paymentItemImageviewName, "id", getPackageName());
                                String paymentItemTextviewName = String.format(Locale.getDefault(), "payment_textview_%d", iv + 1);
                                int resTextviewID = getResources().getIdentifier(paymentItemTextviewName, "id", getPackageName());

                                RelativeLayout paymentRelativeLayout = (RelativeLayout) v.findViewById(resRelativeLayoutID);
                                ImageView paymentImageview = (ImageView) v.findViewById(resImageviewID);
                                TextView paymentTextview = (TextView) v.findViewById(resTextviewID);

                                try {
                                    paymentImageview.setImageResource(resImageID);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                } catch (OutOfMemoryError e2) {
                                    System.gc();
                                }

                                paymentTextview.setText(paymentItemName);

                                // The cast requires each payment slot's parent in
                                // payment_method_item to be a LinearLayout.
                                LinearLayout.LayoutParams paymentLayoutPa = (LinearLayout.LayoutParams) paymentRelativeLayout.getLayoutParams();
                                paymentLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                paymentLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                paymentRelativeLayout.setLayoutParams(paymentLayoutPa);
                            }

                            v.setPadding(0, 0, 0, paddingBottom);
                            mImprintDescriptionLayout.addView(v);
                        }
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // One social_network view is inflated per entry, and every link in the
                        // entry switches on its slot in that single view.
                        View v = inflater.inflate(R.layout.social_network, null);
                        String[] socialMediaLinks = profileElementValue.split("[|\n]");

                        for (int w = 0; w < socialMediaLinks.length; w++) {
                            final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (networkLinkURL.length() <= 0) continue;

                            RelativeLayout socialnetwotkLayout;
                            if (networkLinkURL.contains("facebook")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_facebook_relativelayout);
                            } else if (networkLinkURL.contains("twitter")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_twitter_relativelayout);
                            } else if (networkLinkURL.contains("linkedin")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_linkedin_relativelayout);
                            } else if (networkLinkURL.contains("instagram")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_instagram_relativelayout);
                            } else {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_myspace_relativelayout);
                            }

                            // The same requirement applies here: each network slot in
                            // social_network must sit directly inside a LinearLayout.
                            LinearLayout.LayoutParams socialnetworkLayoutPa = (LinearLayout.LayoutParams) socialnetwotkLayout.getLayoutParams();
                            socialnetworkLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            socialnetworkLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);

                            socialnetwotkLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            socialnetwotkLayout.setOnTouchListener(this);
                        }

                        mImprintDescriptionLayout.addView(v);
                    } else {
                        TextView itemText = new TextView(this);
                        itemText.setText(Html.fromHtml(profileElementValue));
                        itemText.setPadding(0, 0, 0, 5);
                        itemText.setGravity(Gravity.LEFT);
                        itemText.setTextAppearance(this, R.style.Text12Appearance);
                        mImprintDescriptionLayout.addView(itemText);
                    }
                }
            }
        }
        //End Profile description

        mImprintReviewLayout.setVisibility(View.GONE);
        mImprintReviewListLayout.removeAllViews();
        if (myImprintRate != null) {
            // Two review modes exist. With CMS reviews, the review list is shown in its own
            // layout; otherwise a rating summary with write-review links is added to the
            // description block.
            if (MainWithPagers.mGetReviewFromCMS) {
                mImprintReviewLayout.setVisibility(View.VISIBLE);

                if (myImprintRate.getElementList() == null || myImprintRate.getElementList().size() == 0) {
                    String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());

                    TextView itemText = new TextView(this);
                    itemText.setText(firstreviewerMsg);
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(this, R.style.ImprintTitleTextAppearance);
                    mImprintReviewListLayout.addView(itemText);
                } else {
                    // At first one review is shown, followed by a "read more" link for the rest.
                    // For example, 5 reviews give "Read 4 more reviews", and exactly 2 use the
                    // singular text.
                    ImprintRateListAdapter irla = new ImprintRateListAdapter(1, myImprintRate.getElementList());
                    for (int i = 0; i < irla.getCount(); i++) {
                        mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                    }

                    if (myImprintRate.getElementList().size() > 1) {
                        String remoreText;
                        if (myImprintRate.getElementList().size() == 2) {
                            remoreText = "Read 1 more review";
                        } else {
                            remoreText = String.format(Locale.getDefault(), "Read %d more reviews", myImprintRate.getElementList().size() - 1);
                        }

                        TextView readmoreTextView = new TextView(this);
                        readmoreTextView.setText(remoreText);
                        readmoreTextView.setPadding(0, 20, 0, 20);
                        readmoreTextView.setTextAppearance(this, R.style.ShallowBlue12Appearance);
                        readmoreTextView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (mEnableGoogleAnalytics) {
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Read more reviews").build());
                                }

                                // Clearing the list also removes this "read more" view, because it
                                // was added to the same layout; all reviews are then shown.
                                mImprintReviewListLayout.removeAllViews();

                                if (myImprintRate.getElementList() == null || myImprintRate.getElementList().size() <= 0) {
                                    return;
                                }

                                ImprintRateListAdapter irla = new ImprintRateListAdapter(myImprintRate.getElementList().size(), myImprintRate.getElementList());
                                for (int i = 0; i < irla.getCount(); i++) {
                                    mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                                }
                            }
                        });
                        mImprintReviewListLayout.addView(readmoreTextView);
                    }
                }
            } else {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);

                TextView itemDescription = new TextView(this);
                itemDescription.setText("Rating:");
                itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);

                View localview = mAppInflater.inflate(R.layout.imprint_review_view, null);

                ImageView imprintRateImage = (ImageView) localview.findViewById(R.id.imprint_rate_image);
                final TextView imprintRateValue = (TextView) localview.findViewById(R.id.imprint_rate_value);
                final TextView imprintReviewText = (TextView) localview.findViewById(R.id.imprint_rate_text);
                Button imprintWriteReview = (Button) localview.findViewById(R.id.imprintWriteReview);

                try {
                    String imprintPhone = myImprint.getPhone();
                    if (imprintPhone == null) {
                        imprintPhone = "";
                    }

                    // URLEncoder writes spaces as '+'; these are turned into %20 so that the query
                    // uses percent encoding throughout. For example, "Joe Cafe" becomes
                    // "Joe%20Cafe". A null phone is sent as an empty value. If encoding throws,
                    // the catch below leaves both review links without click listeners.
                    final String writeurl = String.format("%s/ratings/WriteRatingReview.aspx?pubid=%d&name=%s&phone=%s&hideheader=true", MainWithPagers.ReviewServerURL, MainWithPagers.PUB_ID, URLEncoder.encode(myImprint.getName(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), URLEncoder.encode(imprintPhone, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));

                    imprintRateImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    });

                    imprintWriteReview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                ViewGroup.LayoutParams reviewPa = imprintReviewText.getLayoutParams();
                String avarageString = "0";
                // With no ratings the bucket stays "0" ("stars0"), the value and count texts are
                // cleared, and the count view collapses to zero height.
                if (myImprintRate.getTotal() < 1) {
                    imprintRateValue.setText("");
                    imprintReviewText.setText("");
                    reviewPa.height = 0;
                } else {
                    double avarageValue = myImprintRate.getAverage();
                    if (avarageValue < 0.9) {
                        avarageString = "0_5";
                    } else if (avarageValue >= 0.9 && avarageValue < 1.1) {
                        avarageString = "1";
                    } else if (avarageValue >= 1.1 && avarageValue < 1.9) {
                        avarageString = "1_5";
                    } else if (avarageValue >= 1.9 && avarageValue < 2.1) {
                        avarageString = "2";
                    } else if (avarageValue >= 2.1 && avarageValue < 2.9) {
                        avarageString = "2_5";
                    } else if (avarageValue >= 2.9 && avarageValue < 3.1) {
                        avarageString = "3";
                    } else if (avarageValue >= 3.1 && avarageValue < 3.9) {
                        avarageString = "3_5";
                    } else if (avarageValue >= 3.9 && avarageValue < 4.1) {
                        avarageString = "4";
                    } else if (avarageValue >= 4.1 && avarageValue < 4.9) {
                        avarageString = "4_5";
                    } else if (avarageValue >= 4.9) {
                        avarageString = "5";
                    }

                    // String.format without a locale uses the default locale, so the decimal
                    // separator follows the device settings; for example, 4.25 shows as "4.3 of
                    // 5.0" in an English locale.
                    imprintRateValue.setText(String.format("%.1f of 5.0", avarageValue));
                    imprintReviewText.setText(String.format("Reviews (%d)", myImprintRate.getTotal()));
                    reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                String resourceName = String.format("stars%s", avarageString);
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                imprintRateImage.setImageResource(resID);
                imprintReviewText.setLayoutParams(reviewPa);

                mImprintDescriptionLayout.addView(localview);
            }
        }

        ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
        ImprintBannerList myPdfImageList = myImprint.getPdfImageList();
        // One shared heading is added for PDFs and flyers together, and only if either list has
        // entries.
        if ((myPdfImageList != null && myPdfImageList.size() > 0) || (myFlyerImageList != null && myFlyerImageList.size() > 0)) {
            TextView itemDescription = new TextView(this);
            itemDescription.setText("Menus | Flyers | Brochures");
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);
        }

        if (myPdfImageList != null && myPdfImageList.size() > 0) {
            for (int i = 0; i < myPdfImageList.size(); i++) {
                ImprintBanner photoBanner = myPdfImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                // The extension after the last '.' is replaced with ".pdf" and the result is
                // wrapped in the Google Docs viewer URL. For example, ".../menu.jpg" gives
                // "...url=.../menu.pdf". A URL with no '.' is used whole, with ".pdf" appended.
                int imageEndIndex = imageURL.lastIndexOf(".");
                if (imageEndIndex < 0) imageEndIndex = imageURL.length();
                final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));

                try {
                    ImageView btnPhotoImage = new ImageView(this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(this);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("PDF", pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL);
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(pdfFileURL);

                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        }

        if (myFlyerImageList != null && myFlyerImageList.size() > 0) {
            for (int i = 0; i < myFlyerImageList.size(); i++) {
                final ImprintBanner photoBanner = myFlyerImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();

                try {
                    ImageView btnPhotoImage = new ImageView(this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    // The image URL and name are HTML-escaped before they go into the markup. In
                    // the format string, "%%" emits a single literal '%'.
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), TextUtils.htmlEncode(altText), TextUtils.htmlEncode(altText));

                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // phtoImageString is passed as a %s argument rather than as part of
                            // the format, so any '%' inside the URL or name is not read as a
                            // format specifier. Here the accessory carries an HTML document where
                            // other callers pass a URL.
                            mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(imageURL);

                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        }

        ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
        if (myPhotoImageList != null && myPhotoImageList.size() > 0) {
            TextView itemDescription = new TextView(this);
            itemDescription.setText("Photos");
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);

            for (int i = 0; i < myPhotoImageList.size(); i++) {
                final ImprintBanner photoBanner = myPhotoImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();

                try {
                    ImageView btnPhotoImage = new ImageView(this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), TextUtils.htmlEncode(altText), TextUtils.htmlEncode(altText));

                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("Photo", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(imageURL);

                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        }
        //End Description

        //Principle Photo
        try {
            String finalImageUrl = myImprint.getImageLogo();
            // The placeholder is set first so that a previous listing's logo does not stay visible
            // while the new one loads.
            mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
            ViewGroup.LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
            mImprintDetailLayout.setVisibility(View.VISIBLE);

            if (finalImageUrl != null && finalImageUrl.length() > 0) {
                // The logo is requested at a height of 90 dp (180 px at density 2.0), with width
                // 0.
                BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage, 0, (int) (90 * dm.density), true, BitmapFactory.decodeResource(getResources(), R.drawable.default_image_holder));
                logoViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                logoViewPa.height = 0;
            }
            mImprintLogoImage.setLayoutParams(logoViewPa);
        } catch (Exception e2) {
            e2.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        }
        //End Principle Photo

        mProgressbar.setVisibility(View.GONE);
    }
	
	private void startVideo(String videoID)
    {
    	Intent videoClient = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + videoID));
        // fall back to the in-app player when no activity handles the YouTube intent
        List<ResolveInfo> handlers = getPackageManager().queryIntentActivities(videoClient, PackageManager.MATCH_DEFAULT_ONLY);
        if ( handlers.size() == 0 ) {
        	videoClient =  new Intent(null,
                     Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
        }
        // The extra goes on whichever intent was chosen.
        videoClient.putExtra("VIDEO_ID", videoID);
    	startActivity(videoClient);
    }
    
	private String CreateImprintCategoryListURL(String imprintName)
	{
		String UrlIdentifierWithFormat = null;
		try
		{
			String extraPara = "";
			// Type 0 or any other value adds no path suffix.
			if( mPageSearchOptionType == 1) //white page
			{
				extraPara = "/White-Pages";
			}
			else if( mPageSearchOptionType == 2) //government
			{
				extraPara = "/Government";
			}
			int l_UserLocationLatitude = MainWithPagers.mSearchHomeLocationLatitudeE6;
			int l_UserLocationLongitude= MainWithPagers.mSearchHomeLocationLongitudeE6;
			// A fixed location sends the default home point in k instead of the search home
			// coordinates.
			if( mIsSearchLocationFixed)
			{
				l_UserLocationLatitude = MainWithPagers.mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				l_UserLocationLongitude= MainWithPagers.mGeoPoint_DefaultHomeLocation.getLongitudeE6();
			}
			if(MainWithPagers.mExcludeLatitudeLongitudeSearch == false &&
					mIsCurrentMode == true
					&& mIsSearchLocationFixed != true)
			{
				// Taken only when coordinate search is allowed, current mode is on and the
				// location is not fixed: y and x come from the search point, while k carries the
				// user or home point.
				UrlIdentifierWithFormat = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr", MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID,extraPara,
						MainWithPagers.mGeoPoint_SearchLocation.getLatitudeE6(), MainWithPagers.mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(imprintName,MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"), l_UserLocationLatitude, l_UserLocationLongitude);
			}
			else
			{
				// URLEncoder turns spaces into '+', so each encoded value swaps them for %20.
				UrlIdentifierWithFormat = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr", MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID,
						URLEncoder.encode(MainWithPagers.mSearchLocation, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"), extraPara,
						URLEncoder.encode(imprintName,MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"), l_UserLocationLatitude, l_UserLocationLongitude);
			}

		}
		catch( Exception e)
		{
		}
		// Stays null when encoding or formatting throws, because the catch block swallows the
		// exception, so callers must handle a null URL.
		return UrlIdentifierWithFormat;
	}
	
	/**
	 * Performs a blocking HTTP request, so on Android it must not run on the main thread. Any
	 * exception anywhere, including a missing required JSON key in a single listing, abandons the
	 * whole batch. The recommended list is then left empty and modifyRateImprintList is not
	 * called.
	 */
	public void retrieveRecommendedResponseSearchResultData(){ 
		try{  
			 
			String search_category = "";
			if(  1 ==  mPageSearchOptionType ){
				search_category = "/White-Pages";
			}
			else if(  2 ==  mPageSearchOptionType ){
				search_category = "/Government";
			}
			
			
			
			// A new list replaces the old one, which is left untouched for any holder still
			// reading it. It is assigned before the early returns, so callers always see a
			// non-null, possibly empty list; the results are published whole at the end.
			mImprintRecommendedList = new ArrayList<Imprint>();
			
			// Recommendations are fetched only when the feature flag is on and the shown imprint's
			// profile level is 0 or less.
			if( !MainWithPagers.mShowOtherRecommendedBusinesses
					|| myImprint.getProfileLevel() > 0  ){
				return;
			}
			
			String strRecommendedBusinessType = mSearchKeyword;
			
			
			// The first category of at least two characters replaces the search keyword. Shorter
			// or null categories are skipped.
			ArrayList<String> headerCategoryList = myImprint.getCategoryList();
			if( headerCategoryList != null ){
				for( int k = 0; k < headerCategoryList.size(); k++ ){
					String headerCategoryKeyword = headerCategoryList.get(k);
					if( headerCategoryKeyword != null
							&& headerCategoryKeyword.length() >= 2 ){
						strRecommendedBusinessType = headerCategoryKeyword;
						break;
					}
				}
			}
			
			if( strRecommendedBusinessType == null
					|| strRecommendedBusinessType.length() == 0 ){
				return;
			}
			
			int searchLatitude = MainWithPagers.mSearchHomeLocationLatitudeE6;
			int searchLongitude = MainWithPagers.mSearchHomeLocationLongitudeE6;
			
			if(  mIsSearchLocationFixed ){
				searchLatitude = MainWithPagers.mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				searchLongitude = MainWithPagers.mGeoPoint_DefaultHomeLocation.getLongitudeE6();
			}
			 
			String dataURL = "" ;
			
			
			// Text-location search is used when coordinates are excluded, the current mode is off,
			// or the location is fixed. Otherwise the query is by coordinates. Both forms send the
			// same reference point in k.
			if( MainWithPagers.mExcludeLatitudeLongitudeSearch
					|| !mIsCurrentMode 
					|| mIsSearchLocationFixed  ){
				// URLEncoder produces form encoding with "+" for spaces. Replacing "+" gives %20,
				// and literal plus signs were already encoded as %2B. The category is appended
				// unencoded after the encoded location. Example: "New Town" with option 2 gives
				// "New%20Town/Government".
				dataURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
						 MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID, URLEncoder.encode(MainWithPagers.mSearchLocation, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),search_category,
						 URLEncoder.encode(strRecommendedBusinessType, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), searchLatitude, searchLongitude);
			
			}
			else{
				// y carries latitude E6 and x carries longitude E6, both from the search location
				// point. The k pair may differ from them when a home location is in use.
				dataURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
						 MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID,search_category,
						 MainWithPagers.mGeoPoint_SearchLocation.getLatitudeE6(), MainWithPagers.mGeoPoint_SearchLocation.getLongitudeE6(),
						 URLEncoder.encode(strRecommendedBusinessType, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), searchLatitude, searchLongitude);
			}
			
			URL myURL = new URL(dataURL);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();

			conn.setRequestMethod("GET");
			 
			conn.connect();
			 
			String result = IP_Methods.convertStreamToString(conn.getInputStream(), MainWithPagers.mEncodeCharsetName);
			
			JSONObject jsonDictionary  = new JSONObject(result);
		 
			// A non-null "notfound" value means there are no results. The recommended list stays
			// empty and modifyRateImprintList is skipped.
			if( !jsonDictionary.isNull("notfound") ) { 
				return;
			}
			 
			 ArrayList<Imprint> tempImprintList = new ArrayList<Imprint>();
			 
			 // getInt throws when "lct" is missing, which aborts the fetch. A count of 0 or less
			 // skips the "l" array even if one is present.
			 int listCount = jsonDictionary.getInt("lct");
			 if( listCount > 0 ) { 
			  
			
			 JSONArray jsonArray = jsonDictionary.getJSONArray("l");
			 JSONObject imprintDictionary;
			 
			
				
			 for( int i = 0; i < jsonArray.length(); i++){
				 imprintDictionary = jsonArray.getJSONObject(i);
				 
				 
				 int  premiumLevel = -1;
		         if( imprintDictionary.has("e") ){
		        	 premiumLevel = imprintDictionary.getInt("e");
		         }
				 // Entries without "e", or with "e" below 1, are not recommended.
				 if( premiumLevel < 1 ){
					 continue;
				 }
				  
				 
				 // "n" is required. A listing without it aborts the whole batch, not just that
				 // entry.
				 String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
				
				 String imprintHeaderName = null;
				 if( imprintDictionary.has("h") ){
					 imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
				 }
				 
				 String imprintListingID = null;
				 if( imprintDictionary.has("listingid") ){
					 imprintListingID = imprintDictionary.getString("listingid");
				 }
				 
				 boolean isVerified = false;
				   if( imprintDictionary.has("verified") ){
			    		String verifiedString = imprintDictionary.getString("verified");
			    		if( verifiedString != null
			    				&& verifiedString.equals("1") ){
			    			isVerified = true;
			    		}
			    	}
				 
				 String imprintSlogan = null;
				 String imprintDescription = null;
				 String imprintListSlogan = null;
				 
				 String imprintProfileBanner = null;
			     if( imprintDictionary.has("hi") ){
			    	 int imprintProfileBannerID = imprintDictionary.getInt("hi");
			    	 // Only banner ids above 100000 produce a banner URL. Smaller ids leave it
			    	 // null.
			    	 if( imprintProfileBannerID > 100000 ){
			    		 imprintProfileBanner = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png", MainWithPagers.SearchServerURL, MainWithPagers.PUB_ID, imprintProfileBannerID);
			    	 }
			     }
				 
				 double imprintDistance = -1;
			     if( imprintDictionary.has("d") ){
			    	 String distanceString = imprintDictionary.getString("d");
					  
					 // Values like "12+" lose the trailing plus before parsing and are then
					 // scaled. Example: "10+" with a length factor of 2 gives 20.0. A non-numeric
					 // value throws and aborts the batch.
					 if( distanceString.endsWith("+") ){
						 distanceString = distanceString.substring(0, distanceString.length()-1);					  
					 }
					  
					 imprintDistance = Double.parseDouble(distanceString);
					  
					 imprintDistance = imprintDistance * MainWithPagers.mLengthFactor;
			     }
				 
				 
				 int    imprintGeoLocationIndex = -1;
				 
				 boolean isWebSite = false;
				 boolean hasCoupon = false;
				 boolean hasCreditcard = false;
				 boolean hasCheckbook = false;
				  
				 
				 String imprintWebUrl = null;
				 String imprintLogo = null;
				 
				 int adImageIndex = 0;
				 ArrayList<String> imprintAdImageList = null;
				 String adDescription = null;
				 
				 String imprintEmailAddress = null;
				 
				 
				 ArrayList<String> imprintCouponList = new ArrayList<String>();
				 ArrayList<String> imprintMenuList = null;
				 
				 String imprintEmailList = null;
				 String imprintWebList = null;
				 
				 String imprintVideoUrl = null;
			 	 String imprintKeywords = null;
			 	   
				 String logoInFeed = getApplicationContext().getString(R.string.logoInFeed);
				 	 
				 // The key named by the logoInFeed resource takes precedence over "logo". Only
				 // relative paths are turned into a URL here.
				 if( imprintDictionary.has(logoInFeed) ){
					 String imageLogoPath = imprintDictionary.getString(logoInFeed);
					 // Only one leading slash is removed. Any slashes that remain are encoded by
					 // URLEncoder as %2F.
					 if( imageLogoPath.startsWith("/") ){
						 imageLogoPath = imageLogoPath.substring(1);
					 } 
					 
					 
					 if( !imageLogoPath.startsWith("http://")
						&&	!imageLogoPath.startsWith("https://") ){
						 if( 3 == MainWithPagers.PUB_ID
								 || 1030 == MainWithPagers.PUB_ID
								 ||  getPackageName().equalsIgnoreCase("com.myyp.www") ){
							 imprintLogo = String.format("http://www.directory-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 } 
						 else{
							 imprintLogo = String.format("%s/sys/%s",  MainWithPagers.SearchServerURL, URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
					 }
				 } else if( imprintDictionary.has("logo") ){
					 String imageLogoPath = imprintDictionary.getString("logo");
					 if( imageLogoPath.startsWith("/") ){
						 imageLogoPath = imageLogoPath.substring(1);
					 } 
					 
					 if( !imageLogoPath.startsWith("http://")
						&&	!imageLogoPath.startsWith("https://") ){
						 if( 3 == MainWithPagers.PUB_ID
								 || 1030 == MainWithPagers.PUB_ID
								 || getPackageName().equalsIgnoreCase("com.myyp.www") ){
							 imprintLogo = String.format("http://www.directory-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }else{
							 imprintLogo = String.format("%s/sys/%s",  MainWithPagers.SearchServerURL, URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
					 } 
				 } 
				 
				 
				 
				// A "cpns" array takes precedence over a single "cpn". Relative paths get the
				// server's /sys/ prefix.
				if( imprintDictionary.has("cpns") ){
					 JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
					 for( int iCoupon = 0; iCoupon < lCouponList.length(); iCoupon++ ){
						 String couponUrl = lCouponList.getString(iCoupon);
						 if( couponUrl == null ) { continue; }
							  
						 boolean hasPrefixOfHTTP = false;
						 if( couponUrl.startsWith("http://") 
								 || couponUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 // absolute URLs are used as they are
						 } 
						 else{
							 couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintCouponList.add(couponUrl);
					 }
				 }
				 else if( imprintDictionary.has("cpn") ){
					 String couponUrl = imprintDictionary.getString("cpn");
					 if( couponUrl != null ){  
						 boolean hasPrefixOfHTTP = false;
						 if( couponUrl.startsWith("http://") 
								 || couponUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 // absolute URLs are used as they are
						 } 
						 else{
							 couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 
						 imprintCouponList.add(couponUrl);
					 }
				 }
				   
				 
				 // hasCoupon is set only when at least one coupon URL was collected.
				 if( imprintCouponList != null 
						 && imprintCouponList.size() > 0 ){
					 hasCoupon = true;
				 }
				 
				 
				 
				 
				 // imprintMenuList stays null when neither key is present. An empty "menus" array
				 // gives an empty, non-null list.
				 if( imprintDictionary.has("menus") ){
					 JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
					 imprintMenuList = new ArrayList<String>();
					 for( int iMenu = 0; iMenu < lMenuList.length(); iMenu++ ){
						 String menuUrl = lMenuList.getString(iMenu);
						 if( menuUrl == null ){ continue; }
							  
						 boolean hasPrefixOfHTTP = false;
						 if( menuUrl.startsWith("http://") 
								 || menuUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 // absolute URLs are used as they are
						 }else{
							 menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(menuUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintMenuList.add(menuUrl);
					 }
				 }
				 else if( imprintDictionary.has("menu") ){
					 String menuUrl = imprintDictionary.getString("menu");
					 if( menuUrl != null ){
						 imprintMenuList = new ArrayList<String>();
							  
						 boolean hasPrefixOfHTTP = false;
						 if( menuUrl.startsWith("http://") 
								 || menuUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 // absolute URLs are used as they are
						 }else{
							 menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
								 	URLEncoder.encode(menuUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintMenuList.add(menuUrl); 
					 }
				 }
				 
				 
				 // The flag defaults to true even when no video is present. Only a "video" entry
				 // without "youtube" clears it.
				 Boolean isYouTubeVideo = true;
				 if( imprintDictionary.has("youtube") ){
					 imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
				 }
				 else if( imprintDictionary.has("video") ){
					 isYouTubeVideo = false;
					 String videoName = imprintDictionary.getString("video");
					 imprintVideoUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(videoName, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
				 }
				 
				 
			  	 String adInFeed = getApplicationContext().getString(R.string.adInFeed);
			 	  
				 // An "ads" array takes precedence. Otherwise the key named by the adInFeed
				 // resource supplies the first image and "a2" optionally adds a second. "a2" is
				 // read only in that branch.
				 if( imprintDictionary.has("ads") ){
					 JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
					 imprintAdImageList = new ArrayList<String>();
					 for( int iAd = 0; iAd < jAdimageList.length(); iAd++ ){
						 String adImageUrl = jAdimageList.getString(iAd);
							  
						 if( adImageUrl == null ){ continue; }
							  
						 boolean hasPrefixOfHTTP = false;
						 if( adImageUrl.startsWith("http://") 
								 || adImageUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
						 
						 if( hasPrefixOfHTTP ){
							 // absolute URLs are used as they are
						 }else{
							 adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintAdImageList.add(adImageUrl);
					 }
				 }
				 else if( imprintDictionary.has(adInFeed) ){
					 String adImageUrl = imprintDictionary.getString(adInFeed);
					 if( adImageUrl != null ){
						 if( adImageIndex == 0 ) {
							 imprintAdImageList = new ArrayList<String>();
						 } 
							
						 boolean hasPrefixOfHTTP = false;
						 if( adImageUrl.startsWith("http://") 
							  || adImageUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							 
						 if( hasPrefixOfHTTP ){
							 // absolute URLs are used as they are
						 } 
						 else{
							 adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
							  
						 }
						 imprintAdImageList.add(adImageUrl);
					 }
						 
					 if( imprintDictionary.has("a2") ){
						 adImageUrl = imprintDictionary.getString("a2");
						 if( adImageUrl != null ){
							 if( imprintAdImageList == null ) {
								 imprintAdImageList = new ArrayList<String>();
							 }
							 
							 boolean hasPrefixOfHTTP = false;
							 if( adImageUrl.startsWith("http://") 
										|| adImageUrl.startsWith("https://") ){
								 hasPrefixOfHTTP = true;
							 }
							 
							 if( hasPrefixOfHTTP ){
								 // absolute URLs are used as they are
							 } 
							 else{
								 adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
										 URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
								  
							 }
							 imprintAdImageList.add(adImageUrl); 
						 }
					 }
				 }
				 
				 
				 
				 // Sets the description before "el" is parsed, so a description entry in "el"
				 // replaces this value. Newlines become <br>.
				 if( imprintDictionary.has("desc") ){
					 adDescription = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
					 imprintDescription = adDescription;
				 }
				 
				 
				 // A "Slogan:" profile entry in "el" is parsed later and overrides this value.
				 if( imprintDictionary.has("slogan") ){
					 imprintSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;", " ");
				 }
				 
				 
				 String mmpDecals = null;
				 // getString throws on a missing value, but has() already guarantees the key is
				 // present.
				 if( imprintDictionary.has("mmp") ){
					 mmpDecals = imprintDictionary.getString("mmp");
					 
					 boolean hasPrefixOfHTTP = false;
					 if( mmpDecals.startsWith("http://") 
							 || mmpDecals.startsWith("https://") ){
						 hasPrefixOfHTTP = true;
					 }
					 
					 if( hasPrefixOfHTTP ){
						 // absolute URLs are used as they are
					 }
					 else {
						 mmpDecals = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,URLEncoder.encode(mmpDecals, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));		
					 }
				 }
				 
				 
				 
				  
				 
				   //update Social-Networks-URLs, if possible
			       String socialNetworksUrl = null;
			       
			       if( imprintDictionary.has("facebook") ){
			    	   String facebookURL = imprintDictionary.getString("facebook");
			    	   if( facebookURL != null ){
			    		  if( !facebookURL.startsWith("http://") 
			    				&&  !facebookURL.startsWith("https://") ){
			    			  if( facebookURL.contains("facebook.com") ){
			    		    	 facebookURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
			    		      }
			    			  else{
			    		    	 facebookURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
			    		      }
			    		  }
		    		  
			    		 socialNetworksUrl = facebookURL;
			    	   }
			       }
			       
			       if( imprintDictionary.has("twitter") ){
			    	   String twitterURL = imprintDictionary.getString("twitter");
			    	   if( twitterURL != null ){
			    		  if( !twitterURL.startsWith("http://") 
			    				&&  !twitterURL.startsWith("https://") ){
			    			  if( twitterURL.contains("twitter.com") ){
			    				 twitterURL = String.format(Locale.getDefault(), "http://%s", twitterURL);
			    		      }
			    			  else{
			    				 twitterURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
			    			  }
			    		  }
			    		   
			    		  if( socialNetworksUrl == null ){
			    			 socialNetworksUrl = twitterURL;
						  }
						  else{
							 socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, twitterURL);
						  }
			    	   }
			       }
			       
			       if( imprintDictionary.has("linkedin") ){
			    	   String linkedinURL = imprintDictionary.getString("linkedin");
			    	   if( linkedinURL != null ){
			    		  if( !linkedinURL.startsWith("http://") 
					    			&&  !linkedinURL.startsWith("https://") ){
			    			  if( linkedinURL.contains("linkedin.com") ){
							      linkedinURL = String.format(Locale.getDefault(), "http://%s", linkedinURL);
			    		      }
			    			  else {
							      linkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
			    			  }
			    		  }
			    		  
						  if( socialNetworksUrl == null ){
				    	     socialNetworksUrl = linkedinURL;
						  }
						  else{
						     socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, linkedinURL);
						  }
			    	   }
			       }
			       
			       if( imprintDictionary.has("instagram") ){
			    	   String instagramURL = imprintDictionary.getString("instagram");
			    	   if( instagramURL != null ){
			    		   if( !instagramURL.startsWith("http://") 
					    			&&  !instagramURL.startsWith("https://") ){
			    			   if( instagramURL.contains("instagram.com") ){
							      instagramURL = String.format(Locale.getDefault(), "http://%s", instagramURL);
			    		       }
			    			   else {
							      instagramURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
			    			   }
			    		  }
						  
						  if( socialNetworksUrl == null ){
				    	     socialNetworksUrl = instagramURL;
						  }
						  else{
						     socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
						  }
			    	   }
			       }
			       
			       if( imprintDictionary.has("myspace") ){
			    	   String myspaceURL = imprintDictionary.getString("myspace");
			    	   if( myspaceURL != null ){
			    		   if( !myspaceURL.startsWith("http://") 
					    			&&  !myspaceURL.startsWith("https://") ){
			    			   if( myspaceURL.contains("myspace.com") ){
							      myspaceURL = String.format(Locale.getDefault(), "http://%s", myspaceURL);
			    		       }
			    			   else {
							      myspaceURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
			    			   }
			    		  }
						  
						  if( socialNetworksUrl == null ){
				    	     socialNetworksUrl = myspaceURL;
						  }
						  else{
						     socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, myspaceURL);
						  }
			    	   }
			       }
			      
			       // Never null from here on. The social cases inside the "el" loop call
			       // contains() and length() on it directly.
			       if( socialNetworksUrl == null ){
			    	   socialNetworksUrl = "";
			       }
					
					
					    String imprintPhoneNumber = null;
					 
					 
			           String street = null;
			           String cityStateZip = null;
			           
			           ArrayList<String> elementExtraLineList = new ArrayList<String>();
			           ArrayList<String> phoneNumberList = new ArrayList<String>();
			           double elmentLatitude = Double.NaN;
			           double elementLongitude = Double.NaN;
			           double elementDistance = -1;
			           ImprintElementList elementList = new ImprintElementList();
			           
			         
			           boolean hasStreetLine = false;
			           boolean isNewExtraLine = false;
			           boolean hasPendingElement = false;
			           int currentElementInsertPosition = -1;
			           
			           
			           ArrayList<String> profileList = new ArrayList<String>();
			           
			           ImprintBannerList photoImageList = new ImprintBannerList();
				       ImprintBannerList flyerImageList = new ImprintBannerList();
				       ImprintBannerList pdfImageList = new ImprintBannerList();
				       
				       if( imprintDictionary.has("el") ){
					       JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");
					    	  for( int k = 0; k < jsonElementArray.length(); k++){
					    		  // The final entry of "el" is never parsed itself. Reaching it
					    		  // only flushes what is still pending. So an "el" array with a
					    		  // single entry produces no element, and the listing is then
					    		  // dropped at the elementList.size() check below.
					    		  if( k == jsonElementArray.length()-1 ){   //last entry: store the pending element
						    		  if( null !=  street &&  street.trim().length() != 0
						    				   || (null != cityStateZip && cityStateZip.trim().length() != 0)
						    				   || phoneNumberList.size() != 0 ){
						    			  
						    			  ImprintElement currentImprintElement = new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
						    			  currentElementInsertPosition = elementList.size(); //default
						    			  // Keep elementList ordered by distance. The new element
						    			  // goes before the first element that is farther away or
						    			  // has no distance (-1). Elements without a distance go
						    			  // to the end. Example: distances [2.0, 5.0, -1] and a
						    			  // new 3.0 give insert position 1.
						    			  if( elementDistance > -1 ){
						    		    	for( int j = 0; j < elementList.size(); j++ ){
						    		    		double localDistance = elementList.get(j).getDistance();
						    		    		if( localDistance == -1 
						    		    				|| localDistance > elementDistance ){
						    		    			currentElementInsertPosition = j;
						    		    		    break;
						    		    		}
						    		    	}					    		    	 
						    			  }
						    			  elementList.add(currentElementInsertPosition, currentImprintElement);
						    		  }
						    		  else if( elementExtraLineList.size() > 0 ){  //only extra lines left: append them to the last inserted element
						    			   if( currentElementInsertPosition > -1 ){
						    				   ImprintElement currentImprintElement = elementList.get(currentElementInsertPosition);
						    				   ArrayList<String> myExtraLineList = currentImprintElement.getExtraLineList();
						    				   if( myExtraLineList != null ){
						    				      for( int index = myExtraLineList.size()-1; index >= 0; index-- ) {
						    					      elementExtraLineList.add(0, myExtraLineList.get(index));   //insert to first place
						    				      }
						    				   }
						    				   currentImprintElement.setExtraLineList(elementExtraLineList);
						    			   }
						    		  }
						    		  else if( k > 0 ){
						    			   ImprintElement currentImprintElement = new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
					    				   elementList.add(currentImprintElement);
						    		  }
					    		  } //end of k == jsonElementArray.length()-1
					    		  else{
					    		  
					    		  JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(k);
					    		  // Every "el" entry except the last must carry an integer "d".
					    		  // Unknown codes are ignored.
					    		  switch( imprintElmentDictionary.getInt("d") ){
					    		      case 2:    //extra line
					    		      case 12:
					    		    	  // A phone seen after a street or extra line marks the
					    		    	  // element as pending. An extra line arriving in that
					    		    	  // state closes the element and starts a new one with
					    		    	  // street, city, phones, coordinates and distance all
					    		    	  // cleared.
					    		    	  if( hasPendingElement ){  
					    		    		  hasPendingElement = false;
						    		    	  hasStreetLine = hasPendingElement;
						    		    	  ImprintElement currentImprintElement = new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
					    		    	      currentElementInsertPosition = elementList.size(); //default
						    		    	  if( elementDistance > -1 ){
						    		    		for( int j = 0; j < elementList.size(); j++ ){
						    		    			double localDistance = elementList.get(j).getDistance();
						    		    			if( localDistance == -1
						    		    					|| localDistance > elementDistance ){
						    		    				currentElementInsertPosition = j;
						    		    			    break;
						    		    			}
						    		    		}						    		    	  
						    		    	  }
						    		    	  elementList.add(currentElementInsertPosition, currentImprintElement);
						    		    	  street = null;
					    		    		  cityStateZip = null;
					    				      elementExtraLineList = new ArrayList<String>();
					    				      phoneNumberList = new ArrayList<String>();  //clear cache
					    				      elmentLatitude = Double.NaN;
						    		          elementLongitude = Double.NaN;
						    		          elementDistance = -1;
						    		    	  
					    		    	  }
					    		    	  
					    		    	  isNewExtraLine = true;
					    		    	  
					    		    	  // HTML line breaks and non-breaking spaces become
					    		    	  // spaces. Blank lines are not stored.
					    		    	  String elementExtraLine = imprintElmentDictionary.getString("t");
					    		    	  if( elementExtraLine != null  ){
					    		    		  elementExtraLine = elementExtraLine.replaceAll("<[Bb][Rr]>"," ").replaceAll("&nbsp;", " ");
					    		    		  elementExtraLine = elementExtraLine.trim();
					    		    		  if( elementExtraLine.length() > 0 ){
					    		    			  elementExtraLineList.add(elementExtraLine);
					    		    		  }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 3:    //street address
					    			  // A second street line closes the previous element. Street
					    			  // is not cleared here because it is overwritten from "t"
					    			  // just below. getString throws when "t" is absent, which
					    			  // aborts the whole fetch.
					    			  if( hasStreetLine || hasPendingElement  ){
					    		    	  hasPendingElement = false;
					    		    	  isNewExtraLine = false;
					    		    	  
						    		      //add the element before set new one
						    		      ImprintElement currentImprintElement =  new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
						    		      currentElementInsertPosition = elementList.size(); //default
						    		      if( elementDistance > -1 ){
						    		    	for( int j = 0; j < elementList.size(); j++ ){
						    		    		double localDistance = elementList.get(j).getDistance();
						    		    		if( localDistance == -1
						    		    				|| localDistance > elementDistance ){
						    		    			currentElementInsertPosition = j;
						    		    		    break;
						    		    		}
						    		    	}						    		    	  
						    		      }
						    		      elementList.add(currentElementInsertPosition, currentImprintElement);
						    		      cityStateZip = null;
					    		    	  elementExtraLineList = new ArrayList<String>();
					    				  phoneNumberList = new ArrayList<String>();  //clear cache
					    				  elmentLatitude = Double.NaN;
						    		      elementLongitude = Double.NaN;
						    		      elementDistance = -1;
					    		    	  
					    		      }
					    		    	  
					    		    	  hasStreetLine = true;
					    		    	  
					    		    	  // The street and city text get the same <br> and &nbsp;
					    		    	  // cleanup as the extra lines.
					    		    	  street = imprintElmentDictionary.getString("t");
					    		    	  if( street != null ){
					    		    	    street = street.replaceAll("<[Bb][Rr]>"," ").replaceAll("&nbsp;", " ").trim();
					    		    	  }
					    		    	  if( imprintElmentDictionary.has("c") ){
					    		    	     cityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[Bb][Rr]>"," ").replaceAll("&nbsp;", " ").trim();
					    		    	  }
					    		    	  
					    		    	  
					    		    	  if( imprintElmentDictionary.has("g") ){
					    		    		  String geoLocation = imprintElmentDictionary.getString("g").trim();
					    		    		  // Accepts "lat,lon" with optional spaces, or "lat
					    		    		  // lon". Example: "45.5 -73.6" becomes "45.5,-73.6".
					    		    		  // Only the first space turns into the separator.
					    		    		  if( geoLocation.indexOf(",") > -1 ){
					    		    			  geoLocation = geoLocation.replaceAll(" ", "");
					    		    		  }
					    		    		  else if( geoLocation.indexOf(" ") > -1 ){  //latlong format
					    		    			  geoLocation = geoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
					    		    		  }
					    		    		  
					    		    		  String[] tempChunks = geoLocation.split(",");
					    		    		  if( tempChunks.length > 1 ){
					    		    			 elmentLatitude = Double.parseDouble(tempChunks[0]);
					    		    			 elementLongitude = Double.parseDouble(tempChunks[1]);
						    		    		 // Distance is computed only for non-zero, in-range
						    		    		 // coordinates. Otherwise elementDistance stays -1
						    		    		 // and the element sorts last, even though its
						    		    		 // lat/lon are kept.
						    		    		 if( elmentLatitude != 0
						    		    				 && elementLongitude != 0 
						    		    				 && elmentLatitude <= 90 && elmentLatitude >= -90
						    		    				 && elementLongitude <= 180 && elementLongitude >= -180 ) {
						    		    			 // Search coordinates are stored in E6 form. Example:
						    		    			 // 45500000 / 1E6 = 45.5 degrees.
						    		    			 elementDistance = IP_Methods.calculateDistance(searchLatitude/1E6, searchLongitude/1E6, elmentLatitude, elementLongitude, MainWithPagers.mLengthFactor);
												 }
					    		    		  }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 8:    //phoneNumber
					    		    	  if( hasStreetLine || isNewExtraLine ){
					    		    		  hasPendingElement = true;
					    		    	  }
					    		    	  
					    		    	  String phoneNumberString = imprintElmentDictionary.getString("t");
					    		    	  if( phoneNumberString != null ){
					    		    		  phoneNumberString = phoneNumberString.trim();
					    		    		  if( phoneNumberString.length() > 0 ){
					    		    			  // Several numbers can share one "t", separated by
					    		    			  // commas or semicolons. split drops trailing empty
					    		    			  // parts, so for input like "," the array is empty
					    		    			  // and initValue stays -1. The untrimmed original
					    		    			  // string is then used as the single number.
					    		    			  String[] splitNumbers = phoneNumberString.split("[,;]");
					    		    			  int initValue = -1;  //original string can be used, if no seperator defined
					    		    			  if( splitNumbers.length > 0 ){
					    		    				  initValue = 0;
					    		    			  }
					    		    			  
					    		    			  for( int kk = initValue; kk < splitNumbers.length; kk++){
					    		    				String phonenumbers;
					    		    				if( kk == -1 ){
					    		    					phonenumbers = phoneNumberString;
					    		    				}
					    		    				else{
					    		    					phonenumbers = splitNumbers[kk].trim();
					    		    				}
					    		    				  
					    		    				  int indexOfComma = phonenumbers.indexOf(":");
					    		    				  // Drop a leading "Label:" unless the label is Fax or
					    		    				  // Mobile. Example: "Office: 555-0100, Fax: 555-0101"
					    		    				  // gives ["555-0100", "Fax: 555-0101"].
					    		    				  if( indexOfComma > -1 ){
			    		    	    						 if( !phonenumbers.startsWith("Fax") 
			    		    	    								 && !phonenumbers.startsWith("Mobile") ){
			    		    	    							 phonenumbers = phonenumbers.substring(indexOfComma + 1);
			    		    	    							 phonenumbers = phonenumbers.trim();
			    		    	    						 }
					    		    				  }
	  
					    		    				  if( phonenumbers.length() > 0 ){
					    		    		    	      phoneNumberList.add(phonenumbers);
					    		    				  }
			    		    				  }
					    		    		  }//phoneNumberString.length() > 0
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 15:  //email
					    		    	  // The first email seen becomes the contact address. All
					    		    	  // emails are joined with newlines for the profile line.
					    		    	  if( imprintEmailAddress == null ){
					    		    		  imprintEmailAddress = imprintElmentDictionary.getString("t");
					    		    	  }
					    		    	  
					    		    	  if( imprintEmailList == null ){
					    		    		 imprintEmailList = imprintEmailAddress;
					    		    	  }
					    		    	  else{
					    		    		 imprintEmailList = String.format(Locale.getDefault(), "%s\n%s", imprintEmailList, imprintElmentDictionary.getString("t"));
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 16: //url
					    		    	  // The first URL seen becomes the website and sets
					    		    	  // isWebSite when it is non-empty. All URLs are joined
					    		    	  // with newlines.
					    		    	  if( imprintWebUrl == null ){
					    		    	     imprintWebUrl = imprintElmentDictionary.getString("t");
					    		    	     if( imprintWebUrl != null 
					    		    	    		 && imprintWebUrl.length() > 0 ){
					    		    	    	isWebSite = true;
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  if( imprintWebList == null ){
					    		    		  imprintWebList = imprintWebUrl;
					    		    	  }
					    		    	  else{
					    		    		  imprintWebList = String.format(Locale.getDefault(), "%s\n%s", imprintWebList, 
					    		    				  imprintElmentDictionary.getString("t"));
					    		    	  }
					    		    	  
					    		    	  break;
						    		  case 13:   //photo
					    		      case 228:
					    		      case 157:
					    		    	  
					    		    	     String imageName = null;
											 if( imprintElmentDictionary.has("t") ){
												 imageName = imprintElmentDictionary.getString("t");
											 }
											 // "s", "w" and "h" are required for photos, flyers
											 // and PDFs. A missing one throws and aborts the
											 // batch.
											 String imageSrc = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
													 URLEncoder.encode(imprintElmentDictionary.getString("s"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
											 double imageWidth = imprintElmentDictionary.getDouble("w");
											 double imageHeight = imprintElmentDictionary.getDouble("h");
											 
											 photoImageList.add( new ImprintBanner(imageName, -1, imageSrc, imageWidth, imageHeight, null) );
					    		    	  
					    		    	  break;
					    		    	 
					    		    
					    		      case 31: //profile text or slogan
					    		    	  
					    		    	  
					    		    	  String profileString = imprintElmentDictionary.getString("t").trim();
					    		    	  
					    		    	  // Example: "Slogan: Fast service;" gives "Fast service".
					    		    	  // Other text becomes a profile line, with a unique
					    		    	  // selling proposition label renamed to "Specialties:".
					    		    	  if( profileString.startsWith("Slogan:") ){
					    		    		  imprintSlogan = profileString.substring( profileString.indexOf(":")+1 ).trim();

					    		    		  if( imprintSlogan.endsWith(";") ){
					    		    			  imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length()-1).trim();
					    		    		  }
					    		    	  } else {
					    		    		  profileList.add( profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:") );
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 30:  //keywords
					    		    	  String sKeywords = imprintElmentDictionary.getString("t");
					    		    	  // A keyword string already contained in the collected
					    		    	  // text, even as a substring, is not added again. New
					    		    	  // ones are joined with "; ".
					    		    	  if( imprintKeywords == null ){
					    		    		  imprintKeywords = sKeywords;
					    		    	  }
					    		    	  else if( !imprintKeywords.contains(sKeywords) ){
					    		    		  imprintKeywords = String.format(Locale.getDefault(), "%s; %s", imprintKeywords, sKeywords);
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 137: //facebook
					    		      case 140:
					    		      case 159:
					    		    	  // An "el" link is added only when no link to the same
					    		    	  // site is already present. This includes links that came
					    		    	  // from the top-level keys.
					    		    	  if( !socialNetworksUrl.contains("facebook.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String facebookURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( facebookURL.contains("facebook.com") ){
					    		    	    			 
					    		    	    			if( !facebookURL.startsWith("http://") 
												    			   &&  !facebookURL.startsWith("https://") ){
					    		    	    				facebookURL = String.format("http://%s", facebookURL);
					    		    	    			}
					    						    		  
												    	    socialNetworksUrl = facebookURL;
												    	 }
												    	 else{
												    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
												    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( facebookURL.contains("facebook.com") ){
					    		    	    			if( !facebookURL.startsWith("http://") 
												    			   &&  !facebookURL.startsWith("https://") ){
					    		    	    				facebookURL = String.format("http://%s", facebookURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, facebookURL);
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.facebook.com/%s", socialNetworksUrl, facebookURL);
											    	 }
											     }
					    		    	  
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 138: 
					    		      case 141: //twitter
					    		    	  if( !socialNetworksUrl.contains("twitter.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String twitterURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( twitterURL.contains("twitter.com") ){
					    		    	    			 
					    		    	    			if( !twitterURL.startsWith("http://") 
												    			   &&  !twitterURL.startsWith("https://") ){
					    		    	    				twitterURL = String.format("http://%s", twitterURL);
					    		    	    			}
				  
												    	    socialNetworksUrl = twitterURL;
												    	 }
												    	 else{
												    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
												    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( twitterURL.contains("twitter.com") ){
					    		    	    			if( !twitterURL.startsWith("http://") 
												    			   &&  !twitterURL.startsWith("https://") ){
					    		    	    				twitterURL = String.format("http://%s", twitterURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, twitterURL);
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", socialNetworksUrl, twitterURL);
											    	 }
											     }
					    		    		 
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 142://Linkedin
					    		    	  if( !socialNetworksUrl.contains("linkedin.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String linkedinURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( linkedinURL.contains("linkedin.com") ){
					    		    	    			 
					    		    	    			if( !linkedinURL.startsWith("http://") 
												    			   &&  !linkedinURL.startsWith("https://") ){
					    		    	    				linkedinURL = String.format("http://%s", linkedinURL);
					    		    	    			}
				  
					    		    	    			socialNetworksUrl = linkedinURL;
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
											    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( linkedinURL.contains("linkedin.com") ){
					    		    	    			if( !linkedinURL.startsWith("http://") 
												    			   &&  !linkedinURL.startsWith("https://") ){
					    		    	    				linkedinURL = String.format("http://%s", linkedinURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, linkedinURL);
											    	 }
											    	 else{
											    		socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", socialNetworksUrl, linkedinURL);
											    	 }
											     }
					    		    		 
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 145: //instagram
					    		    	  if( !socialNetworksUrl.contains("instagram.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String instagramURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( instagramURL.contains("instagram.com") ){
					    		    	    			 
					    		    	    			if( !instagramURL.startsWith("http://") 
												    			   &&  !instagramURL.startsWith("https://") ){
					    		    	    				instagramURL = String.format("http://%s", instagramURL);
					    		    	    			}
				  
												    	    socialNetworksUrl = instagramURL;
												    	 }
												    	 else{
												    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
												    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( instagramURL.contains("instagram.com") ){
					    		    	    			if( !instagramURL.startsWith("http://") 
												    			   &&  !instagramURL.startsWith("https://") ){
					    		    	    				instagramURL = String.format("http://%s", instagramURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", socialNetworksUrl, instagramURL);
											    	 }
											     }
					    		    		 
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 153: //description
					    		    	  if( imprintElmentDictionary.has("t") ){
					    		    		  adDescription = imprintElmentDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
						    		    	  imprintDescription = adDescription;
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 214: //list slogan
					    		    	  if( imprintElmentDictionary.has("t") ){
					    		    		  imprintListSlogan = imprintElmentDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 229: //flyer
					    		    	   String flyerName = null;
										   if( imprintElmentDictionary.has("t") ){
											   flyerName = imprintElmentDictionary.getString("t");
										   }
										   String flyerSrc = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
												   URLEncoder.encode(imprintElmentDictionary.getString("s"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
										   double flyerWidth = imprintElmentDictionary.getDouble("w");
										   double flyerHeight = imprintElmentDictionary.getDouble("h");
										 
										   flyerImageList.add( new ImprintBanner(flyerName, -1, flyerSrc, flyerWidth, flyerHeight, null) );
					    		    	  
					    		    	  break;
					    		      case 230: //pdf
					    		    	   String pdfName = null;
					    		    	   if( imprintElmentDictionary.has("t") ){
					    		    		   pdfName = imprintElmentDictionary.getString("t");
					    		    	   }
					    		    	   String pdfSrc = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
					    		    		  URLEncoder.encode(imprintElmentDictionary.getString("s"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
					    		    	   double pdfWidth = imprintElmentDictionary.getDouble("w");
					    		    	   double pdfHeight = imprintElmentDictionary.getDouble("h");
										 
					    		    	   pdfImageList.add( new ImprintBanner(pdfName, -1, pdfSrc, pdfWidth, pdfHeight, null) );
					    		    	  
					    		    	  break;    
					    		      default:
					    		    	  break;
					    		  }
					    		  }
					    	  }
					    }
						 
						
					
						 // Profile lines are added in this order: text entries from "el", then
						 // email, web, social links and keywords.
						 if( imprintEmailList != null
								 && imprintEmailList.length() > 0 ){
							imprintEmailList = String.format(Locale.getDefault(), "Email: %s", imprintEmailList); 
							profileList.add(imprintEmailList);
						 }
						  
						
						 if( imprintWebList != null
								 && imprintWebList.length() > 0 ){
							imprintWebList = String.format(Locale.getDefault(), "Web: %s", imprintWebList); 
							profileList.add(imprintWebList);
						 }
						 
						
						if( socialNetworksUrl != null 
							&& socialNetworksUrl.length() > 0 ){
							socialNetworksUrl = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialNetworksUrl);
							profileList.add(socialNetworksUrl);
						}
						
						
						if( imprintKeywords != null 
							&& imprintKeywords.length() > 0 ){
							// The plural label is used only when the text contains a ";", which
							// means at least two keyword strings were joined.
							if( 	imprintKeywords.contains(";") ) {
							imprintKeywords = String.format(Locale.getDefault(), "Keywords: %s", imprintKeywords);
							} else {	
								imprintKeywords = String.format(Locale.getDefault(), "Keyword: %s", imprintKeywords);
							}
							profileList.add(imprintKeywords);
						}
						 
						 //number the elements that have a distance
					    int elementGeoLocationindex = 0;
					    for( int ii = 0; ii < elementList.size(); ii++ ){
					    	ImprintElement localElement = elementList.get(ii);
					    	// Only elements with a strictly positive distance are numbered, from 0
					    	// upward in list order. Elements at distance 0 or -1 keep whatever
					    	// index they already had.
					    	if( localElement.getDistance() > 0 ){
					    		localElement.setGeoLocationIndex(elementGeoLocationindex);
					    		
					    		elementGeoLocationindex++;
					    	}
					    }

						 String imprintStreet = null;
						 String imprintCityStateZip = null;
						       
						 double imprintLatitude = Double.NaN;
						 double imprintLongitude = Double.NaN;

						 
						 
						 // The first element is the nearest one, because of the sorted insertion.
						 // It supplies the street, city line, phone and distance, and this
						 // replaces the distance read from "d".
						 if( elementList.size() > 0 ){
							 ImprintElement firstElement = elementList.get(0);
							 imprintStreet = firstElement.getStreet();
							 imprintCityStateZip = firstElement.getCityStateZip();
							 
							 ArrayList<String> phoneList = firstElement.getPhoneList();
							 if( phoneList != null 
									 && phoneList.size() > 0 ){
								 for( int p = 0; p < phoneList.size(); p++ ){
								     // Use the first number that is not a fax, with any Mobile
								     // label removed. If every number starts with "Fax", the loop
								     // ends on the last one and that fax number is kept.
								     imprintPhoneNumber = phoneList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
								     if( !imprintPhoneNumber.startsWith("Fax") ){
								    	 break;
								     }
								 }
							 }
						  
							   imprintDistance = firstElement.getDistance();
						}
								  		  
				        // Listings whose "el" produced no element are skipped entirely.
				        if( elementList.size() > 0 ){

							ArrayList<String> imprintCategoryList = new ArrayList<String>();
							// Categories start with "h", then add "ha" and "heads" entries not
							// already present, compared without regard to case.
							if( imprintHeaderName != null
									&& imprintHeaderName.length() > 0 ){
								imprintCategoryList.add(imprintHeaderName);
							}
								
							if( imprintDictionary.has("ha") ){
				    	 		JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("ha");
				    			 for( int h = 0; h < jsonHeadingArray.length(); h++ ){
				    				 imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;"," ").trim();
				    				 boolean isExistCategory = false;
				    				 
								     for( int j = 0; j < imprintCategoryList.size(); j++ ){
								         if( imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j)) ){
								        	 isExistCategory = true;
								        	 break;
								         }
								     }
								     
								     if( !isExistCategory ){ 
								    	 imprintCategoryList.add(imprintHeaderName);
								     }
				    			 }
							}
							
							
							if( imprintDictionary.has("heads") ){
								JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("heads");
				    			 for( int h = 0; h < jsonHeadingArray.length(); h++ ){
				    				 imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;"," ").trim();
				    				 boolean isExistCategory = false;
				    				 
								     for( int j = 0; j < imprintCategoryList.size(); j++ ){
								         if( imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j)) ){
								        	 isExistCategory = true;
								        	 break;
								         }
								     }
								     
								     if( !isExistCategory ){ 
								    	 imprintCategoryList.add(imprintHeaderName);
								     }
				    			 }
							}
							
							// When there is no list slogan, the profile slogan is used instead.
							if( imprintListSlogan == null
									|| imprintListSlogan.length() == 0 ){
								imprintListSlogan = imprintSlogan;
							}                       							
						  	
				        	Imprint currentImprint = new Imprint(imprintName, imprintCategoryList, imprintSlogan,
				        			imprintDescription, imprintLogo, imprintDistance, 
				        			premiumLevel, premiumLevel, imprintStreet, imprintCityStateZip, imprintPhoneNumber, 
				        			imprintLatitude, imprintLongitude, isWebSite, hasCoupon, hasCreditcard, hasCheckbook, imprintCouponList, 
				        			adDescription, imprintAdImageList, 
				        			imprintWebUrl, imprintEmailAddress, imprintMenuList, imprintVideoUrl, isYouTubeVideo,
				        			imprintGeoLocationIndex, 
				        			elementList, profileList, photoImageList, flyerImageList, pdfImageList, 
				        			imprintProfileBanner, imprintListingID, mmpDecals, isVerified, imprintListSlogan
				        			);
						    
				        	tempImprintList.add(currentImprint);
					    }
				        
				       
			 }
			 }
			 
			 
			 // Fewer than five candidates are all kept, in order. Otherwise four are drawn at
			 // random. Each pick is removed so no listing repeats.
			 ArrayList<Imprint> selectedList = new ArrayList<Imprint>();
			 if( tempImprintList.size() < 5 ){
				 for( int ti = 0; ti < tempImprintList.size(); ti++ ){
					 selectedList.add(tempImprintList.get(ti)); 
				 }
			 }
			 else{
				Random r = new Random();
				for( int tr = 0; tr < 4; tr++ ){
					int indexImprint = r.nextInt( tempImprintList.size() );
					
					selectedList.add(tempImprintList.get(indexImprint)); 
					tempImprintList.remove(indexImprint);
				}
			 }
			 
			 tempImprintList.clear();
			 
			 modifyRateImprintList(selectedList, 0);
			 mImprintRecommendedList = selectedList;
			 
		} catch(Exception e){
			// Any exception lands here. The recommended list keeps whatever had been added to it,
			// which is nothing if the failure came before the final selection.
			e.printStackTrace();
		} 
	}

	/**
	 * Posts every listing from indFrom to the end to the review server in one request, then writes
	 * the average rating and review count back onto those same listings. This only runs when both
	 * review flags are set. Any error is printed and leaves the ratings unchanged.
	 */
	public void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int indFrom) {
		if (!MainWithPagers.mGetReviewFromCMS || !MainWithPagers.mShowRateReviews)
			return;
		
		String searchRateParameters = "";
		if (searchImprintList != null) {
			try {
				for (int i = indFrom; i < searchImprintList.size(); i++) {
					Imprint si = searchImprintList.get(i);

					String imprintListingID = si.getListingid();
					// The ID falls back to the listing ID, then the phone number, then "0".
					// Non-alphanumerics are stripped, so "555-12 34" becomes "5551234".
					if (imprintListingID == null || imprintListingID.length() == 0) {
						imprintListingID = si.getPhone();
					}
					if (imprintListingID == null || imprintListingID.length() == 0) {
						imprintListingID = "0";
					} else {
						imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
					}

					// Entries are "name:id" joined by ";". URLEncoder turns spaces into "+", which
					// is then rewritten to "%20". For example, "Joe's Cafe" with ID "A-1" becomes
					// "Joe%27s%20Cafe:A1".
					if (searchRateParameters.length() == 0) {
				        searchRateParameters = String.format(Locale.getDefault(), "%s:%s",
				        		URLEncoder.encode(si.getName(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
				        		URLEncoder.encode(imprintListingID, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
				    } else {
				        searchRateParameters = String.format(Locale.getDefault(), "%s;%s:%s", searchRateParameters,
				        		URLEncoder.encode(si.getName(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),
				        		URLEncoder.encode(imprintListingID, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
				    }
				}
				if (searchRateParameters.length() > 0) { 
			        String postString = String.format("q=%s", searchRateParameters);

	        		String dataURL = String.format(Locale.getDefault(), "%s/index.php?pubid=%d", MainWithPagers.ReviewServerURL, MainWithPagers.PUB_ID);
		    		URL localUrl = new URL(dataURL);
		    		HttpURLConnection connection = (HttpURLConnection)localUrl.openConnection();

		    		connection.setDoOutput(true);
		    		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    		connection.setRequestMethod("POST");
		    		OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());       
		    		request.write(postString);
		    		request.flush();
		    		request.close(); 		

		    		String results = IP_Methods.convertStreamToString(connection.getInputStream(), MainWithPagers.mEncodeCharsetName);
	    			JSONArray jsonArray = new JSONArray(results);
	    			JSONArray agCountArray;
	    			for (int i = 0; i < jsonArray.length(); i++) {
	    				// Response element i belongs to the listing at indFrom + i, so the reply
	    				// must keep the order of the request.
	    				Imprint si = searchImprintList.get(i + indFrom);
			    		// A JSON null means no reviews, so the rating is 0. An [average, count]
			    		// pair sets both values. Any other element sets the rating to -1.
			    		if (jsonArray.isNull(i)) {
			    			si.setAverageRating(0);
	    					si.setRateReviewCount(0);
			    		} else {
		    				String classname = jsonArray.get(i).getClass().getName();
		    				if (classname.equalsIgnoreCase(JSONArray.class.getName())) {
		    					// ave and count data
		    					agCountArray = jsonArray.getJSONArray(i);
		    					si.setAverageRating(agCountArray.getDouble(0));
		    					si.setRateReviewCount(agCountArray.getInt(1));
		    				} else {
		    					si.setAverageRating(-1);
		    					si.setRateReviewCount(0);
		    				}
			    		}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	private boolean checkAndRequestContactPermissions() {
	    int writeContactPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
	    int readContactPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
	    List<String> listPermissionsNeeded = new ArrayList<String>();
	    if (writeContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
	        listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
	    }
	    if (readContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
	        listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
	    }
	    if (!listPermissionsNeeded.isEmpty()) {
	        // This request code must match the contacts case in onRequestPermissionsResult.
	        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 45357);
	        // A false result only means a request is now pending. The answer arrives later in
	        // onRequestPermissionsResult.
	        return false;
	    }
	    return true;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			@NonNull final String permissions[], @NonNull final int[] grantResults) {
		AlertDialog alertDialog;
		switch (requestCode) {
			// This is the request code for the storage permission.
			case 45354: // read/write external storage
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// An image that has already been downloaded is reused, so the email task is
					// posted straight away.
					if (mImprintAccessory.getBitmap() != null) {
						mAppDataHandler.post(mSendingEmailUpdateTask);
					} else {
						mProgressbar.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								try {
									// Two ad URLs are downloaded together into one "advertisement"
									// file. Its extension is jpg only when the first URL ends in
									// ".jpg"; otherwise it is png.
									if (myImprint.getADImageList().size() == 2) {
										String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), MainWithPagers.mEncodeCharsetName);
										String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), MainWithPagers.mEncodeCharsetName);
										String finalImageFileName;
										String imageFileExt = "png";
										if(finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
											imageFileExt = "jpg";
										}
										finalImageFileName = "advertisement."+imageFileExt;
										mImprintAccessory.setPhysicalPath(mFilePhysicalDir + "/" + finalImageFileName);
										mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName,
												mFilePhysicalDir));										
									} else {
										for (int i = 0; i < myImprint.getADImageList().size(); i++) {
											String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
											// lastIndexOf returns -1 when there is no slash, so s
											// is never negative. In that case the whole URL is
											// used as the file name.
											int s = accessoryFileUrl.lastIndexOf("/") + 1;
											if (s < 0) {
												s = 0;
											}
											String accessoryFileName = accessoryFileUrl.substring(s);
											// Each pass replaces the accessory bitmap, so the last
											// image in the list is the one kept.
											mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i), accessoryFileName,
												mFilePhysicalDir));
										}
									}
									// Posting to mAppDataHandler moves the email task off this
									// worker thread.
									mAppDataHandler.post(mSendingEmailUpdateTask);
								} catch (Exception ex) {
									mAppDataHandler.post(mSendingEmailUpdateTask);
								}
							}
					    }.start();							
					}
				} else {
					// Skipping the dialog while the activity is finishing avoids showing a window
					// for a dying activity.
					if (!isFinishing()) {
						alertDialog = new AlertDialog.Builder(this).create();		
						alertDialog.setMessage("You are not allowed to access to external storage");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();
							}
						}); 
						alertDialog.show();
					}
				}
				break;
			case 45357: // read and write contacts
				if (grantResults.length > 0) {
				    // Both permissions start as granted, so only a denial actually reported in the
				    // result can block contact creation.
				    Map<String, Integer> perms = new HashMap<String, Integer>();
				    perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
				    perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
				    for (int i = 0; i < permissions.length; i++) {
				        perms.put(permissions[i], grantResults[i]);
				    }
				    if (perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
				            && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				        createContactEntry(mTempImprintElement);
				    } else {
				        // If a rationale should be shown, the user is told why and may be asked
				        // again. Otherwise the permission is treated as refused for good and the
				        // user is only informed.
				        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)
				        		|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
							if (!isFinishing()) {
								alertDialog = new AlertDialog.Builder(this).create();
								alertDialog.setMessage("Contact Permissions are required for this app");
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										checkAndRequestContactPermissions();
									}
								}); 
								alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}
				        } else {
				            if (!isFinishing()) {
								alertDialog = new AlertDialog.Builder(this).create();							
								alertDialog.setMessage("You are not allowed to access to contacts");
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { 
										dialog.dismiss();
									}
								}); 
								alertDialog.show();
							}
				        }
				    }
				}
				break;
		}
	}

	class ImprintElementListAdapter extends BaseAdapter {
		private int mShowNumbers = 0;
        private final LayoutInflater mInflater;
        private final ImprintElementList mItems;

        public ImprintElementListAdapter(int showNumbers, ImprintElementList items) {
            mItems = items;
            mShowNumbers = showNumbers;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The row count comes from showNumbers, not from the size of mItems.
         */
        public int getCount() {
            return mShowNumbers;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


		ImprintElementListAdapter(Context context, ImprintElementList items)
		{
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_element_row, null);
			}

			// Final copies let the click listeners created below use this row's index and element.
			final int currentImprintElementIndex = position;
			final ImprintElement cImprintElement = mItems.get(currentImprintElementIndex);

			LinearLayout extralinelayout = (LinearLayout)v.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineLayoutPa = (RelativeLayout.LayoutParams) extralinelayout.getLayoutParams();

			ArrayList<String>elementExtalineList = cImprintElement.getExtraLineList();
			// Views from convertView are reused, so the extra lines from the previous row must be
			// removed before adding this row's lines.
			extralinelayout.removeAllViews();
			// A height of 0 collapses the block when the element has no extra lines.
			if(elementExtalineList == null || elementExtalineList.size() <=0)
				extralineLayoutPa.height = 0;
			else {
				for(int m=0; m<elementExtalineList.size(); m++) {

					TextView textView = new TextView(ImprintProfileActivity.this);
					String eExtra =elementExtalineList.get(m);
					textView.setText(eExtra);
					textView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
					extralinelayout.addView(textView);

				}
				extralineLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			extralinelayout.setLayoutParams(extralineLayoutPa);

			LinearLayout phoneContainer = (LinearLayout)v.findViewById(R.id.imprint_element_phone_container);
			RelativeLayout.LayoutParams phoneLayoutPa = (RelativeLayout.LayoutParams) phoneContainer.getLayoutParams();

			// Cleared for the same reason, since phone text views and report buttons are added
			// below for each number.
			phoneContainer.removeAllViews();

			ArrayList<String> phoneNumberList = cImprintElement.getPhoneList();
			if(phoneNumberList != null && phoneNumberList.size() > 0){
				for(int m=0; m<phoneNumberList.size(); m++){

					TextView textView = new TextView(ImprintProfileActivity.this);
					// "Mobile" is dropped and every character outside + digits letters and
					// parentheses becomes a space, e.g. "Mobile: 555-123-4567" becomes "555 123
					// 4567" after trim; a "Fax" prefix survives, so the check below still sees it.
					final String fPhoneNumber = phoneNumberList.get(m).replace("Mobile","").replaceAll("[^+0-9A-Za-z()]", " ").trim();
					textView.setText(fPhoneNumber);
					if(fPhoneNumber.startsWith("Fax"))
						textView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
					else{
						textView.setTextAppearance(ImprintProfileActivity.this, R.style.Blue14TextAppearance);
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									if(mEnableGoogleAnalytics){
										mTracker.send(new HitBuilders.EventBuilder()
										.setCategory("Textview Category")
										.setAction("click")
										.setLabel("Phone Number")
										.build());
									}

									if(mCountryIncluded!=null && mCountryIncluded.equalsIgnoreCase("US")) {
										// prepend the country code to 10-digit numbers
										String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
										// Only a cleaned number of exactly 10 characters gets the
										// leading 1, e.g. "555 123 4567" becomes "5551234567" and
										// then "15551234567"; numbers of any other length are
										// dialled as they are.
										if(encodedPhoneNumber.length() == 10)
											encodedPhoneNumber = String.format(Locale.getDefault(),"1%s",encodedPhoneNumber);
										startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
									}
									else
										startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
								} catch (Exception e) {
								}
							}
						});
					}

					phoneContainer.addView(textView);

					//Report incorrect number begin
					if (1028 == MainWithPagers.PUB_ID) {
						// Subject and body use the number as stored, not the cleaned text shown in
						// the row.
						final String emailSubject = String.format("Report incorrect number: %s", phoneNumberList.get(m));
						final String bodyText =	String.format("Business Name: %s <br/>Incorrect number: %s", cImprintElement.getName(), phoneNumberList.get(m));

						Button nonValidphoneNumberBtn = new Button (ImprintProfileActivity.this);
						nonValidphoneNumberBtn.setText("Report incorrect number");
						nonValidphoneNumberBtn.setTextAppearance(ImprintProfileActivity.this, R.style.Blue8TextAppearance);
						nonValidphoneNumberBtn.setBackgroundResource(R.drawable.gray_round_corner);
						nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);
						nonValidphoneNumberBtn.setOnTouchListener(ImprintProfileActivity.this);
						nonValidphoneNumberBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(mEnableGoogleAnalytics){
									mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button Category")
									.setAction("click")
									.setLabel("Report Incorrect Listing")
									.build());
								}
								final Intent sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "phonebook@directory.example" });
								sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
								sendIntent.setType("text/html");
								sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
								// The same text goes in sms_body, so a messaging app chosen from
								// the chooser also gets the body.
								sendIntent.putExtra("sms_body", bodyText); 
								startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
							}
						});



						phoneContainer.addView(nonValidphoneNumberBtn);

					}// end report incorrect number
				}

				// left margin of phone container
				phoneLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Sizes are given in dp and scaled by screen density, e.g. 80 dp at density 2.0 is
				// 160 px.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					phoneLayoutPa.leftMargin = (int)(80.0f * dm.density);
				else
					phoneLayoutPa.leftMargin = (int)(4.0f * dm.density);
			}
			else
			{
				// With no numbers the container collapses and loses its margin, so the address
				// block is not pushed aside.
				phoneLayoutPa.height = 0;
				phoneLayoutPa.leftMargin = 0;
			}

			phoneContainer.setLayoutParams(phoneLayoutPa);
			phoneContainer.setOnTouchListener(ImprintProfileActivity.this);
			// Each touchable part of the row is tagged "p" plus its position, e.g. "p3" for the
			// fourth row, so the shared touch listener gets the row index.
			phoneContainer.setTag("p"+position);

			ImageView imprintElement_annotation_button = (ImageView)v.findViewById(R.id.imprintelement_annotation_button);
			imprintElement_annotation_button.setOnTouchListener(ImprintProfileActivity.this);
			imprintElement_annotation_button.setTag("p"+position);
			ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button.getLayoutParams();
			int geoIndex = cImprintElement.getGeoLocationIndex();
			// With no geo index the marker is collapsed to zero width instead of being hidden.
			if(geoIndex < 0){
				annotationPa.width = 0;
			}else{


				annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Indices above 25 wrap onto the 26 marker letters, e.g. 27 % 26 = 1 gives 'b' and
				// the drawable "noarrow_b"; indices 0 to 25 map straight to 'a' to 'z'.
				if(geoIndex >25)
					geoIndex = geoIndex % 26;
				char markerChar = (char) ('a'+ geoIndex);
				try {
					String resourceImageID = String.format(Locale.getDefault(),"noarrow_%c", markerChar);
					imprintElement_annotation_button.setImageBitmap(BitmapManager.decodeResource(
							getResources(),IP_Methods.getResId(ImprintProfileActivity.this,"drawable",resourceImageID)));
				} catch (Exception e3) {
					// A failed marker decode is swallowed so the rest of the row still renders.
					e3.printStackTrace();
				}
				catch(OutOfMemoryError e3){
					System.gc();
				}
				imprintElement_annotation_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category")
							.setAction("click")
							.setLabel("Imprint Element Annotation")
							.build());
						}

						Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailMapActivity.class);
						Bundle b = new Bundle();
						b.putString("imprintName", myImprint.getName());
						b.putString("Search_Location_City", ls_SearchLocation.getTitle());
						
						b.putInt("currentImprintElementIndex", currentImprintElementIndex);
						b.putParcelable("currentImprintElementList", myImprint.getElementList());
						b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);

						b.putInt("PageSearchType", mPageSearchOptionType);
						intent.putExtras(b);

						startActivity(intent);
					}
				});


			}
			imprintElement_annotation_button.setLayoutParams(annotationPa);

			RelativeLayout addresslayout = (RelativeLayout)v.findViewById(R.id.imprint_element_address_layout);
			addresslayout.setOnTouchListener(ImprintProfileActivity.this);
			addresslayout.setTag("p"+position);

			// A distance above -1 marks a located element. It decides whether the address is
			// clickable and blue, and, with isGoldPremium, whether driving directions are shown.
			final boolean isGeoLocation = (cImprintElement.getDistance()> -1);
			if(isGeoLocation){
				addresslayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("RelativeLayout Category")
							.setAction("click")
							.setLabel("Imprint Element Address")
							.build());
						}
						Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailMapActivity.class);
						Bundle b = new Bundle();
						b.putString("imprintName", myImprint.getName());
						
						b.putString("Search_Location_City", ls_SearchLocation.getTitle());
						b.putInt("currentImprintElementIndex", currentImprintElementIndex);
						
						b.putParcelable("currentImprintElementList", myImprint.getElementList());
						b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);

						b.putInt("PageSearchType", mPageSearchOptionType);
						intent.putExtras(b);

						startActivity(intent);
					}
				});
			}
			TextView streetView = (TextView)v.findViewById(R.id.imprint_element_street);
			boolean isAddressAvailable = false;
			String streetAddress = cImprintElement.getStreet();
			ViewGroup.LayoutParams streetPa = streetView.getLayoutParams();
			if (streetAddress != null && streetAddress.length()>0) {
				streetView.setText(streetAddress);
				if(isGeoLocation)
					streetView.setTextAppearance(ImprintProfileActivity.this, R.style.Blue14TextAppearance);
				else
					streetView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
				streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				isAddressAvailable = true;
			}
			else
				streetPa.height = 0;
			streetView.setLayoutParams(streetPa);

			final String elementCityAddress = cImprintElement.getCityStateZip();
			TextView cityView = (TextView)v.findViewById(R.id.imprint_element_city);
			ViewGroup.LayoutParams cityPa = cityView.getLayoutParams();
			if (elementCityAddress != null && elementCityAddress.trim().length() > 0) {
				cityView.setText(elementCityAddress);
				cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				isAddressAvailable = true;
				if(isGeoLocation)
					cityView.setTextAppearance(ImprintProfileActivity.this, R.style.Blue14TextAppearance);
				else
					cityView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
			}
			else
				cityPa.height = 0;
			cityView.setLayoutParams(cityPa);

			RelativeLayout.LayoutParams addressPa = (RelativeLayout.LayoutParams) addresslayout.getLayoutParams();
			if(isAddressAvailable){
				addressPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The address block is 180 dp wide in landscape and 150 dp in portrait; at density
				// 1.5 that is 270 px or 225 px.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					addressPa.width = (int)(180.0f * dm.density);
				else
					addressPa.width = (int)(150.0f * dm.density);
			}
			else{
				addressPa.height = 0;
			}

			addresslayout.setLayoutParams(addressPa);

			//Start Contact=======================
			boolean isGoldPremium =	true;
			// Contact, share and directions are hidden only for publisher 1007 or that package
			// when the profile level is not 1; every other app shows them.
			if( (1007 ==MainWithPagers.PUB_ID || getPackageName().equalsIgnoreCase("au.com.milduraphonebook.www"))
					&& myImprint.getProfileLevel() != 1)
				isGoldPremium =	false;

			RelativeLayout contactlayout = (RelativeLayout)v.findViewById(R.id.imprint_element_contact_layout);
			if(isGoldPremium){

				contactlayout.setVisibility(View.VISIBLE);
				contactlayout.setOnTouchListener(ImprintProfileActivity.this);
				contactlayout.setTag("p"+position);
				contactlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("click")
							.setLabel("Create Contact")
							.build());
						}

						try {
							// Kept in a field because the permission result arrives later in a
							// separate callback, tagged with request code 45357.
							mTempImprintElement = cImprintElement;
							if(checkAndRequestContactPermissions())
								createContactEntry(cImprintElement);
							else
								ActivityCompat.requestPermissions(ImprintProfileActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS }, 45357);
						} catch (Exception e) {
						}	        				
					}
				});
			}else
				contactlayout.setVisibility(View.GONE);
			//End Contact=======================
			//Share============
			RelativeLayout sharelayout = (RelativeLayout)v.findViewById(R.id.imprint_element_share_layout);
			if(isGoldPremium){
				sharelayout.setVisibility(View.VISIBLE);

				sharelayout.setOnTouchListener(ImprintProfileActivity.this);
				sharelayout.setTag("p"+position);
				sharelayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category")
							.setAction("click")
							.setLabel("Share")
							.build());
						}
						mImprintElement = cImprintElement;						
						if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {	
							ImprintAccessory bImprintAccessory = new ImprintAccessory();

							// Look for the advertisement accessory
							for (int i = 0; i < mAccessoryList.size(); i++) {
								bImprintAccessory = mAccessoryList.get(i);

								if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
									break;
								}
							}

							mImprintAccessory = bImprintAccessory;
							int permissionCheck = ContextCompat.checkSelfPermission(ImprintProfileActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);

							if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
								// The download runs only when no bitmap is held yet. It runs off
								// the main thread, and the update task is posted through the
								// handler so it runs back on the thread that owns the handler.
								if (mImprintAccessory.getBitmap() == null) {
									mProgressbar.setVisibility(View.VISIBLE);
									new Thread() {
										public void run() {
											try {
												// With exactly two URLs both are handed to one
												// download. The saved file is named .jpg only when
												// the first URL ends in ".jpg" (any case); otherwise
												// it is .png.
												if (myImprint.getADImageList().size() == 2) {
													String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), MainWithPagers.mEncodeCharsetName);
													String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), MainWithPagers.mEncodeCharsetName);

													String finalImageFileName = "advertisement.png";
													if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
														finalImageFileName = "advertisement.jpg";

													mImprintAccessory.setPhysicalPath(mFilePhysicalDir + "/" + finalImageFileName);
													mImprintAccessory.setBitmap(ImprintAccessory
															.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, mFilePhysicalDir));
												} else {
													for (int i = 0; i < myImprint.getADImageList().size(); i++) {
														String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
														int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
														if (nameStartIndex < 0)
															nameStartIndex = 0;
														String fileName = accessoryFileUrl.substring(nameStartIndex);
														// Each pass replaces the bitmap set by the previous
														// one, so after the loop the accessory holds the
														// last image in the list.
														mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i),
																fileName, mFilePhysicalDir));
													}
												}

												// Also reached after a failed download; the catch
												// posts the update too.
												mAppDataHandler.post(mSendingEmailUpdateTask);
											} catch (Exception ex) {
												mAppDataHandler.post(mSendingEmailUpdateTask);
											}
										}
									}.start();
								} else
									mAppDataHandler.post(mSendingEmailUpdateTask);
							}else{
								// When no rationale is due, a dialog is shown first and the
								// request is made from its OK button; otherwise the request, code
								// 45354, is made at once.
								if (!ActivityCompat.shouldShowRequestPermissionRationale(ImprintProfileActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									if (!isFinishing()) {
										MyGlobalApp.showMessageOKCancel(ImprintProfileActivity.this, "You need to allow access to storage",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ActivityCompat.requestPermissions(ImprintProfileActivity.this,
																new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
																45354);
													}
												});

									}
								} else {
									// No explanation needed, we can request the permission.
									ActivityCompat.requestPermissions(ImprintProfileActivity.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											45354);
								}

							}

						}else
							mAppDataHandler.post(mSendingEmailUpdateTask);


					}
				});

			}else
				sharelayout.setVisibility(View.GONE);
			//End Share=======================

			//Start Driving Direction ******************
			RelativeLayout drivingLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_driving_layout);

			if(isGoldPremium && isGeoLocation){
				drivingLayout.setVisibility(View.VISIBLE);

				drivingLayout.setOnTouchListener(ImprintProfileActivity.this);
				drivingLayout.setTag("p"+position);

				drivingLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("click")
							.setLabel("Get Directions")
							.build());
						}

						String elementAddress = cImprintElement.getStreet();
						if(elementAddress==null)
							elementAddress="";

						if(elementAddress.trim().length()==0){
							elementAddress=elementCityAddress;
							if(elementAddress==null)
								elementAddress="";
						}else {
							elementAddress=elementAddress.trim();

							// A trailing comma is cut before the city is appended, so "12 Main
							// St," plus "Springfield IL" gives "12 Main St, Springfield IL". An
							// empty street falls back to the city line alone.
							if(elementAddress.contains(",")){
								int lastComma = elementAddress.lastIndexOf(",");
								if(lastComma==elementAddress.length()-1)
									elementAddress = elementAddress.substring(0, lastComma);
							}

							if(elementCityAddress!=null && elementCityAddress.trim().length()>0)
								elementAddress += ", " + elementCityAddress ;
						}

						String homeAllAddress = ls_DefaultHomeLocation.getTitle();
						if(ls_DefaultHomeLocation.getStreet() != null)
							homeAllAddress = ls_DefaultHomeLocation.getStreet() + ", "+ homeAllAddress;
						try {
							// URLEncoder writes spaces as '+', which are turned into %20 for the
							// maps URL, e.g. "12 Main St" becomes "12%20Main%20St". If encoding
							// throws, the unencoded text is used.
							homeAllAddress = URLEncoder.encode(homeAllAddress, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
							elementAddress = URLEncoder.encode(elementAddress, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						} catch (Exception e) {
						}

						String webUrl = String.format(Locale.getDefault(),"http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d",homeAllAddress ,elementAddress);
						if (Build.VERSION.SDK_INT >= 11) {
							// From SDK 11 the start point carries the home coordinates after '@'.
							// The destination gets coordinates only when both of the element's lat
							// and lng are not NaN.
							webUrl = String.format(Locale.US,"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d", homeAllAddress,ls_DefaultHomeLocation.getLat(),ls_DefaultHomeLocation.getLng(), elementAddress);
							if (!Double.isNaN(cImprintElement.getLat()) && !Double.isNaN( cImprintElement.getLng()))
								webUrl = String.format(Locale.US,"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d", homeAllAddress,ls_DefaultHomeLocation.getLat(),ls_DefaultHomeLocation.getLng(), elementAddress, cImprintElement.getLat(), cImprintElement.getLng());
						}
						// When directions are shown inside the app, the URL opens in the app's web
						// view activity; otherwise it opens in the Google Maps app, and if that
						// cannot start, an alert is shown.
						if(MainWithPagers.mShowGoogleDirectionInside){
							ImprintAccessory bImprintAccessory = new ImprintAccessory("Online","Driving Directions", 0, "profile_web", "profile_option_bg", webUrl);

							Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
							Bundle bbi = bImprintAccessory.toBundle();
							bbi.putInt("PageSearchType", mPageSearchOptionType);
							bbi.putStringArrayList("WebFileURLList", null);

							intent.putExtras(bbi);
							startActivity(intent);
						}else{
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
								intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace(); 
								if(!isFinishing()){
									AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();                                                         
									TextView messageTextView = (TextView)alertDialog.findViewById(android.R.id.message);
									if(messageTextView!=null){
										messageTextView.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageTextView.getLayoutParams();
										params.topMargin = (int)(10.0f * MyGlobalApp.mScreenDensity );
										messageTextView.setLayoutParams(params);
									}
									// The title view is found by its framework id name. It may not
									// exist, hence the null check.
									int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView dividerView =(TextView)alertDialog.findViewById(dividerId);
									if(dividerView!=null)
										dividerView.setGravity(Gravity.CENTER);
								}

							}
						}

					}
				});
			} else
				drivingLayout.setVisibility(View.GONE);
			//End Driving Direction******************

			//Phone Call===========================
			final int phoneImageButtonID =	IP_Methods.getResId(ImprintProfileActivity.this,"drawable","phone_android_shadow");			
			boolean includeProfilePhoneButton = true;
			try{
				// The flag is looked up by name. If the resource is missing, the exception leaves
				// the phone button enabled.
				includeProfilePhoneButton =	getResources().getBoolean(IP_Methods.getResId(ImprintProfileActivity.this,"bool","includeProfilePhoneButton"));
			}catch(Exception ex){
				includeProfilePhoneButton = true;
			}

			RelativeLayout phonecallLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_call_layout);
			if(phonecallLayout!=null){
				//Phone Call=================================
				String elementPhoneNumber = "";
				// The call button is offered only when the flag is on, the drawable was found (id
				// above 0) and the element has phone numbers.
				if(includeProfilePhoneButton && phonecallLayout!=null && phoneImageButtonID >0 && phoneNumberList!=null && phoneNumberList.size()>0){
					// Replace the phone button
					try {
						((ImageView)v.findViewById(R.id.imprint_element_call_phone)).setImageResource(phoneImageButtonID);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					catch(OutOfMemoryError e1){System.gc();}

					int p=0;
					//getting phone number
					for(p=0; p<phoneNumberList.size(); p++){
						// Unlike the row text above, this removes only "Mobile:" and "Mobile ".
						// The loop keeps the first number that does not start with "Fax"; if every
						// number is a fax the result is empty and the call button is hidden.
						elementPhoneNumber = phoneNumberList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
						if(!elementPhoneNumber.startsWith("Fax"))
							break;
						else
							elementPhoneNumber="";
					}

				}

				if(elementPhoneNumber.length() > 0){
					phonecallLayout.setVisibility(View.VISIBLE);
					phonecallLayout.setOnTouchListener(ImprintProfileActivity.this);
					phonecallLayout.setTag("p"+position);
					// Same clean-up as the row text, so both places dial the same characters.
					final String fPhoneNumber = elementPhoneNumber.replaceAll("[^+0-9A-Za-z()]", " ").trim();
					phonecallLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if(mEnableGoogleAnalytics){
									mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button")
									.setAction("click")
									.setLabel("Phone Call")
									.build());
								}

								if(mCountryIncluded!=null && mCountryIncluded.equalsIgnoreCase("US")) {
									// prepend the country code to 10-digit numbers
									String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
									if(encodedPhoneNumber.length() == 10)
										encodedPhoneNumber = String.format(Locale.getDefault(),"1%s",encodedPhoneNumber);
									startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
								}
								else
									startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
							} catch (Exception e) {
							}

						}
					});

				}
				else
					phonecallLayout.setVisibility(View.GONE);

			} //end if null				
			return v;
		}
}

    // Shows the first iShowNumbers rate and review entries of an imprint.
    class ImprintRateListAdapter extends

            BaseAdapter {
        private final ImprintRateAndReviewList mItems;
        private final LayoutInflater mInflater;
        private int iShowNumbers = 0;

        /**
         * Depends on the enclosing activity for the inflater, so it can only be built inside
         * ImprintProfileActivity.
         */
        public ImprintRateListAdapter(int showNumbers, ImprintRateAndReviewList items) {
            mItems = items;
            iShowNumbers = showNumbers;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is iShowNumbers whenever a list exists, not the list size, so showNumbers must
         * not exceed the number of entries; getView reads mItems.get(position) for every position
         * below it. A null list gives 0.
         */
        public int getCount() {
            return mItems == null ? 0 : iShowNumbers;
        }

        /**
         * Returns the position, not the rate element.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.imprint_review_view_item, null);
            }

            int currentImprintRateIndex = position;
            ImprintRateElement cImprintRateElement = mItems.get(currentImprintRateIndex);

            TextView rateUserView = (TextView) v.findViewById(R.id.imprint_rate_user);
            rateUserView.setText(cImprintRateElement.getReviewer());

            ImageView imprintElementRateImage = (ImageView) v.findViewById(R.id.imprint_rate_image);
            double rateValue = cImprintRateElement.getRate();
            // Rounds the rate to the nearest half star for the "stars..." drawable name
            String rateString = "0";
            // Whole-star bands are ±0.1 wide and the gaps between them map to the half step below.
            // For example, 3.95 gives "stars4", 3.5 gives "stars3_5", and 0 or any negative value
            // keeps "stars0".
            if (rateValue > 0.0) {
                if (rateValue < 0.9) {
                    rateString = "0_5";
                } else if (rateValue >= 0.9 && rateValue < 1.1) {
                    rateString = "1";
                } else if (rateValue >= 1.1 && rateValue < 1.9) {
                    rateString = "1_5";
                } else if (rateValue >= 1.9 && rateValue < 2.1) {
                    rateString = "2";
                } else if (rateValue >= 2.1 && rateValue < 2.9) {
                    rateString = "2_5";
                } else if (rateValue >= 2.9 && rateValue < 3.1) {
                    rateString = "3";
                } else if (rateValue >= 3.1 && rateValue < 3.9) {
                    rateString = "3_5";
                } else if (rateValue >= 3.9 && rateValue < 4.1) {
                    rateString = "4";
                } else if (rateValue >= 4.1 && rateValue < 4.9) {
                    rateString = "4_5";
                } else if (rateValue >= 4.9) {
                    rateString = "5";
                }
            }
            // Failures here are caught so that the date, subject and review text are still filled
            // in for this row.
            try {
                String resourceName = String.format(Locale.getDefault(), "stars%s", rateString);
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                imprintElementRateImage.setImageResource(resID);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            TextView rateDateView = (TextView) v.findViewById(R.id.imprint_rate_date);
            rateDateView.setText(cImprintRateElement.getSubmitDate());

            TextView rateSubjectView = (TextView) v.findViewById(R.id.imprint_rate_subject);
            rateSubjectView.setText(cImprintRateElement.getSummary());

            TextView rateReviewView = (TextView) v.findViewById(R.id.imprint_rate_review);
            rateReviewView.setText(cImprintRateElement.getText());

            return v;
        }
}

    class ImprintRecommendedListAdapter extends BaseAdapter {

        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;

        public ImprintRecommendedListAdapter(ArrayList<Imprint> items) {
            mItems = items;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list shows no rows; otherwise every entry is counted.
         */
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){

			View v = convertView;
			IP_Classes.ViewRecommListHolder holder;

			// Rows are recycled, so every field below is set on both branches of each check.
			// Skipping a reset would leave a value from an earlier listing on the row.
			if (v == null) {
				if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
					v = mInflater.inflate(R.layout.imprint_list_row_l, null);
				} else {
					v = mInflater.inflate(R.layout.imprint_list_row, null);
				}
				holder = new IP_Classes.ViewRecommListHolder();
				holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
				holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
				holder.titleViewContainer = (RelativeLayout) v.findViewById(R.id.imprint_title_container);
				holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);
				holder.imprintListSloganView = (TextView) v.findViewById(R.id.imprint_list_slogan);
				holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
				holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
				holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
				holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
				holder.ImprintAnnotationContainer = (LinearLayout) v.findViewById(R.id.imprint_annotation_container);
				holder.imprintAnnotationView = (ImageView) v.findViewById(R.id.imprint_annotation_image_button);
				holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);
				holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
				holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
				holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
				holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
				holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
				holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
				holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
				holder.myspaceView = (ImageView) v.findViewById(R.id.imprint_myspace);

				holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
				holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);

				// The holder is stored under its own tag key because the row's R.id.tag_touch tag
				// is used for the position string set later.
				v.setTag(R.id.tag_recommend, holder);
			} else {
				holder = (IP_Classes.ViewRecommListHolder) v.getTag(R.id.tag_recommend);
			}


			// Positions outside the list leave the inflated or recycled row unbound and return it
			// as is.
			if (position >= 0 && position < mItems.size()) {
				Imprint cImprint = mItems.get(position);


				// Display metrics supply the density used to convert every dp size below into
				// pixels.
				DisplayMetrics dm = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(dm);


				String imprintImageLogo = cImprint.getImageLogo();
				ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
				// The logo is collapsed by default. It is only sized to 48dp after loadBitmap
				// returns without throwing, so a failed or out-of-memory load leaves no gap.
				logoPa.width = 0;
				logoPa.height = 0;

				if (MainWithPagers.mShowIconInList) {
					if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
						try {
							// The requested bitmap size is 160x60dp, which is 320x120px at density
							// 2.0. The default placeholder is decoded on every call.
							BitmapManager.INSTANCE.loadBitmap(imprintImageLogo, holder.iconView, (int) (160 * dm.density), (int) (60 * dm.density), false, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
							holder.iconView.setTag(R.id.tag_touch, imprintImageLogo);
							logoPa.width = (int) (48 * dm.density);
							logoPa.height = (int) (48 * dm.density);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				}

				holder.iconView.setLayoutParams(logoPa);

				// The premium level is clamped to 3, so the drawable name is premium_bg1,
				// premium_bg2 or premium_bg3. Levels of zero or below, including negative ones,
				// get a plain white background instead.
				int imprintLevel = cImprint.getPremiumLevel();
				if (imprintLevel > 2) {
					imprintLevel = 3;
				}


				try {
					if (imprintLevel > 0) {

						String resourceBackImageID = String.format(Locale.getDefault(),
								"premium_bg%d",
								imprintLevel);

						// getIdentifier returns 0 when the name is not found, and a background
						// resource of 0 clears the background.
						int backResourceID = getResources().getIdentifier(resourceBackImageID, 
								"drawable", ImprintProfileActivity.this.getPackageName());

						v.setBackgroundResource(backResourceID);

					} else {
						v.setBackgroundResource(0);
						v.setBackgroundColor(Color.WHITE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}



				String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);


				// Title colours depend on premium level only for this publisher id or package.
				// Other builds keep the layout's own colours.
				if (16 == MainWithPagers.PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
					if (2 == imprintLevel) {
						holder.titleViewContainer.setBackgroundColor(Color.parseColor("#007733"));
						holder.titleView.setTextColor(Color.WHITE);
					} else if (3 == imprintLevel) {
						holder.titleViewContainer.setBackgroundColor(Color.BLACK);
						holder.titleView.setTextColor(Color.WHITE);
					} else {
						holder.titleViewContainer.setBackgroundColor(0);
						holder.titleView.setTextColor(Color.parseColor("#333333"));
					}
				}

				ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

				// This paint mirrors the title's 14dp bold style so the measured width matches the
				// drawn text.
				Paint titlePaint = new Paint(); 
				titlePaint.setTextSize(14 * dm.density);
				titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);  
				titlePaint.setARGB(255, 51, 51, 51);  
				titlePaint.setAntiAlias(true);
				titlePaint.setFakeBoldText(true);

				float titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());

				// Long titles are capped at 264dp, which is 528px at density 2.0, so they wrap.
				// Shorter titles wrap their content.
				if (titleWidth > 264 * dm.density) {
					titlePa.width = (int) (264 * dm.density);
				} else {
					titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				holder.titleView.setLayoutParams(titlePa);

				if (cImprint.is_verified()) {
					holder.verifiedView.setVisibility(View.VISIBLE);
					if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")){
						// This click handler is attached only for one package name. It opens a
						// fixed page in the in-app web view.
						holder.verifiedView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								try {
									// Analytics events are sent only when tracking is enabled.
									if (mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Verified Check Mark")
												.build());
									}

									String verifiedURL = "http://search.pagesjaunes.ht/sys/images/1016/verified.htm";


									ImprintAccessory accessory = new ImprintAccessory("Online", "Verified Listings",
											0, "profile_web", "profile_option_bg", verifiedURL);
									Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
									Bundle webBundle = accessory.toBundle();
									webBundle.putInt("PageSearchType", mPageSearchOptionType);

									// The URL list is put in the bundle explicitly as null.
									webBundle.putStringArrayList("WebFileURLList", null);

									intent.putExtras(webBundle);

									startActivity(intent);

								} catch (Exception e) {
								}
							}
						});
					}
				} else {
					holder.verifiedView.setVisibility(View.GONE);
				}


				String listSlogan = cImprint.getListingSlogan();
				ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView.getLayoutParams();
				if (listSlogan != null && listSlogan.length() > 0) {

					holder.imprintListSloganView.setText(listSlogan);
					if (MainWithPagers.mShowIconInList) {
						if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
							// The text column narrows from 258dp to 210dp only when a logo is
							// shown, leaving room for the 48dp icon.
							listSloganPa.width = (int) (210 * dm.density); 
						} else {
							listSloganPa.width = (int) (258 * dm.density);
						}
					} else {
						listSloganPa.width = (int) (258 * dm.density);
					}
					listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					listSloganPa.height = 0;
					listSloganPa.width = 0;
				}
				holder.imprintListSloganView.setLayoutParams(listSloganPa);



				String streetAddress = cImprint.getStreet();
				ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();			
				if (streetAddress != null && streetAddress.length() > 0) {
					//set street
					holder.imprintStreetView.setText(streetAddress);

					if (MainWithPagers.mShowIconInList) {
						if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
							streetPa.width = (int) (210 * dm.density);
						} else {
							streetPa.width = (int) (258 * dm.density); 
						}
					} else {
						streetPa.width = (int) (258 * dm.density); 
					}
					streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				} else {
					streetPa.height = 0;
					streetPa.width = 0;
				}
				holder.imprintStreetView.setLayoutParams(streetPa);

				//set city
				String cityAddress = cImprint.getCityStateZip();
				ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
				if (cityAddress != null && cityAddress.length() > 0) {
					holder.imprintCityView.setText(cityAddress);
					cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					cityPa.height = 0;
				}
				holder.imprintCityView.setLayoutParams(cityPa);



				final String phoneNumber = cImprint.getPhone();
				holder.imprintPhoneButton.setOnTouchListener(ImprintProfileActivity.this);
				// The same "q" + position tag is set on the whole row below. The activity's touch
				// listener receives both views.
				holder.imprintPhoneButton.setTag(R.id.tag_touch, "q"+position);
				ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
				if (phoneNumber != null && phoneNumber.length() > 0) {
					holder.imprintPhoneButton.setText(phoneNumber);
					// A number starting with "Fax:" is shown in plain black text and gets no click
					// listener. Only other numbers are made dialable.
					if (phoneNumber.startsWith("Fax:")) {
						holder.imprintPhoneButton.setTextColor(Color.BLACK);
						holder.imprintPhoneButton.setTypeface(null,Typeface.NORMAL);
					} else {
						holder.imprintPhoneButton.setTextColor(Color.BLUE);
						holder.imprintPhoneButton.setTypeface(null,Typeface.BOLD);


						//make it clickable
						holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									if (mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Phone Number")
												.build());
									}

									// The number to dial is built by removing the word "Mobile"
									// and then every character that is not a letter or digit.
									// Letters are kept. For a US listing, a 10-digit result gets a
									// leading 1, so "(555) 123-4567" becomes "15551234567".
									String encodedPhoneNumber = phoneNumber.replace("Mobile", "");
									encodedPhoneNumber = encodedPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");

									if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")) {

										if (encodedPhoneNumber.length() == 10) {
											encodedPhoneNumber = String.format(Locale.getDefault(),
													"1%s",
													encodedPhoneNumber);
										} 
										startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
									} else {
										startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
									}
								} catch (Exception e) {
								}
							}
						});  				
					}

					phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					phonePa.height = 0;
				}
				holder.imprintPhoneButton.setLayoutParams(phonePa);



				// An element counts as an address if it has a street, a city line or a geo index
				// of 0 or more. The "more" label appears only when two or more elements count.
				int addressNumber = 0;
				for (int i = 0; i < cImprint.getElementList().size(); i++) {				
					ImprintElement localElement = cImprint.getElementList().get(i);

					if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
							|| (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0)
							|| localElement.getGeoLocationIndex() > -1 ) {
						addressNumber++;
					}
				}
				ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();		
				if (addressNumber > 1) {
					morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					morePa.height = 0;
				}
				holder.imprintMoreView.setLayoutParams(morePa);	



				// The annotation image is always collapsed in this list.
				ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView.getLayoutParams();
				annotationPa.width = 0;
				holder.imprintAnnotationView.setLayoutParams(annotationPa);



				double imprintDistance = cImprint.getDistance();
				// 8046.72 km equals 5000 mi, so both units share one cutoff. A distance of exactly
				// 0 is not in range and shows the cutoff text. Only a negative distance shows an
				// empty label.
				String distanceDisplay = "5000+ mi";

				if (MainWithPagers.mLengthUnit.equalsIgnoreCase("KM")) {
					distanceDisplay = "8046+ km";
					if (imprintDistance > 0 && imprintDistance < 8046.72) {

						// 0.005 is added before formatting to one decimal, so 3.26 becomes 3.265
						// and prints as "3.3".
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f km",
								imprintDistance + 0.005);
					}
				} else {
					distanceDisplay = "5000+ mi";
					if (imprintDistance > 0 && imprintDistance < 5000) {
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f mi",
								imprintDistance + 0.005);

					}
				}

				if (imprintDistance < 0) {
					holder.imprintDistanceView.setText("");
				} else {
					holder.imprintDistanceView.setText(distanceDisplay);
					holder.imprintDistanceView.setTextAppearance(ImprintProfileActivity.this, R.style.Text12Appearance);
				}



				ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();
				double avarageValue = cImprint.getAverageRating();
				String avarageString = "0";

				// Ratings are mapped to half-star drawable names. Values within 0.1 of a whole
				// number round to it, for example 2.95 gives "3" and 3.5 gives "3_5". A rating of
				// zero or less collapses the view but still loads "stars0".
				if (avarageValue <= 0) {
					reviewPa.height = 0;
					reviewPa.width = 0;
				} else {
					reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					reviewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					if (avarageValue < 0.9) {
						avarageString = "0_5";
					} else if (avarageValue >= 0.9 && avarageValue < 1.1) {
						avarageString = "1";
					} else if (avarageValue >= 1.1 && avarageValue < 1.9) {
						avarageString = "1_5";
					} else if (avarageValue >= 1.9 && avarageValue < 2.1) {
						avarageString = "2";
					} else if (avarageValue >= 2.1 && avarageValue < 2.9) {
						avarageString = "2_5";
					} else if (avarageValue >= 2.9 && avarageValue < 3.1) {
						avarageString = "3";
					} else if (avarageValue >= 3.1 && avarageValue < 3.9) {
						avarageString = "3_5";
					} else if (avarageValue >= 3.9 && avarageValue < 4.1) {
						avarageString = "4";
					} else if (avarageValue >= 4.1 && avarageValue < 4.9) {
						avarageString = "4_5";
					} else if (avarageValue >= 4.9) {
						avarageString = "5";
					}
				}
				try {
					String resourceName = String.format(Locale.getDefault(),
							"stars%s", avarageString);

					int resID = getResources().getIdentifier(resourceName, "drawable", ImprintProfileActivity.this.getPackageName());
					holder.rateView.setImageResource(resID);

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				holder.rateView.setLayoutParams(reviewPa);




				ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
				ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
				ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
				ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
				ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
				ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();

				if (cImprint.isWebsite()) {
					globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					globePa.height = 0;
					globePa.width = 0;
				}

				if (cImprint.getCouponImageList() != null && cImprint.getCouponImageList().size() > 0) {
					couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					couponPa.height = 0;
					couponPa.width = 0;
				}

				ArrayList<String> imprintMenuList = cImprint.getMenuList();
				if (imprintMenuList != null && imprintMenuList.size() > 0) {
					menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					menuPa.height = 0;
					menuPa.width = 0;
				}

				String imprintVideo = cImprint.getVideoUrl();
				if (imprintVideo != null && imprintVideo.length() > 0) {
					videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					videoPa.height = 0;
					videoPa.width = 0;
				}

				ArrayList<String> adImageList = cImprint.getADImageList();
				if (adImageList != null && adImageList.size() != 0) {
					adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					adPa.height = 0;
					adPa.width = 0;
				}

				String emailAddress = cImprint.getEmailAddress();
				if (emailAddress != null && emailAddress.length() != 0) {
					emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					emailPa.height = 0;
					emailPa.width = 0;
				}

				holder.globeView.setLayoutParams(globePa);
				holder.couponView.setLayoutParams(couponPa);
				holder.menuView.setLayoutParams(menuPa);
				holder.videoView.setLayoutParams(videoPa);
				holder.adView.setLayoutParams(adPa);
				holder.emailView.setLayoutParams(emailPa);


				ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
				ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
				ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
				ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();
				ViewGroup.LayoutParams myspacePa = holder.myspaceView.getLayoutParams();

				// All social icons start collapsed, so a recycled row shows only the networks
				// found in this listing.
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


				ArrayList<String> myProfileList = cImprint.getProfileList();

				if (myProfileList != null && myProfileList.size() > 0) {
					for (int i = 0; i < myProfileList.size(); i++) {

						String profileEntry = myProfileList.get(i);
						// Profile entries look like "Key: a; b;". Entries without a colon are
						// skipped. The trailing ';' is dropped and inner ';' become " | ". So
						// "facebook.com/x; twitter.com/y;" becomes "facebook.com/x |
						// twitter.com/y", which is split into two links.
						int colonIndex = profileEntry.indexOf(":");
						if (colonIndex >= 0) {
							String profileElementKey = profileEntry.substring(0, colonIndex).trim();
							String profileElementValue = profileEntry.substring(colonIndex + 1).trim();
							if (profileElementValue.endsWith(";")) {
								profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
							}

							profileElementValue = profileElementValue.replaceAll(";", " | ");

							if (profileElementValue != null && profileElementValue.length() > 0) {
								// Only the entry whose key matches the SocialMediaSites string,
								// ignoring case, drives the icons.
								if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {

									String[] socialMediaLinks = profileElementValue.split("[|\n]");
									// Icons are 24dp square, which is 48px at density 2.0.
									int itemPointSize = 24;


									for (int j = 0; j < socialMediaLinks.length; j++) {
										String networkLinkURL = socialMediaLinks[j].replaceAll("&nbsp;", " ").trim();

										if (networkLinkURL != null && networkLinkURL.length() > 0) {
											// The matches are case-sensitive substring tests. Any
											// non-empty link that is not facebook, twitter,
											// linkedin or instagram turns on the myspace icon.
											if (networkLinkURL.contains("facebook")) {
												facebookPa.height = (int) (itemPointSize * dm.density);
												facebookPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("twitter")) {
												twitterPa.height = (int) (itemPointSize * dm.density);
												twitterPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("linkedin")) {
												linkedinPa.height = (int) (itemPointSize * dm.density);
												linkedinPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("instagram")) {
												instagramPa.height = (int) (itemPointSize * dm.density);
												instagramPa.width = (int) (itemPointSize * dm.density);
											} else {
												myspacePa.height = (int) (itemPointSize * dm.density);
												myspacePa.width = (int) (itemPointSize * dm.density);
											}

										}

									}

								}
							}
						}

					}
				}
				holder.facebookView.setLayoutParams(facebookPa);
				holder.twitterView.setLayoutParams(twitterPa);
				holder.linkedView.setLayoutParams(linkedinPa);
				holder.myspaceView.setLayoutParams(myspacePa);
				holder.instagramView.setLayoutParams(instagramPa);


				ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
				String decalsUrl = cImprint.getMMPDecals();
				if (decalsUrl != null && decalsUrl.length() > 0) {
					decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					decalPa.height = 0;
					decalPa.width = 0;
				}
				holder.decalView.setLayoutParams(decalPa);


				String imprintDescription = cImprint.getDescription();
				ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
				if (MainWithPagers.mIncludeFirstLineDescriptionInList) {
					// The first-line description appears only when the global flag is on, the
					// listing is premium, and the description is non-empty.
					if (imprintLevel > 0) {
						if (imprintDescription != null && imprintDescription.length() > 0) {
							holder.firstLineDescription.setText(Html.fromHtml(imprintDescription));
							descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else {
							descPa.height = 0;
						}
					} else {
						descPa.height = 0;
					}
				} else {
					descPa.height = 0;
				}
				holder.firstLineDescription.setLayoutParams(descPa);

				v.setOnTouchListener(ImprintProfileActivity.this);
				v.setTag(R.id.tag_touch, "q"+position);

				// The row position is captured here, and the click handler looks up the item again
				// from mItems when the row is clicked.
				final int finalposition = position;

				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mEnableGoogleAnalytics) {
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("AdapterViews Category")
									.setAction("Item Click")
									.setLabel("Recommend List")
									.build());
						}
						Imprint bImprint = mItems.get(finalposition);
						Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailTabActivity.class);
						Bundle b = bImprint.toBundle();
						// The detail screen reads the locations, keyword and mode under keys
						// prefixed with PROJECT_TAG, so the prefix must match on both sides.
						b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);			
						b.putString(PROJECT_TAG + "_SearchKeyword", mSearchKeyword);
						b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bImprint.getName()));
						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putBoolean(PROJECT_TAG + "_CurrentMode", mIsCurrentMode);
						b.putBoolean("has_city_white", mHasHomeCityWhite);

						intent.putExtras(b);
						startActivity(intent);

					}
				});

				// The same publisher or package check also removes the 5dp left padding used
				// elsewhere.
				if (16 == MainWithPagers.PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
					v.setPadding(0, 0, 0, 0);
				} else {
					v.setPadding((int) (5 * dm.density), 0, 0, 0);
				}
			}

			return v;


		}
}
}
