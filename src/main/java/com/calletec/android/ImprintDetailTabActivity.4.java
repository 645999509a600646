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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class ImprintDetailTabActivity extends MapActivity implements OnGestureListener, OnTouchListener {

	private Imprint myImprint;
    private boolean mEnableGoogleAnalytics = false;

    private Tracker mTracker = null;
	int mPageSearchOptionType = 0;
	int mFlingElementListIndex = 0;
	private GestureDetector mGestureDetector;
	private ImprintAccessory mImprintAccessory = null;
	private ArrayList<ImprintAccessory> mAccessoryList;

    /**
     * Returns true only for a contact whose display name matches, ignoring case, and whose number
     * equals phoneNumber. With a null or empty phoneNumber, only a same-named contact that has no
     * number matches. Any exception is reported as "not found".
     */
    protected boolean checkContactEntry(String name, String phoneNumber) {
    	try
    	{
    		ContentResolver cr = getContentResolver();
    		
    		// Single quotes in the name are doubled so a name like "Joe's" stays inside the SQL
    		// string literal. A null name throws, and the catch reports that no contact exists.
    		String strSelection = " DISPLAY_NAME = '" + name.replace("'", "''") + "'";

    		Cursor cursor = cr.query(
    		   ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
    		   new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE }, 
    		   strSelection,
    		   null, 
    		   null); 

    		if (cursor != null)
    		{
    			while (cursor.moveToNext()) 
    			{
    				String nameContact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    				String cNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				if (phoneNumber != null && phoneNumber.length() > 0)
    				{
    	    			if (name.equalsIgnoreCase(nameContact) && phoneNumber.equalsIgnoreCase(cNumber)) {
    	    				cursor.close();
    	    				return true;
    	    			}
    				}
    				else
    				{
    					if (name.equalsIgnoreCase(nameContact) && TextUtils.isEmpty(cNumber)) {
    						cursor.close();
    						return true;
    					}
    				}
    			}
    			cursor.close();
    		}
    		return false;
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }
	
	protected void createContactEntry(ImprintElement element) {
		try
		{
			String name = element.getName();
			ArrayList<String> phoneList = element.getPhoneList();
			String phone = null;
			if (phoneList != null && phoneList.size() > 0)
			{
				// Only the first phone is used for the duplicate check. It is normalised exactly
				// as the loop below stores it, so the value checked is the value that would be
				// saved.
				phone = phoneList.get(0);
				// Strip the "Fax:" / "Mobile" prefix before comparing
				if (phone.startsWith("Fax:"))
				{
					phone = phone.substring("Fax:".length()).trim();
				}
				else if (phone.startsWith("Mobile:"))
				{
					phone = phone.substring("Mobile:".length()).trim();
				}
				else if (phone.startsWith("Mobile "))
				{
					// "Mobile " and "Mobile:" are both 7 characters long, so this strips the
					// "Mobile " prefix correctly.
					phone = phone.substring("Mobile:".length()).trim();
				}
				
				if (phone.length() > 0)
				{
					// Every character other than +, digits, letters and parentheses becomes a
					// space, e.g. "555-123.4567" becomes "555 123 4567".
					phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
				}
				
			}
			
			// Check whether contact contains with same phone first
			boolean beExist = checkContactEntry(name, phone);
			
			if (beExist == true)
			{
				// The isFinishing() checks keep a dialog from being shown on an activity that is
				// already closing.
				if (!isFinishing()) {
					AlertDialog alertDialog= new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Add Contact");
					alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							return;
						} });
					alertDialog.show();
				}
			}
			else {
				String street = element.getStreet();
				String cityStateZip = element.getCityStateZip();
			    boolean hasWebSite = myImprint.isWebsite();
			    String emailAddr = myImprint.getEmailAddress();

			    if (street == null)
			    	street = "";
			    
			    if (cityStateZip != null)
			    {
			    	// With street "12 Main St" and cityStateZip " Town, ST 12345 ", the result is
			    	// "12 Main St Town, ST 12345". A null street gives a leading space.
			    	street = String.format(Locale.getDefault(), "%s %s", street, cityStateZip.trim());
			    }
			    
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// The index is 0 because ops is empty here. Every later row back-references the
				// raw contact produced by this first operation, so the raw contact insert must
				// stay first in the batch.
				int rawContactInsertIndex = ops.size();
				
				// Null account type and name create the raw contact without a sync account.
				ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
			 
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
			         .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
			         .withValue(android.provider.ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
			         .withValue(StructuredName.DISPLAY_NAME, name).build());
				
				// The postal row is added even when the address is empty.
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
				    .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
				    .withValue(StructuredPostal.FORMATTED_ADDRESS, street)
				    .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK)
				    .build());
				
				// Add Phone Number
				if (phoneList != null && phoneList.size() > 0)
				{
					for (int i = 0; i < phoneList.size(); i++)
					{
						phone = phoneList.get(i);
						// A phone with no recognised prefix is stored as a work number.
						int type = Phone.TYPE_WORK;
						if (phone.startsWith("Fax:"))
						{
							type = Phone.TYPE_FAX_WORK;
							phone = phone.substring("Fax:".length()).trim();
						}
						else if (phone.startsWith("Mobile:"))
						{
							type = Phone.TYPE_MOBILE; 
							phone = phone.substring("Mobile:".length()).trim();
						}		
						else if (phone.startsWith("Mobile "))
						{
							type = Phone.TYPE_MOBILE; 
							phone = phone.substring("Mobile:".length()).trim();
						}		
						
						
						// A phone that is empty after its prefix is removed adds no row.
						if (phone.length() > 0)
						{
							phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
						     
							ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					        	.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					        	.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					          	.withValue(Phone.NUMBER, phone)
					          	.withValue(Phone.TYPE, type)
					          	.build());
						}
					}
				}
				 
				// Add Email Addresses
				if (emailAddr != null && emailAddr.trim().length() > 0)
				{
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					    .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
					    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					    .withValue(Email.DATA, emailAddr.trim())
					    .withValue(Email.TYPE, Email.TYPE_WORK)
				        .build());
				}
					     
				// Add Website URLs
				if (hasWebSite)
				{
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					        .withValueBackReference(Website.RAW_CONTACT_ID, rawContactInsertIndex)
					        .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					        .withValue(Website.URL, myImprint.getWebSiteUrl())
					        .withValue(Website.TYPE, Website.TYPE_WORK)
					        .build());
				}
				
				// If the batch throws, the catch below shows the failure dialog instead of the
				// success one.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			    if (!isFinishing()) {
					AlertDialog alertDialog= new AlertDialog.Builder(this).create();
					alertDialog.setTitle(R.string.NewContact);
					alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactSuccess));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							return;
						} });
					alertDialog.show();
			       }
			    }
		} catch (Exception e) {
			if (!isFinishing()) {
				AlertDialog alertDialog= new AlertDialog.Builder(this).create();
				alertDialog.setTitle(R.string.NewContact);
				alertDialog.setMessage(getApplicationContext().getString(R.string.NewContactFailure));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						return;
					} });
				alertDialog.show();
		       }
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// mGestureDetector must be set before the first touch event arrives.
		return mGestureDetector.onTouchEvent(me);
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
			if (Math.abs(e1.getY() - e2.getY()) > 250.0F)
				return false; 
			
			DisplayMetrics dm = new DisplayMetrics(); 
			this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// The minimum swipe is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
			int SWIPE_MIN_DISTANCE = dm.widthPixels / 4; 		
			// right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
            	// A right-to-left swipe opens the advertisement page only when the imprint has
            	// advertisement images. Otherwise it returns false.
            	if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
            	{
                    if (mEnableGoogleAnalytics)
                    {
	                    mTracker.send(new HitBuilders.EventBuilder()
	                    .setCategory("GestureDetectors Category")
	                    .setAction("OnFling")
	                    .setLabel("Show Advertisement")
	                    .build());
                    }
                    
                    ImprintAccessory detailAccessory = new ImprintAccessory();
            		// If no accessory has the advertisement title, the last one in the list is
            		// used. An empty list leaves a new, empty ImprintAccessory.
            		for (int i = 0; i < mAccessoryList.size(); i++)
            		{
            			detailAccessory = mAccessoryList.get(i);
            			if(detailAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
            			{
           					break;
            			}
            		}
    				
        			mImprintAccessory = detailAccessory;
                    
                    Intent i = new Intent(this, ImprintWebsiteViewActivity.class);
                    Bundle b = detailAccessory.toBundle();
                    b.putInt("PageSearchType", mPageSearchOptionType);
        			b.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    i.putExtras(b);                	
    				startActivity(i);             		
    				return true;            			
            	}

            }  
            // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
                    if (mEnableGoogleAnalytics)
                    {
	                    mTracker.send(new HitBuilders.EventBuilder()
	                    .setCategory("GestureDetectors Category")
	                    .setAction("OnFling")
	                    .setLabel("Go Back")
	                    .build());
                    }      

                // A result is set only when this activity was started for a result.
                if (getCallingActivity() != null)
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent); 
                }
                finish();

            	return true;
            } 
            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
                // bottom to top fling
            	
            } 
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200.0F) { 
                // top to bottom fling

            }
		} catch (Exception e) { 
			// nothing 
		} 
		// Any exception in the fling handling, such as a null list, also ends here and returns
		// false.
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
		// Back is always consumed. All other keys go to the superclass.
		boolean result = true;
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
                if (mEnableGoogleAnalytics)
                {
	                mTracker.send(new HitBuilders.EventBuilder()
	                .setCategory("Keycode Category")
	                .setAction("OnFling")
	                .setLabel("Go Back")
	                .build());
                }
                
                if (getCallingActivity() != null)
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent); 
                }
                
                finish();

                break;
                
	        default:
	            result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The index resets to 0 on every touch, so a view without a "p" tag reports index 0.
		this.mFlingElementListIndex = 0;
		Object obj = v.getTag();
		if (obj != null)
		{
			String tagValue = obj.toString();
			// Tags of the form "p<index>" carry the element list index
			if(tagValue.startsWith("p"))
			{
				// The text after "p" must be a decimal integer, e.g. "p12" gives 12. Other text
				// throws from parseInt.
				String positionValue = tagValue.substring(1);
				mFlingElementListIndex = Integer.parseInt(positionValue);
			}
		}
		
		return mGestureDetector.onTouchEvent(event);
	}
}
