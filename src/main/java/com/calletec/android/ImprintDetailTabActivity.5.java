package com.calletec.android;
import android.view.GestureDetector;
import android.view.View;
import com.google.android.maps.MapActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImprintDetailTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	String SearchServerURL;
	/**
	 * Current results page, advanced only by the recursion below and never reset here. A repeat
	 * load needs it back at 0 with the URL carrying "&p=0".
	 */
	int loadingCategoryPageNumber =0;
	private Imprint myImprint;
	private int PUB_ID;

	private String ReviewServerURL;
	
	private ImprintRateAndReview myImprintRate = null;	

	private boolean mShowRateReviews = false;
	private boolean mGetReviewFromCMS = false;

	private String mEncodeCharsetName = "Latin-1";

	/**
	 * Fetches one page of search results, merges every listing whose name matches the imprint into
	 * myImprint, and follows later pages by recursion. Network and parsing run on the calling
	 * thread, so callers must keep it off the UI thread. Any exception is printed and swallowed,
	 * leaving whatever was merged so far.
	 */
	public void getResponseCategoryListData(String imprintSearchURL) {
		try {			
			URL url = new URL(imprintSearchURL);			
			
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.connect();

		    String fileContent=IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);
		    JSONObject jsonObject = new JSONObject(fileContent);
		    
			// A non-null "notfound" ends the call before reviews are requested.
			if (jsonObject.isNull("notfound") == false)
			{
				//No items loaded
				return;
			} else {
				
				int totalCount = jsonObject.getInt("lct");
				
				// When the count is zero, listing parsing is skipped but reviews are still
				// requested.
				if (totalCount > 0)
				{
					JSONArray listingsJSONArray = jsonObject.getJSONArray("l");
					
					int itemsLoadedInCurrentPage = 0;
					
					// The coupon list is not created here, so getCouponImageList must already be
					// non-null.
					if (null != listingsJSONArray && listingsJSONArray.length() > 0)
					{
						if (null == myImprint.getCategoryList()) {
							myImprint.setCategoryList(new ArrayList<String>());
						}
						if (null == myImprint.getADImageList()) {
							myImprint.setADImageList(new ArrayList<String>());
						}
					}
					for (int i = 0; i < listingsJSONArray.length(); i++) 
					{
						JSONObject listingJSONObject = listingsJSONArray.getJSONObject(i);
						String imprintName = listingJSONObject.getString("n").replaceAll("&nbsp;", " ").trim();
						
						// Only listings with the imprint's name, compared case-insensitively after
						// "&nbsp;" becomes a space and the name is trimmed, are merged and counted
						// toward paging.
						if (imprintName.equalsIgnoreCase(myImprint.getName()))
						{
							itemsLoadedInCurrentPage++;
						} else {
							continue;
						}
						
						String category;
						JSONArray headingArray;
						JSONArray headingsArray;
						
						category = null;
						headingArray = null;
						headingsArray = null;
						
						if (listingJSONObject.has("h")) {
							category = listingJSONObject.getString("h").replaceAll("&nbsp;", " ").trim(); // category
						}
						if (listingJSONObject.has("ha")) {
							headingArray = listingJSONObject.getJSONArray("ha"); // headingArray
						}
						if (listingJSONObject.has("heads")) {
							headingsArray = listingJSONObject.getJSONArray("heads"); // headings
						}
						
						// Categories are deduplicated case-insensitively, keeping the first
						// spelling seen and insertion order.
						if (null != category)
						{
							boolean bExistedCategory = false;
							for (int addedCategoryIndex = 0; addedCategoryIndex < myImprint.getCategoryList().size(); addedCategoryIndex++) {
								
								if (category.equalsIgnoreCase(myImprint.getCategoryList().get(addedCategoryIndex))) {
									bExistedCategory = true;
									break;
								}
							} 
							
							if (false == bExistedCategory) {
								myImprint.getCategoryList().add(category);
							}
						}
						
						if (null != headingArray) {
							for (int k = 0; k < headingArray.length(); k++) {
								category = headingArray.getString(k).replaceAll("&nbsp;", " ").trim();
								
								boolean bExistedCategory = false;
								for (int addedCategoryIndex = 0; addedCategoryIndex < myImprint.getCategoryList().size(); addedCategoryIndex++) 
								{									
									if (category.equalsIgnoreCase(myImprint.getCategoryList().get(addedCategoryIndex))){
										bExistedCategory = true;
										break;
									}
								} 
								
								if (false == bExistedCategory) {
									myImprint.getCategoryList().add(category);
								}
							}
						}
						
						if (null != headingsArray) {
							for (int k = 0; k < headingsArray.length(); k++) {
								// Here "&nbsp;" is removed rather than turned into a space, so
								// "Car&nbsp;Hire" is stored as "CarHire".
								category = headingsArray.getString(k).replaceAll("&nbsp;", "").trim();
								boolean bExistedCategory = false;
								for (int addedCategoryIndex = 0; addedCategoryIndex < myImprint.getCategoryList().size(); addedCategoryIndex++) 
								{									
									if (category.equalsIgnoreCase(myImprint.getCategoryList().get(addedCategoryIndex))) {
										bExistedCategory = true;
										break;
									}
								} 
								
								if (false == bExistedCategory) {
									myImprint.getCategoryList().add(category);
								}
							}
						}
						
						ArrayList<String> imprintAdImageList = null;
						String adInFeed = getApplicationContext().getString(R.string.adInFeed);
						
						JSONArray jAdimageList;
						// An "ads" array takes priority. The single ad key from resources, and
						// "a2" after it, are read only when "ads" is absent.
						if (listingJSONObject.has("ads")) {
							jAdimageList = listingJSONObject.getJSONArray("ads");
							
							imprintAdImageList = new ArrayList<String>();
							for (int adIndex = 0; adIndex < jAdimageList.length(); adIndex++) {
								String adImgURL = jAdimageList.getString(adIndex);
					        	if (null != adImgURL)
								{
									if(adImgURL.startsWith("http://") || adImgURL.startsWith("https://")){
										// URLEncoder turns spaces into "+", so they are rewritten
										// to "%20". The whole absolute URL is encoded, including
										// "://".
										adImgURL = URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20");
									}
									else{
										// relative paths are served from the search server's /sys folder
										adImgURL =  String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20"));
									}
									
									imprintAdImageList.add(adImgURL);									
								}
							}
						}
						else if (listingJSONObject.has(adInFeed)) {
							String adImgURL = listingJSONObject.getString(adInFeed);
							
				        	if (null != adImgURL)
							{
								if (null == imprintAdImageList) {
									imprintAdImageList = new ArrayList<String>();
								}
								if(adImgURL.startsWith("http://") || adImgURL.startsWith("https://")){
									adImgURL = URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20");
								}
								else{
									// A relative path "my ad.png" becomes
									// "<SearchServerURL>/sys/my%20ad.png".
									adImgURL =  String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20"));
								}
								
								imprintAdImageList.add(adImgURL);									
							}
						    if (listingJSONObject.has("a2")) {
						    	adImgURL = listingJSONObject.getString("a2");
						    	if (null != adImgURL)
								{
									if (null == imprintAdImageList) {
										imprintAdImageList = new ArrayList<String>();
									}
									if(adImgURL.startsWith("http://") || adImgURL.startsWith("https://")){
										adImgURL = URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20");
									}
									else{
										adImgURL =  String.format(Locale.getDefault(), "%s/sys/%s", SearchServerURL, URLEncoder.encode(adImgURL, mEncodeCharsetName).replaceAll("\\+","%20"));
									}
									
									imprintAdImageList.add(adImgURL);									
								}
						    }
						}
								
						// Ad images are merged without case-insensitive duplicates, in first-seen
						// order.
						if (null != imprintAdImageList) {
							
							for (int k = 0; k < imprintAdImageList.size(); k++)
							{
								boolean bExistedADImage = false;
								String adImage = imprintAdImageList.get(k);
								for (int addedADIndex = 0; addedADIndex < myImprint.getADImageList().size(); addedADIndex++) 
								{									
									if (adImage.equalsIgnoreCase(myImprint.getADImageList().get(addedADIndex))){
										bExistedADImage = true;
										break;
									}
								} 
								
								if (false == bExistedADImage) {
									myImprint.getADImageList().add(adImage);
								}
							}
						}
						
						// Each matching listing overwrites the level, and a listing without "e"
						// resets it to 0, so the last match wins.
						int profileLevel = 0;
						if (listingJSONObject.has("e")) {
							profileLevel = listingJSONObject.getInt("e");
						} 
						
						myImprint.setProfileLevel(profileLevel);
						
						if (listingJSONObject.has("desc")) {
							// Newlines become "<br>" so the description can be shown as HTML. The
							// last matching listing with "desc" wins.
							String description = listingJSONObject.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
							myImprint.setDescription(description);
						}
						
						ArrayList<String> imprintCouponList = new ArrayList<String>();
						
						// Coupons use the charset and server URL held by MainWithPagers, not this
						// activity's fields. "cpns" takes priority over "cpn".
						if (listingJSONObject.has("cpns")) {
							JSONArray lCouponList = listingJSONObject.getJSONArray("cpns");
							
							for (int imageIndex = 0; imageIndex < lCouponList.length(); imageIndex++) {
								
								String imgURL = lCouponList.getString(imageIndex);
								
								if (null != imgURL) {
									if(imgURL.startsWith("http://") || imgURL.startsWith("https://")){
										imgURL = URLEncoder.encode(imgURL, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20");
									}
									else{
										imgURL = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imgURL, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"));
									}
									
									imprintCouponList.add(imgURL);									
								}	    
							}
						} else if (listingJSONObject.has("cpn")) {
							String imgURL = listingJSONObject.getString("cpn");
							
							if (null != imgURL) {
								if(imgURL.startsWith("http://") || imgURL.startsWith("https://")){
									imgURL = URLEncoder.encode(imgURL, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20");
								}
								else{
									imgURL = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(imgURL, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"));
								}
								
								imprintCouponList.add(imgURL);									
							}
							    	
						}
						if (null != imprintCouponList) {
							
							for (int k = 0; k < imprintCouponList.size(); k++)
							{
								boolean bExistedCoupon = false;
								String couponImage = imprintCouponList.get(k);
								for (int addedCouponIndex = 0; addedCouponIndex < myImprint.getCouponImageList().size(); addedCouponIndex++) 
								{									
									if (couponImage.equalsIgnoreCase(myImprint.getCouponImageList().get(addedCouponIndex))){
										bExistedCoupon = true;
										break;
									}
								} 
								
								if (false == bExistedCoupon) {
									myImprint.getCouponImageList().add(couponImage);
								}
							}
						}
						// The coupon flag is only ever set to true here, never cleared.
						if (null != myImprint.getCouponImageList() && myImprint.getCouponImageList().size() > 0) {
							myImprint.setHasCoupon(true);
						}
					}
					
					// every listing on this page belonged to the imprint, so load the next page as well
					if(itemsLoadedInCurrentPage>0 && itemsLoadedInCurrentPage==listingsJSONArray.length())
					{
						// The URL must contain "&p=" followed by the current page number, e.g.
						// "&p=0" becomes "&p=1", or the same page is requested again.
						String searchStringOld = "&p=" + loadingCategoryPageNumber;
						loadingCategoryPageNumber++;
						String searchStringNew = "&p=" + loadingCategoryPageNumber;
						
						String strNewSearchURL = imprintSearchURL.replaceAll(searchStringOld, searchStringNew);
						
						getResponseCategoryListData(strNewSearchURL);
						// Only the deepest call, the one after the last page, reaches the review
						// lookup, so reviews are fetched once.
						return;
					}
				}	
				if (mShowRateReviews) {
					// The review key falls back from listing id to phone to an empty string.
					String id = myImprint.getListingid();
					if (null == id || 0 == id.length()) {
						id = myImprint.getPhone();
					}
					
					if (null == id) {
						id = "";
					}
					
					// these publications look reviews up by a hashed listing id
					if (68 == ImprintDetailTabActivity.this.PUB_ID
							|| getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
					{
						id = IP_Methods.getHashId(id);
					}
					if(mGetReviewFromCMS)
					{
						// The CMS lookup strips everything but ASCII letters and digits from both
						// name and key.
						String strName = myImprint.getName().replaceAll("[^a-zA-Z0-9]", "");
						String strPhone = id.replaceAll("[^a-zA-Z0-9]", "");
						getImprintRateAndReviewData2(strName, strPhone);
					}
					else
					{
						getImprintRateAndReviewData(myImprint.getName(), id);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Loads reviews from the rating feed. myImprintRate is replaced only when the feed answers
	 * without "notfound", and is otherwise left as it was.
	 */
	public void getImprintRateAndReviewData(String name, String phone) {
		
		try {
			String urlString  = String.format(Locale.getDefault(), "%s/ratings/RatingReviewFeed.aspx?pubid=%d&name=%s&phone=%s",
					ReviewServerURL, PUB_ID, URLEncoder.encode(name, mEncodeCharsetName).replaceAll("\\+","%20"),
					URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+","%20"));
			
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.connect();

		    String fileContent=IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);
		    JSONObject jsonObject = new JSONObject(fileContent);
		    
			if (jsonObject.isNull("notfound") == false)
			{
				//No items loaded
				return;
			} else {
				int rateReviewCount = jsonObject.getInt("count");
				// Stays NaN when the count is zero, so "avg_rating" is read only if there are
				// reviews.
				double averageRating = Double.NaN;
				
				ImprintRateAndReviewList imprintRateAndReviewList = new ImprintRateAndReviewList();
				
				if (rateReviewCount > 0)
				{	
					averageRating = jsonObject.getDouble("avg_rating");
					JSONArray listingsJSONArray = jsonObject.getJSONArray("list");
					
					for (int i = 0; i < listingsJSONArray.length(); i++) {
						
						JSONObject listingJSONObject = listingsJSONArray.getJSONObject(i);
						
						// Missing fields stay null, and a missing value stays NaN.
						String rateText = null;
						double rateValue = Double.NaN;						
						String rateDate= null;
						String rateUser= null;
						String rateSummary= null;
										
						if (listingJSONObject.has("text")) {
							rateText = listingJSONObject.getString("text"); 
						}
						if (listingJSONObject.has("value")) {							
							rateValue = listingJSONObject.getDouble("value"); 
						}
						if (listingJSONObject.has("date")) {
							rateDate = listingJSONObject.getString("date"); 
						}
						if (listingJSONObject.has("user")) {
							rateUser = listingJSONObject.getString("user"); 
						}
						if (listingJSONObject.has("summary")) {
							rateSummary = listingJSONObject.getString("summary");
						}
						
						ImprintRateElement rateElement = new ImprintRateElement(rateText, rateValue, rateDate, rateUser, rateSummary);
						
						imprintRateAndReviewList.add(rateElement);
					}
				}
				
				myImprintRate = new ImprintRateAndReview(averageRating, rateReviewCount, imprintRateAndReviewList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads reviews from the CMS feed, which answers with a bare JSON array rather than an object.
	 */
	public void getImprintRateAndReviewData2(String name, String phone) {
		
		try {
			String urlString  = String.format(Locale.getDefault(), "%s/reviews.php?pubid=%d&name=%s&phone=%s",
					ReviewServerURL, PUB_ID, URLEncoder.encode(name, mEncodeCharsetName).replaceAll("\\+","%20"),
					URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+","%20"));
			
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.connect();

		    String fileContent=IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);
		    JSONArray listingsJSONArray = new JSONArray(fileContent);
		    
				ImprintRateAndReviewList imprintRateAndReviewList = new ImprintRateAndReviewList();
				
				for (int i = 0; i < listingsJSONArray.length(); i++) {
					
					JSONObject listingJSONObject = listingsJSONArray.getJSONObject(i);
					
					String rateText = null;
					double rateValue = Double.NaN;						
					String rateDate= null;
					String rateUser= null;
					String rateSummary= null;
									
					if (listingJSONObject.has("review")) {
						rateText = listingJSONObject.getString("review"); 
					}
					if (listingJSONObject.has("rating")) {							
						rateValue = listingJSONObject.getDouble("rating"); 
					}
					if (listingJSONObject.has("name")) {
						rateUser = listingJSONObject.getString("name"); 
					}
					if (listingJSONObject.has("subject")) {
						rateSummary = listingJSONObject.getString("subject");
					}
					if (listingJSONObject.has("date")) {
						rateDate = listingJSONObject.getString("date"); 
					}
					
					ImprintRateElement rateElement = new ImprintRateElement(rateText, rateValue, rateDate, rateUser, rateSummary);
					
					imprintRateAndReviewList.add(rateElement);
				}
					
				// Average and count come from myImprint, not from this feed, so they may not match
				// the list's size.
				myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), imprintRateAndReviewList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
