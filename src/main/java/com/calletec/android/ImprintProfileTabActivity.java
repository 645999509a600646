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
 * Business profile screen on a MapActivity, which also handles gestures and touches for the
 * profile views.
 */
public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener  {
       
 //constant variable for latitude
 private static final int MAPVIEW_LATITUDE_SPAN = 10000;
 
 
 //constant variable for longitude
 private static final int MAPVIEW_LONGITUDE_SPAN = 10000;

 private boolean mEnableGoogleAnalytics = false;
 private Tracker mTracker = null;
 
 private GestureDetector mGestureDetector;

	private LinearLayout mImprintDetailLayout, mImprintElementLayout, mImprintDescriptionLayout, mImprintReviewLayout, mImprintReviewListLayout, mImprintRecommendedLayout;

	
	private ScrollView mProfiletScrollView;

	private ImageView mImprintLogoImage;

	private ImageView mImprintProfilePageBannerImage;
	
	private TextView mImprintTitle;
	
	private MapView imprintElementMapView;

	private Button mImprintWebUrlButton, mImprintEmailButton;

	private TextView mImprintSlogan;
 
	RelativeLayout mProfileFooterView;

	private RelativeLayout detailHeaderView;

	private TextView detailTextView;

	int headerDrawableTopID;

	LayoutInflater mAppInflater;

	ImageButton  mRateSendReviewButton;
	
	ClearableEditText mRateUserEditText;
	
	ClearableEditText mRateCityEditText;
	
	ClearableEditText mRateEmailEditText;
	ClearableEditText mRateSummaryEditText;
	ClearableEditText mRateReviewEditText;
	
	TextView mImprintRateText;
	RelativeLayout mImprintRateLayout;
	RatingBar mRatingBar;
	
	

	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;
	boolean mIsCurrentMode = false;
	
	private ImprintRateAndReview myImprintRate = null;

	private ArrayList<ImprintAccessory> mAccessoryList;
	
	ArrayList<Imprint> mImprintRecommendedList = null;

	private boolean mIsSearchLocationFixed = false;

	private boolean mShowGoogleDirectionInside = false;
	
	boolean mShowDrivingCarInListView = false;
	private boolean mShowFooterOnProfile = false;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;

	private int mShowListNumber = 1;

	int mFlingElementListIndex = 0;

	int currentImprintElementIndex = 0;

	/**
	 * In the com.google.android.maps API, spans are in millionths of a degree, so 10000 is 0.01
	 * degree.
	 */
	private int mLatitudeSpanE6 = MAPVIEW_LATITUDE_SPAN;
	private int mLongitudeSpanE6 = MAPVIEW_LONGITUDE_SPAN;

	int loadingCategoryPageNumber = 0;

	String mLoadingImprintCategoryUrl;

	ImprintElement mTempImprintElement;

	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchLocation;
	
	Drawable headerDrawableTop = null;

	private boolean mHasWhiteButtonSet = false;

	private String DomainDeviceID = null;

	private int PUB_ID;

	private boolean mShowRateReviews = false;

	private boolean mGetReviewFromCMS = false;

	private Handler mAppDataHandler;

	private String mFilePhysicalDir = null;

	private boolean  mShowIconInList = false;

	private String PROJECT_TAG;

	/**
	 * Used as the charset for URLDecoder.decode; Java accepts "Latin-1" as an alias of ISO-8859-1.
	 * A name the runtime does not know throws, and that drops all attachments in the share task.
	 */
	private String mEncodeCharsetName = "Latin-1";

	private String mLengthUnit = "MI";

	private double mLengthFactor = 1.0;

	private boolean mExcludeLatitudeLongitudeSearch = false;

	private boolean mIncludeFirstLineDescriptionInList = false;

	String mLanguageCode = "English";
	String mCountryIncluded = "US";

	boolean mShowImageMenuDescription = false;

	// MIME type used when sharing the profile images
	String mShareMimeType = "image/*";

    private ImageView mImprintADImage, mImprintADImage2, mExpandCollapseImage, mProfileLeftHeaderLogo,
            mBlueProfilelogoImage, mBlueProfileBackImage;

    ImageView mProfilebackButton, mImprintVerifiedImage, mImprintRateImage;

	
	private RelativeLayout mMultipleLocationLayout, mShowAllLayout, mBlueProfileLayout;

	RelativeLayout mDecalsLayout, mFacebookLayout, mTwitterLayout, mInstagramLayout, mLinkedLayout, mMyspaceLayout;


	private LinearLayout mImprintADContainer;

	private TextView mMultipleLocationText, mBlueProfileNameText, mBlueProfileCategoryText;

	TextView mSearchLocationTextView3, mWebTextView, mVideoTextView, mDecalDescTextview, mEmailTextView, mCouponTextView,
		 mMenuTextView, mADTextView;

	private boolean mShowOtherRecommendedBusinesses = true;
	
	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null;

	private String mSearchKeyword;
	
	private Imprint myImprint = null;

	private String SearchServerURL = null;

	private String ReviewServerURL = null;
	
	

    RelativeLayout mMenuLayout, mEmailLayout, mCouponLayout, mADLayout, mVideoLayout, mWebLayout;

    ProgressBar mProgressbar;
	
	/**
	 * Opens the image viewer with the current accessory's bundle, marked as not coming from the
	 * map list view. Requires mImprintAccessory to be set, and hides the progress bar once the
	 * viewer has been started.
	 */
	private Runnable mBitmapUpdateTask = new Runnable() {
			public void run() {

				Intent i = new Intent(ImprintProfileTabActivity.this, ImprintImageViewActivity.class);
				Bundle bundle = mImprintAccessory.toBundle();
				bundle.putBoolean("IsFromMapListView", false);
				i.putExtras(bundle);
				startActivity(i);
				mProgressbar.setVisibility(View.GONE);
			}
	};

	/**
	 * Shares the business profile: the name, address, phones, email and website as text, plus any
	 * AD images as attachments. Requires myImprint and mImprintElement to be set.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
		public void run() {

			ArrayList<String> imageFileAccessPathList = new ArrayList<>();

			// Any exception while collecting attachments is swallowed. The share still goes ahead
			// with the paths added so far, possibly none, which gives a text-only share.
			try {
				if (myImprint.getADImageList() != null) {
                    // With exactly two entries, only the accessory's physical path is attached and
                    // the list entries themselves are not used.
                    if(myImprint.getADImageList().size() == 2){
                        imageFileAccessPathList.add(mImprintAccessory.getPhysicalPath());
                    } else {
                        for(int j = 0; j < myImprint.getADImageList().size(); j++){
                            String attachmentFilePostfix = "";
                            // Each entry is URL-decoded with mEncodeCharsetName, and only the part
                            // after the last slash is kept under mFilePhysicalDir. For example,
                            // "img/photo%201.jpg" decodes to "img/photo 1.jpg"; lastIndexOf("/")
                            // is 3, so the name starts at 4 and the path becomes mFilePhysicalDir
                            // + "/photo 1.jpg". A name with no slash gives -1 + 1 = 0, so the
                            // whole name is kept.
                            String attachedFileName = URLDecoder.decode((String) myImprint.getADImageList().get(j), mEncodeCharsetName);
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
			// The street and city/state/zip are joined as "street, cityStateZip" when both are
			// present. When only one is present it is used alone, and when both are blank no
			// address line is added.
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
			
			msgBody = msgBody + "\n\n";
			if (myImprint.isWebsite()) {
				   msgBody = msgBody + "\n" + myImprint.getWebSiteUrl() + "\n\n";
			}
			
			msgBody = msgBody + getApplicationContext().getString(R.string.shareDefaultContentSuffix) +
                "\n\n";

			Intent intent;
			// More than one attachment needs ACTION_SEND_MULTIPLE with a list of streams. One
			// attachment or none uses plain ACTION_SEND.
			if (imageFileAccessPathList.size() > 1) {
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			} else {
				intent = new Intent(Intent.ACTION_SEND);
			}
			// Recipient and CC are sent as empty arrays so the mail app opens with no addresses
			// filled in.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
			intent.putExtra(Intent.EXTRA_CC, new String[]{});
			intent.putExtra(Intent.EXTRA_SUBJECT, mImprintElement.getName() + " " +
                getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));
			intent.putExtra(Intent.EXTRA_TEXT, msgBody);
			// Messaging apps read the body from "sms_body" rather than EXTRA_TEXT, so the same
			// text goes in both.
			intent.putExtra("sms_body", msgBody);

			if (imageFileAccessPathList.size() == 1) {
				Uri uri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(ImprintProfileTabActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFileAccessPathList.get(0)));
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						// Every app that resolves the intent gets read and write access to the
						// URI. Without the grant the receiving app cannot open the attachment.
						ImprintProfileTabActivity.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				} else {
					uri = Uri.fromFile(new File(imageFileAccessPathList.get(0)));
				}
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType(mShareMimeType);
			} else if (imageFileAccessPathList.size() > 1) {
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
				intent.setType("text/plain");
			}

			// One explicit intent is built per resolving activity so that some activities can be
			// filtered out. Each copy must carry the same action, extras, stream and type as the
			// generic intent above.
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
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
                    targetedShareIntent.setComponent(new ComponentName(packageName, className));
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

                    // The package is set along with the component, so each copy can only go to the
                    // app it was built for.
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

			// The first targeted intent becomes the chooser's main intent and the rest are added
			// as EXTRA_INITIAL_INTENTS, so all of them are listed. If nothing is left after
			// filtering, the generic intent is offered instead.
			if (!targetedShareIntents.isEmpty()) {
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                    getApplicationContext().getString(R.string.ShareBusinessProfile));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			} else {
				startActivity(Intent.createChooser(intent, getApplicationContext().getString(
                    R.string.ShareBusinessProfile)));
			}


			// The progress bar is hidden only after the chooser has been started.
			mProgressbar.setVisibility(View.GONE);
		}
	};	

	
	/**
	 * Runs after the category list has loaded. The detail view is rebuilt first and the scroll
	 * view is then moved to the top, so the scroll applies to the new content.
	 */
	final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
		public void run() {

			  initImprintDetail();
			  mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
			  
		}
	};


}
