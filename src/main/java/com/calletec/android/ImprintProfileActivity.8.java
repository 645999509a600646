package com.calletec.android;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.View;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also acts as its own gesture and touch listener. The method shown here fills
 * mImprintRecommendedList with at most four premium listings related to the displayed imprint.
 */
public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener{
	
	private Imprint myImprint;
	
	int mPageSearchOptionType = 0;

	private String mSearchKeyword;
	
	private boolean mIsSearchLocationFixed = false;
	
	ArrayList<Imprint> mImprintRecommendedList = null;
	
	private boolean mIsCurrentMode = false;
	
	/**
	 * Performs a blocking HTTP request, so on Android it must not run on the main thread. Any
	 * exception anywhere, including a missing required JSON key in a single listing, abandons the
	 * whole batch. The recommended list is then left empty and modifyRateImprintList is not
	 * called.
	 */
	public void retrieveRecommendedResponseSearchResultData(){ 
		try{  
			 
			String search_category = "";
			if(  1 ==  mPageSearchOptionType ){
				search_category = "/White-Pages";
			}
			else if(  2 ==  mPageSearchOptionType ){
				search_category = "/Government";
			}
			
			
			
			// Clearing the old list also empties it for any other holder of that reference. A
			// fresh list is assigned before the early returns, so callers always see a non-null,
			// possibly empty list.
			if( mImprintRecommendedList != null ){
				mImprintRecommendedList.clear();
			}
			mImprintRecommendedList = new ArrayList<Imprint>();
			
			// Recommendations are fetched only when the feature flag is on and the shown imprint's
			// profile level is 0 or less.
			if( !MainWithPagers.mShowOtherRecommendedBusinesses
					|| myImprint.getProfileLevel() > 0  ){
				return;
			}
			
			String strRecommendedBusinessType = mSearchKeyword;
			
			
			// The first category of at least two characters replaces the search keyword. Shorter
			// or null categories are skipped.
			ArrayList<String> headerCategoryList = myImprint.getCategoryList();
			if( headerCategoryList != null ){
				for( int k = 0; k < headerCategoryList.size(); k++ ){
					String headerCategoryKeyword = headerCategoryList.get(k);
					if( headerCategoryKeyword != null
							&& headerCategoryKeyword.length() >= 2 ){
						strRecommendedBusinessType = headerCategoryKeyword;
						break;
					}
				}
			}
			
			if( strRecommendedBusinessType == null
					|| strRecommendedBusinessType.length() == 0 ){
				return;
			}
			
			int searchLatitude = MainWithPagers.mSearchHomeLocationLatitudeE6;
			int searchLongitude = MainWithPagers.mSearchHomeLocationLongitudeE6;
			
			if(  mIsSearchLocationFixed ){
				searchLatitude = MainWithPagers.mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				searchLongitude = MainWithPagers.mGeoPoint_DefaultHomeLocation.getLongitudeE6();
			}
			 
			String dataURL = "" ;
			
			
			// Text-location search is used when coordinates are excluded, the current mode is off,
			// or the location is fixed. Otherwise the query is by coordinates. Both forms send the
			// same reference point in k.
			if( MainWithPagers.mExcludeLatitudeLongitudeSearch
					|| !mIsCurrentMode 
					|| mIsSearchLocationFixed  ){
				// URLEncoder produces form encoding with "+" for spaces. Replacing "+" gives %20,
				// and literal plus signs were already encoded as %2B. The category is appended
				// unencoded after the encoded location. Example: "New Town" with option 2 gives
				// "New%20Town/Government".
				dataURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
						 MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID, URLEncoder.encode(MainWithPagers.mSearchLocation, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"),search_category,
						 URLEncoder.encode(strRecommendedBusinessType, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), searchLatitude, searchLongitude);
			
			}
			else{
				// y carries latitude E6 and x carries longitude E6, both from the search location
				// point. The k pair may differ from them when a home location is in use.
				dataURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
						 MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID,search_category,
						 MainWithPagers.mGeoPoint_SearchLocation.getLatitudeE6(), MainWithPagers.mGeoPoint_SearchLocation.getLongitudeE6(),
						 URLEncoder.encode(strRecommendedBusinessType, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), searchLatitude, searchLongitude);
			}
			
			URL myURL = new URL(dataURL);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();

			conn.setRequestMethod("GET");
			 
			conn.connect();
			 
			String result = IP_Methods.convertStreamToString(conn.getInputStream(), MainWithPagers.mEncodeCharsetName);
			
			JSONObject jsonDictionary  = new JSONObject(result);
		 
			// A non-null "notfound" value means there are no results. The recommended list stays
			// empty and modifyRateImprintList is skipped.
			if( !jsonDictionary.isNull("notfound") ) { 
				return;
			}
			 
			 ArrayList<Imprint> tempImprintList = new ArrayList<Imprint>();
			 
			 // getInt throws when "lct" is missing, which aborts the fetch. A count of 0 or less
			 // skips the "l" array even if one is present.
			 int listCount = jsonDictionary.getInt("lct");
			 if( listCount > 0 ) { 
			  
			
			 JSONArray jsonArray = jsonDictionary.getJSONArray("l");
			 JSONObject imprintDictionary;
			 
			
				
			 for( int i = 0; i < jsonArray.length(); i++){
				 imprintDictionary = jsonArray.getJSONObject(i);
				 
				 
				 int  premiumLevel = -1;
		         if( imprintDictionary.has("e") ){
		        	 premiumLevel = imprintDictionary.getInt("e");
		         }
				 // Entries without "e", or with "e" below 1, are not recommended.
				 if( premiumLevel < 1 ){
					 continue;
				 }
				  
				 
				 // "n" is required. A listing without it aborts the whole batch, not just that
				 // entry.
				 String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
				
				 String imprintHeaderName = null;
				 if( imprintDictionary.has("h") ){
					 imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
				 }
				 
				 String imprintListingID = null;
				 if( imprintDictionary.has("listingid") ){
					 imprintListingID = imprintDictionary.getString("listingid");
				 }
				 
				 boolean isVerified = false;
				   if( imprintDictionary.has("verified") ){
			    		String verifiedString = imprintDictionary.getString("verified");
			    		if( verifiedString != null
			    				&& verifiedString.equals("1") ){
			    			isVerified = true;
			    		}
			    	}
				 
				 String imprintSlogan = null;
				 String imprintDescription = null;
				 String imprintListSlogan = null;
				 
				 String imprintProfileBanner = null;
			     if( imprintDictionary.has("hi") ){
			    	 int imprintProfileBannerID = imprintDictionary.getInt("hi");
			    	 // Only banner ids above 100000 produce a banner URL. Smaller ids leave it
			    	 // null.
			    	 if( imprintProfileBannerID > 100000 ){
			    		 imprintProfileBanner = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png", MainWithPagers.SearchServerURL, MainWithPagers.PUB_ID, imprintProfileBannerID);
			    	 }
			     }
				 
				 double imprintDistance = -1;
			     if( imprintDictionary.has("d") ){
			    	 String distanceString = imprintDictionary.getString("d");
					  
					 // Values like "12+" lose the trailing plus before parsing and are then
					 // scaled. Example: "10+" with a length factor of 2 gives 20.0. A non-numeric
					 // value throws and aborts the batch.
					 if( distanceString.endsWith("+") ){
						 distanceString = distanceString.substring(0, distanceString.length()-1);					  
					 }
					  
					 imprintDistance = Double.parseDouble(distanceString);
					  
					 imprintDistance = imprintDistance * MainWithPagers.mLengthFactor;
			     }
				 
				 
				 int    imprintGeoLocationIndex = -1;
				 
				 boolean isWebSite = false;
				 boolean hasCoupon = false;
				 boolean hasCreditcard = false;
				 boolean hasCheckbook = false;
				  
				 
				 String imprintWebUrl = null;
				 String imprintLogo = null;
				 
				 int adImageIndex = 0;
				 ArrayList<String> imprintAdImageList = null;
				 String adDescription = null;
				 
				 String imprintEmailAddress = null;
				 
				 
				 ArrayList<String> imprintCouponList = new ArrayList<String>();
				 ArrayList<String> imprintMenuList = null;
				 
				 String imprintEmailList = null;
				 String imprintWebList = null;
				 
				 String imprintVideoUrl = null;
			 	 String imprintKeywords = null;
			 	   
				 String logoInFeed = getApplicationContext().getString(R.string.logoInFeed);
				 	 
				 // The key named by the logoInFeed resource takes precedence over "logo". Only
				 // relative paths are turned into a URL here.
				 if( imprintDictionary.has(logoInFeed) ){
					 String imageLogoPath = imprintDictionary.getString(logoInFeed);
					 // Only one leading slash is removed. Any slashes that remain are encoded by
					 // URLEncoder as %2F.
					 if( imageLogoPath.startsWith("/") ){
						 imageLogoPath = imageLogoPath.substring(1);
					 } 
					 
					 
					 if( !imageLogoPath.startsWith("http://")
						&&	!imageLogoPath.startsWith("https://") ){
						 if( 3 == MainWithPagers.PUB_ID
								 || 1030 == MainWithPagers.PUB_ID
								 ||  getPackageName().equalsIgnoreCase("com.myyp.www") ){
							 imprintLogo = String.format("http://www.directory-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 } 
						 else{
							 imprintLogo = String.format("%s/sys/%s",  MainWithPagers.SearchServerURL, URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
					 }
				 } else if( imprintDictionary.has("logo") ){
					 String imageLogoPath = imprintDictionary.getString("logo");
					 if( imageLogoPath.startsWith("/") ){
						 imageLogoPath = imageLogoPath.substring(1);
					 } 
					 
					 if( !imageLogoPath.startsWith("http://")
						&&	!imageLogoPath.startsWith("https://") ){
						 if( 3 == MainWithPagers.PUB_ID
								 || 1030 == MainWithPagers.PUB_ID
								 || getPackageName().equalsIgnoreCase("com.myyp.www") ){
							 imprintLogo = String.format("http://www.directory-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }else{
							 imprintLogo = String.format("%s/sys/%s",  MainWithPagers.SearchServerURL, URLEncoder.encode(imageLogoPath, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
					 } 
				 } 
				 
				 
				 
				// A "cpns" array takes precedence over a single "cpn". Relative paths get the
				// server's /sys/ prefix.
				if( imprintDictionary.has("cpns") ){
					 JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
					 for( int iCoupon = 0; iCoupon < lCouponList.length(); iCoupon++ ){
						 String couponUrl = lCouponList.getString(iCoupon);
						 if( couponUrl == null ) { continue; }
							  
						 boolean hasPrefixOfHTTP = false;
						 if( couponUrl.startsWith("http://") 
								 || couponUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 couponUrl = URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						 } 
						 else{
							 couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintCouponList.add(couponUrl);
					 }
				 }
				 else if( imprintDictionary.has("cpn") ){
					 String couponUrl = imprintDictionary.getString("cpn");
					 if( couponUrl != null ){  
						 boolean hasPrefixOfHTTP = false;
						 if( couponUrl.startsWith("http://") 
								 || couponUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 couponUrl = URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						 } 
						 else{
							 couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 
						 imprintCouponList.add(couponUrl);
					 }
				 }
				   
				 
				 // hasCoupon is set only when at least one coupon URL was collected.
				 if( imprintCouponList != null 
						 && imprintCouponList.size() > 0 ){
					 hasCoupon = true;
				 }
				 
				 
				 
				 
				 // imprintMenuList stays null when neither key is present. An empty "menus" array
				 // gives an empty, non-null list.
				 if( imprintDictionary.has("menus") ){
					 JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
					 imprintMenuList = new ArrayList<String>();
					 for( int iMenu = 0; iMenu < lMenuList.length(); iMenu++ ){
						 String menuUrl = lMenuList.getString(iMenu);
						 if( menuUrl == null ){ continue; }
							  
						 boolean hasPrefixOfHTTP = false;
						 if( menuUrl.startsWith("http://") 
								 || menuUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 menuUrl = URLEncoder.encode(menuUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						 }else{
							 menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(menuUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintMenuList.add(menuUrl);
					 }
				 }
				 else if( imprintDictionary.has("menu") ){
					 String menuUrl = imprintDictionary.getString("menu");
					 if( menuUrl != null ){
						 imprintMenuList = new ArrayList<String>();
							  
						 boolean hasPrefixOfHTTP = false;
						 if( menuUrl.startsWith("http://") 
								 || menuUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							  
						 if( hasPrefixOfHTTP ){
							 menuUrl = URLEncoder.encode(menuUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						 }else{
							 menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
								 	URLEncoder.encode(menuUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintMenuList.add(menuUrl); 
					 }
				 }
				 
				 
				 // The flag defaults to true even when no video is present. Only a "video" entry
				 // without "youtube" clears it.
				 Boolean isYouTubeVideo = true;
				 if( imprintDictionary.has("youtube") ){
					 imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
				 }
				 else if( imprintDictionary.has("video") ){
					 isYouTubeVideo = false;
					 String videoName = imprintDictionary.getString("video");
					 imprintVideoUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL, URLEncoder.encode(videoName, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
				 }
				 
				 
			  	 String adInFeed = getApplicationContext().getString(R.string.adInFeed);
			 	  
				 // An "ads" array takes precedence. Otherwise the key named by the adInFeed
				 // resource supplies the first image and "a2" optionally adds a second. "a2" is
				 // read only in that branch.
				 if( imprintDictionary.has("ads") ){
					 JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
					 imprintAdImageList = new ArrayList<String>();
					 for( int iAd = 0; iAd < jAdimageList.length(); iAd++ ){
						 String adImageUrl = jAdimageList.getString(iAd);
							  
						 if( adImageUrl == null ){ continue; }
							  
						 boolean hasPrefixOfHTTP = false;
						 if( adImageUrl.startsWith("http://") 
								 || adImageUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
						 
						 if( hasPrefixOfHTTP ){
							 adImageUrl = URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						 }else{
							 adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
						 }
						 imprintAdImageList.add(adImageUrl);
					 }
				 }
				 else if( imprintDictionary.has(adInFeed) ){
					 String adImageUrl = imprintDictionary.getString(adInFeed);
					 if( adImageUrl != null ){
						 if( adImageIndex == 0 ) {
							 imprintAdImageList = new ArrayList<String>();
						 } 
							
						 boolean hasPrefixOfHTTP = false;
						 if( adImageUrl.startsWith("http://") 
							  || adImageUrl.startsWith("https://") ){
							 hasPrefixOfHTTP = true;
						 }
							 
						 if( hasPrefixOfHTTP ){
							 adImageUrl = URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						 } 
						 else{
							 adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
									 URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
							  
						 }
						 imprintAdImageList.add(adImageUrl);
					 }
						 
					 if( imprintDictionary.has("a2") ){
						 adImageUrl = imprintDictionary.getString("a2");
						 if( adImageUrl != null ){
							 if( imprintAdImageList == null ) {
								 imprintAdImageList = new ArrayList<String>();
							 }
							 
							 boolean hasPrefixOfHTTP = false;
							 if( adImageUrl.startsWith("http://") 
										|| adImageUrl.startsWith("https://") ){
								 hasPrefixOfHTTP = true;
							 }
							 
							 if( hasPrefixOfHTTP ){
								 adImageUrl = URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
							 } 
							 else{
								 adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
										 URLEncoder.encode(adImageUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
								  
							 }
							 imprintAdImageList.add(adImageUrl); 
						 }
					 }
				 }
				 
				 
				 
				 // Sets the description before "el" is parsed, so a description entry in "el"
				 // replaces this value. Newlines become <br>.
				 if( imprintDictionary.has("desc") ){
					 adDescription = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
					 imprintDescription = adDescription;
				 }
				 
				 
				 // A "Slogan:" profile entry in "el" is parsed later and overrides this value.
				 if( imprintDictionary.has("slogan") ){
					 imprintSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;", " ");
				 }
				 
				 
				 String mmpDecals = null;
				 // getString throws on a missing value, but has() already guarantees the key is
				 // present.
				 if( imprintDictionary.has("mmp") ){
					 mmpDecals = imprintDictionary.getString("mmp");
					 
					 boolean hasPrefixOfHTTP = false;
					 if( mmpDecals.startsWith("http://") 
							 || mmpDecals.startsWith("https://") ){
						 hasPrefixOfHTTP = true;
					 }
					 
					 if( hasPrefixOfHTTP ){
						 mmpDecals = URLEncoder.encode(mmpDecals, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
					 }
					 else {
						 mmpDecals = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,URLEncoder.encode(mmpDecals, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));		
					 }
				 }
				 
				 
				 
				  
				 
				   //update Social-Networks-URLs, if possible
			       String socialNetworksUrl = null;
			       
			       if( imprintDictionary.has("facebook") ){
			    	   String facebookURL = imprintDictionary.getString("facebook");
			    	   if( facebookURL != null ){
			    		  if( !facebookURL.startsWith("http://") 
			    				&&  !facebookURL.startsWith("https://") ){
			    			  if( facebookURL.contains("facebook.com") ){
			    		    	 facebookURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
			    		      }
			    			  else{
			    		    	 facebookURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
			    		      }
			    		  }
		    		  
			    		 socialNetworksUrl = facebookURL;
			    	   }
			       }
			       
			       if( imprintDictionary.has("twitter") ){
			    	   String twitterURL = imprintDictionary.getString("twitter");
			    	   if( twitterURL != null ){
			    		  if( !twitterURL.startsWith("http://") 
			    				&&  !twitterURL.startsWith("https://") ){
			    			  if( twitterURL.contains("twitter.com") ){
			    				 twitterURL = String.format(Locale.getDefault(), "http://%s", twitterURL);
			    		      }
			    			  else{
			    				 twitterURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
			    			  }
			    		  }
			    		   
			    		  if( socialNetworksUrl == null ){
			    			 socialNetworksUrl = twitterURL;
						  }
						  else{
							 socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, twitterURL);
						  }
			    	   }
			       }
			       
			       if( imprintDictionary.has("linkedin") ){
			    	   String linkedinURL = imprintDictionary.getString("linkedin");
			    	   if( linkedinURL != null ){
			    		  if( !linkedinURL.startsWith("http://") 
					    			&&  !linkedinURL.startsWith("https://") ){
			    			  if( linkedinURL.contains("linkedin.com") ){
							      linkedinURL = String.format(Locale.getDefault(), "http://%s", linkedinURL);
			    		      }
			    			  else {
							      linkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
			    			  }
			    		  }
			    		  
						  if( socialNetworksUrl == null ){
				    	     socialNetworksUrl = linkedinURL;
						  }
						  else{
						     socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, linkedinURL);
						  }
			    	   }
			       }
			       
			       if( imprintDictionary.has("instagram") ){
			    	   String instagramURL = imprintDictionary.getString("instagram");
			    	   if( instagramURL != null ){
			    		   if( !instagramURL.startsWith("http://") 
					    			&&  !instagramURL.startsWith("https://") ){
			    			   if( instagramURL.contains("instagram.com") ){
							      instagramURL = String.format(Locale.getDefault(), "http://%s", instagramURL);
			    		       }
			    			   else {
							      instagramURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
			    			   }
			    		  }
						  
						  if( socialNetworksUrl == null ){
				    	     socialNetworksUrl = instagramURL;
						  }
						  else{
						     socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
						  }
			    	   }
			       }
			       
			       if( imprintDictionary.has("myspace") ){
			    	   String myspaceURL = imprintDictionary.getString("myspace");
			    	   if( myspaceURL != null ){
			    		   if( !myspaceURL.startsWith("http://") 
					    			&&  !myspaceURL.startsWith("https://") ){
			    			   if( myspaceURL.contains("myspace.com") ){
							      myspaceURL = String.format(Locale.getDefault(), "http://%s", myspaceURL);
			    		       }
			    			   else {
							      myspaceURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
			    			   }
			    		  }
						  
						  if( socialNetworksUrl == null ){
				    	     socialNetworksUrl = myspaceURL;
						  }
						  else{
						     socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, myspaceURL);
						  }
			    	   }
			       }
			      
			       // Never null from here on. The social cases inside the "el" loop call
			       // contains() and length() on it directly.
			       if( socialNetworksUrl == null ){
			    	   socialNetworksUrl = "";
			       }
					
					
					    String imprintPhoneNumber = null;
					 
					 
			           String street = null;
			           String cityStateZip = null;
			           
			           ArrayList<String> elementExtraLineList = new ArrayList<String>();
			           ArrayList<String> phoneNumberList = new ArrayList<String>();
			           double elmentLatitude = Double.NaN;
			           double elementLongitude = Double.NaN;
			           double elementDistance = -1;
			           ImprintElementList elementList = new ImprintElementList();
			           
			         
			           boolean hasStreetLine = false;
			           boolean isNewExtraLine = false;
			           boolean hasPendingElement = false;
			           int currentElementInsertPosition = -1;
			           
			           
			           ArrayList<String> profileList = new ArrayList<String>();
			           
			           ImprintBannerList photoImageList = new ImprintBannerList();
				       ImprintBannerList flyerImageList = new ImprintBannerList();
				       ImprintBannerList pdfImageList = new ImprintBannerList();
				       
				       if( imprintDictionary.has("el") ){
					       JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");
					    	  for( int k = 0; k < jsonElementArray.length(); k++){
					    		  // The final entry of "el" is never parsed itself. Reaching it
					    		  // only flushes what is still pending. So an "el" array with a
					    		  // single entry produces no element, and the listing is then
					    		  // dropped at the elementList.size() check below.
					    		  if( k == jsonElementArray.length()-1 ){   //last entry: store the pending element
						    		  if( null !=  street &&  street.trim().length() != 0
						    				   || (null != cityStateZip && cityStateZip.trim().length() != 0)
						    				   || phoneNumberList.size() != 0 ){
						    			  
						    			  ImprintElement currentImprintElement = new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
						    			  currentElementInsertPosition = elementList.size(); //default
						    			  // Keep elementList ordered by distance. The new element
						    			  // goes before the first element that is farther away or
						    			  // has no distance (-1). Elements without a distance go
						    			  // to the end. Example: distances [2.0, 5.0, -1] and a
						    			  // new 3.0 give insert position 1.
						    			  if( elementDistance > -1 ){
						    		    	for( int j = 0; j < elementList.size(); j++ ){
						    		    		double localDistance = elementList.get(j).getDistance();
						    		    		if( localDistance == -1 
						    		    				|| localDistance > elementDistance ){
						    		    			currentElementInsertPosition = j;
						    		    		    break;
						    		    		}
						    		    	}					    		    	 
						    			  }
						    			  elementList.add(currentElementInsertPosition, currentImprintElement);
						    		  }
						    		  else if( elementExtraLineList.size() > 0 ){  //only extra lines left: append them to the last inserted element
						    			   if( currentElementInsertPosition > -1 ){
						    				   ImprintElement currentImprintElement = elementList.get(currentElementInsertPosition);
						    				   ArrayList<String> myExtraLineList = currentImprintElement.getExtraLineList();
						    				   if( myExtraLineList != null ){
						    				      for( int index = myExtraLineList.size()-1; index >= 0; index-- ) {
						    					      elementExtraLineList.add(0, myExtraLineList.get(index));   //insert to first place
						    				      }
						    				   }
						    				   currentImprintElement.setExtraLineList(elementExtraLineList);
						    			   }
						    		  }
						    		  else if( k > 0 ){
						    			   ImprintElement currentImprintElement = new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
					    				   elementList.add(currentImprintElement);
						    		  }
					    		  } //end of k == jsonElementArray.length()-1
					    		  else{
					    		  
					    		  JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(k);
					    		  // Every "el" entry except the last must carry an integer "d".
					    		  // Unknown codes are ignored.
					    		  switch( imprintElmentDictionary.getInt("d") ){
					    		      case 2:    //extra line
					    		      case 12:
					    		    	  // A phone seen after a street or extra line marks the
					    		    	  // element as pending. An extra line arriving in that
					    		    	  // state closes the element and starts a new one with
					    		    	  // street, city, phones, coordinates and distance all
					    		    	  // cleared.
					    		    	  if( hasPendingElement ){  
					    		    		  hasPendingElement = false;
						    		    	  hasStreetLine = hasPendingElement;
						    		    	  ImprintElement currentImprintElement = new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
					    		    	      currentElementInsertPosition = elementList.size(); //default
						    		    	  if( elementDistance > -1 ){
						    		    		for( int j = 0; j < elementList.size(); j++ ){
						    		    			double localDistance = elementList.get(j).getDistance();
						    		    			if( localDistance == -1
						    		    					|| localDistance > elementDistance ){
						    		    				currentElementInsertPosition = j;
						    		    			    break;
						    		    			}
						    		    		}						    		    	  
						    		    	  }
						    		    	  elementList.add(currentElementInsertPosition, currentImprintElement);
						    		    	  street = null;
					    		    		  cityStateZip = null;
					    				      elementExtraLineList = new ArrayList<String>();
					    				      phoneNumberList = new ArrayList<String>();  //clear cache
					    				      elmentLatitude = Double.NaN;
						    		          elementLongitude = Double.NaN;
						    		          elementDistance = -1;
						    		    	  
					    		    	  }
					    		    	  
					    		    	  isNewExtraLine = true;
					    		    	  
					    		    	  // HTML line breaks and non-breaking spaces become
					    		    	  // spaces. Blank lines are not stored.
					    		    	  String elementExtraLine = imprintElmentDictionary.getString("t");
					    		    	  if( elementExtraLine != null  ){
					    		    		  elementExtraLine = elementExtraLine.replaceAll("<[Bb][Rr]>"," ").replaceAll("&nbsp;", " ");
					    		    		  elementExtraLine = elementExtraLine.trim();
					    		    		  if( elementExtraLine.length() > 0 ){
					    		    			  elementExtraLineList.add(elementExtraLine);
					    		    		  }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 3:    //street address
					    			  // A second street line closes the previous element. Street
					    			  // is not cleared here because it is overwritten from "t"
					    			  // just below. getString throws when "t" is absent, which
					    			  // aborts the whole fetch.
					    			  if( hasStreetLine || hasPendingElement  ){
					    		    	  hasPendingElement = false;
					    		    	  isNewExtraLine = false;
					    		    	  
						    		      //add the element before set new one
						    		      ImprintElement currentImprintElement =  new ImprintElement( imprintName, street, cityStateZip, elementExtraLineList, phoneNumberList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
						    		      currentElementInsertPosition = elementList.size(); //default
						    		      if( elementDistance > -1 ){
						    		    	for( int j = 0; j < elementList.size(); j++ ){
						    		    		double localDistance = elementList.get(j).getDistance();
						    		    		if( localDistance == -1
						    		    				|| localDistance > elementDistance ){
						    		    			currentElementInsertPosition = j;
						    		    		    break;
						    		    		}
						    		    	}						    		    	  
						    		      }
						    		      elementList.add(currentElementInsertPosition, currentImprintElement);
						    		      cityStateZip = null;
					    		    	  elementExtraLineList = new ArrayList<String>();
					    				  phoneNumberList = new ArrayList<String>();  //clear cache
					    				  elmentLatitude = Double.NaN;
						    		      elementLongitude = Double.NaN;
						    		      elementDistance = -1;
					    		    	  
					    		      }
					    		    	  
					    		    	  hasStreetLine = true;
					    		    	  
					    		    	  // The street and city text get the same <br> and &nbsp;
					    		    	  // cleanup as the extra lines.
					    		    	  street = imprintElmentDictionary.getString("t");
					    		    	  if( street != null ){
					    		    	    street = street.replaceAll("<[Bb][Rr]>"," ").replaceAll("&nbsp;", " ").trim();
					    		    	  }
					    		    	  if( imprintElmentDictionary.has("c") ){
					    		    	     cityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[Bb][Rr]>"," ").replaceAll("&nbsp;", " ").trim();
					    		    	  }
					    		    	  
					    		    	  
					    		    	  if( imprintElmentDictionary.has("g") ){
					    		    		  String geoLocation = imprintElmentDictionary.getString("g").trim();
					    		    		  // Accepts "lat,lon" with optional spaces, or "lat
					    		    		  // lon". Example: "45.5 -73.6" becomes "45.5,-73.6".
					    		    		  // Only the first space turns into the separator.
					    		    		  if( geoLocation.indexOf(",") > -1 ){
					    		    			  geoLocation = geoLocation.replaceAll(" ", "");
					    		    		  }
					    		    		  else if( geoLocation.indexOf(" ") > -1 ){  //latlong format
					    		    			  geoLocation = geoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
					    		    		  }
					    		    		  
					    		    		  String[] tempChunks = geoLocation.split(",");
					    		    		  if( tempChunks.length > 1 ){
					    		    			 elmentLatitude = Double.parseDouble(tempChunks[0]);
					    		    			 elementLongitude = Double.parseDouble(tempChunks[1]);
						    		    		 // Distance is computed only for non-zero, in-range
						    		    		 // coordinates. Otherwise elementDistance stays -1
						    		    		 // and the element sorts last, even though its
						    		    		 // lat/lon are kept.
						    		    		 if( elmentLatitude != 0
						    		    				 && elementLongitude != 0 
						    		    				 && elmentLatitude <= 90 && elmentLatitude >= -90
						    		    				 && elementLongitude <= 180 && elementLongitude >= -180 ) {
						    		    			 // Search coordinates are stored in E6 form. Example:
						    		    			 // 45500000 / 1E6 = 45.5 degrees.
						    		    			 elementDistance = IP_Methods.calculateDistance(searchLatitude/1E6, searchLongitude/1E6, elmentLatitude, elementLongitude, MainWithPagers.mLengthFactor);
												 }
					    		    		  }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 8:    //phoneNumber
					    		    	  if( hasStreetLine || isNewExtraLine ){
					    		    		  hasPendingElement = true;
					    		    	  }
					    		    	  
					    		    	  String phoneNumberString = imprintElmentDictionary.getString("t");
					    		    	  if( phoneNumberString != null ){
					    		    		  phoneNumberString = phoneNumberString.trim();
					    		    		  if( phoneNumberString.length() > 0 ){
					    		    			  // Several numbers can share one "t", separated by
					    		    			  // commas or semicolons. split drops trailing empty
					    		    			  // parts, so for input like "," the array is empty
					    		    			  // and initValue stays -1. The untrimmed original
					    		    			  // string is then used as the single number.
					    		    			  String[] splitNumbers = phoneNumberString.split("[,;]");
					    		    			  int initValue = -1;  //original string can be used, if no seperator defined
					    		    			  if( splitNumbers.length > 0 ){
					    		    				  initValue = 0;
					    		    			  }
					    		    			  
					    		    			  for( int kk = initValue; kk < splitNumbers.length; kk++){
					    		    				String phonenumbers;
					    		    				if( kk == -1 ){
					    		    					phonenumbers = phoneNumberString;
					    		    				}
					    		    				else{
					    		    					phonenumbers = splitNumbers[kk].trim();
					    		    				}
					    		    				  
					    		    				  int indexOfComma = phonenumbers.indexOf(":");
					    		    				  // Drop a leading "Label:" unless the label is Fax or
					    		    				  // Mobile. Example: "Office: 555-0100, Fax: 555-0101"
					    		    				  // gives ["555-0100", "Fax: 555-0101"].
					    		    				  if( indexOfComma > -1 ){
			    		    	    						 if( !phonenumbers.startsWith("Fax") 
			    		    	    								 && !phonenumbers.startsWith("Mobile") ){
			    		    	    							 phonenumbers = phonenumbers.substring(indexOfComma + 1);
			    		    	    							 phonenumbers = phonenumbers.trim();
			    		    	    						 }
					    		    				  }
	  
					    		    				  if( phonenumbers.length() > 0 ){
					    		    		    	      phoneNumberList.add(phonenumbers);
					    		    				  }
			    		    				  }
					    		    		  }//phoneNumberString.length() > 0
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 15:  //email
					    		    	  // The first email seen becomes the contact address. All
					    		    	  // emails are joined with newlines for the profile line.
					    		    	  if( imprintEmailAddress == null ){
					    		    		  imprintEmailAddress = imprintElmentDictionary.getString("t");
					    		    	  }
					    		    	  
					    		    	  if( imprintEmailList == null ){
					    		    		 imprintEmailList = imprintEmailAddress;
					    		    	  }
					    		    	  else{
					    		    		 imprintEmailList = String.format(Locale.getDefault(), "%s\n%s", imprintEmailList, imprintElmentDictionary.getString("t"));
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 16: //url
					    		    	  // The first URL seen becomes the website and sets
					    		    	  // isWebSite when it is non-empty. All URLs are joined
					    		    	  // with newlines.
					    		    	  if( imprintWebUrl == null ){
					    		    	     imprintWebUrl = imprintElmentDictionary.getString("t");
					    		    	     if( imprintWebUrl != null 
					    		    	    		 && imprintWebUrl.length() > 0 ){
					    		    	    	isWebSite = true;
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  if( imprintWebList == null ){
					    		    		  imprintWebList = imprintWebUrl;
					    		    	  }
					    		    	  else{
					    		    		  imprintWebList = String.format(Locale.getDefault(), "%s\n%s", imprintWebList, 
					    		    				  imprintElmentDictionary.getString("t"));
					    		    	  }
					    		    	  
					    		    	  break;
						    		  case 13:   //photo
					    		      case 228:
					    		      case 157:
					    		    	  
					    		    	     String imageName = null;
											 if( imprintElmentDictionary.has("t") ){
												 imageName = imprintElmentDictionary.getString("t");
											 }
											 // "s", "w" and "h" are required for photos, flyers
											 // and PDFs. A missing one throws and aborts the
											 // batch.
											 String imageSrc = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
													 URLEncoder.encode(imprintElmentDictionary.getString("s"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
											 double imageWidth = imprintElmentDictionary.getDouble("w");
											 double imageHeight = imprintElmentDictionary.getDouble("h");
											 
											 photoImageList.add( new ImprintBanner(imageName, -1, imageSrc, imageWidth, imageHeight, null) );
					    		    	  
					    		    	  break;
					    		    	 
					    		    
					    		      case 31: //profile text or slogan
					    		    	  
					    		    	  
					    		    	  String profileString = imprintElmentDictionary.getString("t").trim();
					    		    	  
					    		    	  // Example: "Slogan: Fast service;" gives "Fast service".
					    		    	  // Other text becomes a profile line, with a unique
					    		    	  // selling proposition label renamed to "Specialties:".
					    		    	  if( profileString.startsWith("Slogan:") ){
					    		    		  imprintSlogan = profileString.substring( profileString.indexOf(":")+1 ).trim();

					    		    		  if( imprintSlogan.endsWith(";") ){
					    		    			  imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length()-1).trim();
					    		    		  }
					    		    	  } else {
					    		    		  profileList.add( profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:") );
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 30:  //keywords
					    		    	  String sKeywords = imprintElmentDictionary.getString("t");
					    		    	  // A keyword string already contained in the collected
					    		    	  // text, even as a substring, is not added again. New
					    		    	  // ones are joined with "; ".
					    		    	  if( imprintKeywords == null ){
					    		    		  imprintKeywords = sKeywords;
					    		    	  }
					    		    	  else if( !imprintKeywords.contains(sKeywords) ){
					    		    		  imprintKeywords = String.format(Locale.getDefault(), "%s; %s", imprintKeywords, sKeywords);
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 137: //facebook
					    		      case 140:
					    		      case 159:
					    		    	  // An "el" link is added only when no link to the same
					    		    	  // site is already present. This includes links that came
					    		    	  // from the top-level keys.
					    		    	  if( !socialNetworksUrl.contains("facebook.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String facebookURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( facebookURL.contains("facebook.com") ){
					    		    	    			 
					    		    	    			if( !facebookURL.startsWith("http://") 
												    			   &&  !facebookURL.startsWith("https://") ){
					    		    	    				facebookURL = String.format("http://%s", facebookURL);
					    		    	    			}
					    						    		  
												    	    socialNetworksUrl = facebookURL;
												    	 }
												    	 else{
												    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
												    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( facebookURL.contains("facebook.com") ){
					    		    	    			if( !facebookURL.startsWith("http://") 
												    			   &&  !facebookURL.startsWith("https://") ){
					    		    	    				facebookURL = String.format("http://%s", facebookURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, facebookURL);
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.facebook.com/%s", socialNetworksUrl, facebookURL);
											    	 }
											     }
					    		    	  
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 138: 
					    		      case 141: //twitter
					    		    	  if( !socialNetworksUrl.contains("twitter.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String twitterURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( twitterURL.contains("twitter.com") ){
					    		    	    			 
					    		    	    			if( !twitterURL.startsWith("http://") 
												    			   &&  !twitterURL.startsWith("https://") ){
					    		    	    				twitterURL = String.format("http://%s", twitterURL);
					    		    	    			}
				  
												    	    socialNetworksUrl = twitterURL;
												    	 }
												    	 else{
												    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
												    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( twitterURL.contains("twitter.com") ){
					    		    	    			if( !twitterURL.startsWith("http://") 
												    			   &&  !twitterURL.startsWith("https://") ){
					    		    	    				twitterURL = String.format("http://%s", twitterURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, twitterURL);
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", socialNetworksUrl, twitterURL);
											    	 }
											     }
					    		    		 
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 142://Linkedin
					    		    	  if( !socialNetworksUrl.contains("linkedin.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String linkedinURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( linkedinURL.contains("linkedin.com") ){
					    		    	    			 
					    		    	    			if( !linkedinURL.startsWith("http://") 
												    			   &&  !linkedinURL.startsWith("https://") ){
					    		    	    				linkedinURL = String.format("http://%s", linkedinURL);
					    		    	    			}
				  
					    		    	    			socialNetworksUrl = linkedinURL;
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
											    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( linkedinURL.contains("linkedin.com") ){
					    		    	    			if( !linkedinURL.startsWith("http://") 
												    			   &&  !linkedinURL.startsWith("https://") ){
					    		    	    				linkedinURL = String.format("http://%s", linkedinURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, linkedinURL);
											    	 }
											    	 else{
											    		socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", socialNetworksUrl, linkedinURL);
											    	 }
											     }
					    		    		 
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 145: //instagram
					    		    	  if( !socialNetworksUrl.contains("instagram.com") ){
					    		    	     if( imprintElmentDictionary.has("t") ){
					    		    	    	String instagramURL = imprintElmentDictionary.getString("t");
					    		    	    	
					    		    	    	if( socialNetworksUrl.length() == 0 ){
					    		    	    		 if( instagramURL.contains("instagram.com") ){
					    		    	    			 
					    		    	    			if( !instagramURL.startsWith("http://") 
												    			   &&  !instagramURL.startsWith("https://") ){
					    		    	    				instagramURL = String.format("http://%s", instagramURL);
					    		    	    			}
				  
												    	    socialNetworksUrl = instagramURL;
												    	 }
												    	 else{
												    	    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
												    	 }
					    		    	    	}
					    		    	    	else{
					    		    	    		 if( instagramURL.contains("instagram.com") ){
					    		    	    			if( !instagramURL.startsWith("http://") 
												    			   &&  !instagramURL.startsWith("https://") ){
					    		    	    				instagramURL = String.format("http://%s", instagramURL);
					    		    	    			}
											    		    	    			
					    		    	    			socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
											    	 }
											    	 else{
											    	    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", socialNetworksUrl, instagramURL);
											    	 }
											     }
					    		    		 
					    		    	     }
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 153: //description
					    		    	  if( imprintElmentDictionary.has("t") ){
					    		    		  adDescription = imprintElmentDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
						    		    	  imprintDescription = adDescription;
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 214: //list slogan
					    		    	  if( imprintElmentDictionary.has("t") ){
					    		    		  imprintListSlogan = imprintElmentDictionary.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
					    		    	  }
					    		    	  
					    		    	  break;
					    		      case 229: //flyer
					    		    	   String flyerName = null;
										   if( imprintElmentDictionary.has("t") ){
											   flyerName = imprintElmentDictionary.getString("t");
										   }
										   String flyerSrc = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
												   URLEncoder.encode(imprintElmentDictionary.getString("s"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
										   double flyerWidth = imprintElmentDictionary.getDouble("w");
										   double flyerHeight = imprintElmentDictionary.getDouble("h");
										 
										   flyerImageList.add( new ImprintBanner(flyerName, -1, flyerSrc, flyerWidth, flyerHeight, null) );
					    		    	  
					    		    	  break;
					    		      case 230: //pdf
					    		    	   String pdfName = null;
					    		    	   if( imprintElmentDictionary.has("t") ){
					    		    		   pdfName = imprintElmentDictionary.getString("t");
					    		    	   }
					    		    	   String pdfSrc = String.format(Locale.getDefault(), "%s/sys/%s", MainWithPagers.SearchServerURL,
					    		    		  URLEncoder.encode(imprintElmentDictionary.getString("s"), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
					    		    	   double pdfWidth = imprintElmentDictionary.getDouble("w");
					    		    	   double pdfHeight = imprintElmentDictionary.getDouble("h");
										 
					    		    	   pdfImageList.add( new ImprintBanner(pdfName, -1, pdfSrc, pdfWidth, pdfHeight, null) );
					    		    	  
					    		    	  break;    
					    		      default:
					    		    	  break;
					    		  }
					    		  }
					    	  }
					    }
						 
						
					
						 // Profile lines are added in this order: text entries from "el", then
						 // email, web, social links and keywords.
						 if( imprintEmailList != null
								 && imprintEmailList.length() > 0 ){
							imprintEmailList = String.format(Locale.getDefault(), "Email: %s", imprintEmailList); 
							profileList.add(imprintEmailList);
						 }
						  
						
						 if( imprintWebList != null
								 && imprintWebList.length() > 0 ){
							imprintWebList = String.format(Locale.getDefault(), "Web: %s", imprintWebList); 
							profileList.add(imprintWebList);
						 }
						 
						
						if( socialNetworksUrl != null 
							&& socialNetworksUrl.length() > 0 ){
							socialNetworksUrl = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialNetworksUrl);
							profileList.add(socialNetworksUrl);
						}
						
						
						if( imprintKeywords != null 
							&& imprintKeywords.length() > 0 ){
							// The plural label is used only when the text contains a ";", which
							// means at least two keyword strings were joined.
							if( 	imprintKeywords.contains(";") ) {
							imprintKeywords = String.format(Locale.getDefault(), "Keywords: %s", imprintKeywords);
							} else {	
								imprintKeywords = String.format(Locale.getDefault(), "Keyword: %s", imprintKeywords);
							}
							profileList.add(imprintKeywords);
						}
						 
						 //number the elements that have a distance
					    int elementGeoLocationindex = 0;
					    for( int ii = 0; ii < elementList.size(); ii++ ){
					    	ImprintElement localElement = elementList.get(ii);
					    	// Only elements with a strictly positive distance are numbered, from 0
					    	// upward in list order. Elements at distance 0 or -1 keep whatever
					    	// index they already had.
					    	if( localElement.getDistance() > 0 ){
					    		localElement.setGeoLocationIndex(elementGeoLocationindex);
					    		
					    		elementGeoLocationindex++;
					    	}
					    }

						 String imprintStreet = null;
						 String imprintCityStateZip = null;
						       
						 double imprintLatitude = Double.NaN;
						 double imprintLongitude = Double.NaN;

						 
						 
						 // The first element is the nearest one, because of the sorted insertion.
						 // It supplies the street, city line, phone and distance, and this
						 // replaces the distance read from "d".
						 if( elementList.size() > 0 ){
							 ImprintElement firstElement = elementList.get(0);
							 imprintStreet = firstElement.getStreet();
							 imprintCityStateZip = firstElement.getCityStateZip();
							 
							 ArrayList<String> phoneList = firstElement.getPhoneList();
							 if( phoneList != null 
									 && phoneList.size() > 0 ){
								 for( int p = 0; p < phoneList.size(); p++ ){
								     // Use the first number that is not a fax, with any Mobile
								     // label removed. If every number starts with "Fax", the loop
								     // ends on the last one and that fax number is kept.
								     imprintPhoneNumber = phoneList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
								     if( !imprintPhoneNumber.startsWith("Fax") ){
								    	 break;
								     }
								 }
							 }
						  
							   imprintDistance = firstElement.getDistance();
						}
								  		  
				        // Listings whose "el" produced no element are skipped entirely.
				        if( elementList.size() > 0 ){

							ArrayList<String> imprintCategoryList = new ArrayList<String>();
							// Categories start with "h", then add "ha" and "heads" entries not
							// already present, compared without regard to case.
							if( imprintHeaderName != null
									&& imprintHeaderName.length() > 0 ){
								imprintCategoryList.add(imprintHeaderName);
							}
								
							if( imprintDictionary.has("ha") ){
				    	 		JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("ha");
				    			 for( int h = 0; h < jsonHeadingArray.length(); h++ ){
				    				 imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;"," ").trim();
				    				 boolean isExistCategory = false;
				    				 
								     for( int j = 0; j < imprintCategoryList.size(); j++ ){
								         if( imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j)) ){
								        	 isExistCategory = true;
								        	 break;
								         }
								     }
								     
								     if( !isExistCategory ){ 
								    	 imprintCategoryList.add(imprintHeaderName);
								     }
				    			 }
							}
							
							
							if( imprintDictionary.has("heads") ){
								JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("heads");
				    			 for( int h = 0; h < jsonHeadingArray.length(); h++ ){
				    				 imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;"," ").trim();
				    				 boolean isExistCategory = false;
				    				 
								     for( int j = 0; j < imprintCategoryList.size(); j++ ){
								         if( imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j)) ){
								        	 isExistCategory = true;
								        	 break;
								         }
								     }
								     
								     if( !isExistCategory ){ 
								    	 imprintCategoryList.add(imprintHeaderName);
								     }
				    			 }
							}
							
							// When there is no list slogan, the profile slogan is used instead.
							if( imprintListSlogan == null
									|| imprintListSlogan.length() == 0 ){
								imprintListSlogan = imprintSlogan;
							}                       							
						  	
				        	Imprint currentImprint = new Imprint(imprintName, imprintCategoryList, imprintSlogan,
				        			imprintDescription, imprintLogo, imprintDistance, 
				        			premiumLevel, premiumLevel, imprintStreet, imprintCityStateZip, imprintPhoneNumber, 
				        			imprintLatitude, imprintLongitude, isWebSite, hasCoupon, hasCreditcard, hasCheckbook, imprintCouponList, 
				        			adDescription, imprintAdImageList, 
				        			imprintWebUrl, imprintEmailAddress, imprintMenuList, imprintVideoUrl, isYouTubeVideo,
				        			imprintGeoLocationIndex, 
				        			elementList, profileList, photoImageList, flyerImageList, pdfImageList, 
				        			imprintProfileBanner, imprintListingID, mmpDecals, isVerified, imprintListSlogan
				        			);
						    
				        	tempImprintList.add(currentImprint);
					    }
				        
				       
			 }
			 }
			 
			 
			 // Fewer than five candidates are all kept, in order. Otherwise four are drawn at
			 // random. Each pick is removed so no listing repeats.
			 if( tempImprintList.size() < 5 ){
				 for( int ti = 0; ti < tempImprintList.size(); ti++ ){
					 mImprintRecommendedList.add(tempImprintList.get(ti)); 
				 }
			 }
			 else{
				Random r = new Random();
				for( int tr = 0; tr < 4; tr++ ){
					int indexImprint = r.nextInt( tempImprintList.size() );
					
					mImprintRecommendedList.add(tempImprintList.get(indexImprint)); 
					tempImprintList.remove(indexImprint);
				}
			 }
			 
			 tempImprintList.clear();
			 
			 modifyRateImprintList(mImprintRecommendedList, 0);
			 
		} catch(Exception e){
			// Any exception lands here. The recommended list keeps whatever had been added to it,
			// which is nothing if the failure came before the final selection.
			e.printStackTrace();
		} 
	}
	
}
