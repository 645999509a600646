/*
 * Shows a list of listings inside a map-based activity that also serves as the touch and gesture
 * listener for the list rows. An inner adapter inflates one of two row layouts and caches the
 * row's child views in a holder stored under a view tag. On each bind it fills or sizes most
 * optional parts of the row from the listing, shrinking to zero those the listing lacks: logo,
 * premium background, title width, address lines, phone, rating stars, feature icons, social
 * icons, decals and first-line description. The display choices read activity fields such as the
 * icon, unit, country, publisher and analytics flags, so those fields must be set before the list
 * binds. Clicks on the row, the phone button and the verified mark start other activities, passing
 * bundles built from the listing and from the activity's search state.
 */
package com.calletec.android;
import android.content.Context;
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
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

public class ImprintProfileTabActivity extends MapActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Used as a prefix for the bundle keys that carry the locations, keyword and mode to the
	 * detail screen, so the receiving screen must build its keys with the same prefix.
	 */
	private String PROJECT_TAG;

	/**
	 * Binds Imprint entries to recycled rows; being an inner class, it reads the enclosing
	 * activity's settings and package name on every bind.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		/**
		 * Kept by reference from the constructor, so getCount, getView and the row click handler
		 * always read the caller's current list.
		 */
		private final ArrayList<Imprint> mItems;

		public ImprintRecommendedListAdapter(Context context,
				ArrayList<Imprint> resultlist) {
			mInflater = LayoutInflater.from(context);

			this.mItems = resultlist;

		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * Returns the position itself, so item ids describe slots in the list rather than
		 * particular listings.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given; otherwise inflates a row and looks up its children once,
		 * then resets the state of the recycled row before filling it from the listing at the
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			IP_Classes.ViewRecommListHolder holder;

			if (v == null) {

				// A specific package name selects an alternate row layout; both layouts must
				// define every id looked up below.
				if (getPackageName().equalsIgnoreCase(
						"au.com.localdirectories.www")) {
					v = mInflater.inflate(R.layout.imprint_list_row_l, null);
				} else {
					v = mInflater.inflate(R.layout.imprint_list_row, null);
				}

				holder = new IP_Classes.ViewRecommListHolder();

				holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);

				holder.titleView = (TextView) v
						.findViewById(R.id.imprint_title);

				holder.titleViewContainer = (RelativeLayout) v
						.findViewById(R.id.imprint_title_container);

				holder.verifiedView = (ImageView) v
						.findViewById(R.id.imprint_verified_image);

				holder.imprintListSloganView = (TextView) v
						.findViewById(R.id.imprint_list_slogan);

				holder.imprintStreetView = (TextView) v
						.findViewById(R.id.imprint_street);

				holder.imprintCityView = (TextView) v
						.findViewById(R.id.imprint_city);

				holder.imprintPhoneButton = (Button) v
						.findViewById(R.id.imprint_phone);

				holder.imprintMoreView = (TextView) v
						.findViewById(R.id.imprint_more);

				holder.ImprintAnnotationContainer = (LinearLayout) v
						.findViewById(R.id.imprint_annotation_container);

				holder.imprintAnnotationView = (ImageView) v
						.findViewById(R.id.imprint_annotation_image_button);

				holder.imprintDistanceView = (TextView) v
						.findViewById(R.id.imprint_distance);

				holder.globeView = (ImageView) v
						.findViewById(R.id.imprint_globe);

				holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);

				holder.couponView = (ImageView) v
						.findViewById(R.id.imprint_coupon);

				holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);

				holder.videoView = (ImageView) v
						.findViewById(R.id.imprint_video);

				holder.emailView = (ImageView) v
						.findViewById(R.id.imprint_email);

				holder.iconView = (ImageView) v
						.findViewById(R.id.imprint_image_logo);

				holder.facebookView = (ImageView) v
						.findViewById(R.id.imprint_facebook);

				holder.twitterView = (ImageView) v
						.findViewById(R.id.imprint_twitter);

				holder.linkedView = (ImageView) v
						.findViewById(R.id.imprint_linkedin);

				holder.instagramView = (ImageView) v
						.findViewById(R.id.imprint_instagram);

				holder.myspaceView = (ImageView) v
						.findViewById(R.id.imprint_myspace);

				holder.decalView = (TextView) v
						.findViewById(R.id.imprint_decal_view);

				holder.firstLineDescription = (TextView) v
						.findViewById(R.id.imprint_first_line_description);

				// The holder is stored under its own tag id because the row's other tag slot,
				// tag_touch, is overwritten with the position string later in this method.
				v.setTag(R.id.tag_recommend, holder);

			} else {
				holder = (IP_Classes.ViewRecommListHolder) v.getTag(R.id.tag_recommend);
			}

			// An out-of-range position returns the row unbound, with whatever content it last
			// showed.
			if (position >= 0 && position < mItems.size()) {

				Imprint cImprint = mItems.get(position);

				// Screen density converts the dp sizes used below into pixels; for example, at
				// density 2.0 the 48 dp logo becomes 96 px.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// ***********Get Logo Image String and Image*************
				String imprintImageLogo = cImprint.getImageLogo();
				ViewGroup.LayoutParams logoPa = holder.iconView
						.getLayoutParams();
				// The logo starts at zero size, so a recycled row with no logo, or a failed load,
				// shows no space for it.
				logoPa.width = 0;
				logoPa.height = 0;

				// The bitmap is requested at 160 x 60 dp with a placeholder decoded from a
				// drawable, and the view is given 48 x 48 dp only if that call returns without
				// throwing.
				if (mShowIconInList == true && imprintImageLogo != null
						&& imprintImageLogo.length() > 0) {
					try {
						BitmapManager.INSTANCE.loadBitmap(imprintImageLogo,
								holder.iconView, (int) (160 * dm.density),
								(int) (60 * dm.density), false,
								BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
										R.drawable.default_image_holder));
						// Storing the logo string under tag_touch ties the view to the image it
						// was asked to show.
						holder.iconView.setTag(R.id.tag_touch, imprintImageLogo);

						logoPa.width = (int) (48 * dm.density);
						logoPa.height = (int) (48 * dm.density);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}

				holder.iconView.setLayoutParams(logoPa);

				// ************Publisher Premium Level
				// Settings******************
				int imprintLevel = cImprint.getPremiumLevel();
				if (imprintLevel > 2)
					imprintLevel = 3;

				// *************Set Specification Background
				// colors**************************
				try {
					if (imprintLevel > 0) {
						String resourceBackImageID = String.format(
								Locale.getDefault(), "premium_bg%d",
								imprintLevel);
						// The drawable is looked up by name at run time, so a missing
						// "premium_bgN" resource yields id 0 instead of a compile error.
						int backResourceID = getResources().getIdentifier(
								resourceBackImageID, "drawable",
								getPackageName());
						v.setBackgroundResource(backResourceID);
					} else {
						// Clears any premium drawable left by a recycled row before painting plain
						// white.
						v.setBackgroundResource(0);
						v.setBackgroundColor(Color.WHITE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}

				// ************Set Imprint Title******************
				String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);

				// ************Set Title Container Background******************
				if (PUB_ID == 16
						|| getPackageName().equalsIgnoreCase(
								"com.namesandnumbers.www")) {
					if (2 == imprintLevel) {
						holder.titleViewContainer
								.setBackgroundColor(Color.parseColor("#007733"));
						holder.titleView.setTextColor(Color.WHITE);
					} else if (3 == imprintLevel) {
						holder.titleViewContainer
								.setBackgroundColor(Color.BLACK);
						holder.titleView.setTextColor(Color.WHITE);
					} else {
						holder.titleViewContainer.setBackgroundColor(Color.TRANSPARENT);
						holder.titleView.setTextColor(Color.parseColor("#333333"));
					}
				}

				ViewGroup.LayoutParams titlePa = holder.titleView
						.getLayoutParams();

				// Measures the title with a paint set like the title text (14 dp, bold), so the
				// width check tracks the text as drawn.
				Paint titlePaint = new Paint();
				titlePaint.setTextSize(14 * dm.density);
				titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				titlePaint.setARGB(255, 51, 51, 51);
				titlePaint.setAntiAlias(true);
				titlePaint.setFakeBoldText(true);

				float titleWidth = titlePaint.measureText(imprintTitle, 0,
						imprintTitle.length());
				// Titles wider than 264 dp are capped at that width and wrap inside it, while
				// shorter titles hug their text; at density 2.0 the cap is 528 px.
				if (titleWidth > (264 * dm.density)) {
					titlePa.width = (int) (264 * dm.density);
				} else {
					titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				holder.titleView.setLayoutParams(titlePa);

				// ************Set Verified Check Mark******************
				if (cImprint.is_verified()) {
					holder.verifiedView.setVisibility(View.VISIBLE);
					if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")){
						holder.verifiedView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									if (mEnableGoogleAnalytics == true) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Verified Check Mark")
												.build());
									}

									String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
									ImprintAccessory bImprintAccessory = new ImprintAccessory(
											"Online", "Verified Listings", 0,
											"profile_web", "profile_option_bg",
											verifiedURL);

									Intent intent = new Intent(
											ImprintProfileTabActivity.this,
											ImprintWebsiteViewActivity.class);

									// The accessory bundle names the web page to open;
									// PageSearchType is carried along and the file list is
									// explicitly null.
									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putInt("PageSearchType",
											mPageSearchOptionType);
									bbi.putStringArrayList("WebFileURLList", null);
									intent.putExtras(bbi);
									startActivity(intent);
								} catch (Exception e) {
								}
							}
						});
					}
				} else {
					holder.verifiedView.setVisibility(View.GONE);
				}

				// ************Set Listing Slogan******************
				String listSlogan = cImprint.getListingSlogan();
				ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView
						.getLayoutParams();
				if (listSlogan != null && listSlogan.length() > 0) {
					holder.imprintListSloganView.setText(listSlogan);
					// The slogan gets 210 dp when a logo is shown and 258 dp otherwise, leaving 48
					// dp of room for the logo; an empty slogan collapses to zero in both
					// directions.
					if (mShowIconInList == true && imprintImageLogo != null
							&& imprintImageLogo.length() > 0)
						listSloganPa.width = (int) (210 * dm.density);
					else
						listSloganPa.width = (int) (258 * dm.density);
					listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					listSloganPa.height = 0;
					listSloganPa.width = 0;
				}
				holder.imprintListSloganView.setLayoutParams(listSloganPa);

				// ************Set Street Address******************
				String streetAddress = cImprint.getStreet();
				ViewGroup.LayoutParams streetPa = holder.imprintStreetView
						.getLayoutParams();

				// The street line uses the same logo-dependent width as the slogan so the text
				// columns line up.
				if (streetAddress != null && streetAddress.length() > 0) {
					holder.imprintStreetView.setText(streetAddress);

					if (mShowIconInList == true && imprintImageLogo != null
							&& imprintImageLogo.length() > 0)
						streetPa.width = (int) (210 * dm.density);
					else
						streetPa.width = (int) (258 * dm.density);

					streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					streetPa.height = 0;
					streetPa.width = 0;
				}

				holder.imprintStreetView.setLayoutParams(streetPa);

				// ************Set City Address******************
				String cityAddress = cImprint.getCityStateZip();
				ViewGroup.LayoutParams cityPa = holder.imprintCityView
						.getLayoutParams();

				// Only the city line's height collapses when it is empty; its width is left as the
				// layout defines it.
				if (cityAddress != null && cityAddress.length() > 0) {
					holder.imprintCityView.setText(cityAddress);
					cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else
					cityPa.height = 0;
				holder.imprintCityView.setLayoutParams(cityPa);

				// ************Set Phone Number******************
				final String phoneNumber = cImprint.getPhone();
				// The activity handles touches on the phone button, and the tag "q" plus the
				// position, for example "q4", lets the handler know which row was touched.
				holder.imprintPhoneButton.setOnTouchListener(ImprintProfileTabActivity.this);
				holder.imprintPhoneButton.setTag(R.id.tag_touch, "q" + position);

				ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton
						.getLayoutParams();

				if (phoneNumber != null && phoneNumber.length() > 0) {
					holder.imprintPhoneButton.setText(phoneNumber);

					// A number starting with "Fax:" is shown in plain black with no click action,
					// while any other number is shown bold blue and dials when tapped.
					if (phoneNumber.startsWith("Fax:")) {
						holder.imprintPhoneButton.setTextColor(Color.BLACK);
						holder.imprintPhoneButton.setTypeface(null,
								Typeface.NORMAL);
						// A recycled row may still carry the dial listener of another listing
						holder.imprintPhoneButton.setOnClickListener(null);

					} else {
						holder.imprintPhoneButton.setTextColor(Color.BLUE);
						holder.imprintPhoneButton.setTypeface(null,
								Typeface.BOLD);
						holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {

									if (mEnableGoogleAnalytics == true) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Button Category")
												.setAction("click")
												.setLabel("Phone Number")
												.build());
									}

									// Removes the word "Mobile" and then every non-alphanumeric
									// character; for example, "Mobile (555) 010-2030" becomes
									// "5550102030".
									String encodedPhoneNumber = phoneNumber
											.replace("Mobile", "");
									encodedPhoneNumber = encodedPhoneNumber
											.replaceAll("[^a-zA-Z0-9]", "");
									// For US listings, a ten-digit number gets a leading 1 and the
									// URI "tel:+15550102030"; numbers of other lengths keep their
									// digits after the plus sign, and non-US numbers are dialed
									// without one.
									if (mCountryIncluded != null
											&& mCountryIncluded
													.equalsIgnoreCase("US")) {
										if (encodedPhoneNumber.length() == 10)
											encodedPhoneNumber = String.format(
													Locale.getDefault(), "1%s",
													encodedPhoneNumber);
										// The dial intent is started with request code 3456, so
										// any result handling must use the same code.
										startActivityForResult(
												Intent.parseUri("tel:+"
														+ encodedPhoneNumber, 0),
												3456);
									} else {
										startActivityForResult(
												Intent.parseUri("tel:"
														+ encodedPhoneNumber, 0),
												3456);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}

					phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else
					phonePa.height = 0;

				holder.imprintPhoneButton.setLayoutParams(phonePa);

				// ************Set More Image******************
				ViewGroup.LayoutParams morePa = holder.imprintMoreView
						.getLayoutParams();

				// Counts the listing's elements that have a street, a city line or a geolocation
				// index of 0 or more; the "more" marker appears only when more than one such
				// address exists.
				int addressNumber = 0;
				for (int em = 0; em < cImprint.getElementList().size(); em++) {
					ImprintElement localElement = cImprint.getElementList()
							.get(em);
					if ((localElement.getStreet() != null && localElement
							.getStreet().length() > 0)
							|| (localElement.getCityStateZip() != null && localElement
									.getCityStateZip().length() > 0)
							|| localElement.getGeoLocationIndex() > -1)
						addressNumber++;
				}

				if (addressNumber > 1)
					morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				else
					morePa.height = 0;

				holder.imprintMoreView.setLayoutParams(morePa);

				ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView
						.getLayoutParams();
				// The annotation image is always collapsed to zero width in list rows.
				annotationPa.width = 0;

				holder.imprintAnnotationView.setLayoutParams(annotationPa);

				// ************Set Distance******************
				double imprintDistance = cImprint.getDistance();
				String distanceDisplay = "";
				// The unit is compared case-insensitively; any value other than "KM" is shown in
				// miles.
				if (mLengthUnit.equalsIgnoreCase("KM")) {
					distanceDisplay = "8046+ km";
					// Distances between 0 and 8046.72 km, or 5000 mi, are shown with one decimal,
					// and anything else reads "8046+ km" or "5000+ mi"; for example, 3.26 becomes
					// 3.265 after the added 0.005 and is shown as "3.3 km".
					if (imprintDistance > 0.0 && imprintDistance < 8046.72) {
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f km", imprintDistance + 0.005);
					}

				} else {
					distanceDisplay = "5000+ mi";
					if (imprintDistance > 0.0 && imprintDistance < 5000.0) {
						distanceDisplay = String.format(Locale.getDefault(),
								"%.1f mi", imprintDistance + 0.005);
					}
				}

				// A negative distance blanks the field, while 0 or more shows the text chosen
				// above with the 12-point appearance.
				if (imprintDistance < 0.0) {
					holder.imprintDistanceView.setText("");
				} else {
					holder.imprintDistanceView.setText(distanceDisplay);
					holder.imprintDistanceView.setTextAppearance(
							ImprintProfileTabActivity.this,
							R.style.Text12Appearance);
				}

				// ************Set Average Review Rating******************
				ViewGroup.LayoutParams reviewPa = holder.rateView
						.getLayoutParams();

				double avarageValue = cImprint.getAverageRating();
				String avarageString = "0";
				// Ratings of 0 or less hide the stars; positive ratings are bucketed around whole
				// and half values, for example 3.4 gives "3_5" and 4.95 gives "5".
				if (avarageValue <= 0) {
					reviewPa.height = 0;
					reviewPa.width = 0;
				} else {
					reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					reviewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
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
					String resourceName = String.format(Locale.getDefault(),
							"stars%s", avarageString);
					// The star drawable "stars" plus the bucket string is found by name, so each
					// bucket needs a matching drawable; a zero rating asks for "stars0".
					int resID = getResources().getIdentifier(resourceName,
							"drawable", getPackageName());
					holder.rateView.setImageResource(resID);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}

				holder.rateView.setLayoutParams(reviewPa);

				// **************Set Website******************
				ViewGroup.LayoutParams globePa = holder.globeView
						.getLayoutParams();
				ViewGroup.LayoutParams adPa = holder.adView
						.getLayoutParams();
				ViewGroup.LayoutParams couponPa = holder.couponView
						.getLayoutParams();
				ViewGroup.LayoutParams menuPa = holder.menuView
						.getLayoutParams();
				ViewGroup.LayoutParams videoPa = holder.videoView
						.getLayoutParams();
				ViewGroup.LayoutParams emailPa = holder.emailView
						.getLayoutParams();

				// Each feature icon is sized to wrap its content when the listing has the feature
				// and to zero otherwise, and the sizes are applied together below.
				if (cImprint.isWebsite() == true) {
					globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					globePa.height = 0;
					globePa.width = 0;
				}

				if (cImprint.getCouponImageList() != null
						&& cImprint.getCouponImageList().size() > 0) {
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
				if (adImageList == null || adImageList.size() == 0) {
					adPa.height = 0;
					adPa.width = 0;
				} else {
					adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				String emailAddress = cImprint.getEmailAddress();
				if (emailAddress == null || emailAddress.length() == 0) {
					emailPa.height = 0;
					emailPa.width = 0;
				} else {
					emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				holder.globeView.setLayoutParams(globePa);
				holder.couponView.setLayoutParams(couponPa);
				holder.menuView.setLayoutParams(menuPa);
				holder.videoView.setLayoutParams(videoPa);
				holder.adView.setLayoutParams(adPa);
				holder.emailView.setLayoutParams(emailPa);

				// **************Set Social Media Icons******************
				ViewGroup.LayoutParams facebookPa = holder.facebookView
						.getLayoutParams();
				ViewGroup.LayoutParams twitterPa = holder.twitterView
						.getLayoutParams();
				ViewGroup.LayoutParams linkedinPa = holder.linkedView
						.getLayoutParams();
				ViewGroup.LayoutParams instagramPa = holder.instagramView
						.getLayoutParams();
				ViewGroup.LayoutParams myspacePa = holder.myspaceView
						.getLayoutParams();

				// All social icons start collapsed so a recycled row never keeps icons from
				// another listing.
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
					for (int n = 0; n < myProfileList.size(); n++) {
						String localString = myProfileList.get(n);
						// Profile entries have the form key, colon, value; entries without a colon
						// are skipped.
						int colonIndex = localString.indexOf(":");
						if (colonIndex >= 0) {
							String profileElementKey = localString
									.substring(0, colonIndex).trim();
							String profileElementValue = localString
									.substring(colonIndex + 1).trim();

							// A trailing semicolon is stripped first and the rest become " | ", so
							// "x facebook;y twitter;" turns into "x facebook | y twitter".
							if (profileElementValue.endsWith(";"))
								profileElementValue = profileElementValue
										.substring(0, profileElementValue
												.length() - 1).trim();

							profileElementValue = profileElementValue
									.replaceAll(";", " | ");

							// Only the entry whose key matches the SocialMediaSites string
							// resource, ignoring case, drives the icons.
							if (profileElementValue != null
									&& profileElementValue.length() > 0
									&& profileElementKey
											.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
								// Splits on a bar or a newline; each piece is trimmed after
								// "&nbsp;" is replaced, so empty pieces around " | " are skipped.
								String[] socialMediaLinks = profileElementValue
										.split("[|\n]");

								int itemPointSize = 24;

								for (int w = 0; w < socialMediaLinks.length; w++) {
									String networkLinkURL = socialMediaLinks[w];
									networkLinkURL = networkLinkURL.replaceAll(
											"&nbsp;", " ").trim();
									if (networkLinkURL != null
											&& networkLinkURL.length() > 0) {
										// Links are matched by substring in this order, and any
										// non-empty link matching none of the names switches on
										// the myspace icon at 24 dp.
										if (networkLinkURL.contains("facebook")) {
											facebookPa.height = (int) (itemPointSize * dm.density);
											facebookPa.width = (int) (itemPointSize * dm.density);
										} else if (networkLinkURL
												.contains("twitter")) {
											twitterPa.height = (int) (itemPointSize * dm.density);
											twitterPa.width = (int) (itemPointSize * dm.density);
										} else if (networkLinkURL
												.contains("linkedin")) {
											linkedinPa.height = (int) (itemPointSize * dm.density);
											linkedinPa.width = (int) (itemPointSize * dm.density);
										} else if (networkLinkURL
												.contains("instagram")) {
											instagramPa.height = (int) (itemPointSize * dm.density);
											instagramPa.width = (int) (itemPointSize * dm.density);
										} else {
											myspacePa.height = (int) (itemPointSize * dm.density);
											myspacePa.width = (int) (itemPointSize * dm.density);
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

				// **************Set Promotion Items******************
				ViewGroup.LayoutParams decalPa = holder.decalView
						.getLayoutParams();
				// The decal view appears only when the listing has a non-empty decals string.
				String decalsUrl = cImprint.getMMPDecals();
				if (decalsUrl != null && decalsUrl.length() > 0) {
					decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					decalPa.height = 0;
					decalPa.width = 0;
				}
				holder.decalView.setLayoutParams(decalPa);

				// **************Set Imprint Description******************
				String imprintDescription = cImprint.getDescription();
				ViewGroup.LayoutParams descPa = holder.firstLineDescription
						.getLayoutParams();
				// The first description line needs the list setting, a premium level above 0 and a
				// non-empty description; otherwise only its height collapses.
				if (mIncludeFirstLineDescriptionInList == true
						&& imprintLevel > 0 && imprintDescription != null
						&& imprintDescription.length() > 0) {
					holder.firstLineDescription.setText(imprintDescription);
					descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					descPa.height = 0;
				}
				holder.firstLineDescription.setLayoutParams(descPa);

				// The whole row shares the activity's touch handler and the same "q" plus position
				// tag as its phone button.
				v.setOnTouchListener(ImprintProfileTabActivity.this);
				v.setTag(R.id.tag_touch, "q" + position);
				// The position is copied into a final local so the click listener reads the
				// listing that was bound at click time.
				final int finalposition = position;
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// ************Show Imprint Detail******************

						if (mEnableGoogleAnalytics == true) {
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("AdapterViews Category")
									.setAction("Item Click")
									.setLabel("Recommend List")
									.build());
						}

						Imprint bImprint = mItems.get(finalposition);
						Intent intent = new Intent(
								ImprintProfileTabActivity.this,
								ImprintDetailTabActivity.class);
						// Starts from the listing's own bundle and adds the search state, the
						// category list URL built from the listing name, the search type and the
						// mode flags for the detail screen.
						Bundle b = bImprint.toBundle();
						b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation",
								ls_DefaultHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchHomeLocation",
								ls_SearchHomeLocation);
						b.putParcelable(PROJECT_TAG + "_SearchLocation",
								ls_SearchLocation);
						b.putString(PROJECT_TAG + "_SearchKeyword",
								mSearchKeyword);
						b.putString("LoadingImprintCategoryList",
								CreateImprintCategoryListURL(bImprint.getName()));

						b.putInt("PageSearchType", mPageSearchOptionType);
						b.putBoolean(PROJECT_TAG + "_CurrentMode",
								mIsCurrentMode);
						b.putBoolean("has_city_white", mHasHomeCityWhite);
						intent.putExtras(b);
						startActivity(intent);
					}

				});

				// Publisher 16 and one specific package use no left padding; all other rows are
				// indented by 5 dp.
				if (PUB_ID == 16
						|| getPackageName().equalsIgnoreCase(
								"com.namesandnumbers.www")) {
					v.setPadding(0, 0, 0, 0);
				} else {
					v.setPadding((int) (5 * dm.density), 0, 0, 0);
				}
			}

			return v;

		}
	}

	/**
	 * Used only when mEnableGoogleAnalytics is true; each click handler checks the flag before
	 * sending an event.
	 */
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	/**
	 * A value of 16 turns on the title bar colors and the zero row padding set in getView.
	 */
	private int PUB_ID;

	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchHomeLocation;
	private GeoLocation ls_SearchLocation;

	private String mSearchKeyword;
	/**
	 * Passed unchanged to the web view and detail screens as "PageSearchType".
	 */
	int mPageSearchOptionType = 0;
	boolean mHasHomeCityWhite = true;
	boolean mIsCurrentMode = false;

	/**
	 * Controls both whether logos load and the 210 or 258 dp width given to the slogan and street
	 * lines.
	 */
	private boolean mShowIconInList = false;

	/**
	 * "KM" selects kilometres; the default "MI" and any other value show miles.
	 */
	private String mLengthUnit = "MI";

	/**
	 * Must be true for the first line of the description to appear in premium rows.
	 */
	private boolean mIncludeFirstLineDescriptionInList = false;

	/**
	 * A value equal to "US", ignoring case, makes dialing add the plus sign and the leading 1 for
	 * ten-digit numbers.
	 */
	String mCountryIncluded = "US";
}
