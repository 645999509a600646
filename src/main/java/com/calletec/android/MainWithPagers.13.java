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

public class MainWithPagers extends MapActivity implements
		LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	public static int PUB_ID; // publisher ID
	public static String SearchServerURL;

	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;

	/**
	 * Used both to decode the response and to URL-encode every path built here.
	 */
	public static String mEncodeCharsetName = "Latin-1";

	/**
	 * Scales both server distances and distances computed from coordinates.
	 */
	public static double mLengthFactor = 1.0;

	private Imprint myImprint = null;

	/**
	 * When true, distances are measured from mGeoPoint_DefaultHomeLocation instead of the search
	 * home coordinates.
	 */
	private boolean mIsSearchLocationFixed = false;

	/**
	 * Fetches the search response with GET, picks one listing and builds myImprint from it. Any
	 * failure, such as network, JSON or number format, is caught below and leaves myImprint as it
	 * was.
	 */
	public void getFirstResponseSearchBannerData(String sLocalSearchServerURL, String matchSearchKeyword) {
		try {
			URL url = new URL(sLocalSearchServerURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

			String url_Result = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

			JSONObject rootDictionary = new JSONObject(url_Result);

			String noSuchLocationKey = "notfound";
			// isNull is true both when the key is absent and when it is JSON null, so only a real
			// "notfound" value stops here.
			if (!rootDictionary.isNull(noSuchLocationKey)) {
				return;
			}

			// A missing "lct" throws, and the parse ends in the catch.
			int lct = rootDictionary.getInt("lct");
			if (lct > 0)
			{
				// j stays 0 when no title matches, so the first listing is used.
				int j = 0;

				String keyImprintListDic = "l";
				JSONArray myList = rootDictionary.getJSONArray(keyImprintListDic);

				// Prefer the listing whose name matches the keyword, otherwise the first one
				for (int i = 0; i < myList.length(); i++) {

					JSONObject tmpList = myList.getJSONObject(i);

					String keyCompanyTitle = "n";
					// "&nbsp;" is replaced before trim, so padding made of that entity does not
					// block the match.
					String SearchTitleContent = tmpList.getString(keyCompanyTitle).replaceAll("&nbsp;", " ").trim();

					if (SearchTitleContent.equalsIgnoreCase(matchSearchKeyword))
					{
						j = i;
						break;
					}
				}

				if (myList != null && myList.length() > 0) {
					JSONObject tmpList = myList.getJSONObject(j);

					String keyCompanyTitle = "n";
					String strBackTitle = tmpList.getString(keyCompanyTitle).replaceAll("&nbsp;", " ").trim();

					String keyCompanyHeaderTitle = "h";
					String headerName = tmpList.getString(keyCompanyHeaderTitle).replaceAll("&nbsp;", " ").trim();

					String strSloganName = null;
					String strDescription = null;
					String strCalendarView = null;
					String ListingID = null;
					boolean bVerified = false;
					String strProfileBannerPath = null;

					String keyCompanyVerified = "listingid";
					if (tmpList.has(keyCompanyVerified))
					{
						ListingID = tmpList.getString(keyCompanyVerified);
					}

					keyCompanyVerified = "verified";
					if (tmpList.has(keyCompanyVerified))
					{
						String checkVerified = tmpList.getString(keyCompanyVerified);
						if (checkVerified != null && checkVerified.equals("1"))
						{
							bVerified = true;
						}
					}

					if (tmpList.has("hi"))
					{
						int hiBannedID = tmpList.getInt("hi");
						// Only values above 100000 produce a banner path; otherwise it stays null.
						if (hiBannedID > 100000)
						{
							strProfileBannerPath = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png",
									SearchServerURL, PUB_ID, hiBannedID);
						}
					}

					// -1 means "e" was absent; the same value is passed twice to Imprint.
					int mComplimentary = -1;
					String keyCompanyComplimentary = "e";
					if (tmpList.has(keyCompanyComplimentary))
					{
						mComplimentary = tmpList.getInt(keyCompanyComplimentary);
					}

					double strDistance = -1;
					String keyCompanyDistance = "d";
					if (tmpList.has(keyCompanyDistance))
					{
						String cdistance = tmpList.getString(keyCompanyDistance);
						// A trailing "+" is dropped so parseDouble accepts it: "2.5+" with a
						// factor of 1.0 gives 2.5. Any other non-numeric text throws and ends the
						// parse.
						if (cdistance.endsWith("+"))
						{
							cdistance = cdistance.substring(0, cdistance.length() - 1);
						}
						strDistance = Double.parseDouble(cdistance) * mLengthFactor;
					}

					int imprintGeoLocationIndex = -1;

					boolean HasWebsite = false;
					boolean bHasCoupon = false;
					boolean bHasCreditcard = false;
					boolean bHasCheckbook = false;
					String strWebsiteURL = null;
					String strWebsiteLogo = null;
					ArrayList<String> adImagearrayList = null;
					String strHtmlDescription = null;
					String strEmail = null;
					String strCombineEmail = null;
					String strWebsiteURLList = null;
					String strVideoURL = null;
					String strKeywords = null;

					//Logo
					String keySearchWebsite = "logo";
					if (tmpList.has(keySearchWebsite))
					{
						String imageLogoPath = tmpList.getString(keySearchWebsite);
						// The leading slash is removed so that "%s/sys/%s" does not produce a
						// double slash.
						if (imageLogoPath.startsWith("/")) {
							imageLogoPath = imageLogoPath.substring(1);
						}

						if (!imageLogoPath.startsWith("http://")
								&& !imageLogoPath.startsWith("https://")) {
							// The publisher ID or package name selects a fixed image host instead
							// of SearchServerURL.
							if (PUB_ID == 3 || PUB_ID == 1030 || getPackageName().equalsIgnoreCase("com.myyp.www"))
							{
								// URLEncoder turns spaces into "+", which is then rewritten as
								// "%20"; "/" becomes %2F. Example: "img/a b.png" gives
								// "img%2Fa%20b.png".
								strWebsiteLogo = String.format("http://www.myyp.com/profileimages/%s",
										URLEncoder.encode(imageLogoPath, mEncodeCharsetName).replaceAll("\\+", "%20"));
							} else {
								strWebsiteLogo = String.format("%s/sys/%s", SearchServerURL,
										URLEncoder.encode(imageLogoPath, mEncodeCharsetName).replaceAll("\\+", "%20"));
							}
						}
					}

					//Coupon
					ArrayList<String> lCoupon = new ArrayList<String>();
					String webCoupon = null;
					String keyCouponList = "cpns";
					// The "cpns" array takes precedence; the single "cpn" value is read only when
					// the array is absent.
					if (tmpList.has(keyCouponList))
					{
						JSONArray lCouponList = tmpList.getJSONArray(keyCouponList);
						for (int j1 = 0; j1 < lCouponList.length(); j1++) {
							webCoupon = lCouponList.getString(j1);
							if (webCoupon != null) {

								boolean hasPrefixOfHTTP = webCoupon.startsWith("http://") || webCoupon.startsWith("https://");

								if (hasPrefixOfHTTP)
								{
									webCoupon = URLEncoder.encode(webCoupon, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									webCoupon = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(webCoupon, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								lCoupon.add(webCoupon);
							}
						}

					} else {

						String keyCoupon = "cpn";
						if (tmpList.has(keyCoupon))
						{
							webCoupon = tmpList.getString(keyCoupon);
							if (webCoupon != null) {
								boolean hasPrefixOfHTTP = webCoupon.startsWith("http://") || webCoupon.startsWith("https://");

								if (hasPrefixOfHTTP)
								{
									webCoupon = URLEncoder.encode(webCoupon, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									webCoupon = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(webCoupon, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								lCoupon.add(webCoupon);
							}
						}
					}

					if (lCoupon != null && lCoupon.size() > 0)
					{
						bHasCoupon = true;
					}

					//Menu
					String webMenu = null;
					// Unlike lCoupon, lMenu stays null when neither menu key is present.
					ArrayList<String> lMenu = null;
					String keyMenu = "menus";
					if (tmpList.has(keyMenu))
					{
						JSONArray lMenuList = tmpList.getJSONArray(keyMenu);
						lMenu = new ArrayList<String>();
						for (int j1 = 0; j1 < lMenuList.length(); j1++) {
							webMenu = lMenuList.getString(j1);
							if (webMenu != null) {
								boolean hasPrefixOfHTTP = webMenu.startsWith("http://") || webMenu.startsWith("https://");

								if (hasPrefixOfHTTP)
								{
									webMenu = URLEncoder.encode(webMenu, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									webMenu = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(webMenu, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								lMenu.add(webMenu);
							}
						}
					} else {

						String keyMenus = "menu";
						if (tmpList.has(keyMenus))
						{
							webMenu = tmpList.getString(keyMenus);
							if (webMenu != null) {
								lMenu = new ArrayList<String>();
								boolean hasPrefixOfHTTP = webMenu.startsWith("http://") || webMenu.startsWith("https://");

								if (hasPrefixOfHTTP)
								{
									webMenu = URLEncoder.encode(webMenu, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									webMenu = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(webMenu, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								lMenu.add(webMenu);
							}
						}

					}

					//YouTube
					String keyCompanyYouTube = "youtube";
					String keyCompanyVideo = "video";

					String strSourceVideoUrl = null;
					// Stays true when no video key exists; strVideoURL is then null.
					Boolean IsYoutubeVideo = true;
					String keyCompanyVideoUrl = keyCompanyYouTube;
					if (tmpList.has(keyCompanyVideoUrl))
					{
						strSourceVideoUrl = tmpList.getString(keyCompanyVideoUrl);
						strVideoURL = URLEncoder.encode(strSourceVideoUrl, mEncodeCharsetName).replaceAll("\\+", "%20");
					} else if (tmpList.has(keyCompanyVideo))
					{
						IsYoutubeVideo = false;
						keyCompanyVideoUrl = keyCompanyVideo;
						strSourceVideoUrl = tmpList.getString(keyCompanyVideoUrl);
						strVideoURL = URLEncoder.encode(strSourceVideoUrl, mEncodeCharsetName).replaceAll("\\+", "%20");

						if (!strVideoURL.startsWith("http://")) {
							strVideoURL = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
									strVideoURL);
						}
					}

					// A string resource is used as a JSON key. The "ads" array wins over it.
					String strAdImageName = getApplicationContext().getString(R.string.adInFeed);
					String strBannerName = "ads";
					if (tmpList.has(strBannerName))
					{
						JSONArray bannerArray = tmpList.getJSONArray(strBannerName);
						String sAdImageURL = null;
						adImagearrayList = new ArrayList<String>();
						for (int j1 = 0; j1 < bannerArray.length(); j1++) {
							sAdImageURL = bannerArray.getString(j1);
							if (sAdImageURL != null) {

								String sAdImageURL_BK = sAdImageURL;
								boolean hasPrefixOfHTTP = sAdImageURL_BK.startsWith("http://") || sAdImageURL_BK.startsWith("https://");

								if (hasPrefixOfHTTP)
								{
									sAdImageURL_BK = URLEncoder.encode(sAdImageURL_BK, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									sAdImageURL_BK = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(sAdImageURL_BK, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								adImagearrayList.add(sAdImageURL_BK);
							}

						}
					}
					else if (tmpList.has(strAdImageName)) {
						String sAdImageURL = tmpList.getString(strAdImageName);
						if (sAdImageURL != null) {
							adImagearrayList = new ArrayList<String>();

							String sAdImageURL_BK = sAdImageURL;
							boolean hasPrefixOfHTTP = sAdImageURL_BK.startsWith("http://") || sAdImageURL_BK.startsWith("https://");

							if (hasPrefixOfHTTP)
							{
								sAdImageURL_BK = URLEncoder.encode(sAdImageURL_BK, mEncodeCharsetName).replaceAll("\\+", "%20");
							} else {
								sAdImageURL_BK = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
										URLEncoder.encode(sAdImageURL_BK, mEncodeCharsetName).replaceAll("\\+", "%20"));
							}

							adImagearrayList.add(sAdImageURL_BK);
						}

						// "a2" is read only in the branch where the resource key is present, and
						// is appended after it.
						String strBannerNameChoice = "a2";
						if (tmpList.has(strBannerNameChoice)) {
							sAdImageURL = tmpList.getString(strBannerNameChoice);
							if (sAdImageURL != null) {
								if (adImagearrayList == null) {
									adImagearrayList = new ArrayList<String>();
								}

								String sAdImageURL_BK = sAdImageURL;
								boolean hasPrefixOfHTTP = sAdImageURL_BK.startsWith("http://") || sAdImageURL_BK.startsWith("https://");

								if (hasPrefixOfHTTP)
								{
									sAdImageURL_BK = URLEncoder.encode(sAdImageURL_BK, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									sAdImageURL_BK = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(sAdImageURL_BK, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}
								adImagearrayList.add(sAdImageURL_BK);
							}
						}
					}

					strBannerName = "desc";
					if (tmpList.has(strBannerName))
					{
						// Newlines become <br> for HTML. A type 153 element later replaces this
						// value, and the last one wins.
						strHtmlDescription = tmpList.getString(strBannerName).replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
						strDescription = strHtmlDescription;
					}

					//Slogan
					String keyCompanyDescription = "slogan";
					if (tmpList.has(keyCompanyDescription))
					{
						// A type 31 "Slogan:" element later replaces this value.
						strSloganName = tmpList.getString(keyCompanyDescription).replaceAll("&nbsp;", " ");
					}

					String mmpDecals = null;
					keyCompanyDescription = "mmp";
					if (tmpList.has(keyCompanyDescription))
					{
						mmpDecals = tmpList.getString(keyCompanyDescription);
						boolean hasPrefixOfHTTP = mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://");

						if (hasPrefixOfHTTP)
						{
							mmpDecals = URLEncoder.encode(mmpDecals, mEncodeCharsetName).replaceAll("\\+", "%20");
						} else {
							mmpDecals = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
									URLEncoder.encode(mmpDecals, mEncodeCharsetName).replaceAll("\\+", "%20"));
						}
					}

					// Social network links, joined with "|"
					String webSiteNetworkList = null;

					//Facebook
					strBannerName = "facebook";
					if (tmpList.has(strBannerName))
					{
						String networkURL = tmpList.getString(strBannerName);
						String path = null;
						if (networkURL != null)
						{

							if (networkURL.startsWith("http://") || networkURL.startsWith("https://"))
							{
								path = networkURL;
							} else {

								if (networkURL.contains("facebook.com")) {
									path = String.format(Locale.getDefault(), "http://%s", networkURL);
								} else {
									path = String.format(Locale.getDefault(), "http://www.facebook.com/%s", networkURL);
								}
							}

							webSiteNetworkList = path;
						}
					}

					//Twitter
					strBannerName = "twitter";
					if (tmpList.has(strBannerName))
					{
						String networkURL = tmpList.getString(strBannerName);
						String path = null;
						if (networkURL != null)
						{

							if (networkURL.startsWith("http://") || networkURL.startsWith("https://"))
							{
								path = networkURL;
							} else {

								if (networkURL.contains("twitter.com")) {
									path = String.format(Locale.getDefault(), "http://%s", networkURL);
								} else {
									path = String.format(Locale.getDefault(), "http://www.twitter.com/%s", networkURL);
								}
							}

							if (webSiteNetworkList == null) {
								webSiteNetworkList = path;
							} else {
								webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, path);
							}
						}
					}

					//Linkedin
					strBannerName = "linkedin";
					if (tmpList.has(strBannerName))
					{
						String networkURL = tmpList.getString(strBannerName);
						String path = null;
						if (networkURL != null)
						{

							if (networkURL.startsWith("http://") || networkURL.startsWith("https://"))
							{
								path = networkURL;
							} else {

								if (networkURL.contains("linkedin.com")) {
									path = String.format(Locale.getDefault(), "http://%s", networkURL);
								} else {
									path = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", networkURL);
								}
							}

							if (webSiteNetworkList == null) {
								webSiteNetworkList = path;
							} else {
								webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, path);
							}
						}
					}

					//Instagram
					strBannerName = "instagram";
					if (tmpList.has(strBannerName))
					{
						String networkURL = tmpList.getString(strBannerName);
						String path = null;
						if (networkURL != null)
						{

							if (networkURL.startsWith("http://") || networkURL.startsWith("https://"))
							{
								path = networkURL;
							} else {

								if (networkURL.contains("instagram.com")) {
									path = String.format(Locale.getDefault(), "http://%s", networkURL);
								} else {
									path = String.format(Locale.getDefault(), "http://www.instagram.com/%s", networkURL);
								}
							}

							if (webSiteNetworkList == null) {
								webSiteNetworkList = path;
							} else {
								webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, path);
							}
						}
					}

					//Myspace
					strBannerName = "myspace";
					if (tmpList.has(strBannerName))
					{
						String networkURL = tmpList.getString(strBannerName);
						String path = null;
						if (networkURL != null)
						{

							if (networkURL.startsWith("http://") || networkURL.startsWith("https://"))
							{
								path = networkURL;
							} else {

								if (networkURL.contains("myspace.com")) {
									path = String.format(Locale.getDefault(), "http://%s", networkURL);
								} else {
									path = String.format(Locale.getDefault(), "http://www.myspace.com/%s", networkURL);
								}
							}

							if (webSiteNetworkList == null) {
								webSiteNetworkList = path;
							} else {
								webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, path);
							}
						}
					}

					//-----------------------------------------//
					if (webSiteNetworkList == null)
					{
						// Set to an empty string so that the element cases below can call
						// contains() and length() without a null check.
						webSiteNetworkList = "";
					}

					String strPhone = null;
					ArrayList<String> strPhoneList = new ArrayList<String>();

					String strStreet = null;
					String strCityStateZip = null;

					ArrayList<String> strExtraLineList = new ArrayList<String>();

					// NaN marks missing coordinates and -1 marks an unknown distance. The sort,
					// the flush and the top-level summary rely on these two markers.
					double strLatitude = Double.NaN;
					double strLongitude = Double.NaN;
					double strCurrentDistance = -1;

					ImprintElementList imprintElementList = new ImprintElementList();

					boolean hasStreetName = false, extraLine = false, hasPhoneNumber = false;
					// Position of the element inserted last, read by the final flush; stays -1
					// until something is inserted.
					int internalIndex = -1;

					ArrayList<String> lHeader = new ArrayList<String>();
					ImprintBannerList imprintPhotoList = new ImprintBannerList();
					ImprintBannerList imprintFlyerList = new ImprintBannerList();
					ImprintBannerList imprintPdfList = new ImprintBannerList();

					String keyCompanyElement = "el";
					if (tmpList.has(keyCompanyElement))
					{
						JSONArray jsonElementArray = tmpList.getJSONArray(keyCompanyElement);
						JSONObject tmpElement = null;
						// Entries are grouped into ImprintElements as they are read. A street
						// (type 3) after a street or phone, or an extra line (2, 12) after a
						// phone, closes the pending group, so each group is address lines, then
						// extra lines, then phones.
						for (int k = 0; k < jsonElementArray.length(); k++) {

							boolean bIsInnerElement = k < jsonElementArray.length() - 1;

							if (!bIsInnerElement)
							{
								// The last entry is not parsed; it only flushes the pending element
								if ((strStreet != null && strStreet.trim().length() != 0) ||
										(strCityStateZip != null && strCityStateZip.trim().length() != 0) ||
										strPhoneList.size() != 0)
								{
									// The pending group is built only if it has a non-blank street
									// or city, or at least one phone.
									ImprintElement currentImprintElement = new ImprintElement(strBackTitle,
											strStreet,
											strCityStateZip, strExtraLineList, strPhoneList, strCurrentDistance,
											strLatitude, strLongitude, strWebsiteLogo, -1);

									// Appended by default; with a known distance it goes before
									// the first element that has distance -1 or a larger distance.
									// Known distances stay ascending and unknown ones stay last.
									// Example: [1.2, 3.0, -1] plus 2.0 gives index 1, so [1.2,
									// 2.0, 3.0, -1].
									internalIndex = imprintElementList.size();
									if (strCurrentDistance > -1) {
										// Sorted by distance
										for (int k1 = 0; k1 < imprintElementList.size(); k1++) {

											double fstrDistance = imprintElementList.get(k1).getDistance();
											if (fstrDistance == -1 || fstrDistance > strCurrentDistance)
											{
												internalIndex = k1;
												break;
											}
										}
									}

									imprintElementList.add(internalIndex, currentImprintElement);

								} else if (strExtraLineList.size() > 0) {

									// With only extra lines pending, they go to the element
									// inserted last, after that element's own lines. If nothing
									// was inserted yet (internalIndex -1), they are dropped.
									if (internalIndex > -1) {
										ImprintElement currentImprintElement = imprintElementList.get(internalIndex);

										// Prepend the element's own extra lines to the pending ones
										ArrayList<String> myExtraLineList = currentImprintElement.getExtraLineList();
										if (myExtraLineList != null) {
											// Walking backwards and inserting at 0 keeps the
											// order: own [a, b] with pending [c] gives [a, b, c].
											for (int k1 = myExtraLineList.size() - 1; k1 >= 0; k1--) {
												strExtraLineList.add(0, myExtraLineList.get(k1));
											}
										}

										currentImprintElement.setExtraLineList(strExtraLineList);

									}

								} else if (k > 0) {

									// Nothing at all is pending, but earlier entries were read: an
									// empty element is appended at the end without sorting. An
									// "el" array of one entry yields no element, and so no
									// Imprint.
									ImprintElement currentImprintElement = new ImprintElement(strBackTitle,
											strStreet,
											strCityStateZip, strExtraLineList, strPhoneList, strCurrentDistance,
											strLatitude, strLongitude, strWebsiteLogo, -1);

									imprintElementList.add(currentImprintElement);
								}

							} else {

								tmpElement = jsonElementArray.getJSONObject(k);

								int elementMainType = tmpElement.getInt("d");
								switch (elementMainType)
								{
								case 2:
								case 12:
								{
									if (hasPhoneNumber)
									{
										hasPhoneNumber = false;
										// A new group starts with no street.
										hasStreetName = hasPhoneNumber;

										ImprintElement currentImprintElement = new ImprintElement(strBackTitle,
												strStreet,
												strCityStateZip, strExtraLineList, strPhoneList, strCurrentDistance,
												strLatitude, strLongitude, strWebsiteLogo, -1);

										internalIndex = imprintElementList.size();

										if (strCurrentDistance > -1) {
											// Sorted by distance
											for (int k1 = 0; k1 < imprintElementList.size(); k1++) {

												double fstrDistance = imprintElementList.get(k1).getDistance();
												if (fstrDistance == -1 || fstrDistance > strCurrentDistance)
												{
													internalIndex = k1;
													break;
												}
											}
										}

										imprintElementList.add(internalIndex, currentImprintElement);

										// New lists are made instead of calling clear(), so lists
										// already passed to the element just built are not emptied
										// if it keeps them.
										strStreet = null; // Needs to reset
										strCityStateZip = null; // Needs to reset
										strExtraLineList = new ArrayList<String>(); // Needs to reset
										strPhoneList = new ArrayList<String>(); // Needs to reset

										strLatitude = Double.NaN;
										strLongitude = Double.NaN;
										strCurrentDistance = -1;

									}

									extraLine = true;

									String strExtraLine = tmpElement.getString("t");
									if (strExtraLine != null)
									{
										strExtraLine = strExtraLine.replaceAll("<[Bb][Rr]>", " ");
										strExtraLine = strExtraLine.replaceAll("&nbsp;", " ");
										strExtraLine = strExtraLine.trim();

										if (strExtraLine.length() > 0)
										{
											strExtraLineList.add(strExtraLine);
										}
									}
									break;
								}
								case 3:
								{
									if (hasStreetName || hasPhoneNumber)
									{
										hasPhoneNumber = false;
										extraLine = hasPhoneNumber;

										ImprintElement currentImprintElement = new ImprintElement(strBackTitle,
												strStreet,
												strCityStateZip, strExtraLineList, strPhoneList, strCurrentDistance,
												strLatitude, strLongitude, strWebsiteLogo, -1);

										internalIndex = imprintElementList.size();
										if (strCurrentDistance > -1) {
											// Sorted by distance
											for (int k1 = 0; k1 < imprintElementList.size(); k1++) {

												double fstrDistance = imprintElementList.get(k1).getDistance();
												if (fstrDistance == -1 || fstrDistance > strCurrentDistance)
												{
													internalIndex = k1;
													break;
												}
											}

										}

										imprintElementList.add(internalIndex, currentImprintElement);

										// strStreet needs no reset here because the new street
										// overwrites it below. The city is reset, so a street
										// without "c" does not inherit the old one.
										strCityStateZip = null; // Needs to reset
										strExtraLineList = new ArrayList<String>(); // Needs to reset
										strPhoneList = new ArrayList<String>(); // Needs to reset

										strLatitude = Double.NaN;
										strLongitude = Double.NaN;
										strCurrentDistance = -1;

									}

									hasStreetName = true;

									strStreet = tmpElement.getString("t");
									if (strStreet != null)
									{
										strStreet = strStreet.replaceAll("<[Bb][Rr]>", " ");
										strStreet = strStreet.replaceAll("&nbsp;", " ");
										strStreet = strStreet.trim();
									}

									if (tmpElement.has("c"))
									{
										strCityStateZip = tmpElement.getString("c");
										strCityStateZip = strCityStateZip.replaceAll("<[Bb][Rr]>", " ");
										strCityStateZip = strCityStateZip.replaceAll("&nbsp;", " ");
										strCityStateZip = strCityStateZip.trim();
									}

									if (tmpElement.has("g")) {
										String geoLocationStr = tmpElement.getString("g");

										geoLocationStr = geoLocationStr.trim();
										// Accepts "lat,lng" with spaces removed, or "lat lng"
										// where the first space becomes the comma. Example: " 40.5
										// -73.9 " becomes "40.5,-73.9". A single value gives no
										// coordinates and the distance stays -1. A value that does
										// not parse throws and ends the whole parse.
										if (geoLocationStr.indexOf(",") > -1)
										{
											geoLocationStr = geoLocationStr.replaceAll(" ", "");
										} else if (geoLocationStr.indexOf(" ") > -1) {
											geoLocationStr = geoLocationStr.replaceFirst(" ", ",");
											geoLocationStr = geoLocationStr.replaceAll(" ", "");
										}
										String[] localChunks = geoLocationStr.split(",");
										if (localChunks.length > 1)
										{
											strLatitude = Double.parseDouble(localChunks[0]);
											strLongitude = Double.parseDouble(localChunks[1]);

											// The home location is stored in microdegrees, so
											// 40500000 / 1E6 gives 40.5 degrees.
											int userLatitudeE6 = mSearchHomeLocationLatitudeE6;
											int userLongitudeE6 = mSearchHomeLocationLongitudeE6;
											if (mIsSearchLocationFixed) {
												userLatitudeE6 = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
												userLongitudeE6 = mGeoPoint_DefaultHomeLocation.getLongitudeE6();
											}

											strCurrentDistance = IP_Methods.calculateDistance(userLatitudeE6 / 1E6,
													userLongitudeE6 / 1E6,
													strLatitude, strLongitude, mLengthFactor);

										}
									}

									break;
								}
								case 8:
								{
									// A phone marks the group as closable only after a street or
									// an extra line. Phones that come before any address collect
									// into the first group.
									if (hasStreetName || extraLine)
									{
										hasPhoneNumber = true;
									}

									String strPhoneLine = tmpElement.getString("t");
									if (strPhoneLine != null)
									{
										strPhoneLine = strPhoneLine.trim();
										if (strPhoneLine.length() > 0)
										{

											// Splits on comma or semicolon: "555-1234; Fax:
											// 555-9999" gives ["555-1234", "Fax: 555-9999"]. A
											// line of separators only, such as ",;", splits to an
											// empty array.
											String[] arrayPhone = strPhoneLine.split("[,;]");
											// -1 stands for the whole line when splitting yields nothing
											int startIndex = -1;
											if (arrayPhone.length > 0)
											{
												startIndex = 0;
											}
											for (int arrayCounter = startIndex; arrayCounter < arrayPhone.length; arrayCounter++) {

												String tmpStrPhone;
												if (arrayCounter == -1) {
													tmpStrPhone = strPhoneLine;
												} else {
													tmpStrPhone = arrayPhone[arrayCounter].trim();
												}
												int phoneIndex = tmpStrPhone.indexOf(":");

												// Strip a label such as "Office:" but keep Fax and Mobile labels
												if (phoneIndex > -1 &&
														!tmpStrPhone.startsWith("Fax") && !tmpStrPhone.startsWith("Mobile"))
												{
													tmpStrPhone = tmpStrPhone.substring(phoneIndex + 1).trim();
												}

												if (tmpStrPhone.length() > 0) {
													strPhoneList.add(tmpStrPhone);
												}

											}

										}
									}
									break;
								}
								case 13:
								case 157:
								case 228:
								{
									String photoFilename = null;
									String photoCaption = null;

									if (tmpElement.has("t"))
									{
										photoCaption = tmpElement.getString("t");
									}
									// "s", "w" and "h" are required; a missing one throws and
									// abandons the whole listing.
									String propertyContentPath = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(tmpElement.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));

									double backFlyerWidth = tmpElement.getDouble("w");
									double backFlyerHeight = tmpElement.getDouble("h");

									ImprintBanner banner = new ImprintBanner(photoCaption, -1, propertyContentPath, backFlyerWidth, backFlyerHeight, photoFilename);
									imprintPhotoList.add(banner);
									break;
								}
								case 15:
									// The first address stays in strEmail and every address is
									// joined by newlines in strCombineEmail.
									if (strEmail == null)
									{
										strEmail = tmpElement.getString("t");
									}

									if (strCombineEmail == null)
									{
										strCombineEmail = strEmail;
									} else {
										strCombineEmail = String.format(Locale.getDefault(), "%s\n%s", strCombineEmail, tmpElement.getString("t"));
									}
									break;
								case 16:
									// The first non-null website is kept as the primary one. All
									// of them are joined by newlines for the "Web:" header line.
									if (strWebsiteURL == null)
									{
										strWebsiteURL = tmpElement.getString("t");

										if (strWebsiteURL != null && strWebsiteURL.length() > 0)
										{
											HasWebsite = true;
										}
									}

									if (strWebsiteURLList == null) {
										strWebsiteURLList = strWebsiteURL;
									} else {
										strWebsiteURLList = String.format(Locale.getDefault(), "%s\n%s", strWebsiteURLList, tmpElement.getString("t"));
									}

									break;

								case 30:
								{
									String sKeywords = tmpElement.getString("t");
									// A keyword already contained as a substring is skipped.
									// "Pizza Delivery" then "Pizza" keeps one, but "Pizza" then
									// "Pizza Delivery" keeps both.
									if (strKeywords == null)
									{
										strKeywords = sKeywords;
									} else if (!strKeywords.contains(sKeywords)) {

										strKeywords = String.format(Locale.getDefault(), "%s; %s", strKeywords, sKeywords);
									}

									break;
								}
								case 31:
								{
									String profileStr = tmpElement.getString("t").trim();
									// A "Slogan:" line replaces the "slogan" key, and a trailing
									// ";" is dropped: "Slogan: Best in town;" gives "Best in
									// town". Other profile lines go to the header with the label
									// renamed.
									if (profileStr.startsWith("Slogan:"))
									{
										strSloganName = profileStr.substring(profileStr.indexOf(":") + 1).trim();
										if (strSloganName.endsWith(";"))
										{
											strSloganName = strSloganName.substring(0, strSloganName.length() - 1).trim();
										}
									} else {

										lHeader.add(profileStr.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
									}
									break;
								}
								case 137:
								case 140:
								case 159:
									// A link from an element is used only when no link for that
									// domain is already present, so the top-level keys win. A
									// value without the domain is treated as a page name under the
									// site.
									if (!webSiteNetworkList.contains("facebook.com") && tmpElement.has("t"))
									{
										String facebookURL = tmpElement.getString("t");
										if (webSiteNetworkList.length() == 0) {
											if (facebookURL.contains("facebook.com")) {
												boolean hasPrefixOfHTTP = facebookURL.startsWith("http://") || facebookURL.startsWith("https://");

												if (!hasPrefixOfHTTP)
												{
													facebookURL = String.format("http://%s", facebookURL);
												}

												webSiteNetworkList = facebookURL;
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
											}
										} else {

											if (facebookURL.contains("facebook.com")) {
												boolean hasPrefixOfHTTP = facebookURL.startsWith("http://") || facebookURL.startsWith("https://");

												if (!hasPrefixOfHTTP)
												{
													facebookURL = String.format("http://%s", facebookURL);
												}

												webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, facebookURL);
											} else {

												webSiteNetworkList = String.format(Locale.getDefault(), "%s|http://www.facebook.com/%s", webSiteNetworkList, facebookURL);
											}

										}
									}

									break;

								case 138:
								case 141:
									if (!webSiteNetworkList.contains("twitter.com") && tmpElement.has("t"))
									{
										String twitterURL = tmpElement.getString("t");
										if (webSiteNetworkList.length() == 0) {
											if (twitterURL.contains("twitter.com")) {
												boolean hasPrefixOfHTTP = twitterURL.startsWith("http://") || twitterURL.startsWith("https://");

												if (!hasPrefixOfHTTP)
												{
													twitterURL = String.format("http://%s", twitterURL);
												}

												webSiteNetworkList = twitterURL;
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
											}
										} else {

											if (twitterURL.contains("twitter.com")) {
												boolean hasPrefixOfHTTP = twitterURL.startsWith("http://") || twitterURL.startsWith("https://");
												if (!hasPrefixOfHTTP)
												{
													twitterURL = String.format("http://%s", twitterURL);
												}

												webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, twitterURL);
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", webSiteNetworkList, twitterURL);
											}
										}
									}
									break;

								case 142:
									if (!webSiteNetworkList.contains("linkedin.com") && tmpElement.has("t"))
									{
										String linkedinURL = tmpElement.getString("t");
										if (webSiteNetworkList.length() == 0) {
											if (linkedinURL.contains("linkedin.com")) {
												boolean hasPrefixOfHTTP = linkedinURL.startsWith("http://") || linkedinURL.startsWith("https://");
												if (!hasPrefixOfHTTP)
												{
													linkedinURL = String.format("http://%s", linkedinURL);
												}

												webSiteNetworkList = linkedinURL;
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
											}
										} else {

											if (linkedinURL.contains("linkedin.com")) {
												boolean hasPrefixOfHTTP = linkedinURL.startsWith("http://") || linkedinURL.startsWith("https://");

												if (!hasPrefixOfHTTP)
												{
													linkedinURL = String.format("http://%s", linkedinURL);
												}

												webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, linkedinURL);
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", webSiteNetworkList, linkedinURL);
											}

										}
									}
									break;

								case 145:
									if (!webSiteNetworkList.contains("instagram.com") && tmpElement.has("t"))
									{
										String instagramURL = tmpElement.getString("t");

										if (webSiteNetworkList.length() == 0) {
											if (instagramURL.contains("instagram.com")) {
												boolean hasPrefixOfHTTP = instagramURL.startsWith("http://") || instagramURL.startsWith("https://");
												if (!hasPrefixOfHTTP)
												{
													instagramURL = String.format("http://%s", instagramURL);
												}

												webSiteNetworkList = instagramURL;
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
											}
										} else {

											if (instagramURL.contains("instagram.com")) {
												boolean hasPrefixOfHTTP = instagramURL.startsWith("http://") || instagramURL.startsWith("https://");
												if (!hasPrefixOfHTTP)
												{
													instagramURL = String.format("http://%s", instagramURL);
												}

												webSiteNetworkList = String.format(Locale.getDefault(), "%s|%s", webSiteNetworkList, instagramURL);
											} else {
												webSiteNetworkList = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", webSiteNetworkList, instagramURL);
											}

										}
									}
									break;

								case 153:
									if (tmpElement.has("t"))
									{
										// Replaces the "desc" value.
										strHtmlDescription = tmpElement.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
										strDescription = strHtmlDescription;
									}
									break;

								case 214:
									if (tmpElement.has("t"))
									{
										strCalendarView = tmpElement.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
									}
									break;

								case 229:
								{
									String flyerCaption = null;
									if (tmpElement.has("t"))
									{
										flyerCaption = tmpElement.getString("t");
									}
									String flyerContentPath = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(tmpElement.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));

									double flyerWidth = tmpElement.getDouble("w");
									double flyerHeight = tmpElement.getDouble("h");

									imprintFlyerList.add(new ImprintBanner(flyerCaption, -1, flyerContentPath, flyerWidth, flyerHeight, null));
									break;
								}
								case 230:
								{
									String pdfCaption = null;
									if (tmpElement.has("t"))
									{
										pdfCaption = tmpElement.getString("t");
									}
									String pdfContentPath = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(tmpElement.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));

									double pdfWidth = tmpElement.getDouble("w");
									double pdfHeight = tmpElement.getDouble("h");

									imprintPdfList.add(new ImprintBanner(pdfCaption, -1, pdfContentPath, pdfWidth, pdfHeight, null));
									break;
								}
								default:
									break;
								}
							}

						}

					}

					// Header lines come in this order: profile lines from type 31, then Email,
					// Web, social links and Keywords.
					if (strCombineEmail != null && strCombineEmail.length() > 0)
					{
						strCombineEmail = String.format(Locale.getDefault(), "Email: %s", strCombineEmail);
						lHeader.add(strCombineEmail);
					}

					if (strWebsiteURLList != null && strWebsiteURLList.length() > 0)
					{
						strWebsiteURLList = String.format(Locale.getDefault(), "Web: %s", strWebsiteURLList);
						lHeader.add(strWebsiteURLList);
					}

					if (webSiteNetworkList != null && webSiteNetworkList.length() > 0)
					{
						String webListHref = getApplicationContext().getString(R.string.SocialMediaSites);
						webSiteNetworkList = String.format(Locale.getDefault(), "%s: %s", webListHref, webSiteNetworkList);
						lHeader.add(webSiteNetworkList);
					}

					if (strKeywords != null && strKeywords.length() > 0)
					{
						// The singular label is used when no "; " join happened, meaning one
						// keyword.
						if (!strKeywords.contains(";"))
						{
							strKeywords = String.format(Locale.getDefault(), "Keyword: %s", strKeywords);

						} else {
							strKeywords = String.format(Locale.getDefault(), "Keywords: %s", strKeywords);
						}
						lHeader.add(strKeywords);
					}

					//-----------------------------------------------------------//
					// Number the elements that have a known distance
					int elementGeoLocationIndex = 0;
					// Only elements with a distance above 0 are numbered 0, 1, 2… in list order,
					// which is ascending distance after the sorted inserts. Distance 0 or -1 gets
					// no index.
					for (int p = 0; p < imprintElementList.size(); p++) {

						ImprintElement localElement = imprintElementList.get(p);
						if (localElement.getDistance() > 0)
						{
							localElement.setGeoLocationIndex(elementGeoLocationIndex);
							elementGeoLocationIndex++;
						}
					}

					// The top-level address and coordinates are reset, then taken from the first
					// element, which is the nearest one after sorting.
					strStreet = null;
					strCityStateZip = null;

					strLatitude = Double.NaN;
					strLongitude = Double.NaN;

					if (imprintElementList.size() > 0)
					{
						ImprintElement currentImprintElement = imprintElementList.get(0);
						strStreet = currentImprintElement.getStreet();
						strCityStateZip = currentImprintElement.getCityStateZip();

						// Take the first number that is not a fax
						ArrayList<String> phoneList = currentImprintElement.getPhoneList();
						if (phoneList != null && phoneList.size() > 0) {

							// Mobile labels are removed: "Mobile: 555" gives "555". If every entry
							// starts with "Fax", strPhone ends up holding the last one.
							for (int pp = 0; pp < phoneList.size(); pp++) {

								strPhone = phoneList.get(pp).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
								if (!strPhone.startsWith("Fax")) {
									break;
								}
							}

						}

						// Coordinates are copied only when the first element has a distance.
						// imprintGeoLocationIndex stays -1 either way.
						if (currentImprintElement.getDistance() > -1) {
							strLatitude = currentImprintElement.getLat();
							strLongitude = currentImprintElement.getLng();
							imprintGeoLocationIndex = -1;
						}

						// Replaces the listing's own "d" value with the first element's distance,
						// which may be -1.
						strDistance = currentImprintElement.getDistance();

					}

					// With no elements no Imprint is built, and myImprint keeps whatever it held
					// before.
					if (imprintElementList.size() > 0) {

						ArrayList<String> strHeaders = new ArrayList<String>();
						if (headerName != null && headerName.length() > 0)
						{
							strHeaders.add(headerName);
						}

						// Headings are merged in order: header name, then "ha", then "heads".
						// Duplicates are dropped ignoring case, and the first spelling is kept.
						String keyHeadersCategories = "ha";
						if (tmpList.has(keyHeadersCategories))
						{

							JSONArray jsonHeadingArray = tmpList.getJSONArray(keyHeadersCategories);

							for (int k = 0; k < jsonHeadingArray.length(); k++) {

								String tmpHeadingStr = jsonHeadingArray.getString(k).replaceAll("&nbsp;", " ").trim();

								boolean existedHeadString = false;
								for (int n = 0; n < strHeaders.size(); n++) {
									if (tmpHeadingStr.equalsIgnoreCase(strHeaders.get(n))) {
										existedHeadString = true;
										break;
									}
								}

								if (!existedHeadString) {
									strHeaders.add(tmpHeadingStr);
								}
							}
						}

						String keyCategories = "heads";
						if (tmpList.has(keyCategories))
						{

							JSONArray jsonHeadingArray = tmpList.getJSONArray(keyCategories);

							for (int k = 0; k < jsonHeadingArray.length(); k++) {

								String tmpHeadingStr = jsonHeadingArray.getString(k).replaceAll("&nbsp;", " ").trim();

								boolean existedHeadString = false;
								for (int n = 0; n < strHeaders.size(); n++) {
									if (tmpHeadingStr.equalsIgnoreCase(strHeaders.get(n))) {
										existedHeadString = true;
										break;
									}
								}

								if (!existedHeadString) {
									strHeaders.add(tmpHeadingStr);
								}
							}
						}

						// Falls back to the slogan when no type 214 element supplied a calendar
						// view.
						if (strCalendarView == null || strCalendarView.length() == 0)
						{
							strCalendarView = strSloganName;
						}

						myImprint = new Imprint(strBackTitle,
								strHeaders, strSloganName, strDescription, strWebsiteLogo,
								strDistance, mComplimentary,
								mComplimentary,
								strStreet, strCityStateZip, strPhone,
								strLatitude, strLongitude,
								HasWebsite, bHasCoupon, bHasCreditcard, bHasCheckbook,
								lCoupon, strHtmlDescription, adImagearrayList,
								strWebsiteURL,
								strEmail, lMenu, strVideoURL, IsYoutubeVideo, imprintGeoLocationIndex, imprintElementList, lHeader,
								imprintPhotoList, imprintFlyerList, imprintPdfList, strProfileBannerPath,
								ListingID, mmpDecals, bVerified, strCalendarView
						);

						modifyImprintAverageRate(myImprint);

					}
				}

			}

		} catch (Exception e) {
			// Errors are only printed; the caller gets no signal and myImprint keeps its previous
			// value.
			e.printStackTrace();
		}
	}

}
