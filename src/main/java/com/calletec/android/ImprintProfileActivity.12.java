/*
 * Binds a list of Imprint records to reusable row views and turns taps on those rows into new
 * screens or phone calls. getView inflates a row once and caches its child views in a holder
 * stored on the row's tag, then re-applies every visual state on each call, because rows are
 * recycled. Views are hidden by setting their layout width or height to 0 and shown with
 * WRAP_CONTENT or a fixed dp size. Clicks read shared activity state: the analytics switch and
 * tracker, the three locations, the keyword, PROJECT_TAG and the search-type and mode flags, which
 * are copied into the started screen's bundle.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own touch listener: the adapter registers it on every bound row and on each
 * phone button, after tagging both with "q" plus the row position.
 */
public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * This and the next two locations are put into the detail screen's bundle on a row click,
	 * under keys that start with PROJECT_TAG.
	 */
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_SearchLocation;

	/**
	 * Sent to the detail screen as PROJECT_TAG + "_SearchKeyword".
	 */
	private String mSearchKeyword;

	/**
	 * Prefix for bundle keys, so that keyword "k" travels under the key PROJECT_TAG +
	 * "_SearchKeyword".
	 */
	private String PROJECT_TAG;

	/**
	 * Every click handler checks this before calling mTracker.send, so the tracker is only used
	 * while this flag is true.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	/**
	 * Passed as "PageSearchType" both to the website screen opened from the verified mark and to
	 * the detail screen.
	 */
	int mPageSearchOptionType = 0;

	/**
	 * Compared ignoring case; with "US", 10-digit phone numbers get a leading 1 before dialing.
	 */
	String mCountryIncluded = "US";

	/**
	 * Sent to the detail screen as PROJECT_TAG + "_CurrentMode".
	 */
	private boolean mIsCurrentMode = false;

	/**
	 * Sent to the detail screen under the plain key "has_city_white".
	 */
	boolean mHasHomeCityWhite = true;

	/**
	 * Adapter over a list of Imprint records; each row shows name, address, phone, distance,
	 * rating and feature icons.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		/**
		 * The list passed to the constructor is kept by reference, so changes made to it elsewhere
		 * show up in getCount and in click handling.
		 */
		private final ArrayList<Imprint> mItems;


		protected ImprintRecommendedListAdapter(ArrayList<Imprint> pItems) {
			mItems = pItems;
			mInflater = LayoutInflater.from(ImprintProfileActivity.this);

		}
		/**
		 * The row count is the list size at call time.
		 */
		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * The id is simply the position, so it does not stay with a record if the list is
		 * reordered.
		 */
		public long getItemId(int position) {

			return position;
		}
		/**
		 * Builds or reuses a row, then rewrites every field, size and listener for the record at
		 * position. Each view must be set in both the shown and hidden case, because a recycled
		 * row still holds the previous record's state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){

			View v = convertView;
			IP_Classes.ViewRecommListHolder holder;

			// A new row is inflated only when there is nothing to recycle; one package name
			// selects an alternate row layout.
			if (v == null) {
				if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
					v = mInflater.inflate(R.layout.imprint_list_row_l, null);
				} else {
					v = mInflater.inflate(R.layout.imprint_list_row, null);
				}
				holder = new IP_Classes.ViewRecommListHolder();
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

				// The holder is stored under its own tag key, so the row's tag_touch tag set
				// further down does not overwrite it.
				v.setTag(R.id.tag_recommend, holder);
			} else {
				holder = (IP_Classes.ViewRecommListHolder) v.getTag(R.id.tag_recommend);
			}


			// An out-of-range position returns the row without binding it, keeping whatever it
			// showed before.
			if (position >= 0 && position < mItems.size()) {
				Imprint cImprint = mItems.get(position);


				// dm.density converts dp to pixels throughout; at density 2.0, for example, 48dp
				// becomes 96px.
				DisplayMetrics dm = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(dm);


				String imprintImageLogo = cImprint.getImageLogo();
				ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
				// The logo starts collapsed and is only grown to 48dp once a non-empty logo URL
				// has been handed to the loader without an exception.
				logoPa.width = 0;
				logoPa.height = 0;

				if (MainWithPagers.mShowIconInList) {
					if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
						try {
							// Requests the logo at 160 by 60 dp, with the default image holder
							// decoded as the placeholder.
							BitmapManager.INSTANCE.loadBitmap(imprintImageLogo, holder.iconView, (int) (160 * dm.density), (int) (60 * dm.density), false, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
							holder.iconView.setTag(R.id.tag_touch, imprintImageLogo);
							logoPa.width = (int) (48 * dm.density);
							logoPa.height = (int) (48 * dm.density);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				}

				holder.iconView.setLayoutParams(logoPa);

				// Premium levels above 2 are clamped to 3, so a level of 5 selects the same
				// background and colors as level 3.
				int imprintLevel = cImprint.getPremiumLevel();
				if (imprintLevel > 2) {
					imprintLevel = 3;
				}


				try {
					if (imprintLevel > 0) {

						// Builds a drawable name from the level: level 2 gives "premium_bg2",
						// which is then looked up by name in this package.
						String resourceBackImageID = String.format(Locale.getDefault(),
								"premium_bg%d",
								imprintLevel);

						int backResourceID = getResources().getIdentifier(resourceBackImageID, 
								"drawable", ImprintProfileActivity.this.getPackageName());

						v.setBackgroundResource(backResourceID);

					} else {
						// Level 0 or below clears any background left over from a recycled premium
						// row and paints it white.
						v.setBackgroundResource(0);
						v.setBackgroundColor(Color.WHITE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}



				String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);


				// For publisher id 16 or one package name, title bar colors follow the clamped
				// level: level 2 green, level 3 black, both with white text, otherwise no
				// background and dark grey text.
				if (16 == MainWithPagers.PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
					if (2 == imprintLevel) {
						holder.titleViewContainer.setBackgroundColor(Color.parseColor("#007733"));
						holder.titleView.setTextColor(Color.WHITE);
					} else if (3 == imprintLevel) {
						holder.titleViewContainer.setBackgroundColor(Color.BLACK);
						holder.titleView.setTextColor(Color.WHITE);
					} else {
						holder.titleViewContainer.setBackgroundColor(0);
						holder.titleView.setTextColor(Color.parseColor("#333333"));
					}
				}

				ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

				// The paint copies the title style (14dp, bold) only to measure the text width;
				// nothing is drawn with it.
				Paint titlePaint = new Paint(); 
				titlePaint.setTextSize(14 * dm.density);
				titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);  
				titlePaint.setARGB(255, 51, 51, 51);  
				titlePaint.setAntiAlias(true);
				titlePaint.setFakeBoldText(true);

				float titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());

				// Titles wider than 264dp are held to 264dp and others wrap their content; at
				// density 2 the limit is 528px.
				if (titleWidth > 264 * dm.density) {
					titlePa.width = (int) (264 * dm.density);
				} else {
					titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				holder.titleView.setLayoutParams(titlePa);

				if (cImprint.is_verified()) {
					holder.verifiedView.setVisibility(View.VISIBLE);
					if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")){
						// The verified mark gets a click handler only when the package name
						// matches; otherwise it is just shown.
						holder.verifiedView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								try {
									if (mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Verified Check Mark")
												.build());
									}

									String verifiedURL = "http://search.pagesjaunes.ht/sys/images/1016/verified.htm";


									// Builds a web accessory titled "Verified Listings" whose
									// bundle starts the website screen for the fixed verified
									// page.
									ImprintAccessory accessory = new ImprintAccessory("Online", "Verified Listings",
											0, "profile_web", "profile_option_bg", verifiedURL);
									Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
									Bundle webBundle = accessory.toBundle();
									webBundle.putInt("PageSearchType", mPageSearchOptionType);

									// An explicit null file list goes into the bundle with the
									// page URL.
									webBundle.putStringArrayList("WebFileURLList", null);

									intent.putExtras(webBundle);

									startActivity(intent);

								} catch (Exception e) {
								}
							}
						});
					}
				} else {
					holder.verifiedView.setVisibility(View.GONE);
				}


				String listSlogan = cImprint.getListingSlogan();
				ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView.getLayoutParams();
				// The slogan is 210dp wide when a logo is shown and 258dp otherwise; the 48dp
				// difference matches the logo's 48dp size.
				if (listSlogan != null && listSlogan.length() > 0) {

					holder.imprintListSloganView.setText(listSlogan);
					if (MainWithPagers.mShowIconInList) {
						if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
							listSloganPa.width = (int) (210 * dm.density); 
						} else {
							listSloganPa.width = (int) (258 * dm.density);
						}
					} else {
						listSloganPa.width = (int) (258 * dm.density);
					}
					listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					listSloganPa.height = 0;
					listSloganPa.width = 0;
				}
				holder.imprintListSloganView.setLayoutParams(listSloganPa);



				String streetAddress = cImprint.getStreet();
				ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();			
				// The street line uses the same 210dp or 258dp width rule as the slogan and
				// collapses when empty.
				if (streetAddress != null && streetAddress.length() > 0) {
					//set street
					holder.imprintStreetView.setText(streetAddress);

					if (MainWithPagers.mShowIconInList) {
						if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
							streetPa.width = (int) (210 * dm.density);
						} else {
							streetPa.width = (int) (258 * dm.density); 
						}
					} else {
						streetPa.width = (int) (258 * dm.density); 
					}
					streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				} else {
					streetPa.height = 0;
					streetPa.width = 0;
				}
				holder.imprintStreetView.setLayoutParams(streetPa);

				//set city
				String cityAddress = cImprint.getCityStateZip();
				ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
				// Only the city line's height changes; its width keeps the layout's value.
				if (cityAddress != null && cityAddress.length() > 0) {
					holder.imprintCityView.setText(cityAddress);
					cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					cityPa.height = 0;
				}
				holder.imprintCityView.setLayoutParams(cityPa);



				final String phoneNumber = cImprint.getPhone();
				// Tagged "q" plus position, so row 7 is tagged "q7", the same tag the whole row
				// gets below.
				holder.imprintPhoneButton.setOnTouchListener(ImprintProfileActivity.this);
				holder.imprintPhoneButton.setTag(R.id.tag_touch, "q"+position);
				ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
				if (phoneNumber != null && phoneNumber.length() > 0) {
					holder.imprintPhoneButton.setText(phoneNumber);
					// A number starting with "Fax:" is drawn in plain black and gets no dial
					// handler; others are bold blue and dial when clicked.
					if (phoneNumber.startsWith("Fax:")) {
						holder.imprintPhoneButton.setTextColor(Color.BLACK);
						holder.imprintPhoneButton.setTypeface(null,Typeface.NORMAL);
					} else {
						holder.imprintPhoneButton.setTextColor(Color.BLUE);
						holder.imprintPhoneButton.setTypeface(null,Typeface.BOLD);


						//make it clickable
						holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									if (mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Phone Number")
												.build());
									}

									// Removes the word "Mobile", then every non-alphanumeric
									// character: "(555) 123-4567" becomes "5551234567".
									String encodedPhoneNumber = phoneNumber.replace("Mobile", "");
									encodedPhoneNumber = encodedPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");

									if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")) {

										// In US mode a 10-digit result gets a leading 1, so
										// "5551234567" is dialed as "tel:15551234567"; other
										// lengths are dialed unchanged.
										if (encodedPhoneNumber.length() == 10) {
											encodedPhoneNumber = String.format(Locale.getDefault(),
													"1%s",
													encodedPhoneNumber);
										} 
										// Both branches start the same tel: intent with request
										// code 3456; any exception, such as no app handling it, is
										// swallowed.
										startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
									} else {
										startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
									}
								} catch (Exception e) {
								}
							}
						});  				
					}

					phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					phonePa.height = 0;
				}
				holder.imprintPhoneButton.setLayoutParams(phonePa);



				// Counts elements that have a street, a city line or a location index of 0 or
				// more; the "more" label appears only when two or more such addresses exist.
				int addressNumber = 0;
				for (int i = 0; i < cImprint.getElementList().size(); i++) {				
					ImprintElement localElement = cImprint.getElementList().get(i);

					if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
							|| (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0)
							|| localElement.getGeoLocationIndex() > -1 ) {
						addressNumber++;
					}
				}
				ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();		
				if (addressNumber > 1) {
					morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					morePa.height = 0;
				}
				holder.imprintMoreView.setLayoutParams(morePa);	



				ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView.getLayoutParams();
				// The annotation image always gets width 0 here, whatever the record holds.
				annotationPa.width = 0;
				holder.imprintAnnotationView.setLayoutParams(annotationPa);



				double imprintDistance = cImprint.getDistance();
				// Defaults shown when the distance is zero or beyond range; a negative distance
				// instead clears the text below.
				String distanceDisplay = "5000+ mi";

				if (MainWithPagers.mLengthUnit.equalsIgnoreCase("KM")) {
					distanceDisplay = "8046+ km";
					// The km cutoff 8046.72 is 5000 miles times 1.609344, so both units share one
					// range.
					if (imprintDistance > 0 && imprintDistance < 8046.72) {

						// The distance gets 0.005 added and is formatted to one decimal: 12.34
						// becomes 12.345 and shows "12.3 km".
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f km",
								imprintDistance + 0.005);
					}
				} else {
					distanceDisplay = "5000+ mi";
					if (imprintDistance > 0 && imprintDistance < 5000) {
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f mi",
								imprintDistance + 0.005);

					}
				}

				// A negative distance shows nothing; zero falls through to the "5000+" text set
				// above.
				if (imprintDistance < 0) {
					holder.imprintDistanceView.setText("");
				} else {
					holder.imprintDistanceView.setText(distanceDisplay);
					holder.imprintDistanceView.setTextAppearance(ImprintProfileActivity.this, R.style.Text12Appearance);
				}



				ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();
				double avarageValue = cImprint.getAverageRating();
				String avarageString = "0";

				// A rating of 0 or less collapses the star image, though a "stars0" drawable is
				// still looked up below.
				if (avarageValue <= 0) {
					reviewPa.height = 0;
					reviewPa.width = 0;
				} else {
					reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					reviewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					// Ratings are bucketed to half stars, with 0.1 around each whole value
					// counting as whole: 3.05 gives "3", 3.4 gives "3_5", 4.95 gives "5".
					if (avarageValue < 0.9) {
						avarageString = "0_5";
					} else if (avarageValue >= 0.9 && avarageValue < 1.1) {
						avarageString = "1";
					} else if (avarageValue >= 1.1 && avarageValue < 1.9) {
						avarageString = "1_5";
					} else if (avarageValue >= 1.9 && avarageValue < 2.1) {
						avarageString = "2";
					} else if (avarageValue >= 2.1 && avarageValue < 2.9) {
						avarageString = "2_5";
					} else if (avarageValue >= 2.9 && avarageValue < 3.1) {
						avarageString = "3";
					} else if (avarageValue >= 3.1 && avarageValue < 3.9) {
						avarageString = "3_5";
					} else if (avarageValue >= 3.9 && avarageValue < 4.1) {
						avarageString = "4";
					} else if (avarageValue >= 4.1 && avarageValue < 4.9) {
						avarageString = "4_5";
					} else if (avarageValue >= 4.9) {
						avarageString = "5";
					}
				}
				try {
					// The bucket picks a drawable by name, so a rating of 3.4 shows "stars3_5".
					String resourceName = String.format(Locale.getDefault(),
							"stars%s", avarageString);

					int resID = getResources().getIdentifier(resourceName, "drawable", ImprintProfileActivity.this.getPackageName());
					holder.rateView.setImageResource(resID);

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				holder.rateView.setLayoutParams(reviewPa);




				ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
				ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
				ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
				ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
				ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
				ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();

				// Each feature icon shows at its natural size when its data is present and is
				// zero-sized otherwise; all six sets of params are applied together afterwards.
				if (cImprint.isWebsite()) {
					globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					globePa.height = 0;
					globePa.width = 0;
				}

				if (cImprint.getCouponImageList() != null && cImprint.getCouponImageList().size() > 0) {
					couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					couponPa.height = 0;
					couponPa.width = 0;
				}

				ArrayList<String> imprintMenuList = cImprint.getMenuList();
				if (imprintMenuList != null && imprintMenuList.size() > 0) {
					menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					menuPa.height = 0;
					menuPa.width = 0;
				}

				String imprintVideo = cImprint.getVideoUrl();
				if (imprintVideo != null && imprintVideo.length() > 0) {
					videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					videoPa.height = 0;
					videoPa.width = 0;
				}

				ArrayList<String> adImageList = cImprint.getADImageList();
				if (adImageList != null && adImageList.size() != 0) {
					adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					adPa.height = 0;
					adPa.width = 0;
				}

				String emailAddress = cImprint.getEmailAddress();
				if (emailAddress != null && emailAddress.length() != 0) {
					emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					emailPa.height = 0;
					emailPa.width = 0;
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

				// All social icons start hidden each time; only networks found in the profile list
				// are grown back to 24dp.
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


				ArrayList<String> myProfileList = cImprint.getProfileList();

				if (myProfileList != null && myProfileList.size() > 0) {
					for (int i = 0; i < myProfileList.size(); i++) {

						String profileEntry = myProfileList.get(i);
						// Entries are "key: value" split at the first colon; entries without a
						// colon are skipped.
						int colonIndex = profileEntry.indexOf(":");
						if (colonIndex >= 0) {
							String profileElementKey = profileEntry.substring(0, colonIndex).trim();
							String profileElementValue = profileEntry.substring(colonIndex + 1).trim();
							if (profileElementValue.endsWith(";")) {
								profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
							}

							// A trailing semicolon is dropped and inner ones become " | ", so
							// "a;b;" turns into "a | b".
							profileElementValue = profileElementValue.replaceAll(";", " | ");

							if (profileElementValue != null && profileElementValue.length() > 0) {
								// Only the entry whose key equals the social media sites string
								// resource, ignoring case, drives the icons.
								if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {

									// Splits on pipes and newlines; pieces are trimmed after
									// "&nbsp;" is replaced, and empty pieces are ignored.
									String[] socialMediaLinks = profileElementValue.split("[|\n]");
									int itemPointSize = 24;


									for (int j = 0; j < socialMediaLinks.length; j++) {
										String networkLinkURL = socialMediaLinks[j].replaceAll("&nbsp;", " ").trim();

										if (networkLinkURL != null && networkLinkURL.length() > 0) {
											// Matching is by substring in a fixed order, so a link
											// containing both "facebook" and "twitter" only turns
											// on the Facebook icon.
											if (networkLinkURL.contains("facebook")) {
												facebookPa.height = (int) (itemPointSize * dm.density);
												facebookPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("twitter")) {
												twitterPa.height = (int) (itemPointSize * dm.density);
												twitterPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("linkedin")) {
												linkedinPa.height = (int) (itemPointSize * dm.density);
												linkedinPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("instagram")) {
												instagramPa.height = (int) (itemPointSize * dm.density);
												instagramPa.width = (int) (itemPointSize * dm.density);
											} else {
												// Any link that matches none of the four names turns
												// on the myspace view.
												myspacePa.height = (int) (itemPointSize * dm.density);
												myspacePa.width = (int) (itemPointSize * dm.density);
											}

										}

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
				// The decal label shows only when the record has a decal URL; its text is not
				// changed here.
				if (decalsUrl != null && decalsUrl.length() > 0) {
					decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					decalPa.height = 0;
					decalPa.width = 0;
				}
				holder.decalView.setLayoutParams(decalPa);


				String imprintDescription = cImprint.getDescription();
				ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
				// The description line appears only when the global flag is on, the clamped level
				// is above 0 and the text is non-empty.
				if (MainWithPagers.mIncludeFirstLineDescriptionInList) {
					if (imprintLevel > 0) {
						if (imprintDescription != null && imprintDescription.length() > 0) {
							holder.firstLineDescription.setText(imprintDescription);
							descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else {
							descPa.height = 0;
						}
					} else {
						descPa.height = 0;
					}
				} else {
					descPa.height = 0;
				}
				holder.firstLineDescription.setLayoutParams(descPa);

				// The row shares the activity touch listener with the phone button and carries the
				// same "q" plus position tag.
				v.setOnTouchListener(ImprintProfileActivity.this);
				v.setTag(R.id.tag_touch, "q"+position);

				// A final copy of the position lets the click handler below read it.
				final int finalposition = position;

				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mEnableGoogleAnalytics) {
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("AdapterViews Category")
									.setAction("Item Click")
									.setLabel("Recommend List")
									.build());
						}
						// The record is read from the list when the click happens, so it is
						// whatever now sits at that index.
						Imprint bImprint = mItems.get(finalposition);
						Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailActivity.class);
						Bundle b = bImprint.toBundle();
						b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);			
						b.putString(PROJECT_TAG + "_SearchKeyword", mSearchKeyword);
						// The category list value is built from the clicked record's name and sent
						// under "LoadingImprintCategoryList".
						b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bImprint.getName()));
						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putBoolean(PROJECT_TAG + "_CurrentMode", mIsCurrentMode);
						b.putBoolean("has_city_white", mHasHomeCityWhite);

						intent.putExtras(b);
						startActivity(intent);

					}
				});

				// Rows for publisher id 16 or one package name have no padding; all others get a
				// 5dp left padding.
				if (16 == MainWithPagers.PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
					v.setPadding(0, 0, 0, 0);
				} else {
					v.setPadding((int) (5 * dm.density), 0, 0, 0);
				}
			}

			// The same view is returned whether it was newly inflated or recycled.
			return v;


		}
	}
}
