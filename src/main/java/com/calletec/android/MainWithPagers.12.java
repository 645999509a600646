package com.calletec.android;
import android.content.SharedPreferences;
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
 * Map activity that runs searches against SearchServerURL and turns each JSON response into
 * imprints, banners and map state. The static fields are shared by every instance.
 */
public class MainWithPagers extends MapActivity implements
		LocationListener,
        GestureDetector.OnGestureListener,
        View.OnTouchListener,
        ZoomButtonsController.OnZoomListener {
    /**
     * Used in heading banner paths and in choosing the logo image host.
     */
    public static int PUB_ID = 0;
    public static String PROJECT_PREFIX;
    public static String SearchServerURL;

    public static String mSearchLocation;
    public static int mSearchHomeLocationLatitudeE6;
    public static int mSearchHomeLocationLongitudeE6;
    public static GeoPoint mGeoPoint_DefaultHomeLocation;
    public static GeoPoint mGeoPoint_SearchLocation;
    public static String mCountryIncluded = "US";
    public static String DomainDeviceID = null;

    // default encoding type
    public static String mEncodeCharsetName = "Latin-1";
    /**
     * Multiplies every distance, both those read from the server and those from calculateDistance.
     */
    public static double mLengthFactor = 1.0d;

    SharedPreferences mAppPrefs;

    String mDataRetrievedURL;
    ArrayList<Imprint> mImprintList;
    ImprintBannerList mImprintBannerList;
    /**
     * Total reported by "lct"; paging continues while the list is smaller than this.
     */
    int mMaxTotalImprintCount;
    // This parameter is for box search.
    // topright point = the farthest imprint top, right
    GeoPoint mTopRightGeoPoint;
    // bottomLeft point = the farthest imprint bottom, left
    GeoPoint mBottomLeftGeoPoint;
    GeoPoint mMapcenterGeoPoint;
    // for finding current data annotation number
    int dataAnnotationNumber = 0;
    // current page number
    int currentPageNumber = 0;
    // fetched data annotation number during the one searching
    int fetchedAnnotationNumber = 0;
    // fetched page number during the one searching
    int fetchedPageNumber = 0;

    private boolean mIsOutsideArea = false;
    /**
     * The value 1 enables the "nowhite" check.
     */
    int mPageSearchOptionType = 0;
    private ClearableEditText mSearchKeyworkEditText2;

    private boolean mIsCameraProfile = false;

    /**
     * -1 means no imprint is selected; it is reset on every new first page.
     */
    int mSelectedImprintIndex = -1;
    int mPrevScrolledImprintIndex = 0;

    /**
     * When true, the server's box is ignored and distances are measured from the default home
     * location.
     */
    private boolean mIsSearchLocationFixed = false;
    /**
     * When true, the current bounds and centre are kept, and the chosen city is stored in
     * preferences.
     */
    boolean mIsBoxSearch = false;

    /**
     * Fetches a search response from the server, parses the banners and imprint entries it contains,
     * and builds the imprint list, requesting further pages when needed.
     */
    public void getResponseSearchResultData(String searchUrl) {
        // Network access and parsing run on the calling thread. All results go into fields, and
        // every exception is caught below.
        try {
            URL url = new URL(searchUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            // The response is decoded with mEncodeCharsetName, the same charset used to encode
            // paths into URLs below.
            String result = IP_Methods.convertStreamToString(conn.getInputStream(), mEncodeCharsetName);
            JSONObject jsonDictionary = new JSONObject(result);

            // A "notfound" response only flags the search as outside the area. Lists, counters and
            // paging are left as they are.
            if (!jsonDictionary.isNull("notfound")) {
                mIsOutsideArea = true;
            } else {
                // "lct" is the total count that decides whether more pages are requested.
                mMaxTotalImprintCount = jsonDictionary.getInt("lct");

                // For option type 1 only, a true "nowhite" empties the list and resets the
                // counters. It returns before banners are parsed and before any paging.
                if ((1 == mPageSearchOptionType) && jsonDictionary.has("nowhite")
                        && !jsonDictionary.isNull("nowhite")) {
                    boolean nowhite = jsonDictionary.getBoolean("nowhite");
                    if (nowhite) {
                        mMaxTotalImprintCount = 0;

                        dataAnnotationNumber = 0;
                        fetchedAnnotationNumber = 0;
                        fetchedPageNumber = 0;
                        mSelectedImprintIndex = -1;
                        mImprintList = new ArrayList<Imprint>();

                        return;
                    }
                }

                //banners
                if (mImprintBannerList != null) {
                    mImprintBannerList.clear();
                } else {
                    mImprintBannerList = new ImprintBannerList();
                }

                String bannerNameInfeed = getApplicationContext().getString(R.string.bannerNameInFeed);
                if (jsonDictionary.has(bannerNameInfeed)) {
                    JSONArray jsonBannerArray = jsonDictionary
                            .getJSONArray(bannerNameInfeed);
                    for (int bannerIndex = 0; bannerIndex < jsonBannerArray
                            .length(); bannerIndex++) {
                        JSONObject imprintBannerDictionary = jsonBannerArray
                                .getJSONObject(bannerIndex);

                        String name = null;
                        if (imprintBannerDictionary.has("name")) {
                            name = imprintBannerDictionary.getString("name");
                            if (name != null) {
                                name = name.replaceAll("&nbsp;", " ").trim();
                            }
                        }

                        // Banner images are served under SearchServerURL + "/sys/". URLEncoder
                        // turns spaces into "+", which is then rewritten as "%20", so "spring
                        // sale.png" becomes "spring%20sale.png".
                        String bannerImage = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder
                                .encode(imprintBannerDictionary.getString("ban"), mEncodeCharsetName).replaceAll("\\+", "%20"));
                        double bannerWidth = imprintBannerDictionary.getDouble("w");
                        double bannerHeight = imprintBannerDictionary
                                .getDouble("h");

                        String bannerLink = null;
                        if (imprintBannerDictionary.has("link")) {
                            bannerLink = imprintBannerDictionary.getString("link");

                            boolean hasPrefixOfHTTP = false;
                            // Absolute links are kept as given. Other links are resolved under the
                            // server's "/sys/" path, the same way as the image.
                            if (bannerLink.startsWith("http://") || bannerLink.startsWith("https://")) {
                                hasPrefixOfHTTP = true;
                            } else {
                                hasPrefixOfHTTP = false;
                            }

                            if (!hasPrefixOfHTTP) {
                                bannerLink = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(bannerLink, mEncodeCharsetName).replaceAll("\\+", "%20"));
                            }
                        }

                        mImprintBannerList.add(new ImprintBanner(name, -1, bannerImage,
                                bannerWidth, bannerHeight, bannerLink));
                    }
                }

                if (jsonDictionary.has("city")) {
                    JSONArray jsonCityArray = jsonDictionary.getJSONArray("city");

                    if (jsonCityArray.length() > 0) {
                        // For a box search, the first returned city becomes the search location.
                        // It is replaced when the city found for the search point matches a listed
                        // one, ignoring case.
                        if (mIsBoxSearch) {
                            //single city only
                            mSearchLocation = jsonCityArray.getString(0);
                            String localCenterCity = IP_Methods
                                    .findCityAddress(
                                            (double) mGeoPoint_SearchLocation
                                                    .getLatitudeE6() / 1000000,
                                            (double) mGeoPoint_SearchLocation
                                                    .getLongitudeE6() / 1000000,
                                            getApplicationContext(),
                                            mCountryIncluded, SearchServerURL,
                                            DomainDeviceID);
                            if (localCenterCity != null) {
                                // Only the text after the first "~~" is compared: "A ~~
                                // Springfield" yields "Springfield".
                                int indexDelimiter = localCenterCity
                                        .indexOf("~~");
                                if (indexDelimiter >= 0) {
                                    localCenterCity = localCenterCity
                                            .substring(indexDelimiter + 2)
                                            .trim();
                                }

                                for (int cityIndex = 0; cityIndex < jsonCityArray
                                        .length(); cityIndex++) {
                                    if (jsonCityArray.getString(cityIndex)
                                            .equalsIgnoreCase(localCenterCity)) {
                                        mSearchLocation = localCenterCity;
                                        break;
                                    }
                                }
                            }

                            // The chosen location, its E6 coordinates and the current keyword are
                            // stored under keys prefixed with PROJECT_PREFIX. commit() writes them
                            // synchronously before the list is built.
                            SharedPreferences.Editor editor = mAppPrefs.edit();
                            editor.putString(PROJECT_PREFIX + "SearchLocation",
                                    mSearchLocation);
                            editor.putInt(PROJECT_PREFIX
                                            + "SearchLocationLatitudeE6",
                                    mGeoPoint_SearchLocation.getLatitudeE6());
                            editor.putInt(PROJECT_PREFIX
                                            + "SearchLocationLongitudeE6",
                                    mGeoPoint_SearchLocation.getLongitudeE6());
                            editor.putString(PROJECT_PREFIX + "SearchKeyword",
                                    mSearchKeyworkEditText2.getText().toString());
                            editor.commit();
                        }
                    }
                }

                // Counters and the selection reset only for page 0; later pages append to the
                // existing list. The old list is cleared before it is replaced, so any other
                // holder of that same list also sees it empty.
                if (currentPageNumber == 0) {
                    // initialize imprint list for the first page
                    if (mImprintList != null) {
                        mImprintList.clear();
                    }

                    mImprintList = new ArrayList<Imprint>();

                    dataAnnotationNumber = 0;
                    fetchedAnnotationNumber = 0;
                    fetchedPageNumber = 0;
                    mSelectedImprintIndex = -1;
                    mPrevScrolledImprintIndex = 0;
                }

                // With an "lct" of zero, no entries are parsed. The paging check still runs, but
                // no further page is requested because the list is never smaller than zero.
                if (mMaxTotalImprintCount > 0) {
                    // box
                    if (!mIsSearchLocationFixed) {
                        // The server's box is used only when the search location is not fixed and
                        // this is not a box search; otherwise the existing bounds and centre are
                        // kept. The array order is bottom-left latitude and longitude, then
                        // top-right latitude and longitude, all in E6 units.
                        if (jsonDictionary.has("box")) {
                            JSONArray jsonBoxArray = jsonDictionary
                                    .getJSONArray("box");
                            int bottomLeftLatitude = jsonBoxArray.getInt(0);
                            int bottomLeftLongitude = jsonBoxArray.getInt(1);
                            int topRightLatitude = jsonBoxArray.getInt(2);
                            int topRightLongitude = jsonBoxArray.getInt(3);
                            // The centre is the integer mean of the two corners: 40000000 and
                            // 41000000 give 40500000. E6 values stay within ±180000000, so the sum
                            // fits in an int.
                            int cnterLatitudeE6 = (bottomLeftLatitude + topRightLatitude) / 2;
                            int cnterLongitudeE6 = (bottomLeftLongitude + topRightLongitude) / 2;

                            if (!mIsBoxSearch) {
                                mBottomLeftGeoPoint = new GeoPoint(
                                        bottomLeftLatitude, bottomLeftLongitude);
                                mTopRightGeoPoint = new GeoPoint(
                                        topRightLatitude, topRightLongitude);
                                mMapcenterGeoPoint = new GeoPoint(
                                        cnterLatitudeE6, cnterLongitudeE6);
                            }
                        }
                    }

                    if (jsonDictionary.has("ulat")) {
                    }

                    // getJSONArray throws when "l" is absent, so a response with a positive "lct"
                    // must carry "l".
                    JSONArray jsonArray = jsonDictionary.getJSONArray("l");
                    boolean isWhitePagesFirst = false;
                    // An empty page sets the total to the current list size, which ends paging at
                    // the check below.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        mMaxTotalImprintCount = mImprintList.size();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject imprintDictionary = jsonArray
                                .getJSONObject(i);

                        String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();

                        // Only the last imprint in the list is checked for a duplicate, ignoring
                        // case. Here isWhitePagesFirst still holds the value set by the previous
                        // entry. If that entry had a one-character heading, it is removed and
                        // replaced by this one, and its annotation slot is given back when it had
                        // a map marker.
                        boolean isImprintExisted = false;
                        if (mImprintList.size() > 0) {
                            Imprint imprint = mImprintList
                                    .get(mImprintList.size() - 1);

                            if (imprint.getName().equalsIgnoreCase(imprintName)) {
                                isImprintExisted = true;

                                if (isWhitePagesFirst) {
                                    if (imprint.getGeoLocationIndex() >= 0) {
                                        dataAnnotationNumber--;
                                    }

                                    mImprintList.remove(mImprintList.size() - 1);
                                    isImprintExisted = false;
                                }
                            }
                        }

                        String imprintHeaderName = null;
                        if (imprintDictionary.has("h")) {
                            imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
                            // A one-character heading marks an entry that gives way to a
                            // same-named neighbour. If it duplicates the previous imprint, it is
                            // skipped. Otherwise it is kept but flagged, so a same-named next
                            // entry replaces it.
                            if (imprintHeaderName.length() == 1) {
                                if (isImprintExisted) {
                                    isWhitePagesFirst = false;
                                    continue;
                                } else {
                                    isWhitePagesFirst = true;
                                }
                            } else {
                                isWhitePagesFirst = false;
                            }
                        }

                        boolean isVerified = false;
                        if (imprintDictionary.has("verified")) {
                            String verifiedString = imprintDictionary.getString("verified");
                            if (verifiedString != null && verifiedString.equals("1"))
                                isVerified = true;
                        }

                        String imprintListingID = null;
                        if (imprintDictionary.has("listingid")) {
                            imprintListingID = imprintDictionary.getString("listingid");
                        }

                        String imprintSlogan = null;
                        String imprintDescription = null;
                        String imprintListSlogan = null;
                        String imprintProfileBanner = null;

                        if (imprintDictionary.has("hi")) {
                            int imprintProfileBannerID = imprintDictionary.getInt("hi");
                            // Only heading IDs above 100000 produce a profile banner URL; smaller
                            // IDs leave it null.
                            if (imprintProfileBannerID > 100000) {
                                imprintProfileBanner = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png", SearchServerURL, PUB_ID, imprintProfileBannerID);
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

                            // A trailing "+" is dropped before parsing, so "25+" gives 25.0 times
                            // mLengthFactor. This value is later replaced by the first element's
                            // distance whenever the imprint has an element.
                            if (distanceString.endsWith("+")) {
                                distanceString = distanceString.substring(0,
                                        distanceString.length() - 1);
                            }
                            imprintDistance = Double
                                    .parseDouble(distanceString) * mLengthFactor;
                        }

                        int imprintGeoLocationIndex = -1;
                        boolean isWebSite = false;
                        boolean hasCoupon = false;
                        boolean hasCreditcard = false;
                        boolean hasCheckbook = false;

                        String imprintWebUrl = null;
                        // add logo
                        String imprintLogo = null;
                        String adDescription = null;
                        String mmpDecals = null;
                        String imprintEmailAddress = null;
                        String imprintEmailList = null;
                        String imprintWebList = null;
                        String imprintVideoUrl = null;
                        String imprintKeywords = null;

                        if (imprintDictionary.has("logo")) {
                            String imageLogoPath = imprintDictionary
                                    .getString("logo");

                            // The leading slash is removed so the path does not produce "//" after
                            // "/sys/".
                            if (imageLogoPath.startsWith("/")) {
                                imageLogoPath = imageLogoPath.substring(1);
                            }

                            // check for having protocol
                            if (!imageLogoPath.startsWith("http://") && !imageLogoPath.startsWith("https://")) {
                                // The image host for logos depends on PUB_ID and the package name;
                                // all other cases use SearchServerURL.
                                if (3 == PUB_ID || 1030 == PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")) {
                                    imprintLogo = String.format("http://images.listings.example/profileimages/%s", URLEncoder.encode(imageLogoPath, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                } else {
                                    imprintLogo = String.format("%s/sys/%s", SearchServerURL, URLEncoder.encode(imageLogoPath, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }
                            }
                        }

                        // coupon + link url
                        ArrayList<String> imprintCouponList = new ArrayList<String>();
                        String couponUrl;
                        // An array under "cpns" takes precedence over a single "cpn". hasCoupon is
                        // set only when at least one URL was collected.
                        if (imprintDictionary.has("cpns")) {
                            JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
                            for (int j = 0; j < lCouponList.length(); j++) {
                                couponUrl = lCouponList.getString(j);
                                if (couponUrl != null) {
                                    boolean hasPrefixOfHTTP = false;
                                    if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")) {
                                        hasPrefixOfHTTP = true;
                                    } else {
                                        hasPrefixOfHTTP = false;
                                    }

                                    if (hasPrefixOfHTTP) {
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
                                boolean hasPrefixOfHTTP = false;
                                if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")) {
                                    hasPrefixOfHTTP = true;
                                } else {
                                    hasPrefixOfHTTP = false;
                                }

                                if (hasPrefixOfHTTP) {
                                    couponUrl = URLEncoder.encode(couponUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                } else {
                                    couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(couponUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }

                                imprintCouponList.add(couponUrl);
                            }
                        }

                        if (imprintCouponList != null && imprintCouponList.size() > 0) {
                            hasCoupon = true;
                        }

                        // menu url
                        String imprintMenuUrl;
                        ArrayList<String> imprintMenuList = null;
                        // "menus" takes precedence over "menu". imprintMenuList stays null when
                        // neither is present, unlike the coupon list, which is always created.
                        if (imprintDictionary.has("menus")) {
                            JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
                            imprintMenuList = new ArrayList<String>();
                            for (int j = 0; j < lMenuList.length(); j++) {
                                imprintMenuUrl = lMenuList.getString(j);
                                if (imprintMenuUrl != null) {
                                    boolean hasPrefixOfHTTP = false;
                                    if (imprintMenuUrl.startsWith("http://") || imprintMenuUrl.startsWith("https://")) {
                                        hasPrefixOfHTTP = true;
                                    } else {
                                        hasPrefixOfHTTP = false;
                                    }

                                    if (hasPrefixOfHTTP) {
                                        imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                    } else {
                                        imprintMenuUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(imprintMenuUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                    }

                                    imprintMenuList.add(imprintMenuUrl);
                                }
                            }
                        } else if (imprintDictionary.has("menu")) {
                            imprintMenuUrl = imprintDictionary.getString("menu");
                            if (imprintMenuUrl != null) {
                                imprintMenuList = new ArrayList<String>();

                                boolean hasPrefixOfHTTP = false;
                                if (imprintMenuUrl.startsWith("http://") || imprintMenuUrl.startsWith("https://")) {
                                    hasPrefixOfHTTP = true;
                                } else {
                                    hasPrefixOfHTTP = false;
                                }

                                if (hasPrefixOfHTTP) {
                                    imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                } else {
                                    imprintMenuUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(imprintMenuUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }

                                imprintMenuList.add(imprintMenuUrl);
                            }
                        }

                        // isYouTubeVideo stays true unless "video" is used, so it is also true
                        // when the imprint has no video at all.
                        Boolean isYouTubeVideo = true;
                        if (imprintDictionary.has("youtube")) {
                            imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), mEncodeCharsetName).replaceAll("\\+", "%20");
                        } else if (imprintDictionary.has("video")) {
                            isYouTubeVideo = false;
                            imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("video"), mEncodeCharsetName).replaceAll("\\+", "%20");
                            if (!imprintVideoUrl.startsWith("http://")) {
                                imprintVideoUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, imprintVideoUrl);
                            }
                        }

                        String adImageUrl;
                        String adInFeed = getApplicationContext().getString(R.string.adInFeed);

                        ArrayList<String> imprintAdImageList = null;
                        // "ads" takes precedence. Otherwise the key named by R.string.adInFeed
                        // supplies the first image, and "a2" adds an optional second one.
                        if (imprintDictionary.has("ads")) {
                            JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
                            imprintAdImageList = new ArrayList<String>();
                            for (int j = 0; j < jAdimageList.length(); j++) {
                                adImageUrl = jAdimageList.getString(j);
                                if (adImageUrl != null) {
                                    boolean hasPrefixOfHTTP = false;
                                    if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")) {
                                        hasPrefixOfHTTP = true;
                                    } else {
                                        hasPrefixOfHTTP = false;
                                    }

                                    if (hasPrefixOfHTTP) {
                                        adImageUrl = URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                    } else {
                                        adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                    }

                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        } else if (imprintDictionary.has(adInFeed)) {   // add or update adImageUrl
                            adImageUrl = imprintDictionary.getString(adInFeed);

                            if (adImageUrl != null) {
                                int adImageIndex = 0;

                                if (adImageIndex == 0) {
                                    imprintAdImageList = new ArrayList<String>();
                                }

                                boolean hasPrefixOfHTTP = false;
                                if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")) {
                                    hasPrefixOfHTTP = true;
                                } else {
                                    hasPrefixOfHTTP = false;
                                }

                                if (hasPrefixOfHTTP) {
                                    adImageUrl = URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                } else {
                                    adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                }

                                imprintAdImageList.add(adImageUrl);
                            }

                            if (imprintDictionary.has("a2")) {
                                adImageUrl = imprintDictionary.getString("a2");
                                if (adImageUrl != null) {
                                    if (imprintAdImageList == null) {
                                        imprintAdImageList = new ArrayList<String>();
                                    }

                                    boolean hasPrefixOfHTTP = false;
                                    if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")) {
                                        hasPrefixOfHTTP = true;
                                    } else {
                                        hasPrefixOfHTTP = false;
                                    }

                                    if (hasPrefixOfHTTP) {
                                        adImageUrl = URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
                                    } else {
                                        adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImageUrl, mEncodeCharsetName).replaceAll("\\+", "%20"));
                                    }

                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        }

                        // Non-breaking-space entities become spaces and newlines become <br>. A
                        // later element with code 153 overrides this description.
                        if (imprintDictionary.has("desc")) {
                            // replace \n with <br>
                            adDescription = imprintDictionary
                                    .getString("desc").replaceAll("&nbsp;", " ")
                                    .replaceAll("\n", "<br>");

                            imprintDescription = adDescription;
                        }

                        if (imprintDictionary.has("slogan")) {
                            imprintSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;", " ");
                        }

                        if (imprintDictionary.has("mmp")) {
                            mmpDecals = imprintDictionary.getString("mmp");
                            boolean hasPrefixOfHTTP = false;
                            if (mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://")) {
                                hasPrefixOfHTTP = true;
                            } else {
                                hasPrefixOfHTTP = false;
                            }

                            if (hasPrefixOfHTTP) {
                                mmpDecals = URLEncoder.encode(mmpDecals, mEncodeCharsetName).replaceAll("\\+", "%20");
                            } else {
                                mmpDecals = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(mmpDecals, mEncodeCharsetName).replaceAll("\\+", "%20"));
                            }
                        }

                        String socialNetworksUrl = null;
                        if (imprintDictionary.has("facebook")) {
                            String facebookURL = imprintDictionary.getString("facebook");

                            if (facebookURL != null) {
                                if (!facebookURL.startsWith("http://") && !facebookURL.startsWith("https://")) {
                                    if (facebookURL.contains("facebook.com")) {
                                        facebookURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
                                    } else {
                                        facebookURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
                                    }
                                }

                                socialNetworksUrl = facebookURL;
                            }
                        }

                        if (imprintDictionary.has("twitter")) {
                            String twitterURL = imprintDictionary.getString("twitter");

                            if (twitterURL != null) {
                                if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://")) {
                                    if (twitterURL.contains("twitter.com")) {
                                        twitterURL = String.format(Locale.getDefault(), "http://%s", twitterURL);
                                    } else {
                                        twitterURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
                                    }
                                }

                                if (socialNetworksUrl == null)
                                    socialNetworksUrl = twitterURL;
                                else
                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, twitterURL);
                            }
                        }

                        if (imprintDictionary.has("linkedin")) {
                            String linkedinURL = imprintDictionary.getString("linkedin");
                            if (linkedinURL != null) {
                                if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://")) {
                                    if (linkedinURL.contains("linkedin.com")) {
                                        linkedinURL = String.format(Locale.getDefault(), "http://%s", linkedinURL);
                                    } else {
                                        linkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
                                    }
                                }

                                if (socialNetworksUrl == null)
                                    socialNetworksUrl = linkedinURL;
                                else
                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, linkedinURL);
                            }
                        }

                        if (imprintDictionary.has("instagram")) {
                            String instagramURL = imprintDictionary.getString("instagram");
                            if (instagramURL != null) {
                                if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://")) {
                                    if (instagramURL.contains("instagram.com")) {
                                        instagramURL = String.format(Locale.getDefault(), "http://%s", instagramURL);
                                    } else {
                                        instagramURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
                                    }
                                }

                                if (socialNetworksUrl == null)
                                    socialNetworksUrl = instagramURL;
                                else
                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
                            }
                        }

                        if (imprintDictionary.has("myspace")) {
                            String myspaceURL = imprintDictionary.getString("myspace");
                            if (myspaceURL != null) {
                                if (!myspaceURL.startsWith("http://") && !myspaceURL.startsWith("https://")) {
                                    if (myspaceURL.contains("myspace.com")) {
                                        myspaceURL = String.format(Locale.getDefault(), "http://%s", myspaceURL);
                                    } else {
                                        myspaceURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
                                    }
                                }

                                if (socialNetworksUrl == null)
                                    socialNetworksUrl = myspaceURL;
                                else
                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, myspaceURL);
                            }
                        }

                        // From here on socialNetworksUrl is never null, which the element cases
                        // below rely on when calling contains() and length().
                        if (socialNetworksUrl == null)
                            socialNetworksUrl = "";

                        String imprintStreet = null;
                        String imprintCityStateZip = null;
                        String imprintPhoneNumber = null;
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        ArrayList<String> elementExtraLineList = new ArrayList<String>();
                        double elementLatitude = Double.NaN;
                        double elementLongitude = Double.NaN;
                        double elementDistance = -1f;
                        ImprintElementList elementList = new ImprintElementList();

                        String phoneNumberString;
                        boolean hasStreetLine = false;
                        boolean isNewExtraLine = false;
                        boolean hasPendingPhoneLine = false;
                        int currentElementInsertPosition = -1;

                        ArrayList<String> profileList = new ArrayList<String>();

                        // add photos
                        ImprintBannerList photoImageList = new ImprintBannerList();

                        // add flyers
                        ImprintBannerList flyerImageList = new ImprintBannerList();

                        // add pdfs
                        ImprintBannerList pdfImageList = new ImprintBannerList();

                        if (imprintDictionary.has("el")) {
                            JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");

                            for (int elementIndex = 0; elementIndex < jsonElementArray.length(); elementIndex++) {
                                // The loop stops at the final index without reading that entry.
                                // Reaching it moves the pending street, city, phone and extra-line
                                // state into elementList and breaks. For an el array of one entry
                                // nothing is parsed, and since elementIndex is 0, no element is
                                // added.
                                if (elementIndex == jsonElementArray.length() - 1) {
                                    if ((imprintStreet != null && imprintStreet.trim().length() != 0)
                                            || (imprintCityStateZip != null && imprintCityStateZip.trim().length() != 0)
                                            || phoneNumberList.size() != 0) {
                                        // insert the pending element only if it has a street,
                                        // a city or phone numbers
                                        ImprintElement currentImprintElement = new ImprintElement(imprintName,
                                                imprintStreet, imprintCityStateZip,
                                                elementExtraLineList, phoneNumberList,
                                                elementDistance, elementLatitude,
                                                elementLongitude, imprintLogo, -1);

                                        // Elements stay sorted by distance, with unknown distances
                                        // (-1) after all known ones. The new element goes before
                                        // the first element that is unknown or farther away, and
                                        // an element with unknown distance is appended. Example:
                                        // with distances [1.2, 3.4, -1], a new 2.0 gets insert
                                        // position 1.
                                        currentElementInsertPosition = elementList.size();
                                        if (elementDistance > -1) {
                                            for (int j = 0; j < elementList.size(); j++) {
                                                double localDistance = elementList.get(j).getDistance();
                                                if (localDistance == -1 || localDistance > elementDistance) {
                                                    currentElementInsertPosition = j;
                                                    break;
                                                }
                                            }
                                        }

                                        elementList.add(currentElementInsertPosition, currentImprintElement);
                                    } else if (elementExtraLineList.size() > 0) {
                                        if (currentElementInsertPosition > -1) {
                                            ImprintElement currentImprintElement = elementList.get(currentElementInsertPosition);
                                            ArrayList<String> myExtraLineList = currentImprintElement.getExtraLineList();
                                            if (myExtraLineList != null) {
                                                for (int j = myExtraLineList.size() - 1; j >= 0; j--) {
                                                    elementExtraLineList.add(0, myExtraLineList.get(j));
                                                }
                                            }

                                            currentImprintElement.setExtraLineList(elementExtraLineList);
                                        }
                                    } else {
                                        // With neither address data nor extra lines, an element is
                                        // still appended, except when nothing came before the
                                        // final index.
                                        if (elementIndex > 0) {
                                            ImprintElement currentImprintElement = new ImprintElement(imprintName,
                                                    imprintStreet, imprintCityStateZip,
                                                    elementExtraLineList, phoneNumberList,
                                                    elementDistance, elementLatitude,
                                                    elementLongitude, imprintLogo, -1);

                                            elementList.add(currentImprintElement);
                                        }
                                    }

                                    break;
                                }

                                JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(elementIndex);

                                switch (imprintElmentDictionary.getInt("d")) {
                                    case 2:
                                    case 12:
                                        // extraline
                                    {
                                        // A phone that follows a street or an extra line makes the
                                        // element pending. An extra line after it therefore starts
                                        // a new element, and the finished one is first inserted by
                                        // distance.
                                        if (hasPendingPhoneLine) {
                                            hasPendingPhoneLine = false;

                                            // hasPendingPhoneLine is false at this point, so both
                                            // flags end up cleared and the next street or phone
                                            // begins the new element.
                                            hasStreetLine = hasPendingPhoneLine;
                                            ImprintElement currentImprintElement = new ImprintElement(imprintName,
                                                    imprintStreet, imprintCityStateZip,
                                                    elementExtraLineList, phoneNumberList,
                                                    elementDistance, elementLatitude,
                                                    elementLongitude, imprintLogo, -1);

                                            currentElementInsertPosition = elementList.size();
                                            if (elementDistance > -1) {
                                                for (int j = 0; j < elementList.size(); j++) {
                                                    double localDistance = elementList.get(j).getDistance();
                                                    if (localDistance == -1 || localDistance > elementDistance) {
                                                        currentElementInsertPosition = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            elementList.add(currentElementInsertPosition, currentImprintElement);

                                            // Every per-element value is reset after the insert so
                                            // nothing carries over into the next element.
                                            imprintStreet = null;
                                            imprintCityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>();
                                            phoneNumberList = new ArrayList<String>();
                                            elementLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1;
                                        }

                                        isNewExtraLine = true;

                                        String elementExtraLine = imprintElmentDictionary.getString("t");

                                        if (elementExtraLine != null) {
                                            elementExtraLine = elementExtraLine.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                            if (elementExtraLine.length() > 0) {
                                                elementExtraLineList.add(elementExtraLine);
                                            }
                                        }
                                        break;
                                    }
                                    case 3:
                                        // A second street, or a street after a pending phone,
                                        // closes the current element. imprintStreet is not reset
                                        // here because it is overwritten just below.
                                        if (hasStreetLine || hasPendingPhoneLine) {
                                            isNewExtraLine = false;

                                            // isNewExtraLine was just set false, so this also
                                            // clears the pending-phone flag.
                                            hasPendingPhoneLine = isNewExtraLine;
                                            ImprintElement currentImprintElement = new ImprintElement(imprintName,
                                                    imprintStreet, imprintCityStateZip,
                                                    elementExtraLineList, phoneNumberList,
                                                    elementDistance, elementLatitude,
                                                    elementLongitude, imprintLogo, -1);

                                            currentElementInsertPosition = elementList.size();
                                            if (elementDistance > -1) {
                                                for (int j = 0; j < elementList.size(); j++) {
                                                    double localDistance = elementList.get(j).getDistance();
                                                    if (localDistance == -1 || localDistance > elementDistance) {
                                                        currentElementInsertPosition = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            elementList.add(currentElementInsertPosition, currentImprintElement);

                                            imprintCityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>();
                                            phoneNumberList = new ArrayList<String>();
                                            elementLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1;
                                        }

                                        hasStreetLine = true;

                                        imprintStreet = imprintElmentDictionary
                                                .getString("t");
                                        if (imprintStreet != null) {
                                            imprintStreet = imprintStreet.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                        }

                                        if (imprintElmentDictionary.has("c")) {
                                            imprintCityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                        }

                                        if (imprintElmentDictionary.has("g")) {
                                            String geoLocation = imprintElmentDictionary.getString("g").trim();
                                            // Coordinates arrive as "lat,lng" or "lat lng". "40.5,
                                            // -74.2" becomes "40.5,-74.2" by dropping spaces.
                                            // "40.5 -74.2" becomes "40.5,-74.2" because the first
                                            // space turns into a comma. A single value gives one
                                            // chunk, so latitude and longitude stay NaN and
                                            // distance stays -1.
                                            if (geoLocation.indexOf(",") > -1) {
                                                geoLocation = geoLocation.replaceAll(" ", "");
                                            } else if (geoLocation.indexOf(" ") > -1) {
                                                geoLocation = geoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
                                            }

                                            String[] tempChunks = geoLocation.split(",");
                                            if (tempChunks.length > 1) {
                                                elementLatitude = Double.parseDouble(tempChunks[0]);
                                                elementLongitude = Double.parseDouble(tempChunks[1]);

                                                // Distance is measured from the home search
                                                // location, or from the default home location when
                                                // the search location is fixed. E6 integers are
                                                // divided by 1000000, so 40712776 becomes 40.712776
                                                // degrees.
                                                int userLatitude = mSearchHomeLocationLatitudeE6;
                                                int userLongitude = mSearchHomeLocationLongitudeE6;
                                                if (mIsSearchLocationFixed) {
                                                    userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
                                                    userLongitude = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
                                                }

                                                elementDistance = IP_Methods.calculateDistance((double) userLatitude / 1000000, (double) userLongitude / 1000000, elementLatitude, elementLongitude, mLengthFactor);
                                            }
                                        }
                                        break;
                                    case 8: // phone
                                    {
                                        // A phone only becomes pending when it follows a street or
                                        // an extra line. Phones before either just add to the
                                        // current element.
                                        if (hasStreetLine || isNewExtraLine) {
                                            hasPendingPhoneLine = true;
                                        }

                                        phoneNumberString = imprintElmentDictionary.getString("t");
                                        if (phoneNumberString != null) {
                                            phoneNumberString = phoneNumberString.trim();
                                            if (phoneNumberString.length() > 0) {
                                                // One "t" value may hold several numbers separated
                                                // by commas or semicolons. When the split yields no
                                                // pieces, as for ";", initValue stays -1 and the
                                                // whole string is used once.
                                                String phoneNumbers[] = phoneNumberString.split("[,;]");

                                                String phonenumbers;
                                                int indexOfComma;
                                                int initValue = -1;
                                                if (phoneNumbers.length > 0)
                                                    initValue = 0;

                                                for (int phoneIndex = initValue; phoneIndex < phoneNumbers.length; phoneIndex++) {
                                                    if (phoneIndex == -1)
                                                        phonenumbers = phoneNumberString;
                                                    else
                                                        phonenumbers = phoneNumbers[phoneIndex].trim();

                                                    // Text up to the first colon is treated as a label
                                                    // and dropped, so "Office: 555-0100" becomes
                                                    // "555-0100". Entries starting with "Fax" or
                                                    // "Mobile" keep their label so later code can
                                                    // recognise them.
                                                    indexOfComma = phonenumbers.indexOf(":");
                                                    if (indexOfComma > -1) {
                                                        if (!phonenumbers.startsWith("Fax") && !phonenumbers.startsWith("Mobile")) {
                                                            phonenumbers = phonenumbers.substring(indexOfComma + 1).trim();
                                                        }
                                                    }

                                                    if (phonenumbers.length() > 0) {
                                                        phoneNumberList.add(phonenumbers);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case 13: // photos
                                    case 157:
                                    case 228:
                                    {
                                        String imageName = null;
                                        if (imprintElmentDictionary.has("t")) {
                                            imageName = imprintElmentDictionary.getString("t");
                                        }

                                        String imageSrc = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
                                        double imageWidth = imprintElmentDictionary.getDouble("w");
                                        double imageHeight = imprintElmentDictionary.getDouble("h");
                                        photoImageList.add(new ImprintBanner(imageName, -1, imageSrc, imageWidth, imageHeight, null));
                                        break;
                                    }
                                    case 15: // email
                                        // The first address goes to imprintEmailAddress, and all
                                        // addresses are joined by newlines into imprintEmailList.
                                        if (imprintEmailAddress == null) {
                                            imprintEmailAddress = imprintElmentDictionary.getString("t");
                                        }

                                        if (imprintEmailList == null) {
                                            imprintEmailList = imprintEmailAddress;
                                        } else {
                                            imprintEmailList = String.format(Locale.getDefault(), "%s\n%s", imprintEmailList, imprintElmentDictionary.getString("t"));
                                        }
                                        break;
                                    case 16: // web url
                                        // Only the first web address sets imprintWebUrl and
                                        // isWebSite; later ones are only added to imprintWebList.
                                        if (imprintWebUrl == null) {
                                            imprintWebUrl = imprintElmentDictionary.getString("t");
                                            if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
                                                isWebSite = true;
                                            }
                                        }

                                        if (imprintWebList == null) {
                                            imprintWebList = imprintWebUrl;
                                        } else {
                                            imprintWebList = String.format(Locale.getDefault(), "%s\n%s", imprintWebList, imprintElmentDictionary.getString("t"));
                                        }
                                        break;
                                    case 30: // keyword
                                    {
                                        String sKeywords = imprintElmentDictionary.getString("t");
                                        if (imprintKeywords == null) {
                                            imprintKeywords = sKeywords;
                                        } else {
                                            // A keyword is appended with "; " unless the collected
                                            // text already contains it as a substring. For
                                            // example, "pizza" is not added after "pizza
                                            // delivery".
                                            if (!imprintKeywords.contains(sKeywords)) {
                                                imprintKeywords = String.format(Locale.getDefault(), "%s; %s", imprintKeywords, sKeywords);
                                            }
                                        }
                                        break;
                                    }
                                    case 31: // profile
                                    {
                                        String profileString = imprintElmentDictionary.getString("t").trim();

                                        // "Slogan: Best pizza;" sets the slogan to "Best pizza",
                                        // overriding the "slogan" key. Every other profile line
                                        // goes to the profile list, with the selling-proposition
                                        // label rewritten as "Specialties:".
                                        if (profileString.startsWith("Slogan:")) {
                                            imprintSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
                                            if (imprintSlogan.endsWith(";")) {
                                                imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
                                            }
                                        } else {
                                            profileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
                                        }
                                        break;
                                    }
                                    case 137:
                                        // facebook
                                    case 140:
                                    case 159:
                                        // A link from an element is added only if the collected
                                        // string does not already name that site. Links from the
                                        // dictionary keys therefore win, and only the first
                                        // element link per site is kept.
                                        if (!socialNetworksUrl.contains("facebook.com")
                                                && imprintElmentDictionary.has("t")) {
                                            String facebookURL = imprintElmentDictionary.getString("t");
                                            if (socialNetworksUrl.length() == 0) {
                                                if (facebookURL.contains("facebook.com")) {
                                                    if (!facebookURL.startsWith("http://") && !facebookURL.startsWith("https://")) {
                                                        facebookURL = String.format("http://%s", facebookURL);
                                                    }
                                                    socialNetworksUrl = facebookURL;
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
                                                }
                                            } else {
                                                if (facebookURL.contains("facebook.com")) {
                                                    if (!facebookURL.startsWith("http://") && !facebookURL.startsWith("https://")) {
                                                        facebookURL = String.format("http://%s", facebookURL);
                                                    }
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, facebookURL);
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.facebook.com/%s", socialNetworksUrl, facebookURL);
                                                }
                                            }
                                        }
                                        break;
                                    case 138:
                                        // twitter
                                    case 141:
                                        if (!socialNetworksUrl.contains("twitter.com")
                                                && imprintElmentDictionary.has("t")) {
                                            String twitterURL = imprintElmentDictionary.getString("t");
                                            if (socialNetworksUrl.length() == 0) {
                                                if (twitterURL.contains("twitter.com")) {
                                                    if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://")) {
                                                        twitterURL = String.format("http://%s", twitterURL);
                                                    }
                                                    socialNetworksUrl = twitterURL;
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
                                                }
                                            } else {
                                                if (twitterURL.contains("twitter.com")) {
                                                    if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://")) {
                                                        twitterURL = String.format("http://%s", twitterURL);
                                                    }
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, twitterURL);
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", socialNetworksUrl, twitterURL);
                                                }
                                            }
                                        }
                                        break;
                                    case 142:
                                        // Linked in
                                        if (!socialNetworksUrl.contains("linkedin.com")
                                                && imprintElmentDictionary.has("t")) {
                                            String linkedinURL = imprintElmentDictionary.getString("t");
                                            if (socialNetworksUrl.length() == 0) {
                                                if (linkedinURL.contains("linkedin.com")) {
                                                    if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://")) {
                                                        linkedinURL = String.format("http://%s", linkedinURL);
                                                    }
                                                    socialNetworksUrl = linkedinURL;
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
                                                }
                                            } else {
                                                if (linkedinURL.contains("linkedin.com")) {
                                                    if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://")) {
                                                        linkedinURL = String.format("http://%s", linkedinURL);
                                                    }
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, linkedinURL);
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", socialNetworksUrl, linkedinURL);
                                                }
                                            }
                                        }
                                        break;
                                    case 145:
                                        // Instagram
                                        if (!socialNetworksUrl.contains("instagram.com")
                                                && imprintElmentDictionary.has("t")) {
                                            String instagramURL = imprintElmentDictionary.getString("t");
                                            if (socialNetworksUrl.length() == 0) {
                                                if (instagramURL.contains("instagram.com")) {
                                                    if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://")) {
                                                        instagramURL = String.format("http://%s", instagramURL);
                                                    }
                                                    socialNetworksUrl = instagramURL;
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
                                                }
                                            } else {
                                                if (instagramURL.contains("instagram.com")) {
                                                    if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://")) {
                                                        instagramURL = String.format("http://%s", instagramURL);
                                                    }
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
                                                } else {
                                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", socialNetworksUrl, instagramURL);
                                                }
                                            }
                                        }
                                        break;
                                    case 153: // description
                                        if (imprintElmentDictionary.has("t")) {
                                            // replace \n with <br>
                                            adDescription = imprintElmentDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                            imprintDescription = adDescription;
                                        }
                                        break;
                                    case 214:
                                        // list slogan
                                        if (imprintElmentDictionary.has("t")) {
                                            // replace \n with <br>
                                            imprintListSlogan = imprintElmentDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                        }
                                        break;
                                    case 229: // flyer
                                    {
                                        String flyerName = null;
                                        if (imprintElmentDictionary.has("t")) {
                                            flyerName = imprintElmentDictionary.getString("t");
                                        }

                                        String flyerSrc = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
                                        double flyerWidth = imprintElmentDictionary.getDouble("w");
                                        double flyerHeight = imprintElmentDictionary.getDouble("h");
                                        flyerImageList.add(new ImprintBanner(flyerName, -1, flyerSrc, flyerWidth, flyerHeight, null));
                                        break;
                                    }
                                    case 230: // pdf
                                    {
                                        String pdfName = null;
                                        if (imprintElmentDictionary.has("t")) {
                                            pdfName = imprintElmentDictionary.getString("t");
                                        }

                                        String pdfSrc = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
                                        double pdfWidth = imprintElmentDictionary.getDouble("w");
                                        double pdfHeight = imprintElmentDictionary.getDouble("h");

                                        pdfImageList.add(new ImprintBanner(pdfName, -1, pdfSrc, pdfWidth, pdfHeight, null));
                                        break;
                                    }
                                }

                            }
                        }

                        // These lines go after the profile lines taken from elements, in the order
                        // email, web, social sites, keywords.
                        if (imprintEmailList != null && imprintEmailList.length() > 0) {
                            imprintEmailList = String.format(Locale.getDefault(), "Email: %s", imprintEmailList);
                            profileList.add(imprintEmailList);
                        }

                        if (imprintWebList != null && imprintWebList.length() > 0) {
                            imprintWebList = String.format(Locale.getDefault(), "Web: %s", imprintWebList);
                            profileList.add(imprintWebList);
                        }

                        if (socialNetworksUrl != null && socialNetworksUrl.length() > 0) {
                            socialNetworksUrl = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialNetworksUrl);
                            profileList.add(socialNetworksUrl);
                        }

                        if (imprintKeywords != null && imprintKeywords.length() > 0) {
                            // The label depends on whether a separator was appended. "pizza;
                            // pasta" is shown as "Keywords: pizza; pasta", and a single keyword as
                            // "Keyword: pizza".
                            if (imprintKeywords.contains(";")) {
                                // multiple keywords
                                imprintKeywords = String.format(Locale.getDefault(), "Keywords: %s", imprintKeywords);
                            } else {
                                imprintKeywords = String.format(Locale.getDefault(), "Keyword: %s", imprintKeywords);
                            }
                            profileList.add(imprintKeywords);
                        }

                        // add map marker
                        int elementGeoLocationindex = 0;
                        // Only elements with a distance above zero get map marker indexes,
                        // numbered from 0 upward. Elements at distance 0 or with unknown distance
                        // (-1) get none.
                        for (int elementPosition = 0; elementPosition < elementList.size(); elementPosition++) {
                            ImprintElement localElement = elementList.get(elementPosition);
                            if (localElement.getDistance() > 0) {
                                localElement.setGeoLocationIndex(elementGeoLocationindex);
                                elementGeoLocationindex += 1;
                            }
                        }

                        // revise location
                        {
                            imprintStreet = null;
                            imprintCityStateZip = null;
                            double imprintLatitude = Double.NaN;
                            double imprintLongitude = Double.NaN;

                            if (elementList.size() > 0) {
                                ImprintElement firstElement = elementList.get(0);
                                imprintStreet = firstElement.getStreet();
                                imprintCityStateZip = firstElement.getCityStateZip();
                                ArrayList<String> phoneList = firstElement.getPhoneList();
                                if (phoneList != null
                                        && phoneList.size() > 0) {
                                    // Takes the first number of the first element that does not
                                    // start with "Fax" once "Mobile" labels are removed. Example:
                                    // ["Fax: 1", "Mobile: 2"] yields "2". If every entry starts
                                    // with "Fax", the last one is kept.
                                    for (int phoneIndex = 0; phoneIndex < phoneList.size(); phoneIndex++) {
                                        imprintPhoneNumber = phoneList.get(phoneIndex).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();

                                        if (!imprintPhoneNumber.startsWith("Fax")) {
                                            break;
                                        }
                                    }
                                }

                                // A known distance on the first element, including 0, gives the
                                // imprint the next global annotation index. dataAnnotationNumber
                                // runs across pages and is reset only when page 0 loads, so
                                // indexes stay unique in the combined list.
                                if (firstElement.getDistance() > -1) {
                                    imprintLatitude = firstElement.getLat();
                                    imprintLongitude = firstElement.getLng();

                                    imprintGeoLocationIndex = dataAnnotationNumber;

                                    dataAnnotationNumber++;
                                    fetchedAnnotationNumber += 1;
                                }

                                imprintDistance = firstElement.getDistance();
                            }

                            // Imprints without any element are not added. The list can then stay
                            // below "lct", and paging continues up to its other limits.
                            if (elementList.size() > 0) {
                                ArrayList<String> imprintCategoryList = new ArrayList<String>();
                                // Categories start with the entry's own heading, followed by "ha"
                                // and "heads" headings not already present, compared ignoring
                                // case.
                                if (imprintHeaderName != null
                                        && imprintHeaderName.length() > 0) {
                                    imprintCategoryList.add(imprintHeaderName);
                                }

                                if (imprintDictionary.has("ha")) {
                                    JSONArray jsonHeadingArray = imprintDictionary
                                            .getJSONArray("ha");

                                    for (int headingIndex = 0; headingIndex < jsonHeadingArray
                                            .length(); headingIndex++) {
                                        imprintHeaderName = jsonHeadingArray
                                                .getString(headingIndex).replaceAll("&nbsp;", " ").trim();
                                        boolean isExistCategory = false;
                                        for (int categoryIndex = 0; categoryIndex < imprintCategoryList.size(); categoryIndex++) {
                                            if (imprintHeaderName
                                                    .equalsIgnoreCase(imprintCategoryList
                                                            .get(categoryIndex))) {
                                                isExistCategory = true;
                                                break;
                                            }
                                        }

                                        if (!isExistCategory) {
                                            imprintCategoryList.add(imprintHeaderName);
                                        }
                                    }
                                }

                                if (imprintDictionary.has("heads")) {
                                    JSONArray jsonHeadingArray = imprintDictionary
                                            .getJSONArray("heads");

                                    for (int headingIndex = 0; headingIndex < jsonHeadingArray
                                            .length(); headingIndex++) {
                                        imprintHeaderName = jsonHeadingArray
                                                .getString(headingIndex).replaceAll("&nbsp;", " ").trim();
                                        boolean isExistCategory = false;
                                        for (int categoryIndex = 0; categoryIndex < imprintCategoryList.size(); categoryIndex++) {
                                            if (imprintHeaderName
                                                    .equalsIgnoreCase(imprintCategoryList
                                                            .get(categoryIndex))) {
                                                isExistCategory = true;
                                                break;
                                            }
                                        }

                                        if (!isExistCategory) {
                                            imprintCategoryList.add(imprintHeaderName);
                                        }
                                    }
                                }

                                // The list slogan falls back to the profile slogan when it is
                                // empty.
                                if (imprintListSlogan == null || imprintListSlogan.length() == 0) {
                                    imprintListSlogan = imprintSlogan;
                                }
                                Imprint currentImprint = new Imprint(imprintName,
                                        imprintCategoryList, imprintSlogan,
                                        imprintDescription, imprintLogo, imprintDistance,
                                        premiumLevel, premiumLevel, imprintStreet, imprintCityStateZip,
                                        imprintPhoneNumber, imprintLatitude, imprintLongitude,
                                        isWebSite, hasCoupon, hasCreditcard, hasCheckbook,
                                        imprintCouponList, adDescription, imprintAdImageList,
                                        imprintWebUrl, imprintEmailAddress, imprintMenuList,
                                        imprintVideoUrl, isYouTubeVideo, imprintGeoLocationIndex,
                                        elementList, profileList, photoImageList,
                                        flyerImageList, pdfImageList, imprintProfileBanner,
                                        imprintListingID, mmpDecals, isVerified, imprintListSlogan);
                                mImprintList.add(currentImprint);
                            }
                        }
                    }

                }

                // Camera-profile lookups use only the first response and never request more pages.
                if (mIsCameraProfile) {
                    return;
                }

                // fetch the next page while fewer than 3 pages and 20 annotations have been fetched
                fetchedPageNumber += 1;
                // The call for page 0 resets fetchedPageNumber to 0. After increments to 1, 2 and
                // 3, pages 1, 2 and 3 are requested; at 4 the chain stops, so one search makes at
                // most four requests. The chain also stops at 20 annotations, or once the list
                // reaches the "lct" total.
                if (3 >= fetchedPageNumber && 20 > fetchedAnnotationNumber
                        && mMaxTotalImprintCount > mImprintList.size()) {
                    // Only the page parameter changes between requests: "&p=0" becomes "&p=1".
                    // currentPageNumber is raised before the call so the next call skips the
                    // page-0 reset.
                    String pageOldItem = "&p=" + currentPageNumber;
                    currentPageNumber += 1;
                    String pageNewItem = "&p=" + currentPageNumber;

                    mDataRetrievedURL = searchUrl.replaceAll(pageOldItem, pageNewItem);

                    // Each further page is fetched by a recursive call on the same thread. The
                    // caller is blocked until the last page returns or fails.
                    getResponseSearchResultData(mDataRetrievedURL);
                }
            }
        } catch (Exception e) {
            // Any failure ends processing of this page and stops further paging. Examples are
            // network errors, malformed JSON, or a missing required key such as "l", "n", "s", "w"
            // or "h". Imprints already added stay in mImprintList.
            e.printStackTrace();
        }
    }
}
