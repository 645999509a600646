package com.calletec.android;
import android.location.LocationListener;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A map screen that loads search listings page by page and builds imprints, their address elements
 * and banners from the server's JSON.
 */
public class ProfileMapActivity extends MapActivity implements
        LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener,
        ZoomButtonsController.OnZoomListener {
    private String DomainDeviceID, SearchServerURL;

    /**
     * Country code passed to the reverse city lookup during box searches.
     */
    private String mCountryIncluded = "US";

    /**
     * Charset used both to decode the response body and for every URLEncoder.encode call. A name
     * the platform does not support makes encode throw, which aborts the page.
     */
    private String mEncodeCharsetName = "Latin-1";

    private int PUB_ID;


    /**
     * Multiplier applied to every distance. 1.0 keeps the server's unit.
     */
    private double mLengthFactor = 1.0;

    ArrayList<Imprint> mImprintList;

    private boolean mIsOutsideArea = false;

    /**
     * Total listing count reported by the server in "lct". Paging stops once mImprintList reaches
     * it.
     */
    int mMaxTotalImprintCount;

    /**
     * Latitude and longitude in microdegrees, that is, degrees times 1,000,000.
     */
    public int mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6;


    int mPageSearchOptionType = 0;
    /**
     * -1 means no listing is selected. It is reset on every fresh search.
     */
    int mSelectedImprintIndex = -1;
    int mPrevScrolledImprintIndex = 0;
    boolean mIsBoxSearch = false;
    /**
     * dataAnnotationNumber is the next map annotation number across all pages.
     * fetchedAnnotationNumber and fetchedPageNumber count within one paging chain and cap it at 20
     * annotations and 3 follow-up checks.
     */
    int dataAnnotationNumber = 0, currentPageNumber = 0, fetchedAnnotationNumber = 0;
    int fetchedPageNumber = 0;


    ImprintBannerList mImprintBannerList;
    private String mSearchLocation;

    private GeoPoint mGeoPoint_DefaultHomeLocation, mGeoPoint_SearchLocation;
    GeoPoint mBottomLeftGeoPoint, mTopRightGeoPoint, mMapcenterGeoPoint;

    private boolean mIsSearchLocationFixed = false;

    /**
     * URL of the most recent follow-up page request.
     */
    String mDataRetrievedURL;


    /**
     * Fetches a search result page from the server, parses the JSON response into imprint,
     * banner and element lists, and requests the next page when more results are expected.
     */
    public void getResponseSearchResultData(String url) {
        try {
            URL link = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) link.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            String result = IP_Methods.convertStreamToString(connection.getInputStream(),
                    mEncodeCharsetName);

            JSONObject jsonDictionary = new JSONObject(result);

            // isNull is true both for a missing key and for JSON null, so any other "notfound"
            // value marks the search as outside the area. The existing lists and counters are left
            // untouched.
            if (!jsonDictionary.isNull("notfound")) {
                // not found
                mIsOutsideArea = true;
                return;
            }

            // getInt throws when "lct" is missing, which ends the page in the catch with nothing
            // updated.
            mMaxTotalImprintCount = jsonDictionary.getInt("lct");

            // Only for option type 1, a true "nowhite" empties the results and all counters. The
            // banner list keeps its previous contents.
            if (1 == mPageSearchOptionType && jsonDictionary.has("nowhite")
                    && !jsonDictionary.isNull("nowhite")) {
                if (jsonDictionary.getBoolean("nowhite")) {
                    mMaxTotalImprintCount = 0;
                    dataAnnotationNumber = 0;
                    fetchedAnnotationNumber = 0;
                    fetchedPageNumber = 0;
                    mSelectedImprintIndex = -1;
                    mImprintList = new ArrayList<Imprint>();
                    return;
                }
            }

            // Banners are replaced on every page, so after paging only the last page's banners
            // remain.
            if (mImprintBannerList != null) {
                mImprintBannerList.clear();
            } else {
                mImprintBannerList = new ImprintBannerList();
            }
            String bannerInFeed = getApplicationContext().getString(
                    R.string.bannerNameInFeed);

            if (jsonDictionary.has(bannerInFeed)) {
                JSONArray jsonBannerArray = jsonDictionary
                        .getJSONArray(bannerInFeed);
                for (int m = 0; m < jsonBannerArray.length(); m++) {
                    JSONObject imprintBannerDictionary = jsonBannerArray
                            .getJSONObject(m);

                    String bannerName = null;
                    if (imprintBannerDictionary.has("name")) {
                        bannerName = imprintBannerDictionary.getString("name");

                        if (null != bannerName)
                            bannerName = bannerName.replaceAll("&nbsp;", " ")
                                    .trim();
                    }

                    // "ban", "w" and "h" are required. A missing one throws and ends the whole
                    // page. URLEncoder uses form encoding, turning spaces into '+', so every '+'
                    // it produces is turned into %20 for use in a path.
                    String bannerImage = String.format(Locale.getDefault(),
                            "%s/sys/%s", SearchServerURL, URLEncoder
                                    .encode(imprintBannerDictionary
                                                    .getString("ban"),
                                            mEncodeCharsetName).replaceAll("\\+",
                                            "%20"));

                    String webLink = null;
                    if (imprintBannerDictionary.has("link")) {
                        webLink = imprintBannerDictionary.getString("link");
                        boolean hasPrefixOfHTTP;
                        if (webLink.startsWith("http://")
                                || webLink.startsWith("https://"))
                            hasPrefixOfHTTP = true;
                        else
                            hasPrefixOfHTTP = false;

                        // A link without an http or https scheme is taken as a server path under
                        // /sys/.
                        if (!hasPrefixOfHTTP) {
                            webLink = String.format(Locale.getDefault(),
                                    "%s/sys/%s", SearchServerURL,
                                    URLEncoder.encode(webLink,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20"));
                        }
                    }

                    double bannerWidth = imprintBannerDictionary
                            .getDouble("w");

                    double bannerHeight = imprintBannerDictionary
                            .getDouble("h");

                    mImprintBannerList.add(new ImprintBanner(bannerName, -1,
                            bannerImage, bannerWidth, bannerHeight, webLink));

                }

            }

            if (jsonDictionary.has("city")) {
                JSONArray jsonCityArray = jsonDictionary.getJSONArray("city");

                // The city list is used only for box searches. The first city is the default, and
                // it is replaced by the locally looked-up city when that name appears in the list,
                // ignoring case. mGeoPoint_SearchLocation must be set for a box search.
                if (jsonCityArray.length() > 0 && mIsBoxSearch) {
                    mSearchLocation = jsonCityArray.getString(0);

                    String localCenterCity = IP_Methods.findCityAddress(
                            mGeoPoint_SearchLocation.getLatitudeE6()
                                    / (Double) 1E6,
                            mGeoPoint_SearchLocation.getLongitudeE6()
                                    / (Double) 1E6,
                            getApplicationContext(), mCountryIncluded,
                            SearchServerURL, DomainDeviceID);

                    if (null != localCenterCity) {
                        // Only the text after the first "~~" is compared. A result without "~~" is
                        // compared whole.
                        int indexDelimiter = localCenterCity.indexOf("~~");
                        if (indexDelimiter >= 0) {
                            localCenterCity = localCenterCity.substring(
                                    indexDelimiter + 2).trim();
                        }

                        for (int nn = 0; nn < jsonCityArray.length(); nn++) {

                            if (jsonCityArray.getString(nn)
                                    .equalsIgnoreCase(localCenterCity)) {
                                mSearchLocation = localCenterCity;

                                break;
                            }
                        }
                    }
                }
            }


            // Page 0 means a fresh search, so the listing list and all counters restart. Later
            // pages append.
            if (currentPageNumber == 0) {
                if (mImprintList != null)
                    mImprintList.clear();
                mImprintList = new ArrayList<Imprint>();
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;

                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
            }


            // With a total of 0 no listings are read. The page counter still advances, but no next
            // page is requested.
            if (mMaxTotalImprintCount > 0) {

                // The server's box is ignored while the search location is fixed.
                if (!mIsSearchLocationFixed
                        && jsonDictionary.has("box")) {
                    JSONArray jsonBoxArray = jsonDictionary
                            .getJSONArray("box");
                    int bottomLeftLatitude = jsonBoxArray.getInt(0);
                    int bottomLeftLongitude = jsonBoxArray.getInt(1);
                    int topRightLatitude = jsonBoxArray.getInt(2);
                    int topRightLongitude = jsonBoxArray.getInt(3);
                    // Microdegree sums stay within int range, at most 180,000,000 for latitude and
                    // 360,000,000 for longitude. For example, (40000000 + 41000000) / 2 =
                    // 40500000.
                    int cnterLatitudeE6 = (bottomLeftLatitude + topRightLatitude) / 2;
                    int cnterLongitudeE6 = (bottomLeftLongitude + topRightLongitude) / 2;
                    if (!mIsBoxSearch) {
                        mBottomLeftGeoPoint = new GeoPoint(
                                bottomLeftLatitude, bottomLeftLongitude);
                        mTopRightGeoPoint = new GeoPoint(topRightLatitude,
                                topRightLongitude);
                        mMapcenterGeoPoint = new GeoPoint(cnterLatitudeE6,
                                cnterLongitudeE6);
                        mMapcenterGeoPoint = mGeoPoint_SearchLocation;
                    }

                }

                JSONArray jsonArray = jsonDictionary.getJSONArray("l");
                // An empty page sets the total to the current list size, which stops the paging
                // below.
                if (jsonArray == null || jsonArray.length() == 0) {
                    mMaxTotalImprintCount = mImprintList.size();
                }

                // This flag carries over from one listing to the next within the page. A listing
                // without an "h" key leaves the value set by the listing before it.
                boolean isWhitePagesFirst = false;

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject imprintDictionary = jsonArray.getJSONObject(i);

                    String imprintName = imprintDictionary.getString("n")
                            .replaceAll("&nbsp;", " ").trim();
                    // Duplicates are checked only against the last listing already in
                    // mImprintList, case-insensitively by name. That last listing may have come
                    // from the previous page. If the previous listing carried a one-character
                    // header (isWhitePagesFirst), it is removed and replaced by this one. Its map
                    // annotation number is handed back if it had one.
                    boolean isImprintExisted = false;
                    if (mImprintList.size() > 0) {
                        Imprint lastImprint = mImprintList.get(mImprintList
                                .size() - 1);
                        if (lastImprint.getName().equalsIgnoreCase(imprintName)) {
                            isImprintExisted = true;

                            if (isWhitePagesFirst) {
                                if (lastImprint.getGeoLocationIndex() >= 0)
                                    dataAnnotationNumber--;

                                mImprintList.remove(mImprintList.size() - 1);

                                isImprintExisted = false;
                            }
                        }
                    }

                    String imprintHeaderName = null;
                    if (imprintDictionary.has("h")) {
                        imprintHeaderName = imprintDictionary.getString("h")
                                .replaceAll("&nbsp;", " ").trim();

                        // A one-character header marks the listing for replacement by a same-named
                        // successor. If this listing itself repeats the previous name, it is
                        // skipped entirely and the flag is cleared. A repeat with a longer header
                        // is still added, so two same-named listings can sit side by side.
                        if (imprintHeaderName.length() == 1) {
                            if (isImprintExisted) {
                                isWhitePagesFirst = false;
                                continue;
                            }
                            isWhitePagesFirst = true;
                        } else
                            isWhitePagesFirst = false;
                    }

                    String imprintListingID = null;
                    if (imprintDictionary.has("listingid")) {
                        imprintListingID = imprintDictionary
                                .getString("listingid");
                    }

                    boolean isVerified = false;
                    if (imprintDictionary.has("verified")) {
                        String verifiedString = imprintDictionary
                                .getString("verified");
                        if ((null != verifiedString)
                                && (verifiedString.equals("1")))
                            isVerified = true;
                    }

                    String imprintSlogan = null, imprintDescription = null;
                    String imprintListSlogan = null;

                    String imprintProfileBanner = null;
                    if (imprintDictionary.has("hi")) {
                        int imprintProfileBannerID = imprintDictionary
                                .getInt("hi");
                        // Only banner IDs above 100000 produce a header image URL. Others leave it
                        // null.
                        if (imprintProfileBannerID > 100000) {
                            imprintProfileBanner = String
                                    .format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png",
                                            SearchServerURL, PUB_ID,
                                            imprintProfileBannerID);
                        }
                    }

                    int premiumLevel = -1;
                    if (imprintDictionary.has("e")) {
                        premiumLevel = imprintDictionary.getInt("e");
                    }

                    double imprintDistance = -1.0;
                    if (imprintDictionary.has("d")) {
                        String distanceString = imprintDictionary
                                .getString("d");
                        // A trailing '+' is removed before parsing. For example, "25+" with factor
                        // 1.0 gives 25.0. A value that is not a number aborts the page.
                        if (distanceString.endsWith("+")) {
                            distanceString = distanceString.substring(0,
                                    distanceString.length() - 1);
                        }
                        imprintDistance = Double.parseDouble(distanceString)
                                * mLengthFactor;
                    }

                    int imprintGeoLocationIndex = -1;

                    boolean isWebSite = false, hasCoupon = false, hasCreditcard = false,
                            hasCheckbook = false;

                    String imprintWebUrl = null;
                    String imprintLogo = null;
                    int adImageIndex = 0;
                    ArrayList<String> imprintAdImageList = null;
                    String adDescription = null, imprintEmailAddress = null;

                    ArrayList<String> imprintMenuList = null;
                    String imprintEmailList = null, imprintWebList = null,
                            imprintVideoUrl = null, imprintKeywords = null;

                    if (imprintDictionary.has("logo")) {
                        String imageLogoPath = imprintDictionary
                                .getString("logo");

                        // A leading '/' is removed before encoding, so it does not become %2F
                        // after the /sys/ prefix.
                        if (imageLogoPath.startsWith("/")) {
                            imageLogoPath = imageLogoPath.substring(1);
                        }

                        if (!(imageLogoPath.startsWith("http://") || imageLogoPath
                                .startsWith("https://"))) {
                            // Logos for publication IDs 3 and 1030, or for one specific package
                            // name, come from a separate image host. All others come from the
                            // search server.
                            if (3 == PUB_ID
                                    || 1030 == PUB_ID
                                    || getPackageName().equalsIgnoreCase(
                                    "com.myyp.www")) {
                                imprintLogo = String.format(
                                        "http://www.listing-images.example/profileimages/%s",
                                        URLEncoder.encode(imageLogoPath,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            } else {
                                imprintLogo = String.format("%s/sys/%s",
                                        SearchServerURL,
                                        URLEncoder.encode(imageLogoPath,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }
                        }
                    }

                    ArrayList<String> imprintCouponList = new ArrayList<String>();
                    // A "cpns" array takes precedence, and a single "cpn" is read only when the
                    // array is absent. hasCoupon is set only when at least one URL was added.
                    if (imprintDictionary.has("cpns")) {

                        JSONArray lCouponList = imprintDictionary
                                .getJSONArray("cpns");

                        for (int j = 0; j < lCouponList.length(); j++) {
                            String couponUrl = lCouponList.getString(j);
                            if (null != couponUrl) {

                                boolean hasPrefixOfHTTP;
                                if (couponUrl.startsWith("http://")
                                        || couponUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    couponUrl = URLEncoder.encode(couponUrl,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");

                                } else {
                                    couponUrl = String.format(
                                            Locale.getDefault(), "%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(couponUrl,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                }

                                imprintCouponList.add(couponUrl);
                            }
                        }
                    } else if (imprintDictionary.has("cpn")) {

                        String couponUrl = imprintDictionary.getString("cpn");
                        if (null != couponUrl) {
                            boolean hasPrefixOfHTTP;
                            if (couponUrl.startsWith("http://")
                                    || couponUrl.startsWith("https://"))
                                hasPrefixOfHTTP = true;
                            else
                                hasPrefixOfHTTP = false;

                            if (hasPrefixOfHTTP) {
                                couponUrl = URLEncoder.encode(couponUrl,
                                        mEncodeCharsetName).replaceAll("\\+",
                                        "%20");

                            } else {
                                couponUrl = String.format(Locale.getDefault(),
                                        "%s/sys/%s", SearchServerURL,
                                        URLEncoder.encode(couponUrl,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }

                            imprintCouponList.add(couponUrl);
                        }
                    }
                    if (null != imprintCouponList && imprintCouponList.size() > 0)
                        hasCoupon = true;

                    // "menus" takes precedence over "menu". With neither key the menu list stays
                    // null, while an empty "menus" array gives an empty list.
                    if (imprintDictionary.has("menus")) {

                        JSONArray lMenuList = imprintDictionary
                                .getJSONArray("menus");

                        imprintMenuList = new ArrayList<String>();
                        for (int j = 0; j < lMenuList.length(); j++) {

                            String imprintMenuUrl = lMenuList.getString(j);
                            if (null != imprintMenuUrl) {

                                boolean hasPrefixOfHTTP;
                                if (imprintMenuUrl.startsWith("http://")
                                        || imprintMenuUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    imprintMenuUrl = URLEncoder.encode(
                                            imprintMenuUrl, mEncodeCharsetName)
                                            .replaceAll("\\+", "%20");

                                } else {
                                    imprintMenuUrl = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(imprintMenuUrl,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                }

                                imprintMenuList.add(imprintMenuUrl);
                            }
                        }
                    } else if (imprintDictionary.has("menu")) {
                        String imprintMenuUrl = imprintDictionary
                                .getString("menu");

                        if (null != imprintMenuUrl) {
                            imprintMenuList = new ArrayList<String>();

                            boolean hasPrefixOfHTTP;
                            if (imprintMenuUrl.startsWith("http://")
                                    || imprintMenuUrl.startsWith("https://"))
                                hasPrefixOfHTTP = true;
                            else
                                hasPrefixOfHTTP = false;

                            if (hasPrefixOfHTTP) {
                                imprintMenuUrl = URLEncoder.encode(
                                        imprintMenuUrl, mEncodeCharsetName)
                                        .replaceAll("\\+", "%20");

                            } else {
                                imprintMenuUrl = String.format("%s/sys/%s",
                                        SearchServerURL,
                                        URLEncoder.encode(imprintMenuUrl,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }

                            imprintMenuList.add(imprintMenuUrl);
                        }
                    }

                    // isYouTubeVideo stays true when no video is present at all. Only a "video"
                    // key without "youtube" sets it to false.
                    Boolean isYouTubeVideo = true;
                    if (imprintDictionary.has("youtube")) {
                        imprintVideoUrl = URLEncoder.encode(
                                imprintDictionary.getString("youtube"),
                                mEncodeCharsetName).replaceAll("\\+", "%20");
                    } else if (imprintDictionary.has("video")) {
                        isYouTubeVideo = false;
                        imprintVideoUrl = URLEncoder.encode(
                                imprintDictionary.getString("video"),
                                mEncodeCharsetName).replaceAll("\\+", "%20");
                        if (!imprintVideoUrl.startsWith("http://")) {
                            imprintVideoUrl = String
                                    .format(Locale.getDefault(), "%s/sys/%s",
                                            SearchServerURL, imprintVideoUrl);
                        }
                    }

                    // The key for a single ad image comes from a string resource, so it can differ
                    // between builds.
                    String adInFeed = getApplicationContext().getString(
                            R.string.adInFeed);

                    // An "ads" array takes precedence. Otherwise the single resource-named ad is
                    // read, followed by an optional second ad "a2", which is read only alongside
                    // it.
                    if (imprintDictionary.has("ads")) {
                        JSONArray jAdimageList = imprintDictionary
                                .getJSONArray("ads");

                        imprintAdImageList = new ArrayList<String>();

                        for (int j = 0; j < jAdimageList.length(); j++) {

                            String adImageUrl = jAdimageList.getString(j);
                            if (null != adImageUrl) {

                                boolean hasPrefixOfHTTP;
                                if (adImageUrl.startsWith("http://")
                                        || adImageUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    adImageUrl = URLEncoder.encode(adImageUrl,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");

                                } else {
                                    adImageUrl = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(adImageUrl,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                }

                                imprintAdImageList.add(adImageUrl);
                            }
                        }

                    } else if (imprintDictionary.has(adInFeed)) {

                        String adImageUrl = imprintDictionary.getString(adInFeed);
                        if (null != adImageUrl) {
                            if (adImageIndex == 0) {
                                imprintAdImageList = new ArrayList<String>();
                            }

                            boolean hasPrefixOfHTTP;
                            if (adImageUrl.startsWith("http://")
                                    || adImageUrl.startsWith("https://"))
                                hasPrefixOfHTTP = true;
                            else
                                hasPrefixOfHTTP = false;

                            if (hasPrefixOfHTTP) {
                                adImageUrl = URLEncoder.encode(adImageUrl,
                                        mEncodeCharsetName).replaceAll("\\+",
                                        "%20");

                            } else {
                                adImageUrl = String.format("%s/sys/%s",
                                        SearchServerURL,
                                        URLEncoder.encode(adImageUrl,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20"));
                            }

                            imprintAdImageList.add(adImageUrl);

                        }

                        if (imprintDictionary.has("a2")) {

                            adImageUrl = imprintDictionary.getString("a2");
                            if (null != adImageUrl) {
                                if (imprintAdImageList == null) {
                                    imprintAdImageList = new ArrayList<String>();
                                }

                                boolean hasPrefixOfHTTP;
                                if (adImageUrl.startsWith("http://")
                                        || adImageUrl.startsWith("https://"))
                                    hasPrefixOfHTTP = true;
                                else
                                    hasPrefixOfHTTP = false;

                                if (hasPrefixOfHTTP) {
                                    adImageUrl = URLEncoder.encode(adImageUrl,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");

                                } else {
                                    adImageUrl = String
                                            .format(Locale.getDefault(),
                                                    "%s/sys/%s", SearchServerURL,
                                                    URLEncoder.encode(adImageUrl,
                                                            mEncodeCharsetName)
                                                            .replaceAll("\\+",
                                                                    "%20"));
                                }

                                imprintAdImageList.add(adImageUrl);

                            }
                        }
                    }

                    // Newlines become "<br>" and non-breaking-space entities become spaces,
                    // matching the handling of element descriptions.
                    if (imprintDictionary.has("desc")) {
                        adDescription = imprintDictionary.getString("desc")
                                .replaceAll("&nbsp;", " ")
                                .replaceAll("\n", "<br>");
                        imprintDescription = adDescription;
                    }

                    if (imprintDictionary.has("slogan")) {
                        imprintSlogan = imprintDictionary.getString("slogan")
                                .replaceAll("&nbsp;", " ");
                    }

                    String mmpDecals = null;
                    if (imprintDictionary.has("mmp")) {
                        mmpDecals = imprintDictionary.getString("mmp");
                        boolean hasPrefixOfHTTP;
                        if (mmpDecals.startsWith("http://")
                                || mmpDecals.startsWith("https://"))
                            hasPrefixOfHTTP = true;
                        else
                            hasPrefixOfHTTP = false;

                        if (hasPrefixOfHTTP) {
                            mmpDecals = URLEncoder.encode(mmpDecals,
                                    mEncodeCharsetName).replaceAll("\\+", "%20");
                        } else {
                            mmpDecals = String.format(Locale.getDefault(),
                                    "%s/sys/%s", SearchServerURL, URLEncoder
                                            .encode(mmpDecals,
                                                    mEncodeCharsetName)
                                            .replaceAll("\\+", "%20"));
                        }
                    }

                    String socialNetworksUrl = null;
                    if (imprintDictionary.has("facebook")) {
                        String facebookURL = imprintDictionary
                                .getString("facebook");
                        if (null != facebookURL) {
                            if (!facebookURL.startsWith("http://")
                                    && !facebookURL.startsWith("https://")) {
                                if (facebookURL.contains("facebook.com"))
                                    facebookURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            facebookURL);
                                else
                                    facebookURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.facebook.com/%s",
                                            facebookURL);
                            }
                            socialNetworksUrl = facebookURL;
                        }
                    }
                    if (imprintDictionary.has("twitter")) {
                        String twitterURL = imprintDictionary
                                .getString("twitter");
                        if (null != twitterURL) {
                            if (!twitterURL.startsWith("http://")
                                    && !twitterURL.startsWith("https://")) {
                                if (twitterURL.contains("twitter.com"))
                                    twitterURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            twitterURL);
                                else
                                    twitterURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.twitter.com/%s",
                                            twitterURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = twitterURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, twitterURL);
                        }
                    }
                    if (imprintDictionary.has("linkedin")) {
                        String linkedinURL = imprintDictionary
                                .getString("linkedin");
                        if (null != linkedinURL) {
                            if (!linkedinURL.startsWith("http://")
                                    && !linkedinURL.startsWith("https://")) {
                                if (linkedinURL.contains("linkedin.com"))
                                    linkedinURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            linkedinURL);
                                else
                                    linkedinURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.linkedin.com/%s",
                                            linkedinURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = linkedinURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, linkedinURL);
                        }
                    }

                    if (imprintDictionary.has("instagram")) {
                        String instagramURL = imprintDictionary
                                .getString("instagram");
                        if (null != instagramURL) {
                            if (!instagramURL.startsWith("http://")
                                    && !instagramURL.startsWith("https://")) {
                                if (instagramURL.contains("instagram.com"))
                                    instagramURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            instagramURL);
                                else
                                    instagramURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.instagram.com/%s",
                                            instagramURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = instagramURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, instagramURL);
                        }
                    }
                    if (imprintDictionary.has("myspace")) {
                        String myspaceURL = imprintDictionary
                                .getString("myspace");
                        if (null != myspaceURL) {
                            if (!myspaceURL.startsWith("http://")
                                    && !myspaceURL.startsWith("https://")) {
                                if (myspaceURL.contains("myspace.com"))
                                    myspaceURL = String.format(
                                            Locale.getDefault(), "http://%s",
                                            myspaceURL);
                                else
                                    myspaceURL = String.format(
                                            Locale.getDefault(),
                                            "http://www.myspace.com/%s",
                                            myspaceURL);
                            }

                            if (socialNetworksUrl == null)
                                socialNetworksUrl = myspaceURL;
                            else
                                socialNetworksUrl = String.format(
                                        Locale.getDefault(), "%s|%s",
                                        socialNetworksUrl, myspaceURL);
                        }
                    }

                    // An empty string lets the element cases call contains and length without null
                    // checks. It is only added to the profile when non-empty.
                    if (socialNetworksUrl == null) {
                        socialNetworksUrl = "";
                    }

                    String street = null, cityStateZip = null, imprintPhoneNumber = null;
                    ArrayList<String> phoneNumberList = new ArrayList<String>();
                    ArrayList<String> elementExtraLineList = new ArrayList<String>();
                    // NaN coordinates and distance -1 mean that the current address has no
                    // location yet.
                    double elmentLatitude = Double.NaN;

                    double elementLongitude = Double.NaN;
                    double elementDistance = -1.0;

                    ImprintElementList elementList = new ImprintElementList();
                    boolean hasStreetLine = false;

                    boolean isNewExtraLine = false, hasPendingPhone = false;

                    // Position in elementList of the element inserted last. Leftover extra lines
                    // are merged into it at the end.
                    int currentElementInsertPosition = -1;

                    ArrayList<String> profileList = new ArrayList<String>();
                    ImprintBannerList photoImageList = new ImprintBannerList();
                    ImprintBannerList flyerImageList = new ImprintBannerList();
                    ImprintBannerList pdfImageList = new ImprintBannerList();

                    if (imprintDictionary.has("el")) {
                        JSONArray jsonElementArray = imprintDictionary
                                .getJSONArray("el");

                        // Entries are grouped into addresses (elements) as they stream in. Street,
                        // city, geo, phone and extra lines build up in the loop locals until
                        // something closes the current address. That happens when a street follows
                        // an earlier street or pending phone, when an extra line follows a pending
                        // phone, or when the last index is reached. For example, street A, phone
                        // 1, extra line X, street B, phone 2 gives two elements. The first is A
                        // with 1. The second is X with B and 2, because the extra-line flush
                        // resets hasStreetLine and street B then joins X.
                        for (int k = 0; k < jsonElementArray.length(); k++) {
                            // The entry at the last index is never parsed. Reaching it only
                            // flushes what was collected from the earlier entries. With a
                            // one-entry "el" array nothing is collected and k is 0, so no element
                            // is made and the listing is later dropped.
                            if (k == jsonElementArray.length() - 1) {
                                // on the last index, store the element collected so far
                                if ((null != street && street.trim().length() != 0|| null != cityStateZip
                                        && cityStateZip.trim().length() != 0)
                                        || phoneNumberList.size() != 0) {
                                    ImprintElement currentImprintElement = new ImprintElement(
                                            imprintName, street, cityStateZip,
                                            elementExtraLineList,
                                            phoneNumberList, elementDistance,
                                            elmentLatitude, elementLongitude,
                                            imprintLogo, -1);
                                    currentElementInsertPosition = elementList
                                            .size();
                                    // This keeps elementList ordered by ascending distance, with
                                    // elements that have no distance (-1) at the end. The new
                                    // element goes before the first one with no distance or a
                                    // strictly greater distance. Equal distances therefore keep
                                    // arrival order. For example, inserting 3.0 into [2.0, 5.0,
                                    // -1] gives index 1, which yields [2.0, 3.0, 5.0, -1]. An
                                    // element without a distance is appended.
                                    if (elementDistance > -1.0) {
                                        for (int j = 0; j < elementList.size(); j++) {
                                            double localDistance = elementList
                                                    .get(j).getDistance();
                                            if (localDistance == -1.0
                                                    || localDistance > elementDistance) {
                                                currentElementInsertPosition = j;
                                                break;
                                            }
                                        }
                                    }

                                    elementList.add(
                                            currentElementInsertPosition,
                                            currentImprintElement);
                                } else if (elementExtraLineList.size() > 0) {

                                    // Extra lines left over with no street, city or phone are
                                    // merged into the element inserted most recently, not a new
                                    // one. The element's existing lines are prepended in reverse
                                    // so that the old lines stay first and in order.
                                    if (currentElementInsertPosition > -1) {
                                        ImprintElement currentImprintElement = elementList
                                                .get(currentElementInsertPosition);
                                        ArrayList<String> myExtraLineList = currentImprintElement
                                                .getExtraLineList();
                                        if (null != myExtraLineList) {
                                            for (int index = myExtraLineList
                                                    .size() - 1; index >= 0; index--) {
                                                elementExtraLineList.add(0,
                                                        myExtraLineList
                                                                .get(index));
                                            }
                                        }

                                        currentImprintElement
                                                .setExtraLineList(elementExtraLineList);
                                    }
                                } else if (k > 0) {
                                    ImprintElement currentImprintElement = new ImprintElement(
                                            imprintName, street, cityStateZip,
                                            elementExtraLineList,
                                            phoneNumberList, elementDistance,
                                            elmentLatitude, elementLongitude,
                                            imprintLogo, -1);
                                    elementList.add(currentImprintElement);
                                }

                            } else {
                                JSONObject imprintElmentDictionary = jsonElementArray
                                        .getJSONObject(k);

                                switch (imprintElmentDictionary.getInt("d")) {
                                    case 2:
                                    case 12:// extra line
                                        // An extra line closes the pending address only after a
                                        // phone has been seen following a street or extra line.
                                        // Otherwise consecutive extra lines stack on the same
                                        // element.
                                        if (hasPendingPhone) {
                                            hasPendingPhone = false;
                                            hasStreetLine = false;
                                            ImprintElement currentImprintElement = new ImprintElement(
                                                    imprintName, street,
                                                    cityStateZip,
                                                    elementExtraLineList,
                                                    phoneNumberList,
                                                    elementDistance,
                                                    elmentLatitude,
                                                    elementLongitude,
                                                    imprintLogo, -1);
                                            currentElementInsertPosition = elementList
                                                    .size();
                                            if (elementDistance > -1.0) {
                                                for (int j = 0; j < elementList
                                                        .size(); j++) {
                                                    double localDistance = elementList
                                                            .get(j).getDistance();
                                                    if (localDistance == -1.0
                                                            || localDistance > elementDistance) {
                                                        currentElementInsertPosition = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            elementList
                                                    .add(currentElementInsertPosition,
                                                            currentImprintElement);

                                            street = null;
                                            cityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>();
                                            phoneNumberList = new ArrayList<String>();

                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1.0;
                                        }
                                        isNewExtraLine = true;

                                        String elementExtraLine = imprintElmentDictionary.getString("t");
                                        if (null != elementExtraLine) {
                                            elementExtraLine = elementExtraLine.replaceAll(
                                                    "<[Bb][Rr]>", " ")
                                                    .replaceAll("&nbsp;", " ")
                                                    .trim();
                                            if (elementExtraLine.length() > 0)
                                                elementExtraLineList.add(elementExtraLine);
                                        }
                                        break;
                                    case 3:// street number
                                        // A second street, or a street after a pending phone,
                                        // starts a new address. The city, lines, phones and
                                        // coordinates are reset, but street is overwritten just
                                        // below rather than cleared.
                                        if (hasStreetLine || hasPendingPhone) {
                                            isNewExtraLine = false;
                                            hasPendingPhone = false;
                                            ImprintElement currentImprintElement = new ImprintElement(
                                                    imprintName, street,
                                                    cityStateZip,
                                                    elementExtraLineList,
                                                    phoneNumberList,
                                                    elementDistance,
                                                    elmentLatitude,
                                                    elementLongitude,
                                                    imprintLogo, -1);
                                            currentElementInsertPosition = elementList
                                                    .size();
                                            if (elementDistance > -1.0) {
                                                for (int j = 0; j < elementList
                                                        .size(); j++) {
                                                    double localDistance = elementList
                                                            .get(j).getDistance();
                                                    if (localDistance == -1.0
                                                            || localDistance > elementDistance) {
                                                        currentElementInsertPosition = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            elementList
                                                    .add(currentElementInsertPosition,
                                                            currentImprintElement);

                                            // The old street is not cleared here because the
                                            // assignment below always replaces it.
                                            cityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>();
                                            phoneNumberList = new ArrayList<String>();

                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1.0;
                                        }
                                        hasStreetLine = true;

                                        street = imprintElmentDictionary.getString("t");
                                        if (null != street)
                                            street = street.replaceAll(
                                                    "<[Bb][Rr]>", " ")
                                                    .replaceAll("&nbsp;", " ")
                                                    .trim();

                                        if (imprintElmentDictionary.has("c")) {
                                            cityStateZip = imprintElmentDictionary
                                                    .getString("c")
                                                    .replaceAll("<[Bb][Rr]>", " ")
                                                    .replaceAll("&nbsp;", " ")
                                                    .trim();
                                        }
                                        if (imprintElmentDictionary.has("g")) {
                                            String geoLocation = imprintElmentDictionary
                                                    .getString("g").trim();
                                            // Both "lat,lng" and "lat lng" are accepted. With a
                                            // comma all spaces are dropped, so "40.7, -74.0"
                                            // becomes "40.7,-74.0". Without a comma the first
                                            // space becomes the separator, so "40.7 -74.0" becomes
                                            // "40.7,-74.0". A value with only one number leaves
                                            // the distance at -1.
                                            if (geoLocation.indexOf(",") > -1) {
                                                geoLocation = geoLocation
                                                        .replaceAll(" ", "");
                                            } else if (geoLocation.indexOf(" ") > -1) {
                                                geoLocation = geoLocation
                                                        .replaceFirst(" ", ",")
                                                        .replaceAll(" ", "");
                                            }

                                            String[] tempChunks = geoLocation
                                                    .split(",");
                                            if (tempChunks.length > 1) {
                                                // A non-numeric part throws NumberFormatException,
                                                // which ends parsing of the whole page in the outer
                                                // catch.
                                                elmentLatitude = Double
                                                        .parseDouble(tempChunks[0]);
                                                elementLongitude = Double
                                                        .parseDouble(tempChunks[1]);

                                                // The distance is measured from the search home
                                                // location, or from the default home location when
                                                // the search location is fixed. Both are held as E6
                                                // integers and divided by the boxed 1E6, which
                                                // forces floating-point division. For example,
                                                // 40712776 becomes 40.712776 degrees.
                                                int userLatitude = mSearchHomeLocationLatitudeE6;
                                                int userLongitude = mSearchHomeLocationLongitudeE6;
                                                if (mIsSearchLocationFixed) {
                                                    userLatitude = mGeoPoint_DefaultHomeLocation
                                                            .getLatitudeE6();
                                                    userLongitude = mGeoPoint_DefaultHomeLocation
                                                            .getLongitudeE6();

                                                }
                                                elementDistance = IP_Methods
                                                        .calculateDistance(
                                                                userLatitude
                                                                        / (Double) 1E6,
                                                                userLongitude
                                                                        / (Double) 1E6,
                                                                elmentLatitude,
                                                                elementLongitude,
                                                                mLengthFactor);
                                            }
                                        }
                                        break;
                                    case 8: // phone number
                                        // A phone marks the address as complete only when a street
                                        // or an extra line came before it. Leading phones simply
                                        // accumulate until the first flush.
                                        if (hasStreetLine || isNewExtraLine) {
                                            hasPendingPhone = true;
                                        }
                                        String phoneNumberString = imprintElmentDictionary
                                                .getString("t");
                                        if (null != phoneNumberString) {
                                            phoneNumberString = phoneNumberString
                                                    .trim();
                                            if (phoneNumberString.length() > 0) {
                                                String[] splitNumbers = phoneNumberString
                                                        .split("[,;]");
                                                // String.split returns an empty array only when the
                                                // text is nothing but commas and semicolons. In that
                                                // case kk starts at -1 and the raw text is stored as
                                                // one entry.
                                                int initValue = -1;
                                                if (splitNumbers.length > 0)
                                                    initValue = 0;

                                                for (int kk = initValue; kk < splitNumbers.length; kk++) {

                                                    String phonenumbers;
                                                    if (kk == -1)
                                                        phonenumbers = phoneNumberString;
                                                    else
                                                        phonenumbers = splitNumbers[kk]
                                                                .trim();

                                                    int indexOfComma = phonenumbers
                                                            .indexOf(":");
                                                    // A leading label up to the first colon is removed,
                                                    // so "Main: 555 0100" becomes "555 0100". Entries
                                                    // starting with "Fax" or "Mobile" keep their label,
                                                    // which is relied on when the listing's main phone
                                                    // is chosen below.
                                                    if (indexOfComma > -1 && !phonenumbers.startsWith("Fax") && !phonenumbers.startsWith("Mobile"))
                                                        phonenumbers = phonenumbers
                                                                .substring(
                                                                        indexOfComma + 1)
                                                                .trim();

                                                    if (phonenumbers.length() > 0)
                                                        phoneNumberList
                                                                .add(phonenumbers);
                                                }

                                            }
                                        }
                                        break;
                                    case 13:
                                    case 228:
                                    case 157:// photos
                                        String imageName = null;
                                        if (imprintElmentDictionary.has("t"))
                                            imageName = imprintElmentDictionary
                                                    .getString("t");

                                        String imageSrc = String.format(
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(
                                                        imprintElmentDictionary
                                                                .getString("s"),
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+",
                                                                "%20"));

                                        double imageWidth = imprintElmentDictionary
                                                .getDouble("w");

                                        double imageHeight = imprintElmentDictionary
                                                .getDouble("h");

                                        photoImageList
                                                .add(new ImprintBanner(
                                                        imageName, -1,
                                                        imageSrc, imageWidth,
                                                        imageHeight, null));
                                        break;
                                    case 137:
                                    case 140:
                                    case 159:// facebook url
                                        if (!socialNetworksUrl
                                                .contains("facebook.com")
                                                && imprintElmentDictionary
                                                .has("t")) {
                                            String facebookURL = imprintElmentDictionary
                                                    .getString("t");
                                            if (null != facebookURL) {
                                                if (socialNetworksUrl
                                                        .length() == 0) {
                                                    if (facebookURL
                                                            .contains("facebook.com")) {
                                                        if (!facebookURL
                                                                .startsWith("http://")
                                                                && !facebookURL
                                                                .startsWith("https://")) {
                                                            facebookURL = String
                                                                    .format("http://%s",
                                                                            facebookURL);
                                                        }

                                                        socialNetworksUrl = facebookURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.facebook.com/%s",
                                                                        facebookURL);
                                                    }
                                                } else {
                                                    if (facebookURL
                                                            .contains("facebook.com")) {
                                                        if (!facebookURL
                                                                .startsWith("http://")
                                                                && !facebookURL
                                                                .startsWith("https://")) {
                                                            facebookURL = String
                                                                    .format("http://%s",
                                                                            facebookURL);
                                                        }
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|%s",
                                                                        socialNetworksUrl,
                                                                        facebookURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.facebook.com/%s",
                                                                        socialNetworksUrl,
                                                                        facebookURL);
                                                    }

                                                }
                                            }

                                        }
                                        break;
                                    case 138:
                                    case 141:// twitter url
                                        // Same rule as the facebook case: skipped when
                                        // "twitter.com" is already present, bare handles prefixed,
                                        // joined with "|".
                                        if (!socialNetworksUrl
                                                .contains("twitter.com")
                                                && imprintElmentDictionary
                                                .has("t")) {
                                            String twitterURL = imprintElmentDictionary
                                                    .getString("t");
                                            if (null != twitterURL) {
                                                if (socialNetworksUrl.length() == 0) {
                                                    if (twitterURL
                                                            .contains("twitter.com")) {
                                                        if (!twitterURL
                                                                .startsWith("http://")
                                                                && !twitterURL
                                                                .startsWith("https://")) {
                                                            twitterURL = String
                                                                    .format("http://%s",
                                                                            twitterURL);
                                                        }

                                                        socialNetworksUrl = twitterURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.twitter.com/%s",
                                                                        twitterURL);
                                                    }
                                                } else {
                                                    if (twitterURL.contains("twitter.com")) {
                                                        if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://")) {
                                                            twitterURL = String.format("http://%s", twitterURL);
                                                        }
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s",
                                                                socialNetworksUrl, twitterURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.twitter.com/%s",
                                                                        socialNetworksUrl,
                                                                        twitterURL);
                                                    }

                                                }

                                            }
                                        }
                                        break;
                                    case 142:// linkedin url

                                        // Same rule as the facebook case, keyed on "linkedin.com".
                                        if (!socialNetworksUrl
                                                .contains("linkedin.com")
                                                && imprintElmentDictionary
                                                .has("t")) {
                                            String linkedinURL = imprintElmentDictionary
                                                    .getString("t");
                                            if (null != linkedinURL) {
                                                if (socialNetworksUrl.length() == 0) {
                                                    if (linkedinURL
                                                            .contains("linkedin.com")) {
                                                        if (!linkedinURL
                                                                .startsWith("http://")
                                                                && !linkedinURL
                                                                .startsWith("https://")) {
                                                            linkedinURL = String
                                                                    .format("http://%s",
                                                                            linkedinURL);
                                                        }

                                                        socialNetworksUrl = linkedinURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.linkedin.com/%s",
                                                                        linkedinURL);
                                                    }
                                                } else {
                                                    if (linkedinURL.contains("linkedin.com")) {
                                                        if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://")) {
                                                            linkedinURL = String.format("http://%s", linkedinURL);
                                                        }

                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s",
                                                                socialNetworksUrl, linkedinURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.linkedin.com/%s",
                                                                        socialNetworksUrl,
                                                                        linkedinURL);
                                                    }

                                                }

                                            }
                                        }
                                        break;

                                    case 145:// instagram url

                                        // Same rule as the facebook case, keyed on
                                        // "instagram.com".
                                        if (!socialNetworksUrl
                                                .contains("instagram.com")
                                                && imprintElmentDictionary.has("t")) {
                                            String instagramURL = imprintElmentDictionary.getString("t");
                                            if (null != instagramURL) {
                                                if (socialNetworksUrl.length() == 0) {
                                                    if (instagramURL
                                                            .contains("instagram.com")) {
                                                        if (!instagramURL
                                                                .startsWith("http://")
                                                                && !instagramURL
                                                                .startsWith("https://")) {
                                                            instagramURL = String
                                                                    .format("http://%s",
                                                                            instagramURL);
                                                        }

                                                        socialNetworksUrl = instagramURL;
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "http://www.instagram.com/%s",
                                                                        instagramURL);
                                                    }
                                                } else {
                                                    if (instagramURL.contains("instagram.com")) {
                                                        if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://")) {
                                                            instagramURL = String.format("http://%s", instagramURL);
                                                        }
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s",
                                                                socialNetworksUrl, instagramURL);
                                                    } else {
                                                        socialNetworksUrl = String
                                                                .format(Locale
                                                                                .getDefault(),
                                                                        "%s|http://www.instagram.com/%s",
                                                                        socialNetworksUrl,
                                                                        instagramURL);
                                                    }
                                                }

                                            }
                                        }
                                        break;
                                    case 30:// keywords

                                        String sKeywords = imprintElmentDictionary.getString("t");

                                        // Keywords are joined with "; ". A keyword is skipped when
                                        // it already appears as a substring of the joined text, so
                                        // "pizza" is dropped after "pizza delivery".
                                        if (imprintKeywords == null) {
                                            imprintKeywords = sKeywords;
                                        } else if (!imprintKeywords
                                                .contains(sKeywords)) {
                                            imprintKeywords = String.format(
                                                    Locale.getDefault(),
                                                    "%s; %s", imprintKeywords,
                                                    sKeywords);
                                        }
                                        break;
                                    case 31:
                                        // profile
                                        String profileString = imprintElmentDictionary
                                                .getString("t").trim();

                                        // A "Slogan:" profile line overrides the top-level
                                        // "slogan" key, and one trailing ';' is removed. For
                                        // example, "Slogan: Fresh daily;" becomes "Fresh daily".
                                        // Any other profile line goes to profileList, with only
                                        // its first selling-proposition label renamed.
                                        if (profileString.startsWith("Slogan:")) {
                                            imprintSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
                                            if (imprintSlogan.endsWith(";"))
                                                imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
                                        } else {
                                            profileList.add(profileString.replaceFirst(
                                                    "[U|u]nique [S|s]elling [P|p]roposition:",
                                                    "Specialties:"));
                                        }
                                        break;
                                    case 229:
                                        String flyerName = null;
                                        if (imprintElmentDictionary.has("t"))
                                            flyerName = imprintElmentDictionary
                                                    .getString("t");

                                        String flyerSrc = String.format(
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(
                                                        imprintElmentDictionary
                                                                .getString("s"),
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+",
                                                                "%20"));

                                        double flyerWidth = imprintElmentDictionary
                                                .getDouble("w");

                                        double flyerHeight = imprintElmentDictionary
                                                .getDouble("h");

                                        flyerImageList
                                                .add(new ImprintBanner(
                                                        flyerName, -1, flyerSrc,
                                                        flyerWidth, flyerHeight,
                                                        null));

                                        break;
                                    case 230:
                                        String pdfName = null;
                                        if (imprintElmentDictionary.has("t"))
                                            pdfName = imprintElmentDictionary
                                                    .getString("t");

                                        String pdfSrc = String.format(
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(
                                                        imprintElmentDictionary
                                                                .getString("s"),
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+",
                                                                "%20"));

                                        double pdfWidth = imprintElmentDictionary
                                                .getDouble("w");

                                        double pdfHeight = imprintElmentDictionary
                                                .getDouble("h");

                                        pdfImageList
                                                .add(new ImprintBanner(
                                                        pdfName, -1, pdfSrc,
                                                        pdfWidth, pdfHeight,
                                                        null));

                                        break;
                                    case 214:// list slogan
                                        if (imprintElmentDictionary.has("t")) {
                                            imprintListSlogan = imprintElmentDictionary
                                                    .getString("t")
                                                    .replaceAll("&nbsp;", " ")
                                                    .replaceAll("\n", "<br>");
                                        }

                                        break;
                                    case 153:// description
                                        if (imprintElmentDictionary.has("t")) {
                                            // An element description replaces any top-level
                                            // "desc", because the elements are read after it.
                                            adDescription = imprintElmentDictionary
                                                    .getString("t")
                                                    .replaceAll("&nbsp;", " ")
                                                    .replaceAll("\n", "<br>");
                                            imprintDescription = adDescription;
                                        }

                                        break;
                                    case 15:// email address
                                        // The first address is kept as the single email. Every
                                        // address, the first included, goes into the
                                        // newline-separated list.
                                        if (imprintEmailAddress == null)
                                            imprintEmailAddress = imprintElmentDictionary
                                                    .getString("t");

                                        if (imprintEmailList == null)
                                            imprintEmailList = imprintEmailAddress;
                                        else
                                            imprintEmailList = String.format(
                                                    Locale.getDefault(),
                                                    "%s\n%s", imprintEmailList,
                                                    imprintElmentDictionary
                                                            .getString("t"));

                                        break;
                                    case 16:// web site

                                        // The first web entry is kept as the single URL. isWebSite
                                        // is set only when that entry is non-empty.
                                        if (imprintWebUrl == null) {
                                            imprintWebUrl = imprintElmentDictionary.getString("t");
                                            if (null != imprintWebUrl && imprintWebUrl.length() > 0)
                                                isWebSite = true;
                                        }

                                        if (imprintWebList == null)
                                            imprintWebList = imprintWebUrl;
                                        else
                                            imprintWebList = String.format(
                                                    Locale.getDefault(),
                                                    "%s\n%s", imprintWebList,
                                                    imprintElmentDictionary
                                                            .getString("t"));

                                        break;
                                    default:
                                        break;

                                }

                            }

                        }
                    }

                    // The profile lines from elements come first, followed by Email, Web, social
                    // sites and keywords in that order.
                    if (null != imprintEmailList
                            && imprintEmailList.length() > 0) {
                        imprintEmailList = String.format(Locale.getDefault(),
                                "Email: %s", imprintEmailList);
                        profileList.add(imprintEmailList);
                    }

                    if (null != imprintWebList && imprintWebList.length() > 0) {
                        imprintWebList = String.format(Locale.getDefault(),
                                "Web: %s", imprintWebList);
                        profileList.add(imprintWebList);
                    }

                    if (socialNetworksUrl != null && socialNetworksUrl.length() > 0) {
                        socialNetworksUrl = String.format(
                                Locale.getDefault(),
                                "%s: %s",
                                getApplicationContext().getString(
                                        R.string.SocialMediaSites),
                                socialNetworksUrl);
                        profileList.add(socialNetworksUrl);
                    }
                    if (imprintKeywords != null
                            && imprintKeywords.length() > 0) {
                        // The label is chosen by whether the joined text contains ';'. A single
                        // keyword that holds its own ';' is therefore labelled "Keywords".
                        if (imprintKeywords.contains(";")) {
                            imprintKeywords = String.format(Locale.getDefault(),
                                    "Keywords: %s", imprintKeywords);
                        } else {
                            imprintKeywords = String.format(Locale.getDefault(),
                                    "Keyword: %s", imprintKeywords);
                        }
                        profileList.add(imprintKeywords);
                    }

                    // Number the elements that have a distance
                    int elementGeoLocationindex = 0;
                    // Indices 0, 1, 2 and so on go only to elements with a distance above 0. With
                    // distances [1.2, 3.4, -1] the first two get 0 and 1, and the third is left as
                    // constructed. The ascending sort puts the numbered ones first.
                    for (int ii = 0; ii < elementList.size(); ii++) {
                        ImprintElement localElement = elementList.get(ii);
                        if (localElement.getDistance() > 0) {
                            localElement
                                    .setGeoLocationIndex(elementGeoLocationindex);
                            elementGeoLocationindex++;
                        }
                    }

                    String imprintStreet = null, imprintCityStateZip = null;
                    double imprintLatitude = Double.NaN;
                    double imprintLongitude = Double.NaN;

                    if (elementList.size() > 0) {
                        ImprintElement firstElement = elementList.get(0);
                        imprintStreet = firstElement.getStreet();
                        imprintCityStateZip = firstElement.getCityStateZip();
                        // The main phone is the first entry not starting with "Fax", after
                        // removing "Mobile" labels. If every entry is a fax, the last one is kept
                        // because the loop ends on it.
                        ArrayList<String> phoneList = firstElement.getPhoneList();

                        if (phoneList != null && phoneList.size() > 0) {
                            for (int p = 0; p < phoneList.size(); p++) {
                                imprintPhoneNumber = phoneList.get(p)
                                        .replaceAll("Mobile:", "")
                                        .replaceAll("Mobile ", "").trim();
                                if (imprintPhoneNumber.startsWith("Fax"))
                                    continue;
                                else
                                    break;
                            }
                        }

                        // The listing gets the next global map annotation number only when its
                        // nearest element has a distance. fetchedAnnotationNumber counts the same
                        // events toward the paging limit of 20.
                        if (firstElement.getDistance() > -1.0) {

                            imprintLatitude = firstElement.getLat();
                            imprintLongitude = firstElement.getLng();
                            imprintGeoLocationIndex = dataAnnotationNumber++;

                            fetchedAnnotationNumber++;
                        }
                        // When elements exist, this replaces the distance parsed from the
                        // listing's "d" key.
                        imprintDistance = firstElement.getDistance();
                    }

                    // A listing with no elements is not added. Its coupons, ads and profile data
                    // are discarded with it.
                    if (elementList.size() > 0) {

                        ArrayList<String> imprintCategoryList = new ArrayList<String>();

                        if (null != imprintHeaderName
                                && imprintHeaderName.length() > 0)
                            imprintCategoryList.add(imprintHeaderName);

                        // Categories start with the header, then take "ha" and then "heads". Names
                        // already present, compared case-insensitively, are skipped.
                        if (imprintDictionary.has("ha")) {

                            JSONArray jsonHeadingArray = imprintDictionary
                                    .getJSONArray("ha");
                            for (int j = 0; j < jsonHeadingArray.length(); j++) {

                                imprintHeaderName = jsonHeadingArray
                                        .getString(j).replaceAll("&nbsp;", " ")
                                        .trim();

                                boolean isExistCategory = false;
                                for (int k = 0; k < imprintCategoryList.size(); k++) {
                                    if (imprintHeaderName
                                            .equalsIgnoreCase(imprintCategoryList
                                                    .get(k))) {
                                        isExistCategory = true;
                                        break;
                                    }
                                }

                                if (!isExistCategory)
                                    imprintCategoryList.add(imprintHeaderName);
                            }

                        }

                        if (imprintDictionary.has("heads")) {
                            JSONArray jsonHeadingArray = imprintDictionary
                                    .getJSONArray("heads");
                            for (int j = 0; j < jsonHeadingArray.length(); j++) {

                                imprintHeaderName = jsonHeadingArray
                                        .getString(j).replaceAll("&nbsp;", " ")
                                        .trim();

                                boolean isExistCategory = false;
                                for (int k = 0; k < imprintCategoryList.size(); k++) {
                                    if (imprintHeaderName
                                            .equalsIgnoreCase(imprintCategoryList
                                                    .get(k))) {
                                        isExistCategory = true;
                                        break;
                                    }
                                }

                                if (!isExistCategory)
                                    imprintCategoryList.add(imprintHeaderName);
                            }
                        }

                        // The list slogan falls back to the profile slogan when the element gave
                        // none.
                        if (null == imprintListSlogan
                                || imprintListSlogan.length() == 0)
                            imprintListSlogan = imprintSlogan;

                        Imprint currentImprint = new Imprint(
                                imprintName,
                                imprintCategoryList,
                                imprintSlogan,
                                imprintDescription,
                                imprintLogo,

                                imprintDistance,
                                premiumLevel,
                                premiumLevel,
                                imprintStreet,
                                imprintCityStateZip,
                                imprintPhoneNumber,
                                imprintLatitude,
                                imprintLongitude,
                                isWebSite,
                                hasCoupon,
                                hasCreditcard,
                                hasCheckbook,
                                imprintCouponList,
                                adDescription,
                                imprintAdImageList,
                                imprintWebUrl,
                                imprintEmailAddress,
                                imprintMenuList,
                                imprintVideoUrl, isYouTubeVideo,
                                imprintGeoLocationIndex,
                                elementList,
                                profileList,
                                photoImageList,
                                flyerImageList,
                                pdfImageList,
                                imprintProfileBanner,
                                imprintListingID,
                                mmpDecals,
                                isVerified,
                                imprintListSlogan);

                        mImprintList.add(currentImprint);

                    }


                }

            }

            fetchedPageNumber++;
            // Paging is recursive and driven by fields. After a fresh search starting at page 0,
            // the chain fetches at most pages 0 to 3, because fetchedPageNumber reaches 4 after
            // the fourth page. It stops sooner once 20 located listings have been counted, or once
            // the list holds lct listings. fetchedPageNumber is reset only when currentPageNumber
            // is 0 or on the "nowhite" path. A chain started at a later page therefore continues
            // the earlier count.
            if (3 >= fetchedPageNumber
                    && 20 > fetchedAnnotationNumber
                    && mMaxTotalImprintCount > mImprintList.size()) {
                // get next page data
                String pageOldItem = "&p=" + currentPageNumber;
                currentPageNumber++;
                String pageNewItem = "&p=" + currentPageNumber;
                mDataRetrievedURL = url.replaceAll(pageOldItem, pageNewItem);
                getResponseSearchResultData(mDataRetrievedURL);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
