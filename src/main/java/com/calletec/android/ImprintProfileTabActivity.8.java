package com.calletec.android;
import android.view.GestureDetector;
import android.view.View;
import com.google.android.maps.MapActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImprintProfileTabActivity extends MapActivity implements 
GestureDetector.OnGestureListener, View.OnTouchListener {
	private Imprint myImprint;
	int mPageSearchOptionType = 0;
	boolean mIsCurrentMode = false;
	private boolean mIsSearchLocationFixed = false;
	
	ArrayList<Imprint> mImprintRecommendedList = null; 
	private double mLengthFactor = 1.0;
	private String mSearchKeyword;

	private String mEncodeCharsetName = "Latin-1";

	private boolean mExcludeLatitudeLongitudeSearch = false;
	private boolean mShowOtherRecommendedBusinesses = true;
	
	private String SearchServerURL;
	private String DomainDeviceID;
	private int PUB_ID;
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_SearchLocation;
			
	/**
	 * Rebuilds mImprintRecommendedList from a server search for other listings in the same
	 * category as myImprint. It returns early with an empty list when recommendations are off,
	 * when the current imprint has a profile level above 0, or when no keyword can be found. Any
	 * exception (network, JSON or number parsing) is caught and printed. If that happens before
	 * the final selection, the list stays empty.
	 */
	public void retrieveRecommendedResponseSearchResultData() {
		try {
			HttpURLConnection imprintUrlConnection = null;
			String urlString = "";
			String pubId = "";
			// pubId is appended straight after the "pa" value as a path suffix. Any option type
			// other than 1 or 2 adds nothing.
			if (1 == mPageSearchOptionType)
				pubId = "/White-Pages";
			else if (2 == mPageSearchOptionType)
				pubId = "/Government";
			
			// The old list is cleared before a new one is assigned, so any other holder of the old
			// reference also sees it empty.
			if (mImprintRecommendedList != null)
				mImprintRecommendedList.clear();
			mImprintRecommendedList = new ArrayList<Imprint>();
			
			// Both early returns leave the fresh, empty list in place.
			if (mShowOtherRecommendedBusinesses == false || myImprint.getProfileLevel() > 0)
				return;
			// The first category of the imprint with at least two characters wins over
			// mSearchKeyword. Null and one-character entries are skipped.
			String searchCategoryKeyword = mSearchKeyword;
			ArrayList<String> headerCategoryList = myImprint.getCategoryList();
			if (headerCategoryList != null) {
				for (int k = 0; k < headerCategoryList.size(); k++) {
					String headerCategoryKeyword = headerCategoryList.get(k);
					if (headerCategoryKeyword != null && headerCategoryKeyword.length() >= 2) {
						searchCategoryKeyword = headerCategoryKeyword;
						break;
					}
				}
			}
			// With no usable keyword, no request is made.
			if (searchCategoryKeyword == null || searchCategoryKeyword.length() == 0)
				return;
			
			// A lat/long search is used only in current-location mode with an unfixed search
			// location, and only when it is not excluded. Coordinates are sent as degrees times
			// 1E6, truncated to int. For example, 43.651070 becomes 43651070. The largest value,
			// 180 * 1E6, still fits in an int.
			if (!mExcludeLatitudeLongitudeSearch && mIsCurrentMode && mIsSearchLocationFixed == false) {
				// The keyword is form-encoded, and each '+' is then turned into %20 so spaces
				// reach the server as %20.
				urlString = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL, DomainDeviceID, pubId, (int)(ls_DefaultHomeLocation.getLat()*1E6), (int)(ls_DefaultHomeLocation.getLng()*1E6),
								URLEncoder.encode(searchCategoryKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"), (int)(ls_SearchHomeLocation.getLat()*1E6), (int)(ls_SearchHomeLocation.getLng()*1E6));
			}
			else {
				// Without a lat/long search, the encoded title of the search location goes into
				// "pa". The "k" coordinates still come from the search home location.
				urlString = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", 
								SearchServerURL, DomainDeviceID, URLEncoder.encode(ls_SearchLocation.getTitle(), mEncodeCharsetName).replaceAll("\\+", "%20"), 
								pubId, URLEncoder.encode(searchCategoryKeyword, mEncodeCharsetName).replaceAll("\\+", "%20"), 
								(int)(ls_SearchHomeLocation.getLat()*1E6), (int)(ls_SearchHomeLocation.getLng()*1E6));
			}

			URL url = new URL(urlString);
			imprintUrlConnection = (HttpURLConnection) url.openConnection();
			imprintUrlConnection.setRequestMethod( "GET" );

			imprintUrlConnection.connect();
			// The response is decoded with the same charset that was used to encode the request.
			String s = IP_Methods.convertStreamToString(imprintUrlConnection.getInputStream(), mEncodeCharsetName);

			JSONObject jsonDictionary = new JSONObject(s);
			// org.json isNull is true when the key is absent or null, so any response without a
			// "notfound" value is parsed.
			if (jsonDictionary.isNull("notfound") == true) {
				ArrayList<Imprint> tempImprintList = new ArrayList<Imprint>();
				int ProfileLevel = -1;
				// getInt throws when "lct" is missing or not numeric. The catch below then leaves
				// the list empty.
				int lct = jsonDictionary.getInt("lct");
				if (lct > 0) {
					JSONArray jsonArray = jsonDictionary.getJSONArray("l");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject imprintDictionary = jsonArray.getJSONObject(i);
						// This is reset for every listing. A listing without "e", or with "e"
						// below 1, is skipped entirely.
						ProfileLevel = -1;
						if (imprintDictionary.has("e") == true) 
							ProfileLevel = imprintDictionary.getInt("e");
						if (ProfileLevel >= 1) {
							// "n" is required. Its absence throws and aborts parsing of the whole
							// response, not just this listing.
							String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
							String currentHeaderName = null;
							if (imprintDictionary.has("h") == true)
								currentHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
							String imprintId = null;
							if (imprintDictionary.has("listingid") == true)
								imprintId = imprintDictionary.getString("listingid");
							boolean isVerifed = false;
							if (imprintDictionary.has("verified") == true) {
								String isVerifiedString = imprintDictionary.getString("verified");
								if (isVerifiedString != null && isVerifiedString.equals("1"))
									isVerifed = true;
							}

							String currentSlogan = null, descriptionString = null, currentListingSlogan = null;
							String imprintProfileBanner = null;
							if (imprintDictionary.has("hi") == true) {
								int photoIndex = imprintDictionary.getInt("hi");
								// Only a photo index above 100000 produces a banner URL. Smaller
								// values leave the banner null.
								if (photoIndex > 100000)
									imprintProfileBanner = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png", SearchServerURL, PUB_ID, photoIndex);
							}
							double distance = -1.0;
							if (imprintDictionary.has("d") == true) {
								String lengthString = imprintDictionary.getString("d");
								// A trailing "+" is dropped before parsing. With mLengthFactor
								// 1.0, "25+" becomes 25.0. A non-numeric value throws.
								if (lengthString.endsWith("+"))
									lengthString = lengthString.substring(0, lengthString.length()-1);
								distance = Double.parseDouble(lengthString)*mLengthFactor;
							}
							boolean isWebSite = false, hasCoupon = false, hasCreditcard = false, isOnLine = false;
							String adString = null, websiteString = null, eMailString = null;
							ArrayList<String> menuList = null;
							
							int adindex=0;
							ArrayList<String> adimageList = null;
							String emailList = null, websiteList = null, strYouTubeVideo = null;
							String descriptionkeyword = null;
							String imprintLogo = null;
							// The key named by the logoInFeed resource takes precedence over
							// "logo". Absolute http(s) values leave imprintLogo null.
							String param = getApplicationContext().getString(R.string.logoInFeed);
							// Only relative logo paths are turned into a logo URL
							if (imprintDictionary.has(param) == true) {
								String s1 = imprintDictionary.getString(param);
								// URLEncoder also encodes '/'. For example, "/img/a b.png" becomes
								// "img%2Fa%20b.png", which is then placed after "/sys/".
								if (s1.startsWith("/"))
									s1 = s1.substring(1);
								if ((s1.startsWith("http://") || s1.startsWith("https://")) == false) {
									// These publisher IDs and this package name take logos from a
									// separate fixed host instead of SearchServerURL.
									if ((PUB_ID == 3) || (PUB_ID == 1030) || getPackageName().equalsIgnoreCase("com.myyp.www")) {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("http://www.directory.example/profileimages/%s", s1);
									}
									else {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("%s/sys/%s", SearchServerURL, s1);
									}
									imprintLogo = s1;
								}
							}
							else if (imprintDictionary.has("logo") == true) {
								String s1 = imprintDictionary.getString("logo");
								if (s1.startsWith("/"))
									s1 = s1.substring(1);
								if ((s1.startsWith("http://") || s1.startsWith("https://")) == false) {
									if ((PUB_ID == 3) || (PUB_ID == 1030) || getPackageName().equalsIgnoreCase("com.myyp.www")) {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("http://www.directory.example/profileimages/%s", s1);
									}
									else {
										s1 = URLEncoder.encode(s1, mEncodeCharsetName).replaceAll("\\+", "%20");	
										s1 = String.format("%s/sys/%s", SearchServerURL, s1);
									}
									imprintLogo = s1;
								}
							}

							// The "cpns" array takes precedence over a single "cpn". Relative
							// entries are placed under SearchServerURL + "/sys/".
							ArrayList<String> couponList = new ArrayList<String>();
							if (imprintDictionary.has("cpns") == true) {
								JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
								for (int j = 0; j < lCouponList.length(); j++) {
									String cs = lCouponList.getString(j);
									if (cs != null) {    
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
										}
										couponList.add(cs);
									}
								}
							}
							else if (imprintDictionary.has("cpn") == true) {
								String cs = imprintDictionary.getString("cpn");
								if (cs != null) {    
									boolean hasPrefixOfHTTP = false;
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									couponList.add(cs);
								}
							}
							// couponList is never null here. hasCoupon is true only when at least
							// one non-null coupon was added.
							if (couponList != null && couponList.size() > 0) {
								hasCoupon = true;	
							}

							// menuList stays null when neither "menus" nor "menu" is present. This
							// differs from couponList, which is always non-null.
							if (imprintDictionary.has("menus") == true) {
								JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
								menuList = new ArrayList<String>();
								for (int j = 0; j < lMenuList.length(); j++) {
									String cs = lMenuList.getString(j);
									if (cs != null) {    
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
										}
										menuList.add(cs);
									}
								}
							}
							else if (imprintDictionary.has("menu") == true) {
								String cs = imprintDictionary.getString("menu");
								if (cs != null) {    
									boolean hasPrefixOfHTTP = false;
									menuList = new ArrayList<String>();
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									menuList.add(cs);
								}
							}
							// isYouTubeVideo stays true, and strYouTubeVideo stays null, when
							// neither key is present.
							Boolean isYouTubeVideo = true;
							if (imprintDictionary.has("youtube") == true) {
								strYouTubeVideo = URLEncoder.encode(imprintDictionary.getString("youtube"), mEncodeCharsetName).replaceAll("\\+", "%20");	
							}
							else if (imprintDictionary.has("video") == true) {
								isYouTubeVideo = false;
								strYouTubeVideo = URLEncoder.encode(imprintDictionary.getString("video"), mEncodeCharsetName).replaceAll("\\+", "%20");	
								// This check runs on the already-encoded string.
								if (strYouTubeVideo.startsWith("http://") == false)
									strYouTubeVideo = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, strYouTubeVideo);
							}
							// The "ads" array takes precedence over the key named by the adInFeed
							// resource. "a2" is read only in that single-ad branch, and it is
							// appended after the first image.
							String strAd = getApplicationContext().getString(R.string.adInFeed);
							if (imprintDictionary.has("ads") == true) {
								JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
								adimageList = new ArrayList<String>();
								for (int j = 0; j < jAdimageList.length(); j++) {
									String cs = jAdimageList.getString(j);
									if (cs != null) {    
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);				        					
										}
										adimageList.add(cs);
									}
								}
							}
							else if (imprintDictionary.has(strAd) == true) {
								String cs = imprintDictionary.getString(strAd);
								if (cs != null) {    
									if (adindex == 0)
										adimageList = new ArrayList<String>();
									boolean hasPrefixOfHTTP = false;
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									adimageList.add(cs);
								}
								if (imprintDictionary.has("a2") == true) {
									cs = imprintDictionary.getString("a2");
									if (cs != null) {    
										if (adimageList == null)
											adimageList = new ArrayList<String>();
										boolean hasPrefixOfHTTP = false;
										if (cs.startsWith("http://") || cs.startsWith("https://")) {
											hasPrefixOfHTTP = true;
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										}
										if (hasPrefixOfHTTP == false) {
											cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
											cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
										}
										adimageList.add(cs);
									}
								}			        			
							}
							// Newlines become <br> for HTML display. A later element of type 153
							// overwrites both fields.
							if (imprintDictionary.has("desc") == true) {
								String cs = imprintDictionary.getString("desc").replaceAll("&nbsp;"," ").replaceAll("\n","<br>");
								adString = cs;
								descriptionString = cs;
							}
							
							// An element of type 31 starting with "Slogan:" can overwrite this
							// later.
							if (imprintDictionary.has("slogan") == true)
								currentSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;"," ");
							
							String MMPDecals = null;
							if (imprintDictionary.has("mmp") == true) {
								String cs = imprintDictionary.getString("mmp");
								if (cs != null) {    
									boolean hasPrefixOfHTTP = false;
									if (cs.startsWith("http://") || cs.startsWith("https://")) {
										hasPrefixOfHTTP = true;
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
									}
									if (hasPrefixOfHTTP == false) {
										cs = URLEncoder.encode(cs, mEncodeCharsetName).replaceAll("\\+", "%20");	
										cs = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, cs);
									}
									MMPDecals = cs;
								}
							}

							String socialMediaSites = null;
							if (imprintDictionary.has("facebook") == true) {
								String cs = imprintDictionary.getString("facebook");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("facebook.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.facebook.com/%s", cs);
									}
									socialMediaSites = cs;
								}
							}
							if (imprintDictionary.has("twitter") == true) {
								String cs = imprintDictionary.getString("twitter");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("twitter.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.twitter.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (imprintDictionary.has("linkedin") == true) {
								String cs = imprintDictionary.getString("linkedin");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("linkedin.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (imprintDictionary.has("instagram") == true) {
								String cs = imprintDictionary.getString("instagram");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("instagram.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.instagram.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							if (imprintDictionary.has("myspace") == true) {
								String cs = imprintDictionary.getString("myspace");
								if (cs != null) {    
									if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
										if (cs.contains("myspace.com"))
											cs = String.format(Locale.getDefault(), "http://%s", cs);
										else
											cs = String.format(Locale.getDefault(), "http://www.myspace.com/%s", cs);
									}
									if (socialMediaSites == null)
										socialMediaSites = cs;
									else
										socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
								}
							}
							// Must not stay null: the element switch below calls contains() and
							// length() on it without a null check.
							if (socialMediaSites == null)
								socialMediaSites = "";
							
							// The "el" entries are read as a small state machine. street,
							// citystate, phoneList, extraList and the coordinates hold the pending
							// element. The isNew flags record which groups have been seen. A new
							// group arriving after one of another kind flushes the pending element
							// into elementList.
							String street = null, citystate = null, elementPhoneNumberString = null;
							ArrayList<String> phoneList = new ArrayList<String>();
							ArrayList<String> extraList = new ArrayList<String>();
							// NaN coordinates and a distance of -1 mean "no location".
							double _Lat = Double.NaN, _Lng = Double.NaN;
							double triangleDistance = -1.0;
							ImprintElementList elementList = new ImprintElementList();
							boolean isNewAddress = false, isNewPhoneElement = false, isNewExtraElement = false;
							int insertElementPos = -1;
							ArrayList<String> extraRecommendList = new ArrayList<String>();
							ImprintBannerList photoImageList = new ImprintBannerList();
							ImprintBannerList flyerImageList = new ImprintBannerList();
							ImprintBannerList pdfImageList = new ImprintBannerList();

							if (imprintDictionary.has("el") == true) {
								JSONArray ElementList = imprintDictionary.getJSONArray("el");
								for (int j = 0; j < ElementList.length(); j++) {
									// The last entry is not parsed; it only closes the pending element
									if (j == ElementList.length() - 1) {
										// At the end, a pending element with a street, city or
										// phone is inserted. Otherwise, leftover extra lines are
										// appended after the extra lines of the element inserted
										// last. A list with only one entry produces no element.
										if ((street != null && street.trim().length() != 0) || (citystate != null && citystate.trim().length() != 0) || phoneList.size() != 0) {
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											insertElementPos = elementList.size();
											// Insertion keeps elementList ordered by ascending
											// distance, with unknown (-1) distances after the
											// known ones. For example, a new element at 3 goes
											// into [2, 5, -1] at index 1, giving [2, 3, 5, -1].
											// Elements without a distance are appended at the end.
											if (triangleDistance > -1) {
												for (int jt = 0; jt < elementList.size(); jt++) {
													double liat = elementList.get(jt).getDistance();
													if (liat == -1 || liat > triangleDistance) {
														insertElementPos = jt;
														break;
													}
												}
											}
											elementList.add(insertElementPos, currentImprintElement);
										}
										else if (extraList.size() > 0) {
											if (insertElementPos > -1) {
												ImprintElement myElement = elementList.get(insertElementPos);
												ArrayList<String> myList = myElement.getExtraLineList();
												if (myList != null) {
													for (int mm=myList.size()-1; mm>=0; mm--)
														extraList.add(0, myList.get(mm));
												}
												myElement.setExtraLineList(extraList);
											}
										}
										else if (j > 0) {
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											elementList.add(currentImprintElement);
										}
										break;
									}
									JSONObject elementDictionary = ElementList.getJSONObject(j);
									
									int dataformatType = elementDictionary.getInt("d");
									switch (dataformatType) {
									case 2:	// extra line
									case 12:
									{
										// An extra line that follows a phone starts a new element,
										// so the pending one is flushed first.
										if (isNewPhoneElement == true) {
											isNewPhoneElement = false;
											isNewAddress = false;
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											insertElementPos = elementList.size();
											if (triangleDistance > -1) {
												for (int jt = 0; jt < elementList.size(); jt++) {
													double liat = elementList.get(jt).getDistance();
													if (liat == -1 || liat > triangleDistance) {
														insertElementPos = jt;
														break;
													}
												}
											}
											elementList.add(insertElementPos, currentImprintElement);
											street = null;
											citystate = null;
											extraList = new ArrayList<String>();
											phoneList = new ArrayList<String>();
											_Lat = Double.NaN;
											_Lng = Double.NaN;
											triangleDistance = -1.0;
										}
										isNewExtraElement = true;
										String extraLine = elementDictionary.getString("t");
										if (extraLine != null) {
											extraLine = extraLine.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
											if (extraLine.length() > 0)
												extraList.add(extraLine);
										}
										break;
									}
									case 3:	// street, city/state/zip and geo location
									{
										// An address that follows an address or a phone flushes
										// the pending element. street is not reset here because it
										// is reassigned just below.
										if (isNewAddress == true || isNewPhoneElement == true) {
											isNewExtraElement = false;
											isNewPhoneElement = false;
											ImprintElement currentImprintElement = new ImprintElement(imprintName, street, citystate, extraList,  
													phoneList, triangleDistance, _Lat, _Lng, imprintLogo, -1);
											insertElementPos = elementList.size();
											if (triangleDistance > -1) {
												for (int jt = 0; jt < elementList.size(); jt++) {
													double liat = elementList.get(jt).getDistance();
													if (liat == -1 || liat > triangleDistance) {
														insertElementPos = jt;
														break;
													}
												}
											}
											elementList.add(insertElementPos, currentImprintElement);
											citystate = null;
											extraList = new ArrayList<String>();
											phoneList = new ArrayList<String>();
											_Lat = Double.NaN;
											_Lng = Double.NaN;
											triangleDistance = -1.0;
										}
										isNewAddress = true;
										street = elementDictionary.getString("t");
										if (street != null)
											street = street.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
										if (elementDictionary.has("c") == true) {
											citystate = elementDictionary.getString("c");
											citystate = citystate.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
										}
										if (elementDictionary.has("g") == true) {
											String elementGeoLocation = elementDictionary.getString("g");
											elementGeoLocation = elementGeoLocation.trim();
											// Both separators are normalised to a single comma.
											// "43.65, -79.38" and "43.65 -79.38" both become
											// "43.65,-79.38". A non-numeric part throws.
											if (elementGeoLocation.indexOf(",") > -1)	// Delimited by Comma
												elementGeoLocation = elementGeoLocation.replaceAll(" ", "");
											else if (elementGeoLocation.indexOf(" ") > -1)	// Delimited by Space
												elementGeoLocation = elementGeoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
											String[] tempChunks = elementGeoLocation.split(",");
											if (tempChunks.length > 1) {
												_Lat = Double.parseDouble(tempChunks[0]);
												_Lng = Double.parseDouble(tempChunks[1]);
												// A zero latitude or longitude is treated as
												// missing, as are out-of-range values. In those
												// cases the distance stays -1, while the parsed
												// coordinates are kept.
												if (_Lat != 0 && _Lng != 0 && _Lat <= 90 && _Lat >= -90 && _Lng <= 180 && _Lng >= -180)
													triangleDistance = IP_Methods.calculateDistance(ls_SearchHomeLocation.getLat(), ls_SearchHomeLocation.getLng(), _Lat, _Lng, mLengthFactor);
											}
										}
										break;
									}
									case 8:	// phone numbers
										// A phone after an address or an extra line marks the
										// element. The next address or extra line then flushes it.
										if (isNewAddress == true || isNewExtraElement == true)
											isNewPhoneElement = true;
										elementPhoneNumberString = elementDictionary.getString("t");
										if (elementPhoneNumberString != null) {
											elementPhoneNumberString = elementPhoneNumberString.trim();
											if (elementPhoneNumberString.length() > 0) {
												// Numbers are split on ',' and ';'. "Phone:
												// 555-1234; Fax: 555-9999" gives "555-1234" and
												// "Fax: 555-9999". If the split yields no parts, the
												// whole string is used once.
												String[] splitNumber = elementPhoneNumberString.split("[,;]");
												int initValue = -1;
												if (splitNumber.length > 0)
													initValue = 0;
												for (int k1 = initValue; k1 < splitNumber.length; k1++) {
													String cs = elementPhoneNumberString;
													if (k1 != -1) {
														cs = splitNumber[k1];
														cs = cs.trim();
													}
													// remove a label prefix such as "Phone:" but keep "Fax" and "Mobile"
													int loc = cs.indexOf(":");
													if ((loc > -1) && ((cs.startsWith("Fax") == false) && (cs.startsWith("Mobile") == false)))
														cs = cs.substring(loc+1).trim();
													if (cs.length() > 0)
														phoneList.add(cs);
												}
											}
										}
										break;
									case 13:
									case 157:
									case 228:
									{
										String imageDescription = null;
										if (elementDictionary.has("t") == true)
											imageDescription = elementDictionary.getString("t");
										// "s", "w" and "h" are required. A missing one throws and
										// aborts the whole response.
										String imgSrcString = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(elementDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
										double imgWidth = elementDictionary.getDouble("w");
										double imgHeight = elementDictionary.getDouble("h");
										photoImageList.add(new ImprintBanner(imageDescription, -1, imgSrcString, imgWidth, imgHeight, null));
										break;
									}
									case 15:	// e-mail address
										// The first address becomes eMailString. All addresses are
										// collected, separated by newlines, in emailList.
										if (eMailString == null)
											eMailString = elementDictionary.getString("t");
										if (emailList == null)
											emailList = eMailString;
										else
											emailList = String.format(Locale.getDefault(), "%s\n%s", emailList, elementDictionary.getString("t"));
										break;
									case 16:	// web site
										// The first site becomes websiteString and sets isWebSite
										// when it is non-empty. All sites are collected, separated
										// by newlines, in websiteList.
										if (websiteString == null) {
											websiteString = elementDictionary.getString("t");
											if (websiteString != null && websiteString.length() > 0)
												isWebSite = true;
										}
										if (websiteList == null)
											websiteList = websiteString;
										else
											websiteList = String.format(Locale.getDefault(), "%s\n%s", websiteList, elementDictionary.getString("t"));
										break;
										
									case 30:	// keywords
									{
										// Duplicates are dropped by substring containment. For
										// example, "plumbing" is not added when "plumbing repair"
										// is already present.
										String cs = elementDictionary.getString("t");
										if (descriptionkeyword == null)
											descriptionkeyword = cs;
										else if (descriptionkeyword.contains(cs) == false)
											descriptionkeyword = String.format(Locale.getDefault(), "%s; %s", descriptionkeyword, cs);
										break;
									}
										
									case 31:	// slogan or profile line
									{
										String profileString = elementDictionary.getString("t").trim();
										// "Slogan: Best in town;" becomes "Best in town". Any
										// other line becomes an extra line, with the
										// selling-proposition label renamed.
										if (profileString.startsWith("Slogan:")) {
											currentSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
											if (currentSlogan.endsWith(";"))
												currentSlogan = currentSlogan.substring(0, currentSlogan.length() - 1).trim();
										}
										else
											extraRecommendList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
										break;
									}
										
									case 137:
									case 140:
									case 159:
										// Element links for a site are added only when no link to
										// that site is present yet. A bare handle gets the site
										// prefix.
										if (socialMediaSites.contains("facebook.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("facebook.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.facebook.com/%s", cs);
												}
												else {
													if (cs.contains("facebook.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.facebook.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;

									case 138:
									case 141:
										if (socialMediaSites.contains("twitter.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("twitter.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.twitter.com/%s", cs);
												}
												else {
													if (cs.contains("twitter.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;
										
									case 142:
										if (socialMediaSites.contains("linkedin.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("linkedin.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", cs);
												}
												else {
													if (cs.contains("linkedin.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;
										
									case 145:
										if (socialMediaSites.contains("instagram.com") == false) {
											if (elementDictionary.has("t") == true) {
												String cs = elementDictionary.getString("t");
												if (socialMediaSites.length() == 0) {
													if (cs.contains("instagram.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = cs;
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "http://www.instagram.com/%s", cs);
												}
												else {
													if (cs.contains("instagram.com")) {
														if (cs.startsWith("http://") == false && cs.startsWith("https://") == false) {
															cs = String.format("http://%s", cs);
														}
														socialMediaSites = String.format(Locale.getDefault(), "%s|%s", socialMediaSites, cs);
													}
													else
														socialMediaSites = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", socialMediaSites, cs);
												}
											}
										}
										break;
										
									case 153:	// description
										if (elementDictionary.has("t") == true) {
											String cs = elementDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
											adString = cs;
											descriptionString = cs;
										}
										break;
									case 214:
										//listing slogan
										if (elementDictionary.has("t") == true)
											currentListingSlogan = elementDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
										break;
										
									case 229:	// Flyer Type
									{
										String flyerTitle = null;
										if (elementDictionary.has("t") == true)
											flyerTitle = elementDictionary.getString("t");
										String flyerURL = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(elementDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
										double flyerWidth = elementDictionary.getDouble("w");
										double flyerHeight = elementDictionary.getDouble("h");
										flyerImageList.add(new ImprintBanner(flyerTitle, -1, flyerURL, flyerWidth, flyerHeight, null));
										break;
									}
										
									case 230:	// PDF Type
									{
										String pdfTitle = null;
										if (elementDictionary.has("t") == true)
											pdfTitle = elementDictionary.getString("t");
										String pdfURL = String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(elementDictionary.getString("s"), mEncodeCharsetName).replaceAll("\\+", "%20"));
										double pdfWidth = elementDictionary.getDouble("w");
										double pdfHeight = elementDictionary.getDouble("h");
										pdfImageList.add(new ImprintBanner(pdfTitle, -1, pdfURL, pdfWidth, pdfHeight, null));
										break;
									}
										
									default:
										break;
									}
								}
							}
							// The extra lines end up in this order: profile lines, Email, Web,
							// social sites, keywords.
							if (emailList != null && emailList.length() > 0) {
								emailList = String.format(Locale.getDefault(), "Email: %s", emailList);
								extraRecommendList.add(emailList);
							}
							if (websiteList != null && websiteList.length() > 0) {
								websiteList = String.format(Locale.getDefault(), "Web: %s", websiteList);
								extraRecommendList.add(websiteList);
							}
							//Social Media sites
							if (socialMediaSites != null && socialMediaSites.length() > 0) {
								socialMediaSites = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialMediaSites);
								extraRecommendList.add(socialMediaSites);
							}
						
							if (descriptionkeyword != null && descriptionkeyword.length() > 0) {
								// The plural label is used when the keywords were joined with ';'.
								if (descriptionkeyword.contains(";"))
									descriptionkeyword = String.format(Locale.getDefault(), "Keywords: %s", descriptionkeyword);
								else
									descriptionkeyword = String.format(Locale.getDefault(), "Keyword: %s", descriptionkeyword);
								extraRecommendList.add(descriptionkeyword);
							}
							// Geo indexes are numbered in sorted order, and only for elements with
							// a distance above 0. Unknown (-1) distances and a distance of exactly
							// 0 get none.
							int elementGeoLocationIndex = 0;
							for (int il = 0; il < elementList.size(); il++) {
								ImprintElement localElement = elementList.get(il);
								if (localElement.getDistance() > 0.0) {
									localElement.setGeoLocationIndex(elementGeoLocationIndex);
									elementGeoLocationIndex++;
								}
							}

							String phoneNumber = null, streetS = null, cityStateZip = null;
							double defaultLat = Double.NaN, defaultLon = Double.NaN;

							// The first element, the nearest one with a known distance, supplies
							// the headline address, phone and distance. The headline phone is the
							// first one not starting with "Fax" once "Mobile" labels are removed.
							// If all numbers are fax numbers, the last one is used.
							if (elementList.size() > 0) {
								ImprintElement currentImprintElement = elementList.get(0);
								streetS = currentImprintElement.getStreet();
								cityStateZip = currentImprintElement.getCityStateZip();
								ArrayList<String> myPhoneList = currentImprintElement.getPhoneList();
								if (myPhoneList != null && myPhoneList.size() > 0) {
									for (int k = 0; k < myPhoneList.size(); k++) {
										phoneNumber = myPhoneList.get(k);
										phoneNumber = phoneNumber.replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
										if (phoneNumber.startsWith("Fax") == false)
											break;
									}
								}
								// This replaces the distance read from "d" earlier.
								distance = currentImprintElement.getDistance();
							}
							// Listings that produced no element are not recommended.
							if (elementList.size() > 0) {
								// Categories come from "h" first, then "ha", then "heads".
								// Case-insensitive duplicates are dropped.
								ArrayList<String> categoryList = new ArrayList<String>();
								if (currentHeaderName != null && currentHeaderName.length() > 0)
									categoryList.add(currentHeaderName);								
								if (imprintDictionary.has("ha") == true) {
									JSONArray headingArray = imprintDictionary.getJSONArray("ha");
									for (int k = 0; k < headingArray.length(); k++) {
										currentHeaderName = headingArray.getString(k).replaceAll("&nbsp;", " ").trim();
										boolean isExistCategory = false;
										for (int m = 0; m < categoryList.size(); m++) {
											if (currentHeaderName.equalsIgnoreCase(categoryList.get(m))) {
												isExistCategory = true;
												break;
											}
										}
										if (isExistCategory == false)
											categoryList.add(currentHeaderName);
									}
								}
								if (imprintDictionary.has("heads") == true) {
									JSONArray headingArray = imprintDictionary.getJSONArray("heads");
									for (int k = 0; k < headingArray.length(); k++) {
										currentHeaderName = headingArray.getString(k).replaceAll("&nbsp;", " ").trim();
										boolean isExistCategory = false;
										for (int m = 0; m < categoryList.size(); m++) {
											if (currentHeaderName.equalsIgnoreCase(categoryList.get(m))) {
												isExistCategory = true;
												break;
											}
										}
										if (isExistCategory == false)
											categoryList.add(currentHeaderName);
									}
								}
								// The listing slogan falls back to the profile slogan.
								if (currentListingSlogan == null || currentListingSlogan.length() == 0)
									currentListingSlogan = currentSlogan;
								Imprint currentImprint = new Imprint(imprintName, categoryList, currentSlogan, descriptionString, imprintLogo, distance, ProfileLevel, ProfileLevel, 
										streetS, cityStateZip, phoneNumber, defaultLat, defaultLon, isWebSite, hasCoupon, hasCreditcard, isOnLine, 
										couponList, adString, adimageList, websiteString, eMailString, menuList, strYouTubeVideo, isYouTubeVideo, 
										-1, elementList, extraRecommendList, photoImageList, flyerImageList, pdfImageList, imprintProfileBanner, imprintId, MMPDecals, isVerifed, currentListingSlogan);
								tempImprintList.add(currentImprint);
							}
						}
					}
				}
				// Keep all results when there are few, otherwise pick four at random
				if (tempImprintList.size() < 5)	{
					for (int it = 0; it < tempImprintList.size(); it++)
						mImprintRecommendedList.add(tempImprintList.get(it));
				}
				else {
					Random r = new Random();
					for (int it = 0; it < 4; it++) {
						int indexImprint = r.nextInt(tempImprintList.size());
						mImprintRecommendedList.add(tempImprintList.get(indexImprint));
						tempImprintList.remove(indexImprint);
					}
				}
				tempImprintList.clear();
				modifyRateImprintList(mImprintRecommendedList, 0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
