package com.calletec.android;
import android.location.LocationListener;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
    public static String SearchServerURL;
    public static String ReviewServerURL;
    public static int PUB_ID;

    /**
     * This charset is used both to decode every response and to URL-encode every query value and
     * image path.
     */
    public static String mEncodeCharsetName = "Latin-1";

    public static boolean mShowRateReviews = false;
    public static boolean mGetReviewFromCMS = false;

    String mProfileDataRetrievedURL;
    int loadingCategoryPageNumber = 0;
    private Imprint myImprint = null;

    private ImprintRateAndReview myImprintRate = null;

    public void getResponseCategoryListData(String searchURLString) {
        try {
            URL searchURL = new URL(searchURLString);
            HttpURLConnection searchConnection = (HttpURLConnection) searchURL.openConnection();
            searchConnection.setRequestMethod("GET");
            searchConnection.connect();
            String searchResultString = IP_Methods.convertStreamToString(searchConnection.getInputStream(), mEncodeCharsetName);
            JSONObject jsonDictionary = new JSONObject(searchResultString);

            // A non-null "notfound" ends the whole method, so neither reviews nor the recommended
            // search are fetched.
            if (jsonDictionary.isNull("notfound") == false) {
                return;
            }

            // When "lct" is zero or less, no listings are merged, but reviews and the recommended
            // search still run.
            if (jsonDictionary.getInt("lct") > 0) {
                JSONArray jsonArray = jsonDictionary.getJSONArray("l");

                int localNum = 0;

                if (jsonArray != null && jsonArray.length() > 0) {

                    // The lists are created only when the page has entries; an empty array skips
                    // the loop below. myImprint must already be set.
                    if (myImprint.getCategoryList() == null) {
                        myImprint.setCategoryList(new ArrayList<String>());
                    }

                    if (myImprint.getADImageList() == null) {
                        myImprint.setADImageList(new ArrayList<String>());
                    }
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject imprintDictionary = jsonArray.getJSONObject(i);
                    String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();

                    // Only entries whose name matches the imprint, ignoring case, are merged and
                    // counted in localNum, which drives paging.
                    if (!imprintName.equalsIgnoreCase(myImprint.getName())) {
                        continue;
                    }

                    localNum++;

                    String headerName = null;
                    if (imprintDictionary.has("h")) {
                        headerName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
                    }
                    JSONArray jsonHeadingArray = null;
                    if (imprintDictionary.has("ha")) {
                        jsonHeadingArray = imprintDictionary.getJSONArray("ha");
                    }
                    JSONArray jsonHeadExtraArray = null;
                    if (imprintDictionary.has("heads")) {
                        jsonHeadExtraArray = imprintDictionary.getJSONArray("heads");
                    }

                    if (headerName != null) {
                        boolean isExistCategory = false;

                        // Categories are de-duplicated ignoring case, keeping the spelling seen
                        // first.
                        for (int j = 0; j < myImprint.getCategoryList().size(); j++) {
                            if (headerName.equalsIgnoreCase(myImprint.getCategoryList().get(j)) == true) {
                                isExistCategory = true;
                                break;
                            }
                        }

                        if (isExistCategory == false) {
                            myImprint.getCategoryList().add(headerName);
                        }
                    }

                    if (jsonHeadingArray != null) {
                        for (int j = 0; j < jsonHeadingArray.length(); j++) {
                            String catName = jsonHeadingArray.getString(j).replaceAll("&nbsp;", " ").trim();

                            boolean isExistCategory = false;

                            for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
                                if (catName.equalsIgnoreCase(myImprint.getCategoryList().get(k)) == true) {
                                    isExistCategory = true;
                                    break;
                                }
                            }

                            if (isExistCategory == false) {
                                myImprint.getCategoryList().add(catName);
                            }
                        }
                    }

                    if (jsonHeadExtraArray != null) {
                        for (int j = 0; j < jsonHeadExtraArray.length(); j++) {
                            String catName = jsonHeadExtraArray.getString(j).replaceAll("&nbsp;", "").trim();

                            boolean isExistCategory = false;

                            for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
                                if (catName.equalsIgnoreCase(myImprint.getCategoryList().get(k)) == true) {
                                    isExistCategory = true;
                                    break;
                                }
                            }

                            if (isExistCategory == false) {
                                myImprint.getCategoryList().add(catName);
                            }
                        }
                    }

                    // Ad Image
                    int adImageCount = 0;

                    ArrayList<String> imprintAdImageList = null;

                    JSONArray jAdimageList = null;
                    String adImageUrl = null;
                    // The key for the single-ad field comes from a string resource. It is checked
                    // only when "ads" is absent, and "a2" is read only in that case.
                    String adInFeed = getApplicationContext().getString(R.string.adInFeed);
                    if (imprintDictionary.has("ads")) {
                        jAdimageList = imprintDictionary.getJSONArray("ads");

                        imprintAdImageList = new ArrayList<String>();
                        for (int j = 0; j < jAdimageList.length(); j++) {
                            adImageUrl = jAdimageList.getString(j);
                            if (adImageUrl != null) {
                                if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")) {
                                    // URLEncoder turns spaces into '+', so they are changed to
                                    // %20. For example, "a b.png" becomes "a+b.png" and then
                                    // "a%20b.png". A relative path becomes
                                    // "<SearchServerURL>/sys/a%20b.png".
                                    adImageUrl = URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                } else {
                                    adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }
                                imprintAdImageList.add(adImageUrl);
                            }
                        }
                    } else if (imprintDictionary.has(adInFeed)) {
                        adImageUrl = imprintDictionary.getString(adInFeed);
                        if (adImageUrl != null) {
                            if (adImageCount == 0) {
                                imprintAdImageList = new ArrayList<String>();
                            }

                            if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")) {
                                adImageUrl = URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                            } else {
                                adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                            }
                            imprintAdImageList.add(adImageUrl);
                        }

                        if (imprintDictionary.has("a2")) {
                            adImageUrl = imprintDictionary.getString("a2");
                            if (adImageUrl != null) {
                                if (imprintAdImageList == null)
                                    imprintAdImageList = new ArrayList<String>();

                                if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")) {
                                    adImageUrl = URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                } else {
                                    adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }
                                imprintAdImageList.add(adImageUrl);
                            }
                        }
                    }

                    if (imprintAdImageList != null) {
                        for (int j = 0; j < imprintAdImageList.size(); j++) {
                            String adimage = imprintAdImageList.get(j);

                            boolean isExistingAD = false;
                            // Ad images already on the imprint are skipped, comparing URLs
                            // ignoring case.
                            for (int k = 0; k < myImprint.getADImageList().size(); k++) {
                                if (adimage.equalsIgnoreCase(myImprint.getADImageList().get(k))) {
                                    isExistingAD = true;
                                    break;
                                }
                            }

                            if (!isExistingAD) {
                                myImprint.getADImageList().add(adimage);
                            }
                        }
                    }

                    // The profile level defaults to 0 when "e" is missing. It is set for each
                    // matching entry, so the last match wins.
                    int profileLevel = 0;

                    if (imprintDictionary.has("e")) {
                        profileLevel = imprintDictionary.getInt("e");
                    }

                    myImprint.setProfileLevel(profileLevel);

                    if (imprintDictionary.has("desc")) {
                        String imprintDescription = imprintDictionary.getString("desc");

                        imprintDescription = imprintDescription.replaceAll("&nbsp;", " ");
                        // Newlines become <br> because the description is kept as HTML; a later
                        // matching entry overwrites an earlier one.
                        imprintDescription = imprintDescription.replaceAll("\n", "<br>");

                        myImprint.setDescription(imprintDescription);
                    }

                    JSONArray lCouponList = null;
                    String couponUrl = null;
                    ArrayList<String> imprintCouponList = new ArrayList<String>();
                    if (imprintDictionary.has("cpns")) {
                        lCouponList = imprintDictionary.getJSONArray("cpns");

                        for (int j = 0; j < lCouponList.length(); j++) {
                            couponUrl = lCouponList.getString(j);
                            if (couponUrl != null) {
                                if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")) {
                                    couponUrl = URLEncoder.encode(couponUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                } else {
                                    couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(couponUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }
                                imprintCouponList.add(couponUrl);
                            }
                        }
                    } else if (imprintDictionary.has("cpn")) {
                        couponUrl = imprintDictionary.getString("cpn");
                        if (couponUrl != null) {
                            if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")) {
                                couponUrl = URLEncoder.encode(couponUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                            } else {
                                couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(couponUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                            }

                            imprintCouponList.add(couponUrl);
                        }
                    }

                    if (imprintCouponList != null) {
                        for (int j = 0; j < imprintCouponList.size(); j++) {
                            String couponimage = imprintCouponList.get(j);

                            boolean isExistingCoupon = false;
                            // Unlike the category and ad lists, the coupon list is not created
                            // here, so it must already exist on the imprint.
                            for (int k = 0; k < myImprint.getCouponImageList().size(); k++) {
                                if (couponimage.equalsIgnoreCase(myImprint.getCouponImageList().get(k))) {
                                    isExistingCoupon = true;
                                    break;
                                }
                            }

                            if (!isExistingCoupon) {
                                myImprint.getCouponImageList().add(couponimage);
                            }
                        }
                    }

                    // This only ever sets the coupon flag to true; it is never cleared here.
                    if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0) {
                        myImprint.setHasCoupon(true);
                    }
                }

                // We will continue to request the next page
                if (localNum > 0 && localNum == jsonArray.length()) {
                    // Paging happens only when every entry on this page matched the imprint, since
                    // a full page of matches may continue on the next one. The page marker in the
                    // URL is swapped, e.g. "&p=0" becomes "&p=1" and the counter becomes 1. It is
                    // not reset here, so it carries over between calls.
                    String pageOldItem = "&p=" + loadingCategoryPageNumber;
                    loadingCategoryPageNumber++;
                    String pageNewItem = "&p=" + loadingCategoryPageNumber;

                    mProfileDataRetrievedURL = searchURLString.replaceAll(pageOldItem, pageNewItem);
                    getResponseCategoryListData(mProfileDataRetrievedURL);
                    // Returning after the recursive call means the review fetch and the
                    // recommended search below run once, on the last page only, not once per page.
                    return;
                }
            }

            if (mShowRateReviews == true) {
                String imprintListingid = myImprint.getListingid();

                // An empty or missing listing ID falls back to the phone number, then to an empty
                // string, so the review calls always get a non-null ID.
                if (imprintListingid == null || imprintListingid.length() == 0) {
                    imprintListingid = myImprint.getPhone();
                }

                if (imprintListingid == null) {
                    imprintListingid = "";
                }

                // For this publisher ID or package name, the ID is replaced by its hash before the
                // lookup.
                if (68 == PUB_ID ||
                        getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
                    imprintListingid = IP_Methods.getHashId(imprintListingid);
                }

                if (mGetReviewFromCMS == true) {
                    // The CMS request strips every non-alphanumeric character from both the name
                    // and the ID before they are URL-encoded.
                    getImprintRateAndReviewData2(myImprint.getName().replaceAll("[^a-zA-Z0-9]", ""), imprintListingid.replaceAll("[^a-zA-Z0-9]", ""));
                } else {
                    getImprintRateAndReviewData(myImprint.getName(), imprintListingid);
                }
            }

            retrieveRecommendedResponseSearchResultData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the rating feed for one listing and stores it in myImprintRate. On "notfound" or an
     * error, the previous value is left unchanged.
     */
    public void getImprintRateAndReviewData(String name, String listingid) {
        try {
            name = URLEncoder.encode(name, mEncodeCharsetName).replaceAll("\\+", "%20");
            listingid = URLEncoder.encode(listingid, mEncodeCharsetName).replaceAll("\\+", "%20");
            String rateAndReviewSearchURL = String.format(Locale.getDefault(), "%s/ratings/RatingReviewFeed.aspx?pubid=%d&name=%s&phone=%s", ReviewServerURL, PUB_ID, name, listingid);

            URL rateAndReviewSearchUrl = new URL(rateAndReviewSearchURL);
            HttpURLConnection rateAndReviewSearchConnection = (HttpURLConnection) rateAndReviewSearchUrl.openConnection();
            rateAndReviewSearchConnection.setRequestMethod("GET");
            rateAndReviewSearchConnection.connect();
            String rateAndReviewSearchResultString = IP_Methods.convertStreamToString(rateAndReviewSearchConnection.getInputStream(), mEncodeCharsetName);
            JSONObject jsonRateAndReviewDictionary = new JSONObject(rateAndReviewSearchResultString);

            if (jsonRateAndReviewDictionary.isNull("notfound") == false) {
                return;
            }

            int count = jsonRateAndReviewDictionary.getInt("count");

            // The average stays NaN and the list stays empty when the count is zero or less.
            double avgRating = Double.NaN;
            ImprintRateAndReviewList rateAndReviewDictionaryList = new ImprintRateAndReviewList();

            if (count > 0) {
                avgRating = jsonRateAndReviewDictionary.getDouble("avg_rating");

                JSONArray jsonArray = jsonRateAndReviewDictionary.getJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String rRating = null;
                    // Each missing review field is stored as null, or NaN for the numeric value,
                    // so the element is still added.
                    double rValue = Double.NaN;
                    String rDate = null;
                    String rUser = null;
                    String rSummary = null;

                    if (jsonObj.has("text")) {
                        rRating = jsonObj.getString("text");
                    }

                    if (jsonObj.has("value")) {
                        rValue = jsonObj.getDouble("value");
                    }

                    if (jsonObj.has("date")) {
                        rDate = jsonObj.getString("date");
                    }

                    if (jsonObj.has("user")) {
                        rUser = jsonObj.getString("user");
                    }

                    if (jsonObj.has("summary")) {
                        rSummary = jsonObj.getString("summary");
                    }

                    ImprintRateElement rateElement = new ImprintRateElement(rRating, rValue, rDate, rUser, rSummary);
                    rateAndReviewDictionaryList.add(rateElement);
                }
            }

            myImprintRate = new ImprintRateAndReview(avgRating, count, rateAndReviewDictionaryList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CMS variant. The response is a bare JSON array, so the average and count come from myImprint
     * rather than from the response.
     */
    public void getImprintRateAndReviewData2(String name, String listingid) {
        try {
            name = URLEncoder.encode(name, mEncodeCharsetName).replaceAll("\\+", "%20");
            listingid = URLEncoder.encode(listingid, mEncodeCharsetName).replaceAll("\\+", "%20");
            String rateAndReviewSearchURL = String.format(Locale.getDefault(), "%s/reviews.php?pubid=%d&name=%s&phone=%s", ReviewServerURL, PUB_ID, name, listingid);

            URL rateAndReviewSearchUrl = new URL(rateAndReviewSearchURL);
            HttpURLConnection rateAndReviewSearchConnection = (HttpURLConnection) rateAndReviewSearchUrl.openConnection();
            rateAndReviewSearchConnection.setRequestMethod("GET");
            rateAndReviewSearchConnection.connect();
            String rateAndReviewSearchResultString = IP_Methods.convertStreamToString(rateAndReviewSearchConnection.getInputStream(), mEncodeCharsetName);
            JSONArray jsonRateAndReviewList = new JSONArray(rateAndReviewSearchResultString);
            ImprintRateAndReviewList rateAndReviewDictionaryList = new ImprintRateAndReviewList();

            for (int i = 0; i < jsonRateAndReviewList.length(); i++) {
                JSONObject jsonObj = jsonRateAndReviewList.getJSONObject(i);
                String rRating = null;
                double rValue = Double.NaN;
                String rDate = null;
                String rUser = null;
                String rSummary = null;

                // These keys map onto the same element fields as the other feed: review to rating
                // text, rating to value, name to user, subject to summary.
                if (jsonObj.has("review")) {
                    rRating = jsonObj.getString("review");
                }

                if (jsonObj.has("rating")) {
                    rValue = jsonObj.getDouble("rating");
                }

                if (jsonObj.has("name")) {
                    rUser = jsonObj.getString("name");
                }

                if (jsonObj.has("subject")) {
                    rSummary = jsonObj.getString("subject");
                }

                if (jsonObj.has("date")) {
                    rDate = jsonObj.getString("date");
                }

                ImprintRateElement rateElement = new ImprintRateElement(rRating, rValue, rDate, rUser, rSummary);
                rateAndReviewDictionaryList.add(rateElement);
            }

            myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), rateAndReviewDictionaryList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
