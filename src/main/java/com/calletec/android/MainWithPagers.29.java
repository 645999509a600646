package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,ZoomButtonsController.OnZoomListener {
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	private boolean isChange=false;
	boolean hasSearchCityList=false;
	private TextView mSearchLocationTextView;
	private TextView mSearchLocationTextView2;
	private ClearableEditText mSearchLocationEditText, mSearchLocationEditText2;
	private Button mSearchLocationButton,mSearchLocationButton2;

	static public String mDefaultHomeLocation;
	static public GeoPoint mGeoPoint_DefaultHomeLocation;
	static public String mDefaultStreetLocation=null;
	static public String mCurrentLocation = "Current Location";

	/**
	 * Coordinates held as int microdegrees, that is degrees times 1E6.
	 */
	static public int mSearchHomeLocationLatitudeE6;
	static public int mSearchHomeLocationLongitudeE6;

	static public String mSearchHomeLocation;

	ArrayList<Imprint> mImprintList;

	/**
	 * -1 means nothing is selected.
	 */
	int mSelectedImprintIndex=-1;
	int mSelectAnnotationIndex=-1;

	ProgressBar mProgressbar;

	HorizontalPager mPager;

	private boolean mShowLocationButton_or_Label=false;
	private boolean mIsSearchLocationFixed=false;

	class GeoLocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final List<GeoLocation> mItems;

		private final LayoutInflater mInflater;

		public GeoLocationAdapter(List<GeoLocation> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			int totalCounts=0;
			if (mItems!=null) totalCounts= mItems.size();
			// This package gets one extra row at position 0 for "Current Location". The count is
			// therefore one more than the list size, and an empty list still shows one row.
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
										totalCounts++;

			return totalCounts;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			IP_Classes.ViewLocationHolder holder;
			if (v == null) {
				v = mInflater.inflate(R.layout.location_list_row, null);
				holder = new IP_Classes.ViewLocationHolder();
				holder.tt = (TextView) v.findViewById(R.id.locationFirstEntryText);
				holder.st = (TextView) v.findViewById(R.id.locationSecondEntryText);
				holder.ccimage = (ImageView) v.findViewById(R.id.changeCurrentLocation);

				v.setTag(R.id.tag_location, holder);
			} else {
				holder = (IP_Classes.ViewLocationHolder) v.getTag(R.id.tag_location);
			}
			int wholeItemCount= mItems.size();
			int itemPosition=position;
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
			{
				// Shifts past the extra first row, so row 1 maps to mItems[0]. wholeItemCount
				// grows to match the larger count.
				itemPosition--;
				wholeItemCount++;
				if (position==0) {
					holder.ccimage.setVisibility(View.VISIBLE);
					holder.tt.setText("Current Location");
					holder.st.setText("");
					return v;
				}
			}

			if (position >= 0 ) {
				if(position < wholeItemCount)
				{
					holder.ccimage.setVisibility(View.GONE);
					final GeoLocation gl = mItems.get(itemPosition);
					if (gl != null) {
						String inputstring;
						String titleCondensed,title;
						int tsindex=0;
						int isindex=0;

						if (hasSearchCityList) {
							if(mShowLocationButton_or_Label)
								inputstring = mSearchLocationButton.getText().toString().replaceAll(" ","")
										.replaceAll(",", "");
							else
								inputstring = mSearchLocationTextView.getText().toString().replaceAll(" ","")
										.replaceAll(",", "");
							// Screens after the first have their own location views, so the text
							// to compare comes from the second set.
							if(mPager.getCurrentScreen()>0)
							{

								if(mShowLocationButton_or_Label)
								inputstring = mSearchLocationButton2.getText().toString().replaceAll(" ",
										"").replaceAll(",","");
							else
								inputstring = mSearchLocationTextView2.getText().toString().replaceAll(" ",
										"").replaceAll(",","");
							}
							titleCondensed=gl.getTitle().replaceAll(" ", "").replaceAll(",","");
							// 1) check if user input cityName is equals with the getTitle(); if true then use holder.tt for displaying
							if (titleCondensed.equalsIgnoreCase(inputstring))
							{
								holder.tt.setText(gl.getTitle());
								holder.st.setText("");
							}
							else {
								holder.tt.setText("");
								holder.st.setText(gl.getTitle());
							}
						} // if (hasSearchCityList)
						else
						{
							inputstring = mSearchLocationEditText.getText().toString().toLowerCase(Locale.getDefault());
							if(mPager.getCurrentScreen()>0)
								inputstring = mSearchLocationEditText2.getText().toString().toLowerCase(Locale.getDefault());

							String inputstringCondensed=inputstring.replaceAll(" ","").replaceAll(",","");
							title=gl.getTitle().toLowerCase(Locale.getDefault());
							titleCondensed=title.replaceAll(" ","").replaceAll(",","");
							// we force the display of the locations to start
							//		with the search location input
							//			not from any word

							if (titleCondensed.startsWith(inputstringCondensed))
							{
								// holder.tt will display the matched portion
								// holder.st will display the remaining portion
								// search for input string position and the title position

								int iindex = 0;
								int cindex = 0;
								while (cindex<inputstringCondensed.length()
										    &&iindex < title.length())
								{
									int onechar=title.charAt(iindex);
									while ((onechar==' '||onechar==',') &&iindex < title.length()) {
										// skip this space
										iindex++;
										onechar=title.charAt(iindex);
									}
									int compareChar=inputstringCondensed.charAt(cindex);
									// found a match char
									if (onechar==compareChar)
									{
										iindex++;
										cindex++;

									}
									else //   user input does not equal the compared string
										break;

								}
								// tsindex ends up just past the matched input in the lowercased
								// title, counting the spaces and commas it skipped. For example,
								// typing "St Kil" against "St Kilda" condenses to "stkil" and
								// stops at 6.
								tsindex=iindex;
								// now find the matched length in the input

								iindex = 0;
								cindex = 0;
								// This is the same walk over the raw input, so isindex marks where
								// the matched part of what was typed ends, separators included.
								while (cindex < inputstringCondensed.length()
										&& iindex < inputstring.length()) {
									int onechar = inputstring.charAt(iindex);
									while ((onechar == ' ' || onechar == ',')
											&& iindex < inputstring.length()) {
										// skip this space
										iindex++;
										onechar=inputstring.charAt(iindex);
									}

									int compareChar = inputstringCondensed
											.charAt(cindex);
									// found a match char
									if (onechar == compareChar) {
										iindex++;
										cindex++;
									} // found a match char
										else
										break;
								}
								isindex=iindex;
								// Extends the match over characters that are equal in both
								// strings, so a trailing space or comma the user typed stays in
								// the highlighted part.
								for (;(isindex<inputstring.length()
										&&tsindex < title.length());) {
									int onechar = inputstring.charAt(isindex);
									int compareChar = title.charAt(tsindex);

									if (onechar == compareChar) {
										isindex ++;
										tsindex++;
									} // found a match char
									else
										break;

								}

								if (holder.tt!=null)
								holder.tt.setText(gl.getTitle().substring(0,	tsindex));
								if(holder.st!=null)
								holder.st.setText(gl.getTitle().substring(tsindex));
							}


						} // not hasSearchCityList
					}
				}
			}
			return v;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mEnableGoogleAnalytics)
			mTracker.send(
					new HitBuilders.EventBuilder()
							.setCategory("AdapterViews Category")
							.setAction("Item Click")
							.setLabel("Geo Location")
							.build());
			mPager.mInterceptHorizontalScrolling=true;
			isChange=true;
			GeoLocation gl;
			int itemPosition=position;
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
				itemPosition--;
			// This is negative only for the extra "Current Location" row. That row is built from
			// the default home point, whose E6 microdegrees are divided back to degrees, e.g.
			// -37813600 becomes -37.8136.
			if (itemPosition <0) {
				gl = new GeoLocation(mDefaultHomeLocation,mDefaultStreetLocation,
						mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6,
						mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6);
			}
			else
				gl = mItems.get(itemPosition);
			// The first screen handles the choice through geoLocationClicked. Other screens show
			// the progress bar and recenter the map directly.
			if(mPager.getCurrentScreen()==0)
				geoLocationClicked(gl,false,null);
			else
			{
				mProgressbar.setVisibility(View.VISIBLE);
				resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false,null);
			}

		}
	}

	class IPMapOverlay extends Overlay {
        private RectF mDetailRectRange = new RectF();
		boolean MoveMap;
		boolean pinchMoveMap;
		private Bitmap letterIcon,homeIcon,pinDot,bubbleShadow,detailButton,arrowDown,arrowUp;
		private Paint textPaint,arrowDownPaint;
		private Paint outerBorderPaint, innerPaint;

		private long mLastTouchTime = -1;

		private boolean isDoubleTap = false;

		private PlaceMarker selectedPlaceMarker = null;

		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();
		

		
		public IPMapOverlay() {

			// This overlay holds only the home marker, so any imprint selection is cleared.
			mSelectedImprintIndex=-1;

			letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);
			homeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_pin);
			pinDot= BitmapFactory.decodeResource(getResources(), R.drawable.pin_0);
			bubbleShadow= BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
			detailButton= BitmapFactory.decodeResource(getResources(), R.drawable.next);
			arrowDown=BitmapFactory.decodeResource(getResources(),R.drawable.arrow_down);
			arrowUp=BitmapFactory.decodeResource(getResources(),R.drawable.arrow_up);
			mDetailRectRange.set(0, 0, 0, 0);

             // items[0] is always the home marker. The selection scan and the fallback below rely
             // on it being there.
             if (mIsSearchLocationFixed)
			items.add(new PlaceMarker(new GeoPoint
					(mGeoPoint_DefaultHomeLocation.getLatitudeE6(),
					mGeoPoint_DefaultHomeLocation.getLongitudeE6()),
					mCurrentLocation,
					mSearchHomeLocation));
				 else
				 items.add(new PlaceMarker(new GeoPoint
						 (mSearchHomeLocationLatitudeE6,
								 mSearchHomeLocationLongitudeE6),
								 mCurrentLocation,
								 mSearchHomeLocation));

			selectedPlaceMarker = items.get(0);
			return;

		}

		public IPMapOverlay(int firstImprint,int lastImprint ) {

			letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);
			homeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_pin);
			pinDot= BitmapFactory.decodeResource(getResources(), R.drawable.pin_0);
			bubbleShadow= BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
			detailButton= BitmapFactory.decodeResource(getResources(), R.drawable.next);
			arrowDown=BitmapFactory.decodeResource(getResources(),R.drawable.arrow_down);
			arrowUp=BitmapFactory.decodeResource(getResources(),R.drawable.arrow_up);
			mDetailRectRange.set(0, 0, 0, 0);

			if (mIsSearchLocationFixed)
				items.add(new PlaceMarker(new GeoPoint
						(mGeoPoint_DefaultHomeLocation.getLatitudeE6(),
								mGeoPoint_DefaultHomeLocation.getLongitudeE6()),
						mCurrentLocation,
						mSearchHomeLocation));
			else
				items.add(new PlaceMarker(new GeoPoint
						(mSearchHomeLocationLatitudeE6,
								mSearchHomeLocationLongitudeE6),
						mCurrentLocation,
						mSearchHomeLocation));
			int  imprintIndex=0;
			PlaceMarker imOverItem;
			String iaddress;

			Imprint localImprint;

			// 1) plot the element dot pins first so the letter pins are drawn over them
				for (int d=lastImprint;d>=firstImprint;d--)
				{
					localImprint = mImprintList.get(d);
					imprintIndex=localImprint.getGeoLocationIndex();
					if (imprintIndex>-1)
					{
						ImprintElement localIE;
						ImprintElementList aElementList=
								localImprint.getElementList();
						// Runs down to k = 1, so element 0 of each list is never plotted as a dot.
						// Only elements with a distance of 0 or more are plotted.
						for (int k =aElementList.size()-1;k>0;k--)
						{
							localIE=aElementList.get(k);
							if (localIE.getDistance()>-1) {
								// Dot pins use '0' as their character, which is how the selection
								// scan tells them apart from letter pins.
								char cc2 = '0';

								iaddress = localIE.getStreet();
								String cityAddress=localIE.getCityStateZip();
								// The cast to int truncates toward zero, e.g. 151.2093 gives
								// 151209300 microdegrees.
								imOverItem = new PlaceMarker(new GeoPoint(
										(int) (localIE.getLat() * 1E6), (int) (localIE
										.getLng() * 1E6)),localIE.getName(), iaddress);
								imOverItem.setCityAddress(cityAddress);
								imOverItem.setDrawableChar(cc2);
								imOverItem.setImprintIndex(d);
								items.add(imOverItem);
							}
						}
					} //if (imprintIndex>-1)
				}

			// 2) plot the imprint letter pins
			for (int d=lastImprint;d>=firstImprint;d--)
			{
				localImprint = mImprintList.get(d);
				// plot the letter
				imprintIndex=localImprint.getGeoLocationIndex();
				if (imprintIndex>-1)
				{
					// Letters wrap after z: index 26 gives 'a' and 27 gives 'b'.
					if(imprintIndex>25)imprintIndex=imprintIndex%26;
					char cc2 = (char)(imprintIndex+'a');
					iaddress=localImprint.getStreet();
					String cityAddress=localImprint.getCityStateZip();
					imOverItem = new PlaceMarker(new GeoPoint(
							(int) (localImprint.getLat() * 1E6), (int) (localImprint
							.getLng() * 1E6)),localImprint.getName(), iaddress);
					imOverItem.setCityAddress(cityAddress);
					imOverItem.setDrawableChar(cc2);
					imOverItem.setImprintIndex(d);
					items.add(imOverItem);
				} //if (imprintIndex>-1)
			}  // for
			// A stored annotation index wins. An index past the end of items leaves nothing
			// selected, and the last item is chosen below.
			if (mSelectAnnotationIndex>-1)	 {
				if (mSelectAnnotationIndex<items.size())
			  selectedPlaceMarker=items.get(mSelectAnnotationIndex);
			}
			else
			if (mSelectedImprintIndex>-1) {
				// Letter pins are appended from the last imprint to the first. Scanning from the
				// end therefore visits imprints in rising order and picks the first letter pin at
				// or after the selected imprint. Index 0, the home marker, is skipped.
				for (int d = items.size()-1; d >0; d--) {
					PlaceMarker temp = items.get(d);
					char cc = temp.getDrawableChar();
					if (temp.getImprintIndex() >= mSelectedImprintIndex &&
							cc != '0'
							) {
						selectedPlaceMarker = temp;
						mSelectAnnotationIndex=d;
						break;
					}
				}
			}
			// The fallback is the last item added: the first imprint's letter pin if there is one,
			// otherwise a dot or the home marker.
			if (selectedPlaceMarker==null) {
				selectedPlaceMarker = items.get(items.size() - 1);
				mSelectAnnotationIndex=items.size()-1;
			}
			// Keeps the imprint selection in step with the marker actually chosen.
			mSelectedImprintIndex=selectedPlaceMarker.getImprintIndex();
		}


	}	// class IPMapOverlay extends Overlay


	public class GooglePlayAppVersion extends AsyncTask<String, Void, String> {

		private final String packageName;

		public GooglePlayAppVersion(String packageName) {
			this.packageName = packageName;
		}

		@Override
		protected String doInBackground(String... params) {

			final String urlString = String.format("https://play.google.com/store/apps/details?id=%s", packageName);

			// Get app version on Google Play
			return getPlayStoreAppVersion(urlString);
		}

		@Override
		protected void onPostExecute(String result) {

			// Any exception in this block ends silently with no dialog shown.
			String version = null;
			try {
				PackageInfo searchResultPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = searchResultPackageInfo.versionName;

				// Compare versions
				int res=MyGlobalApp.compareSimpleVersions(result,version);
				// no need for upgrade
				if(res<=0) {
					// Zero or less means the store version is not newer, so only a log line is
					// written.
					Log.e("app version", String.format("version: %s; google store version: %s", version, result));
					return;
				}
				// The result arrives after the network call, when the activity may already be
				// closing. The dialog is shown only while it is not.
				if (isFinishing()) return;
				// <<==version difference
				final AlertDialog alertDialog = new AlertDialog.Builder(MainWithPagers.this).create();

				alertDialog.setMessage("We hope you enjoy our app. would you mind updating to the latest version in google play store ? Thanks for your support!");

				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

				alertDialog.setButton (AlertDialog.BUTTON_POSITIVE,"Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String googlePlayURLString=String.format("market://details?id=%s", getPackageName());
						intent.setData(Uri.parse(googlePlayURLString));
						// protect if this is on android
						// simulator or device without google store
						if (!MyStartGooglePlayActivity(intent)) {
							// Falls back from the market: scheme to the store web page. The toast
							// appears only if neither can be opened.
							intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName())));
							if (!MyStartGooglePlayActivity(intent))
							{
								Toast.makeText(MainWithPagers.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
				alertDialog.show();
			}
			catch (Exception e) {
			}
		}

		@Nullable
		String getPlayStoreAppVersion(String appUrlString) {
			final String currentVersion_PatternSeq = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
			final String versionRegEx = "htlgb\">([^<]*)</s";
			String version=null;
			try {
				BufferedReader inReader=null;
				StringBuilder urlData = new StringBuilder();

				URL url = new URL(appUrlString);

				URLConnection uc = url.openConnection();
				if(uc == null)
				{
					return version;
				}
				// Sends a desktop browser User-Agent; the patterns below are matched against the
				// page returned for it.
				uc.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
				// readLine drops line breaks and the lines are joined without a separator, so the
				// patterns can match across what were separate lines.
				inReader=new BufferedReader(new InputStreamReader(uc.getInputStream()));

				if (inReader!=null)
				{
					String str;
					while ((str = inReader.readLine()) != null) {
						urlData.append(str);
					}
				} // if inReader!=null

				// This takes two steps. The first pattern isolates the text after "Current
				// Version", and the second pulls the version out of that text's group 1. If either
				// finds nothing, null is returned.
				version =getAppVersion(currentVersion_PatternSeq,urlData.toString());
				if (version == null) {
					return version;
				}
				return getAppVersion(versionRegEx, version);

			}
			catch(Exception e){
				// Any network or parsing error also gives null.
				return version;
			}
		}
		/**
		 * Returns group 1 of the first match, or null when nothing matches or the pattern does not
		 * compile.
		 */
		private @Nullable String getAppVersion(String patternString, String inputString) {
			// Create a Pattern object
			String appVersion=null;
			try {
				Pattern pattern = Pattern.compile(patternString);

				// Now create matcher object.
				if (pattern!=null) {
					Matcher m = pattern.matcher(inputString);
					if (m != null&&m.find()) {
						appVersion = m.group(1);
					} // if m !=null
				} // if pattern !=null

			} catch (PatternSyntaxException ex) {
				ex.printStackTrace();
			}
			return appVersion;
		}

	} // class GooglePlayAppVersion	
} // end of class
