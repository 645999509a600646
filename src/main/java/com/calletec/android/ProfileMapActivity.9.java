package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map activity for imprint profiles. Covers running keyword searches for
 * imprints, both from the search field and from banner items, and updating
 * the map and list views with the results.
 */
public class ProfileMapActivity extends MapActivity
		implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		ZoomButtonsController.OnZoomListener {

	private MapView imprintSearchMapView;
	private ListView imprintSearchListView;

	ImprintBannerList mImprintBannerList;

	private ClearableEditText mSearchKeyworkEditText2;

	ImprintSearchListAdapter islAdapter;
	ArrayList<Imprint> mAdapterImprintList;

	ArrayList<Imprint> mImprintList;

	private InfoPages_ViewFlipper bannerViewFlipper;

	ProgressBar mProgressbar;

	private boolean mIsCurrentMode = false;

	private GeoPoint mGeoPoint_SearchLocation;

	private String mSearchLocation;

	private MapController mc;

	private String mSearchKeyword = "";

	private boolean isChange;

	LinearLayout subSortMenuView;

	private boolean mIsListAnimating = false;

	int mZoomLevel = 18;

	int mPageSearchOptionType = 0;// =0 default,=1 white
									// page, =2 government
									// page.

	AlertDialog internetConnectionAlertDialog;

	int mSelectedImprintIndex = -1;
	private Imprint myImprint = null;

	private Handler mAppDataHandler = new Handler();

	int dataAnnotationNumber = 0;
	int currentPageNumber = 0;

	int mSelectAnnotationIndex = -1;
	int mFlingImprintListIndex = -1;
	boolean mIsBoxSearch = false;
	boolean isRetrievingData = false;

	private boolean mIsFromHomeButton = false;

	private boolean mIsFromListView = true;
	private boolean mIsSearchLocationFixed = false;
	private boolean mExcludeLatitudeLongitudeSearch = false;
	boolean mIsCenterOnUserlocation = true;

	/**
	 * Static, so the sort choice is shared by every instance of this activity.
	 */
	public static int mSortOptionIndex = 0;

	String mDataRetrievedURL;
	String mBannerDataRetrievedURL;

	private String SearchServerURL;
	private String DomainDeviceID;
	
	private GeoPoint mGeoPoint_DefaultHomeLocation;
	public int mSearchHomeLocationLatitudeE6;
	public int mSearchHomeLocationLongitudeE6;
	
	/**
	 * Keywords and locations are encoded as Latin-1, so characters outside that set are not
	 * carried through to the server.
	 */
	private String mEncodeCharsetName = "Latin-1";
	
	/**
	 * Starts a new keyword search from the search field. Paging and box-search state are reset,
	 * the request URL is built, and it is fetched asynchronously unless another fetch is still
	 * running.
	 */
	public void searchImprintResult() {
		try {

			mProgressbar.setVisibility(ProgressBar.VISIBLE);
			HideBannerCircularPost();
			isChange = true;
			toggleSearchType();

			resetMapFooterView();

			imprintSearchMapView.invalidate();

			currentPageNumber = 0;
			dataAnnotationNumber = 0;

			mIsBoxSearch = false;// Clean the mIsBoxSearch Mark.

			mIsListAnimating = false;
			subSortMenuView.setVisibility(View.VISIBLE);

			// The banner flipper is collapsed to zero height while results are shown.
			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper
					.getLayoutParams();
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);

			String yellowOrWhite="";
			if (1 == mPageSearchOptionType)
			{
				yellowOrWhite = "/White-Pages";
			}
			else if (2 == mPageSearchOptionType)
			{ 
				yellowOrWhite = "/Government";
			}
				
			if (mImprintList != null) {
				mImprintList.clear();
			}
			// clear() empties the old list object itself, so any other holder of that same
			// reference also sees it empty. A fresh list then replaces it.
			mImprintList = new ArrayList<Imprint>();

			mSearchKeyword = mSearchKeyworkEditText2.getText().toString();

			// With an empty keyword there is no request. The map keeps only the IPMapOverlay, then
			// either the list is emptied or the map is re-centred, and the user is alerted.
			if (mSearchKeyword == null || mSearchKeyword.length() == 0) {
				List<Overlay> overlays = imprintSearchMapView.getOverlays();
				overlays.clear();
				IPMapOverlay myLocationOverlay = new IPMapOverlay();
				overlays.add(myLocationOverlay);

				if (mIsFromListView) {

					imprintSearchListView.setEnabled(false);

					mAdapterImprintList.clear();

					islAdapter = new ImprintSearchListAdapter(
							mAdapterImprintList);
					islAdapter.notifyDataSetChanged();

					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView
							.setOnTouchListener(ProfileMapActivity.this);
					imprintSearchListView.requestLayout();
					imprintSearchListView.setEnabled(true);
				} else {
					mc.setZoom(mZoomLevel);

					if (mIsSearchLocationFixed && mIsCenterOnUserlocation == true) {
						mc.setCenter(mGeoPoint_DefaultHomeLocation);
					} else {
						mc.setCenter(mGeoPoint_SearchLocation);
					}
				}

				mProgressbar.setVisibility(ProgressBar.INVISIBLE);

				// Showing a dialog on a finishing activity fails because its window is going away.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(
							R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}

			} else {

				imprintSearchListView.setVisibility(View.GONE);

				
				// The user coordinates sent as "k=lat:..;lon:.." default to the home fields. A
				// fixed search location takes them from the default home point instead.
				int userLatitude = mSearchHomeLocationLatitudeE6;
				int userLongitude = mSearchHomeLocationLongitudeE6;
				if (mIsSearchLocationFixed) {
					userLatitude = mGeoPoint_DefaultHomeLocation
							.getLatitudeE6();
					userLongitude = mGeoPoint_DefaultHomeLocation
							.getLongitudeE6();
				}
				
				// Searches by the map point (y = latitude, x = longitude, in E6 units, e.g. 45.5°
				// is 45500000) only when lat/long is not excluded, the search comes from current
				// mode or the home button, and the location is not fixed. Otherwise the typed
				// location text is sent instead.
				if ( !(mExcludeLatitudeLongitudeSearch )&& 
						(mIsCurrentMode || mIsFromHomeButton) &&
						!(mIsSearchLocationFixed)) {
				
					// sort option 1: by distance descending, 2: ascending
					if (1 == mSortOptionIndex)
					{
						// Spaces become "%20" instead of the '+' that URLEncoder emits. For
						// example, "pizza hut" is sent as "pizza%20hut".
						mDataRetrievedURL = String
								.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
										SearchServerURL,DomainDeviceID,yellowOrWhite,
										mGeoPoint_SearchLocation
										.getLatitudeE6(),
										mGeoPoint_SearchLocation
										.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll("\\+","%20"), 
										userLatitude,
										userLongitude);
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String
								.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
										SearchServerURL,DomainDeviceID,yellowOrWhite,
										mGeoPoint_SearchLocation
										.getLatitudeE6(),
										mGeoPoint_SearchLocation
										.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll("\\+","%20"), 
										userLatitude,
										userLongitude);
					}
					else
					{
						mDataRetrievedURL = String
								.format("%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
										SearchServerURL,DomainDeviceID,yellowOrWhite,
										mGeoPoint_SearchLocation
										.getLatitudeE6(),
										mGeoPoint_SearchLocation
										.getLongitudeE6(),
										URLEncoder.encode(mSearchKeyword,
												mEncodeCharsetName).replaceAll("\\+","%20"), 
										userLatitude,
										userLongitude);
					}
					
				} else {

					
					if (1 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format(
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
								SearchServerURL,DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+","%20"),yellowOrWhite,
								URLEncoder.encode(mSearchKeyword,
										mEncodeCharsetName).replaceAll("\\+","%20"),
								userLatitude,
								userLongitude);
					}
					else if (2 == mSortOptionIndex)
					{
						mDataRetrievedURL = String.format(
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
								SearchServerURL,DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+","%20"),yellowOrWhite,
								URLEncoder.encode(mSearchKeyword,
										mEncodeCharsetName).replaceAll("\\+","%20"),
								userLatitude,
								userLongitude);
					}
					else
					{
						mDataRetrievedURL = String.format(
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								SearchServerURL,DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+","%20"),yellowOrWhite,
								URLEncoder.encode(mSearchKeyword,
										mEncodeCharsetName).replaceAll("\\+","%20"),
								userLatitude,
								userLongitude);
					}
					
				}

				mSearchKeyworkEditText2.clearFocus();

				// While a fetch is in progress the new URL is kept in mDataRetrievedURL but not
				// requested. Only the spinner is hidden.
				if (!isRetrievingData) {

					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);

				} else {

					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		} catch (Exception ex) {

			// Any failure, including an encoding error from URLEncoder, ends here. Nothing is done
			// besides hiding the spinner.
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}

	}



	/**
	 * A banner with a web link only opens that link. Otherwise it shows its imprint, or searches
	 * by its name.
	 */
	public void searchImprintBanner(int bannerIndex) { // opens the banner's web link, or shows/searches the banner's imprint

		try {

			if( mImprintBannerList.get(bannerIndex).getWebLink()!=null && 
					mImprintBannerList.get(bannerIndex).getWebLink().length()> 0)
			{

				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(mImprintBannerList.get(bannerIndex).getWebLink()));
				startActivity(viewIntent);

				return;
			}

			
			mProgressbar.setVisibility(ProgressBar.VISIBLE);
			String searchKeyword = null;
			int bannerImprintIndex =-1; 
			if ((bannerIndex>=0) && (bannerIndex< mImprintBannerList.size()) )
			{
				searchKeyword = mImprintBannerList.get(bannerIndex).getName();
				bannerImprintIndex = mImprintBannerList.get(bannerIndex).getImprintIndex();
			}

			// With no direct imprint index, the first imprint whose name matches the banner name,
			// ignoring case, is used.
			if ( ( bannerImprintIndex == -1) && searchKeyword != null)
			{
				for (int i=0; i< mImprintList.size(); i++)
				{
					if (mImprintList.get(i).getName().equalsIgnoreCase(searchKeyword))
					{
						bannerImprintIndex = i;
						break;
					}
				}
			}

			// Cleared first so that a failed lookup leaves nothing selected.
			mSelectedImprintIndex = -1;
			// The index is checked against the current mImprintList, which each new search
			// replaces.
			if (  (bannerImprintIndex > -1) && 
					(bannerImprintIndex < mImprintList.size()))
			{
				myImprint = mImprintList.get(bannerImprintIndex);
				mSelectedImprintIndex = bannerImprintIndex;
				mFlingImprintListIndex = mSelectedImprintIndex;
				mSelectAnnotationIndex = -1;

				HideBannerCircularPost();
				mAppDataHandler.post(mImprintDetailProfileUpdate);
			} else if (searchKeyword == null || searchKeyword.length() == 0) {

				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			} else {

				String yellowOrWhite="";
				if (1 == mPageSearchOptionType)
				{
					yellowOrWhite = "/White-Pages";
				}
				else if (2 == mPageSearchOptionType)
				{ 
					yellowOrWhite = "/Government";
				}

				int userLatitude = mSearchHomeLocationLatitudeE6;
				int userLongitude = mSearchHomeLocationLongitudeE6;
				if (mIsSearchLocationFixed)
				{
					userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
					userLongitude =  mGeoPoint_DefaultHomeLocation.getLongitudeE6();
				}

				// Unlike searchImprintResult, mIsFromHomeButton does not select the lat/long form
				// here.
				if (!( mExcludeLatitudeLongitudeSearch )&& 
						mIsCurrentMode && !(mIsSearchLocationFixed)) 
				{
					
					mBannerDataRetrievedURL = String
							.format(Locale.getDefault(),
									"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", 
									SearchServerURL,DomainDeviceID,yellowOrWhite,
									mGeoPoint_SearchLocation.getLatitudeE6(),
									mGeoPoint_SearchLocation.getLongitudeE6(),
									URLEncoder.encode(searchKeyword, mEncodeCharsetName).replaceAll("\\+","%20"), 
									userLatitude,
									userLongitude);

				} 
				else 
				{
					mBannerDataRetrievedURL = String
							.format(Locale.getDefault(),
									"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", 
									SearchServerURL,DomainDeviceID,
									URLEncoder.encode(mSearchLocation, mEncodeCharsetName).replaceAll("\\+","%20"),
									yellowOrWhite,
									URLEncoder.encode(searchKeyword, mEncodeCharsetName).replaceAll("\\+","%20"), 
									userLatitude,
									userLongitude);
				}

				mSearchKeyworkEditText2.clearFocus();

				if (!isRetrievingData) {
					// Without a connection only the alert is shown, and only if it is not already
					// up.
					if (!checkInternetConnection()) {
						try {
						if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
							internetConnectionAlertDialog.show(); // popup alert
						}
						} catch ( Exception ex ){}
						mProgressbar.setVisibility(ProgressBar.INVISIBLE);

					} else {
						HideBannerCircularPost();
						
						// Set before the thread starts so that a second tap, while this fetch
						// runs, takes the isRetrievingData branch below and does not start another
						// request.
						isRetrievingData = true;
						// Anonymous classes may only capture final locals, so the keyword is
						// copied into one.
						final String matchSearchKeyword = searchKeyword;
						new Thread() {
							@Override
							public void run() {

								// Runs on a worker thread so the network fetch stays off the UI
								// thread. The detail update is then posted through
								// mAppDataHandler, which was created with the activity and so runs
								// it on that thread.
								getFirstResponseSearchBannerData(mBannerDataRetrievedURL, matchSearchKeyword);

								mAppDataHandler
								.post(mImprintDetailProfileUpdate);
							}
						}.start();
					}

				} else {
					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}
	}

}
