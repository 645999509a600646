/*
 * Shows one business listing's profile page inside a map activity. The listing arrives as intent
 * extras, a background thread merges more listing pages and reviews into it, and the main thread
 * then builds the profile views from the merged data. onCreate reads configuration and extras,
 * wires the header, review form and map, and starts the load; the load thread calls
 * getResponseCategoryListData, then createAccesoryList, and posts
 * mImprintCategoryListFinishUpdateResults, which runs initImprintDetail. myImprint,
 * mAccessoryList, mImprintAccessory, mImprintElement and currentImprintElementIndex are shared by
 * the load thread, click handlers, the location-row adapter and the map overlay. Row actions add a
 * device contact or share the listing with downloaded ad images; when a runtime permission is
 * needed, onRequestPermissionsResult resumes the pending action.
 */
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
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.BaseAdapter;
import java.util.HashMap;
import java.util.Map;
import android.widget.FrameLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import com.google.android.maps.Projection;


/**
 * The activity is its own gesture listener and view touch listener, so a swipe on the bare window
 * (onTouchEvent) and a swipe that starts on any view registered with setOnTouchListener(this) both
 * reach the same mGestureDetector and the same onFling logic.
 */
public class ImprintDetailTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{

	/**
	 * The listing shown on this page, rebuilt from the launching intent's extras in onCreate.
	 * getResponseCategoryListData later adds categories, ad and coupon images, description and
	 * profile level to it on the load thread, before initImprintDetail reads it on the main
	 * thread.
	 */
	private Imprint myImprint;
	private ImageView mImprintLogoImage;
	private TextView mImprintTitle;
	/**
	 * Folder on external storage where shared ad images are expected, built in onCreate as the
	 * storage root plus the lowercased PROJECT_TAG plus "/download"; both the share task and the
	 * download threads use it.
	 */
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
	
	/**
	 * Created in onCreate on the main thread, so every Runnable that a background thread posts
	 * through it (UI build, review result, share) runs on the main thread and may touch views.
	 */
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	/**
	 * Starts empty and is replaced by the load thread with createAccesoryList's result. Click
	 * handlers search it by title; while it is still empty, or when no title matches, they end up
	 * with the last entry or a blank ImprintAccessory.
	 */
	private ArrayList<ImprintAccessory> mAccessoryList = new ArrayList<ImprintAccessory>();
	/**
	 * True only when a tracking id resource exists and passes the check in onCreate; every
	 * mTracker call is guarded by it because mTracker stays null otherwise.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker    = null;
	/**
	 * Read from the "PageSearchType" extra. A non-zero value, together with mHasWhiteButtonSet,
	 * picks the white header backgrounds, and the value is passed on to every website view this
	 * page opens.
	 */
	int mPageSearchOptionType = 0;	
	boolean mHasHomeCityWhite = true;
	String SearchServerURL;
	private String ReviewServerURL;
	/**
	 * Whitespace-stripped project tag; it prefixes the location and keyword extras keys and names
	 * the storage folder.
	 */
	private String PROJECT_TAG;
	/**
	 * Integer resource sent with every review request; some handlers compare it against fixed
	 * values to switch behaviour.
	 */
	private int PUB_ID;
	
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	int headerDrawableTopID;
	
	private TextView detailTextView;
	private RelativeLayout detailHeaderView;
	private GeoLocation ls_DefaultHomeLocation;
	private String mSearchKeyword;
	/**
	 * Stays null until one of the review fetches succeeds; initImprintDetail builds a review
	 * section only when it is non-null.
	 */
	private ImprintRateAndReview myImprintRate = null;
	private boolean mIsCurrentMode = false;
	private boolean mShowFooterOnProfile = false;
	/**
	 * Number of location rows the element adapter renders: 1 when collapsed, the full element
	 * count when expanded. initImprintDetail starts it expanded.
	 */
	private int mShowListNumber = 1;
	
	private GeoLocation ls_SearchLocation;
	private GeoLocation ls_SearchHomeLocation;
	private Button mImprintEmailButton;
	private Button mImprintWebUrlButton;
	/**
	 * Set by onTouch from the "p<index>" tag of the touched view and reset to 0 on every touch
	 * event.
	 */
	int mFlingElementListIndex = 0;
	/**
	 * Index into myImprint's element list of the selected location. onCreate centres the map on
	 * it, the overlay highlights its marker, and a tap on empty map sets it to -1.
	 */
	int currentImprintElementIndex = 0;
	/**
	 * Map span in microdegrees (degrees times one million) handed to zoomToSpan; 10000 here means
	 * 0.01 degrees of latitude and of longitude.
	 */
	private int mLatitudeSpanE6 = MAPVIEW_LATITUDE_SPAN;
	private int mLongitudeSpanE6 = MAPVIEW_LONGITUDE_SPAN;
	ImageView mImprintRateImage;
	TextView mImprintRateText;
	/**
	 * Page number currently in the search URL; getResponseCategoryListData swaps "&p=N" for
	 * "&p=N+1" when it follows to the next page.
	 */
	int loadingCategoryPageNumber = 0;
  
	ImageView mImprintVerifiedImage;
	private RelativeLayout mMultipleLocationLayout;
	private TextView mMultipleLocationText;
	private RelativeLayout mShowAllLayout;
	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;
	private boolean mShowRateReviews = false;
	private boolean mGetReviewFromCMS = false;
	/**
	 * The accessory last opened from a menu, swipe or button, or picked for sharing; the share
	 * task and the storage permission callback read its downloaded bitmap and physical path.
	 */
	private ImprintAccessory mImprintAccessory = null;
	/**
	 * The location whose share row was tapped; mSendingEmailUpdateTask builds the share subject
	 * and text from it, so it has to be set before that task is posted.
	 */
	private ImprintElement mImprintElement = null;
	
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	boolean mShowGoogleDirectionInside = false;
	boolean mShowDrivingCarInListView = false;
	
	/**
	 * Charset used for URL encoding and decoding and for reading server responses; onCreate
	 * replaces the default with the "encodeCharsetName" resource when that exists.
	 */
	private String mEncodeCharsetName = "Latin-1";
	
	boolean mShowImageMenuDescription = false;
	/**
	 * MIME type put on share intents that carry attachments; a share without files uses
	 * "text/plain" instead. onCreate loads it from a resource.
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
	
	/**
	 * Default map span used for both axes; 10000 microdegrees equals 0.01 degrees.
	 */
	private static final int MAPVIEW_LATITUDE_SPAN = 10000;
    private static final int MAPVIEW_LONGITUDE_SPAN = 10000;
    RelativeLayout mImprintRateLayout;
    String mLoadingImprintCategoryUrl;
    /**
     * The location waiting for the contacts permission result; onRequestPermissionsResult passes
     * it to createContactEntry once both contact permissions are granted.
     */
    ImprintElement mTempImprintElement;
    /**
     * Single detector fed by onTouchEvent and onTouch; its listener is this activity, so every
     * fling ends up in onFling.
     */
    private GestureDetector mGestureDetector;
    private MapView imprintElementMapView;
    /**
     * Opens the website view for mImprintAccessory and then hides the spinner. It starts an
     * activity and changes a view, so it has to run on the main thread, and mImprintAccessory must
     * be non-null when it runs.
     */
    private Runnable mBitmapUpdateTask = new Runnable() {   
    	public void run() {    
    		//call imageview page...
    	    Intent intent = new Intent(ImprintDetailTabActivity.this,  ImprintWebsiteViewActivity.class);
    	    // IsFromMapListView is forced to false on top of whatever the accessory bundle holds,
    	    // so the website view treats this launch as coming from the profile page.
    	    Bundle b = mImprintAccessory.toBundle();
    		b.putBoolean("IsFromMapListView", false);
    		intent.putExtras(b);
	        startActivity(intent);
	        mProgressbar.setVisibility(View.GONE); 
        }
    };
	
