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
	ArrayList<Imprint> mImprintRecommendedList = null;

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
	private ArrayList<ImprintAccessory> mAccessoryList;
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
        	Intent i = new Intent( ImprintProfileActivity.this, ImprintImageViewActivity.class);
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
	            			String tempAdImageUrl = URLDecoder.decode((String) myImprint.getADImageList().get( ii), MainWithPagers.mEncodeCharsetName);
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

}
