/*
 * Builds each row of a business-listing search list shown by a map activity: one row per listing
 * object, showing title, slogan, address, phone, a lettered map marker, distance, star rating,
 * feature icons and social-network icons. The inner adapter inflates a row layout once, caches its
 * child views in a holder stored under a view tag, and on every bind resizes each child to zero or
 * to its natural size depending on whether the listing has that data. Tapping the phone number
 * dials it, and tapping the marker area records the chosen row in the activity's selection fields
 * before switching to the map. Settings on the activity (unit, country, tablet mode, icon and
 * description flags, publisher id) steer how rows are laid out.
 */
package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

public class ProfileMapActivity extends MapActivity
		implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	/**
	 * Static, so the value is shared by every instance of the activity; the marker lookup reads it
	 * when choosing a drawable name.
	 */
	public static boolean mHasNoArrowOnButtons = false;
	private String mCountryIncluded = "US";
	/**
	 * Only "KM" (any case) switches distances to kilometres; any other value formats them in
	 * miles.
	 */
	private String mLengthUnit = "MI";
	int mPageSearchOptionType = 0;
	/**
	 * Index of the row whose marker area was last tapped; -1 means no row is selected.
	 */
	int mSelectedImprintIndex = -1;
	/**
	 * Reset to -1 whenever a row's marker area is tapped, so a row selection clears any earlier
	 * annotation choice.
	 */
	int mSelectAnnotationIndex = -1;
	/**
	 * Set to false by the phone and marker click handlers; the marker handler sets it back to true
	 * on phones.
	 */
	private boolean mIsSearchListScrollable = true;
	private boolean mIsTabletApp = false;
	private boolean mIncludeFirstLineDescriptionInList = false;
	private boolean mShowIconInList = false;
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	private int PUB_ID;



	/**
	 * Feeds the activity's listing objects to a list view, one row per item, binding every field
	 * of the row on each call.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        /**
         * Holds the caller's list itself rather than a copy, so changes to that list show up in
         * getCount and getView.
         */
        private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;


        /**
         * Builds or reuses a row and binds the listing at position. Recycled rows keep their old
         * sizes, listeners and text, so every branch below must set each child's size and listener
         * again. Otherwise a reused row would show stale icons or dial the wrong number.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
				View v = convertView;
				IP_Classes.ViewSearchListHolder holder;
				// A new row is inflated only when the list has no view to recycle; the holder is
				// then created and kept under tag_search so later binds skip the findViewById
				// lookups.
				if (v == null) {
					// One specific package name uses a different row layout; the holder expects
					// the same view ids in both layouts.
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
						v = mInflater.inflate(R.layout.imprint_list_row_l, null);
					}else{
						v = mInflater.inflate(R.layout.imprint_list_row, null);
					}
					holder = new IP_Classes.ViewSearchListHolder();

					holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
					holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
                    holder.titleViewContainer = (RelativeLayout) v.findViewById(R.id.imprint_title_container);
					holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);
					holder.imprintListSloganView = (TextView) v.findViewById(R.id.imprint_list_slogan);
					holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
					holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
					holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
					holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
					holder.ImprintAnnotationContainer = (LinearLayout) v.findViewById(R.id.imprint_annotation_container);
					holder.imprintAnnotationView = (ImageView) v.findViewById(R.id.imprint_annotation_image_button);
					holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);
					holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
					holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
					holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
					holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
					holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
					holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
					holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
					holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
					holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
                    holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
                    holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
                    holder.myspaceView = (ImageView) v.findViewById(R.id.imprint_myspace);
					holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
                    holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);
					v.setTag(R.id.tag_search, holder);
				} else {
                    holder = (IP_Classes.ViewSearchListHolder)v.getTag(R.id.tag_search);
				}

				// Out-of-range positions return the row unbound rather than throwing.
				if(position >= 0 && position < mItems.size()){
					Imprint cImprint = mItems.get(position);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    String imprintImageLogo = cImprint.getImageLogo();
                    ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                    // The logo starts at zero size and only grows to 48dp if the load call returns
                    // without throwing, so a failed load leaves no empty gap.
                    logoPa.width = 0;
					logoPa.height = 0;
					if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0){
						try
							{
								// Asks for a bitmap of up to 160x60 dp in pixels and passes a
								// placeholder drawable for use while it loads.
								BitmapManager.INSTANCE.loadBitmap(imprintImageLogo, holder.iconView, (int)(160*dm.density),
								(int)(60*dm.density), false, BitmapFactory.decodeResource(getBaseContext().getResources(),R.drawable.default_image_holder));
								logoPa.width = (int)(48*dm.density);
								logoPa.height = (int)(48*dm.density);
							} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					holder.iconView.setLayoutParams(logoPa);
					int imprintLevel = cImprint.getPremiumLevel();
					// Premium levels above 2 are clamped to 3, so only the drawables premium_bg1
					// to premium_bg3 are looked up; for example, level 7 uses premium_bg3.
					if(imprintLevel > 2) imprintLevel = 3;
					if(imprintLevel > 0){
						String resourceBackImageID = String.format(Locale.getDefault(), "premium_bg%d", imprintLevel);
						int backResourceID = getResources().getIdentifier(resourceBackImageID, "drawable", getPackageName());
						try
							{
								// The drawable id comes from a name lookup. If decoding runs out
								// of memory, the code runs the garbage collector once and tries
								// the same resource again.
								v.setBackgroundResource(backResourceID);
							} catch (OutOfMemoryError e) {
							System.gc();
							v.setBackgroundResource(backResourceID);
						}
					}else{
						// Non-premium rows clear the resource first so a recycled premium
						// background does not remain under the white colour.
						v.setBackgroundResource(0);
						v.setBackgroundColor(Color.WHITE);
					}

					String imprintTitle = cImprint.getName();
					holder.titleView.setText(imprintTitle);

                    // Publisher 16, or one specific package, colours the title bar by premium
                    // level: level 2 gets green with white text, level 3 gets black with white
                    // text, and others get transparent with dark grey text.
                    if(16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")){
                        if (2 == imprintLevel) {
                            holder.titleViewContainer.setBackgroundColor(Color.parseColor("#007733"));
                            holder.titleView.setTextColor(Color.WHITE);
                        } else if (3 == imprintLevel) {
                            holder.titleViewContainer.setBackgroundColor(Color.BLACK);
                            holder.titleView.setTextColor(Color.WHITE);
                        } else {
                            holder.titleViewContainer.setBackgroundColor(Color.TRANSPARENT);
                            holder.titleView.setTextColor(Color.parseColor("#333333"));
                        }
                    }

					ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

					Paint titlePaint = new Paint();
					titlePaint.setTextSize(14 * dm.density);
					titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					titlePaint.setARGB(255, 51, 51, 51);
					titlePaint.setAntiAlias(true);
					titlePaint.setFakeBoldText(true);
					// Measures the title at 14dp bold to decide its width. Titles wider than 264dp
					// are pinned to that width so they wrap or clip there, and shorter ones wrap
					// their content.
					float titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
					if(titleWidth > 264 * dm.density){
						titlePa.width = (int) (264 * dm.density);
					}else titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					holder.titleView.setLayoutParams(titlePa);


					boolean isVerified = cImprint.is_verified();
					if(isVerified){
						holder.verifiedView.setVisibility(View.VISIBLE);

						// A click handler on the verified mark is attached only for one specific
						// package; it opens a fixed page in the in-app web view.
						if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search"))
							holder.verifiedView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try {
										if(mEnableGoogleAnalytics)
										{
											mTracker.send(new HitBuilders.EventBuilder()
													.setCategory("Button Category")
													.setAction("click")
													.setLabel("Verified Check Mark")
													.build());
										}

										String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";

										// The page is passed as a listing accessory bundle with no
										// file list, the same shape the web view activity receives
										// for other links.
										ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);

										Intent intent = new Intent(ProfileMapActivity.this, ImprintWebsiteViewActivity.class);
										Bundle bbi = bImprintAccessory.toBundle();
										bbi.putInt("PageSearchType", mPageSearchOptionType);
										bbi.putStringArrayList("WebFileURLList", null);
										intent.putExtras(bbi);
										startActivity(intent);

									} catch (Exception e) {}
								}
							});

					}else{
						holder.verifiedView.setVisibility(View.GONE);
					}

					Paint distancePaint = new Paint();
					// The distance label is measured at 8dp so its width can be taken out of the
					// slogan and street widths below.
					distancePaint.setTextSize(8 * dm.density);
					distancePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					distancePaint.setARGB(255, 51, 51, 51);
					distancePaint.setAntiAlias(true);
					double imprintDistance = cImprint.getDistance();

					float distanceWidth = 0;
					String distanceDisplay = "";
					if(mLengthUnit.equalsIgnoreCase("KM")){
						// 8046.72 km equals 5000 miles. Any distance not strictly between 0 and
						// that cap keeps the "+" label and adds no width.
						distanceDisplay = "8046+ km";
						if(imprintDistance > 0 && imprintDistance < 8046.72){
							// Adds 0.005 before formatting to one decimal; for example, 3.14
							// becomes 3.145 and shows as "3.1 km".
							distanceDisplay = String.format(Locale.getDefault(), "%.1f km", imprintDistance + 0.005);
							distanceWidth = distancePaint.measureText(distanceDisplay, 0, distanceDisplay.length()) + 6 * dm.density;
						}
					}else{
						distanceDisplay = "5000+ mi";
						if(imprintDistance > 0 && imprintDistance < 5000.0){
							distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", imprintDistance + 0.005);
							distanceWidth = distancePaint.measureText(distanceDisplay, 0, distanceDisplay.length()) + 6 * dm.density;
						}
					}

					int mScreenWidth = dm.widthPixels;
					String listSlogan = cImprint.getListingSlogan();
					ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView.getLayoutParams();
					if(listSlogan != null && listSlogan.length() > 0){
						holder.imprintListSloganView.setText(listSlogan);	
						// The slogan takes the screen width less a margin of 75dp when a logo is
						// shown, or 27dp when not, less the distance label. For example, 1080px at
						// density 3 with a 60px label gives 1080 - 225 - 60 = 795px.
						if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0) listSloganPa.width = (int)(mScreenWidth - 75 * dm.density - distanceWidth);
						else listSloganPa.width = (int)(mScreenWidth - 27 * dm.density - distanceWidth);
						listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						// Empty slogans are collapsed to zero size instead of being hidden, which
						// matches how every other optional child in this row is switched off.
						listSloganPa.height = 0;
						listSloganPa.width = 0;
					}
					holder.imprintListSloganView.setLayoutParams(listSloganPa);




					String streetAddress = cImprint.getStreet();
					ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
					if(streetAddress != null && streetAddress.length() > 0){
						holder.imprintStreetView.setText(streetAddress);
						// Uses the same width rule as the slogan so the street line lines up with
						// it beside the distance label.
						if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0) streetPa.width = (int)(mScreenWidth - 75 * dm.density - distanceWidth);
						else streetPa.width = (int)(mScreenWidth - 27 * dm.density - distanceWidth);
						streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						streetPa.height = 0;
						streetPa.width = 0;
					}
					holder.imprintStreetView.setLayoutParams(streetPa);


					String cityAddress = cImprint.getCityStateZip();
					ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
					if(cityAddress != null && cityAddress.length() > 0){
						holder.imprintCityView.setText(cityAddress);
						cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						cityPa.height = 0;
					}
					holder.imprintCityView.setLayoutParams(cityPa);

					final String phoneNumber = cImprint.getPhone();
					// The activity itself handles touches on the phone button. The tag records the
					// row as "q" plus its position so that handler can tell which row was touched.
					holder.imprintPhoneButton.setOnTouchListener(ProfileMapActivity.this);
					holder.imprintPhoneButton.setTag(R.id.tag_touch, "q" + position);
					ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
					if(phoneNumber != null && phoneNumber.length() > 0){
						holder.imprintPhoneButton.setText(phoneNumber);
						// Numbers starting with "Fax:" are shown as plain black text, and the
						// click listener is cleared so a recycled row does not keep a dial action.
						if(phoneNumber.startsWith("Fax:")){
							holder.imprintPhoneButton.setTextColor(Color.BLACK);
							holder.imprintPhoneButton.setTypeface(null, 0);
							holder.imprintPhoneButton.setOnClickListener(null);
						}else{
							holder.imprintPhoneButton.setTextColor(Color.BLUE);
							holder.imprintPhoneButton.setTypeface(null,Typeface.BOLD);
							holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										try {
											if(mEnableGoogleAnalytics)
											{
												mTracker.send(new HitBuilders.EventBuilder()
														.setCategory("Button Category")
														.setAction("click")
														.setLabel("phone Number")
														.build());
											}
											mIsSearchListScrollable = false;
											HideBannerCircularPost();

											// Removes the word "Mobile" and turns every character
											// other than plus, letters and digits into a space
											// before building the tel: URI.
											String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^+a-zA-Z0-9]"," ");

											if(mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
												// For US listings all remaining non-alphanumerics
												// are stripped, and a 10-digit result gets a leading
												// 1; for example, "(555) 123-4567" becomes
												// "15551234567".
												encodedPhoneNumber = encodedPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
												if(encodedPhoneNumber.length() == 10) encodedPhoneNumber = String.format("1%s", encodedPhoneNumber);

												// Started with request code 3456, so a result comes
												// back to the activity's result handler under that
												// code.
												startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);	
											}else{
												startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
											}
										} catch (Exception e) {}
									}
								});
						}

						phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						phonePa.height = 0;
					}
					holder.imprintPhoneButton.setLayoutParams(phonePa);


					ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
					int addressNumber = 0;
					// Counts the listing's elements that have a street, a city line or a map
					// index. The "more" label shows only when more than one such address exists.
					for (int em = 0; em < cImprint.getElementList().size(); em++){
						ImprintElement localElement = cImprint.getElementList().get(em);
						if((localElement.getStreet() != null && localElement.getStreet().length() > 0) ||
						   (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) ||
						   localElement.getGeoLocationIndex() > -1)
							addressNumber++;
					}
					if(addressNumber > 1){
						morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						morePa.height = 0;
					}
					holder.imprintMoreView.setLayoutParams(morePa);


					boolean isAnnotationContainerShown = false;
					ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView.getLayoutParams();
					int geoIndex = cImprint.getGeoLocationIndex();
					if(geoIndex < 0) {
						annotationPa.width = 0;
					}else {
						annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						isAnnotationContainerShown = true;
						// marker images are lettered a-z
						if(geoIndex > 25) geoIndex = geoIndex % 26;
						char markerChar = (char) (97 + geoIndex);
						try
							{
								String resourceImageID = String.format("noarrow_%c", markerChar);
								if(mHasNoArrowOnButtons) {
									resourceImageID = String.format("noarrow_%c", markerChar);
								}

								// The marker image is found by building a drawable name from the
								// letter and looking it up at run time. A failed decode is caught
								// so the row still binds.
								int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
								holder.imprintAnnotationView.setImageBitmap(BitmapManager.decodeResource(getResources(), markResourceID));
							} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					holder.imprintAnnotationView.setLayoutParams(annotationPa);

					// A negative distance means there is no distance, so the text is cleared. Any
					// other value, including the capped label, makes the marker area clickable.
					if(imprintDistance < 0) holder.imprintDistanceView.setText("");
					else{
						isAnnotationContainerShown = true;
						holder.imprintDistanceView.setText(distanceDisplay);

						holder.imprintDistanceView.setTextAppearance(ProfileMapActivity.this, R.style.Blue12BoldTextAppearance);
					}
					// Both the marker area and the whole row use the same "q"+position tag as the
					// phone button, so the activity's touch handler treats them alike.
					holder.ImprintAnnotationContainer.setOnTouchListener(ProfileMapActivity.this);
					holder.ImprintAnnotationContainer.setTag(R.id.tag_touch, "q" + position);

					if(isAnnotationContainerShown){
						// The position is copied into a final local so the click handler keeps the
						// row it was bound for.
						final int imprintIndex = position;
						holder.ImprintAnnotationContainer.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try {
										if(mEnableGoogleAnalytics)
										{
											mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Imprint Annotation")
												.build());
										}

										mSelectedImprintIndex = imprintIndex;
										mSelectAnnotationIndex = -1;

										mIsSearchListScrollable = false;
										// On tablets, list scrolling stays off while the
										// annotation view flips. On phones it is turned back on
										// before the map view is shown.
										if(mIsTabletApp) {
											mapAnnotationFlipClick();  
										}else{
											mIsSearchListScrollable = true;
											mapViewFlipClick(null);
										}
									} catch (Exception e) {}

								}
							});
					}else{
						// Rows with neither marker nor distance drop any listener left over from a
						// recycled row.
						holder.ImprintAnnotationContainer.setOnClickListener(null);
					}


					ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();
					double avarageValue = cImprint.getAverageRating();
					String avarageString = "0";
					// A rating of zero or less collapses the stars. The name "stars0" is still
					// looked up below, but the view has no size.
					if(avarageValue <= 0) {
						reviewPa.height = 0;
						reviewPa.width = 0;
					}else{
						reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						reviewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						// Averages are bucketed into half-star steps, each whole value taking a
						// window of plus or minus 0.1; for example, 3.2 falls in 3.1 to 3.9 and
						// loads "stars3_5".
						if(avarageValue < 0.9) avarageString = "0_5";
						else if(avarageValue >= 0.9 && avarageValue < 1.1) avarageString = "1";
						else if(avarageValue >= 1.1 && avarageValue < 1.9) avarageString = "1_5";
						else if(avarageValue >= 1.9 && avarageValue < 2.1) avarageString = "2";
						else if(avarageValue >= 2.1 && avarageValue < 2.9) avarageString = "2_5";
						else if(avarageValue >= 2.9 && avarageValue < 3.1) avarageString = "3";
						else if(avarageValue >= 3.1 && avarageValue < 3.9) avarageString = "3_5";
						else if(avarageValue >= 3.9 && avarageValue < 4.1) avarageString = "4";
						else if(avarageValue >= 4.1 && avarageValue < 4.9) avarageString = "4_5";
						else if(avarageValue >= 4.9) avarageString = "5";
					}

					try
						{
							String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);

							int resID = getResources().getIdentifier(resourceName , "drawable", getPackageName());
							holder.rateView.setImageResource(resID);
						} catch (Exception e)
						{ e.printStackTrace();} catch (OutOfMemoryError e) { System.gc();}
					holder.rateView.setLayoutParams(reviewPa);



                    ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
                    ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
                    ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
                    ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
                    ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
                    ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();


                    // Each feature icon below is shown at its natural size only when the listing
                    // has that data, and is otherwise collapsed to zero.
                    if(cImprint.isWebsite()){
                        globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        globePa.height = 0;
                        globePa.width = 0;
                    }

                    if (cImprint.getCouponImageList() != null && cImprint.getCouponImageList().size() > 0) {
                        couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        couponPa.height = 0;
						couponPa.width = 0;
                    }

                    ArrayList<String> imprintMenuList = cImprint.getMenuList();
                    if (imprintMenuList != null && imprintMenuList.size() > 0) {
                        menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        menuPa.height = 0;
                        menuPa.width = 0;
					}

                    String imprintVideo = cImprint.getVideoUrl();
                    if (imprintVideo != null && imprintVideo.length() > 0) {
                        videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        videoPa.height = 0;
                        videoPa.width = 0;
                    }

                    ArrayList<String> adImageList = cImprint.getADImageList();
                    if (adImageList == null || adImageList.size() == 0){
                        adPa.height = 0;
						adPa.width = 0;
					}else{
                        adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

                    String emailAddress = cImprint.getEmailAddress();
                    if (emailAddress == null || emailAddress.length() == 0) {
                        emailPa.height = 0;
                        emailPa.width = 0;
					}else{
                        emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

                    holder.globeView.setLayoutParams(globePa);
                    holder.couponView.setLayoutParams(couponPa);
                    holder.menuView.setLayoutParams(menuPa);
                    holder.videoView.setLayoutParams(videoPa);
                    holder.adView.setLayoutParams(adPa);
                    holder.emailView.setLayoutParams(emailPa);


                    ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
                    ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
                    ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
                    ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();
                    ViewGroup.LayoutParams myspacePa = holder.myspaceView.getLayoutParams();

                    // Every social icon is collapsed first, and only networks found in the
                    // listing's profile are enlarged; a recycled row therefore never keeps icons
                    // from its earlier listing.
                    facebookPa.height = 0;
                    facebookPa.width = 0;
                    twitterPa.height = 0;
                    twitterPa.width = 0;
                    linkedinPa.height = 0;
                    linkedinPa.width = 0;
                    instagramPa.height = 0;
                    instagramPa.width = 0;
                    myspacePa.height = 0;
                    myspacePa.width = 0;

                    // Social icons are drawn at a fixed 24dp square, converted to pixels with the
                    // screen density.
                    int itemPointSize = 24;

                    ArrayList<String> myProfileList = cImprint.getProfileList();
                    if(myProfileList != null && myProfileList.size() > 0){
                        for (int n = 0; n < myProfileList.size(); n++) {
                            String localString = myProfileList.get(n);
                            // Profile entries are "key:value" strings; entries without a colon are
                            // skipped.
                            int colonIndex = localString.indexOf(":");
                            if (colonIndex >= 0) {
                                String profileElementKey = localString.substring(0, colonIndex).trim();
                                String profileElementValue = localString.substring(colonIndex + 1).trim();
                                // A trailing semicolon is dropped, and the remaining semicolons
                                // become " | " so that links can be split on the bar or on
                                // newlines.
                                if (profileElementValue.endsWith(";")) {
                                    profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                                }
                                profileElementValue = profileElementValue.replaceAll(";", " | ");
                                if (profileElementValue != null && profileElementValue.length() > 0
                                        && profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                                    String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                    for (int w = 0; w < socialMediaLinks.length; w++) {
                                        String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                                        if(networkLinkURL == null || networkLinkURL.length() == 0) continue;

                                        // Links are matched by substring in this order. Any
                                        // non-empty link naming none of the four networks turns on
                                        // the myspace icon.
                                        if(networkLinkURL.contains("facebook")) {
                                            facebookPa.height = (int)(itemPointSize*dm.density);
                                            facebookPa.width = (int)(itemPointSize*dm.density);
                                        } else if(networkLinkURL.contains("twitter")) {
                                            twitterPa.height = (int)(itemPointSize*dm.density);
                                            twitterPa.width = (int)(itemPointSize*dm.density);
                                        } else if(networkLinkURL.contains("linkedin")) {
                                            linkedinPa.height = (int)(itemPointSize*dm.density);
                                            linkedinPa.width = (int)(itemPointSize*dm.density);
                                        } else if(networkLinkURL.contains("instagram")) {
                                            instagramPa.height = (int)(itemPointSize*dm.density);
                                            instagramPa.width = (int)(itemPointSize*dm.density);
                                        } else {
                                            myspacePa.height = (int)(itemPointSize*dm.density);
                                            myspacePa.width = (int)(itemPointSize*dm.density);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    holder.facebookView.setLayoutParams(facebookPa);
                    holder.twitterView.setLayoutParams(twitterPa);
                    holder.linkedView.setLayoutParams(linkedinPa);
                    holder.myspaceView.setLayoutParams(myspacePa);
                    holder.instagramView.setLayoutParams(instagramPa);



                    ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
					String decalsUrl = cImprint.getMMPDecals();
					// The decal label is sized to wrap only when the listing has a decal URL.
					if (decalsUrl != null && decalsUrl.length() > 0) {
						decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						decalPa.height = 0;
						decalPa.width = 0;
					}
					holder.decalView.setLayoutParams(decalPa);

                    String imprintDescription = cImprint.getDescription();
                    ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();

                    // The first-line description is shown only when the flag is on, the listing is
                    // premium (clamped level above 0) and it has a description.
                    if (mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
                        holder.firstLineDescription.setText(imprintDescription);
						descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					} else {
                        descPa.height = 0;
                    }
                    holder.firstLineDescription.setLayoutParams(descPa);



					int vLeftPadding = (int)(8 * dm.density);
					// Publisher 16, or one specific package, removes the 8dp left inset.
					if(16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www") )
					{
						vLeftPadding = 0;
					}
					int vTopPadding = 0;
					// Only the first row gets top padding, which is 44dp on phones or 65dp on
					// tablets, less 5dp for publisher 16 or that package; later rows get none, so
					// a recycled first row is reset.
					if(position == 0) {
						vTopPadding = (int)(44 * dm.density);
						if(mIsTabletApp) vTopPadding = (int)(65 * dm.density);

						if(16 == PUB_ID  || getPackageName().equalsIgnoreCase("com.namesandnumbers.www") ) {
							vTopPadding -= (int)(5 * dm.density);
						}
					}
					v.setPadding(vLeftPadding, vTopPadding, 0, 0);

					v.setOnTouchListener(ProfileMapActivity.this);
					v.setTag(R.id.tag_touch, "q" + position);

				}
				return v;
			}

			/**
			 * Takes the inflater from the given context and keeps the list by reference.
			 */
			public ImprintSearchListAdapter(Context context, ArrayList<Imprint> listImprint) {
                mInflater = LayoutInflater.from(context);
                mItems = listImprint;
            }

            public int getCount() {
                return mItems.size();
            }

            public Object getItem(int position) {
                return mItems.get(position);
            }

            /**
             * Uses the position as the id, so ids are not stable if the list is reordered.
             */
            public long getItemId(int position) {
                return position;
            }

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
		}
}
