package com.calletec.android;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationListener;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ZoomButtonsController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map activity. The members here build the profile accessory list and the profile search URL, and
 * add device contacts.
 */
public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener,
		View.OnTouchListener,
		ZoomButtonsController.OnZoomListener

{

	private Imprint myImprint = null;

	public static String SearchServerURL;

	public static String DomainDeviceID;

	public static GeoPoint mGeoPoint_DefaultHomeLocation;

	/**
	 * Coordinates are in millionths of a degree, e.g. 45.5 degrees is stored as 45500000.
	 */
	public static int mSearchHomeLocationLatitudeE6;

	public static int mSearchHomeLocationLongitudeE6;

	public static String mSearchLocation;

	public static GeoPoint mGeoPoint_SearchLocation;

	private boolean mIsSearchLocationFixed = false;

	public static boolean mIsCurrentMode = false;

	public static boolean mExcludeLatitudeLongitudeSearch = false;

	/**
	 * Charset that URLEncoder uses for the place and the name in search URLs.
	 */
	public static String mEncodeCharsetName = "Latin-1";

	int mPageSearchOptionType = 0;

	/**
	 * Builds the profile accessories in a fixed order: coupons, website, email, ads, menus, video,
	 * decals. A single image is passed as its bare URL, while several are wrapped into one HTML
	 * page. For image groups the second argument is always the first image URL.
	 */
	private ArrayList<ImprintAccessory> createAccesoryList() {
		ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();

		ArrayList<String> imprintAdImageList;

		ArrayList<String> imprintCouponImageList = myImprint
				.getCouponImageList();
		if (imprintCouponImageList != null) {
			if (imprintCouponImageList.size() > 0) {
				int couponImageWidth = 0;

				// Coupons have no two-image table layout: any count above one is stacked
				// vertically and reports the widest image.
				if (imprintCouponImageList.size() != 1) {
					String couponImages = null;
					for (int m = 0; m < imprintCouponImageList.size(); m++) {
						int itemADImageWidth = ImprintAccessory
								.getBitmapImageWidth(imprintCouponImageList
										.get(m));

						if (itemADImageWidth > couponImageWidth)
							couponImageWidth = itemADImageWidth;

						if (couponImages == null) {
							// %%25 formats to %25, the percent-encoded form of %, so the produced
							// style reads width:100%25.
							couponImages = String
									.format(Locale.getDefault(),
											"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
											imprintCouponImageList.get(m));
						} else {
							couponImages = String
									.format(Locale.getDefault(),
											"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
											couponImages,
											imprintCouponImageList.get(m));
						}
					}

					accessoryList
							.add(new ImprintAccessory(
									getApplicationContext().getString(
											R.string.Coupon),
									imprintCouponImageList.get(0),
									couponImageWidth,
									"profile_coupon",
									"profile_option_bg",
									String.format(Locale.getDefault(),
											"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>",
											couponImages)));
				} else {
					couponImageWidth = ImprintAccessory
							.getBitmapImageWidth(imprintCouponImageList.get(0));
					accessoryList
							.add(new ImprintAccessory(
									getApplicationContext().getString(
											R.string.Coupon),
									imprintCouponImageList.get(0),
									couponImageWidth,
									"profile_coupon",
									"profile_option_bg",
									imprintCouponImageList.get(0)));
				}

			}
		}

		if (myImprint.isWebsite()) {
			accessoryList.add(new ImprintAccessory("Online", myImprint
					.getWebSiteUrl(), 0, "profile_web", "profile_option_bg",
					myImprint.getWebSiteUrl()));
		}

		if (myImprint.getEmailAddress() != null) {
			accessoryList.add(new ImprintAccessory("Email", "Send now!", 0,
					"profile_mail", "profile_option_bg", myImprint
							.getEmailAddress()));
		}

		if (myImprint.getADImageList() != null) {
			imprintAdImageList = myImprint.getADImageList();

			if (imprintAdImageList != null) {
				if (imprintAdImageList.size() > 0) {
					int ADImageWidth = 0;
					if (imprintAdImageList.size() == 1) {

						ADImageWidth = ImprintAccessory
								.getBitmapImageWidth(imprintAdImageList.get(0));
						accessoryList.add(new ImprintAccessory(
								getApplicationContext().getString(
										R.string.Advertisement),
								imprintAdImageList.get(0), ADImageWidth,
								"profile_ad", "profile_option_bg",
								imprintAdImageList.get(0)));
					} else {
						String adImages = null;

						if (imprintAdImageList.size() == 2) {
							// Two images sit side by side in a table, so the reported width is
							// their sum, e.g. 300 and 200 give 500. Three or more are stacked, and
							// the widest one counts, e.g. 300, 200 and 250 give 300.
							ADImageWidth = ImprintAccessory
									.getBitmapImageWidth(imprintAdImageList
											.get(0))
									+ ImprintAccessory
											.getBitmapImageWidth(imprintAdImageList
													.get(1));

							adImages = String
									.format(Locale.getDefault(),
											"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",
											imprintAdImageList.get(0),
											imprintAdImageList.get(1));

						} else {

							for (int m = 0; m < imprintAdImageList.size(); m++) {
								int itemADImageWidth = ImprintAccessory
										.getBitmapImageWidth(imprintAdImageList
												.get(m));

								if (itemADImageWidth > ADImageWidth)
									ADImageWidth = itemADImageWidth;

								if (adImages == null) {
									adImages = String
											.format(Locale.getDefault(),
													"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\" /></div>",
													imprintAdImageList.get(m));

								} else {
									adImages = String
											.format(Locale.getDefault(),
													"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\"/></div>",
													adImages,
													imprintAdImageList.get(m));
								}
							}

						}

						accessoryList
								.add(new ImprintAccessory(
										getApplicationContext().getString(
												R.string.Advertisement),
										imprintAdImageList.get(0),
										ADImageWidth,
										"profile_ad",
										"profile_option_bg",
										String.format(Locale.getDefault(),
												"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>",
												adImages)));
					}

				}
			}
		}

		if (myImprint.getMenuList() != null) {
			ArrayList<String> imprintMenuList = myImprint.getMenuList();

			if (imprintMenuList != null) {
				if (imprintMenuList.size() > 0) {
					int menuImageWidth = 0;
					if (imprintMenuList.size() == 1) {
						menuImageWidth = ImprintAccessory
								.getBitmapImageWidth(imprintMenuList.get(0));

						accessoryList.add(new ImprintAccessory(
								getApplicationContext().getString(
										R.string.Menu), imprintMenuList.get(0),
								menuImageWidth, "profile_menu",
								"profile_option_bg", imprintMenuList.get(0)));
					} else {
						String menuImages = null;

						if (imprintMenuList.size() == 2) {
							menuImageWidth = ImprintAccessory
									.getBitmapImageWidth(imprintMenuList.get(0))
									+ ImprintAccessory
											.getBitmapImageWidth(imprintMenuList
													.get(1));

							menuImages = String
									.format(Locale.getDefault(),
											"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",
											imprintMenuList.get(0),
											imprintMenuList.get(1));

						} else {
							for (int m = 0; m < imprintMenuList.size(); m++) {
								int itemMenuImageWidth = ImprintAccessory
										.getBitmapImageWidth(imprintMenuList
												.get(m));

								if (itemMenuImageWidth > menuImageWidth)
									menuImageWidth = itemMenuImageWidth;

								if (menuImages == null) {
									menuImages = String
											.format(Locale.getDefault(),
													"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
													imprintMenuList.get(m));

								} else {
									menuImages = String
											.format(Locale.getDefault(),
													"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
													menuImages,
													imprintMenuList.get(m));
								}
							}
						}

						accessoryList
								.add(new ImprintAccessory(
										getApplicationContext().getString(
												R.string.Menu),
										imprintMenuList.get(0),
										menuImageWidth,
										"profile_menu",
										"profile_option_bg",
										String.format(Locale.getDefault(),
												"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>",
												menuImages)));
					}

				}
			}
		}

		if (myImprint.getVideoUrl() != null) {
			accessoryList.add(new ImprintAccessory("Video", "Play now!", 0,
					"profile_video", "profile_option_bg", myImprint
							.getVideoUrl()));
		}

		// Decals are added only for a non-empty value. They are always wrapped as an HTML page,
		// even though there is only one image.
		if (myImprint.getMMPDecals() != null
				&& myImprint.getMMPDecals().length() > 0) {
			int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint
					.getMMPDecals());

			String mmpImage = String
					.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
							myImprint.getMMPDecals());

			accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth,
					"profile_menu", "profile_option_bg", String.format(
							"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>",
							mmpImage)));

		}

		return accessoryList;
	}

	private String CreateImprintCategoryListURL(String imprintName) {
		String UrlIdentifierWithFormat = null;

		// Any exception here, such as an unsupported charset name, leaves the URL null.
		try {
			String yellowOrWhite = "";

			// 1 selects White Pages and 2 Government. Any other value adds no path segment.
			if (1 == mPageSearchOptionType)
				yellowOrWhite = "/White-Pages";
			else if (2 == mPageSearchOptionType)
				yellowOrWhite = "/Government";

			int userLatitude = mSearchHomeLocationLatitudeE6;
			int userLongitude = mSearchHomeLocationLongitudeE6;

			// With a fixed search location, the default home position replaces the user's
			// coordinates in the k parameter.
			if (mIsSearchLocationFixed) {
				userLatitude = mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				userLongitude = mGeoPoint_DefaultHomeLocation
						.getLongitudeE6();
			}

			// The search place is sent by name unless latitude/longitude search is allowed,
			// current mode is on and the location is not fixed. Only then are the search point's
			// coordinates sent as y and x.
			if (mExcludeLatitudeLongitudeSearch || (!mIsCurrentMode)
					|| mIsSearchLocationFixed) {
				UrlIdentifierWithFormat = String
						.format(Locale.getDefault(),
								"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
								SearchServerURL,
								DomainDeviceID,
								URLEncoder.encode(mSearchLocation,
										mEncodeCharsetName).replaceAll("\\+",
										"%20"),
								yellowOrWhite,
								URLEncoder.encode(imprintName,
										mEncodeCharsetName).replaceAll("\\+",
										"%20"), userLatitude, userLongitude);
			} else {
				UrlIdentifierWithFormat = String
						.format(Locale.getDefault(),
								"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
								SearchServerURL,
								DomainDeviceID,
								yellowOrWhite,
								mGeoPoint_SearchLocation.getLatitudeE6(),
								mGeoPoint_SearchLocation.getLongitudeE6(),
								URLEncoder.encode(imprintName,
										mEncodeCharsetName).replaceAll("\\+",
										"%20"), userLatitude, userLongitude);
			}
		} catch (Exception e) {
		}

		Log.e("profile Search", UrlIdentifierWithFormat);
		return UrlIdentifierWithFormat;
	}

	/**
	 * Returns true when a contact with this display name, and this phone when one is given,
	 * already exists. Any exception, or a null cursor, yields false, so the caller goes on to
	 * insert.
	 */
	protected boolean checkContactEntry(String elementName, String elementPhone) {
		try {
			ContentResolver lContent = getContentResolver();
			Cursor phones = lContent.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE },
					ContactsContract.Contacts.DISPLAY_NAME + " = '"
							+ elementName.replace("'", "''") + "'", null, null);
			if (phones != null) {
				while (phones.moveToNext()) {
					String nameContact = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String cNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					// With a phone, a row matches only when both name and number equal the given
					// ones, ignoring case. Without a phone, only a same-named row with an empty
					// number counts as a duplicate.
					if (elementPhone != null && elementPhone.length() > 0) {
						if (elementName.equalsIgnoreCase(nameContact)
								&& elementPhone.equalsIgnoreCase(cNumber)) {
							phones.close();
							return true;
						}
					} else {
						if (elementName.equalsIgnoreCase(nameContact)
								&& TextUtils.isEmpty(cNumber)) {
							phones.close();
							return true;
						}
					}
				}
				phones.close();
			}
		} catch (Exception e)

		{
		}
		return false;
	}

	/**
	 * Adds the element as a new device contact unless checkContactEntry finds it already present.
	 * Phone, email and website rows are added only when a value exists.
	 */
	protected void createContactEntry(ImprintElement cImprintElement) {
		try {

			String name = cImprintElement.getName();
			String phone = null;
			String streetAddress = "";
			String wholeAddress = "";
			String cityStateZip = null;
			boolean hasWebSite = false;
			String email = null;
			ArrayList<String> phoneList = cImprintElement.getPhoneList();

			if (phoneList != null && phoneList.size() > 0) {
				phone = phoneList.get(0);

				// The first phone is cleaned exactly as in the loop further down, so the duplicate
				// check compares the same text that would be stored. "Mobile " and "Mobile:" are
				// both seven characters, so one substring length serves both prefixes.
				if (phone.startsWith("Fax:"))
					phone = phone.substring("Fax:".length()).trim();
				else if (phone.startsWith("Mobile:")
						|| phone.startsWith("Mobile "))
					phone = phone.substring("Mobile:".length()).trim();

				if (phone.length() > 0) {
					// Any character other than +, digits, letters or parentheses becomes a space,
					// e.g. "(555) 123-4567" becomes "(555) 123 4567".
					phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
				}
			}

			if (checkContactEntry(name, phone)) {
				// Dialogs are shown only while the activity is not finishing.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle("Add Contact");
					alertDialog
							.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			} else {

				// Email and website come from the current imprint, not from the element being
				// added.
				streetAddress = cImprintElement.getStreet();
				cityStateZip = cImprintElement.getCityStateZip();
				hasWebSite = myImprint.isWebsite();
				email = myImprint.getEmailAddress();

				if (streetAddress == null)
					streetAddress = "";

				wholeAddress = streetAddress;
				if (cityStateZip != null)
					wholeAddress = String.format(Locale.getDefault(),
							"%s %s", wholeAddress, cityStateZip.trim());

				ContentResolver lContent = getContentResolver();

				int backRefIndex = 0;
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// A null account type and name create a contact that is not tied to any sync
				// account.
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());

				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								backRefIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
								name).build());

				// The address row is always inserted, even when street and city are both empty.
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								backRefIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
								wholeAddress)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
						.build());

				if (phoneList != null && phoneList.size() > 0) {
					for (int k = 0; k < phoneList.size(); k++) {
						phone = phoneList.get(k);
						int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
						// The prefix picks the phone type: "Fax:" gives work fax, "Mobile:" or
						// "Mobile " gives mobile, and anything else gives work. An entry that is
						// empty once its prefix is removed is skipped.
						if (phone.startsWith("Fax:")) {
							phone = phone.substring("Fax:".length()).trim();
							phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
						}

						else if (phone.startsWith("Mobile:")
								|| phone.startsWith("Mobile ")) {
							phone = phone.substring("Mobile:".length()).trim();
							phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
						}

						if (phone.length() > 0) {
							phone = phone.replaceAll("[^+0-9A-Za-z()]", " ")
									.trim();

							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
											backRefIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											phone)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.TYPE,
											phoneType).build());
						}
					}
				}

				if (email != null && email.trim().length() > 0) {
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									backRefIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Email.ADDRESS,
									email.trim())
							.withValue(
									ContactsContract.CommonDataKinds.Email.TYPE,
									ContactsContract.CommonDataKinds.Email.TYPE_WORK)
							.build());
				}

				if (hasWebSite) {
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									backRefIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Website.URL,
									myImprint.getWebSiteUrl())
							.withValue(
									ContactsContract.CommonDataKinds.Website.TYPE,
									ContactsContract.CommonDataKinds.Website.TYPE_WORK)
							.build());
				}

				lContent.applyBatch(ContactsContract.AUTHORITY, ops);
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(R.string.NewContact);
					alertDialog.setMessage(getApplicationContext().getString(
							R.string.NewContactSuccess));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			}

		} catch (Exception e3) {
			// Any exception above, including one from applyBatch, ends here and shows the failure
			// dialog instead of the success one.
			if (!isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(R.string.NewContact);
				alertDialog.setMessage(getApplicationContext().getString(
						R.string.NewContactFailure));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}
		}
	}

	/**
	 * Opens the video in an app that handles vnd.youtube links if one exists, otherwise in
	 * IntroVideoActivity. VIDEO_ID is set on whichever intent is started.
	 */
	private void startVideo(String videoID) {
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("vnd.youtube:" + videoID));
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(i,
				PackageManager.MATCH_DEFAULT_ONLY);
		// No app handles the YouTube scheme: use the in-app player instead
		if (list.size() == 0) {
			i = new Intent(null, Uri.parse("ytv://" + videoID), this,
					IntroVideoActivity.class);
		}
		i.putExtra("VIDEO_ID", videoID);
		startActivity(i);
	}
}
