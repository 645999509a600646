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
import android.view.ViewGroup.LayoutParams;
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
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

public class MainWithPagers extends MapActivity 
	implements LocationListener,GestureDetector.OnGestureListener,View.OnTouchListener,ZoomButtonsController.OnZoomListener {

	/////////////////////////////////// Global Variables with Initialization /////////////////////////////////////////	
	public static int PUB_ID = 0;
	public static String mSearchHomeLocation;
	public static String mDefaultHomeLocation;
	public static GeoPoint mGeoPoint_SearchLocation;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	public static String mSearchLocation;
	/**
	 * The US default makes the phone listener strip numbers down to letters and digits and prefix
	 * 10-character numbers with 1.
	 */
	public static String mCountryIncluded="US";
	public static String mDefaultStreetLocation=null;
	
	public static String mSearchKeyword="";
	
	//the setting for list display
	public static boolean mIncludeFirstLineDescriptionInList = false;
	public static boolean mShowIconInList = false;
	public static String mLengthUnit;
	static {
		// Miles is the default unit. Only "KM" switches the list distance to kilometres.
		mLengthUnit = "MI";
	}
	
	private String PROJECT_TAG;

	private GeoLocation ls_DefaultHomeLocation;
	
    //# Google Analytics Tracker.
    private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;	
	
	int mPageSearchOptionType = 0;
	
	boolean mHasHomeCityWhite = true;
	
	private boolean mIsSearchLocationFixed = false;
	
	/**
	 * Row adapter for the recommended list. Rows are recycled, so every bind must set each view's
	 * size, text and listener again; anything a branch leaves alone keeps the value from the row
	 * that used the view before.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {

		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			IP_Classes.ViewRecommListHolder holder;

			// Only a fresh row is inflated and gets a holder. The layout chosen depends on the
			// package name, so the holder lookups below assume both layouts declare the same ids.
			if (v == null) {
				//check the app name
				if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
					v = mInflater.inflate(R.layout.imprint_list_row_l, null);				
				} else {
					v = mInflater.inflate(R.layout.imprint_list_row, null);	
				}
				
				holder = new IP_Classes.ViewRecommListHolder();
				holder.rateView = (ImageView)v.findViewById(R.id.imprint_rate);
				holder.titleView = (TextView)v.findViewById(R.id.imprint_title);
				holder.titleViewContainer = (RelativeLayout)v.findViewById(R.id.imprint_title_container);
				holder.verifiedView = (ImageView)v.findViewById(R.id.imprint_verified_image);
				
				holder.imprintListSloganView = (TextView)v.findViewById(R.id.imprint_list_slogan);
				holder.imprintStreetView = (TextView)v.findViewById(R.id.imprint_street);
				holder.imprintCityView = (TextView)v.findViewById(R.id.imprint_city);
				holder.imprintPhoneButton = (Button)v.findViewById(R.id.imprint_phone);
				
				holder.imprintMoreView = (TextView)v.findViewById(R.id.imprint_more);
				holder.ImprintAnnotationContainer = (LinearLayout)v.findViewById(R.id.imprint_annotation_container);
				holder.imprintAnnotationView = (ImageView)v.findViewById(R.id.imprint_annotation_image_button);
				
				holder.imprintDistanceView = (TextView)v.findViewById(R.id.imprint_distance);

				holder.globeView=(ImageView)v.findViewById(R.id.imprint_globe);
				holder.adView=(ImageView)v.findViewById(R.id.imprint_ad);
				holder.couponView=(ImageView)v.findViewById(R.id.imprint_coupon);				
				holder.menuView=(ImageView)v.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView)v.findViewById(R.id.imprint_video);
				holder.emailView = (ImageView)v.findViewById(R.id.imprint_email);
				
				holder.iconView = (ImageView)v.findViewById(R.id.imprint_image_logo);
				
				holder.facebookView = (ImageView)v.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView)v.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView)v.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView)v.findViewById(R.id.imprint_instagram);
				holder.myspaceView = (ImageView)v.findViewById(R.id.imprint_myspace);
				
				holder.decalView = (TextView)v.findViewById(R.id.imprint_decal_view);
				
				holder.firstLineDescription = (TextView)v.findViewById(R.id.imprint_first_line_description);

				// The holder is kept under tag_recommend so it does not collide with the tag_touch
				// string that the row and its child views also carry.
				v.setTag(R.id.tag_recommend, holder);
			}
			else {
				holder = (IP_Classes.ViewRecommListHolder)v.getTag(R.id.tag_recommend);
			}
			
			// A position outside the list returns the view as it is, without binding any data, so
			// the old row's contents stay visible.
			if (position <0 || position >= mItems.size()) {
				return v;
			}
			
			// Bind the data
			final Imprint cImprint = mItems.get(position);

			// Density converts dp to pixels for every size below. For example, 48 dp at density
			// 1.5 gives 72 px.
			DisplayMetrics dm = new DisplayMetrics();        
	        getWindowManager().getDefaultDisplay().getMetrics(dm);			

	        //set the icon view for the imprint
            String imprintImageLogo = cImprint.getImageLogo();
	        // The logo is collapsed to 0x0 first and only grows to 48 dp once the load call
	        // returns. If the call throws or runs out of memory, the recycled logo stays hidden.
	        LayoutParams logoPa = holder.iconView.getLayoutParams();
	        logoPa.width = 0;
	        logoPa.height = 0;
            if (mShowIconInList && imprintImageLogo != null && imprintImageLogo.length()>0) {
            	try{
	            	// Download the image using the BitmapManager
	            	BitmapManager.INSTANCE.loadBitmap(imprintImageLogo, holder.iconView, (int)(160*dm.density), (int)(60*dm.density), false,
	            			BitmapFactory.decodeResource(MainWithPagers.this.getBaseContext().getResources(), R.drawable.default_image_holder));
	            	//save the url in tag object
	            	holder.iconView.setTag(R.id.tag_touch, imprintImageLogo);
	            	logoPa.width = (int)(48*dm.density);
	            	logoPa.height = (int)(48*dm.density);	
            	} catch(Exception e){
            		e.printStackTrace();
            	} catch(OutOfMemoryError err){
            		System.gc();
            	}
            }
            holder.iconView.setLayoutParams(logoPa);
            
            //set the background
            int imprintLevel = cImprint.getPremiumLevel();
            // Levels above 2 are clamped to 3, so only premium_bg1 to premium_bg3 are looked up. A
            // level of 0 or below gets a plain white background. The clamped value is also used
            // for the title colours and the first-line check further down.
            if(imprintLevel>2) imprintLevel = 3;
            
            if(imprintLevel > 0){
	    		String resourceBackImageID = String.format(Locale.getDefault(), "premium_bg%d", imprintLevel);
				int backResourceID = getResources().getIdentifier(resourceBackImageID, "drawable", getPackageName());
	    		v.setBackgroundResource(backResourceID);
			} else {
				// Clearing the resource first removes a premium drawable left by a recycled row
				// before the colour is applied.
				v.setBackgroundResource(0);
				v.setBackgroundColor(Color.WHITE);
			}

            String imprintTitle = cImprint.getName();
			holder.titleView.setText(imprintTitle);
			// Title colours are only set for this publisher id or package. Other builds never
			// touch the title container or the title colour.
			if(16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
				if(2 == imprintLevel){
					holder.titleViewContainer.setBackgroundColor(Color.parseColor("#007733"));
					holder.titleView.setTextColor(Color.WHITE);
				} else if(3 == imprintLevel){
					holder.titleViewContainer.setBackgroundColor(Color.BLACK);
					holder.titleView.setTextColor(Color.WHITE);
				} else {
					holder.titleViewContainer.setBackgroundColor(0);
					holder.titleView.setTextColor(Color.parseColor("#333333"));
				}
			}
			
			LayoutParams titlePa = holder.titleView.getLayoutParams();
			
			// The title is measured in 14 dp fake-bold text. Titles wider than 264 dp are fixed at
			// 264 dp, and shorter ones wrap their content. For example, at density 2 the cap is
			// 528 px.
			Paint titlePaint = new Paint();
			titlePaint.setTextSize(14*dm.density);
			titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			titlePaint.setARGB(0xFF, 0x33, 0x33, 0x33);
			titlePaint.setAntiAlias(true);
			titlePaint.setFakeBoldText(true);
			float titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
			if(titleWidth > 264*dm.density){
				titlePa.width = (int)(264*dm.density);
			} else {
				titlePa.width = LayoutParams.WRAP_CONTENT;
			}
			holder.titleView.setLayoutParams(titlePa);

            if(cImprint.is_verified()){
            	holder.verifiedView.setVisibility(View.VISIBLE);
                
                if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")){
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
            		        	
            		            String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
            		            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);
            		            
            		            Intent intent = new Intent(MainWithPagers.this, ImprintWebsiteViewActivity.class);            		        			
            		            Bundle bbi = bImprintAccessory.toBundle();
            		        	bbi.putInt("PageSearchType", mPageSearchOptionType);
            		        	bbi.putStringArrayList("WebFileURLList", null);
            		        	intent.putExtras(bbi);
            		            MainWithPagers.this.startActivity(intent);            		            	
            		        } catch (Exception e) {
            		        }						
            			}
            		});            				                	
                }
            }else{
            	holder.verifiedView.setVisibility(View.GONE);
            } 
            
			//show the listing slogan
        	String listSlogan = cImprint.getListingSlogan();
			LayoutParams listSloganPa = holder.imprintListSloganView.getLayoutParams();
            if (listSlogan!=null && listSlogan.length()>0){
            	holder.imprintListSloganView.setText(listSlogan);
            	if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length()>0){
            		listSloganPa.width = (int)(210*dm.density);
            	} else{
            		listSloganPa.width = (int)(258*dm.density);
            	}
				listSloganPa.height = LayoutParams.WRAP_CONTENT;
            } else {
            	listSloganPa.height = 0;
            	listSloganPa.width = 0;
            }
            holder.imprintListSloganView.setLayoutParams(listSloganPa);
            
			//show the street for the first address
        	String streetAddress = cImprint.getStreet();
			LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
            if (streetAddress!=null && streetAddress.length()>0){
            	holder.imprintStreetView.setText(streetAddress);
            	if(mShowIconInList && imprintImageLogo != null && imprintImageLogo.length()>0){
            		streetPa.width = (int)(258*dm.density);
            	} else{
            		streetPa.width = (int)(210*dm.density);
            	}
            	streetPa.height = LayoutParams.WRAP_CONTENT;
            } else {
            	streetPa.height = 0;
            	streetPa.width = 0;
            }
            holder.imprintStreetView.setLayoutParams(streetPa);
            
            //Showing the city and state for the first address 
            String cityAddress = cImprint.getCityStateZip();
            LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
            if (cityAddress!=null && cityAddress.length()>0){
            	holder.imprintCityView.setText(cityAddress);
            	cityPa.height = LayoutParams.WRAP_CONTENT;
            } else {
            	cityPa.height = 0;
            }
            holder.imprintCityView.setLayoutParams(cityPa);
		
            //Showing the phone of default address
            final String phoneNumber = cImprint.getPhone();

        	holder.imprintPhoneButton.setOnTouchListener(MainWithPagers.this);
        	// The button carries the same "q"+position tag form as the row itself. The activity's
        	// touch handler receives both.
        	holder.imprintPhoneButton.setTag(R.id.tag_touch, "q" + position);
        	
            LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
            if (phoneNumber!=null && phoneNumber.length()>0){
            	holder.imprintPhoneButton.setText(phoneNumber);
            	
            	// Numbers starting with "Fax:" are shown in plain black and get no dialling
            	// listener in this bind.
            	if(phoneNumber.startsWith("Fax:")){
                	holder.imprintPhoneButton.setTextColor(Color.BLACK);
                	Typeface type = null;
                	holder.imprintPhoneButton.setTypeface(type, Typeface.NORMAL);
            	} else {
                	holder.imprintPhoneButton.setTextColor(0xFF0000FF);
                	Typeface type = null;
                	holder.imprintPhoneButton.setTypeface(type, Typeface.BOLD);
                	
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
					        	
					        	//hide the floating banner
					        	HideBannerCircularPost();
					        							            		        	
			            		// "Mobile" is dropped and every character other than '+' and
			            		// letters or digits becomes a space. For US listings, everything
			            		// but letters and digits is then removed, including '+', and a
			            		// 10-character result gets a leading 1. For example, "(555)
			            		// 123-4567" becomes "15551234567". Failures are swallowed, so a
			            		// bad number simply does not dial.
			            		String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^+a-zA-Z0-9]", " ");
			            		//if is US number, change the phone number to international format
			            		if( mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US") ){
			                		encodedPhoneNumber = encodedPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
			                		
			                		if(encodedPhoneNumber.length()==10)
			                			encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
			                		startActivityForResult(Intent.parseUri("tel:"+encodedPhoneNumber, 0), 3456);
			                	} else {
			            			startActivityForResult(Intent.parseUri("tel:"+encodedPhoneNumber, 0), 3456);
			            		}
				            		 
						        } catch (Exception e) {
						        }						
						}
					});
            	}
            	phonePa.height = LayoutParams.WRAP_CONTENT;
            } else {
            	phonePa.height = 0;
            }
            holder.imprintPhoneButton.setLayoutParams(phonePa);		

            LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
            
            int addressNumber = 0;
            // An element counts as an address if it has a street, a city/state/zip, or a
            // geo-location index of 0 or more. "More" is shown only when at least two elements
            // count.
            for(int em=0; em<cImprint.getElementList().size(); em ++){
            	final ImprintElement localElement = cImprint.getElementList().get(em);
            	if( (localElement.getStreet()!=null && localElement.getStreet().length()>0) ||
            		(localElement.getCityStateZip()!=null && localElement.getCityStateZip().length()>0) ||
            		localElement.getGeoLocationIndex()>-1)
            			addressNumber ++;
            }
            if(addressNumber > 1) {
            	morePa.height = LayoutParams.WRAP_CONTENT;
            } else {
            	morePa.height = 0;	
            }
            holder.imprintMoreView.setLayoutParams(morePa);
            
            LayoutParams annotationPa = holder.imprintAnnotationView.getLayoutParams();
			// The annotation image is always collapsed in this list.
			annotationPa.width = 0;
            holder.imprintAnnotationView.setLayoutParams(annotationPa);

            //Show the distance for the imprint to the default address
            double imprintDistance = cImprint.getDistance();
            String distanceDisplay;
            
            // Any unit other than "KM" (case-insensitive) is treated as miles. The cap of 8046.72
            // km equals 5000 mi. A distance of exactly 0, or one at or past the cap, shows the "+"
            // text.
            if (mLengthUnit.equalsIgnoreCase("KM")) {
                // >5000 mi = 8046 km
            	distanceDisplay = "8046+ km";
            	if(imprintDistance > 0 && imprintDistance < 8046.72)
            		distanceDisplay = String.format(Locale.getDefault(), "%.1f km", imprintDistance+0.005);
            } else {
            	distanceDisplay = "5000+ mi";
            	if(imprintDistance > 0 && imprintDistance < 5000.00)
            		distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", imprintDistance+0.005);        		
            }
            
            // A negative distance blanks the text and skips the text appearance.
            if(imprintDistance < 0)
            	holder.imprintDistanceView.setText("");
            else {
			    holder.imprintDistanceView.setText(distanceDisplay);
			    holder.imprintDistanceView.setTextAppearance(MainWithPagers.this, R.style.Text12Appearance);
            }
            
            
	        //Show the rate for the imprint on the list view
			LayoutParams reviewPa = holder.rateView.getLayoutParams();
            double avarageValue = cImprint.getAverageRating();
            String avarageString = "0";
	        // A rating of 0 or below collapses the star view; "stars0" is still looked up but
	        // never seen. Positive values snap to half stars, with a 0.1 window around each whole
	        // number. For example, 3.05 maps to "3", 3.2 maps to "3_5", 0.5 maps to "0_5", and
	        // 4.95 maps to "5".
	        if(avarageValue<=0){
	        	reviewPa.height = 0;
	        	reviewPa.width = 0;
            } else {
	        	reviewPa.height = LayoutParams.WRAP_CONTENT;
	        	reviewPa.width = LayoutParams.WRAP_CONTENT;
	        	
			    if(avarageValue < 0.9)
		        	avarageString = "0_5";
		        else if(avarageValue >= 0.9 && avarageValue < 1.1)
		        	avarageString = "1";
		        else if(avarageValue >= 1.1 && avarageValue < 1.9)
		        	avarageString = "1_5";
		        else if(avarageValue >= 1.9 && avarageValue < 2.1)
		        	avarageString = "2";
		        else if(avarageValue >= 2.1 && avarageValue < 2.9)
		        	avarageString = "2_5";
		        else if(avarageValue >= 2.9 && avarageValue < 3.1)
		        	avarageString = "3";
		        else if(avarageValue >= 3.1 && avarageValue < 3.9)
		        	avarageString = "3_5";
		        else if(avarageValue >= 3.9 && avarageValue < 4.1)
		        	avarageString = "4";
		        else if(avarageValue >= 4.1 && avarageValue < 4.9)
		        	avarageString = "4_5";
		        else if(avarageValue >= 4.9)
		        	avarageString = "5";
            }
		    
	        try{
			    String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
				// getIdentifier returns 0 for a missing drawable name.
				int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());            
	            holder.rateView.setImageResource(resID);
	        } catch(Exception e){
        		e.printStackTrace();
        	} catch(OutOfMemoryError err){
        		System.gc();
        	}
            holder.rateView.setLayoutParams(reviewPa);		
		
			//checking the list display for the imprint
			LayoutParams globePa = holder.globeView.getLayoutParams();
			LayoutParams adPa = holder.adView.getLayoutParams();
			LayoutParams couponPa = holder.couponView.getLayoutParams();
			LayoutParams menuPa = holder.menuView.getLayoutParams();
			LayoutParams videoPa = holder.videoView.getLayoutParams();
			LayoutParams emailPa = holder.emailView.getLayoutParams();
			
			if(cImprint.isWebsite()){
				globePa.width = LayoutParams.WRAP_CONTENT;
				globePa.height = LayoutParams.WRAP_CONTENT;
			} else {
				globePa.height = 0;
				globePa.width = 0;   	
			}
			
			if(cImprint.getCouponImageList() != null && cImprint.getCouponImageList().size()>0){
				couponPa.width = LayoutParams.WRAP_CONTENT;
				couponPa.height = LayoutParams.WRAP_CONTENT;
			} else {
				couponPa.height = 0;
				couponPa.width = 0;   	
			}
			
			ArrayList<String> imprintMenuList = cImprint.getMenuList();
			if(imprintMenuList != null && imprintMenuList.size()>0){
				menuPa.width = LayoutParams.WRAP_CONTENT;
				menuPa.height = LayoutParams.WRAP_CONTENT;
			} else {
				menuPa.height = 0;
				menuPa.width = 0;   	
			}
			
			String imprintVideo = cImprint.getVideoUrl();
			if(imprintVideo != null && imprintVideo.length()>0){
				videoPa.width = LayoutParams.WRAP_CONTENT;
				videoPa.height = LayoutParams.WRAP_CONTENT;
			} else {
				videoPa.height = 0;
				videoPa.width = 0;   	
			}
			
			ArrayList<String> adImageList = cImprint.getADImageList();
			if(adImageList != null && adImageList.size() != 0){
				adPa.width = LayoutParams.WRAP_CONTENT;
				adPa.height = LayoutParams.WRAP_CONTENT;
			} else {
				adPa.height = 0;
				adPa.width = 0;   	
			}
			
			String emailAddress = cImprint.getEmailAddress();
			if(emailAddress != null && emailAddress.length() != 0){
				emailPa.width = LayoutParams.WRAP_CONTENT;
				emailPa.height = LayoutParams.WRAP_CONTENT;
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
            
            //hide all social media icons by default
            LayoutParams facebookPa = holder.facebookView.getLayoutParams();
            // Every social icon is collapsed first, so a recycled row never shows an icon the
            // current listing lacks. Only links found below turn icons back on, at 24 dp.
            LayoutParams twitterPa = holder.twitterView.getLayoutParams();
            LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
            LayoutParams instagramPa = holder.instagramView.getLayoutParams();
			LayoutParams myspacePa = holder.myspaceView.getLayoutParams();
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
            
            //for social media network list
            ArrayList<String> myProfileList = cImprint.getProfileList();
            
            if(myProfileList!=null && myProfileList.size()>0){
            	for(int n=0; n<myProfileList.size(); n++){
            		String localString = myProfileList.get(n);
            		
            		// Profile entries take the form "key: value". Entries without a colon are
            		// skipped. A trailing ';' is dropped and any other ';' becomes " | ". For
            		// example, "key: facebook.com/a; twitter.com/b;" yields "facebook.com/a |
            		// twitter.com/b".
            		int colonIndex = localString.indexOf(":");
            		if(colonIndex >= 0){
    	            	String profileElementKey = localString.substring(0, colonIndex).trim();
    	            	String profileElementValue = localString.substring(colonIndex+1).trim();
    	                if (profileElementValue.endsWith(";")){
    	                	profileElementValue = profileElementValue.substring(0, profileElementValue.length()-1).trim();
    	                }
    	                
    	                profileElementValue = profileElementValue.replaceAll(";", " | ");
    	                
                        if(profileElementValue!=null && profileElementValue.length()>0){
                        	//checking the profile information, to find if include key
                        	if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))){
	                        	// Links are split on '|' or newline. Pieces that are empty after
	                        	// replacing "&nbsp;" and trimming are ignored.
	                        	String[] socialMediaLinks = profileElementValue.split("[|\n]");
	    		            	int itemPointSize = 24;
	    		            	for(int w=0;w<socialMediaLinks.length;w++){
	    		            		String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
	    		                	if(networkLinkURL!=null && networkLinkURL.length()>0){
	    		                		// Matching is by substring in this order, so a link
	    		                		// containing two names only lights the first one. Any link
	    		                		// that matches none of the four names shows the myspace
	    		                		// icon.
	    		                		if(networkLinkURL.contains("facebook")){
	    		                			facebookPa.height = (int)(itemPointSize*dm.density);
	    		            	            facebookPa.width = (int)(itemPointSize*dm.density);  
	    		                		} else if(networkLinkURL.contains("twitter")){
	    		                			twitterPa.height = (int)(itemPointSize*dm.density);
	    		            	            twitterPa.width = (int)(itemPointSize*dm.density);  
	    		                		} else if(networkLinkURL.contains("linkedin")){
	    						            linkedinPa.height = (int)(itemPointSize*dm.density);
	    						            linkedinPa.width = (int)(itemPointSize*dm.density);  
	    		                		} else if(networkLinkURL.contains("instagram")){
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
            	}
            }

            holder.facebookView.setLayoutParams(facebookPa);	
            holder.twitterView.setLayoutParams(twitterPa);	
            holder.linkedView.setLayoutParams(linkedinPa);
            holder.myspaceView.setLayoutParams(myspacePa);
            holder.instagramView.setLayoutParams(instagramPa);
            
            //for decals
            LayoutParams decalPa = holder.decalView.getLayoutParams();

            String decalsUrl = cImprint.getMMPDecals();
            if (decalsUrl != null && decalsUrl.length() > 0){
            	decalPa.width = LayoutParams.WRAP_CONTENT;
            	decalPa.height = LayoutParams.WRAP_CONTENT;
            } else {
            	decalPa.height = 0;
            	decalPa.width = 0;   
            }
            holder.decalView.setLayoutParams(decalPa);

			//checking the premium features for adding selected first line of description
            String imprintDescription = cImprint.getDescription();
			LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
			// The first description line needs the list setting, a premium level above 0 and a
			// non-empty description. Otherwise it is collapsed to zero height.
			if(mIncludeFirstLineDescriptionInList && imprintLevel>0 && imprintDescription!=null && imprintDescription.length()>0){
				holder.firstLineDescription.setText(imprintDescription);
				descPa.height = LayoutParams.WRAP_CONTENT;
			} else{
				descPa.height = 0;
			}
			holder.firstLineDescription.setLayoutParams(descPa);
								
			// Set the touch tag and the click handler for the row
			final int finalposition = position;
			v.setOnTouchListener(MainWithPagers.this);
			v.setTag(R.id.tag_touch, "q" + position);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                //Code For Google Analytics
					if (mEnableGoogleAnalytics) {
						mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterViews Category").setAction("Item Click").setLabel("Recommend List").build());
					}
					Imprint bImprint = (Imprint) mItems.get(finalposition);
					Intent intent;
					
					HideBannerCircularPost();
					
					//for setting the home location 
					GeoLocation localDefaultSearchLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, (mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E6), (mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E6));
					
					GeoLocation ls_SearchHomeLocation = new GeoLocation(mSearchHomeLocation, mSearchHomeLocationLatitudeE6/1E6, mSearchHomeLocationLongitudeE6/1E6);
					GeoLocation ls_SearchLocation = new GeoLocation(mSearchLocation, mGeoPoint_SearchLocation.getLatitudeE6()/1E6, mGeoPoint_SearchLocation.getLongitudeE6()/1E6);
					
					intent = new Intent(MainWithPagers.this, ImprintDetailActivity.class);	
					
					Bundle b = bImprint.toBundle();
					b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", localDefaultSearchLocation);
					// When the search location is fixed, the stored ls_DefaultHomeLocation is sent
					// instead of the one built from the current search-home fields.
					if (mIsSearchLocationFixed) b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_DefaultHomeLocation);
					else b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);
					
					b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);
					b.putString(PROJECT_TAG+"_SearchKeyword", mSearchKeyword);
					b.putBoolean("has_city_white", mHasHomeCityWhite);
					
					String loadingImprintCategoryList = CreateImprintCategoryListURL(bImprint.getName());
					b.putString("LoadingImprintCategoryList", loadingImprintCategoryList);
					
					b.putInt("PageSearchType", mPageSearchOptionType);
					
					intent.putExtras(b);
			    	// Request code 9012 marks the return from the detail screen; 3456 marks the
			    	// return from dialling.
			    	startActivityForResult(intent, 9012);
				}
			});

        	// This publisher id and package use no left padding. Every other build gets 5 dp.
        	if(16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")){
        		v.setPadding(0, 0, 0, 0);
        	} else {
        		v.setPadding((int)(5*dm.density), 0, 0, 0);
        	}
        	
			return v;
		}
	}
    
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		@Override
		public int getCount() {
			// A null item list counts as empty.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the Imprint, so callers must index mItems
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public ImprintSearchListAdapter(ArrayList<Imprint> items)
		{
			mItems = items;
			// The inflater comes from the enclosing activity, so the adapter must be built while
			// the activity is alive.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}
	
}
