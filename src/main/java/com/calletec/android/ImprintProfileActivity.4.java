package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Profile screen for one imprint. It lists the imprint's accessories, adds the imprint to the
 * phone's contacts, and handles horizontal flings: a left swipe opens the advertisement and a
 * right swipe goes back.
 */
public class ImprintProfileActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener  {


	private ArrayList<ImprintAccessory> mAccessoryList;
	private Imprint myImprint;
	
	private GestureDetector mGestureDetector;
	
	private boolean mEnableGoogleAnalytics = false;																	
	private Tracker mTracker = null;				// send Google Analytics

	int				mPageSearchOptionType = 0;

	private ImprintAccessory	mImprintAccessory = null;
	/**
	 * This builds the profile entries in a fixed order: coupon, website, advertisement, email,
	 * menu, video, decals. Each entry is added only when its source data is present and non-empty.
	 */
	private ArrayList<ImprintAccessory> createAccesoryList() {
		ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();
		
		//Coupon Image List
		ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
		if(imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
			int nImageWidth = 0;
			// A single coupon image is passed as its own URL, not wrapped in HTML. Several coupon
			// images are always stacked in divs, with no side-by-side case.
			if(imprintCouponImageList.size() == 1) {
				nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
				accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
						imprintCouponImageList.get(0), nImageWidth,
						"profile_coupon",
						"profile_option_bg", 
						imprintCouponImageList.get(0)));
			}else {
				String strLargeAdContent = null;
				for(int m = 0;m < imprintCouponImageList.size();m ++) {
					int nItemImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
					if(nItemImageWidth > nImageWidth)
						nImageWidth = nItemImageWidth;
					if(strLargeAdContent == null) {
						strLargeAdContent = String.format
                                (Locale.getDefault(),
								"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
								imprintCouponImageList.get(m));
					}else {
						strLargeAdContent = String.format
                                (Locale.getDefault(), 
								"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
								strLargeAdContent,
								imprintCouponImageList.get(m));
					}
				}
				
				// The joined image blocks are wrapped in a full HTML page with no body margin or
				// padding.
				strLargeAdContent = String.format(Locale.getDefault(),
					"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">"
					+ "%s"
					+ "</body></html>", strLargeAdContent);
				accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
						imprintCouponImageList.get(0), nImageWidth,
						"profile_coupon",
						"profile_option_bg", 
						strLargeAdContent));
			}
		}
		
		if(myImprint.isWebsite())
			accessoryList.add(new ImprintAccessory("Online",
					myImprint.getWebSiteUrl(), 0,
					"profile_web",
					"profile_option_bg",
					myImprint.getWebSiteUrl()));

		if(myImprint.getADImageList() != null) {
			ArrayList<String> imprintADImageList = myImprint.getADImageList();
			if(imprintADImageList != null && imprintADImageList.size() > 0) {
				int nImageWidth = 0;
				if(imprintADImageList.size() == 1) {
					nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0));
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							imprintADImageList.get(0), nImageWidth,
							"profile_ad",
							"profile_option_bg", 
							imprintADImageList.get(0)));
				}else {
					String strLargeAdContent = null;
					// Two images sit side by side in one table row, so the width is the sum of
					// both. For example, 300 and 400 give 700.
					if(imprintADImageList.size() == 2) {
						nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get((0))) +
								ImprintAccessory.getBitmapImageWidth(imprintADImageList.get((1)));
						strLargeAdContent = String.format
                                (Locale.getDefault(), 
								"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;\" /></td>"
								+ "<td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",
								imprintADImageList.get(0), imprintADImageList.get(1));
					}else {
						// Three or more images are stacked in divs, so the width is the widest
						// image. For example, 300, 400 and 500 give 500.
						for(int m = 0;m < imprintADImageList.size();m ++) {
							int nItemImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(m));
							if(nItemImageWidth > nImageWidth)
								nImageWidth = nItemImageWidth;
							if(strLargeAdContent == null) {
								strLargeAdContent = String.format
                                        (Locale.getDefault(), 
										"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
										imprintADImageList.get(m));
							}else {
								strLargeAdContent = String.format
                                        (Locale.getDefault(), 
										"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
										strLargeAdContent,
										imprintADImageList.get(m));
							}
						}
						
					}
					
					strLargeAdContent = String.format(Locale.getDefault(), 
						"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">"
						+ "%s"
						+ "</body></html>", strLargeAdContent);
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							imprintADImageList.get(0), nImageWidth,
							"profile_ad",
							"profile_option_bg", 
							strLargeAdContent));
				}
			}
		}
		
		if(myImprint.getEmailAddress() != null)
			accessoryList.add(new ImprintAccessory("Email",
					"Send now!", 0,
					"profile_mail",
					"profile_option_bg", myImprint.getEmailAddress()));	
		
		if(myImprint.getMenuList() != null) {

			ArrayList<String> imprintMenuList = myImprint.getMenuList();
			if(imprintMenuList != null && imprintMenuList.size() > 0) {
				int nImageWidth = 0;
				if(imprintMenuList.size() == 1) {
					nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
							imprintMenuList.get(0), nImageWidth,
							"profile_menu",
							"profile_option_bg", 
							imprintMenuList.get(0)));
				}else {
					String strLargeMenuContent = null;
					if(imprintMenuList.size() == 2) {
						nImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0)) +
								ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
						strLargeMenuContent = String.format
                                (Locale.getDefault(),
								"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td>"
								+ "<td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",
								imprintMenuList.get(0), imprintMenuList.get(1));
					}else {
						for(int m = 0;m < imprintMenuList.size();m ++) {
							int nItemImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
							if(nItemImageWidth > nImageWidth)
								nImageWidth = nItemImageWidth;
							if(strLargeMenuContent == null) {
								strLargeMenuContent = String.format
                                        (Locale.getDefault(),
										"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
										imprintMenuList.get(m));
							}else {
								strLargeMenuContent = String.format
                                        (Locale.getDefault(),
										"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
										strLargeMenuContent,
										imprintMenuList.get(m));
							}
						}
						
					}
					
					strLargeMenuContent = String.format(Locale.getDefault(),
						"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">"
						+ "%s"
						+ "</body></html>", strLargeMenuContent);
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
							imprintMenuList.get(0), nImageWidth,
							"profile_menu",
							"profile_option_bg", 
							strLargeMenuContent));
				}
			}
		}
		
		if(myImprint.getVideoUrl() != null)
			accessoryList.add(new ImprintAccessory("Video",
					"Play now!", 0,
					"profile_video",
					"profile_option_bg", myImprint.getVideoUrl()));	
		
		// Unlike the other formats, these two calls use the default String.format overload without
		// an explicit locale.
		if(myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() > 0) {
			int nDefImageWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
			String strDecalContent = String.format
					("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
							myImprint.getMMPDecals());
			strDecalContent = String.format
					("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">"
                            + "%s"
                            + "</body></html>", strDecalContent);
			accessoryList.add(new ImprintAccessory("Decals",
									"Decals",
									 nDefImageWidth,
									"profile_menu",
									"profile_option_bg", 
									strDecalContent));
		}
		
		return accessoryList;
	}

	// to check whether the contact entry is already existed
	protected boolean checkContactEntry(String elementName, String elementPhone) {
	    try {
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE }, " "
							+ ContactsContract.Contacts.DISPLAY_NAME + " = '" + elementName.replace("'","''") +"'", null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String nameContact = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String cNumber = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	
					// With a phone number, a match needs both the name and the number to be equal,
					// ignoring case. Without one, a match needs the same name on an entry that has
					// no number.
					if (elementPhone != null && elementPhone.length() > 0) {
						if (elementName.equalsIgnoreCase(nameContact)) {
							if(elementPhone.equalsIgnoreCase(cNumber)) {
                                // The cursor is closed before each early return because the final
                                // close below would be skipped.
                                cursor.close();
                                return true;
                            }
						}
					} else {
						if (elementName.equalsIgnoreCase(nameContact)) {
							if(TextUtils.isEmpty(cNumber)) {
                                cursor.close();
                                return true;
                            }
						}
					}
				}
				cursor.close();
			}
	    } catch (Exception e) {}
		return false;
	}
	
	// create and store the contact entry into the phone
	protected void createContactEntry(ImprintElement cImprintElement) {

        try {

            String strName = cImprintElement.getName();
            String strPhone = null;
            ArrayList<String> pList = null;
            pList = cImprintElement.getPhoneList();
            if (pList != null && pList.size() > 0) {
                strPhone = pList.get(0);
                if (strPhone.startsWith("Fax:")) {
                    String strSubPhone = strPhone.substring("Fax:".length());
                    strSubPhone = strSubPhone.trim();
                    strPhone = strSubPhone;
                } else if (strPhone.startsWith("Mobile:") || strPhone.startsWith("Mobile ")) {
                    // "Mobile:" and "Mobile " are both seven characters long, so this one
                    // substring length strips either prefix.
                    String strSubPhone = strPhone.substring("Mobile:".length());
                    strSubPhone = strSubPhone.trim();
                    strPhone = strSubPhone;
                }
                // Characters other than '+', digits, letters and parentheses become spaces, and
                // the ends are trimmed. For example, "Fax: 555-1234" becomes "555-1234" after the
                // prefix step and then "555 1234" here.
                if (strPhone.length() > 0)
                    strPhone = strPhone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
            }
            // Only the first phone, after cleanup, takes part in the duplicate check. Any further
            // numbers are not compared.
            if (checkContactEntry(strName, strPhone)) {
				// The dialog is shown only while the activity is not finishing, because a dialog
				// on a finishing activity has no valid window.
				if(!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
                    alertDialog.setTitle("Add Contact");
                    alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            } else {

                String strAddress = cImprintElement.getStreet();
                String strCity = cImprintElement.getCityStateZip();
                boolean isWebSite = myImprint.isWebsite();
                String strEmail = myImprint.getEmailAddress();

                // The postal row is always added, even when there is no address. A null street
                // with the city "  Town " gives " Town", with a leading space from the format.
                String strFullAddress = (strAddress == null) ? "" : strAddress;
                if (strCity != null) {
                    strFullAddress = String.format(Locale.getDefault(),"%s %s", strFullAddress,
                            strCity.trim());
                }
                // This is the position in ops of the RawContacts insert. It is not a row id;
                // applyBatch replaces it with the id created by that first operation.
                int rawContactInsertIndex = 0;
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                // This raw-contact insert must stay first in ops, because every data row below
                // back-references index 0 to get its RAW_CONTACT_ID. A null account type and name
                // make the contact local to the device.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(
                        ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                strName).build());
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                strFullAddress)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                        .build());
                if (pList != null && pList.size() > 0) {
                    for (int k = 0; k < pList.size(); k++) {
                        // Each phone defaults to a work number. A "Fax:" prefix makes it a work
                        // fax, and a "Mobile" prefix makes it a mobile number.
                        int nPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                        String strElementPhone = pList.get(k);
                        if (strElementPhone.startsWith("Fax:")) {
                            nPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
                            String strSubPhone = strElementPhone.substring("Fax:".length());
                            strSubPhone = strSubPhone.trim();
                            strElementPhone = strSubPhone;
                        } else if (strElementPhone.startsWith("Mobile:") || strElementPhone.startsWith("Mobile ")) {
                            nPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                            String strSubPhone = strElementPhone.substring("Mobile:".length());
                            strSubPhone = strSubPhone.trim();
                            strElementPhone = strSubPhone;
                        }
                        // A phone that is empty after its prefix is removed is skipped, and no
                        // data row is added for it.
                        if (strElementPhone.length() > 0) {
                            strElementPhone = strElementPhone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
                            ops.add(ContentProviderOperation
                                    .newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            strElementPhone)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                            nPhoneType).build());
                        }
                    }
                }
                // An email that is only whitespace is skipped. A stored email is trimmed.
                if (strEmail != null && strEmail.trim().length() > 0) {
                    ops.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                                    strEmail.trim())
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                    ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
                }
                if (isWebSite) {
                    ops.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Website.URL,
                                    myImprint.getWebSiteUrl())
                            .withValue(ContactsContract.CommonDataKinds.Website.TYPE,
                                    ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
                }
                // Nothing is stored until this call runs the whole batch. If it throws, the catch
                // below shows the failure dialog.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
                    alertDialog.setTitle(R.string.NewContact);
                    alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactSuccess));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            if (!isFinishing()) {
                AlertDialog alertDialog = new AlertDialog.Builder(ImprintProfileActivity.this).create();
                alertDialog.setTitle(R.string.NewContact);
                alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactFailure));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			
            // A fling that drifts more than 250 px vertically is not treated as a horizontal
            // swipe.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
            
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The minimum swipe distance is a quarter of the screen width. For example, on a
            // screen 1080 px wide it is 270 px.
            int SWIPE_MIN_DISTANCE = dm.widthPixels / 4;
			// A right-to-left swipe opens the advertisement viewer, but only when the imprint has
			// advertisement images. Otherwise it falls through and returns false.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {

				if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {
					// mTracker is used only while analytics are enabled.
					if(mEnableGoogleAnalytics)
						mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("GestureDetectors")
							.setAction("OnFling")
							.setLabel("Show Advertisement")
							.build());
					ImprintAccessory	bImprintAccessory = new ImprintAccessory();
					
					for(int m = 0;m < mAccessoryList.size();m ++) {
						bImprintAccessory = mAccessoryList.get(m);
						if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
							break;
					}
					// This keeps the accessory that the left swipe opened.
					mImprintAccessory = bImprintAccessory;
					
					Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
					Bundle bbi = bImprintAccessory.toBundle();
					bbi.putInt("PageSearchType", mPageSearchOptionType);
					// The full advertisement image list travels with the accessory bundle, next to
					// the page search type.
					bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					intent.putExtras(bbi);
					startActivity(intent);
					return true;
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {
				
				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
		                .setCategory("GestureDetectors")
		                .setAction("OnFling")
		                .setLabel("Go Back")
		                .build());

				// RESULT_OK is set only when this activity was started for a result, so a caller
				// waiting for a result sees success on a back swipe.
				if(getCallingActivity() != null) {
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);		
				}
	            
	            finish();		// return back ......
	            
				return true;
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {

			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {

            }
		} catch (Exception e) {
			// nothing
		}
        return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// OnTouchEvent
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch that reaches the activity is passed to the gesture detector, so
		// mGestureDetector must be set before the first touch arrives.
		return this.mGestureDetector.onTouchEvent(me);
	}
}
