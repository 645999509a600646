package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Map screen that is also the location, gesture, touch and zoom listener. List rows register this
 * activity as their touch listener.
 */
public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	private Handler mAppDataHandler;

	public static String mFilePhysicalDir = null;
	public static String mSearchLocation = null;
	public static int PUB_ID = 0;
	// Default country is US if no country is set in the code.
	public static String mCountryIncluded = "US";
	public static boolean mShowGoogleDirectionInside = false;

	// Assign the right encoding scheme such as utf-8 to support foreign language characters in the directory.
	public static String mEncodeCharsetName = "Latin-1";

	private LocationManager mLocationManager;

	LocationListener mLocationNetworkListener;

	private ArrayList<ImprintAccessory> mAccessoryList;

	private ImprintAccessory mImprintAccessory = null;

	private ImprintElement mImprintElement = null;

	ImprintElement mTempImprintElement;

	private Imprint myImprint = null;

	private GeoLocation ls_DefaultHomeLocation;

	int mPageSearchOptionType = 0;

	boolean isLocationForDirections = false;
	
	private Tracker mTracker = null;

	private boolean mEnableGoogleAnalytics = false;
	
	ProgressBar mProgressbar;
	

	// Builds the list rows for the imprint elements.
	class ImprintElementListAdapter extends BaseAdapter {
		// Member variables
		private final ImprintElementList mItems;
		private final LayoutInflater mInflater;

		/**
		 * Rows are recycled through convertView, so every block below resets what it touched: it
		 * clears added children, sets heights or visibility on both branches, and re-tags views. A
		 * branch that only sets state would leak the previous row's content.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Using an already created view if available for reusability
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_element_row, null);
			}

			final int currentImprintElementIndex = position;
			final ImprintElement cImprintElement = mItems.get(currentImprintElementIndex);

			// Extraline
			{
				final LinearLayout extralinelayout = (LinearLayout) v
						.findViewById(R.id.imprint_element_extraline_layout);
				LayoutParams extralineLayoutPa = (LayoutParams) extralinelayout
						.getLayoutParams();
				ArrayList<String> elementExtalineList = cImprintElement
						.getExtraLineList();
				// Removing the old lines first keeps a recycled row from stacking lines from
				// earlier positions.
				extralinelayout.removeAllViews();

				if (elementExtalineList != null && elementExtalineList.size() > 0) {
					for (int m = 0; m < elementExtalineList.size(); m++) {

						String fExraLine = elementExtalineList.get(m);

						TextView textView = new TextView(MainWithPagers.this);
						textView.setText(fExraLine);
						textView.setTextAppearance(MainWithPagers.this, R.style.ListText14Appearance);
						extralinelayout.addView(textView);
					}
					extralineLayoutPa.height = LayoutParams.WRAP_CONTENT;
				}
				else {
					extralineLayoutPa.height = 0;
				}
				extralinelayout.setLayoutParams(extralineLayoutPa);
			}

			// Widths in dp that the address block gains when this row lacks parts. No phones adds
			// 100 and no map marker adds 40, so the phone and marker blocks must run before the
			// address block reads this value.
			int adjustAdressWidth = 0;
			ArrayList<String> phoneNumberList;
			// Phone
			{
				final LinearLayout phoneContainer = (LinearLayout) v
						.findViewById(R.id.imprint_element_phone_container);

				LayoutParams phoneLayoutPa = (LayoutParams) phoneContainer
						.getLayoutParams();
				phoneContainer.removeAllViews(); // clear all the views created before.
				
				phoneNumberList = cImprintElement.getPhoneList();
				if (phoneNumberList != null && phoneNumberList.size() > 0) {
					for (int m = 0; m < phoneNumberList.size(); m++) {
						TextView textView = new TextView(MainWithPagers.this);
						textView.setGravity(Gravity.RIGHT);
						// "Mobile" is removed, then every character outside + digits letters and
						// parentheses becomes a space. "Mobile: 0412-345-678" ends up as "0412 345
						// 678". The Fax test below runs on this cleaned text, and "Fax" survives
						// the cleaning.
						final String fPhoneNumber = phoneNumberList.get(m).replace("Mobile", "").replaceAll("[^+0-9A-Za-z()]", " ").trim();
						textView.setText(fPhoneNumber);

						if (fPhoneNumber.startsWith("Fax")) {
							textView.setTextAppearance(MainWithPagers.this, R.style.ListText14Appearance);
						}
						else {
							textView.setTextAppearance(MainWithPagers.this, R.style.Blue14TextAppearance);

							textView.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										if (mEnableGoogleAnalytics){
											mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("TextView Category")
												.setAction("click")
												.setLabel("phone Number")
												.build());
										}

										// For US listings the dial string keeps only letters and
										// digits. Exactly ten of them get a leading 1, so "(212)
										// 555-0100" dials "12125550100". Eleven characters are
										// left unchanged. Other countries dial the cleaned text as
										// shown.
										if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
											// Prefix US special telephone number
											String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", ""); // remove any special character and space too.
											if (encodedPhoneNumber.length() == 10){
												encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
											}
											startActivity (Intent.parseUri("tel:" + encodedPhoneNumber, 0));    
										}
										else{
											startActivity (Intent.parseUri("tel:" + fPhoneNumber, 0));    
										}
									}
									catch (Exception ex){

									}
								}
							});
						}

						phoneContainer.addView(textView);

						// Only publisher 1028 shows a report button under each number. The subject
						// and body use the raw list entry, not the cleaned number.
						if (1028 == PUB_ID) {
							// Let users report incorrect phone numbers by e-mail.
							final String emailSubject = String.format("Report incorrect number: %s", phoneNumberList.get(m));
							final String bodyText = String.format("Business Name: %s <br/>Incorrect number: %s", cImprintElement.getName(), phoneNumberList.get(m));
							// Also add button for people to report a wrong phone number.
							Button nonValidphoneNumberBtn = new Button(MainWithPagers.this);
							nonValidphoneNumberBtn.setText("Report incorrect number");
							nonValidphoneNumberBtn.setTextAppearance(MainWithPagers.this, R.style.Blue8TextAppearance);
							nonValidphoneNumberBtn.setBackgroundResource(R.drawable.gray_round_corner);
							nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);

							nonValidphoneNumberBtn.setOnTouchListener(MainWithPagers.this);
							nonValidphoneNumberBtn.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									if (mEnableGoogleAnalytics){
										mTracker.send(new HitBuilders.EventBuilder()
											.setCategory("Button Category")
											.setAction("click")
											.setLabel("Report Incorrect Listing")
											.build());
									}

									Intent sendIntent = new Intent(Intent.ACTION_SEND);          
									sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"listings@publisher.example"});
									sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
									sendIntent.setType("text/html");
									sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
									sendIntent.putExtra("sms_body", bodyText);

									// The same text goes in as email body and as sms_body, so the
									// chooser can offer mail and messaging apps.
									startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend))); 	

								}
							});
							phoneContainer.addView(nonValidphoneNumberBtn);
						}
					}

					phoneLayoutPa.height = LayoutParams.WRAP_CONTENT;

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Landscape rows indent the phone numbers by 80 dp, portrait rows by 4 dp.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						phoneLayoutPa.leftMargin = (int) (dm.density * 80f);
					}
					else{
						phoneLayoutPa.leftMargin = (int) (dm.density * 4f);
					}
				}
				else {
					// With no numbers, the container takes no height and no margin, so the address
					// can use the freed width.
					phoneLayoutPa.height = 0;
					// Set margin to 0 as well on the left.
					phoneLayoutPa.leftMargin = 0;
	
					adjustAdressWidth += 100;
				}
				phoneContainer.setLayoutParams(phoneLayoutPa);
				phoneContainer.setOnTouchListener(MainWithPagers.this);
				// Each touchable view carries "p" plus the row position, for example "p3", under
				// tag_touch for the shared touch listener on the activity.
				phoneContainer.setTag(R.id.tag_touch, "p" + position);
			}

			// Annotation marker
			{
				final ImageView imprintElement_annotation_button = (ImageView) v
						.findViewById(R.id.imprintelement_annotation_button);
				imprintElement_annotation_button
						.setOnTouchListener(MainWithPagers.this);
				imprintElement_annotation_button.setTag(R.id.tag_touch, "p"
						+ position);

				ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button.getLayoutParams();

				final int geoIndex = cImprintElement.getGeoLocationIndex();
				if (geoIndex < 0) {
					annotationPa.width = 0;
					annotationPa.height = 0;

					// Make the address bigger to leave more space to show addresses.
					adjustAdressWidth += 40;
				} 
				else {
					annotationPa.width = LayoutParams.WRAP_CONTENT;
					annotationPa.height = LayoutParams.WRAP_CONTENT;

					// Map markers cycle through the 26 drawables noarrow_a to noarrow_z. Index 3
					// gives 'd', and index 27 wraps to 'b'. A negative index means no coordinates,
					// so the marker collapses to zero size instead.
					char markerChar = 'a';
					if (geoIndex > 25) {
						markerChar = (char) ('a' + (geoIndex % 26));
					}
					else {
						markerChar = (char) ('a' + geoIndex);
					}

					try {
						String resourceImageID = String.format("noarrow_%c", markerChar);
						int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
						// If the bitmap cannot be loaded, the marker keeps whatever image it held
						// before.
						imprintElement_annotation_button.setImageBitmap(BitmapManager.decodeResource(getResources(), markResourceID));								
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError exMem) {
						System.gc();
					}

					imprintElement_annotation_button.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							if (mEnableGoogleAnalytics){
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button Category")
									.setAction("click")
									.setLabel("Imprint Element Annotation")
									.build());
							}

							Intent intent = new Intent(
									MainWithPagers.this,
									ImprintDetailMapActivity.class);
							Bundle b = new Bundle();
							b.putString("imprintName", myImprint.getName());
							b.putString("Search_Location_City", mSearchLocation);

							b.putInt("currentImprintElementIndex", currentImprintElementIndex);

							b.putParcelable("currentImprintElementList",
									myImprint.getElementList());

							b.putParcelable(
									"drivingDirection_SourcePoint",
									ls_DefaultHomeLocation);
							b.putInt("PageSearchType",
									mPageSearchOptionType);

							intent.putExtras(b);

							startActivity(intent);						
						}
					});
				}

				imprintElement_annotation_button
						.setLayoutParams(annotationPa);
			}

			final boolean isGeoLocation;
			// Address
			{
				final RelativeLayout addresslayout = (RelativeLayout) v
						.findViewById(R.id.imprint_element_address_layout);
				addresslayout.setOnTouchListener(MainWithPagers.this);
				addresslayout.setTag(R.id.tag_touch, "p" + position);

				// A distance of -1 or less means the element has no location. Such rows get
				// plain-styled address text and no directions action.
				isGeoLocation = cImprintElement.getDistance() > -1;
				if (isGeoLocation) {

					addresslayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mEnableGoogleAnalytics){
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("RelativeLayout Category")
									.setAction("click")
									.setLabel("Imprint Element Address")
									.build());
							}

							Intent intent = new Intent(
									MainWithPagers.this,
									ImprintDetailMapActivity.class);
							Bundle b = new Bundle();
							b.putString("imprintName", myImprint.getName());
							b.putString("Search_Location_City", mSearchLocation);

							b.putInt("currentImprintElementIndex", currentImprintElementIndex);

							b.putParcelable("currentImprintElementList",
									myImprint.getElementList());

							b.putParcelable(
									"drivingDirection_SourcePoint",
									ls_DefaultHomeLocation);
							b.putInt("PageSearchType",
									mPageSearchOptionType);

							intent.putExtras(b);

							startActivity(intent);							
						}
					});
				}

				boolean isAddressAvailable = false;
				final TextView textView = (TextView) v.findViewById(R.id.imprint_element_street);
				String elementAddress = cImprintElement.getStreet();

				ViewGroup.LayoutParams streetPa = textView.getLayoutParams();
				if (elementAddress != null && elementAddress.length() > 0) {
					textView.setText(elementAddress);

					if (isGeoLocation) {
						textView.setTextAppearance(MainWithPagers.this, R.style.Blue14TextAppearance);
					} 
					else {
						textView.setTextAppearance(MainWithPagers.this, R.style.ListText14Appearance);
					}

					streetPa.height = LayoutParams.WRAP_CONTENT;

					isAddressAvailable = true;
				} else {
					streetPa.height = 0;
				}

				textView.setLayoutParams(streetPa);

				String strCityZip = cImprintElement.getCityStateZip();
				final TextView tCityAdd = (TextView) v.findViewById(R.id.imprint_element_city);
				ViewGroup.LayoutParams cityPa = tCityAdd.getLayoutParams();
				if (strCityZip != null && strCityZip.length() > 0) {
					tCityAdd.setText(strCityZip);

					cityPa.height = LayoutParams.WRAP_CONTENT;

					isAddressAvailable = true;
					if (isGeoLocation) {
						tCityAdd
								.setTextAppearance(MainWithPagers.this,
										R.style.Blue14TextAppearance);
					} else {
						tCityAdd
								.setTextAppearance(MainWithPagers.this,
										R.style.ListText14Appearance);
					}
				} else {
					cityPa.height = 0;
				}

				tCityAdd.setLayoutParams(cityPa);

				LayoutParams addressPa = (LayoutParams) addresslayout.getLayoutParams();
				// The address block collapses to zero height when both street and city are empty.
				if (isAddressAvailable) {
					addressPa.height = LayoutParams.WRAP_CONTENT;

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					addressPa.width = LayoutParams.WRAP_CONTENT;

					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						// Example: portrait, no phones, no marker, density 2 gives 2 * (130 + 140)
						// = 540 px. Landscape with every part present and density 1.5 gives 1.5 *
						// 200 = 300 px.
						addressPa.width = (int) (dm.density * (200 + adjustAdressWidth));
					}
					else{
						addressPa.width = (int) (dm.density * (130 + adjustAdressWidth));
					}
				} else {
					addressPa.height = 0;
				}
				addresslayout.setLayoutParams(addressPa);
			}

			// For these publishers only profile level 1 gets the premium actions.
			boolean isGoldPremium = true;
			if ((1007 == PUB_ID || getPackageName().equalsIgnoreCase("au.com.milduraphonebook.www"))  && myImprint.getProfileLevel() != 1){
				isGoldPremium = false;
			}

			// Contact (button)
			{
				final RelativeLayout contactlayout = (RelativeLayout)v.findViewById(R.id.imprint_element_contact_layout);

				if (isGoldPremium){

					contactlayout.setVisibility(View.VISIBLE);

					contactlayout.setOnTouchListener(MainWithPagers.this);
					contactlayout.setTag(R.id.tag_touch, "p" + position);
					contactlayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mEnableGoogleAnalytics){
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button Category")
									.setAction("click")
									.setLabel("Create Contact")
									.build());
							}

							try {
								// The element goes into a field, not only into the call, so it is
								// still reachable once the asynchronous permission request
								// returns. Request code 45357 comes back in the permission result.
								mTempImprintElement = cImprintElement;
								if (checkAndRequestContactPermissions()){
									createContactEntry(cImprintElement);
								}
								else{

									// Request both the write and read contacts permissions.
									ActivityCompat.requestPermissions(MainWithPagers.this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS}, 45357);
								}
							}
							catch (Exception ex){
								
							}

						}
					});
				}
				else{
					// Hide the menu if this is not a premium member or gold type.
					contactlayout.setVisibility(View.GONE);
				}
			}

			// Share
			{
				RelativeLayout sharelayout = (RelativeLayout)v.findViewById(R.id.imprint_element_share_layout);

				if (isGoldPremium){
					sharelayout.setVisibility(View.VISIBLE);

					sharelayout.setOnTouchListener(MainWithPagers.this);
					sharelayout.setTag(R.id.tag_touch, "p" + position);
					sharelayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mEnableGoogleAnalytics){
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button Category")
									.setAction("click")
									.setLabel("Share")
									.build());
							}
							
							// The element and accessory are stored in fields because
							// mSendingEmailUpdateTask runs later through mAppDataHandler, not
							// inside this listener.
							mImprintElement = cImprintElement;
							if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0){
								ImprintAccessory bImprintAccessory = new ImprintAccessory();
	
								// When no title matches Advertisement, the loop ends holding the
								// last accessory. When the list is empty, it keeps the blank
								// ImprintAccessory created above.
								for (int i = 0; i < mAccessoryList.size(); i++){
									bImprintAccessory = mAccessoryList.get(i);
	
									if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))){
										// get the advertisement option.
										break;
									}
								}
	
								mImprintAccessory = bImprintAccessory;
	
								int permissionCheck = ContextCompat.checkSelfPermission(MainWithPagers.this,
								        Manifest.permission.WRITE_EXTERNAL_STORAGE);
	
								if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
	
									if (mImprintAccessory.getBitmap() == null){
										// Show the progress bar while the advertisement image downloads.
										mProgressbar.setVisibility(View.VISIBLE);
										// The download runs off the UI thread. The handler post
										// then returns to it for the follow-up task. An exception
										// skips the post, so nothing is sent in that case.
										new Thread(){
											public void run() {
												try {
													// With exactly two URLs, both go to one download,
													// and the first URL's .jpg suffix decides the saved
													// file name. Otherwise each URL downloads in turn,
													// and the bitmap left is the last one fetched.
													if (myImprint.getADImageList().size() == 2) {
														String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), mEncodeCharsetName);
														String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), mEncodeCharsetName);

														String finalImageFileName = "advertisement.png";
														if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")  ){
															finalImageFileName = "advertisement.jpg";
														}

														mImprintAccessory.setPhysicalPath(String.format("%s/%s", mFilePhysicalDir, finalImageFileName));
														mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, mFilePhysicalDir));
													}
													else {
														for (int i = 0; i < myImprint.getADImageList().size(); i++) {
															String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), mEncodeCharsetName);
															// Example: ".../ads/banner.png" gives "banner.png".
															// With no slash, lastIndexOf returns -1, so the
															// whole string is the file name.
															int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
															if (nameStartIndex < 0) {
																nameStartIndex = 0;
															}

															String fileName = accessoryFileUrl.substring(nameStartIndex);
															mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i), fileName, mFilePhysicalDir));
														}
													}

													mAppDataHandler.post(mSendingEmailUpdateTask);													
												} catch (Exception e) {
												}
											}
										}.start();
									}
									else{
										// Advertisement image is already loaded; send right away.
										mAppDataHandler.post(mSendingEmailUpdateTask);
									}
								}
								else{
									// Ask for the storage permission needed to save the advertisement image.
									if (!ActivityCompat.shouldShowRequestPermissionRationale(MainWithPagers.this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										// No explanation needed, we can request the permission.
										ActivityCompat.requestPermissions(MainWithPagers.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												45354);

									} else {
										ActivityCompat.requestPermissions(MainWithPagers.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												45354);
									}	
								}							
							}
							else{
								// No advertisement image to download; send right away.
								mAppDataHandler.post(mSendingEmailUpdateTask);
							}														
						}
					});
				}
				else{
					sharelayout.setVisibility(View.GONE);
				}
			}

			// Get Direction
			{
				RelativeLayout drivingLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_driving_layout);

				// Driving Directions
				if (isGoldPremium && isGeoLocation){
					drivingLayout.setVisibility(View.VISIBLE);

					drivingLayout.setOnTouchListener(MainWithPagers.this);
					drivingLayout.setTag(R.id.tag_touch, "p" + position);
					drivingLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mEnableGoogleAnalytics){
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button Category")
									.setAction("click")
									.setLabel("Get Directions")
									.build());
							}
							
							// The flag is set before updates are requested, so location callbacks
							// triggered by this click can tell that it came from a directions
							// request.
							isLocationForDirections = true;

							try{
								int permissionCheck = ContextCompat.checkSelfPermission(MainWithPagers.this, Manifest.permission.ACCESS_FINE_LOCATION);
								if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
									boolean isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);								
									boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
									if (isGpsEnabled) {
										// Removing before requesting keeps the listener from being
										// registered twice. A minimum time and distance of 0 asks
										// for every fix the provider produces.
										mLocationManager.removeUpdates(MainWithPagers.this);
										mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, (float) 0, MainWithPagers.this);
									}
									
									// the location from Network provider fulfills the needs here.
									if (isNetworkEnabled){
										mLocationManager.removeUpdates(mLocationNetworkListener);
										mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);										
									}
								}
								else{							
									// No explanation needed, we can request the permission.
									if (!ActivityCompat.shouldShowRequestPermissionRationale(MainWithPagers.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
										// Checking if the activity is still running in order to proceed, then tell system to run the permission service.
										if (!isFinishing()){
											ActivityCompat.requestPermissions(MainWithPagers.this,
													new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
													45356);
										}
									} else {
										ActivityCompat.requestPermissions(MainWithPagers.this,
												new String[]{Manifest.permission.ACCESS_FINE_LOCATION, },
												45356);
									}
								}
							}
							catch (Exception ex){
							}													

							String elementAddress = cImprintElement.getStreet();
							if (elementAddress == null) {
								elementAddress = "";
							}

							String cityAddress = cImprintElement.getCityStateZip();

							// Destination text: the street with its trailing comma removed, then
							// ", " and the city line. "12 Main St," and "Springfield" become "12
							// Main St, Springfield". With no street, the city line alone is used,
							// or "" when that is null too.
							if (elementAddress.trim().length() == 0) {
								elementAddress = cityAddress;
								if (elementAddress == null) {
									elementAddress = "";
								}
							}
							else {
								elementAddress = elementAddress.trim();
								if (elementAddress.contains(",")){
									int lastComma = elementAddress.lastIndexOf(",");
									// comma found at the end of address string 
									if (lastComma == elementAddress.length() - 1){
										elementAddress = elementAddress.substring(0, lastComma);
									}
								}
								if (cityAddress != null && cityAddress.length() > 0) {
									elementAddress = elementAddress
											+ ", " + cityAddress;
								}
							}

							// The directions URL uses the stored home location at click time, not
							// the fixes requested above.
							String homeAllAddress = ls_DefaultHomeLocation.getTitle();

							if (ls_DefaultHomeLocation.getStreet() != null) {
								homeAllAddress = ls_DefaultHomeLocation.getStreet() + ", " + homeAllAddress;
							}

							// URL Encoding for Google to identify the destination and source, especially for some address having different characters.
							try {
								// URLEncoder turns spaces into "+". They are rewritten as "%20" so
								// the map URL reads them as spaces.
								homeAllAddress = URLEncoder.encode(homeAllAddress, mEncodeCharsetName).replaceAll("\\+", "%20");
								elementAddress = URLEncoder.encode(elementAddress, mEncodeCharsetName).replaceAll("\\+", "%20");
							} catch (Exception ex) {
							}

							// Address-only URL for Android versions below API 11.
							String webUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d", homeAllAddress, elementAddress);
							// On API 11 and up, the source gets "@lat,lng" with six decimals from
							// %f. The destination gets the same only when both of its coordinates
							// are numbers, not NaN.
							if (Build.VERSION.SDK_INT >= 11){
								// Add the coordinate points to the Google Directions URL.
								webUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d", homeAllAddress, ls_DefaultHomeLocation.getLat(), ls_DefaultHomeLocation.getLng(), elementAddress);

								if (!Double.isNaN(cImprintElement.getLat()) && !Double.isNaN(cImprintElement.getLng())){
									webUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d", homeAllAddress, ls_DefaultHomeLocation.getLat(), ls_DefaultHomeLocation.getLng(), elementAddress, cImprintElement.getLat(), cImprintElement.getLng());
								}
							}

							Log.e("WebcURL", webUrl);

							// Either opens the URL in an in-app web view or hands it to the maps
							// app.
							if (mShowGoogleDirectionInside) {
								ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web",
										"profile_option_bg", webUrl);

								Intent intent = new Intent(MainWithPagers.this, ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();
								bbi.putInt("PageSearchType", mPageSearchOptionType);
								bbi.putStringArrayList("WebFileURLList", null);

								intent.putExtras(bbi);

								startActivity(intent);	
							}
							else {

								// Open Google maps
								try {
									// Open with specific com.google Android APP in order to show the directions.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
									// Pinning the maps component makes startActivity throw when
									// that app is absent. The catch below turns that into the
									// install dialog.
									intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");  

									startActivity(intent);
								} catch (Exception ex) {
									ex.printStackTrace();

									// Making sure the alert dialog will be running in an active activity.
									if (!isFinishing()){
										// If Google maps is missing, tell user to install it.
										AlertDialog errorAlert = new AlertDialog.Builder(MainWithPagers.this,	AlertDialog.THEME_HOLO_LIGHT).create();

										errorAlert.setMessage("Google Maps is missing and you have to install it.");

										errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, final int which) {
												dialog.dismiss();
											}
										});

										//show it
										errorAlert.show();

										// Dialog views exist only after show(), so the lookups
										// must follow it. The title id is found by name in the
										// android package, so either lookup may return null.
										TextView messageView = (TextView)errorAlert.findViewById(android.R.id.message);
										if (messageView != null){
											messageView.setGravity(Gravity.CENTER);

											// Make the text more spaced between top and bottom
											FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
											// Ten dp of top spacing, in px from the app-wide
											// screen density.
											lp.topMargin = (int)(10f * MyGlobalApp.mScreenDensity);
											messageView.setLayoutParams(lp);
										}

										TextView titleView = (TextView)errorAlert.findViewById(getApplicationContext()
												.getResources()
												.getIdentifier("alertTitle", "id", "android"));
										if (titleView != null){
											titleView.setGravity(Gravity.CENTER);													
										}
									}
								}										
							}
						}
					});
				}
				else{
					// Hide the menu if this is not a premium member or gold type.
					drivingLayout.setVisibility(View.GONE);

				}
			}

			// Phone call button
			int phoneImageButtonID = IP_Methods.getResId(MainWithPagers.this, "drawable", "phone_android_shadow");
			boolean includeProfilePhoneButton = true;
			try{
				// The bool resource may be absent, in which case the lookup throws and the button
				// stays enabled by default.
				includeProfilePhoneButton = getResources().getBoolean(IP_Methods.getResId(MainWithPagers.this, "bool", "includeProfilePhoneButton"));
			}
			catch (Exception ex){
				// If this resource is not available.
			}
			
			// Phone call
			{
				RelativeLayout phonecallLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_call_layout);
				if (phonecallLayout != null){
					// Search through the list of phone numbers.
					String elementPhoneNumber = "";
					// The call button uses the first number that does not start with "Fax". If
					// every number is a fax, elementPhoneNumber ends as "" and the button is
					// hidden.
					if (includeProfilePhoneButton && phoneImageButtonID > 0 && phoneNumberList != null && phoneNumberList.size() > 0) {
						for (int p = 0; p < phoneNumberList.size(); p++){
							// Remove MOBILE word at the beginning then you can
							// start detecting if it is not a Fax and can be
							// called by android phone.
							elementPhoneNumber = phoneNumberList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();

							if (elementPhoneNumber.startsWith("Fax")) {
								elementPhoneNumber = "";
							}
							else {
								// Found the first non-fax phone numbers for callable android phone button.
								break;
							}
						}

						if (elementPhoneNumber.length() > 0){
							phonecallLayout.setVisibility(View.VISIBLE);

							phonecallLayout.setOnTouchListener(MainWithPagers.this);
							phonecallLayout.setTag(R.id.tag_touch, "p" + position);

							final String fPhoneNumber = elementPhoneNumber.replace("Mobile", "").replaceAll("[^+0-9A-Za-z()]", " ").trim();
							phonecallLayout.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										if (mEnableGoogleAnalytics){
											mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Phone Call")
												.build());
										}

										if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
											// Prefix US special telephone number
											String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", ""); // remove any special character and space too.
											if (encodedPhoneNumber.length() == 10){
												encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
											}
											startActivity (Intent.parseUri("tel:" + encodedPhoneNumber, 0));    
										}
										else{
											startActivity (Intent.parseUri("tel:" + fPhoneNumber, 0));    
										}
									}
									catch (Exception ex){

									}
								}
							});
						}
						else{
							phonecallLayout.setVisibility(View.GONE);
						}
					}
					else{
						phonecallLayout.setVisibility(View.GONE);
					}
				}
			}

			return v;
		}
	}

}
