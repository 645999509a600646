/*
 * Loads search results on a worker thread, then asks a review server for average ratings and
 * review counts and writes them into the listing objects. updateResponseSearchResultDataAsyn
 * checks connectivity, loads the results, starts a task that rates entries from the current page's
 * first index, and posts a finish or stop runnable to mAppDataHandler. modifyRateImprintList sends
 * every entry from that index in one form POST and maps the returned JSON array back by position.
 * modifyImprintAverageRate does the same for a single entry through Apache HttpClient. The static
 * fields decide whether these requests run, where they go and which charset they use.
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
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MainWithPagers extends MapActivity
		implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	public static int PUB_ID;
	
	public static String ReviewServerURL;
	/**
	 * Charset name used both to URL-encode the query parts and to read the server's reply.
	 */
	public static String mEncodeCharsetName = "Latin-1";
	public static boolean mShowRateReviews = false;
	public static boolean mGetReviewFromCMS = false;
	ProgressBar mProgressbar;
	private boolean mIsOutsideArea = false;
	private boolean mIsCameraProfile = false;
	AlertDialog internetConnectionAlertDialog;
	
	int currentPageNumber = 0;
	boolean isRetrievingData = false;
	private Imprint myImprint = null;
	private Handler mAppDataHandler;

	public void updateResponseSearchResultDataAsyn(final String url) {

		// When offline no thread is started: the alert is shown at most once, the progress bar is
		// hidden and the camera flag is cleared.
		if(!checkInternetConnection()){

			try {
				// Exceptions from showing the dialog are swallowed so the progress bar is still
				// hidden below.
				if (!internetConnectionAlertDialog.isShowing() && !MainWithPagers.this.isFinishing()) {
					internetConnectionAlertDialog.show();
				}
			} catch (Exception e){

			}
			mProgressbar.setVisibility(View.INVISIBLE);
			mIsCameraProfile=false;

		} else {

			// The retrieval flag is set before the thread starts; inside this method it is cleared
			// only on the failure path.
			isRetrievingData = true;
			mIsOutsideArea = false;
			final String reponseUrl = url;

			Thread searchThread = new Thread() {

				@Override
				public void run() {

					try {
						// Pages hold 20 entries, so page 2 starts rating at index 40 and entries
						// from earlier pages keep their ratings.
						int startIndex = currentPageNumber * 20;
						getResponseSearchResultData(reponseUrl);
						(new mModifyRateReviewTask()).execute(startIndex);

						// The finish runnable is posted without waiting for the rating task, whose
						// onPostExecute refreshes the adapter again once ratings arrive.
						mAppDataHandler.post(mImprintListFinishUpdateResults);

					} catch (Exception e) {
						mAppDataHandler.post(mImprintStopUpdateResults);
						mIsCameraProfile=false;
						isRetrievingData = false;
					}
				}
			};
			searchThread.start();
		}
	}

	private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> {
		int startIndex;

		protected Void doInBackground(Integer... param) {
			startIndex = param[0];
			modifyRateImprintList(mImprintList, startIndex);
			return null;
		}

		protected void onPostExecute(Void param) {
			try {
				// Errors from refreshing the adapter are ignored.
				islAdapter.notifyDataSetChanged();
			}catch(Exception ex){

			}
		}
	}

	public void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int fromIndex) {

		if (!mGetReviewFromCMS || !mShowRateReviews) {
			// Ratings and reviews are fetched only when both settings are on
			return;
		}

		String searchRateParameters = "";
		if (searchImprintList == null) {
			return;
		}

		try {
			// Each entry becomes name:id, joined by semicolons; for example "Joe's Cafe" with
			// phone "(02) 9555-1234" gives "Joe%27s%20Cafe:0295551234".
			for (int i = fromIndex; i < searchImprintList.size(); i++) {
				Imprint si = searchImprintList.get(i);

				String imprintListingID = si.getListingid();
				// Falls back from listing id to phone, then to "0", so every entry keeps a slot in
				// the request.
				if (imprintListingID == null || imprintListingID.length() == 0) {
					imprintListingID = si.getPhone();
				}
				if (imprintListingID == null || imprintListingID.length() == 0) {
					imprintListingID = "0";
				} else {
					imprintListingID = imprintListingID.replaceAll("[^a-zA-Z0-9]", "");
				}

				if (searchRateParameters.length() == 0) {
					// URLEncoder turns spaces into '+', which is replaced with %20 here.
					searchRateParameters = String.format(Locale.getDefault(), "%s:%s",
							URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
							URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"));
				} else {
					searchRateParameters = String.format(Locale.getDefault(), "%s;%s:%s", searchRateParameters,
							URLEncoder.encode(si.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
							URLEncoder.encode(imprintListingID, mEncodeCharsetName).replaceAll("\\+", "%20"));
				}
			}

			// Empty when fromIndex is at or past the list end; no request is sent.
			if (searchRateParameters.length() <= 0) {
				return;
			}

			// The parts are already encoded, so the body is written as is.
			String postString = String.format("q=%s", searchRateParameters);
			String dataURL = String.format(Locale.getDefault(), "%s/index.php?pubid=%d", ReviewServerURL, PUB_ID);
			URL localUrl = new URL(dataURL);
			HttpURLConnection connection = (HttpURLConnection)localUrl
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");
			OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());

			request.write(postString);
			request.flush();
			request.close();
			String result = IP_Methods.convertStreamToString(connection.getInputStream(), mEncodeCharsetName);
			JSONArray jsonArray = new JSONArray(result);

			// Reply element i belongs to list entry i + fromIndex, which relies on the server
			// answering in request order.
			for (int i = 0; i < jsonArray.length(); i++) {
				Imprint si = searchImprintList.get(i + fromIndex);

				// A JSON null means no reviews: rating 0.0 and count 0.
				if (jsonArray.isNull(i)) {
					si.setAverageRating(0.0);
					si.setRateReviewCount(0);
				} else {
					String classname = jsonArray.get(i).getClass().getName();
					// Only a nested array such as [4.5, 12] carries data, giving rating 4.5 and
					// count 12.
					if (classname.equalsIgnoreCase(JSONArray.class.getName())) {
						JSONArray agCountArray = jsonArray.getJSONArray(i);
						si.setAverageRating(agCountArray.getDouble(0));
						si.setRateReviewCount(agCountArray.getInt(1));
					} else {
						// Any other element type is marked with rating -1.0.
						si.setAverageRating(-1.0);
						si.setRateReviewCount(0);
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops processing; entries not yet reached keep their previous values.
			e.printStackTrace();
		}
	}

	public void modifyImprintAverageRate(Imprint searchImprint) {

		if (!mShowRateReviews || searchImprint == null) {
			return;
		}

		try {
			String imprintPhoneorHashedListingID = null;
			// For PUB_ID 68 or one specific package name, a hashed listing id (or phone) is sent;
			// otherwise the phone alone.
			if (68 == PUB_ID || getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				String imprintListingID = myImprint.getListingid();
				if (imprintListingID == null || imprintListingID.length() == 0) {
					imprintListingID = myImprint.getPhone();
				}
				if (imprintListingID == null) {
					imprintListingID = "";
				}
				imprintPhoneorHashedListingID = IP_Methods.getHashId(imprintListingID);
			} else {
				imprintPhoneorHashedListingID = myImprint.getPhone();
			}
			if (imprintPhoneorHashedListingID == null || imprintPhoneorHashedListingID.length() == 0) {
				imprintPhoneorHashedListingID = "0";
			} else {
				imprintPhoneorHashedListingID = imprintPhoneorHashedListingID.replaceAll("[^a-zA-Z0-9]", "");
			}

			// The q value is passed to UrlEncodedFormEntity, which form-encodes it when the
			// request is built.
			String searchRateParameters = String.format(Locale.getDefault(), "%s:%s",
					URLEncoder.encode(searchImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
					imprintPhoneorHashedListingID);

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(String.format(Locale.getDefault(), "%s/index.php?pubid=%d", ReviewServerURL, PUB_ID));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("q", searchRateParameters));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			String result = IP_Methods.convertStreamToString(response.getEntity().getContent(), mEncodeCharsetName);
			JSONArray jsonArray = new JSONArray(result);

			// Only the first reply element is read, since one entry was sent.
			if (jsonArray != null && jsonArray.length() > 0) {
				if (jsonArray.isNull(0)) {
					searchImprint.setAverageRating(0.0);
					searchImprint.setRateReviewCount(0);
				} else {
					String classname = jsonArray.get(0).getClass().getName();
					if (classname.equalsIgnoreCase(JSONArray.class.getName())) {
						JSONArray agCountArray = jsonArray.getJSONArray(0);
						searchImprint.setAverageRating(agCountArray.getDouble(0));
						searchImprint.setRateReviewCount(agCountArray.getInt(1));
					} else {
						// Unlike the list version, an unexpected element type gives 0.0 here, not
						// -1.0.
						searchImprint.setAverageRating(0.0);
						searchImprint.setRateReviewCount(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
