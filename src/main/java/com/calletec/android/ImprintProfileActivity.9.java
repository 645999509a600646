package com.calletec.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private Imprint myImprint;
	private Handler mAppDataHandler;
	String mFilePhysicalDir;
	private ImprintAccessory mImprintAccessory = null;
	ImprintElement mTempImprintElement;
	ProgressBar mProgressbar;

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
										String finalImageUrl = URLDecoder.decode((String) myImprint.getADImageList().get(0), MainWithPagers.mEncodeCharsetName);
										String finalImageUrl2 = URLDecoder.decode((String) myImprint.getADImageList().get(1), MainWithPagers.mEncodeCharsetName);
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
											String accessoryFileUrl = URLDecoder.decode((String) myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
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
											mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(i), accessoryFileName,
												mFilePhysicalDir));
										}
									}
									// Posting to mAppDataHandler moves the email task off this
									// worker thread.
									mAppDataHandler.post(mSendingEmailUpdateTask);
								} catch (Exception ex) {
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
	}
}
