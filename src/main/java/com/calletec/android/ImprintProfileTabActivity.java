/*
 * Shows a business listing's profile: a map of its locations, a row per location with call,
 * contact, share and directions actions, accessory buttons, profile sections, reviews and
 * recommended listings. onCreate reads settings and intent extras, sets up the map and starts a
 * worker thread that runs getResponseCategoryListData, then createAccesoryList.
 * getResponseCategoryListData merges feed data into myImprint, then loads reviews and
 * recommendations. That thread posts to mAppDataHandler, so initImprintDetail builds the views on
 * the UI thread only once the data is in. The inner adapters build rows and ImprintElementOverlay
 * draws the pins and bubble, with currentImprintElementIndex linking the two.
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
import android.app.AlertDialog;
import android.content.Context;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import java.util.Random;
import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.BaseAdapter;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import android.widget.FrameLayout;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import com.google.android.maps.Projection;


/**
 * The activity implements the gesture and touch listener interfaces itself. onTouch on many child
 * views and onTouchEvent on the activity therefore both feed mGestureDetector, and its onFling
 * turns horizontal swipes into opening the ads or leaving the screen. Extending MapActivity lets
 * it host the MapView.
 */
public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener  {
       
 //constant variable for latitude
 private static final int MAPVIEW_LATITUDE_SPAN = 10000;
 
 
 //constant variable for longitude
 private static final int MAPVIEW_LONGITUDE_SPAN = 10000;

 /**
  * True only when the tracking-id string resource holds a usable value, and onCreate then also
  * fetches mTracker. Every analytics call in this class checks this flag first, so mTracker is
  * only used after it has been set.
  */
 private boolean mEnableGoogleAnalytics = false;
 /**
  * Application-wide tracker from MyGlobalApp; it stays null while analytics is off.
  */
 private Tracker mTracker = null;
 
 /**
  * Built in onCreate with this activity as its listener. onTouchEvent and onTouch both forward
  * events to it, and only onFling acts on them. The other callbacks return false, so taps still
  * reach click listeners.
  */
 private GestureDetector mGestureDetector;

	/**
	 * Containers filled in code. The element layout holds one row per location from
	 * ImprintElementListAdapter, and the description layout collects the profile sections built in
	 * initImprintDetail. The review list layout holds review rows, and the recommended layout
	 * holds a title, the recommended rows and dividers.
	 */
	private LinearLayout mImprintDetailLayout, mImprintElementLayout, mImprintDescriptionLayout, mImprintReviewLayout, mImprintReviewListLayout, mImprintRecommendedLayout;

	
	/**
	 * Scrolled back to the top after the detail views are built and after a review is sent.
	 */
	private ScrollView mProfiletScrollView;

	private ImageView mImprintLogoImage;

	private ImageView mImprintProfilePageBannerImage;
	
	private TextView mImprintTitle;
	
	/**
	 * Map of the listing's locations. Its overlay list holds one ImprintElementOverlay, which is
	 * replaced whenever a location row or address is tapped.
	 */
	private MapView imprintElementMapView;

	private Button mImprintWebUrlButton, mImprintEmailButton;

	private TextView mImprintSlogan;
 
	/**
	 * Shown only when the Show_footer_on_profile setting is true.
	 */
	RelativeLayout mProfileFooterView;

	private RelativeLayout detailHeaderView;

	private TextView detailTextView;

	/**
	 * Drawable id for header_logo, found by name. When it is not positive, headerDrawableTop is
	 * left null and no top header image is drawn.
	 */
	int headerDrawableTopID;

	/**
	 * System layout inflater, also used for the rating block built in initImprintDetail.
	 */
	LayoutInflater mAppInflater;

	ImageButton  mRateSendReviewButton;
	
	/**
	 * Fields of the write-review form. Name, e-mail, subject and review must be non-empty before
	 * sending. The city field is prefilled with the default home location title and may be left
	 * empty.
	 */
	ClearableEditText mRateUserEditText;
	
	ClearableEditText mRateCityEditText;
	
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateReviewEditText;
	
	TextView mImprintRateText;
	RelativeLayout mImprintRateLayout;
	/**
	 * Star rating of the review form; 0 means no rating was picked, and that blocks sending.
	 */
	RatingBar mRatingBar;
	
	

	/**
	 * Search type from the PageSearchType extra. A value of 1 adds "/White-Pages" and 2 adds
	 * "/Government" to the search query paths. Any non-zero value together with mHasWhiteButtonSet
	 * selects the white header backgrounds. The value is passed on to every activity opened from
	 * here.
	 */
	int mPageSearchOptionType = 0;
	/**
	 * Read from the has_city_white extra and only passed on to the activities opened from this
	 * screen.
	 */
	boolean mHasHomeCityWhite = true;
	/**
	 * Current-location mode from the intent. Together with mIsSearchLocationFixed and
	 * mExcludeLatitudeLongitudeSearch it decides whether search URLs query by latitude and
	 * longitude or by location title.
	 */
	boolean mIsCurrentMode = false;
	
	/**
	 * Review summary and list, written by one of the review loaders on the worker thread and read
	 * by initImprintDetail. It stays null when reviews are off or the review request fails before
	 * the assignment, and then no review section is drawn.
	 */
	private ImprintRateAndReview myImprintRate = null;

	/**
	 * Accessories built by createAccesoryList on the worker thread. Click handlers scan it for a
	 * title. If none matches, the scan ends holding the last entry, or a blank ImprintAccessory
	 * when the list is empty.
	 */
	private ArrayList<ImprintAccessory> mAccessoryList = new ArrayList<ImprintAccessory>();
	
	/**
	 * Recommended listings. The field is volatile because
	 * retrieveRecommendedResponseSearchResultData assigns it on the worker thread, while
	 * initImprintDetail and onConfigurationChanged read it on the UI thread.
	 */
	volatile ArrayList<Imprint> mImprintRecommendedList = null;

	/**
	 * When true, search URLs never use the latitude/longitude form, even in current mode.
	 */
	private boolean mIsSearchLocationFixed = false;

	/**
	 * When true, driving directions open inside ImprintWebsiteViewActivity instead of the external
	 * maps app.
	 */
	private boolean mShowGoogleDirectionInside = false;
	
	boolean mShowDrivingCarInListView = false;
	/**
	 * Controls the footer view under the profile; read from resources in onCreate.
	 */
	private boolean mShowFooterOnProfile = false;
	/**
	 * Header image placement. The top setting puts headerDrawableTop above the title text in
	 * portrait. The left setting shows header_logo_left in its own view and changes which header
	 * background is chosen.
	 */
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;

	/**
	 * Number of location rows shown by ImprintElementListAdapter: 1 when collapsed, the full
	 * element count when expanded. initImprintDetail starts it expanded and the show-all control
	 * toggles it.
	 */
	private int mShowListNumber = 1;

	/**
	 * Row position taken from the "p<n>" tag of the last touched view; reset to 0 on every touch.
	 */
	int mFlingElementListIndex = 0;

	/**
	 * Index into myImprint's element list of the selected location. onCreate centres the map on
	 * it, and ImprintElementOverlay turns it into the highlighted marker. Row clicks set it, and a
	 * map tap that hits no marker sets it to -1.
	 */
	int currentImprintElementIndex = 0;

	/**
	 * Map span in microdegrees for zoomToSpan; 10000 microdegrees is 0.01 degree of latitude or
	 * longitude.
	 */
	private int mLatitudeSpanE6 = MAPVIEW_LATITUDE_SPAN;
	private int mLongitudeSpanE6 = MAPVIEW_LONGITUDE_SPAN;

	/**
	 * Page counter behind the "&p=" query parameter. getResponseCategoryListData increments it
	 * each time it follows a further page, and onCreate resets it to 0 before the first request.
	 */
	int loadingCategoryPageNumber = 0;

	/**
	 * Category feed URL from the LoadingImprintCategoryList extra. Screens opened from here get
	 * theirs from CreateImprintCategoryListURL, which always starts at "&p=0".
	 */
	String mLoadingImprintCategoryUrl;

	/**
	 * Location whose contact entry waits while the contacts permission request is open.
	 * onRequestPermissionsResult passes it to createContactEntry once both permissions are
	 * granted.
	 */
	ImprintElement mTempImprintElement;

	/**
	 * Locations from the intent. The search home supplies the k=lat:...;lon:... part of search
	 * URLs and the origin of element distances. The default home prefills the review city and is
	 * the start of driving directions. The search location gives the displayed title and the query
	 * position.
	 */
	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchLocation;
	
	/**
	 * Header image shown above the title text in portrait. It is left null when the top-logo
	 * setting is off or no header_logo drawable exists, and then no image is drawn.
	 */
	Drawable headerDrawableTop = null;

	/**
	 * Selects the white header backgrounds, but only together with a non-zero search type.
	 */
	private boolean mHasWhiteButtonSet = false;

	/**
	 * Sent as the gp= parameter of every search URL.
	 */
	private String DomainDeviceID = null;

	/**
	 * Publisher number from an integer resource. It is sent as pubid to the review server, and
	 * several branches compare it with fixed values to change layouts, URLs or hashing.
	 */
	private int PUB_ID;

	/**
	 * When true, reviews are loaded after the category feed; see getResponseCategoryListData.
	 */
	private boolean mShowRateReviews = false;

	/**
	 * Chooses the review source. When true, reviews come from the CMS service with an expandable
	 * list; otherwise they come from the rating feed shown as a rating block. It also gates the
	 * batch rating request for recommended listings.
	 */
	private boolean mGetReviewFromCMS = false;

	/**
	 * Created in onCreate on the UI thread, so runnables that worker threads post through it run
	 * on the UI thread, where views may be touched.
	 */
	private Handler mAppDataHandler;

	/**
	 * External-storage folder where ad images are saved before sharing: the storage root, then the
	 * lower-cased PROJECT_TAG, then "download".
	 */
	private String mFilePhysicalDir = null;

	/**
	 * Whether recommended rows show listing logos; a shown logo also narrows the slogan and street
	 * text beside it.
	 */
	private boolean  mShowIconInList = false;

	/**
	 * Project tag with all whitespace removed. It prefixes the bundle keys for the locations,
	 * keyword and mode, so sender and receiver must build the keys from the same value.
	 */
	private String PROJECT_TAG;

	/**
	 * Charset for URL encoding and decoding and for reading every server response; replaced by the
	 * encodeCharsetName resource when one is found.
	 */
	private String mEncodeCharsetName = "Latin-1";

	private String mLengthUnit = "MI";

	/**
	 * Multiplier applied to server distances: 1.0 for miles and 1.609344 when lengthUnit is KM. A
	 * feed distance of 10 therefore becomes 16.09344 km.
	 */
	private double mLengthFactor = 1.0;

	/**
	 * When true, search URLs always use the location-title form.
	 */
	private boolean mExcludeLatitudeLongitudeSearch = false;

	/**
	 * When true, recommended rows show the description's first line for premium listings.
	 */
	private boolean mIncludeFirstLineDescriptionInList = false;

	String mLanguageCode = "English";
	/**
	 * Country code from resources, defaulting to "US". For US, dialled numbers are reduced to
	 * letters and digits, and a ten-digit number gets a leading 1.
	 */
	String mCountryIncluded = "US";

	/**
	 * Controls whether the captions under the accessory buttons are visible.
	 */
	boolean mShowImageMenuDescription = false;

	// MIME type used when sharing the profile images
	String mShareMimeType = "image/*";

    /**
     * Views for the ad images and the header logos. The two ad images sit in one container, and a
     * click on it opens the ad page.
     */
    private ImageView mImprintADImage, mImprintADImage2, mExpandCollapseImage, mProfileLeftHeaderLogo,
            mBlueProfilelogoImage, mBlueProfileBackImage;

    ImageView mProfilebackButton, mImprintVerifiedImage, mImprintRateImage;

	
	/**
	 * mMultipleLocationLayout holds the locations count text, mShowAllLayout the expand/collapse
	 * control, and mBlueProfileLayout the banner for another business.
	 */
	private RelativeLayout mMultipleLocationLayout, mShowAllLayout, mBlueProfileLayout;

	/**
	 * Buttons for decals and the social networks. initImprintDetail sizes each one to zero or
	 * wrap-content and binds its click.
	 */
	RelativeLayout mDecalsLayout, mFacebookLayout, mTwitterLayout, mInstagramLayout, mLinkedLayout, mMyspaceLayout;


	private LinearLayout mImprintADContainer;

	private TextView mMultipleLocationText, mBlueProfileNameText, mBlueProfileCategoryText;

	/**
	 * Captions under the accessory buttons; all of them follow mShowImageMenuDescription.
	 */
	TextView mSearchLocationTextView3, mWebTextView, mVideoTextView, mDecalDescTextview, mEmailTextView, mCouponTextView,
		 mMenuTextView, mADTextView;

	/**
	 * Read from resources. When false, the recommended request returns before any query is sent.
	 */
	private boolean mShowOtherRecommendedBusinesses = true;
	
	/**
	 * Accessory chosen by the last click. The share flow stores the downloaded ad bitmap and file
	 * path on it, so a non-null bitmap means the download can be skipped.
	 */
	private ImprintAccessory mImprintAccessory = null;
	/**
	 * Location row whose share button was pressed last; mSendingEmailUpdateTask reads its name,
	 * address and phones.
	 */
	private ImprintElement mImprintElement = null;

	/**
	 * Search keyword from the intent. It is the fallback keyword for recommendations and is passed
	 * on to screens opened from here.
	 */
	private String mSearchKeyword;
	
	/**
	 * The listing shown. It is built from the intent extras and then changed by
	 * getResponseCategoryListData on the worker thread, which adds categories, ad and coupon URLs
	 * and sets the profile level and description.
	 */
	private Imprint myImprint = null;

	private String SearchServerURL = null;

	private String ReviewServerURL = null;
	
	

    /**
     * Accessory buttons, each collapsed to zero size when the listing lacks that content.
     */
    RelativeLayout mMenuLayout, mEmailLayout, mCouponLayout, mADLayout, mVideoLayout, mWebLayout;

    /**
     * Spinner added over the content in onCreate. It is shown while the detail views are built and
     * while ad images are downloaded for sharing.
     */
    ProgressBar mProgressbar;
	
	/**
	 * Opens the current accessory in ImprintWebsiteViewActivity, marked as not coming from the map
	 * list, then hides the spinner. It reads mImprintAccessory, so that must be set before this
	 * runs.
	 */
	private Runnable mBitmapUpdateTask = new Runnable() {
			public void run() {

				Intent i = new Intent(ImprintProfileTabActivity.this, ImprintWebsiteViewActivity.class);
				Bundle bundle = mImprintAccessory.toBundle();
				bundle.putBoolean("IsFromMapListView", false);
				i.putExtras(bundle);
				startActivity(i);
				mProgressbar.setVisibility(View.GONE);
			}
	};

	/**
	 * Builds and starts the share chooser for mImprintElement, attaching the ad images when they
	 * were saved. It is posted to mAppDataHandler after the download thread finishes or fails, or
	 * straight away when there is nothing to download, so it always runs on the UI thread.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
		public void run() {

			// Paths of saved ad images to attach; an empty list means a text-only share.
			ArrayList<String> imageFileAccessPathList = new ArrayList<>();

			try {
				// With exactly two ads, the download step saves one combined file and records its
				// path on mImprintAccessory; otherwise each ad was saved under its own file name
				// in mFilePhysicalDir. Any exception, such as a missing accessory, leaves the list
				// with what was added so far, and the share goes out with fewer or no images.
				if (myImprint.getADImageList() != null) {
                    if(myImprint.getADImageList().size() == 2){
                        imageFileAccessPathList.add(mImprintAccessory.getPhysicalPath());
                    } else {
                        for(int j = 0; j < myImprint.getADImageList().size(); j++){
                            String attachmentFilePostfix = "";
                            String attachedFileName = URLDecoder.decode(myImprint.getADImageList().get(j), mEncodeCharsetName);
                            // The file name is the text after the last slash of the decoded URL.
                            // For example ".../sys/menu%20a.png" decodes to ".../sys/menu a.png"
                            // and gives "menu a.png". The download step names the files the same
                            // way, so the paths match. A URL with no slash gives index 0 and the
                            // whole string.
                            int startingPostfixIndex = attachedFileName.lastIndexOf("/") + 1;
                            if (startingPostfixIndex < 0) {
                                startingPostfixIndex = 0;
                            }
                            attachmentFilePostfix = attachedFileName.substring(startingPostfixIndex);
                            imageFileAccessPathList.add(mFilePhysicalDir + "/" + attachmentFilePostfix);
                        }
                    }
				}
			} catch (Exception e) {
			}

			String msgBody = "";
			String address = "";

			// Message body: the name, one address line, each phone, the listing e-mail, a blank
			// gap, the website if any, and a suffix string resource.
			msgBody =   mImprintElement.getName();
			address = mImprintElement.getStreet();
			if (address == null) {
				address = "";
			}
			address = address.trim();
			String cityOrStateOrZip = mImprintElement.getCityStateZip();
			if (cityOrStateOrZip == null) {
				cityOrStateOrZip = "";
			}
			// Address joining. Street "12 Main St" and city line "Springfield" give "12 Main St,
			// Springfield". An empty street gives the city line alone, and an empty city line
			// leaves the street alone.
			if (address.length() == 0) {
				address = cityOrStateOrZip;
			} else if (cityOrStateOrZip.trim().length() > 0) {
				address = address + ", " + cityOrStateOrZip;
			}
			if (address.trim().length() > 0) {
				msgBody = msgBody + "\n" + address;
		    }
			ArrayList<String> listPhone = mImprintElement.getPhoneList();
			if (listPhone != null) {
				for (int i = 0; i < listPhone.size(); i++) {
				   msgBody = msgBody + "\n" + listPhone.get(i);
				}
			}
			if (myImprint.getEmailAddress() != null) {
			   msgBody = msgBody + "\n" + myImprint.getEmailAddress();
		    }
			
			// Two newlines separate the contact lines from the website and the suffix.
			msgBody = msgBody + "\n\n";
			if (myImprint.isWebsite()) {
				   msgBody = msgBody + "\n" + myImprint.getWebSiteUrl() + "\n\n";
			}
			
			msgBody = msgBody + getApplicationContext().getString(R.string.shareDefaultContentSuffix) +
                "\n\n";

			Intent intent;
			// ACTION_SEND_MULTIPLE is needed to pass a list of streams; one image or none uses
			// ACTION_SEND.
			if (imageFileAccessPathList.size() > 1) {
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			} else {
				intent = new Intent(Intent.ACTION_SEND);
			}
			// Empty recipient arrays leave the To and Cc fields for the user to fill in.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
			intent.putExtra(Intent.EXTRA_CC, new String[]{});
			intent.putExtra(Intent.EXTRA_SUBJECT, mImprintElement.getName() + " " +
                getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));
			intent.putExtra(Intent.EXTRA_TEXT, msgBody);
			// Messaging apps read the body from "sms_body" rather than EXTRA_TEXT, so the body is
			// put under both keys.
			intent.putExtra("sms_body", msgBody);

			// Streams: one image goes in as a single Uri, several as a list, both under
			// EXTRA_STREAM.
			if (imageFileAccessPathList.size() == 1) {
				Uri uri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(ImprintProfileTabActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFileAccessPathList.get(0)));
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						ImprintProfileTabActivity.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				} else {
					uri = Uri.fromFile(new File(imageFileAccessPathList.get(0)));
				}
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType(mShareMimeType);
			} else if (imageFileAccessPathList.size() > 1) {
				// Each file gets its own URI, built and granted the same way as in the
				// single-image case.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (String file : imageFileAccessPathList) {
					File fileIn = new File(file);
					Uri uri = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(ImprintProfileTabActivity.this, getApplicationContext().getPackageName() + ".fileprovider", fileIn);
						List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo resolveInfo : resInfoList) {
							String packageName = resolveInfo.activityInfo.packageName;
							ImprintProfileTabActivity.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
					} else {
						uri = Uri.fromFile(fileIn);
					}
					uris.add(uri);
				}
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.setType(mShareMimeType);
			} else {
				// Without images the share is plain text.
				intent.setType("text/plain");
			}

			// One explicit intent is built per matching activity so that some targets can be left
			// out. Each copy repeats the action, extras, stream, grants and type of the generic
			// intent, because the chooser starts the copy, not the generic intent.
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
            // Queried with flags 0 against the generic intent after its type is set, so the list
            // holds the apps that accept this kind of share.
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
            if(!resInfos.isEmpty()){
                for(ResolveInfo info : resInfos){
                    String packageName = info.activityInfo.packageName;
                    String className = info.activityInfo.name;
                    // barcode scanner activities are left out of the share targets
                    if (className.contains("google.zxing")){
                        continue;
                    }
                    Intent targetedShareIntent = new Intent();
                    // The component pins the copy to this exact activity; setPackage below also
                    // restricts it to the same package.
                    targetedShareIntent.setComponent(new ComponentName(packageName, className));
                    // Same action choice as the generic intent: several images need
                    // ACTION_SEND_MULTIPLE.
                    if (imageFileAccessPathList.size() > 1) {
                        targetedShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    } else {
                        targetedShareIntent.setAction(Intent.ACTION_SEND);
                    }

                    targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    targetedShareIntent.putExtra(Intent.EXTRA_CC, new String[]{});
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, msgBody);
                    targetedShareIntent.putExtra("sms_body", msgBody);
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, mImprintElement.getName() + " " +
                        getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));
                    // Same stream and type rules as the generic intent, with the grants computed
                    // against this copy.
                    if (imageFileAccessPathList.size() == 1) {
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(ImprintProfileTabActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFileAccessPathList.get(0)));
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String usePackageName = resolveInfo.activityInfo.packageName;
                                ImprintProfileTabActivity.this.grantUriPermission(usePackageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            uri = Uri.fromFile(new File(imageFileAccessPathList.get(0)));
                        }
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        targetedShareIntent.setType(mShareMimeType);
                    } else if (imageFileAccessPathList.size() > 1) {
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (String file : imageFileAccessPathList) {
                            File fileIn = new File(file);
                            Uri uri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(ImprintProfileTabActivity.this, getApplicationContext().getPackageName() + ".fileprovider", fileIn);
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String usePackageName = resolveInfo.activityInfo.packageName;
                                    ImprintProfileTabActivity.this.grantUriPermission(usePackageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            } else {
                                uri = Uri.fromFile(fileIn);
                            }
                            uris.add(uri);
                        }
                        targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        targetedShareIntent.setType(mShareMimeType);
                    } else {
                        targetedShareIntent.setType("text/plain");
                    }

                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

			// The first copy becomes the chooser's base intent and the rest are listed through
			// EXTRA_INITIAL_INTENTS, so the chooser offers only the filtered targets. If every
			// target was filtered out, or none matched, the chooser is built over the generic
			// intent instead.
			if (!targetedShareIntents.isEmpty()) {
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                    getApplicationContext().getString(R.string.ShareBusinessProfile));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			} else {
				startActivity(Intent.createChooser(intent, getApplicationContext().getString(
                    R.string.ShareBusinessProfile)));
			}


			// The share click showed the spinner before any download started.
			mProgressbar.setVisibility(View.GONE);
		}
	};	

	
	/**
	 * Posted by the loader thread once the feed, reviews, recommendations and accessories are
	 * ready. It builds all detail views, then scrolls back to the top.
	 */
	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
		public void run() {

			  initImprintDetail();
			  mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
			  
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape hides the status bar with the fullscreen flag. mIsPortrait then picks the
		// header background and whether the small header image is shown, the same choice
		// onConfigurationChanged makes later.
		boolean mIsPortrait = true;
		 if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		 {
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		 
			 mIsPortrait = false;
		 }
		 else
		 {
			 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 mIsPortrait = true;
		 }
		
		setContentView(R.layout.imprint_element_tab_list);
		// Created here on the UI thread; worker threads post to it.
		mAppDataHandler = new Handler();
		
		// Analytics needs a positive id for the ga_trackingId string and a non-empty value other
		// than one fixed id.
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
    	if (mga_trackingId>0) {
    		String gaAPIkey = this.getApplication().getResources().getString(mga_trackingId);
    		if((gaAPIkey != null)&&(gaAPIkey.length() > 0)&&(!gaAPIkey.equalsIgnoreCase("UA-00000000-0"))) {
    			mEnableGoogleAnalytics = true;
    			mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
    		}
    	}
	    
    	// An empty CountryIncluded string falls back to "US".
    	mCountryIncluded = this.getApplicationContext().getString(R.string.CountryIncluded);
    	if((mCountryIncluded == null)||(mCountryIncluded.length() == 0))
    	{
    		mCountryIncluded = "US";
    	}
    	
    	mLanguageCode = this.getApplicationContext().getString(R.string.Language);
    	
    	// Feature switches read from bool resources by name. Each one changes which controls or
    	// URL forms the screen uses later.
    	mShowImageMenuDescription = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showImageMenuDescription"));
    	
    	mIsSearchLocationFixed = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "IsSearchLocationFixed"));
    	mShowGoogleDirectionInside = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "ShowGoogleDirectionInside"));
		mShareMimeType = this.getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
		mShowDrivingCarInListView = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showDrivingCarInListView"));
		
    	mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		// The spinner layout is laid over the whole content view, so it appears above the profile
 		// while visible.
 		View localview = mAppInflater.inflate(R.layout.progressbar_spin_center, null);
 		addContentView(localview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
 		// Looked up after addContentView, because the spinner lives in the added layout.
 		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		
		// The activity is the gesture listener, so onFling receives the swipes.
		mGestureDetector = new GestureDetector(this,this);
		
		Bundle extras = this.getIntent().getExtras();
		// The listing arrives as intent extras and is rebuilt here. The map setup below reads the
		// element at index 0, so the element list must not be empty.
		myImprint = Imprint.fromBundle(extras);
		SearchServerURL = getApplicationContext().getString(R.string.SearchServerURL);
		if(!SearchServerURL.startsWith("http://")&&!SearchServerURL.startsWith("https://"))
		{
			SearchServerURL = String.format("http://%s", SearchServerURL);
		}
		DomainDeviceID = getApplicationContext().getString(R.string.DomainDeviceID);
		PUB_ID = getApplicationContext().getResources().getInteger(R.integer.PubID);
		// Called before any payment-method row is built; those rows look names up in
		// IP_Constants.PAYMENT_METHODS.
		IP_Constants.createPaymentmethods(PUB_ID);
		// All whitespace is removed, so "My Tag" becomes "MyTag" in the bundle keys and "mytag" in
		// the download folder name.
		PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG).replaceAll("\\s+","");
		ReviewServerURL = getApplicationContext().getString(R.string.ReviewServerURL);
		
		// With tag "MyTag" this gives the storage root, then "/mytag/download".
		mFilePhysicalDir = Environment.getExternalStorageDirectory()+"/"+PROJECT_TAG.toLowerCase(Locale.getDefault())+"/download";
		
		if(!ReviewServerURL.startsWith("http://")&&!ReviewServerURL.startsWith("https://"))
		{
			ReviewServerURL = String.format("http://%s", ReviewServerURL);
		}
		
		mExcludeLatitudeLongitudeSearch = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "ExcludeLatitudeLongitudeSearch"));
		mIncludeFirstLineDescriptionInList = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "includeFirstLineDescriptionInList"));
		mShowOtherRecommendedBusinesses = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showOtherRecommendedBusinesses"));
		mShowIconInList = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showIconInList"));

		   // The charset resource is optional; without a positive id the Latin-1 default stays.
		   int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
	    	if(charsetNameID > 0)
	    	{
	    		mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
	    	}
	    	mLengthUnit = getApplicationContext().getString(R.string.lengthUnit);
	    	// Only "KM", in any letter case, switches to kilometres; any other unit keeps the
	    	// factor 1.0.
	    	if(mLengthUnit.equalsIgnoreCase("KM"))
	    	{
	    		mLengthFactor = 1.609344;
	    	}
	    	else
	    	{
	    		mLengthFactor = 1.0;
	    	}
		
		// Keys are PROJECT_TAG plus a suffix. The click handlers that open another profile put the
		// same keys, so these values travel unchanged from screen to screen.
		ls_DefaultHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG+"_DefaultHomeLocation");
		ls_SearchHomeLocation = (GeoLocation) extras.getParcelable(PROJECT_TAG+"_SearchHomeLocation");
		ls_SearchLocation=(GeoLocation) extras.getParcelable(PROJECT_TAG+"_SearchLocation");
		mSearchKeyword = extras.getString(PROJECT_TAG+"_SearchKeyword");
		mLoadingImprintCategoryUrl =extras.getString("LoadingImprintCategoryList");
		// 0 when the extra is missing.
		mPageSearchOptionType =extras.getInt("PageSearchType", 0);
		mIsCurrentMode =extras.getBoolean(PROJECT_TAG+"_CurrentMode", false);
		mHasHomeCityWhite =extras.getBoolean("has_city_white");
		
		// If any read here throws, the remaining reads are skipped and those fields keep their
		// declared defaults.
		try
		{
			mIsDrawableTop = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));			
			mIsDrawableLeft = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			mHasWhiteButtonSet = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
			
			headerDrawableTopID =  IP_Methods.getResId(this, "drawable", "header_logo");			
			mShowRateReviews = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "showRateReviews"));
			mGetReviewFromCMS = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "getReviewFromCMS"));
			mShowFooterOnProfile = this.getResources().getBoolean(IP_Methods.getResId(this, "bool", "Show_footer_on_profile"));
		}
		catch(Exception e)
		{}
		
		detailHeaderView = (RelativeLayout) findViewById(R.id.detail_imprint_headerview);
		detailTextView = (TextView) findViewById(R.id.detail_textview);
		
		mProfileLeftHeaderLogo = (ImageView)findViewById(R.id.left_header_logo);
		mProfileFooterView = (RelativeLayout) findViewById(R.id.footer_view);
		
		mSearchLocationTextView3 = (TextView) findViewById(R.id.search_location);
		
		// The location title is compared ignoring case. For one location it is replaced by its
		// spelling with diacritics; any other title is shown as given.
		if(ls_SearchLocation.getTitle().equalsIgnoreCase("Hagatna, GU"))
		{
			mSearchLocationTextView3.setText("Hag\u00e5t\u00f1a, GU");
		}
		else
		{
			mSearchLocationTextView3.setText(ls_SearchLocation.getTitle());
		}
		mProfilebackButton = (ImageView) findViewById(R.id.profile_back_button);
		// RESULT_OK is set only when the screen was started for a result, since otherwise no
		// caller receives it. The hardware back key and a left-to-right fling follow the same
		// steps.
		mProfilebackButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) 
			 {
				 if(mEnableGoogleAnalytics)
					 mTracker.send(new HitBuilders.EventBuilder()
					 .setCategory("Button Category")
					 .setAction("click")
					 .setLabel("Back button")
					 .build());
								 
				if (ImprintProfileTabActivity.this.getCallingActivity() != null) {		
					Intent resultIntent = new Intent();					
					ImprintProfileTabActivity.this.setResult(RESULT_OK, resultIntent);
				}
								
				ImprintProfileTabActivity.this.finish();
			}	
		 }
		);
		
		try
		{
			if(mIsDrawableLeft)
			{
				mProfileLeftHeaderLogo.setVisibility(View.VISIBLE);
				mProfileLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left"));
			}
			else
			{
				mProfileLeftHeaderLogo.setVisibility(View.GONE);
				mProfileLeftHeaderLogo.setImageResource(0);
				
			}
			
			// Header background table. With a non-zero search type and the white button set,
			// portrait uses header_bg_white when the logo sits on the left and
			// header_bg_portrait_white otherwise, and landscape uses header_bg_white. Without
			// them, the same choice is made among the non-white images. For example portrait, type
			// 1, white set and no left logo give header_bg_portrait_white.
			int mHeaderBackImage = R.drawable.header_bg;
			if((mPageSearchOptionType != 0)&&mHasWhiteButtonSet)
			{
				if(mIsPortrait)
				{
					if(mIsDrawableLeft)
					{
						mHeaderBackImage = R.drawable.header_bg_white;
					}
					else
					{
						mHeaderBackImage = R.drawable.header_bg_portrait_white;
					}
				}
				else
				{
					mHeaderBackImage = R.drawable.header_bg_white;
				}
			}
			else
			{
				if(mIsPortrait)
				{
					if(mIsDrawableLeft)
					{
						mHeaderBackImage = R.drawable.header_bg;
					}
					else
					{
						mHeaderBackImage = R.drawable.header_bg_portrait;
					}
				}
				else
				{
					mHeaderBackImage = R.drawable.header_bg;
				}
			}
			detailHeaderView.setBackgroundResource(mHeaderBackImage);
			
			// The top image is loaded only when that setting is on and the drawable id is
			// positive. In landscape the text view gets no compound drawable at all.
			if(mIsDrawableTop)
			{
				if(headerDrawableTopID > 0)
	        	{
	        		headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
	        	}
			}
			if(mIsPortrait)
			{
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);			
			}
			else
			{
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		catch(java.lang.OutOfMemoryError e)
		{
			// An out-of-memory error while decoding the header images is caught, so the screen
			// still opens, only without those images.
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
		mImprintDescriptionLayout = (LinearLayout) findViewById(R.id.imprint_description_layout);
		mImprintReviewLayout = (LinearLayout) findViewById(R.id.imprint_reviews_layout);
		mImprintReviewListLayout = (LinearLayout) findViewById(R.id.imprint_reviews_List_layout);
		mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
		
		
		mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);
		mProfiletScrollView =(ScrollView) findViewById(R.id.profileScrollView);
		
		mImprintTitle = (TextView) findViewById(R.id.imprint_element_title);
		mImprintVerifiedImage = (ImageView) findViewById(R.id.imprint_element_verified_image);
		mImprintSlogan = (TextView) findViewById(R.id.imprint_slogan);
		mImprintWebUrlButton =  (Button)findViewById(R.id.imprint_weburl_button);
		mImprintEmailButton =  (Button)findViewById(R.id.imprint_email_button);
		
		mImprintRateLayout = (RelativeLayout)findViewById(R.id.imprint_rate_layout);
		mImprintRateText = (TextView) findViewById(R.id.imprint_rate_textview);
		mImprintRateImage =  (ImageView)findViewById(R.id.imprint_rate_image);
				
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
		
	    mADTextView = (TextView) findViewById(R.id.ad_textview);
	    mCouponTextView = (TextView) findViewById(R.id.coupon_textview);
	    mEmailTextView = (TextView) findViewById(R.id.email_textview);
	    mMenuTextView = (TextView) findViewById(R.id.menu_textview);
	    mVideoTextView = (TextView) findViewById(R.id.video_textview);
	    mWebTextView = (TextView) findViewById(R.id.web_textview);
	    mDecalDescTextview = (TextView) findViewById(R.id.decal_desc_textview);
		
		mMultipleLocationLayout = (RelativeLayout)findViewById(R.id.multiple_location_layout);
		mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
		
		mShowAllLayout = (RelativeLayout)findViewById(R.id.show_all_layout);
		mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);
		
	    
		mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
		mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
		mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
		mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
		
		mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
     	
     	
     	
     	mBlueProfileLayout = (RelativeLayout)findViewById(R.id.profile_blue_container_layout);
     	mBlueProfileBackImage = (ImageView) findViewById(R.id.profile_blue_background);
     	mBlueProfilelogoImage = (ImageView) findViewById(R.id.profile_blue_image_logo);
     	mBlueProfileCategoryText = (TextView) findViewById(R.id.profile_blue_category);
     	mBlueProfileNameText = (TextView) findViewById(R.id.profile_blue_name_textview);
     	
     	
     	mRatingBar = (RatingBar) findViewById(R.id.imprint_ratingbar);
     	mRatingBar.setRating(0);
     	
     	mRateUserEditText = (ClearableEditText) findViewById(R.id.search_name_textfield);
     	mRateEmailEditText = (ClearableEditText) findViewById(R.id.search_email_textfield);
     	mRateSummaryEditText = (ClearableEditText) findViewById(R.id.search_subject_textfield);
     	mRateCityEditText = (ClearableEditText) findViewById(R.id.search_city_textfield);
     	mRateReviewEditText = (ClearableEditText) findViewById(R.id.search_review_textfield);
     	mRateSendReviewButton = (ImageButton) findViewById(R.id.sendreview_button);
     	
     	// Prefills the review form's city with the default home location title.
     	mRateCityEditText.setText(ls_DefaultHomeLocation.getTitle());
     	
     	mRateSendReviewButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) 
			 {
				 if(mEnableGoogleAnalytics)
					 mTracker.send(new HitBuilders.EventBuilder()
					 .setCategory("Button Category")
					 .setAction("click")
					 .setLabel("Send Review")
					 .build());
				 
				 // Rating, name, e-mail, subject and review must all be filled in. Otherwise a
				 // dialog lists the required fields and nothing is sent.
				 if((0f != mRatingBar.getRating())&&
						 (mRateUserEditText.getText().toString().length() != 0)&&
						 (mRateEmailEditText.getText().toString().length() != 0)&&
						 (mRateSummaryEditText.getText().toString().length() != 0)&&
						 (mRateReviewEditText.getText().toString().length() != 0)
						 )
				 {
					 
					// The send button is hidden while the request runs so it cannot be pressed
					// twice. The posted runnable shows it again whatever the outcome.
					mRateSendReviewButton.setVisibility(ImageButton.INVISIBLE);
						Thread t = new Thread() {    
						public void run() {
							Looper.prepare(); //For Preparing Message Pool for the child Thread
							// -1 means failure; it stays -1 if any step below throws.
							int notifyCode = -1;
							String alertReturnMessage ="";
							
							try {									
								// The listing is identified by its listing id, or by its phone
								// when that is empty, or by an empty string.
								String phoneString = myImprint.getListingid();
								if((phoneString == null)||(phoneString.length() == 0))
								{
									phoneString = myImprint.getPhone();
								}
								if(phoneString == null)
								{
									phoneString = "";
								}
								// Every text value is URL-encoded with mEncodeCharsetName and has
								// its "+" turned into "%20", since URLEncoder writes spaces as
								// "+". For example "Red Door" becomes "Red%20Door". Locale.US
								// keeps the rating's decimal point, so 3.5 stars is sent as
								// rating=3.5 on any device locale.
								String dataURL = String.format(Locale.US, "%s/write-review.php?pubid=%d&name=%s&phone=%s&reviewername=%s&email=%s&subject=%s&review=%s&rating=%.1f&city=%s", 
										ReviewServerURL, // %s
										PUB_ID, // %d
										URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(phoneString, mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateUserEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateEmailEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateSummaryEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										URLEncoder.encode(mRateReviewEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20"),
										mRatingBar.getRating(),
										URLEncoder.encode(mRateCityEditText.getText().toString(), mEncodeCharsetName).replaceAll("\\+", "%20")
										);	
								
								URL localUrl = new URL(dataURL);
								HttpURLConnection conn = (HttpURLConnection) localUrl.openConnection();
						        conn.setRequestMethod("GET");
						        conn.connect();
								String tempInputString = IP_Methods.convertStreamToString(conn.getInputStream(), mEncodeCharsetName);
								
								// The reply is a JSON object. Its "result" array may hold a
								// message for the user, and its "status" is "success" on success.
								JSONObject jsonDictionary = new JSONObject(tempInputString);
								
								JSONArray jsonArray = jsonDictionary.getJSONArray("result");
								
								if(jsonArray!=null)
								{
									if(jsonArray.length() > 0)
									{
										alertReturnMessage = jsonArray.getString(0);
									}
								}
								
								if(jsonDictionary.getString("status").equalsIgnoreCase("success"))
								{
									notifyCode = 0;
								}
								else
								{
									notifyCode = -1;
								}
							} 
							catch (Exception e)
							{
								
								e.printStackTrace();
								
							}
							

							// Final copies so the UI runnable can read the outcome.
							final int returnCode = notifyCode;
							final String alertReturnMessageFinal = alertReturnMessage;
							
							// Posted to the UI thread. It shows the button again, hides the
							// keyboard for each field and scrolls to the top. Unless the activity
							// is finishing, it then shows a dialog. A server message wins over the
							// built-in texts; without one, a negative code gives the error text
							// and 0 the success text.
							mAppDataHandler.post(new Runnable(){			
								public void run()
								{
									
									mRateSendReviewButton.setVisibility(ImageButton.VISIBLE);
									
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mRateUserEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateEmailEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateCityEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateSummaryEditText.getWindowToken(), 0);
									imm.hideSoftInputFromWindow(mRateReviewEditText.getWindowToken(), 0);
									
									mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
									
									if(!isFinishing())
									{
										AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
										if((alertReturnMessageFinal != null)&&(alertReturnMessageFinal.length()>0))
										{
											alertDialog.setMessage(alertReturnMessageFinal);
										}
										else if(returnCode < 0)
										{
											alertDialog.setMessage("Error in processing data. please try it again later.");
										}
										else
										{
											alertDialog.setMessage("The review has been posted successfully!");
										}
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											   dialog.dismiss();
										    }
										});
										alertDialog.show();
									}																
								}
							});//end post
							Looper myLooper = Looper.myLooper();
							myLooper.quit();
							Looper.loop();
							
						}//end run
						};//end thread
						t.start();
				 }
				 else
				 {
					 // Shown instead of sending when a required field is empty.
					 AlertDialog alertEmptyDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
					 alertEmptyDialog.setMessage("Rate, Name, Email, Subject and Review cannot be empty. please fill them all and send again.");
					 alertEmptyDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							   dialog.dismiss();
						    }
						});
					 alertEmptyDialog.show();
				 }
			}
     	}
     	);
		
     	// Touches on the send button also reach the gesture detector, so a swipe that starts on it
     	// still counts.
     	mRateSendReviewButton.setOnTouchListener(this);
		
		
		// Starts empty, so size checks on it work before the recommendations arrive.
		mImprintRecommendedList = new ArrayList<Imprint>();
				
				
				
				
				imprintElementMapView 			= (MapView)findViewById(R.id.imprintSearch_mapview);
				// Built-in zoom controls, street map, and no reticle.
				imprintElementMapView.setBuiltInZoomControls(true);
				imprintElementMapView.setSatellite(false);
				imprintElementMapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_NEVER);
				
				// The map starts centred on the selected location, which is index 0 at this point.
				// GeoPoint takes microdegrees, so latitude 40.5 becomes 40500000.
				ImprintElement localImprintElment = myImprint.getElementList().get(currentImprintElementIndex);
				int centerLatitude = (int)(localImprintElment.getLat()*1E6);			
				int centerLongitude = (int)(localImprintElment.getLng()*1E6);
				
				
				final GeoPoint mMapCenterGeoPoint = new GeoPoint(centerLatitude,centerLongitude);
				
				MapController imprintElementMapController = imprintElementMapView.getController();
				// Zoom 18 is set first, then zoomToSpan adjusts the zoom so that about 0.01 degree
				// in each direction is shown around the centre.
				imprintElementMapController.setZoom(18);
				imprintElementMapController.setCenter(mMapCenterGeoPoint);							
				imprintElementMapController.zoomToSpan(mLatitudeSpanE6, mLongitudeSpanE6);	
		
				List<Overlay> overlays = imprintElementMapView.getOverlays();
				// The overlay list is cleared so only one ImprintElementOverlay exists. Its
				// constructor reads the element list and currentImprintElementIndex at this
				// moment.
				overlays.clear();
								
				ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();
				overlays.add(myLocationOverlay);

    	// Paging for the category feed starts again at page 0.
    	loadingCategoryPageNumber = 0;
    	
 		Thread t = new Thread() {    
 			public void run() {
 				try {
 					// Network work runs off the UI thread in this order: first the feed, which
 					// also loads reviews and recommendations; then the accessory list built from
 					// the updated listing; then the post that builds the views.
 					// getResponseCategoryListData catches its own errors, so the views are still
 					// built from the intent data if the network fails. If createAccesoryList
 					// throws, the post is skipped and the detail views stay unbuilt.
 					getResponseCategoryListData(mLoadingImprintCategoryUrl);
 					mAccessoryList = createAccesoryList();
 					mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
 				}//end try
 				catch (Exception e)
 				{
 				}
 			}//end run
 		};//end thread
 		t.start();
		
	} 
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Items are added only for content the listing has; see populateMenu.
    	populateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Choices that applyMenuChoice does not handle fall through to the default handling.
    	return applyMenuChoice(item) || super.onOptionsItemSelected(item); 
    }
 
	@Override
	protected void onResume() {
		super.onResume();
		  // Sends a screen view named ProfileTabActivity each time the screen comes to the
		  // foreground.
		  try {
	    	// google analytics
      		if (mEnableGoogleAnalytics) {
      			mTracker.setScreenName("ProfileTabActivity");
      			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
      		}
		  }
	      	catch (Exception e) {
	      		e.printStackTrace(); 
	      	}
		
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		// google analytics
		if (mEnableGoogleAnalytics) {
			// Activity start and stop are reported to Google Analytics only while analytics is on.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
 
	@Override 
	protected void onStop() {
		super.onStop();
		// google analytics
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	 
	/**
	 * Runs instead of a restart when the orientation changes. It repeats onCreate's fullscreen and
	 * header choices for the new orientation. It also rebuilds the location and recommended rows,
	 * because getView sets their margins and widths from the orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Assigned in every branch below; if an exception interrupts, the header background is not
		// changed.
		int headerBgIDSelected;
		try{
		
		// The orientation is read from the current resources, which already reflect the new
		// configuration here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
				headerBgIDSelected = R.drawable.header_bg_white;
			}
			else {
				headerBgIDSelected = R.drawable.header_bg; 
			}
			// Do not show small image in landscape mode - hide it
			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
				if (mIsDrawableLeft) {
					headerBgIDSelected = R.drawable.header_bg_white;
				}
				else {
					headerBgIDSelected = R.drawable.header_bg_portrait_white;
				}
			}
			else {
				if (mIsDrawableLeft) {
					headerBgIDSelected = R.drawable.header_bg;
				}
				else {
					headerBgIDSelected = R.drawable.header_bg_portrait; 
				}
			}
			// Show the small image in portrait mode
			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
		}
		detailHeaderView.setBackgroundResource(headerBgIDSelected);
		
		} catch(Exception e){
			e.printStackTrace();
	    }catch(OutOfMemoryError er) {
			System.gc();
		}
        
		// Rows are rebuilt with the current expanded or collapsed count rather than reset.
		ImprintElementListAdapter elementAdapter = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
		mImprintElementLayout.removeAllViews();
		for (int i=0; i < elementAdapter.getCount(); i++) {
			mImprintElementLayout.addView(elementAdapter.getView(i, null, mImprintElementLayout));
		}		
		//add recommended businesses if any here
		if(mImprintRecommendedList !=null && !(mImprintRecommendedList.size() == 0)){
			mImprintRecommendedLayout.setVisibility(View.VISIBLE);
			ImprintRecommendedListAdapter recommendedAdapter = new ImprintRecommendedListAdapter(mImprintRecommendedList);
			mImprintRecommendedLayout.removeAllViews();
			int recommendedTitleID = R.string.OtherRecommendedBusinesses; 
			if (mImprintRecommendedList.size() == 1) {
				recommendedTitleID = R.string.OtherRecommendedBusiness;
			}
			TextView itemDescription = new TextView(this);
			itemDescription.setText(recommendedTitleID);
			itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
			itemDescription.setPadding(0, 0, 0, 8);
			mImprintRecommendedLayout.addView(itemDescription);
			for (int i=0; i < recommendedAdapter.getCount(); i++) {
				mImprintRecommendedLayout.addView(recommendedAdapter.getView(i, null, mImprintRecommendedLayout));
				
				ImageView btnDividorImage = new ImageView(this);
				btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				btnDividorImage.setLayoutParams(params);
				mImprintRecommendedLayout.addView(btnDividorImage);


			}
		}else{
			mImprintRecommendedLayout.setVisibility(View.GONE);
		}
	
		// The superclass is called after the views are rebuilt.
		super.onConfigurationChanged(newConfig);
	}  
	
	/**
	 * Menu item ids 17 to 22 are matched by the switch in applyMenuChoice. Each item appears only
	 * when its content exists: an e-mail, a website, a menu list, a video URL, or a non-empty
	 * coupon or ad list.
	 */
	public void populateMenu(Menu menu) { 
        menu.setQwertyMode(true);  // QWERTY keyboard assignment

        if (myImprint.getEmailAddress() != null) {
	        MenuItem itemEmail = menu.add(0, 17, 0, "Email");
	        itemEmail.setAlphabeticShortcut('s');
	        itemEmail.setIcon(R.drawable.menu_email); 
        }
        
        if (myImprint.isWebsite()) {
	        MenuItem itemWeb = menu.add(0, 18, 0, "Web");
	        itemWeb.setAlphabeticShortcut('w');
	        itemWeb.setIcon(R.drawable.menu_web);
        }
        
        if (myImprint.getMenuList() != null) {
        	MenuItem itemMenu = menu.add(0, 20, 0, R.string.Menu);
        	itemMenu.setAlphabeticShortcut('m');
        	itemMenu.setIcon(R.drawable.menu_menu);        	
        }
        
        if (myImprint.getVideoUrl() != null) {
	        MenuItem itemMenu = menu.add(0, 22, 0, "Video");
	        itemMenu.setAlphabeticShortcut('v');
	        itemMenu.setIcon(R.drawable.menu_video);
        }

        if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0) {
            MenuItem itemCoupon = menu.add(0, 19, 0, R.string.Coupon);
            itemCoupon.setAlphabeticShortcut('c');
            itemCoupon.setIcon(R.drawable.menu_coupon);        	
        }

        if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {
        	MenuItem itemAdvertisement = menu.add(0, 21, 0, R.string.Advertisement);
        	itemAdvertisement.setAlphabeticShortcut('a');
        	itemAdvertisement.setIcon(R.drawable.menu_ad);        	
        }
 
	}  

	/**
	 * Returns true when the item was handled. Items 19 to 21 look their accessory up in
	 * mAccessoryList by its localized title, store it in mImprintAccessory and open it with the
	 * matching image URL list.
	 */
	public boolean applyMenuChoice(MenuItem item) {  
		boolean processed = false;
		// Fallback when mAccessoryList is empty. Otherwise the lookup loops below end on the
		// matching entry, or on the last entry when nothing matches.
		ImprintAccessory accessory = new ImprintAccessory();

		switch (item.getItemId()){
		case 17:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Send Email").build());
			}
			// The chooser lets the user pick a mail app. The recipient is the listing's address
			// and the subject a string resource.
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{myImprint.getEmailAddress()});
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
			i.setType("text/html");
			startActivity(Intent.createChooser(i, getApplicationContext().getString(R.string.emailSend)));
			processed  = true;
			break;
		}
		case 18:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Web").build());
			}

			// The website opens as an "Online" accessory whose content is the URL itself, and
			// WebFileURLList is explicitly null.
			accessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());

			Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
			Bundle bundle = accessory.toBundle();
			bundle.putInt("PageSearchType", mPageSearchOptionType);
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			startActivity(intent);
			processed  = true;
			break;
		}
		case 19:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Coupon").build());
			}
			
			for (int i=0; i < mAccessoryList.size(); i++) {
				accessory = mAccessoryList.get(i);
				// Titles are matched against the same string resource createAccesoryList used,
				// ignoring case.
				if (accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) 
				{
					break;
				}
			}

			mImprintAccessory = accessory; 
			
	        Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	        Bundle bundle = accessory.toBundle();
	        bundle.putInt("PageSearchType", mPageSearchOptionType);
	        bundle.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
	        intent.putExtras(bundle);
	        startActivity(intent);
	        processed  = true;
	        break; 
		}
		case 20:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Menu").build());
			}

			for (int i=0; i < mAccessoryList.size(); i++) {
				accessory = mAccessoryList.get(i);
				if (accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) 
				{
					break;
				}
			}
			 
			mImprintAccessory = accessory;
			
	        Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	        Bundle bundle = accessory.toBundle();	        
	        bundle.putInt("PageSearchType", mPageSearchOptionType);
	        bundle.putStringArrayList("WebFileURLList", myImprint.getMenuList());
	        intent.putExtras(bundle);
	        startActivity(intent);
	        processed  = true;
	        break;

		}
		case 21:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Advertisement").build());
			}
			for (int i=0; i < mAccessoryList.size(); i++) {
				accessory = mAccessoryList.get(i);
				if (accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) 
				{
					break;
				}
			} 
			
			mImprintAccessory = accessory;
			
	        Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	        Bundle bundle = accessory.toBundle();
	        bundle.putInt("PageSearchType", mPageSearchOptionType);
	        bundle.putStringArrayList("WebFileURLList", myImprint.getADImageList());
	        intent.putExtras(bundle);
	        startActivity(intent);
	
	        processed  = true;
	        break;
		}
		case 22:
		{
			// An empty or missing video URL leaves processed false, so the default handling runs.
			String imprintVideoUrl = myImprint.getVideoUrl();
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Play Video").build());
			}

			if(imprintVideoUrl != null && imprintVideoUrl.length()>0){
				if (myImprint.isYouTube()) {
					startVideo(imprintVideoUrl);
					processed  = true;
					break;
				}
				Intent tostart = new Intent(android.content.Intent.ACTION_VIEW);
				tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
				startActivity(tostart);
				processed  = true;
			}
			break;
		}  
		}
		return processed;
	}

    /**
     * Builds the accessory list in a fixed order: coupons, website, ads, e-mail, menu, video,
     * decals. It runs on the loader thread after the feed merge, so it sees the merged coupon and
     * ad lists. Image accessories with several pictures get an HTML page as content. The width
     * passed is the largest single width when the pictures are stacked, or the sum when two sit
     * side by side.
     */
    private ArrayList<ImprintAccessory> createAccesoryList(){
        ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();         

        // Coupons
        ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
        if (imprintCouponImageList!= null && imprintCouponImageList.size() > 0){
        	String couponImages = null;
        	int couponImageWidth = 0;
        	// Several coupons are stacked, one per div, and the widest one sets the width: widths
        	// 300, 200 and 250 give 300. A single coupon uses its URL directly as content.
        	if (imprintCouponImageList.size() != 1){
	        	for (int m=0; m<imprintCouponImageList.size(); m++){
	        		// ImprintAccessory.getBitmapImageWidth is asked for each image's width, here
	        		// on the worker thread.
	        		int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
	        		if (itemADImageWidth > couponImageWidth)
	        			couponImageWidth = itemADImageWidth;
	        		if (couponImages == null){
	        			// String.format turns "%%" into "%", so width:100%% is written into the
	        			// page as width:100%.
	        			couponImages = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>", imprintCouponImageList.get(m));
	        		}
	        		else{
	        			couponImages = String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>", couponImages, imprintCouponImageList.get(m));
	        		}
	        	}
	            // The title is the Coupon string resource, which the coupon click handler and menu
	            // choice match on.
	            accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), 
	            		imprintCouponImageList.get(0), couponImageWidth, "profile_coupon", "profile_option_bg", 
	            		String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", couponImages)));
        	}
        	else{
        		int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
	            accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),imprintCouponImageList.get(0),
            			itemADImageWidth, "profile_coupon", "profile_option_bg", imprintCouponImageList.get(0)));
        	}        		
        }      
        
        // Website
        if (myImprint.isWebsite()){
            // The website accessory uses the URL both as subtitle and as content.
            accessoryList.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, 
            		"profile_web", "profile_option_bg", myImprint.getWebSiteUrl()));
        }
        
        // Advertisements         
        if (myImprint.getADImageList() != null){
            ArrayList<String> imprintADImageList = myImprint.getADImageList();
            if (imprintADImageList!= null && imprintADImageList.size() > 0){
            	int ADImageWidth = 0;
            	// One ad uses its URL as content. Exactly two are placed in a two-cell table, so
            	// their widths add up: 300 and 200 give 500. Three or more are stacked, and the
            	// widest sets the width.
            	if (imprintADImageList.size() ==1){
            		ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0));
            		accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),imprintADImageList.get(0),
            			ADImageWidth, "profile_ad", "profile_option_bg",imprintADImageList.get(0)));
            		
            	}
            	else{ 
       	            String adImages = null;
       	            if (imprintADImageList.size() ==2){
       	            	ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0)) + 
       	            		ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(1));
       	            	adImages = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%;\" /></td><td><img src=\"%s\" style=\"border:0;width:100%%;\"/></td></tr></table>", imprintADImageList.get(0),imprintADImageList.get(1));
       	            }
       	            else{ // imprintADImageList.size() >2
       	            	for (int m=0; m<imprintADImageList.size(); m++){
       	            		int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(m));
       	            		if (itemADImageWidth > ADImageWidth)
       	            			ADImageWidth = itemADImageWidth;
	       	            	if (adImages == null){
	       	            		adImages = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>", imprintADImageList.get(m));
	       	            	}
	       	            	else{
	       	            		adImages = String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>", adImages, imprintADImageList.get(m));
	       	            	}
       	            	}
       	            }	            
       	            accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),imprintADImageList.get(0), 
       	            		ADImageWidth, "profile_ad", "profile_option_bg",
       	            		String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%;\">%s</body></html>", adImages)));
            	}
            }
        }	
        
        // Email
        if (myImprint.getEmailAddress() != null){
            // E-mail and video accessories carry the address or video URL as content and width 0.
            accessoryList.add(new ImprintAccessory("Email", "Send now!", 0, 
            		"profile_mail", "profile_option_bg", myImprint.getEmailAddress()));
        }
                
        // Menu
        if (myImprint.getMenuList() != null){
            ArrayList<String> imprintMenuList = myImprint.getMenuList();
            if (imprintMenuList != null && imprintMenuList.size() > 0){
            	int menuImageWidth = 0;
            	// Menus follow the same one, two and many-image rules as ads.
            	if (imprintMenuList.size() ==1){
            		menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
            		accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0),
       	                 menuImageWidth, "profile_menu", "profile_option_bg",imprintMenuList.get(0)));
            	}
            	else{
        	        String menuImages = null;
        	        if (imprintMenuList.size() == 2){
        	        	menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0))
        	        			+ ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
        	        	menuImages = String.format(Locale.getDefault(),
                                "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%;\"/></td></tr></table>",
                                imprintMenuList.get(0), imprintMenuList.get(1));
        	        }
        	        else{ // imprintMenuList.size() > 2
        	        	for (int m = 0; m < imprintMenuList.size(); m++) {
        	        		int itemMenuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
    	            		if (itemMenuImageWidth > menuImageWidth)
    	            			menuImageWidth = itemMenuImageWidth;
        					if (menuImages == null) {
        					  menuImages = String
        							.format(Locale.getDefault(),
                         "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
                         imprintMenuList.get(m));
        					} else {
        						menuImages = String
        							.format(Locale.getDefault(),
                            		"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\"/></div>",
                            		menuImages, imprintMenuList.get(m));
        					}
        	        	}
        	        }
        	        accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
        	           imprintMenuList.get(0), menuImageWidth, "profile_menu", "profile_option_bg",
        	           String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%; \">%s</body></html>",
        			     menuImages)));
            	}
            }
        }
        
        // video
        if (myImprint.getVideoUrl() != null){
            accessoryList.add(new ImprintAccessory("Video", "Play now!", 0, 
            		"profile_video", "profile_option_bg", myImprint.getVideoUrl()));
        }
        
        // Decals
        if (myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() >0){
            // Decals get a one-image page and the fixed title "Decals", which the decals click
            // handler matches.
            int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
	        String mmpImage = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%;\" /></div>",
                    myImprint.getMMPDecals());
	        accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth,
			    "profile_menu", "profile_option_bg",String.format(
			    "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>",
			    mmpImage)));
    	}
        
        return accessoryList;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Touches on the activity itself go to the gesture detector, so swipes on empty areas also
        // trigger onFling.
        return mGestureDetector.onTouchEvent(me);
    }
    
    // Checks whether the address book already holds a contact with this name and phone
    protected boolean checkContactEntry(String elementName, String elementPhone) {
    	try {
    		// Reads phone rows whose display name equals the given name. Single quotes are doubled
    		// to keep the SQL literal intact, so "Baker's" is queried as 'Baker''s'.
    		Cursor cursor = getContentResolver().
    		query(CommonDataKinds.Phone.CONTENT_URI,new String[]{CommonDataKinds.Phone.DISPLAY_NAME,CommonDataKinds.Phone.NUMBER,CommonDataKinds.Phone.TYPE},
    		" DISPLAY_NAME = '" + elementName.replace("'", "''") + "'",null,null);
    		if (cursor!=null){
	    		while (cursor.moveToNext()){
	    		   	 String nameContact = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
	    		   	 String cNumber = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
	    		   	 // With a phone to compare, both name and number must match ignoring case.
	    		   	 // Without one, a same-named contact with no number counts as the duplicate.
	    		   	 // The cursor is closed on each exit path, and any exception reports no
	    		   	 // duplicate.
	    		   	 if (elementPhone != null && elementPhone.length() >0){
	    		   		 if (elementName.equalsIgnoreCase(nameContact) && elementPhone.equalsIgnoreCase(cNumber)){
	    		   			cursor.close();
	    		   			return true;
	    		   		 }
	    		   	 }
	    		   	 else if (elementName.equalsIgnoreCase(nameContact) && TextUtils.isEmpty(cNumber)){
	   		   			cursor.close();
	   		   			return true;
	    		   	 }	    		   	
	    		}
	    		cursor.close();
    		}
		} catch (Exception ex){
		}
		return false;
    }
    
    /**
     * Adds the location as a local contact unless checkContactEntry finds the same name and first
     * phone already. A dialog reports a duplicate, success or failure; none is shown while the
     * activity is finishing.
     */
    protected void createContactEntry(ImprintElement cImprintElement) {
    	try {
    		String name = cImprintElement.getName();
    		
    		ArrayList<String> phoneList = cImprintElement.getPhoneList();
    		String phoneToCheck = null;
    		// The first phone is normalised the same way as the numbers inserted below, so the
    		// duplicate check compares like with like. "Fax: (555) 123-4567" becomes "(555) 123
    		// 4567": the label is cut off, then every character other than +, digits, letters and
    		// brackets turns into a space.
    		if (phoneList!=null && phoneList.size() > 0){
    			phoneToCheck = phoneList.get(0);
    			// "Mobile:" and "Mobile " are both seven characters, so the same cut removes
    			// either label.
    			if (phoneToCheck.startsWith("Fax:"))
    				phoneToCheck = phoneToCheck.substring("Fax:".length()).trim();
    			else if (phoneToCheck.startsWith("Mobile:") || phoneToCheck.startsWith("Mobile ") )
    				phoneToCheck = phoneToCheck.substring("Mobile:".length()).trim();    				
    			if (phoneToCheck.length() >0)
    				phoneToCheck = phoneToCheck.replaceAll("[^+0-9A-Za-z()]", " ").trim();    			
    		}
    		boolean contactEntryExisting = checkContactEntry(name, phoneToCheck);
    		if (contactEntryExisting){
    			if (!this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle("Add Contact");
					alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
							"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
    		}
    		else {
    			String streetAddress = cImprintElement.getStreet();
    			String cityStateZip = cImprintElement.getCityStateZip();
    			boolean hasWebSite = myImprint.isWebsite();
    			String email = myImprint.getEmailAddress();
    			
	    		if (streetAddress == null) streetAddress ="";
	    		// The address is the street and the trimmed city line separated by a space; with
	    		// no street it is just the city line after a leading space.
	    		String wholeAddress = streetAddress;
	    		if (cityStateZip !=null)
	    			wholeAddress = String.format(Locale.getDefault(), "%s %s", wholeAddress, cityStateZip.trim());
	    		
	    		// Operation 0 inserts the raw contact. Every data row refers back to its id
	    		// through withValueBackReference with this index.
	    		int backRefIndex = 0;
	    		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    		// Null account type and name create a contact that belongs to no sync account.
	    		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
	    				.withValue(RawContacts.ACCOUNT_TYPE, null)
	    				.withValue(RawContacts.ACCOUNT_NAME, null).build());
	    		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	    				.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
	    				.withValue(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE)
	    				.withValue(StructuredName.DISPLAY_NAME, name)
	    				.build());
	    		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	    				.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
	    				.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
	    				.withValue(StructuredPostal.FORMATTED_ADDRESS, wholeAddress)
	    				.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK)
	    				.build());
	    		
	    		if (phoneList!=null && phoneList.size() > 0) {
	    			for (int k = 0; k < phoneList.size(); k++) {
	    				String phone = phoneList.get(k);
	    				// Phone type: a "Fax:" line is a work fax, a "Mobile:" or "Mobile " line a
	    				// mobile, and anything else a work number. Lines that are empty after the
	    				// label is removed are skipped.
	    				int phoneType = Phone.TYPE_WORK;
	    				if (phone.startsWith("Fax:")){
	    					phoneType = Phone.TYPE_FAX_WORK;
	    					phone = phone.substring("Fax:".length()).trim();
	    				}
	    				else if (phone.startsWith("Mobile:") || phone.startsWith("Mobile ")){
	    					phoneType = Phone.TYPE_MOBILE;
	    					phone = phone.substring("Mobile:".length()).trim();
	    				}
	    				if (phone.length() >0){
	    					phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
	    					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	    						.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
	    						.withValue(Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE)
	    						.withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, phoneType)
	    						.build());
	    				}
	    			}
	    		}
	    		// E-mail and website come from the listing, not the location, so every location of
	    		// the same listing gets the same ones.
	    		if (email != null && email.trim().length()>0){
	    			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
    					.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
    					.withValue(Data.MIMETYPE,Email.CONTENT_ITEM_TYPE)
    					.withValue(Email.ADDRESS, email.trim())
    					.withValue(Email.TYPE,Email.TYPE_WORK)
    					.build());
	    		}
	    		if (hasWebSite){
	    			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
    					.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
    					.withValue(Data.MIMETYPE,Website.CONTENT_ITEM_TYPE)
    					.withValue(Website.URL, myImprint.getWebSiteUrl())
    					.withValue(Website.TYPE,Website.TYPE_WORK)
    					.build());
	    		}
	    		// All rows are written in one batch. An exception here lands in the catch below
	    		// and shows the failure dialog.
	    		getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);	    
    		
	    		if (!this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(R.string.NewContact);
					alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactSuccess));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
    		}    		
		} 
    	catch (Exception e) {
    		if (!this.isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(R.string.NewContact);
				alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactFailure));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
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
	/**
	 * Swipe handling. A fling that moves more than 250 pixels vertically is ignored. A horizontal
	 * fling must cover a quarter of the screen width at more than 200 pixels per second. Right to
	 * left opens the ads when there are any; left to right leaves the screen. Any exception, such
	 * as a missing start event, returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
			
			// right to left swipe
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);			
			// On a screen 1080 pixels wide the minimum swipe is 270 pixels.
			int SWIPE_MIN_DISTANCE = dm.widthPixels/4;
			final int SWIPE_THRESHOLD_VELOCITY = 200;
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
				if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0){
	    				
					if (mEnableGoogleAnalytics)
						mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("GestureDetectors")
							.setAction("OnFling")
							.setLabel("Show Advertisement")
							.build());
	    			
	    			// Same title lookup as the ad buttons. True is returned so the gesture counts
	    			// as handled.
	    			ImprintAccessory bImprintAccessory = new ImprintAccessory();
	    			for(int i=0;i<mAccessoryList.size();i++){
	    				bImprintAccessory = mAccessoryList.get(i);	    					
	    				if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))	    						
	    					break;
	    			}	
	    			mImprintAccessory = bImprintAccessory;
	    			
		    		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
					Bundle bbi = bImprintAccessory.toBundle();
					bbi.putInt("PageSearchType", mPageSearchOptionType);
					bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					intent.putExtras(bbi);
	    	        startActivity(intent);	     
	    	        return true;
				}				
			} 
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("GestureDetectors")
						.setAction("OnFling")
						.setLabel("Go Back")
						.build());
				
				// Leaving by swipe mirrors the back button: RESULT_OK is set only when a caller
				// waits for a result.
				if (this.getCallingActivity() !=null){
					Intent resultIntent = new Intent();
					this.setResult(Activity.RESULT_OK,resultIntent);
				}
				finish();
				return true;
			}
			
			//bottom to top swipe				
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			} 
			//top to bottom swipe
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
		} catch (Exception e) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends an analytics event and leaves, with RESULT_OK when started for a result;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEnableGoogleAnalytics)
				mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Keycode Category")
					.setAction("click")
					.setLabel("Go Back")
					.build());
			
			if (this.getCallingActivity() !=null){
				Intent resultIntent = new Intent();
				this.setResult(Activity.RESULT_OK,resultIntent);
			}
            this.finish();
            return true; 
        }
        return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared touch listener for many child views. It records the row position from tags of the
	 * form "p<n>", so "p3" gives 3; other tags leave 0. The event then goes to the gesture
	 * detector, whose result is returned. Only a fling that acts returns true, so ordinary taps
	 * are not consumed and click listeners still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mFlingElementListIndex = 0;
		Object viewTag = v.getTag();
		if (viewTag != null && viewTag.toString().startsWith("p") == true) 
			mFlingElementListIndex = Integer.parseInt(viewTag.toString().substring(1));	
		return mGestureDetector.onTouchEvent(event);		
	}

	/**
	 * Runs on the loader thread. It fetches one page of the category feed and merges every record
	 * whose name matches the listing into myImprint. It follows further pages while whole pages
	 * match. The last page then loads reviews when enabled and finally the recommended listings.
	 * Errors are printed and stop the method, skipping every later step.
	 */
	public void getResponseCategoryListData(final String dataRetrievedURL) {
		try {
			// *** Get the response
			URL url = new URL(dataRetrievedURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

			// The reply is read with mEncodeCharsetName and parsed as one JSON object.
			String jsonResultString = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

			JSONObject jParentObject = new JSONObject(jsonResultString);

            // A non-null "notfound" member means no records. Returning here also skips reviews and
            // recommendations.
            if (jParentObject.isNull("notfound") == false) {
                // No record found
                return;
            }

            // "lct" is the record count and "l" the record array.
            int categoryListcount = jParentObject.getInt("lct");
			if (categoryListcount > 0) {
				JSONArray jCategoryList = jParentObject.getJSONArray("l");
				// Counts the records on this page whose name matches; that count decides whether
				// the next page is fetched.
				int countRestaurantName = 0;
				// The category and ad lists are created once, so the merges below can append to
				// them.
				if (jCategoryList != null && jCategoryList.length() > 0) {
					if (myImprint.getCategoryList() == null)
						myImprint.setCategoryList(new ArrayList<String>());

					if (myImprint.getADImageList() == null)
						myImprint.setADImageList(new ArrayList<String>());
				}
				// *** Get category list
				for (int j = 0; j < jCategoryList.length(); j++) {
					JSONObject jCategory = jCategoryList.getJSONObject(j);

					String restaurantName = jCategory.getString("n").replaceAll("&nbsp;", " ").trim();
					// Only records whose name matches the imprint name are merged. The match
					// ignores case and is made after "&nbsp;" becomes a space and the name is
					// trimmed. countRestaurantName counts these matches to decide on paging.
					if (restaurantName.equalsIgnoreCase(myImprint.getName()) == true) {
						countRestaurantName++;

						// *** Get category
						String categoryName = null;
						// Categories come from "h" (one name) and from the "ha" and "heads"
						// arrays. Each is added to the listing only if no existing entry equals it
						// ignoring case, so a name repeated across records or pages appears once.
						if (jCategory.has("h") == true) {
							categoryName = jCategory.getString("h").replaceAll("&nbsp;", " ").trim();
						}
						JSONArray categoryArray = null;
						if (jCategory.has("ha") == true) {
							categoryArray = jCategory.getJSONArray("ha");
						}
						JSONArray categoryArray2 = null;
						if (jCategory.has("heads") == true) {
							categoryArray2 = jCategory.getJSONArray("heads");
						}

						// *** Get category
						if (categoryName != null) {
							boolean b_ishaveCatgegory = false;
							for (int i = 0; i < myImprint.getCategoryList().size(); i++) {
								if (categoryName.equalsIgnoreCase(myImprint.getCategoryList().get(i)) == true) {
									b_ishaveCatgegory = true;
									break;
								}
							}

							if (!b_ishaveCatgegory) {
								myImprint.getCategoryList().add(categoryName);
							}
						}

						String tempCategory;
						if (categoryArray != null) {
							for (int i = 0; i < categoryArray.length(); i++) {
								tempCategory = categoryArray.getString(i).replaceAll("&nbsp;", " ").trim();

								boolean b_ishaveCatgegory = false;
								for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
									if (tempCategory.equalsIgnoreCase(myImprint.getCategoryList().get(k)) == true) {
										b_ishaveCatgegory = true;
										break;
									}
								}

								if (!b_ishaveCatgegory)
										{
									myImprint.getCategoryList().add(tempCategory);
								}
							}
						}

						if (categoryArray2 != null) {
							for (int i = 0; i < categoryArray2.length(); i++) {
								// Unlike "h" and "ha", "heads" drops "&nbsp;" instead of turning
								// it into a space. "A&nbsp;B" yields "AB" here but "A B" from
								// "ha", and the case-insensitive check treats the two as different
								// categories.
								tempCategory = categoryArray2.getString(i).replaceAll("&nbsp;", "").trim();

								boolean b_ishaveCatgegory = false;
								for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
									if (tempCategory.equalsIgnoreCase(myImprint.getCategoryList().get(k)) == true) {
										b_ishaveCatgegory = true;
										break;
									}
								}

								if (!b_ishaveCatgegory) {
									myImprint.getCategoryList().add(tempCategory);
								}
							}
						}

						// *** Get AD Images
						JSONArray jAdimageList = null;
						ArrayList<String> adList = null;
                        // Ads come from an "ads" array. When that is missing, they come from the
                        // single key named by the adInFeed resource plus an optional "a2" second
                        // image.
                        String keyBannerAd = getApplicationContext().getString(R.string.adInFeed);
						if (jCategory.has("ads"))
                                {
							jAdimageList = jCategory.getJSONArray("ads");

							adList = new ArrayList<String>();
							for (int k = 0; k < jAdimageList.length(); k++) {
								String url_str = jAdimageList.getString(k);
								if (url_str != null) {
									boolean hasTheVirtualDirectory = url_str.startsWith("http://") || url_str.startsWith("https://") ? true : false;

									if (hasTheVirtualDirectory) {
										// absolute URLs are used as they are
									} else {
										// A relative path is URL-encoded as a whole and placed
										// under SearchServerURL + "/sys/". URLEncoder also encodes
										// the slash, so "ads/x y.png" becomes
										// ".../sys/ads%2Fx%20y.png". Absolute http and https URLs
										// are kept.
										url_str = String.format(Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
												URLEncoder.encode(url_str, mEncodeCharsetName).replaceAll("\\+", "%20"));
									}

									adList.add(url_str);
								}
							}
						} else if (jCategory.has(keyBannerAd)) {
							String url_str = jCategory.getString(keyBannerAd);
							if (url_str != null) {
								if (adList == null)
									adList = new ArrayList<String>();

								boolean hasTheVirtualDirectory = url_str.startsWith("http://") || url_str.startsWith("https://") ? true : false;

								if (hasTheVirtualDirectory) {
									// absolute URLs are used as they are
								} else {
									url_str = String.format(Locale.getDefault(),
                                            "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(url_str, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								adList.add(url_str);
							}

							if (jCategory.has("a2")) {
								String url_str_a2 = jCategory.getString("a2");
								if (url_str_a2 != null) {
									if (adList == null)
										adList = new ArrayList<String>();

									boolean hasTheVirtualDirectory = url_str_a2.startsWith("http://") || url_str_a2.startsWith("https://") ? true : false;

									if (hasTheVirtualDirectory) {
										// absolute URLs are used as they are
									} else {
										url_str_a2 = String.format(Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
												URLEncoder.encode(url_str_a2, mEncodeCharsetName).replaceAll("\\+", "%20"));
									}

									adList.add(url_str_a2);
								}
							}
						}

						// New ad URLs are appended unless an equal URL, ignoring case, is already
						// on the listing.
						if (adList != null) {
							for (int k = 0; k < adList.size(); k++) {
								String adImgUrl = adList.get(k);

								// *** Note : Because the each category in category list have the overlap ad images,
								// *** so we need the check code to prevent the dumplicate ad images in array.
								boolean b_isHaveADImgUrl = false;
								for (int m = 0; m < myImprint.getADImageList().size(); m++) {
									if (adImgUrl.equalsIgnoreCase(myImprint.getADImageList().get(m))) {
										b_isHaveADImgUrl = true;
										break;
									}
								}

								if (!b_isHaveADImgUrl)
									myImprint.getADImageList().add(adImgUrl);
							}
						}

						// "e" sets the profile level, 0 when absent. Each matching record
						// overwrites it, so the last one wins. initImprintDetail and the
						// recommendation step read this level.
						int profile_code = 0;
						if (jCategory.has("e") == true) {
							profile_code = jCategory.getInt("e");
						}

						myImprint.setProfileLevel(profile_code);

						if (jCategory.has("desc") == true) {
							// "&nbsp;" becomes a space and newlines become <br>, because the
							// description is later shown through Html.fromHtml. A later matching
							// record replaces it.
							String description = jCategory.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");

							myImprint.setDescription(description);
						}

						// *** Get coupon list
						JSONArray jCouponImageList = null;
						// Coupons come from a "cpns" array, or else from a single "cpn". Relative
						// names are placed under the server URL and charset held in static fields
						// of MainWithPagers.
						ArrayList<String> couponList = new ArrayList<String>();
						if (jCategory.has("cpns"))
								{
							jCouponImageList = jCategory.getJSONArray("cpns");

							if (jCouponImageList != null) {
								for (int c = 0; c < jCouponImageList.length(); c++) {
									String couponUrl = jCouponImageList.getString(c);
									if (couponUrl != null) {
										boolean hasTheVirtualDirectory = couponUrl.startsWith("http://") || couponUrl.startsWith("https://") ? true : false;

										if (hasTheVirtualDirectory)   // Get the whole url path
												{
											// absolute URLs are used as they are
										} else    //the coupon URL contains file name of coupon image in-app.
										{
											couponUrl = String.format(Locale.getDefault(),
                                                    "%s/sys/%s", MainWithPagers.SearchServerURL,
													URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
										}

										couponList.add(couponUrl);
									}
								}
							}
						} else if (jCategory.has("cpn")) {
							String couponUrl = jCategory.getString("cpn");
							if (couponUrl != null) {
								boolean hasTheVirtualDirectory = couponUrl.startsWith("http://") || couponUrl.startsWith("https://") ? true : false;

								if (hasTheVirtualDirectory)   // Get the whole url path
										{
									// absolute URLs are used as they are
								} else    //the coupon URL contains file name of coupon image in-app.
								{
									couponUrl = String.format(Locale.getDefault(),
                                            "%s/sys/%s", MainWithPagers.SearchServerURL,
											URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								couponList.add(couponUrl);
							}
						}

						// Coupon URLs are de-duplicated against the listing's list the same way as
						// ads. Any coupon then marks the listing as having coupons.
						if (couponList != null) {
							for (int c = 0; c < couponList.size(); c++) {
								String couponImgUrl = couponList.get(c);

								// *** Note : Because the each category in category list have the overlap coupon images,
								// *** so we need the check code to prevent the dumplicate coupon images in array.
								boolean b_isHaveCouponImgUrl = false;
								for (int m = 0; m < myImprint.getCouponImageList().size(); m++) {
									if (couponImgUrl.equalsIgnoreCase(myImprint.getCouponImageList().get(m))) {
										b_isHaveCouponImgUrl = true;
										break;
									}
								}

								if (!b_isHaveCouponImgUrl)
									myImprint.getCouponImageList().add(couponImgUrl);
							}
						}

						if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0) {
							myImprint.setHasCoupon(true);
						}
					}
				}

				// **** If every record on this page matches the imprint name, load the next page
				if (countRestaurantName > 0 && countRestaurantName == jCategoryList.length()) {
					// Paging: the page number in the URL is swapped for the next one and the
					// method calls itself. Starting from "&p=0" with the counter at 0, the next
					// URL carries "&p=1" and the counter becomes 1. The early return means reviews
					// and recommendations run only in the deepest call.
					String planReplace = "&p=" + loadingCategoryPageNumber;
					loadingCategoryPageNumber++;
					String replaceAWith = "&p=" + loadingCategoryPageNumber;
					String nextPageQueryURL = dataRetrievedURL.replaceAll(planReplace, replaceAWith);

					getResponseCategoryListData(nextPageQueryURL);
					return;
				}
			}

			if (mShowRateReviews == true) {
				// The review key is the listing id, else the phone, else an empty string.
				String strListingID = myImprint.getListingid();
				if (strListingID == null || strListingID.length() == 0) {
					strListingID = myImprint.getPhone();
				}

				if (strListingID == null)
					strListingID = "";

				// For one publisher number and one package name, the key is replaced by
				// IP_Methods.getHashId of it.
				if (68 == PUB_ID
                        || getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
                        {
					strListingID = IP_Methods.getHashId(strListingID);
				}

				// The CMS review service receives the name and key with everything but letters and
				// digits removed: "Baker's Shop" becomes "BakersShop" and "(555) 123-4567" becomes
				// "5551234567".
				if (mGetReviewFromCMS) {
					String inputName = myImprint.getName();
					inputName = inputName.replaceAll("[^a-zA-Z0-9]", "");
					String inputId = strListingID;
					inputId = inputId.replaceAll("[^a-zA-Z0-9]", "");
					getImprintRateAndReviewData2(inputName, inputId);
				} else {
					getImprintRateAndReviewData(myImprint.getName(), strListingID);
				}
			}

			// Recommendations are loaded last, after this listing's categories are merged, because
			// their search keyword comes from those categories.
			retrieveRecommendedResponseSearchResultData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads reviews from the CMS service. The reply is a JSON array of objects with review,
	 * rating, name, subject and date; a missing key becomes null, or NaN for the rating. The
	 * summary average and count are taken from myImprint rather than from this reply.
	 */
	public void getImprintRateAndReviewData2(String imprintName, String phone) {
		try {
			String strURL = String.format(Locale.getDefault(), "%s/reviews.php?pubid=%d&name=%s&phone=%s", ReviewServerURL,
					PUB_ID,
					URLEncoder.encode(imprintName, mEncodeCharsetName).replaceAll("\\+", "%20"),
                    URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+", "%20"));

			URL url = new URL(strURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

            String jsonResultString = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

            // The whole reply must be a JSON array; anything else throws and leaves myImprintRate
            // unchanged.
            JSONArray jRateList = new JSONArray(jsonResultString);

            String review = null;
            double rating = Double.NaN;
            String sDate = null;
            String reviewer = null;
            String summary = null;

            ImprintRateAndReviewList imprintRateReview = new ImprintRateAndReviewList();

            for (int i = 0; i < jRateList.length(); i++) {
                JSONObject jRateObj = jRateList.getJSONObject(i);

                if (jRateObj.has("review") == true) {
                    review = jRateObj.getString("review");
                } else {
                    review = null;
                }

                if (jRateObj.has("rating") == true) {
                    rating = jRateObj.getDouble("rating");
                } else {
                    rating = Double.NaN;
                }

                if (jRateObj.has("name") == true) {
                    reviewer = jRateObj.getString("name");
                } else {
                    reviewer = null;
                }

                if (jRateObj.has("subject") == true) {
                    summary = jRateObj.getString("subject");
                } else {
                    summary = null;
                }

                if (jRateObj.has("date") == true) {
                    sDate = jRateObj.getString("date");
                } else {
                    sDate = null;
                }

                ImprintRateElement item = new ImprintRateElement(review, rating, sDate, reviewer, summary);
                imprintRateReview.add(item);
            }

			myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(),
                    imprintRateReview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads reviews from the rating feed. The reply object carries "count", "avg_rating" and a
	 * "list" of items with text, value, date, user and summary. With a count of 0 the average
	 * stays NaN and the list is empty, but myImprintRate is still set, so the rating block shows
	 * with its count text cleared.
	 */
	public void getImprintRateAndReviewData(String imprintName, String phone) {
		try {
			String strURL = String.format(Locale.getDefault(), "%s/ratings/RatingReviewFeed.aspx?pubid=%d&name=%s&phone=%s", ReviewServerURL,
					PUB_ID,
					URLEncoder.encode(imprintName, mEncodeCharsetName).replaceAll("\\+", "%20"),
					URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+", "%20"));

			URL url = new URL(strURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

            String jsonResultString = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

			JSONObject jParentRate = new JSONObject(jsonResultString);

            // A non-null "notfound" member leaves myImprintRate as it was.
            if (jParentRate.isNull("notfound") == false) {
                // NO record found
                return;
            }

			int imprintReviewCount = jParentRate.getInt("count");
			double imprintAverageRating = Double.NaN;

            ImprintRateAndReviewList imprintRateReview = new ImprintRateAndReviewList();

            if (imprintReviewCount > 0) {
                imprintAverageRating = jParentRate.getDouble("avg_rating");

                JSONArray jRateList = jParentRate.getJSONArray("list");
                for (int i = 0; i < jRateList.length(); i++) {
                    JSONObject jRateObj = jRateList.getJSONObject(i);

                    String review = null;
                    double rating = Double.NaN;
                    String sDate = null;
                    String reviewer = null;
                    String summary = null;

                    if (jRateObj.has("text") == true) {
                        review = jRateObj.getString("text");
                    }

                    if (jRateObj.has("value") == true) {
                        rating = jRateObj.getDouble("value");
                    }

                    if (jRateObj.has("date") == true) {
                        sDate = jRateObj.getString("date");
                    }

                    if (jRateObj.has("user") == true) {
                        reviewer = jRateObj.getString("user");
                    }

                    if (jRateObj.has("summary") == true) {
                        summary = jRateObj.getString("summary");
                    }

                    ImprintRateElement item = new ImprintRateElement(review, rating, sDate, reviewer, summary);
                    imprintRateReview.add(item);
                }
			}

			myImprintRate = new ImprintRateAndReview(imprintAverageRating, imprintReviewCount, imprintRateReview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds every detail view from the fetched data on the UI thread. Most optional parts are
	 * hidden by setting their layout width and height to 0 and shown again with WRAP_CONTENT, so
	 * they keep their place in the layout. Click handlers built here read the fields at click
	 * time, so they see the current myImprint and mAccessoryList.
	 */
	protected void initImprintDetail()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float mScreenDensity = dm.density;
		// Target width for banner and ad images: 362 density-independent pixels, which is 724
		// pixels at density 2.0.
		final int destWidth = (int)(362 * mScreenDensity);
		
		mProgressbar.setVisibility(View.VISIBLE);
		
		mImprintTitle.setText(myImprint.getName());
		// Footer visibility comes from the Show_footer_on_profile setting.
		if(mShowFooterOnProfile)
			mProfileFooterView.setVisibility(View.VISIBLE);
		else
			mProfileFooterView.setVisibility(View.GONE);
		
		// The review form is cleared each time the views are built.
		mRatingBar.setRating(0);
		mRateUserEditText.setText("");
		mRateEmailEditText.setText("");
		mRateSummaryEditText.setText("");		
		mRateReviewEditText.setText("");
		
		if (myImprint.is_verified()) 
		{
			mImprintVerifiedImage.setVisibility(View.VISIBLE);
			
			// Only for one package name does the verified mark open a fixed page about verified
			// listings.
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
		// A missing or empty slogan collapses its view to zero size.
		String imprintSlogan = myImprint.getSlogan();
		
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
		// All five network buttons start collapsed; each link found below opens up its button
		// again.
		facebookPa.width = 0;
		twitterPa.height = 0;
		twitterPa.width = 0;
		linkedinPa.height = 0;
		linkedinPa.width = 0;
		instagramPa.height = 0;
		instagramPa.width = 0;
		myspacePa.height = 0;
		myspacePa.width = 0;	
		
		// Profile entries look like "Key: value; value;". Everything before the first colon is the
		// key. The value loses one trailing semicolon, and the rest become " | ", so "a; b;"
		// becomes "a |  b".
		ArrayList<String> myProfileList = myImprint.getProfileList();
		if (myProfileList!=null && myProfileList.size() > 0)
		{
			//Get Social Network
			for (int n=0; n<myProfileList.size(); n++)
			{
				String localString = myProfileList.get(n);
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
						// The key is compared with the SocialMediaSites string, the same one
						// retrieveRecommendedResponseSearchResultData uses to build the entry.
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
									// A link is sorted by substring into facebook, twitter,
									// linkedin or instagram, and anything else takes the MySpace
									// button. A later link of the same kind replaces the earlier
									// click target.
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
										
										// This line sits outside the click listener, so this
										// refers to the activity, and touches on the button also
										// feed the gesture detector.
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
		// The sizes set above take effect only once the layout params are assigned back.
		mFacebookLayout.setLayoutParams(facebookPa);
		mTwitterLayout.setLayoutParams(twitterPa);
		mLinkedLayout.setLayoutParams(linkedinPa);
		mInstagramLayout.setLayoutParams(instagramPa);
		mMyspaceLayout.setLayoutParams(myspacePa);
		
		if(mShowImageMenuDescription)
		{
			mADTextView.setVisibility(View.VISIBLE);
			
			// For one package name the ad caption reads "Info" instead of "AD".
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
		// Both ad image views start collapsed. The first URL always goes into the first view. With
		// a second URL both are loaded at half the target width and the second view is shown. Any
		// further ads appear only in the ad page.
		if(imprintAdImageList!=null && imprintAdImageList.size()>0)
		{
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
				// A tap on the ad images opens the ad accessory with the full ad URL list.
				mImprintADContainer.setOnClickListener(new OnClickListener() {
					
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

				try
				{
					if(secondADImageUrl != null)
					{
						// Two ads share the row, so each is loaded at half the target width, which
						// is 362 pixels at density 2.
						BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth/2, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
						BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, destWidth/2, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
						secondaryADViewPa.width = LayoutParams.WRAP_CONTENT;
						secondaryADViewPa.height = LayoutParams.WRAP_CONTENT;
					}
					else
					{
						// A single ad is loaded at the full target width.
						BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth, 0, true, BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.default_image_holder));
					}
										
					// The first view is shown only when the load calls returned without an
					// exception.
					primaryADViewPa.height = LayoutParams.WRAP_CONTENT;
					primaryADViewPa.width = LayoutParams.WRAP_CONTENT;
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
			// Without ads, the ad button and both image views are collapsed.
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
		// The coupon button shows only when there is at least one coupon URL.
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
		
		// The e-mail button under the title changes only its height; its width stays as inflated.
		LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
		mImprintEmailButton.setOnTouchListener(this);
		
		//Setup Email
		LayoutParams emailPa = mEmailLayout.getLayoutParams();
		final String imprintEmailAddress = myImprint.getEmailAddress();
		// Both the e-mail button under the title and the e-mail accessory open a mail chooser
		// addressed to the listing.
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
			
			
			// The button shows the address itself.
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
		
		// Decals show when the listing has a decals URL; the click opens the "Decals" accessory.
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
		
		// Website: both the URL button and the web accessory open the site inside
		// ImprintWebsiteViewActivity.
		final String imprintWebUrl = myImprint.getWebSiteUrl();
		if (imprintWebUrl != null && imprintWebUrl.length()>0) 
		{
			webUrlPa.height = LayoutParams.WRAP_CONTENT;
			// The button's text is the URL itself.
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
		// Star image and label come from the listing's average, rounded to half stars with a 0.1
		// band around whole numbers. Under 0.9 is half a star, 0.9 up to 1.1 is one, 1.1 up to 1.9
		// is one and a half, and so on, with 4.9 and above as five. For example 3.2 gives "3_5",
		// the drawable "stars3_5" and the label "Rating: 3.5". A value of 0 or less hides the row.
		double avarageRateValue = myImprint.getAverageRating();
		if(avarageRateValue>0)
		{
			String avarageString = "0";
			String rateDisplayText = "";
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
				String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
				// getIdentifier returns 0 when no drawable has this name.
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
		// The locations line shows only when there are two or more elements. It counts those with
		// a street, a city line or a geo index. With more than one such address it uses the
		// multiple-locations text, otherwise the more-details text, each followed by the total
		// element count. Three elements of which two have addresses give the multiple-locations
		// text with (3).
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
						// The toggle switches between one row and all rows and swaps the icon,
						// then rebuilds the rows.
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
			// The list always starts expanded with the collapse icon, so the first tap on the
			// toggle collapses it.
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
		
		// Rows are built here for the first time, with the expanded count.
		ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
		
		mImprintElementLayout.removeAllViews();
		
		for(int i=0; i < iela.getCount(); i++) 
		{
			mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
		}		
		
		//Find the first usable category name
		String searchHeaderName = "";
		// The first category of at least two characters is used for the banner text and searches.
		// If none qualifies, searchHeaderName still holds the last entry tried, but hasCategory
		// stays false.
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
		// The banner for another business shows only for listings below profile level 1 that have
		// a banner URL and at least one recommended listing.
		if(!showBlueprofilebanner && myImprint.getProfileLevel()<1 && imprintProfilePageBannerUrl!=null && imprintProfilePageBannerUrl.length()>0 && mImprintRecommendedList!=null && mImprintRecommendedList.size()>0)
		{
			showBlueprofilebanner = true;
		}
				
		if(showBlueprofilebanner)
		{
			blueProfileLayoutPa.height = LayoutParams.WRAP_CONTENT;
			// Without a usable category, the banner's category line is left as it was.
			if(hasCategory)
				mBlueProfileCategoryText.setText(String.format("Looking for great %s", searchCategoryKeyword));
			
			try
			{
				// The banner background is a fixed image URL loaded at the full target width.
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
			
			// A random recommended listing is featured; its name, logo and click target all come
			// from that one pick.
			Random r = new Random();
			int indexImprint = r.nextInt(mImprintRecommendedList.size());
			final Imprint bluePfofileImprint = mImprintRecommendedList.get(indexImprint);
			mBlueProfileNameText.setText(bluePfofileImprint.getName());
			
			try
			{				
				if(bluePfofileImprint.getImageLogo()!=null && bluePfofileImprint.getImageLogo().length()>0)
				{
					// The logo is loaded at 48 by 48 density-independent pixels, 96 by 96 at
					// density 2.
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
					
					// Opens the featured listing with the same keys onCreate reads, plus a
					// category feed URL built for its name, so the next screen can load its own
					// data.
					Intent intent = new Intent(ImprintProfileTabActivity.this, ImprintDetailTabActivity.class);
					Bundle b = bluePfofileImprint.toBundle();					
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
			// The click listener is removed when the banner is collapsed.
			blueProfileLayoutPa.height = 0;
			mBlueProfileLayout.setOnClickListener(null);			
		}
		
		mBlueProfileLayout.setLayoutParams(blueProfileLayoutPa);
		
		LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
		// The banner image appears only for listings below level 1 that have both a category and a
		// banner URL. Its height stays 0 unless the load call returns without an exception.
		if(hasCategory && myImprint.getProfileLevel()<1 && imprintProfilePageBannerUrl!=null && imprintProfilePageBannerUrl.length()>0)
		{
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
					
					// ProfileMapActivity takes differently named keys, and the first usable
					// category is passed as its search keyword.
					Intent intent = new Intent(ImprintProfileTabActivity.this, ProfileMapActivity.class);	
					Bundle b = new Bundle();
					
					b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", ls_DefaultHomeLocation);
					b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);
					b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);	
					b.putString("keyword_search", searchCategoryKeyword);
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
			
			// The title is singular for exactly one recommended listing.
			int recommendedTitleID = R.string.OtherRecommendedBusinesses;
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
				
				// A 2-pixel dark divider follows each row.
				ImageView btnDividorImage = new ImageView(this);
				btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
				btnDividorImage.setLayoutParams(ll);
				
				mImprintRecommendedLayout.addView(btnDividorImage);					
			}					         
		}			
		
		// Listings show their business description unless the app has one package name and the
		// listing's profile level is 0 or lower.
		boolean isClientImprint = true;
		if(this.getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
		{
			if (myImprint.getProfileLevel() > 0)
				isClientImprint = true;
			else
				isClientImprint = false;
		}
	
		final String imprintDesc = myImprint.getDescription();
		// The description layout is emptied and hidden, then sections are appended in this order:
		// hours, business description, categories, other profile entries, ratings, menus with
		// flyers and brochures, and photos. Each section makes the layout visible again.
		mImprintDescriptionLayout.removeAllViews();			
		mImprintDescriptionLayout.setVisibility(View.GONE);
		
		if (myProfileList!=null && myProfileList.size()>0) 
		{
			mImprintDescriptionLayout.setVisibility(View.VISIBLE);
			
			String profileElementKey = "";
			String profileElementValue = "";
			// Hours pass: entries keyed "Hours", in any letter case, are drawn as a bold key and a
			// value text. Other keys are skipped without resetting profileElementKey, so every
			// Hours entry after the first joins the first block. The last two views are removed
			// and the key is drawn again with the values joined by a newline. Removing exactly two
			// views works because this pass adds nothing else.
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
			
		// The business description is drawn through Html.fromHtml, which is why the feed turns
		// newlines into <br>.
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
			// Categories of at least two characters are joined with " | ": ["Cafes", "X",
			// "Bakeries"] gives "Cafes | Bakeries".
			String headerName = "";
			for(int k=0; k < headerCategoryList.size(); k++) 
			{				
				String tempHeaderName = headerCategoryList.get(k);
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
			// Child index where the current entry's views start. Web, e-mail and payment entries
			// can add many views, so a merge removes everything from this index rather than a
			// fixed count.
			int profileBlockStart = 0;
			for (int n=0; n<myProfileList.size(); n++)
			{
				String localString = myProfileList.get(n);
				int colonIndex = localString.indexOf(":");
				if(colonIndex < 0)
					continue;
				String firstPartDesc = localString.substring(0, colonIndex).trim();
				// Every entry except Hours. A different key starts a new block at the current
				// child count.
				if(!firstPartDesc.equalsIgnoreCase("Hours"))
				{
					String secondPartDesc = localString.substring(colonIndex+1).trim();
					if (secondPartDesc.endsWith(";")) 
						secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length()-1).trim();
				
					secondPartDesc = secondPartDesc.replaceAll(";", " | ");
						
					if (secondPartDesc != null && secondPartDesc.length()>0) 
					{	
						// This applies the same adjacent-key merge as in the Hours pass. The views
						// of the previous entry's block are dropped before the merged entry is redrawn.
						if(firstPartDesc.equalsIgnoreCase(profileElementKey))
						{
							profileElementValue += "\n" + secondPartDesc;
							
							mImprintDescriptionLayout.removeViews(profileBlockStart, mImprintDescriptionLayout.getChildCount() - profileBlockStart);
						}
						else
						{
							profileElementKey = firstPartDesc;
							profileElementValue = secondPartDesc;
							profileBlockStart = mImprintDescriptionLayout.getChildCount();
						}
						
						TextView itemDescription = new TextView(this);
						itemDescription.setText(profileElementKey);			
						itemDescription.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
						mImprintDescriptionLayout.addView(itemDescription);
						
						// Web and Email values are split on "|" and newlines, with one borderless
						// button per link. Web opens the link in ImprintWebsiteViewActivity, and
						// Email starts a mail chooser to that address.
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
									
									// Link buttons also feed the gesture detector.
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
							// Payment methods are laid out four per inflated row. Six methods give
							// two rows, items 0 to 3 and items 4 to 5, and the last row gets 5
							// pixels of bottom padding.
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
										// The image name is looked up by the lower-cased method
										// name, so "Visa" is looked up as "visa"; an unknown name
										// keeps pay_default.
										String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
										int resImageID = R.drawable.pay_default;
										if(paymentItemImageName != null && paymentItemImageName.length() > 0)
										{
											resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());													
										}											
										
										// Cell views are found by name: payment_relativelayout_1
										// to _4 and the matching image and text views.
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

										// A filled cell is set to wrap its content; cells without
										// a method keep the size they were inflated with.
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
							// Social links in the description use one inflated social_network view
							// and reveal a cell per network found. As with the top buttons, an
							// unrecognised link goes to the MySpace cell.
							LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							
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
							// Any other entry is drawn as its key and an HTML-rendered value.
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
		// Reviews are drawn only when myImprintRate was loaded.
		mImprintReviewListLayout.removeAllViews();	
		
		if(myImprintRate!=null)
		{
			// CMS reviews get their own section: the first review, then a "Read N more" link when
			// there are more. N is the count minus one, so four reviews read "Read 3 more reviews"
			// and two read "Read 1 more review". The link rebuilds the list with every review,
			// which also removes the link itself.
			if(mGetReviewFromCMS)
			{
				mImprintReviewLayout.setVisibility(View.VISIBLE);
				
				if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()!=0)
				{
					// The adapter is given a count of 1, so only the first review row is built.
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
								
								mImprintReviewListLayout.removeAllViews();	
								
								if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0)
								{
									// Expanded: the count is the full list size.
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
					// With no reviews yet, the section asks for the first one.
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
				// Feed reviews go into the description layout as a rating block with links to the
				// write-review page.
				mImprintDescriptionLayout.setVisibility(View.VISIBLE);					
				
				TextView averageDescription = new TextView(this);
				averageDescription.setText("Rating:");			
				averageDescription.setTextAppearance(ImprintProfileTabActivity.this, R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(averageDescription);						
				
				// Rating block: star image, value text, review count and write button, all from
				// imprint_review_view.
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
					
					// Write-review page URL with the encoded name and phone and hideheader=true.
					// The star image and the write button both open it.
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
				// With fewer than one review, the value and count texts are cleared and the count
				// line collapses; avarageString stays "0", so the "stars0" image is shown.
				// Otherwise the average uses the same half-star bands as the header and is printed
				// with one decimal, so 3.46 shows "3.5 of 5.0".
				if (myImprintRate.getTotal() < 1) 
				{
					imprintRateValue.setText("");
					imprintReviewText.setText("");
					reviewPa.height = 0;
				}
				else 
				{					
					double avarageValue = myImprintRate.getAverage();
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
					
					imprintRateValue.setText(String.format("%.1f of 5.0", avarageValue));
					// Count text, e.g. "Reviews (12)".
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
		// One heading covers both PDFs and flyers and is added when either list has items.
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
				// The PDF address is the image URL with its extension swapped for ".pdf", so
				// ".../menu.png" becomes ".../menu.pdf". It is then wrapped in an online
				// document-viewer URL.
				int imageEndIndex = imageURL.lastIndexOf(".");
				if(imageEndIndex < 0)
					imageEndIndex = imageURL.length();
				final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));
				
				try
				{					
					// Each PDF is shown as its preview image; a tap opens the viewer URL as a
					// "PDF" accessory.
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
							// The accessory is stored before the web view opens. The viewer URL is
							// both its subtitle and its content, and it is the only list entry.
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
		
		// Flyers open as a one-image HTML page whose caption is the banner name.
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
					// "%%" in the format string comes out as the literal text "100%". The
					// image URL and alt text are HTML-escaped before insertion. The same alt text
					// fills both the alt attribute and the caption, and it is empty when the
					// banner has no name.
					String phtoImageString = String.format(Locale.getDefault(), 
																"<div><img src=\"%s\" style=\"border:0;width:100%%;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", 
																TextUtils.htmlEncode(imageURL), 
																TextUtils.htmlEncode(altText),
																TextUtils.htmlEncode(altText));
					final String tempPhtoImageString = phtoImageString;
					
					btnPhotoImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The flyer page wraps the image and caption built above in a
							// full-width body.
							mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", 
																						imageURL, 
																						0, 
																						"profile_menu",  
																						"profile_option_bg", 
																						String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", tempPhtoImageString));
							
							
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
		// Photos get a heading, then one tappable image each, which opens a one-image page like
		// the flyers.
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
																"<div><img src=\"%s\" style=\"border:0;width:100%%;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", 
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
																						String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%;\">%s</body></html>", tempPhtoImageString));
							
							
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
			// The placeholder is set first, so the old logo does not stay if loading fails.
			mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
			LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
			
			mImprintDetailLayout.setVisibility(View.VISIBLE);
			
			if(finalImageUrl!=null && finalImageUrl.length()>0)
			{	
				// The logo is loaded to a height of 90 density-independent pixels, 270 pixels at
				// density 3, with width 0.
				int logoHeight = (int)(90 * dm.density);
				
				BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage, 0, logoHeight, true, BitmapFactory.decodeResource(this.getResources(), R.drawable.default_image_holder));
				
				logoViewPa.height = LayoutParams.WRAP_CONTENT;
			}
			else
			{
				// Without a logo URL the logo view collapses.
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
		
		mProgressbar.setVisibility(View.GONE);
	}

	private void startVideo(String videoID) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
	
	    // fall back to the built-in player when no YouTube handler is installed
	    if(getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size()==0){
	        i = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
	    }
	
	    i.putExtra("VIDEO_ID", videoID);
	    startActivity(i);
	}
	
	protected boolean isRouteDisplayed() {
		// Method is required by MapActivity Class
		// we need it's abstract nature
		// but we do not use it
		return false;
	}

	private String CreateImprintCategoryListURL(String ImprintName) {
		String UrlIdentifierWithFormat = null;
		try {
			String CategoryAppend = "";

			if (1 == mPageSearchOptionType)
				CategoryAppend = "/White-Pages";

			else if (2 == mPageSearchOptionType)
				CategoryAppend = "/Government";

			if (!mExcludeLatitudeLongitudeSearch && mIsCurrentMode && !mIsSearchLocationFixed) {
				// latitude search using the search location
				UrlIdentifierWithFormat = String.format(
						java.util.Locale.getDefault(),
						"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
						SearchServerURL,
						DomainDeviceID, CategoryAppend, (int) (ls_SearchLocation
								.getLat() * 1000000.0),
						(int) (ls_SearchLocation.getLng() * 1000000.0),
						URLEncoder.encode(ImprintName, mEncodeCharsetName).replaceAll("\\+", "%20"),
						(int) (ls_SearchHomeLocation.getLat() * 1000000.0),
						(int) (ls_SearchHomeLocation.getLng() * 1000000.0));
			} else
				UrlIdentifierWithFormat = String.format(
						java.util.Locale.getDefault(),
						"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
						SearchServerURL,
						DomainDeviceID, 
						URLEncoder.encode(ls_SearchLocation.getTitle(), mEncodeCharsetName)
								.replaceAll("\\+", "%20"), CategoryAppend,
						URLEncoder.encode(ImprintName, mEncodeCharsetName).replaceAll("\\+",	"%20"),
						(int) (ls_SearchHomeLocation.getLat() * 1000000.0),
						(int) (ls_SearchHomeLocation.getLng() * 1000000.0));

		} catch (Exception e) {
		}
		return UrlIdentifierWithFormat;

	}
			
	public void retrieveRecommendedResponseSearchResultData() {
		try {
			HttpURLConnection imprintUrlConnection = null;
			String urlString = "";
			String pubId = "";
			if (1 == mPageSearchOptionType)
				pubId = "/White-Pages";
			else if (2 == mPageSearchOptionType)
				pubId = "/Government";
			
			// A new list replaces the old one, which is left untouched for any holder still
			// reading it; the results are published as a complete list at the end.
			mImprintRecommendedList = new ArrayList<Imprint>();
			
			if (mShowOtherRecommendedBusinesses == false || myImprint.getProfileLevel() > 0)
				return;
			String searchCategoryKeyword = mSearchKeyword;
			ArrayList<String> headerCategoryList = myImprint.getCategoryList();
			if (headerCategoryList != null) {
				for (int k = 0; k < headerCategoryList.size(); k++) {
					String headerCategoryKeyword = headerCategoryList.get(k);
					if (headerCategoryKeyword != null && headerCategoryKeyword.length() >= 2) {
						searchCategoryKeyword = headerCategoryKeyword;
						break;
					}
				}
			}
			if (searchCategoryKeyword == null || searchCategoryKeyword.length() == 0)
				return;
			
			if (!mExcludeLatitudeLongitudeSearch && mIsCurrentMode && mIsSearchLocationFixed == false) {
				urlString = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL, DomainDeviceID, pubId, (int)(ls_SearchLocation.getLat()*1E6), (int)(ls_SearchLocation.getLng()*1E6),
								URLEncoder.encode(searchCategoryKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"), (int)(ls_SearchHomeLocation.getLat()*1E6), (int)(ls_SearchHomeLocation.getLng()*1E6));
			}
			else {
				urlString = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", 
								SearchServerURL, DomainDeviceID, URLEncoder.encode(ls_SearchLocation.getTitle(), mEncodeCharsetName).replaceAll("\\+", "%20"), 
								pubId, URLEncoder.encode(searchCategoryKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"), 
								(int)(ls_SearchHomeLocation.getLat()*1E6), (int)(ls_SearchHomeLocation.getLng()*1E6));
			}

			URL url = new URL(urlString);
			imprintUrlConnection = (HttpURLConnection) url.openConnection();
			imprintUrlConnection.setRequestMethod( "GET" );

			imprintUrlConnection.connect();
			String s = IP_Methods.convertStreamToString(imprintUrlConnection.getInputStream(), mEncodeCharsetName);

			JSONObject jsonDictionary = new JSONObject(s);
			if (jsonDictionary.isNull("notfound") == true) {
				ArrayList<Imprint> tempImprintList = new ArrayList<Imprint>();
				int ProfileLevel = -1;
				int lct = jsonDictionary.getInt("lct");
				if (lct > 0) {
					JSONArray jsonArray = jsonDictionary.getJSONArray("l");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject imprintDictionary = jsonArray.getJSONObject(i);
						ProfileLevel = -1;
						if (imprintDictionary.has("e") == true) 
							ProfileLevel = imprintDictionary.getInt("e");
						if (ProfileLevel >= 1) {
							String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
							String currentHeaderName = null;
							if (imprintDictionary.has("h") == true)
								currentHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
							String imprintId = null;
							if (imprintDictionary.has("listingid") == true)
								imprintId = imprintDictionary.getString("listingid");
							boolean isVerifed = false;
							if (imprintDictionary.has("verified") == true) {
								String isVerifiedString = imprintDictionary.getString("verified");
								if (isVerifiedString != null && isVerifiedString.equals("1"))
									isVerifed = true;
							}

							String currentSlogan = null, descriptionString = null, currentListingSlogan = null;
							String imprintProfileBanner = null;
							if (imprintDictionary.has("hi") == true) {
								int photoIndex = imprintDictionary.getInt("hi");
								if (photoIndex > 100000)
									imprintProfileBanner = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png", SearchServerURL, PUB_ID, photoIndex);
							}
							double distance = -1.0;
							if (imprintDictionary.has("d") == true) {
								String lengthString = imprintDictionary.getString("d");
								if (lengthString.endsWith("+"))
									lengthString = lengthString.substring(0, lengthString.length()-1);
								distance = Double.parseDouble(lengthString)*mLengthFactor;
							}
							boolean isWebSite = false, hasCoupon = false, hasCreditcard = false, isOnLine = false;
							String adString = null, websiteString = null, eMailString = null;
							ArrayList<String> menuList = null;
							
							int adindex=0;
							ArrayList<String> adimageList = null;
							String emailList = null, websiteList = null, strYouTubeVideo = null;
							String descriptionkeyword = null;
							String imprintLogo = null;
							String param = getApplicationContext().getString(R.string.logoInFeed);
							// Only relative logo paths are turned into a logo URL
							if (imprintDictionary.has(param) == true) {
								String s1 = imprintDictionary.getString(param);
								if (s1.startsWith("/"))
									s1 = s1.substring(1);
								if ((s1.startsWith("http://") || s1.startsWith("https://")) == false) {
									if ((PUB_ID == 3) || (PUB_ID == 1030) || getPackageName().equalsIgnoreCase("com.myyp.www")) {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("http://www.directory.example/profileimages/%s", s1);
									}
									else {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("%s/sys/%s", SearchServerURL, s1);
									}
									imprintLogo = s1;
								}
							}
							else if (imprintDictionary.has("logo") == true) {
								String s1 = imprintDictionary.getString("logo");
								if (s1.startsWith("/"))
									s1 = s1.substring(1);
								if ((s1.startsWith("http://") || s1.startsWith("https://")) == false) {
									if ((PUB_ID == 3) || (PUB_ID == 1030) || getPackageName().equalsIgnoreCase("com.myyp.www")) {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("http://www.directory.example/profileimages/%s", s1);
									}
									else {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("%s/sys/%s", SearchServerURL, s1);
									}
									imprintLogo = s1;
								}
							}

							ArrayList<String> couponList = new ArrayList<String>();
							if (imprintDictionary.has("cpns") == true) {
								JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
								for (int j = 0; j < lCouponList.length(); j++) {
									String cs = lCouponList.getString(j);
									if (cs != null) {    
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
										}
										couponList.add(cs);
									}
								}
							}
							else if (imprintDictionary.has("cpn") == true) {
								String cs = imprintDictionary.getString("cpn");
								if (cs != null) {    
									boolean hasPrefixOfHTTP = false;
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									couponList.add(cs);
								}
							}
							if (couponList != null && couponList.size() > 0) {
								hasCoupon = true;	
							}

							if (imprintDictionary.has("menus") == true) {
								JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
								menuList = new ArrayList<String>();
								for (int j = 0; j < lMenuList.length(); j++) {
									String cs = lMenuList.getString(j);
									if (cs != null) {    
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
										}
										menuList.add(cs);
									}
								}
							}
							else if (imprintDictionary.has("menu") == true) {
								String cs = imprintDictionary.getString("menu");
								if (cs != null) {    
									boolean hasPrefixOfHTTP = false;
									menuList = new ArrayList<String>();
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									menuList.add(cs);
								}
							}
							Boolean isYouTubeVideo = true;
							if (imprintDictionary.has("youtube") == true) {
								strYouTubeVideo = URLEncoder.encode(imprintDictionary.getString("youtube"), mEncodeCharsetName).replaceAll("\\+", "%20");	
							}
							else if (imprintDictionary.has("video") == true) {
								isYouTubeVideo = false;
								strYouTubeVideo = imprintDictionary.getString("video");
								if (strYouTubeVideo.startsWith("http://") == false)
									strYouTubeVideo = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(strYouTubeVideo, mEncodeCharsetName).replaceAll("\\+", "%20"));
							}
							String strAd = getApplicationContext().getString(R.string.adInFeed);
							if (imprintDictionary.has("ads") == true) {
								JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
								adimageList = new ArrayList<String>();
								for (int j = 0; j < jAdimageList.length(); j++) {
									String cs = jAdimageList.getString(j);
									if (cs != null) {    
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);				        					
										}
										adimageList.add(cs);
									}
								}
							}
							else if (imprintDictionary.has(strAd) == true) {
								String cs = imprintDictionary.getString(strAd);
								if (cs != null) {    
									if (adindex == 0)
										adimageList = new ArrayList<String>();
									boolean hasPrefixOfHTTP = false;
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									adimageList.add(cs);
								}
								if (imprintDictionary.has("a2") == true) {
									cs = imprintDictionary.getString("a2");
									if (cs != null) {    
										if (adimageList == null)
											adimageList = new ArrayList<String>();
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
										}
										adimageList.add(cs);
									}
								}			        			
							}
							if (imprintDictionary.has("desc") == true) {
								String cs = imprintDictionary.getString("desc").replaceAll("&nbsp;"," ").replaceAll("\n","<br>");
								adString = cs;
								descriptionString = cs;
							}
							
							if (imprintDictionary.has("slogan") == true)
								currentSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;"," ");
							
							String MMPDecals = null;
							if (imprintDictionary.has("mmp") == true) {
								String cs = imprintDictionary.getString("mmp");
								if (cs != null) {    
									boolean hasPrefixOfHTTP = false;
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									MMPDecals = cs;
								}
							}

							String socialMediaSites = null;
							if (imprintDictionary.has("facebook") == true) {
								String cs = imprintDictionary.getString("facebook");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("facebook.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.facebook.com/%s", cs);
									}
									socialMediaSites = cs;
								}
							}
							if (imprintDictionary.has("twitter") == true) {
								String cs = imprintDictionary.getString("twitter");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("twitter.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.twitter.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (imprintDictionary.has("linkedin") == true) {
								String cs = imprintDictionary.getString("linkedin");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("linkedin.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (imprintDictionary.has("instagram") == true) {
								String cs = imprintDictionary.getString("instagram");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("instagram.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.instagram.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (imprintDictionary.has("myspace") == true) {
								String cs = imprintDictionary.getString("myspace");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("myspace.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.myspace.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (socialMediaSites == null)
								socialMediaSites = "";
							
							String street = null, citystate = null, elementPhoneNumberString = null;
							ArrayList<String> phoneList = new ArrayList<String>();
							ArrayList<String> extraList = new ArrayList<String>();
							double _Lat = Double.NaN, _Lng = Double.NaN;
							double triangleDistance = -1.0;
							ImprintElementList elementList = new ImprintElementList();
							boolean isNewAddress = false, isNewPhoneElement = false, isNewExtraElement = false;
							int insertElementPos = -1;
							ArrayList<String> extraRecommendList = new ArrayList<String>();
							ImprintBannerList photoImageList = new ImprintBannerList();
							ImprintBannerList flyerImageList = new ImprintBannerList();
							ImprintBannerList pdfImageList = new ImprintBannerList();

							if (imprintDictionary.has("el") == true) {
								JSONArray ElementList = imprintDictionary.getJSONArray("el");
								for (int j = 0; j < ElementList.length(); j++) {
									// The last entry is not parsed; it only closes the pending element
									if (j == ElementList.length() - 1) {
										if ((street != null && street.trim().length() != 0) || (citystate != null && citystate.trim().length() != 0) || phoneList.size() != 0) {
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											insertElementPos = elementList.size();
											if (triangleDistance > -1) {
												for (int jt = 0; jt < elementList.size(); jt++) {
													double liat = elementList.get(jt).getDistance();
													if (liat == -1 || liat > triangleDistance) {
														insertElementPos = jt;
														break;
													}
												}
											}
											elementList.add(insertElementPos, currentImprintElement);
										}
										else if (extraList.size() > 0) {
											if (insertElementPos > -1) {
												ImprintElement myElement = elementList.get(insertElementPos);
												ArrayList<String> myList = myElement.getExtraLineList();
												if (myList != null) {
													for (int mm=myList.size()-1; mm>=0; mm--)
														extraList.add(0, myList.get(mm));
												}
												myElement.setExtraLineList(extraList);
											}
										}
										else if (j > 0) {
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											elementList.add(currentImprintElement);
										}
										break;
									}
									JSONObject elementDictionary = ElementList.getJSONObject(j);
									
									int dataformatType = elementDictionary.getInt("d");
									switch (dataformatType) {
									case 2:	// extra line
									case 12:
									{
										if (isNewPhoneElement == true) {
											isNewPhoneElement = false;
											isNewAddress = false;
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											insertElementPos = elementList.size();
											if (triangleDistance > -1) {
												for (int jt = 0; jt < elementList.size(); jt++) {
													double liat = elementList.get(jt).getDistance();
													if (liat == -1 || liat > triangleDistance) {
														insertElementPos = jt;
														break;
													}
												}
											}
											elementList.add(insertElementPos, currentImprintElement);
											street = null;
											citystate = null;
											extraList = new ArrayList<String>();
											phoneList = new ArrayList<String>();
											_Lat = Double.NaN;
											_Lng = Double.NaN;
											triangleDistance = -1.0;
										}
										isNewExtraElement = true;
										String extraLine = elementDictionary.getString("t");
										if (extraLine != null) {
											extraLine = extraLine.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
											if (extraLine.length() > 0)
												extraList.add(extraLine);
										}
										break;
									}
									case 3:	// street, city/state/zip and geo location
									{
										if (isNewAddress == true || isNewPhoneElement == true) {
											isNewExtraElement = false;
											isNewPhoneElement = false;
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											insertElementPos = elementList.size();
											if (triangleDistance > -1) {
												for (int jt = 0; jt < elementList.size(); jt++) {
													double liat = elementList.get(jt).getDistance();
													if (liat == -1 || liat > triangleDistance) {
														insertElementPos = jt;
														break;
													}
												}
											}
											elementList.add(insertElementPos, currentImprintElement);
											citystate = null;
											extraList = new ArrayList<String>();
											phoneList = new ArrayList<String>();
											_Lat = Double.NaN;
											_Lng = Double.NaN;
											triangleDistance = -1.0;
										}
										isNewAddress = true;
										street = elementDictionary.getString("t");
										if (street != null)
											street = street.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
										if (elementDictionary.has("c") == true) {
											citystate = elementDictionary.getString("c");
											citystate = citystate.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
										}
										if (elementDictionary.has("g") == true) {
											String elementGeoLocation = elementDictionary.getString("g");
											elementGeoLocation = elementGeoLocation.trim();
											if (elementGeoLocation.indexOf(",") > -1)	// Delimited by Comma
												elementGeoLocation = elementGeoLocation.replaceAll(" ", "");
											else if (elementGeoLocation.indexOf(" ") > -1)	// Delimited by Space
												elementGeoLocation = elementGeoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
											String[] tempChunks = elementGeoLocation.split(",");
											if (tempChunks.length > 1) {
												_Lat = Double.parseDouble(tempChunks[0]);
												_Lng = Double.parseDouble(tempChunks[1]);
												if (_Lat != 0 && _Lng != 0 && _Lat <= 90 && _Lat >= -90 && _Lng <= 180 && _Lng >= -180)
													triangleDistance = IP_Methods.calculateDistance(ls_SearchHomeLocation.getLat(), ls_SearchHomeLocation.getLng(), _Lat, _Lng, mLengthFactor);
											}
										}
										break;
									}
									case 8:	// phone numbers
										if (isNewAddress == true || isNewExtraElement == true)
											isNewPhoneElement = true;
										elementPhoneNumberString = elementDictionary.getString("t");
										if (elementPhoneNumberString != null) {
											elementPhoneNumberString = elementPhoneNumberString.trim();
											if (elementPhoneNumberString.length() > 0) {
												String[] splitNumber = elementPhoneNumberString.split("[,;]");
												int initValue = -1;
												if (splitNumber.length > 0)
													initValue = 0;
												for (int k1 = initValue; k1 < splitNumber.length; k1++) {
													String cs = elementPhoneNumberString;
													if (k1 != -1) {
														cs = splitNumber[k1];
														cs = cs.trim();
													}
													// remove a label prefix such as "Phone:" but keep "Fax" and "Mobile"
													int loc = cs.indexOf(":");
													if ((loc > -1) && ((cs.startsWith("Fax") == false) && (cs.startsWith("Mobile") == false)))
														cs = cs.substring(loc+1).trim();
													if (cs.length() > 0)
														phoneList.add(cs);
												}
											}
										}
										break;
									case 13:
									case 157:
									case 228:
									{
										String imageDescription = null;
										if (elementDictionary.has("t") == true)
											imageDescription = elementDictionary.getString("t");
										String imgSrcString = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(elementDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
										double imgWidth = elementDictionary.getDouble("w");
										double imgHeight = elementDictionary.getDouble("h");
										photoImageList.add(new ImprintBanner(imageDescription, -1, imgSrcString, imgWidth, imgHeight, null));
										break;
									}
									case 15:	// e-mail address
										if (eMailString == null)
											eMailString = elementDictionary.getString("t");
										if (emailList == null)
											emailList = eMailString;
										else
											emailList = String.format(Locale.getDefault(), "%s\n%s", emailList, elementDictionary.getString("t"));
										break;
									case 16:	// web site
										if (websiteString == null) {
											websiteString = elementDictionary.getString("t");
											if (websiteString != null && websiteString.length() > 0)
												isWebSite = true;
										}
										if (websiteList == null)
											websiteList = websiteString;
										else
											websiteList = String.format(Locale.getDefault(), "%s\n%s", websiteList, elementDictionary.getString("t"));
										break;
										
									case 30:	// keywords
									{
										String cs = elementDictionary.getString("t");
										if (descriptionkeyword == null)
											descriptionkeyword = cs;
										else if (descriptionkeyword.contains(cs) == false)
											descriptionkeyword = String.format(Locale.getDefault(), "%s; %s", descriptionkeyword, cs);
										break;
									}
										
									case 31:	// slogan or profile line
									{
										String profileString = elementDictionary.getString("t").trim();
										if (profileString.startsWith("Slogan:")) {
											currentSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
											if (currentSlogan.endsWith(";"))
												currentSlogan = currentSlogan.substring(0, currentSlogan.length() - 1).trim();
										}
										else
											extraRecommendList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
										break;
									}
										
									case 137:
									case 140:
									case 159:
										if (socialMediaSites.contains("facebook.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("facebook.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.facebook.com/%s", cs);
												}
												else {
													if (cs.contains("facebook.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.facebook.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;

									case 138:
									case 141:
										if (socialMediaSites.contains("twitter.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("twitter.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.twitter.com/%s", cs);
												}
												else {
													if (cs.contains("twitter.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;
										
									case 142:
										if (socialMediaSites.contains("linkedin.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("linkedin.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", cs);
												}
												else {
													if (cs.contains("linkedin.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;
										
									case 145:
										if (socialMediaSites.contains("instagram.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("instagram.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.instagram.com/%s", cs);
												}
												else {
													if (cs.contains("instagram.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;
										
									case 153:	// description
										if (elementDictionary.has("t") == true) {
											String cs = elementDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
											adString = cs;
											descriptionString = cs;
										}
										break;
									case 214:
										//listing slogan
										if (elementDictionary.has("t") == true)
											currentListingSlogan = elementDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
										break;
										
									case 229:	// Flyer Type
									{
										String flyerTitle = null;
										if (elementDictionary.has("t") == true)
											flyerTitle = elementDictionary.getString("t");
										String flyerURL = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(elementDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
										double flyerWidth = elementDictionary.getDouble("w");
										double flyerHeight = elementDictionary.getDouble("h");
										flyerImageList.add(new ImprintBanner(flyerTitle, -1, flyerURL, flyerWidth, flyerHeight, null));
										break;
									}
										
									case 230:	// PDF Type
									{
										String pdfTitle = null;
										if (elementDictionary.has("t") == true)
											pdfTitle = elementDictionary.getString("t");
										String pdfURL = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(elementDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
										double pdfWidth = elementDictionary.getDouble("w");
										double pdfHeight = elementDictionary.getDouble("h");
										pdfImageList.add(new ImprintBanner(pdfTitle, -1, pdfURL, pdfWidth, pdfHeight, null));
										break;
									}
										
									default:
										break;
									}
								}
							}
							if (emailList != null && emailList.length() > 0) {
								emailList = String.format(Locale.getDefault(), "Email: %s", emailList);
								extraRecommendList.add(emailList);
							}
							if (websiteList != null && websiteList.length() > 0) {
								websiteList = String.format(Locale.getDefault(), "Web: %s", websiteList);
								extraRecommendList.add(websiteList);
							}
							//Social Media sites
							if (socialMediaSites != null && socialMediaSites.length() > 0) {
								socialMediaSites = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialMediaSites);
								extraRecommendList.add(socialMediaSites);
							}
						
							if (descriptionkeyword != null && descriptionkeyword.length() > 0) {
								if (descriptionkeyword.contains(";"))
									descriptionkeyword = String.format(Locale.getDefault(), "Keywords: %s", descriptionkeyword);
								else
									descriptionkeyword = String.format(Locale.getDefault(), "Keyword: %s", descriptionkeyword);
								extraRecommendList.add(descriptionkeyword);
							}
							int elementGeoLocationIndex = 0;
							for (int il = 0; il < elementList.size(); il++) {
								ImprintElement localElement = elementList.get(il);
								if (localElement.getDistance() > 0.0) {
									localElement.setGeoLocationIndex(elementGeoLocationIndex);
									elementGeoLocationIndex++;
								}
							}

							String phoneNumber = null, streetS = null, cityStateZip = null;
							double defaultLat = Double.NaN, defaultLon = Double.NaN;

							if (elementList.size() > 0) {
								ImprintElement currentImprintElement = elementList.get(0);
								streetS = currentImprintElement.getStreet();
								cityStateZip = currentImprintElement.getCityStateZip();
								ArrayList<String> myPhoneList = currentImprintElement.getPhoneList();
								if (myPhoneList != null && myPhoneList.size() > 0) {
									for (int k = 0; k < myPhoneList.size(); k++) {
										phoneNumber = myPhoneList.get(k);
										phoneNumber = phoneNumber.replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
										if (phoneNumber.startsWith("Fax") == false)
											break;
									}
								}
								distance = currentImprintElement.getDistance();
							}
							if (elementList.size() > 0) {
								ArrayList<String> categoryList = new ArrayList<String>();
								if (currentHeaderName != null && currentHeaderName.length() > 0)
									categoryList.add(currentHeaderName);								
								if (imprintDictionary.has("ha") == true) {
									JSONArray headingArray = imprintDictionary.getJSONArray("ha");
									for (int k = 0; k < headingArray.length(); k++) {
										currentHeaderName = headingArray.getString(k).replaceAll("&nbsp;", " ").trim();
										boolean isExistCategory = false;
										for (int m = 0; m < categoryList.size(); m++) {
											if (currentHeaderName.equalsIgnoreCase(categoryList.get(m))) {
												isExistCategory = true;
												break;
											}
										}
										if (isExistCategory == false)
											categoryList.add(currentHeaderName);
									}
								}
								if (imprintDictionary.has("heads") == true) {
									JSONArray headingArray = imprintDictionary.getJSONArray("heads");
									for (int k = 0; k < headingArray.length(); k++) {
										currentHeaderName = headingArray.getString(k).replaceAll("&nbsp;", " ").trim();
										boolean isExistCategory = false;
										for (int m = 0; m < categoryList.size(); m++) {
											if (currentHeaderName.equalsIgnoreCase(categoryList.get(m))) {
												isExistCategory = true;
												break;
											}
										}
										if (isExistCategory == false)
											categoryList.add(currentHeaderName);
									}
								}
								if (currentListingSlogan == null || currentListingSlogan.length() == 0)
									currentListingSlogan = currentSlogan;
								Imprint currentImprint = new Imprint(imprintName, categoryList, currentSlogan, descriptionString, imprintLogo, distance, ProfileLevel, ProfileLevel, 
										streetS, cityStateZip, phoneNumber, defaultLat, defaultLon, isWebSite, hasCoupon, hasCreditcard, isOnLine, 
										couponList, adString, adimageList, websiteString, eMailString, menuList, strYouTubeVideo, isYouTubeVideo, 
										-1, elementList, extraRecommendList, photoImageList, flyerImageList, pdfImageList, imprintProfileBanner, imprintId, MMPDecals, isVerifed, currentListingSlogan);
								tempImprintList.add(currentImprint);
							}
						}
					}
				}
				// Keep all results when there are few, otherwise pick four at random
				ArrayList<Imprint> selectedList = new ArrayList<Imprint>();
				if (tempImprintList.size() < 5)	{
					for (int it = 0; it < tempImprintList.size(); it++)
						selectedList.add(tempImprintList.get(it));
				}
				else {
					Random r = new Random();
					for (int it = 0; it < 4; it++) {
						int indexImprint = r.nextInt(tempImprintList.size());
						selectedList.add(tempImprintList.get(indexImprint));
						tempImprintList.remove(indexImprint);
					}
				}
				tempImprintList.clear();
				modifyRateImprintList(selectedList, 0);
				mImprintRecommendedList = selectedList;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int indexStart) {
        if (!mGetReviewFromCMS || !mShowRateReviews)
            return;

        String searchRateParameters = "";
        if (searchImprintList != null) {
            try {
                for (int i = indexStart; i < searchImprintList.size(); i++) {
                    Imprint si = searchImprintList.get(i);
                    String imprintListingID = si.getListingid();
                    if (imprintListingID == null || imprintListingID.length() == 0)
                        imprintListingID = si.getPhone();

                    // keep only letters and digits of the listing id
                    if (imprintListingID != null && imprintListingID.length() != 0) {
                        imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
                    }
                    else
                        imprintListingID = "0";

                    if (searchRateParameters.length() == 0) {
                        searchRateParameters = String.format(Locale.getDefault(), "%s:%s",
                                URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
                                URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20")
                        );
                    } else {
                        searchRateParameters = String.format(Locale.getDefault(), "%s;%s:%s",
                                searchRateParameters,
                                URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
                                URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20")
                        );
                    }
                }

                if (searchRateParameters.length() > 0) {
                    String postString = String.format("q=%s", searchRateParameters);
                    String dataURL = String.format(Locale.getDefault(), "%s/index.php?pubid=%d", ReviewServerURL, PUB_ID);
                    URL localUrl = new URL(dataURL);

                    HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestMethod("POST");

                    OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
                    request.write(postString);
                    request.flush();
                    request.close();

                    String result = IP_Methods.convertStreamToString(connection.getInputStream(), mEncodeCharsetName);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Imprint si = searchImprintList.get(i + indexStart);
                        if (jsonArray.isNull(i)) {
                            si.setAverageRating(.0);
                            si.setRateReviewCount(0);
                        } else {
                            String classname = jsonArray.get(i).getClass().getName();

                            if (classname.equalsIgnoreCase(JSONArray.class.getName())) {
                                JSONArray agCountArray = jsonArray.getJSONArray(i);
                                si.setAverageRating(agCountArray.getDouble(0));
                                si.setRateReviewCount(agCountArray.getInt(1));
                            } else {
                                si.setAverageRating(-1);
                                si.setRateReviewCount(0);
                            }
                        }
                    }
                }
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    private boolean checkAndRequestContactPermissions() {
        int writeContactPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readContactPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeContactPermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);

        if (readContactPermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 45357);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // external storage
            case 45354:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mImprintAccessory.getBitmap() == null) {
                        mProgressbar.setVisibility(View.VISIBLE);
                        new Thread() {
                            public void run() {
                                try {
                                    if (myImprint.getADImageList().size() == 2) {
                                        String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), mEncodeCharsetName);
                                        String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), mEncodeCharsetName);

                                        String imageFileName = "advertisement.png";
                                        if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
                                            imageFileName = "advertisement.jpg";

                                        mImprintAccessory.setPhysicalPath(mFilePhysicalDir + "/" + imageFileName);
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, imageFileName, mFilePhysicalDir));
                                    } else {
                                        for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                                            String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
                                            int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                                            if (nameStartIndex < 0)
                                                nameStartIndex = 0;

                                            String fileName = accessoryFileUrl.substring(nameStartIndex);
                                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i), fileName, mFilePhysicalDir));
                                        }
                                    }

                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception es) {
                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                }
                            }
                        }.start();
                    } else
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                } else {
                    if (!isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
                        alertDialog.setMessage("You are not allowed to access to external storage");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog.show();
                    }
                }

                break;
            // contacts
            case 45357:
                if (grantResults.length > 0) {
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        createContactEntry(mTempImprintElement);
                    } else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                            if (!isFinishing()) {
                                AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
                                alertDialog.setMessage("Contact Permissions are required for this app");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                checkAndRequestContactPermissions();
                                            }
                                        });
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                alertDialog.show();
                            }
                        } else {
                            if (!isFinishing()) {
                                AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileTabActivity.this).create();
                                alertDialog.setMessage("You are not allowed to access to contacts");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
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
            default:
                break;
        }
    }

    class ImprintElementListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private int mShowNumbers = 0;
        private final ImprintElementList mItems;

        public ImprintElementListAdapter(int showNumbers, ImprintElementList items) {
            mItems = items;
            mShowNumbers = showNumbers;
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mShowNumbers;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

	public ImprintElementListAdapter(Context context, ImprintElementList items) {
	    mInflater = LayoutInflater.from(context);
	    mItems = items;
	}

	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    View v = convertView;
	    if (v == null) {
		v = mInflater.inflate(R.layout.imprint_element_row, null);
	    }

	    final int iImprintElementIndex = position;
	    final ImprintElement cImprintElement = mItems
		    .get(iImprintElementIndex);

	    ///////////////////////Begin of ExtraLine
	    LinearLayout extralinelayout = (LinearLayout) v
		    .findViewById(R.id.imprint_element_extraline_layout);
	    RelativeLayout.LayoutParams extralineLayoutPa = (RelativeLayout.LayoutParams) extralinelayout
		    .getLayoutParams();
	    ArrayList<String> elementExtalineList = cImprintElement
		    .getExtraLineList();
	    extralinelayout.removeAllViews();
	    if (elementExtalineList != null && elementExtalineList.size() > 0) {
		for (int m = 0; m < elementExtalineList.size(); m++) {
		    TextView textView = new TextView(
			    ImprintProfileTabActivity.this);
		    textView.setText(elementExtalineList.get(m));
		    textView.setTextAppearance(ImprintProfileTabActivity.this,
			    R.style.ListText14Appearance);

		    extralinelayout.addView(textView);
		}
		extralineLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
		extralineLayoutPa.height = 0;
	    }
	    extralinelayout.setLayoutParams(extralineLayoutPa);

	    /////////////End of ExtraLine
	    // ///////////////////Begin of Phone number
	    final LinearLayout phoneContainer = (LinearLayout) v
		    .findViewById(R.id.imprint_element_phone_container);

	    final RelativeLayout.LayoutParams phoneLayoutPa = (RelativeLayout.LayoutParams) phoneContainer
		    .getLayoutParams();
	    phoneContainer.removeAllViews();

	    final ArrayList<String> phoneNumberList = cImprintElement
		    .getPhoneList();
	    if (phoneNumberList != null && phoneNumberList.size() > 0) {
		for (int m = 0; m < phoneNumberList.size(); m++) {
		    TextView textView = new TextView(
			    ImprintProfileTabActivity.this);

		    final String fPhoneNumber = phoneNumberList.get(m)
			    .replace("Mobile", "")
			    .replaceAll("[^+0-9A-Za-z()]", " ").trim();
		    textView.setText(fPhoneNumber);
		    if (fPhoneNumber.startsWith("Fax")) {
			textView.setTextAppearance(
				ImprintProfileTabActivity.this,
				R.style.ListText14Appearance);
		    } else {
			textView.setTextAppearance(
				ImprintProfileTabActivity.this,
				R.style.Blue14TextAppearance);
			textView.setOnClickListener(new OnClickListener() {
			    public void onClick(View v) {
				try {
				    if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(
							"Textview Category")
						.setAction("click")
						.setLabel("Phone Number")
						.build());
				    }
				    if (mCountryIncluded != null
					    && mCountryIncluded
						    .equalsIgnoreCase("US")) {
					// US numbers are dialled as digits
					// only, with a leading 1 for ten digits
					String encodedPhoneNumber = fPhoneNumber
						.replaceAll("[^a-zA-Z0-9]", "");

					// Check length number
					if (encodedPhoneNumber.length() == 10) {
					    encodedPhoneNumber = String
						    .format(Locale
							    .getDefault(),
							    "1%s",
							    encodedPhoneNumber);
					}
					startActivity(Intent.parseUri(
						"tel:" + encodedPhoneNumber,
						0));
				    } else {
					startActivity(Intent
						.parseUri("tel:"
							+ fPhoneNumber, 0));
				    }
				} catch (Exception e) {

				}
			    }

			});

		    }
		    phoneContainer.addView(textView);

		    // Inject Report Incorrect Listing for PUB_ID =1028
		    if (1028 == PUB_ID) {
			final String emailSubject = String.format(
				"Report incorrect number: %s",
				phoneNumberList.get(m));
			final String bodyText = String.format(
				"Business Name: %s <br/>Incorrect number: %s",
				cImprintElement.getName(),
				phoneNumberList.get(m));

			Button nonValidphoneNumberBtn = new Button(
				ImprintProfileTabActivity.this);

			nonValidphoneNumberBtn
				.setText("Report incorrect number");
			nonValidphoneNumberBtn.setTextAppearance(
				ImprintProfileTabActivity.this,
				R.style.Blue8TextAppearance);
			nonValidphoneNumberBtn
				.setBackgroundResource(R.drawable.gray_round_corner);
			nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);

			nonValidphoneNumberBtn
				.setOnTouchListener(ImprintProfileTabActivity.this);
			nonValidphoneNumberBtn
				.setOnClickListener(new OnClickListener() {
				    public void onClick(View v) {
					if (mEnableGoogleAnalytics) {
					    mTracker.send(new HitBuilders.EventBuilder()
						    .setCategory("Button Category")
						    .setAction("click")
						    .setLabel("Report Incorrect Listing")
						    .build());
					}
					Intent sendIntent = new Intent(
						Intent.ACTION_SEND);
					sendIntent
						.putExtra(
							Intent.EXTRA_EMAIL,
							new String[] { "reports@listing.example" });
					sendIntent.putExtra(
						Intent.EXTRA_SUBJECT,
						emailSubject);
					sendIntent.setType("text/html");
					sendIntent.putExtra(
						Intent.EXTRA_TEXT, bodyText);
					// body for messaging apps
					sendIntent
						.putExtra("sms_body", bodyText);
					startActivity(Intent
						.createChooser(
							sendIntent,
							getApplicationContext()
								.getString(
									R.string.emailSend)));
				    }
				});
			phoneContainer.addView(nonValidphoneNumberBtn);
		    }

		}

		phoneLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    phoneLayoutPa.leftMargin = (int) (80 * dm.density);
		} else {
		    phoneLayoutPa.leftMargin = (int) (4 * dm.density);
		}

	    } else {
		phoneLayoutPa.height = 0;
		phoneLayoutPa.leftMargin = 0;
	    }

	    phoneContainer.setLayoutParams(phoneLayoutPa);
	    phoneContainer.setOnTouchListener(ImprintProfileTabActivity.this);
	    phoneContainer.setTag("p" + position);

	    // /////////////End of Phone number

	    // /////////////Begin of imprint_element_annotation_button
	    ImageView imprintElement_annotation_button = (ImageView) v
		    .findViewById(R.id.imprintelement_annotation_button);
	    imprintElement_annotation_button
		    .setOnTouchListener(ImprintProfileTabActivity.this);

	    imprintElement_annotation_button.setTag("p" + position);

	    ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button
		    .getLayoutParams();

	    int geoIndex = cImprintElement.getGeoLocationIndex();
	    if (geoIndex < 0) {
		annotationPa.width = 0;
	    } else {
		annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		if (geoIndex > 25) {
		    geoIndex = geoIndex % 26;
		}

		char markerChar = (char) (geoIndex + 97);

		// Set service pins here

		try {

		    String resourceImageID = String.format(
			    Locale.getDefault(), "noarrow_%c", markerChar);
		    imprintElement_annotation_button
			    .setImageBitmap(BitmapManager
				    .decodeResource(
					    getResources(),
					    IP_Methods
						    .getResId(
							    ImprintProfileTabActivity.this,
							    "drawable",
							    resourceImageID)));
		} catch (Exception e) {
		    e.printStackTrace();
		} catch (OutOfMemoryError e) {
		    System.gc();
		}

		imprintElement_annotation_button
			.setOnClickListener(new OnClickListener() {
			    public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
				    mTracker.send(new HitBuilders.EventBuilder()
					    .setCategory("Button Category")
					    .setAction("click")
					    .setLabel(
						    "Imprint Element Annotation")
					    .build());
				}
				currentImprintElementIndex = iImprintElementIndex;
				List<Overlay> overlays = imprintElementMapView
					.getOverlays();
				overlays.clear();

				ImprintProfileTabActivity.ImprintElementOverlay myLocationOverlay = new ImprintProfileTabActivity.ImprintElementOverlay();
				overlays.add(myLocationOverlay);
				imprintElementMapView.invalidate();
			    }
			});
	    }
	    imprintElement_annotation_button.setLayoutParams(annotationPa);
	    // /////////////End of imprint_element_annotation_button

	    // ///////////////////Begin of Address
	    RelativeLayout addresslayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_address_layout);
	    addresslayout.setOnTouchListener(ImprintProfileTabActivity.this);
	    addresslayout.setTag("p" + position);
	    // Set OnClick

	    boolean isGeoLocation = cImprintElement.getDistance() > -1.0;
	    if (isGeoLocation) {
		addresslayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("RelativeLayout Category")
				    .setAction("click")
				    .setLabel("Imprint Element Address")
				    .build());
			}
			currentImprintElementIndex = iImprintElementIndex;
			List<Overlay> overlays = imprintElementMapView
				.getOverlays();
			overlays.clear();
			ImprintProfileTabActivity.ImprintElementOverlay myLocationOverlay = new ImprintProfileTabActivity.ImprintElementOverlay();
			overlays.add(myLocationOverlay);
			imprintElementMapView.invalidate();
		    }
		});
	    }
	    // End. Set OnClick

	    // Get Street Data
	    TextView streetView = (TextView) v
		    .findViewById(R.id.imprint_element_street);
	    boolean isAddressAvailable = false;
	    String streetAddress = cImprintElement.getStreet();

	    ViewGroup.LayoutParams streetPa = streetView
		    .getLayoutParams();
	    if (streetAddress != null && streetAddress.length() > 0) {
		streetView.setText(streetAddress);
		if (isGeoLocation) {
		    streetView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.Blue14TextAppearance);
		} else {
		    streetView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.ListText14Appearance);
		}

		streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		isAddressAvailable = true;
	    } else {
		streetPa.height = 0;
	    }
	    streetView.setLayoutParams(streetPa);
	    // End of Street Data

	    // Get City Data
	    String elementCityAddress = cImprintElement.getCityStateZip();
	    TextView cityView = (TextView) v
		    .findViewById(R.id.imprint_element_city);
	    ViewGroup.LayoutParams cityPa = cityView
		    .getLayoutParams();
	    if (elementCityAddress != null
		    && elementCityAddress.trim().length() > 0) {
		cityView.setText(elementCityAddress);
		cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		isAddressAvailable = true;
		if (isGeoLocation) {
		    cityView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.Blue14TextAppearance);
		} else {
		    cityView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.ListText14Appearance);
		}

	    } else {
		cityPa.height = 0;
	    }
	    cityView.setLayoutParams(cityPa);
	    // End of City Data

	    RelativeLayout.LayoutParams addressPa = (RelativeLayout.LayoutParams) addresslayout
		    .getLayoutParams();

	    if (isAddressAvailable) {
		addressPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    addressPa.width = (int) (180 * dm.density);
		} else {
		    addressPa.width = (int) (150 * dm.density);
		}

	    } else {
		addressPa.height = 0;
	    }
	    addresslayout.setLayoutParams(addressPa);

	    // /////////////End of Address

	    // For PUB_ID 1007 and the Mildura app, the contact, share and
	    // driving buttons need the Gold level (profileLevel==1)
	    boolean isGoldPremium = true;
	    if (1007 == PUB_ID
		    || getPackageName().equalsIgnoreCase(
			    "au.com.milduraphonebook.www")) {
		if (myImprint.getProfileLevel() != 1) {
		    isGoldPremium = false;
		}
	    }
	    // ///////////////Begin of Contact Button
	    RelativeLayout contactlayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_contact_layout);
	    if (isGoldPremium) {
		contactlayout.setVisibility(View.VISIBLE);
		contactlayout.setOnTouchListener(ImprintProfileTabActivity.this);
		contactlayout.setTag("p" + position);

		// Set OnClick
		contactlayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Button").setAction("click")
				    .setLabel("Create Contact").build());
			}
			try {
			    mTempImprintElement = cImprintElement;
			    if (checkAndRequestContactPermissions()) {
				createContactEntry(cImprintElement);
			    } else {
				ActivityCompat.requestPermissions(
					ImprintProfileTabActivity.this,
					new String[] {
						Manifest.permission.WRITE_CONTACTS,
						Manifest.permission.READ_CONTACTS },
					45357);
			    }

			} catch (Exception e) {

			}
		    }
		});
		// End. Set OnClick
	    } else {
		contactlayout.setVisibility(View.GONE);
	    }

	    // ///////////////End of Contact Button
	    //
	    // /////////////Begin of Share Button
	    RelativeLayout sharelayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_share_layout);
	    if (isGoldPremium) {
		sharelayout.setVisibility(View.VISIBLE);
		sharelayout.setOnTouchListener(ImprintProfileTabActivity.this);
		sharelayout.setTag("p" + position);

		// Set OnClick
		sharelayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Button").setAction("click")
				    .setLabel("Share").build());
			}
			mImprintElement = cImprintElement;

			// Start to process the advertisement
			if (myImprint.getADImageList() != null
				&& myImprint.getADImageList().size() > 0) {
			    // Find the advertisement accessory
			    ImprintAccessory bImprintAccessory = new ImprintAccessory();
			    for (int i = 0; i < mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList
					.get(i);
				if (bImprintAccessory
					.getTitle()
					.equalsIgnoreCase(
						getApplicationContext()
							.getString(
								R.string.Advertisement))) {
				    break;
				}
			    }
			    mImprintAccessory = bImprintAccessory;

			    // Check for permission
			    int permissionCheck = ContextCompat
				    .checkSelfPermission(
					    ImprintProfileTabActivity.this,
					    Manifest.permission.WRITE_EXTERNAL_STORAGE);
			    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				if (mImprintAccessory.getBitmap() == null) {
				    mProgressbar.setVisibility(View.VISIBLE);
				    new Thread() {

					@Override
					public void run() {
					    try {
						if (myImprint
						.getADImageList()
						.size() == 2) {
						    String finalImageUrl = URLDecoder
							    .decode(myImprint
								    .getADImageList()
								    .get(0),
								    mEncodeCharsetName);
						    String finalImageUrl2 = URLDecoder
							    .decode(myImprint
								    .getADImageList()
								    .get(1),
								    mEncodeCharsetName);
						    String imageFileName = "advertisement.png";
						    if (finalImageUrl
						    .toLowerCase(Locale
							    .getDefault())
						    .endsWith(".jpg")) {
						imageFileName = "advertisement.jpg";
						    }
						    final String finalImageFileName = imageFileName;

						    mImprintAccessory
						    .setPhysicalPath(mFilePhysicalDir
							    + "/"
							    + finalImageFileName);

						    mImprintAccessory
						    .setBitmap(ImprintAccessory
							    .DownloadImage(
								    finalImageUrl,
								    finalImageUrl2,
								    finalImageFileName,
								    mFilePhysicalDir));
						} else {
						    for (int i = 0; i < myImprint
						    .getADImageList()
						    .size(); i++) {
						String accessoryFileUrl = URLDecoder
							.decode(myImprint
								.getADImageList()
								.get(i),
								MainWithPagers.mEncodeCharsetName);
						int nameStartIndex = accessoryFileUrl
							.lastIndexOf("/") + 1;

						if (nameStartIndex < 0) {
						    nameStartIndex = 0;
						}
						String fileName = accessoryFileUrl
							.substring(nameStartIndex);

						mImprintAccessory
							.setBitmap(ImprintAccessory.DownloadImage(
								myImprint
									.getADImageList()
									.get(i),
								fileName,
								mFilePhysicalDir));
						    }

						}

						// The result goes back through mAppDataHandler rather than running
						// mSendingEmailUpdateTask on this worker thread. An exception posts it
						// from the catch, so the mail still goes out.
						mAppDataHandler
						.post(mSendingEmailUpdateTask);

					    } catch (Exception e) {

						mAppDataHandler.post(mSendingEmailUpdateTask);
					    }
					}
				    }.start();
				} else {
				    mAppDataHandler
					    .post(mSendingEmailUpdateTask);
				}
			    } else {
				if (!ActivityCompat
					.shouldShowRequestPermissionRationale(
						ImprintProfileTabActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				    if (!isFinishing()) {
					MyGlobalApp
						.showMessageOKCancel(
							ImprintProfileTabActivity.this,
							"You need to allow access to storage",
							new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(
								    DialogInterface dialog,
								    int which) {
								ActivityCompat
									.requestPermissions(
										ImprintProfileTabActivity.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										45354);
							    }
							});
				    }
				} else {
				    ActivityCompat
					    .requestPermissions(
						    ImprintProfileTabActivity.this,
						    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						    45354);
				}

			    }
			} else {
			    mAppDataHandler.post(mSendingEmailUpdateTask);
			}
		    }
		});
		// End. Set OnClick
	    } else {
		sharelayout.setVisibility(View.GONE);
	    }

	    // ///////////////End of Share Button

	    RelativeLayout drivingLayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_driving_layout);
	    if ((isGoldPremium && isGeoLocation)) {
		drivingLayout.setVisibility(View.VISIBLE);
		drivingLayout
			.setOnTouchListener(ImprintProfileTabActivity.this);
		drivingLayout.setTag("p" + position);

		// Set OnClick
		drivingLayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Button").setAction("click")
				    .setLabel("Get Directions").build());
			}
			String elementAddress = cImprintElement.getStreet();
			if (elementAddress == null) {
			    elementAddress = "";
			}

			if (elementAddress.trim().length() == 0) {
			    elementAddress = elementCityAddress;
			    if (elementAddress == null) {
				elementAddress = "";
			    }

			} else {
			    elementAddress = elementAddress.trim();
			    if (elementAddress.contains(",")) {
				int lastComma = elementAddress.lastIndexOf(",");
				if (lastComma == (elementAddress.length() - 1)) {
				    elementAddress = elementAddress.substring(0,
					    lastComma);
				}

			    }

			    if (elementCityAddress != null
				    && elementCityAddress.trim().length() > 0) {
				elementAddress += ", " + elementCityAddress;
			    }
			}

			String homeAllAddress = ls_DefaultHomeLocation
				.getTitle();
			if (ls_DefaultHomeLocation.getStreet() != null) {
			    homeAllAddress = ls_DefaultHomeLocation.getStreet()
				    + ", " + homeAllAddress;
			}

			try {
			    homeAllAddress = URLEncoder.encode(
				    homeAllAddress, mEncodeCharsetName)
				    .replaceAll("\\+", "%20");
			    elementAddress = URLEncoder.encode(
				    elementAddress, mEncodeCharsetName)
				    .replaceAll("\\+", "%20");

			} catch (Exception e) {
			}

			String webUrl = String
				.format(Locale.getDefault(),
					"http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d",
					homeAllAddress, elementAddress);
			if (Build.VERSION.SDK_INT >= 11) {

			    webUrl = String
				    .format(Locale.US,
					    "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d",
					    homeAllAddress,
					    ls_DefaultHomeLocation
						    .getLat(),
					    ls_DefaultHomeLocation
						    .getLng(),
					    elementAddress);

			    // Use the element's coordinates as destination
			    // when it has them
			    if (!Double.isNaN(cImprintElement.getLat())
				    && !Double.isNaN(cImprintElement
					    .getLng())) {
				webUrl = String
					.format(Locale.US,
						"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d",
						homeAllAddress,
						ls_DefaultHomeLocation
							.getLat(),
						ls_DefaultHomeLocation
							.getLng(),
						elementAddress,
						cImprintElement.getLat(),
						cImprintElement.getLng());
			    }

			}

			if (mShowGoogleDirectionInside) {
			    // Present Google Map direction inside the app
			    ImprintAccessory bImprintAccessory = new ImprintAccessory(
				    "Online", "Driving Directions", 0,
				    "profile_web", "profile_option_bg",
				    webUrl);

			    Intent intent = new Intent(
				    ImprintProfileTabActivity.this,
				    ImprintWebsiteViewActivity.class);
			    Bundle bbi = bImprintAccessory.toBundle();
			    bbi.putInt("PageSearchType",
				    mPageSearchOptionType);
			    bbi.putStringArrayList("WebFileURLList", null);

			    intent.putExtras(bbi);
			    startActivity(intent);
			} else {

			    try {
				Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse(webUrl));
				intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
				startActivity(intent);
			    } catch (Exception e) {
				e.printStackTrace();
				if (!isFinishing()) {
				    AlertDialog alertDialog = new AlertDialog.Builder(
					    ImprintProfileTabActivity.this,
					    3)
					    .create();

				    alertDialog
					    .setMessage("Google Maps is missing and you have to install it.");
				    alertDialog
					    .setButton(
						    AlertDialog.BUTTON_POSITIVE,
						    "OK",
						    new DialogInterface.OnClickListener() {
							public void onClick(
								DialogInterface dialog,
								int which) {

							    dialog.dismiss();
							}
						    });
				    alertDialog.show();
				    TextView messageView = (TextView) alertDialog
					    .findViewById(android.R.id.message);
				    if (messageView != null) {
					messageView
						.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView
						.getLayoutParams();
					lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
					messageView.setLayoutParams(lp);
				    }
				    TextView titleView = (TextView) alertDialog
					    .findViewById(getApplicationContext()
						    .getResources()
						    .getIdentifier(
							    "alertTitle", "id",
							    "android"));
				    if (titleView != null) {
					titleView.setGravity(Gravity.CENTER);
				    }

				}

			    }

			}

		    }
		});
		// End. Set OnClick
	    } else {
		drivingLayout.setVisibility(View.GONE);
	    }

	    // /////////////Begin of Call
	    int phoneImageButtonID = IP_Methods
		    .getResId(ImprintProfileTabActivity.this, "drawable",
			    "phone_android_shadow");

	    boolean includeProfilePhoneButton = true;
	    try {
		includeProfilePhoneButton = getResources()
			.getBoolean(
				IP_Methods.getResId(
					ImprintProfileTabActivity.this,
					"bool", "includeProfilePhoneButton"));
	    } catch (Exception e) {

	    }

	    RelativeLayout phonecallLayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_call_layout);
	    if (phonecallLayout != null) {
		String elementPhoneNumber = "";
		if (includeProfilePhoneButton && phoneImageButtonID > 0
			&& phoneNumberList != null
			&& phoneNumberList.size() > 0) {
		    try {
			ImageView imageView = (ImageView) v
				.findViewById(R.id.imprint_element_call_phone);
			imageView.setImageResource(phoneImageButtonID);

		    } catch (Exception e) {
			e.printStackTrace();
		    } catch (OutOfMemoryError e) {
			System.gc();
		    }

		    int p = 0;
		    for (p = 0; p < phoneNumberList.size(); p++) {
			elementPhoneNumber = phoneNumberList.get(p)
				.replaceAll("Mobile:", "")
				.replaceAll("Mobile ", "").trim();
			if (elementPhoneNumber.startsWith("Fax")) {
			    elementPhoneNumber = "";
			} else {
			    break;
			}
		    }

		}
		if (elementPhoneNumber.length() > 0) {
		    phonecallLayout.setVisibility(View.VISIBLE);

		    // Set Onclick
		    phonecallLayout
			    .setOnTouchListener(ImprintProfileTabActivity.this);
		    phonecallLayout.setTag("p" + position);

		    // ///////////
		    final String fPhoneNumber = elementPhoneNumber
			    .replaceAll("[^+0-9A-Za-z()]", " ").trim();
		    phonecallLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    try {
				if (mEnableGoogleAnalytics) {
				    mTracker.send(new HitBuilders.EventBuilder()
					    .setCategory("Button")
					    .setAction("click")
					    .setLabel("Phone Call").build());
				}
				if (mCountryIncluded != null
					&& mCountryIncluded
						.equalsIgnoreCase("US")) {
				    // US numbers are dialled as digits only,
				    // with a leading 1 for ten digits
				    String encodedPhoneNumber = fPhoneNumber
					    .replaceAll("[^a-zA-Z0-9]", "");

				    // Check length number
				    if (encodedPhoneNumber.length() == 10) {
					encodedPhoneNumber = String
						.format(Locale.getDefault(),
							"1%s",
							encodedPhoneNumber);
				    }
				    startActivity(Intent.parseUri("tel:"
					    + encodedPhoneNumber, 0));
				} else {
				    startActivity(Intent.parseUri("tel:"
					    + fPhoneNumber, 0));
				}

			    } catch (Exception e) {

			    }

			}

		    });
		    // ////////////////
		} else {
		    phonecallLayout.setVisibility(View.GONE);
		}
	    }

	    return v;
	}
}

	class ImprintElementOverlay extends Overlay {
		
		public ImprintElementOverlay() {
			
  		int markerIndex = 0;
			
  		for(int i=0; i < myImprint.getElementList().size() ; i++){
  			
  		  ImprintElement localImprintElment = myImprint.getElementList().get(i);

  			if (currentImprintElementIndex == i && localImprintElment.getDistance() > -1) {
  				mAnnotationIndex = markerIndex;
  			}
  			
  		  if (localImprintElment.getDistance() > -1){
	  			char markerChar = (char)('a' + markerIndex);
	  			markerIndex ++;
		  		String elementAddress = localImprintElment.getStreet();
		  		String elementCityAddress = localImprintElment.getCityStateZip();
		  		PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int) (localImprintElment.getLat() * 1E6), (int) (localImprintElment.getLng() * 1E6)), localImprintElment.getName(), elementAddress);
		  		imOverItem.setCityAddress(elementCityAddress);
		  		imOverItem.setDrawableChar(markerChar);
		  		imOverItem.setImprintIndex(i);
		  		items.add(imOverItem);
  		  }
  		}
		}
		
  	private int mAnnotationIndex=-1;
		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();
		private Bitmap letterIcon = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.pin_a); 
		private Bitmap bubbleShadow = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.bubble_shadow); 
		private Bitmap arrowDown = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.arrow_down); 
		private Bitmap arrowUp = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.arrow_up);

	  private Paint innerPaint, arrowDownPaint,outerBorderPaint, textPaint;

	  @Override
		public boolean onTap(GeoPoint p, MapView mapView) {
	  	
			boolean result = true;
			
	  	Point tapScreenCoords = new Point();
	    mapView.getProjection().toPixels(p, tapScreenCoords);
	    
			boolean isRemovePriorPopup = currentImprintElementIndex >  -1;
			
			// First test to see if the user tapped on another point.
			int hitMapPlacemarkerIndex = this.getHitMapPlaceMarker(mapView, p);
			// the hit is a marker index; its element is what the rows and the bubble use
			currentImprintElementIndex = hitMapPlacemarkerIndex > -1 ? items.get(hitMapPlacemarkerIndex).getImprintIndex() : -1;
			mAnnotationIndex = -1;
			
			if (hitMapPlacemarkerIndex > -1){
	  		int markerIndex = 0;
				for(int i=0; i < myImprint.getElementList().size() ; i++){
		  		ImprintElement localImprintElment = myImprint.getElementList().get(i);
					if (currentImprintElementIndex == i) {
						mAnnotationIndex = markerIndex;
						break;
					}
			  	if (localImprintElment.getDistance() > -1){
			  		markerIndex ++;
			  	}
				}
			}
			
			if (isRemovePriorPopup || hitMapPlacemarkerIndex > -1) {
				mapView.invalidate();
			}
			
			if (hitMapPlacemarkerIndex <= -1){
				result = false;
			}
			
			return(result);
		}
		
	  @Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	  		// Only the plain pass draws; the bubble goes last to sit on top of the markers.
	  		if (shadow) return;
	  		drawMapMarkers(canvas, mapView, shadow);

				drawInfoWindow(canvas, mapView);
			}
	  
	  private void drawMapMarkers(Canvas canvas, MapView mapView, boolean shadow){
		  	Point screenCoords = new Point();
				for(int k = 0; k < items.size(); k++ ) {
					PlaceMarker imOverItem = items.get(k);
					mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);
		    
					char markerChar = imOverItem.getDrawableChar();
					String resourceImageID = String.format(Locale.getDefault(), "pin_%c", markerChar);
					Bitmap markerIcon = BitmapFactory.decodeResource(getResources (), IP_Methods.getResId(ImprintProfileTabActivity.this,"drawable", resourceImageID)); 
					if (markerIcon != null)
					canvas.drawBitmap(markerIcon, screenCoords.x , screenCoords.y  - markerIcon.getHeight(), null);
				}
	  }
	  
	  private void drawInfoWindow(Canvas canvas, MapView mapView){
		  	Projection myprojection = mapView.getProjection();
		  	PlaceMarker selectedPlaceMarker = null;
  			if (mAnnotationIndex >  -1 && mAnnotationIndex < items.size()){
  				selectedPlaceMarker = items.get(mAnnotationIndex);
  			}
  			
  			if (selectedPlaceMarker != null){
  				PlaceMarker localPlaceMarker = selectedPlaceMarker;
					String resourceImageID = String.format(Locale.getDefault(), "pin_%c_on", localPlaceMarker.getDrawableChar());
					Point screenCoords = new Point();
					mapView.getProjection().toPixels(localPlaceMarker.getPoint(), screenCoords);
					Bitmap selectedMarkerIcon = BitmapFactory.decodeResource(getResources (), IP_Methods.getResId(ImprintProfileTabActivity.this, "drawable", resourceImageID)); 
					if (selectedMarkerIcon == null) return;
					canvas.drawBitmap(selectedMarkerIcon, screenCoords.x , screenCoords.y  - selectedMarkerIcon.getHeight(), null);
					
		  		GeoPoint gpoint1 = localPlaceMarker.getPoint();
		  		Point point1 = new Point();
		  		myprojection.toPixels(gpoint1, point1);
						
					int cWidth = canvas.getWidth();
					
					int bubbleWidth = cWidth;
					
					if (bubbleWidth > 480){
						bubbleWidth = 480;
					}
					
					double fontFraction = bubbleWidth / 480.0;
			  	final int two_ADJUST_INT = (int)( 2.0 * fontFraction);
			  	final int five_ADJUST_INT = (int)( 5.0 * fontFraction);
			  	final int seven_ADJUST_INT = (int)( 7.0 * fontFraction);
			  	final int eight_ADJUST_INT = (int)( 8.0 * fontFraction);
			  	final int ten_ADJUST_INT = (int)( 10.0 * fontFraction);
			  	final int thirteen_ADJUST_INT = (int)( 13.0 * fontFraction);
			  	final int twentytwo_ADJUST_INT = (int)( 22.0 * fontFraction);
			  	final int thirty_ADJUST_INT = (int)( 30.0 * fontFraction);
					  	
					final int TITLE_FONT_SIZE = twentytwo_ADJUST_INT;
					final int ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT;
					
					int INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
					final int INFO_WINDOW_HEIGHT = (int) (65 * fontFraction + 0.5) ;
					final int TEXT_OFFSET_X = ten_ADJUST_INT;
					final int TEXT_OFFSET_Y = (int)( 27 * fontFraction);
					
	        int offsetWidthAdjust = letterIcon.getWidth() / 2;
	        int offsetHeightAdjust = arrowDown.getHeight() - eight_ADJUST_INT ;
	        
					int infoWindowOffsetY;
					int infoWindowOffsetX;
					boolean bottomArrow = true;
					int arrowTopPoint, arrowLeftPoint;
					Paint titlePaint = new Paint();
					
					titlePaint.setTextSize(TITLE_FONT_SIZE);
					titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					titlePaint.setARGB(255, 255, 255, 255);
					titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
					titlePaint.setAntiAlias(true);

					String imprintTitle = localPlaceMarker.getTitle().trim();
					
					boolean isTitleLarger = false;
					float titleWidth;
					int largestWidth = INFO_WINDOW_WIDTH -thirty_ADJUST_INT; // Allow some padding.
					
					int titleSize = imprintTitle.length();
					titleWidth = titlePaint.measureText(imprintTitle, 0, titleSize);
					
					while (titleWidth > largestWidth && titleSize > 4){
						titleSize --;
						titleWidth = titlePaint.measureText(imprintTitle, 0, titleSize);
						isTitleLarger = true;
					}
					
					if (isTitleLarger){
						imprintTitle = imprintTitle.substring(0, titleSize -3) + "...";
					}

					titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
								

					Paint addressPaint = new Paint();
					addressPaint.setTextSize(ADDRESS_FONT_SIZE);
					addressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					addressPaint.setARGB(255, 255, 255, 255);
					addressPaint.setAntiAlias(true);
					
					
					String imprintStreetAddress = localPlaceMarker.getSnippet();
					
					if (imprintStreetAddress == null) {
						imprintStreetAddress = "";
					}
					
					String cityAddress = localPlaceMarker.getCityAddress();
					if (cityAddress != null && cityAddress.trim().length() > 0) {
						imprintStreetAddress = imprintStreetAddress + ", " + cityAddress.trim();
					}
					
					boolean isaddressLarger = false;
					float addressWidth;
					
					int addressSize = imprintStreetAddress.length();
					addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
					
					while (addressWidth > largestWidth && addressSize > 4){
						addressSize --;
						addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
						isaddressLarger = true;
					}
					
					if (isaddressLarger){
						imprintStreetAddress = imprintStreetAddress.substring(0, addressSize -3) + "...";
					}

					addressWidth = addressPaint.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());
					
					float largerWidth = addressWidth;
					if (titleWidth > addressWidth){
						largerWidth = titleWidth;
					}
					
					
					INFO_WINDOW_WIDTH = (int) largerWidth + thirty_ADJUST_INT;
					
					RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
	        infoWindowOffsetX = point1.x-INFO_WINDOW_WIDTH/2+offsetWidthAdjust;
	        
	        if ( point1.x > 0 && point1.x <= cWidth - letterIcon.getWidth()){
	        	if (infoWindowOffsetX < 0){
	        		infoWindowOffsetX = 0;
	        	}
	        	else if (infoWindowOffsetX + INFO_WINDOW_WIDTH > cWidth){
	        		infoWindowOffsetX = cWidth - INFO_WINDOW_WIDTH; // Move Left
	        	}
	        }
	        else if (point1.x <= 0){
	        	infoWindowOffsetX = point1.x;
	        }
	        else {
	        	infoWindowOffsetX = point1.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
	        }
					
	        infoWindowOffsetY = point1.y-INFO_WINDOW_HEIGHT - selectedMarkerIcon.getHeight()-offsetHeightAdjust;
	        
	        if (infoWindowOffsetY < 0) {
	        	bottomArrow = false;
	        	infoWindowOffsetY = point1.y + arrowUp.getHeight() - five_ADJUST_INT;
	        }
	        
	        infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);
					// Draw shadow bubble
	        Bitmap copyBubble = Bitmap.createScaledBitmap(bubbleShadow,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT,false);
					canvas.drawBitmap(copyBubble, infoWindowOffsetX + seven_ADJUST_INT , infoWindowOffsetY + thirteen_ADJUST_INT , getInnerPaint());
					canvas.drawRoundRect(infoWindowRect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());
					
					int largestHeightY = infoWindowOffsetY + TEXT_OFFSET_Y;
					canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, titlePaint);
					largestHeightY += TITLE_FONT_SIZE + two_ADJUST_INT;
					canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, addressPaint);
					
					Paint pGray = new Paint();
					pGray.setARGB(255, 65, 64, 62);
					pGray.setStyle(Paint.Style.FILL_AND_STROKE);
					
					arrowLeftPoint = point1.x + offsetWidthAdjust - arrowDown.getWidth()/2;
					arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
					
					if (bottomArrow){
						canvas.drawBitmap(arrowDown, arrowLeftPoint,arrowTopPoint , getArrowDownPaint());
					}
					else {
						arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
						canvas.drawBitmap(arrowUp, arrowLeftPoint,arrowTopPoint , getInnerPaint());
					}
		  	}
		  }
			
	    public Paint getInnerPaint() {
	      if ( innerPaint == null) {
	        innerPaint = new Paint();
	        innerPaint.setARGB(225, 72, 72, 72); //gray
	        innerPaint.setStyle(Paint.Style.FILL);
	        innerPaint.setAntiAlias(true);
	      }
	      return innerPaint;
	    }
	    
	    public Paint getArrowDownPaint() {
	      if ( arrowDownPaint == null) {
	        arrowDownPaint = new Paint();
	        arrowDownPaint.setARGB(170, 68, 68, 68); //gray
	        arrowDownPaint.setStyle(Paint.Style.FILL);
	        arrowDownPaint.setAntiAlias(true);
	      }
	      return arrowDownPaint;
	    }

	    public Paint getBorderPaint() {
	      if ( outerBorderPaint == null ) {
	        outerBorderPaint = new Paint();
	        outerBorderPaint.setARGB(255, 58, 57, 57); 
	        outerBorderPaint.setAntiAlias(true);
	        outerBorderPaint.setStyle(Paint.Style.STROKE);
	        outerBorderPaint.setStrokeWidth(2.0f);
	      }
	      return outerBorderPaint;
	    }

	    public Paint getTextPaint() {
	      if ( textPaint == null ) {
	        textPaint = new Paint();
	        textPaint.setARGB(255, 255, 255, 255); 
	        textPaint.setAntiAlias(true);
	      }
	      
	      return textPaint;
	    }
	    
	  private int getHitMapPlaceMarker(MapView mapView, GeoPoint tapPoint) {
	    int hitMapPlacemarkerIndex = -1;
	    RectF hitTestRecr = new RectF();
	    Point screenCoords = new Point();
	    int startindex = -1;
	    
	    if ( mAnnotationIndex > -1 ) {
	      startindex = mAnnotationIndex - 1;
	    }

	    int markerLength = items.size();
	    for ( int k = 0; k < markerLength; k++ ) {

	      int index = ( markerLength - k + startindex ) % markerLength;
	      
	      PlaceMarker  testPlacemarker = items.get(index);
	      
	      if ( mAnnotationIndex != index ) {

	        mapView.getProjection().toPixels(testPlacemarker.getPoint(), screenCoords);
	        // Hit area is the marker icon drawn above its anchor point.
	        hitTestRecr.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
	        hitTestRecr.offset(screenCoords.x, screenCoords.y);
	        mapView.getProjection().toPixels(tapPoint, screenCoords);

	        if (hitTestRecr.contains(screenCoords.x, screenCoords.y)) {
	          hitMapPlacemarkerIndex = index;
	          break;
	        }
	      }
	    }
	    return hitMapPlacemarkerIndex;
	  }
}
	
	class ImprintRecommendedListAdapter extends BaseAdapter {
		
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;

		public ImprintRecommendedListAdapter(ArrayList<Imprint> items) {
			
			mItems = items;
			mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() { return(mItems == null ? 0 : mItems.size()); }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }

		public ImprintRecommendedListAdapter(Context context,
				ArrayList<Imprint> resultlist) {
			mInflater = LayoutInflater.from(context);

			this.mItems = resultlist;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			IP_Classes.ViewRecommListHolder holder;

			if (v == null) {

				if (getPackageName().equalsIgnoreCase(
						"au.com.localdirectories.www")) {
					v = mInflater.inflate(R.layout.imprint_list_row_l, null);
				} else {
					v = mInflater.inflate(R.layout.imprint_list_row, null);
				}

				holder = new IP_Classes.ViewRecommListHolder();

				holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);

				holder.titleView = (TextView) v
						.findViewById(R.id.imprint_title);

				holder.titleViewContainer = (RelativeLayout) v
						.findViewById(R.id.imprint_title_container);

				holder.verifiedView = (ImageView) v
						.findViewById(R.id.imprint_verified_image);

				holder.imprintListSloganView = (TextView) v
						.findViewById(R.id.imprint_list_slogan);

				holder.imprintStreetView = (TextView) v
						.findViewById(R.id.imprint_street);

				holder.imprintCityView = (TextView) v
						.findViewById(R.id.imprint_city);

				holder.imprintPhoneButton = (Button) v
						.findViewById(R.id.imprint_phone);

				holder.imprintMoreView = (TextView) v
						.findViewById(R.id.imprint_more);

				holder.ImprintAnnotationContainer = (LinearLayout) v
						.findViewById(R.id.imprint_annotation_container);

				holder.imprintAnnotationView = (ImageView) v
						.findViewById(R.id.imprint_annotation_image_button);

				holder.imprintDistanceView = (TextView) v
						.findViewById(R.id.imprint_distance);

				holder.globeView = (ImageView) v
						.findViewById(R.id.imprint_globe);

				holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);

				holder.couponView = (ImageView) v
						.findViewById(R.id.imprint_coupon);

				holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);

				holder.videoView = (ImageView) v
						.findViewById(R.id.imprint_video);

				holder.emailView = (ImageView) v
						.findViewById(R.id.imprint_email);

				holder.iconView = (ImageView) v
						.findViewById(R.id.imprint_image_logo);

				holder.facebookView = (ImageView) v
						.findViewById(R.id.imprint_facebook);

				holder.twitterView = (ImageView) v
						.findViewById(R.id.imprint_twitter);

				holder.linkedView = (ImageView) v
						.findViewById(R.id.imprint_linkedin);

				holder.instagramView = (ImageView) v
						.findViewById(R.id.imprint_instagram);

				holder.myspaceView = (ImageView) v
						.findViewById(R.id.imprint_myspace);

				holder.decalView = (TextView) v
						.findViewById(R.id.imprint_decal_view);

				holder.firstLineDescription = (TextView) v
						.findViewById(R.id.imprint_first_line_description);

				v.setTag(R.id.tag_recommend, holder);

			} else {
				holder = (IP_Classes.ViewRecommListHolder) v.getTag(R.id.tag_recommend);
			}

			if (position >= 0 && position < mItems.size()) {

				Imprint cImprint = mItems.get(position);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// ***********Get Logo Image String and Image*************
				String imprintImageLogo = cImprint.getImageLogo();
				ViewGroup.LayoutParams logoPa = holder.iconView
						.getLayoutParams();
				logoPa.width = 0;
				logoPa.height = 0;

				if (mShowIconInList == true && imprintImageLogo != null
						&& imprintImageLogo.length() > 0) {
					try {
						BitmapManager.INSTANCE.loadBitmap(imprintImageLogo,
								holder.iconView, (int) (160 * dm.density),
								(int) (60 * dm.density), false,
								BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
										R.drawable.default_image_holder));
						holder.iconView.setTag(R.id.tag_touch, imprintImageLogo);

						logoPa.width = (int) (48 * dm.density);
						logoPa.height = (int) (48 * dm.density);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}

				holder.iconView.setLayoutParams(logoPa);

				// ************Publisher Premium Level
				// Settings******************
				int imprintLevel = cImprint.getPremiumLevel();
				if (imprintLevel > 2)
					imprintLevel = 3;

				// *************Set Specification Background
				// colors**************************
				try {
					if (imprintLevel > 0) {
						String resourceBackImageID = String.format(
								Locale.getDefault(), "premium_bg%d",
								imprintLevel);
						int backResourceID = getResources().getIdentifier(
								resourceBackImageID, "drawable",
								getPackageName());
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

				// ************Set Imprint Title******************
				String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);

				// ************Set Title Container Background******************
				if (PUB_ID == 16
						|| getPackageName().equalsIgnoreCase(
								"com.namesandnumbers.www")) {
					if (2 == imprintLevel) {
						holder.titleViewContainer
								.setBackgroundColor(Color.parseColor("#007733"));
						holder.titleView.setTextColor(Color.WHITE);
					} else if (3 == imprintLevel) {
						holder.titleViewContainer
								.setBackgroundColor(Color.BLACK);
						holder.titleView.setTextColor(Color.WHITE);
					} else {
						holder.titleViewContainer.setBackgroundColor(Color.TRANSPARENT);
						holder.titleView.setTextColor(Color.parseColor("#333333"));
					}
				}

				ViewGroup.LayoutParams titlePa = holder.titleView
						.getLayoutParams();

				Paint titlePaint = new Paint();
				titlePaint.setTextSize(14 * dm.density);
				titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				titlePaint.setARGB(255, 51, 51, 51);
				titlePaint.setAntiAlias(true);
				titlePaint.setFakeBoldText(true);

				float titleWidth = titlePaint.measureText(imprintTitle, 0,
						imprintTitle.length());
				if (titleWidth > (264 * dm.density)) {
					titlePa.width = (int) (264 * dm.density);
				} else {
					titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				holder.titleView.setLayoutParams(titlePa);

				// ************Set Verified Check Mark******************
				if (cImprint.is_verified()) {
					holder.verifiedView.setVisibility(View.VISIBLE);
					if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")){
						holder.verifiedView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									if (mEnableGoogleAnalytics == true) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Verified Check Mark")
												.build());
									}

									String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
									ImprintAccessory bImprintAccessory = new ImprintAccessory(
											"Online", "Verified Listings", 0,
											"profile_web", "profile_option_bg",
											verifiedURL);

									Intent intent = new Intent(
											ImprintProfileTabActivity.this,
											ImprintWebsiteViewActivity.class);

									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putInt("PageSearchType",
											mPageSearchOptionType);
									bbi.putStringArrayList("WebFileURLList", null);
									intent.putExtras(bbi);
									startActivity(intent);
								} catch (Exception e) {
								}
							}
						});
					}
				} else {
					holder.verifiedView.setVisibility(View.GONE);
				}

				// ************Set Listing Slogan******************
				String listSlogan = cImprint.getListingSlogan();
				ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView
						.getLayoutParams();
				if (listSlogan != null && listSlogan.length() > 0) {
					holder.imprintListSloganView.setText(listSlogan);
					if (mShowIconInList == true && imprintImageLogo != null
							&& imprintImageLogo.length() > 0)
						listSloganPa.width = (int) (210 * dm.density);
					else
						listSloganPa.width = (int) (258 * dm.density);
					listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					listSloganPa.height = 0;
					listSloganPa.width = 0;
				}
				holder.imprintListSloganView.setLayoutParams(listSloganPa);

				// ************Set Street Address******************
				String streetAddress = cImprint.getStreet();
				ViewGroup.LayoutParams streetPa = holder.imprintStreetView
						.getLayoutParams();

				if (streetAddress != null && streetAddress.length() > 0) {
					holder.imprintStreetView.setText(streetAddress);

					if (mShowIconInList == true && imprintImageLogo != null
							&& imprintImageLogo.length() > 0)
						streetPa.width = (int) (210 * dm.density);
					else
						streetPa.width = (int) (258 * dm.density);

					streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					streetPa.height = 0;
					streetPa.width = 0;
				}

				holder.imprintStreetView.setLayoutParams(streetPa);

				// ************Set City Address******************
				String cityAddress = cImprint.getCityStateZip();
				ViewGroup.LayoutParams cityPa = holder.imprintCityView
						.getLayoutParams();

				if (cityAddress != null && cityAddress.length() > 0) {
					holder.imprintCityView.setText(cityAddress);
					cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else
					cityPa.height = 0;
				holder.imprintCityView.setLayoutParams(cityPa);

				// ************Set Phone Number******************
				final String phoneNumber = cImprint.getPhone();
				holder.imprintPhoneButton.setOnTouchListener(ImprintProfileTabActivity.this);
				holder.imprintPhoneButton.setTag(R.id.tag_touch, "q" + position);

				ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton
						.getLayoutParams();

				if (phoneNumber != null && phoneNumber.length() > 0) {
					holder.imprintPhoneButton.setText(phoneNumber);

					if (phoneNumber.startsWith("Fax:")) {
						holder.imprintPhoneButton.setTextColor(Color.BLACK);
						holder.imprintPhoneButton.setTypeface(null,
								Typeface.NORMAL);
						// A recycled row may still carry the dial listener of another listing
						holder.imprintPhoneButton.setOnClickListener(null);

					} else {
						holder.imprintPhoneButton.setTextColor(Color.BLUE);
						holder.imprintPhoneButton.setTypeface(null,
								Typeface.BOLD);
						holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {

									if (mEnableGoogleAnalytics == true) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Phone Number")
												.build());
									}

									String encodedPhoneNumber = phoneNumber
											.replace("Mobile", "");
									encodedPhoneNumber = encodedPhoneNumber
											.replaceAll("[^a-zA-Z0-9]", "");
									if (mCountryIncluded != null
											&& mCountryIncluded
													.equalsIgnoreCase("US")) {
										if (encodedPhoneNumber.length() == 10)
											encodedPhoneNumber = String.format(
													Locale.getDefault(), "1%s",
													encodedPhoneNumber);
										startActivityForResult(
												Intent.parseUri("tel:+"
														+ encodedPhoneNumber, 0),
												3456);
									} else {
										startActivityForResult(
												Intent.parseUri("tel:"
														+ encodedPhoneNumber, 0),
												3456);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}

					phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else
					phonePa.height = 0;

				holder.imprintPhoneButton.setLayoutParams(phonePa);

				// ************Set More Image******************
				ViewGroup.LayoutParams morePa = holder.imprintMoreView
						.getLayoutParams();

				int addressNumber = 0;
				for (int em = 0; em < cImprint.getElementList().size(); em++) {
					ImprintElement localElement = cImprint.getElementList()
							.get(em);
					if ((localElement.getStreet() != null && localElement
							.getStreet().length() > 0)
							|| (localElement.getCityStateZip() != null && localElement
									.getCityStateZip().length() > 0)
							|| localElement.getGeoLocationIndex() > -1)
						addressNumber++;
				}

				if (addressNumber > 1)
					morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				else
					morePa.height = 0;

				holder.imprintMoreView.setLayoutParams(morePa);

				ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView
						.getLayoutParams();
				annotationPa.width = 0;

				holder.imprintAnnotationView.setLayoutParams(annotationPa);

				// ************Set Distance******************
				double imprintDistance = cImprint.getDistance();
				String distanceDisplay = "";
				if (mLengthUnit.equalsIgnoreCase("KM")) {
					distanceDisplay = "8046+ km";
					if (imprintDistance > 0.0 && imprintDistance < 8046.72) {
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f km", imprintDistance + 0.005);
					}

				} else {
					distanceDisplay = "5000+ mi";
					if (imprintDistance > 0.0 && imprintDistance < 5000.0) {
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f mi", imprintDistance + 0.005);
					}
				}

				if (imprintDistance < 0.0) {
					holder.imprintDistanceView.setText("");
				} else {
					holder.imprintDistanceView.setText(distanceDisplay);
					holder.imprintDistanceView.setTextAppearance(
							ImprintProfileTabActivity.this,
							R.style.Text12Appearance);
				}

				// ************Set Average Review Rating******************
				ViewGroup.LayoutParams reviewPa = holder.rateView
						.getLayoutParams();

				double avarageValue = cImprint.getAverageRating();
				String avarageString = "0";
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
					int resID = getResources().getIdentifier(resourceName,
							"drawable", getPackageName());
					holder.rateView.setImageResource(resID);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}

				holder.rateView.setLayoutParams(reviewPa);

				// **************Set Website******************
				ViewGroup.LayoutParams globePa = holder.globeView
						.getLayoutParams();
				ViewGroup.LayoutParams adPa = holder.adView
						.getLayoutParams();
				ViewGroup.LayoutParams couponPa = holder.couponView
						.getLayoutParams();
				ViewGroup.LayoutParams menuPa = holder.menuView
						.getLayoutParams();
				ViewGroup.LayoutParams videoPa = holder.videoView
						.getLayoutParams();
				ViewGroup.LayoutParams emailPa = holder.emailView
						.getLayoutParams();

				if (cImprint.isWebsite() == true) {
					globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					globePa.height = 0;
					globePa.width = 0;
				}

				if (cImprint.getCouponImageList() != null
						&& cImprint.getCouponImageList().size() > 0) {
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
				if (adImageList == null || adImageList.size() == 0) {
					adPa.height = 0;
					adPa.width = 0;
				} else {
					adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				String emailAddress = cImprint.getEmailAddress();
				if (emailAddress == null || emailAddress.length() == 0) {
					emailPa.height = 0;
					emailPa.width = 0;
				} else {
					emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				holder.globeView.setLayoutParams(globePa);
				holder.couponView.setLayoutParams(couponPa);
				holder.menuView.setLayoutParams(menuPa);
				holder.videoView.setLayoutParams(videoPa);
				holder.adView.setLayoutParams(adPa);
				holder.emailView.setLayoutParams(emailPa);

				// **************Set Social Media Icons******************
				ViewGroup.LayoutParams facebookPa = holder.facebookView
						.getLayoutParams();
				ViewGroup.LayoutParams twitterPa = holder.twitterView
						.getLayoutParams();
				ViewGroup.LayoutParams linkedinPa = holder.linkedView
						.getLayoutParams();
				ViewGroup.LayoutParams instagramPa = holder.instagramView
						.getLayoutParams();
				ViewGroup.LayoutParams myspacePa = holder.myspaceView
						.getLayoutParams();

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
					for (int n = 0; n < myProfileList.size(); n++) {
						String localString = myProfileList.get(n);
						int colonIndex = localString.indexOf(":");
						if (colonIndex >= 0) {
							String profileElementKey = localString
									.substring(0, colonIndex).trim();
							String profileElementValue = localString
									.substring(colonIndex + 1).trim();

							if (profileElementValue.endsWith(";"))
								profileElementValue = profileElementValue
										.substring(0, profileElementValue
												.length() - 1).trim();

							profileElementValue = profileElementValue
									.replaceAll(";", " | ");

							if (profileElementValue != null
									&& profileElementValue.length() > 0
									&& profileElementKey
											.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
								String[] socialMediaLinks = profileElementValue
										.split("[|\n]");

								int itemPointSize = 24;

								for (int w = 0; w < socialMediaLinks.length; w++) {
									String networkLinkURL = socialMediaLinks[w];
									networkLinkURL = networkLinkURL.replaceAll(
											"&nbsp;", " ").trim();
									if (networkLinkURL != null
											&& networkLinkURL.length() > 0) {
										if (networkLinkURL.contains("facebook")) {
											facebookPa.height = (int) (itemPointSize * dm.density);
											facebookPa.width = (int) (itemPointSize * dm.density);
										} else if (networkLinkURL
												.contains("twitter")) {
											twitterPa.height = (int) (itemPointSize * dm.density);
											twitterPa.width = (int) (itemPointSize * dm.density);
										} else if (networkLinkURL
												.contains("linkedin")) {
											linkedinPa.height = (int) (itemPointSize * dm.density);
											linkedinPa.width = (int) (itemPointSize * dm.density);
										} else if (networkLinkURL
												.contains("instagram")) {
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

				holder.facebookView.setLayoutParams(facebookPa);
				holder.twitterView.setLayoutParams(twitterPa);
				holder.linkedView.setLayoutParams(linkedinPa);
				holder.myspaceView.setLayoutParams(myspacePa);
				holder.instagramView.setLayoutParams(instagramPa);

				// **************Set Promotion Items******************
				ViewGroup.LayoutParams decalPa = holder.decalView
						.getLayoutParams();
				String decalsUrl = cImprint.getMMPDecals();
				if (decalsUrl != null && decalsUrl.length() > 0) {
					decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					decalPa.height = 0;
					decalPa.width = 0;
				}
				holder.decalView.setLayoutParams(decalPa);

				// **************Set Imprint Description******************
				String imprintDescription = cImprint.getDescription();
				ViewGroup.LayoutParams descPa = holder.firstLineDescription
						.getLayoutParams();
				if (mIncludeFirstLineDescriptionInList == true
						&& imprintLevel > 0 && imprintDescription != null
						&& imprintDescription.length() > 0) {
					holder.firstLineDescription.setText(Html.fromHtml(imprintDescription));
					descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					descPa.height = 0;
				}
				holder.firstLineDescription.setLayoutParams(descPa);

				v.setOnTouchListener(ImprintProfileTabActivity.this);
				v.setTag(R.id.tag_touch, "q" + position);
				final int finalposition = position;
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// ************Show Imprint Detail******************

						if (mEnableGoogleAnalytics == true) {
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("AdapterViews Category")
									.setAction("Item Click")
									.setLabel("Recommend List")
									.build());
						}

						Imprint bImprint = mItems.get(finalposition);
						Intent intent = new Intent(
								ImprintProfileTabActivity.this,
								ImprintDetailTabActivity.class);
						Bundle b = bImprint.toBundle();
						b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation",
								ls_DefaultHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchHomeLocation",
								ls_SearchHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchLocation",
								ls_SearchLocation);
						b.putString(PROJECT_TAG + "_SearchKeyword",
								mSearchKeyword);
						b.putString("LoadingImprintCategoryList",
								CreateImprintCategoryListURL(bImprint.getName()));

						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putBoolean(PROJECT_TAG + "_CurrentMode",
								mIsCurrentMode);
						b.putBoolean("has_city_white", mHasHomeCityWhite);
						intent.putExtras(b);
						startActivity(intent);
					}

				});

				if (PUB_ID == 16
						|| getPackageName().equalsIgnoreCase(
								"com.namesandnumbers.www")) {
					v.setPadding(0, 0, 0, 0);
				} else {
					v.setPadding((int) (5 * dm.density), 0, 0, 0);
				}
			}

			return v;

		}
}
	
	class ImprintRateListAdapter extends BaseAdapter {
		
		private final LayoutInflater mInflater;
		private final ImprintRateAndReviewList mItems;
		private int iShowNumbers = 0;

		public ImprintRateListAdapter(int showNumbers, ImprintRateAndReviewList items) {
			mItems = items;
			iShowNumbers = showNumbers;
			mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() { return(mItems == null ? 0 : iShowNumbers); }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			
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
			String rateString = "0";
			
			if (rateValue > 0) {
				if (rateValue < .9){
					rateString = "0_5";
				}
				else if (rateValue >= .9 && rateValue < 1.1){
					rateString = "1";
				}
				else if (rateValue >= 1.1 && rateValue < 1.9){
					rateString = "1_5";
				}
				else if (rateValue >= 1.9 && rateValue < 2.1){
					rateString = "2";
				}
				else if (rateValue >= 2.1 && rateValue < 2.9){
					rateString = "2_5";
				}
				else if (rateValue >= 2.9 && rateValue < 3.1){
					rateString = "3";
				}
				else if (rateValue >= 3.1 && rateValue < 3.9){
					rateString = "3_5";
				}
				else if (rateValue >= 3.9 && rateValue < 4.1){
					rateString = "4";
				}
				else if (rateValue >= 4.1 && rateValue < 4.9){
					rateString = "4_5";
				}
				else if (rateValue >= 4.9) {
					rateString = "5";
				}
			}
			
			try {
				String resourceImageID = String.format(Locale.getDefault(), "stars%s", rateString);
				int resID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
				imprintElementRateImage.setImageResource(resID);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e){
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
}
