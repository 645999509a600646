package com.calletec.android;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Overlay;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	public static String mCurrentLocation = "Current Location";

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	private static final int REQUEST_CODE_LOCATION_PROVIDERS = 45356;

	private String mCountryIncluded = "US";
	private LocationManager mLocationManager;
	private String mLocationProviderString = null;
	ProgressBar mProgressbar;
	private String mSearchHomeLocation;
	public int mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6;
	private ClearableEditText mSearchKeyworkEditText2, mSearchLocationEditText2;
	private TextView mSearchLocationTextView2;
	private String mSearchKeyword = "";
	private ListView imprintSearchListView;
	private Button mSearchLocationButton2;
	boolean hasSearchCityList = false;
	int mSelectedImprintIndex = -1;

	private String mDefaultHomeLocation;
	private GeoPoint mGeoPoint_DefaultHomeLocation;

	private boolean mShowLocationButton_or_Label = false;
	private boolean mIsSearchLocationFixed = false;

	private boolean mInterceptHorizontalScrolling = true;
	private boolean isChange;

	private Handler mAppDataHandler = new Handler();

	private void processVoiceContents(final String text, final String textLower) {

		// With a fixed search location the utterance is not split into keyword and place. It is
		// searched directly.
		if (mIsSearchLocationFixed) {

			if (!hasSearchCityList) {
				mSearchKeyworkEditText2.setText(mSearchKeyword);
			}

			imprintSearchListView.setVisibility(View.GONE);
			searchImprintResult();
		} else {
			new Thread() {
				public void run() {

					Looper.prepare();

					int minimumNumber = 0;
					int indexOfProp = -1;
					int oldIndexOfProp = -1;
					int i, j, k, k2;

					String properKeyword = "";
					String locKeyword = "";
					GeoLocation gl = null;
					String val = "";

					String[] vProps = new String[] { " in ", " near ", " at ", " by " };
					String propString = null;

					// This picks the preposition whose last occurrence sits furthest right, so
					// "pizza in store near Sydney" splits at " near ". A preposition that is
					// absent gives -1, which never beats the starting -1.
					for (i = 0; i < vProps.length; i++) {
						j = textLower.lastIndexOf(vProps[i]);
						if (j > oldIndexOfProp) {
							oldIndexOfProp = j;
							indexOfProp = i;
						}

					}
					if (indexOfProp > -1) {
						propString = vProps[indexOfProp];

						// Text before the preposition is the keyword. If the text starts with the
						// preposition, the key is empty and properKeyword stays "".
						String key = text.substring(0, oldIndexOfProp).trim();
						if ((key.length() > 0))
							properKeyword = key;
						locKeyword = text.substring(oldIndexOfProp + propString.length()).trim();
						try {
							gl = IP_Methods.findCityGeoLocation(locKeyword, getApplicationContext(), mCountryIncluded);
							if (gl != null) {
								if (!IP_Methods.isStateNameInside(locKeyword)) {

									// The location has no state name, so it is retried with the
									// part of the default home location after its first comma
									// appended. With no comma, indexOf gives -1 and the whole
									// default is appended. The result is kept only if that lookup
									// succeeds.
									GeoLocation gl_Temp = IP_Methods.findCityGeoLocation(
											locKeyword + " "
													+ mDefaultHomeLocation
															.substring(mDefaultHomeLocation.indexOf(",") + 1),
											getApplicationContext(), mCountryIncluded);
									if (gl_Temp != null) {
										gl = gl_Temp;
									}
								}
							} else {
								// The location part matched no city, so the whole utterance is
								// searched as a keyword.
								properKeyword = text;
							}
						} catch (Exception e) {
							// do nothing
						}
					} else {
						// Without a preposition, a city is looked for only when a state name
						// appears. Otherwise the phrase loop is skipped and the whole text becomes
						// the keyword.
						if (IP_Methods.isStateNameInside(textLower)) {
							minimumNumber = 1;
						}

						boolean isFound = false;
						if (minimumNumber > 0) {
							String[] words = textLower.split(" ");
							ArrayList<String> al = new ArrayList<String>();
							// This builds every run of k+1 consecutive words, longest first, with
							// k going down to minimumNumber, so a city phrase has at least two
							// words. For "cafe sydney nsw" it gives "cafe sydney nsw", then "cafe
							// sydney", then "sydney nsw".
							for (k = words.length - 1; k >= minimumNumber; k--) {
								for (i = 0; i < words.length; i++) {
									val = "";
									k2 = i + k;
									if (k2 >= words.length)
										break;
									for (j = i; j <= k2; j++) {
										val += " " + words[j];
									}
									al.add(val.trim());
								}
							}

							for (i = 0; i < al.size(); i++) {
								val = al.get(i);

								gl = IP_Methods.findCityGeoLocation(val, getApplicationContext(), mCountryIncluded);
								if (gl != null) {
									isFound = true;

									// The index comes from textLower but is used to cut text. This
									// relies on lowercasing keeping the length unchanged.
									int index = textLower.indexOf(val);
									String temp = text.substring(0, index).trim();
									String temp2 = text.substring(index + val.length());
									if (temp2.length() > 0)
										temp = (temp + " " + temp2.trim()).trim();
									if (temp.length() > 0)
										properKeyword = temp;
									break;
								}
							}
						}

						if (!isFound) {
							properKeyword = text;
						}
					}

					final String key = properKeyword;
					final GeoLocation gl2 = gl;

					// mAppDataHandler was created with the activity, so this runnable runs on that
					// thread rather than on the worker thread.
					mAppDataHandler.post(new Runnable() {
						public void run() {

							if (gl2 == null) {

								if (!hasSearchCityList) {
									mSearchKeyworkEditText2.setText(mSearchKeyword);
								}

								imprintSearchListView.setVisibility(View.GONE);

								searchImprintResult();
							} else {
								resetMap(gl2.getLat(), gl2.getLng(), gl2.getTitle(), true, key);
							}

						}
					});

					Looper myLooper = Looper.myLooper();
					Looper.loop();
					myLooper.quit();
				}
			}.start();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_LOCATION_PROVIDERS: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					// Request location updates
					mLocationManager.removeUpdates(this);
					mLocationProviderString = getLocationProvider(mLocationManager);
					mLocationManager.requestLocationUpdates(mLocationProviderString, 0, 0, this);
				} catch (Exception e) {

				}
			} else {

				// Permission denied: offer to open the location settings.
				if (!isFinishing()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

					alertDialogBuilder.setMessage("You are not allowed to access to location services. Would you like to enable them?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							dialog.dismiss();
							Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(callGPSSettingIntent);
						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
					final AlertDialog alert = alertDialogBuilder.create();
					alert.show();
				}
			}
		}
			return;
		}
	}

	class GeoLocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final List<GeoLocation> mItems;
		private final LayoutInflater mInflater;

		public GeoLocationAdapter(List<GeoLocation> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// For this package there is an extra first row, "Current Location". getView and
			// onItemClick shift positions down by one to match.
			int count = 0;
			if (mItems != null) {
				count = mItems.size();
			}
			// *** for search location item *** //

			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				count++;
			}

			// *** for search location item *** //
			return count;
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the GeoLocation.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			IP_Classes.ViewLocationHolder holder;

			if (vi == null) {
				vi = mInflater.inflate(R.layout.location_list_row, null);
				holder = new IP_Classes.ViewLocationHolder();
				holder.tt = (TextView) vi.findViewById(R.id.locationFirstEntryText);
				holder.st = (TextView) vi.findViewById(R.id.locationSecondEntryText);
				holder.ccimage = (ImageView) vi.findViewById(R.id.changeCurrentLocation);
				// The holder is stored under R.id.tag_location so recycled rows reuse the
				// looked-up views.
				vi.setTag(R.id.tag_location, holder);

			} else {
				holder = (IP_Classes.ViewLocationHolder) vi.getTag(R.id.tag_location);
			}

			// *** for search location item *** //
			int inputLength = mItems.size();
			int newpos = position;

			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				newpos--;
				inputLength++;
				// The extra first row has no GeoLocation and returns before mItems is read.
				if (position == 0) {
					holder.ccimage.setVisibility(View.VISIBLE);
					holder.tt.setText("Current Location");
					holder.st.setText("");
					return vi;
				}
			}

			// *** for search location item *** //

			if (position < 0
					|| (position >= inputLength)) {
				return vi;
			}

			// A recycled row may have shown the current-location icon, so it is hidden again here.
			holder.ccimage.setVisibility(View.GONE);

			final GeoLocation gl = mItems.get(newpos);
			if (gl != null) {
				if (hasSearchCityList) {
					String inputstring;
					if (mShowLocationButton_or_Label)
						inputstring = mSearchLocationButton2.getText().toString().replaceAll(" ", "").replaceAll(",", "");
					else
						inputstring = mSearchLocationTextView2.getText().toString().replaceAll(" ", "").replaceAll(",", "");

					String titleCondensed = gl.getTitle().replaceAll(" ", "").replaceAll(",", "");

					// In a city list, an entry matching the shown location exactly, ignoring
					// spaces and commas, goes in the first text view. Every other entry goes in
					// the second.
					if (titleCondensed.equalsIgnoreCase(inputstring)) {
						holder.tt.setText(gl.getTitle());
						holder.st.setText("");
					} else {
						holder.tt.setText("");
						holder.st.setText(gl.getTitle());
					}
				} else {
					String inputstring;
					if (mShowLocationButton_or_Label)
						inputstring = mSearchLocationButton2.getText().toString().toLowerCase(Locale.getDefault());
					else
						inputstring = mSearchLocationEditText2.getText().toString().toLowerCase(Locale.getDefault());

					String inputstringCondensed = inputstring.replaceAll(" ", "").replaceAll(",", "");
					String titleLowerCase = gl.getTitle().toLowerCase(Locale.getDefault());
					String titleCondensed = titleLowerCase.replaceAll(" ", "").replaceAll(",", "");

					// The typed text is a prefix of this title once spaces and commas are ignored,
					// so the row is split into the matched part (tt) and the remainder (st). For
					// title "Sydney, NSW" and input "sydney, n" (condensed "sydneyn"), i ends at
					// 9, giving tt "Sydney, N" and st "SW".
					if (titleCondensed.startsWith(inputstringCondensed)) {

						int i = 0; // position in titleLowerCase
						int j = 0; // position in inputstringCondensed
						int k = 0; // position in inputstring

						int c1;
						int c2;

						// Skip through the title past the typed characters, ignoring spaces and commas
						for (i = 0, j = 0; (j < inputstringCondensed.length()) && (i < titleLowerCase.length());) {

							c1 = (int) titleLowerCase.charAt(i);
							while (((c1 == 32) || (c1 == 44)) && (i < titleLowerCase.length())) {
								i++;
								c1 = (int) titleLowerCase.charAt(i);
							}

							c2 = (int) inputstringCondensed.charAt(j);
							if (c1 == c2) {
								i++;
								j++;
							} else {

								break;
							}
						}

						// This walks the raw input the same way, so k ends just past the last
						// typed letter that was matched.
						for (k = 0, j = 0; (j < inputstringCondensed.length()) && (k < inputstring.length());) {
							c1 = (int) inputstring.charAt(k);
							while (((c1 == 32) || (c1 == 44)) && (k < inputstring.length())) {
								k++;
								c1 = (int) inputstring.charAt(k);
							}

							c2 = (int) inputstringCondensed.charAt(j);
							if (c1 == c2) {
								k++;
								j++;
							} else {

								break;
							}
						}

						// Include trailing separators the user typed that also follow in the title
						while (k < inputstring.length() && i < titleLowerCase.length()) {
							c1 = (int) inputstring.charAt(k);
							c2 = (int) titleLowerCase.charAt(i);
							if (c1 == c2) {
								k++;
								i++;
							} else {

								break;
							}
						}

						if (holder.tt != null) {
							holder.tt.setText(gl.getTitle().substring(0, i));
						}

						if (holder.st != null) {
							holder.st.setText(gl.getTitle().substring(i));
						}
					}
				}
			}

			return (vi);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterViews Category").setAction("ItemClick").setLabel("Location").build());
			}

			mInterceptHorizontalScrolling = true;

			isChange = true; // flag for changed or selected location next to the default one

			int newpos = position;
			GeoLocation gl = null;
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				newpos--;
			}

			// Only the extra "Current Location" row gives a negative position. It maps to the
			// default home location, converting micro-degrees, for example -33868800 / 1E6 =
			// -33.8688.
			if (newpos < 0) {
				gl = new GeoLocation(mDefaultHomeLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6() / 1E6, mGeoPoint_DefaultHomeLocation.getLongitudeE6() / 1E6);
			} else {
				gl = mItems.get(newpos);
			}

			mProgressbar.setVisibility(View.VISIBLE);
			resetMap(gl.getLat(), gl.getLng(), gl.getTitle(), false, null);

		}
	}

	class IPMapOverlay extends Overlay {
		private Paint arrowDownPaint;
		private Paint innerPaint;
		private Paint outerBorderPaint;
		private Paint textPaint;

		private RectF mDetailRectRange = new RectF();
		private long mLastTouchTime = -1;
		private boolean isDoubleTap = false;
		private PlaceMarker selectedPlaceMarker = null;
		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();

		private Bitmap letterIcon, homeIcon, pinDot, bubbleShadow, detailButton, arrowDown, arrowUp;

		boolean MoveMap = false;
		boolean pinchMoveMap;

		public IPMapOverlay() {
			mSelectedImprintIndex = -1;
			letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);
			homeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_pin);
			pinDot = BitmapFactory.decodeResource(getResources(), R.drawable.pin_0);
			bubbleShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
			detailButton = BitmapFactory.decodeResource(getResources(), R.drawable.next);
			arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
			arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);
			mDetailRectRange.set(0f, 0f, 0f, 0f);

			// The first marker is the home pin, and it starts out selected. A fixed search
			// location uses the default home point. Otherwise the search home coordinates are
			// used.
			if (mIsSearchLocationFixed) {
				items.add(new PlaceMarker(new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(), mGeoPoint_DefaultHomeLocation.getLongitudeE6()), mCurrentLocation, mSearchHomeLocation));
			} else {
				items.add(new PlaceMarker(new GeoPoint(mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6), mCurrentLocation, mSearchHomeLocation));
			}

			selectedPlaceMarker = items.get(0);
		}
	}
}
