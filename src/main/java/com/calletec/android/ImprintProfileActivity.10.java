/*
 * Builds one row view for each entry of an imprint's element list. Each row shows extra text
 * lines, tappable phone numbers, a lettered map marker and the address, plus optional contact,
 * share, directions and call areas. Every action is a click listener that starts another activity
 * or intent and, when analytics is enabled, first sends a tracker event. The listeners read the
 * activity's fields (myImprint, the two GeoLocation fields, mAccessoryList, mProgressbar,
 * mAppDataHandler) when tapped, not when the row is built, so those fields must be set before the
 * user taps. Because rows are recycled, getView resets the size, visibility and contents of every
 * part it touches on each call.
 */
package com.calletec.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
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
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registers itself as the touch listener on many row parts; each of those parts is tagged "p" plus
 * its row position so touches can be traced back to a row.
 */
public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * The imprint whose elements fill the list; its name, element list, profile level and ad image
	 * list are read inside the row click handlers.
	 */
	private Imprint myImprint;
	private Handler mAppDataHandler;
	ProgressBar mProgressbar;
	String mFilePhysicalDir;
	//==================================== Google Analytics ===========
	private  boolean mEnableGoogleAnalytics = false; //false=disable; true= enable
	/**
	 * Stays null unless analytics is enabled, so every send in the adapter is guarded by
	 * mEnableGoogleAnalytics.
	 */
	private  Tracker mTracker = null;
	//=================================== Google Analytics end ========
	int mPageSearchOptionType = 0;
	/**
	 * Searched by the Share action for the entry whose title matches the Advertisement string
	 * resource.
	 */
	private ArrayList<ImprintAccessory> mAccessoryList;
	/**
	 * Set by the Share action, then filled with a downloaded bitmap and file path on a worker
	 * thread before mSendingEmailUpdateTask is posted.
	 */
	private ImprintAccessory mImprintAccessory = null;
	/**
	 * Element of the row whose Share area was tapped most recently.
	 */
	private ImprintElement mImprintElement = null;
	/**
	 * When this equals "US" (any case), tapped numbers are reduced to letters and digits, and
	 * 10-character results get a leading 1.
	 */
	String mCountryIncluded = "US";

	/**
	 * Only its title is used here, passed to the map screen as "Search_Location_City".
	 */
	private GeoLocation ls_SearchLocation;
	/**
	 * Start point for directions: its title, street and coordinates build the route URL, and it is
	 * also passed to the map screen as "drivingDirection_SourcePoint".
	 */
	private GeoLocation ls_DefaultHomeLocation;
	/**
	 * Element of the row whose Contact area was tapped, assigned before the permission check so it
	 * is set on both the granted and the request path.
	 */
	ImprintElement mTempImprintElement;
	/**
	 * Adapter over an ImprintElementList; row positions map directly to indexes in that list.
	 */
	class ImprintElementListAdapter extends BaseAdapter
	{
		private final ImprintElementList mItems;        
		private final LayoutInflater mInflater;


		/**
		 * Keeps the list it is given rather than copying it, so later changes to that list appear
		 * on the next redraw.
		 */
		ImprintElementListAdapter(Context context, ImprintElementList items)
		{
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		/**
		 * Returns the position rather than the element; callers needing the element must index
		 * mItems themselves.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Fills a recycled or newly inflated row from mItems.get(position), sizing each section to
		 * 0 or WRAP_CONTENT depending on whether its data is present.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) {
				// Inflated without a parent, so layout params come from the row layout's own child
				// views, which the code below casts to RelativeLayout params.
				v = mInflater.inflate(R.layout.imprint_element_row, null);
			}

			// Final copies let the click listeners created below remember which row they belong
			// to.
			final int currentImprintElementIndex = position;
			final ImprintElement cImprintElement = mItems.get(currentImprintElementIndex);

			LinearLayout extralinelayout = (LinearLayout)v.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineLayoutPa = (RelativeLayout.LayoutParams) extralinelayout.getLayoutParams();

			ArrayList<String>elementExtalineList = cImprintElement.getExtraLineList();
			// Clearing is needed because a recycled row still holds the text views added for the
			// element it showed before.
			extralinelayout.removeAllViews();
			// Null or empty extra lines collapse the section to height 0 instead of hiding it.
			if(elementExtalineList == null || elementExtalineList.size() <=0)
				extralineLayoutPa.height = 0;
			else {
				for(int m=0; m<elementExtalineList.size(); m++) {

					TextView textView = new TextView(ImprintProfileActivity.this);
					String eExtra =(String) elementExtalineList.get(m);
					textView.setText(eExtra);
					textView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
					extralinelayout.addView(textView);

				}
				extralineLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			extralinelayout.setLayoutParams(extralineLayoutPa);

			LinearLayout phoneContainer = (LinearLayout)v.findViewById(R.id.imprint_element_phone_container);
			RelativeLayout.LayoutParams phoneLayoutPa = (RelativeLayout.LayoutParams) phoneContainer.getLayoutParams();

			phoneContainer.removeAllViews();

			ArrayList<String> phoneNumberList = cImprintElement.getPhoneList();
			if(phoneNumberList != null && phoneNumberList.size() > 0){
				for(int m=0; m<phoneNumberList.size(); m++){

					TextView textView = new TextView(ImprintProfileActivity.this);
					// Drops "Mobile" and turns every character outside + digits letters and
					// parentheses into a space, e.g. "Mobile: (03) 5555-1234" becomes "(03) 5555
					// 1234" after trim.
					final String fPhoneNumber = phoneNumberList.get(m).replace("Mobile","").replaceAll("[^+0-9A-Za-z()]", " ").trim();
					textView.setText(fPhoneNumber);
					// Fax entries get plain styling and no click listener; every other entry dials
					// when tapped.
					if(fPhoneNumber.startsWith("Fax"))
						textView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
					else{
						textView.setTextAppearance(ImprintProfileActivity.this, R.style.Blue14TextAppearance);
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									if(mEnableGoogleAnalytics){
										mTracker.send(new HitBuilders.EventBuilder()
										.setCategory("Textview Category")
										.setAction("click")
										.setLabel("Phone Number")
										.build());
									}

									// US dialing example: "(555) 123 4567" strips to "5551234567",
									// which is 10 characters, so "tel:15551234567" is started; an
									// 11-character string is used unchanged.
									if(mCountryIncluded!=null && mCountryIncluded.equalsIgnoreCase("US")) {
										// prepend the country code to 10-digit numbers
										String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
										if(encodedPhoneNumber.length() == 10)
											encodedPhoneNumber = String.format(Locale.getDefault(),"1%s",encodedPhoneNumber);
										// parseUri and startActivity failures are swallowed by the
										// catch, so a bad number does nothing on tap.
										startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
									}
									else
										startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
								} catch (Exception e) {
								}
							}
						});
					}

					phoneContainer.addView(textView);

					//Report incorrect number begin
					if (1028 == MainWithPagers.PUB_ID) {
						// Subject and body use the raw list entry, not the cleaned fPhoneNumber,
						// so the report shows the number exactly as stored.
						final String emailSubject = String.format("Report incorrect number: %s", phoneNumberList.get(m));
						final String bodyText =	String.format("Business Name: %s <br/>Incorrect number: %s", cImprintElement.getName(), phoneNumberList.get(m));

						// The report button is added right after its number, so the container
						// alternates number and button for each entry.
						Button nonValidphoneNumberBtn = new Button (ImprintProfileActivity.this);
						nonValidphoneNumberBtn.setText("Report incorrect number");
						nonValidphoneNumberBtn.setTextAppearance(ImprintProfileActivity.this, R.style.Blue8TextAppearance);
						nonValidphoneNumberBtn.setBackgroundResource(R.drawable.gray_round_corner);
						nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);
						nonValidphoneNumberBtn.setOnTouchListener(ImprintProfileActivity.this);
						nonValidphoneNumberBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(mEnableGoogleAnalytics){
									mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button Category")
									.setAction("click")
									.setLabel("Report Incorrect Listing")
									.build());
								}
								// One ACTION_SEND intent carries the text both as EXTRA_TEXT and
								// as "sms_body", so email and messaging apps in the chooser each
								// find a body.
								final Intent sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "phonebook@directory.example" });
								sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
								sendIntent.setType("text/html");
								sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
								sendIntent.putExtra("sms_body", bodyText); 
								startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
							}
						});



						phoneContainer.addView(nonValidphoneNumberBtn);

					}// end report incorrect number
				}

				// left margin of phone container
				phoneLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Margins are given in dp and scaled by screen density, e.g. at density 2.0 the
				// left margin is 160 px in landscape and 8 px in portrait.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					phoneLayoutPa.leftMargin = (int)(80.0f * dm.density);
				else
					phoneLayoutPa.leftMargin = (int)(4.0f * dm.density);
			}
			else
			{
				// Without phone numbers the container is collapsed and its margin reset, so a
				// recycled row keeps no spacing from its earlier element.
				phoneLayoutPa.height = 0;
				phoneLayoutPa.leftMargin = 0;
			}

			phoneContainer.setLayoutParams(phoneLayoutPa);
			phoneContainer.setOnTouchListener(ImprintProfileActivity.this);
			// Tags like "p3" identify the row of the touched view; the same scheme is used on the
			// marker, address, contact, share, directions and call areas.
			phoneContainer.setTag("p"+position);

			ImageView imprintElement_annotation_button = (ImageView)v.findViewById(R.id.imprintelement_annotation_button);
			imprintElement_annotation_button.setOnTouchListener(ImprintProfileActivity.this);
			imprintElement_annotation_button.setTag("p"+position);
			ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button.getLayoutParams();
			// A negative geo index means the element has no marker, shown by giving the image zero
			// width.
			int geoIndex = cImprintElement.getGeoLocationIndex();
			if(geoIndex < 0){
				annotationPa.width = 0;
			}else{


				annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Indexes wrap modulo 26 onto the letters a to z, e.g. index 27 becomes 1, giving
				// drawable "noarrow_b".
				if(geoIndex >25)
					geoIndex = geoIndex % 26;
				char markerChar = (char) ('a'+ geoIndex);
				try {
					String resourceImageID = String.format(Locale.getDefault(),"noarrow_%c", markerChar);
					// The drawable is resolved by name at runtime, so a letter without a matching
					// resource ends in the catch and leaves the previous image.
					imprintElement_annotation_button.setImageBitmap(BitmapManager.decodeResource(
							getResources(),IP_Methods.getResId(ImprintProfileActivity.this,"drawable",resourceImageID)));
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				catch(OutOfMemoryError e3){
					// On out-of-memory the marker image is simply not updated; the row still
					// renders.
					System.gc();
				}
				imprintElement_annotation_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category")
							.setAction("click")
							.setLabel("Imprint Element Annotation")
							.build());
						}

						// The map screen gets the whole element list and this row's index rather
						// than a single element, with the home location as the directions source.
						Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailMapActivity.class);
						Bundle b = new Bundle();
						b.putString("imprintName", myImprint.getName());
						b.putString("Search_Location_City", ls_SearchLocation.getTitle());
						
						b.putInt("currentImprintElementIndex", currentImprintElementIndex);
						b.putParcelable("currentImprintElementList", myImprint.getElementList());
						b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);

						b.putInt("PageSearchType", mPageSearchOptionType);
						intent.putExtras(b);

						startActivity(intent);
					}
				});


			}
			imprintElement_annotation_button.setLayoutParams(annotationPa);

			RelativeLayout addresslayout = (RelativeLayout)v.findViewById(R.id.imprint_element_address_layout);
			addresslayout.setOnTouchListener(ImprintProfileActivity.this);
			addresslayout.setTag("p"+position);

			// A distance above -1 marks the element as geolocated; this flag decides the blue
			// address styling, the address click, and whether Directions is shown.
			final boolean isGeoLocation = (cImprintElement.getDistance()> -1);
			if(isGeoLocation){
				addresslayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("RelativeLayout Category")
							.setAction("click")
							.setLabel("Imprint Element Address")
							.build());
						}
						Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailMapActivity.class);
						Bundle b = new Bundle();
						b.putString("imprintName", myImprint.getName());
						
						b.putString("Search_Location_City", ls_SearchLocation.getTitle());
						b.putInt("currentImprintElementIndex", currentImprintElementIndex);
						
						b.putParcelable("currentImprintElementList", myImprint.getElementList());
						b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);

						b.putInt("PageSearchType", mPageSearchOptionType);
						intent.putExtras(b);

						startActivity(intent);
					}
				});
			}
			TextView streetView = (TextView)v.findViewById(R.id.imprint_element_street);
			// Set when either the street or the city line has text; if both are empty the whole
			// address block collapses.
			boolean isAddressAvailable = false;
			String streetAddress = cImprintElement.getStreet();
			ViewGroup.LayoutParams streetPa = streetView.getLayoutParams();
			if (streetAddress != null && streetAddress.length()>0) {
				streetView.setText(streetAddress);
				if(isGeoLocation)
					streetView.setTextAppearance(ImprintProfileActivity.this, R.style.Blue14TextAppearance);
				else
					streetView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
				streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				isAddressAvailable = true;
			}
			else
				streetPa.height = 0;
			streetView.setLayoutParams(streetPa);

			final String elementCityAddress = cImprintElement.getCityStateZip();
			TextView cityView = (TextView)v.findViewById(R.id.imprint_element_city);
			ViewGroup.LayoutParams cityPa = cityView.getLayoutParams();
			// City text is trimmed before the check, so whitespace-only city data counts as empty,
			// while the street check does not trim.
			if (elementCityAddress != null && elementCityAddress.trim().length() > 0) {
				cityView.setText(elementCityAddress);
				cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				isAddressAvailable = true;
				if(isGeoLocation)
					cityView.setTextAppearance(ImprintProfileActivity.this, R.style.Blue14TextAppearance);
				else
					cityView.setTextAppearance(ImprintProfileActivity.this, R.style.ListText14Appearance);
			}
			else
				cityPa.height = 0;
			cityView.setLayoutParams(cityPa);

			RelativeLayout.LayoutParams addressPa = (RelativeLayout.LayoutParams) addresslayout.getLayoutParams();
			// Address block width is fixed in dp: 180 in landscape, 150 in portrait, scaled by
			// density.
			if(isAddressAvailable){
				addressPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					addressPa.width = (int)(180.0f * dm.density);
				else
					addressPa.width = (int)(150.0f * dm.density);
			}
			else{
				addressPa.height = 0;
			}

			addresslayout.setLayoutParams(addressPa);

			//Start Contact=======================
			boolean isGoldPremium =	true;
			// Contact, share and directions areas are hidden only when the publisher-id or
			// package-name check matches and the imprint's profile level is not 1; otherwise they
			// are shown.
			if( (1007 ==MainWithPagers.PUB_ID || getPackageName().equalsIgnoreCase("au.com.milduraphonebook.www"))
					&& myImprint.getProfileLevel() != 1)
				isGoldPremium =	false;

			RelativeLayout contactlayout = (RelativeLayout)v.findViewById(R.id.imprint_element_contact_layout);
			if(isGoldPremium){

				contactlayout.setVisibility(View.VISIBLE);
				contactlayout.setOnTouchListener(ImprintProfileActivity.this);
				contactlayout.setTag("p"+position);
				contactlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("click")
							.setLabel("Create Contact")
							.build());
						}

						try {
							mTempImprintElement = cImprintElement;
							// The contact entry is created at once when permission is already
							// held; otherwise both contact permissions are requested with request
							// code 45357.
							if(checkAndRequestContactPermissions())
								createContactEntry(cImprintElement);
							else
								ActivityCompat.requestPermissions(ImprintProfileActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS }, 45357);
						} catch (Exception e) {
						}	        				
					}
				});
			}else
				contactlayout.setVisibility(View.GONE);
			//End Contact=======================
			//Share============
			RelativeLayout sharelayout = (RelativeLayout)v.findViewById(R.id.imprint_element_share_layout);
			if(isGoldPremium){
				sharelayout.setVisibility(View.VISIBLE);

				sharelayout.setOnTouchListener(ImprintProfileActivity.this);
				sharelayout.setTag("p"+position);
				sharelayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category")
							.setAction("click")
							.setLabel("Share")
							.build());
						}
						// The element is stored before the ad check because the update task may be
						// posted right away on the paths without ad images or with a cached
						// bitmap.
						mImprintElement = cImprintElement;						
						// With no ad images the update task is posted directly, with no download
						// or storage permission needed.
						if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {	
							ImprintAccessory bImprintAccessory = new ImprintAccessory();

							// Look for the advertisement accessory
							for (int i = 0; i < mAccessoryList.size(); i++) {
								// Stops at the first entry whose title equals the Advertisement
								// string, ignoring case; if none matches, the last entry examined
								// is kept, and with an empty list a new empty accessory is used.
								bImprintAccessory = (ImprintAccessory) mAccessoryList.get(i);

								if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
									break;
								}
							}

							mImprintAccessory = bImprintAccessory;
							int permissionCheck = ContextCompat.checkSelfPermission(ImprintProfileActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);

							// Downloading only happens when storage permission is granted and no
							// bitmap is cached yet; a cached bitmap posts the update task straight
							// away.
							if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
								if (mImprintAccessory.getBitmap() == null) {
									mProgressbar.setVisibility(View.VISIBLE);
									// The download runs off the main thread while the progress bar
									// is visible, and the follow-up task is posted through
									// mAppDataHandler.
									new Thread() {
										public void run() {
											try {
												// With exactly two URLs the file is named
												// advertisement.jpg if the first decoded URL ends in
												// .jpg, and advertisement.png otherwise; both URLs
												// go to the two-URL DownloadImage overload.
												if (myImprint.getADImageList().size() == 2) {
													String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), MainWithPagers.mEncodeCharsetName);
													String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), MainWithPagers.mEncodeCharsetName);

													String finalImageFileName = "advertisement.png";
													if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
														finalImageFileName = "advertisement.jpg";

													mImprintAccessory.setPhysicalPath(mFilePhysicalDir + "/" + finalImageFileName);
													mImprintAccessory.setBitmap(ImprintAccessory
															.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, mFilePhysicalDir));
												} else {
													// Any other count downloads each URL under its last
													// path segment, e.g. ".../img/ad1.png" is saved as
													// "ad1.png"; each result replaces the bitmap, so the
													// last download stays.
													for (int i = 0; i < myImprint.getADImageList().size(); i++) {
														// The name comes from the decoded URL, but the raw
														// list entry is what is passed to DownloadImage.
														String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
														int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
														if (nameStartIndex < 0)
															nameStartIndex = 0;
														String fileName = accessoryFileUrl.substring(nameStartIndex);
														mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i),
																fileName, mFilePhysicalDir));
													}
												}

												// Also reached after a failed download; the catch
												// posts the update too.
												mAppDataHandler.post(mSendingEmailUpdateTask);
											} catch (Exception ex) {
												// Posting from the catch as well means the follow-up
												// runs even when decoding or downloading throws.
												mAppDataHandler.post(mSendingEmailUpdateTask);
											}
										}
									}.start();
								} else
									mAppDataHandler.post(mSendingEmailUpdateTask);
							}else{
								// When the platform reports no rationale is needed, an explanation
								// dialog appears first and its OK requests the permission;
								// otherwise the permission is requested directly. Both use request
								// code 45354.
								if (!ActivityCompat.shouldShowRequestPermissionRationale(ImprintProfileActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									// The dialog is skipped when the activity is finishing, so no
									// window is attached to a closing activity.
									if (!isFinishing()) {
										MyGlobalApp.showMessageOKCancel(ImprintProfileActivity.this, "You need to allow access to storage",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ActivityCompat.requestPermissions(ImprintProfileActivity.this,
																new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
																45354);
													}
												});

									}
								} else {
									// No explanation needed, we can request the permission.
									ActivityCompat.requestPermissions(ImprintProfileActivity.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											45354);
								}

							}

						}else
							mAppDataHandler.post(mSendingEmailUpdateTask);


					}
				});

			}else
				sharelayout.setVisibility(View.GONE);
			//End Share=======================

			//Start Driving Direction ******************
			RelativeLayout drivingLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_driving_layout);

			// Directions need both the premium check and a geolocated element; otherwise the area
			// is hidden.
			if(isGoldPremium && isGeoLocation){
				drivingLayout.setVisibility(View.VISIBLE);

				drivingLayout.setOnTouchListener(ImprintProfileActivity.this);
				drivingLayout.setTag("p"+position);

				drivingLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("click")
							.setLabel("Get Directions")
							.build());
						}

						// Destination text example: street "12 Main St," with city "Springfield
						// 12345" becomes "12 Main St, Springfield 12345"; an empty street falls
						// back to the city line alone.
						String elementAddress = cImprintElement.getStreet();
						if(elementAddress==null)
							elementAddress="";

						if(elementAddress.trim().length()==0){
							elementAddress=elementCityAddress;
							if(elementAddress==null)
								elementAddress="";
						}else {
							elementAddress=elementAddress.trim();

							if(elementAddress.contains(",")){
								// Only a comma at the very end is removed; commas inside the
								// street are kept.
								int lastComma = elementAddress.lastIndexOf(",");
								if(lastComma==elementAddress.length()-1)
									elementAddress = elementAddress.substring(0, lastComma);
							}

							if(elementCityAddress!=null && elementCityAddress.trim().length()>0)
								elementAddress += ", " + elementCityAddress ;
						}

						// The home address is the location title, prefixed with the street and ",
						// " when a street is present.
						String homeAllAddress = ls_DefaultHomeLocation.getTitle();
						if(ls_DefaultHomeLocation.getStreet() != null)
							homeAllAddress = ls_DefaultHomeLocation.getStreet() + ", "+ homeAllAddress;
						try {
							// URLEncoder turns spaces into '+', which are then changed to %20,
							// e.g. "12 Main St" becomes "12%20Main%20St"; if encoding throws, the
							// raw strings are used.
							homeAllAddress = URLEncoder.encode(homeAllAddress, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
							elementAddress = URLEncoder.encode(elementAddress, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
						} catch (Exception e) {
						}

						String webUrl = String.format(Locale.getDefault(),"http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d",homeAllAddress ,elementAddress);
						// On SDK 11 and up, the start gets "@lat,lng" appended using Locale.US so
						// that %f always prints a decimal point; destination coordinates are added
						// only when both are not NaN.
						if (Build.VERSION.SDK_INT >= 11) {
							webUrl = String.format(Locale.US,"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d", homeAllAddress,ls_DefaultHomeLocation.getLat(),ls_DefaultHomeLocation.getLng(), elementAddress);
							if (!Double.isNaN(cImprintElement.getLat()) && !Double.isNaN( cImprintElement.getLng()))
								webUrl = String.format(Locale.US,"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d", homeAllAddress,ls_DefaultHomeLocation.getLat(),ls_DefaultHomeLocation.getLng(), elementAddress, cImprintElement.getLat(), cImprintElement.getLng());
						}
						// This flag chooses between the in-app web view screen and the external
						// maps app for the same URL.
						if(MainWithPagers.mShowGoogleDirectionInside){
							ImprintAccessory bImprintAccessory = new ImprintAccessory("Online","Driving Directions", 0, "profile_web", "profile_option_bg", webUrl);

							Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
							Bundle bbi = bImprintAccessory.toBundle();
							bbi.putInt("PageSearchType", mPageSearchOptionType);
							// The web screen is given a null file URL list, so it works only from
							// the accessory bundle's URL.
							bbi.putStringArrayList("WebFileURLList", null);

							intent.putExtras(bbi);
							startActivity(intent);
						}else{
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
								// The intent targets the maps app's activity by explicit class
								// name, so startActivity throws when that app is not installed,
								// and the catch shows the install message.
								intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace(); 
								if(!isFinishing()){
									AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();                                                         
									// The message and title views are looked up after show(),
									// because before that the dialog has not built them; both
									// lookups are null-checked.
									TextView messageTextView = (TextView)alertDialog.findViewById(android.R.id.message);
									if(messageTextView!=null){
										messageTextView.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageTextView.getLayoutParams();
										params.topMargin = (int)(10.0f * MyGlobalApp.mScreenDensity );
										messageTextView.setLayoutParams(params);
									}
									// The title view is found through the platform id name
									// "alertTitle", which may not resolve, hence the null check.
									int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView dividerView =(TextView)alertDialog.findViewById(dividerId);
									if(dividerView!=null)
										dividerView.setGravity(Gravity.CENTER);
								}

							}
						}

					}
				});
			} else
				drivingLayout.setVisibility(View.GONE);
			//End Driving Direction******************

			//Phone Call===========================
			final int phoneImageButtonID =	IP_Methods.getResId(ImprintProfileActivity.this,"drawable","phone_android_shadow");			
			boolean includeProfilePhoneButton = true;
			try{
				// A missing or unreadable bool resource leaves the call button enabled.
				includeProfilePhoneButton =	getResources().getBoolean(IP_Methods.getResId(ImprintProfileActivity.this,"bool","includeProfilePhoneButton"));
			}catch(Exception ex){
				includeProfilePhoneButton = true;
			}

			RelativeLayout phonecallLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_call_layout);
			if(phonecallLayout!=null){
				//Phone Call=================================
				String elementPhoneNumber = "";
				// Even when the layout exists, the number stays empty unless the button is
				// enabled, the drawable resolved and the element has phone numbers, and then the
				// layout is hidden.
				if(includeProfilePhoneButton && phonecallLayout!=null && phoneImageButtonID >0 && phoneNumberList!=null && phoneNumberList.size()>0){
					// Replace the phone button
					try {
						((ImageView)v.findViewById(R.id.imprint_element_call_phone)).setImageResource(phoneImageButtonID);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					catch(OutOfMemoryError e1){System.gc();}

					int p=0;
					//getting phone number
					for(p=0; p<phoneNumberList.size(); p++){
						// Takes the first entry not starting with "Fax" after removing "Mobile:"
						// and "Mobile "; if every entry is a fax number the result stays empty.
						elementPhoneNumber = phoneNumberList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
						if(!elementPhoneNumber.startsWith("Fax"))
							break;
						else
							elementPhoneNumber="";
					}

				}

				// Only a non-empty number shows the call area; every other case hides it, which
				// also clears what a recycled row showed before.
				if(elementPhoneNumber.length() > 0){
					phonecallLayout.setVisibility(View.VISIBLE);
					phonecallLayout.setOnTouchListener(ImprintProfileActivity.this);
					phonecallLayout.setTag("p"+position);
					// Cleaned the same way as the listed numbers, e.g. "(03) 5555-1234" becomes
					// "(03) 5555 1234".
					final String fPhoneNumber = elementPhoneNumber.replaceAll("[^+0-9A-Za-z()]", " ").trim();
					phonecallLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if(mEnableGoogleAnalytics){
									mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Button")
									.setAction("click")
									.setLabel("Phone Call")
									.build());
								}

								// Same US rule as tapping a listed number: a 10-character result
								// gets a leading 1 before dialing.
								if(mCountryIncluded!=null && mCountryIncluded.equalsIgnoreCase("US")) {
									// prepend the country code to 10-digit numbers
									String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
									if(encodedPhoneNumber.length() == 10)
										encodedPhoneNumber = String.format(Locale.getDefault(),"1%s",encodedPhoneNumber);
									startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
								}
								else
									startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
							} catch (Exception e) {
							}

						}
					});

				}
				else
					phonecallLayout.setVisibility(View.GONE);

			} //end if null				
			// The returned view is fully reset for this element, so callers may hand it back as
			// convertView for any other position.
			return v;
		}

	}

}// end of class
