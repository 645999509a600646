package com.calletec.android;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;

import gif.decoder.GifRun;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	
	private Handler mAppDataHandler = null;

	ImprintBannerList mImprintBannerList;
	
	private SurfaceView mBannerSurfView;
	private boolean mShowBanneronTop = false;
	private boolean mShowBanneronBottom = false;
	
	/**
	 * An earlier GIF or pending rotation is cleared first, so repeated calls do not stack posts. A
	 * single banner is shown here only when its URL ends in .gif. Several banners start rotating
	 * after 4500 ms.
	 */
	private void ShowBannerCircularPost() {
		if (mShowBanneronTop == true || mShowBanneronBottom == true) {
			HideBannerCircularPost();
			if (mImprintBannerList != null) {
				if (mImprintBannerList.size() == 1) {
					// Only one banner.
					ImprintBanner firstbanner = mImprintBannerList.get(0);
					if (firstbanner.getImageUrl() != null) {
						if (firstbanner.getImageUrl().endsWith(".gif") ||
							firstbanner.getImageUrl().endsWith(".GIF")) {
							mGifRunner.LoadGiff(mBannerSurfView, this, firstbanner.getImageUrl());
						}
					}
				}
				else if (mImprintBannerList.size() > 1) {
					// Several banners: rotate them.
					mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
				}
			}
		}
	}

	/**
	 * Besides the GIF runner call, this removes any pending banner rotation post.
	 */
	private void HideBannerCircularPost() {
		mGifRunner.surfaceDestroyed(null);
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}

	private void displayDialog(int title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}
	
	private void displayTimeOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.camera_timeout_error);
		builder.setMessage(getApplicationContext().getString(R.string.NoQRBarcode));
		builder.setPositiveButton(R.string.TryAgain, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(getPackageName() + ".SCAN");
				intent.setPackage(getPackageName());
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				// The scan result returns to onActivityResult under this same request code.
				startActivityForResult(intent, 49374);
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// There is really nothing to do.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void cameraScanDeccode(String contents, String formatName) {
		
		// Only QR_CODE barcodes are handled.
		if (formatName.equalsIgnoreCase("QR_CODE")) {
			if (contents != null && contents.length() > 0) {
				if (URLShorteningServiceDomains != null) {
					// The scanned contents always go first, followed by the shortening domains, so
					// the task's first argument is the contents either way.
					String[] myURLShorteningServiceDomains = new String[URLShorteningServiceDomains.length + 1];
					System.arraycopy(URLShorteningServiceDomains, 0, myURLShorteningServiceDomains, 1, URLShorteningServiceDomains.length);
					myURLShorteningServiceDomains[0] = contents;
					new URLShorteningServiceTask().execute(myURLShorteningServiceDomains);
				} else {
					new URLShorteningServiceTask().execute(contents);
				}
			} else {
				displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeEmpty));
			}
		} else {
			displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
		}
	}
	
	boolean hasSearchCityList = false;
	
	private void processVoiceContents
	
	(final String recordedTextOrig, final String recordedTextLowerCase) {
		
		// The whole spoken text is used as the keyword and no place is parsed from it. Screen 0 of
		// mPager is the map.
		if (mIsSearchLocationFixed) {
			// The search location is fixed, only the keyword matters.
			if (mPager.getCurrentScreen() == 0) {
				// In Map.
				geoLocationClicked(null, true, recordedTextOrig);
			}
			else {
				// The keyword field is refilled only when no city list search is active.
				if (!hasSearchCityList) {
					mSearchKeyworkEditText2.setText(mSearchKeyword);
				}
				imprintSearchListView.setVisibility(View.GONE);
				searchImprintResult();
			}
		}
		else {
			// We need to find where the user want to perform search.
			Thread thread = new Thread() {
				public void run() {
					
					// Looper.prepare gives this worker thread its own message queue before the
					// city lookups run. Looper.loop further down then blocks the thread until its
					// looper is quit.
					Looper.prepare();
					
					String searchRecordedText = "";
					GeoLocation searchGeoLocation = null;
					
					String[] splitProps = {
							" in ",
							" near ",
							" at ",
							" by "
					};
					
					// This keeps the preposition that occurs last in the text. For "pizza in new
					// york" that is " in " at index 5, so "pizza" becomes the keyword and "new
					// york" the place.
					int largestIndexOfProp = -1;
					int wordIndex = -1;
					for (int i = 0; i < splitProps.length; i++) {
						int localindexOfProp = recordedTextLowerCase.lastIndexOf(splitProps[i]);
						if (localindexOfProp > largestIndexOfProp) {
							largestIndexOfProp = localindexOfProp;
							wordIndex = i;
						}
					}
					
					if (largestIndexOfProp > -1) {
						String keyProp = splitProps[wordIndex];
						// The index was found in recordedTextLowerCase but is applied to
						// recordedTextOrig. Both strings must have the same length and character
						// positions.
						String prefixKeyWord = recordedTextOrig.substring(0, largestIndexOfProp).trim();
						if (prefixKeyWord.length() > 0) {
							searchRecordedText = prefixKeyWord;
						}
						// Everything after the preposition is treated as the place name.
						String localSearchLocation = recordedTextOrig.substring(largestIndexOfProp + keyProp.length()).trim();
						try {
							searchGeoLocation = IP_Methods.findCityGeoLocation(localSearchLocation,
									getApplicationContext(), mCountryIncluded);
							// If the place is not found, the preposition is treated as part of the
							// keyword.
							if (searchGeoLocation == null) {
								// City not found. Use the whole text as keyword.
								searchRecordedText = recordedTextOrig; 
							}
							else {
								if (!IP_Methods.isStateNameInside(localSearchLocation)) {
									// No state given. Try again with the state of the home location.
									GeoLocation locationWithCurrentState = IP_Methods.findCityGeoLocation(localSearchLocation + " " + mDefaultHomeLocation.substring(mDefaultHomeLocation.indexOf(",") + 1),
											getApplicationContext(), mCountryIncluded);
									if (locationWithCurrentState != null) {
										searchGeoLocation = locationWithCurrentState;
									}
								}
							}
						}
						catch (Exception e) {
							// Lookup failed. Keep what we have.
						}
					}
					else {
						// Nothing found. We have try to guess the string
						// containing the name of city by combination of words.
						boolean foundLocation = false;
						// Word combinations are tried only when the text names a state. Otherwise
						// this block is skipped and the whole text becomes the keyword.
						int minimumNumber = IP_Methods.isStateNameInside(recordedTextLowerCase) ? 1 : 0;
						if (minimumNumber > 0) {
							String[] splitwORDS = recordedTextLowerCase.split(" ");
							ArrayList<String> addressWords = new ArrayList<String>();
							// j is the window length minus one, so the longest runs of words are
							// tried first. With minimumNumber 1, single words are never tried. For
							// "a b c" the order is "a b c", then "a b", then "b c".
							for (int j = (splitwORDS.length - 1); j >= minimumNumber; j--) {
								for (int k = 0; k < splitwORDS.length; k++) {
									String temp = "";
									int lastIndex = (k + j);
									if (lastIndex >= splitwORDS.length) {
										break;
									}
									else {
										for (int ii = k; ii <= lastIndex ; ii++) {
											temp += (" " + splitwORDS[ii]);
										}
										addressWords.add(temp.trim());
									}
								}
							}
							
							for (int m = 0; m < addressWords.size(); m++) {
								String anAddressWord = addressWords.get(m); 
								searchGeoLocation = IP_Methods.findCityGeoLocation(anAddressWord,
										getApplicationContext(), mCountryIncluded);
								if (searchGeoLocation != null) {
									// We have found a match. Extract the city from the text and leave the rest for the keyword.
									foundLocation = true;
									
									// The text before and after the city makes up the keyword.
									int indexOfAddress = recordedTextLowerCase.indexOf(anAddressWord);
									String prefixKeyWord = recordedTextOrig.substring(0, indexOfAddress).trim();
									// The suffix is trimmed only after its length is checked, so a
									// suffix made only of spaces still adds a space. That space is
									// removed by the trim below.
									String suffixKeyWord = recordedTextOrig.substring(indexOfAddress + anAddressWord.length());
									if (suffixKeyWord.length() > 0) {
										prefixKeyWord += " " + suffixKeyWord.trim();
									}
									if (prefixKeyWord.trim().length() > 0) {
										searchRecordedText = prefixKeyWord.trim();
									}
									break;
								}
							}
						}
						if (!foundLocation) {
							searchRecordedText = recordedTextOrig;
						}
					}
					
					final String finalSearchRecordedText = searchRecordedText;
					final GeoLocation finalSearchGeoLocation = searchGeoLocation; 
					
					// Results go back through mAppDataHandler, so the map and list are updated on
					// that handler's thread rather than on this worker thread.
					mAppDataHandler.post(new Runnable() {
						
						public void run() {
							if (mPager.getCurrentScreen() == 0) {
								geoLocationClicked(finalSearchGeoLocation, true, finalSearchRecordedText);
							}
							else {
								if (finalSearchGeoLocation == null) {
									if (!hasSearchCityList) {
										mSearchKeyworkEditText2.setText(mSearchKeyword);
									}
									imprintSearchListView.setVisibility(View.GONE);
									searchImprintResult();
								}
								else {
									resetMap(finalSearchGeoLocation.getLat(), finalSearchGeoLocation.getLng(),
											finalSearchGeoLocation.getTitle(), true, finalSearchRecordedText);
								}
							}
						}
					});
					
					
					Looper theLoop = Looper.myLooper();
					Looper.loop();
					theLoop.quit();
				}
			};
			thread.start();
		}		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback
	 * #onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
			@NonNull int[] grantResults) {
		switch (requestCode) {
		case 45356: {
			// Only the first grant result is checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					// Permission was granted. Register for location updates.
					if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						// Any earlier registration of this listener is removed before registering
						// again. Distance and time of 0 ask for every update.
						mLocationManager.removeUpdates(this);
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
					}
					if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						mLocationManager.removeUpdates(mLocationNetworkListener);
						mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
								mLocationNetworkListener);
					}
				}
				catch (Exception e) {
					// Failed to register 
				}
			} else {
				// Permission denied. Offer to open the location settings.
				if (!isFinishing()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 
					// set dialog message
					alertDialogBuilder
						.setMessage("You are not allowed to access to location services. Would you like to enable them?")
						.setCancelable(false)
						.setPositiveButton("YES",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
								Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						  })
						.setNegativeButton("NO",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
			 
						// create alert dialog
						AlertDialog alert = alertDialogBuilder.create();
			 
						// show it
						alert.show();
				}
			}
			return;
		}
		case 45354: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted. Download the images if needed, then send the email.
				if (mImprintAccessory.getBitmap() == null) {
					mProgressbar.setVisibility(View.VISIBLE);
					Thread myThread = new Thread() {
						public void run() {
							try {
								String imageFileName;

								// Exactly two ad images are downloaded together into one file. The
								// file is named .jpg only when the first URL ends in .jpg;
								// otherwise it is named .png.
								if (myImprint.getADImageList().size() == 2) {

									String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0),
											mEncodeCharsetName);
									String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1),
											mEncodeCharsetName);

									imageFileName = "advertisement.png";
									if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
										imageFileName = "advertisement.jpg";
									}
									final String finalImageFileName = imageFileName;
									mImprintAccessory.setPhysicalPath(mFilePhysicalDir + "/" + finalImageFileName);
									mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl,
											finalImageUrl2, finalImageFileName, mFilePhysicalDir));
								} else {
									// Each image is downloaded under the name after its last
									// slash. A URL without a slash keeps its whole text as the
									// name. Each pass replaces the bitmap, so the last image is
									// kept.
									for (int i = 0; i < myImprint.getADImageList().size(); i++) {
										String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i),
												mEncodeCharsetName);
										int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
										if (nameStartIndex < 0) {
											nameStartIndex = 0;
										}
										imageFileName = accessoryFileUrl.substring(nameStartIndex);
										mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(
												myImprint.getADImageList().get(i), imageFileName, mFilePhysicalDir));
									}

								}
								// The email task is posted only after every download finishes. Any
								// exception skips it silently.
								mAppDataHandler.post(mSendingEmailUpdateTask);
							} catch (Exception ex) {

							}
						}
					};
					myThread.start();
					return;
				}
				mAppDataHandler.post(mSendingEmailUpdateTask);
			} else {
				// Permission denied.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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
			return;
		}
		case 45357: {
			if (grantResults.length > 0) {
				// Both contact permissions start out as granted, so a permission missing from this
				// result does not count as denied.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check for both contact permissions
				if (perms.get(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
					// All Permissions
					createContactEntry(mTempImprintElement);
				} else {
					// If a rationale should be shown, the user is told why and the request can be
					// made again. Otherwise only the denial is reported.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							android.Manifest.permission.WRITE_CONTACTS)
							|| ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.READ_CONTACTS)) {
						if (!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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
			return;
		}
		}
	}
	
	/**
	 * This returns false instead of throwing when no activity can handle the intent.
	 */
	private boolean MyStartGooglePlayActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * This returns true only when both permissions are already held. Otherwise a request is made,
	 * and its answer arrives in onRequestPermissionsResult under code 45357.
	 */
	private boolean checkAndRequestContactPermissions() {
		int writeContactPermissionCheck = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_CONTACTS);
		int readContactPermissionCheck = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.READ_CONTACTS);
	    List<String> listPermissionsNeeded = new ArrayList<String>();
	    if (writeContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
	        listPermissionsNeeded.add(android.Manifest.permission.WRITE_CONTACTS);
	    }
	    if (readContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
	        listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
	    }
	    if (!listPermissionsNeeded.isEmpty()) {
	        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 45357);
	        return false;
	    }
	    return true;
	}
	
	public static String mDefaultHomeLocation;
	
	LocationListener mLocationNetworkListener;


	public static String mFilePhysicalDir;
	public static String[] URLShorteningServiceDomains = null;

	private ClearableEditText mSearchKeyworkEditText2;
	
	private boolean mIsSearchLocationFixed = false; 

	
	HorizontalPager mPager;
	GifRun mGifRunner;

	public static String mCountryIncluded = "US"; 

	private ListView imprintSearchListView;
	public static String mSearchKeyword = "";
	
	public static String mEncodeCharsetName = "Latin-1";

	private Imprint myImprint = null;

	private ImprintAccessory mImprintAccessory = null;
	
	private LocationManager mLocationManager;
	
	ProgressBar mProgressbar;
	
	ImprintElement mTempImprintElement;

}
