package com.calletec.android;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	public static int PUB_ID;
	public static String SearchServerURL = null;
	public static String DomainDeviceID = null;
	public static GeoPoint mGeoPoint_DefaultHomeLocation = null;
	public static String mDefaultHomeLocation = null;
	public static String mSearchLocation = null;
	public static String mCountryIncluded = "US";

	public static boolean mIsCurrentMode = false;

	public static String mFilePhysicalDir = null;
	public static String mEncodeCharsetName = "Latin-1";
	public static String mShareMimeType = "image/*";

	ProgressBar mProgressbar;
	AlertDialog internetConnectionAlertDialog;

	HorizontalPager mPager;

	boolean hasSearchCityList = false;

	// for Search Page Keyword Information
	private ClearableEditText mSearchKeyworkEditText2, mSearchLocationEditText2;

	private ListView mKeywordListView2, mLocationListView2;

	int mPageSearchOptionType = 0;

	boolean isRetrievingData = false;

	private Imprint myImprint = null;

	private boolean mIsSearchLocationFixed = false;

	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null;

	private Runnable mKeywordThreadRetrieveUpdateTask2 = new Runnable() {
		public void run() {
			if (!checkInternetConnection()) {
				try {
					if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
						internetConnectionAlertDialog.show();
					}
				} catch (Exception e) {
				}
				// 4 is View.INVISIBLE, so the bar keeps its layout space, unlike the GONE used at
				// the end of the other tasks.
				mProgressbar.setVisibility(4);
				return;
			} else if (isRetrievingData)
				return;

			// The list stays disabled after this point; this runnable never re-enables it.
			mKeywordListView2.setEnabled(false);

			try {
				String keyword = mSearchKeyworkEditText2.getText().toString();
				String pageType = "";
				if(1==mPageSearchOptionType) {
					pageType = "/White-Pages";
				}else if(2==mPageSearchOptionType) {
					pageType = "/Government";
				}
				// PUB_ID 22 or a Chile country code overrides the page type from
				// mPageSearchOptionType, so the White-Pages and Government choices are dropped for
				// these.
				if (22 == PUB_ID || (mCountryIncluded!=null && (mCountryIncluded.equalsIgnoreCase("chile") || mCountryIncluded.equalsIgnoreCase("CL")))) {
					pageType = "/Amarillas";
				}
				// URLEncoder turns spaces into '+', which is rewritten to "%20" here. Only
				// UnsupportedEncodingException is caught, so any other failure here escapes the
				// runnable.
				new mKeywordSearchTask2()
						.execute(String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", SearchServerURL, DomainDeviceID, URLEncoder.encode(
								mSearchLocation,
								mEncodeCharsetName)
								.replaceAll("\\+", "%20"), pageType, URLEncoder.encode(keyword, mEncodeCharsetName).replaceAll("\\+", "%20")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable mLocationThreadRetrieveUpdateTask2 = new Runnable() {
		public void run() {
			if (!checkInternetConnection()) {
				try {
					if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
						internetConnectionAlertDialog.show();
					}
				} catch (Exception e) {
				}
				mProgressbar.setVisibility(4);
				return;
			} else if (isRetrievingData)
				return;

			mLocationListView2.setEnabled(false);

			try {
				String location = mSearchLocationEditText2.getText().toString();
				// country filter passed to the location search service (1 = none)
				int countryId = 1;
				// The PUB_ID checks come before the country code, so PUB_ID 22 gets 5 even when
				// mCountryIncluded is "AU".
				if (68 == PUB_ID) {
					countryId = -68;
				} else if (1003 == PUB_ID) {
					countryId = -1003;
				} else if (1007 == PUB_ID) {
					countryId = -1007;
				} else if (22 == PUB_ID) {
					countryId = 5;
				} else if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("AU")) {
					countryId = 4;
				} else if (mCountryIncluded != null && (mCountryIncluded.equalsIgnoreCase("chile") || mCountryIncluded.equalsIgnoreCase("CL"))) {
					countryId = 5;
				}
				String countrySuffix = "";
				// A value of 1 sends no z parameter; PUB_ID 68, for example, appends "&z=-68".
				if (countryId != 1) {
					countrySuffix = String.format(Locale.getDefault(), "&z=%d", countryId);
				}
				new mLocationSearchTask2()
						.execute(String.format(Locale.getDefault(), "%s/callback?gp=%s&f=W%s%s&s=-20", SearchServerURL, DomainDeviceID, URLEncoder.encode(
								location, mEncodeCharsetName).replaceAll("\\+", "%20"), countrySuffix));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable mLocationUpdateTask = new Runnable() {
		public void run() {
			// Acts only in current-location mode, when the search location is not fixed and no
			// city list is present.
			if (!hasSearchCityList && (mIsCurrentMode && !mIsSearchLocationFixed)) {

				if (MainWithPagers.this.mPager.getCurrentScreen() == 0) {
					// E6 values are integer micro-degrees; dividing by 1E6 is floating-point, so
					// 40712776 gives 40.712776.
					GeoLocation glgl = new GeoLocation(mDefaultHomeLocation, (double) (mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6), (double) (mGeoPoint_DefaultHomeLocation
							.getLongitudeE6() / 1E6));
					geoLocationClicked(glgl, false, null);
				} else {
					resetMap((double) (mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6), (double) (mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6), mDefaultHomeLocation, false, null);
				}
			}
		}
	};

	private Runnable mRemoveLocationUpdateTask = new Runnable() {
		public void run() {
			mIsCurrentMode = false;
		}
	};

	private Runnable mBitmapUpdateTask = new Runnable() {
		public void run() {
			// Clearing the flag lets the keyword and location searches issue requests again.
			isRetrievingData = false;
			Intent intent = new Intent(MainWithPagers.this, ImprintImageViewActivity.class);
			Bundle b = mImprintAccessory.toBundle();
			b.putBoolean("IsFromMapListView", true);
			intent.putExtras(b);
			// Request code 5678 identifies this image viewer's result.
			startActivityForResult(intent, 5678);
			mProgressbar.setVisibility(View.GONE);
		}
	};

	private Runnable mSendingEmailUpdateTask = new Runnable() {
		public void run() {
			ArrayList<String> sendoutFiles = new ArrayList<String>();
			
			try{
				if(myImprint.getADImageList()!=null) {
					// With exactly two ad images, only the accessory's file is shared. Otherwise
					// each URL's last path segment is taken as a file under mFilePhysicalDir, so
					// "img/ad1.png" becomes mFilePhysicalDir + "/ad1.png".
					if(myImprint.getADImageList().size()==2) {
						sendoutFiles.add(mImprintAccessory.getPhysicalPath());
					}else {
						for(int i=0; i<myImprint.getADImageList().size(); i++) {
							String originImageURL = URLDecoder.decode(myImprint.getADImageList().get(i), mEncodeCharsetName);
							int fileStartPosition = originImageURL.lastIndexOf("/")+1;
							if(fileStartPosition<0)fileStartPosition=0;
							String fileName = originImageURL.substring(fileStartPosition);
							sendoutFiles.add(mFilePhysicalDir+"/"+fileName);
						}
					}
				}
			}catch(Exception e){}

			// Any failure while collecting files is swallowed above, so sharing goes on with
			// whatever paths were added, possibly none.
			String shareText = mImprintElement.getName();

			String streetValue = mImprintElement.getStreet();
			if (streetValue == null)
				streetValue = "";
			streetValue = streetValue.trim();

			String cityStateZipValue = mImprintElement.getCityStateZip();
			if (cityStateZipValue == null)
				cityStateZipValue = "";

			// Yields "street, city state zip", or the city line alone when the street is blank.
			// The city part is skipped when it is only whitespace.
			if (streetValue.length() == 0) {
				streetValue = cityStateZipValue;
			} else {
				if (cityStateZipValue.trim().length() > 0)
					streetValue += ", " + cityStateZipValue;
			}

			if (streetValue.trim().length() > 0)
				shareText += "\n" + streetValue;

			ArrayList<String> phoneList = mImprintElement.getPhoneList();

			if (phoneList != null) {
				for (int k = 0; k < phoneList.size(); k++)
					shareText += "\n" + phoneList.get(k);
			}

			if (myImprint.getEmailAddress() != null)
				shareText += "\n" + myImprint.getEmailAddress();

			shareText += "\n\n";

			if (myImprint.isWebsite())
				shareText += "\n" + myImprint.getWebSiteUrl() + "\n\n";

			shareText += getApplicationContext().getString(R.string.shareDefaultContentSuffix) + "\n\n";

			Intent email;
			// Zero or one file uses ACTION_SEND; only two or more need ACTION_SEND_MULTIPLE.
			if(sendoutFiles.size()>1) {
				email = new Intent(Intent.ACTION_SEND_MULTIPLE);
			}else {
				email = new Intent(Intent.ACTION_SEND);
			}

			/* Fill it with Data */
			email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
			email.putExtra(android.content.Intent.EXTRA_CC, new String[0]);

			email.putExtra(android.content.Intent.EXTRA_SUBJECT,
					mImprintElement.getName() + " " + getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));

			email.putExtra(Intent.EXTRA_TEXT, shareText);
			// "sms_body" carries the same text for messaging apps that read it instead of
			// EXTRA_TEXT.
			email.putExtra("sms_body", shareText);

			if(sendoutFiles.size()==1) {
				Uri uri;
				// Wrap the file in a content URI using FileProvider on N+
				// devices.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(MainWithPagers.this,
							getApplicationContext().getPackageName() + ".fileprovider",
							new File(sendoutFiles.get(0)));
					// Grant permission on the URI to apps that can handle the intent
					List<ResolveInfo> resInfoList =
							getPackageManager().queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY);
					// Each receiving package needs an explicit grant, because the URI is not owned
					// by it.
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
				} else {
					uri = Uri.fromFile(new File(sendoutFiles.get(0)));
				}

				email.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				email.setType(mShareMimeType);
			}
			else if(sendoutFiles.size()>1) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for(String fileFullName: sendoutFiles) {
					Uri uri;
					File file = new File(fileFullName);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(MainWithPagers.this,
								getApplicationContext().getPackageName() + ".fileprovider",
								file);
						// Grant permission on the URI to apps that can handle the intent
						List<ResolveInfo> resInfoList =
								getPackageManager().queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo resolveInfo : resInfoList) {
							String packageName = resolveInfo.activityInfo.packageName;
							grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
					} else {
						uri = Uri.fromFile(file);
					}
					uris.add(uri);
				}
				email.setType(mShareMimeType);
				email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}else {
				email.setType("text/plain");
			}

			List<Intent> targetShareIntents=new ArrayList<Intent>();
			// One explicit intent is built per matching app so that some handlers can be filtered
			// out.
			List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(email, 0);


			// Verify if the intent was found:
			if (!resInfos.isEmpty()) {

				// Iterate through every retrieved app
				for (ResolveInfo resInfo : resInfos) {
					String packageName = resInfo.activityInfo.packageName;
					String className = resInfo.activityInfo.name;
					// Activities whose class name contains "google.zxing" are left out of the
					// share targets.
					if (className.contains("google.zxing")) {
						continue; // skip barcode scanner
					}

					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, className));

					if(sendoutFiles.size()>1) {
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					}else {
						intent.setAction(Intent.ACTION_SEND);
					}

					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
					intent.putExtra(android.content.Intent.EXTRA_CC, new String[0]);

					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					intent.putExtra("sms_body", shareText);

					intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							mImprintElement.getName() + " " + getApplicationContext().getString(R.string.shareDefaultSubjectSuffix));

					if(sendoutFiles.size()==1) {
						intent.setType(mShareMimeType);
						Uri uri;
						// Wrap the file in a content URI using FileProvider on N+
						// devices.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// The grant is repeated for this per-app intent, since the URI grant
							// applies per package.
							uri = FileProvider.getUriForFile(MainWithPagers.this,
									getApplicationContext().getPackageName() + ".fileprovider",
									new File(sendoutFiles.get(0)));
							// Grant permission on the URI to apps that can handle the intent
							List<ResolveInfo> resInfoList =
									getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
							for (ResolveInfo resolveInfo : resInfoList) {
								String packageName0 = resolveInfo.activityInfo.packageName;
								grantUriPermission(packageName0, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
										Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							}
						} else {
							uri = Uri.fromFile(new File(sendoutFiles.get(0)));
						}

						intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					}
					else if(sendoutFiles.size()>1) {
						ArrayList<Uri> uris = new ArrayList<Uri>();
						for(String fileFullName: sendoutFiles) {
							Uri uri;
							File file = new File(fileFullName);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								uri = FileProvider.getUriForFile(MainWithPagers.this,
										getApplicationContext().getPackageName() + ".fileprovider",
										file);
								// Grant permission on the URI to apps that can handle the intent
								List<ResolveInfo> resInfoList =
										getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
								for (ResolveInfo resolveInfo : resInfoList) {
									String packageName0 = resolveInfo.activityInfo.packageName;
									grantUriPermission(packageName0, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
											Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								}
							} else {
								uri = Uri.fromFile(file);
							}
							uris.add(uri);
						}
						intent.setType(mShareMimeType);
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					}else {
						intent.setType("text/plain");
					}

					// Component plus package pins each intent to the single app it was built for.
					intent.setPackage(packageName);

					targetShareIntents.add(intent);
				}

			}

			if (!targetShareIntents.isEmpty()) {
				// The first target becomes the chooser's main intent and the rest go in
				// EXTRA_INITIAL_INTENTS. remove(0) keeps it from appearing twice. With no targets,
				// the chooser falls back to the generic intent.
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
						getApplicationContext().getString(R.string.ShareBusinessProfile));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
			else
				startActivity(Intent.createChooser(email, getApplicationContext().getString(R.string.ShareBusinessProfile)));

			// The bar is hidden as soon as the chooser is launched, not when sharing finishes.
			mProgressbar.setVisibility(View.GONE);
		}
	};

}
