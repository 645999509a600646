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
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {
	public static String DomainDeviceID;
	public static int PUB_ID;
	public static String SearchServerURL;
	public static String mSearchLocation;
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	public static GeoPoint mGeoPoint_SearchLocation;
	private ClearableEditText mSearchKeyworkEditText2;
	int mPageSearchOptionType = 0;
	/**
	 * These home coordinates are in E6 form (degrees times 1e6). Example: 45.5 degrees is stored
	 * as 45500000.
	 */
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	private Imprint myImprint = null;
	ArrayList<Imprint> mImprintRecommendedList = null;
	private boolean mIsSearchLocationFixed = false;
	public static boolean mIsCurrentMode = false;
	public static boolean mExcludeLatitudeLongitudeSearch = false;
	public static boolean mShowOtherRecommendedBusinesses = true;
	/**
	 * This charset is used both to encode URL parts and to decode the response.
	 */
	public static String mEncodeCharsetName = "Latin-1";
	/**
	 * Distances from "d" are multiplied by this factor, and it is also passed to
	 * calculateDistance, so all distances share one unit.
	 */
	public static double mLengthFactor = 1.0;

	/**
	 * Fetches up to four premium listings related to the shown listing's category and stores them
	 * in mImprintRecommendedList. This runs a blocking HTTP request on the calling thread.
	 */
	public void retrieveRecommendedResponseSearchResultData() {
		try {
			String yellowOrWhite = "";
			if (1 == mPageSearchOptionType) {
				yellowOrWhite = "/White-Pages";
			} else if (2 == mPageSearchOptionType) {
				yellowOrWhite = "/Government";
			}
			// The list is replaced before any early return, so every return path and every caught
			// exception leave an empty list unless the final selection below is reached.
			if (mImprintRecommendedList != null)
				mImprintRecommendedList.clear();
			mImprintRecommendedList = new ArrayList<Imprint>();
			// Recommendations are fetched only when enabled and when the shown listing's profile
			// level is 0 or below. A null myImprint throws here and is absorbed by the catch.
			if (!mShowOtherRecommendedBusinesses
					|| myImprint.getProfileLevel() > 0) {
				return;
			}
			// The typed keyword is the fallback. The shown listing's first category of at least
			// two characters replaces it as the search term.
			String searchCategoryKeyword = mSearchKeyworkEditText2.getText()
					.toString();
			// Extract header category from myImprint
			ArrayList<String> headerCategoryList = myImprint.getCategoryList();
			if (headerCategoryList != null) {
				for (int k = 0; k < headerCategoryList.size(); k++) {
					String headerCategoryKeyword = headerCategoryList.get(k);
					if (headerCategoryKeyword != null
							&& headerCategoryKeyword.length() >= 2) {
						searchCategoryKeyword = headerCategoryKeyword;
						break;
					}
				}
			}
			if (searchCategoryKeyword == null || searchCategoryKeyword.length() == 0) {
				return;
			}
			int userLatitude = mSearchHomeLocationLatitudeE6;
			int userLongitude = mSearchHomeLocationLongitudeE6;
			// With a fixed search location, distances in the request are measured from the default
			// home location instead of the stored home coordinates.
			if (mIsSearchLocationFixed) {
				userLatitude = mGeoPoint_DefaultHomeLocation
						.getLatitudeE6();
				userLongitude = mGeoPoint_DefaultHomeLocation
						.getLongitudeE6();
			}
			String dataURL;
			// Two request shapes are used. One searches by the encoded location name; the other
			// searches by the search GeoPoint in E6 units, passed as y (latitude) and x
			// (longitude).
			if (mExcludeLatitudeLongitudeSearch || !mIsCurrentMode
					|| mIsSearchLocationFixed)
				dataURL = String
						.format(Locale.getDefault(),
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL, DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), yellowOrWhite,
								URLEncoder.encode(searchCategoryKeyword,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), userLatitude,
								userLongitude);
			else
				dataURL = String
						.format(Locale.getDefault(),
								"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL, DomainDeviceID,
								yellowOrWhite,
								mGeoPoint_SearchLocation.getLatitudeE6(),
								mGeoPoint_SearchLocation.getLongitudeE6(),
								URLEncoder.encode(searchCategoryKeyword,
										mEncodeCharsetName).replaceAll(
										"\\+", "%20"), userLatitude,
								userLongitude);
			HttpURLConnection connection = (HttpURLConnection) (new URL(
					dataURL).openConnection());
			connection.setRequestMethod("GET");
			connection.connect();

			// Read the response
			String result = IP_Methods.convertStreamToString(
					connection.getInputStream(), mEncodeCharsetName);
			JSONObject jsonDictionary = new JSONObject(result);
			// Any non-null "notfound" value means no results, and the list stays empty.
			if (!jsonDictionary.isNull("notfound")) {
				return;
			}
			ArrayList<Imprint> tempImprintList = new ArrayList<Imprint>();
			int lCount = 0;
			// "lct" must be present; a missing key throws and aborts the whole fetch through the
			// catch.
			if (jsonDictionary.getInt("lct") > 0) {
				JSONArray jsonArray = jsonDictionary.getJSONArray("l");
				for (int i = 0; i < jsonArray.length(); i++) {
					{
						JSONObject imprintDictionary = jsonArray.getJSONObject(i);
						int premiumLevel = -1;
						if (imprintDictionary.has("e"))
							premiumLevel = imprintDictionary.getInt("e");
						// Entries with no "e" or an "e" below 1 are skipped, so only entries with
						// a premium level of 1 or more are recommended.
						if (premiumLevel < 1) {
							continue;
						}
						String imprintName = imprintDictionary.getString(
								"n").replaceAll("&nbsp;", " ").trim();

						String imprintHeaderName = null;
						if (imprintDictionary.has("h")) {
							imprintHeaderName = imprintDictionary.getString(
									"h").replaceAll("&nbsp;", " ").trim();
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
							if (verifiedString != null
									&& verifiedString.equals("1")) {
								isVerified = true;
							}
						}
						String imprintSlogan = null;
						String imprintDescription = null;
						String imprintListSlogan = null;
						String imprintProfileBanner = null;
						if (imprintDictionary.has("hi")) {
							int imprintProfileBannerID = imprintDictionary
									.getInt("hi");
							if (imprintProfileBannerID > 100000) {
								imprintProfileBanner = String.format(
										Locale.getDefault(),
										"%s/sys/ad/%d/HEADINGS2/%d.png",
										SearchServerURL, PUB_ID,
										imprintProfileBannerID);
							}
						}
						double imprintDistance = -1;
						if (imprintDictionary.has("d")) {
							String distanceString = imprintDictionary
									.getString("d");
							// A trailing '+' is dropped before parsing. Example: "25+" with
							// mLengthFactor 1.0 gives 25.0.
							if (distanceString.endsWith("+"))
								distanceString = distanceString.substring(0,
										distanceString.length() - 1);

							imprintDistance = Double
									.parseDouble(distanceString)
									* mLengthFactor;
						}
						int imprintGeoLocationIndex = -1;
						boolean isWebSite = false;
						boolean hasCoupon = false;
						boolean hasCreditcard = false;
						boolean hasCheckbook = false;
						String imprintWebUrl = null;
						String imprintLogo = null;
						ArrayList<String> imprintAdImageList = null;
						String adDescription = null;
						String imprintEmailAddress = null;
						ArrayList<String> imprintMenuList = null;
						String imprintVideoUrl = null;
						String imprintEmailList = null;
						String imprintWebList = null;
						String imprintKeywords = null;

						// Logo Image
						String logoInFeed = this.getApplicationContext()
								.getString(R.string.logoInFeed);
						// The key named by the logoInFeed resource wins over "logo". A leading
						// slash is removed so the built URL has a single slash after the base
						// path.
						if (imprintDictionary.has(logoInFeed)) {
							String imageLogoPath = imprintDictionary
									.getString(logoInFeed);
							if (imageLogoPath.startsWith("/"))
								imageLogoPath = imageLogoPath.substring(1);
							if (!imageLogoPath.startsWith("http://")
									&& !imageLogoPath.startsWith("https://")) {
								// Logo paths for these publisher ids and this package name are
								// built on a separate profile-image host rather than under
								// SearchServerURL/sys.
								if (3 == PUB_ID
										|| 1030 == PUB_ID
										|| this.getPackageName()
												.equalsIgnoreCase(
														"com.myyp.www")) {
									imprintLogo = String.format(
											"http://www.directory-host.example/profileimages/%s",
											URLEncoder.encode(
													imageLogoPath,
													mEncodeCharsetName)
													.replaceAll("\\+", "%20"));
								} else {
									imprintLogo = String
											.format("%s/sys/%s",
													SearchServerURL,
													URLEncoder
															.encode(imageLogoPath,
																	mEncodeCharsetName)
															.replaceAll("\\+",
																	"%20"));
								}
							}
						} else {
							if (imprintDictionary.has("logo")) {
								String imageLogoPath = imprintDictionary
										.getString("logo");
								if (imageLogoPath.startsWith("/"))
									imageLogoPath = imageLogoPath.substring(1);
								if (!imageLogoPath.startsWith("http://")
										&& !imageLogoPath
												.startsWith("https://")) {
									if (3 == PUB_ID
											|| 1030 == PUB_ID
											|| this.getPackageName()
													.equalsIgnoreCase(
															"com.myyp.www")) {
										imprintLogo = String
												.format("http://www.directory-host.example/profileimages/%s",
														URLEncoder
																.encode(imageLogoPath,
																		mEncodeCharsetName)
																.replaceAll(
																		"\\+",
																		"%20"));
									} else {
										imprintLogo = String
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
							}
						}
						// Coupons
						ArrayList<String> imprintCouponList = new ArrayList<String>();
						// A "cpns" array takes precedence over a single "cpn" value. Absolute URLs
						// are encoded as a whole; relative paths are encoded and placed under
						// SearchServerURL/sys.
						if (imprintDictionary.has("cpns")) {
							JSONArray lCouponList = imprintDictionary
									.getJSONArray("cpns");
							for (int j = 0; j < lCouponList.length(); j++) {
								String couponUrl = lCouponList.getString(j);
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (couponUrl.startsWith("http://")
											|| couponUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										couponUrl = URLEncoder.encode(couponUrl,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20");
									} else {
										couponUrl = String.format(
												Locale.getDefault(), "%s/sys/%s",
												SearchServerURL, URLEncoder
														.encode(couponUrl,
																mEncodeCharsetName)
														.replaceAll("\\+",
																"%20"));
									}
									imprintCouponList.add(couponUrl);
								}
							}
						} else {
							if (imprintDictionary.has("cpn")) {
								String couponUrl = imprintDictionary
										.getString("cpn");
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (couponUrl.startsWith("http://")
											|| couponUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										couponUrl = URLEncoder.encode(couponUrl,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20");
									} else {
										couponUrl = String.format(
												Locale.getDefault(), "%s/sys/%s",
												SearchServerURL, URLEncoder
														.encode(couponUrl,
																mEncodeCharsetName)
														.replaceAll("\\+",
																"%20"));
									}
									imprintCouponList.add(couponUrl);
								}
							}
						}
						// hasCoupon is true exactly when at least one coupon URL was collected.
						if (imprintCouponList != null
								&& imprintCouponList.size() > 0) {
							hasCoupon = true;
						}
						// Menu
						if (imprintDictionary.has("menus")) {
							JSONArray lMenuList = imprintDictionary
									.getJSONArray("menus");
							imprintMenuList = new ArrayList<String>();
							for (int j = 0; j < lMenuList.length(); j++) {
								String imprintMenuUrl = lMenuList.getString(j);
								if (imprintMenuUrl != null) {
									boolean hasPrefixOfHTTP = false;

									if (imprintMenuUrl.startsWith("http://")
											|| imprintMenuUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}

									if (hasPrefixOfHTTP) {
										imprintMenuUrl = URLEncoder.encode(
												imprintMenuUrl,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20");
									} else {
										imprintMenuUrl = String.format(
												Locale.getDefault(), "%s/sys/%s",
												SearchServerURL, URLEncoder
														.encode(imprintMenuUrl,
																mEncodeCharsetName)
														.replaceAll("\\+",
																"%20"));
									}

									imprintMenuList.add(imprintMenuUrl);
								}
							}
						} else {
							if (imprintDictionary.has("menu")) {
								String imprintMenuUrl = imprintDictionary
										.getString("menu");
								if (imprintMenuUrl != null) {
									imprintMenuList = new ArrayList<String>();
									boolean hasPrefixOfHTTP = false;

									if (imprintMenuUrl.startsWith("http://")
											|| imprintMenuUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}

									if (hasPrefixOfHTTP) {
										imprintMenuUrl = URLEncoder.encode(
												imprintMenuUrl,
												mEncodeCharsetName).replaceAll(
												"\\+", "%20");
									} else {
										imprintMenuUrl = String.format(
												Locale.getDefault(), "%s/sys/%s",
												SearchServerURL, URLEncoder
														.encode(imprintMenuUrl,
																mEncodeCharsetName)
														.replaceAll("\\+",
																"%20"));
									}

									imprintMenuList.add(imprintMenuUrl);
								}
							}
						}
						// isYouTubeVideo becomes false only when a "video" value is used. It stays
						// true when the listing has no video at all.
						Boolean isYouTubeVideo = true;
						if (imprintDictionary.has("youtube")) {
							imprintVideoUrl = URLEncoder.encode(
									imprintDictionary.getString("youtube"),
									mEncodeCharsetName).replaceAll("\\+",
									"%20");
						} else {
							if (imprintDictionary.has("video")) {
								isYouTubeVideo = false;
								imprintVideoUrl = URLEncoder.encode(
										imprintDictionary.getString("video"),
										mEncodeCharsetName).replaceAll("\\+",
										"%20");
								if (!imprintVideoUrl.startsWith("http://")) {
									imprintVideoUrl = String.format(
											Locale.getDefault(), "%s/sys/%s",
											SearchServerURL, imprintVideoUrl);
								}
							}
						}

						// Ad Images
						String adInFeed = this.getApplicationContext()
								.getString(R.string.adInFeed);
						// An "ads" array takes precedence. Otherwise the adInFeed key gives one
						// image and "a2" an optional second.
						if (imprintDictionary.has("ads")) {
							JSONArray jAdimageList = imprintDictionary
									.getJSONArray("ads");
							imprintAdImageList = new ArrayList<String>();
							for (int j = 0; j < jAdimageList.length(); j++) {
								String adImageUrl = jAdimageList.getString(j);
								if (adImageUrl != null) {
									boolean hasPrefixOfHTTP = false;

									if (adImageUrl.startsWith("http://")
											|| adImageUrl.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}

									if (hasPrefixOfHTTP) {
										adImageUrl = URLEncoder.encode(
												adImageUrl, mEncodeCharsetName)
												.replaceAll("\\+", "%20");
									} else {
										adImageUrl = String.format(Locale.getDefault(),
													"%s/sys/%s",
													SearchServerURL, URLEncoder
															.encode(adImageUrl,
																	mEncodeCharsetName)
															.replaceAll("\\+",
																	"%20"));
									}

									imprintAdImageList.add(adImageUrl);
								}
							}
						} else {
							if (imprintDictionary.has(adInFeed)) {
								String adImageUrl = imprintDictionary
										.getString(adInFeed);
								if (adImageUrl != null) {
									if (lCount == 0)
										imprintAdImageList = new ArrayList<String>();

									boolean hasPrefixOfHTTP = false;

									if (adImageUrl.startsWith("http://")
											|| adImageUrl.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}

									if (hasPrefixOfHTTP) {
										adImageUrl = URLEncoder.encode(
												adImageUrl, mEncodeCharsetName)
												.replaceAll("\\+", "%20");
									} else {
										adImageUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														SearchServerURL,
														URLEncoder
																.encode(adImageUrl,
																		mEncodeCharsetName)
																.replaceAll(
																		"\\+",
																		"%20"));
									}

									imprintAdImageList.add(adImageUrl);
								}
								if (imprintDictionary.has("a2")) {
									adImageUrl = imprintDictionary.getString("a2");
									if (adImageUrl != null) {
										// The list is created here too, because a null adInFeed
										// value leaves it unset.
										if (imprintAdImageList == null)
											imprintAdImageList = new ArrayList<String>();

										boolean hasPrefixOfHTTP = false;

										if (adImageUrl.startsWith("http://")
												|| adImageUrl.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}

										if (hasPrefixOfHTTP) {
											adImageUrl = URLEncoder.encode(
													adImageUrl, mEncodeCharsetName)
													.replaceAll("\\+", "%20");
										} else {
											adImageUrl = String
													.format(Locale.getDefault(),
															"%s/sys/%s",
															SearchServerURL,
															URLEncoder
																	.encode(adImageUrl,
																			mEncodeCharsetName)
																	.replaceAll(
																			"\\+",
																			"%20"));
										}

										imprintAdImageList.add(adImageUrl);
									}
								}
							}
						}
						// Newlines become <br>, the same treatment given to description element
						// 153, which overrides this value if present.
						if (imprintDictionary.has("desc")) {
							adDescription = imprintDictionary
									.getString("desc")
									.replaceAll("&nbsp;", " ")
									.replaceAll("\n", "<br>");
							imprintDescription = adDescription;
						}
						if (imprintDictionary.has("slogan")) {
							imprintSlogan = imprintDictionary.getString(
									"slogan").replaceAll("&nbsp;", " ");
						}
						String mmpDecals = null;
						if (imprintDictionary.has("mmp")) {
							mmpDecals = imprintDictionary.getString("mmp");
							boolean hasPrefixOfHTTP = false;
							if (mmpDecals.startsWith("http://")
									|| mmpDecals.startsWith("https://")) {
								hasPrefixOfHTTP = true;
							}
							if (hasPrefixOfHTTP) {
								mmpDecals = URLEncoder.encode(mmpDecals,
										mEncodeCharsetName).replaceAll("\\+",
										"%20");
							} else {
								mmpDecals = String.format(Locale.getDefault(),
										"%s/sys/%s", SearchServerURL,
										URLEncoder.encode(mmpDecals,
												mEncodeCharsetName)
												.replaceAll("\\+", "%20"));
							}

						}

						String socialNetworksUrl = null;
						if (imprintDictionary.has("facebook")) {
							String facebookURL = imprintDictionary
									.getString("facebook");
							if (facebookURL != null) {
								if (!facebookURL.startsWith("http://")
										&& !facebookURL.startsWith("https://")) {
									if (facebookURL.contains("facebook.com")) {
										facebookURL = String.format(
												Locale.getDefault(),
												"http://%s", facebookURL);
									} else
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
							if (twitterURL != null) {
								if (!twitterURL.startsWith("http://")
										&& !twitterURL.startsWith("https://")) {
									if (twitterURL.contains("twitter.com")) {
										twitterURL = String.format(
												Locale.getDefault(),
												"http://%s", twitterURL);
									} else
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
							if (linkedinURL != null) {
								if (!linkedinURL.startsWith("http://")
										&& !linkedinURL.startsWith("https://")) {
									if (linkedinURL.contains("linkedin.com")) {
										linkedinURL = String.format(
												Locale.getDefault(),
												"http://%s", linkedinURL);
									} else
										linkedinURL = String
												.format(Locale.getDefault(),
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
							if (instagramURL != null) {
								if (!instagramURL.startsWith("http://")
										&& !instagramURL.startsWith("https://")) {
									if (instagramURL.contains("instagram.com")) {
										instagramURL = String.format(
												Locale.getDefault(),
												"http://%s", instagramURL);
									} else
										instagramURL = String
												.format(Locale.getDefault(),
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
							if (myspaceURL != null) {
								if (!myspaceURL.startsWith("http://")
										&& !myspaceURL.startsWith("https://")) {
									if (myspaceURL.contains("myspace.com")) {
										myspaceURL = String.format(
												Locale.getDefault(),
												"http://%s", myspaceURL);
									} else
										myspaceURL = String
												.format(Locale.getDefault(),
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
						// socialNetworksUrl must be non-null from here on, because the element
						// cases below call contains and length on it.
						if (socialNetworksUrl == null)
							socialNetworksUrl = "";

						String imprintPhoneNumber = null;
						ArrayList<String> phoneNumberList = new ArrayList<String>();
						String street = null;
						String cityStateZip = null;
						ArrayList<String> elementExtraLineList = new ArrayList<String>();
						double elmentLatitude = Double.NaN;
						double elementLongitude = Double.NaN;
						double elementDistance = -1;
						ImprintElementList elementList = new ImprintElementList();
						// Parse Details Element
						boolean isStreetSet = false;
						boolean isNewExtraLine = false;
						boolean isPhonePending = false;
						int currentElementInsertPosition = -1;
						ArrayList<String> profileList = new ArrayList<String>();
						ImprintBannerList photoImageList = new ImprintBannerList();
						ImprintBannerList flyerImageList = new ImprintBannerList();
						ImprintBannerList pdfImageList = new ImprintBannerList();

						if (imprintDictionary.has("el")) {
							JSONArray jsonElementArray = imprintDictionary
									.getJSONArray("el");
							for (int k = 0; k < jsonElementArray.length(); k++) {
								// The last entry of "el" is never parsed; its iteration only
								// flushes the address, phones and extra lines collected so far
								// into elementList. An "el" array of length 1 therefore yields no
								// element at all.
								if (k == jsonElementArray.length() - 1) {
									if ((street != null && street.trim()
											.length() != 0)
											|| (cityStateZip != null && cityStateZip
													.trim().length() != 0)
											|| phoneNumberList.size() != 0) {
										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo, -1);

										currentElementInsertPosition = elementList
												.size();
										// Elements with a known distance go before the first
										// element whose distance is unknown (-1) or larger, so
										// known distances stay ascending ahead of unknown ones.
										// Example: distances [2.0, 5.0, -1] and a new 3.0 give
										// index 1, making [2.0, 3.0, 5.0, -1]. An unknown distance
										// is appended at the end.
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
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
										// Extra lines left over after the last address have no
										// phone or street of their own, so they are merged into
										// the element inserted most recently, after that element's
										// existing lines. Example: existing ["Suite 4"] plus
										// pending ["Open daily"] becomes ["Suite 4", "Open
										// daily"].
										if (currentElementInsertPosition > -1) {
											ImprintElement currentImprintElement = elementList
													.get(currentElementInsertPosition);
											ArrayList<String> myExtraLineList = currentImprintElement
													.getExtraLineList();
											if (myExtraLineList != null)
												for (int index = myExtraLineList
														.size() - 1; index >= 0; index--)
													elementExtraLineList
															.add(0,
																	myExtraLineList
																			.get(index));
											currentImprintElement
													.setExtraLineList(elementExtraLineList);
										}
									} else if (k > 0) {
										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo, -1);
										elementList.add(currentImprintElement);
									}
								} else {
									JSONObject imprintElmentDictionary = jsonElementArray
											.getJSONObject(k);
									// Every element entry needs an integer "d". A missing key
									// throws and aborts the fetch.
									switch (imprintElmentDictionary.getInt("d")) {
									case 2:
									case 12: // line
										// A line entry that follows a phone starts a new location:
										// the pending address is stored and all per-location state
										// is reset before the line is collected.
										if (isPhonePending) {
											isStreetSet = isPhonePending = false;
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
											if (elementDistance > -1) {
												for (int j = 0; j < elementList
														.size(); j++) {
													double localDistance = elementList
															.get(j)
															.getDistance();
													if (localDistance == -1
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
											elementDistance = -1;
										}
										isNewExtraLine = true;
										String elementExtraLine = imprintElmentDictionary
												.getString("t");
										if (elementExtraLine != null) {
											// <br> tags in either case become spaces so each extra
											// line is a single line of text.
											elementExtraLine = elementExtraLine
													.replaceAll("<[Bb][Rr]>", " ")
													.replaceAll("&nbsp;", " ")
													.trim();
											if (elementExtraLine.length() > 0) {
												elementExtraLineList
														.add(elementExtraLine);
											}
										}
										break;
									case 3: // street
										// A second street, or a street after a pending phone,
										// closes the current location. The street is not cleared
										// here because the assignment below replaces it.
										if (isStreetSet || isPhonePending) {
											isPhonePending = isNewExtraLine = false;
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
											if (elementDistance > -1) {
												for (int j = 0; j < elementList
														.size(); j++) {
													double localDistance = elementList
															.get(j)
															.getDistance();
													if (localDistance == -1
															|| localDistance > elementDistance) {
														currentElementInsertPosition = j;
														break;
													}
												}
											}
											elementList
													.add(currentElementInsertPosition,
															currentImprintElement);
											cityStateZip = null;
											elementExtraLineList = new ArrayList<String>();
											phoneNumberList = new ArrayList<String>();
											elmentLatitude = Double.NaN;
											elementLongitude = Double.NaN;
											elementDistance = -1;
										}
										isStreetSet = true;
										street = imprintElmentDictionary
												.getString("t");
										if (street != null)
											street = street
													.replaceAll("<[Bb][Rr]>", " ")
													.replaceAll("&nbsp;", " ")
													.trim();

										if (imprintElmentDictionary.has("c"))
											cityStateZip = imprintElmentDictionary
													.getString("c")
													.replaceAll("<[Bb][Rr]>",
															" ")
													.replaceAll("&nbsp;", " ")
													.trim();

										if (imprintElmentDictionary.has("g")) {
											String geoLocation = imprintElmentDictionary
													.getString("g").trim();
											// Accepts "lat,lon", "lat, lon" and "lat lon".
											// Example: "45.5 -122.6" becomes "45.5,-122.6". Any
											// further spaces are removed so both halves parse.
											if (geoLocation.indexOf(",") > -1)
												geoLocation = geoLocation
														.replaceAll(" ", "");
											else if (geoLocation.indexOf(" ") > -1)
												geoLocation = geoLocation
														.replaceFirst(" ", ",")
														.replaceAll(" ", "");
											String[] tempChunks = geoLocation
													.split(",");
											if (tempChunks.length > 1) {
												elmentLatitude = Double
														.parseDouble(tempChunks[0]);
												elementLongitude = Double
														.parseDouble(tempChunks[1]);
												// A coordinate that is exactly 0 or out of range
												// leaves the distance at -1, which places the
												// element after those with known distances. The user
												// position is stored in E6 form, so it is divided by
												// 1e6 to give degrees.
												if (elmentLatitude != 0.0
														&& elementLongitude != 0.0
														&& elmentLatitude <= 90.0
														&& elmentLatitude >= -90
														&& elementLongitude <= 180.0
														&& elementLongitude >= -180.0)
													elementDistance = IP_Methods
															.calculateDistance(
																	userLatitude / 1e6,
																	userLongitude / 1e6,
																	elmentLatitude,
																	elementLongitude,
																	mLengthFactor);
											}
										}
										break;
									case 8: // phone
										// A phone only marks the location as complete once a
										// street or extra line has been seen. A phone that comes
										// first attaches to whichever location follows.
										if (isStreetSet || isNewExtraLine)
											isPhonePending = true;
										String phoneNumberString = imprintElmentDictionary
												.getString("t");
										if (phoneNumberString != null) {
											phoneNumberString = phoneNumberString
													.trim();
											if (phoneNumberString.length() > 0) {
												// Several numbers in one entry are split on commas
												// and semicolons. If the text is only separators,
												// for example ",;", split returns an empty array,
												// and the loop starts at -1 so the whole string is
												// used instead.
												String[] splitNumbers = phoneNumberString
														.split("[,;]"); // split
																		// various
																		// phones
												int initValue = -1;
												if (splitNumbers.length > 0)
													initValue = 0;
												for (int splitIndex = initValue; splitIndex < splitNumbers.length; splitIndex++) {
													String phonenumbers;
													if (splitIndex == -1)
														phonenumbers = phoneNumberString;
													else
														phonenumbers = splitNumbers[splitIndex]
																.trim();
													// indexOfComma holds the position of the first
													// colon. A label such as "Main: 555-0100" is reduced
													// to "555-0100", but "Fax:" and "Mobile:" entries
													// keep their label so they can be recognised later.
													int indexOfComma = phonenumbers
															.indexOf(":");
													if (indexOfComma > -1
															&& !phonenumbers
																	.startsWith("Fax")
															&& !phonenumbers
																	.startsWith("Mobile")) {
														phonenumbers = phonenumbers
																.substring(
																		indexOfComma + 1)
																.trim();
													}
													if (phonenumbers.length() > 0)
														phoneNumberList
																.add(phonenumbers);
												}
											}
										}
										break;
									case 13: // photo
									case 157:
									case 228:
										String imageName = null;
										if (imprintElmentDictionary.has("t"))
											imageName = imprintElmentDictionary
													.getString("t");

										// Photo, flyer and pdf entries must carry "s", "w" and
										// "h". A missing one throws and aborts the fetch.
										String imageSrc = String.format(
												Locale.getDefault(),
												"%s/sys/%s",
												SearchServerURL,
												URLEncoder
														.encode(imprintElmentDictionary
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
														imageName, -1, imageSrc,
														imageWidth, imageHeight,
														null));
										break;
									case 15: // email
										// The first address found is kept as the listing's email.
										// All addresses are joined with newlines for the profile
										// text.
										if (imprintEmailAddress == null)
											imprintEmailAddress = imprintElmentDictionary
													.getString("t");
										if (imprintEmailList == null)
											imprintEmailList = imprintEmailAddress;
										else
											imprintEmailList = String
													.format(Locale.getDefault(),
															"%s\n%s",
															imprintEmailList,
															imprintElmentDictionary
																	.getString("t"));
										break;
									case 16: // url
										// Only the first URL sets imprintWebUrl and isWebSite.
										// Later URLs are only appended to the list text.
										if (imprintWebUrl == null) {
											imprintWebUrl = imprintElmentDictionary
													.getString("t");
											if (imprintWebUrl != null
													&& imprintWebUrl.length() > 0)
												isWebSite = true;
										}
										if (imprintWebList == null)
											imprintWebList = imprintWebUrl;
										else
											imprintWebList = String
													.format(Locale.getDefault(),
															"%s\n%s",
															imprintWebList,
															imprintElmentDictionary
																	.getString("t"));
										break;
									case 30: // keywords
										String sKeywords = imprintElmentDictionary
												.getString("t");
										// A keyword is skipped when it already appears as a
										// substring of the collected text. Otherwise it is
										// appended with "; ".
										if (imprintKeywords == null)
											imprintKeywords = sKeywords;
										else if (imprintKeywords
												.contains(sKeywords) == false)
											imprintKeywords = String.format(
													Locale.getDefault(),
													"%s; %s", imprintKeywords,
													sKeywords);
										break;
									case 31: // profile
										String profileString = imprintElmentDictionary
												.getString("t").trim();
										// "Slogan:" entries override the slogan from the "slogan"
										// key, with one trailing ';' removed. Example: "Slogan:
										// Fast service;" gives "Fast service".
										if (profileString.startsWith("Slogan:")) {
											imprintSlogan = profileString
													.substring(
															profileString
																	.indexOf(":") + 1)
													.trim();
											if (imprintSlogan.endsWith(";"))
												imprintSlogan = imprintSlogan
														.substring(
																0,
																imprintSlogan
																		.length() - 1)
														.trim();
										} else {
											// Only the first occurrence of the label is renamed.
											profileList.add(profileString
													.replaceFirst(
															"[U|u]nique [S|s]elling [P|p]roposition:",
															"Specialties:"));
										}
										break;
									case 137:
									case 140:
									case 159: // facebook
										// Element links are added only when no link for that site
										// is already present, so the key-based link wins over the
										// element one.
										if (!socialNetworksUrl
												.contains("facebook.com")) {
											// continue moves to the next element, leaving
											// socialNetworksUrl unchanged.
											if (imprintElmentDictionary
													.has("t") == false)
												continue;
											String facebookURL = imprintElmentDictionary
													.getString("t");
											if (socialNetworksUrl.length() == 0) {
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
										break;
									case 138:
									case 141: // twitter
										if (!socialNetworksUrl
												.contains("twitter.com")) {
											if (imprintElmentDictionary
													.has("t") == false)
												continue;
											String twitterURL = imprintElmentDictionary
													.getString("t");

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
													socialNetworksUrl = String
															.format(Locale
																	.getDefault(),
																	"%s|%s",
																	socialNetworksUrl,
																	twitterURL);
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
										break;
									case 142: // linkedin
										if (!socialNetworksUrl
												.contains("linkedin.com")) {
											if (imprintElmentDictionary
													.has("t") == false)
												continue;
											String linkedinURL = imprintElmentDictionary
													.getString("t");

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
													socialNetworksUrl = String
															.format(Locale
																	.getDefault(),
																	"%s|%s",
																	socialNetworksUrl,
																	linkedinURL);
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
										break;
									case 145: // instagram
										if (!socialNetworksUrl
												.contains("instagram.com")) {
											if (imprintElmentDictionary
													.has("t") == false)
												continue;
											String instagramURL = imprintElmentDictionary
													.getString("t");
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
													socialNetworksUrl = String
															.format(Locale
																	.getDefault(),
																	"%s|%s",
																	socialNetworksUrl,
																	instagramURL);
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
										break;
									case 153:
										if (imprintElmentDictionary.has("t")) {
											adDescription = imprintElmentDictionary
													.getString("t").replaceAll(
															"&nbsp;", " ")
													.replaceAll("\n", "<br>");
											imprintDescription = adDescription;
										}
										break;
									case 214:
										if (imprintElmentDictionary.has("t"))
											imprintListSlogan = imprintElmentDictionary
													.getString("t").replaceAll(
															"&nbsp;", " ")
													.replaceAll("\n", "<br>");
										break;
									case 229: // flyer
										String flyerName = null;
										if (imprintElmentDictionary.has("t"))
											flyerName = imprintElmentDictionary
													.getString("t");

										String flyerSrc = String.format(
												Locale.getDefault(),
												"%s/sys/%s",
												SearchServerURL,
												URLEncoder
														.encode(imprintElmentDictionary
																.getString("s"),
																mEncodeCharsetName)
														.replaceAll("\\+",
																"%20"));
										double flyerWidth = imprintElmentDictionary
												.getDouble("w");
										double flyerHeight = imprintElmentDictionary
												.getDouble("h");
										flyerImageList.add(new ImprintBanner(
												flyerName, -1, flyerSrc,
												flyerWidth, flyerHeight, null));
										break;
									case 230: // pdf
										String pdfName = null;
										if (imprintElmentDictionary.has("t"))
											pdfName = imprintElmentDictionary
													.getString("t");

										String pdfSrc = String.format(
												Locale.getDefault(),
												"%s/sys/%s",
												SearchServerURL,
												URLEncoder
														.encode(imprintElmentDictionary
																.getString("s"),
																mEncodeCharsetName)
														.replaceAll("\\+",
																"%20"));
										double pdfWidth = imprintElmentDictionary
												.getDouble("w");
										double pdfHeight = imprintElmentDictionary
												.getDouble("h");
										pdfImageList.add(new ImprintBanner(
												pdfName, -1, pdfSrc, pdfWidth,
												pdfHeight, null));
										break;
									default:
										break;
									}
								}
							}
						}
						if (imprintEmailList != null
								&& imprintEmailList.length() > 0) {
							imprintEmailList = String.format(
									Locale.getDefault(), "Email: %s",
									imprintEmailList);
							profileList.add(imprintEmailList);
						}
						if (imprintWebList != null
								&& imprintWebList.length() > 0) {
							imprintWebList = String.format(Locale.getDefault(),
									"Web: %s", imprintWebList);
							profileList.add(imprintWebList);
						}

						// The social links line is labelled with the SocialMediaSites resource
						// string.
						if (socialNetworksUrl != null
								&& socialNetworksUrl.length() > 0) {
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
							// The label is plural when more than one keyword was joined with ';'.
							if (imprintKeywords.contains(";"))
								imprintKeywords = String.format(
										Locale.getDefault(), "Keywords: %s",
										imprintKeywords);
							else
								imprintKeywords = String.format(
										Locale.getDefault(), "Keyword: %s",
										imprintKeywords);
							profileList.add(imprintKeywords);
						}
						// Find GeoLocation Data and update GeoLocation Index
						int elementGeoLocationindex = 0;
						// Geo indexes count only elements with a positive distance, numbered 0, 1,
						// 2 in list order. Elements with an unknown or zero distance get no index.
						for (int ii = 0; ii < elementList.size(); ii++) {
							ImprintElement localElement = elementList.get(ii);
							if (localElement.getDistance() > 0) {
								localElement
										.setGeoLocationIndex(elementGeoLocationindex);
								elementGeoLocationindex++;
							}
						}
						String imprintStreet = null;
						String imprintCityStateZip = null;
						double imprintLatitude = Double.NaN;
						double imprintLongitude = Double.NaN;
						// Because elementList is sorted by distance, the first element is the
						// nearest located address. Its distance replaces the value read from "d".
						if (elementList.size() > 0) {
							ImprintElement firstElement = elementList.get(0);
							imprintStreet = firstElement.getStreet();
							imprintCityStateZip = firstElement
									.getCityStateZip();
							ArrayList<String> phoneList = firstElement
									.getPhoneList();
							// Picks the first number that does not start with "Fax" after any
							// "Mobile" prefix is removed. If every number is a fax, the last one
							// is kept anyway.
							if (phoneList != null && phoneList.size() > 0) {
								for (int p = 0; p < phoneList.size(); p++) {
									imprintPhoneNumber = phoneList.get(p)
											.replaceAll("Mobile:", "")
											.replaceAll("Mobile ", "").trim();
									if (!imprintPhoneNumber.startsWith("Fax"))
										break;

								}
							}
							imprintDistance = firstElement.getDistance();
						}
						// A listing with no parsed elements is dropped from the recommendations.
						if (elementList.size() > 0) {
							ArrayList<String> imprintCategoryList = new ArrayList<String>();
							// Categories start with the "h" heading, then add "ha" and "heads"
							// entries, skipping case-insensitive duplicates.
							if (imprintHeaderName != null
									&& imprintHeaderName.length() > 0)
								imprintCategoryList.add(imprintHeaderName);
							if (imprintDictionary.has("ha")) {
								JSONArray jsonHeadingArray = imprintDictionary
										.getJSONArray("ha");
								for (int h = 0; h < jsonHeadingArray.length(); h++) {
									imprintHeaderName = jsonHeadingArray
											.getString(h).replaceAll(
													"&nbsp;", " ").trim();
									boolean isExistCategory = false;
									for (int j = 0; j < imprintCategoryList
											.size(); j++) {
										if (imprintHeaderName
												.equalsIgnoreCase(imprintCategoryList
														.get(j))) {
											isExistCategory = true;
											break;
										}
									}
									if (!isExistCategory)
										imprintCategoryList
												.add(imprintHeaderName);
								}
							}
							if (imprintDictionary.has("heads")) {
								JSONArray jsonHeadingArray = imprintDictionary
										.getJSONArray("heads");
								for (int h = 0; h < jsonHeadingArray.length(); h++) {
									imprintHeaderName = jsonHeadingArray
											.getString(h).replaceAll(
													"&nbsp;", " ").trim();
									boolean isExistCategory = false;
									for (int j = 0; j < imprintCategoryList
											.size(); j++) {
										if (imprintHeaderName
												.equalsIgnoreCase(imprintCategoryList
														.get(j))) {
											isExistCategory = true;
											break;
										}
									}
									if (!isExistCategory)
										imprintCategoryList
												.add(imprintHeaderName);
								}
							}
							// The list slogan falls back to the profile slogan when element 214
							// gave none.
							if (imprintListSlogan == null
									|| imprintListSlogan.length() == 0)
								imprintListSlogan = imprintSlogan;
							Imprint currentImprint = new Imprint(imprintName,
									imprintCategoryList, imprintSlogan,
									imprintDescription, imprintLogo,
									imprintDistance, premiumLevel,
									premiumLevel, imprintStreet,
									imprintCityStateZip, imprintPhoneNumber,
									imprintLatitude, imprintLongitude,
									isWebSite, hasCoupon, hasCreditcard,
									hasCheckbook, imprintCouponList,
									adDescription, imprintAdImageList,
									imprintWebUrl, imprintEmailAddress,
									imprintMenuList, imprintVideoUrl,
									isYouTubeVideo, imprintGeoLocationIndex, elementList,
									profileList, photoImageList,
									flyerImageList, pdfImageList,
									imprintProfileBanner, imprintListingID,
									mmpDecals, isVerified, imprintListSlogan);
							tempImprintList.add(currentImprint);
						}
					}
				}
			}

			// Random pick 4
			if (tempImprintList.size() < 5)
				for (int ti = 0; ti < tempImprintList.size(); ti++) {
					mImprintRecommendedList.add(tempImprintList.get(ti));
				}
			else {
				Random r = new Random();
				for (int tr = 0; tr < 4; tr++) {
					int indexImprint = r.nextInt(tempImprintList.size());
					mImprintRecommendedList.add(tempImprintList
							.get(indexImprint));
					tempImprintList.remove(indexImprint);
				}
			}
			tempImprintList.clear();
			modifyRateImprintList(mImprintRecommendedList, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
