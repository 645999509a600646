package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Imprint profile screen. Swipe right-to-left opens the advertisement page, swipe left-to-right or
 * the back key closes it, and a contact can be added to the address book.
 */
public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener
{		
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
    
    private ArrayList<ImprintAccessory> mAccessoryList;
    private GestureDetector mGestureDetector;      
    private Imprint myImprint;

	int mPageSearchOptionType = 0;

    /**
     * Builds the accessory entries in a fixed order: coupons, website, ads, email, menu, video,
     * decals. Missing or empty sources add nothing.
     */
    private ArrayList<ImprintAccessory> createAccesoryList(){
        ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();         

        // Coupons
        ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
        if (imprintCouponImageList!= null && imprintCouponImageList.size() > 0){
        	String couponImages = null;
        	int couponImageWidth = 0;
        	// Several coupons are stacked into one HTML page, and the entry width is the widest
        	// image. A single coupon passes its raw image URL as content.
        	if (imprintCouponImageList.size() != 1){
	        	for (int m=0; m<imprintCouponImageList.size(); m++){
	        		int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
	        		if (itemADImageWidth > couponImageWidth)
	        			couponImageWidth = itemADImageWidth;
	        		if (couponImages == null){
	        			// String.format turns "%%" into "%", so width:100%%25 is written into the
	        			// page as width:100%25.
	        			couponImages = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", imprintCouponImageList.get(m));
	        		}
	        		else{
	        			couponImages = String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", couponImages, imprintCouponImageList.get(m));
	        		}
	        	}
	            // The title comes from resources, while Online, Email, Video and Decals are fixed
	            // strings. The fling lookup matches on the resource title.
	            accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), 
	            		imprintCouponImageList.get(0), couponImageWidth, "profile_coupon", "profile_option_bg", 
	            		String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", couponImages)));
        	}
        	else{
        		int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
	            accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),imprintCouponImageList.get(0),
            			itemADImageWidth, "profile_coupon", "profile_option_bg", imprintCouponImageList.get(0)));
        	}        		
        }      
        
        // Website
        if (myImprint.isWebsite()){
            accessoryList.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, 
            		"profile_web", "profile_option_bg", myImprint.getWebSiteUrl()));
        }
        
        // Advertisements         
        if (myImprint.getADImageList() != null){
            ArrayList<String> imprintADImageList = myImprint.getADImageList();
            if (imprintADImageList!= null && imprintADImageList.size() > 0){
            	int ADImageWidth = 0;
            	if (imprintADImageList.size() ==1){
            		ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0));
            		accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),imprintADImageList.get(0),
            			ADImageWidth, "profile_ad", "profile_option_bg",imprintADImageList.get(0)));
            		
            	}
            	else{ 
       	            String adImages = null;
       	            // Two images are placed side by side, so their widths add up, e.g. 300 + 200 =
       	            // 500. Three or more are stacked, so the widest one (300) is used.
       	            if (imprintADImageList.size() ==2){
       	            	ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0)) + 
       	            		ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(1));
       	            	adImages = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;\" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>", imprintADImageList.get(0),imprintADImageList.get(1));
       	            }
       	            else{ // imprintADImageList.size() >2
       	            	for (int m=0; m<imprintADImageList.size(); m++){
       	            		int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(m));
       	            		if (itemADImageWidth > ADImageWidth)
       	            			ADImageWidth = itemADImageWidth;
	       	            	if (adImages == null){
	       	            		adImages = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", imprintADImageList.get(m));
	       	            	}
	       	            	else{
	       	            		adImages = String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", adImages, imprintADImageList.get(m));
	       	            	}
       	            	}
       	            }	            
       	            accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),imprintADImageList.get(0), 
       	            		ADImageWidth, "profile_ad", "profile_option_bg",
       	            		String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", adImages)));
            	}
            }
        }	
        
        // Email
        if (myImprint.getEmailAddress() != null){
            accessoryList.add(new ImprintAccessory("Email", "Send now!", 0, 
            		"profile_mail", "profile_option_bg", myImprint.getEmailAddress()));
        }
                
        // Menu
        if (myImprint.getMenuList() != null){
            ArrayList<String> imprintMenuList = myImprint.getMenuList();
            if (imprintMenuList != null && imprintMenuList.size() > 0){
            	int menuImageWidth = 0;
            	if (imprintMenuList.size() ==1){
            		menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
            		accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0),
       	                 menuImageWidth, "profile_menu", "profile_option_bg",imprintMenuList.get(0)));
            	}
            	else{
        	        String menuImages = null;
        	        // The same width rule as for ads applies: two menu images are summed, and more
        	        // than two take the maximum.
        	        if (imprintMenuList.size() == 2){
        	        	menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0))
        	        			+ ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
        	        	menuImages = String.format(Locale.getDefault(),
                                "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",
                                imprintMenuList.get(0), imprintMenuList.get(1));
        	        }
        	        else{ // imprintMenuList.size() > 2
        	        	for (int m = 0; m < imprintMenuList.size(); m++) {
        	        		int itemMenuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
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
                            		menuImages, imprintMenuList.get(m));
        					}
        	        	}
        	        }
        	        accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
        	           imprintMenuList.get(0), menuImageWidth, "profile_menu", "profile_option_bg",
        	           String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>",
        			     menuImages)));
            	}
            }
        }
        
        // video
        if (myImprint.getVideoUrl() != null){
            accessoryList.add(new ImprintAccessory("Video", "Play now!", 0, 
            		"profile_video", "profile_option_bg", myImprint.getVideoUrl()));
        }
        
        // Decals
        if (myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() >0){
            int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
	        // No locale is passed here, so the default locale applies, as in the other
	        // String.format calls.
	        String mmpImage = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
                    myImprint.getMMPDecals());
	        accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth,
			    "profile_menu", "profile_option_bg",String.format(
			    "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>",
			    mmpImage)));
    	}
        
        return accessoryList;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return mGestureDetector.onTouchEvent(me);
    }
    
    // Checks whether the address book already holds a contact with this name and phone
    protected boolean checkContactEntry(String elementName, String elementPhone) {
    	try {
    		Cursor cursor = getContentResolver().
    		query(CommonDataKinds.Phone.CONTENT_URI,new String[]{CommonDataKinds.Phone.DISPLAY_NAME,CommonDataKinds.Phone.NUMBER,CommonDataKinds.Phone.TYPE},
    		" DISPLAY_NAME = '" + elementName.replace("'", "''") + "'",null,null);
    		if (cursor!=null){
	    		while (cursor.moveToNext()){
	    		   	 String nameContact = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
	    		   	 String cNumber = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
	    		   	 if (elementPhone != null && elementPhone.length() >0){
	    		   		 if (elementName.equalsIgnoreCase(nameContact) && elementPhone.equalsIgnoreCase(cNumber)){
	    		   			// The cursor is closed on every return path.
	    		   			cursor.close();
	    		   			return true;
	    		   		 }
	    		   	 }
	    		   	 else if (elementName.equalsIgnoreCase(nameContact) && TextUtils.isEmpty(cNumber)){
	   		   			cursor.close();
	   		   			return true;
	    		   	 }	    		   	
	    		}
	    		cursor.close();
    		}
		} catch (Exception ex){
		}
		return false;
    }
    
    /**
     * Adds the element as a new contact unless a contact with the same name and first phone
     * already exists. The outcome is shown in a dialog.
     */
    protected void createContactEntry(ImprintElement cImprintElement) {
    	try {
    		String name = cImprintElement.getName();
    		
    		ArrayList<String> phoneList = cImprintElement.getPhoneList();
    		String phoneToCheck = null;
    		if (phoneList!=null && phoneList.size() > 0){
    			phoneToCheck = phoneList.get(0);
    			if (phoneToCheck.startsWith("Fax:"))
    				phoneToCheck = phoneToCheck.substring("Fax:".length()).trim();
    			else if (phoneToCheck.startsWith("Mobile:") || phoneToCheck.startsWith("Mobile ") )
    				phoneToCheck = phoneToCheck.substring("Mobile:".length()).trim();    				
    			// Every character other than +, digits, letters and parentheses becomes a space.
    			// For example, "Fax: (555) 123-4567" is stored as "(555) 123 4567".
    			if (phoneToCheck.length() >0)
    				phoneToCheck = phoneToCheck.replaceAll("[^+0-9A-Za-z()]", " ").trim();    			
    		}
    		// Only the first phone is checked for duplicates. It is normalized exactly as the
    		// insert loop does, so the comparison sees the stored form.
    		boolean contactEntryExisting = checkContactEntry(name, phoneToCheck);
    		if (contactEntryExisting){
    			// A dialog is shown only while the activity is not finishing.
    			if (!this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle("Add Contact");
					alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
							"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
    		}
    		else {
    			String streetAddress = cImprintElement.getStreet();
    			String cityStateZip = cImprintElement.getCityStateZip();
    			boolean hasWebSite = myImprint.isWebsite();
    			String email = myImprint.getEmailAddress();
    			
	    		if (streetAddress == null) streetAddress ="";
	    		// The address row is always inserted, even when empty. A null street with city "X"
	    		// gives " X".
	    		String wholeAddress = streetAddress;
	    		if (cityStateZip !=null)
	    			wholeAddress = String.format(Locale.getDefault(), "%s %s", wholeAddress, cityStateZip.trim());
	    		
	    		int backRefIndex = 0;
	    		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    		// Null account type and name make this a local device contact with no sync
	    		// account.
	    		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
	    				.withValue(RawContacts.ACCOUNT_TYPE, null)
	    				.withValue(RawContacts.ACCOUNT_NAME, null).build());
	    		// Back reference 0 resolves to the id returned by the first operation, the raw
	    		// contact insert, so that insert must stay first in the list.
	    		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	    				.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
	    				.withValue(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE)
	    				.withValue(StructuredName.DISPLAY_NAME, name)
	    				.build());
	    		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	    				.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
	    				.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
	    				.withValue(StructuredPostal.FORMATTED_ADDRESS, wholeAddress)
	    				.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK)
	    				.build());
	    		
	    		if (phoneList!=null && phoneList.size() > 0) {
	    			for (int k = 0; k < phoneList.size(); k++) {
	    				String phone = phoneList.get(k);
	    				int phoneType = Phone.TYPE_WORK;
	    				if (phone.startsWith("Fax:")){
	    					phoneType = Phone.TYPE_FAX_WORK;
	    					phone = phone.substring("Fax:".length()).trim();
	    				}
	    				else if (phone.startsWith("Mobile:") || phone.startsWith("Mobile ")){
	    					phoneType = Phone.TYPE_MOBILE;
	    					phone = phone.substring("Mobile:".length()).trim();
	    				}
	    				if (phone.length() >0){
	    					phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
	    					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	    						.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
	    						.withValue(Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE)
	    						.withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, phoneType)
	    						.build());
	    				}
	    			}
	    		}
	    		if (email != null && email.trim().length()>0){
	    			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
    					.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
    					.withValue(Data.MIMETYPE,Email.CONTENT_ITEM_TYPE)
    					.withValue(Email.ADDRESS, email.trim())
    					.withValue(Email.TYPE,Email.TYPE_WORK)
    					.build());
	    		}
	    		if (hasWebSite){
	    			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
    					.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, backRefIndex)
    					.withValue(Data.MIMETYPE,Website.CONTENT_ITEM_TYPE)
    					.withValue(Website.URL, myImprint.getWebSiteUrl())
    					.withValue(Website.TYPE,Website.TYPE_WORK)
    					.build());
	    		}
	    		getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);	    
    		
	    		if (!this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(R.string.NewContact);
					alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactSuccess));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
    		}    		
		} 
    	catch (Exception e) {
    		// A failing applyBatch or any earlier exception ends up here with the failure dialog.
    		// No partial-result message is shown.
    		if (!this.isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(R.string.NewContact);
				alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactFailure));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}    		
		}
	}
    
    private ImprintAccessory mImprintAccessory = null;
    
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// A drift of more than 250 px in Y rejects the gesture as a horizontal fling before
			// any direction test runs.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
			
			// right to left swipe
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);			
			// The minimum swipe is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
			// The speed must also exceed 200 px/s.
			int SWIPE_MIN_DISTANCE = dm.widthPixels/4;
			final int SWIPE_THRESHOLD_VELOCITY = 200;
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
				// The right-to-left fling opens the ad view only when the imprint has at least one
				// ad image.
				if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0){
	    				
					// mTracker must be non-null whenever analytics is enabled, because it is used
					// without a check.
					if (mEnableGoogleAnalytics)
						mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("GestureDetectors")
							.setAction("OnFling")
							.setLabel("Show Advertisement")
							.build());
	    			
	    			// If no entry is titled Advertisement, the loop leaves the last accessory
	    			// selected. If the list is empty, the blank one created here is used.
	    			ImprintAccessory bImprintAccessory = new ImprintAccessory();
	    			for(int i=0;i<mAccessoryList.size();i++){
	    				bImprintAccessory = mAccessoryList.get(i);	    					
	    				// A lone coupon is also titled Advertisement and is added before the ads,
	    				// so this lookup can select it first.
	    				if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))	    						
	    					break;
	    			}	
	    			mImprintAccessory = bImprintAccessory;
	    			
		    		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
					Bundle bbi = bImprintAccessory.toBundle();
					bbi.putInt("PageSearchType", mPageSearchOptionType);
					// The full ad image list is passed along with the selected accessory's bundle.
					bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					intent.putExtras(bbi);
	    	        startActivity(intent);	     
	    	        return true;
				}				
			} 
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("GestureDetectors")
						.setAction("OnFling")
						.setLabel("Go Back")
						.build());
				
				// RESULT_OK is set only when a caller started this activity for a result. The same
				// rule applies to the back key.
				if (this.getCallingActivity() !=null){
					Intent resultIntent = new Intent();
					this.setResult(Activity.RESULT_OK,resultIntent);
				}
				finish();
				return true;
			}
			
			//bottom to top swipe				
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			} 
			//top to bottom swipe
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
		} catch (Exception e) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEnableGoogleAnalytics)
				mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Keycode Category")
					.setAction("click")
					.setLabel("Go Back")
					.build());
			
			if (this.getCallingActivity() !=null){
				Intent resultIntent = new Intent();
				this.setResult(Activity.RESULT_OK,resultIntent);
			}
            this.finish();
            return true; 
        }
        return super.onKeyDown(keyCode, event);
	}
	
	int mFlingElementListIndex = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mFlingElementListIndex = 0;
		Object viewTag = v.getTag();
		// A tag such as "p3" sets the index to 3, and any other tag resets it to 0. The text after
		// "p" must parse as an integer, or parseInt throws.
		if (viewTag != null && viewTag.toString().startsWith("p") == true) 
			mFlingElementListIndex = Integer.parseInt(viewTag.toString().substring(1));	
		return mGestureDetector.onTouchEvent(event);		
	}
}
