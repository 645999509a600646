package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainWithPagers extends  
			MapActivity implements 					
			LocationListener, 
			GestureDetector.OnGestureListener,
			View.OnTouchListener,
			ZoomButtonsController.OnZoomListener {
	
	/**
	 * These fields are static, so their values are shared by every instance of this activity and
	 * outlive any one of them while the process lives.
	 */
	public static String DomainName;
	public static String PROJECT_PREFIX;
	public static String SearchServerURL;
	public static GeoPoint mGeoPoint_SearchLocation;
	public static String mSearchHomeLocation;
	/**
	 * Latitude and longitude are stored in microdegrees (degrees × 1e6).
	 */
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	public static String mSearchLocation;
	public static String mCountryIncluded = "US";
	public static String mSearchKeyword = "";
	public static int mSortOptionIndex = 0;
	public static boolean mIsCurrentMode = false;
	/**
	 * This charset decodes every feed response and URL-encodes every path built here.
	 */
	public static String mEncodeCharsetName = "Latin-1";
	
	private ImageView bannerHomeImgView;
	LinearLayout bannerHomeViewLayout;
	ImprintSearchListAdapter islAdapter;
	private Handler mAppDataHandler;
	SharedPreferences mAppPrefs;
	ArrayList<GeoLocation> mGeoLocationList;
	ArrayList<Imprint> mImprintList;
	private ListView mKeywordListView;
	private ListView mKeywordListView2;
	private ListView mLocationListView;
	private ListView mLocationListView2;
	private ClearableEditText mSearchKeyworkEditText;
	private ClearableEditText mSearchKeyworkEditText2;
	private ClearableEditText mSearchLocationEditText;
	private ClearableEditText mSearchLocationEditText2;
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
    
    private boolean mIsCameraProfile = false;
    boolean isRetrievingData = false;
    
    private boolean mIsTabletApp = false;
    
    ImprintBanner mHomeBanner = null;
    
    private class mHomeBannerSearchTask extends AsyncTask<String, Void, Bitmap> { // AsyncTask<Params, Progress, Result>
        protected Bitmap doInBackground(String... urls) {
 		   Bitmap imprintsHomeBannerImage = null;
 		   try {
            URL bannerURL = new URL(urls[0]);
    		HttpURLConnection urlConnection = (HttpURLConnection)bannerURL.openConnection();
    		urlConnection.setRequestMethod("GET");
    		urlConnection.connect();
    		// iResult contains JSON result
    		String iResult = IP_Methods.convertStreamToString(urlConnection.getInputStream(), mEncodeCharsetName);  	 				
   	        JSONObject jsonDictionary = new JSONObject(iResult);
   	        
            String bannerInFeed = getApplicationContext().getString(R.string.bannerNameInFeed);
   	        if (jsonDictionary.has(bannerInFeed)) {
   	        	// retrieve banner details from the feed
   	        	JSONArray jsonBannerArray = jsonDictionary.getJSONArray(bannerInFeed);		  

      	        if ((jsonBannerArray!=null)&&jsonBannerArray.length()>0) {
    	        	// get first object in feed
    				JSONObject imprintBannerDictionary = jsonBannerArray.getJSONObject(0);	
    				String bannerName = null;
    				if (imprintBannerDictionary.has("name")) {
    					bannerName = imprintBannerDictionary.getString("name");
    					if (bannerName!=null)
    						bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
    				}	        	    
    		       	// URLEncoder does form encoding and turns spaces into "+", which a URL path
    		       	// would read as a literal plus. Swapping "+" for "%20" fixes only spaces,
    		       	// because a real plus was already encoded as %2B. For example "summer
    		       	// sale.png" becomes "summer%20sale.png".
    		       	String bannerImage = String.format(Locale.getDefault(), "%s/sys/%s", 
    		       			SearchServerURL,
    		       			URLEncoder.encode(imprintBannerDictionary.getString("ban"), mEncodeCharsetName).replaceAll("\\+", "%20"));

    		       	double bannerWidth = imprintBannerDictionary.getDouble("w");
    		       	double bannerHeight = imprintBannerDictionary.getDouble("h");
    				String webLink = null;
    				if (imprintBannerDictionary.has("link")) {
    					webLink = imprintBannerDictionary.getString("link");
		    			// Links without an http/https scheme are treated as file names on the
		    			// search server and are encoded the same way as the banner image.
		    			boolean webContentLink = (webLink.startsWith("http://") || webLink.startsWith("https://"));
		    			if (!webContentLink) {
		    				webLink = String.format(Locale.getDefault(), "%s/sys/%s", 
	    		       			SearchServerURL,
	    		       			URLEncoder.encode(webLink, mEncodeCharsetName).replaceAll("\\+", "%20"));
		    			}
    				}	        	    
    				// mHomeBanner is assigned before the image is loaded, so it stays set even if
    				// the image download fails.
    				mHomeBanner = new ImprintBanner(bannerName, -1, bannerImage, bannerWidth, bannerHeight, webLink);

		       	// loadImageSync blocks until the image arrives. That is acceptable only because
		       	// this runs in doInBackground.
		       	imprintsHomeBannerImage = ImageLoader.getInstance().loadImageSync(bannerImage);
  	        	}
   	        }
 		   } catch (Exception e) {
 			   e.printStackTrace();
 		   }

           // Null when the feed has no banner key, the array is empty, a required field ("ban",
           // "w", "h") is missing, or any request or decode fails. onPostExecute then hides the
           // banner.
           return imprintsHomeBannerImage;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Bitmap result) {
     	   // Each task clears the shared busy flag as soon as its result arrives, before any view
     	   // work that might throw.
     	   isRetrievingData = false;
     	   if (result !=null) {
     		   try {
                   bannerHomeViewLayout.setVisibility(View.VISIBLE);

                   int imagePortraitHeight;
          	       int imagePortraitWidth;          	       
          	       double destratio;
          	       DisplayMetrics dm = new DisplayMetrics();
     		       getWindowManager().getDefaultDisplay().getMetrics(dm);               	 
          	       imagePortraitHeight = (int)(60 * dm.density);
          	       if (mIsTabletApp){
          	    	   imagePortraitWidth = (int) (320 * dm.density);
          	       }
          	       else {
          	    	   // On phones the shorter screen side is used, so a landscape start gets the
          	    	   // same banner width as portrait.
          	    	   imagePortraitWidth = dm.widthPixels;
          	    	   if (dm.widthPixels>dm.heightPixels)
          	    		   imagePortraitWidth = dm.heightPixels;
          	       }
          	       // Fits the bitmap inside the target box and keeps its aspect ratio. For
          	       // example, with density 2 on a 720x1280 phone the box is 720x120 (ratio 6). A
          	       // 640x100 image (ratio 6.4) becomes 720x112. A 300x100 image (ratio 3) becomes
          	       // 360x120.
          	       destratio = (imagePortraitWidth*1.0/imagePortraitHeight);
                   double imageRatio = result.getWidth()*1.0/result.getHeight();
                   if (destratio > imageRatio) {
                  	 imagePortraitWidth = (int) (imagePortraitHeight*imageRatio);
                   } else {
                  	 imagePortraitHeight = (int) (imagePortraitWidth/imageRatio);
                   }    	 
				   LinearLayout.LayoutParams hLP = (LinearLayout.LayoutParams) bannerHomeImgView.getLayoutParams();
				   hLP.width=imagePortraitWidth;
				   hLP.height=imagePortraitHeight;
				   bannerHomeImgView.setLayoutParams(hLP);         			 
				   bannerHomeImgView.setImageBitmap(result);         			 
     		   } catch (Exception e) {
     			  // Any failure while sizing hides the banner instead of leaving an empty area.
     			  // This includes a ClassCastException when the image view's parent is not a
     			  // LinearLayout.
     			  bannerHomeViewLayout.setVisibility(View.GONE);
     		   }
     	   
     	   } else {
     		  bannerHomeViewLayout.setVisibility(View.GONE);
     	   }
 		  // Runs whether or not a banner was shown, so the footer layout always reflects the final
 		  // banner visibility.
 		  resetFooterView();     	   
        }
    }
    
    private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> { // AsyncTask<Params, Progress, Result>
        protected ArrayList<String> doInBackground(String... urls) {
 		   return IP_Methods.getResponseKeywordData(urls[0], mEncodeCharsetName);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(ArrayList<String> result) {
     	   isRetrievingData = false;
     	   ArrayList<String> mKeywordList = new ArrayList<String>(result);
     	   
  			// This is true only when the list has exactly one entry equal to the "no white pages"
  			// message. The list is then emptied, so the adapter shows nothing and the dialog
  			// explains why.
  			if (!(mKeywordList!=null&&mKeywordList.size()>1) &&
  					(mKeywordList!=null&&mKeywordList.size()==1) &&
 					mKeywordList.get(0).equalsIgnoreCase("No white pages in this area")) { // no white pages in this area
 				mKeywordList = new ArrayList<String>();
 				// Showing a dialog on an activity that is finishing would fail, so the dialog is
 				// skipped and only the list is cleared.
 				if(!isFinishing()){ 
 	    			final AlertDialog alertDialog = new AlertDialog.Builder(MainWithPagers.this).create();	
 	    			alertDialog.setTitle(R.string.NoWhitePages);
 	    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
 	    				new DialogInterface.OnClickListener() {
 	    					public void onClick(DialogInterface dialog, int which) {
 	    						dialog.dismiss();
 	    					}
 	    				});
 					alertDialog.show();
 				}
 			} 
     	   
           final KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter(mKeywordList);

    	   // set up the keyword feed list display and listeners
           mKeywordListView.setOnItemClickListener(listViewArrayAdapter);
          
           mKeywordListView.setAdapter(listViewArrayAdapter);         
           mKeywordListView.setOnScrollListener(new OnScrollListener() {
			   public void onScrollStateChanged(AbsListView view, int scrollState) {
    				// Any non-idle state, whether touch scroll or fling, dismisses the keyboard so
    				// the list is not covered while the user scrolls.
    				if (scrollState > 0) {
    		        	mSearchKeyworkEditText.clearFocus();
    		        	hideKeyboard();
    				}
				}
	    	   public void onScroll(AbsListView view, int firstVisibleItem,
		    	                int visibleItemCount, int totalItemCount) {
	    	   }});
  
           mKeywordListView.setEnabled(true);
           
        }
     }
    
    private class mLocationSearchTask extends AsyncTask<String, Void, ArrayList<GeoLocation>> { // AsyncTask<Params, Progress, Result>
        protected ArrayList<GeoLocation> doInBackground(String... urls) {
 		   return IP_Methods.getResponseLocationData(urls[0], mEncodeCharsetName);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(ArrayList<GeoLocation> result) {
     	   isRetrievingData = false;
     	   // mGeoLocationList and the adapter hold different lists. Clearing the previous copy
     	   // here therefore never empties the list the adapter is currently showing.
     	   if (mGeoLocationList!=null) mGeoLocationList.clear();
    	   mGeoLocationList = new ArrayList<GeoLocation>(result);
    	     
    	   final GeoLocationAdapter gla = new GeoLocationAdapter(result);
    	   // set up the location feed list display and listeners
           mLocationListView.setOnItemClickListener(gla);
           mLocationListView.setAdapter(gla);
           mLocationListView.setOnScrollListener(new OnScrollListener() {
			   public void onScrollStateChanged(AbsListView view, int scrollState) {
    				if (scrollState > 0) {
    		        	mSearchLocationEditText.clearFocus();
    		        	hideKeyboard();
    				}
				}
	    	   public void onScroll(AbsListView view, int firstVisibleItem,
		    	                int visibleItemCount, int totalItemCount) {
	    	   }});
    	     
           mLocationListView.setEnabled(true);          
        }
     }
    
    private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> { 
    	int startIndex;
        /**
         * The imprint list is modified on the worker thread. The adapter is told about the change
         * only afterwards, on the UI thread.
         */
        protected Void doInBackground(Integer... params) {
           startIndex = params[0];
      	   modifyRateImprintList(mImprintList, startIndex);
           return null;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Void result) {  	 
     	   try {    
    		   // Exceptions are swallowed, for example when islAdapter has not been created yet.
    		   islAdapter.notifyDataSetChanged();
     	   } catch (Exception e) {
     		   
     	   }
    	 }
     }
    
    private class mKeywordSearchTask2 extends AsyncTask<String, Void, ArrayList<String>> { // AsyncTask<Params, Progress, Result>
        protected ArrayList<String> doInBackground(String... urls) {
 		   return IP_Methods.getResponseKeywordData(urls[0], mEncodeCharsetName);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(ArrayList<String> result) {
     	   isRetrievingData = false;
     	   ArrayList<String> mKeywordList = new ArrayList<String>(result);
     	   
  			if (!(mKeywordList!=null&&mKeywordList.size()>1) &&
  					(mKeywordList!=null&&mKeywordList.size()==1) &&
 					mKeywordList.get(0).equalsIgnoreCase("No white pages in this area")) { // no white pages in this area
 				mKeywordList = new ArrayList<String>();
 				if(!isFinishing()){ 
 	    			final AlertDialog alertDialog = new AlertDialog.Builder(MainWithPagers.this).create();	
 	    			alertDialog.setTitle(R.string.NoWhitePages);
 	    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
 	    				new DialogInterface.OnClickListener() {
 	    					public void onClick(DialogInterface dialog, int which) {
 	    						dialog.dismiss();
 	    					}
 	    				});
 					alertDialog.show();
 				}
 			} 
     	   
           final KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter(mKeywordList);

    	   // set up the keyword feed list display and listeners
           mKeywordListView2.setOnItemClickListener(listViewArrayAdapter);
          
           mKeywordListView2.setAdapter(listViewArrayAdapter);   
           
           mKeywordListView2.setOnScrollListener(new OnScrollListener() {
			   public void onScrollStateChanged(AbsListView view, int scrollState) {
    				if (scrollState > 0) {
    		        	hideKeyboard();
    		        	mSearchKeyworkEditText2.clearFocus();
    				}
				}
	    	   public void onScroll(AbsListView view, int firstVisibleItem,
		    	                int visibleItemCount, int totalItemCount) {
	    	   }});
  
           mKeywordListView2.setEnabled(true);
        }
     }
    
    private class mLocationSearchTask2 extends AsyncTask<String, Void, ArrayList<GeoLocation>> { // AsyncTask<Params, Progress, Result>
        protected ArrayList<GeoLocation> doInBackground(String... urls) {
 		   return IP_Methods.getResponseLocationData(urls[0], mEncodeCharsetName);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(ArrayList<GeoLocation> result) {
     	   isRetrievingData = false;
    	   if (mGeoLocationList!=null) mGeoLocationList.clear();
    	   mGeoLocationList = new ArrayList<GeoLocation>(result);
    	     
    	   final GeoLocationAdapter gla = new GeoLocationAdapter(result);
    	   // set up the location feed list display and listeners
           mLocationListView2.setOnItemClickListener(gla);
           mLocationListView2.setAdapter(gla);
           mLocationListView2.setOnScrollListener(new OnScrollListener() {
			   public void onScrollStateChanged(AbsListView view, int scrollState) {
    				if (scrollState > 0) {
    		        	hideKeyboard();
    		        	mSearchLocationEditText2.clearFocus();
    				}
				}
	    	   public void onScroll(AbsListView view, int firstVisibleItem,
		    	                int visibleItemCount, int totalItemCount) {
	    	   }});
    	     
           mLocationListView2.setEnabled(true);          
        }
     }
    
	private class URLShorteningServiceTask extends AsyncTask<String, Void, String> { // AsyncTask<Params, Progress, Result>
        protected String doInBackground(String... urls) {
   		   // urls[0] is the scanned URL and urls[1..] are host fragments of shortening services.
   		   // The service is called only when the scanned URL contains one of them, ignoring case.
   		   // Null entries are skipped. Any other URL is returned unchanged.
   		   boolean urlServiceIncluded = false;
   		  String url0 = urls[0].toLowerCase(Locale.getDefault());
        	for (int i=1; i<urls.length; i++) {
   		    if (urls[i]!=null && url0.contains(urls[i].toLowerCase(Locale.getDefault()))) {
   		    urlServiceIncluded = true;
   		    break;
   		      }
        	}
   		    return (!urlServiceIncluded) ? urls[0] : IP_Methods.getURLShorteningServiceData(urls[0]);
        }
        
        @Override
        protected void onPostExecute(String result) {
           // check if it's a camera vision profile result
     		Pattern profilePattern = Pattern.compile(String.format(Locale.getDefault(), "(?:.*)%s/(.+)/(.+)/profile/?(?:[A-Za-z0-9]{4})?$", DomainName));
     		Matcher m = profilePattern.matcher(result);
    		if (m.find()) { // it is camera vision result and valid
    			final String cityStateName =  m.group(1);
    			final String searchKeyword = m.group(2);

     			// The city lookup runs on its own thread so the UI thread is not blocked. The UI
     			// work is handed back through mAppDataHandler.
     			new Thread() {
     				@Override
     				public void run() {
     					// a potentially time consuming task
     					Looper.prepare();
     					try {	
     	       				GeoLocation firstLocation = IP_Methods.findCityGeoLocation(cityStateName, getApplicationContext(), mCountryIncluded);
     	       				// When the city is not found, nothing changes and no update is posted.
     	       				if (firstLocation!=null) {
	     	       				mSearchLocation = firstLocation.getTitle();
	         	   				double centerLatitude = firstLocation.getLat();
	         	   				double centerLongitude = firstLocation.getLng();
	
	         	   				mSearchHomeLocation = mSearchLocation;
	         	   				// Converts degrees to the integer microdegrees that GeoPoint and
	         	   				// the stored preferences use. 37.774929 becomes 37774929, and the
	         	   				// cast truncates toward zero.
	         	   				mSearchHomeLocationLatitudeE6 = (int) (centerLatitude*1e6);
	         	   				mSearchHomeLocationLongitudeE6 = (int)(centerLongitude*1e6);
	      	       				mGeoPoint_SearchLocation = new GeoPoint(
	      	       						(int)(centerLatitude * 1e6), 
	      	       						(int)(centerLongitude * 1e6));

	      	       				// A camera profile always switches to a fixed home location with
	      	       				// the default sort, not current-location mode.
	      	       				mIsCurrentMode = false;
	      	       				mSortOptionIndex = 0;
	      	       				// Home and search location are both persisted, together with the
	      	       				// mode and sort option, so a restart reopens on the scanned city.
	      	       				// commit() is synchronous, which is acceptable on this worker
	      	       				// thread.
	      	       				SharedPreferences.Editor editor = mAppPrefs.edit();
	      	       				editor.putString(PROJECT_PREFIX+"SearchHomeLocation", mSearchHomeLocation);
	      	       				editor.putInt(PROJECT_PREFIX+"SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
	      	       				editor.putInt(PROJECT_PREFIX+"SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);	      	       				
	      	       				editor.putString(PROJECT_PREFIX+"SearchLocation", mSearchLocation);
	      	       				editor.putInt(PROJECT_PREFIX+"SearchLocationLatitudeE6", mGeoPoint_SearchLocation.getLatitudeE6());
	      	       				editor.putInt(PROJECT_PREFIX+"SearchLocationLongitudeE6", mGeoPoint_SearchLocation.getLongitudeE6());
	  	    	       			editor.putBoolean(PROJECT_PREFIX+"IsCurrentMode", mIsCurrentMode);
	  	    	       			editor.putInt(PROJECT_PREFIX+"SortOptionIndex", mSortOptionIndex);
	      	       				editor.commit();
	
	      	       				// The keyword and the flag are set before posting, so
	      	       				// mCameraScanUpdateTask sees them when it runs.
	      	       				mSearchKeyword = searchKeyword;
	      	       				mIsCameraProfile = true;
		    					mAppDataHandler.post(mCameraScanUpdateTask);
	     	       			}
         	   			 } catch (Exception e) {}
     					Looper myLooper = Looper.myLooper();
     					Looper.loop();
     					myLooper.quit();
     				}
     			}.start();
    		} else { // web site URL processing
    			final String webContents;    	       			
    			if (!result.startsWith("http://") && !result.startsWith("https://"))
    				webContents = String.format(Locale.getDefault(), "http://%s", result);
    			else
    				webContents = result;

    			final AlertDialog alertDialog = new AlertDialog.Builder(MainWithPagers.this).create();
    			alertDialog.setTitle(R.string.WebURLDetected);
    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getApplicationContext().getString(R.string.LaunchBrowser),
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    			    	    // mTracker is used only when analytics is enabled.
    			    	    if (mEnableGoogleAnalytics) {
					    	    mTracker.send(new HitBuilders.EventBuilder()
					    	    .setCategory("Button Category")
					    	    .setAction("click")
					    	    .setLabel("Show Web Site")
					    	    .build());
    			    	    }
    						
							Uri uriUrl = Uri.parse(webContents);
							Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
							startActivity(launchBrowser);		
							dialog.dismiss();
    					}
    				});

    			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getApplicationContext().getString(R.string.Cancel),
        				new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.dismiss();
        					}
        				});
    				alertDialog.show();
    		}
        }
     }
}
