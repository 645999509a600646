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
 * Map activity that loads one listing from the search server's JSON into myImprint.
 */
public class ProfileMapActivity extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener
{
	private String SearchServerURL;
	
	/**
	 * This one name is used both to decode the server response and as the charset for every
	 * URLEncoder call. Changing it changes how non-ASCII paths are escaped.
	 */
	private String mEncodeCharsetName = "Latin-1";

	/**
	 * Multiplier applied to distances from the server and to computed distances; 1 leaves them
	 * unscaled.
	 */
	private double mLengthFactor = 1;

	/**
	 * Search home position in microdegrees (degrees × 1E6), for example 45500000 for 45.5.
	 */
	public int mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6;

	private GeoPoint mGeoPoint_DefaultHomeLocation;

	/**
	 * When true, distances are measured from mGeoPoint_DefaultHomeLocation rather than from the
	 * search home fields.
	 */
	private boolean mIsSearchLocationFixed = false;

	private int PUB_ID;

	/**
	 * Stays null until a listing loads, and a failed load leaves the last value in place.
	 */
	private Imprint myImprint = null;

    /**
     * Loads the listing whose name matches the keyword (or the first listing) into myImprint.
     * @param url
     * @param matchSearchKeyword
     */
    public void getFirstResponseSearchBannerData(String url, String matchSearchKeyword)
    {
        // Everything below runs inside one try. A network failure, a missing required key, an
        // unparsable number or any other exception is printed, and the method ends with myImprint
        // unchanged, so a previously loaded listing stays in place.
        try {
            // The request blocks on the calling thread while it connects and reads. This method
            // must therefore run off the main thread, because Android rejects network calls made
            // there.
            HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setRequestMethod("GET");
            con.connect();
            String jsonString = IP_Methods.convertStreamToString(con.getInputStream(),
                    mEncodeCharsetName);

            JSONObject jDictionary = new JSONObject(jsonString);
            // Listings are read only when "notfound" is absent or JSON null. Any other value, even
            // false, returns without touching myImprint.
            if (jDictionary.isNull("notfound") == true) {
                // "lct" must be present, since getInt throws otherwise, and it must be positive. A
                // positive count with an empty "l" array still returns at the length check below.
                if (jDictionary.getInt("lct") > 0) {
                    JSONArray jDatas = jDictionary.getJSONArray("l");
                    int jDatas_count = jDatas.length();

                    // This falls back to the first listing when no name matches. That includes a
                    // null matchSearchKeyword, since equalsIgnoreCase(null) is false.
                    int iIndexOfNameMatch = 0;
                    String keyword;
                    JSONObject jImprintDict;
                    for (int i = 0; i < jDatas_count; i++) {
                        jImprintDict = jDatas.getJSONObject(i);
                        keyword = jImprintDict.getString("n").replaceAll("&nbsp;", " ").trim();

                        // The first match wins. Names are compared after &nbsp; becomes a space
                        // and after trimming, so "Main&nbsp;Street Cafe " matches "main street
                        // cafe".
                        if (keyword.equalsIgnoreCase(matchSearchKeyword)) {
                            iIndexOfNameMatch = i;
                            break;
                        }

                    }

                    if (jDatas != null && jDatas.length() > 0) {
                        jImprintDict = jDatas.getJSONObject(iIndexOfNameMatch);
                        String imprintName = jImprintDict.getString("n").replaceAll("&nbsp;", " ").trim();
                        String localHeadingsName = jImprintDict.getString("h").replaceAll("&nbsp;", " ").trim();

                        String imprintListingID = null;
                        if (jImprintDict.has("listingid"))
                            imprintListingID = jImprintDict.getString("listingid");

                        // Only the value "1" marks the listing as verified.
                        boolean imprintIsVerified = false;
                        if (jImprintDict.has("verified")) {
                            String verifiedString = jImprintDict.getString("verified");
                            if (verifiedString != null) {
                                if (verifiedString.equals("1"))
                                    imprintIsVerified = true;
                            }
                        }

                        String imprintListSlogan = null;
                        String imprintProfileBanner = null;
                        if (jImprintDict.has("hi"))
                        {
                            int imprintProfileBannerID = jImprintDict.getInt("hi");
                            // Only IDs above 100000 produce a banner path. For PUB_ID 7 and "hi"
                            // 100123, the result is SearchServerURL +
                            // "/sys/ad/7/HEADINGS2/100123.png". Any other value leaves the banner
                            // null.
                            if (imprintProfileBannerID > 100000)
                                imprintProfileBanner = String.format(
                                        Locale.getDefault(),
                                        "%s/sys/ad/%d/HEADINGS2/%d.png",
                                        SearchServerURL, PUB_ID, imprintProfileBannerID);
                        }

                        // This stays -1 when "e" is absent.
                        int elementPremiumLevelListingID = -1;
                        if (jImprintDict.has("e"))
                            elementPremiumLevelListingID = jImprintDict.getInt("e");

                        double element_distance = -1;
                        if (jImprintDict.has("d")) {
                            String distance = jImprintDict.getString("d");
                            // One trailing "+" is dropped before parsing, so "25+" becomes 25.0.
                            // With mLengthFactor 2 this gives an element_distance of 50.0. A value
                            // that is still not numeric throws and aborts the whole listing.
                            if (distance.endsWith("+"))
                                distance = distance.substring(0, distance.length() - 1);

                            element_distance = Double.parseDouble(distance) * mLengthFactor;
                        }
                        int imprint_geoLocationindex = -1;

                        boolean hasWebsite = false,
                                hasCoupon = false, hasCreditCard = false, hasCheckBook = false;
                        String webURL = null, homePage = null, email = null, video = null;
                        String listDescriptionString = null, descriptionString = null,
                                sloganString = null;
                        String emailList = null, webList = null, imprintKeyword = null;

                        ArrayList<String> profileList;
                        ArrayList<String> adImageList = null, menuList = null, couponList;

                        boolean isYouTubeVideo = true;

                        if (jImprintDict.has("logo"))
                        {
                            String imageLogoPath = jImprintDict.getString("logo");
                            // Only one leading slash is removed, so "/img/logo.png" becomes
                            // "img/logo.png" before encoding.
                            if (imageLogoPath.startsWith("/"))
                                imageLogoPath = imageLogoPath.substring(1);
                            // An absolute logo URL falls into the empty statement and leaves
                            // homePage null. Only relative paths produce a homePage.
                            if (imageLogoPath.startsWith("http://")
                                    || imageLogoPath.startsWith("https://"))
                                ;
                            else {
                                // For PUB_ID 3 or 1030, or when the app runs under that package
                                // name, relative logo paths resolve against a fixed image host
                                // instead of SearchServerURL.
                                if (PUB_ID == 3 || PUB_ID == 1030
                                        || getPackageName().equalsIgnoreCase(
                                                "com.myyp.www"))
                                    homePage = String.format(
                                            "http://www.directory-images.example/profileimages/%s",
                                            URLEncoder
                                                    .encode(imageLogoPath,
                                                            mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                                else
                                    homePage = String
                                            .format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder
                                                            .encode(imageLogoPath,
                                                                    mEncodeCharsetName)
                                                            .replaceAll(
                                                                    "\\+",
                                                                    "%20"));
                            }
                        }

                        // couponList is never null from here on, so hasCoupon depends only on
                        // whether at least one URL was added.
                        couponList = new ArrayList<String>();
                        String couponURL;
                        // A "cpns" array takes precedence. The single "cpn" key is read only when
                        // "cpns" is absent, even if the array is empty.
                        if (jImprintDict.has("cpns"))
                        {
                            JSONArray jCouponList = jImprintDict
                                    .getJSONArray("cpns");
                            int couponList_count = jCouponList.length();
                            for (int j = 0; j < couponList_count; j++)
                            {
                                couponURL = jCouponList.getString(j);
                                if (couponURL != null) {
                                    boolean hasPrefixOfHTTP = (couponURL
                                            .startsWith("http://") || couponURL
                                            .startsWith("https://"));

                                    // Relative paths are encoded and then prefixed with
                                    // SearchServerURL + "/sys/". URLEncoder writes spaces as '+',
                                    // which is rewritten to %20, and it also escapes '/'. So
                                    // "cp/10 off.png" becomes "cp%2F10%20off.png".
                                    if (hasPrefixOfHTTP)
                                        couponURL = URLEncoder.encode(couponURL,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        couponURL = String.format(Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(couponURL,
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+", "%20"));

                                    couponList.add(couponURL);
                                }
                            }
                        }
                        else if (jImprintDict.has("cpn"))
                        {
                            couponURL = jImprintDict.getString("cpn");
                            if (couponURL != null) {
                                boolean hasPrefixOfHTTP = (couponURL
                                        .startsWith("http://") || couponURL
                                        .startsWith("https://"));

                                if (hasPrefixOfHTTP)
                                    couponURL = URLEncoder.encode(couponURL,
                                            mEncodeCharsetName).replaceAll(
                                            "\\+", "%20");
                                else
                                    couponURL = String.format(Locale.getDefault(),
                                            "%s/sys/%s", SearchServerURL,
                                            URLEncoder.encode(couponURL,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));

                                couponList.add(couponURL);
                            }
                        }
                        if (couponList != null && couponList.size() > 0)
                            hasCoupon = true;

                        // menuList stays null when neither "menus" nor "menu" is present. With
                        // "menus" it is non-null even if the array is empty.
                        if (jImprintDict.has("menus"))
                        {
                            JSONArray jMenuList = jImprintDict.getJSONArray("menus");
                            menuList = new ArrayList<String>();
                            int count = jMenuList.length();
                            for (int j = 0; j < count; j++)
                            {
                                String url1 = jMenuList.getString(j);
                                if (url1 != null) {
                                    boolean hasPrefixOfHTTP = (url1
                                            .startsWith("http://") || url1
                                            .startsWith("https://"));

                                    if (hasPrefixOfHTTP)
                                        url1 = URLEncoder.encode(url1,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        url1 = String
                                                .format("%s/sys/%s",
                                                        SearchServerURL,
                                                        URLEncoder.encode(url1,
                                                                mEncodeCharsetName)
                                                                .replaceAll(
                                                                        "\\+",
                                                                        "%20"));

                                    menuList.add(url1);
                                }
                            }
                        }
                        else if (jImprintDict.has("menu")) {
                            String url1 = jImprintDict.getString("menu");
                            if (url1 != null) {
                                menuList = new ArrayList<String>();
                                boolean hasPrefixOfHTTP = (url1
                                        .startsWith("http://") || url1
                                        .startsWith("https://"));

                                if (hasPrefixOfHTTP)
                                    url1 = URLEncoder.encode(url1,
                                            mEncodeCharsetName).replaceAll("\\+",
                                            "%20");
                                else
                                    url1 = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(url1,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));

                                menuList.add(url1);
                            }
                        }

                        // The "youtube" value is only encoded, not prefixed, and isYouTubeVideo
                        // stays true. A "video" path is resolved against SearchServerURL and
                        // clears the flag. With neither key, video is null and the flag stays
                        // true.
                        if (jImprintDict.has("youtube"))
                        {
                            video = URLEncoder.encode(
                                    jImprintDict.getString("youtube"),
                                    mEncodeCharsetName);
                            video = video.replaceAll("\\+", "%20");
                        } else if (jImprintDict.has("video"))
                        {
                            isYouTubeVideo = false;
                            video = String
                                    .format(Locale.getDefault(),
                                            "%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder
                                                    .encode(jImprintDict
                                                            .getString("video"),
                                                            mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));
                        }

                        int imageCount = 0;
                        // The fallback ad key is a string resource, so the JSON key it matches
                        // follows the resources.
                        String strAds = getApplicationContext().getString(
                                R.string.adInFeed);
                        // "ads" wins over the resource key. "a2" is checked only in the fallback
                        // branch, so a second image is added only when "ads" is absent.
                        if (jImprintDict.has("ads"))
                        {
                            JSONArray jAdimageList = jImprintDict
                                    .getJSONArray("ads");
                            adImageList = new ArrayList<String>();
                            imageCount = jAdimageList.length();
                            for (int j = 0; j < imageCount; j++)
                            {
                                String adImageURL = jAdimageList.getString(j);
                                if (adImageURL != null) {
                                    boolean hasPrefixOfHTTP = (adImageURL
                                            .startsWith("http://") || adImageURL
                                            .startsWith("https://"));

                                    if (hasPrefixOfHTTP)
                                        adImageURL = URLEncoder.encode(adImageURL,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        adImageURL = String.format("%s/sys/%s",
                                                SearchServerURL,
                                                URLEncoder.encode(adImageURL,
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+", "%20"));

                                    adImageList.add(adImageURL);
                                }
                            }
                        } else if (jImprintDict.has(strAds)) {
                            String adImageURL = jImprintDict.getString(strAds);
                            if (adImageURL != null) {
                                if (imageCount == 0)
                                    adImageList = new ArrayList<String>();

                                boolean hasPrefixOfHTTP = (adImageURL
                                        .startsWith("http://") || adImageURL
                                        .startsWith("https://"));

                                if (hasPrefixOfHTTP)
                                    adImageURL = URLEncoder.encode(adImageURL,
                                            mEncodeCharsetName).replaceAll("\\+",
                                            "%20");
                                else
                                    adImageURL = String.format("%s/sys/%s",
                                            SearchServerURL,
                                            URLEncoder.encode(adImageURL,
                                                    mEncodeCharsetName)
                                                    .replaceAll("\\+", "%20"));

                                adImageList.add(adImageURL);
                            }

                            // second ad image
                            if (jImprintDict.has("a2")) {
                                // adImageList may still be null here when the resource key's value
                                // was null, so it is created on demand.
                                String adImageURL2 = jImprintDict.getString("a2");
                                if (adImageURL2 != null) {
                                    if (adImageList == null)
                                        adImageList = new ArrayList<String>();

                                    boolean hasPrefixOfHTTP = (adImageURL2
                                            .startsWith("http://") || adImageURL2
                                            .startsWith("https://"));

                                    if (hasPrefixOfHTTP)
                                        adImageURL2 = URLEncoder.encode(adImageURL2,
                                                mEncodeCharsetName).replaceAll(
                                                "\\+", "%20");
                                    else
                                        adImageURL2 = String.format(
                                                Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
                                                URLEncoder.encode(adImageURL2,
                                                        mEncodeCharsetName)
                                                        .replaceAll("\\+", "%20"));

                                    adImageList.add(adImageURL2);
                                }
                            }
                        }

                        // In the description, &nbsp; becomes a space and newlines become <br>. A
                        // kind 153 element later in "el" replaces both descriptionString and
                        // listDescriptionString.
                        if (jImprintDict.has("desc"))
                        {
                            descriptionString = jImprintDict.getString("desc")
                                    .replaceAll("&nbsp;", " ")
                                    .replaceAll("\n", "<br>");
                            listDescriptionString = descriptionString;
                        }

                        // "slogan" only sets a starting value; a "Slogan:" line of kind 31 in "el"
                        // overwrites it.
                        if (jImprintDict.has("slogan"))
                            sloganString = jImprintDict.getString("slogan")
                                    .replaceAll("&nbsp;", " ");

                        String mmpDecalFileName = null;
                        if (jImprintDict.has("mmp"))
                        {
                            mmpDecalFileName = jImprintDict.getString("mmp");

                            boolean hasPrefixOfHTTP = (mmpDecalFileName
                                    .startsWith("http://") || mmpDecalFileName
                                    .startsWith("https://"));

                            if (hasPrefixOfHTTP)
                            {
                                mmpDecalFileName = URLEncoder.encode(mmpDecalFileName, mEncodeCharsetName);
                                mmpDecalFileName = mmpDecalFileName.replaceAll("\\+", "%20");
                            }
                            else
                            {
                                mmpDecalFileName = String.format(Locale.getDefault(),
                                        "%s/sys/%s", SearchServerURL,
                                        URLEncoder.encode(mmpDecalFileName,
                                                mEncodeCharsetName).replaceAll("\\+", "%20"));
                            }
                        }

                        // social network links, joined with '|'
                        String socialnetworkurl = null;
                        if (jImprintDict.has("facebook")) {
                            String facebookURL = jImprintDict.getString("facebook");
                            if (facebookURL != null)
                            {
                                if (!facebookURL.startsWith("http://") && !facebookURL.startsWith("https://"))
                                {
                                    if (facebookURL.contains("facebook.com"))
                                        facebookURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
                                    else
                                        facebookURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
                                }
                                socialnetworkurl = facebookURL;
                            }
                        }
                        if (jImprintDict.has("twitter")) {
                            String twitterURL = jImprintDict.getString("twitter");
                            if (twitterURL != null)
                            {
                                if (!twitterURL.startsWith("http://") && !twitterURL.startsWith("https://"))
                                {
                                    if (twitterURL.contains("twitter.com"))
                                        twitterURL = String.format(Locale.getDefault(), "http://%s", twitterURL);
                                    else
                                        twitterURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = twitterURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, twitterURL);
                            }
                        }
                        if (jImprintDict.has("linkedin")) {
                            String linkedinURL = jImprintDict.getString("linkedin");
                            if (linkedinURL != null)
                            {
                                if (!linkedinURL.startsWith("http://") && !linkedinURL.startsWith("https://"))
                                {
                                    if (linkedinURL.contains("linkedin.com"))
                                        linkedinURL = String.format(Locale.getDefault(), "http://%s", linkedinURL);
                                    else
                                        linkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = linkedinURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, linkedinURL);
                            }
                        }
                        if (jImprintDict.has("instagram")) {
                            String instagramURL = jImprintDict.getString("instagram");
                            if (instagramURL != null)
                            {
                                if (!instagramURL.startsWith("http://") && !instagramURL.startsWith("https://"))
                                {
                                    if (instagramURL.contains("instagram.com"))
                                        instagramURL = String.format(Locale.getDefault(), "http://%s", instagramURL);
                                    else
                                        instagramURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = instagramURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, instagramURL);
                            }
                        }
                        if (jImprintDict.has("myspace")) {
                            String myspaceURL = jImprintDict.getString("myspace");
                            if (myspaceURL != null)
                            {
                                if (!myspaceURL.startsWith("http://") && !myspaceURL.startsWith("https://"))
                                {
                                    if (myspaceURL.contains("myspace.com"))
                                        myspaceURL = String.format(Locale.getDefault(), "http://%s", myspaceURL);
                                    else
                                        myspaceURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
                                }

                                if (socialnetworkurl == null)
                                    socialnetworkurl = myspaceURL;
                                else
                                    socialnetworkurl = String.format(Locale.getDefault(), "%s|%s", socialnetworkurl, myspaceURL);
                            }
                        }

                        // The switch cases below call socialnetworkurl.contains and length without
                        // a null check, so a null value must become "" before "el" is read.
                        if (socialnetworkurl == null)
                            socialnetworkurl = "";

                        String imprintPhoneNumber = null;
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        String imprintStreet = null, imprintAddress2 = null;
                        ArrayList<String> extraLineList = new ArrayList<String>();
                        double imprintLatitude = Double.NaN,
                                imprintLongitude = Double.NaN,
                                imprintDistance = -1;
                        ImprintElement newImprintElement;
                        ImprintElementList imprintElementList = new ImprintElementList();

                        boolean hasStreet = false;
                        boolean hasExtralList = false;
                        boolean hasPhone = false;
                        int elementListCurrentIndex = -1;
                        profileList = new ArrayList<String>();

                        ImprintBannerList photoImageList = new ImprintBannerList();
                        ImprintBannerList flyerImageList = new ImprintBannerList();
                        ImprintBannerList pdfImageList = new ImprintBannerList();

                        // The entries in "el" drive a small state machine. A street (kind 3) opens
                        // an address block. Headings (kinds 2 and 12) collect extra lines, and
                        // phones (kind 8) accumulate. The pending block is flushed into
                        // imprintElementList when a later street or heading starts a new block,
                        // and again at the last entry.
                        if (jImprintDict.has("el"))
                        {
                            JSONArray jElementList = jImprintDict.getJSONArray("el");
                            for (int j = 0, dcount1 = jElementList.length(); j < dcount1; j++) {
                                // the last entry only flushes the pending address block
                                if (j == dcount1 - 1) {
                                    // A pending block becomes a new element if it has a non-blank
                                    // street, a non-blank city line or at least one phone. If it
                                    // has only extra lines, those are merged into the element
                                    // inserted last. Otherwise, when j > 0, an element built from
                                    // the remaining values is appended without sorting.
                                    if ((imprintStreet != null && imprintStreet.trim().length() != 0)
                                            || (imprintAddress2 != null && imprintAddress2
                                            .trim().length() != 0)
                                            || (phoneNumberList.size() != 0)) {
                                        newImprintElement = new ImprintElement(imprintName,
                                                imprintStreet, imprintAddress2,
                                                extraLineList, phoneNumberList,
                                                imprintDistance, imprintLatitude,
                                                imprintLongitude, homePage, -1);

                                        // This is a sorted insert. The new element goes before the
                                        // first element whose distance is unknown (-1) or larger.
                                        // With distances [1.2, 3.5, -1], a new 2.0 lands at index
                                        // 1, giving [1.2, 2.0, 3.5, -1]. A new element with
                                        // distance -1 is appended at the end.
                                        elementListCurrentIndex = imprintElementList
                                                .size();
                                        if (imprintDistance > -1)
                                            for (int k = 0; k < imprintElementList
                                                    .size(); k++) {
                                                double t = imprintElementList
                                                        .get(k).getDistance();
                                                if (t == -1
                                                        || t > imprintDistance) {
                                                    elementListCurrentIndex = k;
                                                    break;
                                                }
                                            }

                                        imprintElementList.add(
                                                elementListCurrentIndex,
                                                newImprintElement);
                                    } else if (extraLineList.size() > 0) {
                                        // elementListCurrentIndex holds the index where the last
                                        // flushed element was inserted. It is -1 when nothing has
                                        // been flushed yet, and in that case trailing extra lines
                                        // are dropped.
                                        if (elementListCurrentIndex > -1) {
                                            ImprintElement dElement = imprintElementList
                                                    .get(elementListCurrentIndex);
                                            ArrayList<String> tempStringList = dElement
                                                    .getExtraLineList();
                                            if (null != tempStringList) {
                                                // The earlier element's lines are inserted at the
                                                // front in reverse, which keeps their order. ["A",
                                                // "B"] followed by the pending ["C"] gives ["A",
                                                // "B", "C"].
                                                int tempStringList_lastIndex = tempStringList
                                                        .size() - 1;
                                                for (int mx = tempStringList_lastIndex; mx >= 0; mx--)
                                                    extraLineList.add(0,
                                                            tempStringList.get(mx));
                                            }
                                            dElement.setExtraLineList(extraLineList);
                                        }
                                    } else if (j > 0) {
                                        newImprintElement = new ImprintElement(imprintName,
                                                imprintStreet, imprintAddress2,
                                                extraLineList, phoneNumberList,
                                                imprintDistance, imprintLatitude,
                                                imprintLongitude, homePage, -1);

                                        imprintElementList
                                                .add(newImprintElement);
                                    }
                                } else {
                                    // Every entry other than the last needs an integer "d". A
                                    // missing one throws, and the listing is not loaded.
                                    JSONObject jElementDict = jElementList.getJSONObject(j);

                                    int dElementKindID = jElementDict.getInt("d");
                                    switch (dElementKindID) {
                                        // Kinds 157, 228 and 13 all go to photoImageList. The keys
                                        // "s", "w" and "h" are required, and without any one of
                                        // them the whole listing is abandoned. "t" is optional and
                                        // becomes the image heading.
                                        case 157:
                                        case 228:
                                        case 13: {
                                            String imageHeadingName = null;
                                            if (jElementDict.has("t"))
                                                imageHeadingName = jElementDict.getString("t");

                                            String imageLocalURL = String.format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder.encode(jElementDict.getString("s"), mEncodeCharsetName)
                                                            .replaceAll("\\+", "%20"));

                                            double imageWidth = jElementDict.getDouble("w");
                                            double imageHeight = jElementDict.getDouble("h");

                                            photoImageList.add(new ImprintBanner(
                                                    imageHeadingName, -1,
                                                    imageLocalURL, imageWidth, imageHeight, null));
                                        }
                                        break;
                                        case 3:
                                            // A new street closes the pending block only if that
                                            // block already has a street or a phone. Headings
                                            // alone stay pending and become part of this street's
                                            // block.
                                            if (hasStreet || hasPhone) {
                                                hasExtralList = false;
                                                hasPhone = false;
                                                newImprintElement = new ImprintElement(imprintName,
                                                        imprintStreet, imprintAddress2, extraLineList,
                                                        phoneNumberList, imprintDistance, imprintLatitude,
                                                        imprintLongitude, homePage, -1);

                                                elementListCurrentIndex = imprintElementList.size();
                                                if (imprintDistance > -1)
                                                    for (int k = 0; k < imprintElementList.size(); k++) {
                                                        double t = imprintElementList.get(k).getDistance();
                                                        if (t == -1 || t > imprintDistance) {
                                                            elementListCurrentIndex = k;
                                                            break;
                                                        }
                                                    }

                                                imprintElementList.add(elementListCurrentIndex, newImprintElement);
                                                imprintAddress2 = null;
                                                extraLineList = new ArrayList<String>();
                                                phoneNumberList = new ArrayList<String>();
                                                imprintLatitude = Double.NaN;
                                                imprintLongitude = Double.NaN;
                                                imprintDistance = -1;
                                            }
                                            // imprintStreet is not reset in the flush above
                                            // because it is overwritten here.
                                            hasStreet = true;
                                            imprintStreet = jElementDict.getString("t");
                                            if (imprintStreet != null)
                                                imprintStreet = imprintStreet
                                                        .replaceAll("<[Bb][Rr]>",
                                                                " ")
                                                        .replaceAll("&nbsp;",
                                                                " ").trim();


                                            if (jElementDict.has("c"))
                                                imprintAddress2 = jElementDict.getString("c")
                                                        .replaceAll("<[Bb][Rr]>", " ")
                                                        .replaceAll("&nbsp;", " ").trim();


                                            if (jElementDict.has("g"))
                                            {
                                                String geoLocationString = jElementDict.getString("g");
                                                geoLocationString = geoLocationString.trim();

                                                // Coordinates may come as "lat,lng" with optional
                                                // spaces, or as "lat lng". Both "45.5, -122.6" and
                                                // "45.5 -122.6" become "45.5,-122.6". A value
                                                // holding only one number leaves latitude, longitude
                                                // and distance unknown.
                                                if (geoLocationString.indexOf(",") > -1)
                                                    geoLocationString = geoLocationString.replaceAll(" ", "");
                                                else if (geoLocationString.indexOf(" ") > -1)
                                                    geoLocationString = geoLocationString.replaceFirst(" ", ",")
                                                            .replaceAll(" ", "");

                                                String tempChunks[] = geoLocationString.split(",");
                                                if (tempChunks.length > 1)
                                                {
                                                    imprintLatitude = Double.parseDouble(tempChunks[0]);
                                                    imprintLongitude = Double.parseDouble(tempChunks[1]);

                                                    // Home coordinates are stored in microdegrees, so
                                                    // 45500000 / 1E6 gives 45.5. When
                                                    // mIsSearchLocationFixed is set, the distance is
                                                    // measured from mGeoPoint_DefaultHomeLocation
                                                    // instead of the current search home.
                                                    int localCurrntLat = mSearchHomeLocationLatitudeE6,
                                                            localCurrntLon = mSearchHomeLocationLongitudeE6;
                                                    if (mIsSearchLocationFixed) {
                                                        localCurrntLat = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
                                                        localCurrntLon = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
                                                    }

                                                    // The result is scaled by mLengthFactor, the same
                                                    // factor that is applied to "d".
                                                    imprintDistance = IP_Methods
                                                            .calculateDistance(
                                                                    (double)localCurrntLat / 1E6, (double)localCurrntLon / 1E6,
                                                                    imprintLatitude, imprintLongitude, mLengthFactor);
                                                }
                                            }
                                            break;
                                        case 2:
                                        case 12:
                                            // A heading closes the pending block only once that
                                            // block has a phone. The street is reset too, so the
                                            // heading starts a block that has no address.
                                            if (hasPhone) {
                                                hasPhone = false;
                                                hasStreet = false;

                                                newImprintElement = new ImprintElement(imprintName,
                                                        imprintStreet,
                                                        imprintAddress2, extraLineList,
                                                        phoneNumberList,
                                                        imprintDistance,
                                                        imprintLatitude,
                                                        imprintLongitude,
                                                        homePage, -1);

                                                elementListCurrentIndex = imprintElementList.size();
                                                if (imprintDistance > -1)
                                                    for (int k = 0; k < imprintElementList.size(); k++) {
                                                        double t = imprintElementList.get(k).getDistance();
                                                        if (t == -1 || t > imprintDistance) {
                                                            elementListCurrentIndex = k;
                                                            break;
                                                        }
                                                    }

                                                imprintElementList.add(elementListCurrentIndex, newImprintElement);

                                                imprintStreet = null;
                                                imprintAddress2 = null;
                                                extraLineList = new ArrayList<String>();
                                                phoneNumberList = new ArrayList<String>();
                                                imprintLatitude = Double.NaN;
                                                imprintLongitude = Double.NaN;
                                                imprintDistance = -1;
                                            }
                                            // With hasExtralList set, a following phone marks the
                                            // block as complete even when it has no street.
                                            hasExtralList = true;

                                            String heading = jElementDict.getString("t");
                                            if (heading != null) {
                                                heading = heading.replaceAll("<[Bb][Rr]>", " ")
                                                        .replaceAll("&nbsp;", " ").trim();

                                                if (heading.length() > 0)
                                                    extraLineList.add(heading);
                                            }
                                            break;
                                        case 8:
                                            // A phone counts toward closing a block only after a
                                            // street or heading has been seen. Phones that come
                                            // first are still collected, but they do not set
                                            // hasPhone.
                                            if (hasStreet || hasExtralList)
                                                hasPhone = true;

                                            String phoneNumberString = jElementDict.getString("t");
                                            if (phoneNumberString != null) {
                                                phoneNumberString = phoneNumberString.trim();

                                                if (phoneNumberString.length() > 0) {
                                                    // Numbers are split on commas and semicolons, so
                                                    // "555-0100; 555-0101" gives two entries.
                                                    String phoneNumbers[] = phoneNumberString.split("[,;]");
                                                    int begIndex = -1;
                                                    if (phoneNumbers.length > 0)
                                                        begIndex = 0;

                                                    for (int k = begIndex; k < phoneNumbers.length; k++) {
                                                        String phonenumbers;
                                                        if (k == -1)
                                                            phonenumbers = phoneNumberString;
                                                        else
                                                            phonenumbers = phoneNumbers[k].trim();

                                                        // A label before the first ':' is dropped unless the
                                                        // entry starts with "Fax" or "Mobile". So "Office:
                                                        // 555-0100" becomes "555-0100", while "Fax:
                                                        // 555-0101" is kept whole. Entries that end up empty
                                                        // are skipped.
                                                        int nIndexOfComma = phonenumbers.indexOf(":");
                                                        if (nIndexOfComma > -1
                                                                && !phonenumbers.startsWith("Fax")
                                                                && !phonenumbers.startsWith("Mobile"))
                                                            phonenumbers = phonenumbers.substring(nIndexOfComma + 1)
                                                                    .trim();

                                                        if (phonenumbers.length() > 0)
                                                            phoneNumberList.add(phonenumbers);
                                                    }
                                                }
                                            }
                                            break;
                                        case 159:
                                        case 140:
                                        case 137:
                                            if (!socialnetworkurl.contains("facebook.com") && jElementDict.has("t")) {
                                                String facebookURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0) {
                                                    if (facebookURL.contains("facebook.com")) {
                                                        if (!facebookURL.startsWith("http://")
                                                                && !facebookURL.startsWith("https://"))
                                                            facebookURL = String.format("http://%s", facebookURL);

                                                        socialnetworkurl = facebookURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.facebook.com/%s", facebookURL);
                                                } else {
                                                    if (facebookURL.contains("facebook.com")) {
                                                        if (!facebookURL.startsWith("http://")
                                                                && !facebookURL.startsWith("https://"))
                                                            facebookURL = String.format("http://%s", facebookURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, facebookURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.facebook.com/%s", socialnetworkurl, facebookURL);
                                                }
                                            }
                                            break;
                                        case 141:
                                        case 138:
                                            if (!socialnetworkurl.contains("twitter.com") && jElementDict.has("t")) {
                                                String twitterURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0) {
                                                    if (twitterURL.contains("twitter.com")) {
                                                        if (!twitterURL.startsWith("http://")
                                                                && !twitterURL.startsWith("https://"))
                                                            twitterURL = String.format("http://%s", twitterURL);

                                                        socialnetworkurl = twitterURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.twitter.com/%s", twitterURL);
                                                } else {
                                                    if (twitterURL.contains("twitter.com")) {
                                                        if (!twitterURL.startsWith("http://")
                                                                && !twitterURL.startsWith("https://"))
                                                            twitterURL = String.format("http://%s", twitterURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, twitterURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.twitter.com/%s", socialnetworkurl, twitterURL);
                                                }
                                            }
                                            break;
                                        case 142:
                                            if (!socialnetworkurl.contains("linkedin.com") && jElementDict.has("t")) {
                                                String linkedinURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0)
                                                {
                                                    if (linkedinURL.contains("linkedin.com")) {
                                                        if (!linkedinURL.startsWith("http://")
                                                                && !linkedinURL.startsWith("https://"))
                                                            linkedinURL = String.format("http://%s", linkedinURL);

                                                        socialnetworkurl = linkedinURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.linkedin.com/%s", linkedinURL);
                                                } else {
                                                    if (linkedinURL.contains("linkedin.com")) {
                                                        if (!linkedinURL.startsWith("http://")
                                                                && !linkedinURL.startsWith("https://"))
                                                            linkedinURL = String.format("http://%s", linkedinURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, linkedinURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.linkedin.com/%s", socialnetworkurl, linkedinURL);
                                                }
                                            }
                                            break;
                                        case 145:
                                            if (!socialnetworkurl.contains("instagram.com") && jElementDict.has("t")) {
                                                String instagramURL = jElementDict.getString("t");
                                                if (socialnetworkurl.length() == 0) {
                                                    if (instagramURL.contains("instagram.com")) {
                                                        if (!instagramURL.startsWith("http://")
                                                                && !instagramURL.startsWith("https://"))
                                                            instagramURL = String.format("http://%s", instagramURL);

                                                        socialnetworkurl = instagramURL;
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "http://www.instagram.com/%s", instagramURL);
                                                } else {
                                                    if (instagramURL.contains("instagram.com")) {
                                                        if (!instagramURL.startsWith("http://")
                                                                && !instagramURL.startsWith("https://"))
                                                            instagramURL = String.format("http://%s", instagramURL);

                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|%s", socialnetworkurl, instagramURL);
                                                    } else
                                                        socialnetworkurl = String.format(Locale.getDefault(),
                                                                "%s|http://www.instagram.com/%s", socialnetworkurl, instagramURL);
                                                }
                                            }
                                            break;
                                        case 15:
                                            // email keeps the first address for the Imprint, while
                                            // emailList gathers every address, one per line, for
                                            // the profile text.
                                            if (email == null)
                                                email = jElementDict.getString("t");

                                            if (emailList == null) {
                                                emailList = email;
                                            } else
                                                emailList = String.format(Locale.getDefault(),
                                                        "%s\n%s", emailList, jElementDict.getString("t"));
                                            break;
                                        case 16:
                                            // webURL comes from the first website entry only, even
                                            // when that entry is empty. hasWebsite is set only
                                            // when this first entry is non-empty. webList joins
                                            // all entries with newlines.
                                            if (webURL == null) {
                                                webURL = jElementDict.getString("t");
                                                if (webURL != null && webURL.length() > 0)
                                                    hasWebsite = true;
                                            }

                                            if (webList == null)
                                                webList = webURL;
                                            else
                                                webList = String.format(Locale.getDefault(), "%s\n%s", webList, jElementDict.getString("t"));
                                            break;
                                        case 153:
                                            if (jElementDict.has("t")) {
                                                descriptionString = jElementDict.getString("t")
                                                        .replaceAll("&nbsp;", " ")
                                                        .replaceAll("\n", "<br>");

                                                listDescriptionString = descriptionString;
                                            }
                                            break;
                                        case 214:
                                            if (jElementDict.has("t"))
                                                imprintListSlogan = jElementDict.getString("t")
                                                        .replaceAll("&nbsp;", " ")
                                                        .replaceAll("\n", "<br>");

                                            break;
                                        case 31: {
                                            String profileInformationString = jElementDict.getString("t").trim();
                                            // "Slogan: Fresh daily;" yields the slogan "Fresh
                                            // daily". The text after the first ':' is trimmed and
                                            // one trailing ';' is removed. Any other kind 31 line
                                            // goes to profileList in element order.
                                            if (profileInformationString.startsWith("Slogan:")) {
                                                sloganString = profileInformationString.substring(
                                                        profileInformationString.indexOf(":") + 1).trim();
                                                if (sloganString.endsWith(";"))
                                                    sloganString = sloganString.substring(0, sloganString.length() - 1).trim();
                                            } else {
                                                // The first "Unique Selling Proposition:" label,
                                                // with either case for each initial, is renamed
                                                // "Specialties:".
                                                profileInformationString = profileInformationString
                                                        .replaceFirst(
                                                                "[U|u]nique [S|s]elling [P|p]roposition:",
                                                                "Specialties:");
                                                profileList.add(profileInformationString);
                                            }
                                        }
                                        break;
                                        case 30:
                                            String keywords = jElementDict.getString("t");
                                            if (imprintKeyword == null) {
                                                imprintKeyword = keywords;
                                            } else {
                                                // A keyword is skipped when it already occurs as a
                                                // substring of the collected text, so "pizza" is not
                                                // added after "pizza delivery". All others are
                                                // joined with "; ".
                                                if (!imprintKeyword.contains(keywords))
                                                    imprintKeyword = String.format(Locale.getDefault(),
                                                            "%s; %s", imprintKeyword, keywords);
                                            }
                                            break;
                                        // Kind 229 goes to flyerImageList and follows the same key
                                        // rules as the photo kinds.
                                        case 229:
                                        {
                                            String imageHeadingName = null;
                                            if (jElementDict.has("t"))
                                                imageHeadingName = jElementDict.getString("t");

                                            String imageLocalURL = String.format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder.encode(jElementDict.getString("s"), mEncodeCharsetName)
                                                            .replaceAll("\\+", "%20"));

                                            double imageWidth = jElementDict.getDouble("w");
                                            double imageHeight = jElementDict.getDouble("h");

                                            flyerImageList.add(new ImprintBanner(
                                                    imageHeadingName, -1,
                                                    imageLocalURL, imageWidth, imageHeight, null));
                                        }
                                        break;
                                        // Kind 230 goes to pdfImageList and follows the same key
                                        // rules as the photo kinds.
                                        case 230:
                                        {
                                            String imageHeadingName = null;
                                            if (jElementDict.has("t"))
                                                imageHeadingName = jElementDict.getString("t");

                                            String imageLocalURL = String.format("%s/sys/%s",
                                                    SearchServerURL,
                                                    URLEncoder.encode(jElementDict.getString("s"), mEncodeCharsetName)
                                                            .replaceAll("\\+", "%20"));

                                            double imageWidth = jElementDict.getDouble("w");
                                            double imageHeight = jElementDict.getDouble("h");

                                            pdfImageList.add(new ImprintBanner(
                                                    imageHeadingName, -1,
                                                    imageLocalURL, imageWidth, imageHeight, null));
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // profileList holds the kind 31 lines first, followed by Email, Web, the
                        // social media line and the keyword line, in that order.
                        if (emailList != null && emailList.length() > 0) {
                            emailList = String.format(Locale.getDefault(),
                                    "Email: %s", emailList);
                            profileList.add(emailList);
                        }

                        if (webList != null && webList.length() > 0) {
                            webList = String.format(Locale.getDefault(),
                                    "Web: %s", webList);
                            profileList.add(webList);
                        }

                        if (socialnetworkurl != null
                                && socialnetworkurl.length() > 0) {
                            socialnetworkurl = String.format(Locale.getDefault(),
                                    "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites),
                                    socialnetworkurl);
                            profileList.add(socialnetworkurl);
                        }

                        if (imprintKeyword != null && imprintKeyword.length() > 0) {
                            // The label is plural whenever the joined text contains ';'. That also
                            // happens when a single keyword itself contains a semicolon.
                            if (imprintKeyword.contains(";"))
                                imprintKeyword = String.format(
                                        Locale.getDefault(), "Keywords: %s",
                                        imprintKeyword);
                            else
                                imprintKeyword = String.format(
                                        Locale.getDefault(), "Keyword: %s",
                                        imprintKeyword);
                            profileList.add(imprintKeyword);
                        }

                        // Only elements with a distance above zero are numbered, in list order.
                        // Because the list is sorted by distance, number 0 goes to the nearest
                        // located address. Elements with distance 0 or -1 get no index here.
                        int geoLocationindex = 0;
                        for (int i = 0; i < imprintElementList.size(); i++) {
                            ImprintElement temElement = imprintElementList.get(i);
                            if (temElement.getDistance() > 0) {
                                temElement.setGeoLocationIndex(geoLocationindex);
                                geoLocationindex++;
                            }
                        }

                        imprintStreet = null;
                        imprintAddress2 = null;
                        imprintLatitude = Double.NaN;
                        imprintLongitude = Double.NaN;

                        // The first element supplies the listing's street, city line, phone and
                        // position. That is the nearest located address, or the first unlocated
                        // one when none has a distance.
                        if (imprintElementList.size() > 0)
                        {
                            newImprintElement = imprintElementList.get(0);
                            imprintStreet = newImprintElement.getStreet();
                            imprintAddress2 = newImprintElement.getCityStateZip();
                            ArrayList<String> tempPhoneList = newImprintElement.getPhoneList();
                            if (tempPhoneList != null && tempPhoneList.size() > 0)
                            {
                                // This picks the first phone that does not start with "Fax" once
                                // "Mobile:" and "Mobile " are removed. If every phone is a fax
                                // number, the last one is kept.
                                for (int i = 0; i < tempPhoneList.size(); i++)
                                {
                                    imprintPhoneNumber = tempPhoneList.get(i)
                                            .replaceAll("Mobile:", "")
                                            .replaceAll("Mobile ", "")
                                            .trim();
                                    if (!imprintPhoneNumber.startsWith("Fax"))
                                        break;
                                }
                            }

                            // Coordinates are copied only when the element's distance is known;
                            // otherwise imprintLatitude and imprintLongitude stay NaN.
                            if (newImprintElement.getDistance() > -1)
                            {
                                imprintLatitude = newImprintElement.getLat();
                                imprintLongitude = newImprintElement.getLng();
                                imprint_geoLocationindex = -1;
                            }
                            // This replaces the distance read from "d" with the first element's
                            // distance. Since an Imprint is only built when an element exists, the
                            // value from "d" never reaches it.
                            element_distance = newImprintElement.getDistance();
                        }

                        if (imprintElementList.size() > 0)
                        {
                            String categoryName;
                            ArrayList<String> categoryList = new ArrayList<String>();
                            // Categories start with "h", then take the "ha" entries and then the
                            // "heads" entries. Duplicates are dropped case-insensitively, and the
                            // first spelling seen is kept.
                            if (localHeadingsName != null && localHeadingsName.length() > 0)
                                categoryList.add(localHeadingsName);

                            if (jImprintDict.has("ha"))
                            {
                                JSONArray jHArray = jImprintDict.getJSONArray("ha");
                                for (int i = 0, hCount = jHArray.length(); i < hCount; i++)
                                {
                                    categoryName = jHArray.getString(i).replaceAll("&nbsp;", " ").trim();

                                    boolean isExistCategory = false;
                                    for (int j = 0; j < categoryList.size(); j++)
                                    {
                                        if (categoryName.equalsIgnoreCase(categoryList.get(j)))
                                        {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)
                                        categoryList.add(categoryName);
                                }
                            }

                            if (jImprintDict.has("heads"))
                            {
                                JSONArray jHeadingsArray = jImprintDict.getJSONArray("heads");
                                for (int i = 0, hCount = jHeadingsArray.length(); i < hCount; i++)
                                {
                                    categoryName = jHeadingsArray.getString(i).replaceAll("&nbsp;", " ").trim();

                                    boolean isExistCategory = false;
                                    for (int j = 0; j < categoryList.size(); j++)
                                    {
                                        if (categoryName.equalsIgnoreCase(categoryList.get(j)))
                                        {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)
                                        categoryList.add(categoryName);
                                }
                            }

                            // The list slogan from kind 214 takes priority. When it is missing or
                            // empty, it falls back to sloganString.
                            if (imprintListSlogan == null || imprintListSlogan.length() == 0)
                                imprintListSlogan = sloganString;

                            // elementPremiumLevelListingID is passed for two parameters.
                            myImprint = new Imprint(
                                    imprintName, categoryList,
                                    sloganString, descriptionString, homePage, element_distance,
                                    elementPremiumLevelListingID, elementPremiumLevelListingID,
                                    imprintStreet, imprintAddress2,
                                    imprintPhoneNumber,
                                    imprintLatitude, imprintLongitude,
                                    hasWebsite, hasCoupon, hasCreditCard,
                                    hasCheckBook, couponList,
                                    listDescriptionString,
                                    adImageList, webURL, email, menuList,
                                    video, isYouTubeVideo, imprint_geoLocationindex,
                                    imprintElementList,
                                    profileList, photoImageList,
                                    flyerImageList, pdfImageList, imprintProfileBanner, imprintListingID,
                                    mmpDecalFileName,
                                    imprintIsVerified, imprintListSlogan);

                            // This runs only after a new Imprint has been assigned to myImprint.
                            modifyImprintAverageRate(myImprint);
                        }
                        else {
                            // When "el" yields no element, no Imprint is built and myImprint keeps
                            // its previous value.
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

        } catch (Exception e) {
            // The failure is only printed. A caller sees it only as myImprint staying unchanged,
            // which is the same result as a not-found response.
            e.printStackTrace();
        }
    }

}