    /**
     * Builds the share text and the list of image files for the selected location, then opens a
     * chooser. The storage permission handler and the share row post it after the ad images have
     * been downloaded, or straight away when no download is needed.
     */
    private Runnable mSendingEmailUpdateTask = new Runnable() {   
		public void run() {    
			
			// Local paths of the ad image files to attach; it stays empty when the listing has no
			// ad images or when building the paths fails.
			ArrayList<String> physicalFilePaths = new ArrayList<String>();

			// An exception while building paths is swallowed, so sharing still goes ahead with
			// whatever paths were collected, possibly none.
			try
			{
			if (myImprint.getADImageList() != null)
			{	
				// Exactly two ad images were combined into one file by the download step, which
				// stored that file's path on the accessory, so only that one path is attached. For
				// any other count each URL is decoded and its last path segment is looked up in
				// mFilePhysicalDir: a URL ending "/sys/ad%20one.png" decodes to ".../sys/ad
				// one.png", giving mFilePhysicalDir + "/ad one.png".
				if (myImprint.getADImageList().size() == 2)
					physicalFilePaths.add(mImprintAccessory.getPhysicalPath());
				else
				{	for (int i = 0; i < myImprint.getADImageList().size(); i++) 
					{ 
						String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i) , mEncodeCharsetName); 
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
		    
			// Address line: street and city/state/zip joined with ", " when both are present, for
			// example "12 Main St" and "Springfield IL" give "12 Main St, Springfield IL"; an
			// empty street leaves just the city part, and a fully empty result adds no line.
			String strStreetAndCity = mImprintElement.getStreet();
			if (strStreetAndCity == null) strStreetAndCity = "";
			strStreetAndCity = strStreetAndCity.trim();
			String strCity = mImprintElement.getCityStateZip();
			if (strCity == null) strCity = "";
			if (strStreetAndCity.length() == 0)
				strStreetAndCity = strCity;
			else if (strCity.trim().length() > 0)
				strStreetAndCity = strStreetAndCity + ", " + strCity;
		    
		    if (strStreetAndCity.trim().length() > 0 ) 
					emailTxt = emailTxt + "\n" + strStreetAndCity;

			// Each stored phone string, prefixes such as "Fax:" included, goes on its own line
			// under the address.
			ArrayList<String> strNumbers = mImprintElement.getPhoneList();
			if (strNumbers != null) 
			{
				for (int i=0; i<strNumbers.size(); i++)
				{
					emailTxt = emailTxt + "\n" + strNumbers.get(i);    					            	
			    }
			};
			
			// Email and website are listing-wide, taken from myImprint, while name, address and
			// phones come from the selected location; two newlines then separate the contact block
			// from what follows.
			if (myImprint.getEmailAddress() != null) emailTxt = emailTxt + "\n" + myImprint.getEmailAddress() ;
			emailTxt = emailTxt + "\n\n"  ;   
        	
		    if (myImprint.isWebsite()) emailTxt += "\n" + myImprint.getWebSiteUrl() + "\n\n"  ;   
			
			// A resource suffix closes the text, followed by two more newlines.
			emailTxt += getApplicationContext().getString(R.string.shareDefaultContentSuffix) + "\n\n";
		    
			Intent emailIntent ;
			// More than one file needs ACTION_SEND_MULTIPLE with an EXTRA_STREAM list; one or no
			// files use ACTION_SEND.
			if (physicalFilePaths.size() > 1)
		    	emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		    else //just 1
		    	emailIntent = new Intent(android.content.Intent.ACTION_SEND);	
			
		    // Empty To and Cc arrays leave the recipient for the user to fill in.
		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL , new String[]{});
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  mImprintElement.getName() + " " + getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));
		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,  emailTxt);
		    // The same text goes into "sms_body" so messaging apps, which read that key, are
		    // prefilled too.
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
				        grantUriPermission(packageName, resourceUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
				    }
				}
				else
				{	
					// Before API 24 a plain file URI is accepted by receiving apps.
					resourceUri = Uri.fromFile(new File(physicalFilePaths.get(0)));
				}	

				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, resourceUri );	   

				// An attachment switches the type from text to mShareMimeType, so only apps that
				// accept that type are offered.
				emailIntent.setType(mShareMimeType);
		    }
		    else if (physicalFilePaths.size() > 1)
		    {
		    	    // Same conversion as the single-file case, once per file, collected into the
		    	    // list that EXTRA_STREAM carries for ACTION_SEND_MULTIPLE.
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
			// One explicit copy of the share intent is built for each activity that can handle the
			// generic one, with its type now set. Each copy repeats every extra and grant because
			// an explicit intent carries nothing over from emailIntent.
			final List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(emailIntent, 0);
			if (!resInfos.isEmpty()){
				for (ResolveInfo resInfo : resInfos){
					String packageName = resInfo.activityInfo.packageName;
					String className = resInfo.activityInfo.name;
					if (className.contains("google.zxing")) continue;

					// The component pins the copy to this one target; the action follows the same
					// one-or-many file rule as the generic intent.
					Intent newIntent = new Intent();
					newIntent.setComponent(new ComponentName(packageName, className));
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

							// The grant is repeated against the explicit copy, which resolves only
							// to its own package.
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

					// Setting the package as well keeps the copy bound to that app.
					newIntent.setPackage(packageName);
					targetShareIntents.add(newIntent);
				}
			}
			// The chooser needs one main intent, so the first target is removed from the list and
			// the rest are offered as EXTRA_INITIAL_INTENTS; removing it keeps it from appearing
			// twice. With targets A, B and C the chooser is built on A and shows B and C beside
			// it.
			if (!targetShareIntents.isEmpty()){
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), ImprintDetailTabActivity.this.getApplicationContext().getString(R.string.ShareBusinessProfile));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}else {
				// When nothing resolves, the generic intent goes to the system chooser unchanged.
				startActivity(Intent.createChooser(emailIntent, getApplicationContext().getString(R.string.ShareBusinessProfile)));
			}

			// Hides the spinner that the share row or the permission handler showed before the
			// download started.
			mProgressbar.setVisibility(View.GONE);

	     }
	};	
	
	/**
	 * Posted by the load thread once myImprint and mAccessoryList are filled; it builds the
	 * profile views and scrolls back to the top, since adding views can leave the scroll position
	 * lower down.
	 */
	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
        public void run() {
        	initImprintDetail();
        	mProfiletScrollView.fullScroll(View.FOCUS_UP);
        }
	};

	/**
	 * Sets up the whole page in a fixed order: window flags, content view, handler, analytics,
	 * resource-driven settings, spinner overlay, gesture detector, extras, header, back and review
	 * buttons, map, and finally the background load. The extras Bundle, the three location extras
	 * and a non-empty element list are all assumed present; a missing one fails here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape runs full screen and drops the header's top drawable; portrait clears full
		// screen and keeps it. onConfigurationChanged repeats the same choice later.
		boolean mIsPortrait = true;

		// Check if the screen is landscape or portrait
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Enable Full-screen on landscape
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsPortrait = false;
		} else {
			// Disable Full-screen on Portrait
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsPortrait = true;
		}
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.imprint_element_tab_list);

		// ------------------------------
		// Handler
		mAppDataHandler = new Handler();

		// ----------------------------------------------------
		// Setup Statistic / Tracking code for Google Play
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		// IP_Methods.getResId returns a value above 0 only when a resource with that name exists;
		// without a tracking id string, analytics stays off.
		if (mga_trackingId > 0) {
			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			// Analytics is switched on only for a non-empty id that differs from the one excluded
			// here; otherwise mTracker stays null and every tracking call is skipped.
			if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}

		// ----------------------------------------------------
		SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
		// Check and Add Http First
		if (!SearchServerURL.startsWith("http://")) {
			if (!SearchServerURL.startsWith("https://")) {
				SearchServerURL = String.format("http://%s", SearchServerURL);
			}
		}
		mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
		// An empty country resource falls back to "US", which the phone handlers use to decide on
		// US dialling.
		if (mCountryIncluded == null || mCountryIncluded.length() == 0) {
			mCountryIncluded = "US";
		}

		mLanguageCode = getApplicationContext().getString(R.string.Language);
		// Feature switches come from boolean resources looked up by name, so each app build can
		// enable them separately.
		mShowImageMenuDescription = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showImageMenuDescription"));
		mShowGoogleDirectionInside = getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGoogleDirectionInside"));
		mShowDrivingCarInListView = getResources().getBoolean(IP_Methods.getResId(this, "bool", "showDrivingCarInListView"));
		
		mShareMimeType = getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));

		// Get Default Character Set to Decode and Encode Response String
		int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
		// Without an "encodeCharsetName" resource the field keeps its default.
		if (charsetNameID > 0) {
			mEncodeCharsetName = getApplicationContext().getString(charsetNameID); // Latin-1, utf-8
		}
		// ----------------------------------------------------

		mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The spinner layout is added on top of the content with MATCH_PARENT size, so when
		// visible it sits over the whole page.
		View localview = mAppInflater.inflate(R.layout.progressbar_spin_center,
				null);
		addContentView(localview, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);

		// The activity passes itself as the listener, so onDown, onFling and the other callbacks
		// below receive the events.
		mGestureDetector = new GestureDetector(this, this);
		// ----------------------------------------------------

		Bundle extras = getIntent().getExtras();
		// The listing is rebuilt from the same extras Bundle that carries the location and keyword
		// entries read below.
		myImprint = Imprint.fromBundle(extras);

		PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG);
		// Whitespace is removed so the tag can serve as a key prefix and folder name: "My Town"
		// becomes "MyTown".
		PROJECT_TAG = PROJECT_TAG.replaceAll("\\s+", ""); // remove whitespace

		PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
		// initImprintDetail later looks up payment method icons in IP_Constants.PAYMENT_METHODS,
		// which is prepared here for this PUB_ID.
		IP_Constants.createPaymentmethods(PUB_ID); // Create Payment Methods
		// For the tag "MyTown" this gives "<external storage>/mytown/download"; the lowercase uses
		// the device's default locale.
		mFilePhysicalDir = Environment.getExternalStorageDirectory() + "/"
				+ PROJECT_TAG.toLowerCase(Locale.getDefault()) + "/download";

		ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);
		// Check and Add Http First
		if (!ReviewServerURL.startsWith("http://")) {
			if (!ReviewServerURL.startsWith("https://")) {
				// Same scheme rule as for SearchServerURL.
				ReviewServerURL = String.format("http://%s", ReviewServerURL);
			}
		}

		// Location extras are keyed by PROJECT_TAG plus a fixed suffix, the same keys this page
		// uses when it starts ProfileMapActivity from the banner.
		ls_DefaultHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG + "_DefaultHomeLocation");
		ls_SearchHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG + "_SearchHomeLocation");
		ls_SearchLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG + "_SearchLocation");
		mSearchKeyword = extras.getString(PROJECT_TAG + "_SearchKeyword");

		mLoadingImprintCategoryUrl = extras.getString("LoadingImprintCategoryList");
		mPageSearchOptionType = extras.getInt("PageSearchType", 0); // get page
																	// search
																	// type

		mIsCurrentMode = extras.getBoolean(PROJECT_TAG + "_CurrentMode", false);
		// Read without a default, so a missing "has_city_white" extra gives false.
		mHasHomeCityWhite = extras.getBoolean("has_city_white");

		// -----------------------------------------------------------
		try {
			// The flags are read one after another inside one try, so the first resource that
			// cannot be read stops the rest, which then keep their field defaults.
			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "isHeaderDrawableLeft"));
			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "hasWhiteButtonSet"));
			headerDrawableTopID = IP_Methods.getResId(this, "drawable",
					"header_logo"); // header_logo
			mShowRateReviews = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "showRateReviews"));
			mGetReviewFromCMS = getResources().getBoolean(IP_Methods.getResId(
					this, "bool", "getReviewFromCMS"));
			mShowFooterOnProfile = getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
		} catch (Exception e) {
		}

		// Profile Detail Layout
		detailHeaderView = (RelativeLayout) findViewById(R.id.detail_imprint_headerview);
		detailTextView = (TextView) findViewById(R.id.detail_textview);
		mProfileLeftHeaderLogo = (ImageView) findViewById(R.id.left_header_logo);
		mProfileFooterView = (RelativeLayout) findViewById(R.id.footer_view);

		// This one location title is shown with its accented spelling; any other title is shown as
		// received.
		mSearchLocationTextView3 = (TextView) findViewById(R.id.search_location);		
		if(ls_SearchLocation.getTitle().equalsIgnoreCase("Hagatna, GU"))
			mSearchLocationTextView3.setText("Hag\u00e5t\u00f1a, GU");
		else
			mSearchLocationTextView3.setText(ls_SearchLocation.getTitle());

		// ------------------------------
		mProfilebackButton = (ImageView) findViewById(R.id.profile_back_button);
		// Sets RESULT_OK only when the page was started for a result, then finishes; the
		// left-to-right swipe and the back key do the same.
		mProfilebackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send Button Tracking
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Back button").build());
				if (getCallingActivity() != null) {
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);
				}
				finish();
			}
		});

		// --------------------- Set Profile Header Background
		// ------------------------
		try {
			// A left-hand logo is shown only when the resource flag asks for it; otherwise the
			// view is removed and its image cleared.
			if (mIsDrawableLeft) {
				mProfileLeftHeaderLogo.setVisibility(View.VISIBLE);
				mProfileLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left")); // header_logo_left
			} else {
				mProfileLeftHeaderLogo.setVisibility(View.GONE);
				mProfileLeftHeaderLogo.setImageResource(0);
			}

			int header_bg = R.drawable.header_bg; // Left

			// White backgrounds are used only for a non-zero search type when the white set
			// exists. In portrait a right-hand logo (mIsDrawableLeft false) picks the portrait
			// variant; landscape always uses the plain or white base background.
			int headerBgIDSelected = R.drawable.header_bg;
			if ((mPageSearchOptionType != 0) && mHasWhiteButtonSet) {
				if (mIsPortrait) {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg_white;
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait_white; // Right
					}
				} else {
					headerBgIDSelected = R.drawable.header_bg_white;
				}
			} else {
				if (mIsPortrait) {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg; // Left
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait; // Right
					}
				} else {
					headerBgIDSelected = R.drawable.header_bg;
				}
			}
			detailHeaderView.setBackgroundResource(headerBgIDSelected);

			// The top drawable is loaded only when the flag is on and a "header_logo" drawable
			// exists; otherwise headerDrawableTop stays null and no icon is drawn.
			if (mIsDrawableTop) { // Set Icon for Horizontal List via Top of TextView
				if (headerDrawableTopID > 0)
					headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
			}
			// Only portrait shows the drawable above the header text; onConfigurationChanged
			// reuses headerDrawableTop when switching back.
			if (mIsPortrait) {
				detailTextView.setCompoundDrawablesWithIntrinsicBounds( null, headerDrawableTop, null, null);
			} else {
				detailTextView.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} catch (OutOfMemoryError err) {
			// Running out of memory while decoding header images is caught and followed by a gc
			// request, so the page continues without those images.
			System.gc();
		}

		mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
		mImprintDescriptionLayout = (LinearLayout) findViewById(R.id.imprint_description_layout);
		mImprintReviewLayout = (LinearLayout) findViewById(R.id.imprint_reviews_layout);
		mImprintReviewListLayout = (LinearLayout) findViewById(R.id.imprint_reviews_List_layout);

		mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);
		mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);
		mImprintTitle = (TextView) findViewById(R.id.imprint_element_title);
		mImprintVerifiedImage = (ImageView) findViewById(R.id.imprint_element_verified_image);
		mImprintSlogan = (TextView) findViewById(R.id.imprint_slogan);

		mImprintWebUrlButton = (Button) findViewById(R.id.imprint_weburl_button);
		mImprintEmailButton = (Button) findViewById(R.id.imprint_email_button);
		mImprintRateLayout = (RelativeLayout) findViewById(R.id.imprint_rate_layout);
		mImprintRateText = (TextView) findViewById(R.id.imprint_rate_textview);
		mImprintRateImage = (ImageView) findViewById(R.id.imprint_rate_image);
		//
		mADLayout = (RelativeLayout) findViewById(R.id.imprint_ad_button_layout);
		mCouponLayout = (RelativeLayout) findViewById(R.id.imprint_coupon_button_layout);
		mEmailLayout = (RelativeLayout) findViewById(R.id.imprint_email_button_layout);
		mMenuLayout = (RelativeLayout) findViewById(R.id.imprint_menu_button_layout);
		mVideoLayout = (RelativeLayout) findViewById(R.id.imprint_video_button_layout);
		mWebLayout = (RelativeLayout) findViewById(R.id.imprint_web_button_layout);
		mDecalsLayout = (RelativeLayout) findViewById(R.id.imprint_decals_layout);

		mFacebookLayout = (RelativeLayout) findViewById(R.id.imprint_facebook_button_layout);
		mTwitterLayout = (RelativeLayout) findViewById(R.id.imprint_twitter_button_layout);
		mLinkedLayout = (RelativeLayout) findViewById(R.id.imprint_linkedin_button_layout);
		mInstagramLayout = (RelativeLayout) findViewById(R.id.imprint_instagram_button_layout);
		mMyspaceLayout = (RelativeLayout) findViewById(R.id.imprint_myspace_button_layout);
		//
		mADTextView = (TextView) findViewById(R.id.ad_textview);
		mCouponTextView = (TextView) findViewById(R.id.coupon_textview);
		mEmailTextView = (TextView) findViewById(R.id.email_textview);
		mMenuTextView = (TextView) findViewById(R.id.menu_textview);
		mVideoTextView = (TextView) findViewById(R.id.video_textview);
		mWebTextView = (TextView) findViewById(R.id.web_textview);
		mDecalDescTextview = (TextView) findViewById(R.id.decal_desc_textview);
		//
		mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
		mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
		mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
		//
		mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);

		mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
		mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
		mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
		mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);

		mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
		// Rate and Review Views
		mRatingBar = (RatingBar) findViewById(R.id.imprint_ratingbar);
		// The bar starts at 0 stars, which the send handler treats as "no rating given".
		mRatingBar.setRating(0);
		//
		mRateUserEditText = (ClearableEditText) findViewById(R.id.search_name_textfield);
		mRateEmailEditText = (ClearableEditText) findViewById(R.id.search_email_textfield);
		mRateSummaryEditText = (ClearableEditText) findViewById(R.id.search_subject_textfield);
		mRateCityEditText = (ClearableEditText) findViewById(R.id.search_city_textfield);
		mRateReviewEditText = (ClearableEditText) findViewById(R.id.search_review_textfield);
		mRateSendReviewButton = (ImageButton) findViewById(R.id.sendreview_button);
		// The city field is prefilled with the default home location's title; it is the one review
		// field the send handler does not require.
		mRateCityEditText.setText(ls_DefaultHomeLocation.getTitle());

		// Set up rate and review onClickListner
		mRateSendReviewButton.setOnClickListener(new View.OnClickListener() {
			// Sends a review only when a rating is set and name, email, subject and review are
			// non-empty; otherwise it shows an alert listing the required fields.
			public void onClick(View v) {
				// Send Button Tracking
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Send Review").build());
				// Hiding the button before the thread starts keeps a second tap from sending the
				// same review again; the posted result runnable makes it visible again.
				if ((0 != mRatingBar.getRating())
						&& (mRateUserEditText.getText().toString().length() != 0)
						&& (mRateEmailEditText.getText().toString().length() != 0)
						&& (mRateSummaryEditText.getText().toString().length() != 0)
						&& (mRateReviewEditText.getText().toString().length() != 0))

				{
					// disable button to prevent multiple send.
					mRateSendReviewButton.setVisibility(View.INVISIBLE);

					// Create New Thread to send the review
					new Thread() {
						// The request runs on its own thread because network calls are not allowed
						// on the main thread; all UI work afterwards goes through mAppDataHandler.
						public void run() {
							Looper.prepare();
							// The code starts at -1, so an exception anywhere in the request
							// leaves the result reported as an error.
							int returnCode = -1;
							String alertReturnMessage = "";
							try {
								// Send the review to the review server
								String imprintListingID = myImprint.getListingid();
								// The listing id is preferred; a missing or empty one falls back
								// to the phone, and a missing phone to "", so the URL never
								// contains the text "null".
								if ((imprintListingID == null) || (imprintListingID.length() == 0)) imprintListingID = myImprint.getPhone();
								if (imprintListingID == null) imprintListingID = "";

								// URLEncoder turns spaces into '+', so each field swaps them for
								// %20: "New York" becomes "New%20York". The rating uses "%.1f"
								// with Locale.US, so 3.5 is sent as "3.5". Every field is encoded
								// with mEncodeCharsetName, and the same charset decodes the reply.
								String dataURL = String.format(Locale.US, "%s/write-review.php?pubid=%d&name=%s&phone=%s&reviewername=%s&email=%s&subject=%s&review=%s&rating=%.1f&city=%s",
										ReviewServerURL,
										PUB_ID,
										URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateUserEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateEmailEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateSummaryEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateReviewEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										mRatingBar.getRating(),
										URLEncoder.encode(mRateCityEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20")
										);
								
								// Plain GET; the review fields travel in the query string built
								// above.
								URL localUrl = new URL(dataURL);
								HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
								connection.setRequestMethod("GET");
								connection.connect();
								InputStream localInputStream = connection.getInputStream();
								// Convert the InputStream into a string
								String result = IP_Methods.convertStreamToString(localInputStream,mEncodeCharsetName);

								// The reply must be a JSON object with a "result" array and a
								// "status" string. {"status":"success","result":["Thanks"]} gives
								// the message "Thanks" and code 0; a missing key throws and keeps
								// code -1.
								JSONObject jsonDictionary = new JSONObject(result);
								JSONArray jsonArray = jsonDictionary.getJSONArray("result");
								if( (jsonArray != null) && (jsonArray.length() > 0) )  {
									alertReturnMessage = jsonArray.getString(0);
								}
								String statusObj = jsonDictionary.getString("status");
								if (statusObj.equalsIgnoreCase("success")) {
									returnCode = 0;
								} else {
									returnCode = -1;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							final int returnCodeFinal = returnCode;
							final String alertReturnMessageFinal = alertReturnMessage;

							// Back on the main thread: show the button again, close the keyboard
							// for every field, scroll to the top and report the result.
							mAppDataHandler.post(new Runnable() {
												public void run() {
													mRateSendReviewButton.setVisibility(View.VISIBLE);
													// close keyboard
													InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
													inputMethodManager.hideSoftInputFromWindow( mRateUserEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateEmailEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateCityEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateSummaryEditText.getWindowToken(), 0);
													inputMethodManager.hideSoftInputFromWindow( mRateReviewEditText.getWindowToken(), 0);

													// scroll to top of activity
													mProfiletScrollView
															.fullScroll(ScrollView.FOCUS_UP);

													// The dialog is skipped when the activity is
													// finishing, since a dialog cannot be shown on a
													// window that is going away.
													if (!ImprintDetailTabActivity.this.isFinishing()) {
														AlertDialog alertDialog = new AlertDialog.Builder(ImprintDetailTabActivity.this).create();
														// A server message wins over both generic texts;
														// without one, the return code decides between the
														// error text and the success text.
														if( (alertReturnMessageFinal != null) && (alertReturnMessageFinal.length() > 0) ) {
															alertDialog.setMessage(alertReturnMessageFinal);
														} else if (returnCodeFinal < 0) {
															alertDialog.setMessage("Error in processing data. please try it again later.");
														} else {
															alertDialog.setMessage("The review has been posted successfully!");
														}
														alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, "OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog,int which) {
																		dialog.dismiss();
																	}
																});
														alertDialog.show();		
													}
												}
											});

							Looper myLooper = Looper.myLooper();
							myLooper.quit();
							Looper.loop();
						}
					}.start();

				} else { // Alert Message says some field are empty
					// Shown instead of sending when any required field is empty or the rating is
					// 0.
					AlertDialog alertEmptyDialog = new AlertDialog.Builder( ImprintDetailTabActivity.this).create();
					alertEmptyDialog.setMessage( "Rate, Name, Email, Subject and Review cannot be empty. please fill them all and send again.");
					alertEmptyDialog.setButton( DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					alertEmptyDialog.show();
				} // else
			} // Send Review onClick
		}); // Send Review Button

		// The button also feeds the gesture detector, so a swipe that starts on it still
		// navigates.
		mRateSendReviewButton.setOnTouchListener(this);
		// ----------------------------------------------------------------------------
		// Initialize the map
		imprintElementMapView = (MapView) findViewById(R.id.imprintSearch_mapview);
		// The map shows built-in zoom controls, street view rather than satellite, and no reticle.
		imprintElementMapView.setBuiltInZoomControls(true);
		imprintElementMapView.setSatellite(false);
		imprintElementMapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_NEVER);

		ImprintElement localImprintElment = null;
		// The map is centred on the element at currentImprintElementIndex, which is 0 here, so the
		// element list must hold at least one entry.
		localImprintElment = myImprint.getElementList().get( currentImprintElementIndex);
		// GeoPoint takes microdegrees: a latitude of 40.7128 becomes (int) 40712800.
		int centerLatitude = (int) (localImprintElment.getLat() * 1E6);
		int centerLongitude = (int) (localImprintElment.getLng() * 1E6);

		GeoPoint mMapCenterGeoPoint = new GeoPoint(centerLatitude, centerLongitude);
		MapController imprintElementMapController = imprintElementMapView.getController();
		// The zoom level is set first and zoomToSpan then adjusts it so that the 0.01-degree span
		// fits around the centre.
		imprintElementMapController.setZoom(18);
		imprintElementMapController.setCenter(mMapCenterGeoPoint);
		imprintElementMapController.zoomToSpan( mLatitudeSpanE6, mLongitudeSpanE6 );

		// Any existing overlays are cleared and one ImprintElementOverlay is added; the location
		// rows replace it the same way when a marker or address is tapped.
		List<Overlay> overlays = imprintElementMapView.getOverlays();
		overlays.clear();
		ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();
		overlays.add(myLocationOverlay);

		// ----------------------------------------------------------------------------
		// Load Search Imprint Category
		loadingCategoryPageNumber = 0;
		// Network loading runs off the main thread. An exception escaping either call skips the
		// post, so initImprintDetail never runs and the page keeps only what onCreate set up.
		new Thread() {
            public void run() {

                    try{
                    	
                    	// Pages through the listing search and fetches reviews, merging both into
                    	// myImprint.
                    	getResponseCategoryListData(mLoadingImprintCategoryUrl);
        				
        				// Built after the merge so that the ad, coupon and menu lists found on
        				// later pages are included.
        				mAccessoryList = createAccesoryList();
        				
                        // Hands the UI build to the main thread; the handler's message queue makes
                        // the new list and the merged listing visible there.
                        mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
                    	
                    } catch (Exception e) {
                    	
                    	}
             }
     }.start();

	}
    /**
     * Menu items depend on the listing's data, so they are added by populateMenu before the
     * default handling.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// applyMenuChoice is tried first; only items it does not handle reach the default
		// implementation.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Sends one screen view hit each time the page comes to the foreground; a tracking failure is
	 * only logged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if(mEnableGoogleAnalytics) {
				mTracker.setScreenName("ImprintDetailTabActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reports activity start to the analytics library only when tracking is on.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(mEnableGoogleAnalytics)//if enable GoogleAnalytics
			GoogleAnalytics.getInstance(ImprintDetailTabActivity.this).reportActivityStart(ImprintDetailTabActivity.this);
	}

	/**
	 * Reports activity stop, pairing with the start report above.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics)//if enable GoogleAnalytics
			GoogleAnalytics.getInstance(ImprintDetailTabActivity.this).reportActivityStop(ImprintDetailTabActivity.this);
	}

	/**
	 * Handles rotation itself: it switches full screen, picks the matching header background and
	 * top drawable, then rebuilds the location rows because the adapter reads the orientation to
	 * size margins and the address column.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	try
    	{
    		int headerBgIDSelected;
			// The current configuration already holds the new orientation at this point, so it
			// gives the same answer as newConfig.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
	            // full screen in landscape
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            
	            // Landscape always uses a base background, white or plain, whatever the logo side.
	            if(mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
	            	headerBgIDSelected = R.drawable.header_bg_white;
	            }
	            else {
	            	headerBgIDSelected = R.drawable.header_bg;
	            }
    			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			}
			else
			{
	            // leave full screen in portrait
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            
	            if(mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
	            	if(mIsDrawableLeft) {
	            		headerBgIDSelected = R.drawable.header_bg_white;
	            	}
	            	else {
	            		headerBgIDSelected = R.drawable.header_bg_portrait_white;
	            	}
	            }
	            else {
	            	if(mIsDrawableLeft) {
	            		headerBgIDSelected = R.drawable.header_bg;
	            	}
	            	else {
	            		headerBgIDSelected = R.drawable.header_bg_portrait;
	            	}
	            }
    			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null,headerDrawableTop,null,null);
			}
			detailHeaderView.setBackgroundResource(headerBgIDSelected);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	} catch (OutOfMemoryError oem) {
    		System.gc(); 
    	}
    	// All rows are inflated again for the current mShowListNumber, so the collapsed or
    	// expanded state survives rotation.
    	ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
    	mImprintElementLayout.removeAllViews();
    	
		for(int i = 0; i < iela.getCount(); i++ ) {
			mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
		}
    	
		// The superclass is called last, after the views have been adjusted.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adds one item per kind of data the listing has; ids 17 to 22 are the cases that
	 * applyMenuChoice switches on, so the two methods must stay in step.
	 */
	public void populateMenu(Menu menu) {
		MenuItem menuItem;
		// Qwerty mode makes the alphabetic shortcuts set below the active ones.
		menu.setQwertyMode(true);

		// Email and web appear whenever the address exists or the website flag is set; menu and
		// video need only a non-null value, while coupon and advertisement also need at least one
		// image.
		if(myImprint.getEmailAddress() != null) {
            // Email
			menuItem = menu.add(Menu.NONE, 17, Menu.NONE, "Email");  
			menuItem.setAlphabeticShortcut('s');
			menuItem.setIcon(R.drawable.menu_email);
		}
		
		if(myImprint.isWebsite()) {
            // Website
			menuItem = menu.add(Menu.NONE, 18, Menu.NONE, "Web");
			menuItem.setAlphabeticShortcut('w');
			menuItem.setIcon(R.drawable.menu_web);
		}
		
		if(myImprint.getMenuList() != null) {
            // Menu
			menuItem = menu.add(Menu.NONE, 20, Menu.NONE, R.string.Menu);
			menuItem.setAlphabeticShortcut('m');
			menuItem.setIcon(R.drawable.menu_menu);
		}
        
		if(myImprint.getVideoUrl() != null) {
            // Video
			menuItem = menu.add(Menu.NONE, 22, Menu.NONE, "Video");
			menuItem.setAlphabeticShortcut('v');
			menuItem.setIcon(R.drawable.menu_video);
		}

		if(myImprint.getCouponImageList() != null) {
			if(myImprint.getCouponImageList().size() > 0) {
	            // Coupon
				menuItem = menu.add(Menu.NONE, 19, Menu.NONE, R.string.Coupon);
				menuItem.setAlphabeticShortcut('c');
				menuItem.setIcon(R.drawable.menu_coupon);
			}
		}
		
		if(myImprint.getADImageList() != null) {
			if(myImprint.getADImageList().size() > 0) {
	            // Advertisement
				menuItem = menu.add(Menu.NONE, 21, Menu.NONE, R.string.Advertisement);
				menuItem.setAlphabeticShortcut('a');
				menuItem.setIcon(R.drawable.menu_ad);
			}
		}
    }
	
    /**
     * Returns true for each handled id; a video item without a URL breaks out of the switch and
     * returns false like an unknown id, so the superclass gets it.
     */
    public boolean applyMenuChoice(MenuItem item) {
		Bundle bbi;
		Intent intent;
    	int i;
    	// Blank accessory used when the searches below find nothing, for example before the load
    	// thread has filled mAccessoryList.
    	ImprintAccessory bImprintAccessory = new ImprintAccessory();
    	
		switch (item.getItemId()) {
		case 17: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Send Email")
	            .build());
			}

			// Opens a chooser for an email to the listing's address with a resource subject.
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {myImprint.getEmailAddress()});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
			sendIntent.setType("text/html");
			startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
			return true;
		}
		case 18: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Web")
	            .build());
			}
			// The website page is built directly from the URL rather than from mAccessoryList, so
			// it works before the load finishes.
			bImprintAccessory = new ImprintAccessory("Online",myImprint.getWebSiteUrl(),0,"profile_web","profile_option_bg",myImprint.getWebSiteUrl());
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			bbi.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		// use the first accessory whose title matches; the last one if none does
		case 19: {
			// Walks mAccessoryList for the entry titled like the Coupon resource string, ignoring
			// case; the loop leaves the last entry in place when none matches, and the blank
			// default when the list is empty.
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Coupon")
	            .build());
			}
			for(i=0; i<mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList.get(i);
	    		if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
	    			break;
			}
	    	// Remembered in mImprintAccessory like every other opened accessory.
	    	mImprintAccessory = bImprintAccessory;
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			// The website view also receives the raw image URL list, alongside the HTML built by
			// createAccesoryList.
			bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		case 20: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Menu")
	            .build());
			}
			for(i=0; i<mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList.get(i);
	    		if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
	    			break;
			}
	    	mImprintAccessory = bImprintAccessory;
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		case 22: {
			// Tracking is sent before the URL check, so a tap without a usable URL is still
			// counted.
			String videoURL = myImprint.getVideoUrl();

			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Play Video")
	            .build());
			}

			if(videoURL != null && videoURL.length()>0)
			{
				if(myImprint.isYouTube()) {
					startVideo(videoURL);
				} else {
					Intent tostart = new Intent(android.content.Intent.ACTION_VIEW);
					tostart.setDataAndType(Uri.parse(videoURL), "video/*");
					startActivity(tostart);
				}
				return true;
			}
			break;
		}
		// Same lookup pattern as coupons, this time for the Advertisement title.
		case 21: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Advertisement")
	            .build());
			}
			for(i=0; i<mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList.get(i);
	    		if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
	    			break;
			}
	    	mImprintAccessory = bImprintAccessory;
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		}
		return false;
	}
    
    /**
     * Builds the accessory entries in a fixed order: coupon, website, advertisement, email, menu,
     * video and decals, each only when the listing has that data. For image lists it also computes
     * a display width and, for more than one image, a full HTML page that the website view shows.
     */
    @SuppressWarnings({ "unused" })
    private ArrayList<ImprintAccessory> createAccesoryList(){
		// A new list is built and returned; the caller assigns it to mAccessoryList.
		ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();
		ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
		if(imprintCouponImageList != null) {
			if(imprintCouponImageList.size() > 0) {
				String temp = null;
				int couponImageWidth = 0;
				// Coupons differ from ads and menus: every count other than one, two included,
				// stacks the images vertically, and the width is the widest image. Widths 300, 450
				// and 400 give 450.
				if(imprintCouponImageList.size()!=1) {
					for(int m=0; m<imprintCouponImageList.size(); m++) {
						int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
						if(itemADImageWidth > couponImageWidth )
							couponImageWidth = itemADImageWidth;
						// The first image starts the markup; each later one is appended after the
						// previous markup. "%%" in the format emits one "%", so the style reads
						// "width:100%".
						if(temp==null){
							temp = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
									imprintCouponImageList.get(m));
						}else{
							temp = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
									temp,imprintCouponImageList.get(m));
						}
					}
					
					// The entry keeps the first image URL as its image and the whole HTML document
					// as its content.
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon",
							"profile_option_bg", 
							String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>",temp)
							));
				}else{
					// A single coupon needs no HTML: its content is the image URL itself and its
					// width that image's width.
					couponImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon",
							"profile_option_bg", 
							imprintCouponImageList.get(0)
							));
				}
			}
		}

		// The website entry is titled "Online" and carries the URL as both text and content.
		if(myImprint.isWebsite())
			accessoryList.add(new ImprintAccessory("Online",myImprint.getWebSiteUrl(),0,"profile_web","profile_option_bg",myImprint.getWebSiteUrl()));

		if(myImprint.getADImageList() != null)
		{
			ArrayList<String> imprintADImageList = myImprint.getADImageList();
			if(imprintADImageList != null)
			{
				if(imprintADImageList.size() > 0)
				{
					String temp = null;
					int ADImageWidth = 0;
					
					// One ad image is handled like one coupon: content is the URL and width its
					// own width.
					if(imprintADImageList.size() ==1){
						ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0));
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintADImageList.get(0), ADImageWidth, "profile_ad",
									"profile_option_bg", 
									imprintADImageList.get(0)
									));
					}else{
						// Two ad images go into a one-row table side by side, so their widths add
						// up: 240 and 260 give 500.
						if(imprintADImageList.size() ==2){
							// two images side by side, width is their sum
							ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0)) + ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(1));
							
							temp = String.format( Locale.getDefault(),"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%;\" /></td>" +
									"<td><img src=\"%s\" style=\"border:0;width:100%%;\"/></td></tr></table>",	imprintADImageList.get(0), imprintADImageList.get(1));
						}
						else{
							// Three or more images are stacked like coupons and the width is the
							// widest.
							for(int m=0; m<imprintADImageList.size(); m++) {
								int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(m));
								if(itemADImageWidth > ADImageWidth )
									ADImageWidth = itemADImageWidth;

								if(temp==null){
									temp = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
											imprintADImageList.get(m));
								}else{
									temp = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
											temp,imprintADImageList.get(m));
								}
							}
						}
					
						// Both the two-image and the many-image cases wrap their markup in a full
						// HTML document.
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintADImageList.get(0), ADImageWidth, "profile_ad",
									"profile_option_bg", 
									String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%;\">%s</body></html>",temp)
									));
					}
				}
			}
		}
		
		// The email entry's content is the address itself; the display text is fixed.
		if(myImprint.getEmailAddress() != null)
			accessoryList.add(new ImprintAccessory("Email","Send now!",0,"profile_mail","profile_option_bg",myImprint.getEmailAddress()));

		if(myImprint.getMenuList() != null)
		{
			ArrayList<String> imprintMenuList = myImprint.getMenuList();
			if(imprintMenuList != null)
			{
				if(imprintMenuList.size() > 0)
				{
					String temp = null;
					int menuImageWidth = 0;
					
					// Menus follow exactly the same one, two and many rules as advertisements.
					if(imprintMenuList.size() ==1){
						menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu",
									"profile_option_bg", 
									imprintMenuList.get(0)
									));
					}else{
						if(imprintMenuList.size() ==2){
							// two images side by side, width is their sum
							menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0)) + ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
							
							temp = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%;  \" /></td>" +
									"<td><img src=\"%s\" style=\"border:0;width:100%%;\"/></td></tr></table>",imprintMenuList.get(0),imprintMenuList.get(1));
						}
						else{
							for(int m=0; m<imprintMenuList.size(); m++) {
								int itemMenuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
								if(itemMenuImageWidth > menuImageWidth )
									menuImageWidth = itemMenuImageWidth;

								if(temp==null){
									temp = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
											imprintMenuList.get(m));
								}else{
									temp = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
											temp,imprintMenuList.get(m));
								}
							}
						}
						
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu",
									"profile_option_bg", 
									String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%; \">%s</body></html>",temp)
									));
					}
				}
			}
		}
		
		// The video entry's content is the raw video URL.
		if(myImprint.getVideoUrl() != null)
			accessoryList.add(new ImprintAccessory("Video","Play now!",0,"profile_video","profile_option_bg",myImprint.getVideoUrl()));
		
		// Decals are a single image wrapped in HTML even though there is only one; the entry
		// reuses the menu icon and is titled "Decals", the title the decals click handler searches
		// for.
		if(myImprint.getMMPDecals() != null) {
			if(myImprint.getMMPDecals().length() > 0) {
				int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());

				String mmpImage = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
						myImprint.getMMPDecals());

				accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth, "profile_menu",
						"profile_option_bg", 
						String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>",mmpImage)
						));
			}
		}
		
		return accessoryList;
    }

    /**
     * Looks for an existing device contact with the same display name and phone. Quotes in the
     * name are doubled for the selection, so "Joe's Diner" is queried as 'Joe''s Diner'. Returns
     * false on any exception, including a missing permission, so a failed check lets the caller
     * add the contact.
     */
    protected boolean checkContactEntry(String name, String phoneNumber) {
    	try
    	{
    		ContentResolver cr = getContentResolver();
    		
    		String strSelection = " DISPLAY_NAME = '" + name.replace("'", "''") + "'";

    		// Only phone data rows are queried, each row carrying the display name and number.
    		Cursor cursor = cr.query(
    		   ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
    		   new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE }, 
    		   strSelection,
    		   null, 
    		   null); 

    		if (cursor != null)
    		{
    			while (cursor.moveToNext()) 
    			{
    				String nameContact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    				String cNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				// With a phone given, name (ignoring case) and number must both match exactly;
    				// stored formatting counts, so "555 123 4567" does not match "555-123-4567".
    				// Without a phone, a same-named row with an empty number counts as a match.
    				if (phoneNumber != null && phoneNumber.length() > 0)
    				{
    	    			if (name.equalsIgnoreCase(nameContact) && phoneNumber.equalsIgnoreCase(cNumber)) {
    	    				cursor.close();
    	    				return true;
    	    			}
    				}
    				else
    				{
    					if (name.equalsIgnoreCase(nameContact) && TextUtils.isEmpty(cNumber)) {
    						cursor.close();
    						return true;
    					}
    				}
    			}
    			// The cursor is closed on every path that leaves after the query, whether a match
    			// was found or not.
    			cursor.close();
    		}
    		return false;
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }
	
	/**
	 * Adds the location as a new device contact unless checkContactEntry finds it. The duplicate
	 * check uses the first phone, cleaned exactly as the inserted numbers are cleaned below, so
	 * stored and checked forms agree. Every failure, including the batch insert, ends in the
	 * failure dialog.
	 */
	protected void createContactEntry(ImprintElement element) {
		try
		{
			String name = element.getName();
			ArrayList<String> phoneList = element.getPhoneList();
			String phone = null;
			if (phoneList != null && phoneList.size() > 0)
			{
				// The first phone is cleaned: "Mobile: (555) 123-4567" loses its prefix and then
				// every character other than +, digits, letters and parentheses becomes a space,
				// giving "(555) 123 4567".
				phone = phoneList.get(0);
				// Strip the "Fax:" / "Mobile" prefix before comparing
				if (phone.startsWith("Fax:"))
				{
					phone = phone.substring("Fax:".length()).trim();
				}
				else if (phone.startsWith("Mobile:"))
				{
					phone = phone.substring("Mobile:".length()).trim();
				}
				else if (phone.startsWith("Mobile "))
				{
					// "Mobile " and "Mobile:" are both seven characters, so cutting by the length
					// of "Mobile:" removes either prefix.
					phone = phone.substring("Mobile:".length()).trim();
				}
				
				if (phone.length() > 0)
				{
					phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
				}
				
			}
			
			// Check whether contact contains with same phone first
			boolean beExist = checkContactEntry(name, phone);
			
			// A match only shows an alert; nothing is inserted.
			if (beExist == true)
			{
				if (!isFinishing()) {
					AlertDialog alertDialog= new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Add Contact");
					alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							return;
						} });
					alertDialog.show();
				}
			}
			else {
				// Address for the postal entry: street and trimmed city joined by one space, with
				// a missing street treated as "". "12 Main St" and " Springfield IL " give "12
				// Main St Springfield IL".
				String street = element.getStreet();
				String cityStateZip = element.getCityStateZip();
			    boolean hasWebSite = myImprint.isWebsite();
			    String emailAddr = myImprint.getEmailAddress();

			    if (street == null)
			    	street = "";
			    
			    if (cityStateZip != null)
			    {
			    	street = String.format(Locale.getDefault(), "%s %s", street, cityStateZip.trim());
			    }
			    
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// The raw contact insert is the first operation, at index 0; every later insert
				// refers back to that index so that it receives the new contact's id when the
				// batch runs.
				int rawContactInsertIndex = ops.size();
				
				// Null account type and name create a contact that is not tied to any sync
				// account.
				ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
			 
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
			         .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
			         .withValue(android.provider.ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
			         .withValue(StructuredName.DISPLAY_NAME, name).build());
				
				// The postal address is always inserted as a work address, even when it is empty.
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
				    .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
				    .withValue(StructuredPostal.FORMATTED_ADDRESS, street)
				    .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK)
				    .build());
				
				// Add Phone Number
				if (phoneList != null && phoneList.size() > 0)
				{
					// Every phone is added, typed by its prefix: "Fax:" becomes a work fax and
					// "Mobile:" or "Mobile " a mobile number; anything else is a work number.
					// Numbers that are empty after stripping the prefix are skipped.
					for (int i = 0; i < phoneList.size(); i++)
					{
						phone = phoneList.get(i);
						int type = Phone.TYPE_WORK;
						if (phone.startsWith("Fax:"))
						{
							type = Phone.TYPE_FAX_WORK;
							phone = phone.substring("Fax:".length()).trim();
						}
						else if (phone.startsWith("Mobile:"))
						{
							type = Phone.TYPE_MOBILE; 
							phone = phone.substring("Mobile:".length()).trim();
						}		
						else if (phone.startsWith("Mobile "))
						{
							type = Phone.TYPE_MOBILE; 
							phone = phone.substring("Mobile:".length()).trim();
						}		
						
						
						if (phone.length() > 0)
						{
							phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
						     
							ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					        	.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					        	.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					          	.withValue(Phone.NUMBER, phone)
					          	.withValue(Phone.TYPE, type)
					          	.build());
						}
					}
				}
				 
				// Add Email Addresses
				if (emailAddr != null && emailAddr.trim().length() > 0)
				{
					// Email and website come from the listing as a whole, not from the location;
					// both are stored as work entries.
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					    .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
					    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					    .withValue(Email.DATA, emailAddr.trim())
					    .withValue(Email.TYPE, Email.TYPE_WORK)
				        .build());
				}
					     
				// Add Website URLs
				if (hasWebSite)
				{
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					        .withValueBackReference(Website.RAW_CONTACT_ID, rawContactInsertIndex)
					        .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					        .withValue(Website.URL, myImprint.getWebSiteUrl())
					        .withValue(Website.TYPE, Website.TYPE_WORK)
					        .build());
				}
				
				// All operations run as one batch under the contacts authority; if it throws, the
				// catch below shows the failure dialog.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			    if (!isFinishing()) {
					AlertDialog alertDialog= new AlertDialog.Builder(this).create();
					alertDialog.setTitle(R.string.NewContact);
					alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactSuccess));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							return;
						} });
					alertDialog.show();
			       }
			    }
		} catch (Exception e) {
			// The failure alert, like the others in this method, is skipped while the activity is
			// finishing.
			if (!isFinishing()) {
				AlertDialog alertDialog= new AlertDialog.Builder(this).create();
				alertDialog.setTitle(R.string.NewContact);
				alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactFailure));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						return;
					} });
				alertDialog.show();
		       }
		}
	}
	
	/**
	 * Touches that no child view consumes go straight to the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector.onTouchEvent(me);
	}
	
	/**
	 * Returning false from onDown claims nothing, so taps on child views keep working.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Handles horizontal swipes. A swipe that moves more than 250 px vertically is ignored;
	 * otherwise it must travel more than a quarter of the screen width horizontally at over 200
	 * px/s. On a 1080 px wide screen the distance threshold is 270 px. Any exception, for example
	 * a null start event, ends in return false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try { 
			if (Math.abs(e1.getY() - e2.getY()) > 250.0F)
				return false; 
			
			DisplayMetrics dm = new DisplayMetrics(); 
			this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// The horizontal threshold scales with the screen width, so the swipe covers the same
			// share of the screen on every device.
			int SWIPE_MIN_DISTANCE = dm.widthPixels / 4; 		
			// right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
            	// Right-to-left opens the advertisement page, but only when the listing has ad
            	// images; otherwise the swipe is not consumed.
            	if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
            	{
                    if (mEnableGoogleAnalytics)
                    {
	                    mTracker.send(new HitBuilders.EventBuilder()
	                    .setCategory("GestureDetectors Category")
	                    .setAction("OnFling")
	                    .setLabel("Show Advertisement")
	                    .build());
                    }
                    
                    // Same title lookup as the menu and button handlers, falling back to the last
                    // entry or a blank one.
                    ImprintAccessory detailAccessory = new ImprintAccessory();
            		for (int i = 0; i < mAccessoryList.size(); i++)
            		{
            			detailAccessory = mAccessoryList.get(i);
            			if(detailAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
            			{
           					break;
            			}
            		}
    				
        			mImprintAccessory = detailAccessory;
                    
                    Intent i = new Intent(this, ImprintWebsiteViewActivity.class);
                    Bundle b = detailAccessory.toBundle();
                    b.putInt("PageSearchType", mPageSearchOptionType);
        			b.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    i.putExtras(b);                	
    				startActivity(i);             		
    				return true;            			
            	}

            }  
            // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
                    // Left-to-right closes the page exactly as the back button does.
                    if (mEnableGoogleAnalytics)
                    {
	                    mTracker.send(new HitBuilders.EventBuilder()
	                    .setCategory("GestureDetectors Category")
	                    .setAction("OnFling")
	                    .setLabel("Go Back")
	                    .build());
                    }      

                if (getCallingActivity() != null)
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent); 
                }
                finish();

            	// The vertical branches below do nothing, so such flings fall through to return
            	// false.
            	return true;
            } 
            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
                // bottom to top fling
            	
            } 
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
                // top to bottom fling

            }
		} catch (Exception e) { 
			// nothing 
		} 
		// Reached when no horizontal swipe was acted on, leaving the event unconsumed.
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
	
	/**
	 * Back is tracked, returns RESULT_OK when the page was started for a result, and finishes; it
	 * returns true so the default back handling does not run as well. Every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
                if (mEnableGoogleAnalytics)
                {
	                mTracker.send(new HitBuilders.EventBuilder()
	                .setCategory("Keycode Category")
	                .setAction("OnFling")
	                .setLabel("Go Back")
	                .build());
                }
                
                if (getCallingActivity() != null)
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent); 
                }
                
                finish();

                break;
                
	        default:
	            result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Records which location row a touch came from, then feeds the event to the detector. The
	 * result is true only when a detector callback returns true, which in this class is a handled
	 * fling, so ordinary taps stay unconsumed and the view's click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reset on every event so an untagged view reports row 0.
		this.mFlingElementListIndex = 0;
		Object obj = v.getTag();
		if (obj != null)
		{
			String tagValue = obj.toString();
			// Tags of the form "p<index>" carry the element list index
			if(tagValue.startsWith("p"))
			{
				// Tags are set to "p" plus the row position, so "p3" yields 3.
				String positionValue = tagValue.substring(1);
				mFlingElementListIndex = Integer.parseInt(positionValue);
			}
		}
		
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Fetches one page of the listing search and merges every listing whose name equals the
	 * imprint's name into myImprint: categories, ad and coupon images, profile level and
	 * description. When every listing on the page matched, it calls itself for the next page and
	 * returns; only the last page goes on to fetch reviews. Exceptions are printed and end the
	 * load for that call.
	 */
	public void getResponseCategoryListData(String imprintSearchURL) {
		try {			
			URL url = new URL(imprintSearchURL);			
			
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.connect();

		    // The reply is read with mEncodeCharsetName and must be a JSON object.
		    String fileContent=IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);
		    JSONObject jsonObject = new JSONObject(fileContent);
		    
			// A "notfound" key with a non-null value means no results; the method returns before
			// reviews are fetched.
			if (jsonObject.isNull("notfound") == false)
			{
				//No items loaded
				return;
			} else {
				
				// "lct" gives the total count; 0 skips the listing merge but still reaches the
				// review fetch below.
				int totalCount = jsonObject.getInt("lct");
				
				if (totalCount > 0)
				{
					JSONArray listingsJSONArray = jsonObject.getJSONArray("l");
					
					int itemsLoadedInCurrentPage = 0;
					
					// The category and ad lists are created only when the page has listings, so
					// the merges below always have a list to add to.
					if (null != listingsJSONArray && listingsJSONArray.length() > 0)
					{
						if (null == myImprint.getCategoryList()) {
							myImprint.setCategoryList(new ArrayList<String>());
						}
						if (null == myImprint.getADImageList()) {
							myImprint.setADImageList(new ArrayList<String>());
						}
					}
					for (int i = 0; i < listingsJSONArray.length(); i++) 
					{
						JSONObject listingJSONObject = listingsJSONArray.getJSONObject(i);
						// The name is normalized before comparing: "&nbsp;" becomes a space and
						// the ends are trimmed.
						String imprintName = listingJSONObject.getString("n").replaceAll("&nbsp;", " ").trim();
						
						// Only listings with the imprint's name, compared case-insensitively after
						// "&nbsp;" becomes a space and the name is trimmed, are merged and counted
						// toward paging.
						if (imprintName.equalsIgnoreCase(myImprint.getName()))
						{
							// Counts matches on this page; the paging check compares this count
							// with the page size.
							itemsLoadedInCurrentPage++;
						} else {
							continue;
						}
						
						String category;
						JSONArray headingArray;
						JSONArray headingsArray;
						
						category = null;
						headingArray = null;
						headingsArray = null;
						
						// Categories come from up to three optional keys: "h" holds one string,
						// "ha" and "heads" hold arrays.
						if (listingJSONObject.has("h")) {
							category = listingJSONObject.getString("h").replaceAll("&nbsp;", " ").trim(); // category
						}
						if (listingJSONObject.has("ha")) {
							headingArray = listingJSONObject.getJSONArray("ha"); // headingArray
						}
						if (listingJSONObject.has("heads")) {
							headingsArray = listingJSONObject.getJSONArray("heads"); // headings
						}
						
						// Each new category is added only when no existing entry equals it
						// ignoring case, so "Plumbers" and "plumbers" end up as one entry.
						if (null != category)
						{
							boolean bExistedCategory = false;
							for (int addedCategoryIndex = 0; addedCategoryIndex < myImprint.getCategoryList().size(); addedCategoryIndex++) {
								
								if (category.equalsIgnoreCase(myImprint.getCategoryList().get(addedCategoryIndex))) {
									bExistedCategory = true;
									break;
								}
							} 
							
							if (false == bExistedCategory) {
								myImprint.getCategoryList().add(category);
							}
						}
						
						if (null != headingArray) {
							for (int k = 0; k < headingArray.length(); k++) {
								category = headingArray.getString(k).replaceAll("&nbsp;", " ").trim();
								
								boolean bExistedCategory = false;
								for (int addedCategoryIndex = 0; addedCategoryIndex < myImprint.getCategoryList().size(); addedCategoryIndex++) 
								{									
									if (category.equalsIgnoreCase(myImprint.getCategoryList().get(addedCategoryIndex))){
										bExistedCategory = true;
										break;
									}
								} 
								
								if (false == bExistedCategory) {
									myImprint.getCategoryList().add(category);
								}
							}
						}
						
						if (null != headingsArray) {
							for (int k = 0; k < headingsArray.length(); k++) {
								// Here "&nbsp;" is removed rather than turned into a space, so
								// "Car&nbsp;Hire" is stored as "CarHire".
								category = headingsArray.getString(k).replaceAll("&nbsp;", "").trim();
								boolean bExistedCategory = false;
								for (int addedCategoryIndex = 0; addedCategoryIndex < myImprint.getCategoryList().size(); addedCategoryIndex++) 
								{									
									if (category.equalsIgnoreCase(myImprint.getCategoryList().get(addedCategoryIndex))) {
										bExistedCategory = true;
										break;
									}
								} 
								
								if (false == bExistedCategory) {
									myImprint.getCategoryList().add(category);
								}
							}
						}
						
						ArrayList<String> imprintAdImageList = null;
						// The single-ad key's name comes from a string resource, so each app build
						// can read a different field.
						String adInFeed = getApplicationContext().getString(R.string.adInFeed);
						
						JSONArray jAdimageList;
						// An "ads" array takes precedence; the resource key and the extra "a2"
						// image are read only when "ads" is absent.
						if (listingJSONObject.has("ads")) {
							jAdimageList = listingJSONObject.getJSONArray("ads");
							
							imprintAdImageList = new ArrayList<String>();
							for (int adIndex = 0; adIndex < jAdimageList.length(); adIndex++) {
								String adImgURL = jAdimageList.getString(adIndex);
					        	if (null != adImgURL)
								{
									// Absolute URLs are kept. A relative path is encoded, its "+"
									// signs turned into "%20", and placed after SearchServerURL +
									// "/sys/": "my ad.png" becomes SearchServerURL +
									// "/sys/my%20ad.png".
									if(adImgURL.startsWith("http://") || adImgURL.startsWith("https://")){
										// absolute URLs are used as they are
									}
									else{
										// relative paths are served from the search server's /sys folder
										adImgURL =  String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20"));
									}
									
									imprintAdImageList.add(adImgURL);									
								}
							}
						}
						else if (listingJSONObject.has(adInFeed)) {
							String adImgURL = listingJSONObject.getString(adInFeed);
							
				        	if (null != adImgURL)
							{
								if (null == imprintAdImageList) {
									imprintAdImageList = new ArrayList<String>();
								}
								if(adImgURL.startsWith("http://") || adImgURL.startsWith("https://")){
									// absolute URLs are used as they are
								}
								else{
									adImgURL =  String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20"));
								}
								
								imprintAdImageList.add(adImgURL);									
							}
						    // "a2" is a second ad image that adds to the first, so a listing can
						    // supply two ads this way.
						    if (listingJSONObject.has("a2")) {
						    	adImgURL = listingJSONObject.getString("a2");
						    	if (null != adImgURL)
								{
									if (null == imprintAdImageList) {
										imprintAdImageList = new ArrayList<String>();
									}
									if(adImgURL.startsWith("http://") || adImgURL.startsWith("https://")){
										// absolute URLs are used as they are
									}
									else{
										adImgURL =  String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20"));
									}
									
									imprintAdImageList.add(adImgURL);									
								}
						    }
						}
								
						// New ad URLs are appended unless an existing one equals them ignoring
						// case, so repeated pages do not duplicate images.
						if (null != imprintAdImageList) {
							
							for (int k = 0; k < imprintAdImageList.size(); k++)
							{
								boolean bExistedADImage = false;
								String adImage = imprintAdImageList.get(k);
								for (int addedADIndex = 0; addedADIndex < myImprint.getADImageList().size(); addedADIndex++) 
								{									
									if (adImage.equalsIgnoreCase(myImprint.getADImageList().get(addedADIndex))){
										bExistedADImage = true;
										break;
									}
								} 
								
								if (false == bExistedADImage) {
									myImprint.getADImageList().add(adImage);
								}
							}
						}
						
						// A missing "e" gives level 0; the value is overwritten for each matching
						// listing, so the last match decides.
						int profileLevel = 0;
						if (listingJSONObject.has("e")) {
							profileLevel = listingJSONObject.getInt("e");
						} 
						
						myImprint.setProfileLevel(profileLevel);
						
						if (listingJSONObject.has("desc")) {
							// "&nbsp;" becomes a space and newlines become "<br>" because the
							// description is later shown through Html.fromHtml, which treats raw
							// newlines as plain whitespace.
							String description = listingJSONObject.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
							myImprint.setDescription(description);
						}
						
						// Coupons follow the ad rules but resolve relative paths against
						// MainWithPagers.SearchServerURL and MainWithPagers.mEncodeCharsetName
						// rather than this activity's fields; "cpns" wins over the single "cpn".
						ArrayList<String> imprintCouponList = new ArrayList<String>();
						
						if (listingJSONObject.has("cpns")) {
							JSONArray lCouponList = listingJSONObject.getJSONArray("cpns");
							
							for (int imageIndex = 0; imageIndex < lCouponList.length(); imageIndex++) {
								
								String imgURL = lCouponList.getString(imageIndex);
								
								if (null != imgURL) {
									if(imgURL.startsWith("http://") || imgURL.startsWith("https://")){
										// absolute URLs are used as they are
									}
									else{
										imgURL = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imgURL, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"));
									}
									
									imprintCouponList.add(imgURL);									
								}	    
							}
						} else if (listingJSONObject.has("cpn")) {
							String imgURL = listingJSONObject.getString("cpn");
							
							if (null != imgURL) {
								if(imgURL.startsWith("http://") || imgURL.startsWith("https://")){
									// absolute URLs are used as they are
								}
								else{
									imgURL = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imgURL, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"));
								}
								
								imprintCouponList.add(imgURL);									
							}
							    	
						}
						if (null != imprintCouponList) {
							
							// Coupons are merged with the same case-insensitive duplicate check as
							// ads.
							for (int k = 0; k < imprintCouponList.size(); k++)
							{
								boolean bExistedCoupon = false;
								String couponImage = imprintCouponList.get(k);
								for (int addedCouponIndex = 0; addedCouponIndex < myImprint.getCouponImageList().size(); addedCouponIndex++) 
								{									
									if (couponImage.equalsIgnoreCase(myImprint.getCouponImageList().get(addedCouponIndex))){
										bExistedCoupon = true;
										break;
									}
								} 
								
								if (false == bExistedCoupon) {
									myImprint.getCouponImageList().add(couponImage);
								}
							}
						}
						// The coupon flag is set once any coupon exists and is never cleared here.
						if (null != myImprint.getCouponImageList() && myImprint.getCouponImageList().size() > 0) {
							myImprint.setHasCoupon(true);
						}
					}
					
					// every listing on this page belonged to the imprint, so load the next page as well
					if(itemsLoadedInCurrentPage>0 && itemsLoadedInCurrentPage==listingsJSONArray.length())
					{
						// The page parameter is swapped by text replacement: "&p=0" becomes
						// "&p=1", and the counter now holds the page being fetched.
						String searchStringOld = "&p=" + loadingCategoryPageNumber;
						loadingCategoryPageNumber++;
						String searchStringNew = "&p=" + loadingCategoryPageNumber;
						
						String strNewSearchURL = imprintSearchURL.replaceAll(searchStringOld, searchStringNew);
						
						// The recursive call handles the next page and its reviews, so this call
						// returns without fetching reviews again.
						getResponseCategoryListData(strNewSearchURL);
						return;
					}
				}	
				// The review lookup key is the listing id, then the phone, then "".
				if (mShowRateReviews) {
					String id = myImprint.getListingid();
					if (null == id || 0 == id.length()) {
						id = myImprint.getPhone();
					}
					
					if (null == id) {
						id = "";
					}
					
					// these publications look reviews up by a hashed listing id
					if (68 == ImprintDetailTabActivity.this.PUB_ID
							|| getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
					{
						// For the PUB_ID and package values tested here the key is replaced by
						// IP_Methods.getHashId of itself.
						id = IP_Methods.getHashId(id);
					}
					if(mGetReviewFromCMS)
					{
						// The CMS lookup strips everything except letters and digits: "Joe's
						// Diner" becomes "JoesDiner" and "(555) 123-4567" becomes "5551234567".
						String strName = myImprint.getName().replaceAll("[^a-zA-Z0-9]", "");
						String strPhone = id.replaceAll("[^a-zA-Z0-9]", "");
						getImprintRateAndReviewData2(strName, strPhone);
					}
					else
					{
						getImprintRateAndReviewData(myImprint.getName(), id);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Loads the rating feed for a name and phone and stores it in myImprintRate. A "notfound"
	 * reply returns without touching myImprintRate; any exception is printed and also leaves it
	 * unchanged.
	 */
	public void getImprintRateAndReviewData(String name, String phone) {
		
		try {
			// Both query values are encoded with mEncodeCharsetName and have "+" replaced by
			// "%20", so "Joe Diner" is sent as "Joe%20Diner".
			String urlString  = String.format(Locale.getDefault(), "%s/ratings/RatingReviewFeed.aspx?pubid=%d&name=%s&phone=%s",
					ReviewServerURL, PUB_ID, URLEncoder.encode(name, mEncodeCharsetName).replaceAll("\\+","%20"),
					URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+","%20"));
			
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.connect();

		    String fileContent=IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);
		    JSONObject jsonObject = new JSONObject(fileContent);
		    
			if (jsonObject.isNull("notfound") == false)
			{
				//No items loaded
				return;
			} else {
				// "count" is required; the average and list are read only when it is above 0.
				int rateReviewCount = jsonObject.getInt("count");
				// NaN marks "no average", which keeps rating displays that test for a value above
				// 0 hidden.
				double averageRating = Double.NaN;
				
				ImprintRateAndReviewList imprintRateAndReviewList = new ImprintRateAndReviewList();
				
				if (rateReviewCount > 0)
				{	
					averageRating = jsonObject.getDouble("avg_rating");
					JSONArray listingsJSONArray = jsonObject.getJSONArray("list");
					
					// Each review's fields are optional: a missing text, date, user or summary
					// stays null and a missing value stays NaN.
					for (int i = 0; i < listingsJSONArray.length(); i++) {
						
						JSONObject listingJSONObject = listingsJSONArray.getJSONObject(i);
						
						String rateText = null;
						double rateValue = Double.NaN;						
						String rateDate= null;
						String rateUser= null;
						String rateSummary= null;
										
						if (listingJSONObject.has("text")) {
							rateText = listingJSONObject.getString("text"); 
						}
						if (listingJSONObject.has("value")) {							
							rateValue = listingJSONObject.getDouble("value"); 
						}
						if (listingJSONObject.has("date")) {
							rateDate = listingJSONObject.getString("date"); 
						}
						if (listingJSONObject.has("user")) {
							rateUser = listingJSONObject.getString("user"); 
						}
						if (listingJSONObject.has("summary")) {
							rateSummary = listingJSONObject.getString("summary");
						}
						
						ImprintRateElement rateElement = new ImprintRateElement(rateText, rateValue, rateDate, rateUser, rateSummary);
						
						imprintRateAndReviewList.add(rateElement);
					}
				}
				
				// The object is replaced even when the count is 0, so initImprintDetail still
				// shows the review area.
				myImprintRate = new ImprintRateAndReview(averageRating, rateReviewCount, imprintRateAndReviewList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads reviews from the CMS endpoint, whose reply is a bare JSON array using the keys
	 * "review", "rating", "name", "subject" and "date". The reply holds no summary, so the average
	 * and count come from myImprint instead.
	 */
	public void getImprintRateAndReviewData2(String name, String phone) {
		
		try {
			String urlString  = String.format(Locale.getDefault(), "%s/reviews.php?pubid=%d&name=%s&phone=%s",
					ReviewServerURL, PUB_ID, URLEncoder.encode(name, mEncodeCharsetName).replaceAll("\\+","%20"),
					URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+","%20"));
			
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.connect();

		    String fileContent=IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);
		    // Parsing as an array means an object reply throws, is printed, and leaves
		    // myImprintRate unchanged.
		    JSONArray listingsJSONArray = new JSONArray(fileContent);
		    
				ImprintRateAndReviewList imprintRateAndReviewList = new ImprintRateAndReviewList();
				
				for (int i = 0; i < listingsJSONArray.length(); i++) {
					
					JSONObject listingJSONObject = listingsJSONArray.getJSONObject(i);
					
					String rateText = null;
					double rateValue = Double.NaN;						
					String rateDate= null;
					String rateUser= null;
					String rateSummary= null;
									
					if (listingJSONObject.has("review")) {
						rateText = listingJSONObject.getString("review"); 
					}
					if (listingJSONObject.has("rating")) {							
						rateValue = listingJSONObject.getDouble("rating"); 
					}
					if (listingJSONObject.has("name")) {
						rateUser = listingJSONObject.getString("name"); 
					}
					if (listingJSONObject.has("subject")) {
						rateSummary = listingJSONObject.getString("subject");
					}
					if (listingJSONObject.has("date")) {
						rateDate = listingJSONObject.getString("date"); 
					}
					
					ImprintRateElement rateElement = new ImprintRateElement(rateText, rateValue, rateDate, rateUser, rateSummary);
					
					imprintRateAndReviewList.add(rateElement);
				}
					
				// Built even for an empty array, so initImprintDetail then shows the "be the first
				// to review" text.
				myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), imprintRateAndReviewList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Fills the imprint profile screen from the imprint's data: links, images,
     * the rating display, the review list and the attachment lists.
     */
    protected void initImprintDetail() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Target image width in pixels for 362 dp: at density 2.0 this is 724 px, and each of two
        // side-by-side ads gets 362 px.
        int destWidth = (int) (362 * dm.density);

        // The spinner stays up while the views are built and is hidden at the very end of this
        // method.
        mProgressbar.setVisibility(View.VISIBLE);
        mImprintTitle.setText(myImprint.getName());

        if (mShowFooterOnProfile) {
            mProfileFooterView.setVisibility(View.VISIBLE);
        } else {
            mProfileFooterView.setVisibility(View.GONE);
        }

        // The review form is cleared each time the profile is built.
        mRatingBar.setRating(0);
        mRateUserEditText.setText("");
        mRateEmailEditText.setText("");
        mRateSummaryEditText.setText("");
        mRateReviewEditText.setText("");

        // The verified badge is shown for verified listings; only in the package build tested
        // below does tapping it open an explanation page.
        if (myImprint.is_verified()) {
            mImprintVerifiedImage.setVisibility(View.VISIBLE);
            if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                mImprintVerifiedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Verified Check Mark").build());
                            }
                            String verifiedURL = "http://directory.example/sys/images/1016/verified.htm";
                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = bImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", null);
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

        // Empty sections are collapsed by setting width and height to 0 instead of changing
        // visibility; this pattern repeats for every section below.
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

        // All five social buttons start collapsed and are opened only for the links found below.
        ViewGroup.LayoutParams facebookPa = mFacebookLayout.getLayoutParams();
        ViewGroup.LayoutParams twitterPa = mTwitterLayout.getLayoutParams();
        ViewGroup.LayoutParams linkedinPa = mLinkedLayout.getLayoutParams();
        ViewGroup.LayoutParams instagramPa = mInstagramLayout.getLayoutParams();
        ViewGroup.LayoutParams myspacePa = mMyspaceLayout.getLayoutParams();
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
        // Profile entries look like "Key: value; value;". Only entries with a colon are used; the
        // key is the text before the first colon.
        final ArrayList<String> myProfileList = myImprint.getProfileList();
        if (myProfileList != null && myProfileList.size() > 0) {
            for (int n = 0; n < myProfileList.size(); n++) {
                final String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) {
                    continue;
                }
                String profileElementKey = localString.substring(0, colonIndex).trim();
                String profileElementValue = localString.substring(colonIndex + 1).trim();
                // A trailing ";" is dropped and the others become " | ", so "a.com/x; b.com/y;"
                // becomes "a.com/x | b.com/y".
                if (profileElementValue.endsWith(";")) {
                    profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                }
                profileElementValue = profileElementValue.replaceAll(";", " | ");
                if (null != profileElementValue && profileElementValue.length() > 0) {
                    // Only the entry whose key equals the SocialMediaSites resource string,
                    // ignoring case, drives these header buttons.
                    if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                        // Links are split on "|" or newline and each piece has "&nbsp;" turned
                        // into a space and is trimmed.
                        String[] socialMediaLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < socialMediaLinks.length; w++) {
                            final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (networkLinkURL != null && networkLinkURL.length() > 0) {
                                // Links are sorted by substring; anything that matches none of the
                                // four names goes to the fifth button. A second link for the same
                                // network replaces the first one's click listener.
                                if (networkLinkURL.contains("facebook")) {
                                    facebookPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    facebookPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mFacebookLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Facebook").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    // Registering the activity as touch listener lets swipes that
                                    // start on the button still navigate.
                                    mFacebookLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else if (networkLinkURL.contains("twitter")) {
                                    twitterPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    twitterPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mTwitterLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Twitter").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mTwitterLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else if (networkLinkURL.contains("linkedin")) {
                                    linkedinPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    linkedinPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mLinkedLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Linkedin").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mLinkedLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else if (networkLinkURL.contains("instagram")) {
                                    instagramPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    instagramPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mInstagramLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Instagram").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mInstagramLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else {
                                    myspacePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    myspacePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mMyspaceLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: MySpace").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mMyspaceLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The collapsed or expanded sizes take effect only once the layout params are set back.
        mFacebookLayout.setLayoutParams(facebookPa);
        mTwitterLayout.setLayoutParams(twitterPa);
        mLinkedLayout.setLayoutParams(linkedinPa);
        mInstagramLayout.setLayoutParams(instagramPa);
        mMyspaceLayout.setLayoutParams(myspacePa);

        // The label text under the ad button depends on the package name; it is shown only when
        // image menu descriptions are enabled.
        if (mShowImageMenuDescription) {
            mADTextView.setVisibility(View.VISIBLE);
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
        // Up to two ad images are previewed: the first always, the second only when the list has
        // more than one entry. Both previews start collapsed.
        if (imprintAdImageList != null && imprintAdImageList.size() > 0) {
            adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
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
                // Tapping the previews opens the Advertisement accessory with the full ad image
                // list.
                mImprintADContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        for (int i = 0; i < mAccessoryList.size(); i++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                                break;
                            }
                        }
                        mImprintAccessory = bImprintAccessory;
                        final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                        final Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        intent.putExtras(bbi);
                        startActivity(intent);
                    }
                });
                try {
                    if (secondADImageUrl != null) {
                        // Two previews share the row, so each is loaded at half the target width;
                        // a single preview gets the full width.
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                        BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, destWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                        secondaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        secondaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    }
                    // The first preview is opened only after its load call returns; an exception
                    // or out-of-memory error leaves it collapsed.
                    primaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    primaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
            // The ad button opens the same page as the previews.
            mADLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            // Without ad images the button and both previews stay collapsed.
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
        // The coupon button appears only for a non-empty coupon list and opens the Coupon
        // accessory with that list.
        if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
            couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCouponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Coupon").build());
                    }
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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

        if (mShowImageMenuDescription) {
            mEmailTextView.setVisibility(View.VISIBLE);
        } else {
            mEmailTextView.setVisibility(View.GONE);
        }
        // Email has two controls, a button labelled with the address and the email layout; both
        // open the same chooser. The button's width is never changed, only its height.
        ViewGroup.LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
        mImprintEmailButton.setOnTouchListener(ImprintDetailTabActivity.this);
        ViewGroup.LayoutParams emailPa = mEmailLayout.getLayoutParams();
        final String imprintEmailAddress = myImprint.getEmailAddress();
        // An empty address counts as missing, so both controls collapse.
        if (imprintEmailAddress != null && imprintEmailAddress.length() > 0) {
            emailButtonPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mEmailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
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
                @Override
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

        if (mShowImageMenuDescription) {
            mMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mMenuTextView.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams menuPa = mMenuLayout.getLayoutParams();
        ArrayList<String> imprintMenuList = myImprint.getMenuList();
        // The menu button needs a non-empty menu list and opens the Menu accessory with it.
        if (imprintMenuList != null && imprintMenuList.size() > 0) {
            menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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
                @Override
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

        if (mShowImageMenuDescription) {
            mDecalDescTextview.setVisibility(View.VISIBLE);
        } else {
            mDecalDescTextview.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams decalPa = mDecalsLayout.getLayoutParams();
        // The decals layout is registered for swipes even when it ends up collapsed.
        mDecalsLayout.setOnTouchListener(ImprintDetailTabActivity.this);
        final String imprintDecalsUrl = myImprint.getMMPDecals();
        if (imprintDecalsUrl != null && imprintDecalsUrl.length() > 0) {
            decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDecalsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        // The lookup uses the literal title "Decals", the one createAccesoryList
                        // gives that entry.
                        if (bImprintAccessory.getTitle().equalsIgnoreCase("Decals")) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    // Unlike the other handlers, this one passes no image list; the HTML content
                    // alone describes the page.
                    final Bundle bbi = mImprintAccessory.toBundle();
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

        if (mShowImageMenuDescription) {
            mWebTextView.setVisibility(View.VISIBLE);
        } else {
            mWebTextView.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams webUrlPa = mImprintWebUrlButton.getLayoutParams();
        ViewGroup.LayoutParams webPa = mWebLayout.getLayoutParams();
        mImprintWebUrlButton.setOnTouchListener(ImprintDetailTabActivity.this);
        String imprintWebUrl = myImprint.getWebSiteUrl();
        // The web button shows the URL as its text; both web controls open the same page.
        if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
            webUrlPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImprintWebUrlButton.setText(imprintWebUrl);
            webPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImprintWebUrlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
            mWebLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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

        // Maps the listing's average to a star image in half-star steps, with the boundary 0.1
        // either side of each whole number. For example 3.95 gives "4" (drawable "stars4", text
        // "Rating: 4") and 3.5 gives "3_5".
        ViewGroup.LayoutParams ratePa = mImprintRateLayout.getLayoutParams();
        double avarageRateValue = myImprint.getAverageRating();
        // Only an average above 0 shows the row; NaN also fails this test, so a listing without an
        // average hides it.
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
                String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
                // getIdentifier returns 0 for an unknown name, which setImageResource treats as no
                // image.
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                mImprintRateImage.setImageResource(resID);
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (final OutOfMemoryError e1) {
                System.gc();
            }
            mImprintRateText.setText(rateDisplayText);
            ratePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            ratePa.height = 0;
        }
        mImprintRateLayout.setLayoutParams(ratePa);

        ViewGroup.LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
        // The multiple-locations row appears only for more than one element.
        if (myImprint.getElementList() != null && myImprint.getElementList().size() > 1) {
            mutiplePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Counts elements that have a street, a city or a marker index. More than one gives
            // the "multiple locations" label, otherwise "more details"; both show the total
            // element count, for example 3 elements with 2 addresses give the first label with
            // "(3)".
            int addressNumber = 0;
            for (int em = 0; em < myImprint.getElementList().size(); em++) {
                final ImprintElement localElement = myImprint.getElementList().get(em);
                if ((localElement.getStreet() != null && localElement.getStreet().length() > 0) || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) ||
                        (localElement.getGeoLocationIndex() > -1)) {
                    addressNumber++;
                }
            }
            if (addressNumber > 1) {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MutipleLocations), myImprint.getElementList().size()));
            } else {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MoreDetails), myImprint.getElementList().size()));
            }

            // The toggle switches between one row and all rows and swaps the expand/collapse icon,
            // then rebuilds the rows.
            mShowAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mShowListNumber == 1) {
                            mShowListNumber = myImprint.getElementList().size();
                            mExpandCollapseImage.setImageResource(R.drawable.contract);
                        } else {
                            mShowListNumber = 1;
                            mExpandCollapseImage.setImageResource(R.drawable.expand);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (final OutOfMemoryError e) {
                        System.gc();
                    }
                    final ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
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

        // The page starts expanded, with every location row shown and the collapse icon set.
        try {
            mShowListNumber = myImprint.getElementList().size();
            mExpandCollapseImage.setImageResource(R.drawable.contract);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (final OutOfMemoryError e1) {
            System.gc();
        }
        // Rows are rendered straight into a LinearLayout rather than a list view, so all of them
        // live inside the scroll view.
        final ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
        mImprintElementLayout.removeAllViews();
        for (int i = 0; i < iela.getCount(); i++) {
            mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
        }

        // The first category of at least two characters becomes the banner's search keyword;
        // shorter ones are skipped.
        String searchHeaderName = "";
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
        ViewGroup.LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        final String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        // The banner is shown only for a listing below profile level 1 that has a category and a
        // banner URL; its height stays 0 unless the image load call returns normally.
        if (hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            primaryProfileBannerPa.height = 0;
            mImprintProfilePageBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Profile Banner").build());
                    }
                    // Tapping the banner opens ProfileMapActivity with the same locations and mode
                    // flags this page received, searching for the category keyword.
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ProfileMapActivity.class);
                    final Bundle b = new Bundle();
                    b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);
                    b.putString("keyword_search", searchCategoryKeyword);
                    b.putInt("is_yellow_pages", mPageSearchOptionType);
                    b.putBoolean("is_current_mode", mIsCurrentMode);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            try {
                BitmapManager.INSTANCE.loadBitmap(imprintProfilePageBannerUrl, mImprintProfilePageBannerImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                primaryProfileBannerPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (final OutOfMemoryError e1) {
                System.gc();
            }
        } else {
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);

        boolean isClientImprint = true;
        // In the one package build tested here, only listings above profile level 0 show their
        // description.
        if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
            if (myImprint.getProfileLevel() > 0) {
                isClientImprint = true;
            } else {
                isClientImprint = false;
            }
        }

        // The description area is emptied and hidden before the rebuild; each section that adds
        // something makes it visible again.
        String imprintDesc = myImprint.getDescription();
        mImprintDescriptionLayout.removeAllViews();
        mImprintDescriptionLayout.setVisibility(View.GONE);

        // Opening hours come first; the other profile entries follow the description and categories.
        if (myProfileList != null && myProfileList.size() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            String profileElementKey = "";
            String profileElementValue = "";
            for (int n = 0; n < myProfileList.size(); n++) {
                final String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) {
                    continue;
                }
                final String firstPartDesc = localString.substring(0, colonIndex).trim();
                // This first pass takes only "Hours" entries, so hours appear before the
                // description; the second pass below takes everything else.
                if (!firstPartDesc.equalsIgnoreCase("Hours")) {
                    continue;
                }
                String secondPartDesc = localString.substring(colonIndex + 1).trim();
                if (secondPartDesc.endsWith(";")) {
                    secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                }
                // Same value cleaning as for the social links.
                secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                if (null != secondPartDesc && secondPartDesc.length() > 0) {
                    // Consecutive entries with the same key are merged into one block.
                    if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                        profileElementValue += "\n" + secondPartDesc;
                        // The previous entry's label and text are the last two children, so both
                        // are removed and then added again with the merged value: "Hours: Mon 9-5"
                        // followed by "Hours: Tue 9-5" gives one "Hours" block.
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                    } else {
                        profileElementKey = firstPartDesc;
                        profileElementValue = secondPartDesc;
                    }
                    TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
                    itemDescription.setText(profileElementKey);
                    itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                    mImprintDescriptionLayout.addView(itemDescription);

                    TextView itemText = new TextView(ImprintDetailTabActivity.this);
                    // Values are rendered as HTML, so markup inside them is interpreted.
                    itemText.setText(Html.fromHtml(profileElementValue));
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
                    mImprintDescriptionLayout.addView(itemText);
                }
            }
        }

        // The description appears after the hours and before the categories.
        if (isClientImprint && imprintDesc != null && imprintDesc.length() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            TextView businessDescription = new TextView(ImprintDetailTabActivity.this);
            businessDescription.setText(R.string.BusinessDescription);
            businessDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(businessDescription);
            TextView businessDescriptionText = new TextView(ImprintDetailTabActivity.this);
            businessDescriptionText.setText(Html.fromHtml(imprintDesc));
            businessDescriptionText.setPadding(0, 0, 0, 5);
            businessDescriptionText.setGravity(Gravity.LEFT);
            businessDescriptionText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
            mImprintDescriptionLayout.addView(businessDescriptionText);
        }

        // Categories of at least two characters are joined with " | ": "Plumbers", "A", "Heating"
        // gives "Plumbers | Heating".
        if (headerCategoryList != null && headerCategoryList.size() > 0) {
            String headerName = "";
            for (int k = 0; k < headerCategoryList.size(); k++) {
                String tempHeaderName = headerCategoryList.get(k);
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
                TextView categoryDescription = new TextView(ImprintDetailTabActivity.this);
                categoryDescription.setText(R.string.Category);
                categoryDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(categoryDescription);
                TextView categoryText = new TextView(ImprintDetailTabActivity.this);
                categoryText.setText(Html.fromHtml(headerName));
                categoryText.setPadding(0, 0, 0, 5);
                categoryText.setGravity(Gravity.LEFT);
                categoryText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
                mImprintDescriptionLayout.addView(categoryText);
            }
        }

        // Second pass over the profile entries, skipping "Hours", which the first pass already
        // showed.
        if (myProfileList != null && myProfileList.size() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            String profileElementKey = "";
            String profileElementValue = "";
            // Child index where the current key's block starts. A merged block can hold many views
            // (link buttons, payment rows), so merging removes everything from here on rather than
            // just two views.
            int profileBlockStart = 0;
            for (int n = 0; n < myProfileList.size(); n++) {
                final String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) {
                    continue;
                }
                final String firstPartDesc = localString.substring(0, colonIndex).trim();
                if (firstPartDesc.equalsIgnoreCase("Hours")) {
                    continue;
                }
                String secondPartDesc = localString.substring(colonIndex + 1).trim();
                if (secondPartDesc.endsWith(";")) {
                    secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                }
                secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                if (null != secondPartDesc && secondPartDesc.length() > 0) {
                    // For a repeated key the whole previous block is removed and rebuilt with the
                    // merged value; a block that started at child 6 when the layout now has 9
                    // children loses 3 views.
                    if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                        profileElementValue += "\n" + secondPartDesc;
                        mImprintDescriptionLayout.removeViews(profileBlockStart, mImprintDescriptionLayout.getChildCount() - profileBlockStart);
                    } else {
                        profileElementKey = firstPartDesc;
                        profileElementValue = secondPartDesc;
                        // A new key starts its block at the current end of the layout.
                        profileBlockStart = mImprintDescriptionLayout.getChildCount();
                    }
                    TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
                    itemDescription.setText(profileElementKey);
                    itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                    mImprintDescriptionLayout.addView(itemDescription);

                    // "Web" entries become one link button per URL, each opening the website view;
                    // continue skips the plain text view.
                    if (profileElementKey.equalsIgnoreCase("Web")) {
                        String[] webLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < webLinks.length; w++) {
                            final String webLinkURL = webLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (webLinkURL.length() > 0) {
                                Button btnWeb = new Button(ImprintDetailTabActivity.this);
                                btnWeb.setText(webLinkURL);
                                btnWeb.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue12BoldTextAppearance);
                                btnWeb.setGravity(Gravity.LEFT);
                                btnWeb.setBackgroundResource(android.R.color.transparent);
                                btnWeb.setPadding(0, 0, 0, 5);
                                btnWeb.setOnTouchListener(ImprintDetailTabActivity.this);
                                btnWeb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webLinkURL, 0, "profile_web", "profile_option_bg", webLinkURL);
                                        final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                        final Bundle bbi = bImprintAccessory.toBundle();
                                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                                        bbi.putStringArrayList("WebFileURLList", null);
                                        intent.putExtras(bbi);
                                        startActivity(intent);
                                    }
                                });
                                mImprintDescriptionLayout.addView(btnWeb);
                            }
                        }
                        continue;
                    } else if (profileElementKey.equalsIgnoreCase("Email")) {
                        String[] emailLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < emailLinks.length; w++) {
                            final String emainAddressURL = emailLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (emainAddressURL.length() > 0) {
                                Button btnEmail = new Button(ImprintDetailTabActivity.this);
                                btnEmail.setText(emainAddressURL);
                                btnEmail.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue12BoldTextAppearance);
                                btnEmail.setGravity(Gravity.LEFT);
                                btnEmail.setBackgroundResource(android.R.color.transparent);
                                btnEmail.setPadding(0, 0, 0, 5);
                                btnEmail.setOnTouchListener(ImprintDetailTabActivity.this);
                                btnEmail.setOnClickListener(new View.OnClickListener() {
                                    @Override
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
                        continue;
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.PaymentMethods))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        String[] paymentMethods = profileElementValue.split("[|\n]");
                        // Payment methods are shown four to a row.
                        for (int w = 0; w < paymentMethods.length; w+=4) {
                            int paddingBottom = 0;
                            if ((w + 4) >= paymentMethods.length) {
                                paddingBottom = 5;
                            }
                            View v = inflater.inflate(R.layout.payment_method_item, null);
                            for (int iv = 0; iv < 4; iv++) {
                                // Cells past the end of the list are left as the inflated layout
                                // has them.
                                if ((w + iv) < paymentMethods.length) {
                                    String paymentItemName = paymentMethods[w + iv].replaceAll("&nbsp;", " ").trim();
                                    // The lowercased name is looked up in
                                    // IP_Constants.PAYMENT_METHODS; no match, or an empty drawable
                                    // name, keeps the pay_default image.
                                    String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
                                    int resImageID = R.drawable.pay_default;
                                    if (paymentItemImageName != null && paymentItemImageName.length() > 0) {
                                        resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());
                                    }
                                    // Cell views are found by name: cell iv uses the ids
                                    // "payment_relativelayout_<iv+1>", "payment_imageview_<iv+1>"
                                    // and "payment_textview_<iv+1>", so the row layout must define
                                    // ids 1 to 4.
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
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    } catch (final OutOfMemoryError e1) {
                                        System.gc();
                                    }

                                    paymentTextview.setText(paymentItemName);
                                    LinearLayout.LayoutParams paymentLayoutPa = (LinearLayout.LayoutParams)paymentRelativeLayout.getLayoutParams();
                                    paymentLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paymentLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paymentRelativeLayout.setLayoutParams(paymentLayoutPa);
                                }
                            }
                            v.setPadding(0, 0, 0, paddingBottom);
                            mImprintDescriptionLayout.addView(v);
                        }
                        continue;
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.social_network, null);
                        String[] socialMediaLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < socialMediaLinks.length; w++) {
                            final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (networkLinkURL.length() > 0) {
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
                                LinearLayout.LayoutParams socialnetworkLayoutPa = (LinearLayout.LayoutParams)socialnetwotkLayout.getLayoutParams();
                                socialnetworkLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                socialnetworkLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);
                                socialnetwotkLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                        final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                        final Bundle bbi = bImprintAccessory.toBundle();
                                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                                        bbi.putStringArrayList("WebFileURLList", null);
                                        intent.putExtras(bbi);
                                        startActivity(intent);
                                    }
                                });
                                socialnetwotkLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                            }
                        }
                        mImprintDescriptionLayout.addView(v);
                        continue;
                    }
                    // Any other key is shown as its label followed by the value as HTML text.
                    TextView itemText = new TextView(ImprintDetailTabActivity.this);
                    itemText.setText(Html.fromHtml(profileElementValue));
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
                    mImprintDescriptionLayout.addView(itemText);
                }
            }
        }

        // The review section starts hidden and empty; it is filled only when a review fetch stored
        // myImprintRate.
        mImprintReviewLayout.setVisibility(View.GONE);
        mImprintReviewListLayout.removeAllViews();
        if (myImprintRate != null) {
            // The CMS style shows the first review and a "read more" link in the review layout;
            // the other style adds a rating summary to the description area.
            if (mGetReviewFromCMS) {
                mImprintReviewLayout.setVisibility(View.VISIBLE);
                if (myImprintRate.getElementList() != null && myImprintRate.getElementList().size() != 0) {
                    final ImprintRateListAdapter irla = new ImprintRateListAdapter(1, myImprintRate.getElementList());
                    for (int i = 0; i < irla.getCount(); i++) {
                        mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                    }
                    if (myImprintRate.getElementList().size() > 1) {
                        String remoreText;
                        // The link text counts the hidden reviews: 2 reviews give "Read 1 more
                        // review", 4 give "Read 3 more reviews".
                        if (myImprintRate.getElementList().size() == 2) {
                            remoreText = "Read 1 more review";
                        } else {
                            remoreText = String.format(Locale.getDefault(), "Read %d more reviews", myImprintRate.getElementList().size() - 1);
                        }
                        TextView readmoreTextView = new TextView(ImprintDetailTabActivity.this);
                        readmoreTextView.setText(remoreText);
                        readmoreTextView.setPadding(0, 20, 0, 20);
                        readmoreTextView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ShallowBlue12Appearance);
                        readmoreTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mEnableGoogleAnalytics) {
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Read more reviews").build());
                                }
                                // Tapping the link replaces the list with all reviews, which also
                                // removes the link.
                                mImprintReviewListLayout.removeAllViews();
                                if (myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0) {
                                    final ImprintRateListAdapter irla = new ImprintRateListAdapter(myImprintRate.getElementList().size(), myImprintRate.getElementList());
                                    for (int i = 0; i < irla.getCount(); i++) {
                                        mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                                    }
                                } else {
                                    return;
                                }
                            }
                        });
                        mImprintReviewListLayout.addView(readmoreTextView);
                    }
                } else {
                    // An empty review list invites the first review instead.
                    String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());
                    TextView itemText = new TextView(ImprintDetailTabActivity.this);
                    itemText.setText(firstreviewerMsg);
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(ImprintDetailTabActivity.this, R.style.ImprintTitleTextAppearance);
                    mImprintReviewListLayout.addView(itemText);
                }
            } else {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);
                final TextView averageDescription = new TextView(ImprintDetailTabActivity.this);
                averageDescription.setText("Rating:");
                averageDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(averageDescription);
                View localview = mAppInflater.inflate(R.layout.imprint_review_view, null);
                ImageView imprintRateImage = (ImageView) localview.findViewById(R.id.imprint_rate_image);
                TextView imprintRateValue = (TextView) localview.findViewById(R.id.imprint_rate_value);
                TextView imprintReviewText = (TextView) localview.findViewById(R.id.imprint_rate_text);
                Button imprintWriteReview = (Button) localview.findViewById(R.id.imprintWriteReview);
                try {
                    String imprintPhone = myImprint.getPhone();
                    if (imprintPhone == null) {
                        imprintPhone = "";
                    }
                    // The write-review page is keyed by name and phone, not the listing id; both
                    // values are encoded the same way as the review requests.
                    final String writeurl = String.format("%s/ratings/WriteRatingReview.aspx?pubid=%d&name=%s&phone=%s&hideheader=true", ReviewServerURL, PUB_ID,
                            URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
                            URLEncoder.encode(imprintPhone, mEncodeCharsetName).replaceAll("\\+", "%20"));
                    imprintRateImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }
                    });
                    imprintWriteReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                ViewGroup.LayoutParams reviewPa = imprintReviewText.getLayoutParams();
                String avarageString = "0";
                // With no reviews the count line is collapsed and the image falls back to
                // "stars0".
                if (myImprintRate.getTotal() < 1) {
                    imprintRateValue.setText("");
                    imprintReviewText.setText("");
                    reviewPa.height = 0;
                } else {
                    // Same half-star buckets as the rating row above.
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
                    // Formatted without an explicit locale, so 3.5 shows as "3.5 of 5.0" or "3,5
                    // of 5.0" depending on the device locale.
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
        // One shared heading is added when there are PDF previews or flyers or both.
        if ((myPdfImageList != null && myPdfImageList.size() > 0) || (myFlyerImageList != null && myFlyerImageList.size() > 0)) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
            itemDescription.setText("Menus | Flyers | Brochures");
            itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);
        }

        if (myPdfImageList != null && myPdfImageList.size() > 0) {
            for (int i = 0; i < myPdfImageList.size(); i++) {
                final ImprintBanner photoBanner = myPdfImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                // The PDF URL is the preview URL with its extension swapped: ".../menu.jpg"
                // becomes ".../menu.pdf"; a URL without a dot keeps all its text and gains ".pdf".
                // A dot in the host name with no later dot would also be cut there.
                int imageEndIndex = imageURL.lastIndexOf(".");
                if (imageEndIndex < 0) {
                    imageEndIndex = imageURL.length();
                }
                // The PDF lies beside its preview image and is opened through the Google Docs viewer.
                final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));
                try {
                    ImageView btnPhotoImage = new ImageView(ImprintDetailTabActivity.this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(ImprintDetailTabActivity.this);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap stores a new "PDF" accessory and passes the viewer URL as
                            // the only file in the list.
                            mImprintAccessory = new ImprintAccessory("PDF", pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL);
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(pdfFileURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
        }

        // Flyers are shown at full width; tapping one opens an HTML page with the image and its
        // name as a caption.
        if (myFlyerImageList != null && myFlyerImageList.size() > 0) {
            for (int i = 0; i < myFlyerImageList.size(); i++) {
                final ImprintBanner photoBanner = myFlyerImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                try {
                    ImageView btnPhotoImage = new ImageView(ImprintDetailTabActivity.this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(ImprintDetailTabActivity.this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    final String altHtml = TextUtils.htmlEncode(altText);
                    // Name and URL are HTML-escaped before they go into the markup. In the format
                    // string "%%" emits a single '%', so the style reads "width:100%;".
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), altHtml, altHtml);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
        }

        // Photos get their own heading and the same image-plus-caption page as flyers, titled
        // "Photo".
        ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
        if (myPhotoImageList != null && myPhotoImageList.size() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
            itemDescription.setText("Photos");
            itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);

            for (int i = 0; i < myPhotoImageList.size(); i++) {
                final ImprintBanner photoBanner = myPhotoImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                try {
                    ImageView btnPhotoImage = new ImageView(ImprintDetailTabActivity.this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(ImprintDetailTabActivity.this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    final String altHtml = TextUtils.htmlEncode(altText);
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), altHtml, altHtml);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("Photo", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
        }

        try {
            String finalImageUrl = myImprint.getImageLogo();
            // The placeholder is set first so the logo view never shows an old image while the new
            // one loads.
            mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
            ViewGroup.LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
            mImprintDetailLayout.setVisibility(View.VISIBLE);
            if (finalImageUrl != null && finalImageUrl.length() > 0) {
                // The logo is fitted to a height of 90 dp; no logo URL collapses the view.
                BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage, 0, (int) (90 * dm.density), true, BitmapFactory.decodeResource(getResources(), R.drawable.default_image_holder));
                logoViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                logoViewPa.height = 0;
            }
            mImprintLogoImage.setLayoutParams(logoViewPa);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (final OutOfMemoryError e1) {
            System.gc();
        }

        // Hidden here, after every section has been built.
        mProgressbar.setVisibility(View.GONE);
    } 


	// Opens the video in the YouTube app, or in the built-in player when no app can handle it
	private void startVideo(String videoID) 
	{
		// First tries the "vnd.youtube:" scheme, which the YouTube app handles.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0) 
		{
			i = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}
		i.putExtra("VIDEO_ID", videoID);
		startActivity(i);
	}

	/**
	 * Required by MapActivity; this page never draws a route.
	 */
	protected boolean isRouteDisplayed() 
	{
		return false;
	}


	/**
	 * Returns true when both contact permissions are already granted. Otherwise it asks for the
	 * missing ones with request code 45357 and returns false; the answer arrives in
	 * onRequestPermissionsResult, which creates the contact for mTempImprintElement.
	 */
	private boolean checkAndRequestContactPermissions() 
	{
		boolean wrtitePermissionCheckSuccess = true;
		boolean readPermissionCheckSuccess = true;

		int writePermission = ContextCompat.checkSelfPermission( this,android.Manifest.permission.WRITE_CONTACTS);
		if ( writePermission != PackageManager.PERMISSION_GRANTED) 
		{
			wrtitePermissionCheckSuccess = false;
		}
		int readPermission = ContextCompat.checkSelfPermission( this,android.Manifest.permission.READ_CONTACTS);
		if ( readPermission != PackageManager.PERMISSION_GRANTED) 
		{
			readPermissionCheckSuccess = false;
		}
		List<String> listPermissionsNeeded = new ArrayList<>();
		if ( !wrtitePermissionCheckSuccess) 
		{
			listPermissionsNeeded.add( android.Manifest.permission.WRITE_CONTACTS);
		}
		if ( !readPermissionCheckSuccess) 
		{
			listPermissionsNeeded.add( android.Manifest.permission.READ_CONTACTS);
		}
		if ( !listPermissionsNeeded.isEmpty()) 
		{
			// Only the permissions not yet granted are requested.
			ActivityCompat.requestPermissions( this, listPermissionsNeeded.toArray (new String[listPermissionsNeeded.size()]),	45357);
			return false;
		}
		return true;
	}

	/**
	 * Resumes the actions that waited for permission: 45354 continues a share after the storage
	 * request, 45357 continues adding a contact after the contacts request. Other codes are
	 * ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull  String permissions[], @NonNull  int[] grantResults)
	{

		switch (requestCode) 
		{
		case 45354:
		{
			// Only the first result is checked, since the storage request asks for one permission.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) 
			{
				// permissions granted.
				if (mImprintAccessory.getBitmap() == null) 
				{   
					// No bitmap yet means the ad images still have to be downloaded, which happens
					// off the main thread while the spinner shows.
					mProgressbar.setVisibility(View.VISIBLE);

					Thread loadDataThread = new Thread() 
					{
						public void run() 
						{
							try 
							{

								// Two ads are fetched into one combined file, named ".jpg" when
								// the first URL ends in ".jpg" and ".png" otherwise; its path is
								// stored so the share task attaches that single file.
								if ( myImprint.getADImageList().size() == 2 )
								{
									String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), mEncodeCharsetName);
									String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), mEncodeCharsetName);
									String finalImageFileName = "advertisement.png";
									if(finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) 
									{
										finalImageFileName = "advertisement.jpg";
									} 
									mImprintAccessory.setPhysicalPath(mFilePhysicalDir+"/"+ finalImageFileName);
									mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, mFilePhysicalDir));

								}								
								else
								{

									// For any other count each image is downloaded under its own
									// last path segment, the names the share task looks for; the
									// accessory keeps the bitmap of the last download.
									for ( int i=0;i<myImprint.getADImageList().size();i++)
									{
										String finalImageUrl = URLDecoder.decode( myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);

										int index = finalImageUrl.lastIndexOf("/") + 1;
										if (index < 0) 
										{
											index = 0;
										}

										String finalImageFileName = finalImageUrl.substring(index);
										mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage( myImprint.getADImageList().get(i), finalImageFileName, mFilePhysicalDir));
									}
								}						

								// The share task is posted even after a failed download, so
								// sharing goes ahead with whatever files exist, or as plain text.
								mAppDataHandler.post(mSendingEmailUpdateTask);
							} 
							catch (Exception e) 
							{
								mAppDataHandler.post(mSendingEmailUpdateTask);
							}
						} // end of run
					}; // end of thread class
					loadDataThread.start();
				} 
				else 
				{
					// An existing bitmap means the images are already on storage, so sharing
					// starts straight away.
					mAppDataHandler.post(mSendingEmailUpdateTask);   	

				} 
			}// end of sucess
			else
			{
				// A denied storage permission ends the share with an alert.
				if (!this.isFinishing()) 
				{		  
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage("You are not allowed to access to external storage");
					alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}		
			}
		}//end of external storage
		break;

		case 45357:
		{
			if (grantResults.length > 0) {
				// Both permissions default to granted, so one that was not part of this request,
				// because it was already held, does not block. If only READ_CONTACTS was requested
				// and granted, both count as granted and the contact is created.
				Map <String,Integer> perms = new HashMap<>();
				// Initial
				perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check for Read Write

				if ( (perms.get(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) 
						&& (perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) 
				{		
					// The contact is created for the location remembered before the request.
					createContactEntry(mTempImprintElement);
				} 
				else 
				{
					// When the system says a rationale should be shown, an alert explains it and
					// OK asks again; Cancel just closes the alert.
					if ( ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.WRITE_CONTACTS)
							||  ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS))
					{

						if (!this.isFinishing())
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage("Contact Permissions are required for this app");
							alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 	{
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkAndRequestContactPermissions();
								}
							});
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
					} 
					else 
					{
						// Without a rationale to show, the denial is reported and nothing else
						// happens.
						if (!this.isFinishing()) 
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage("You are not allowed to access to contacts");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
					}
				}
			}
		}
		break;	
		default:
			break;	
		}
	}

	/**
	 * Adapter used outside any list view: callers ask for getCount() rows and add each getView
	 * result to a LinearLayout. Each row shows one location with extra lines, phones, map marker,
	 * address and contact, share, directions and call buttons.
	 */
	class ImprintElementListAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;
		private final  ImprintElementList mItems ;

		private int mShowNumbers = 0;

		/**
		 * showNumbers must not exceed the element count, because getView fetches an element for
		 * every position below getCount.
		 */
		public ImprintElementListAdapter( int showNumbers, ImprintElementList items)
		{
			mItems = items;
			mShowNumbers = showNumbers;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns the requested row count, not the list size; the caller decides how many
		 * locations are shown.
		 */
		public int getCount() 
		{
			return mShowNumbers;
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

        /**
         * Builds one location row. Callers always pass convertView null, so a new row is inflated
         * every time. Each touchable view is tagged "p<position>" so onTouch can tell which row a
         * swipe started on.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            if (v == null) {
                v = mInflater.inflate(R.layout.imprint_element_row, null);
            }
            
            final int iImprintElementIndex = position;
            final ImprintElement cImprintElement = mItems.get(iImprintElementIndex);
            

			// Extra lines become one text view each; with none the container collapses.
			LinearLayout extralinelayout = (LinearLayout)v.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineLayoutPa = (LayoutParams) extralinelayout.getLayoutParams();
			ArrayList<String> elementExtalineList = cImprintElement.getExtraLineList();
			extralinelayout.removeAllViews();
			if (elementExtalineList != null && elementExtalineList.size() > 0) {
				for (int m = 0; m < elementExtalineList.size(); m++){
					TextView textView = new TextView(ImprintDetailTabActivity.this);
					textView.setText(elementExtalineList.get(m));
					textView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
					extralinelayout.addView(textView);
				}
				extralineLayoutPa.height = LayoutParams.WRAP_CONTENT;
			} else {
				extralineLayoutPa.height = 0;
			}
			extralinelayout.setLayoutParams(extralineLayoutPa);
            
            
            LinearLayout phoneContainer = (LinearLayout)v.findViewById(R.id.imprint_element_phone_container);
            RelativeLayout.LayoutParams phoneLayoutPa = (LayoutParams) phoneContainer.getLayoutParams();
            // The phone container is cleared first so rebuilt rows do not stack old numbers.
            phoneContainer.removeAllViews();
            ArrayList<String> phoneNumberList = cImprintElement.getPhoneList();
            if (phoneNumberList != null && phoneNumberList.size() > 0) {
            	for (int m = 0; m < phoneNumberList.size();m++) {
	        		 
            		TextView textView = new TextView(ImprintDetailTabActivity.this);
            		// "Mobile" is removed anywhere in the string, then characters other than +,
            		// digits, letters and parentheses become spaces: "Mobile: (555) 123-4567"
            		// shows as "(555) 123 4567".
            		final String fPhoneNumber = phoneNumberList.get(m).replace("Mobile", "")
            				.replaceAll("[^+0-9A-Za-z()]", " ").trim();
            		textView.setText(fPhoneNumber);

	        		// Fax numbers are shown in plain style and get no dial action.
	        		if (fPhoneNumber.startsWith("Fax")){
	        			textView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
	        		} else {
	        			textView.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue14TextAppearance);
	        			textView.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View pV) {
	        					try {
	        						if (mEnableGoogleAnalytics){
		        						mTracker.send(new HitBuilders.EventBuilder()
					                    .setCategory("Textview Category")
					                    .setAction("click")
					                    .setLabel("Phone Number")
					                    .build());
	        						}
	        						
	        						// For US listings only digits and letters are dialled, and a
	        						// 10-character number gets a leading "1": "(555) 123 4567"
	        						// dials "15551234567". Other countries dial the displayed
	        						// text.
	        						if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
	        							String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
	        							if (encodedPhoneNumber.length()==10){
	        								encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
	        							}
		        						startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
	        						} else {
		        						startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
	        						}
	        					} catch (Exception e) { 
	        					}
	        				}
	        			});
	        		}
	        		        		
	        		phoneContainer.addView(textView);
	        		
	        		// For PUB_ID 1028 each number also gets a button that emails a report naming
	        		// the business and the number exactly as stored.
	        		if (1028  == PUB_ID){
	                    final String emailSubject =  String.format("Report incorrect number: %s", phoneNumberList.get(m));
	                    final String bodyText =  String.format("Business Name: %s <br/>Incorrect number: %s", cImprintElement.getName(), phoneNumberList.get(m));
	                    Button nonValidphoneNumberBtn = new Button(ImprintDetailTabActivity.this);
	        			nonValidphoneNumberBtn.setText("Report incorrect number");
	        			nonValidphoneNumberBtn.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue8TextAppearance);
	        			nonValidphoneNumberBtn.setBackgroundResource(R.drawable.gray_round_corner);
	        			nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);
	        			nonValidphoneNumberBtn.setOnTouchListener(ImprintDetailTabActivity.this);
	        			nonValidphoneNumberBtn.setOnClickListener(new View.OnClickListener() {
	                        public void onClick(View pV) {
	                        	if (mEnableGoogleAnalytics){
			        				mTracker.send(new HitBuilders.EventBuilder()
							                    .setCategory("Button Category")
							                    .setAction("click")
							                    .setLabel("Report Incorrect Listing")
							                    .build());
	                        	}
	                        		
	                            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	                            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "reports@directory.example" });
	                            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
	                            sendIntent.setType("text/html");
	                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
	                            sendIntent.putExtra("sms_body", bodyText); 
	     
                                startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend))); 
	                        }
	                    });
	                    
	        			phoneContainer.addView(nonValidphoneNumberBtn);
	        		}

            	}
            	
            	// The phone column is indented by 80 dp in landscape and 4 dp in portrait,
            	// computed from the current configuration each time a row is built, which is why
            	// rotation rebuilds the rows.
            	phoneLayoutPa.height = LayoutParams.WRAP_CONTENT;
            	
            	DisplayMetrics dm = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(dm);
        		Configuration mConfiguration = getResources().getConfiguration();
    			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    				phoneLayoutPa.leftMargin = (int) (80f * dm.density);
    			} else {
    				phoneLayoutPa.leftMargin = (int)(4f * dm.density);
    			}
            } else {
            	phoneLayoutPa.height = 0;
            	phoneLayoutPa.leftMargin = 0;
            }
            phoneContainer.setLayoutParams(phoneLayoutPa);
            phoneContainer.setOnTouchListener(ImprintDetailTabActivity.this);
            phoneContainer.setTag("p"+position);            

            ImageView imprintElement_annotation_button = (ImageView) v.findViewById(R.id.imprintelement_annotation_button);
            imprintElement_annotation_button.setOnTouchListener(ImprintDetailTabActivity.this);
            imprintElement_annotation_button.setTag("p"+position);
        	ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button.getLayoutParams();
            // A negative marker index hides the marker button. Larger indexes wrap every 26 and
            // map to letters: 0 gives "noarrow_a" and 27 wraps to 1, giving "noarrow_b".
            int geoIndex = cImprintElement.getGeoLocationIndex();
            if (geoIndex < 0){
            	annotationPa.width = 0;
            } else {
            	annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            	if (geoIndex > 25){
            		geoIndex = geoIndex%26;
            	}
            	char markerChar = (char) (97 + geoIndex);
	    		
        		try {
	    			String resourceImageID = String.format(Locale.getDefault(), "noarrow_%c", markerChar);
	    			imprintElement_annotation_button.setImageBitmap(BitmapManager.decodeResource(getResources(), IP_Methods.getResId(ImprintDetailTabActivity.this,
	    					"drawable", resourceImageID)));
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		} catch (OutOfMemoryError e) {
	    			System.gc();
	    		}
        		
			    imprintElement_annotation_button.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View pV) {
			        	if (mEnableGoogleAnalytics){
		    				mTracker.send(new HitBuilders.EventBuilder()
				                .setCategory("Button Category")
				                .setAction("click")
				                .setLabel("Imprint Element Annotation")
				                .build());
			        	}
			        	
			             // Selecting a location by its marker replaces the map overlay. The new
			             // overlay recomputes its markers and highlighted pin from
			             // currentImprintElementIndex, so the index has to be set first.
			             currentImprintElementIndex = iImprintElementIndex;
				        //remove all overlays
				        List<Overlay> overlays = imprintElementMapView .getOverlays();
				        overlays.clear();
				        
				        ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();        
				        overlays.add(myLocationOverlay);
				        // invalidate forces the map to redraw with the new selection.
				        imprintElementMapView.invalidate();
			         }
			     });
            }
            imprintElement_annotation_button.setLayoutParams(annotationPa);
            

            
            RelativeLayout addresslayout = (RelativeLayout)v.findViewById(R.id.imprint_element_address_layout);

            addresslayout.setOnTouchListener(ImprintDetailTabActivity.this);    
            addresslayout.setTag("p"+position);
            boolean isGeoLocation = false;
            // A distance above -1 marks a located element; only those get a tappable blue address
            // and the directions button.
            if (cImprintElement.getDistance()>-1){
            	isGeoLocation = true;
            }

			if ( isGeoLocation ){
            
	            addresslayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
		                        .setCategory("RelativeLayout Category")
		                        .setAction("click")
		                        .setLabel("Imprint Element Address")
		                        .build());
		            	 }
		            	 
			             currentImprintElementIndex = iImprintElementIndex;
			             
				        //remove all overlays
				        List<Overlay> overlays = imprintElementMapView.getOverlays();
				        overlays.clear();
				        
				        ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();        
				        overlays.add(myLocationOverlay);
				        imprintElementMapView.invalidate();
		             }
		         });
            }
            
            TextView streetView = ((TextView)v.findViewById(R.id.imprint_element_street));
            // Set when a street or a city line is shown; without either, the address block
            // collapses.
            boolean isAddressAvailable = false;
            
            String streetAddress =  cImprintElement.getStreet();
            ViewGroup.LayoutParams streetPa = streetView.getLayoutParams();
			if (streetAddress != null && streetAddress.length()>0){    
				streetView.setText(streetAddress);
				if ( isGeoLocation ){
					streetView.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue14TextAppearance);
	        	} else {
	        		streetView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
	        	}
				streetPa.height = LayoutParams.WRAP_CONTENT;
				isAddressAvailable = true;
			} else {
				streetPa.height = 0;
			}
			streetView.setLayoutParams(streetPa);

			
            final String elementCityAddress = cImprintElement.getCityStateZip();
            TextView cityView = ((TextView)v.findViewById(R.id.imprint_element_city));
            ViewGroup.LayoutParams cityPa = cityView.getLayoutParams();
            if (elementCityAddress != null && elementCityAddress.trim().length()>0){
            	cityView.setText(elementCityAddress);
            	cityPa.height = LayoutParams.WRAP_CONTENT;
            	isAddressAvailable = true;
            	if ( isGeoLocation) {
            		cityView.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue14TextAppearance);
            	} else {
            		cityView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
            	}
            } else {
            	cityPa.height = 0;
            }
            cityView.setLayoutParams(cityPa);
            
			// The address column is fixed at 180 dp in landscape and 150 dp in portrait.
			RelativeLayout.LayoutParams addressPa = (LayoutParams) addresslayout.getLayoutParams();
			if (isAddressAvailable){
				addressPa.height = LayoutParams.WRAP_CONTENT;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				Configuration mConfiguration = getResources()
						.getConfiguration();
				if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					addressPa.width = (int) (180f * dm.density);
				} else {
					addressPa.width = (int) (150f * dm.density);
				}
			} else {
				addressPa.height = 0;
			}

			addresslayout.setLayoutParams(addressPa);
			
            // For PUB_ID 1007, or the package tested here, only listings at profile level 1 get
            // the contact, share and directions buttons; every other build shows them for all
            // listings.
            boolean isGoldPremium = true;
            if (1007 == PUB_ID || getPackageName().equalsIgnoreCase("au.com.milduraphonebook.www") ){
            	if (myImprint.getProfileLevel() != 1){
            		isGoldPremium = false;
            	}
            }

            RelativeLayout contactlayout = (RelativeLayout)v.findViewById(R.id.imprint_element_contact_layout);
            if (isGoldPremium){
	            contactlayout.setVisibility(View.VISIBLE);
	            contactlayout.setOnTouchListener(ImprintDetailTabActivity.this);    
	            contactlayout.setTag("p"+position);
	            contactlayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
				                .setCategory("Button Category")
				                .setAction("click")
				                .setLabel("Create Contact")
				                .build());
		            	 }
		            	 
	                     try{
	                    	// Kept so the permission callback knows which location to add once
	                    	// access is granted.
	                    	mTempImprintElement = cImprintElement;
	                    	if (checkAndRequestContactPermissions()) {
	                    		createContactEntry(cImprintElement);
	                    	} else {
	                    		// When the check reports missing permissions, both contact
	                    		// permissions are requested under code 45357, the code whose
	                    		// result creates the contact.
	                    		ActivityCompat.requestPermissions(ImprintDetailTabActivity.this,
	                    				new String[] { android.Manifest.permission.WRITE_CONTACTS,
	                    				android.Manifest.permission.READ_CONTACTS }, 45357);
	                    	}
		            	}
		            	catch(Exception ex)
		            	{
		            	}
		             }
		         });
            } else {
	            contactlayout.setVisibility(View.GONE);
            }
            
            RelativeLayout sharelayout = (RelativeLayout)v.findViewById(R.id.imprint_element_share_layout);
            if (isGoldPremium){
	            sharelayout.setVisibility(View.VISIBLE);
	            sharelayout.setOnTouchListener(ImprintDetailTabActivity.this);    
	            sharelayout.setTag("p"+position);
	            sharelayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
				                    .setCategory("Button Category")
				                    .setAction("click")
				                    .setLabel("Share")
				                    .build());
		            	 }
		            	 
		                 // The share task reads this location, so it is set before any path that
		                 // posts the task.
		                 mImprintElement =  cImprintElement;
		                 
		            	// With ad images the share includes them: the Advertisement accessory is
		            	// chosen and write access to storage is needed before downloading.
		            	if (myImprint.getADImageList() != null && myImprint.getADImageList().size()>0){
		    	        		ImprintAccessory bImprintAccessory = new ImprintAccessory();
		    	        		for(int i=0;i<mAccessoryList.size();i++){
		    	        			bImprintAccessory = mAccessoryList.get(i);
		    	        			if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))){
		    	        				break;
		    	        			}
		    	        		}
		    	        		mImprintAccessory = bImprintAccessory;
		    	        		
		            			int permissionCheck = ContextCompat.checkSelfPermission(ImprintDetailTabActivity.this,
		                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		            			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		            				    
		                            // If the system gives no rationale to show, an OK/Cancel
		                            // message asks first and OK triggers the request; the handler
		                            // returns without requesting directly. Otherwise the request
		                            // is made at once.
		                            if (!ActivityCompat.shouldShowRequestPermissionRationale(ImprintDetailTabActivity.this,
		                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                            	if (!isFinishing()) {
			                            	MyGlobalApp.showMessageOKCancel(ImprintDetailTabActivity.this, "You need to allow access to storage",
				                                new DialogInterface.OnClickListener() {
					                                @Override
					                                public void onClick(DialogInterface dialog, int which) {
					                                    ActivityCompat.requestPermissions(ImprintDetailTabActivity.this,
					                                    new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                                    45354);
					                                }
				                            });
		                            	}
		                                return;
		                            }
		            				ActivityCompat.requestPermissions(ImprintDetailTabActivity.this,
		            						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
		            						45354);

		            			} else {
		            				
		            	        		// A missing bitmap means the images have not been
		            	        		// downloaded yet; the download thread mirrors the one in
		            	        		// onRequestPermissionsResult.
		            	        		if (mImprintAccessory.getBitmap() == null) { // No Image File just url

		            		    		mProgressbar.setVisibility(View.VISIBLE);
			    			            
		            						new Thread() {
							                	public void run() {
							                		try {	
							                			if (myImprint.getADImageList().size() == 2){
							                					String finalImageUrl  = URLDecoder.decode(myImprint.getADImageList().get(0), mEncodeCharsetName);
								                				String finalImageUrl2  = URLDecoder.decode(myImprint.getADImageList().get(1), mEncodeCharsetName);
								                				String imageFileName  = "advertisement.png";
								                				if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
								                					imageFileName  = "advertisement.jpg";
								                				}
								                				
								                				mImprintAccessory.setPhysicalPath(mFilePhysicalDir+"/"+imageFileName);
								                				mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, imageFileName, mFilePhysicalDir));
							                			} else {
								                			for (int i = 0; i < myImprint.getADImageList().size(); i++){
								                					String accessoryFileUrl  = URLDecoder.decode(myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
									                				
									                				int nameStartIndex  = accessoryFileUrl.lastIndexOf("/")+1;
									                				if (nameStartIndex<0){
									                					nameStartIndex = 0;
									                				}
									                				String fileName  = accessoryFileUrl.substring(nameStartIndex); 
									                				
								                					mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i), fileName, mFilePhysicalDir));
								                				}
							                			}
							                			
		    			    	        	        	// Posted both after success and after an exception,
		    			    	        	        	// so the share chooser always appears.
		    			    	        	        	mAppDataHandler.post(mSendingEmailUpdateTask);
						                			} catch (Exception e) {
						                				mAppDataHandler.post(mSendingEmailUpdateTask);
						                			}
							                	}
			    	        	      	}.start();  
			                        } else {
			                        	// Already downloaded: share straight away.
			                        	mAppDataHandler.post(mSendingEmailUpdateTask);
			                        }

		            			}
		                        
		            	} else {
	    	        		// Without ad images the share is text only.
	    	        		mAppDataHandler.post(mSendingEmailUpdateTask);
	    	        	}
		             }
		         });
            } else {
	            sharelayout.setVisibility(View.GONE);
            }
            
            RelativeLayout drivingLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_driving_layout);
            // Directions need both the premium check and a located element.
            if (isGoldPremium && isGeoLocation){
            	drivingLayout.setVisibility(View.VISIBLE);
            	drivingLayout.setOnTouchListener(ImprintDetailTabActivity.this);    
            	drivingLayout.setTag("p"+position);
            	drivingLayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
				                    .setCategory("Button Category")
				                    .setAction("click")
				                    .setLabel("Get Directions")
				                    .build());
		            	 }
		            	 
		             	// Destination text: the trimmed street with a trailing comma dropped, then
		             	// ", " and the city when there is one. "12 Main St," with "Springfield IL"
		             	// gives "12 Main St, Springfield IL"; an empty street uses the city alone.
		             	String elementAddress = cImprintElement.getStreet();
		         		if (elementAddress == null){
		         			elementAddress = "";
		         		}
		         		if (elementAddress.trim().length()==0){
		         			elementAddress = elementCityAddress;
		         			
		         			if (elementAddress == null){
		             			elementAddress = "";
		             		}
	         			} else {
	         				elementAddress = elementAddress.trim();
	     					if (elementAddress.contains(",")){
	     						int lastComma = elementAddress.lastIndexOf(",");
	     						if (lastComma == elementAddress.length() -1 ){
	     							elementAddress = elementAddress.substring(0, lastComma);
	     						}
	     					}
	     					if (elementCityAddress != null && elementCityAddress.trim().length()>0){
	     						elementAddress = elementAddress+ ", " + elementCityAddress;
	     					}
	         			}
		         		
		     			// The start is the default home location's title, prefixed by its street
		     			// when that is known.
		     			String homeAllAddress = ls_DefaultHomeLocation.getTitle();
		     			if (ls_DefaultHomeLocation.getStreet() != null){
		     				homeAllAddress = ls_DefaultHomeLocation.getStreet() + ", " + homeAllAddress;
		     			}
		         		
		     			// Both addresses are encoded with "+" turned into "%20"; if encoding fails
		     			// they are used unencoded.
		     			try {
		     				homeAllAddress = URLEncoder.encode(homeAllAddress, mEncodeCharsetName);
		     				homeAllAddress = homeAllAddress.replaceAll("\\+", "%20");
		         			elementAddress = URLEncoder.encode(elementAddress, mEncodeCharsetName);
		         			elementAddress = elementAddress.replaceAll("\\+", "%20");
		     			} catch (Exception e){
		     			}
		             	 // From API 11 the start gets "@lat,lng" and, when the element has
		             	 // coordinates, the destination too, both formatted with Locale.US so
		             	 // decimals use a point: "@40.712800,-74.006000".
		             	 String webUrl = String.format(Locale.US, "http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d", homeAllAddress, elementAddress);
		             	 if (Build.VERSION.SDK_INT >= 11){
		             		 webUrl = String.format(Locale.US, "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d", homeAllAddress, ls_DefaultHomeLocation.getLat(), ls_DefaultHomeLocation.getLng(), elementAddress);
		             		 if (!Double.isNaN(cImprintElement.getLat())&&!Double.isNaN(cImprintElement.getLng())){
		             			webUrl = String.format(Locale.US, "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d", homeAllAddress, ls_DefaultHomeLocation.getLat(), ls_DefaultHomeLocation.getLng(), elementAddress, cImprintElement.getLat(), cImprintElement.getLng());
		             			}
		             	 }
		             	 
		            	 // Directions either open inside the website view or launch the Maps app's
		            	 // activity by explicit class name; a failure to launch it shows an
		            	 // install message.
		            	 if (mShowGoogleDirectionInside){
		                     ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", webUrl);
		                     Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
		
		                	 Bundle bbi = bImprintAccessory.toBundle();			
		             		 bbi.putInt("PageSearchType", mPageSearchOptionType);
		             		 bbi.putStringArrayList("WebFileURLList", null);
		             		 intent.putExtras(bbi);			             		
		                     startActivity(intent);
		            	 } else {
			                 try {
			                	 //Touch to launch the real Google Maps app
			                	Intent in = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
			             
		                     in.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		                     startActivity(in);
			                 } catch (Exception e) {

			     				e.printStackTrace();
			                 	if (!isFinishing()){
			     	                 AlertDialog alertDialog = new AlertDialog.Builder(
			     	                		ImprintDetailTabActivity.this, 3).create();
			     	                 alertDialog.setMessage("Google Maps is missing and you have to install it.");
			     	                 alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()  {
			     	                                   public void onClick(DialogInterface dialog, int which) {
			     	                                    dialog.dismiss();
			     	                            }
			     	                 }); 	        
			     	                 alertDialog.show();  
		     	                	// The dialog's message and title views exist only after
		     	                	// show(), so they are centred afterwards; each is checked for
		     	                	// null first.
		     	                	TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
		     	                	if (messageView!=null){
		     	                		messageView.setGravity(Gravity.CENTER);
		     	                		FrameLayout.LayoutParams lp =  (FrameLayout.LayoutParams)messageView.getLayoutParams();
		     	                		lp.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
		     	                		messageView.setLayoutParams(lp);
		     	                	}
		     	                	TextView titleView = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
		     	                	if (titleView != null) {
		     	                		titleView.setGravity(Gravity.CENTER);
		     	                	}
			                 	}
			     	        }
		                }
		            }
		         });
            } else {
            	drivingLayout.setVisibility(View.GONE);
            }
            
			
			int phoneImageButtonID = IP_Methods.getResId(ImprintDetailTabActivity.this, "drawable", "phone_android_shadow");
			
			// The call button is on unless the resource says otherwise or cannot be read; it also
			// needs the phone drawable to exist.
			boolean includeProfilePhoneButton = true;
			try{
				includeProfilePhoneButton = getResources().getBoolean(IP_Methods.getResId(ImprintDetailTabActivity.this, "bool", "includeProfilePhoneButton"));
			} catch (Exception e){
			}
			RelativeLayout phonecallLayout = (RelativeLayout) v.findViewById(R.id.imprint_element_call_layout);
			
			if (phonecallLayout != null){
				String elementPhoneNumber = "";
				if (includeProfilePhoneButton && phoneImageButtonID>0){
					if (phoneNumberList != null && phoneNumberList.size()>0){    
						try {
							ImageView hidden_phone_button = (ImageView)v.findViewById(R.id.imprint_element_call_phone);
							hidden_phone_button.setImageResource(phoneImageButtonID);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
						
						// first number that is not a fax
						for (int p = 0; p < phoneNumberList.size();p++) {
							// The first number that is not a fax is used after removing "Mobile:"
							// and "Mobile "; if every number is a fax the text ends empty and the
							// call button hides.
							elementPhoneNumber = phoneNumberList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
							if (elementPhoneNumber.startsWith("Fax")){
								elementPhoneNumber = "";
								continue;
							}
							break;
						}
					}
				}
				
				if (elementPhoneNumber.length() > 0){
					phonecallLayout.setVisibility(View.VISIBLE);
					phonecallLayout.setOnTouchListener(ImprintDetailTabActivity.this);    
					phonecallLayout.setTag("p"+position);
					// The call button cleans and dials numbers exactly as the phone text views do,
					// including the US "1" prefix for 10-character numbers.
					final String fPhoneNumber = elementPhoneNumber.replaceAll("[^+0-9A-Za-z()]", " ").trim();
					phonecallLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View pV) {
			    			try {
		            		 	 if (mEnableGoogleAnalytics){
			        					mTracker.send(new HitBuilders.EventBuilder()
						                    .setCategory("Button Category")
						                    .setAction("click")
						                    .setLabel("Phone call")
						                    .build());
		            		 	 }
			            		 
			            		 if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
			            			String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
			            			if (encodedPhoneNumber.length()==10){
			            				encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
			            			}
			            			startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
			            			
		            		 	 } else {
			            			 startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
		            		 	 }
			    			} catch (Exception ex){
			    			}
						}
					});
				} else {
					phonecallLayout.setVisibility(View.GONE);
				}
			}			
        return v;
        }
}

  /**
   * Map overlay that draws one lettered pin per located element, highlights the selected one with
   * an info window, and changes the selection on taps. It is rebuilt whenever the selection
   * changes from a row, reading currentImprintElementIndex in its constructor.
   */
  class ImprintElementOverlay extends Overlay {
    public ImprintElementOverlay() {
        // The "pin_a" bitmap gives the size used for every pin's hit box and for centring the info
        // window, so all pin images should share that size.
        this.letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);  
        this.bubbleShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
        this.arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
        this.arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);

        // currentImprintElementIndex = this is the overall imprintElement index
        // mAnnotationIndex = this.mAnnotationIndex is the index into the map placemarkers excluding any elements
        // with a distance of -1
        mAnnotationIndex = -1;
        // Counts placed markers only, so letters and marker indexes skip elements without a
        // location.
        int markerIndex = 0;
        for (int i = 0; i < ImprintDetailTabActivity.this.myImprint.getElementList().size(); i++) {
          ImprintElement localImprintElment = ImprintDetailTabActivity.this.myImprint.getElementList().get(i);
          // A selected element without a marker leaves mAnnotationIndex at -1.
          if (currentImprintElementIndex == i && localImprintElment.getDistance() > -1) {
            mAnnotationIndex = markerIndex;
          }
          if (localImprintElment.getDistance() > -1) {
            // Letters run in element order over located elements: the first located one is 'a',
            // the next 'b', and so on.
            char markerChar = (char) ('a' + markerIndex);
            markerIndex++;
            String elementAddress = localImprintElment.getStreet();
            String elementCityAddress = localImprintElment.getCityStateZip();
            PlaceMarker imOverItem = new PlaceMarker(
                new GeoPoint((int) (localImprintElment.getLat()*1E6), (int)(localImprintElment.getLng()*1E6)),
                localImprintElment.getName(),
                elementAddress
                );
            imOverItem.setCityAddress (elementCityAddress);
            imOverItem.setDrawableChar(markerChar);
            // Each marker stores its element index so a tap can map back to
            // currentImprintElementIndex.
            imOverItem.setImprintIndex(i);
            items.add(imOverItem); 
          }
        }
    }

       /**
        * Selects the marker under the tap, or clears the selection when none is hit, and returns
        * true only when a marker was hit so that other overlays still get taps on empty map.
        */
       public boolean onTap(GeoPoint p, MapView mapView)  { 
            boolean isRemovePriorPopup = false;
            Point tapScreenCoords=new Point();
            mapView.getProjection().toPixels(p, tapScreenCoords);

            // An existing selection means a popup may be showing and must be redrawn away even
            // when the tap misses.
            if (currentImprintElementIndex > -1) {
              isRemovePriorPopup = true;
            }
            int hitMapPlacemarkerIndex = this.getHitMapPlaceMarker (mapView, p);
            // A hit converts the marker position back to its element index; a miss sets -1.
            currentImprintElementIndex = hitMapPlacemarkerIndex > -1 ? items.get(hitMapPlacemarkerIndex).getImprintIndex() : -1;
            mAnnotationIndex = -1;
            if (hitMapPlacemarkerIndex > -1) {
              int markerIndex = 0;
              // Rebuilds the marker index by counting located elements before the selected one.
              // With distances [5, -1, 3] and element 2 tapped, one located element comes first,
              // so the marker index is 1.
              for (int i = 0; i < ImprintDetailTabActivity.this.myImprint.getElementList().size(); i++) {
                ImprintElement localImprintElment = ImprintDetailTabActivity.this.myImprint.getElementList().get(i);
                if (currentImprintElementIndex == i) {
                  mAnnotationIndex = markerIndex;
                  break;
                }
                if (localImprintElment.getDistance() > -1) {
                  markerIndex++;
                }
              }
            }

            if (isRemovePriorPopup || hitMapPlacemarkerIndex > -1) {
              mapView.invalidate();
            }
            // Returning true consumes the tap.
            return (hitMapPlacemarkerIndex > -1);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // The shadow pass draws nothing; all drawing happens in the normal pass.
            if (shadow) return;
            drawMapMarkers(canvas, mapView, shadow);
            drawInfoWindow(canvas, mapView);
        }

        /**
         * Draws every pin with its bottom edge on the map point, since y is moved up by the
         * bitmap's height.
         */
        private void drawMapMarkers(Canvas canvas, MapView mapView, boolean shadow){
          final Point screenCoords = new Point();
          for (int k = 0; k < items.size(); k++) {
              final PlaceMarker imOverItem = items.get(k);
              mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);
              char markerChar = imOverItem.getDrawableChar();
              String resourceImageID =  String.format(Locale.getDefault(), "pin_%c", markerChar);
              // Decoding each pin on every draw keeps no bitmaps cached; a missing drawable
              // decodes to null and is skipped.
              Bitmap markerIcon = BitmapFactory.decodeResource(getResources(), IP_Methods.getResId(ImprintDetailTabActivity.this,"drawable", resourceImageID));
              if (markerIcon != null)
              canvas.drawBitmap(markerIcon, screenCoords.x, screenCoords.y - markerIcon.getHeight(), null);
          } // End of items for-loop
        }

        /**
         * Draws the selected pin in its "_on" variant and a rounded info window with the truncated
         * title and address, placed above the pin or, near the top edge, below it.
         */
        private void drawInfoWindow(Canvas canvas, MapView mapView) {
            // draws the selected placemarker and its info window with title and address

            GeoPoint geoPoint;
            Point point;
            RectF rect;
            Projection myprojection=mapView.getProjection();
            String resourceImageID;
            Point screenCoords;
            Bitmap markerIcon;
            PlaceMarker selectedPlaceMarker = null;

            // The index is range-checked so a stale selection from a rebuilt item list draws
            // nothing.
            if (mAnnotationIndex > -1 && mAnnotationIndex < items.size()) {
              selectedPlaceMarker = items.get(mAnnotationIndex);
            }
            if (selectedPlaceMarker != null) {
              PlaceMarker localPlaceMarker = selectedPlaceMarker;
              screenCoords = new Point();
              mapView.getProjection().toPixels(localPlaceMarker.getPoint(), screenCoords);

              resourceImageID =  String.format(Locale.getDefault(), "pin_%c_on", localPlaceMarker.getDrawableChar());
              markerIcon = BitmapFactory.decodeResource(getResources(), IP_Methods.getResId(ImprintDetailTabActivity.this, "drawable", resourceImageID));
              // Without the highlighted pin image nothing else is drawn, because the window's
              // placement depends on its height.
              if (markerIcon == null) return;
              canvas.drawBitmap(markerIcon, screenCoords.x, screenCoords.y - markerIcon.getHeight(), null);

              geoPoint = localPlaceMarker.getPoint();
              point = new Point();
              myprojection.toPixels(geoPoint, point);  

              int INFO_WINDOW_WIDTH;
              final int INFO_WINDOW_HEIGHT;
              final int TITLE_FONT_SIZE;
              final int ADDRESS_FONT_SIZE;

              final int TEXT_OFFSET_X;
              final int TEXT_OFFSET_Y;

              int cWidth = canvas.getWidth();

              // Sizes scale with the canvas width capped at 480 px: a 1080 px canvas uses factor
              // 1.0, while a 320 px canvas uses about 0.667, giving a title font of (int)(22 ×
              // 0.667) = 14.
              int bubbleWidth = cWidth;
              if (bubbleWidth > 480) {
                bubbleWidth = 480;
              }
              double fontFraction = (bubbleWidth / 480.0);
              int two_ADJUST_INT = (int) (2 * fontFraction);
              int five_ADJUST_INT = (int) (5 * fontFraction);
              int seven_ADJUST_INT = (int) (7 * fontFraction);
              int eight_ADJUST_INT = (int) (8 * fontFraction);
              int ten_ADJUST_INT = (int) (10 * fontFraction);
              int thirteen_ADJUST_INT = (int) (13 * fontFraction);
              int twentytwo_ADJUST_INT = (int) (22 * fontFraction);
              int thirty_ADJUST_INT = (int) (30 * fontFraction);

              TITLE_FONT_SIZE = twentytwo_ADJUST_INT ;
              // The address font is twice the rounded 8-unit size, so 16 at full scale.
              ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT; 

              INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
              INFO_WINDOW_HEIGHT = (int) (65 * fontFraction +0.5);
              TEXT_OFFSET_X = ten_ADJUST_INT ;
              TEXT_OFFSET_Y = (int) (27 * fontFraction);

              int offsetWidthAdjust = (letterIcon.getWidth() / 2);
              int offsetHeightAdjust = arrowDown.getHeight() - eight_ADJUST_INT ;

              // Compute the width of the panel
              Paint textPaint = new Paint();
              textPaint.setTextSize(TITLE_FONT_SIZE);
              textPaint.setStyle(Paint.Style.FILL_AND_STROKE); 
              textPaint.setARGB(255, 255, 255, 255);           
              textPaint.setTypeface(Typeface.DEFAULT_BOLD);
              textPaint.setAntiAlias(true);
              // do title display
              int largestWidth;
              String imprintTitle = localPlaceMarker.getTitle().trim();
              int largestHeightY;
              // Text may use the window width minus 30 scaled units.
              largestWidth = INFO_WINDOW_WIDTH - thirty_ADJUST_INT;
              boolean isTitleLarger = false;
              int titleSize = imprintTitle.length();
              float titleWidth = textPaint.measureText(imprintTitle, 0, titleSize);
              // Characters are dropped from the end until the title fits or only four remain; then
              // three more are cut and "..." appended. A title that fits at 20 characters shows
              // its first 17 plus "...".
              while (titleWidth > largestWidth && titleSize > 4) {
                titleSize--;
                titleWidth = textPaint.measureText(imprintTitle, 0,  titleSize);
                isTitleLarger = true;
              }
              if (isTitleLarger) {
                imprintTitle = imprintTitle.substring(0, titleSize-3) + "...";
              }
              titleWidth = textPaint.measureText(imprintTitle, 0, imprintTitle.length());
              // do address display
              Paint textPaint2 = new Paint();
              textPaint2.setTextSize(ADDRESS_FONT_SIZE);
              textPaint2.setStyle(Paint.Style.FILL_AND_STROKE); 
              textPaint2.setARGB(255, 255, 255, 255);                
              textPaint2.setAntiAlias(true);
              String imprintStreetAddress = localPlaceMarker.getSnippet();
              if (imprintStreetAddress == null) {
                imprintStreetAddress = "";
              } 
              // The address is the street, plus ", " and the trimmed city when there is one.
              String cityAddress = localPlaceMarker.getCityAddress();
              if (cityAddress != null && cityAddress.trim().length() > 0 ) {
                imprintStreetAddress = imprintStreetAddress + ", " + cityAddress.trim();
              }
              boolean isaddressLarger = false;
              int addressSize = imprintStreetAddress.length();
              float addressWidth = textPaint2.measureText(imprintStreetAddress, 0, addressSize);
              while (addressWidth > largestWidth && addressSize > 4) {
                addressSize--;
                addressWidth = textPaint2.measureText(imprintStreetAddress, 0,addressSize);
                isaddressLarger = true;
              }
              if (isaddressLarger) {
                imprintStreetAddress = imprintStreetAddress.substring(0, addressSize-3) + "...";
              }
              addressWidth = textPaint2.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());
              // The window is as wide as the wider text plus 30 scaled units of padding.
              titleWidth = (titleWidth > addressWidth) ? titleWidth : addressWidth;
              INFO_WINDOW_WIDTH = (int) titleWidth + thirty_ADJUST_INT;

              // define the rectangular title info window 
              rect=new RectF(0, 0, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT);  
              // check if title info window dimensions can be displayed within the current display bounds
              int infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH/2 + offsetWidthAdjust ;
              // While the pin is on screen the window is centred over it and clamped to the screen
              // edges; a pin off the left edge aligns the window's left side with it, and one off
              // the right edge aligns the window's right side with the pin's right edge.
              if (point.x > 0 && point.x <= cWidth - letterIcon.getWidth()) {
                if (infoWindowOffsetX < 0) {
                  infoWindowOffsetX = 0;
                } else if (infoWindowOffsetX + INFO_WINDOW_WIDTH > cWidth) {
                   infoWindowOffsetX = cWidth - INFO_WINDOW_WIDTH;
                }
              } else if (point.x <= 0 ){
                infoWindowOffsetX = point.x;
              } else {
                infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
              }

               // compute height of marker upward - hard code to above anchor point for marker
              int infoWindowOffsetY = point.y - INFO_WINDOW_HEIGHT - markerIcon.getHeight() - offsetHeightAdjust;
              int arrowTopPoint;
              int arrowLeftPoint;
              boolean bottomArrow = true;

              if (infoWindowOffsetY < 0) {
                // recompute for below anchor point for marker
                bottomArrow = false;
                infoWindowOffsetY = point.y + arrowUp.getHeight() - five_ADJUST_INT;
              } 
              rect.offset(infoWindowOffsetX, infoWindowOffsetY);

              // The shadow is the bubble image scaled to the window and offset by 7 and 13 scaled
              // units right and down.
              Bitmap copyBubble = Bitmap.createScaledBitmap(bubbleShadow, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT, false);
              canvas.drawBitmap (copyBubble , infoWindowOffsetX + seven_ADJUST_INT, infoWindowOffsetY + thirteen_ADJUST_INT, getInnerPaint());

              canvas.drawRoundRect(rect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());

              // The title baseline sits 27 scaled units into the window and the address one title
              // line plus 2 units below it.
              largestHeightY = infoWindowOffsetY + TEXT_OFFSET_Y ;

              canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, textPaint);
              largestHeightY = largestHeightY + TITLE_FONT_SIZE + two_ADJUST_INT;
              canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, textPaint2);

              // Draw the arrow connecting the panel to the marker
              Paint pGray=new Paint();
              pGray.setARGB(255, 65, 64, 62);   
              pGray.setStyle(Paint.Style.FILL_AND_STROKE);

              // compute the left anchor point for the right angled down anchor point
              arrowLeftPoint = point.x + offsetWidthAdjust - arrowDown.getWidth()/2 ;
      
              // A down arrow hangs from the window's bottom; an up arrow sits just above its top.
              arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
              if (bottomArrow) {
                canvas.drawBitmap(arrowDown, arrowLeftPoint, arrowTopPoint, getArrowDownPaint());
              } else {
                arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
                canvas.drawBitmap(arrowUp, arrowLeftPoint, arrowTopPoint, getInnerPaint());
              }
            }

        }

        /**
         * Markers in placement order; mAnnotationIndex and the hit test index into this list, not
         * the element list.
         */
        private ArrayList<PlaceMarker> items=new ArrayList<PlaceMarker>();
        private Bitmap letterIcon;
        private Bitmap bubbleShadow;
        private Bitmap arrowDown;
        private Bitmap arrowUp;

        /**
         * Position of the highlighted marker in items, or -1 when none is highlighted.
         */
        private int mAnnotationIndex = -1; 

        private Paint innerPaint, arrowDownPaint, outerBorderPaint, textPaint;

        /**
         * Paints are created on first use and reused on later draws.
         */
        public Paint getInnerPaint() {
            if ( innerPaint == null) {
                innerPaint = new Paint();
                innerPaint.setARGB(225, 72, 72, 72);
                innerPaint.setStyle(Paint.Style.FILL);
                innerPaint.setAntiAlias(true);
            }
            return innerPaint;
        }

        public Paint getArrowDownPaint() {
            if ( arrowDownPaint == null) {
                arrowDownPaint = new Paint();
                arrowDownPaint.setARGB(170, 68, 68, 68);
                arrowDownPaint.setStyle(Paint.Style.FILL);
                arrowDownPaint.setAntiAlias(true);
            }
            return arrowDownPaint;
        }

        public Paint getBorderPaint() {
            if ( outerBorderPaint == null) {
                outerBorderPaint = new Paint();
                outerBorderPaint.setARGB(255, 58, 57, 57);
                outerBorderPaint.setAntiAlias(true);
                outerBorderPaint.setStyle(Paint.Style.STROKE);
                outerBorderPaint.setStrokeWidth(2);
            }
            return outerBorderPaint;
        }

        public Paint getTextPaint() {
            if ( textPaint == null) {
                textPaint = new Paint();
                textPaint.setARGB(255, 255, 255, 255);
                textPaint.setAntiAlias(true);
            }
            return textPaint;
        }

        /**
         * Returns the index into items of the marker whose pin box contains the tap, or -1. The
         * box is pin-sized and sits above the marker point: a 40×60 pin at (100, 200) covers x 100
         * to 140 and y 140 to 200.
         */
        private int getHitMapPlaceMarker (MapView mapView, GeoPoint tapPoint) { 
          int hitMapPlacemarkerIndex = -1; 

          RectF hitTestRecr; 
          PlaceMarker testPlacemarker;
          Point screenCoords = new Point();
          hitTestRecr = new RectF(); 
          int startindex = -1;

          // The search starts just below the current selection, so among overlapping pins the next
          // one down the list is picked.
          if (mAnnotationIndex > -1) {
            startindex = mAnnotationIndex - 1;
          }
          int markerLength = items.size();
          int index;
          // begin with last active marker tested and progress decending with prior markers in items and
           // if necessary, when zero is reached, reset to top of items list (size - 1)
          for (int k = 0; k < markerLength; k++) {
            // Walks markers downward from the one before the current selection and wraps around.
            // With 4 markers and mAnnotationIndex 2, startindex is 1 and k=0..3 gives 1,
            // 0, 3, 2. With no selection (-1) it gives 3, 2, 1, 0. The sum is never negative, so
            // the modulo stays in range.
            index = (markerLength - k + startindex) % markerLength;
            testPlacemarker = items.get(index);
            // The index equal to mAnnotationIndex is skipped, so tapping the already
            // selected marker reports no hit.
            if (mAnnotationIndex != index) {
              mapView.getProjection().toPixels(testPlacemarker.getPoint(), screenCoords);
              hitTestRecr.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
              hitTestRecr.offset(screenCoords.x, screenCoords.y);
              // The tap point is projected again for each marker because screenCoords is reused
              // for both projections.
              mapView.getProjection().toPixels(tapPoint, screenCoords);
              if (hitTestRecr.contains(screenCoords.x,screenCoords.y)) {
                hitMapPlacemarkerIndex = index; 
                return hitMapPlacemarkerIndex;
              }
            }
          }
          return hitMapPlacemarkerIndex;
        }
}

  /**
   * Shows the first N reviews of a list; the caller adds each getView result to a LinearLayout and
   * chooses N, 1 for the preview or the full size after "read more".
   */
  class ImprintRateListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ImprintRateAndReviewList mItems;
    private int iShowNumbers = 0;

    /**
     * showNumbers must not exceed the list size, because getView fetches an entry for every
     * position below getCount.
     */
    public ImprintRateListAdapter (int showNumbers, ImprintRateAndReviewList items) {
        mItems = items;
        iShowNumbers = showNumbers;
        mInflater = (LayoutInflater) ImprintDetailTabActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null list gives 0 rows; otherwise the requested number.
        return mItems == null ? 0 : iShowNumbers; 
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one review row: reviewer, star image, date, subject and text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.imprint_review_view_item, null);
        } else {
            v = convertView;
        }

        int currentImprintRateIndex = position;

        ImprintRateElement cImprintRateElement = mItems.get(currentImprintRateIndex);
        TextView rateUserView = (TextView)v.findViewById(R.id.imprint_rate_user);
        rateUserView.setText(cImprintRateElement.getReviewer());

        // show the rating as a star image
        ImageView imprintElementRateImage = (ImageView)v.findViewById(R.id.imprint_rate_image);

        double rateValue = cImprintRateElement.getRate();
        String rateString = "0";
        // Same half-star buckets as the page's rating row; a missing rating (NaN) or 0 fails the
        // first test and shows "stars0".
        if (rateValue > 0) {
          if (rateValue < 0.9) {
            rateString = "0_5";
          } else if (rateValue >= .9 && rateValue < 1.1) {
            rateString = "1";
          } else if (rateValue >= 1.1 && rateValue < 1.9) {
            rateString = "1_5";
          } else if (rateValue >= 1.9 && rateValue < 2.1) {
            rateString = "2";
          }  else if (rateValue >= 2.1 && rateValue < 2.9) {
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
        try {
          String resourceName = String.format(Locale.getDefault(), "stars%s", rateString); 
          int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
          imprintElementRateImage.setImageResource(resID);
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          System.gc();
        }

        TextView rateDateView = (TextView)v.findViewById(R.id.imprint_rate_date);
        // The date is shown exactly as the server sent it.
        rateDateView.setText(cImprintRateElement.getSubmitDate());
        TextView rateSubjectView = (TextView)v.findViewById(R.id.imprint_rate_subject);
        rateSubjectView.setText(cImprintRateElement.getSummary());
        TextView rateReviewView = (TextView)v.findViewById(R.id.imprint_rate_review);
        rateReviewView.setText(cImprintRateElement.getText());  
        return v;
    }
}
}
