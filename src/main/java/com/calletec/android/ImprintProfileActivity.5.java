package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen for one Imprint. It fills in the imprint's categories, ads, coupons, description
 * and ratings from server feeds. Touches on paged views are passed to a GestureDetector.
 */
public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private Imprint myImprint;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private GestureDetector mGestureDetector;
    private ImprintRateAndReview myImprintRate = null;

    int mFlingElementListIndex = 0;                 // index parsed from the touched view's "p<index>" tag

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
        Object tagName = (Object) view.getTag();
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
     * Page counter for getResponseCategoryListData. It persists across calls and is never reset
     * here, so it has to stay in step with the "&p=" value in the URL being loaded.
     */
    int loadingCategoryPageNumber = 0;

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
                                                    // Absolute URLs are percent-encoded whole, scheme
                                                    // included. Relative paths are encoded and put under
                                                    // SearchServerURL + "/sys/". URLEncoder turns spaces
                                                    // into '+', which is then replaced with "%20": "a
                                                    // b.jpg" becomes SearchServerURL + "/sys/a%20b.jpg".
                                                    boolean hasPrefixOfHTTP = imageServerURLString.startsWith("http://") || imageServerURLString.startsWith("https://");
                                                    if (hasPrefixOfHTTP) {
                                                        imageServerURLString = URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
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
                                                    imageServerURLString = URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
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
                                                        imageServerURLString = URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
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
                                                        imageServerURLString = URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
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
                                                    imageServerURLString = URLEncoder.encode(imageServerURLString, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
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

}
