/*
 * Runs a search request on a worker thread, then asks a review server for the ratings of the
 * listings it loaded and writes an average rating and a review count into each Imprint.
 * updateResponseSearchResultDataAsyn checks connectivity and calls getResponseSearchResultData off
 * the UI thread. It then starts mModifyRateReviewTask, which calls modifyRateImprintList in the
 * background and refreshes islAdapter when done. modifyImprintAverageRate does the same lookup for
 * a single listing. Both lookups do nothing unless mShowRateReviews is true, and the list lookup
 * also needs mGetReviewFromCMS.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class ProfileMapActivity extends MapActivity 
implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener
{
	
	//Charset used to encode the rate query and decode the review server's response
	private String mEncodeCharsetName = "Latin-1";
	
	private boolean mIsOutsideArea = false;
	
	/**
	 * Zero-based page counter. Multiplied by 20 it gives the index in mImprintList of the first
	 * listing that still needs ratings.
	 */
	int currentPageNumber = 0;
	
	/**
	 * Set to true whenever a new data request starts.
	 */
	boolean isRetrievingData = false;
	
	//Show attribute: True = Show reviews, False = Don't
	boolean mShowRateReviews = false;
	//Only when true are the ratings of a result list fetched from the review server
	private boolean mGetReviewFromCMS = false;

	/**
	 * Lets the worker thread post result Runnables to the thread that created the activity.
	 */
	private Handler mAppDataHandler = new Handler();
	
	
	/**
	 * Together with ReviewServerURL, this builds both review request URLs.
	 */
	private int PUB_ID;
	private String ReviewServerURL;
	
	
	/**
	 * The ratings are mutated in doInBackground. The adapter is only told about the change in
	 * onPostExecute, which runs on the UI thread.
	 */
	private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> {
		int startIndex;
	     protected Void doInBackground(Integer... startIndexParams) {
	    	 startIndex = startIndexParams[0];
	    	 modifyRateImprintList(mImprintList, startIndex);
	         return null;
	     }
	     
	     protected void onPostExecute(Void result) {
	    	 islAdapter.notifyDataSetChanged();
	     }
	 }
	
	public void updateResponseSearchResultDataAsyn (final String responseUrl)
	{
	
		//INTERNET ACCESS
		//Check if there is internet access
		//If there is not, show the connection alert and hide the progress bar
		if(checkInternetConnection() == false)
		{
			// Any exception from showing the dialog is ignored, so the progress bar is still
			// hidden and the method returns.
			try
			{
				if(internetConnectionAlertDialog.isShowing() == false)
				{
					// The dialog is not shown for an activity that is already finishing.
					if(isFinishing() == false)
					{
						internetConnectionAlertDialog.show();
					}
				}
			}
			catch(Exception e)
			{
				
			}
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			return;
		}
	
		isRetrievingData = true;
		mIsOutsideArea = false;
		//Now we get the data
	
		Thread reponseSearchReultThread = new Thread()
		{
			public void run()
			{
				try 
				{
					// 20 results per page
					int startIndex = currentPageNumber * 20;
					// The results are loaded before startIndex is used. On page 2, for example,
					// the ratings start at item 40, so earlier pages are not queried again.
					getResponseSearchResultData(responseUrl);
					new mModifyRateReviewTask().execute(startIndex);

					// This is posted as soon as the rating task is started, so the list may show
					// before its ratings arrive.
					mAppDataHandler.post(mImprintListFinishUpdateResults);
				} 
				catch (Exception e) 
				{
					// Any failure while loading results posts the stop Runnable instead of the
					// finish one.
					mAppDataHandler.post(mImprintStopUpdateResults);
				}
			}
		};
		reponseSearchReultThread.start();
	}
	
	/**
	 * Joins one name:id pair per item from fromIndex to the end of the list and sends them in a
	 * single POST. Element j of the returned JSON array belongs to item fromIndex + j.
	 */
	public void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int fromIndex)
	{

		if(mGetReviewFromCMS == false || mShowRateReviews == false){
			return;
		}
		
		
		
		String searchRateParameters = "";
		if(searchImprintList != null)
		{
			try{
				
				//This is just a preparation part
				//Get query to be called
				for (int i = fromIndex; i < searchImprintList.size(); i++) 
				{
					
					Imprint si = searchImprintList.get(i);
					String imprintListingID = si.getListingid();
					// An empty or null listing ID falls back to the phone number, and then to "0".
					// Characters that are not letters or digits are stripped, so "(555) 123-4567"
					// becomes "5551234567".
					if(imprintListingID == null || imprintListingID.length() == 0){
						imprintListingID = si.getPhone();
					}
					
					if(imprintListingID == null || imprintListingID.length() == 0){
						imprintListingID = "0";
					}else{
						imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
					}
					
					// Pairs are separated by ";", as in "Cafe%20Roma:12;Deli:0". URLEncoder turns
					// spaces into "+", which is then replaced with "%20".
					if(searchRateParameters.length() == 0) {
						searchRateParameters = String.format(Locale.getDefault(), 
								"%s:%s", 
								URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
								URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"));
					}else{								
						searchRateParameters = String.format(Locale.getDefault(), 
								"%s;%s:%s",
								searchRateParameters,
								URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
								URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"));
					}
				}
				
				if(searchRateParameters.length() > 0){

					String postString = String.format("q=%s", searchRateParameters);
					String dataURL = String.format(Locale.getDefault(), "%s/index.php?pubid=%d",ReviewServerURL, PUB_ID);
					
											
					URL localUrl = new URL(dataURL);
					HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
			        connection.setDoOutput(true);
			        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			        connection.setRequestMethod("POST");
					
			        OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
			        request.write(postString);
			        request.flush();
			        request.close();
					String result = IP_Methods.convertStreamToString(connection.getInputStream(),mEncodeCharsetName);

					
					JSONArray jsonArray =  new JSONArray(result);
					
					for (int j = 0; j < jsonArray.length(); j++) 
					{
						// Entries map to items by position, in the same order the pairs were
						// joined above.
						Imprint si = searchImprintList.get(j + fromIndex);

						// A null entry means no reviews (0.0 and 0). An array entry holds
						// [average, count]. Any other value sets the rating to -1.0 with a count
						// of 0.
						if (jsonArray.isNull(j)) 
						{
							si.setAverageRating(0.0);
							si.setRateReviewCount(0);
						}else {
							
							String classname = jsonArray.get(j).getClass().getName();
							if(classname.equalsIgnoreCase(JSONArray.class.getName())){
								JSONArray agCountArray = jsonArray.getJSONArray(j);															
								si.setAverageRating(agCountArray.getDouble(0));
								si.setRateReviewCount(agCountArray.getInt(1));
							}else{
								si.setAverageRating(-1.0);
								si.setRateReviewCount(0);								
							}

						}
					}
				}
					
			}
			catch (Exception e)
			{
				// Items updated before a failure keep their new values; the rest stay unchanged.
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Looks up the rating of one listing with a GET request and updates it in place.
	 */
	public void modifyImprintAverageRate(Imprint searchImprint)
	{
		

		//Search for ONE
		if(mShowRateReviews == false||searchImprint == null){
			return;
		
		}

		try
		{
			String imprintListingID = searchImprint.getListingid();
			// Only a null ID falls back to the phone number here; an empty ID goes straight to
			// "0".
			if(imprintListingID == null){
				imprintListingID = searchImprint.getPhone();
			}
			
			if(imprintListingID == null || imprintListingID.length() == 0){
				imprintListingID = "0";
			}else{
				imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
			}
			
			
			// The ID is not URL-encoded here because only letters and digits are left in it.
			String searchRateParameters = String.format(Locale.getDefault(), "%s:%s", URLEncoder.encode(searchImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"), imprintListingID);
			// The query goes to the server root with pubid and q in the query string, not to
			// index.php by POST.
			searchRateParameters =
					String.format(Locale.getDefault(), "%s/?pubid=%d&q=%s", ReviewServerURL, PUB_ID,searchRateParameters);
	
			
			//Now call the request
			
			URL localUrl = new URL(searchRateParameters);
			HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
		    connection.setRequestMethod("GET");
		    connection.connect();
			String result = IP_Methods.convertStreamToString(connection.getInputStream(), mEncodeCharsetName);

			JSONArray jsonArray =  new JSONArray(result);
		
			
			//Now we update the imprint from the JSONArray
			if(jsonArray != null && jsonArray.length() > 0){
				
				// Unlike the list lookup, a non-array value sets the rating to 0.0 rather than
				// -1.0.
				if (jsonArray.isNull(0)) 
				{
					searchImprint.setAverageRating(0.0);
					searchImprint.setRateReviewCount(0);
				}else {
										
						String classname = jsonArray.get(0).getClass().getName();
						if(classname.equalsIgnoreCase(JSONArray.class.getName())){
							JSONArray agCountArray = jsonArray.getJSONArray(0);															
							searchImprint.setAverageRating(agCountArray.getDouble(0));
							searchImprint.setRateReviewCount(agCountArray.getInt(1));
						}else{
							searchImprint.setAverageRating(0.0);
							searchImprint.setRateReviewCount(0);								
						}
			          					
				}
				
			}
			
			}
			catch (Exception e)
			{
				// On any failure the imprint keeps its previous rating and count.
				e.printStackTrace();
			}
		
	}
	
	
}
