package com.calletec.android;

import android.Manifest;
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
import com.google.android.maps.MapActivity;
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

public class ImprintProfileTabActivity extends MapActivity
        implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private Handler mAppDataHandler;
    private String ReviewServerURL;
    private boolean mShowRateReviews = false;
    private boolean mGetReviewFromCMS = false;

    private String mEncodeCharsetName = "Latin-1";
    private int PUB_ID;
    private Imprint myImprint;
    ProgressBar mProgressbar;
    private ImprintAccessory mImprintAccessory = null;
    private String mFilePhysicalDir;

    ImprintElement mTempImprintElement;

    /**
     * Asks the review server for the rating and review count of each listing from indexStart
     * onward and stores them on the Imprint objects. It does nothing unless both mGetReviewFromCMS
     * and mShowRateReviews are set. It does blocking network I/O on the calling thread. Any
     * failure is printed and ignored, so ratings may be left partly updated.
     */
    public void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int indexStart) {
        if (!mGetReviewFromCMS || !mShowRateReviews)
            return;

        String searchRateParameters = "";
        if (searchImprintList != null) {
            try {
                for (int i = indexStart; i < searchImprintList.size(); i++) {
                    Imprint si = searchImprintList.get(i);
                    String imprintListingID = si.getListingid();
                    // Falls back to the phone number when there is no listing id. The value
                    // becomes "0" only when both are null or empty.
                    if (imprintListingID == null || imprintListingID.length() == 0)
                        imprintListingID = si.getPhone();

                    // keep only letters and digits of the listing id
                    if (imprintListingID != null && imprintListingID.length() != 0) {
                        imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
                    }
                    else
                        imprintListingID = "0";

                    // Builds "name:id" pairs joined by ';'. Each part is URL-encoded in Latin-1,
                    // and '+' is turned into %20 so spaces match the server's form. For example,
                    // name "Joe's Cafe" with id "A-12" becomes "Joe%27s%20Cafe:A12".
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

                // An empty parameter string means no listings from indexStart on, so no request is
                // sent.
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
                    // Response entry i belongs to list entry i + indexStart, because the request
                    // started at indexStart. Listings past the end of a shorter response keep
                    // their old values.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Imprint si = searchImprintList.get(i + indexStart);
                        // A JSON null means no ratings (0.0, 0). A nested array is read as
                        // [average, count]. Any other value marks the rating as -1 with count 0.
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

    /**
     * Returns true only if both contact permissions are already granted. Otherwise it requests
     * just the missing ones with code 45357 and returns false. The outcome then arrives in
     * onRequestPermissionsResult.
     */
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
                // On a grant, the advertisement image is downloaded only if none is cached.
                // mSendingEmailUpdateTask is posted either way.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mImprintAccessory.getBitmap() == null) {
                        mProgressbar.setVisibility(View.VISIBLE);
                        // The download runs off the UI thread, and the follow-up is posted through
                        // mAppDataHandler. If the download throws, the exception is swallowed, the
                        // task is never posted and the progress bar stays visible.
                        new Thread() {
                            public void run() {
                                try {
                                    // With exactly two image URLs, both go to one download call.
                                    // The first URL decides whether the saved file is .jpg or
                                    // .png.
                                    if (myImprint.getADImageList().size() == 2) {
                                        String finalImageUrl = URLDecoder.decode((String) myImprint.getADImageList().get(0), mEncodeCharsetName);
                                        String finalImageUrl2 = URLDecoder.decode((String) myImprint.getADImageList().get(1), mEncodeCharsetName);

                                        String imageFileName = "advertisement.png";
                                        if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
                                            imageFileName = "advertisement.jpg";

                                        mImprintAccessory.setPhysicalPath(mFilePhysicalDir + "/" + imageFileName);
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, imageFileName, mFilePhysicalDir));
                                    } else {
                                        // Otherwise each URL is downloaded under its own last path
                                        // segment. mImprintAccessory ends up holding the bitmap
                                        // from the last one.
                                        for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                                            String accessoryFileUrl = URLDecoder.decode((String) myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
                                            int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                                            if (nameStartIndex < 0)
                                                nameStartIndex = 0;

                                            String fileName = accessoryFileUrl.substring(nameStartIndex);
                                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(i), fileName, mFilePhysicalDir));
                                        }
                                    }

                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception es) {
                                }
                            }
                        }.start();
                    } else
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                } else {
                    // A dialog shown on a finishing activity has no valid window, so the alert is
                    // skipped in that case.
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
                // grantResults is empty when the request was interrupted, so nothing is done then.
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

    /**
     * Shows mShowNumbers rows, whatever the size of mItems. Items and ids are just the row
     * positions.
     */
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
    }
}
